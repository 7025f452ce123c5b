/*
 * Abstract base class with no fields or methods; subclasses add them.
 */
package app.golf.ui;

public abstract class ProviderBase {
}
