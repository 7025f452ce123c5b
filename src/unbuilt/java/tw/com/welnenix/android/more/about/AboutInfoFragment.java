/*
 * Shows one of two sections of a shared layout, chosen by an index from the fragment arguments: 0
 * shows the service area, 1 the company area with contact text and tappable social links. onCreate
 * reads the index, and onSaveInstanceState writes it back under the same key so a recreated
 * fragment shows the same section. onPrepareOptionsMenu reuses it to pick the action bar title.
 */
package tw.com.welnenix.android.more.about;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import tw.com.welnenix.android.R;

import util.AppUtils;

/**
 * Shows one of two sections of a shared layout, chosen by arg_about_index: 0 for service, 1 for
 * welnenix.
 */
public class AboutInfoFragment extends Fragment {

    // 0:service 1:welnenix
    private int aboutIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // Bundle.getInt returns 0 when the key is absent, so arguments without an index fall
            // through to the service section.
            this.aboutIndex = getArguments().getInt("arg_about_index");
        } else {
            // After recreation the saved state takes precedence over the arguments, restoring the
            // value stored in onSaveInstanceState.
            this.aboutIndex = savedInstanceState.getInt("arg_about_index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_about_placeholder, container, false);

        final ScrollView serviceArea = view.findViewById(R.id.service_area);
        final LinearLayout welnenixArea = view.findViewById(R.id.about_welnenix_area);

        // Any index other than 0 or 1 touches neither area, leaving both at their layout-defined
        // visibility.
        switch (aboutIndex) {
            case 0:
                serviceArea.setVisibility(View.VISIBLE);
                welnenixArea.setVisibility(View.GONE);
                break;
            case 1:
                serviceArea.setVisibility(View.GONE);
                welnenixArea.setVisibility(View.VISIBLE);

                TextView website = view.findViewById(R.id.website);
                website.setText("www.home.company.example");

                TextView email = view.findViewById(R.id.email);
                email.setText("service@company.example");

                TextView facebookLink = view.findViewById(R.id.facebook_link);
                facebookLink.setText("facebook.com/ExampleApp");
                // OR-ing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and adds an
                // underline so the text reads as a link.
                facebookLink.setPaintFlags(facebookLink.getPaintFlags() |
                        Paint.UNDERLINE_TEXT_FLAG);

                TextView youtubeLink = view.findViewById(R.id.youtube_link);
                youtubeLink.setPaintFlags(facebookLink.getPaintFlags() |
                        Paint.UNDERLINE_TEXT_FLAG);

                // Both links get the same listener, and only when the company section is the one
                // shown.
                facebookLink.setOnClickListener(clickListener);
                youtubeLink.setOnClickListener(clickListener);
                break;
        }

        return view;
    }

    /**
     * Shared by both links: it builds an intent per view id, either a Facebook intent from
     * AppUtils for the page URL or a plain ACTION_VIEW for the YouTube channel. It starts that
     * intent only while the fragment is attached to an activity.
     */
    private final View.OnClickListener clickListener = (View v) -> {
        final int id = v.getId();

        Intent intent = null;
        switch (id) {
            case R.id.facebook_link:
                intent = AppUtils.newFacebookIntent(
                                requireActivity().getPackageManager(),
                                "https://www.facebook.com/ExampleApp/");
                break;

            case R.id.youtube_link:
                final Uri uri = Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                break;
        }
        if (getActivity() != null)
            getActivity().startActivity(intent);
    };

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        final ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null) {
            // The generic title is set first and survives only when aboutIndex is neither 0 nor 1.
            actionBar.setTitle(R.string.more_title_more);
            switch (aboutIndex) {
                case 0:
                    actionBar.setTitle(R.string.more_listItem_serviceIntro);
                    break;
                case 1:
                    actionBar.setTitle(R.string.more_listItem_aboutUs);
                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("arg_about_index", aboutIndex);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers for menu callbacks, which is what lets onPrepareOptionsMenu set the section
        // title.
        setHasOptionsMenu(true);
    }
}
