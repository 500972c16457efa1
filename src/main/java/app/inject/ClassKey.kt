/*
 * Pairs a class with a string built from its parameters, so two keys match only when both class
 * and string are equal.
 */
package app.inject

class ClassKey<T>(
    val clazz: Class<T>,
    vararg params: Any?
) {
    var key: String? = null

    init {
        for (param in params) {
            if (param != null) {
                // Nulls are skipped and the rest are joined in order, so ("a", null, 1) gives
                // "a1"; all-null or no parameters leaves key null.
                key = (key ?: "") + param
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        return if (other is ClassKey<*>) {
            clazz == other.clazz && key == other.key
        } else {
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        // A null key hashes like an empty one, so equal keys give equal hashes.
        return "${clazz.hashCode()}".plus((key ?: "").hashCode()).hashCode()
    }
}
