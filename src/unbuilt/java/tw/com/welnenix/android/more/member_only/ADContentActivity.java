/*
 * Shows a full-screen, screenshot-blocked pager of ad contents, one page per entry of the
 * ADShareItems list, with each page's fragment chosen by the entry's type string. onCreate takes
 * the list and start index from saved state or the launching intent. setupPager then attaches the
 * page listener, sets the adapter and start page, and shows a dialog if any entry's type is
 * unsupported. Every page selection is posted on the default EventBus as its position, and each
 * selection after the first is also logged to analytics as a scroll between contents.
 */
package tw.com.welnenix.android.more.member_only;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import databinding.ADContentBinding;
import org.greenrobot.eventbus.EventBus;
import tw.com.welnenix.android.R;
import tw.com.welnenix.android.dao.ADShareItems;

import util.AnalyticsTracker;
import util.AppUtils;

import gallery.GalleryFragment;

public class ADContentActivity extends AppCompatActivity {

    private static final String TAG = ADContentActivity.class.getName();

    private ADContentBinding binding;

    private ADShareItems shareItems;
    private int startPageIndex;

    /**
     * Walks the content entries in order and, at the first type outside the six listed, shows the
     * unsupported-version dialog and returns true. Known types have no statements, so they fall
     * out of the switch and the loop moves on. Null items or an empty list return false with no
     * dialog.
     */
    private boolean checkSupportedTypes() {
        if (shareItems == null) {
            return false;
        }
        for (int i = 0; i < shareItems.getAdShareContentList().size(); ++i) {
            String type = shareItems.getAdShareContentList().get(i).getType();
            switch (type) {
                default:
                    AppUtils.showMessageDialog(this, getString(R.string.more_vip_title_dialog_thisVersionDoesNotSupport));
                    return true;
                case "ADContentMagazine":
                case "ADContentCoupon":
                case "ADContentHorizontalVideo":
                case "ADContentVerticalVideo":
                case "ADContentHorizontalGallery":
                case "ADContentVerticalGallery":
            }
        }
        return false;
    }

    private void setupPager() {
        final int lastIndex = startPageIndex;

        // The listener is attached before the adapter and start page are set. Moving to a nonzero
        // start page therefore reaches onPageSelected, which uses up the first-selection flag
        // instead of logging a scroll.
        binding.viewPager.addOnPageChangeListener(pageChangeListener);

        ContentPagerAdapter adapter = new ContentPagerAdapter(getSupportFragmentManager());
        binding.viewPager.setAdapter(adapter);
        binding.viewPager.setCurrentItem(lastIndex);
        // The pager reports no selection for page 0, so that one is passed to the listener
        // directly.
        if (lastIndex == 0) {
            pageChangeListener.onPageSelected(0);
        }

        checkSupportedTypes();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // full screen, and block screenshots
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_SECURE | WindowManager.LayoutParams.FLAG_FULLSCREEN);

        binding = ADContentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // check savedInstanceState for restoring
        if (savedInstanceState == null) {
            // These keys match the extras MemberActivityListFragment puts when it starts this
            // activity; a missing index starts at page 0.
            shareItems = (ADShareItems) getIntent().getSerializableExtra("arg_share_items");
            startPageIndex = getIntent().getIntExtra("arg_start_page_index", 0);
        } else {
            // The one-argument save below stores only the items, so on this path the index comes
            // back as 0 unless the persistable overload also stored it.
            shareItems = (ADShareItems) savedInstanceState.getSerializable("arg_share_items");
            startPageIndex = savedInstanceState.getInt("arg_start_page_index", 0);
        }

        setupPager();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("arg_share_items", shareItems);
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // Starts true, so the selection made while the pager is being set up is not counted as a
        // user scroll.
        private boolean isFirstSelection = true;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            Log.d(TAG, "onPageSelected: position = " + position);

            if (isFirstSelection) {
                isFirstSelection = false;
            } else {
                AnalyticsTracker.logEvent(getApplication(), "Scroll to Switch Between ADContent");
            }

            // Every selection, the first included, is posted as an Integer, so subscribers for
            // that type learn which page is now in front.
            EventBus.getDefault().post(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    protected int getCurrentPageIndex() {
        return binding.viewPager.getCurrentItem();
    }

    public void setPagingEnabled(boolean enabled) {
        binding.viewPager.setPagingEnabled(enabled);
    }

    private class ContentPagerAdapter extends FragmentStatePagerAdapter {

        ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // With no items the pager has zero pages and getItem is never asked for one.
            if(shareItems == null) {
                return 0;
            }
            return shareItems.getAdShareContentList().size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            String type = shareItems.getAdShareContentList().get(position).getType();

            // Types map to fragments by the same list checkSupportedTypes accepts. For example,
            // ADContentVerticalVideo and ADContentHorizontalVideo both get a VideoContentFragment,
            // and an unknown type gets an empty plain Fragment.
            switch (type) {
                default:
                    fragment = new Fragment();
                    break;
                case "ADContentCoupon":
                    fragment = new CouponContentFragment();
                    break;
                case "ADContentMagazine":
                    Log.d(TAG, "getItem(), position = " + position
                            + " , type = " + type);
                    fragment = new MagazineContentFragment();
                    break;
                case "ADContentHorizontalVideo":
                case "ADContentVerticalVideo":
                    fragment = new VideoContentFragment();
                    break;
                case "ADContentHorizontalGallery":
                case "ADContentVerticalGallery":
                    fragment = new GalleryFragment();
                    break;
            }

            Bundle args = new Bundle();
            // Each page receives only its own entry under arg_share_content; if that entry is null
            // the bundle stays empty.
            if(shareItems != null && shareItems.getAdShareContentList() != null
                        && shareItems.getAdShareContentList().get(position) != null) {
                args.putSerializable("arg_share_content", shareItems.getAdShareContentList().get(position));
            }

            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // This overload stores both the items and the start index under the same keys that
        // onCreate reads back.
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putSerializable("arg_share_items", shareItems);
        outState.putInt("arg_start_page_index", startPageIndex);
    }
}
