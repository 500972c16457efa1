/*
 * Collection base whose size comes from computeSize on every read.
 */
package app.collections

import java.util.AbstractCollection

abstract class SizedCollection<E> : AbstractCollection<E>() {
    final override val size: Int
        get() = computeSize()

    abstract fun computeSize(): Int
}
