/*
 * A contract for fling implementations: suspending fling and animate calls that return a Velocity,
 * plus distance and velocity math keyed by direction.
 */
package scroll

import androidx.compose.ui.unit.Velocity

interface Flinger {
  suspend fun flingSuspend(velocity: Long): Velocity

  suspend fun animateTo(
    velocity: Long,
    target: Long,
  ): Velocity

  fun computeDistance(
    velocity: Long,
    direction: Int,
  ): Long

  fun computeVelocity(
    velocity: Long,
    distance: Long,
    direction: Int,
  ): Long
}
