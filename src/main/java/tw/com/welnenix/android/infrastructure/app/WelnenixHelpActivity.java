/*
 * Help screen with a four-page ViewPager2 of ImagePageFragment pages, tab indicators, and close,
 * login and signup buttons. Login and signup return RESULT_OK with "arg_user_select_action" set to
 * "user_login" or "sign_up". Close finishes without setting a result. The analytics help-showing
 * flag is true from onCreate until onDestroy, and the footer view is hidden for logged-in users.
 */
package tw.com.welnenix.android.infrastructure.app;

import analytics.Analytics;
import app.golf.ui.AppUtils;
import score.ImagePageFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import tw.com.welnenix.android.R;

public class WelnenixHelpActivity extends FragmentActivity {
	
	private final View.OnClickListener clickListener;
	
	public WelnenixHelpActivity() {
		// One listener serves all three buttons and dispatches on the view id.
		clickListener = this::onButtonClicked;
	}
	
	/**
	 * Tabs are left unconfigured, so they carry no text or icon.
	 */
	private static void configureTab(TabLayout.Tab tab, int position) {}
	
	private void onButtonClicked(View v) {
		Intent returnIntent = new Intent();
		int viewId = v.getId();
		// Close sets no result, so the caller receives the default RESULT_CANCELED.
		if (viewId == R.id.close_btn) {
			finish();
		} else if (viewId == R.id.login_btn) {
			returnIntent.putExtra("arg_user_select_action", "user_login");
			setResult(Activity.RESULT_OK, returnIntent);
			finish();
		} else if (viewId == R.id.signup_btn) {
			returnIntent.putExtra("arg_user_select_action", "sign_up");
			setResult(Activity.RESULT_OK, returnIntent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		
		Analytics.setHelpShowing(getApplication(), true);

		ViewPager2 viewPager = findViewById(R.id.help_pager);
		viewPager.setAdapter(new WelnenixHelpActivity.HelpPagerAdapter(this));
		
		TabLayout tabLayout = findViewById(R.id.help_pager_tabs);
		
		new TabLayoutMediator(tabLayout, viewPager, WelnenixHelpActivity::configureTab).attach();
		
		double density = AppUtils.getDensity(this);
		// Example: a density of 1.5 is below 2.0, so the tabs get an 85 dp top margin converted to
		// pixels.
		if (density < 2.0) {
			// push the tabs down on low-density screens
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tabLayout.getLayoutParams();
			params.setMargins(0, (int) AppUtils.dpToPx(this, 85), 0,0);
			tabLayout.setLayoutParams(params);
			
		}
		
		Button loginBtn = findViewById(R.id.login_btn);
		Button signupBtn = findViewById(R.id.signup_btn);
		ImageButton closeBtn = findViewById(R.id.close_btn);
		
		loginBtn.setOnClickListener(clickListener);
		signupBtn.setOnClickListener(clickListener);
		closeBtn.setOnClickListener(clickListener);
		
		if (AppUtils.isLoggedIn()) {
			RelativeLayout footer = findViewById(R.id.footer);
			footer.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void onDestroy() {
		Analytics.setHelpShowing(getApplication(), false);
		super.onDestroy();
	}
	
	private static class HelpPagerAdapter extends androidx.viewpager2.adapter.FragmentStateAdapter {

		public HelpPagerAdapter(FragmentActivity fa) {
			super(fa);
		}

		@Override
		public Fragment createFragment(int position) {
			Fragment fragment = new ImagePageFragment();
			Bundle bundle = new Bundle();
			// Each page receives its index, 0 to 3, under "arg_page".
			bundle.putInt("arg_page", position);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getItemCount() {
			// A fixed count of four pages; createFragment is asked only for positions 0 to 3.
			return 4;
		}
	}
}
