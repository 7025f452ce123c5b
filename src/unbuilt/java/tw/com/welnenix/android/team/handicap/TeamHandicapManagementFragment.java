/*
 * Shows and edits a golf team's handicap table, with one row per active member and one column per
 * recorded date; admins can add a new date column, edit the newest column's values, notes and
 * date, or delete that column. Loading runs from loadWithCache through loadPlayers and
 * memberFindCallback to loadHandicaps and the paged handicapFindCallback, which feed
 * buildHandicapMaps, buildMemberList and the HandicapView. Cached results are drawn first and are
 * then replaced by a network reload. HandicapView's mode (NORMAL, DETAIL, ADD_NEW_EDIT, EDIT)
 * drives the action bar, the cancel and back handling, and whether reloaded data may overwrite the
 * table. Edits go through snapshotOriginalValues and then saveChanges, and every save writes to
 * the Parse backend and to HandicapCache, keyed by the current player's object id.
 */
package tw.com.welnenix.android.team.handicap;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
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
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import cache.HandicapCache;
import cache.QueryCache;

import table.DateColumn;
import table.MemberHandicapRow;

import dialog.HandicapDialogFactory;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.custom_view.DatePickerDialog;
import tw.com.welnenix.android.custom_view.HandicapView;
import tw.com.welnenix.android.custom_view.TitlePickerDialog;
import tw.com.welnenix.android.dao.ParseObjectProxy;
import tw.com.welnenix.android.parseobject.GolfTeamHandicapModel;
import tw.com.welnenix.android.parseobject.GolfTeamModel;
import tw.com.welnenix.android.parseobject.GolfTeamPlayerModel;
import tw.com.welnenix.android.parseobject.UserModel;

