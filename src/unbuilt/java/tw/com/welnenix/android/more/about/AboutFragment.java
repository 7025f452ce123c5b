/*
 * Renders the About screen: onCreateView inflates the layout, fills in the version label from the
 * package manager, and registers this fragment as the click listener on seven controls, so every
 * tap lands in onClick. onClick dispatches by view id. Some taps fire external intents (store
 * page, system app settings, Facebook) and one opens the help activity. The rest run
 * navigation-graph actions, and both info buttons share one action, differing only by the
 * arg_about_index value that the target fragment reads.
 */
package tw.com.welnenix.android.more.about;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.activity.WelnenixHelpActivity;

import util.AppConstants;
import util.AppUtils;

public class AboutFragment extends Fragment implements View.OnClickListener {

    private void openFacebookPage() {
        final String facebookPage = "fb://page/" + AppConstants.FACEBOOK_PAGE_ID;
        final String facebookWeb = "http://touch.facebook.com/pages/x/" + AppConstants.FACEBOOK_PAGE_ID;

        try {
            // open facebook app
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookPage)));
        } catch (final ActivityNotFoundException e) {
            // open facebook web page
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookWeb)));
        }
    }

    private void openHelpActivity() {
        final Intent intent = new Intent(getActivity(), WelnenixHelpActivity.class);
        // Started through the host activity, so the result for request code 9980 is delivered to
        // that activity's onActivityResult, not to this fragment.
        getActivity().startActivityForResult(intent, 9980);
        // Called right after starting the activity so the help screen slides in from the bottom
        // instead of using the default transition.
        getActivity().overridePendingTransition(R.anim.translate_bottom_in, R.anim.always_show);
    }

    private void openAppRating() {
        // open app rating (w/ google play store)
        final Uri uri = Uri.parse("market://details?id=" + requireActivity().getPackageName());
        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (final ActivityNotFoundException e) {
            // no google store app on device
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" +
                            requireActivity().getPackageName())));
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh Bundle is made per click, but only the two info cases fill it: 0 selects the
        // service section and 1 the company section in AboutInfoFragment.
        final Bundle args = new Bundle();
        switch (v.getId()) {
            case R.id.about_app_rate_button:
                openAppRating();
                break;
            case R.id.about_app_settings_button:
                AppUtils.openAppSettings(requireActivity());
                break;
            case R.id.about_help_button:
                openHelpActivity();
                break;
            case R.id.about_facebook_button:
                openFacebookPage();
                break;
            case R.id.about_service_button:
                args.putInt("arg_about_index", 0);
                NavHostFragment.findNavController(AboutFragment.this)
                        .navigate(R.id.action_aboutFragment_to_aboutInfoFragment, args);
                break;
            case R.id.about_welnenix_button:
                args.putInt("arg_about_index", 1);
                NavHostFragment.findNavController(AboutFragment.this)
                        .navigate(R.id.action_aboutFragment_to_aboutInfoFragment, args);
                break;
            // Unlike the info buttons, this action carries no arguments.
            case R.id.about_others_button:
                NavHostFragment.findNavController(AboutFragment.this)
                        .navigate(R.id.action_aboutFragment_to_aboutOthersFragment);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_about, container, false);
        try {
            TextView version = view.findViewById(R.id.versionTextView);
            // Looks up versionName of this app's own package. If that throws
            // NameNotFoundException, the label keeps whatever text the layout gives it.
            String versionName = requireActivity().getPackageManager()
                    .getPackageInfo(requireActivity().getPackageName(), 0).versionName;
            version.setText(getString(R.string.general_version) + " " + versionName);
        } catch (final PackageManager.NameNotFoundException e) {
        }

        ImageButton facebookIconBtn = view.findViewById(R.id.about_facebook_button);
        facebookIconBtn.setOnClickListener(this);

        ImageButton ratingBtn = view.findViewById(R.id.about_app_rate_button);
        ratingBtn.setOnClickListener(this);

        TextView serviceBtn = view.findViewById(R.id.about_service_button);
        serviceBtn.setOnClickListener(this);

        TextView welnenixBtn = view.findViewById(R.id.about_welnenix_button);
        welnenixBtn.setOnClickListener(this);

        TextView appSettingsBtn = view.findViewById(R.id.about_app_settings_button);
        appSettingsBtn.setOnClickListener(this);

        TextView helpBtn = view.findViewById(R.id.about_help_button);
        helpBtn.setOnClickListener(this);

        TextView othersBtn = view.findViewById(R.id.about_others_button);
        othersBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers for options-menu callbacks once the view exists.
        setHasOptionsMenu(true);
    }
}
