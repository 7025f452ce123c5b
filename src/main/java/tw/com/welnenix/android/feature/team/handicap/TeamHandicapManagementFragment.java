/*
 * Shows a golf team's handicap history as a table with one row per team player and one column per
 * effective date, and lets an administrator add, edit or delete the newest column. Players are
 * loaded first, with cached copies shown before the server copies, and only ACTIVE or
 * USER_ACCEPTANCE_PENDING players are kept. Their handicap rows are grouped by validFrom date and
 * turned into MemberHandicap rows for HandicapView. HandicapView's mode (NORMAL, DETAIL,
 * ADD_NEW_EDIT, EDIT) decides the action bar buttons and how back and cancel behave. Saves are
 * asynchronous chains of repository calls that also update HandicapCache, and the saving flag
 * blocks clicks, menu actions and back presses until a chain ends.
 */
package tw.com.welnenix.android.feature.team.handicap;

import app.golf.data.EditTargetSelection;
import app.golf.data.HandicapRows;
import app.golf.data.SocialRepository;

import app.golf.ui.AppUtils;

import analytics.Analytics;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.LruCache;
import androidx.navigation.fragment.NavHostFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import model.HandicapColumn;
import model.MemberHandicap;

import app.golf.ui.DateUtils;

import app.handicap.EditHandicapDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import cache.HandicapCache;
import cache.PlayerCache;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.DatePickerFragment;
import tw.com.welnenix.android.infrastructure.component.HandicapView;
import tw.com.welnenix.android.infrastructure.component.SafeDialogFragment;
import tw.com.welnenix.android.infrastructure.dao.ParseObjectProxy;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamHandicapModel;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel;
import tw.com.welnenix.android.infrastructure.parseobject.UserModel;

/**
 * Implements the HandicapView and DatePickerFragment listener interfaces, so clicks on cells,
 * dates and positions and the picked date all arrive back in this fragment.
 */
