/*
 * Shows a screen of three text buttons that all use this fragment as their click listener, and
 * onClick picks the action by view id. Two buttons open a web page through an ACTION_VIEW intent,
 * but only when AppUtils reports a connection; otherwise they show a short toast. The third moves
 * to the thanks screen through the navigation controller. onCreateView inflates the layout, then
 * onViewCreated wires the listeners.
 */
package tw.com.welnenix.android.more.about;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import tw.com.welnenix.android.R;

import util.AppUtils;

/**
 * Second-level about screen with the service terms, privacy terms and the thanks list.
 */
public class AboutOthersFragment extends Fragment implements View.OnClickListener {

    private void openServiceTerms() {
        // Checks connectivity first so the user sees a toast instead of a browser error page when
        // offline.
        if (AppUtils.isNetworkConnected(getActivity())) {
            final Uri uri = Uri.parse("http://www.company.example/app/service.html");
            // The implicit intent lets whichever app handles the URI open it, and
            // Fragment.startActivity needs the fragment attached to its activity.
            final Intent serviceIent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(serviceIent);
        } else {
            Toast.makeText(getActivity(), getString(R.string.general_checkNetwork),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void openPrivacyTerms() {
        // Same check-then-open flow as openServiceTerms, with the privacy page address.
        if (AppUtils.isNetworkConnected(getActivity())) {
            final Uri uri = Uri.parse("https://www.company.example/app/privacy.html");
            final Intent serviceIent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(serviceIent);
        } else {
            Toast.makeText(getActivity(), getString(R.string.general_checkNetwork),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Goes to ThanksFragment through the navigation graph action defined for this fragment.
     */
    private void openThanks() {
        // navigate throws if the current destination has no such action, so this relies on the
        // graph defining it for this fragment.
        NavHostFragment.findNavController(AboutOthersFragment.this)
                .navigate(R.id.action_aboutOthersFragment_to_thanksFragment);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // Ids not listed here do nothing, and the support button id leads to the thanks screen.
        switch (id) {
            case R.id.about_service_terms_button:
                openServiceTerms();
                break;
            case R.id.about_privacy_terms_button:
                openPrivacyTerms();
                break;
            case R.id.about_support_button:
                openThanks();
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
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_about_others, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each lookup assumes the id exists in fragment_about_others; a missing one returns null
        // and setOnClickListener then throws.
        TextView supportBtn = view.findViewById(R.id.about_support_button);
        supportBtn.setOnClickListener(this);

        TextView serviceTermBtn = view.findViewById(R.id.about_service_terms_button);
        serviceTermBtn.setOnClickListener(this);

        TextView privacyTermBtn = view.findViewById(R.id.about_privacy_terms_button);
        privacyTermBtn.setOnClickListener(this);
        // Needed so the options menu callbacks run for this fragment.
        setHasOptionsMenu(true);
    }
}
