/*
 * List base whose size and removeAt always hand off to the subclass's computeSize and
 * removeElementAt.
 */
package app.collections

import java.util.AbstractList

abstract class IndexedList<E> : AbstractList<E>() {
    abstract fun computeSize(): Int

    abstract fun removeElementAt(index: Int): E

    final override fun removeAt(index: Int): E = removeElementAt(index)

    final override val size: Int
        get() = computeSize()
}
