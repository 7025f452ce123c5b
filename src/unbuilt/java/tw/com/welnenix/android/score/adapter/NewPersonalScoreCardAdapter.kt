/*
 * Shows a list of golf score cards (GameModel) with an optional header view at adapter position 0
 * that shows the round count and averages. When a header is set, adapter positions are shifted
 * down by one to index gameModelList and a parallel isPuttingList of per-card putting flags. Each
 * bind fills the ViewHolder through its dispatch helpers. The card's buttons are then wired to
 * PersonalScoreCardListener, either directly or through an options dialog whose row index picks
 * the callback. The current ParseUser is compared with each game's selfCreator to choose labels,
 * edit-button visibility and dialog text.
 */
package tw.com.welnenix.android.score.adapter

import android.content.Context
import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayoutMediator
import com.parse.ParseUser
import databinding.ItemPersonalScorecardBinding
import databinding.PersonalScoreHeaderBinding
import com.bumptech.glide.request.RequestOptions
import kotlin.math.roundToInt
import tw.com.welnenix.android.R
import tw.com.welnenix.android.custom_view.ChoiceDialogBuilder
import tw.com.welnenix.android.parseobject.GameModel
import tw.com.welnenix.android.parseobject.UserModel
import utils.AppUtils
import utils.DateUtils

/**
 * Lists the user's score cards, with an optional header view at the top.
 */
