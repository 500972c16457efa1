/*
 * Checks the collection helpers. Sets must keep first-seen order and compare by content,
 * normalizeSet must keep or shrink sets as shown, and singleton sets must be read-only. getOrFail
 * must throw for missing keys unless the map supplies its own default.
 */
package app.collections

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class CollectionsTest {

    /**
     * A minimal set backed by an int array, used to test the equals and hashCode that come from
     * AbstractSetBase.
     */
    private class ArraySet(vararg val items: Int) : AbstractSetBase<Int>() {
        override val size get() = items.size
        override fun iterator() = items.iterator()
    }

    @Test
    fun setsKeepFirstSeenOrderAndCompareByContent() {
        // plusSet appends only new elements: {1, 2} plus [3, 2] gives 1, 2, 3.
        assertEquals(listOf(1, 2, 3), setOf(1, 2).plusSet(listOf(3, 2)).toList())
        // The repeated 2 collapses, and the first-seen order 2, 1 is kept.
        assertEquals(listOf(2, 1), setOf(2, 1, 2).toList())
        assertEquals(emptySet<Int>(), setOf<Int>())

        val big = hashSetOf(7, 8)
        // A set with two or more elements comes back as the same instance.
        assertSame(big, big.normalizeSet())
        // A one-element set comes back as a set equal to setOf(5).
        assertEquals(setOf(5), hashSetOf(5).normalizeSet())
        // A singleton set rejects add.
        assertThrows(UnsupportedOperationException::class.java) { singletonSet(5).add(6) }

        // Equality ignores order and the concrete set class and holds in both directions. Equal
        // sets must also share a hash code.
        assertEquals(hashSetOf(1, 2, 3), ArraySet(3, 1, 2))
        assertEquals(ArraySet(3, 1, 2), hashSetOf(1, 2, 3))
        assertEquals(hashSetOf(1, 2, 3).hashCode(), ArraySet(3, 1, 2).hashCode())
        assert(ArraySet(1, 2) != hashSetOf(1, 3))
    }

    @Test
    fun getOrFailUsesTheDefaultOnlyForDefaultValueMaps() {
        val plain = mapOf("a" to 1, "n" to null)
        assertEquals(1, plain.getOrFail("a"))
        // A key mapped to null returns null instead of throwing.
        assertNull(plain.getOrFail("n"))
        // Only a key that is absent from the map throws.
        assertThrows(NoSuchElementException::class.java) { plain.getOrFail("x") }

        val withDefault = object : DefaultValueMap<String, Int>, Map<String, Int> by mapOf("a" to 1) {
            // The fallback for a missing key is the key's length.
            override fun getOrImplicitDefault(key: String) = get(key) ?: key.length
        }
        assertEquals(1, withDefault.getOrFail("a"))
        // "xyz" is not in the map, so the fallback returns its length, 3.
        assertEquals(3, withDefault.getOrFail("xyz"))
    }
}
