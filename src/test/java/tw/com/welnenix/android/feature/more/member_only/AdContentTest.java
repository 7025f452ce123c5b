/*
 * End-to-end Robolectric test that saves a VIP block holding a coupon pixel and a magazine pixel,
 * opens the VIP zone through MemberActivityListTest.openVipZone, and follows the intents it
 * starts, first into ADContentActivity and then into MagazineContentActivity. Later effects are
 * checked through StandInParse.waitFor rather than asserted straight after a click. These effects
 * are the stored coupon action, the coupon's users and the article's viewCount.
 */
package tw.com.welnenix.android.feature.more.member_only;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.parse.ParseACL;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import config.StandInParse;
import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.parseobject.ADAction;
import tw.com.welnenix.android.infrastructure.parseobject.ADBlock;
import tw.com.welnenix.android.infrastructure.parseobject.ADContent;
import tw.com.welnenix.android.infrastructure.parseobject.ADCoupon;
import tw.com.welnenix.android.infrastructure.parseobject.ADPixel;

/**
 * A member opens the VIP zone's content: a tap on a member activity opens ADContentActivity at its
 * page; the coupon page's button takes the coupon once (stored as the member's coupon action, the
 * member listed on the coupon), and the magazine page opens an article with a page a picture,
 * counting its view.
 */
@RunWith(RobolectricTestRunner.class)
public class AdContentTest {

    /**
     * Because it is a JUnit rule, StandInParse runs its setup and teardown around the test.
     */
    @Rule
    public final StandInParse standIn = new StandInParse();

    /**
     * Returns the same object after giving it a public read and write ACL; write access matters
     * because the test later expects the coupon's users and the article's viewCount to have
     * changed.
     */
    private static <T extends ParseObject> T shared(T object) {
        ParseACL acl = new ParseACL();
        acl.setPublicReadAccess(true);
        acl.setPublicWriteAccess(true);
        object.setACL(acl);
        return object;
    }

    /**
     * Wraps content in an ADContent whose content list names the single key that holds it, then
     * wraps that in a type-A pixel; both objects get the shared ACL. For the coupon, for example,
     * the key is coupon and the value is the ADCoupon.
     */
    private static ADPixel pixel(String type, String contentKey, Object content) {
        ADContent adContent = shared(new ADContent());
        adContent.put("type", type);
        adContent.put("content", Collections.singletonList(contentKey));
        adContent.put(contentKey, content);
        ADPixel pixel = shared(new ADPixel());
        pixel.put("type", ADPixel.TYPE_A);
        pixel.put("colorHexString", "#0088ff");
        pixel.put("adContent", adContent);
        return pixel;
    }

    @Test
    public void aMemberTakesACouponAndReadsAMagazineArticle() throws Exception {
        // Signing in first lets the tap open content instead of the register prompt that
        // MemberActivityListTest checks for guests.
        StandInParse.signIn("member");
        ADCoupon coupon = shared(new ADCoupon());
        coupon.put("buttonTitle", "Take it");
        coupon.put("submittedButtonTitle", "Taken");
        coupon.put("note", "One free bucket of balls");
        ParseObject picture = shared(ParseObject.create("ADGalleryPixel"));
        picture.put("text", "Hole 1");
        ParseObject article = shared(ParseObject.create("ADMagazineArticle"));
        article.put("title", "Autumn greens");
        article.put("type", "ADMagazineArticleVertical");
        article.put("galleryPixels", Arrays.asList(picture, picture));
        ParseObject magazine = shared(ParseObject.create("ADMagazine"));
        magazine.put("title", "Fairway");
        magazine.put("magazineArticles", Collections.singletonList(article));
        ADBlock block = shared(new ADBlock());
        // The index is minus the current time in seconds, so a newer block gets a lower index and
        // is listed first; for example, at 1000 s this gives -1000, which is lower than -999 from
        // a block saved one second earlier.
        block.put("index", -(int) (System.currentTimeMillis() / 1000));
        block.put("isVisibleForEndUser", true);
        block.put("pixelArray", Arrays.asList(pixel(ADContent.AD_CONTENT_COUPON, "coupon", coupon),
                pixel(ADContent.AD_CONTENT_MAGAZINE, "magazines", Collections.singletonList(magazine))));
        block.save();

        // the VIP zone: the newest block comes first
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).create().start().resume().get();
        RecyclerView grid = MemberActivityListTest.openVipZone(host);
        // Child 0 is the coupon pixel, the first pixel of the newest block.
        grid.getChildAt(0).performClick();

        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ADContentActivity.class.getName(), opened.getComponent().getClassName());
        // Robolectric only records the started intent, so the test builds the ADContentActivity
        // from it by hand.
        ADContentActivity adContent = Robolectric.buildActivity(ADContentActivity.class, opened).setup().get();

        Button take = adContent.findViewById(R.id.ad_coupon_button);
        assertEquals("Take it", take.getText().toString());
        StandInParse.waitFor(take::isEnabled);
        take.performClick();
        // The button text switching to the submittedButtonTitle value marks the take as done; only
        // after that are the stored action and the coupon's users checked.
        StandInParse.waitFor(() -> "Taken".contentEquals(take.getText()));
        // Exactly one coupon action for this member; a second one would mean the coupon was taken
        // twice.
        assertEquals(1, ADAction.getQuery().whereEqualTo(ADAction.TYPE_KEY, ADAction.TYPE_COUPON)
                .whereEqualTo(ADAction.USER_KEY, ParseUser.getCurrentUser()).count());
        StandInParse.waitFor(() -> {
            try {
                return coupon.getUsers().getQuery().count() == 1;
            } catch (Exception e) {
                return false;
            }
        });

        ArrayList<View> articleRows = new ArrayList<>();
        // The article row is found by its title anywhere in the window, because it sits on the
        // magazine page of the same activity.
        adContent.getWindow().getDecorView().findViewsWithText(articleRows, "Autumn greens", View.FIND_VIEWS_WITH_TEXT);
        articleRows.get(0).performClick();
        Intent articleIntent = shadowOf(adContent).getNextStartedActivity();
        MagazineContentActivity reader = Robolectric.buildActivity(MagazineContentActivity.class, articleIntent).setup().get();
        assertEquals("Autumn greens", reader.getTitle().toString());
        ViewPager2 pages = reader.findViewById(R.id.pager);
        // Two pages, one for each of the vertical article's two picture entries.
        assertEquals(2, pages.getAdapter().getItemCount());
        StandInParse.waitFor(() -> {
            try {
                // fetch reloads the article, so the count is the stored value rather than the
                // local copy's.
                article.fetch();
                return article.getInt("viewCount") == 1;
            } catch (Exception e) {
                return false;
            }
        });
        // Unlike the single-page scroll article, this multi-page article shows its tab layout.
        assertTrue(reader.findViewById(R.id.tabLayout).getVisibility() == View.VISIBLE);
    }
}
