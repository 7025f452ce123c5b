/*
 * Abstract base class with an empty body; subclasses provide all members.
 */
package app.golf.ui;

public abstract class ListenerBase {
}
