/*
 * Shows one scorecard of a game as one page of the full-screen pager, with Hilt injection handled
 * by its base class. The game id and scorecard position come from the arguments on first creation
 * and from saved state afterwards. Each new view starts a local-pin query for the game, including
 * its course, both scorecards and their zones. The result goes to the ShowingScorecardView
 * together with this page's position.
 */
package tw.com.welnenix.android.score;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.parse.ParseQuery;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.custom_view.ShowingScorecardView;
import tw.com.welnenix.android.parseobject.GameModel;

/**
 * One page of the scorecard pager, showing one scorecard of a game
 */
public class ScorecardSlidePageFragment extends Hilt_ScorecardSlidePageFragment {

    @SuppressWarnings("unused")
    private static final String TAG = ScorecardSlidePageFragment.class.getName();

    private int scorecardPosition;
    private ShowingScorecardView scoreCardView;

    private String gameObjectId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            gameObjectId = getArguments().getString("ARG_GAME_OBJECT_ID");
            scorecardPosition = getArguments().getInt("ARG_SCORECARD_POSITION");
        } else {
            gameObjectId = savedInstanceState.getString("ARG_GAME_OBJECT_ID");
            scorecardPosition = savedInstanceState.getInt("ARG_SCORECARD_POSITION");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_scorecard_screen_slide_page, container, false);
        scoreCardView = rootView.findViewById(R.id.scorecard_gridView);
        scoreCardView.setCardStyle(2);
        ParseQuery<GameModel> query = GameModel.getQuery();
        query.fromPin("MyScores");
        // The include calls ask for these pointers to come back already fetched with the game.
        query.include("course");
        query.include("scoreCard0");
        query.include("scoreCard1");
        query.include("scoreCard0.zone");
        query.include("scoreCard1.zone");
        query.getInBackground(gameObjectId, (model, e) -> {
            if (e == null) {
                // scoreCardView is null once onDestroyView has run, so a query that finishes after
                // the view is gone is ignored. An error or a missing game leaves the card unset.
                if (model != null && scoreCardView != null) {
                    scoreCardView.setGame(model, scorecardPosition);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        scoreCardView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved because, on recreation, onCreate reads them from saved state
        // instead of the arguments.
        outState.putString("ARG_GAME_OBJECT_ID", gameObjectId);
        outState.putInt("ARG_SCORECARD_POSITION", scorecardPosition);
    }
}
