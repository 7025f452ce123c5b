/*
 * Abstract base class with no members; subclasses inherit only Object behaviour.
 */
package app.golf.ui;

public abstract class AbstractBase {
}
