/*
 * Robolectric tests that drive shared views through synthetic touches, exact-size layout and
 * drawing, then check the state each view exposes. Helpers lay a view out at a fixed size,
 * dispatch single MotionEvents at view-relative coordinates, tap with a pause past the double-tap
 * wait, build handicap and scorecard data, and collect every string drawn onto a canvas. Each test
 * builds its own views on the application context or a freshly set-up FragmentActivity. The one
 * piece of state that outlives a test is the LoadingDialogHelper singleton, and its test ends with
 * the dialog dismissed.
 */
package tw.com.welnenix.android.infrastructure.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import config.MainScreen;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dto.PlayerSnapshot;
import app.dto.ScorecardSnapshot;
import model.MemberHandicap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import dialog.LoadingDialogHelper;
import tw.com.welnenix.android.infrastructure.component.gps.GpsFlagGifImageView;

/** Rules of the shared views that the team, score and account screens rely on. */
@RunWith(RobolectricTestRunner.class)
public class ComponentViewsTest {

    /**
     * Measures with EXACTLY specs and lays out at the origin, so the view is precisely width by
     * height and every touch coordinate in these tests is relative to that box.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Builds one event whose down time and event time are both now, with metaState 0. It is
     * recycled right after dispatch because MotionEvent objects come from a shared pool. A gesture
     * is a run of these calls on the same view.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void stickyHeaderFoldsUpAndUnfoldsOnlyWhenTheContentGivesUpTheTouch() {
        Context context = RuntimeEnvironment.getApplication();
        StickyLayout sticky = new StickyLayout(context);
        View header = new View(context);
        sticky.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        sticky.addView(new View(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        layout(sticky, 400, 800);
        // A one-element array lets the lambda read a value the test flips halfway through the
        // gesture.
        boolean[] contentAtTop = {false};
        sticky.setOnGiveUpTouchEventListener(event -> contentAtTop[0]);

        touch(sticky, MotionEvent.ACTION_DOWN, 200, 400);
        touch(sticky, MotionEvent.ACTION_MOVE, 200, 340);
        // The header is 100 - (400 - 340) = 40.
        assertEquals(40, header.getLayoutParams().height);
        touch(sticky, MotionEvent.ACTION_MOVE, 200, 200);   // folds no further than closed
        assertEquals(0, header.getLayoutParams().height);
        touch(sticky, MotionEvent.ACTION_MOVE, 200, 260);   // the content still scrolls
        assertEquals(0, header.getLayoutParams().height);
        contentAtTop[0] = true;
        touch(sticky, MotionEvent.ACTION_MOVE, 200, 290);
        // The distance is counted from the previous move at 260, so 290 adds 30.
        assertEquals(30, header.getLayoutParams().height);
        touch(sticky, MotionEvent.ACTION_UP, 200, 290);      // sticky: stays where it was left
        assertEquals(30, header.getLayoutParams().height);

        sticky.setSticky(false);                             // not sticky: snaps to the nearer end
        touch(sticky, MotionEvent.ACTION_DOWN, 200, 400);
        touch(sticky, MotionEvent.ACTION_MOVE, 200, 425);
        touch(sticky, MotionEvent.ACTION_UP, 200, 425);
        // The header was 30, and dragging down 25 gives 55. That is nearer the open height of 100,
        // so on release it opens fully.
        assertEquals(100, header.getLayoutParams().height);
        touch(sticky, MotionEvent.ACTION_DOWN, 200, 400);
        touch(sticky, MotionEvent.ACTION_MOVE, 200, 340);
        touch(sticky, MotionEvent.ACTION_UP, 200, 340);
        // From 100, dragging up 60 gives 40. That is nearer 0, so on release it folds shut.
        assertEquals(0, header.getLayoutParams().height);
    }

    @Test
    public void horizontalListScrollsNoFurtherThanItsLastItemAndReportsTheTappedItem() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            names.add("player " + i);
        }
        // getView forces every item to 100 wide, so the tapped position is simply content x
        // divided by 100.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setLayoutParams(new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT));
                return view;
            }
        };
        HorizontalListView list = new HorizontalListView(context);
        list.setAdapter(adapter);
        int[] clicked = {-1};
        list.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
        layout(list, 300, 50);

        touch(list, MotionEvent.ACTION_DOWN, 150, 20);
        touch(list, MotionEvent.ACTION_UP, 150, 20);
        assertEquals(1, clicked[0]);

        list.scrollToOffset(5000);
        // Runs work posted to the main looper over two seconds of simulated time, then
        // computeScroll, so the requested scroll settles before getScrollX is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        list.computeScroll();
        assertEquals(700, list.getScrollX());   // ten items of 100 in a row 300 wide

        touch(list, MotionEvent.ACTION_DOWN, 50, 20);
        touch(list, MotionEvent.ACTION_UP, 50, 20);
        assertEquals(7, clicked[0]);
    }

    @Test
    public void loadingDialogIsShownOnceUntilDismissed() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();

        LoadingDialogHelper.INSTANCE.show(fragments);
        LoadingDialogHelper.INSTANCE.show(fragments);
        // Fragment transactions are committed asynchronously, so they are run before the fragment
        // list is counted.
        fragments.executePendingTransactions();
        assertTrue(LoadingDialogHelper.INSTANCE.isShowing());
        assertEquals(1, fragments.getFragments().size());

        LoadingDialogHelper.INSTANCE.dismiss();
        fragments.executePendingTransactions();
        assertFalse(LoadingDialogHelper.INSTANCE.isShowing());
        assertTrue(fragments.getFragments().isEmpty());
    }

    /**
     * Idling one second runs anything delayed by the double-tap timeout, so each tap is reported
     * as a single tap before the next one starts.
     */
    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // past the double-tap wait
    }

    /**
     * Builds two members, each with handicap 12 on every given date, a null note and no change
     * flag. Each member gets its own copy of the date list.
     */
    private static List<MemberHandicap> handicapBoard(String... dates) {
        List<MemberHandicap> members = new ArrayList<>();
        for (String name : new String[]{"Amy", "Bo"}) {
            List<String> handicaps = new ArrayList<>();
            List<String> notes = new ArrayList<>();
            List<Boolean> changed = new ArrayList<>();
            for (String date : dates) {
                handicaps.add("12");
                notes.add(null);
                changed.add(false);
            }
            members.add(new MemberHandicap(name, handicaps, notes, new ArrayList<>(Arrays.asList(dates)), changed));
        }
        return members;
    }

    @Test
    public void handicapBoardOpensOnlyColumnsThatHoldADateAndEditsOnlyTheLatestDate() {
        HandicapView board = new HandicapView(RuntimeEnvironment.getApplication(), null);
        List<Integer> opened = new ArrayList<>();
        List<String> dateTaps = new ArrayList<>();
        board.setEmptyViewClickListener(hit -> opened.add(hit.getIndex()));
        board.setOnDateClickListener(dateTaps::add);
        board.setMemberHandicapList(handicapBoard("2026/12/01"));
        layout(board, 900, 600);
        board.draw(new Canvas(Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888)));

        tap(board, 880, 500);   // third of three columns, blank with a single date
        assertTrue(opened.isEmpty());
        assertEquals(HandicapView.ViewMode.NORMAL, board.getCurrentMode());

        // The dates are listed newest first, so index 0 holds the latest date, the one the later
        // header tap expects.
        board.setMemberHandicapList(handicapBoard("2026/12/03", "2026/12/02", "2026/12/01"));
        tap(board, 880, 500);
        assertEquals(Collections.singletonList(2), opened);
        assertEquals(HandicapView.ViewMode.DETAIL, board.getCurrentMode());
        assertFalse(board.getIsFirstPos());

        board.setCurrentMode(HandicapView.ViewMode.EDIT);
        tap(board, 280, 5);     // the header: only the latest date can be changed
        assertEquals(Collections.singletonList("2026/12/03"), dateTaps);
    }

    /**
     * Draws the view onto a bitmap of its own size through a Canvas that records each string
     * passed to drawText(String, float, float, Paint). Other drawText overloads are not recorded.
     * The view must already be laid out, or createBitmap receives a zero size and throws.
     */
    private static List<String> drawnTexts(View view) {
        List<String> texts = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    /**
     * Builds one nine-hole scorecard: each row is nine 4s followed by the given total, and the
     * same totals form the totals list. A total of "-" marks a seat nobody holds in these tests.
     */
    private static ScorecardSnapshot nine(String... totals) {
        List<List<String>> scores = new ArrayList<>();
        for (String total : totals) {
            List<String> row = new ArrayList<>(Collections.nCopies(9, "4"));
            row.add(total);
            scores.add(row);
        }
        return new ScorecardSnapshot(null, null, scores, null, Arrays.asList((Object[]) totals), null);
    }

    /**
     * The second argument is true only when a real name or a nickname is given, so seats with
     * neither name count as empty.
     */
    private static PlayerSnapshot player(int seat, String realName, String nickname) {
        return new PlayerSnapshot(seat, realName != null || nickname != null, false, null, realName, nickname, null, null, null, false);
    }

    @Test
    public void shownScorecardNamesEachSeatedPlayerAndTotalsBothNines() {
        // the app's main screen, whose graph gives the view its component
        ShowingScorecardView card = new ShowingScorecardView(MainScreen.open());
        List<PlayerSnapshot> players = Arrays.asList(player(0, "Amy", "A"), player(1, null, "Bo"),
                player(2, null, null), player(3, null, null));
        card.setScorecards(nine("40", "45", "-", "-"), nine("38", "-", "-", "-"), players, 1);
        layout(card, 900, 300);

        List<String> texts = drawnTexts(card);
        assertTrue(texts.containsAll(Arrays.asList("10", "18", "in", "Total", "Amy", "Bo", "78", "45")));
        assertFalse(texts.contains("A"));              // the real name wins over the nickname
        assertFalse(texts.contains("-"));              // empty seats get no row, not even a total

        card.setScorecards(nine("40", "45", "-", "-"), null, players, 0);   // the other nine is missing
        texts = drawnTexts(card);
        assertTrue(texts.containsAll(Arrays.asList("1", "9", "out", "Amy")));
        assertFalse(texts.contains("Bo"));
        assertFalse(texts.contains("78"));
    }

    @Test
    public void gpsFlagShowsOnlyTheFlagOfTheModeLastChosen() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GpsFlagGifImageView flag = new GpsFlagGifImageView(activity, null);
        activity.setContentView(flag);
        flag.setShowGifFlag(false);
        flag.setShowGifFlag(true);
        assertNull(flag.getDrawable());                     // the still flag is gone
        AnimationDrawable animation = (AnimationDrawable) flag.getBackground();
        assertTrue(animation.isRunning());

        flag.setShowGifFlag(false);
        assertNotNull(flag.getDrawable());
        assertNull(flag.getBackground());                   // the animated flag is gone
        assertFalse(animation.isRunning());
    }
}
