/*
 * Help screen showing four swipeable HelpPageFragment pages with a tab indicator, plus login,
 * sign-up and close buttons. Login and sign-up return RESULT_OK to the caller with an action extra
 * naming the choice. Close finishes without setting a result. Analytics tracking is enabled in
 * onCreate and disabled in onDestroy. Logged-in users do not see the bottom button area.
 */
package tw.com.welnenix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import fragment.HelpPageFragment;

import tw.com.welnenix.android.R;

import util.AnalyticsTracker;
import util.AppUtils;

public class WelnenixHelpActivity extends FragmentActivity
{
    /**
     * One listener is shared by all three buttons and dispatches on the clicked view's id.
     */
    private final View.OnClickListener clickListener = this::onButtonClick;

    private void onButtonClick(View view) {

        Intent intent = new Intent();

        int id = view.getId();

        if (id == R.id.login_button)
        {
            intent.putExtra("arg_user_select_action", "user_login");
            // The caller reads "arg_user_select_action" from the result intent: "user_login" here,
            // "sign_up" below.
            setResult(RESULT_OK, intent);
            finish();
        }
        else if (id == R.id.sign_up_button)
        {
            intent.putExtra("arg_user_select_action", "sign_up");
            setResult(RESULT_OK, intent);
            finish();
        }
        else if(id == R.id.closeButton)
        {
            // No setResult call, so the caller receives the default RESULT_CANCELED with no data.
            finish();
        }
    }

    private static void configureTab(TabLayout.Tab tab, int position) {
        // Tabs are used as plain page indicators and need no setup.
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help_slide);

        AnalyticsTracker.setTrackingEnabled(getApplication(),true);

        ViewPager2 pager = findViewById(R.id.pager);
        pager.setAdapter(new HelpPagerAdapter(this));
        TabLayout tabLayout = findViewById(R.id.indicator);
        // attach() creates one tab per adapter item, four here, and keeps tab selection in sync
        // with the pager.
        new TabLayoutMediator(tabLayout, pager, (tab, position) -> WelnenixHelpActivity.configureTab(tab, position
        )).attach();

        double screenDensity  = AppUtils.getDensity(this);

        // Screens with density below 2 (for example 1.5) get an 85 dp top margin on the indicator.
        // The cast requires the indicator's parent to supply FrameLayout.LayoutParams.
        if (screenDensity < 2) {
            ViewGroup.MarginLayoutParams params = (FrameLayout.LayoutParams)tabLayout.getLayoutParams();
            params.setMargins(0,(int) AppUtils.dpToPx(this,85),0,0);
            tabLayout.setLayoutParams(params);
        }

        Button loginButton = findViewById(R.id.login_button);
        Button signUpButton = findViewById(R.id.sign_up_button);
        ImageButton closebtn= findViewById(R.id.closeButton);

        loginButton.setOnClickListener(clickListener);
        signUpButton.setOnClickListener(clickListener);
        closebtn.setOnClickListener(clickListener);


        // Hiding this area removes the login and sign-up buttons, leaving logged-in users only the
        // close button.
        if(AppUtils.isLoggedIn(this)){
            RelativeLayout bottomButtonArea = findViewById(R.id.bottom_button_area);
            bottomButtonArea.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Tracking is switched off before super.onDestroy, undoing the enable in onCreate.
        AnalyticsTracker.setTrackingEnabled(getApplication(),false);
        super.onDestroy();
    }

    /**
     * FragmentStateAdapter asks for pages on demand; each request builds a new fragment for that
     * position.
     */
    private static class HelpPagerAdapter extends FragmentStateAdapter {

        public HelpPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Fragment fragment = new HelpPageFragment();

            Bundle args = new Bundle();
            // The page index, 0 to 3, is passed to the fragment as "arg_page".
            args.putInt("arg_page", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getItemCount() {
            // A fixed count; the number of pages and indicator tabs depends only on this value.
            return 4;
        }
    }
}
