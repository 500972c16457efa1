/*
 * Map base whose size, entries, keys and values are recomputed by the matching compute method on
 * every access, because the final getters store nothing. Subclasses therefore decide whether these
 * views are fresh copies or shared live objects.
 */
package app.collections

import java.util.AbstractMap

abstract class SizedMap<K, V> : AbstractMap<K, V>() {
    abstract fun computeSize(): Int

    abstract fun computeEntries(): MutableSet<MutableMap.MutableEntry<K, V>>
    abstract fun computeKeys(): MutableSet<K>
    abstract fun computeValues(): MutableCollection<V>

    final override val size: Int
        get() = computeSize()

    final override val entries: MutableSet<MutableMap.MutableEntry<K, V>>
        get() = computeEntries()

    final override val keys: MutableSet<K>
        get() = computeKeys()

    final override val values: MutableCollection<V>
        get() = computeValues()
}
