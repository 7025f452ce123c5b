package di;

import tw.com.welnenix.android.feature.team.bulletins.PostDetailFragment;

/**
 * What the post detail screen's Hilt base asks of the fragment component: fill the screen's comment
 * service.
 */
public interface PostDetailFragmentInjector {
    void injectPostDetailFragment(PostDetailFragment fragment);
}
