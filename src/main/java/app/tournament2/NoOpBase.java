/*
 * Empty abstract base type that declares no members or behavior.
 */
package app.tournament2;

public abstract class NoOpBase {
}
