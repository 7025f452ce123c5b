/*
 * Runs one screen that either creates a new team tournament or edits an existing one, chosen by
 * the "Is_Add_New_Game" argument read in onCreate. In create mode it loads a course list, takes
 * the first entry (or a course picked in a dialog) as the course, fills the zone rows from it and,
 * after a confirm dialog, sends the name, course id, chosen zone ids, date and team id to the
 * repository. In edit mode it loads the tournament, shows its course zones with the tournament's
 * zones marked, and offers saving name, date and time, deleting after a password check, or ending
 * group-by-group play through two dialogs. Every repository callback first checks isAdded, then
 * dismisses the shared loading dialog, and on success sets an activity result and finishes the
 * activity. Zone rows are RelativeLayout children of zoneContainer whose Boolean tag marks
 * selection and whose second child is the check mark; refreshZoneViews resets that state whenever
 * the course or tournament changes.
 */
package app.tournament2;

import app.golf.data.SocialRepository;

import app.dto.ScorecardCourseSnapshot;
import app.dto.CourseModel2;
import app.dto.CourseZone;

import app.course.ScorecardCourseRepository;
import app.course.LoadState;

import app.dto.GameSnapshot;
import app.dto.TournamentGamesDto;

import app.golf.ui.DateUtils;
import app.golf.ui.AppUtils;

import analytics.Analytics;
import util.ErrorMessages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import tw.com.welnenix.android.infrastructure.component.RalviTraDialog;
import tw.com.welnenix.android.infrastructure.component.DatePickerFragment;
import tw.com.welnenix.android.infrastructure.component.MessageDialogFragment;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamTournamentModel;

/**
 * Implements the date and course picker listeners so both dialogs report back to this fragment
 * through onDateSet and onCoursePicked.
 */
