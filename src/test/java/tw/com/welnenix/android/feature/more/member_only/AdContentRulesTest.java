/*
 * Robolectric tests that build VIP content in memory with ParseObject.create and ADShareContent
 * setters, without saving it. They hand the content to ADContentActivity or
 * MagazineContentActivity in an Intent extra and inspect the resulting fragments and views. The
 * picture and video helpers build the pieces, and countById walks a view tree to count matching
 * ids. Each test idles the main looper after setup so that posted UI work has run before it
 * asserts.
 */
package tw.com.welnenix.android.feature.more.member_only;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.parse.ParseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import gallery.ADContentGalleryFragment;
import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.dao.ADShareContent;
import tw.com.welnenix.android.infrastructure.dao.ADShareItems;
import tw.com.welnenix.android.infrastructure.parseobject.ADGallery;
import tw.com.welnenix.android.infrastructure.parseobject.ADMagazine;
import tw.com.welnenix.android.infrastructure.parseobject.ADMagazineArticle;
import tw.com.welnenix.android.infrastructure.parseobject.ADVideo;

/**
 * The rules the VIP content pages keep: content of a kind this version does not know gets a blank
 * page and one message, while its neighbours show; a plain horizontal gallery lines its pictures
 * up without their texts; a video plays only on its own page; a scroll article is one page with all
 * its pictures and their texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AdContentRulesTest {

    /**
     * Builds an unsaved ADGalleryPixel with a text value; the tests find the pictures on screen by
     * that text.
     */
    private static ParseObject picture(String text) {
        ParseObject picture = ParseObject.create("ADGalleryPixel");
        picture.put("text", text);
        return picture;
    }

    @Test
    public void unknownContentGetsABlankPageAndTheNeighbouringGalleryShows() {
        // ADContentForm is the type this test treats as unknown, and it is item 0 of the share
        // list.
        ADShareContent form = new ADShareContent();
        form.setType("ADContentForm");
        ADShareContent gallery = new ADShareContent();
        gallery.setType("ADContentHorizontalGallery");
        // The gallery is item 1, which matches its place after the form in the list passed below.
        gallery.setContentIndex(1);
        ADGallery plain = ParseObject.create(ADGallery.class);
        plain.put("type", ADGallery.TYPE_HORIZONTAL);
        // With two pictures, the gallery should yield exactly two ad_pixel_image views, which
        // countById checks below.
        plain.put("galleryPixels", Arrays.asList(picture("first"), picture("second")));
        gallery.setADGalleriesData(Collections.singletonList(plain));
        Intent intent = new Intent().putExtra("arg_share_items", new ADShareItems(Arrays.asList(form, gallery)));

        ADContentActivity activity = Robolectric.buildActivity(ADContentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        // The message is read from the latest dialog Robolectric recorded, so only the last dialog
        // shown is checked.
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.ad_have_incompatible_content),
                ((TextView) message.findViewById(android.R.id.message)).getText().toString());
        Fragment blank = activity.getSupportFragmentManager().getFragments().get(0);
        // The blank page is a plain Fragment with no view, not a subclass, which is why the class
        // is compared exactly.
        assertEquals(Fragment.class, blank.getClass());
        assertNull(blank.getView());
        Fragment galleryFragment = activity.getSupportFragmentManager().getFragments().get(1);
        assertTrue(galleryFragment instanceof ADContentGalleryFragment);
        View galleryPage = galleryFragment.requireView();
        ArrayList<View> texts = new ArrayList<>();
        // A search for the first picture's text must find nothing, because this gallery type
        // leaves texts out.
        galleryPage.findViewsWithText(texts, "first", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(0, texts.size());
        assertEquals(2, countById(galleryPage, R.id.ad_pixel_image));
        // picture, its item, the row of items, the row's scroller
        assertTrue(galleryPage.findViewById(R.id.ad_pixel_image).getParent().getParent().getParent() instanceof HorizontalScrollView);
    }

    /**
     * Builds one horizontal video item for the given page, using page as its content index and
     * inside its object id and URL so that the two videos differ.
     */
    private static ADShareContent video(int page) {
        ADVideo video = ParseObject.create(ADVideo.class);
        video.setObjectId("video" + page);
        video.put("type", "ADVideoHorizontal");
        video.put("videoURL", "http://127.0.0.1/video" + page + ".mp4");
        ADShareContent content = new ADShareContent();
        content.setType("ADContentHorizontalVideo");
        content.setContentIndex(page);
        content.setADVideoData(video);
        return content;
    }

    @Test
    public void aVideoPlaysOnlyWhileItsPageIsShown() {
        Intent intent = new Intent().putExtra("arg_share_items", new ADShareItems(Arrays.asList(video(0), video(1))));
        ADContentActivity activity = Robolectric.buildActivity(ADContentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        VideoView[] players = new VideoView[2];
        for (int page = 0; page < 2; page++) {
            // Each page's player is taken as the first child of its ad_content_body container,
            // relying on the fragment list order matching the page order.
            players[page] = (VideoView) ((ViewGroup) activity.getSupportFragmentManager().getFragments().get(page)
                    .requireView().findViewById(R.id.ad_content_body)).getChildAt(0);
        }
        assertTrue(players[0].isPlaying());
        assertFalse(players[1].isPlaying());

        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Switching the pager to page 1 must stop the first player and start the second; no looper
        // idle runs between the switch and these checks.
        assertFalse(players[0].isPlaying());
        assertTrue(players[1].isPlaying());
    }

    @Test
    public void aScrollArticleIsOnePageWithAllItsPicturesAndTheirTexts() {
        ADMagazineArticle article = ParseObject.create(ADMagazineArticle.class);
        article.put("title", "Bunker play");
        article.put("type", ADMagazineArticle.TYPE_IMAGE_WITH_TEXT_SCROLL);
        // The three pictures carry distinct texts, so the search below can count them separately.
        article.put("galleryPixels", Arrays.asList(picture("grip"), picture("stance"), picture("swing")));
        ADMagazine magazine = ParseObject.create(ADMagazine.class);
        magazine.put("magazineArticles", Collections.singletonList(article));
        ADShareContent content = new ADShareContent();
        content.setADMagazinesData(Collections.singletonList(magazine));
        Intent intent = new Intent().putExtra("arg_magazine_data",
                content.getAdMagazineDataList().get(0).getMagazineArticles().get(0));

        MagazineContentActivity reader = Robolectric.buildActivity(MagazineContentActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        ViewPager2 pager = reader.findViewById(R.id.pager);
        // An item count of 1 shows the article is not split into a page per picture, and the tab
        // layout is hidden along with it.
        assertEquals(1, pager.getAdapter().getItemCount());
        assertEquals(View.GONE, reader.findViewById(R.id.tabLayout).getVisibility());
        ArrayList<View> texts = new ArrayList<>();
        for (String text : new String[]{"grip", "stance", "swing"}) {
            // findViewsWithText appends to the same list on each pass, so the assertion checks the
            // sum of matches for all three words.
            pager.findViewsWithText(texts, text, View.FIND_VIEWS_WITH_TEXT);
        }
        assertEquals(3, texts.size());
    }

    /**
     * Counts the view and every descendant whose id equals id, by depth-first recursion; for
     * example, a group holding two matching images and one other child returns 2, or 3 if the
     * group itself also has the id.
     */
    private static int countById(View view, int id) {
        int count = view.getId() == id ? 1 : 0;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                count += countById(group.getChildAt(i), id);
            }
        }
        return count;
    }
}
