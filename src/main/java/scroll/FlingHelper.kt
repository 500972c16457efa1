/*
 * fling forwards to flingImpl, which ignores the flinger and the velocity and always returns
 * Velocity.Zero.
 */
package scroll

import androidx.compose.ui.unit.Velocity

object FlingHelper {
  suspend fun fling(
    flinger: Flinger,
    velocity: Long,
  ): Velocity {
    return flingImpl(flinger, velocity)
  }

  suspend fun flingImpl(
    flinger: Flinger,
    velocity: Long,
  ): Velocity {
    // By default no velocity is consumed
    return Velocity.Zero
  }
}
