package tw.com.welnenix.android.feature.more.member_only;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.dao.ADShareContent;
import tw.com.welnenix.android.infrastructure.dao.ADShareContent.ADGalleryPixelData;
import tw.com.welnenix.android.infrastructure.parseobject.ADGalleryPixel;

/**
 * One page of ADContentActivity: the pixel's picture and its scroll-down title over the page's
 * own content, all read from the "arg_share_content" argument that the pager sets.
 */
public abstract class ADContentPageFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ad_content_page, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The pager leaves the arguments empty when it has no content for this page.
        ADShareContent shareContent = (ADShareContent) requireArguments().getSerializable("arg_share_content");
        if (shareContent == null) {
            return;
        }

        ImageView cover = view.findViewById(R.id.ad_cover_image);
        if (shareContent.getTempImageURL() != null) {
            Glide.with(cover).load(shareContent.getTempImageURL()).into(cover);
        }
        TextView scrollDownTitle = view.findViewById(R.id.ad_scroll_down_title);
        scrollDownTitle.setText(shareContent.getScrollDownTitle());

        // Called only with content, after the cover and title, so a page's views always sit below
        // them.
        showContent(view.findViewById(R.id.ad_content_body), shareContent);
    }

    /**
     * Adds the page's own views under the cover.
     */
    protected abstract void showContent(LinearLayout body, ADShareContent shareContent);

    /**
     * A picture of a gallery or a magazine article as wide as the screen, with its text when asked
     * and its button when it has a title; an OPEN_WEBSITE button opens its destination.
     */
    public static View pixelView(Context context, ADGalleryPixelData pixel, float aspectRatio, boolean withText) {
        // No parent is given, so the layout params set next are the only ones it has.
        View view = LayoutInflater.from(context).inflate(R.layout.item_ad_pixel, null, false);
        // This is the full screen width in pixels, not the width of any parent.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView image = view.findViewById(R.id.ad_pixel_image);
        // A missing ratio (0) leaves the picture at its own height.
        if (aspectRatio > 0) {
            // The ratio is width over height. Example: 1080 px wide at 1.5 gives 720 px high.
            image.getLayoutParams().height = (int) (width / aspectRatio);
        }
        if (pixel.getImageURL() != null) {
            Glide.with(context).load(pixel.getImageURL()).into(image);
        }

        TextView text = view.findViewById(R.id.ad_pixel_text);
        // The text is hidden when not asked for or when the pixel has none.
        if (withText && pixel.getText() != null) {
            text.setText(pixel.getText());
        } else {
            text.setVisibility(View.GONE);
        }

        Button button = view.findViewById(R.id.ad_pixel_button);
        if (pixel.getButtonTitle() == null) {
            button.setVisibility(View.GONE);
        } else {
            styleButton(button, pixel.getButtonTitle(), pixel.getButtonColor(), pixel.getButtonTitleColor());
            button.setOnClickListener(v -> {
                // Buttons with any other action, or no destination, do nothing when tapped.
                if (ADGalleryPixel.BUTTON_ACTION_OPEN_WEBSITE.equals(pixel.getButtonAction())
                        && pixel.getButtonDestination() != null) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pixel.getButtonDestination())));
                }
            });
        }
        return view;
    }

    /**
     * The title and the colours an ad gives its button; a colour that does not parse keeps the
     * button's own.
     */
    static void styleButton(Button button, String title, String color, String titleColor) {
        button.setText(title);
        // One try covers both colours, so a background that fails to parse also leaves the title
        // colour unset. The title is already set by then.
        try {
            if (color != null) {
                button.setBackgroundColor(Color.parseColor(color));
            }
            if (titleColor != null) {
                button.setTextColor(Color.parseColor(titleColor));
            }
        } catch (IllegalArgumentException e) {
            // leaves the colours as they are
        }
    }
}
