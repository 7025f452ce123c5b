/*
 * Shows one team post or poll with its comments: a list header with the author, last edit and a
 * read-progress pie, the comment list, and an input for posting new comments. onCreate takes the
 * player id, team id, notification flag and post proxy from the arguments or the saved state, and
 * onViewCreated builds the views. showFeedItem must run after that, because it uses sendIcon,
 * pullRefreshLayout and getView(). It wires the send button, pull to refresh and the read-count
 * tap, then starts asynchronous loads through commentService. Each handle* callback returns early
 * once the fragment is detached or its views are gone. The comments list is the data behind the
 * adapter, and memberCount/readPlayerCount cache the last pie values.
 */
package tw.com.welnenix.android.feature.team.bulletins;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.golf.data.SocialRepository;
import app.golf.data.PostMapper;

import app.dto.BaseModel;
import app.dto.BulletinLastEditDto;
import app.dto.CommentRowDto;
import app.dto.LessonModel;
import app.dto.PlayerReadState;
import app.dto.TeamMembership;
import app.dto.UserProfile;

import app.golf.ui.AppUtils;
import app.golf.ui.DateUtils;

import session.AppContextHolder;
import analytics.Analytics;
import app.adapters.CommentListAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import androidx.navigation.fragment.NavHostFragment;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.feature.team.ui.EditCommentActivity;
import tw.com.welnenix.android.infrastructure.component.MessageDialogFragment;
import tw.com.welnenix.android.infrastructure.component.PieView;
import tw.com.welnenix.android.infrastructure.component.swiperefreshlayout.WelnenixStoreHouseFrameLayout;
import tw.com.welnenix.android.infrastructure.dao.ParseObjectProxy;
import tw.com.welnenix.android.infrastructure.parseobject.PostCommentModel;

/**
 * commentService has no setter here; BulletinCommentsInjector assigns it, and it must be set
 * before any load method runs.
 */
public class BulletinCommentsFragment extends BaseFragment2 {

    // -----------------------------------------------------------------------
    // Injected dependencies
    // -----------------------------------------------------------------------
    protected SocialRepository commentService;

    // -----------------------------------------------------------------------
    // Intent / state
    // -----------------------------------------------------------------------

    /** Current logged-in player's objectId. */
    protected String playerObjectId;

    /** Team objectId the feed item belongs to. */
    protected String teamObjectId;
    /**
     * Request code for EditCommentActivity; onActivityResult handles only results that carry this
     * code.
     */
    private static final int REQUEST_EDIT_COMMENT = 34785;

    /**
     * When true, every successful comment load scrolls the list to its last row.
     */
    private boolean enterFromNotification;
    /**
     * Parcelable wrapper around the post; onActivityResult and handleDeleteResult reload comments
     * from its getParseObject(), and both skip the reload while it is null.
     */
    private ParseObjectProxy postProxy;

    // -----------------------------------------------------------------------
    // Data
    // -----------------------------------------------------------------------

    /** Comment list loaded from the feed item. */
    protected List comments;
    /** Adapted display items for CommentListView. */
    protected CommentListAdapter commentAdapter;

    /**
     * Players with accounts from the last read summary. It stays null until handlePlayerFound
     * succeeds, and until then a tap on the read count does nothing.
     */
    protected ArrayList teamPlayers;
    /**
     * Read flags from the same summary, sent with teamPlayers to the read analysis screen.
     */
    protected boolean[] selectedFlags;
    /**
     * Total and reader counts behind the pie. updatePlayerStats reuses them only when both are
     * above zero, so a post with no readers fetches the players again on every check.
     */
    private int memberCount;
    private int readPlayerCount;
    /**
     * Avatar view in the list header; it is nulled in onDestroyView, which makes
     * loadProfilePicture skip.
     */
    private ImageView headerImageView;

    // -----------------------------------------------------------------------
    // Views
    // -----------------------------------------------------------------------

