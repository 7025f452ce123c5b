/*
 * Shows a member's ad contents as full-screen pages the user swipes through, with FLAG_SECURE
 * keeping them out of screenshots. The content list and the first page to open come from intent
 * extras on a fresh launch, or from saved state on recreation. initPager attaches the page
 * listener, builds the adapter and jumps to the start page. The adapter turns each content's type
 * string into a fragment and hands it that content as an argument. The listener reports every
 * selected page to the page tracker and logs later selections to analytics as swipes.
 */
package tw.com.welnenix.android.feature.more.member_only;

import app.golf.ui.AppUtils;

import analytics.AnalyticsTracker;

import gallery.ADContentGalleryFragment;

import databinding.ActivityAdContentBinding;

import tracking.PageTracker;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.dao.ADShareItems;

public class ADContentActivity extends AppCompatActivity {

    private static final String TAG = ADContentActivity.class.getCanonicalName();

    /**
     * Position the pager opens at. It is read once in onCreate and is not updated as the user
     * swipes.
     */
    private int startPageIndex;

    /**
     * Source of every page: getCount and getItem both index into its content list, so page n shows
     * content n.
     */
    private ADShareItems shareItems;

    private ActivityAdContentBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // setFlags with the same value as flags and mask turns both on: fullscreen hides the
        // status bar, and FLAG_SECURE blocks screenshots and the recent-apps preview.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SECURE);

        binding = ActivityAdContentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // A fresh launch reads the extras. A recreated activity reads the keys saved below, and
        // the start index falls back to 0 when its key is absent.
        if (savedInstanceState == null) {
            shareItems = (ADShareItems) getIntent().getSerializableExtra("arg_share_items");
            startPageIndex = getIntent().getIntExtra("arg_start_page_index", 0);
        } else {
            shareItems = (ADShareItems) savedInstanceState.getSerializable("arg_share_items");
            startPageIndex = savedInstanceState.getInt("arg_start_page_index", 0);
        }

        initPager();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Uses the same key as the intent extra, so onCreate reads both sources the same way.
        outState.putSerializable("arg_share_items", shareItems);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // The platform calls this variant for activities that persist across reboots. It also
        // stores the start index.
        super.onSaveInstanceState(outState, outPersistentState);

        outState.putSerializable("arg_share_items", shareItems);
        outState.putInt("arg_start_page_index", startPageIndex);
    }

    /**
     * The listener is attached before setAdapter, so the selection made at startPageIndex reaches
     * onPageSelected as its first call. The pager reports no selection for page 0, so that one is
     * passed to the listener directly.
     */
    private void initPager() {
        binding.viewPager.addOnPageChangeListener(pageChangeListener);

        ContentPagerAdapter adapter = new ContentPagerAdapter(getSupportFragmentManager());
        binding.viewPager.setAdapter(adapter);
        binding.viewPager.setCurrentItem(startPageIndex);
        if (startPageIndex == 0) {
            pageChangeListener.onPageSelected(0);
        }

        hasUnsupportedContent();
    }

    /**
     * Walks the contents in order and stops at the first type outside the six that getItem maps to
     * a real fragment, showing the incompatible-content message once. For [coupon, video, X, Y] it
     * passes two, hits X, shows one message and returns true without reading Y. An empty list
     * returns false.
     */
    private boolean hasUnsupportedContent() {
        boolean result = false;
        for (int index = 0; index < shareItems.getAdShareContentList().size(); index++) {
            String contentType = shareItems.getAdShareContentList().get(index).getType();
            switch (contentType) {
                case "ADContentCoupon":
                case "ADContentVerticalGallery":
                case "ADContentHorizontalGallery":
                case "ADContentVerticalVideo":
                case "ADContentHorizontalVideo":
                case "ADContentMagazine":
                    continue;
                default:
                    result = true;
                    AppUtils.showMessage(this, getString(R.string.ad_have_incompatible_content));
                    break;
            }

            if (result) {
                break;
            }
        }

        return result;
    }

    protected int getCurrentPageIndex() {
        return binding.viewPager.getCurrentItem();
    }

    /**
     * ViewPager has no setPagingEnabled of its own, so the binding's pager is a subclass that
     * provides it. This forwards the flag to it.
     */
    public void setPagingEnabled(boolean pagingEnabled) {
        binding.viewPager.setPagingEnabled(pagingEnabled);
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Starts true so the selection made while the pager opens is not logged as a swipe.
        private boolean firstSelection = true;

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Log.d(TAG, "onPageSelected: position = " + position);

            // Example: opening at page 2 gives onPageSelected(2) with no event, and a later swipe
            // to 3 logs the switch. The page tracker is updated in both cases.
            if (firstSelection) {
                firstSelection = false;
            } else {
                AnalyticsTracker.logEvent(getApplication(), "Scroll to Switch Between ADContent");
            }

            PageTracker.getInstance().setCurrentPage(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private class ContentPagerAdapter extends FragmentStatePagerAdapter {

        ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Creates a new fragment for the content at position. Both orientations of video share one
         * fragment class, as do both orientations of gallery. An unknown type gets an empty plain
         * Fragment, so page positions stay aligned with the list.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            String contentType = shareItems.getAdShareContentList().get(position).getType();
            switch (contentType) {
                case "ADContentCoupon":
                    fragment = new ADContentCouponFragment();
                    break;
                case "ADContentVerticalVideo":
                case "ADContentHorizontalVideo":
                    fragment = new ADContentVideoFragment();
                    break;
                case "ADContentVerticalGallery":
                case "ADContentHorizontalGallery":
                    fragment = new ADContentGalleryFragment();
                    break;
                case "ADContentMagazine":
                    Log.d(TAG, "create ADContentMagazineFragment");
                    fragment = new ADContentMagazineFragment();
                    break;
                default:
                    fragment = new Fragment();
                    break;
            }

            Bundle args = new Bundle();
            // The content is attached only when the list and its entry exist; otherwise the
            // fragment gets an empty argument bundle.
            if (shareItems != null &&
                    shareItems.getAdShareContentList() != null &&
                    shareItems.getAdShareContentList().get(position) != null) {
                args.putSerializable("arg_share_content", shareItems.getAdShareContentList().get(position));
            }
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public int getCount() {
            // Without items the pager is empty instead of failing on the list.
            return shareItems == null ? 0 : shareItems.getAdShareContentList().size();
        }
    }
}
