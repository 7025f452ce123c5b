/*
 * Shows a full-screen, three-page team introduction with a tab indicator and previous and next
 * arrows. The pager builds each page as a TeamIntroFragment told its position, a page callback
 * hides the arrows at the first and last page once scrolling settles, and pressing back records in
 * preferences that the intro has been shown.
 */
package tw.com.welnenix.android.team;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.team.listener.TeamIntroFragment;

import tw.com.welnenix.android.R;

import app.golf.ui.AppUtils;
import app.golf.ui.Preferences;

public class TeamIntroActivity extends AppCompatActivity {

    private ViewPager2 viewPager;
    private ImageView previousIcon, nextIcon;

    @Override
    public void onBackPressed() {
        // Within this class only the back button marks the intro as shown; the flag is written
        // before the activity finishes.
        Preferences.putBoolean("pref_has_showed_team_intro", true);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_team_intro);

        viewPager = findViewById(R.id.pager);
        previousIcon = findViewById(R.id.icon_previous);
        nextIcon = findViewById(R.id.icon_next);

        IntroPagerAdapter introPagerAdapter = new IntroPagerAdapter(this);

        // Arrow visibility changes only when a scroll settles, so until the first swipe the arrows
        // show as the layout defines them.
        viewPager.registerOnPageChangeCallback(pageChangeListener);
        viewPager.setAdapter(introPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.indicator);
        new TabLayoutMediator(tabLayout, viewPager, TeamIntroActivity::configureTab).attach();

        // 如果手機不是 Xhdpi 以上, 調整指示器上方間距
        if (AppUtils.getDensity(this) < 2) {
            // The cast requires the indicator to sit in a RelativeLayout; only the top margin is
            // set, and the other three become zero.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
            layoutParams.setMargins(0, (int) AppUtils.dpToPx(this, 85), 0, 0);
            tabLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        viewPager = null;
        previousIcon = null;
        nextIcon = null;

    }

    /**
     * Leaves every tab without text or icon, so the tab row acts as a plain page indicator with
     * one tab per page.
     */
    private static void configureTab(TabLayout.Tab tab, int position) {

    }

    private final ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

            // Checking only on idle means the arrows update once a swipe or fling has fully
            // settled, not on every scroll frame.
            if (state == ViewPager2.SCROLL_STATE_IDLE) {

                // 更新 ImageView: 第一頁隱藏前一頁的 icon, 最後一頁隱藏下一頁的 icon
                int currentPosition = viewPager.getCurrentItem();

                if (currentPosition == 0) {
                    previousIcon.setVisibility(View.GONE);
                } else {
                    previousIcon.setVisibility(View.VISIBLE);
                }

                // Position 2 is the last page, given the adapter's count of three.
                if (currentPosition == 2) {
                    nextIcon.setVisibility(View.GONE);
                } else {
                    nextIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * The count of 3 must agree with the last-page check in the page callback.
     */
    private static class IntroPagerAdapter extends FragmentStateAdapter {

        public IntroPagerAdapter(FragmentActivity activity) {
            super(activity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Fragment fragment = new TeamIntroFragment();
            Bundle args = new Bundle();
            // TeamIntroFragment picks its page content from ARG_PAGE, which ranges from 0 to 2.
            args.putInt("ARG_PAGE", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getItemCount() {
            return 3;
        }
    }
}
