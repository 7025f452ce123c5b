/*
 * Annotation with no members; without @Retention it stays in class files but is not readable by
 * reflection at runtime.
 */
package app.util.base;

public @interface MarkerAnnotation {
}
