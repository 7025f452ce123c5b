/*
 * Abstract base class with no members of its own; subclasses define all behaviour.
 */
package app.golf.ui;

public abstract class ControllerBase {
}
