/*
 * Shows the about screen: it inflates the about layout, prints the app version and sends taps on
 * seven views through one onClick switch. Some taps leave the app through implicit view intents
 * for the social page, the store listing and app settings. For the page and the listing, when no
 * activity handles the app scheme, the same target is opened as a web URL instead. Help starts an
 * in-app activity. The other taps move within the navigation graph, either to the license screen
 * or to AboutInfoFragment with an index that picks which info panel it shows.
 */
package tw.com.welnenix.android.feature.more.about;

import config.AppConfig;

import app.golf.ui.AppUtils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.app.WelnenixHelpActivity;

public class AboutFragment extends Fragment implements
        View.OnClickListener {


    /**
     * Fragment 建構子
     * 無參數
     */
    public AboutFragment() {}

    /**
     * 開啟臉書粉絲專業
     * 先判斷是否有安裝原生APP，若無，則用網頁開啟
     */
    private void openFacebook() {
        Intent intent = null;
        try {
            String uri = "fb://page/" + AppConfig.FACEBOOK_PAGE_ID;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            String uri = "http://touch.facebook.com/pages/x/" + AppConfig.FACEBOOK_PAGE_ID;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(intent);
        }
    }

    /**
     * 開啟應用內置求助程式
     */
    private void openHelp() {
        final Intent intent = new Intent(getActivity(), WelnenixHelpActivity.class);
        // Because startActivityForResult is called on the host activity, any result goes to that
        // activity's onActivityResult and not to this fragment. The transition override has to
        // come after the start call for it to apply to that launch.
        getActivity().startActivityForResult(intent, 9980);
        getActivity().overridePendingTransition(R.anim.zome_enter, R.anim.zome_exit);
    }

    /**
     * 開啟【Play商店】的本應用頁面
     * 1.若有Play商店APP,則由APP開啟
     * 2.若無Play商店APP,則由網頁開啟
     */
    private void openMarket() {
        // Both the market: URI and the web fallback are built from the running package name, so
        // the store listing matches whichever build is installed.
        final Uri uri = Uri.parse("market://details?id=" + requireActivity().getPackageName());
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + requireActivity().getPackageName())));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two about cases fill and pass this bundle; the other cases leave it unused.
        Bundle args = new Bundle();

        switch (v.getId()) {
            case R.id.btn_facebook: {
                openFacebook();
                break;
            }
            case R.id.btn_rate: {
                openMarket();
                break;
            }

            case R.id.tv_app_permission:
                AppUtils.openAppSettings(requireActivity());
                break;

            case R.id.tv_help: {
                openHelp();
                break;
            }

            case R.id.tv_license:
                NavHostFragment.findNavController(this).navigate(
                        R.id.action_aboutFragment_to_aboutOthersFragment);
                break;

            case R.id.tv_about: {
                // AboutInfoFragment reads this key in onCreate: 0 shows its scrolling text panel
                // and 1 shows its platform contact panel.
                args.putInt("arg_about_index", 0);
                NavHostFragment.findNavController(this)
                        .navigate(R.id.action_aboutFragment_to_aboutInfoFragment, args);
                break;
            }
            case R.id.tv_about_platform:
                args.putInt("arg_about_index", 1);
                NavHostFragment.findNavController(this)
                        .navigate(R.id.action_aboutFragment_to_aboutInfoFragment, args);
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
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        try {
            TextView tvVersion = (TextView) view.findViewById(R.id.tv_version);
            // Flag 0 asks only for basic package info, and versionName is the only field read. For
            // example, with versionName "2.1.0" the label becomes the settings string, a space,
            // then "2.1.0".
            PackageInfo info = requireActivity().getPackageManager().getPackageInfo(
                    requireActivity().getPackageName(), 0);

            String version = info.versionName;
            tvVersion.setText(getString(R.string.settings_aboutversion) + ' ' + version);
        } catch( PackageManager.NameNotFoundException e ) {
            // 這裡不會被執行到，因為使用packageName查
        }
        ((ImageButton) view.findViewById(R.id.btn_facebook)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.btn_rate)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_about)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_about_platform)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_app_permission)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_help)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_license)).setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Declares that this fragment takes part in the options menu; this class adds no items of
        // its own.
        setHasOptionsMenu(true);

    }
}
