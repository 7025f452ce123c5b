/*
 * Declares the method that injects members into a PersonalScoreNoteActivity.
 */
package tw.com.welnenix.android.feature.score.ui;

public interface PersonalScoreNoteActivity_GeneratedInjector {
    void injectPersonalScoreNoteActivity(PersonalScoreNoteActivity personalScoreNoteActivity);
}
