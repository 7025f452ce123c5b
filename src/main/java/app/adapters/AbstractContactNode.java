/*
 * Declares an empty abstract class that adds no fields or methods.
 */
package app.adapters;

public abstract class AbstractContactNode {
}
