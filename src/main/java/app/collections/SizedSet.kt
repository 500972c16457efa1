/*
 * Set base whose size comes from computeSize on every read.
 */
package app.collections

import java.util.AbstractSet

abstract class SizedSet<E> : AbstractSet<E>() {
    abstract fun computeSize(): Int
    final override val size: Int
        get() = computeSize()
}
