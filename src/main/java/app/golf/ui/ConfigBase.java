/*
 * Empty abstract base class with no members; subclasses supply everything.
 */
package app.golf.ui;

public abstract class ConfigBase {
}
