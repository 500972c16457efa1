package app.collections

/**
 * Returns a set containing all elements of this set and the given [elements].
 */
public fun <T> Set<T>.plusSet(elements: Iterable<T>): Set<T> =
        LinkedHashSet<T>(mapCapacity(elements.collectionSizeOrNull()?.let { size + it } ?: size * 2)).apply {
            addAll(this@plusSet)
            // Elements already present keep their original position; only new ones are appended in
            // order.
            addAll(elements)
        }
