package app.collections

abstract class AbstractSetBase<E> : AbstractCollection<E>(), Set<E> {
    companion object SetEquality {
        
        /**
         * Returns `true` if [c] and [other] have the same size and [c] contains all elements of [other].
         */
        fun setEquals(c : Set<*>, other: Set<*>) : Boolean =
            if (c.size != other.size) {
                false
            } else {
                // With equal sizes, containing every element of the other set is enough for set
                // equality.
                c.containsAll(other)
            }

        /**
         * Returns hashCode for the given collection (assumed to be a set,
         * so the hash code doesn't depend on element order).
         *
         * The collection could contain `null` elements.
         */
        fun setHashCode(c : Collection<*>) : Int =
                c.fold(0) {
                    // A sum ignores order and counts null as 0; Int overflow wraps around, so the
                    // result stays consistent.
                    r, e -> r + (e?.hashCode() ?: 0)
                }
    }

    override fun equals(other: Any?): Boolean {
        // Same-instance comparison skips the size and containment checks.
        if (other === this) {
            return true
        } else if (other !is Set<*>) {
            return false
        }
        return setEquals(this, other)
    }

    override fun hashCode(): Int {
        return setHashCode(this)
    }
}
