/*
 * Declares the method that injects members into a PersonalScoreNoteFragment.
 */
package tw.com.welnenix.android.feature.score.ui;

public interface PersonalScoreNoteFragment_GeneratedInjector {
    void injectPersonalScoreNoteFragment(PersonalScoreNoteFragment personalScoreNoteFragment);
}
