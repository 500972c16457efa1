/*
 * Wraps one element in the JDK's immutable one-element set, typed as mutable.
 */
package app.collections

import java.util.Collections

fun <T> singletonSet(e : T) : MutableSet<T> = Collections.singleton<T>(e)
