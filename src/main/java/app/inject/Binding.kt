/*
 * Marker annotation for classes and annotations, kept at runtime so reflection can read it.
 */
package app.inject

@Target(AnnotationTarget.CLASS, AnnotationTarget.ANNOTATION_CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Binding
