/*
 * RelativeLayout that inflates view_score_card into a row of nine equal square score cells between
 * two side labels. The code relies on positions: child 0 is the inflated root, whose child 1 is a
 * LinearLayout of nine TournamentScoreTextView cells and whose children 0 and 2 are the labels.
 * The setters reach the cells by those positions and the labels by id, so they must stay in step
 * with the layout file. In edit mode nothing is built, and the setters that go through
 * getChildAt(0) return early.
 */
package tw.com.welnenix.android.infrastructure.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.golf.ui.AppUtils;

import tw.com.welnenix.android.R;

public class ScoreCardView extends RelativeLayout {

    private FragmentActivity activity;

    public ScoreCardView(Context context) {
        super(context);
        if (isInEditMode()) {
            return;
        }
        // The context must be a FragmentActivity, or this cast throws ClassCastException.
        activity = (FragmentActivity) context;
        buildScoreLayout(context);
    }

    /** 根據螢幕寬度計算ScoreView的寬 */
    public static int calculateCellWidth(Context context) {
        // Uses integer division; for example, if dpToPx(85) gives 255 px on a 1080 px screen, then
        // (1080 - 255) / 9 = 91.
        return (AppUtils.getScreenWidth(context) - (int) AppUtils.dpToPx(context, 85)) / 9;
    }

    /** 產生ScoreView */
    private void buildScoreLayout(Context context) {
        if (activity == null) {
            return;
        }

        RelativeLayout v =
                (RelativeLayout) View.inflate(activity, R.layout.view_score_card, null);
        RelativeLayout.LayoutParams rp =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (v != null) {
            v.setLayoutParams(rp);
            addView(v);

            int screenWidth = AppUtils.getScreenWidth(context);
            // The inflated root's child 1 must be a LinearLayout with at least nine
            // TournamentScoreTextView children.
            LinearLayout layoutScores = (LinearLayout) v.getChildAt(1);
            // Kept outside the loop so the last computed size can also set the height of the two
            // labels afterward.
            int viewHeight = 0;
            for (int i = 0; i < 9; i++) {
                TournamentScoreTextView tv =
                        (TournamentScoreTextView) layoutScores.getChildAt(i);

                // Same formula as calculateCellWidth; using one value for width and height makes
                // each cell square.
                viewHeight = (screenWidth - (int) AppUtils.dpToPx(activity, 85)) / 9;
                tv.setWidth(viewHeight);
                tv.setHeight(viewHeight);

                tv.setGravity(Gravity.CENTER);
            }

            ((TextView) v.getChildAt(0)).setHeight(viewHeight);
            ((TextView) v.getChildAt(2)).setHeight(viewHeight);
        }
    }

    /** 清除標題、前後九洞字串與分數 */
    public void clearScores() {
        ((TextView) findViewById(R.id.tv_scorecard_title)).setText("");
        ((TextView) findViewById(R.id.tv_scorecard_out_or_in)).setText("");

        // Nine empty strings, the only array length that setScores accepts.
        String[] initScores = new String[9];
        for (int i = 0; i < 9; i++) {
            initScores[i] = "";
        }
        setScores(initScores);
    }

    /** 分數設為粗體 */
    public void boldScores() {
        // getChildAt(0) is null when nothing was built, as in edit mode, so the call does nothing.
        RelativeLayout layoutScoresRoot = (RelativeLayout) getChildAt(0);
        if (layoutScoresRoot == null) {
            return;
        }
        LinearLayout layoutScores = (LinearLayout) layoutScoresRoot.getChildAt(1);
        if (layoutScores == null) {
            return;
        }
        for (int i = 0; i < 9; i++) {
            TextView tv = (TextView) layoutScores.getChildAt(i);
            // Fake bold thickens the stroke without needing a bold typeface; the paint is changed
            // directly, so no invalidate is requested here.
            tv.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * 背景灰
     */
    public void setBackgroundGray(int index) {
        RelativeLayout scorecardView = (RelativeLayout) getChildAt(0);
        if (scorecardView == null) {
            return;
        }

        // Odd rows get the highlight and even rows white, so index 3 is highlighted and 4 is
        // white; a negative odd index gives -1 here and is painted white.
        if (index % 2 == 1) {
            scorecardView.setBackgroundColor(
                    getResources().getColor(R.color.score_card_highlight));
        } else {
            scorecardView.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * 設定前後九洞字串的顏色
     *
     * @param color 顏色
     */
    public void setOutInColor(int color) {
        TextView tv = (TextView) findViewById(R.id.tv_scorecard_out_or_in);
        tv.setTextColor(color);
    }

    /**
     * 設定對應的字串
     *
     * @param outOrIn 前後九洞字串
     */
    public void setOutOrIn(String outOrIn) {
        TextView tv = (TextView) findViewById(R.id.tv_scorecard_out_or_in);
        tv.setText(outOrIn);
    }

    /**
     * 設定每一洞的字型顏色
     *
     * @param color 字型顏色值
     */
    public void setScoreColor(int color) {
        RelativeLayout layoutScoresRoot = (RelativeLayout) getChildAt(0);
        if (layoutScoresRoot == null) {
            return;
        }
        LinearLayout layoutScores = (LinearLayout) layoutScoresRoot.getChildAt(1);
        if (layoutScores == null) {
            return;
        }

        for (int i = 0; i < 9; i++) {
            TextView tv = (TextView) layoutScores.getChildAt(i);
            tv.setTextColor(color);
        }
    }

    /**
     * 設定每一洞的字串
     *
     * @param scores 字串陣列
     */
    public void setScores(String[] scores) {
        // Any array that is not exactly nine long is ignored in full; for example, an 18-entry
        // array changes nothing.
        if (scores == null || scores.length != 9) {
            return;
        }

        RelativeLayout layoutScoresRoot = (RelativeLayout) getChildAt(0);
        if (layoutScoresRoot == null) {
            return;
        }
        LinearLayout layoutScores = (LinearLayout) layoutScoresRoot.getChildAt(1);
        if (layoutScores == null) {
            return;
        }

        // Entry i goes to the i-th cell from the left.
        for (int i = 0; i < scores.length; i++) {
            TextView tv = (TextView) layoutScores.getChildAt(i);
            tv.setText(scores[i]);
        }
    }

    /**
     * 設定標題
     *
     * @param scoreCardTitle 標題
     */
    public void setSoreCardTitle(String scoreCardTitle) {
        TextView tv = (TextView) findViewById(R.id.tv_scorecard_title);
        tv.setText(scoreCardTitle);
    }
}
