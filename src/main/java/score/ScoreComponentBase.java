/*
 * Empty abstract base with no members or behavior of its own.
 */
package score;

public abstract class ScoreComponentBase {
}