import util.AnalyticsTracker;
import util.AppUtils;
import util.DateUtils;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class TeamHandicapManagementFragment extends Fragment implements HandicapView.EmptyViewClickListener,
        HandicapView.DateClickListener, HandicapView.EditHandicapClickListener,
        HandicapView.PositionChangeListener, DatePickerDialog.OnDateSetListener {
    private static final String TAG = TeamHandicapManagementFragment.class.getName();
    /**
     * Bundle keys shared by the fragment arguments and onSaveInstanceState, so onCreate can read
     * either source under the same names.
     */
    private static final String ARG_PARSE_OBJECT_PROXY = "arg_parse_object_proxy";
    private static final String ARG_IS_ADMIN = "arg_isAdministrator";
    private static final String ARG_TEAM_OBJECT_ID = "arg_teamObjectId";
    /**
     * Request key for the edit dialog's fragment result, followed by the keys of its result
     * bundle; onEditHandicapResult reads the position, value and note under the last three.
     */
    private static final String EDIT_HANDICAP_REQUEST_KEY = "requestKey";
    private static final String EDIT_HANDICAP_POSITION = "EditHandicapPosition";
    private static final String EDIT_HANDICAP = "EditHandicap";
    private static final String CHANGE_REASON = "ChangeReason";
    /**
     * Wraps the current player object passed in the arguments; onCreate unwraps it into
     * golfTeamPlayer.
     */
    private ParseObjectProxy playerProxy;
    /**
     * The current player; its object id is the key for both the QueryCache and HandicapCache
     * entries, and cache reads and writes are skipped when that id is null.
     */
    private GolfTeamPlayerModel golfTeamPlayer;
    /**
     * Pointer to the team, built from teamObjectId in loadPlayers(false); every handicap query
     * filters on it.
     */
    private GolfTeamModel golfTeam;
    /**
     * Holds only ACTIVE and USER_ACCEPTANCE_PENDING players, in the member query's order, and
     * decides which rows the table gets.
     */
    private List<GolfTeamPlayerModel> activePlayers; //活躍狀態的球隊隊員

    private ProgressBar progressBar;
    private HandicapView handicapView; //球隊差點列表
    /**
     * Raw records gathered across pages by handicapFindCallback; loadHandicaps(false) resets it to
     * null before each fresh network load.
     */
    private List handicapModels; //球隊member差點
    /**
     * The outer key is a formatted date; each value is a map from player object id to that
     * player's handicap on that date. buildHandicapMaps rebuilds it.
     */
    private HashMap handicapsByDate; //球隊差點依照日期存Hashmap
    private HashMap notesByDate; //球隊差點的備註依照日期當作key值存Hashmap
    private List<MemberHandicapRow> memberHandicaps; //球隊差點表格
    private RelativeLayout noHandicapArea; //沒有球隊member分組的差點區塊
    /**
     * Null until loaded. updateEditedHandicaps shows an error dialog instead of saving while it is
     * null, and a player missing from it gets a new record rather than an update.
     */
    private HashMap latestHandicapIdMap; //key值是球隊member的id，value值是球隊member的差點id

    /**
     * Distinct dates in the order they appear in the records, oldest first because records are
     * sorted ascending by validFrom; each one becomes a column.
     */
    private List dateKeys;
    /**
     * Offset of the next 1000-record page; loadHandicaps(false) resets it to 0.
     */
    private int querySkip; //query差點的skip值

    /**
     * Snapshot of the newest column taken by snapshotOriginalValues and indexed like the view's
     * member rows; restoreEditValues and updateEditedHandicaps compare against it.
     */
    private ArrayList<String> originalHandicaps; //變更前差點
    private ArrayList<String> originalNotes; //變更前备注
    private String originalDate; //編輯前的日期

    /**
     * Set by loadWithCache and loadWithoutCache, then passed on to loadHandicaps by
     * memberFindCallback and by the cached path of loadPlayers.
     */
    private boolean useCache; //是否使用快取
    private boolean isAdministrator;
    private String teamObjectId;

    /**
     * Handles taps on the custom action-bar view inflated in onCreateOptionsMenu. Every action
     * except cancel is refused with a toast when there is no network, so no edit is started that
     * could not be saved.
     */
    private final View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.save_handicap:
                    if(!AppUtils.isNetworkConnected(getActivity())) {
                        Toast.makeText(getActivity().getApplicationContext(),
                                R.string.general_checkNetwork, Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }

                    saveChanges();
                    break;
                case R.id.edit_handicap:
                    if(!AppUtils.isNetworkConnected(getActivity())) {
                        Toast.makeText(getActivity().getApplicationContext(),
                                R.string.general_checkNetwork, Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }

                    startEdit();
                    break;
                case R.id.add_new_button:
                    if(!AppUtils.isNetworkConnected(getActivity())) {
                        Toast.makeText(getActivity().getApplicationContext(),
                                R.string.general_checkNetwork, Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }

                    startAddNew();
                    break;
                case R.id.delete_handicap:
                    if(!AppUtils.isNetworkConnected(getActivity())) {
                        Toast.makeText(getActivity().getApplicationContext(),
                                R.string.general_checkNetwork, Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }

                    showDeleteDialog();
                    break;
                case R.id.cancel_button:
                    // Cancel undoes the current mode's changes: an added column is removed and an
                    // edit is rolled back to its snapshot. The mode that follows depends on
                    // whether any column is left.
                    HandicapView.ViewMode currentMode = handicapView.getCurrentMode();
                    if (currentMode == HandicapView.ViewMode.ADD_NEW_EDIT) {
                        cancelAddNew();
                    } else if (currentMode == HandicapView.ViewMode.EDIT) {
                        restoreEditValues();
                    } else {
                        Log.e(TAG, "cancel mode error!!");
                    }

                    // The first row's handicap list has one entry per column, so a size of 0 means
                    // no dates remain and NORMAL mode applies. This needs at least one member row.
                    if (handicapView.getMemberHandicapList().get(0).getHandicaps().size() < 1) {
                        handicapView.setCurrentMode(HandicapView.ViewMode.NORMAL);
                    } else {
                        handicapView.setCurrentMode(HandicapView.ViewMode.DETAIL);
                    }

                    handicapView.refresh();
                    // Rebuilds the action bar so the new mode's menu or custom view is shown.
                    getActivity().invalidateOptionsMenu();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives team members from loadPlayers(false), keeps the active ones, caches the full list
     * and continues into loadHandicaps. The isAdded() check drops results that arrive after the
     * fragment is detached, when getActivity() would be null.
     */
    private final FindCallback memberFindCallback = new FindCallback() {
        @Override
        public void done(List parseObjects, ParseException e) {
            if (!isAdded()) {
                return;
            }

            if (e == null) {
                if (parseObjects != null) {
                    Log.d(TAG, "player size = " + parseObjects.size());
                    // A new list is built each time so a reload never adds duplicates;
                    // ADMIN_ACCEPTANCE_PENDING players are queried but filtered out here.
                    activePlayers = new ArrayList<>();
                    for (int i = 0; i < parseObjects.size(); i++) {
                        // This loop variable shadows the field; after the loop, golfTeamPlayer
                        // refers to the field again, whose id is the cache key.
                        GolfTeamPlayerModel golfTeamPlayer = (GolfTeamPlayerModel) parseObjects.get(i);
                        if(golfTeamPlayer.getStatus().equals("ACTIVE") ||
                                golfTeamPlayer.getStatus().equals("USER_ACCEPTANCE_PENDING")) {
                            activePlayers.add(golfTeamPlayer);
                        }
                    }

                    //球隊成員放到cache
                    QueryCache cache = QueryCache.getCache();
                    if(golfTeamPlayer.getObjectId() != null) {
                        // The unfiltered list is cached, so loadPlayers(true) has to filter it
                        // again.
                        cache.putPlayers(golfTeamPlayer.getObjectId(), parseObjects);
                    }

                    // useCache is false here unless loadPlayers fell back from a cache miss. In
                    // that case loadHandicaps(true) draws any cached handicaps and then reloads
                    // from the network.
                    loadHandicaps(useCache);
                }
            } else {
                Log.d(TAG, "find member fail" + e);
            }
        }
    };

    /**
     * Collects handicap records page by page; after the last page it caches them and rebuilds the
     * table. The view null checks drop results that arrive after the view is gone.
     */
    private final FindCallback handicapFindCallback = new FindCallback() {
        @Override
        public void done(List parseObjects, ParseException e) {
            if(!isAdded() || progressBar == null || handicapView == null) {
                return;
            }

            if (e == null) {
                if (parseObjects != null) {
                    // handicapModels is null at the start of each load, so the first page starts a
                    // new list and later pages append to it.
                    if (handicapModels == null) {
                        handicapModels = new ArrayList<>();
                    }

                    if (parseObjects.size() > 0) {
                        handicapModels.addAll(parseObjects);
                    }

                    // A full page of 1000 means more may follow, so the same query is sent again
                    // with the skip advanced and this callback handles the next page. For example,
                    // 2300 records arrive as pages of 1000, 1000 and 300, and the third page ends
                    // the loop. An exact multiple of 1000 ends with one extra, empty page.
                    if (parseObjects.size() == 1000) {
                        querySkip += 1000;

                        ParseQuery innerQuery = GolfTeamHandicapModel.getQuery();
                        innerQuery.include("golfTeam");
                        innerQuery.include("player");

                        innerQuery.whereEqualTo("golfTeam", golfTeam);
                        innerQuery.whereContainedIn("player", activePlayers);
                        innerQuery.setLimit(1000);
                        innerQuery.setSkip(querySkip);
                        // Ascending validFrom order is required by buildHandicapMaps, which groups
                        // consecutive records that share a date.
                        innerQuery.addAscendingOrder("validFrom");
                        innerQuery.findInBackground(handicapFindCallback);
                    } else {
                        //差點放到cache
                        HandicapCache cache = HandicapCache.getCache();
                        if(golfTeamPlayer.getObjectId() != null) {
                            cache.put(golfTeamPlayer.getObjectId(), handicapModels);
                        }

                        Log.d(TAG, "mGolfTeamHandicapModels size = " + handicapModels.size());

                        // Rebuilding is skipped in ADD_NEW_EDIT or EDIT, so a reload that finishes
                        // mid-edit does not discard the column being edited.
                        if(handicapView.getCurrentMode() == HandicapView.ViewMode.NORMAL ||
                                handicapView.getCurrentMode() == HandicapView.ViewMode.DETAIL) {
                            // The order matters: first the maps, then the rows built from them,
                            // then the names and the view list, and last the newest-date id map,
                            // because it reads the rows' dates.
                            buildHandicapMaps(handicapModels);
                            buildMemberList();
                            updateNameList();
                            refreshMemberList();
                            updateEmptyState(handicapModels);
                            // Ids are looked up only when at least one date column exists; get(0)
                            // needs at least one active member.
                            if (memberHandicaps.get(0).getDates().size() > 0) {
                                loadLatestHandicapIds();
                            }
                        }

                        // The progress bar is hidden before the menu is invalidated, so
                        // onCreateOptionsMenu, which returns early while loading, can build the
                        // real menu.
                        progressBar.setVisibility(View.GONE);
                        getActivity().invalidateOptionsMenu();
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    getActivity().invalidateOptionsMenu();
                }
            } else {
                Log.d(TAG, "find handicap fail" + e);
                progressBar.setVisibility(View.GONE);
                getActivity().invalidateOptionsMenu();
            }
        }
    };

    /**
     * Prepends a new column to every member row for an add. Its date is today, or the day after
     * the newest column if today is not later, so the new column is always strictly the newest.
     * For example, when the newest column is already today, the new column is dated tomorrow.
     */
    private void prepareNewColumn() {
        String currentDate = DateUtils.getCurrentDate();
        Log.d(TAG, "currentDate = " + currentDate);

        // Index 0 of the view's date list is treated as the newest column throughout this class.
        if(handicapView.getDateList() != null &&
                handicapView.getDateList().size() >= 1) {
            String lastDate = handicapView.getDateList().get(0);
            Log.d(TAG, "lastDate = " + lastDate);
            Date _currentDate = DateUtils.parseDate(currentDate);
            Date _lastDate = DateUtils.parseDate(lastDate);
            Log.d(TAG, "_lastDate = " + _lastDate);
            if(!_currentDate.after(_lastDate)) {
                Calendar cal = new GregorianCalendar();
                cal.setTime(_lastDate);
                cal.add(Calendar.DATE, 1);
                currentDate = DateUtils.formatDate(cal.getTime());
                Log.d(TAG, "currentDate = " + currentDate);
            }
        }

        List<MemberHandicapRow> memberHandicapList = handicapView.getMemberHandicapList();
        // Each member's value is prefilled with their newest value, or "-" if they have no
        // history, with a null note and no change mark. All four parallel lists get an entry at
        // index 0 so they stay aligned by column, and removeFirstColumn undoes exactly this.
        for(int i = 0; i < memberHandicapList.size(); i++) {
            MemberHandicapRow mhr = memberHandicapList.get(i);
            List<String> handicaps = mhr.getHandicaps();
            if (handicaps.size() < 1) { //handicaps的size為0
                handicaps.add(0, "-");
            } else {
                handicaps.add(0, handicaps.get(0));
            }

            mhr.setHandicaps(handicaps);

            List<String> remarks = mhr.getRemarks();
            remarks.add(0, null);
            mhr.setRemarks(remarks);

            List<String> dates = mhr.getDates();
            dates.add(0, currentDate);
            mhr.setDates(dates);

            List<Boolean> changes = mhr.getChanges();
            changes.add(0, false);
            mhr.setChanges(changes);
        }

        handicapView.setMemberHandicapList(memberHandicapList);
    }

    //新增球隊差點
    private void saveNewHandicaps() {
        // Creates one record per member for the newly added column, using the header date from the
        // view, and saves them all in one batch. A member whose value cannot be parsed as an
        // integer is skipped entirely by the catch below.
        GolfTeamModel golfTeam = memberHandicaps.get(0).getGolfTeam();
        String date = handicapView.getDateList().get(0);
        AnalyticsTracker.trackHandicapSaved(getActivity().getApplication(), golfTeam.getObjectId(), date);

        final ArrayList<ParseObject> saveHandicapList = new ArrayList<>();

        for(int i = 0; i < memberHandicaps.size(); i++) {
            try {
                int handicap;
                // Index 0 of each value and remark list is the new column; index 1, when present,
                // is the previous newest column, which is used to detect a change.
                String thisHandicap = handicapView.getValueList(i).get(0);
                String thisNote = handicapView.getRemarkList(i).get(0);

                String preHandicap = null;
                if (handicapView.getDateList().size() > 1) {
                    preHandicap = handicapView.getValueList(i).get(1);
                }

                // A change is a real value replacing "-", or a different integer. For example, "-"
                // to "12" is a change, "10" to "10" is not, and "10" to "-" is not, because the
                // last branch requires a value.
                boolean isChange = false;
                if (preHandicap == null) {
                    if(!thisHandicap.equals("-")) {
                        isChange = true;
                    }
                } else if(preHandicap.equals("-")) {
                    if(!thisHandicap.equals("-")) {
                        isChange = true;
                    }
                } else if(!preHandicap.equals("-")) {
                    if(!thisHandicap.equals("-")) {
                        int preHandicap_int = Integer.parseInt(preHandicap);
                        handicap = Integer.parseInt(thisHandicap);
                        if (handicap != preHandicap_int) {
                            isChange = true;
                        }
                    }
                }

                GolfTeamHandicapModel newHandicap = new GolfTeamHandicapModel();

                ParseACL acl = new ParseACL();
                acl.setPublicReadAccess(true);
                acl.setPublicWriteAccess(true);
                newHandicap.setACL(acl);

                newHandicap.setGolfTeam(memberHandicaps.get(i).getGolfTeam());
                newHandicap.setPlayer(memberHandicaps.get(i).getPlayer());

                // The row's first date is overwritten with the header date, which may have been
                // changed in the date picker after prepareNewColumn ran.
                List<String> dates = memberHandicaps.get(i).getDates();
                if(dates == null) {
                    dates = new ArrayList<>();
                    dates.add(handicapView.getDateList().get(0));
                } else {
                    dates.set(0, handicapView.getDateList().get(0));
                }
                memberHandicaps.get(i).setDates(dates);

                Date dateInstance = DateUtils.parseDate(handicapView.getDateList().get(0));
                if(dateInstance != null) {
                    // validFrom and validTo are both set to the column's date; the queries
                    // elsewhere match on validFrom alone.
                    newHandicap.setValidFrom(dateInstance);
                    newHandicap.setValidTo(dateInstance);
                }

                // "-" leaves the handicap field unset on the new record, and an empty or null note
                // is not stored either.
                if(!thisHandicap.equals("-")) { //handicap有值
                    newHandicap.setHandicap(Integer.parseInt(thisHandicap));
                }

                if(thisNote != null && !thisNote.equals("")) {
                    newHandicap.setNote(thisNote);
                }

                saveHandicapList.add(newHandicap);

                //如果有變更就標記
                if(isChange) {
                    handicapView.getMemberHandicapList().get(i).markChanged(true);
                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        Log.d(TAG, "saveHandicapList size = " + saveHandicapList.size());

        // By the time this runs, the rows are already marked and the view is already in DETAIL
        // mode. The callback only updates the cache on success; a failure is logged and the column
        // stays in the view.
        ParseObject.saveAllInBackground(saveHandicapList, e -> {
            if(!isAdded()) {
                return;
            }

            if(e == null) {
                //差點放到cache
                HandicapCache.getCache().putList(golfTeamPlayer.getObjectId(), saveHandicapList);
            } else {
                Log.d(TAG, "save all fail: " + e);
            }
        });
    }

    //編輯畫面取消時還原數值
    private void restoreEditValues() {
        // Writes the snapshot from snapshotOriginalValues back into the newest column. It depends
        // on startEdit having taken that snapshot and on the member count being unchanged since,
        // because the lists are indexed by row.
        handicapView.getDateList().set(0, originalDate);
        for(int i = 0; i < handicapView.getMemberHandicapList().size(); i++) {
            handicapView.getValueList(i).set(0, originalHandicaps.get(i));
            handicapView.getRemarkList(i).set(0, originalNotes.get(i));
        }
    }

    //取消新增顯示，移除第一個column
    private void cancelAddNew() {
        // Nothing has been saved before an add is confirmed, so dropping the column that
        // prepareNewColumn built is all a cancel needs.
        removeFirstColumn();
    }

    //刪除新增時的第一個column
    private void removeFirstColumn() {
        // Each list is shortened only when it is non-empty, so a row with no columns is left
        // unchanged.
        List<MemberHandicapRow> memberHandicapList = handicapView.getMemberHandicapList();
        for(int i = 0; i < memberHandicapList.size(); i++) {
            MemberHandicapRow mhr = memberHandicapList.get(i);
            List<String> handicaps = mhr.getHandicaps();
            if(handicaps.size() > 0) {
                handicaps.remove(0);
                mhr.setHandicaps(handicaps);
            }

            List<String> remarks = mhr.getRemarks();
            if(remarks.size() > 0) {
                remarks.remove(0);
                mhr.setRemarks(remarks);
            }

            List<String> dates = mhr.getDates();
            if(dates.size() > 0) {
                dates.remove(0);
                mhr.setDates(dates);
            }

            List<Boolean> changes = mhr.getChanges();
            if(changes.size() > 0) {
                changes.remove(0);
                mhr.setChanges(changes);
            }
        }

        handicapView.setMemberHandicapList(memberHandicapList);
        // When the last column is gone, the table is swapped for the no-handicap area, the same
        // way updateEmptyState does it.
        if(handicapView.getDateList().size() == 0) {
            handicapView.setVisibility(View.GONE);
            noHandicapArea.setVisibility(View.VISIBLE);
        }
    }

    //刪除球隊所有成員的差點
    private void deleteHandicapsForDate() {
        // The date is read here, synchronously. The query matches every team record with that
        // validFrom, not only records of active players.
        final Date date = DateUtils.parseDate(handicapView.getDateList().get(0));
        ParseQuery query = GolfTeamHandicapModel.getQuery();
        final GolfTeamModel team = memberHandicaps.get(0).getGolfTeam();
        query.whereEqualTo("golfTeam", team);
        query.whereEqualTo("validFrom", date);
        // Only a successful query goes on to the delete; query failures are not reported, and the
        // column has already been removed from the view.
        query.findInBackground((FindCallback<GolfTeamHandicapModel>) (results, e) -> {
            if (e == null) {
                final ArrayList<ParseObject> deleteList = new ArrayList<>();
                for (int i = 0; i < results.size(); i++) {
                    deleteList.add(results.get(i));
                }

                // The cache is updated only after the backend delete succeeds. Analytics needs the
                // activity, so it is skipped once the fragment is detached.
                ParseObject.deleteAllInBackground(deleteList, e1 -> {
                    if (e1 == null) {
                        if(getActivity() != null) {
                            AnalyticsTracker.trackHandicapDeleted(getActivity().getApplication(),
                                    team.getObjectId(), DateUtils.formatDate(date));
                        }

                        //差點從cache刪除
                        HandicapCache cache = HandicapCache.getCache();
                        if(golfTeamPlayer.getObjectId() != null) {
                            cache.removeList(golfTeamPlayer.getObjectId(), deleteList);
                        }
                    } else {
                        Log.d(TAG, "Delete fail: " + e1);
                    }
                });
            }
        });
    }

    private void startAddNew() {
        prepareNewColumn();
        handicapView.setCurrentMode(HandicapView.ViewMode.ADD_NEW_EDIT);
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Asks for confirmation, naming the newest column's date. On OK the backend delete starts, the
     * column is removed from the view at once without waiting for it, and the table returns to
     * NORMAL mode.
     */
    private void showDeleteDialog() {
        if (AppUtils.isNetworkConnected(getActivity())) {
            String text = String.format(getString(R.string.team_teamHandicap_dialog_sureToDeleteHandicapRecord),
                    handicapView.getDateList().get(0));
            new MaterialAlertDialogBuilder(requireActivity())
                    .setTitle(R.string.general_alert)
                    .setMessage(text)
                    .setNegativeButton(R.string.cancel_button, null)
                    .setPositiveButton(R.string.general_ok,
                            (dialog, which) -> {
                                // This must run before removeFirstColumn, because it reads the
                                // date at index 0 that removeFirstColumn drops.
                                deleteHandicapsForDate();
                                removeFirstColumn();
                                // Rows are re-sorted and renumbered only if some column remains.
                                if (memberHandicaps.get(0).getDates().size() > 0) {
                                    Collections.sort(memberHandicaps, new MemberHandicapRow.NameComparator());
                                    updateNameList();
                                    refreshMemberList();
                                }

                                handicapView.setCurrentMode(HandicapView.ViewMode.NORMAL);
                                handicapView.refresh();
                                getActivity().invalidateOptionsMenu();
                            }).show();
        } else {
            AppUtils.showNetworkErrorDialog(getActivity());
        }
    }

    //開始編輯
    private void startEdit() {
        // The snapshot is taken before entering EDIT, so cancel and save can compare against the
        // values as they were.
        snapshotOriginalValues();
        handicapView.setCurrentMode(HandicapView.ViewMode.EDIT);
        getActivity().invalidateOptionsMenu();
    }

    //儲存變更
    private void saveChanges() {
        // Dispatches a save by mode: ADD_NEW_EDIT creates records and EDIT updates them, while
        // NORMAL and DETAIL have nothing pending. In every case the rows are then re-sorted by
        // name and renumbered. Without a network, only an error dialog is shown and the table
        // stays in its edit mode.
        if(AppUtils.isNetworkConnected(getActivity())) {
            switch (handicapView.getCurrentMode()) {
                case ADD_NEW_EDIT:
                    saveAddNew();
                    break;
                case EDIT:
                    // The view is switched to DETAIL before updateEditedHandicaps reads the edited
                    // values from it.
                    enterDetailMode();
                    updateEditedHandicaps();
                    break;
                case NORMAL:
                    //do nothing
                    break;
                case DETAIL:
                    //do nothing
                    break;
            }

            Collections.sort(memberHandicaps, new MemberHandicapRow.NameComparator());
            updateNameList();
            refreshMemberList();
            getActivity().invalidateOptionsMenu();
        } else {
            AppUtils.showNetworkErrorDialog(getActivity());
        }

    }

    //更新新的球隊差點
    private void updateEditedHandicaps() {
        // Pushes the edit of the newest column to the backend member by member. A changed value or
        // note updates the record found through latestHandicapIdMap, or creates one. If the value
        // and note are unchanged but the date moved, the existing record is only moved to the new
        // date.
        final HashMap handicapHashMap = new HashMap();

        //更新儲存球隊差點
        for(int i = 0; i < memberHandicaps.size(); i++) {
            String oriDate = originalDate;
            String oriHandicap = originalHandicaps.get(i);
            String oriNote = originalNotes.get(i);
            // Null notes become "" so the equals comparisons below never see null.
            if(oriNote == null) {
                oriNote = "";
            }

            // Every row's first date is set to the header date, which may have been changed
            // through onDateSet.
            String thisDate = handicapView.getDateList().get(0);
            List<String> date = memberHandicaps.get(i).getDates();
            if(date == null) {
                date = new ArrayList<>();
                date.add(thisDate);
            } else {
                date.set(0, thisDate);
            }
            memberHandicaps.get(i).setDates(date);

            String thisHandicap = handicapView.getValueList(i).get(0);
            String thisNote = handicapView.getRemarkList(i).get(0);
            if(thisNote == null) {
                thisNote = "";
            }

            // The previous column's value, or "-" when this is the only column.
            String preHandicap = "-";
            if (memberHandicaps.get(i).getDates().size() > 1) {
                preHandicap = memberHandicaps.get(i).getHandicaps().get(1);
            }

            boolean isChange = false;
            // Only a changed value affects the mark: a value that differs from the previous
            // column, or comes with a note, is marked; going back to the previous column's value
            // with no note clears the mark. For example, previous 10, snapshot 12, edited to 10
            // with an empty note gives markChanged(false).
            if(!oriHandicap.equals(thisHandicap)) {
                if(!thisHandicap.equals(preHandicap) || !thisNote.equals("")) {
                    isChange = true;
                } else {
                    handicapView.getMemberHandicapList().get(i).markChanged(false);
                }
            }

            //放入儲存hash map
            List valueList = new ArrayList<>();
            // Stored by player object id as value, note and previous value. The asynchronous
            // callbacks below look their values up by the fetched record's player, because the
            // loop index is not available to them.
            valueList.add(thisHandicap);
            valueList.add(thisNote);
            valueList.add(preHandicap);
            handicapHashMap.put(memberHandicaps.get(i).getPlayer().getObjectId(), valueList);

            //如果有變更就標記
            if(isChange) {
                handicapView.getMemberHandicapList().get(i).markChanged(true);
            }

            //獲得已存的資料進行update
            if(!oriHandicap.equals(thisHandicap) || !oriNote.equals(thisNote)) {
                // Without the id map an existing record cannot be told apart from a missing one.
                // So an error dialog offers a full reload and the loop stops, leaving the
                // remaining members unsaved.
                if(latestHandicapIdMap == null) {
                    Log.d(TAG, "mLatestHandicapIdMap = " + latestHandicapIdMap);
                    showErrorDialog(memberHandicaps.get(0).getGolfTeam().getObjectId());
                    break;
                }

                final Date thisDate2 = DateUtils.parseDate(oriDate);
                final Date newDate2 = DateUtils.parseDate(thisDate);
                Log.d(TAG, "mLatestHandicapIdMap size = " + latestHandicapIdMap.size());
                Log.d(TAG, "memberHandicapList.get(i).getPlayerModel().getObjectId() = " + memberHandicaps.get(i).getPlayer().getObjectId());
                String handicapId = (String) latestHandicapIdMap.get(memberHandicaps.get(i).getPlayer().getObjectId());
                Log.d(TAG, "handicapId = " + handicapId);

                // There is no stored record for this player on the newest date, so a new one is
                // created from the row's handicap and note texts and given the new date.
                if(handicapId == null) {
                    final GolfTeamHandicapModel golfTeamHandicap = new GolfTeamHandicapModel();
                    String handicap = memberHandicaps.get(i).getHandicapText();
                    String note = memberHandicaps.get(i).getNoteText();
                    Log.d(TAG, "handicapText = " + handicap + " , noteText = " + note);
                    // "-" and "" mean no value, so those fields are removed rather than set.
                    if(handicap.equals("-")) {
                        golfTeamHandicap.remove("handicap");
                    } else {
                        try {
                            golfTeamHandicap.setHandicap(Integer.parseInt(handicap));
                        } catch (NumberFormatException ne) {
                            ne.printStackTrace();
                        }
                    }

                    if(note.equals("")) {
                        golfTeamHandicap.remove("note");
                    } else {
                        golfTeamHandicap.setNote(note);
                    }

                    golfTeamHandicap.setPlayer(memberHandicaps.get(i).getPlayer());
                    golfTeamHandicap.setGolfTeam(memberHandicaps.get(i).getGolfTeam());

                    golfTeamHandicap.setValidFrom(newDate2);
                    golfTeamHandicap.setValidTo(newDate2);

                    ParseACL acl = new ParseACL();
                    acl.setPublicReadAccess(true);
                    acl.setPublicWriteAccess(true);
                    golfTeamHandicap.setACL(acl);

                    golfTeamHandicap.saveInBackground(e -> {
                        if(e == null && isAdded()) {
                            //差點放到cache
                            HandicapCache cache = HandicapCache.getCache();
                            if(golfTeamPlayer.getObjectId() != null) {
                                cache.addHandicap(golfTeamPlayer.getObjectId(), golfTeamHandicap);
                            }
                        } else {
                            Log.d(TAG, "golfTeamHandicapModel Save fail: " + e);
                        }
                    });
                } else {
                    // The stored record is found by player, team and original date; one save then
                    // gives it the edited value and note and moves it to the new date.
                    ParseQuery query = GolfTeamHandicapModel.getQuery();
                    query.whereEqualTo("player", memberHandicaps.get(i).getPlayer());
                    query.whereEqualTo("golfTeam", memberHandicaps.get(i).getGolfTeam());
                    query.whereEqualTo("validFrom", thisDate2);

                    //取得一筆球隊差點
                    query.getFirstInBackground((GetCallback<GolfTeamHandicapModel>) (golfTeamHandicapModel, e) -> {
                        if (e == null) {
                            Log.d(TAG, "golfTeamHandicapModel id = " + golfTeamHandicapModel.getObjectId());
                            // The values come from handicapHashMap by the record's player id, not
                            // from the loop, which has moved on by the time this runs.
                            String handicap = (String) ((List) handicapHashMap.get(golfTeamHandicapModel.getPlayer().getObjectId())).get(0);
                            Log.d(TAG, "handicapText = " + handicap);
                            String note = (String) ((List) handicapHashMap.get(golfTeamHandicapModel.getPlayer().getObjectId())).get(1);
                            if (handicap.equals("-")) {
                                golfTeamHandicapModel.remove("handicap");
                            } else {
                                try {
                                    int handicap_int = Integer.parseInt(handicap);
                                    Log.d(TAG, "handicap = " + handicap_int);
                                    golfTeamHandicapModel.setHandicap(handicap_int);
                                } catch (NumberFormatException ne) {
                                    ne.printStackTrace();
                                }
                            }

                            if (note.equals("")) {
                                golfTeamHandicapModel.remove("note");
                            } else {
                                golfTeamHandicapModel.setNote(note);
                            }

                            golfTeamHandicapModel.setValidFrom(newDate2);
                            golfTeamHandicapModel.setValidTo(newDate2);

                            golfTeamHandicapModel.saveInBackground(e1 -> {
                                if(e1 == null && isAdded()) {
                                    //差點放到cache
                                    HandicapCache cache = HandicapCache.getCache();
                                    if(golfTeamPlayer.getObjectId() != null) {
                                        cache.addHandicap(golfTeamPlayer.getObjectId(), golfTeamHandicapModel);
                                    }
                                } else {
                                    Log.d(TAG, "golfTeamHandicapModel Save fail: " + e1);
                                }
                            });
                        } else {
                            Log.d(TAG, "get handicap fail: " + e);
                        }
                    });
                }
            }

            //獲得已存的最新差點進行update
            if(!oriHandicap.equals(thisHandicap) || !oriNote.equals(thisNote)) {
                //不用做任何事
            } else if(!oriDate.equals(thisDate)) {
                //獲得已存的最新差點進行日期update
                final Date thisDate2 = DateUtils.parseDate(oriDate);
                // Here the value and note are unchanged but the date moved, so the record on the
                // original date is fetched and both its dates are shifted to the new one. If
                // nothing changed at all, nothing is sent for this member.
                ParseQuery query = GolfTeamHandicapModel.getQuery();
                query.whereEqualTo("player", memberHandicaps.get(i).getPlayer());
                query.whereEqualTo("golfTeam", memberHandicaps.get(i).getGolfTeam());
                query.whereEqualTo("validFrom", thisDate2);
                query.include("player");

                final String newDate = thisDate;
                //取得一筆球隊差點
                query.getFirstInBackground((GetCallback<GolfTeamHandicapModel>) (golfTeamHandicapModel, e) -> {
                    if (e == null) {
                        golfTeamHandicapModel.setValidFrom(DateUtils.parseDate(newDate));
                        golfTeamHandicapModel.setValidTo(DateUtils.parseDate(newDate));

                        golfTeamHandicapModel.saveInBackground(e1 -> {
                            if(e1 == null) {
                                //差點放到cache
                                HandicapCache cache = HandicapCache.getCache();
                                if(golfTeamPlayer.getObjectId() != null) {
                                    cache.addHandicap(golfTeamPlayer.getObjectId(), golfTeamHandicapModel);
                                }
                            } else {
                                Log.d(TAG, "Save fail: " + e1);
                            }
                        });
                    }
                });
            }
        }

    }

    private void loadWithCache() {
        // Starts a load that draws cached players and handicaps first. loadHandicaps(true) always
        // chains into loadWithoutCache, so a network reload follows.
        useCache = true;
        loadPlayers(true);
    }

    private void loadWithoutCache() {
        // useCache is cleared first, so memberFindCallback continues with a network handicap query
        // rather than the cache.
        useCache = false;
        loadPlayers(false);
    }

    private void loadHandicaps(boolean fromCache) {
        // With fromCache, cached records, if any, are drawn immediately and a full network reload
        // starts either way. Without it, the first page of the team's handicap query is sent and
        // handicapFindCallback takes over.
        if(fromCache) {
            HandicapCache cache = HandicapCache.getCache();
            if(golfTeamPlayer.getObjectId() != null &&
                    cache.get(golfTeamPlayer.getObjectId()) != null) {
                List savedHandicaps = (List) cache.get(golfTeamPlayer.getObjectId());
                buildHandicapMaps(savedHandicaps);
                buildMemberList();
                updateNameList();
                refreshMemberList();
                updateEmptyState(savedHandicaps);
                if(memberHandicaps.get(0).getDates().size() > 0) {
                    loadLatestHandicapIds();
                }
                progressBar.setVisibility(View.GONE);
                getActivity().invalidateOptionsMenu();
            }

            // This runs on a cache hit too, so the cached table is replaced once fresh data
            // arrives.
            loadWithoutCache();
        } else {
            ParseQuery<GolfTeamHandicapModel> innerQuery = GolfTeamHandicapModel.getQuery();
            innerQuery.include("golfTeam");
            innerQuery.include("player");
            // Only this first page includes player.user; the later pages sent by
            // handicapFindCallback include only golfTeam and player.
            innerQuery.include("player.user");

            innerQuery.whereEqualTo("golfTeam", golfTeam);
            innerQuery.whereContainedIn("player", activePlayers);
            innerQuery.setLimit(1000);
            innerQuery.addAscendingOrder("validFrom");

            // Resetting the skip and the list here is what lets handicapFindCallback start a new
            // list on the first page and append on later ones.
            querySkip = 0;
            handicapModels = null;
            innerQuery.findInBackground(handicapFindCallback);
        }
    }

    /**
     * With fromCache, members come from QueryCache and are filtered to the active statuses, and a
     * cache miss falls back to the network query. The network path builds the team pointer and
     * asks for up to 1000 members in three statuses, newest joiners first.
     */
    private void loadPlayers(boolean fromCache) {
        if(fromCache) {
            // This local shadows the field: the cache key is the current player's object id, while
            // the network branch below uses the teamObjectId field.
            String teamObjectId = golfTeamPlayer.getObjectId();
            if(teamObjectId == null) {
                // With no player id there is nothing to look up, and no load happens at all.
                return;
            }

            QueryCache cache = QueryCache.getCache();
            if(cache.get(teamObjectId) != null) {
                activePlayers = new ArrayList<>();
                List<GolfTeamPlayerModel> players = (List<GolfTeamPlayerModel>) cache.get(teamObjectId);
                for(int i = 0; i < players.size(); i++) {
                    GolfTeamPlayerModel player = players.get(i);
                    if(player.getStatus().equals("ACTIVE") ||
                            player.getStatus().equals("USER_ACCEPTANCE_PENDING")) {
                        activePlayers.add(player);
                    }
                }

                loadHandicaps(useCache);
            } else {
                loadPlayers(false);
            }
        } else {
            // golfTeam is assigned only here, before any query that filters on it.
            golfTeam = ParseObject.createWithoutData(GolfTeamModel.class, teamObjectId);

            //找出球隊成員
            ParseQuery query = GolfTeamPlayerModel.getQuery();
            query.include("golfTeam");
            query.include("user");
            query.include("cachedUser");
            query.whereEqualTo("golfTeam", golfTeam);
            List array = new ArrayList();
            array.add("ACTIVE");
            array.add("USER_ACCEPTANCE_PENDING");
            array.add("ADMIN_ACCEPTANCE_PENDING");
            // ADMIN_ACCEPTANCE_PENDING members are fetched too, but memberFindCallback drops them.
            query.whereContainedIn("status", array);
            query.addDescendingOrder("joinedTeamAt");
            query.setLimit(1000);
            query.findInBackground(memberFindCallback);
        }
    }

    private void onEditHandicapResult(String requestKey, Bundle bundle) {
        // Applies the edit dialog's result to the chosen row's newest-column text. A missing
        // position (-1) means the result is ignored, and a handicap of "-1" is shown as "-",
        // meaning no value.
        int position = bundle.getInt(EDIT_HANDICAP_POSITION, -1);
        if (position != -1) {
            String handicap = bundle.getString(EDIT_HANDICAP);
            String note = bundle.getString(CHANGE_REASON);
            Log.d(TAG, "onFinishedEditHandicapDialog position = " + position
                    + " , handicap = " + handicap + " , note = " + note);
            MemberHandicapRow editHandicapRow = handicapView.getMemberHandicapList().get(position);
            if (handicap.equals("-1")) {
                editHandicapRow.setHandicapText("-");
            } else {
                editHandicapRow.setHandicapText(handicap);
            }

            editHandicapRow.setNoteText(note);
            handicapView.refresh();
        }
    }

    /**
     * Builds latestHandicapIdMap from the network query for the newest date, mapping each player's
     * object id to the record's object id; updateEditedHandicaps uses it to update a record
     * instead of creating a second one. On error the map is left as it was.
     */
    private final FindCallback mFindCallback3 = new FindCallback() {
        @Override
        public void done(List parseObjects, ParseException e) {
            if (e == null && isAdded()) {
                Log.d(TAG, "find list size = " + parseObjects.size());
                latestHandicapIdMap = new HashMap();
                for(int i = 0; i < parseObjects.size(); i++) {
                    GolfTeamHandicapModel golfTeamHandicapModel = (GolfTeamHandicapModel)parseObjects.get(i);
                    ParseObject p = golfTeamHandicapModel.getPlayer();
                    Log.d(TAG, "play id = " + p.getObjectId() + " , handicap id = " + golfTeamHandicapModel.getObjectId());
                    latestHandicapIdMap.put(p.getObjectId(), golfTeamHandicapModel.getObjectId());
                }
            }
        }
    };

    private void onErrorDialogOk(DialogInterface dialog, int which) {
        //重新查詢所有球隊handicaps
        loadWithoutCache();
    }

    private void showEditDialog(int editHandicapPosition, boolean isReason) {
        // Opens the value and note dialog for one row, showing the player's name, the previous
        // column's value (or "-") and the newest column's current texts. Positions past the end of
        // memberHandicaps are ignored.
        Log.d(TAG, "position = " + editHandicapPosition);
        if (editHandicapPosition >= memberHandicaps.size()) {
            return;
        }

        String thisPlayerName = memberHandicaps.get(editHandicapPosition).getPlayerName();

        String preHandicap= "-";
        if(handicapView.getMemberHandicapList().get(editHandicapPosition).getHandicaps().size() > 1) {
            preHandicap = handicapView.getMemberHandicapList().get(editHandicapPosition).getHandicaps().get(1);
        }

        String titleHandicap = handicapView.getMemberHandicapList().get(editHandicapPosition).getHandicapText();
        Log.d(TAG, "latest handicap = " + titleHandicap);
        String titleReason = handicapView.getMemberHandicapList().get(editHandicapPosition).getNoteText();
        Log.d(TAG, "latest note = " + titleReason);

        final TitlePickerDialog fragment = HandicapDialogFactory.createEditDialog(
                thisPlayerName, preHandicap, titleHandicap, titleReason, editHandicapPosition);

        // The result listener is registered before the dialog is shown, tied to this fragment's
        // lifecycle, and hands results to onEditHandicapResult; isReason only picks the fragment
        // tag.
        getParentFragmentManager().setFragmentResultListener(EDIT_HANDICAP_REQUEST_KEY,
                this, (requestKey, result) -> onEditHandicapResult(requestKey, result));

        if (isReason) {
            fragment.show(getFragmentManager().beginTransaction(), "editReason");
        } else {
            fragment.show(getFragmentManager().beginTransaction(), "editHandicap");
        }
    }

    private void snapshotOriginalValues() {
        // Copies the newest column's values, notes and date so an edit can be cancelled or
        // compared. With no columns nothing is copied, and any earlier snapshot is kept.
        if (handicapView.getDateList() != null && handicapView.getDateList().size() > 0) {
            originalHandicaps = new ArrayList<>();
            originalNotes = new ArrayList<>();
            for (int i = 0; i < handicapView.getMemberHandicapList().size(); i++) {
                originalHandicaps.add(handicapView.getValueList(i).get(0));
                originalNotes.add(handicapView.getRemarkList(i).get(0));
            }

            //紀錄日期
            originalDate = handicapView.getDateList().get(0);
        }
    }

    //建置handicap map
    private void buildHandicapMaps(List parseObjects) {
        // Groups the records into one value map and one note map per formatted date, each keyed by
        // player object id, and lists the dates in order in dateKeys. A group is closed when the
        // date changes. For example, records dated A, A, B give dateKeys [A, B], with two players
        // under A and one under B. Empty input leaves all three empty.
        handicapsByDate = new HashMap();
        notesByDate = new HashMap();
        dateKeys = new ArrayList();
        HashMap dateValueMap = new HashMap();
        HashMap dateRemarkMap = new HashMap();
        for(int i = 0; i < parseObjects.size(); i++) {
            String updatedAt = DateUtils.formatDate(((GolfTeamHandicapModel)parseObjects.get(i)).getValidFrom());
            Log.d(TAG, "saveHandicapHashMap: dateText = " + updatedAt);
            if(i == 0) {
                // If a player has two records with the same date, the later one replaces the
                // earlier in the map.
                dateValueMap.put(((GolfTeamHandicapModel) parseObjects.get(i)).getPlayer().getObjectId(), ((GolfTeamHandicapModel) parseObjects.get(i)).getHandicap());
                dateRemarkMap.put(((GolfTeamHandicapModel) parseObjects.get(i)).getPlayer().getObjectId(), ((GolfTeamHandicapModel) parseObjects.get(i)).getNote());
            } else {
                String preUpdatedAt = DateUtils.formatDate(((GolfTeamHandicapModel)parseObjects.get(i-1)).getValidFrom());
                if(updatedAt.equals(preUpdatedAt)) {
                    dateValueMap.put(((GolfTeamHandicapModel) parseObjects.get(i)).getPlayer().getObjectId(), ((GolfTeamHandicapModel) parseObjects.get(i)).getHandicap());
                    dateRemarkMap.put(((GolfTeamHandicapModel) parseObjects.get(i)).getPlayer().getObjectId(), ((GolfTeamHandicapModel) parseObjects.get(i)).getNote());
                } else {
                    handicapsByDate.put(preUpdatedAt, dateValueMap);
                    notesByDate.put(preUpdatedAt, dateRemarkMap);
                    dateKeys.add(preUpdatedAt);
                    dateValueMap = new HashMap();
                    dateRemarkMap = new HashMap();
                    dateValueMap.put(((GolfTeamHandicapModel) parseObjects.get(i)).getPlayer().getObjectId(), ((GolfTeamHandicapModel) parseObjects.get(i)).getHandicap());
                    dateRemarkMap.put(((GolfTeamHandicapModel) parseObjects.get(i)).getPlayer().getObjectId(), ((GolfTeamHandicapModel) parseObjects.get(i)).getNote());
                }
            }

            // The last group never sees a date change, so it is closed here on the last record.
            if(i == (parseObjects.size() - 1)) {
                handicapsByDate.put(updatedAt, dateValueMap);
                notesByDate.put(updatedAt, dateRemarkMap);
                dateKeys.add(updatedAt);
            }
        }
    }

    //建立最新日期各成員的差點id對照
    private void loadLatestHandicapIds() {
        // Fills latestHandicapIdMap for the newest column's date, from HandicapCache when it holds
        // records for the current player id, otherwise through mFindCallback3. The date is read
        // from the first row, so at least one row with a date is needed. With no player id nothing
        // is loaded and the map keeps its old contents.
        HandicapCache cache = HandicapCache.getCache();
        Log.d(TAG, "mGolfTeamPlayer.getObjectId() = " + golfTeamPlayer.getObjectId());
        if(golfTeamPlayer.getObjectId() != null) {
            List<GolfTeamHandicapModel> savedHandicaps = (List<GolfTeamHandicapModel>) cache.get(golfTeamPlayer.getObjectId());
            if(savedHandicaps != null && savedHandicaps.size() > 0) {
                latestHandicapIdMap = new HashMap();
                for(GolfTeamHandicapModel golfTeamHandicapModel : savedHandicaps) {
                    final Date finalDate = DateUtils.parseDate(memberHandicaps.get(0).getDates().get(0));
                    if(golfTeamHandicapModel.getValidFrom().equals(finalDate)) {
                        ParseObject p = golfTeamHandicapModel.getPlayer();
                        Log.d(TAG, "play id = " + p.getObjectId() + " , handicap id = " + golfTeamHandicapModel.getObjectId());
                        latestHandicapIdMap.put(p.getObjectId(), golfTeamHandicapModel.getObjectId());
                    }
                }
            } else {
                ParseQuery innerQuery = GolfTeamHandicapModel.getQuery();
                innerQuery.include("golfTeam");
                innerQuery.include("player");
                innerQuery.whereEqualTo("golfTeam", golfTeam);
                innerQuery.whereContainedIn("player", activePlayers);
                innerQuery.whereEqualTo("validFrom", DateUtils.parseDate(memberHandicaps.get(0).getDates().get(0)));
                innerQuery.findInBackground(mFindCallback3);
            }
        }
    }

    //儲存已新增的球隊差點
    private void saveAddNew() {
        // Leaving edit mode first rebuilds the action bar before the background save starts.
        enterDetailMode();
        saveNewHandicaps();
    }

    private void enterDetailMode() {
        handicapView.setCurrentMode(HandicapView.ViewMode.DETAIL);
        handicapView.refresh();
        getActivity().invalidateOptionsMenu();
    }

    //顯示球隊差點分組
    private void refreshMemberList() {
        handicapView.setMemberHandicapList(memberHandicaps);
    }

    //確認球隊差點資料是否為空
    private void updateEmptyState(List savedGolfTeamHandicapModels) {
        // While a column is being added or edited, visibility is left alone, so a reload cannot
        // hide the table mid-edit. Otherwise an empty record list swaps in the no-handicap area,
        // and non-admins also lose the press_add hint because they cannot add.
        if(handicapView.getCurrentMode() == HandicapView.ViewMode.ADD_NEW_EDIT ||
                handicapView.getCurrentMode() == HandicapView.ViewMode.EDIT) {
            Log.d(TAG, "mHandicapView.getCurrentMode() = " + handicapView.getCurrentMode());
        } else {
            if(savedGolfTeamHandicapModels.size() == 0) {
                handicapView.setVisibility(View.GONE);
                noHandicapArea.setVisibility(View.VISIBLE);
                if(!isAdministrator) {
                    if(getView() != null) {
                        TextView tv = (TextView) getView().findViewById(R.id.press_add);
                        tv.setVisibility(View.GONE);
                    }
                }
            } else {
                noHandicapArea.setVisibility(View.GONE);
                handicapView.setVisibility(View.VISIBLE);
                handicapView.refresh();
            }
        }
    }

    private void updateNameList() {
        // Builds numbered labels starting at 1 in the current row order, so it must run after any
        // sort. A missing or empty name still gets its number; for example, a third row with no
        // name becomes "3. ".
        List<String> nameList = new ArrayList<>();
        for(int i = 0; i < memberHandicaps.size(); i++) {
            if(memberHandicaps.get(i).getPlayerName() != null &&
                            !memberHandicaps.get(i).getPlayerName().isEmpty()) {
                int j = i + 1;
                nameList.add(j + ". " + AppUtils.formatName(memberHandicaps.get(i).getPlayerName()));
            } else {
                int j = i + 1;
                nameList.add(j + ". ");
            }
        }
        handicapView.setNameList(nameList);
    }

    private void showErrorDialog(String teamId) {
        // Records an analytics event with the team id, then offers a full reload through
        // onErrorDialogOk.
        AnalyticsTracker.trackEvent(getActivity().getApplication(),
                "GolfTeam Handicap Error", "Team Id", teamId);
        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.general_alert)
                .setMessage(R.string.team_teamHandicap_dialog_errorAndRefreshDataAgain)
                .setPositiveButton(R.string.general_ok,
                        (dialog, which) -> onErrorDialogOk(dialog, which)).show();
    }

    //換成一筆筆球隊member差點資料來顯示
    private void buildMemberList() {
        // Turns the date maps into one MemberHandicapRow per active player, with parallel lists of
        // values, notes, dates and change flags, one entry per column. A date with no record for
        // the player carries the previous column's value forward, or "-" in the first column. For
        // example, records of 10 at D1 and 12 at D3 give values [10, 10, 12], flags [true, false,
        // true] and a null note for D2.
        List<String> handicaps;
        List<String> remarks;
        List<Boolean> isChanges;
        String lastHandicap;
        memberHandicaps = new ArrayList<>();
        for (int i = 0; i < activePlayers.size(); i++) {
            final UserModel userModel = ((GolfTeamPlayerModel) activePlayers.get(i)).getUser();
            // A player with no user gets an empty name, which updateNameList shows as just a
            // number.
            String playerName = (userModel != null ? userModel.getRealName() : "");
            final GolfTeamPlayerModel playerModel = (GolfTeamPlayerModel) activePlayers.get(i);
            final GolfTeamModel golfTeamModel = ((GolfTeamPlayerModel) activePlayers.get(i)).getGolfTeam();
            handicaps = new ArrayList<>();
            remarks = new ArrayList<>();
            List dates = new ArrayList<>();
            isChanges = new ArrayList<>();
            for(int j = 0; j < dateKeys.size(); j++) {
                HashMap dateValueMap = (HashMap) handicapsByDate.get(dateKeys.get(j));
                HashMap dateRemarkMap = (HashMap) notesByDate.get(dateKeys.get(j));
                boolean isChange = false;
                if(dateValueMap.get(activePlayers.get(i).getObjectId()) != null) {
                    String handicap = String.valueOf(dateValueMap.get(activePlayers.get(i).getObjectId()));
                    // A recorded value is flagged as a change when it is in the first column, or
                    // when it differs from the previous column's value.
                    if(j != 0) {
                        lastHandicap = handicaps.get(j-1);
                        if (lastHandicap == null || lastHandicap.equals(handicap)) {
                        } else {
                            isChange = true;
                        }
                    } else {
                        isChange = true;
                    }

                    handicaps.add(handicap);
                } else {
                    if(j == 0) {
                        lastHandicap = "-";
                    } else {
                        lastHandicap = handicaps.get(j-1);
                    }

                    handicaps.add(lastHandicap);
                }

                isChanges.add(isChange);
                remarks.add((String) dateRemarkMap.get(activePlayers.get(i).getObjectId()));
                dates.add((String) dateKeys.get(j));
            }
            MemberHandicapRow memberHandicapRow = new MemberHandicapRow(playerName, handicaps, remarks, dates, isChanges);
            memberHandicapRow.setPlayerModel(playerModel);
            memberHandicapRow.setGolfTeamModel(golfTeamModel);
            memberHandicaps.add(memberHandicapRow);
        }

        // Rows are sorted by name only when there are columns and more than one player; otherwise
        // they keep the member query's order.
        if (dateKeys.size() > 0 && activePlayers.size() > 1) {
            Collections.sort(memberHandicaps, new MemberHandicapRow.NameComparator());

            for (int i = 0; i < memberHandicaps.size(); i++) {
                for (int j = 0; j < memberHandicaps.get(i).getDates().size(); j++) {
                    Log.d(TAG, memberHandicaps.get(i).getPlayerName() + ": date = " +
                            memberHandicaps.get(i).getDates().get(j) + ", handicap = " +
                            memberHandicaps.get(i).getHandicaps().get(j) + " , note = " +
                            memberHandicaps.get(i).getRemarks().get(j) + " , isChange = " +
                            memberHandicaps.get(i).getChanges().get(j));
                }
            }
        }

        //依日期整理成一欄欄的差點資料
        if (memberHandicaps.size() > 0) {
            List dates;
            List<String> dateHandicaps;
            List<String> dateRemarks;
            for (int i = 0; i < memberHandicaps.get(0).getDates().size(); i++) {
                final DateColumn dateColumn = new DateColumn();
                dates = memberHandicaps.get(0).getDates();
                dateColumn.setDate((String) dates.get(i));
                dateHandicaps = new ArrayList<>();
                dateRemarks = new ArrayList<>();
                for (int j = 0; j < memberHandicaps.size(); j++) {
                    dateHandicaps.add(memberHandicaps.get(j).getHandicaps().get(i));
                    dateRemarks.add(memberHandicaps.get(j).getRemarks().get(i));
                }

                dateColumn.setHandicaps(dateHandicaps);
                dateColumn.setRemarks(dateRemarks);
            }
        }
    }

    @Override
    public void onEditClick(int position) {
        // onEditClick opens the dialog with isReason set and onDeleteClick without it; both open
        // the same dialog and differ only in the fragment tag.
        showEditDialog(position, true);
    }

    @Override
    public void onDeleteClick(int position) {
        showEditDialog(position, false);
    }

    //日期點擊時會觸發
    @Override
    public void onDateClick(String date) {
        Log.d(TAG, "date = " + date);
        // The tapped date is only logged; a valid pick in the dialog replaces the newest column's
        // date in onDateSet.
        showDatePickerDialog();
    }

    //位置變動時會觸發
    @Override
    public void onPositionChanged(boolean isFirstPos) {
        // Rebuilding the menu lets onCreateOptionsMenu offer the detail menu only when the view
        // reports its first position.
        getActivity().invalidateOptionsMenu();
    }

    //儲存格點擊時會觸發
    @Override
    public void onCellClick(HandicapView.CellPosition position) {
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Back undoes an add or an edit before it leaves the screen; only in NORMAL or DETAIL mode
        // does it pop the navigation stack. Before the view exists, it pops at once.
        final OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Log.d(TAG, "Back Pressed");

                if (handicapView == null) {
                    NavHostFragment.findNavController(TeamHandicapManagementFragment.this).popBackStack();
                    return;
                }

                HandicapView.ViewMode currentMode = handicapView.getCurrentMode();
                if (currentMode == HandicapView.ViewMode.ADD_NEW_EDIT) {
                    cancelAddNew();
                    // After an add is cancelled, the mode depends on whether any column is left,
                    // just as with the cancel button. An edit always returns to DETAIL because its
                    // column still exists.
                    if (handicapView.getMemberHandicapList().get(0).getHandicaps().size() < 1) {
                        handicapView.setCurrentMode(HandicapView.ViewMode.NORMAL);
                    } else {
                        handicapView.setCurrentMode(HandicapView.ViewMode.DETAIL);
                    }

                    handicapView.refresh();
                    getActivity().invalidateOptionsMenu();
                } else if (currentMode == HandicapView.ViewMode.EDIT) {
                    restoreEditValues();
                    handicapView.setCurrentMode(HandicapView.ViewMode.DETAIL);
                    handicapView.refresh();
                    getActivity().invalidateOptionsMenu();
                } else {
                    NavHostFragment.findNavController(TeamHandicapManagementFragment.this).popBackStack();
                }
            }
        };

        // Passing this fragment as the owner ties the callback to its lifecycle, so it stops
        // handling back once the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read on first creation and the saved state on recreation;
        // onSaveInstanceState writes the same three keys.
        if(savedInstanceState == null) {
            playerProxy = getArguments().getParcelable(ARG_PARSE_OBJECT_PROXY);
            isAdministrator = getArguments().getBoolean(ARG_IS_ADMIN);
            teamObjectId = getArguments().getString(ARG_TEAM_OBJECT_ID);
        } else {
            playerProxy = savedInstanceState.getParcelable(ARG_PARSE_OBJECT_PROXY);
            isAdministrator = savedInstanceState.getBoolean(ARG_IS_ADMIN);
            teamObjectId = savedInstanceState.getString(ARG_TEAM_OBJECT_ID);
        }

        if (playerProxy != null) {
            golfTeamPlayer = (GolfTeamPlayerModel) playerProxy.getParseObject();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // No menu is built while loading. handicapFindCallback hides the progress bar and
        // invalidates the menu, which calls this method again.
        if(progressBar.getVisibility() == View.VISIBLE) {
            return;
        }

        // Non-admins get no menu items, so they can never enter add, edit or delete.
        if (isAdministrator) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            // The custom view with cancel, save and delete is inflated on every call, but only the
            // two edit modes install it.
            View customView = View.inflate(getActivity(), R.layout.action_bar_handicap_edit, null);
            if (actionBar == null || customView == null) {
                return;
            }

            TextView titleTextView = (TextView) customView.findViewById(R.id.edit_title);
            ImageView cancelButton = (ImageView) customView.findViewById(R.id.cancel_button);
            ImageView saveButton = (ImageView) customView.findViewById(R.id.save_handicap);
            ImageView deleteHandicapButton = (ImageView) customView.findViewById(R.id.delete_handicap);
            cancelButton.setOnClickListener(actionClickListener);
            saveButton.setOnClickListener(actionClickListener);
            deleteHandicapButton.setOnClickListener(actionClickListener);

            HandicapView.ViewMode currentMode = handicapView.getCurrentMode();
            switch (currentMode) {
                case NORMAL:
                    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
                    inflater.inflate(R.menu.menu_add_new_icon, menu);
                    break;
                case DETAIL:
                    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
                    // In DETAIL, the detail menu is offered only while the view reports its first
                    // position; otherwise only add is shown.
                    if(handicapView.getIsFirstPos()) {
                        inflater.inflate(R.menu.menu_handicap_detail, menu);
                    } else {
                        inflater.inflate(R.menu.menu_add_new_icon, menu);
                    }

                    break;
                case ADD_NEW_EDIT:
                    actionBar.setCustomView(customView);
                    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                    titleTextView.setText(R.string.team_teamHandicap_title_addNewHandicap);
                    // Delete is hidden while adding, because the new column has no stored records
                    // yet.
                    deleteHandicapButton.setVisibility(View.GONE);

                    break;
                case EDIT:
                    actionBar.setCustomView(customView);
                    titleTextView.setText(R.string.team_teamHandicap_title_editHandicap);
                    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                    deleteHandicapButton.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_handicap_view, container, false);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Replaces the newest column's date with the picked day. Calendar.clear() zeroes the time
        // fields, and month is zero-based as DatePicker delivers it.
        if (handicapView == null) {
            return;
        }

        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, dayOfMonth);
        Date date = c.getTime();
        // The day must be strictly after the previous column's date: picking that same day or an
        // earlier one shows an alert and changes nothing. With a single column, any day is
        // accepted.
        if (handicapView.getDateList().size() > 1) {
            String date2 = handicapView.getDateList().get(1);
            if (!date.after(DateUtils.parseDate(date2))) {
                String text = String.format(getString(R.string.team_teamHandicap_dialog_canNotBeEarlierThanLastHandicap), date2);
                new MaterialAlertDialogBuilder(requireActivity())
                        .setTitle(R.string.general_alert)
                        .setMessage(text)
                        .setPositiveButton(R.string.general_iGotIt, null).show();
                return;
            }
        }

        String dateStr = DateUtils.formatDate(date);
        List<String> dateList = handicapView.getDateList();
        dateList.set(0, dateStr);
        handicapView.setDateList(dateList);
        handicapView.refresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Offline, a toast is shown and no menu action runs.
        if(!AppUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity().getApplicationContext(),
                    R.string.general_checkNetwork, Toast.LENGTH_SHORT)
                    .show();
            return super.onOptionsItemSelected(item);
        }

        switch (item.getItemId()) {
            case R.id.add_new_button:
                // The no-handicap area may be showing for a team with no records, so the table is
                // made visible before the first column is prepared.
                noHandicapArea.setVisibility(View.GONE);
                handicapView.setVisibility(View.VISIBLE);
                startAddNew();
                break;
            case R.id.delete_handicap:
                showDeleteDialog();
                break;
            case R.id.edit_handicap:
                startEdit();
                break;
            case R.id.save_handicap:
                saveChanges();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ARG_PARSE_OBJECT_PROXY, playerProxy);
        outState.putBoolean(ARG_IS_ADMIN, isAdministrator);
        outState.putString(ARG_TEAM_OBJECT_ID, teamObjectId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views are looked up and listeners set before loadWithCache, because the load
        // callbacks use them.
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        handicapView = (HandicapView) view.findViewById(R.id.handicapView);
        noHandicapArea = (RelativeLayout) view.findViewById(R.id.no_handicap_area);

        handicapView.setEmptyViewClickListener(this);
        handicapView.setOnDateClickListener(this);
        handicapView.setOnEditHandicapClickListener(this);
        handicapView.setOnChangePositionListener(this);

        loadWithCache();
        setHasOptionsMenu(true);
    }

    public void showDatePickerDialog() {
        // The picker is shown on the activity's fragment manager with this fragment as its
        // listener, so the picked date reaches onDateSet.
        DatePickerDialog newFragment = new DatePickerDialog();

        //setting onDateSet to the DatePickerDialog object created
        newFragment.setOnDateSetListener(this);
        newFragment.show(requireActivity().getSupportFragmentManager(), "datePicker");
    }
}
