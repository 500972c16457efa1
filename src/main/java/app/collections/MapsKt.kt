package app.collections

/**
 * Returns the value from this map for the given [key] or fails if the key is missing from the map.
 * If the map is a [DefaultValueMap], the default value will be returned.
 * Otherwise an [NoSuchElementException] will be thrown.
 */
public fun <K, V> Map<K, V>.getOrFail(key: K): V =
        when (this) {
            is DefaultValueMap ->
                getOrImplicitDefault(key)
            else -> {
                val value = get(key)
                // A null value under an existing key is returned as is, so maps with nullable
                // values still work.
                if (value == null && !containsKey(key))
                    throw NoSuchElementException("Key $key is missing in the map.")
                else value as V
            }
        }
