/*
 * Shows one magazine article from ADMagazineArticleData taken from saved state or the launching
 * intent, paging through it in a ViewPager2 whose page count depends on the article type. onCreate
 * restores the data, then setupViews builds the pager and shows a tab indicator when there is more
 * than one page. loadArticle then fetches the matching ADMagazineArticle in the background to
 * raise its view count. Page selections log read events to analytics, with an extra event for the
 * last page, and leaving by back press plays a slide-out animation.
 */
package tw.com.welnenix.android.more.member_only;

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
import com.parse.ParseQuery;

import java.util.List;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.dao.ADShareContent;
import tw.com.welnenix.android.parseobject.ADMagazineArticle;

import util.AnalyticsTracker;

public class MagazineContentActivity extends AppCompatActivity {

    private ADShareContent.ADMagazineArticleData magazineData;

    private class MagazinePagerAdapter extends FragmentStateAdapter {
        /**
         * Read once in the constructor, which dereferences magazineData, so the data must already
         * be set when the adapter is built, as onCreate ensures before setupViews.
         */
        private final List galleryPixels;

        public MagazinePagerAdapter(FragmentActivity fa) {
            super(fa);

            galleryPixels = magazineData.getGalleryPixels();
        }

        @Override
        public int getItemCount() {
            if (magazineData == null) {
                return 0;
            }

            String type = magazineData.getType();
            // Page count depends on the article type. For example, a vertical article with 4
            // gallery pixels gets 4 pages, either scroll type gets 1 page, and any other type gets
            // 0.
            switch (type) {
                default:
                    return 0;
                case "ADMagazineArticleVertical":
                case "ADMagazineArticleHorizontalWithText":
                    return galleryPixels != null ? galleryPixels.size() : 0;
                case "ADMagazineArticleImageScroll":
                case "ADMagazineArticleImageWithTextScroll":
                    return 1;
            }
        }

        @Override
        public Fragment createFragment(int position) {
            return MagazineArticleFragment.Companion.newInstance(magazineData, position);
        }
    }

    /**
     * Leaves every tab without text or icon, so the tab row only marks the current page.
     */
    private static void configureTab(TabLayout.Tab tab, int position) {
        
    }

    private void setupViews() {
        setTitle(magazineData.getTitle());

        ViewPager2 pager = findViewById(R.id.view_pager);
        // The callback below uses the adapter's item count minus one as the last page index.
        pager.registerOnPageChangeCallback(pageChangeListener);

        MagazinePagerAdapter adapter = new MagazinePagerAdapter(this);
        pager.setAdapter(adapter);

        // Gallery has more than one page for users to page through;
        // show a tab indicator for this.
        if (adapter.getItemCount() > 1) {
            TabLayout layout = findViewById(R.id.indicator);
            new TabLayoutMediator(layout, pager,
                    MagazineContentActivity::configureTab).attach();
            // The indicator is only made visible here, so single-page articles keep the layout's
            // own visibility for it.
            layout.setVisibility(View.VISIBLE);
        }
    }

    private void loadArticle() {
        ParseQuery<ADMagazineArticle> query = ADMagazineArticle.getQuery();
        query.getInBackground(magazineData.getObjectId(), (article, e) -> {
            recordArticleView(article, e);
        });
    }

    private static void recordArticleView(ADMagazineArticle article, ParseException e) {
        // The view count is raised only when the fetch succeeds; on any error nothing is saved.
        if (e == null) {
            article.incrementViewCount();
            article.saveInBackground();
        }
    }

    private final ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            AnalyticsTracker.logEvent(getApplication(), "Read ADMagazineArticle " + magazineData.getObjectId());

            ViewPager2 pager = findViewById(R.id.view_pager);
            // Compares against the adapter's current count: with 4 pages, selecting position 3
            // logs the until-end event, and a one-page article logs it whenever page 0 is
            // selected.
            if (pager.getAdapter() != null && position == pager.getAdapter().getItemCount() - 1) {
                AnalyticsTracker.logEvent(getApplication(), "Read ADMagazineArticle Until End " + magazineData.getObjectId());
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onBackPressed() {
        finish();
        // Called after finish so the slide-out replaces the default exit animation.
        overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazine_content);

        if (savedInstanceState != null) {
            magazineData = (ADShareContent.ADMagazineArticleData) savedInstanceState.getSerializable("arg_magazine_data");
        } else {
            magazineData = (ADShareContent.ADMagazineArticleData) getIntent().getSerializableExtra("arg_magazine_data");
        }

        // setupViews and loadArticle both read magazineData, so it must be restored first.
        setupViews();
        loadArticle();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("arg_magazine_data", magazineData);
    }
}
