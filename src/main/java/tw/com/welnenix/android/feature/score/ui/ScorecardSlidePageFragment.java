/*
 * Shows one scorecard page for a game. The game id and card position come from the arguments on
 * first creation and from saved state after that. onCreateView starts a fetch of the game, and the
 * callback binds the model, together with the position, into the ShowingScorecardView. A result
 * that arrives with an error, without a model, or after the view is gone is dropped.
 */
package tw.com.welnenix.android.feature.score.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.game.GolfRepository;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.ShowingScorecardView;
import tw.com.welnenix.android.infrastructure.parseobject.GameModel;

public class ScorecardSlidePageFragment extends Hilt_ScorecardSlidePageFragment {
    private static final String TAG = "tw.com.welnenix.android.feature.score.ui.ScorecardSlidePageFragment";
    private String gameObjectId;
    private ShowingScorecardView scoreCardView;
    GolfRepository scoreGateway;
    /**
     * Passed to bindModel together with the fetched game.
     */
    private int scorecardPosition;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle == null) {
            this.gameObjectId = getArguments().getString("ARG_GAME_OBJECT_ID");
            this.scorecardPosition = getArguments().getInt("ARG_SCORECARD_POSITION");
        } else {
            this.gameObjectId = bundle.getString("ARG_GAME_OBJECT_ID");
            this.scorecardPosition = bundle.getInt("ARG_SCORECARD_POSITION");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ViewGroup viewGroup2 = (ViewGroup) layoutInflater.inflate(R.layout.fragment_scorecard_slide_page, viewGroup, false);
        ShowingScorecardView showingScorecardView = (ShowingScorecardView) viewGroup2.findViewById(R.id.score_card);
        this.scoreCardView = showingScorecardView;
        showingScorecardView.setCardStyle(2);
        // A new fetch starts each time the view is created, so a page that the pager rebuilds
        // loads the game again.
        this.scoreGateway.fetchGame(this.gameObjectId, true, (gameModel, e) -> onGameFetched(gameModel, e));
        return viewGroup2;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.scoreCardView = null;
    }

    private void onGameFetched(GameModel gameModel, Throwable e) {
        ShowingScorecardView showingScorecardView;
        // Reads the field rather than a captured view, so a callback that arrives after
        // onDestroyView sees null and does nothing.
        if (e != null || gameModel == null || (showingScorecardView = this.scoreCardView) == null) {
            return;
        }
        showingScorecardView.bindModel(gameModel, this.scorecardPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("ARG_GAME_OBJECT_ID", this.gameObjectId);
        bundle.putInt("ARG_SCORECARD_POSITION", this.scorecardPosition);
    }
}
