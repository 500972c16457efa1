/*
 * Runtime marker annotation that subclasses inherit through Java's @Inherited.
 */
package app.inject

import java.lang.annotation.Inherited

@Target(AnnotationTarget.CLASS, AnnotationTarget.ANNOTATION_CLASS)
@Inherited
@Retention(AnnotationRetention.RUNTIME)
annotation class Injectable
