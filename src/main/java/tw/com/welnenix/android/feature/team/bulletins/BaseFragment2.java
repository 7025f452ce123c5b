package tw.com.welnenix.android.feature.team.bulletins;

import androidx.fragment.app.Fragment;

/**
 * The plain base BulletinCommentsFragment extends; the Hilt bases of the comment screens
 * (post detail, tournament post) extend that fragment in turn, so nothing is injected here.
 */
abstract class BaseFragment2 extends Fragment {
}
