/*
 * Checks that ClassKey joins its non-null params into one key string, so (String, "a", null, 2)
 * has key "a2". Keys with the same class and the same joined string must find the same map entry;
 * a different class or a different string must find nothing.
 */
package app.inject

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ClassKeyTest {

    @Test
    fun bindingsAreFoundByClassAndJoinedParams() {
        val bindings = hashMapOf<ClassKey<*>, String>(
            ClassKey(String::class.java, "a", null, 2) to "string a2",
            ClassKey(String::class.java) to "plain string",
        )
        assertEquals("a2", ClassKey(String::class.java, "a", null, 2).key)
        assertEquals("string a2", bindings[ClassKey(String::class.java, "a2")])
        // A single null param matches the key built from the class alone.
        assertEquals("plain string", bindings[ClassKey(String::class.java, null)])
        assertNull(bindings[ClassKey(Int::class.java, "a2")])
        // The partial string "a" does not match the binding stored as "a2".
        assertNull(bindings[ClassKey(String::class.java, "a")])
    }
}
