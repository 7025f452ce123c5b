/*
 * Empty public abstract class with no members; it cannot be instantiated and gives subclasses only
 * the type itself.
 */
package course.adapter;

public abstract class AbstractPlaceholder {
}
