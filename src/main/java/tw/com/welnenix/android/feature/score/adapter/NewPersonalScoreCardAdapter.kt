/*
 * Shows a list of games as score cards in a RecyclerView, with an optional header row at position
 * 0 that shifts every game row down by one. setDataSource replaces the games and resets a parallel
 * list of per-game putts/strokes toggles. Each bind fills the row through ViewHolder.bind, then
 * rewires click handlers that log analytics events through trackScoreCardAction and forward to the
 * PersonalScoreCardListener. The options dialog turns the tapped row index into a listener
 * callback, depending on whether the caddy can be rated. The context it uses is captured in
 * onCreateViewHolder, so the dialog can open only after a holder has been created.
 */
package tw.com.welnenix.android.feature.score.adapter

import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayoutMediator
import session.AppContextHolder
import app.dto.GameSnapshot
import app.dto.ScorecardSnapshot
import app.golf.ui.AppUtils
import app.golf.ui.DateUtils
import app.ui.binding.CardItemBinding
import app.ui.binding.TabbedPageBinding
import kotlin.math.roundToInt
import tw.com.welnenix.android.R
import tw.com.welnenix.android.feature.photoscorecard.PhotoScorecardActivity
import tw.com.welnenix.android.feature.score.canShowScoreEdit
import tw.com.welnenix.android.feature.score.exerciseDuration
import tw.com.welnenix.android.infrastructure.component.TextDialogBuilder
import analytics.Analytics

