package testing

/** Helpers for the start and login jobs. */
object StartAndLogin {
    /** Starts the backend stand-in. */
    fun start() {
        TestBackend.start()
    }

    /** The class name of the next activity a screen starts. */
    fun nextStarted(): String? = nextStartedActivity()?.component?.className
}