    protected ListView commentListView;
    protected MessageDialogFragment emptyView;
    protected EditText commentInput;
    protected ImageView sendIcon;
    protected WelnenixStoreHouseFrameLayout pullRefreshLayout;
    /**
     * Count view in the list header; refreshCommentList does nothing while it is null.
     */
    private TextView commentCountView;
    /** Header row inside CommentListView. */
    protected TextView headerTitleView;
    protected TextView headerSubtitleView;


    // ===========================================================================
    // Lifecycle
    // ===========================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the values come from the arguments; on re-creation they come from the
        // keys that onSaveInstanceState writes.
        if (savedInstanceState == null) {
            playerObjectId = getArguments().getString("arg_playerObjectId");
            teamObjectId = getArguments().getString("arg_teamObjectId");
            enterFromNotification = getArguments().getBoolean("arg_enter_from_notification", false);
            postProxy = getArguments().getParcelable("arg_parse_object_proxy");
        } else {
            playerObjectId = savedInstanceState.getString("arg_playerObjectId");
            teamObjectId = savedInstanceState.getString("arg_teamObjectId");
            enterFromNotification = savedInstanceState.getBoolean("arg_enter_from_notification", false);
            postProxy = savedInstanceState.getParcelable("arg_parse_object_proxy");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_comments, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onDestroyView() {
        // Every view reference is dropped here, so the async callbacks below test isAdded() or
        // null before they touch views.
        super.onDestroyView();
        if (commentListView != null) {
            // Detaching the adapter lets go of the header and its rows along with the list.
            commentListView.setAdapter(null);
            commentListView = null;
        }
        commentCountView = null;
        headerImageView = null;
        pullRefreshLayout = null;
        headerTitleView = null;
        headerSubtitleView = null;
        commentInput = null;
        sendIcon = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("arg_playerObjectId", playerObjectId);
        outState.putString("arg_teamObjectId", teamObjectId);
        outState.putBoolean("arg_enter_from_notification", enterFromNotification);
        outState.putParcelable("arg_parse_object_proxy", postProxy);
    }

    // ===========================================================================
    // Data loading
    // ===========================================================================

    /**
     * Loads the last-visit info of the post and shows it in the header.
     */
    protected void loadPlayerInfo(Object post) {
        // A null post starts no request.
        if (post == null) return;
        commentService.fetchLastEditInfo(post, (lastEdit, e) ->
                handlePlayerFetchResult(lastEdit, e));
    }

    /**
     * Adds the current player as a reader of the post if not yet listed, then refreshes the read chart.
     */
    protected void checkPlayerAndLoad(Object post) {
        // Readers are matched by objectId. If the player is already listed, only the pie is
        // refreshed and no read is saved again.
        if (!PostMapper.isPostOrPoll(post)) return;
        List<? extends TeamMembership> readPlayers = PostMapper.getReadPlayers2(post);
        if (readPlayers != null) {
            for (TeamMembership tp : readPlayers) {
                if (playerObjectId != null && playerObjectId.equals(tp.getObjectId())) {
                    updatePlayerStats(post);
                    return;
                }
            }
        }
        // Otherwise the read is saved and counted first, and then the pie is updated.
        saveReadPlayerAndNotify(post);
        updatePlayerStats(post);
    }

    protected void onGolfTeamPlayerChecked(Object post, TeamMembership player) {
        if (!PostMapper.isPostOrPoll(post)) return;
        List<? extends TeamMembership> readPlayers = PostMapper.getReadPlayers2(post);
        // Unlike checkPlayerAndLoad, this checks membership with contains(), so the result depends
        // on TeamMembership equality and not on the objectId.
        if (readPlayers == null || !readPlayers.contains(player)) {
            saveReadPlayerAndNotify(post);
        }
        updatePlayerStats(post);
    }

    /**
     * Posts a new comment on the feed item.
     */
    protected void submitComment(Object post) {
        // The text is read before the type check and captured, so the callback can put it back if
        // the post fails.
        String commentText = commentInput.getText().toString();
        if (!PostMapper.isPostOrPoll(post)) return;

        commentService.addComment(post, commentText, (item, e) -> {
            // On failure the text is restored only while the input is still empty, so anything the
            // user typed in the meantime is kept.
            if (e != null && commentInput != null && commentInput.length() == 0) {
                commentInput.setText(commentText);
            }
            handleCommentResult(post, item, e);
        });
        // The comment is shown at once through the adapter while the request runs; the next reload
        // rebuilds the rows from the server data.
        appendNewComment(commentText);
        commentInput.setText("");
        AppUtils.hideKeyboard(getActivity());
    }

    /**
     * Shows a post or poll on this screen: the send button and the pull to refresh act on it, a tap
     * on the read count lists who has read it (navigation action readAnalysisAction), and its
     * author, last edit, read state and comments load.
     */
    protected void showFeedItem(Object post, int readAnalysisAction) {
        // A tap on send does nothing while the input is empty, which matches the dimmed icon.
        sendIcon.setOnClickListener(v -> {
            if (commentInput.length() > 0) {
                submitComment(post);
            }
        });
        pullRefreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                reloadComments(post);
            }
        });
        getView().findViewById(R.id.llayout_pieViewCount_bg).setOnClickListener(v -> {
            if (teamPlayers == null) return;
            // Each player is wrapped in a ParseObjectProxy so the list can travel in a Bundle as
            // Parcelables.
            ArrayList<ParseObjectProxy> players = new ArrayList<>();
            for (Object player : teamPlayers) {
                ParseObjectProxy proxy = new ParseObjectProxy();
                proxy.setParseObject(player);
                players.add(proxy);
            }
            Bundle args = new Bundle();
            args.putParcelableArrayList("arg_has_account_players", players);
            args.putBooleanArray("arg_is_read_post_array", selectedFlags);
            NavHostFragment.findNavController(this).navigate(readAnalysisAction, args);
        });
        // These four requests are all started here, and their callbacks can arrive in any order.
        loadAuthorProfile(post);
        loadPlayerInfo(post);
        checkPlayerAndLoad(post);
        reloadComments(post);
    }

    /** Asks for the account password that a delete needs; the password entered goes to onPassword. */
    protected void askPassword(java.util.function.Consumer<String> onPassword) {
        // The masked input type hides the characters as they are typed.
        EditText password = new EditText(requireContext());
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.bulletin_delete_password)
                .setView(password)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirmed, (dialog, which) -> onPassword.accept(password.getText().toString()))
                .show();
    }

    /** An edited comment (EditCommentActivity) is saved and shown in its row. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit or a result without data changes nothing.
        if (requestCode == REQUEST_EDIT_COMMENT && resultCode == Activity.RESULT_OK && data != null) {
            String text = data.getStringExtra("arg_comment");
            // The position is the adapter index from startEditComment (the list position minus the
            // header), and -1 if the extra is missing. The row is updated before the server
            // replies.
            commentAdapter.updateComment(data.getIntExtra("arg_edit_position", -1), text);
            commentAdapter.notifyDataSetChanged();
            // The comments are reloaded after the server reply whether or not the update failed,
            // so the rows end up matching stored data.
            commentService.updateComment(data.getStringExtra("arg_edit_comment_id"), text, e -> {
                if (postProxy != null && isAdded()) {
                    reloadComments(postProxy.getParseObject());
                }
            });
        }
    }

    /**
     * Reloads the comments of the post.
     */
    protected void reloadComments(Object post) {
        // Successful results replace the comments list in handleCommentsLoaded; failed loads leave
        // the current list alone.
        commentService.loadFeedItem(post, (items, e) -> handleCommentsLoaded(items, e));
    }

    // ===========================================================================
    // Comment list helpers
    // ===========================================================================

    protected void refreshCommentList() {
        // This needs both the data and the header view, so it does nothing before the first load
        // or after the view is destroyed.
        if (comments != null && commentCountView != null) {
            commentCountView.setText(String.valueOf(comments.size()));
            // The adapter rows are rebuilt from comments, which drops any temporary rows added by
            // appendNewComment.
            commentAdapter.setComments(PostMapper.toCommentItems(comments));
            commentAdapter.notifyDataSetChanged();
            // The count is hidden at zero, so an empty thread shows no "0".
            if (comments.size() > 0) {
                commentCountView.setVisibility(View.VISIBLE);
            } else {
                commentCountView.setVisibility(View.GONE);
            }
        }
    }

    private void appendNewComment(String text) {
        // The count shown is the current adapter count plus one; for example, 3 rows show "4"
        // before the request finishes.
        commentCountView.setText("" + (commentAdapter.getCount() + 1));
        // The temporary row uses the signed-in user's name and photo from AppContextHolder.
        String name = AppContextHolder.getCurrentUserName();
        String photoUrl = AppContextHolder.getCurrentUserPhotoUrl();
        commentAdapter.addComment(name, photoUrl, text);
        commentAdapter.notifyDataSetChanged();
    }

    // ===========================================================================
    // Event / dialog helpers
    // ===========================================================================

    private void onDeleteConfirmed(LessonModel comment, DialogInterface dialog, int which) {
        // Without a network the delete is not started and a toast is shown, so the local list
        // stays unchanged.
        if (!AppUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), R.string.internet_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        deleteComment(comment);
    }

    private void deleteComment(LessonModel comment) {
        // The comment is removed and the list refreshed before the server call, so the row
        // disappears at once. handleDeleteResult then reloads from the server.
        comments.remove(comment);
        refreshCommentList();
        Analytics.logEvent(getActivity().getApplication(), "Delete A Golf Team Related Comment");
        commentService.removeComment(comment, e -> handleDeleteResult(e));
    }

    private void startEditComment(int position, CommentRowDto row) {
        // Editing is blocked offline in the same way as deleting.
        if (!AppUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), R.string.internet_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getActivity(), EditCommentActivity.class);
        intent.putExtra("arg_comment", row.getComment());
        intent.putExtra("arg_author", row.getAuthorRealName());
        if (row.getAuthorPhotoUrl() != null) {
            intent.putExtra("arg_author_photo_url", row.getAuthorPhotoUrl());
        }
        intent.putExtra("arg_date", row.getDateFullText());
        // Position and objectId come back in the result so the row can be updated and the right
        // comment saved.
        intent.putExtra("arg_edit_position", position);
        intent.putExtra("arg_edit_comment_id", row.getObjectId());
        startActivityForResult(intent, REQUEST_EDIT_COMMENT);
        getActivity().overridePendingTransition(R.anim.slide_left_in_70, R.anim.no_move_time_300);
    }

    // ===========================================================================
    // Progress chart
    // ===========================================================================

    private void updatePlayerStats(Object post) {
        // With cached counts the pie is redrawn without a request.
        if (memberCount > 0 && readPlayerCount > 0) {
            drawReadPlayerPie(readPlayerCount, memberCount);
            return;
        }
        // Otherwise the team players are fetched, and handlePlayerFound computes and caches the
        // counts.
        commentService.getCachedTeamPlayers(playerObjectId, teamObjectId,
                (players, e) -> handlePlayerFound(post, players, e));
    }

    /**
     * Draws the read-progress pie graph and text.
     */
    private void drawReadPlayerPie(int readCount, int totalMembers) {
        if (getView() == null) return;
        PieView pieView = (PieView) getView().findViewById(R.id.pieView_comments);

        // A single slice in one colour; the part of the circle not covered by it shows the unread
        // share.
        int[] colors = {getResources().getColor(R.color.text_orange)};

        // Share of readers expressed in degrees of the circle
        int availablePercent = (int) ((double) readCount / totalMembers * 360);

        int[] percents = {availablePercent};
        pieView.setSlices(colors, percents);

        TextView tvCount = (TextView) getView().findViewById(R.id.tv_pieViewCount);
        // The same example shows "(3/8)".
        tvCount.setText("(" + readCount + "/" + totalMembers + ")");


        final LinearLayout llayout = (LinearLayout) getView().findViewById(R.id.llayout_pieViewCount_bg);
        // The count row fades in 300 ms after the pie is set.
        llayout.postDelayed(() -> fadeInLayout(llayout), 300L);
    }

    // ===========================================================================
    // View initialisation
    // ===========================================================================

    private View generateHeaderView() {
        // The header is inflated with the list as parent for its layout params but is not
        // attached; addHeaderView attaches it.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_feed_item, commentListView, false);

        // Circular default avatar, replaced later by the author's profile picture
        headerImageView = (ImageView) header.findViewById(R.id.iv_feedItem_photo);
        // The default avatar is cut to a circle to match the circleCrop used later for the
        // author's photo.
        Bitmap defaultBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_default_profile);
        Bitmap circleBitmap = AppUtils.toCircleBitmap(defaultBitmap);
        headerImageView.setImageBitmap(circleBitmap);

        // Header title + subtitle
        headerTitleView = (TextView) header.findViewById(R.id.bulletin_comments_header_title);
        headerSubtitleView = (TextView) header.findViewById(R.id.tv_feedItem_time);
        // The comment count view sits in the header, not in the fragment layout.
        commentCountView = (TextView) header.findViewById(R.id.tv_feedItem_commentCount);
        return header;
    }

    private void initViews(View view) {
        // Pull-to-refresh layout
        pullRefreshLayout = (WelnenixStoreHouseFrameLayout) view.findViewById(R.id.layout_fragment_ptr_frame);
        // Pinned content keeps the list in place while the refresh header is pulled.
        pullRefreshLayout.setPinContent(true);

        // CommentListView
        commentListView = (ListView) view.findViewById(R.id.listview_fragment_comment);
        commentListView.setDivider(null);

        // Added BEFORE setAdapter so the adapter wraps the header.
        if (commentListView.getHeaderViewsCount() == 0) {
            commentListView.addHeaderView(generateHeaderView());
        }

        // A new adapter is made for each view, but the comments field survives, so
        // refreshCommentList can fill it again.
        commentAdapter = new CommentListAdapter(getActivity());
        commentListView.setAdapter(commentAdapter);
        commentListView.setOnItemLongClickListener(commentLongClickListener);

        // Comment input views
        commentInput = (EditText) view.findViewById(R.id.editText_fragment_postComment);
        commentInput.addTextChangedListener(commentTextWatcher);
        commentInput.setOnFocusChangeListener(commentFocusListener);
        sendIcon = (ImageView) view.findViewById(R.id.btn_fragment_commentSend);

        // Send icon starts dimmed until text is entered
        sendIcon.setAlpha(0.5f);
        Bitmap defaultBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_default_profile);
        Bitmap circleBitmap = AppUtils.toCircleBitmap(defaultBitmap);
        headerImageView.setImageBitmap(circleBitmap);
    }

    // ===========================================================================
    // Long-click listener
    // ===========================================================================

    private final AdapterView.OnItemLongClickListener commentLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the header; returning false leaves the long click unhandled there.
            if (commentListView.getHeaderViewsCount() > 0 && position == 0) {
                return false;
            }
            CommentRowDto row = commentAdapter.getItem(position);
            // Temporary rows that are not yet saved use up the long click without a menu.
            if (row.isTemp()) {
                return true;
            }
            // Only the author of a comment may edit or delete it
            if (row.getAuthorUserObjectId() != null && row.getAuthorUserObjectId().equals(AppContextHolder.getCurrentUserId())) {
                // The row is mapped back to its model by objectId; if the model is not in
                // comments, the click is used up and no menu opens.
                LessonModel comment = findCommentById(row.getObjectId());
                if (comment == null) return true;
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Item index 0 of R.array.array_comment_edit means edit and index 1 means delete,
                // as handleEditOrDelete reads them.
                builder.setItems(R.array.array_comment_edit,
                        (dialog, which) -> handleEditOrDelete(position, row, comment, dialog, which));
                builder.show();
            }
            return true;
        }
    };

    private void handleEditOrDelete(int position, CommentRowDto row, LessonModel comment, DialogInterface dialog, int which) {
        if (which == 0) { // Edit
            // Subtracting 1 removes the header offset, so list position 3 becomes adapter index 2.
            startEditComment(position - 1, row);
        } else if (which == 1) { // Delete
            confirmDeleteComment(comment);
        }
    }



    // ===========================================================================
    // Comment input listeners
    // ===========================================================================

    private final TextWatcher commentTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text can change after onDestroyView has nulled these views, hence the checks.
            if (commentInput != null && sendIcon != null) {
                if (commentInput.length() > 0) {
                    sendIcon.setAlpha(1.0f);
                } else {
                    sendIcon.setAlpha(0.5f);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    private final View.OnFocusChangeListener commentFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focusing the input scrolls to the newest comment, so it stays visible above the
            // keyboard.
            if (hasFocus && commentListView != null) {
                commentListView.smoothScrollToPosition(commentListView.getCount() - 1);
            }
        }
    };

    // ===========================================================================
    // Data loading helpers
    // ===========================================================================

    private void confirmDeleteComment(LessonModel comment) {
        // Deletion runs only after confirmation, and the network check happens at that point, in
        // onDeleteConfirmed.
        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.system_alert)
                .setMessage(R.string.alert_delete_this_comment)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirmed, (dialog, which) -> onDeleteConfirmed(comment, dialog, which))
                .show();
    }

    // ===========================================================================
    // Header data binding helpers
    // ===========================================================================

    protected void loadAuthorProfile(Object post) {
        commentService.fetchAuthor(post, (profile, e) -> handleAuthorLoaded(profile, e));
    }

    private void setAuthorName(String name) {
        if (getView() == null) return;
        TextView senderView = (TextView) getView().findViewById(R.id.tv_feedItem_author);
        if (senderView != null) senderView.setText(name);
    }

    private void loadProfilePicture(String photoUrl) {
        // There is nothing to load without a URL or once the header view is gone.
        if (photoUrl == null || headerImageView == null) return;
        Glide.with(getActivity())
                .load(photoUrl)
                .apply(new com.bumptech.glide.request.RequestOptions().circleCrop())
                .into(headerImageView);
    }

    private void showPlayerInfo(BulletinLastEditDto lastEdit, Throwable e) {
        if (getView() == null) return;

        LinearLayout infoLayout = (LinearLayout) getView().findViewById(R.id.ll_feedItem_info);
        TextView dateView = (TextView) infoLayout.findViewById(R.id.tv_fragment_date);
        TextView editorView = (TextView) infoLayout.findViewById(R.id.tv_fragment_editor);

        // The date is set before the error check, so it appears even when the fetch reports an
        // error; the editor text then stays unchanged.
        dateView.setText(DateUtils.formatDateTimeSecond(lastEdit.getDate()));
        if (e != null) {
            return;
        }
        // A missing editor name shows the not-found text instead of an empty name.
        if (lastEdit.getEditorRealName() == null) {
            editorView.setText(getString(R.string.leader_last_visit_fetch_not_found));
        } else {
            editorView.setText(String.format(getString(R.string.leader_last_visit_by), lastEdit.getEditorRealName()));
        }
    }

    private void handleCommentsLoaded(List items, Throwable e) {
        // Results arriving after the view is destroyed are dropped.
        if (!isAdded() || pullRefreshLayout == null) return;
        // This ends the pull-to-refresh animation whether the load succeeded or failed.
        if (pullRefreshLayout.isRefreshing()) {
            pullRefreshLayout.refreshComplete();
        }
        if (e == null) {
            // The items are copied into a new list, so later local adds and removals work on this
            // fragment's own copy.
            comments = new ArrayList(items);
            refreshCommentList();
            // Every successful load tells the bulletins page to refresh.
            markBulletinsRead();
            if (enterFromNotification) {
                commentListView.smoothScrollToPosition(commentListView.getCount() - 1);
            }
        }
    }

    private void handleCommentResult(Object post, PostCommentModel item, Throwable e) {
        if (!isAdded() || commentListView == null) return;
        if (e == null) {
            // A comment posted before the first load finishes starts the list here.
            if (comments == null) comments = new ArrayList();
            comments.add(item);
            refreshCommentList();
            commentListView.smoothScrollToPosition(commentListView.getCount() - 1);
            // Both branches reload; after a success the item added locally is replaced by the
            // server's list.
            reloadComments(post);
        } else {
            reloadComments(post);
        }
    }

    private void handlePlayerFound(Object post, List players, Throwable e) {
        if (!isAdded()) return;
        if (e == null) {
            PlayerReadState summary = PostMapper.buildReadSummary(players, post, playerObjectId);
            // A null summary leaves the cached counts and the pie unchanged.
            if (summary == null) return;
            teamPlayers = new ArrayList(summary.getHasAccountPlayers());
            // The summary's account count is stored as the pie total and the accounts that are not
            // unread as the reader count. The pie is drawn as read/account.
            memberCount = summary.getAccountCount();
            // For example, 10 accounts with 4 unread give readPlayerCount 6, and the pie shows
            // "(6/10)" at 216 degrees.
            readPlayerCount = summary.getAccountCount() - summary.getUnreadCount();
            selectedFlags = summary.isReadArray();
            drawReadPlayerPie(readPlayerCount, memberCount);
        }
    }

    private void markBulletinsRead() {
        // Notifies the bulletins page that its content changed
        org.greenrobot.eventbus.EventBus.getDefault().post(BulletinsPageFragment.BulletinsPageType.BULLETINS);
    }

    private void saveReadPlayerAndNotify(Object post) {
        if (!PostMapper.isPostOrPoll(post)) return;
        // The post id is captured now for the analytics call in the callback.
        String postId = ((BaseModel) post).getObjectId();
        commentService.dispatchPlayerAction(post, playerObjectId, e -> handleReadPlayerSaved(postId, e));
        // Tell the team page to refresh all of its sections
        LocalBroadcastManager lbManager = LocalBroadcastManager.getInstance(getActivity());
        // The three true flags ask the team page to refresh all three of its sections; this is
        // sent right away, not after the save completes.
        Intent intent = new Intent("update_team");
        intent.putExtra("update_team_index",
                new boolean[]{true, true, true});
        lbManager.sendBroadcast(intent);
    }

    private void handleReadPlayerSaved(String postId, Throwable e) {
        if (!isAdded()) return;
        if (e == null) {
            // A read is logged only when the save succeeded and the post had an id.
            if (postId != null) {
                Analytics.logPostRead(getActivity().getApplication(), postId);
            }
        }
    }

    private LessonModel findCommentById(String commentId) {
        if (commentId == null || comments == null) return null;
        // The unchecked cast treats every comment as a LessonModel, so the loaded items must be of
        // that type.
        for (LessonModel c : (List<LessonModel>) comments) {
            if (commentId.equals(c.getObjectId())) return c;
        }
        return null;
    }

    private void handleDeleteResult(Throwable e) {
        // Refreshes whether or not the delete succeeded
        markBulletinsRead();
        if (postProxy != null) {
            reloadComments(postProxy.getParseObject());
        }
    }

    private void handleAuthorLoaded(UserProfile dto, Throwable e) {
        if (!isAdded()) return;
        // A failed or empty author fetch keeps the default name and avatar.
        if (e == null && dto != null) {
            setAuthorName(dto.getRealName());
            String photoUrl = dto.getProfilePictureUrl();
            if (photoUrl != null) {
                loadProfilePicture(photoUrl);
            }
        }
    }

    private void handlePlayerFetchResult(BulletinLastEditDto lastEdit, Throwable e) {
        // A null result is ignored even without an error, so the header keeps its previous text.
        if (isAdded() && lastEdit != null) {
            showPlayerInfo(lastEdit, e);
        }
    }

    private void fadeInLayout(LinearLayout layout) {
        if (layout != null) {
            // The fade-in animation is set before the layout is made visible, so it plays on
            // appearing.
            layout.setAnimation(AnimationUtils.loadAnimation(layout.getContext(), R.anim.fade_in));
            layout.setVisibility(View.VISIBLE);
        }
    }
}
