/*
 * Map type adding getOrImplicitDefault, a lookup for a key that may give a default value.
 */
package app.collections

public interface DefaultValueMap<K, out V> : Map<K, V> {
    public fun getOrImplicitDefault(key: K): V
}
