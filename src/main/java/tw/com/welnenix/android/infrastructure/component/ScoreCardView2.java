/*
 * Shows a nine-hole golf score card as a disabled, divider-less ListView of six fixed rows. The
 * rows are a header with hole numbers (1 to 9 or 10 to 18 by frontNine), a par row, and up to four
 * round rows. scoreRows index 0 holds par and indexes 1 to 4 hold rounds; outInLabels uses the
 * same indexes for the OUT/IN totals column. Each round row's cells are restyled by comparing
 * strokes against par, and both setters notify the adapter so the list rebuilds.
 */
package tw.com.welnenix.android.infrastructure.component;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.List;

import tw.com.welnenix.android.R;
import app.golf.ui.AppUtils;

public class ScoreCardView2 extends ListView {

    private boolean frontNine;
    private ScoreAdapter scoreAdapter;

    public ScoreCardView2(Context context, boolean frontNine, List<String[]> scoreRows) {
        super(context);

        // In the editor preview the adapter is never created, which is why setOutInCounts returns
        // early when it is null.
        if (isInEditMode()) {
            return;
        }

        this.frontNine = frontNine;
        initAdapter(context, scoreRows);
        setDivider(null);
        setEnabled(false);
    }

    private void initAdapter(Context context, List<String[]> scoreRows) {
        scoreAdapter = new ScoreAdapter(context, scoreRows);
        setAdapter(scoreAdapter);
    }

    public void setOutInCounts(List<String> outIns) {
        if (scoreAdapter == null) {
            return;
        }
        scoreAdapter.setOutInLabels(outIns);
    }

    public void setScoreInHoles(List<String[]> scoreInHoles) {
        scoreAdapter.setScoreRows(scoreInHoles);
    }

    public class ScoreAdapter extends BaseAdapter {
        private final Context context;
        private List<String[]> scoreRows;
        private List<String> outInLabels;

        ScoreAdapter(Context ctx, List<String[]> scoreRows) {
            this.context = ctx;
            this.scoreRows = scoreRows;
        }

        @Override
        public int getCount() {
            // The row count is fixed at 6 regardless of scoreRows size. Rows 2 to 4 are cleared when
            // scoreRows is too short, and read outInLabels directly, throwing if it is too short or null.
            return 6;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        void setOutInLabels(List<String> outInLabels) {
            this.outInLabels = outInLabels;
            notifyDataSetChanged();
        }

        void setScoreRows(List<String[]> scoreRows) {
            this.scoreRows = scoreRows;
            notifyDataSetChanged();
        }

        /**
         * Reads the cell views from a fixed view layout: child 0 is a RelativeLayout whose child 1
         * holds one TournamentScoreTextView per hole. Strokes minus par selects a style code: -2
         * or less gives 1000, -1 gives 1001, 0 gives 1004, +1 gives 1002 and +2 or more gives
         * 1003; for example par 4 with 6 strokes gives 1003. Non-numeric strokes get -1.
         */
        private void applyScoreStyles(ScoreCardView cardView, String[] parRow, String[] hmStrokes) {
            RelativeLayout row = (RelativeLayout) cardView.getChildAt(0);
            LinearLayout scoreLayout = (LinearLayout) row.getChildAt(1);

            for (int i = 0; i < parRow.length; i++) {
                TournamentScoreTextView label = (TournamentScoreTextView) scoreLayout.getChildAt(i);

                try {
                    int intPar = Integer.parseInt(parRow[i]);
                    if(AppUtils.isNumeric(hmStrokes[i])) {
                        int intScore = Integer.parseInt(hmStrokes[i]);

                        int decPar = intScore - intPar;
                        if (decPar == 1) {
                            label.setScoreStyle(1002);
                        } else if (decPar == 0) {
                            label.setScoreStyle(1004);
                        } else if (decPar > 1) {
                            label.setScoreStyle(1003);
                        } else if (decPar == -1) {
                            label.setScoreStyle(1001);
                        } else if (decPar < -1) {
                            label.setScoreStyle(1000);
                        }

                        // A score of 1 (a hole in one) also turns the text red.
                        if (intScore == 1) {
                            label.setTextColor(Color.RED);
                        }
                    } else{
                        label.setScoreStyle(-1);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ScoreCardView cardView;

            // The tag holds the view itself, so a recycled view is recovered through it.
            if (view == null) {
                cardView = new ScoreCardView(context);
                cardView.setTag(cardView);
            } else {
                cardView = (ScoreCardView) view.getTag();
            }

            cardView.setBackgroundGray(position);

            switch (position) {
                case 0:
                    if (frontNine) {
                        cardView.setScores(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9"});
                        cardView.setOutOrIn("OUT");
                    } else {
                        cardView.setScores(new String[]{"10", "11", "12", "13", "14", "15", "16", "17", "18"});
                        cardView.setOutOrIn("IN");
                    }
                    cardView.setOutInColor(getResources().getColor(R.color.colorLightBlue));
                    cardView.setScoreColor(getResources().getColor(R.color.colorLightBlue));
                    break;

                case 1:
                    cardView.setSoreCardTitle("PAR");
                    // The PAR row is filled only when at least one round follows the par row; with
                    // par alone it stays blank. It also needs outInLabels to have an entry at
                    // index 0.
                    if (scoreRows.size() > 1) {
                        cardView.setScores(scoreRows.get(0));
                        cardView.setOutOrIn(outInLabels.get(0));
                        cardView.boldScores();
                    }
                    break;
                case 2:
                case 3:
                case 4:
                    // Position p shows round p - 1 labeled "R(p-1)". With three rows (par plus two
                    // rounds), positions 2 and 3 show R1 and R2, and position 4 is cleared.
                    if (scoreRows.size() <= position - 1) {
                        cardView.clearScores();
                        break;
                    }
                    cardView.setSoreCardTitle("R" + (position - 1));
                    cardView.setScores(scoreRows.get(position - 1));

                    // An empty total is shown as "-".
                    if (outInLabels.get(position - 1).equals("")) {
                        cardView.setOutOrIn("-");
                    } else {
                        cardView.setOutOrIn(outInLabels.get(position - 1));
                    }
                    break;

                case 5:
                    // Fewer than 5 rows means there is no fourth round at index 4.
                    if (scoreRows.size() < 5) {
                        cardView.clearScores();

                    } else {
                        cardView.setSoreCardTitle("R" + (position - 1));
                        cardView.setScores(scoreRows.get(position - 1));
                        if (outInLabels.get(position - 1).equals("")) {
                            cardView.setOutOrIn("-");
                        } else {
                            cardView.setOutOrIn(outInLabels.get(position - 1));
                        }
                    }
                    break;

                default:
                    break;
            }


            // Styling runs after the content is set and only for round rows that have data; the
            // header and PAR rows are never styled.
            if (position > 1) {
                if (scoreRows.size() > position - 1) {
                    String[] parRow = scoreRows.get(0);
                    String[] hmStrokes = scoreRows.get(position - 1);
                    applyScoreStyles(cardView, parRow, hmStrokes);
                }
            }

            return cardView;
        }
    }
}
