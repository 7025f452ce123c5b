/*
 * Shows one of two about panels held in a single layout, chosen by an integer index passed in the
 * arg_about_index argument. onCreate reads the index from the arguments on first creation and from
 * saved state afterwards. onSaveInstanceState writes it back under the same key, so a recreated
 * fragment keeps its panel. onCreateView hides one container, shows the other and, for the
 * platform panel, fills in the contact texts and link listeners. onPrepareOptionsMenu sets the
 * action bar title from the same index.
 */
package tw.com.welnenix.android.feature.more.about;

import app.golf.ui.AppUtils;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import tw.com.welnenix.android.R;

public class AboutInfoFragment extends Fragment {

    /**
     * 0 selects the scrolling text panel and 1 the platform contact panel. Any other value leaves
     * both containers as the layout defines them and keeps the generic title.
     */
    private int aboutIndex;
    /**
     * Shared by the two link views of panel 1; each builds a view intent for its own link.
     * startActivity is skipped once the fragment is detached and getActivity returns null.
     */
    private final View.OnClickListener clickListener =
            (v) -> {
                Intent intent = null;
                switch (v.getId()) {
                    case R.id.tv_facebook:
                        // AppUtils picks, through the package manager, how the page URL is opened;
                        // the intent it returns is used as is.
                        intent = AppUtils.createFacebookIntent(
                                requireActivity().getPackageManager(),
                                "https://www.facebook.com/ExampleApp/");
                        break;
                    case R.id.tv_youtube: {
                        String uri = "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID";
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    }
                    break;
                    default:
                        break;
                }
                if (getActivity() != null) {
                    getActivity().startActivity(intent);
                }
            };

    /**
     * Fragment 無參數建構子
     */
    public AboutInfoFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Assumes arguments were supplied, as AboutFragment does when it navigates here;
            // without them getArguments returns null and this line throws.
            aboutIndex = getArguments().getInt("arg_about_index");
        } else {
            aboutIndex = savedInstanceState.getInt("arg_about_index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_about_info, container, false);
        final ScrollView scView = (ScrollView) view.findViewById(R.id.sc_about);
        final LinearLayout liLayout = (LinearLayout) view.findViewById(R.id.li_about_platform);
        switch (aboutIndex) {
            case 0:
                scView.setVisibility(View.VISIBLE);
                liLayout.setVisibility(View.GONE);
                break;

            case 1:
                scView.setVisibility(View.GONE);
                liLayout.setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.tv_web)).setText("www.home.app.example");
                ((TextView) view.findViewById(R.id.tv_email)).setText("service@app.example");

                final TextView tvFacebook = (TextView) view.findViewById(R.id.tv_facebook);
                tvFacebook.setText("facebook.com/ExampleApp");
                final TextView tvYoutube = (TextView) view.findViewById(R.id.tv_youtube);
                // OR-ing UNDERLINE_TEXT_FLAG into the existing flags keeps the other paint flags,
                // so the link texts are underlined like hyperlinks.
                tvFacebook.setPaintFlags(tvFacebook.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                tvYoutube.setPaintFlags(tvFacebook.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                tvFacebook.setOnClickListener(clickListener);
                tvYoutube.setOnClickListener(clickListener);
                break;

            default:
                // 出不來
                break;
        }
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        final AppCompatActivity activity = (AppCompatActivity) requireActivity();
        final ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        // This generic title stays only when the index matches no case below; indexes 0 and 1
        // replace it straight away.
        actionBar.setTitle(R.string.activity_title_about);
        switch (aboutIndex) {
            case 0:
                actionBar.setTitle(R.string.title_fragment_away);
                break;

            case 1:
                actionBar.setTitle(R.string.title_fragment_welnenix_takeouch);
                break;

            default:
                // 不會發生!
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as the navigation argument, so onCreate reads both sources the same
        // way.
        outState.putInt("arg_about_index", aboutIndex);
    }
}
