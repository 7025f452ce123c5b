/*
 * Abstract base class declaring nothing; every member comes from subclasses.
 */
package app.golf.ui;

public abstract class ModelBase {
}
