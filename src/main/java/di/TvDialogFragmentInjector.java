package di;

import tw.com.welnenix.android.feature.tv.ui.QuestionnaireDialogFragment;

/**
 * The fragment component of the app's graph implements this for the questionnaire dialog's Hilt
 * base, InjectableDialogFragment (the dialog has no injected fields).
 */
public interface TvDialogFragmentInjector {
    void injectTvDialogFragment(QuestionnaireDialogFragment fragment);
}
