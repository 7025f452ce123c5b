/*
 * Declares an empty abstract class with no fields or methods.
 */
package app.adapters;

public abstract class ScoreBase {
}