class NewPersonalScoreCardAdapter(
    private val application: Application,
    private var scorecardListener: PersonalScoreCardListener?
) : RecyclerView.Adapter<NewPersonalScoreCardAdapter.ViewHolder>() {

    /**
     * Captured from the parent in onCreateViewHolder; showOptionDialog reads it, so it must not
     * run before the first holder is created.
     */
    private lateinit var context: Context

    /**
     * When non-null, adapter position 0 is this view and game N sits at adapter position N + 1.
     */
    private var headerView: View? = null
    /**
     * Indexed by game index, not adapter position; true means the card shows putts. The footer
     * click flips it and bind reads it.
     */
    private val isPuttingList = ArrayList<Boolean>()

    /**
     * Holds the caller's list object itself, so removeGame and setFavoriteState change that same
     * list.
     */
    var gameList: ArrayList<GameSnapshot> = ArrayList()
        private set

    /**
     * Takes a game index, not an adapter position, and returns null when the index is past the
     * end.
     */
    fun getItem(position: Int): GameSnapshot? {
        if (gameList.size > position) {
            return gameList[position]
        }
        return null
    }

    /**
     * With three games and a header this returns 4.
     */
    override fun getItemCount(): Int {
        if (headerView != null) {
            return gameList.size + 1
        }
        return gameList.size
    }

    override fun getItemViewType(position: Int): Int {
        if (headerView != null && position == 0) {
            return TYPE_HEADER
        }
        return TYPE_NORMAL
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        if (headerView != null && viewType == TYPE_HEADER) {
            return ViewHolder(headerView!!)
        }
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_personal_score_card_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return
        }
        // With a header, adapter position 1 maps to gameList[0]; without one, positions map one to
        // one.
        val realPosition = if (headerView != null) position - 1 else position
        val data = gameList[realPosition]
        val isPutting = isPuttingList[realPosition]
        holder.bind(data, isPutting)
        // Listeners are set again on every bind so they capture the game and index now bound to
        // this holder, not one from before recycling.
        dispatchClickListener(holder.itemView, realPosition)
    }

    /**
     * Every toggle goes back to strokes (false) whenever the data is replaced.
     */
    fun setDataSource(games: ArrayList<GameSnapshot>) {
        this.gameList = games
        isPuttingList.clear()
        (0..games.size).forEach {
            isPuttingList.add(false)
        }
        notifyDataSetChanged()
    }

    /**
     * Removes only the first game whose objectId matches; returns false for a null id or no match.
     */
    fun removeGame(gameObjectId: String?): Boolean {
        if (gameObjectId == null) return false

        val foundIndex = gameList.indexOfFirst { it.objectId == gameObjectId }

        if (foundIndex >= 0) {
            gameList.removeAt(foundIndex)
            notifyDataSetChanged()
            return true
        }
        return false
    }

    fun setFavoriteState(gameObjectId: String?, isFavorite: Boolean) {
        if (gameObjectId == null) return

        val index = gameList.indexOfFirst { it.objectId == gameObjectId }

        if (index >= 0) {
            // The changed game is swapped in as a copy, so any other holder of the old
            // GameSnapshot keeps the old favorite flag.
            val favoritedGame = gameList[index].copy(isFavoriteByViewer = isFavorite)
            gameList[index] = favoritedGame
            notifyDataSetChanged()
        }
    }

    /**
     * Dialog rows map to callbacks: row 0 is favorite; row 1 rates the caddy when rating is
     * allowed, otherwise deletes, passing whether selfCreatorId is set; row 2 deletes with false.
     * Any other row is ignored.
     */
    private fun showOptionDialog(isSelfCreated: Boolean, game: GameSnapshot) {
        val canEvaluate = game.canRatingCaddy
        val listener = DialogInterface.OnClickListener { _, which ->
            when (which) {
                0 -> {
                    scorecardListener?.onClickFavorite(game)
                }
                1 -> {
                    if (canEvaluate) {
                        scorecardListener?.onClickCaddyRating(game)
                    }
                    else {
                        if (game.selfCreatorId != null) {
                            scorecardListener?.onClickDeleteScore(true, game)
                        }
                        else {
                            scorecardListener?.onClickDeleteScore(false, game)
                        }
                    }
                }
                2 -> {
                    scorecardListener?.onClickDeleteScore(false, game)
                }
            }
        }

        val builder = TextDialogBuilder.newInstance(context)
        val dialogView = View.inflate(context, R.layout.dialog_score_card_option, null)
        val titleText = dialogView.findViewById<TextView>(R.id.titleText)!!
        val textView = dialogView.findViewById<TextView>(R.id.captionText)!!
        val courseNameText = dialogView.findViewById<TextView>(R.id.courseNameText)!!

        AppUtils.clampTextSize(titleText, context.resources)

        when {
            isSelfCreated -> {
                titleText.setText(R.string.score_card_self_create)
            }
            game.selfCreatorId == null -> {
                titleText.setText(R.string.score_card_caddy_not_rated)
            }
            else -> {
                val text: String =
                    String.format(context.getString(R.string.score_card_caddy_rated), game.selfCreatorName)
                titleText.setText(text)
            }
        }

        val roundTime = String.format(
            context.getString(R.string.score_card_round_time),
            DateUtils.formatDateTimeSecond(game.gameStartTime)
        )
        textView.text = roundTime

        val courseName =  String.format(
            context.getString(R.string.score_card_course_name),
            game.courseName
        )
        courseNameText.text = courseName

        builder.setView(dialogView)

        // Stars are rounded for display, so 3.6 becomes 4; a game that can be rated but has no
        // stars yet shows 0.
        var adapter = if (canEvaluate) {
            game.viewerFeedbackStars?.run {
                ScoreCardOptionsAdapter(context, game.isFavoriteByViewer, this.roundToInt())
            } ?: run {
                ScoreCardOptionsAdapter(context, game.isFavoriteByViewer, 0)
            }
        } else {
            ScoreCardOptionsAdapter(context, game.isFavoriteByViewer)
        }

        builder.setAdapter(adapter, listener)
        builder.show()
    }

    /**
     * The footer handler reads isPuttingList when tapped, not when bound, so it always flips the
     * current value.
     */
    private fun dispatchClickListener(itemView: View, position: Int) {
        val binding = TabbedPageBinding.bind(itemView)
        binding.footerText.setOnClickListener {
            val isPutting = isPuttingList[position]

            if (isPutting) {
                isPuttingList[position] = false
                (it as TextView).setText(R.string.score_card_show_strokes)
            } else {
                isPuttingList[position] = true
                (it as TextView).setText(R.string.score_card_show_putts)
            }

            // Rebinding all rows pushes the new flag into the pager through bind, which also sets
            // the footer text again.
            notifyDataSetChanged()
        }

        val model = gameList[position]
        binding.detailsLayout.setOnClickListener {
            application.trackScoreCardAction("Tap on Edit Score Card Button", model)
            scorecardListener?.onClickEditScore(model)
        }

        binding.contentLayout.setOnClickListener {
            application.trackScoreCardAction("Tap on Game Note Button", model)
            scorecardListener?.onClickNote(model)
        }

        binding.actionText.setOnClickListener {
            application.trackScoreCardAction("Tap on Game Note Button", model)
            scorecardListener?.onClickNote(model)
        }

        binding.bottomLayout.setOnClickListener {
            scorecardListener?.onClickShare(model, model.selfCreatorId != null)
        }

        binding.tabContainer.setOnClickListener {
            val context: Context = binding.root.context
            application.trackScoreCardAction("Tap on Photo Score Card Button ", model)
            // A game without an objectId opens nothing, but the analytics event above is still
            // logged.
            val gameId = model.objectId ?: return@setOnClickListener
            val intent = PhotoScorecardActivity.createIntent(context, gameId)
            context.startActivity(intent)
        }

        binding.closeButton.setOnClickListener {
            // Counts as self-created only when a creator id is present and equals the signed-in
            // user's id.
            showOptionDialog(model.selfCreatorId != null && model.selfCreatorId == AppContextHolder.currentUserId, model)
        }
    }

    fun setHeaderView(headerView: View) {
        this.headerView = headerView
        // Reported as an insertion at position 0, which moves every game row down one.
        notifyItemInserted(0)
    }

    /**
     * Does nothing when no header has been set.
     */
    fun updateHeaderData(count: String, sumAverage: String, puttingAverage: String) {
        if (headerView != null) {
            val binding = CardItemBinding.bind(headerView!!)
            binding.titleText.text = count
            binding.descriptionText.text = sumAverage
            binding.valueText.text = puttingAverage
            notifyItemChanged(0)
        }
    }

    /**
     * The same holder class serves the header and game rows; binding is set only in bind, which
     * onBindViewHolder never calls for the header.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var binding: TabbedPageBinding
        private var currentUserId: String? = null
        private var profilePicUrl: String? = null
        private var tabMediator: TabLayoutMediator? = null
        private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

        /**
         * The user id and picture URL are read once when the holder is created, so later rebinds
         * of this holder keep those values.
         */
        init {
            AppContextHolder.currentUser?.let {
                currentUserId = it.objectId
                profilePicUrl = it.profilePicture?.url
            }
        }

        private fun dispatchScoreInfo(game: GameSnapshot) {
            val viewerProfile = game.viewerProfile ?: return

            TAG.let {
                "getSumScore = ${viewerProfile.roundId}"
            }

            binding.run {
                bottomTitle.text = viewerProfile.roundId
                captionText.text = DateUtils.formatDateTimeSecond(viewerProfile.roundDate)
                titleText.text = viewerProfile.courseName
            }
        }

        private fun dispatchScorePager(game: GameSnapshot, isPutting: Boolean) {
            // The old mediator is detached before a new one is attached to the same TabLayout and
            // ViewPager2, so a recycled holder does not end up with two mediators on the pager.
            tabMediator?.detach()
            pageChangeCallback?.let { binding.contentPager.unregisterOnPageChangeCallback(it) }
            val pagerAdapter = ScoreCardPagerAdapter(game)
            binding.contentPager.adapter = pagerAdapter

            // The tab setup lambda is empty, so no tab gets a text or icon here.
            tabMediator = TabLayoutMediator(binding.tabLayout, binding.contentPager) { _, _ ->
            }.also { it.attach() }

            // The callback from the previous bind is removed above, so a recycled holder only
            // reacts for the game bound now.
            val callback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    TAG.let {
                        "onPageSelected position = $position"
                    }

                    // A page with no scorecard, or a zone with no name, leaves the header text as
                    // it was.
                    val zone: ScorecardSnapshot? = game.scorecards.getOrNull(position)

                    zone?.zone?.zoneName?.let {
                        binding.headerText.text = it
                    }
                }
            }
            binding.contentPager.registerOnPageChangeCallback(callback)
            pageChangeCallback = callback

            // The mode is set only when it differs from the new pager adapter's current value.
            if (isPutting != pagerAdapter.isPuttingMode) {
                pagerAdapter.isPuttingMode = isPutting
            }

            if (isPutting) {
                binding.footerText.setText(R.string.score_card_show_putts)
            } else {
                binding.footerText.setText(R.string.score_card_show_strokes)
            }
        }

        /**
         * A non-null note shows its text with the filled pin; null hides the text and shows the
         * outline pin. An empty string still counts as a note.
         */
        private fun dispatchNote(game: GameSnapshot) {
            val viewerNote = game.viewerNote
            if (viewerNote != null) {
                binding.run {
                    actionText.text = viewerNote
                    actionText.visibility = View.VISIBLE
                    iconImage.setImageResource(R.drawable.ic_pin_filled)
                }
            } else {
                binding.run {
                    actionText.visibility = View.GONE
                    iconImage.setImageResource(R.drawable.ic_pin)
                }
            }
        }

        private fun dispatchOptionImage(game: GameSnapshot) {
            val optionsImageResource = getOptionsImageResource(game)
            binding.closeButton.setImageResource(optionsImageResource)
        }

        // Picks the options icon by favorite state and whether a caddy rating is still pending
        private fun getOptionsImageResource(game: GameSnapshot): Int {
            val canEvaluate = game.canRatingCaddy
            val isFavorite = game.isFavoriteByViewer
            // Example: a game that can be rated, has no stars yet and is a favorite gets the
            // unrated-favorite icon; once stars exist it gets the plain favorite icon.
            if (canEvaluate && game.viewerFeedbackStars == null) {
                return if (isFavorite) R.drawable.ic_more_options_unrated_favorite else R.drawable.ic_more_options_unrated
            }
            return if (isFavorite) R.drawable.ic_more_options_favorite else R.drawable.ic_more_options
        }

        /**
         * The details label is chosen in order: created by the current user, created by someone
         * else, provided by the creator, or the default. The team badge is loaded only in the
         * default branch, and only when the game has a team.
         */
        private fun dispatchGameComeFrom(game: GameSnapshot, context: Context) {
            val isProvidedByCreator = game.canRatingCaddy
            binding.run {
                detailsLayout.visibility = if (canShowScoreEdit(game, currentUserId)) View.VISIBLE else View.GONE

                if (game.selfCreatorId != null) {
                    if (game.selfCreatorId == currentUserId) {
                        detailsText.setText(R.string.score_card_edit_create)
                    }
                    else {
                        detailsText.setText(R.string.score_card_edit_rating)
                    }
                }
                else if (isProvidedByCreator) {
                    detailsText.setText(R.string.score_card_edit_provide)
                }
                else {
                    detailsText.setText(R.string.score_card_edit_default)
                    if (game.golfTeamObjectId != null) {
                        val golfTeamPhotoUrl = game.golfTeamPhotoUrl
                        if (golfTeamPhotoUrl != null) {
                            // This Glide request targets the same badgeImage as dispatchProfile,
                            // so for team games it replaces the profile picture loaded earlier in
                            // bind.
                            Glide.with(context)
                                .load(golfTeamPhotoUrl)
                                .apply(RequestOptions().circleCrop())
                                .into(binding.badgeImage)
                        }
                        else {
                            Glide.with(context)
                                .load(ContextCompat.getDrawable(context, R.drawable.ic_golf_default))
                                .apply(RequestOptions().circleCrop())
                                .into(binding.badgeImage)
                        }
                    }
                }
            }
        }

        /**
         * With no duration the text is cleared and hidden, so a recycled holder does not show the
         * previous game's duration.
         */
        private fun dispatchExerciseDuration(game: GameSnapshot, context: Context) {
            val duration = exerciseDuration(game)
            duration?.run {
                binding.run {
                    subtitleText.text = context.getString(R.string.score_card_exercise_duration, hours, minutes)
                    subtitleText.visibility = View.VISIBLE
                }
            } ?: run {
                binding.run {
                    subtitleText.text = null
                    subtitleText.visibility = View.GONE
                }
            }
        }

        /**
         * Without a picture URL, the placeholder is decoded and cropped to a circle in place.
         */
        private fun dispatchProfile(context: Context) {
            profilePicUrl?.run {
                Glide.with(context)
                    .load(profilePicUrl)
                    .apply(RequestOptions().circleCrop())
                    .into(binding.badgeImage)
            } ?: run {
                val res = context.resources
                val bitmap = BitmapFactory.decodeResource(res, R.drawable.placeholder_photo)
                binding.badgeImage.setImageBitmap(AppUtils.toCircleBitmap(bitmap))
            }
        }

        /**
         * The binding is recreated on each call. dispatchProfile runs before dispatchGameComeFrom
         * so the team badge can override the profile picture.
         */
        fun bind(game: GameSnapshot, isPutting: Boolean) {
            val context = itemView.context
            binding = TabbedPageBinding.bind(itemView)

            dispatchProfile(context)
            dispatchOptionImage(game)
            dispatchScoreInfo(game)
            dispatchScorePager(game, isPutting)
            dispatchNote(game)
            dispatchGameComeFrom(game, context)
            dispatchExerciseDuration(game, context)
        }
    }

    /**
     * The boolean arguments come from the adapter: onClickShare gets whether selfCreatorId is set,
     * and onClickDeleteScore gets the flag chosen in the option dialog.
     */
    interface PersonalScoreCardListener {
        fun onClickEditScore(game: GameSnapshot)

        fun onClickFavorite(game: GameSnapshot)

        fun onClickNote(game: GameSnapshot)

        fun onClickShare(game: GameSnapshot, isProvidedByCreator: Boolean)

        fun onClickDeleteScore(isCanEvaluate: Boolean, game: GameSnapshot)

        fun onClickCaddyRating(game: GameSnapshot)
    }

    companion object {
        /**
         * View type ids returned by getItemViewType; only the header type skips binding.
         */
        private const val TYPE_HEADER = 0
        private const val TYPE_NORMAL = 1
        /**
         * Computed on first use.
         */
        private val TAG: String by lazy { NewPersonalScoreCardAdapter::class.java.name }
    }
}

/**
 * Logs the event with keys and values as parallel lists, in matching order; a null course name or
 * objectId is sent as an empty string.
 */
fun Application.trackScoreCardAction(event: String, game: GameSnapshot) {
    Analytics.logEventWithParams(
            this,
            event,
            listOf("course", "gameID"),
            listOf(game.courseName.orEmpty(), game.objectId.orEmpty()))
}
