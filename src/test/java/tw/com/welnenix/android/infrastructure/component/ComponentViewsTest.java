package tw.com.welnenix.android.infrastructure.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import dialog.LoadingDialogHelper;

/** Rules of the shared views that the team, score and account screens rely on. */
@RunWith(RobolectricTestRunner.class)
public class ComponentViewsTest {

    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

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
        boolean[] contentAtTop = {false};
        sticky.setOnGiveUpTouchEventListener(event -> contentAtTop[0]);

        touch(sticky, MotionEvent.ACTION_DOWN, 200, 400);
        touch(sticky, MotionEvent.ACTION_MOVE, 200, 340);
        assertEquals(40, header.getLayoutParams().height);
        touch(sticky, MotionEvent.ACTION_MOVE, 200, 200);   // folds no further than closed
        assertEquals(0, header.getLayoutParams().height);
        touch(sticky, MotionEvent.ACTION_MOVE, 200, 260);   // the content still scrolls
        assertEquals(0, header.getLayoutParams().height);
        contentAtTop[0] = true;
        touch(sticky, MotionEvent.ACTION_MOVE, 200, 290);
        assertEquals(30, header.getLayoutParams().height);
        touch(sticky, MotionEvent.ACTION_UP, 200, 290);      // sticky: stays where it was left
        assertEquals(30, header.getLayoutParams().height);

        sticky.setSticky(false);                             // not sticky: snaps to the nearer end
        touch(sticky, MotionEvent.ACTION_DOWN, 200, 400);
        touch(sticky, MotionEvent.ACTION_MOVE, 200, 425);
        touch(sticky, MotionEvent.ACTION_UP, 200, 425);
        assertEquals(100, header.getLayoutParams().height);
        touch(sticky, MotionEvent.ACTION_DOWN, 200, 400);
        touch(sticky, MotionEvent.ACTION_MOVE, 200, 340);
        touch(sticky, MotionEvent.ACTION_UP, 200, 340);
        assertEquals(0, header.getLayoutParams().height);
    }

    @Test
    public void horizontalListScrollsNoFurtherThanItsLastItemAndReportsTheTappedItem() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            names.add("player " + i);
        }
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
        fragments.executePendingTransactions();
        assertTrue(LoadingDialogHelper.INSTANCE.isShowing());
        assertEquals(1, fragments.getFragments().size());

        LoadingDialogHelper.INSTANCE.dismiss();
        fragments.executePendingTransactions();
        assertFalse(LoadingDialogHelper.INSTANCE.isShowing());
        assertTrue(fragments.getFragments().isEmpty());
    }
}
