/*
 * Declares the method through which the generated component injects BranchIOSaveScoreDialog.
 */
package tw.com.welnenix.android.feature.score.ui;

public interface BranchIOSaveScoreDialog_GeneratedInjector {
  void injectBranchIOSaveScoreDialog(BranchIOSaveScoreDialog branchIOSaveScoreDialog);
}
