/*
 * Checks that FlingHelper.fling, given a velocity of 1200, returns Velocity.Zero without calling
 * the Flinger it gets, whose every method records its name in calls.
 */
package scroll

import androidx.compose.ui.unit.Velocity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class FlingHelperTest {

    @Test
    fun flingConsumesNoVelocityByDefault() {
        val calls = mutableListOf<String>()
        val flinger = object : Flinger {
            // Each method returns a nonzero value, so a Zero result cannot come from one of them
            // being passed through.
            override suspend fun flingSuspend(velocity: Long): Velocity { calls += "fling"; return Velocity(1f, 1f) }
            override suspend fun animateTo(velocity: Long, target: Long): Velocity { calls += "animate"; return Velocity(1f, 1f) }
            override fun computeDistance(velocity: Long, direction: Int): Long { calls += "distance"; return 1 }
            override fun computeVelocity(velocity: Long, distance: Long, direction: Int): Long { calls += "velocity"; return 1 }
        }
        assertEquals(Velocity.Zero, runBlocking { FlingHelper.fling(flinger, 1200L) })
        assertEquals(emptyList<String>(), calls)
    }
}
