package app.collections

/**
 * Returns an empty read-only set.
 */
public fun <T> emptySet(): Set<T> = kotlin.collections.emptySet()

/**
 * Returns an empty set if [Set] contains no elements,
 * a singleton set of the only element if there is exactly one element,
 * or the set itself otherwise.
 */
public fun <T> Set<T>.normalizeSet(): Set<T> =
        when(size) {
            0 -> emptySet()
            // The singleton is a fresh read-only set, not this instance, so later changes to this
            // set are not reflected.
            1 -> singletonSet(iterator().next())
            else -> this
        }

/**
 * Returns an empty set, if no arguments are provided;
 * set composed of the varargs passed in otherwise.
 */
public fun <T> setOf(vararg elements : T) : Set<T> =
        when {
            // Duplicates collapse while first-seen order is kept, e.g. setOf(2, 1, 2) iterates 2,
            // 1.
            elements.isNotEmpty() -> elements.toSet()
            else -> emptySet()
        }
