/*
 * Supplies a Random by passing each read to its own private ImplStorage.
 */
package app.random

import java.util.Random

class RandomProvider : RandomSource() {
    private val implStorage: ImplStorage = ImplStorage()

    /**
     * Read on each access.
     */
    override val random: Random
        get() = implStorage.get()
}
