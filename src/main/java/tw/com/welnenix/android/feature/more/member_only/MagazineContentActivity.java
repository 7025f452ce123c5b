/*
 * Shows one magazine article, passed in as serializable data, as a ViewPager2 of article
 * fragments. The page count depends on the article type: one page per gallery picture for the
 * vertical and horizontal-with-text types, a single page for the two scroll types, and none
 * otherwise. Tabs appear only when there is more than one page. Each onCreate also fetches the
 * article from Parse to raise its view count, and each page selection is logged, with an extra
 * event for the last page.
 */
package tw.com.welnenix.android.feature.more.member_only;

import analytics.AnalyticsTracker;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.parse.ParseException;

import java.util.List;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.dao.ADShareContent.ADMagazineArticleData;
import tw.com.welnenix.android.infrastructure.parseobject.ADMagazineArticle;

public class MagazineContentActivity extends AppCompatActivity {

    /**
     * Read in onCreate before setupViews and loadArticle, which both dereference it, and written
     * back into saved state for recreation.
     */
    private ADMagazineArticleData articleData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_magazine_content);

        if (savedInstanceState == null) {
            articleData = (ADMagazineArticleData) getIntent().getSerializableExtra("arg_magazine_data");
        } else {
            articleData = (ADMagazineArticleData) savedInstanceState.getSerializable("arg_magazine_data");
        }

        setupViews();

        loadArticle();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("arg_magazine_data", articleData);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Finishes with a fade transition in place of the default animation.
        overridePendingTransition(R.anim.activity_alpha_enter, R.anim.activity_alpha_exit);
    }

    private void setupViews() {
        setTitle(articleData.getTitle());

        ViewPager2 viewPager = findViewById(R.id.pager);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
        MagazinePagerAdapter adapter = new MagazinePagerAdapter(this);
        viewPager.setAdapter(adapter);

        // With 0 or 1 page no tabs are attached, and the tab layout keeps the visibility set in
        // the layout.
        if (adapter.getItemCount() > 1) {
            TabLayout tabLayout = findViewById(R.id.tabLayout);
            new TabLayoutMediator(tabLayout, viewPager, MagazineContentActivity::configureTab).attach();
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    private static void configureTab(@NonNull TabLayout.Tab tab, int position) {
        // Put code here if want to customize title
    }

    private class MagazinePagerAdapter extends FragmentStateAdapter {

        /**
         * Taken once when the adapter is built; getItemCount sizes the gallery types from it.
         */
        private final List<?> galleryPixels;

        public MagazinePagerAdapter(FragmentActivity fa) {
            super(fa);

            galleryPixels = articleData.getGalleryPixels();
        }

        @Override
        public Fragment createFragment(int position) {
            // Each page fragment gets the whole article plus its own page index.
            return MagazineArticleFragment.Companion.newInstance(articleData, position);
        }

        @Override
        public int getItemCount() {
            // Example: a vertical article with 4 gallery pixels has 4 pages and shows tabs. An
            // ImageScroll article has 1 page whatever its pixels.
            if (articleData == null) {
                return 0;
            }

            switch (articleData.getType()) {
                case "ADMagazineArticleVertical":
                case "ADMagazineArticleHorizontalWithText":
                    return galleryPixels != null ? galleryPixels.size() : 0;
                case "ADMagazineArticleImageScroll":
                case "ADMagazineArticleImageWithTextScroll":
                    return 1;
                default:
                    return 0;
            }
        }
    }

    private void loadArticle() {
        // Runs in every onCreate, including after recreation, and fetches the article by object id
        // so its view count can be raised.
        ADMagazineArticle.getQuery().getInBackground(articleData.getObjectId(), MagazineContentActivity::onArticleFetched);
    }

    /**
     * Static, so the pending query holds no reference to the activity. On success the count is
     * incremented and saved in the background; on failure nothing happens and no message is shown.
     */
    private static void onArticleFetched(ADMagazineArticle article, ParseException exception) {
        if (exception == null) {
            article.incrementViewCount();
            article.saveInBackground();
        }
    }

    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {

        @Override
        public void onPageSelected(int position) {
            // Logged for every selected page, so swiping back and forth logs the same article
            // again.
            AnalyticsTracker.logEvent(getApplication(), "Read ADMagazineArticle " + articleData.getObjectId());
            // "Until End" fires on the last page: the last gallery picture, or the one page of a
            // scroll type.
            ViewPager2 viewPager = findViewById(R.id.pager);
            // For a single-page scroll article, position 0 is also the last, so both events fire
            // on that one selection.
            if (position == (viewPager.getAdapter().getItemCount() - 1)) {
                AnalyticsTracker.logEvent(getApplication(), "Read ADMagazineArticle Until End " + articleData.getObjectId());
            }
        }
    };
}
