package app.collections

/**
 * Initial capacity for a hash set or map that should hold [expectedSize] elements without rehashing.
 */
fun mapCapacity(expectedSize: Int): Int = when {
    expectedSize < 3 -> expectedSize + 1
    expectedSize < (1 shl 30) -> (expectedSize / 0.75f + 1).toInt()
    else -> Int.MAX_VALUE
}

/**
 * The size of this iterable when it is a collection, else null.
 */
fun <T> Iterable<T>.collectionSizeOrNull(): Int? = (this as? Collection<*>)?.size
