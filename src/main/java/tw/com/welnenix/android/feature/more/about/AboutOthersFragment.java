/*
 * Shows the license and terms screen with three tappable texts. onCreateView only inflates the
 * layout, and onViewCreated then registers this fragment as their click listener. Privacy and
 * terms each check connectivity first, then open their web page through an implicit view intent,
 * or show a short error toast when offline. The contacts entry navigates to ThanksFragment.
 */
package tw.com.welnenix.android.feature.more.about;

import app.golf.ui.AppUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import tw.com.welnenix.android.R;

public class AboutOthersFragment extends Fragment implements
        View.OnClickListener {


    /**
     * Fragment 無參數建構子
     */
    public AboutOthersFragment() {
    }

    /**
     * 開啟隱私權說明
     * 先判斷是否有網路，若無網路，則用Toast示警
     * 有，則用網頁開啟
     */
    private void openPrivacy() {
        // Connectivity is checked before startActivity so an offline user gets the toast instead
        // of a page that cannot load. The toast shows the generic error string, not a
        // network-specific message.
        if (AppUtils.isNetworkConnected(getActivity())) {
            Uri uri = Uri.parse("https://www.app.example/app/privacy.html");
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_smth_went_wrong),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 開啟服務條款
     * 先判斷是否有網路，若無網路，則用Toast示警
     * 有，則用網頁開啟
     */
    private void openService() {
        if (AppUtils.isNetworkConnected(getActivity())) {
            final Uri uri = Uri.parse("http://www.app.example/app/service.html");
            final Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_smth_went_wrong),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 開啟感謝名單
     */
    private void openContact() {
        // Requires this fragment to sit in a NavHostFragment whose graph defines this action;
        // otherwise findNavController or navigate throws.
        NavHostFragment.findNavController(this).navigate(R.id.action_aboutOthersFragment_to_thanksFragment);
    }

    /**
     * 按鈕被點下時，會被呼叫
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_contacts:
                openContact();
                break;

            case R.id.btn_service:
                openService();
                break;

            case R.id.btn_privacy:
                openPrivacy();
                break;

            // Any other view id is ignored, since only the three views wired in onViewCreated use
            // this listener.
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_license, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Listeners are attached here, once the view exists. The three views are cast to TextView
        // even though their ids carry a btn_ prefix.
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.btn_contacts)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.btn_service)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.btn_privacy)).setOnClickListener(this);
        setHasOptionsMenu(true);
    }
}
