/*
 * Builds the magazine page's body from the shared content: for each magazine, in list order, it
 * adds a block with the cover and title, then one caption row for each of its articles. Tapping a
 * caption starts MagazineContentActivity with that article as an extra. ADContentPageFragment has
 * already filled the page's picture and scroll-down title, and it calls showContent only when the
 * page's arguments hold content.
 */
package tw.com.welnenix.android.feature.more.member_only;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.dao.ADShareContent;
import tw.com.welnenix.android.infrastructure.dao.ADShareContent.ADMagazineArticleData;
import tw.com.welnenix.android.infrastructure.dao.ADShareContent.ADMagazineData;

/**
 * Magazine page: each magazine's cover and title with its articles; an article opens in
 * MagazineContentActivity.
 */
public class ADContentMagazineFragment extends ADContentPageFragment {

    @Override
    protected void showContent(LinearLayout body, ADShareContent shareContent) {
        List<ADMagazineData> magazines = shareContent.getAdMagazineDataList();
        // A null list adds nothing, so only the base page's picture and title show.
        if (magazines == null) {
            return;
        }
        Context context = requireContext();

        for (ADMagazineData magazine : magazines) {
            // Inflated with no parent, so addView gives the block the body's default layout
            // params.
            View magazineView = View.inflate(context, R.layout.item_ad_magazine, null);
            ImageView cover = magazineView.findViewById(R.id.ad_magazine_cover);
            if (magazine.getCoverImageURL() != null) {
                Glide.with(cover).load(magazine.getCoverImageURL()).into(cover);
            }
            TextView title = magazineView.findViewById(R.id.ad_magazine_title);
            title.setText(magazine.getTitle());
            body.addView(magazineView);

            // Each magazine's captions follow its own cover block, so the body alternates between
            // blocks and their article rows.
            for (ADMagazineArticleData article : magazine.getMagazineArticles()) {
                // The caption layout's root must be a TextView, or this cast throws.
                TextView articleTitle = (TextView) View.inflate(context, R.layout.item_ad_caption, null);
                articleTitle.setText(article.getTitle());
                // The lambda captures this iteration's article, so each row opens its own article.
                articleTitle.setOnClickListener(v -> openArticle(article));
                body.addView(articleTitle);
            }
        }
    }

    private void openArticle(ADMagazineArticleData article) {
        Intent intent = new Intent(requireActivity(), MagazineContentActivity.class);
        // The key matches the one MagazineArticleFragment uses for the same article data.
        intent.putExtra("arg_magazine_data", article);
        startActivity(intent);
    }
}
