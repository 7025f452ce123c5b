/*
 * Declares no members and, being abstract, is usable only through subclasses.
 */
package app.adapters;

public abstract class EmptyMarker {
}
