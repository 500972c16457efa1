package app.random

import java.util.Random

class RandomProvider : RandomSource() {
    private val implStorage: ImplStorage = ImplStorage()

    /**
     * Read on each access; the cast throws unless implStorage holds a Random.
     */
    override val random: Random
        get() = implStorage.get() as Random
}
