package tw.com.welnenix.android.feature.score.ui

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.game.savedRound
import app.game.scoreGateway
import app.ui.binding.TabbedPageBinding
import config.StandInParse
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import session.SessionValidator
import tw.com.welnenix.android.R
import tw.com.welnenix.android.feature.photoscorecard.PhotoScorecardActivity
import tw.com.welnenix.android.feature.score.adapter.NewPersonalScoreCardAdapter
import tw.com.welnenix.android.feature.score.viewmodel.ScoreViewModel

/**
 * Score history: a saved round is in the score list, its row (NewPersonalScoreCardAdapter, as
 * ScoreListFragment fills it) shows the course and the total and opens the photo scorecard.
 * ScoreListFragment itself needs the Hilt graph (its base injects it from the main activity's
 * component), so the list's view model and adapter run here as the fragment joins them, against
 * the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ScoreListTest {

    @get:Rule
    val standIn = StandInParse()

    private val api = scoreGateway(Dispatchers.IO)

    @Test
    fun aSavedRoundIsListedWithItsTotalAndOpensItsPhotoScorecard() {
        StandInParse.signUp("history")
        val (gameId, courseName) = savedRound(listOf(4, 5, 3, 4, 4, 5, 3, 4, 4), listOf(5, 4, 4, 3, 5, 4, 4, 3, 5))

        val list = ScoreViewModel(api, SessionValidator(), RuntimeEnvironment.getApplication())
        list.scoreListRefresh()                                               // the list's refresh, all rounds
        StandInParse.waitFor { list.detailGameList.value != null }
        val rounds = list.detailGameList.value!!
        assertEquals(listOf(gameId), rounds.map { it.objectId })

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val adapter = NewPersonalScoreCardAdapter(activity.application, null)
        adapter.setDataSource(ArrayList(rounds))
        val row = adapter.onCreateViewHolder(RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }, adapter.getItemViewType(0))
        adapter.onBindViewHolder(row, 0)
        val card = TabbedPageBinding.bind(row.itemView)
        assertEquals(courseName, card.titleText.text.toString())
        assertEquals("73", card.bottomTitle.text.toString())                  // 36 out + 37 in
        assertEquals(View.VISIBLE, card.detailsLayout.visibility)             // the player's own round can be edited
        assertEquals(activity.getString(R.string.score_card_edit_create), card.detailsText.text.toString())

        card.tabContainer.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(PhotoScorecardActivity::class.java.name, opened.component!!.className)
        assertEquals(gameId, opened.getStringExtra(PhotoScorecardActivity.EXTRA_GAME_OBJECT_ID))
    }
}
