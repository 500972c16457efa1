/*
 * Contract for making an instance of a given class from any number of arguments.
 */
package app.inject

interface Factory {
    fun <T> create(clazz: Class<T>, vararg params: Any?): T
}
