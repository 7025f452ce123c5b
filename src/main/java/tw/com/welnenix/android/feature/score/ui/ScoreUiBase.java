/*
 * Declares an abstract type with no fields or methods of its own.
 */
package tw.com.welnenix.android.feature.score.ui;

public abstract class ScoreUiBase {
}
