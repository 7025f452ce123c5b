/*
 * Abstract base class, empty here; its subclasses carry all the content.
 */
package app.golf.ui;

public abstract class ResultBase {
}