public class TeamHandicapManagementFragment extends tw.com.welnenix.android.feature.team.handicap.TeamHandicapManagementFragmentBase implements HandicapView.EmptyViewClickListener, HandicapView.DateClickListener,
        HandicapView.EditHandicapClickListener, HandicapView.PositionChangeListener,
        DatePickerFragment.DateSetListener {

    private static final String className = TeamHandicapManagementFragment.class.getName();

    /**
     * teamId is passed to every team-wide repository load, and teamName is used only as an
     * analytics parameter.
     */
    private String teamName, teamId;
    /**
     * Non-administrators get no menu at all from onCreateOptionsMenu, and with the menu go all
     * add, edit and delete actions.
     */
    private boolean isAdministrator;

    /**
     * Restored from the arguments or saved state under the same keys. The ParseObject it wraps
     * becomes currentPlayer.
     */
    private ParseObjectProxy teamProxy;
    /**
     * The object id of this player is the key for both PlayerCache and HandicapCache. Every cache
     * read or write is skipped when that id is null.
     */
    private GolfTeamPlayerModel currentPlayer;

    /**
     * Every remote load and save goes through this repository. Its callbacks are routed into the
     * on... methods below.
     */
    SocialRepository service;

    /**
     * activePlayers holds the filtered player list, one table row per entry. handicapModels is the
     * last list of rows received from the server.
     */
    private List activePlayers, handicapModels;
    /**
     * Set by loadFromCache and loadFromServer. It tells the player-loading step whether the next
     * handicap load reads HandicapCache first.
     */
    private boolean fromCache;

    private HandicapView handicapView;
    private RelativeLayout emptyLayout;
    private ProgressBar progressBar;

    /**
     * Maps a player object id to the unsaved model built in add mode. A failed batch keeps these
     * entries, so a retry updates the same objects. Success or cancel clears the map.
     */
    private final HashMap pendingHandicapsByPlayer = new HashMap<>();
    /**
     * Accumulators for one edit-mode save. savedHandicaps gets each model saved without error, and
     * newHandicaps gets the previous-date leftovers that each successful save reports.
     */
    private final List savedHandicaps = new ArrayList<>();
    private final List newHandicaps = new ArrayList<>();
    /**
     * pendingSaves counts per-player saves still running. saveFailed records whether any of them
     * failed, and saving locks the UI while a chain runs.
     */
    private int pendingSaves;
    private boolean saving;
    private boolean saveFailed;

    /**
     * Snapshot taken when edit mode starts, holding column 0's handicap and note per row and its
     * date. Cancel restores the view from it, and the edit save compares against it.
     */
    private ArrayList originalHandicaps, originalNotes;
    private String originalDate;

    /**
     * memberHandicaps holds one MemberHandicap per active player. dateKeys holds the column dates
     * in the order buildHandicapMaps produced them.
     */
    private List memberHandicaps, dateKeys;
    private HashMap handicapsByDate;   // key=validFrom date text, value=player handicap map (objectId → handicap)
    private HashMap notesByDate;       // key=validFrom date text, value=player notes map (objectId → note)

    /**
     * One listener handles the custom edit action bar buttons and the add and edit entries.
     * Everything is ignored while a save is running.
     */
    private final View.OnClickListener actionClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (saving) {
                return;
            }
            switch (view.getId()) {
                default:
                    return;
                // Adding, deleting, editing and saving all need a connection. Without one a short
                // network-error toast is shown and nothing changes.
                case R.id.action_menu_add_record:
                    if (AppUtils.isNetworkConnected(getActivity())) {
                        startAdding();
                        return;
                    }
                    Toast.makeText(TeamHandicapManagementFragment.this.getActivity().getApplicationContext(), R.string.formatter_str_toast_error_network, Toast.LENGTH_SHORT).show();
                    return;
                case R.id.btn_cancel_edit:
                    Analytics.logEvent(requireActivity().getApplication(), "Cancel Editing Golf Team Handicap Record");
                    HandicapView.ViewMode currentMode = handicapView.getCurrentMode();
                    // Add mode inserted a new column 0, which is removed again. Edit mode only
                    // changed values in place, so the snapshot is written back.
                    if (currentMode == HandicapView.ViewMode.ADD_NEW_EDIT) {
                        discardPendingEdits();
                    } else if (currentMode == HandicapView.ViewMode.EDIT) {
                        restoreDates();
                    }
                        // After the cancel, if the first row has no handicap columns left, the
                        // table had no data before, so the view goes back to NORMAL. Otherwise it
                        // goes to DETAIL.
                        if (handicapView.getMemberHandicapList().get(0).getHandicaps().size() < 1) {
                            handicapView.setCurrentMode(HandicapView.ViewMode.NORMAL);
                        } else {
                            handicapView.setCurrentMode(HandicapView.ViewMode.DETAIL);
                        }
                    handicapView.refresh();
                    // Rebuilding the options menu swaps the custom edit bar back to the normal
                    // title bar, because onCreateOptionsMenu picks the bar by the current mode.
                    TeamHandicapManagementFragment.this.getActivity().invalidateOptionsMenu();
                    return;
                case R.id.btn_delete:
                    if (AppUtils.isNetworkConnected(getActivity())) {
                            showDeleteDialog();
                        return;
                    }
                    Toast.makeText(TeamHandicapManagementFragment.this.getActivity().getApplicationContext(), R.string.formatter_str_toast_error_network, Toast.LENGTH_SHORT).show();
                    return;
                case R.id.action_menu_edit:
                    if (!AppUtils.isNetworkConnected(getActivity())) {
                        Toast.makeText(TeamHandicapManagementFragment.this.getActivity().getApplicationContext(), R.string.formatter_str_toast_error_network, Toast.LENGTH_SHORT).show();
                        return;
                    }
                        startEditing();
                    return;
                case R.id.btn_save_edit:
                    if (!AppUtils.isNetworkConnected(getActivity())) {
                        Toast.makeText(TeamHandicapManagementFragment.this.getActivity().getApplicationContext(), R.string.formatter_str_toast_error_network, Toast.LENGTH_SHORT).show();
                        return;
                    }
                        saveEdits();
                    return;
            }
        }
    };

    /**
     * When useCache is true, cached rows for this player are drawn right away and a fresh server
     * load is always started afterward. When it is false, the server rows go to onHandicapsLoaded.
     */
    private void loadHandicaps(boolean useCache) {
        if (useCache) {
            LruCache cache = HandicapCache.getInstance();
            // The cache entry is read twice, once for the null check and once for use. A cache
            // miss draws nothing and leaves the progress bar showing for the server load.
            if ((currentPlayer.getObjectId() != null) &&
                    (cache.get(currentPlayer.getObjectId()) != null)) {
                List cachedHandicaps = (List) cache.get(currentPlayer.getObjectId());
                buildHandicapMaps(cachedHandicaps);
                buildMemberHandicaps();
                updateNameList();
                pushMemberHandicaps();
                updateVisibility(cachedHandicaps);
                progressBar.setVisibility(View.GONE);
                getActivity().invalidateOptionsMenu();
            }
            // Runs whether or not the cache hit. The server load starts again from the players, so
            // cached data is always replaced by fresh data.
            loadFromServer();
            return;
        }
        service.loadPlayerHandicaps(teamId, activePlayers, (list, e) -> onHandicapsLoaded(list, e));
    }

    /**
     * Reads the player list from PlayerCache, or falls back to fetching it by team id. Either way
     * the same status filter is applied before handicaps are loaded.
     */
    private void loadPlayers(boolean useCache) {
        if (useCache) {
            String playerId = currentPlayer.getObjectId();
            // With no player id there is no cache key, so nothing is loaded in cache mode.
            if (playerId == null) {
                return;
            }
            LruCache cache = PlayerCache.getInstance();
            Object cachedPlayers = cache.get(playerId);
            if (cachedPlayers == null) {
                loadPlayers(false);
                return;
            }
            activePlayers = new ArrayList();
            cachedPlayers = (List) cache.get(playerId);
            for (int i = 0; i < ((List) cachedPlayers).size(); i++) {
                GolfTeamPlayerModel player = (GolfTeamPlayerModel) ((List) cachedPlayers).get(i);
                // Players awaiting acceptance are kept beside ACTIVE ones, so they also get a row.
                // Any other status is dropped.
                if ((player.getStatus().equals("ACTIVE")) || (player.getStatus().equals("USER_ACCEPTANCE_PENDING"))) {
                    activePlayers.add(player);
                }
            }
            // fromCache is passed on, so a cache-mode load goes on to the cached handicap step.
            loadHandicaps(fromCache);
            return;
        }
        service.fetchTeamPlayersById(teamId, (list, e) -> onPlayersLoaded(list, e));
    }

    // === Stage callbacks ===
    private void onPlayersLoaded(List players, Throwable error) {
        // The fetch may finish after the fragment is detached. In that case the result is dropped.
        if (!isAdded()) {
            return;
        }
        if (error == null) {
            if (players != null) {
                activePlayers = new ArrayList();
                for (int i = 0; i < players.size(); i++) {
                    GolfTeamPlayerModel player = (GolfTeamPlayerModel) players.get(i);
                    if ((player.getStatus().equals("ACTIVE")) || (player.getStatus().equals("USER_ACCEPTANCE_PENDING"))) {
                        activePlayers.add(player);
                    }
                }
                // The unfiltered server list is cached. The cache path filters it again on each
                // read.
                PlayerCache cache = PlayerCache.getInstance();
                if (currentPlayer.getObjectId() != null) {
                    cache.putPlayers(currentPlayer.getObjectId(), players);
                }
                loadHandicaps(fromCache);
            }
        }
    }

    /**
     * Stores fresh server rows in HandicapCache and, unless an edit is open, rebuilds the whole
     * table from them. The progress bar is hidden and the menu rebuilt on success, error and null
     * alike.
     */
    private void onHandicapsLoaded(List handicaps, Throwable error) {
        if (!isAdded()) {
            return;
        }
        // The view may already be destroyed when the callback arrives.
        if ((progressBar == null) || (handicapView == null)) {
            return;
        }
        if (error == null) {
            if (handicaps == null) {
                progressBar.setVisibility(View.GONE);
                getActivity().invalidateOptionsMenu();
                return;
            }
            handicapModels = handicaps;
            LruCache cache = HandicapCache.getInstance();
            if (currentPlayer.getObjectId() != null) {
                cache.put(currentPlayer.getObjectId(), handicapModels);
            }
            // In ADD_NEW_EDIT or EDIT the table holds unsaved input, so only the cache is
            // refreshed and the visible rows are left alone.
            if ((handicapView.getCurrentMode() == HandicapView.ViewMode.NORMAL) || (handicapView.getCurrentMode() == HandicapView.ViewMode.DETAIL)) {
                buildHandicapMaps(handicapModels);
                buildMemberHandicaps();
                updateNameList();
                pushMemberHandicaps();
                updateVisibility(handicapModels);
            }
            progressBar.setVisibility(View.GONE);
            getActivity().invalidateOptionsMenu();
        } else {
            progressBar.setVisibility(View.GONE);
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * On success this logs the deletion with the team id and formatted date, and removes the rows
     * the repository returned from this player's HandicapCache entry. Errors are ignored.
     */
    private void onHandicapsDeleted(GolfTeamModel team, Date date, List handicaps, Throwable error) {
        if (error == null) {
            if (getActivity() != null) {
                Analytics.logHandicapDeleted(getActivity().getApplication(), team.getObjectId(), DateUtils.formatDate(date));
            }
            HandicapCache cache = HandicapCache.getInstance();
            if (currentPlayer.getObjectId() != null) {
                cache.removeHandicaps(currentPlayer.getObjectId(), handicaps);
            }
        }
    }

    /**
     * Final step of an edit save that moved the date. Saving ends here whether the call failed or
     * not, and only a successful call removes the leftovers from the cache.
     */
    private void onLeftoversDeleted(List leftovers, Throwable error) {
        markNotSaving();
        if (error != null) {
            showSaveError();
            return;
        }
        if (currentPlayer.getObjectId() != null) {
            HandicapCache.getInstance().removeHandicaps(currentPlayer.getObjectId(), leftovers);
        }
    }

    /**
     * The continuation runs first and even on error, so the save chain always goes on. Only a
     * successful result also prunes the returned rows from the cache.
     */
    private void onSupersededDeleted(Runnable continuation, List supersededHandicaps, Throwable error) {
        continuation.run();
        if (error != null) {
            return;
        }
        if ((supersededHandicaps != null) && (!supersededHandicaps.isEmpty()) && (currentPlayer.getObjectId() != null)) {
            HandicapCache.getInstance().removeHandicaps(currentPlayer.getObjectId(), supersededHandicaps);
        }
    }

    // === Delete operations ===
    private void deleteHandicapsOnDate() {
        Date date = DateUtils.parseDate(handicapView.getDateList().get(0));
        GolfTeamModel team = ((MemberHandicap) memberHandicaps.get(0)).getTeam();
            service.fetchHandicapsForDate(team, date, (list, e) -> onHandicapsDeleted(team, date, list, e));
    }

    /**
     * Removes index 0 from each row's four parallel lists (handicaps, notes, dates, changed flags)
     * so they stay the same length. An empty list is left as is.
     */
    private void removeFirstColumn() {
        List members = handicapView.getMemberHandicapList();
        for (int i = 0; i < members.size(); i++) {
            MemberHandicap member = (MemberHandicap) members.get(i);
            List entries = member.getHandicaps();
            if (entries.size() > 0) {
                entries.remove(0);
                member.setHandicaps(entries);
            }
            entries = member.getNotes();
            if (entries.size() > 0) {
                entries.remove(0);
                member.setNotes(entries);
            }
            entries = member.getDates();
            if (entries.size() > 0) {
                entries.remove(0);
                member.setDates(entries);
            }
            entries = member.getChangedFlags();
            if (entries.size() > 0) {
                entries.remove(0);
                member.setChangedFlags(entries);
            }
        }
        handicapView.setMemberHandicapList(members);
        // Once no date column is left, the table gives way to the empty-board layout.
        if (handicapView.getDateList().size() == 0) {
            handicapView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the delete for the newest date, drops it from the view, then re-sorts and redraws the
     * rows if any columns remain. The mode goes to NORMAL either way.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        deleteHandicapsOnDate();
        removeFirstColumn();
        if (((MemberHandicap) memberHandicaps.get(0)).getDates().size() > 0) {
            Collections.sort(memberHandicaps, new MemberHandicap.MemberHandicapComparator());
            updateNameList();
            pushMemberHandicaps();
        }
        handicapView.setCurrentMode(HandicapView.ViewMode.NORMAL);
        handicapView.refresh();
        getActivity().invalidateOptionsMenu();
    }

    /**
     * The message shows the date of column 0, the one that will be deleted. The network is checked
     * again because the dialog can be opened from the menu path.
     */
    private void showDeleteDialog() {
        if (AppUtils.isNetworkConnected(getActivity())) {
            String message = String.format(getString(R.string.delete_dialog_body),
                    handicapView.getDateList().get(0));
            new MaterialAlertDialogBuilder(requireActivity())
                    .setTitle(R.string.delete_dialog_header).setMessage(message)
                    .setNegativeButton(R.string.dialog_negative_button_text, null)
                    .setPositiveButton(R.string.dialog_posstive_button_text, (di, i) -> onDeleteConfirmed(di, i))
                    .show();
            return;
        }
        AppUtils.showAlertDialog(getActivity());
    }

    // === Save operations ===
    private void saveNewHandicaps() {
        String dateText = handicapView.getDateList().get(0);
        Date date = DateUtils.parseDate(dateText);
        // An unparseable date ends the method before saving starts, so the UI is not locked.
        if (date == null) {
            return;
        }
        ArrayList handicaps = new ArrayList();
        for (int i = 0; i < memberHandicaps.size(); i++) {
            MemberHandicap member = (MemberHandicap) memberHandicaps.get(i);
            setFirstDate(member, dateText);
            // For these lists, getMemberNames gives a row's handicap text and getMemberDetails its
            // note, as the applyHandicapAndNote call below shows.
            String old = (String) handicapView.getMemberNames(i).get(0);
            String newText = (String) handicapView.getMemberDetails(i).get(0);
            // If hasHandicapChanged or applyHandicapAndNote throws on non-numeric text, that row
            // is left out of this batch while the rest still save.
            try {
                boolean changed = hasHandicapChanged(i, old);
                GolfTeamHandicapModel handicapModel = getOrCreateHandicap(member);
                handicapModel.setValidFrom(date);
                handicapModel.setValidTo(date);
                applyHandicapAndNote(handicapModel, old, newText);
                handicaps.add(handicapModel);
                if (changed) {
                    member.setChanged(true);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // The UI is locked before the asynchronous batch call. onAllHandicapsSaved unlocks it.
        markSaving();
        service.saveHandicaps2(handicaps, e -> onAllHandicapsSaved(handicaps, date, e));
    }

    /**
     * Saves the rows changed in edit mode. A row is saved when its value or note changed, or when
     * column 0 was moved to another date, which means every row.
     */
    private void saveEditedHandicaps() {
        List dates = handicapView.getDateList();
        String dateText = (String) dates.get(0);
        Date oldDate = DateUtils.parseDate(originalDate);
        Date newDate = DateUtils.parseDate(dateText);
        // originalDate comes from the snapshot and dateText from the view. If either fails to
        // parse, nothing is saved and the UI stays unlocked.
        if ((oldDate == null) || (newDate == null)) {
            return;
        }
        List membersToSave = new ArrayList();
        ArrayList editedFlags = new ArrayList();
        for (int i = 0; i < memberHandicaps.size(); i++) {
            MemberHandicap member = (MemberHandicap) memberHandicaps.get(i);
            setFirstDate(member, dateText);
            String originalHandicap = (String) originalHandicaps.get(i);
            // A null note becomes "" on both sides, so a null note left empty does not count as an
            // edit.
            Object originalNote = originalNotes.get(i) == null ? "" : (String) originalNotes.get(i);
            String editedHandicap = (String) handicapView.getMemberNames(i).get(0);
            String editedNote = handicapView.getMemberDetails(i).get(0) == null ? "" : (String) handicapView.getMemberDetails(i).get(0);
            // The value one column to the right, or "-" when column 0 is the only one.
            String previousHandicap = member.getDates().size() > 1 ? member.getHandicaps().get(1) : "-";
            if (!originalHandicap.equals(editedHandicap)) {
                // The changed flag is recomputed only when the value was edited. For example,
                // original 12 edited to 14 with a previous 14 and no note gives false, while a
                // note makes it true.
                member.setChanged((!editedHandicap.equals(previousHandicap)) || (!editedNote.equals("")));
            }
            boolean edited = (!originalHandicap.equals(editedHandicap)) || (!originalNote.equals(editedNote));
            if ((edited) || (!oldDate.equals(newDate))) {
                membersToSave.add(member);
                editedFlags.add(Boolean.valueOf(edited));
            }
        }
        markSaving();
        // The counter must be set before any save is started, because each asynchronous completion
        // decrements it and the one that reaches zero finishes the save.
        pendingSaves = membersToSave.size();
        saveFailed = false;
        savedHandicaps.clear();
        newHandicaps.clear();
        // With nothing to save, the chain is finished right away so the lock is released and the
        // view refreshed.
        if (membersToSave.isEmpty()) {
            finishSave(oldDate, newDate);
            return;
        }
        for (int i = 0; i < membersToSave.size(); i++) {
            saveChangedPlayer((MemberHandicap) membersToSave.get(i), ((Boolean) editedFlags.get(i)).booleanValue(), oldDate, newDate);
        }
    }

    /**
     * Takes the row's current handicap and note when it is called, then looks up the stored models
     * at the old and new dates before writing.
     */
    private void saveChangedPlayer(MemberHandicap member, boolean edited, Date oldDate, Date newDate) {
        String handicap = member.getLatestHandicap();
        String note = member.getLatestNote();
        fetchPlayerHandicap(member, oldDate, newDate, (result, e) -> onHandicapFetched(oldDate, newDate, edited, member, handicap, note, result, e));
    }

    private void onHandicapFetched(Date oldDate, Date newDate, boolean edited,
                                   MemberHandicap member, String handicap, String note,
                                   EditTargetSelection result, Throwable error) {
        // A failed lookup counts as a failed save but still decrements the counter, so the chain
        // always ends.
        if (error != null) {
            onPendingSaveDone(null, false, oldDate, newDate);
            return;
        }
        GolfTeamHandicapModel handicapModel = (GolfTeamHandicapModel) result.getTarget();
        // No stored model and no value or note change means only the date moved for a row with
        // nothing stored. That counts as done, with nothing written.
        if ((handicapModel == null) && (!edited)) {
            onPendingSaveDone(null, true, oldDate, newDate);
            return;
        }
        // When no model exists it is created and tied to the row's player and team before the
        // values are applied.
        boolean isNew = handicapModel == null;
        if (isNew) {
            handicapModel = new GolfTeamHandicapModel();
        }
        if (isNew) {
            handicapModel.setPlayer(member.getPlayer());
            handicapModel.setGolfTeam(member.getTeam());
        }
        // Non-numeric text leaves the handicap as it was. The model is still saved under the new
        // date.
        try {
            applyHandicapAndNote(handicapModel, handicap, note);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        handicapModel.setValidFrom(newDate);
        handicapModel.setValidTo(newDate);
        GolfTeamHandicapModel savedModel = handicapModel;
        service.saveHandicap(handicapModel, isNew, e -> onSingleHandicapSaved(result, savedModel, oldDate, newDate, e));
    }

    /**
     * On success, the leftovers the selection reports for the previous date are collected for a
     * later call. Success or failure, the pending counter is decremented.
     */
    private void onSingleHandicapSaved(EditTargetSelection result,
                                       GolfTeamHandicapModel handicapModel,
                                       Date oldDate, Date newDate, Throwable error) {
        if (error != null) {
        } else {
            newHandicaps.addAll(result.getPreviousDateLeftovers());
        }
        onPendingSaveDone(error == null ? handicapModel : null, error == null, oldDate, newDate);
    }

    /**
     * Collects one finished per-player save. Only the completion that brings the counter to zero
     * calls finishSave, and <= 0 also catches a count that is already zero.
     */
    private void onPendingSaveDone(GolfTeamHandicapModel savedModel, boolean succeeded, Date oldDate, Date newDate) {
        if (savedModel != null) {
            savedHandicaps.add(savedModel);
        }
        if (!succeeded) {
            saveFailed = true;
        }
        pendingSaves -= 1;
        if (pendingSaves <= 0) {
            finishSave(oldDate, newDate);
        }
    }

    /**
     * Models that saved are cached even if others failed. On any failure the chain stops with an
     * error toast. Otherwise the view is refreshed, and leftovers go on only if the date moved.
     */
    private void finishSave(Date oldDate, Date newDate) {
        saveModelsToCache(new ArrayList(savedHandicaps));
        if (saveFailed) {
            markNotSaving();
            showSaveError();
            return;
        }
        List leftovers = oldDate.equals(newDate) ? Collections.emptyList() : new ArrayList(newHandicaps);
        refreshAfterSave(newDate, () -> onNewHandicapsLoaded(leftovers));
    }

    /**
     * Completion of the add-mode batch. On failure the pending models are kept for a retry, and on
     * success they are cached and the view is refreshed before unlocking.
     */
    private void onAllHandicapsSaved(ArrayList handicaps, Date date, Throwable error) {
        if (error != null) {
            markNotSaving();
            showSaveError();
            return;
        }
        pendingHandicapsByPlayer.clear();
        saveModelsToCache(handicaps);
        refreshAfterSave(date, () -> markNotSaving());
    }

    /**
     * Continuation used by finishSave once the date-wide repository step is done.
     */
    private void onNewHandicapsLoaded(List leftovers) {
        saveHandicapList(leftovers);
    }

    /**
     * With no leftovers the chain ends here. Otherwise they go to saveHandicaps, and
     * onLeftoversDeleted unlocks the UI.
     */
    private void saveHandicapList(List leftovers) {
        if (leftovers.isEmpty()) {
            markNotSaving();
            return;
        }
        service.saveHandicaps(leftovers, e -> onLeftoversDeleted(leftovers, e));
    }

    /**
     * Loads the team's rows at the given date for the active players. onSupersededDeleted then
     * runs the continuation and prunes those rows from the cache.
     */
    private void deleteSupersededHandicaps(Date date, Runnable continuation) {
        service.loadTeamHandicaps(teamId, activePlayers, date, (list, e) -> onSupersededDeleted(continuation, list, e));
    }

    /**
     * Re-sorts the rows and, if the view still exists, shows them in DETAIL mode. The repository
     * step and its continuation run even when the view is gone, so saving is still cleared.
     */
    private void refreshAfterSave(Date date, Runnable continuation) {
        Collections.sort(memberHandicaps, new MemberHandicap.MemberHandicapComparator());
        if (isViewReady()) {
            handicapView.setCurrentMode(HandicapView.ViewMode.DETAIL);
            updateNameList();
            pushMemberHandicaps();
            handicapView.refresh();
            requireActivity().invalidateOptionsMenu();
        }
        deleteSupersededHandicaps(date, continuation);
    }

    /**
     * Both click kinds open the same dialog. Only the fragment tag differs: "editReason" for a
     * handicap cell, "editHandicap" for a name.
     */
    @Override
    public void onEditClick(int pos) {
        if (saving) {
            return;
        }
        showEditDialog(pos, true);
    }

    @Override
    public void onNameClick(int pos) {
        if (saving) {
            return;
        }
        showEditDialog(pos, false);
    }

    public void showDatePicker() {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setOnDateSetListener(this);
        datePickerFragment.show(this.requireActivity().getSupportFragmentManager(), "datePicker");
    }

    /**
     * The callback is registered with this fragment as lifecycle owner, so it is active only while
     * the fragment is started.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back does nothing while a save runs, so the chain can finish and the view is not
                // left half-updated.
                if (saving) {
                    return;
                }
                if (handicapView == null) {
                    NavHostFragment.findNavController(TeamHandicapManagementFragment.this).popBackStack();
                    return;
                }
                HandicapView.ViewMode currentMode = handicapView.getCurrentMode();
                // Back in add mode drops the new column, and back in edit mode restores the
                // snapshot. Both stay on this screen. In other modes back leaves the screen.
                if (currentMode == HandicapView.ViewMode.ADD_NEW_EDIT) {
                    discardPendingEdits();
                    if (handicapView.getMemberHandicapList().get(0).getHandicaps().size() < 1) {
                        handicapView.setCurrentMode(HandicapView.ViewMode.NORMAL);
                    } else {
                        handicapView.setCurrentMode(HandicapView.ViewMode.DETAIL);
                    }
                    handicapView.refresh();
                    getActivity().invalidateOptionsMenu();
                } else if (currentMode == HandicapView.ViewMode.EDIT) {
                    restoreDates();
                    handicapView.setCurrentMode(HandicapView.ViewMode.DETAIL);
                    handicapView.refresh();
                    getActivity().invalidateOptionsMenu();
                } else {
                    NavHostFragment.findNavController(TeamHandicapManagementFragment.this).popBackStack();
                }
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start reads the navigation arguments. A recreation reads the same keys that
        // onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            this.teamProxy = this.getArguments().getParcelable("arg_parse_object_proxy");
            this.isAdministrator = this.getArguments().getBoolean("arg_isAdministrator");
            this.teamId = this.getArguments().getString("arg_teamObjectId");
            this.teamName = this.getArguments().getString("arg_teamName");
        } else {
            this.teamProxy = savedInstanceState.getParcelable("arg_parse_object_proxy");
            this.isAdministrator = savedInstanceState.getBoolean("arg_isAdministrator");
            this.teamId = savedInstanceState.getString("arg_teamObjectId");
            this.teamName = savedInstanceState.getString("arg_teamName");
        }
        if (this.teamProxy != null) {
            this.currentPlayer = (GolfTeamPlayerModel) this.teamProxy.getParseObject();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Called through invalidateOptionsMenu. While the progress bar shows, the menu stays
        // empty.
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        if (!isAdministrator) {
            return;
        }
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        View editModeView = View.inflate(getActivity(), R.layout.layout_actionbar_edit_mode, null);
        if ((actionBar == null) || (editModeView == null)) {
            return;
        }
        TextView titleView = (TextView) editModeView.findViewById(R.id.tv_edit_mode_title);
        ImageView cancelButton = (ImageView) editModeView.findViewById(R.id.btn_cancel_edit);
        ImageView saveButton = (ImageView) editModeView.findViewById(R.id.btn_save_edit);
        ImageView deleteButton = (ImageView) editModeView.findViewById(R.id.btn_delete);
        cancelButton.setOnClickListener(actionClickListener);
        saveButton.setOnClickListener(actionClickListener);
        deleteButton.setOnClickListener(actionClickListener);
        // While a save runs, the edit bar buttons are disabled and drawn at 40% opacity.
        for (View button : new View[]{cancelButton, saveButton, deleteButton}) {
            button.setEnabled(!saving);
            button.setAlpha(saving ? 0.4F : 1.0F);
        }
        HandicapView.ViewMode mode = handicapView.getCurrentMode();
        switch (mode) {
            case NORMAL:
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
                menuInflater.inflate(R.menu.actionbar_team_handicap_menu, menu);
                return;
            case DETAIL:
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
                // The delete menu appears only when the view reports the first column position,
                // the newest date, which is the only date delete acts on.
                if (handicapView.getIsFirstPos()) {
                    menuInflater.inflate(R.menu.actionbar_player_handicap_delete_menu, menu);
                    return;
                } else {
                    menuInflater.inflate(R.menu.actionbar_team_handicap_menu, menu);
                    return;
                }
            case ADD_NEW_EDIT:
                actionBar.setCustomView(editModeView);
                // Only DISPLAY_SHOW_CUSTOM is set, so the custom edit bar replaces the title and
                // up arrow.
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                titleView.setText(R.string.actionbar_add_new);
                deleteButton.setVisibility(View.GONE);
                return;
            // Edit mode shows delete, while add mode hides it because the new column has not been
            // saved yet.
            case EDIT:
                actionBar.setCustomView(editModeView);
                titleView.setText(R.string.actionbar_edit);
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                deleteButton.setVisibility(View.VISIBLE);
                return;
        }
    }

    // === Dialogs ===
    private void showEditDialog(int position, boolean editReason) {
        if (position >= memberHandicaps.size()) {
            return;
        }
        MemberHandicap member = (MemberHandicap) memberHandicaps.get(position);
        String name = member.getName();
        Analytics.logEventWithParam(requireActivity().getApplication(), "Clicked to Edit Player Handicap", "player_name", name == null ? "" : name);
        // The previous value is column 1, or "-" when only one column exists.
        String previousHandicap = handicapView.getMemberHandicapList().get(position).getHandicaps().size() > 1
                ? handicapView.getMemberHandicapList().get(position).getHandicaps().get(1) : "-";
        String latestHandicap = handicapView.getMemberHandicapList().get(position).getLatestHandicap();
        String latestNote = handicapView.getMemberHandicapList().get(position).getLatestNote();
        SafeDialogFragment dialog = EditHandicapDialog.newInstance(name, previousHandicap, latestHandicap, latestNote, position);
        // The listener is registered again on every open under the same key, so only the latest
        // registration gets the result.
        getParentFragmentManager().setFragmentResultListener("requestKey", this, (requestKey, bundle) -> onEditHandicapResult(requestKey, bundle));
        if (editReason) {
            dialog.show(this.getFragmentManager().beginTransaction(), "editReason");
        } else {
            dialog.show(this.getFragmentManager().beginTransaction(), "editHandicap");
        }
    }

    /**
     * Writes the dialog result into column 0 of the row it names. A missing position, read as -1,
     * is ignored.
     */
    private void onEditHandicapResult(String requestKey, Bundle result) {
        int position = result.getInt("EditHandicapPosition", -1);
        if (position != -1) {
            String handicap = result.getString("EditHandicap");
            String note = result.getString("ChangeReason");
            MemberHandicap member = handicapView.getMemberHandicapList().get(position);
            // handicap is assumed present whenever a position is returned. A null value would throw
            // here.
            if (handicap.equals("-1")) {
                member.setLatestHandicap("-");
            } else {
                member.setLatestHandicap(handicap);
            }
            member.setLatestNote(note);
            handicapView.refresh();
        }
    }

    // === Handicap mapping ===

    private void buildHandicapMaps(List handicaps) {
        List sortedHandicaps = HandicapRows.sortByDate(handicaps);
        handicapsByDate = new HashMap<String, HashMap<String, Integer>>();
        notesByDate = new HashMap<String, HashMap<String, String>>();
        dateKeys = new ArrayList<String>();
        HashMap handicapsByPlayer = new HashMap<String, Integer>();
        HashMap notesByPlayer = new HashMap<String, String>();
        for (int i = 0; i < sortedHandicaps.size(); i++) {
            // Grouping uses the formatted text, so rows on the same calendar day share a column
            // even if their times differ.
            String dateText = DateUtils.formatDate(((GolfTeamHandicapModel) sortedHandicaps.get(i)).getValidFrom());
            if (i == 0) {
                handicapsByPlayer.put(((GolfTeamHandicapModel) sortedHandicaps.get(i)).getPlayer().getObjectId(), ((GolfTeamHandicapModel) sortedHandicaps.get(i)).getHandicap());
                notesByPlayer.put(((GolfTeamHandicapModel) sortedHandicaps.get(i)).getPlayer().getObjectId(), ((GolfTeamHandicapModel) sortedHandicaps.get(i)).getNote());
            } else {
                String previousDateText = DateUtils.formatDate(((GolfTeamHandicapModel) sortedHandicaps.get(i - 1)).getValidFrom());
                if (dateText.equals(previousDateText)) {
                    handicapsByPlayer.put(((GolfTeamHandicapModel) sortedHandicaps.get(i)).getPlayer().getObjectId(), ((GolfTeamHandicapModel) sortedHandicaps.get(i)).getHandicap());
                    notesByPlayer.put(((GolfTeamHandicapModel) sortedHandicaps.get(i)).getPlayer().getObjectId(), ((GolfTeamHandicapModel) sortedHandicaps.get(i)).getNote());
                } else {
                    handicapsByDate.put(previousDateText, handicapsByPlayer);
                    notesByDate.put(previousDateText, notesByPlayer);
                    dateKeys.add(previousDateText);
                    handicapsByPlayer = new HashMap();
                    notesByPlayer = new HashMap();
                    handicapsByPlayer.put(((GolfTeamHandicapModel) sortedHandicaps.get(i)).getPlayer().getObjectId(), ((GolfTeamHandicapModel) sortedHandicaps.get(i)).getHandicap());
                    notesByPlayer.put(((GolfTeamHandicapModel) sortedHandicaps.get(i)).getPlayer().getObjectId(), ((GolfTeamHandicapModel) sortedHandicaps.get(i)).getNote());
                }
            }
            // The last group has no following row to trigger its flush, so it is stored here. An
            // empty list leaves the maps and dateKeys empty.
            if (i == sortedHandicaps.size() - 1) {
                handicapsByDate.put(dateText, handicapsByPlayer);
                notesByDate.put(dateText, notesByPlayer);
                dateKeys.add(dateText);
            }
        }
    }

    /**
     * Builds one row per active player with a value for each date key. A missing value repeats the
     * column before it, or "-" in the first column. The changed flag is true only when the value
     * differs from that column. For example, 10, missing, 8 gives "10","10","8" with flags true,
     * false, true.
     */
    private void buildMemberHandicaps() {
        memberHandicaps = new ArrayList();
        for (int i = 0; i < activePlayers.size(); i++) {
            UserModel userModel = ((GolfTeamPlayerModel) activePlayers.get(i)).getUser();
            String realName = userModel != null ? userModel.getRealName() : "";
            GolfTeamPlayerModel player = (GolfTeamPlayerModel) activePlayers.get(i);
            GolfTeamModel team = ((GolfTeamPlayerModel) activePlayers.get(i)).getGolfTeam();
            List handicaps = new ArrayList();
            List notes = new ArrayList();
            List dates = new ArrayList();
            List changedFlags = new ArrayList();
            for (int j = 0; j < dateKeys.size(); j++) {
                HashMap handicapsByPlayer = (HashMap) handicapsByDate.get(dateKeys.get(j));
                HashMap notesByPlayer = (HashMap) notesByDate.get(dateKeys.get(j));
                Integer handicap = (Integer) handicapsByPlayer.get(((GolfTeamPlayerModel) activePlayers.get(i)).getObjectId());
                String handicapText;
                boolean changed;
                if (handicap != null) {
                    handicapText = String.valueOf(handicap);
                    if (j != 0) {
                        String previousHandicap = (String) handicaps.get(j - 1);
                        if (previousHandicap == null || previousHandicap.equals(handicapText)) {
                            changed = false;
                        } else {
                            changed = true;
                        }
                    } else {
                        changed = true;
                    }
                } else {
                    handicapText = j == 0 ? "-" : (String) handicaps.get(j - 1);
                    changed = false;
                }
                handicaps.add(handicapText);
                changedFlags.add(changed);
                // The note is the one stored for that exact date, so a carried-over value has a
                // null note.
                notes.add((String) notesByPlayer.get(((GolfTeamPlayerModel) activePlayers.get(i)).getObjectId()));
                dates.add(dateKeys.get(j));
            }
            MemberHandicap member = new MemberHandicap(realName, handicaps, notes, dates, changedFlags);
            member.setPlayer(player);
            member.setTeam(team);
            memberHandicaps.add(member);
        }
        // Sorting needs at least one column and more than one row.
        if ((dateKeys.size() > 0) && (activePlayers.size() > 1)) {
            Collections.sort(memberHandicaps, new MemberHandicap.MemberHandicapComparator());
        }
        if (memberHandicaps.size() > 0) {
            for (int i = 0; i < ((MemberHandicap) memberHandicaps.get(0)).getDates().size(); i++) {
                HandicapColumn column = new HandicapColumn();
                column.setDate(((MemberHandicap) memberHandicaps.get(0)).getDates().get(i));
                List handicaps = new ArrayList();
                List notes = new ArrayList();
                for (int j = 0; j < memberHandicaps.size(); j++) {
                    handicaps.add(((MemberHandicap) memberHandicaps.get(j)).getHandicaps().get(i));
                    notes.add(((MemberHandicap) memberHandicaps.get(j)).getNotes().get(i));
                }
                column.setHandicaps(handicaps);
                column.setNotes(notes);
            }
        }
    }

    /**
     * Replaces the date of column 0 with the picked day. The picked day must be strictly later
     * than column 1, if there is one.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (handicapView == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so the picked day compares at midnight like a parsed
        // date. DatePicker's 0-based month matches Calendar.
        calendar.clear();
        calendar.set(year, month, day);
        Date date = calendar.getTime();
        if (handicapView.getDateList().size() > 1) {
            String previousDateText = handicapView.getDateList().get(1);
            Date previousDate = DateUtils.parseDate(previousDateText);
            // A day equal to or before column 1 is rejected with a dialog that names column 1's
            // date, and column 0 is left unchanged.
            if (!date.after(previousDate)) {
                String message = String.format(getString(R.string.error_date_range_is_invalid), previousDateText);
                new MaterialAlertDialogBuilder(requireActivity()).setTitle(R.string.delete_dialog_header).setMessage(message).setPositiveButton(R.string.dialog_ok_button_text, null).show();
                return;
            }
        }
        String dateText = DateUtils.formatDate(date);
        List dates = handicapView.getDateList();
        dates.set(0, dateText);
        handicapView.setDateList(dates);
        handicapView.refresh();
    }

    /**
     * Every branch returns the superclass result, so a handled item is still passed up. Nothing
     * happens while saving or offline, and offline shows a toast.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (saving) {
            return super.onOptionsItemSelected(item);
        }
        if (!AppUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.formatter_str_toast_error_network, Toast.LENGTH_SHORT).show();
            return super.onOptionsItemSelected(item);
        }
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
            case R.id.action_menu_edit:
                startEditing();
                return super.onOptionsItemSelected(item);
            case R.id.btn_save_edit:
                saveEdits();
                return super.onOptionsItemSelected(item);
            case R.id.action_menu_add_record:
                // Add can start from the empty board, so the table is shown before the new column
                // is inserted.
                emptyLayout.setVisibility(View.GONE);
                handicapView.setVisibility(View.VISIBLE);
                startAdding();
                return super.onOptionsItemSelected(item);
            case R.id.btn_delete:
                showDeleteDialog();
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns the pending model for the row's player, creating it with team and player on first
     * use, so repeated add saves reuse the same object.
     */
    private GolfTeamHandicapModel getOrCreateHandicap(MemberHandicap member) {
        String playerId = member.getPlayer().getObjectId();
        GolfTeamHandicapModel handicapModel = (GolfTeamHandicapModel) pendingHandicapsByPlayer.get(playerId);
        if (handicapModel == null) {
            handicapModel = new GolfTeamHandicapModel();
            handicapModel.setGolfTeam(member.getTeam());
            handicapModel.setPlayer(member.getPlayer());
            pendingHandicapsByPlayer.put(playerId, handicapModel);
        }
        return handicapModel;
    }

    /**
     * "-" removes the handicap key, and null or "" removes the note. Other handicap text goes
     * through Integer.parseInt, whose NumberFormatException stops the note from being applied.
     */
    private void applyHandicapAndNote(GolfTeamHandicapModel handicapModel, String handicap, String note) {
        if (handicap.equals("-")) {
            handicapModel.remove("handicap");
        } else {
            handicapModel.setHandicap(Integer.parseInt(handicap));
        }
        if ((note == null) || (note.equals(""))) {
            handicapModel.remove("note");
        } else {
            handicapModel.setNote(note);
        }
    }

    /**
     * Puts dateText at index 0 of the row's dates, or starts a one-element list when there is
     * none.
     */
    private void setFirstDate(MemberHandicap member, String dateText) {
        List dates = member.getDates();
        if (dates == null) {
            dates = new ArrayList();
            dates.add(dateText);
        } else {
            dates.set(0, dateText);
        }
        member.setDates(dates);
    }

    // === View visibility and refresh ===
    private void updateVisibility(List handicaps) {
        if ((handicapView.getCurrentMode() == HandicapView.ViewMode.ADD_NEW_EDIT) || (handicapView.getCurrentMode() == HandicapView.ViewMode.EDIT)) {
            return;
        }
        if (handicaps.size() == 0) {
            handicapView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // Non-administrators cannot add records, so the message on the empty board is hidden
            // for them.
            if ((!isAdministrator) && (getView() != null)) {
                TextView emptyMessage = (TextView) getView().findViewById(R.id.tv_empty_message);
                emptyMessage.setVisibility(View.GONE);
            }
        } else {
            emptyLayout.setVisibility(View.GONE);
            handicapView.setVisibility(View.VISIBLE);
            handicapView.refresh();
        }
    }

    /**
     * Labels are 1-based and follow the current sort order, so they must be rebuilt after every
     * sort. A row without a name gets only its number, as "3. ".
     */
    private void updateNameList() {
        List names = new ArrayList();
        for (int i = 0; i < memberHandicaps.size(); i++) {
            if ((((MemberHandicap) memberHandicaps.get(i)).getName() != null) &&
                    (!((MemberHandicap) memberHandicaps.get(i)).getName().isEmpty())) {
                names.add(i + 1 + ". " + AppUtils.abridgeFullName(((MemberHandicap) memberHandicaps.get(i)).getName()));
            } else {
                names.add(i + 1 + ". ");
            }
        }
        handicapView.setNameList(names);
    }

    private void pushMemberHandicaps() {
        handicapView.setMemberHandicapList(memberHandicaps);
    }

    // === Edit flow ===
    private void startEditing() {
        Analytics.logEvent(requireActivity().getApplication(), "Edit Golf Team Handicap Record Clicked");
        snapshotOriginal();
        handicapView.setCurrentMode(HandicapView.ViewMode.EDIT);
        getActivity().invalidateOptionsMenu();
    }

    private void saveEdits() {
        if (saving) {
            return;
        }
        if (!AppUtils.isNetworkConnected(getActivity())) {
            AppUtils.showAlertDialog(getActivity());
            return;
        }
        Analytics.logEvent(requireActivity().getApplication(), "Save Editing Golf Team Handicap Record");
        // Only the two edit modes save. Any other mode does nothing, after the analytics event.
        switch (handicapView.getCurrentMode()) {
            case ADD_NEW_EDIT:
                saveNewHandicaps();
                break;
            case EDIT:
                saveEditedHandicaps();
                break;
            default:
                break;
        }
    }

    /**
     * Stores column 0's value and note per row, plus its date. With no columns the old snapshot is
     * kept.
     */
    private void snapshotOriginal() {
        if ((handicapView.getDateList() != null) &&
                (handicapView.getDateList().size() > 0)) {
            originalHandicaps = new ArrayList();
            originalNotes = new ArrayList();
            for (int i = 0; i < handicapView.getMemberHandicapList().size(); i++) {
                originalHandicaps.add((String) handicapView.getMemberNames(i).get(0));
                originalNotes.add((String) handicapView.getMemberDetails(i).get(0));
            }
            originalDate = handicapView.getDateList().get(0);
        }
    }

    /**
     * Writes the snapshot back into the view's lists at index 0. It depends on snapshotOriginal
     * having run for the same rows.
     */
    private void restoreDates() {
        handicapView.getDateList().set(0, originalDate);
        for (int i = 0; i < handicapView.getMemberHandicapList().size(); i++) {
            handicapView.getMemberNames(i).set(0, (String) originalHandicaps.get(i));
            handicapView.getMemberDetails(i).set(0, (String) originalNotes.get(i));
        }
    }

    // === Data loading ===
    private void loadFromCache() {
        fromCache = true;
        loadPlayers(true);
    }

    private void loadFromServer() {
        fromCache = false;
        loadPlayers(false);
    }

    // === Add new record ===
    private void startAdding() {
        trackEvent("Add Golf Team Handicap Record Clicked", null);
        prepareNewRecord();
        handicapView.setCurrentMode(HandicapView.ViewMode.ADD_NEW_EDIT);
        getActivity().invalidateOptionsMenu();
    }

    /**
     * The new column is dated today, or the day after the current newest column when today is not
     * later than that column.
     */
    private void prepareNewRecord() {
        String currentDate = DateUtils.getToday();
        if ((handicapView.getDateList() != null) && (handicapView.getDateList().size() >= 1)) {
            String lastDateText = handicapView.getDateList().get(0);
            Date today = DateUtils.parseDate(currentDate);
            Date lastDate = DateUtils.parseDate(lastDateText);
            if (!today.after(lastDate)) {
                // the new record must start after the latest existing one
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(lastDate);
                // For example, if the latest column is dated today, the new column starts tomorrow.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                currentDate = DateUtils.formatDate(calendar.getTime());
            }
        }
        List<MemberHandicap> members = handicapView.getMemberHandicapList();
        for (int i = 0; i < members.size(); i++) {
            MemberHandicap person = members.get(i);
            List<String> playerHandicaps = person.getHandicaps();
            // Each row's new column starts with its newest value, with a null note and a false
            // flag. For example, ["12","10"] becomes ["12","12","10"], and an empty list becomes
            // ["-"].
            playerHandicaps.add(0, playerHandicaps.size() < 1 ? "-" : playerHandicaps.get(0));
            person.setHandicaps(playerHandicaps);
            List<String> playerNotes = person.getNotes();
            playerNotes.add(0, null);
            person.setNotes(playerNotes);
            List<String> playerDates = person.getDates();
            playerDates.add(0, currentDate);
            person.setDates(playerDates);
            List<Boolean> playerEdited = person.getChangedFlags();
            playerEdited.add(0, false);
            person.setChangedFlags(playerEdited);
        }
        handicapView.setMemberHandicapList(members);
    }

    /**
     * The menu rebuild disables the edit bar buttons while saving and enables them again
     * afterward.
     */
    private void markSaving() {
        saving = true;
        invalidateMenuIfAttached();
    }

    private void markNotSaving() {
        saving = false;
        invalidateMenuIfAttached();
    }

    private void invalidateMenuIfAttached() {
        if (isViewReady()) {
            requireActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Drops the unsaved models and the inserted column together, so a later add starts from new
     * objects.
     */
    private void discardPendingEdits() {
        pendingHandicapsByPlayer.clear();
        removeFirstColumn();
    }

    /**
     * Compares a new column 0 value with column 1. With no column 1 or a "-" there, any real value
     * counts as changed. A "-" value never does. Otherwise the parsed integers are compared, so
     * "07" and "7" are equal.
     */
    private boolean hasHandicapChanged(int position, String handicap) {
        String previousHandicap = handicapView.getDateList().size() > 1 ? (String) handicapView.getMemberNames(position).get(1) : null;
        if (previousHandicap == null) {
            return !handicap.equals("-");
        } else if (previousHandicap.equals("-")) {
            return !handicap.equals("-");
        } else if (handicap.equals("-")) {
            return false;
        } else {
            return Integer.parseInt(handicap) != Integer.parseInt(previousHandicap);
        }
    }

    /**
     * Sends parallel key and value lists. A null team name or id is sent as "", and the date pair
     * is added only when a date is given.
     */
    private void trackEvent(String event, String date) {
        List keys = new ArrayList();
        List values = new ArrayList();
        keys.add("team_name");
        values.add(this.teamName == null ? "" : this.teamName);
        keys.add("team_id");
        values.add(this.teamId == null ? "" : this.teamId);
        if (date != null) {
            keys.add("date");
            values.add(date);
        }
        Analytics.logEventWithParams(requireActivity().getApplication(), event, keys, values);
    }

    /**
     * Turns a tapped column into its date text. A null hit, an out-of-range index or a null date
     * gives "".
     */
    private String getDateText(HandicapView.ColumnHit hit) {
        Integer position = hit != null ? hit.getIndex() : null;
        if (position == null) {
            return "";
        }
        List<String> dates = handicapView.getDateList();
        if ((dates != null) && position.intValue() >= 0 && position.intValue() < dates.size()) {
            String date = dates.get(position);
            return date == null ? "" : date;
        }
        return "";
    }

    /**
     * The toast is skipped when the view is gone, because a save can finish after the user leaves.
     */
    private void showSaveError() {
        if (!isViewReady()) {
            return;
        }
        Toast.makeText(this.requireContext().getApplicationContext(), R.string.message_error_save_team_handicap, Toast.LENGTH_SHORT).show();
    }

    /**
     * All models go into this player's HandicapCache entry, so a later cache load shows them
     * without a server call.
     */
    private void saveModelsToCache(List handicaps) {
        HandicapCache cache = HandicapCache.getInstance();
        for (Iterator iterator = handicaps.iterator(); iterator.hasNext(); ) {
            GolfTeamHandicapModel handicapModel = (GolfTeamHandicapModel) iterator.next();
            if (currentPlayer.getObjectId() != null) {
                cache.putHandicap(currentPlayer.getObjectId(), handicapModel);
            }
        }
    }

    private boolean isViewReady() {
        return (isAdded()) && (getView() != null);
    }

    /**
     * Loads this player's rows at the new date. If the date moved, it also loads rows at the
     * original date, and the two sets are merged into one EditTargetSelection.
     */
    private void fetchPlayerHandicap(MemberHandicap member, Date oldDate, Date newDate, HandicapCallback callback) {
        GolfTeamPlayerModel player = member.getPlayer();
        GolfTeamModel team = member.getTeam();
        service.fetchPlayerHandicaps(player, team, newDate, (list, e) -> onPreviousHandicapsLoaded(callback, oldDate, newDate, player, team, list, e));
    }

    /**
     * A failure or a null list ends the chain here, passing a null selection with the error. When
     * the date did not move, the old-date side is an empty list and no second fetch is made.
     */
    private void onPreviousHandicapsLoaded(HandicapCallback callback, Date oldDate, Date newDate,
                                           GolfTeamPlayerModel player, GolfTeamModel team,
                                           List newDateRows, Throwable error) {
        if (error != null || newDateRows == null) {
            callback.onResult(null, error);
            return;
        }
        if (oldDate.equals(newDate)) {
            callback.onResult(HandicapRows.diffRowsByDate(newDateRows, Collections.emptyList()), null);
            return;
        }
        service.fetchPlayerHandicaps(player, team, oldDate, (list, e) -> mergeHandicapResults(callback, newDateRows, list, e));
    }

    /**
     * Combines the new-date rows fetched first with the old-date rows. A failure or a null list
     * again yields a null selection.
     */
    private static void mergeHandicapResults(HandicapCallback callback, List newDateRows, List oldDateRows, Throwable error) {
        if (error != null || oldDateRows == null) {
            callback.onResult(null, error);
            return;
        }
        callback.onResult(HandicapRows.diffRowsByDate(newDateRows, oldDateRows), null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("arg_parse_object_proxy", this.teamProxy);
        outState.putBoolean("arg_isAdministrator", this.isAdministrator);
        outState.putString("arg_teamObjectId", this.teamId);
        outState.putString("arg_teamName", this.teamName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team_handicap_management, container, false);
    }

    /**
     * The views must be found and listeners set before loadFromCache, because the cache path can
     * draw into them at once.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.progressBar = view.findViewById(R.id.progress_bar);
        this.handicapView = view.findViewById(R.id.handicapView);
        this.emptyLayout = view.findViewById(R.id.layout_empty_board);
        this.handicapView.setEmptyViewClickListener(this);
        this.handicapView.setOnDateClickListener(this);
        this.handicapView.setOnEditHandicapClickListener(this);
        this.handicapView.setOnChangePositionListener(this);
        loadFromCache();
        setHasOptionsMenu(true);
    }

    /**
     * Only a tap in DETAIL mode is logged, with the tapped column's date. The menu is rebuilt in
     * every mode, since the tap can change which column is first.
     */
    @Override
    public void onEmptyViewClick(HandicapView.ColumnHit hit) {
        if (handicapView.getCurrentMode() == HandicapView.ViewMode.DETAIL) {
            trackEvent("Golf Team Handicap Record Opened", getDateText(hit));
        }
        this.getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onDateClick(String date) {
        if (saving) {
            return;
        }
        Analytics.logEvent(requireActivity().getApplication(), "Clicked to Edit Golf Team Handicap Date");
        showDatePicker();
    }

    /**
     * A change of the first visible column decides whether the delete menu shows, so the menu is
     * rebuilt.
     */
    @Override
    public void onPositionChanged(boolean status) {
        this.getActivity().invalidateOptionsMenu();
    }

    /**
     * Receives the per-player lookup result or the error of the fetch chain that began in
     * fetchPlayerHandicap.
     */
    private interface HandicapCallback {
        void onResult(EditTargetSelection result, Throwable error);
    }
}
