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

public class TeamHandicapManagementFragment extends tw.com.welnenix.android.feature.team.handicap.TeamHandicapManagementFragmentBase implements HandicapView.EmptyViewClickListener, HandicapView.DateClickListener,
        HandicapView.EditHandicapClickListener, HandicapView.PositionChangeListener,
        DatePickerFragment.DateSetListener {

    private static final String className = TeamHandicapManagementFragment.class.getName();

    private String teamName, teamId;
    private boolean isAdministrator;

    private ParseObjectProxy teamProxy;
    private GolfTeamPlayerModel currentPlayer;

    SocialRepository service;

    private List activePlayers, handicapModels;
    private boolean fromCache;

    private HandicapView handicapView;
    private RelativeLayout emptyLayout;
    private ProgressBar progressBar;

    private final HashMap pendingHandicapsByPlayer = new HashMap<>();
    private final List savedHandicaps = new ArrayList<>();
    private final List newHandicaps = new ArrayList<>();
    private int pendingSaves;
    private boolean saving;
    private boolean saveFailed;

    private ArrayList originalHandicaps, originalNotes;
    private String originalDate;

    private List memberHandicaps, dateKeys;
    private HashMap handicapsByDate;   // key=validFrom date text, value=player handicap map (objectId → handicap)
    private HashMap notesByDate;       // key=validFrom date text, value=player notes map (objectId → note)

    private final View.OnClickListener actionClickListener = new View.OnClickListener() {
        public void onClick(View paramView) {
            if (saving) {
                return;
            }
            switch (paramView.getId()) {
                default:
                    return;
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
                    if (currentMode == HandicapView.ViewMode.ADD_NEW_EDIT) {
                        discardPendingEdits();
                    } else if (currentMode == HandicapView.ViewMode.EDIT) {
                        restoreDates();
                    }
                        if (handicapView.getMemberHandicapList().get(0).getHandicaps().size() < 1) {
                            handicapView.setCurrentMode(HandicapView.ViewMode.NORMAL);
                        } else {
                            handicapView.setCurrentMode(HandicapView.ViewMode.DETAIL);
                        }
                    handicapView.refresh();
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
     * With true, any cached rows for the current player are drawn at once, and the server is then
     * always queried so the cache is refreshed. With false, handicaps are fetched only for the
     * players already in activePlayers, so players must be loaded first.
     */
    private void loadHandicaps(boolean paramBoolean) {
        if (paramBoolean) {
            LruCache localLruCache = HandicapCache.getInstance();
            // A null objectId means nothing can be cached under this player, so the cached draw is
            // skipped and only the server load runs.
            if ((currentPlayer.getObjectId() != null) &&
                    (localLruCache.get(currentPlayer.getObjectId()) != null)) {
                List localArrayList = (List) localLruCache.get(currentPlayer.getObjectId());
                buildHandicapMaps(localArrayList);
                buildMemberHandicaps();
                updateNameList();
                pushMemberHandicaps();
                updateVisibility(localArrayList);
                progressBar.setVisibility(View.GONE);
                getActivity().invalidateOptionsMenu();
            }
            // This runs whether or not the cache had a hit, so the screen is always reconciled
            // with the server after a cached draw.
            loadFromServer();
            return;
        }
        service.loadPlayerHandicaps(teamId, activePlayers, (list, e) -> onHandicapsLoaded(list, e));
    }

    /**
     * With true, this reads players from PlayerCache. A cache miss falls through to the server,
     * but a null player id returns with nothing loaded. With false, players are fetched from the
     * server.
     */
    private void loadPlayers(boolean paramBoolean) {
        if (paramBoolean) {
            String playerId = currentPlayer.getObjectId();
            if (playerId == null) {
                return;
            }
            LruCache localCache = PlayerCache.getInstance();
            Object cachedPlayers = localCache.get(playerId);
            if (cachedPlayers == null) {
                loadPlayers(false);
                return;
            }
            activePlayers = new ArrayList();
            cachedPlayers = (List) localCache.get(playerId);
            for (int i = 0; i < ((List) cachedPlayers).size(); i++) {
                GolfTeamPlayerModel localGolfTeamPlayerModel = (GolfTeamPlayerModel) ((List) cachedPlayers).get(i);
                // Only ACTIVE and USER_ACCEPTANCE_PENDING members get rows. Any other status is
                // left off the board.
                if ((localGolfTeamPlayerModel.getStatus().equals("ACTIVE")) || (localGolfTeamPlayerModel.getStatus().equals("USER_ACCEPTANCE_PENDING"))) {
                    activePlayers.add(localGolfTeamPlayerModel);
                }
            }
            // fromCache is true here, so handicaps also start from the cache and then go to the
            // server.
            loadHandicaps(fromCache);
            return;
        }
        service.fetchTeamPlayersById(teamId, (list, e) -> onPlayersLoaded(list, e));
    }

    // === Stage callbacks ===
    private void onPlayersLoaded(List paramList, Throwable paramTask) {
        if (!isAdded()) {
            return;
        }
        if (paramTask == null) {
            if (paramList != null) {
                new StringBuilder().append("player size = ").append(paramList.size());
                activePlayers = new ArrayList();
                for (int i = 0; i < paramList.size(); i++) {
                    GolfTeamPlayerModel localGolfTeamPlayerModel = (GolfTeamPlayerModel) paramList.get(i);
                    if ((localGolfTeamPlayerModel.getStatus().equals("ACTIVE")) || (localGolfTeamPlayerModel.getStatus().equals("USER_ACCEPTANCE_PENDING"))) {
                        activePlayers.add(localGolfTeamPlayerModel);
                    }
                }
                PlayerCache localCache = PlayerCache.getInstance();
                if (currentPlayer.getObjectId() != null) {
                    // The unfiltered list is cached, so a later cache read filters by status
                    // again.
                    localCache.putPlayers(currentPlayer.getObjectId(), paramList);
                }
                loadHandicaps(fromCache);
            }
        } else {
            new StringBuilder().append("find member fail").append(paramTask);
        }
    }

    /**
     * Server result for handicap rows. The cache is always updated, but the board is rebuilt only
     * in NORMAL or DETAIL mode. A rebuild during ADD_NEW_EDIT or EDIT would replace the columns
     * being edited.
     */
    private void onHandicapsLoaded(List paramList, Throwable paramTask) {
        if (!isAdded()) {
            return;
        }
        // The view may already be torn down when this asynchronous callback returns.
        if ((progressBar == null) || (handicapView == null)) {
            return;
        }
        if (paramTask == null) {
            if (paramList == null) {
                progressBar.setVisibility(View.GONE);
                getActivity().invalidateOptionsMenu();
                return;
            }
            handicapModels = paramList;
            LruCache localCache = HandicapCache.getInstance();
            if (currentPlayer.getObjectId() != null) {
                localCache.put(currentPlayer.getObjectId(), handicapModels);
            }
            new StringBuilder().append("mGolfTeamHandicapModels size = ").append(handicapModels.size());
            // A row list that arrives during an edit updates only the cache. The board picks it up
            // on a later load.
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
            new StringBuilder().append("find handicap fail").append(paramTask);
            progressBar.setVisibility(View.GONE);
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Runs after the rows for the deleted date have been fetched through the service. On success,
     * those rows are removed from the player's cache entry. A failure leaves the cache unchanged.
     */
    private void onHandicapsDeleted(GolfTeamModel paramGolfTeamModel, Date paramDate, List paramList, Throwable paramTask) {
        if (paramTask == null) {
            if (getActivity() != null) {
                Analytics.logHandicapDeleted(getActivity().getApplication(), paramGolfTeamModel.getObjectId(), DateUtils.formatDate(paramDate));
            }
            HandicapCache localCache = HandicapCache.getInstance();
            if (currentPlayer.getObjectId() != null) {
                localCache.removeHandicaps(currentPlayer.getObjectId(), paramList);
            }
        } else {
            new StringBuilder().append("Delete fail: ").append(paramTask);
        }
    }

    /**
     * Last step of a save that moved a record to another date. Saving clears here whatever the
     * outcome, because no later step runs after this one.
     */
    private void onLeftoversDeleted(List paramList, Throwable paramTask) {
        markNotSaving();
        if (paramTask != null) {
            new StringBuilder().append("delete previous date leftovers fail: ").append(paramTask);
            showSaveError();
            return;
        }
        if (currentPlayer.getObjectId() != null) {
            HandicapCache.getInstance().removeHandicaps(currentPlayer.getObjectId(), paramList);
        }
    }

    /**
     * The continuation runs first and unconditionally, so a failed cleanup query never leaves the
     * screen stuck in the saving state.
     */
    private void onSupersededDeleted(Runnable paramRunnable, List paramList, Throwable paramTask) {
        paramRunnable.run();
        if (paramTask != null) {
            new StringBuilder().append("delete superseded handicaps fail: ").append(paramTask);
            return;
        }
        if ((paramList != null) && (!paramList.isEmpty()) && (currentPlayer.getObjectId() != null)) {
            HandicapCache.getInstance().removeHandicaps(currentPlayer.getObjectId(), paramList);
        }
    }

    // === Delete operations ===
    private void deleteHandicapsOnDate() {
        // The date is read from column 0 before removeFirstColumn drops it, so this must run
        // before the local removal.
        Date localDate = DateUtils.parseDate((String) handicapView.getDateList().get(0));
        GolfTeamModel localGolfTeamModel = ((MemberHandicap) memberHandicaps.get(0)).getTeam();
            service.fetchHandicapsForDate(localGolfTeamModel, localDate, (list, e) -> onHandicapsDeleted(localGolfTeamModel, localDate, list, e));
    }

    /**
     * Drops column 0 from every member's four parallel lists (handicaps, notes, dates, changed
     * flags) so they stay the same length. Empty lists are left alone. When no dates remain, the
     * empty board is shown.
     */
    private void removeFirstColumn() {
        List localList = handicapView.getMemberHandicapList();
        for (int i = 0; i < localList.size(); i++) {
            MemberHandicap localMemberHandicap = (MemberHandicap) localList.get(i);
            List entries = localMemberHandicap.getHandicaps();
            if (((List) entries).size() > 0) {
                ((List) entries).remove(0);
                localMemberHandicap.setHandicaps((List) entries);
            }
            entries = localMemberHandicap.getNotes();
            if (((List) entries).size() > 0) {
                ((List) entries).remove(0);
                localMemberHandicap.setNotes((List) entries);
            }
            entries = localMemberHandicap.getDates();
            if (((List) entries).size() > 0) {
                ((List) entries).remove(0);
                localMemberHandicap.setDates((List) entries);
            }
            entries = localMemberHandicap.getChangedFlags();
            if (((List) entries).size() > 0) {
                ((List) entries).remove(0);
                localMemberHandicap.setChangedFlags((List) entries);
            }
        }
        handicapView.setMemberHandicapList(localList);
        if (handicapView.getDateList().size() == 0) {
            handicapView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The server delete starts before the local column is removed, because it reads the date from
     * the column. The board is re-sorted only if any columns remain.
     */
    private void onDeleteConfirmed(DialogInterface paramDialogInterface, int paramInt) {
        deleteHandicapsOnDate();
        removeFirstColumn();
        // Member 0 stands for all members here, since every member has the same number of dates.
        if (((MemberHandicap) memberHandicaps.get(0)).getDates().size() > 0) {
            Collections.sort(memberHandicaps, new MemberHandicap.MemberHandicapComparator());
            updateNameList();
            pushMemberHandicaps();
        }
        handicapView.setCurrentMode(HandicapView.ViewMode.NORMAL);
        handicapView.refresh();
        getActivity().invalidateOptionsMenu();
    }

    private void showDeleteDialog() {
        if (AppUtils.isNetworkConnected(getActivity())) {
            // The message names the date of column 0, which is the record that will be deleted.
            String message = String.format(getString(R.string.delete_dialog_body), new Object[]{
                    (String) handicapView.getDateList().get(0)});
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
        Date localDate = DateUtils.parseDate(dateText);
        if (localDate == null) {
            return;
        }
        ArrayList localArrayList = new ArrayList();
        for (int i = 0; i < memberHandicaps.size(); i++) {
            MemberHandicap localMemberHandicap = (MemberHandicap) memberHandicaps.get(i);
            // Writes the possibly changed date back into each member's own date list, so every
            // member agrees with the header.
            setFirstDate(localMemberHandicap, dateText);
            String old = (String) handicapView.getMemberNames(i).get(0);
            String newText = (String) handicapView.getMemberDetails(i).get(0);
            // A non-numeric handicap skips only that player. The rest of the batch is still saved.
            try {
                boolean changed = hasHandicapChanged(i, old);
                // The same model is reused per player while pendingHandicapsByPlayer holds it. A
                // retry after a failed batch updates the object already built instead of making a
                // second one.
                GolfTeamHandicapModel localGolfTeamHandicapModel = getOrCreateHandicap(localMemberHandicap);
                localGolfTeamHandicapModel.setValidFrom(localDate);
                localGolfTeamHandicapModel.setValidTo(localDate);
                applyHandicapAndNote(localGolfTeamHandicapModel, old, newText);
                localArrayList.add(localGolfTeamHandicapModel);
                if (changed) {
                    localMemberHandicap.setChanged(true);
                }
            } catch (NumberFormatException localException) {
                localException.printStackTrace();
            }
        }
        markSaving();
        service.saveHandicaps2(localArrayList, e -> onAllHandicapsSaved(localArrayList, localDate, e));
    }

    /**
     * Saves an EDIT of column 0 one player at a time. A player is saved when their value or note
     * changed, or for everyone when the date moved. originalDate is the date as it was before
     * editing began.
     */
    private void saveEditedHandicaps() {
        List localList = handicapView.getDateList();
        String dateText = (String) localList.get(0);
        Date localDate1 = DateUtils.parseDate(originalDate);
        Date localDate2 = DateUtils.parseDate(dateText);
        if ((localDate1 == null) || (localDate2 == null)) {
            return;
        }
        localList = new ArrayList();
        ArrayList localArrayList = new ArrayList();
        for (int i = 0; i < memberHandicaps.size(); i++) {
            MemberHandicap localMemberHandicap = (MemberHandicap) memberHandicaps.get(i);
            setFirstDate(localMemberHandicap, dateText);
            // The original values are indexed by row position, so this relies on the member order
            // being unchanged since snapshotOriginal.
            String originalHandicap = (String) originalHandicaps.get(i);
            Object originalNote = originalNotes.get(i) == null ? "" : (String) originalNotes.get(i);
            String editedHandicap = (String) handicapView.getMemberNames(i).get(0);
            String editedNote = handicapView.getMemberDetails(i).get(0) == null ? "" : (String) handicapView.getMemberDetails(i).get(0);
            // The handicap of the previous record, or "-" when this is the only record.
            String previousHandicap = localMemberHandicap.getDates().size() > 1 ? (String) localMemberHandicap.getHandicaps().get(1) : "-";
            if (!originalHandicap.equals(editedHandicap)) {
                // The changed flag is recomputed only when the value was edited. It is true when
                // the new value differs from the previous record, or when the value is equal but a
                // note is present.
                localMemberHandicap.setChanged((!editedHandicap.equals(previousHandicap)) || (!editedNote.equals("")));
            }
            // True when the value or the note was edited. When only the date moved, the player is
            // still saved, but with false, so a player with no stored row is then skipped.
            boolean edited = (!originalHandicap.equals(editedHandicap)) || (!originalNote.equals(editedNote));
            if ((edited) || (!localDate1.equals(localDate2))) {
                localList.add(localMemberHandicap);
                localArrayList.add(Boolean.valueOf(edited));
            }
        }
        markSaving();
        // The counter is set before any request starts, so a fast callback cannot reach zero
        // early.
        pendingSaves = localList.size();
        saveFailed = false;
        savedHandicaps.clear();
        newHandicaps.clear();
        // With nothing to save, finishSave still runs, which leaves the saving state through
        // refreshAfterSave.
        if (localList.isEmpty()) {
            finishSave(localDate1, localDate2);
            return;
        }
        for (int i = 0; i < localList.size(); i++) {
            saveChangedPlayer((MemberHandicap) localList.get(i), ((Boolean) localArrayList.get(i)).booleanValue(), localDate1, localDate2);
        }
    }

    /**
     * The value and note are captured now from the edited cells, so later edits cannot leak into
     * this save.
     */
    private void saveChangedPlayer(MemberHandicap paramMemberHandicap, boolean paramBoolean, Date paramDate1, Date paramDate2) {
        String handicap = paramMemberHandicap.getLatestHandicap();
        String note = paramMemberHandicap.getLatestNote();
        fetchPlayerHandicap(paramMemberHandicap, paramDate1, paramDate2, (result, e) -> onHandicapFetched(paramDate1, paramDate2, paramBoolean, paramMemberHandicap, handicap, note, result, e));
    }

    /**
     * existing is the stored row for this player, if any. With no row and no value or note change,
     * there is nothing to write, and the player counts as done and successful. Otherwise a row is
     * created or updated and moved to the new date.
     */
    private void onHandicapFetched(Date paramDate1, Date paramDate2, boolean paramBoolean,
                                   MemberHandicap paramMemberHandicap, String paramString1, String paramString2,
                                   EditTargetSelection paramHandicapResult, Throwable paramTask) {
        if (paramTask != null) {
            new StringBuilder().append("get handicap fail: ").append(paramTask);
            onPendingSaveDone(null, false, paramDate1, paramDate2);
            return;
        }
        GolfTeamHandicapModel localGolfTeamHandicapModel = (GolfTeamHandicapModel) paramHandicapResult.getTarget();
        // Creating a row only because the date moved would add a record the player never had.
        if ((localGolfTeamHandicapModel == null) && (!paramBoolean)) {
            onPendingSaveDone(null, true, paramDate1, paramDate2);
            return;
        }
        boolean isNew = localGolfTeamHandicapModel == null;
        if (isNew) {
            localGolfTeamHandicapModel = new GolfTeamHandicapModel();
        }
        if (isNew) {
            localGolfTeamHandicapModel.setPlayer(paramMemberHandicap.getPlayer());
            localGolfTeamHandicapModel.setGolfTeam(paramMemberHandicap.getTeam());
        }
        try {
            applyHandicapAndNote(localGolfTeamHandicapModel, paramString1, paramString2);
        } catch (NumberFormatException localException) {
            localException.printStackTrace();
        }
        localGolfTeamHandicapModel.setValidFrom(paramDate2);
        localGolfTeamHandicapModel.setValidTo(paramDate2);
        GolfTeamHandicapModel savedModel = localGolfTeamHandicapModel;
        service.saveHandicap(localGolfTeamHandicapModel, isNew, e -> onSingleHandicapSaved(paramHandicapResult, savedModel, paramDate1, paramDate2, e));
    }

    private void onSingleHandicapSaved(EditTargetSelection paramHandicapResult,
                                       GolfTeamHandicapModel paramGolfTeamHandicapModel,
                                       Date paramDate1, Date paramDate2, Throwable paramTask) {
        if (paramTask != null) {
            new StringBuilder().append("golfTeamHandicapModel Save fail: ").append(paramTask);
        } else {
            // Leftovers are collected only from successful saves. finishSave deletes them when the
            // date has moved.
            newHandicaps.addAll(paramHandicapResult.getPreviousDateLeftovers());
        }
        onPendingSaveDone(paramTask == null ? paramGolfTeamHandicapModel : null, paramTask == null, paramDate1, paramDate2);
    }

    /**
     * Joins the per-player saves. Any failure marks the whole save as failed, and the last
     * callback to arrive, successful or not, triggers finishSave.
     */
    private void onPendingSaveDone(GolfTeamHandicapModel paramGolfTeamHandicapModel, boolean paramBoolean, Date paramDate1, Date paramDate2) {
        if (paramGolfTeamHandicapModel != null) {
            savedHandicaps.add(paramGolfTeamHandicapModel);
        }
        if (!paramBoolean) {
            saveFailed = true;
        }
        pendingSaves -= 1;
        if (pendingSaves <= 0) {
            finishSave(paramDate1, paramDate2);
        }
    }

    /**
     * Rows that did save are cached even when another player failed. On failure the leftover
     * cleanup is skipped and saving ends with an error toast.
     */
    private void finishSave(Date paramDate1, Date paramDate2) {
        saveModelsToCache(new ArrayList(savedHandicaps));
        if (saveFailed) {
            markNotSaving();
            showSaveError();
            return;
        }
        // Leftovers matter only when the record moved. With an unchanged date the list is empty
        // and no deletion is issued.
        List localList = paramDate1.equals(paramDate2) ? Collections.emptyList() : new ArrayList(newHandicaps);
        refreshAfterSave(paramDate2, () -> onNewHandicapsLoaded(localList));
    }

    private void onAllHandicapsSaved(ArrayList paramArrayList, Date paramDate, Throwable paramTask) {
        if (paramTask != null) {
            markNotSaving();
            new StringBuilder().append("save all fail: ").append(paramTask);
            showSaveError();
            return;
        }
        // Pending models are dropped only after a successful batch, so a failed batch keeps them
        // for the retry.
        pendingHandicapsByPlayer.clear();
        saveModelsToCache(paramArrayList);
        // Saving stays set until the superseded-row query in refreshAfterSave has returned.
        refreshAfterSave(paramDate, () -> markNotSaving());
    }

    private void onNewHandicapsLoaded(List paramList) {
        saveHandicapList(paramList);
    }

    /**
     * Despite the name, this is given the leftover rows and passes them to saveHandicaps. An empty
     * list ends the saving state right away.
     */
    private void saveHandicapList(List paramList) {
        if (paramList.isEmpty()) {
            markNotSaving();
            return;
        }
        service.saveHandicaps(paramList, e -> onLeftoversDeleted(paramList, e));
    }

    private void deleteSupersededHandicaps(Date paramDate, Runnable paramRunnable) {
        // Loads the team rows for this date and removes them from the cache through
        // onSupersededDeleted. The continuation runs even if this query fails.
        service.loadTeamHandicaps(teamId, activePlayers, paramDate, (list, e) -> onSupersededDeleted(paramRunnable, list, e));
    }

    /**
     * The board is redrawn only while the view exists. The follow-up query and the continuation
     * still run after the view is gone, so the saving state is always released.
     */
    private void refreshAfterSave(Date paramDate, Runnable paramRunnable) {
        Collections.sort(memberHandicaps, new MemberHandicap.MemberHandicapComparator());
        if (isViewReady()) {
            handicapView.setCurrentMode(HandicapView.ViewMode.DETAIL);
            updateNameList();
            pushMemberHandicaps();
            handicapView.refresh();
            requireActivity().invalidateOptionsMenu();
        }
        deleteSupersededHandicaps(paramDate, paramRunnable);
    }

    /**
     * Row taps are ignored while a save is in flight, so a dialog cannot change values that are
     * being sent.
     */
    @Override
    public void onEditClick(int paramInt) {
        if (saving) {
            return;
        }
        showEditDialog(paramInt, true);
    }

    @Override
    public void onNameClick(int paramInt) {
        if (saving) {
            return;
        }
        showEditDialog(paramInt, false);
    }

    public void showDatePicker() {
        DatePickerFragment localDatePickerFragment = new DatePickerFragment();
        localDatePickerFragment.setOnDateSetListener(this);
        localDatePickerFragment.show(this.requireActivity().getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onAttach(Context paramContext) {
        super.onAttach(paramContext);

        // While saving, back is swallowed so the user cannot leave or cancel in the middle of a
        // save. In ADD_NEW_EDIT or EDIT, back cancels the edit instead of leaving the screen.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (saving) {
                    return;
                }
                if (handicapView == null) {
                    NavHostFragment.findNavController(TeamHandicapManagementFragment.this).popBackStack();
                    return;
                }
                HandicapView.ViewMode currentMode = handicapView.getCurrentMode();
                if (currentMode == HandicapView.ViewMode.ADD_NEW_EDIT) {
                    discardPendingEdits();
                    // With no columns left for member 0 after the discard, the board has nothing
                    // to show in detail, so it falls back to NORMAL.
                    if (handicapView.getMemberHandicapList().get(0).getHandicaps().size() < 1) {
                        handicapView.setCurrentMode(HandicapView.ViewMode.NORMAL);
                    } else {
                        handicapView.setCurrentMode(HandicapView.ViewMode.DETAIL);
                    }
                    handicapView.refresh();
                    getActivity().invalidateOptionsMenu();
                } else if (currentMode == HandicapView.ViewMode.EDIT) {
                    // Puts back the date and cells captured when editing started.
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
        // Arguments are read on first creation. After recreation the same keys come from the saved
        // state written in onSaveInstanceState.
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
        // No menu is shown while the first load is still running.
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        // Non-administrators never get edit actions.
        if (!isAdministrator) {
            return;
        }
        final ActionBar localActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        View localView = View.inflate(getActivity(), R.layout.layout_actionbar_edit_mode, null);
        if ((localActionBar == null) || (localView == null)) {
            return;
        }
        TextView localTextView = (TextView) localView.findViewById(R.id.tv_edit_mode_title);
        ImageView localImageView1 = (ImageView) localView.findViewById(R.id.btn_cancel_edit);
        ImageView localImageView2 = (ImageView) localView.findViewById(R.id.btn_save_edit);
        ImageView localImageView3 = (ImageView) localView.findViewById(R.id.btn_delete);
        localImageView1.setOnClickListener(actionClickListener);
        localImageView2.setOnClickListener(actionClickListener);
        localImageView3.setOnClickListener(actionClickListener);
        // The custom action bar buttons are dimmed and disabled during a save, matching the saving
        // checks in the click handlers.
        for (View localView2 : new View[]{localImageView1, localImageView2, localImageView3}) {
            localView2.setEnabled(!saving);
            localView2.setAlpha(saving ? 0.4F : 1.0F);
        }
        HandicapView.ViewMode mode = handicapView.getCurrentMode();
        switch (mode) {
            case NORMAL:
                localActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
                menuInflater.inflate(R.menu.actionbar_team_handicap_menu, menu);
                return;
            case DETAIL:
                localActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
                // Delete is offered only while the first, most recent column is selected, because
                // deletion always removes column 0.
                if (handicapView.getIsFirstPos()) {
                    menuInflater.inflate(R.menu.actionbar_player_handicap_delete_menu, menu);
                    return;
                } else {
                    menuInflater.inflate(R.menu.actionbar_team_handicap_menu, menu);
                    return;
                }
            case ADD_NEW_EDIT:
                localActionBar.setCustomView(localView);
                // Only DISPLAY_SHOW_CUSTOM is set, so the custom edit bar replaces the title and
                // up arrow.
                localActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                localTextView.setText(R.string.actionbar_add_new);
                // A record that is still being added has nothing to delete.
                localImageView3.setVisibility(View.GONE);
                return;
            case EDIT:
                localActionBar.setCustomView(localView);
                localTextView.setText(R.string.actionbar_edit);
                localActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                localImageView3.setVisibility(View.VISIBLE);
                return;
        }
    }

    // === Dialogs ===
    private void showEditDialog(int paramInt, boolean paramBoolean) {
        // With true, the dialog is tagged for editing the reason. With false, it is tagged for the
        // handicap. An out-of-range position is ignored.
        new StringBuilder().append("position = ").append(paramInt);
        if (paramInt >= memberHandicaps.size()) {
            return;
        }
        MemberHandicap localMemberHandicap = (MemberHandicap) memberHandicaps.get(paramInt);
        String name = localMemberHandicap.getName();
        Analytics.logEventWithParam(requireActivity().getApplication(), "Clicked to Edit Player Handicap", "player_name", name == null ? "" : name);
        // The previous record's value, or "-" when there is none. The dialog is given it next to
        // the value being edited.
        String previousHandicap = ((MemberHandicap) handicapView.getMemberHandicapList().get(paramInt)).getHandicaps().size() > 1
                ? (String) ((MemberHandicap) handicapView.getMemberHandicapList().get(paramInt)).getHandicaps().get(1) : "-";
        String latestHandicap = ((MemberHandicap) handicapView.getMemberHandicapList().get(paramInt)).getLatestHandicap();
        new StringBuilder().append("latest handicap = ").append(latestHandicap);
        String latestNote = ((MemberHandicap) handicapView.getMemberHandicapList().get(paramInt)).getLatestNote();
        new StringBuilder().append("latest note = ").append(latestNote);
        SafeDialogFragment localSafeDialogFragment = EditHandicapDialog.newInstance(name, previousHandicap, latestHandicap, latestNote, paramInt);
        // The result listener is registered again on each open and is bound to this fragment's
        // lifecycle.
        getParentFragmentManager().setFragmentResultListener("requestKey", this, (requestKey, bundle) -> onEditHandicapResult(requestKey, bundle));
        if (paramBoolean) {
            localSafeDialogFragment.show(this.getFragmentManager().beginTransaction(), "editReason");
        } else {
            localSafeDialogFragment.show(this.getFragmentManager().beginTransaction(), "editHandicap");
        }
    }

    /**
     * A missing position (-1) means the dialog returned no edit. The sentinel "-1" handicap is
     * stored as "-", meaning no handicap.
     */
    private void onEditHandicapResult(String paramString, Bundle paramBundle) {
        int position = paramBundle.getInt("EditHandicapPosition", -1);
        if (position != -1) {
            String handicap = paramBundle.getString("EditHandicap");
            String note = paramBundle.getString("ChangeReason");
            new StringBuilder().append("onFinishedEditHandicapDialog position = ").append(position).append(" , handicap = ").append(handicap).append(" , note = ").append(note);
            MemberHandicap localMemberHandicap = handicapView.getMemberHandicapList().get(position);
            // handicap is assumed present whenever a position is returned. A null value would throw
            // here.
            if (handicap.equals("-1")) {
                localMemberHandicap.setLatestHandicap("-");
            } else {
                localMemberHandicap.setLatestHandicap(handicap);
            }
            localMemberHandicap.setLatestNote(note);
            handicapView.refresh();
        }
    }

    // === Handicap mapping ===

    private void buildHandicapMaps(List paramList) {
        List localList = HandicapRows.sortByDate(paramList);
        handicapsByDate = new HashMap<String, HashMap<String, Integer>>();
        notesByDate = new HashMap<String, HashMap<String, String>>();
        dateKeys = new ArrayList<String>();
        HashMap localHashMap1 = new HashMap<String, Integer>();
        HashMap localHashMap2 = new HashMap<String, String>();
        for (int i = 0; i < localList.size(); i++) {
            String dateText = DateUtils.formatDate(((GolfTeamHandicapModel) localList.get(i)).getValidFrom());
            new StringBuilder().append("saveHandicapHashMap: dateText = ").append(dateText);
            // Dates are compared as formatted text, so rows on the same day with different times
            // share a column.
            if (i == 0) {
                localHashMap1.put(((GolfTeamHandicapModel) localList.get(i)).getPlayer().getObjectId(), ((GolfTeamHandicapModel) localList.get(i)).getHandicap());
                localHashMap2.put(((GolfTeamHandicapModel) localList.get(i)).getPlayer().getObjectId(), ((GolfTeamHandicapModel) localList.get(i)).getNote());
            } else {
                String previousDateText = DateUtils.formatDate(((GolfTeamHandicapModel) localList.get(i - 1)).getValidFrom());
                if (dateText.equals(previousDateText)) {
                    localHashMap1.put(((GolfTeamHandicapModel) localList.get(i)).getPlayer().getObjectId(), ((GolfTeamHandicapModel) localList.get(i)).getHandicap());
                    localHashMap2.put(((GolfTeamHandicapModel) localList.get(i)).getPlayer().getObjectId(), ((GolfTeamHandicapModel) localList.get(i)).getNote());
                } else {
                    handicapsByDate.put(previousDateText, localHashMap1);
                    notesByDate.put(previousDateText, localHashMap2);
                    dateKeys.add(previousDateText);
                    localHashMap1 = new HashMap();
                    localHashMap2 = new HashMap();
                    localHashMap1.put(((GolfTeamHandicapModel) localList.get(i)).getPlayer().getObjectId(), ((GolfTeamHandicapModel) localList.get(i)).getHandicap());
                    localHashMap2.put(((GolfTeamHandicapModel) localList.get(i)).getPlayer().getObjectId(), ((GolfTeamHandicapModel) localList.get(i)).getNote());
                }
            }
            // Not an else branch: on a single row, or when the last row starts a new group, the
            // group must still be stored here.
            if (i == localList.size() - 1) {
                handicapsByDate.put(dateText, localHashMap1);
                notesByDate.put(dateText, localHashMap2);
                dateKeys.add(dateText);
            }
        }
    }

    /**
     * Builds one MemberHandicap per active player, with one entry per dateKey in its four parallel
     * lists. A date with no row for a player repeats that player's previous value, or "-" in the
     * first column, and its changed flag is false.
     */
    private void buildMemberHandicaps() {
        memberHandicaps = new ArrayList();
        for (int i = 0; i < activePlayers.size(); i++) {
            UserModel userModel = ((GolfTeamPlayerModel) activePlayers.get(i)).getUser();
            String realName = userModel != null ? userModel.getRealName() : "";
            GolfTeamPlayerModel localGolfTeamPlayerModel = (GolfTeamPlayerModel) activePlayers.get(i);
            GolfTeamModel localGolfTeamModel = ((GolfTeamPlayerModel) activePlayers.get(i)).getGolfTeam();
            List localList1 = new ArrayList();
            List localList2 = new ArrayList();
            List localList3 = new ArrayList();
            List localList4 = new ArrayList();
            for (int j = 0; j < dateKeys.size(); j++) {
                HashMap localHashMap1 = (HashMap) handicapsByDate.get(dateKeys.get(j));
                HashMap localHashMap2 = (HashMap) notesByDate.get(dateKeys.get(j));
                Integer localInteger = (Integer) localHashMap1.get(((GolfTeamPlayerModel) activePlayers.get(i)).getObjectId());
                String handicapText;
                boolean changed;
                if (localInteger != null) {
                    handicapText = String.valueOf(localInteger);
                    // The changed flag is true for the first column that has a row, and for a
                    // later row whose value differs from the one before. For example, values 12,
                    // 12, 14 give flags true, false, true.
                    if (j != 0) {
                        String previousHandicap = (String) localList1.get(j - 1);
                        if (previousHandicap == null || previousHandicap.equals(handicapText)) {
                            changed = false;
                        } else {
                            changed = true;
                        }
                    } else {
                        changed = true;
                    }
                } else {
                    handicapText = j == 0 ? "-" : (String) localList1.get(j - 1);
                    changed = false;
                }
                localList1.add(handicapText);
                localList4.add(changed);
                localList2.add((String) localHashMap2.get(((GolfTeamPlayerModel) activePlayers.get(i)).getObjectId()));
                localList3.add(dateKeys.get(j));
            }
            MemberHandicap localMemberHandicap = new MemberHandicap(realName, localList1, localList2, localList3, localList4);
            localMemberHandicap.setPlayer(localGolfTeamPlayerModel);
            localMemberHandicap.setTeam(localGolfTeamModel);
            memberHandicaps.add(localMemberHandicap);
        }
        // Sorting happens only when there is at least one date and more than one player.
        if ((dateKeys.size() > 0) && (activePlayers.size() > 1)) {
            Collections.sort(memberHandicaps, new MemberHandicap.MemberHandicapComparator());
            for (int i = 0; i < memberHandicaps.size(); i++) {
                for (int j = 0; j < ((MemberHandicap) memberHandicaps.get(i)).getDates().size(); j++) {
                    new StringBuilder().append(((MemberHandicap) memberHandicaps.get(i)).getName()).append(": date = ").append((String) ((MemberHandicap) memberHandicaps.get(i)).getDates().get(j)).append(", handicap = ").append((String) ((MemberHandicap) memberHandicaps.get(i)).getHandicaps().get(j)).append(" , note = ").append((String) ((MemberHandicap) memberHandicaps.get(i)).getNotes().get(j)).append(" , isChange = ").append(((MemberHandicap) memberHandicaps.get(i)).getChangedFlags().get(j));
                }
            }
        }
        // The HandicapColumn objects built here are not stored or passed on anywhere in this
        // method.
        if (memberHandicaps.size() > 0) {
            for (int i = 0; i < ((MemberHandicap) memberHandicaps.get(0)).getDates().size(); i++) {
                HandicapColumn localHandicapColumn = new HandicapColumn();
                localHandicapColumn.setDate((String) ((MemberHandicap) memberHandicaps.get(0)).getDates().get(i));
                List localList1 = new ArrayList();
                List localList2 = new ArrayList();
                for (int j = 0; j < memberHandicaps.size(); j++) {
                    localList1.add((String) ((MemberHandicap) memberHandicaps.get(j)).getHandicaps().get(i));
                    localList2.add((String) ((MemberHandicap) memberHandicaps.get(j)).getNotes().get(i));
                }
                localHandicapColumn.setHandicaps(localList1);
                localHandicapColumn.setNotes(localList2);
            }
        }
    }

    @Override
    public void onDateSet(DatePicker paramDatePicker, int paramInt1, int paramInt2, int paramInt3) {
        if (handicapView == null) {
            return;
        }
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.clear();
        localCalendar.set(paramInt1, paramInt2, paramInt3);
        Date localDate = localCalendar.getTime();
        if (handicapView.getDateList().size() > 1) {
            String previousDateText = (String) handicapView.getDateList().get(1);
            Date previousDate = DateUtils.parseDate(previousDateText);
            if (!localDate.after(previousDate)) {
                String message = String.format(getString(R.string.error_date_range_is_invalid), previousDateText);
                new MaterialAlertDialogBuilder(requireActivity()).setTitle(R.string.delete_dialog_header).setMessage(message).setPositiveButton(R.string.dialog_ok_button_text, null).show();
                return;
            }
        }
        String dateText = DateUtils.formatDate(localDate);
        List dates = handicapView.getDateList();
        ((List) dates).set(0, dateText);
        handicapView.setDateList((List) dates);
        handicapView.refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        // Menu actions are ignored during a save, and every action here needs the network.
        if (saving) {
            return super.onOptionsItemSelected(paramMenuItem);
        }
        if (!AppUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.formatter_str_toast_error_network, Toast.LENGTH_SHORT).show();
            return super.onOptionsItemSelected(paramMenuItem);
        }
        switch (paramMenuItem.getItemId()) {
            default:
                return super.onOptionsItemSelected(paramMenuItem);
            case R.id.action_menu_edit:
                startEditing();
                return super.onOptionsItemSelected(paramMenuItem);
            case R.id.btn_save_edit:
                saveEdits();
                return super.onOptionsItemSelected(paramMenuItem);
            case R.id.action_menu_add_record:
                // From the empty board, the table must be made visible before a column is added to
                // it.
                emptyLayout.setVisibility(View.GONE);
                handicapView.setVisibility(View.VISIBLE);
                startAdding();
                return super.onOptionsItemSelected(paramMenuItem);
            case R.id.btn_delete:
                showDeleteDialog();
                return super.onOptionsItemSelected(paramMenuItem);
        }
    }

    /**
     * Keeps one unsaved model per player id until a batch succeeds or the edit is discarded, so a
     * retried save does not build a second new row for the player.
     */
    private GolfTeamHandicapModel getOrCreateHandicap(MemberHandicap paramMemberHandicap) {
        String playerId = paramMemberHandicap.getPlayer().getObjectId();
        GolfTeamHandicapModel localGolfTeamHandicapModel = (GolfTeamHandicapModel) pendingHandicapsByPlayer.get(playerId);
        if (localGolfTeamHandicapModel == null) {
            localGolfTeamHandicapModel = new GolfTeamHandicapModel();
            localGolfTeamHandicapModel.setGolfTeam(paramMemberHandicap.getTeam());
            localGolfTeamHandicapModel.setPlayer(paramMemberHandicap.getPlayer());
            pendingHandicapsByPlayer.put(playerId, localGolfTeamHandicapModel);
        }
        return localGolfTeamHandicapModel;
    }

    /**
     * "-" clears the stored handicap, and an empty or null note clears the note. Any other
     * handicap text must parse as an int, or NumberFormatException reaches the caller.
     */
    private void applyHandicapAndNote(GolfTeamHandicapModel paramGolfTeamHandicapModel, String paramString1, String paramString2) {
        if (paramString1.equals("-")) {
            paramGolfTeamHandicapModel.remove("handicap");
        } else {
            paramGolfTeamHandicapModel.setHandicap(Integer.parseInt(paramString1));
        }
        if ((paramString2 == null) || (paramString2.equals(""))) {
            paramGolfTeamHandicapModel.remove("note");
        } else {
            paramGolfTeamHandicapModel.setNote(paramString2);
        }
    }

    /**
     * With no date list, a new one-element list is made. Otherwise column 0 is overwritten in
     * place.
     */
    private void setFirstDate(MemberHandicap paramMemberHandicap, String paramString) {
        List localList = paramMemberHandicap.getDates();
        if (localList == null) {
            localList = new ArrayList();
            localList.add(paramString);
        } else {
            localList.set(0, paramString);
        }
        paramMemberHandicap.setDates(localList);
    }

    // === View visibility and refresh ===
    private void updateVisibility(List paramList) {
        // During an edit the visible layout is left alone, so a background load does not hide the
        // table being edited.
        if ((handicapView.getCurrentMode() == HandicapView.ViewMode.ADD_NEW_EDIT) || (handicapView.getCurrentMode() == HandicapView.ViewMode.EDIT)) {
            new StringBuilder().append("mHandicapView.getCurrentMode() = ").append(handicapView.getCurrentMode());
            return;
        }
        if (paramList.size() == 0) {
            handicapView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // Non-administrators cannot add records, so the empty-state prompt text is hidden for
            // them.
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

    private void updateNameList() {
        List localList = new ArrayList();
        for (int i = 0; i < memberHandicaps.size(); i++) {
            if ((((MemberHandicap) memberHandicaps.get(i)).getName() != null) &&
                    (!((MemberHandicap) memberHandicaps.get(i)).getName().isEmpty())) {
                // Names are numbered from 1 in the current sort order, so this must run again
                // after every sort.
                localList.add(i + 1 + ". " + AppUtils.abridgeFullName(((MemberHandicap) memberHandicaps.get(i)).getName()));
            } else {
                localList.add(i + 1 + ". ");
            }
        }
        handicapView.setNameList(localList);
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
     * Captures column 0 (date, values, notes) before editing. restoreDates and saveEditedHandicaps
     * read it back by row index. With no columns, nothing is captured.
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
            originalDate = (String) handicapView.getDateList().get(0);
        }
    }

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
     * Adds a new first column to every member. Its date is today, or the day after the latest
     * record if today is not later. Each value starts as a copy of the latest one (or "-"), the
     * note is null and the changed flag is false.
     */
    private void prepareNewRecord() {
        String currentDate = DateUtils.getToday();
        new StringBuilder().append("currentDate = ").append(currentDate);
        if ((handicapView.getDateList() != null) && (handicapView.getDateList().size() >= 1)) {
            String localString = (String) handicapView.getDateList().get(0);
            new StringBuilder().append("lastDate = ").append(localString);
            Date today = DateUtils.parseDate(currentDate);
            Date lastDate = DateUtils.parseDate(localString);
            new StringBuilder().append("_lastDate = ").append(lastDate);
            if (!today.after(lastDate)) {
                // the new record must start after the latest existing one
                Calendar localCalendar = new GregorianCalendar();
                localCalendar.setTime(lastDate);
                // For example, if the latest column is dated today, the new column starts tomorrow.
                localCalendar.add(Calendar.DAY_OF_MONTH, 1);
                currentDate = DateUtils.formatDate(localCalendar.getTime());
                new StringBuilder().append("currentDate = ").append(currentDate);
            }
        }
        List<MemberHandicap> members = handicapView.getMemberHandicapList();
        for (int i = 0; i < members.size(); i++) {
            MemberHandicap person = members.get(i);
            List<String> playerHandicaps = person.getHandicaps();
            playerHandicaps.add(0, playerHandicaps.size() < 1 ? "-" : (String) playerHandicaps.get(0));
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
     * Drops the unsaved models and the column added for them.
     */
    private void discardPendingEdits() {
        pendingHandicapsByPlayer.clear();
        removeFirstColumn();
    }

    /**
     * Compares a new value with the previous record in column 1. With no previous record, or a
     * previous "-", any real value counts as a change. Clearing to "-" never counts. Numbers are
     * compared as ints, so "07" equals "7".
     */
    private boolean hasHandicapChanged(int paramInt, String paramString) {
        String previousHandicap = handicapView.getDateList().size() > 1 ? (String) handicapView.getMemberNames(paramInt).get(1) : null;
        if (previousHandicap == null) {
            return !paramString.equals("-");
        } else if (((String) previousHandicap).equals("-")) {
            return !paramString.equals("-");
        } else if (paramString.equals("-")) {
            return false;
        } else {
            return Integer.parseInt(paramString) != Integer.parseInt((String) previousHandicap);
        }
    }

    private void trackEvent(String paramString1, String paramString2) {
        List localList1 = new ArrayList();
        List localList2 = new ArrayList();
        localList1.add("team_name");
        localList2.add(this.teamName == null ? "" : this.teamName);
        localList1.add("team_id");
        localList2.add(this.teamId == null ? "" : this.teamId);
        if (paramString2 != null) {
            localList1.add("date");
            localList2.add(paramString2);
        }
        Analytics.logEventWithParams(requireActivity().getApplication(), paramString1, localList1, localList2);
    }

    /**
     * Returns the date of the tapped column, or an empty string when the tap has no column or the
     * index is out of range.
     */
    private String getDateText(HandicapView.ColumnHit paramColumnHit) {
        Integer position = paramColumnHit != null ? paramColumnHit.getIndex() : null;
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
     * Skipped when the view is gone, because requireContext would throw after detach.
     */
    private void showSaveError() {
        if (!isViewReady()) {
            return;
        }
        Toast.makeText(this.requireContext().getApplicationContext(), R.string.message_error_save_team_handicap, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each model is stored under the current player's id. With a null id nothing is cached.
     */
    private void saveModelsToCache(List paramList) {
        HandicapCache localCache = HandicapCache.getInstance();
        for (Iterator localIterator = paramList.iterator(); localIterator.hasNext(); ) {
            GolfTeamHandicapModel handicapModel = (GolfTeamHandicapModel) localIterator.next();
            if (currentPlayer.getObjectId() != null) {
                localCache.putHandicap(currentPlayer.getObjectId(), handicapModel);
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
    private void fetchPlayerHandicap(MemberHandicap paramMemberHandicap, Date paramDate1, Date paramDate2, HandicapCallback paramHandicapCallback) {
        GolfTeamPlayerModel localGolfTeamPlayerModel = paramMemberHandicap.getPlayer();
        GolfTeamModel localGolfTeamModel = paramMemberHandicap.getTeam();
        service.fetchPlayerHandicaps(localGolfTeamPlayerModel, localGolfTeamModel, paramDate2, (list, e) -> onPreviousHandicapsLoaded(paramHandicapCallback, paramDate1, paramDate2, localGolfTeamPlayerModel, localGolfTeamModel, list, e));
    }

    private void onPreviousHandicapsLoaded(HandicapCallback paramHandicapCallback, Date paramDate1, Date paramDate2,
                                           GolfTeamPlayerModel paramGolfTeamPlayerModel, GolfTeamModel paramGolfTeamModel,
                                           List paramList, Throwable paramTask) {
        // A null list is passed on as a failure. With no error attached, the caller still counts
        // it as a failed player.
        if (paramTask != null || paramList == null) {
            paramHandicapCallback.onResult(null, paramTask);
            return;
        }
        // With an unchanged date, the second query is skipped and the merge has no second set.
        if (paramDate1.equals(paramDate2)) {
            paramHandicapCallback.onResult(HandicapRows.diffRowsByDate(paramList, Collections.emptyList()), null);
            return;
        }
        service.fetchPlayerHandicaps(paramGolfTeamPlayerModel, paramGolfTeamModel, paramDate1, (list, e) -> mergeHandicapResults(paramHandicapCallback, paramList, list, e));
    }

    private static void mergeHandicapResults(HandicapCallback paramHandicapCallback, List paramList1, List paramList2, Throwable paramTask) {
        if (paramTask != null || paramList2 == null) {
            paramHandicapCallback.onResult(null, paramTask);
            return;
        }
        paramHandicapCallback.onResult(HandicapRows.diffRowsByDate(paramList1, paramList2), null);
    }

    @Override
    public void onSaveInstanceState(Bundle paramBundle) {
        super.onSaveInstanceState(paramBundle);
        paramBundle.putParcelable("arg_parse_object_proxy", this.teamProxy);
        paramBundle.putBoolean("arg_isAdministrator", this.isAdministrator);
        paramBundle.putString("arg_teamObjectId", this.teamId);
        paramBundle.putString("arg_teamName", this.teamName);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        return paramLayoutInflater.inflate(R.layout.fragment_team_handicap_management, paramViewGroup, false);
    }

    @Override
    public void onViewCreated(View paramView, Bundle paramBundle) {
        super.onViewCreated(paramView, paramBundle);
        this.progressBar = paramView.findViewById(R.id.progress_bar);
        this.handicapView = paramView.findViewById(R.id.handicapView);
        this.emptyLayout = paramView.findViewById(R.id.layout_empty_board);
        this.handicapView.setEmptyViewClickListener(this);
        this.handicapView.setOnDateClickListener(this);
        this.handicapView.setOnEditHandicapClickListener(this);
        this.handicapView.setOnChangePositionListener(this);
        loadFromCache();
        setHasOptionsMenu(true);
    }

    @Override
    public void onEmptyViewClick(HandicapView.ColumnHit paramColumnHit) {
        if (handicapView.getCurrentMode() == HandicapView.ViewMode.DETAIL) {
            trackEvent("Golf Team Handicap Record Opened", getDateText(paramColumnHit));
        }
        this.getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onDateClick(String paramString) {
        if (saving) {
            return;
        }
        new StringBuilder().append("date = ").append(paramString);
        Analytics.logEvent(requireActivity().getApplication(), "Clicked to Edit Golf Team Handicap Date");
        showDatePicker();
    }

    @Override
    public void onPositionChanged(boolean paramBoolean) {
        this.getActivity().invalidateOptionsMenu();
    }

    private interface HandicapCallback {
        void onResult(EditTargetSelection paramHandicapResult, Throwable paramTask);
    }
}
