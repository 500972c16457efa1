/*
 * Represents orientations as plain Ints: Forward is 1, Backward 2 and Both 3. fromValue returns
 * its input unchanged.
 */
package scroll

class Orientation {
  companion object {
    val Forward: Int = fromValue(1)
    val Backward: Int = fromValue(2)
    val Both: Int = fromValue(3)

    fun isSame(
      a: Int,
      b: Int,
    ): Boolean = a == b

    fun fromValue(value: Int): Int = value
  }
}