public class TournamentEditFragment extends HiltFragmentBaseS
        implements DatePickerFragment.DateSetListener, RalviTraDialog.CoursePickedListener {
    /**
     * Key for the team object id, used both in the fragment arguments and in the saved instance
     * state.
     */
    private static final String KEY_TOURNAMENT_TEAM_OBJECT_ID = "arg_teamObjectId";

    /**
     * Injected repository that creates, loads, updates, clears and finishes tournaments and checks
     * the delete password; all of its results arrive through callbacks in this class.
     */
    @Inject
    SocialRepository tournamentService;
    /**
     * Injected repository for the course list shown in create mode and for the single course
     * returned by the picker dialog.
     */
    @Inject
    ScorecardCourseRepository courseService;

    /**
     * When true, taps on the date and time rows only show an info dialog and never open the
     * pickers.
     */
    private boolean fromIpad;
    private LinearLayout zoneContainer;
    /**
     * Chooses create mode (true) or edit mode (false) in onViewCreated, the save click,
     * refreshZoneViews and the action bar title.
     */
    private boolean addNewGame;
    /**
     * Read in refreshZoneViews as its first one or two entries, whose getOrder values pick the
     * marked rows, so in edit mode it must hold at least one entry before the zones are refreshed.
     */
    private List courseZones;//zones selected for the tournament
    /**
     * Course the new tournament is created for; set either from the first entry of the loaded list
     * or from the course returned by the picker, and null until one of them arrives.
     */
    private ScorecardCourseSnapshot nearestCourse;
    /**
     * Loaded tournament kept as a plain Object and passed to toTournamentItem for the score
     * summary; null until onTournamentLoaded succeeds.
     */
    private Object tournamentModel;
    /**
     * Course of the loaded tournament; the edit-mode branch of refreshZoneViews reads its zone
     * list to fill the rows.
     */
    private CourseModel2 courseDetail;
    /**
     * Once true, later course-list results no longer replace nearestCourse, so a course picked by
     * hand survives a list refresh.
     */
    private boolean courseChosen;
    private EditText nameInput;
    private TextView dateInput;
    private TextView timeInput;
    private TextView courseView;
    /**
     * Shared progress dialog; null means none is showing, so each action shows a new one only when
     * it is null and each callback dismisses it and sets it back to null.
     */
    private MessageDialogFragment loadingDialog;
    private Button nextButton;
    /**
     * gameDate, gameTime, gameName and gameCourse hold the initial edit-mode values from the
     * arguments; the edited values live in the text views, not in these fields.
     */
    private String gameDate;
    private String gameTime;
    private String gameName;
    private String gameCourse;
    private String tournamentObjectId;
    /**
     * When true in edit mode, the end-score button is shown and leads to the score summary.
     */
    private boolean groupByGroupRunning;
    private String teamObjectId;
    /**
     * Passed to createTournament and used to choose the action bar title and the analytics event
     * for a new tournament.
     */
    private boolean groupByGroup;
    public TournamentEditFragment() {
    }

    /**
     * Returns a fragment with no arguments set; onCreate reads getArguments on first creation, so
     * the caller has to attach an arguments Bundle before the fragment is created.
     */
    public static TournamentEditFragment newInstance() {
        return new TournamentEditFragment();
    }

    /**
     * Handles the back and save icons of the custom action bar view installed in
     * onCreateOptionsMenu.
     */
    private final View.OnClickListener onTabClickListener = new View.OnClickListener() {

        public void onClick(View event) {
            // The keyboard is hidden before either action so it does not stay open over the
            // dialogs or the next screen.
            AppUtils.hideKeyboard(getActivity());

            switch (event.getId()) {
                case R.id.back_btn:
                    // Back finishes the activity without setting a result.
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.anim_page_in, R.anim.anim_page_out);
                    break;
                case R.id.save_btn:

                    if (addNewGame) {//add new Tournament
                        // A null nearestCourse means no course has been loaded or picked yet, so
                        // creation is refused with a dialog instead of sending a request.
                        if (nearestCourse != null) {
                            //name is required
                            if (nameInput.getText().toString().isEmpty()) {
                                showNameRequired();
                                return;
                                //no network
                            } else if (!AppUtils.isNetworkConnected(getActivity())) {
                                Toast.makeText(getActivity().getApplicationContext(), R.string.connection_not_available, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // After the name and network checks pass, only a confirm dialog is
                            // shown; its Save button leads to onConfirmSave and then
                            // saveNewTournament.
                            showConfirmSave();

                        } else {
                            new MaterialAlertDialogBuilder(requireActivity())
                                    .setTitle(R.string.alert_dialog_title)
                                    .setMessage(R.string.no_nearest_courses_message)
                                    .setPositiveButton(R.string.ok, null)
                                    .show();
                        }
                        //modify
                    } else {
                        //no network
                        if (!AppUtils.isNetworkConnected(getActivity())) {
                            Toast.makeText(getActivity().getApplicationContext(), R.string.connection_not_available, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // updateTournament repeats the empty-name check itself before showing the
                        // loading dialog.
                        updateTournament();
                    }

                    break;
            }
        }
    };

    /**
     * One listener shared by the date, time, course, end-score and next buttons; each case is
     * chosen by the clicked view's id.
     */
    private final View.OnClickListener onZoneClickListener = new View.OnClickListener() {

        public void onClick(View event) {
            switch (event.getId()) {
                case R.id.scorecard_date:
                    if (fromIpad) {
                        showGroupModeInfo();
                    } else {
                        showDatePicker();
                    }

                    break;

                case R.id.game_time:
                    if (fromIpad) {
                        showGroupModeInfo();
                    } else {
                        // The current time text is split on ':' so the picker opens at the shown
                        // time, e.g. "09:30" gives the parts "09" and "30" and a picker at 9:30.
                        String start_time[] = timeInput.getText().toString().split(":");
                        // When either part is not numeric, a toast is shown and no picker opens.
                        if (!AppUtils.isNumeric(start_time[0]) || !AppUtils.isNumeric(start_time[1])) {
                            Toast.makeText(getActivity(), R.string.msg_game_normal_end, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A parse failure here is only logged and the picker does not open.
                        try {
                            showTimePicker(Integer.parseInt(start_time[0]), Integer.parseInt(start_time[1]));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    }

                    break;
                case R.id.end_score_btn:
                    showScoreSummary();
                    break;
                case R.id.course_name_pref:
                    // The picker reports its choice back through onCoursePicked, which loads that
                    // course.
                    RalviTraDialog ralviTra = RalviTraDialog.newInstance();
                    ralviTra.setOnCoursePickedListener(TournamentEditFragment.this);
                    ralviTra.show(getFragmentManager(), "ralviTra");
                    break;
                case R.id.btn_next:
                    // The next button starts the delete flow, which asks for a password first.
                    showPasswordDialog();
                    break;
            }
        }
    };

    /**
     * selectedViewId is the checked row to uncheck on the next row click and previousViewId the
     * other checked row; refreshZoneViews resets them to zone_A and zone_B to match the first two
     * rows it checks.
     */
    private int selectedViewId = R.id.zone_A;//initial checked row
    private int previousViewId = R.id.zone_B;

    /**
     * Keeps two rows checked by unchecking the older of the two on each new choice: starting with
     * A and B checked, a click on C unchecks A and leaves B and C, then a click on D unchecks B
     * and leaves C and D.
     */
    private final View.OnClickListener onZoneRowClickListener = view -> {
        // The tag holds the row's Boolean checked state; clicking a row that is already checked
        // changes nothing.
        boolean previousSelected = (boolean) view.getTag();
        if (previousSelected) {
            return;
        }

        // getView is null once the fragment's view is gone, so the click is ignored then.
        if (getView() == null) return;
        courseChosen = true;//a manual choice is not replaced by the nearest course
        //old choice
        View previousRow = getView().findViewById(selectedViewId);
        // The ids shift so the row that stays checked becomes the next one to be replaced and the
        // clicked row becomes the newest.
        selectedViewId = previousViewId;
        previousViewId = view.getId();

        //currently checked row
        view.setTag(true);
        // Tags are updated together with the visuals because saveNewTournament and
        // onTournamentCreated read only the tags to find the chosen zones.
        previousRow.setTag(false);

        // The checked row gets the section colour and shows its second child, the check mark; the
        // unchecked row goes back to white with the mark hidden.
        view.setBackgroundResource(R.color.list_section_bg);
        previousRow.setBackgroundResource(android.R.color.white);

        ((RelativeLayout) view).getChildAt(1).setVisibility(View.VISIBLE);
        ((RelativeLayout) previousRow).getChildAt(1).setVisibility(View.GONE);

    };

    /**
     * Callback of clearTournament; a result arriving after the fragment has left its activity is
     * dropped.
     */
    private void onTournamentDeleted(
            Throwable exception) {
        if (!isAdded()) {
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (exception == null) {
            Analytics.logEvent(getActivity().getApplication(), "GolfTeamTournament Deleted");
            // The "action_update_delete" action on the result intent tells the calling screen that
            // the tournament was removed.
            Intent i = new Intent("action_update_delete");
            getActivity().setResult(Activity.RESULT_OK, i);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.anim_page_in, R.anim.anim_page_out);
        } else if (ErrorMessages.getErrorCode(exception.getLocalizedMessage()) == 547415) {
            // this error code is handled like a successful delete
            Analytics.logEvent(getActivity().getApplication(), "GolfTeamTournament Deleted");
            Intent i = new Intent("action_update_delete");
            getActivity().setResult(Activity.RESULT_OK, i);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.anim_page_in, R.anim.anim_page_out);
        } else {
            // Any other error stays on this screen with a toast containing the exception text.
            Toast.makeText(getActivity().getApplicationContext(), "Delete Fail: " + exception, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callback of finishTournament; on success the activity finishes without a result, on failure
     * a toast shows the exception.
     */
    private void onGroupModeFinished(
            Throwable exception) {
        if (!isAdded()) {
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (exception == null) {
            Analytics.logEvent(getActivity().getApplication(), "Admin End Group-By-Group Mode for Golf Team Tournament");
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.anim_page_in, R.anim.anim_page_out);

        } else {
            Toast.makeText(getActivity(), "save fail: " + exception, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Positive button of the final end-group dialog; without a network only a toast is shown and
     * no request is sent.
     */
    private void confirmEndGroupMode(DialogInterface dialog, int id) {
        if (AppUtils.isNetworkConnected(getActivity())) {
            // A loading dialog is shown only when none is already showing, and onGroupModeFinished
            // dismisses it.
            if (loadingDialog == null) {
                loadingDialog = MessageDialogFragment.newInstance();
                loadingDialog.show(getActivity().getSupportFragmentManager(), "loading");
            }
            tournamentService.finishTournament(tournamentObjectId, this::onGroupModeFinished);
        } else {
            Toast.makeText(getActivity(), R.string.connection_not_available, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reached from the Finish button of the score summary; it opens the second, confirming dialog,
     * so ending group-by-group play takes two confirmations.
     */
    private void ignoreEndGroupMode(DialogInterface dialog, int id) {
        showEndGroupDialog();
    }

    /**
     * Zero-pads both parts, e.g. hour 9 and minute 5 become "09:05", the two-part form that the
     * time click handler splits on ':'.
     */
    private void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        String hour = String.valueOf(hourOfDay);
        if (hour.length() == 1) {
            hour = "0" + hour;
        }
        String min = String.valueOf(minute);
        if (min.length() == 1) {
            min = "0" + min;
        }
        String time = hour + ":" + min;
        timeInput.setText(time);
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        Date date = c.getTime();
        dateInput.setText(DateUtils.formatDate(date));
    }

    /**
     * Shown instead of the date or time picker when fromIpad is set.
     */
    private void showGroupModeInfo() {
        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.alert_dialog_title)
                .setMessage(R.string.gbg_edit_disable_msg)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Opens a 24-hour picker starting at the given hour and minute; the chosen value comes back
     * through onTimeSet.
     */
    private void showTimePicker(int herf, int minute) {
        new TimePickerDialog(getActivity(), (view, hourOfDay, minute12) -> onTimeSet(view, hourOfDay, minute12), herf, minute, true).show();
    }

    /**
     * Confirmation for a new tournament; only the Save button continues, to onConfirmSave.
     */
    private void showConfirmSave() {
        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.new_tournament_title)
                .setMessage(R.string.save_tournament_msg)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.save, (dialog, which) -> onConfirmSave(dialog, which))
                .show();
    }

    /**
     * Final step before ending group-by-group play; its Confirm button runs confirmEndGroupMode.
     */
    private void showEndGroupDialog() {
        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.gbg_end_game_title)
                .setMessage(R.string.g2g_end_msg)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> confirmEndGroupMode(dialog, which))
                .show();
    }

    /**
     * Counts groups, qualified players and players with blank scores for the loaded tournament and
     * shows them in a dialog whose Finish button leads to showEndGroupDialog.
     */
    private void showScoreSummary() {//show score dialog

        final TournamentGamesDto tournamentGamesDto = tournamentService.toTournamentItem(tournamentModel);
        // When the repository gives no item for the stored model, no dialog is shown.
        if (tournamentGamesDto == null) return;

        List<GameSnapshot> tmp_games = (List<GameSnapshot>) tournamentGamesDto.getGames();

        LinearLayout bodyWrapper = new LinearLayout(getActivity());
        bodyWrapper.setOrientation(LinearLayout.VERTICAL);

        ImageView icon = new ImageView(getActivity());
        icon.setImageResource(R.drawable.ic_info_black);

        TextView body = new TextView(getActivity());
        body.setGravity(Gravity.CENTER);

        String processMsg;
        int totalGroups = 0;
        int totalPlayers = 0;
        int uncompleted = 0;
        // Each game counts as one group.
        totalGroups = tmp_games.size();

        // Example: three games of four qualified players each give 3 groups and 12 players; if two
        // players in one game still have a blank value in either scorecard, uncompleted is 2 and
        // the uncompleted message is used.
        for (GameSnapshot tmp_game : tmp_games) {
            totalPlayers += tmp_game.countQualifiedPlayers();
            int numPlayers = tmp_game.countQualifiedPlayers();
            // count players whose two scorecards still have blank scores
            if (tmp_game.getScorecards().size() == 2) {
                for (int j = 0; j < numPlayers; j++) {
                    // Index j picks the same player's score list in each of the two scorecards,
                    // and AppUtils.hasBlankValue checks the pair.
                    List points_0 = (List) tmp_game.getScorecards().get(0).getScores().get(j);
                    List points_1 = (List) tmp_game.getScorecards().get(1).getScores().get(j);
                    if (AppUtils.hasBlankValue(points_0, points_1)) {
                        uncompleted++;
                    }
                }
            }
        }

        // With no uncompleted players the completed message takes two counts; otherwise the
        // uncompleted message takes three, all passed as strings.
        if (uncompleted == 0) {
            processMsg = String.format(getString(R.string.currently_completed),
                    String.valueOf(totalGroups), String.valueOf(totalPlayers));
        } else {
            processMsg = String.format(getString(R.string.currently_uncompleted),
                    String.valueOf(totalGroups), String.valueOf(totalPlayers),
                    String.valueOf(uncompleted));
        }

        body.setText(processMsg);
        // Padding of 15 dp above and below and 30 dp at the sides, converted to pixels for
        // setPadding.
        int padding = (int) AppUtils.dpToPx(getActivity(), 15);
        int padding_side = (int) AppUtils.dpToPx(getActivity(), 30);
        body.setPadding(padding_side, padding, padding_side, padding);
        body.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        bodyWrapper.addView(icon);
        bodyWrapper.addView(body);

        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.gbg_end_game_title)
                .setView(bodyWrapper)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.finish,
                        (dialog, which) -> ignoreEndGroupMode(dialog, which))
                .show();
    }

    /**
     * The message is two string resources joined directly, with no separator added here.
     */
    private void showNameRequired() {
        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.alert_dialog_title)
                .setMessage(getString(R.string.tournament_name_null_input) + getString(R.string.validate_input_requirement))
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Delete flow, step one: after a network check, asks for the password in a dialog and hands
     * the entered text to onPasswordConfirmed.
     */
    private void showPasswordDialog() {
        if (!AppUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.connection_not_available, Toast.LENGTH_SHORT).show();
            return;
        }
        View promptView = View.inflate(requireActivity(), R.layout.view_setting_password_dialog, null);
        EditText passwordCheckText = (EditText) promptView.findViewById(R.id.setting_password);
        // The IME Done action only hides the keyboard and does not confirm the dialog.
        passwordCheckText.setOnEditorActionListener(
                (v, id, event) -> onPasswordEditorAction(passwordCheckText, v, id, event));
        passwordCheckText.setSingleLine();
        // The field is masked, single line and has suggestions turned off.
        passwordCheckText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordCheckText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Cancel only hides the keyboard; Confirm runs onPasswordConfirmed with the field's text.
        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.alert_dialog_title)
                .setMessage(R.string.delete_settings_message)
                .setView(promptView)
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> onPasswordCancelled(passwordCheckText, dialogInterface, i))
                .setPositiveButton(R.string.confirm, (dialog, which) -> onPasswordConfirmed(passwordCheckText, dialog, which))
                .show();
    }

    /**
     * Sends the create request from the form state: the zone ids come from nearestCourse and the
     * row tags, the date from the date and time texts, and the result goes to onTournamentCreated.
     */
    private void saveNewTournament() {
        List<ScorecardCourseSnapshot.Zone> zones = new ArrayList<>();
        if (nearestCourse != null) {
            zones = nearestCourse.getZones();
        }
        // Without a course or with a course that has no zones, a toast is shown and no request is
        // sent.
        if (zones == null || zones.isEmpty()) {
            Toast.makeText(getActivity(), R.string.no_course_zones, Toast.LENGTH_SHORT).show();
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = MessageDialogFragment.newInstance();
            loadingDialog.show(getActivity().getSupportFragmentManager(), "loading");
        }

        final List<String> selectedZoneId = new ArrayList<>();//ids of the selected zones

        // A one-zone course sends its single zone id twice, so the request carries two ids in that
        // case.
        if (zones.size() == 1) {
            selectedZoneId.add(zones.get(0).getObjectId());
            selectedZoneId.add(zones.get(0).getObjectId());
        } else {
            // Row i stands for zone i, and i < zones.size skips rows with no zone; e.g. with zones
            // Front, Back and East and rows 0 and 2 checked, the ids of Front and East are sent.
            for (int i = 0; i < zoneContainer.getChildCount(); i++) {
                RelativeLayout zoneView = (RelativeLayout) zoneContainer.getChildAt(i);
                if (i < zones.size() && (boolean) zoneView.getTag()) {
                    selectedZoneId.add(zones.get(i).getObjectId());
                }
            }
        }

        // When the date and time texts cannot be parsed together, the current date and time are
        // used instead.
        Date date = DateUtils.parseDateAndTime(dateInput.getText().toString(), timeInput.getText().toString());
        if (date == null) date = new Date();

        // The Application is taken before the asynchronous call so onTournamentCreated can log the
        // event even after the fragment has left its activity.
        final Application application = requireActivity().getApplication();
        tournamentService.createTournament(nameInput.getText().toString(), nearestCourse.getObjectId(), selectedZoneId, date, teamObjectId, groupByGroup,
                (tournament, exception) -> onTournamentCreated(application, tournament, exception));
    }

    /**
     * Only the name and the date and time are sent for an existing tournament; course and zones
     * are not changed here.
     */
    private void updateTournament() {
        if (nameInput.getText().toString().equals("")) {
            showNameRequired();
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = MessageDialogFragment.newInstance();
            loadingDialog.show(getActivity().getSupportFragmentManager(), "loading");
        }
        Date date = DateUtils.parseDateAndTime(dateInput.getText().toString(), timeInput.getText().toString());
        if (date == null) date = new Date();
        tournamentService.updateTournament(tournamentObjectId, nameInput.getText().toString(), date, this::onTournamentUpdated);
    }


    /**
     * The course row stays disabled until onNearestCoursesLoaded enables it again.
     */
    private void loadNearestCourses() {
        courseView.setEnabled(false);
        courseService.loadCourses(false,  this::onNearestCoursesLoaded);
    }

    /**
     * Creation is logged before the isAdded check, using the Application passed in, so it is
     * recorded even when the screen is gone.
     */
    private void onTournamentCreated(Application application,
                                     GolfTeamTournamentModel tournament, Throwable exception) {
        if (exception == null) {
            Analytics.logEvent(application, "GolfTeamTournament Created");
        }
        if (!isAdded()) {
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (exception == null) {
            if (groupByGroup) {
                Analytics.logEvent(getActivity().getApplication(), "Create a Group-By-Group Golf Team Tournament");
            } else {
                Analytics.logEvent(getActivity().getApplication(), "Create a Admin-Managed Golf Team Tournament");
            }

            // The result intent gives the caller the new tournament's name, date, time, course
            // name, zone names and object id.
            Intent i = new Intent();
            i.putExtra("arg_game_name", nameInput.getText().toString());
            i.putExtra("arg_game_date", dateInput.getText().toString());
            i.putExtra("arg_game_time", timeInput.getText().toString());
            i.putExtra("arg_game_course", courseView.getText().toString());
            // Names of checked rows, read from each row's first child, fill zones in row order;
            // zone2 is added only when two rows are checked.
            String zones[] = new String[2];
            int tempCount = 0;
            for (int childIndex = 0; childIndex < zoneContainer.getChildCount(); childIndex++) {
                if ((boolean) zoneContainer.getChildAt(childIndex).getTag()) {
                    zones[tempCount] = ((TextView) ((RelativeLayout) zoneContainer.getChildAt(childIndex)).getChildAt(0)).getText().toString();
                    tempCount++;
                }
            }
            i.putExtra("arg_game_zone1", zones[0]);
            if (tempCount > 1) {
                i.putExtra("arg_game_zone2", zones[1]);
            }
            // The id of the created tournament comes from the callback's model, which the success
            // branch relies on.
            i.putExtra("arg_game_tournament_object_id", tournament.getObjectId());
            getActivity().setResult(Activity.RESULT_OK, i);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.anim_page_in, R.anim.anim_page_out);
        } else {
            Toast.makeText(getActivity().getApplicationContext(), R.string.dialog_fail_save, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Callback of updateTournament; on success it notifies other screens and returns the edited
     * values to the caller.
     */
    private void onTournamentUpdated(Throwable exception) {
        if (!isAdded()) {
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (exception == null) {
            Analytics.logEvent(getActivity().getApplication(), "GolfTeamTournament Updated");
            // The local broadcast with the "update_GAMES" action lets other screens in the app
            // reload their game data.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("update_GAMES"));
            // The result intent's extras carry the edited name, date and time back to the calling
            // screen.
            Intent i = new Intent("action_update_data");
            i.putExtra("data_game_name", nameInput.getText().toString());
            i.putExtra("data_game_date", dateInput.getText().toString());
            i.putExtra("data_game_time", timeInput.getText().toString());
            getActivity().setResult(Activity.RESULT_OK, i);

            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.anim_page_in, R.anim.anim_page_out);
        } else {
            if (isAdded()) {
                Toast.makeText(getActivity(), "Save settings fail: " + exception, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * May run more than once for one load, with LOADING or REFRESHING states before a final state,
     * and a non-empty list replaces nearestCourse each time unless a course was chosen.
     */
    private void onNearestCoursesLoaded(
            List<ScorecardCourseSnapshot> courses, LoadState loadState) {
        if (!isAdded()) {
            return;
        }
        // Any state other than LOADING or REFRESHING counts as finished, including FAILED.
        boolean finishedLoading = loadState != LoadState.LOADING && loadState != LoadState.REFRESHING;

        // An empty or null list changes the text only for FAILED, so during loading the row keeps
        // its current text.
        if (courses == null || courses.isEmpty()) {
            if (loadState == LoadState.FAILED) {
                courseView.setText(getString(R.string.no_debut_course_found));
            }
        } else {
            // set the nearest course
            if (!courseChosen) {
                // The first entry of the list is taken as the nearest course, and its zones refill
                // the rows.
                ScorecardCourseSnapshot nearest = courses.get(0);
                nearestCourse = nearest;
                courseView.setText(nearest.getCourseName());
                refreshZoneViews();
            }
        }

        // The course row is enabled as soon as any list arrives, even an empty one, or once
        // loading has finished, so the picker can be opened.
        if (courses != null || finishedLoading) {
            courseView.setEnabled(true);
        }
    }

    /**
     * Callback for the course chosen in the picker; success marks the choice as manual so later
     * list results keep it, and failure shows a connection toast.
     */
    private void onNearestCourseLoaded(
            ScorecardCourseSnapshot course, Throwable exception) {
        if (!isAdded()) {
            return;
        }
        if (exception == null && course != null) {
            courseChosen = true;
            nearestCourse = course;
            courseView.setText(course.getCourseName());
            //clear zone selected
            refreshZoneViews();
        } else {
            Toast.makeText(getActivity(), R.string.connection_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callback of loadTournament in edit mode; on error it returns without a message and the zone
     * rows are not filled.
     */
    private void onTournamentLoaded(GolfTeamTournamentModel tournament, Throwable exception) {
        if (!isAdded()) {
            return;
        }
        if (exception != null) {
            return;
        }


        int object_courseZones = tournament.getCourse().getCourseZonesArray().size();
        if (object_courseZones == 4 && AppUtils.getDensity(getActivity()) < 2.0) {//four zones on a low-density screen: smaller button margins
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)
                    nextButton.getLayoutParams();
            // The margins are raw pixel values, not dp.
            lp.setMargins(25, 10, 25, 5);
            nextButton.setLayoutParams(lp);
        }
        // The model, its chosen zones and its course are stored before refreshZoneViews, whose
        // edit branch reads courseZones and courseDetail.
        tournamentModel = tournament;
        courseZones = tournament.getCourseZones();
        courseDetail = tournament.getCourse();
        refreshZoneViews();
    }

    /**
     * Save button of the confirm dialog; the dialog arguments are not used.
     */
    private void onConfirmSave(DialogInterface dialog, int id) {
        saveNewTournament();
    }

    /**
     * Delete flow, step three: a valid password leads to clearTournament and onTournamentDeleted,
     * which dismisses the loading dialog; a wrong password or an error dismisses it here.
     */
    private void onPasswordChecked(
            boolean isValid, Throwable exception) {
        if (exception == null) {
            if (isValid) {
                if (isAdded() && !AppUtils.isNetworkConnected(getActivity())) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    Toast.makeText(getActivity(), R.string.connection_not_available, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The loading dialog stays visible through the delete request and is dismissed in
                // onTournamentDeleted.
                tournamentService.clearTournament(tournamentObjectId, this::onTournamentDeleted);
            } else {
                if (isAdded()) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // A wrong password only shows a toast; the fragment stays open for another
                    // try.
                    Toast.makeText(getActivity(), R.string.message_password_incorrect, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // On an error from the password check the loading dialog is dismissed and no message
            // is shown.
            if (isAdded()) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        }
    }

    /**
     * Delete flow, step two: shows the loading dialog and sends the entered password to
     * checkPassword; onPasswordChecked continues.
     */
    private void onPasswordConfirmed(EditText passwordCheckText, DialogInterface dialog,
                                      int id) {
        if (!AppUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.connection_not_available, Toast.LENGTH_SHORT).show();
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = MessageDialogFragment.newInstance();
            loadingDialog.show(getActivity().getSupportFragmentManager(), "loading");
        }

        tournamentService.checkPassword(passwordCheckText.getText().toString(),
               (isValid, exception) -> onPasswordChecked(isValid, exception));
        AppUtils.hideKeyboardFromView(getActivity(), passwordCheckText);
    }

    /**
     * Returns true for Done so the default action is consumed; other actions fall through to the
     * default handling.
     */
    private boolean onPasswordEditorAction(EditText passwordCheckText, TextView v, int id, KeyEvent event) {
        if (id == EditorInfo.IME_ACTION_DONE) {
            AppUtils.hideKeyboardFromView(getActivity(), passwordCheckText);
            return true;
        }
        return false;
    }

    private void onPasswordCancelled(EditText passwordCheckText, DialogInterface dialog,
                                      int id) {
        AppUtils.hideKeyboardFromView(getActivity(), passwordCheckText);
    }

    /**
     * The chosen date comes back through onDateSet, as this fragment is set as the listener.
     */
    public void showDatePicker() {
        DatePickerFragment dialog = new DatePickerFragment();
        dialog.setOnDateSetListener(this);
        dialog.show(requireActivity().getSupportFragmentManager(), "datePicker");

    }

    @Override
    public void onCoursePicked(String courseObjectId) {
        if (courseObjectId != null) {
            courseService.loadCourse(courseObjectId,  this::onNearestCourseLoaded);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // On first creation getArguments must not be null, since its values are read without a
            // check.
            fromIpad = getArguments().getBoolean("arg_tournament_from_iPad");
            addNewGame = getArguments().getBoolean("Is_Add_New_Game");
            tournamentObjectId = getArguments().getString("arg_game_tournament_object_id");
            gameName = getArguments().getString("arg_game_name");
            gameDate = getArguments().getString("arg_game_date");
            gameTime = getArguments().getString("arg_game_time");
            gameCourse = getArguments().getString("arg_game_course");
            groupByGroupRunning = getArguments().getBoolean("arg_tournament_group_by_group_running");
            groupByGroup = getArguments().getBoolean("GroupByGroup");
            teamObjectId = getArguments().getString(KEY_TOURNAMENT_TEAM_OBJECT_ID);
        } else {
            fromIpad = savedInstanceState.getBoolean("arg_tournament_from_iPad");
            addNewGame = savedInstanceState.getBoolean("Is_Add_New_Game");
            tournamentObjectId = savedInstanceState.getString("arg_game_tournament_object_id");
            gameName = savedInstanceState.getString("arg_game_name");
            gameDate = savedInstanceState.getString("arg_game_date");
            gameTime = savedInstanceState.getString("arg_game_time");
            gameCourse = savedInstanceState.getString("arg_game_course");
            groupByGroupRunning = savedInstanceState.getBoolean("arg_tournament_group_by_group_running");
            groupByGroup = savedInstanceState.getBoolean("GroupByGroup");
            teamObjectId = savedInstanceState.getString(KEY_TOURNAMENT_TEAM_OBJECT_ID);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        @SuppressLint("InflateParams") View actionBarView = View.inflate(getActivity(), R.layout.view_actionbar_edit_cancel, null);
        if (actionBar != null && actionBarView != null) {
            ImageView backButton = (ImageView) actionBarView.findViewById(R.id.back_btn);
            ImageView saveButton = (ImageView) actionBarView.findViewById(R.id.save_btn);
            backButton.setOnClickListener(onTabClickListener);
            saveButton.setOnClickListener(onTabClickListener);
            actionBar.setCustomView(actionBarView);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView tv = (TextView) actionBarView.findViewById(R.id.item_game_title);
            // Edit mode shows the settings title; a new tournament shows the group-by-group or the
            // admin title depending on groupByGroup.
            if (!addNewGame) {
                tv.setText(R.string.tournament_settings);
            } else if (groupByGroup) {
                tv.setText(R.string.gbg_gbg_create_new);
            } else {
                tv.setText(R.string.gbg_admin_create_new);
            }


        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tournament_settings, container, false);
        nameInput = (EditText) rootView.findViewById(R.id.game_name);
        dateInput = (TextView) rootView.findViewById(R.id.scorecard_date);
        timeInput = (TextView) rootView.findViewById(R.id.game_time);
        courseView = (TextView) rootView.findViewById(R.id.course_name_pref);
        zoneContainer = (LinearLayout) rootView.findViewById(R.id.zone_container);
        nextButton = (Button) rootView.findViewById(R.id.btn_next);

        return rootView;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dateInput.setOnClickListener(onZoneClickListener);
        timeInput.setOnClickListener(onZoneClickListener);

        if (addNewGame) {
            courseView.setOnClickListener(onZoneClickListener);
            // Zone rows react to clicks only in create mode; in edit mode they only display the
            // tournament's zones.
            for (int i = 0; i < zoneContainer.getChildCount(); i++) {
                zoneContainer.getChildAt(i).setOnClickListener(onZoneRowClickListener);
            }
            String currentDate = DateUtils.getToday();
            dateInput.setText(currentDate);
            // The current month name is formatted into the new_game_name string to build the
            // default tournament name.
            Object[] objArr = {DateUtils.getMonthName(getActivity())};
            String teamname = String.format(getString(R.string.new_game_name), objArr);
            nameInput.setText(teamname);
            loadNearestCourses();
        } else {
            nameInput.setText(gameName);
            dateInput.setText(gameDate);
            timeInput.setText(gameTime);
            courseView.setText(gameCourse);
            courseView.setTextColor(getResources().getColor(R.color.colorText));
            ImageView arrow = (ImageView) view.findViewById(R.id.course_arrow_image);
            arrow.setVisibility(View.VISIBLE);
            if (fromIpad) {//selected background and arrows for the date and time rows
                ((RelativeLayout) dateInput.getParent()).setBackgroundResource(R.color.list_section_bg);
                ((RelativeLayout) timeInput.getParent()).setBackgroundResource(R.color.list_section_bg);
                dateInput.setTextColor(getResources().getColor(R.color.colorText));
                timeInput.setTextColor(getResources().getColor(R.color.colorText));
                ImageView dateArrow = (ImageView) view.findViewById(R.id.date_arrow_image);
                ImageView timeArrow = (ImageView) view.findViewById(R.id.time_arrow_image);
                dateArrow.setVisibility(View.VISIBLE);
                timeArrow.setVisibility(View.VISIBLE);
                TextView tempDateText = (TextView) view.findViewById(R.id.scorecard_date_text);
                TextView tempTimeText = (TextView) view.findViewById(R.id.scorecard_time_text);
                tempDateText.setTextColor(getResources().getColor(R.color.colorText));
                tempTimeText.setTextColor(getResources().getColor(R.color.colorText));
            }
            TextView tournament_setting = (TextView) view.findViewById(R.id.tournament_setting);
            tournament_setting.setTextColor(getResources().getColor(R.color.colorText));
            RelativeLayout tempZoneLayout = (RelativeLayout) view.findViewById(R.id.end_score_container);
            tempZoneLayout.setBackgroundResource(R.color.list_section_bg);
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setOnClickListener(onZoneClickListener);

            // The end-score button appears only while group-by-group play is running.
            if (groupByGroupRunning) {
                Button endScoreButton = (Button) view.findViewById(R.id.end_score_btn);
                endScoreButton.setVisibility(View.VISIBLE);
                endScoreButton.setOnClickListener(onZoneClickListener);
            }
            // The result arrives in onTournamentLoaded, which stores the model and fills the zone
            // rows.
            tournamentService
                    .loadTournament(tournamentObjectId, this::onTournamentLoaded);

        }
        setHasOptionsMenu(true);

    }

    private void refreshZoneViews() {//resets the zone selection and fills the zone rows
        selectedViewId = R.id.zone_A;//initial checked row
        previousViewId = R.id.zone_B;
        // The first two rows start checked and the rest unchecked, matching the ids reset just
        // above.
        for (int i = 0; i < zoneContainer.getChildCount(); i++) {
            RelativeLayout tempZoneLayout = (RelativeLayout) zoneContainer.getChildAt(i);
            if (i < 2) {
                tempZoneLayout.setBackgroundResource(R.color.list_section_bg);
                tempZoneLayout.getChildAt(1).setVisibility(View.VISIBLE);
                tempZoneLayout.setTag(true);
            } else {
                tempZoneLayout.setBackgroundResource(android.R.color.white);
                tempZoneLayout.getChildAt(1).setVisibility(View.GONE);
                tempZoneLayout.setTag(false);
            }
        }

        if (addNewGame) {//new tournament: zones of the nearest course
            List<ScorecardCourseSnapshot.Zone> zones2 = null;
            // With no course yet, an empty list is used so every row is hidden and untagged.
            if (nearestCourse == null) {
                zones2 = new ArrayList<>();
            } else {
                zones2 = nearestCourse.getZones();
            }
            for (int i = 0; i < zoneContainer.getChildCount(); i++) {
                RelativeLayout zoneView = (RelativeLayout) zoneContainer.getChildAt(i);
                // Rows beyond the zone count are hidden and untagged; e.g. three zones and four
                // rows show rows 0 to 2, check rows 0 and 1, and hide row 3.
                if (i < zones2.size()) {
                    ((TextView) zoneView.getChildAt(0)).setText((zones2).get(i).getZoneName());
                    zoneView.setVisibility(View.VISIBLE);
                    if (i < 2) {
                        zoneView.setTag(true);
                    } else {
                        zoneView.setTag(false);
                    }
                } else {
                    zoneView.setVisibility(View.GONE);
                    zoneView.setTag(false);
                }
            }

        } else {//existing tournament: zones of its course
            // Edit mode reads the zones of the loaded course, so courseDetail has to be set before
            // this runs.
            List zones = courseDetail.getCourseZones();

            for (int i = 0; i < zoneContainer.getChildCount(); i++) {
                RelativeLayout zoneView = (RelativeLayout) zoneContainer.getChildAt(i);
                if (i < zones.size()) {
                    ((TextView) zoneView.getChildAt(0)).setText(((CourseZone) zones.get(i)).getZoneName());
                    //marks the zones selected for the tournament
                    int tempA = ((CourseZone) courseZones.get(0)).getOrder();
                    // With one tournament zone the second order is -1, which never equals a row
                    // index; a zone's order is compared directly with the row index, so orders 1
                    // and 3 mark rows 1 and 3.
                    int tempB = (courseZones.size() > 1) ? (((CourseZone) courseZones.get(1)).getOrder()) : (-1);
                    zoneView.setBackgroundResource(R.color.list_section_bg);
                    ((TextView) zoneView.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorText));
                    if (i == tempA || i == tempB) {
                        zoneView.getChildAt(1).setVisibility(View.VISIBLE);
                    } else {
                        zoneView.getChildAt(1).setVisibility(View.GONE);
                    }
                    zoneView.setVisibility(View.VISIBLE);
                    // Tags follow the row index, not the marked zones; in edit mode they are not
                    // read for saving, since rows there have no click listener and no create
                    // request is sent.
                    if (i < 2) {
                        zoneView.setTag(true);
                    } else {
                        zoneView.setTag(false);
                    }
                } else {
                    zoneView.setVisibility(View.GONE);
                    zoneView.setTag(false);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("arg_tournament_from_iPad", fromIpad);
        outState.putBoolean("Is_Add_New_Game", addNewGame);
        outState.putString("arg_game_tournament_object_id", tournamentObjectId);
        outState.putString("arg_game_name", gameName);
        outState.putString("arg_game_date", gameDate);
        outState.putString("arg_game_time", gameTime);
        outState.putString("arg_game_course", gameCourse);
        outState.putBoolean("arg_tournament_group_by_group_running", groupByGroupRunning);
        outState.putBoolean("GroupByGroup", groupByGroup);
        outState.putString(KEY_TOURNAMENT_TEAM_OBJECT_ID, teamObjectId);
    }
}