class NewPersonalScoreCardAdapter(private var scorecardListener: PersonalScoreCardListener?) :
        RecyclerView.Adapter<NewPersonalScoreCardAdapter.ViewHolder>() {

    /**
     * When non-null, this view takes adapter position 0 and adds one to getItemCount;
     * onBindViewHolder skips it, and updateHeaderData fills it instead.
     */
    private var headerView: View? = null
    /**
     * Set on every onCreateViewHolder call, so showOptionDialog works only after at least one view
     * holder has been created. Clicks come from created views, so that has always happened by
     * then.
     */
    private lateinit var context: Context
    /**
     * setDataSource assigns the caller's list here without copying it, so removeGame and
     * updateGame change that same list.
     */
    private var gameModelList: ArrayList<GameModel> = arrayListOf()
    /**
     * Each flag is indexed like gameModelList and records whether that card's pager shows putting;
     * bind reads it and the putting toggle flips it.
     */
    private val isPuttingList = arrayListOf<Boolean>()

    /**
     * The position is already the list index (header offset removed). The listeners are re-set on
     * every bind because recycled views keep the listeners of the card they last showed.
     */
    private fun dispatchClickListener(view: View, position: Int) {
        val binding = ItemPersonalScorecardBinding.bind(view)
        binding.puttingToggle.setOnClickListener {
            if (isPuttingList[position]) {
                isPuttingList[position] = false
                (it as TextView).setText(R.string.score_scoreList_listItem_clickToShowPutting)
            } else {
                isPuttingList[position] = true
                (it as TextView).setText(R.string.score_scoreList_listItem_clickToHidePutting)
            }

            // A full refresh makes onBindViewHolder rebind the card, so dispatchScorePager passes
            // the new flag to the pager adapter.
            notifyDataSetChanged()
        }

        // load game model
        val game = gameModelList[position]
        binding.editScoreButton.setOnClickListener {
            scorecardListener?.onClickEditScore(game)
        }

        binding.noteButton.setOnClickListener {
            scorecardListener?.onClickNote(game)
        }

        binding.noteText.setOnClickListener {
            scorecardListener?.onClickNote(game)
        }

        binding.shareButton.setOnClickListener {
            scorecardListener?.onClickShare(game)
        }

        binding.optionsButton.setOnClickListener {
            // Ownership is decided by objectId, so a creator is treated as "you" only when the IDs
            // match.
            val createdBy = game.selfCreator
            // Whether the current user created this record.
            val createdByYou = if (createdBy != null) {
                (createdBy as UserModel).objectId == ParseUser.getCurrentUser()
                        .objectId
            } else {
                false
            }
            showOptionDialog(createdByYou, game)
        }
    }

    /**
     * Builds a dialog with a title block for creator, date and course, plus a list from
     * ScoreCardOptionsAdapter. The meaning of a clicked row depends on canRatingCaddy.
     */
    private fun showOptionDialog(createdByYou: Boolean, game: GameModel) {
        val canRatingCaddy = game.canRatingCaddy()

        // Row mapping: with caddy rating enabled, 0 is favorite, 1 is caddy rating and 2 is delete
        // with isSelfCreated false. Without it, 0 is favorite and 1 is delete, where isSelfCreated
        // is true whenever the game has any selfCreator, even one that is not the current user.
        val listener =
            DialogInterface.OnClickListener { _: DialogInterface?, i: Int ->
                when (i) {
                    0 -> scorecardListener?.onClickFavorite(game)
                    1 -> if (canRatingCaddy) {
                        scorecardListener?.onClickCaddyRating(game)
                    } else {
                        if (game.selfCreator != null) {
                            scorecardListener?.onClickDeleteScore(true, game)
                        } else {
                            scorecardListener?.onClickDeleteScore(false, game)
                        }
                    }
                    2 -> scorecardListener?.onClickDeleteScore(false, game)
                }
            }

        val builder = ChoiceDialogBuilder.create(context)
        val titleView =
            View.inflate(context, R.layout.more_options_title, null)

        val statusView =
            titleView.findViewById<TextView>(R.id.title_status)
        val dateView = titleView.findViewById<TextView>(R.id.title_date)
        val courseName =
            titleView.findViewById<TextView>(R.id.title_course)

        AppUtils.applyFont(
            statusView,
            context.resources
        )

        if (createdByYou) {
            // you created this record.
            statusView.setText(R.string.score_scoreList_dialog_scoreCreatedByYou)
        } else {
            // A null selfCreator gets the "not by you" text; any non-null creator other than you
            // is shown by realName.
            if (game.selfCreator == null) {
                // created not by you.
                statusView.setText(R.string.score_scoreList_dialog_scoreCreatedNotByYou)
            } else {
                // created by friend.
                val creator = game.selfCreator as UserModel
                statusView.text = String.format(
                    context.getString(R.string.score_scoreList_dialog_scoreCreatedByFriend),
                    creator.realName
                )
            }
        }

        dateView.text =
            String.format(context.getString(R.string.score_scoreList_dialog_forThisRecordAtDate), DateUtils.formatDate(
                game.getGameStartTime()))

        courseName.text =
            String.format(context.getString(R.string.score_scoreList_dialog_inCourseYouWant), game.course.courseName)
        builder.setCustomView(titleView)

        val isFavoriteGame = game.isFavoriteGame

        // The star count passed on is the current user's feedback rounded to the nearest whole
        // number, for example 3.6 stars becomes 4. With no feedback it is 0, so the adapter is
        // always given a value whenever caddy rating is possible.
        val adapter = if (!canRatingCaddy) {
            ScoreCardOptionsAdapter(context, isFavoriteGame)
        } else {
            val feedback = game.feedbackBy(ParseUser.getCurrentUser())
            feedback?.let {
                ScoreCardOptionsAdapter(
                    context,
                    isFavoriteGame,
                    it.stars.roundToInt()
                )
            } ?: ScoreCardOptionsAdapter(context, isFavoriteGame, 0)

        }
        builder.setAdapter(adapter, listener)
        builder.show()
    }

    /**
     * Returns null when position is at or past the end. The position is a list index, not an
     * adapter position, so the header offset is not applied here.
     */
    fun getItem(position: Int): GameModel? {
        return if (gameModelList.size > position) {
            gameModelList[position]
        } else {
            null
        }
    }

    fun getGameList() = gameModelList

    /**
     * Rebuilds isPuttingList so every card starts with putting hidden, then redraws the whole
     * list.
     */
    fun setDataSource(gameModels: ArrayList<GameModel>) {
        gameModelList = gameModels
        isPuttingList.clear()

        val listSize = gameModels.size

        // The inclusive range 0..listSize runs listSize + 1 times, so three games give four false
        // flags.
        for (index in 0..listSize) {
            isPuttingList.add(false)
        }
        notifyDataSetChanged()
    }

    /**
     * Only the game list is changed here; the putting flags keep their old indices.
     */
    fun removeGame(gameModel: GameModel): Boolean {
        if (gameModelList.contains(gameModel)) {
            gameModelList.remove(gameModel)
            notifyDataSetChanged()
            return true
        } else {
            return false
        }
    }

    /**
     * Notifies an insert at 0 so the existing cards shift down by one position instead of being
     * rebound in place.
     */
    fun setHeaderView(headerView: View) {
        this.headerView = headerView
        notifyItemInserted(0)
    }

    /**
     * Indices past the end are ignored silently, with no insert or error.
     */
    fun updateGame(position: Int, gameModel: GameModel) {
        if (gameModelList.size > position) {
            gameModelList[position] = gameModel
            notifyDataSetChanged()
        }
    }

    /**
     * Does nothing until setHeaderView has been called. Otherwise it writes the three texts
     * straight into the header's views and asks position 0 to refresh.
     */
    fun updateHeaderData(count: String, sumAverage: String, puttingAverage: String) {
        headerView?.let {
            val binding = PersonalScoreHeaderBinding.bind(headerView!!)
            binding.roundCount.text = count
            binding.sumAverage.text = sumAverage
            binding.puttingAverage.text = puttingAverage
            notifyItemChanged(0)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 is a header only while a header view is set; otherwise every position is a
        // card.
        return if (headerView != null && position == 0) {
            TYPE_HEADER
        } else {
            TYPE_NORMAL
        }
    }

    override fun getItemCount(): Int =
        if (headerView != null) gameModelList.size + 1 else gameModelList.size

    /**
     * Example with a header: adapter position 3 gives realPosition 2, so the card at
     * gameModelList[2] is shown with isPuttingList[2].
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_HEADER) return

        val realPosition = if (headerView != null) position - 1 else position

        val game = gameModelList[realPosition]

        val isPutting = isPuttingList[realPosition]
        holder.bind(game, isPutting)

        val view = holder.itemView
        dispatchClickListener(view, realPosition)
    }

    /**
     * The position parameter actually receives the view type from getItemViewType. A TYPE_HEADER
     * value returns a holder wrapping the single shared header view rather than inflating a card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ViewHolder {
        context = parent.context
        headerView?.let {
            if (position == TYPE_HEADER) return ViewHolder(headerView!!)
        }
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_personal_scorecard, parent, false)
        return ViewHolder(view)
    }

    /**
     * The provided listener to show the UX for different operations.
     */
    public interface PersonalScoreCardListener {
        fun onClickDeleteScore(isSelfCreated: Boolean, game: GameModel)

        fun onClickFavorite(game: GameModel)

        fun onClickCaddyRating(game: GameModel)

        fun onClickNote(game: GameModel)

        fun onClickShare(game: GameModel)

        fun onClickEditScore(game: GameModel)
    }

    /**
     * Holds one card view. Its bind runs the dispatch helpers in a fixed order over a fresh view
     * binding.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Read once when the holder is created. A recycled holder keeps this user's ID and picture
         * even if the signed-in ParseUser changes later.
         */
        private var currentUserId: String? = null
        private var profilePicUrl: String? = null
        private var tabMediator: TabLayoutMediator? = null
        /**
         * Kept so the next bind can unregister it; without this, a recycled pager would collect
         * callbacks from every game it showed before.
         */
        private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

        // Set again on every bind(); also read by the page change callback.
        lateinit var binding: ItemPersonalScorecardBinding

        init {
            ParseUser.getCurrentUser()?.let {
                val userModel = it as UserModel
                currentUserId = userModel.objectId
                profilePicUrl = userModel.profilePicture?.url
            }
        }

        /**
         * Runs last in bind because the team branch loads the team photo into avatarImage,
         * replacing the profile picture that dispatchProfile set first. The edit button is shown
         * only for your own cards or for course cards that have a linkedGame.
         */
        private fun dispatchGameComeFrom(gameModel: GameModel, context: Context) {
            val createdBy = gameModel.selfCreator
            if (createdBy != null) {
                if ((createdBy as UserModel).objectId == currentUserId) {
                    // from you.
                    binding.scoreSource.setText(R.string.score_scoreList_listItem_selfCreatedScoreCard)
                    binding.editScoreButton.visibility = View.VISIBLE
                } else {
                    binding.scoreSource.setText(R.string.score_scoreList_listItem_scoreCardFromFriend)
                    binding.editScoreButton.visibility = View.GONE
                }
            } else {
                if (gameModel.canRatingCaddy()) {
                    binding.scoreSource.setText(R.string.score_scoreList_listItem_scoreCardFromCourse)
                    if (gameModel.get("linkedGame") != null) {
                        // linked
                        binding.editScoreButton.visibility = View.VISIBLE
                    } else {
                        // not linked
                        binding.editScoreButton.visibility = View.GONE
                    }
                } else {
                    // from team.
                    binding.scoreSource.setText(R.string.score_scoreList_listItem_scoreCardFromTeam)
                    gameModel.getGolfTeam()?.let { golfTeam ->
                        golfTeam.teamPhoto?.let {
                            Glide.with(context).load(it.url).apply(RequestOptions().circleCrop())
                                    .into(binding.avatarImage)
                        } ?: run {
                            val defaultTeamPhoto = ContextCompat.getDrawable(context, R.drawable.notification_team_no_photo)
                            Glide.with(context).load(defaultTeamPhoto)
                                    .apply(RequestOptions().circleCrop())
                                    .into(binding.avatarImage)
                        }
                    }
                    binding.editScoreButton.visibility = View.GONE
                }
            }
        }

        private fun dispatchNote(gameModel: GameModel) {
            val hasNote = gameModel.hasNote()
            if (hasNote) {
                // The note shown is the current user's, found through the player index for
                // currentUserId.
                val currentPlayerIndex = gameModel.getPlayerIndex(currentUserId)
                val note = gameModel.getPlayerNote(currentPlayerIndex)
                binding.noteText.text = note
                binding.noteText.visibility = View.VISIBLE
                binding.noteIcon
                        .setImageResource(R.drawable.icon_score_has_note)
            } else {
                binding.noteText.visibility = View.GONE
                binding.noteIcon.setImageResource(R.drawable.icon_score_note)
            }
        }

        private fun dispatchOptionImage(gameModel: GameModel) {
            val resId = getOptionsImageResource(gameModel)
            binding.optionsButton.setImageResource(resId)
        }

        /**
         * With no profile picture URL, falls back to the bundled no-photo bitmap, cropped to a
         * circle.
         */
        private fun dispatchProfile(context: Context) {
            profilePicUrl?.let {
                Glide.with(context).load(it).apply(RequestOptions().circleCrop()).into(binding.avatarImage)
            } ?: run {
                val noPhoto = BitmapFactory.decodeResource(context.resources, R.drawable.user_no_photo)
                binding.avatarImage.setImageBitmap(AppUtils.toCircleBitmap(noPhoto))
            }
        }

        /**
         * Detaches the previous mediator and callback before attaching new ones, because a
         * recycled pager still carries the links for its last game.
         */
        private fun dispatchScorePager(gameModel: GameModel, isPuttingMode: Boolean) {
            tabMediator?.detach()
            pageChangeCallback?.let { binding.scorePager.unregisterOnPageChangeCallback(it) }
            val pagerAdapter = ScoreCardPagerAdapter(gameModel)
            binding.scorePager.adapter = pagerAdapter

            // Links the tabIndicator and viewPager together.
            tabMediator = TabLayoutMediator(binding.tabIndicator, binding.scorePager)
            { _, _ -> }
                    .also { it.attach() }

            // Shows the zone name of the selected score card; the callback of the previous bind is
            // removed above.
            val callback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    Log.e(TAG, "onPageSelected position = $position")

                    // getScorecard may return null or a card without a zone; in either case
                    // zoneName keeps its previous text.
                    val pos = gameModel.getScorecard(position)
                    pos?.let {
                        it.zone?.let { zone ->
                            binding.zoneName.text = zone.zoneName
                        }
                    }
                }
            }
            binding.scorePager.registerOnPageChangeCallback(callback)
            pageChangeCallback = callback

            // The putting mode is written only when it differs from the adapter's current value.
            if (isPuttingMode != pagerAdapter.isPuttingMode) {
                pagerAdapter.isPuttingMode = isPuttingMode
            }

            if (isPuttingMode) {
                binding.puttingToggle.setText(R.string.score_scoreList_listItem_clickToHidePutting)
            } else {
                binding.puttingToggle.setText(R.string.score_scoreList_listItem_clickToShowPutting)
            }
        }

        /**
         * Uses the current user's score card profile; when none exists, the sum, date and course
         * views keep whatever the recycled view showed before.
         */
        private fun dispatchScoreInfo(gameModel: GameModel) {
            val scoreCardModel = gameModel.getScoreCardProfileForUser(currentUserId)
            scoreCardModel?.let {
                Log.e(TAG, "getSumScore = ${it.sumScore}")
                binding.sumScore.text = it.sumScore
                binding.playedDate.text = DateUtils.formatDate(it.playedDate)
                binding.courseName.text = it.courseName
            }

        }

        /**
         * Example: a game that allows caddy rating, has no feedback from the current user and is a
         * favorite gets the icon with an exclamation mark and a favorite mark. Without caddy
         * rating, only the favorite flag chooses the icon.
         */
        private fun getOptionsImageResource(gameModel: GameModel): Int {
            val canRatingCaddy = gameModel.canRatingCaddy()
            val isFavoriteGame = gameModel.isFavoriteGame
            val result =
                    if (canRatingCaddy) {
                        val feedback = gameModel.feedbackBy(ParseUser.getCurrentUser())
                        if (feedback == null) {
                            if (isFavoriteGame) {
                                R.drawable.button_more_options_with_exclamation_mark_and_favorite
                            } else {
                                R.drawable.button_more_options_with_exclamation_mark
                            }
                        } else {
                            if (isFavoriteGame) {
                                R.drawable.button_more_options_with_favorite
                            } else {
                                R.drawable.button_more_options
                            }
                        }
                    } else {
                        if (isFavoriteGame) {
                            R.drawable.button_more_options_with_favorite
                        } else {
                            R.drawable.button_more_options
                        }
                    }
            return result
        }

        fun bind(game: GameModel, isPutting: Boolean) {
            val context = itemView.context

            // Rebinding on each call keeps binding tied to this itemView before any helper below
            // uses it.
            binding = ItemPersonalScorecardBinding.bind(itemView)

            dispatchProfile(context)

            dispatchOptionImage(game)

            dispatchScoreInfo(game)

            dispatchScorePager(game, isPutting)

            dispatchNote(game)

            // Dispatches game comes from
            dispatchGameComeFrom(game, context)
        }
    }

    companion object {
        /**
         * Header is 0 and cards are 1; onCreateViewHolder compares against TYPE_HEADER to tell
         * them apart.
         */
        private const val TYPE_NORMAL = 1
        private const val TYPE_HEADER = 0

        /**
         * Lazy, so the class name is looked up only when a log line first runs.
         */
        private val TAG by lazy { NewPersonalScoreCardAdapter::class.java.name }
    }
}
