package app.random

import kotlin.random.Random

/**
 * A [Random] backed by a [java.util.Random] supplied by the subclass.
 */
abstract class RandomSource : Random() {
    abstract val random: java.util.Random

    override fun nextBits(bitCount: Int): Int = random.nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)
}
