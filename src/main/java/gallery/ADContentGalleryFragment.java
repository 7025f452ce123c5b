package gallery;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.feature.more.member_only.ADContentPageFragment;
import tw.com.welnenix.android.infrastructure.dao.ADShareContent;
import tw.com.welnenix.android.infrastructure.dao.ADShareContent.ADGalleryData;
import tw.com.welnenix.android.infrastructure.dao.ADShareContent.ADGalleryPixelData;
import tw.com.welnenix.android.infrastructure.parseobject.ADGallery;

/**
 * Gallery page: each of the ad's galleries under its caption title. A vertical gallery stacks its
 * pictures; the horizontal kinds put them side by side to swipe through, with their texts unless
 * the gallery is a plain or captioned one.
 */
public class ADContentGalleryFragment extends ADContentPageFragment {

    @Override
    protected void showContent(LinearLayout body, ADShareContent shareContent) {
        List<ADGalleryData> galleries = shareContent.getAdGalleryDataList();
        if (galleries == null) {
            return;
        }
        Context context = requireContext();

        for (ADGalleryData gallery : galleries) {
            if (gallery.getCaptionTitle() != null) {
                TextView caption = (TextView) View.inflate(context, R.layout.item_ad_caption, null);
                caption.setText(gallery.getCaptionTitle());
                body.addView(caption);
            }

            String type = gallery.getType();
            boolean vertical = ADGallery.TYPE_VERTICAL.equals(type);
            boolean withText = !ADGallery.TYPE_HORIZONTAL.equals(type)
                    && !ADGallery.TYPE_HORIZONTAL_WITH_CAPTION.equals(type);

            LinearLayout pictures = body;
            if (!vertical) {
                HorizontalScrollView scroller = new HorizontalScrollView(context);
                pictures = new LinearLayout(context);
                scroller.addView(pictures);
                body.addView(scroller);
            }
            for (ADGalleryPixelData pixel : gallery.getGalleryPixels()) {
                pictures.addView(pixelView(context, pixel, gallery.getAspectRatio(), withText));
            }
        }
    }
}
