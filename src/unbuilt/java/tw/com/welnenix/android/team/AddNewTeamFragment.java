/*
 * Lets the user either create a golf team or search for an existing team and ask to join it,
 * switching between the two forms with a pair of radio buttons. Typing in the search box starts a
 * one-second delayed background task; a keyword still in the box afterwards goes to a Parse cloud
 * search, and results are shown through TeamSearchAdapter, which calls back here for row actions.
 * The team photo goes from camera or gallery to the cropper, is then scaled, compressed and
 * uploaded, and is attached when the team is created. The shared loadingDialog field is set while
 * a cloud call or upload runs and is cleared by the callbacks. A successful create or join
 * broadcasts refresh messages locally and pops back.
 */
package tw.com.welnenix.android.team;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.SaveCallback;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import adapter.TeamSearchAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.custom_view.ChoiceDialogBuilder;
import tw.com.welnenix.android.custom_view.LoadingDialog;
import tw.com.welnenix.android.dao.ParseObjectProxy;
import tw.com.welnenix.android.parseobject.GolfTeamModel;
import tw.com.welnenix.android.parseobject.GolfTeamPlayerModel;

import util.AnalyticsTracker;
import util.AppConstants;
import util.AppUtils;
import util.ErrorMessages;
import util.PermissionHelper;

public class AddNewTeamFragment extends Fragment implements TeamSearchAdapter.TeamItemActionListener {
    private static final String TAG = AddNewTeamFragment.class.getName();
    private File cameraPhotoFile;
    private ParseFile teamPhotoFile;
    private TeamSearchAdapter listAdapter;
    /**
     * Keywords recorded each time a search is sent; a search result is applied only while the
     * newest entry equals the search box text, and applying it empties the list.
     */
    private final LinkedList keywordHistory = new LinkedList();
    /**
     * Crop aspect ratio and also the exact pixel size of the uploaded photo; both stay 0 until
     * readPhotoSize has run.
     */
    private int cropAspectX;
    private int cropAspectY;
    private RadioButton joinTeamRadio;
    private RadioButton createTeamRadio;
    private NestedScrollView createTeamArea;
    private RelativeLayout joinTeamArea;
    private EditText teamNameEdit;
    private ImageView teamPhotoView;
    private EditText searchEdit;
    private ListView searchResultList;
    private TextView noResultText;
    private LoadingDialog loadingDialog;
    /**
     * Starts as a task that is never executed, so its status is PENDING and the first text change
     * skips the cancel; each later change replaces it with a new task.
     */
    private SearchKeywordTask searchTask = new SearchKeywordTask(this.getActivity());
    /**
     * Shows one form and hides the other, and swaps the checked and unchecked styles between the
     * two buttons; a text colour of -1 is opaque white in ARGB.
     */
    private final RadioGroup.OnCheckedChangeListener radioCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.create_team_radio_button) {
                AddNewTeamFragment.this.createTeamArea.setVisibility(View.VISIBLE);
                AddNewTeamFragment.this.joinTeamArea.setVisibility(View.GONE);
                AddNewTeamFragment.this.joinTeamRadio.setBackgroundResource(R.drawable.create_team_option_rounded_shape);
                AddNewTeamFragment.this.createTeamRadio.setBackgroundResource(R.drawable.create_team_option_rounded_shape_checked);
                AddNewTeamFragment.this.joinTeamRadio.setTextColor(AddNewTeamFragment.this.getResources().getColor(R.color.tournament_word_gray));
                AddNewTeamFragment.this.createTeamRadio.setTextColor(-1);
            } else if (checkedId == R.id.join_team_radio_button) {
                // Focus moves to the search box so the user can type at once.
                AddNewTeamFragment.this.searchEdit.requestFocus();
                AddNewTeamFragment.this.createTeamArea.setVisibility(View.GONE);
                AddNewTeamFragment.this.joinTeamArea.setVisibility(View.VISIBLE);
                AddNewTeamFragment.this.joinTeamRadio.setBackgroundResource(R.drawable.create_team_option_rounded_shape_checked);
                AddNewTeamFragment.this.createTeamRadio.setBackgroundResource(R.drawable.create_team_option_rounded_shape);
                AddNewTeamFragment.this.joinTeamRadio.setTextColor(-1);
                AddNewTeamFragment.this.createTeamRadio.setTextColor(AddNewTeamFragment.this.getResources().getColor(R.color.tournament_word_gray));
            }

        }
    };
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch(view.getId()) {
            case R.id.add_team_photo:
                AppUtils.hideKeyboard(AddNewTeamFragment.this.getActivity());
                String[] options = AddNewTeamFragment.this.getResources().getStringArray(R.array.change_photo_options);
                ChoiceDialogBuilder builder = ChoiceDialogBuilder.create(AddNewTeamFragment.this.getActivity());
                builder.setTitle(R.string.team_teamManagement_dialog_changeTeamPhoto);
                builder.setItems(options, AddNewTeamFragment.this.photoSourceListener);
                builder.show();
                break;
            case R.id.create_team_button:
                // Guard order: empty name, then no network, then a dialog already showing; the
                // last check stops a second tap from sending a duplicate create request while one
                // is pending.
                if (AddNewTeamFragment.this.teamNameEdit.length() == 0) {
                    Toast.makeText(AddNewTeamFragment.this.getActivity().getApplicationContext(), R.string.team_teamIntroEdit_placeholder_enterTeamName, Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isNetworkConnected(AddNewTeamFragment.this.getActivity())) {
                    Toast.makeText(AddNewTeamFragment.this.getActivity().getApplicationContext(), R.string.general_checkNetwork, Toast.LENGTH_SHORT).show();
                } else {
                    if (AddNewTeamFragment.this.loadingDialog != null) {
                        return;
                    }

                    AppUtils.hideKeyboard(AddNewTeamFragment.this.getActivity());
                    AddNewTeamFragment.this.loadingDialog = LoadingDialog.newInstance();
                    AddNewTeamFragment.this.loadingDialog.show(AddNewTeamFragment.this.getActivity().getSupportFragmentManager(), "loading");
                    // The dialog is closed in onTeamCreated, which also sets the field back to
                    // null so the button works again.
                    AddNewTeamFragment.this.createTeam(AddNewTeamFragment.this.teamNameEdit.getText().toString());
                }
                break;
            // Tapping the padding around either text box opens the soft keyboard.
            case R.id.edit_team_area:
            case R.id.search_team_area:
                AppUtils.showSoftKeyboard(AddNewTeamFragment.this.getActivity());
                break;
            default:
                return;
            }
        }
    };
    /**
     * Tapping a row does not open it; it only closes an open detail menu and hides the keyboard.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View itemView, int position, long id) {
            AppUtils.hideKeyboard(AddNewTeamFragment.this.getActivity());
            if (AddNewTeamFragment.this.listAdapter.getSelectedPosition() != -1) {
                AddNewTeamFragment.this.listAdapter.clearSelection();
            }

        }
    };
    private final AbsListView.OnScrollListener scrollListener  = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView listView, int scrollState) {
            AppUtils.hideKeyboard(AddNewTeamFragment.this.getActivity());
            // 1 is SCROLL_STATE_TOUCH_SCROLL, so only a finger-driven scroll closes the open row;
            // every state change hides the keyboard.
            if (scrollState == 1 && AddNewTeamFragment.this.listAdapter.getSelectedPosition() != -1) {
                AddNewTeamFragment.this.listAdapter.clearSelection();
            }

        }

        @Override
        public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };
    private final TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            // An emptied box clears the list and restores the search prompt in the empty view
            // instead of running a search.
            if (text.length() == 0) {
                ArrayList teams = new ArrayList();
                ArrayList joinedFlags = new ArrayList();
                AddNewTeamFragment.this.listAdapter.updateResults(teams, joinedFlags);
                AddNewTeamFragment.this.noResultText.setText(R.string.team_joinOrCreateTeam_button_pleaseSearchTeam);
            } else {
                // A running task is cancelled, so onPostExecute is never called for it; only the
                // newest task can reach onKeywordReady. Example: typing "a" then "ab" within a
                // second cancels the "a" task, and only "ab" is searched after its own one-second
                // wait.
                if (AddNewTeamFragment.this.searchTask.getStatus() == AsyncTask.Status.RUNNING) {
                    AddNewTeamFragment.this.searchTask.cancel(true);
                }

                AddNewTeamFragment.this.searchTask = AddNewTeamFragment.this.new SearchKeywordTask(AddNewTeamFragment.this.getActivity());
                // The thread pool lets a new task start while an earlier one is still sleeping,
                // instead of queueing behind it on the serial executor.
                AddNewTeamFragment.this.searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{AddNewTeamFragment.this.searchEdit.getText().toString()});
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
    /**
     * The chosen index follows the order of the change_photo_options array: 0 camera, 1 gallery.
     */
    private final DialogInterface.OnClickListener photoSourceListener = (d, i) -> onPhotoSourceChosen(d, i);

    /**
     * Runs when the background upload finishes; it closes the dialog opened in uploadCroppedPhoto
     * and previews the scaled bitmap whatever the outcome of the save.
     */
    private void onPhotoUploaded(Bitmap bitmap, ParseException e) {
        // The callback can arrive after the fragment left its activity, so no view or dialog is
        // touched then.
        if (!isAdded()) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        teamPhotoView.setImageBitmap(bitmap);
    }

    private void onTeamCreated(GolfTeamModel golfTeamModel, ParseException e) {
        if (!isAdded()) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (e == null) {
            // The photo is attached only when an upload has completed, since a ParseFile stays
            // dirty until saved; an unsaved or missing photo leaves the team without one.
            if (teamPhotoFile != null && !teamPhotoFile.isDirty()) {
                golfTeamModel.saveTeamPhoto(teamPhotoFile);
                golfTeamModel.saveEventually();
            }

            AnalyticsTracker.track(getActivity().getApplication(), "GolfTeam Created");
            LocalBroadcastManager messageCenter = LocalBroadcastManager.getInstance(getActivity());
            Intent intent = new Intent("update_team");
            // Same refresh message as onJoinResult, followed by a request to show the newest page,
            // before this screen is left.
            boolean[] updateIndex = new boolean[]{true, true, false};
            intent.putExtra("update_team_index", updateIndex);
            messageCenter.sendBroadcast(intent);
            messageCenter.sendBroadcast(new Intent("change_page_to_latest"));
            NavHostFragment.findNavController(this).popBackStack();
        }

    }

    private void onPhotoSourceChosen(DialogInterface di, int i) {
        switch(i) {
        // Any index other than 0 or 1 does nothing.
        case 0:
            openCamera();
            break;
        case 1:
            openGallery();
        }

    }

    /**
     * Registered in a field initializer so it exists before the fragment reaches CREATED, which
     * registerForActivityResult requires.
     */
    private final ActivityResultLauncher permissionLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), (result) -> {
        this.onPermissionsResult(result);
    });

    private void onPermissionsResult(Map result) {
        // The result maps each requested permission name to whether it was granted.
        PermissionHelper.logger.logResults(result, this.requireActivity(), "Permission_Function_Camera");
        Iterator iterator = result.entrySet().iterator();

        // Opens the camera only when every requested permission was granted
        Map.Entry entry;
        // The loop leaves on the first false value without opening the camera; when every value is
        // true the iterator runs out and openCamera runs, where the permission check now passes.
        do {
            if (!iterator.hasNext()) {
                this.openCamera();
                return;
            }

            entry = (Map.Entry) iterator.next();
        } while((Boolean)entry.getValue());

    }

    /**
     * Called from the positive button of the join dialog; position indexes the adapter row whose
     * team id is sent to the join request.
     */
    private void onJoinConfirmed(boolean isPromotionTeam, int position, DialogInterface dialog, int which) {
        if (!AppUtils.isNetworkConnected(this.getActivity())) {
            Toast.makeText(this.getActivity().getApplicationContext(), R.string.general_checkNetwork, Toast.LENGTH_SHORT).show();
        } else {
            this.loadingDialog = LoadingDialog.newInstance();
            this.loadingDialog.show(this.getActivity().getSupportFragmentManager(), "loading");
            if (isPromotionTeam) {
                AnalyticsTracker.track(this.getActivity().getApplication(), "User Request To Join GPS Secretary Promotion Team");
            }

            // The dialog shown here is closed in onJoinResult.
            this.requestJoinTeam(this.listAdapter.getItem(position).getTeam().getObjectId());
        }

    }

    /**
     * Reads the rendered size of the photo view; width and height are 0 before layout, so this is
     * posted with a delay from onViewCreated. Example: a 300 by 200 view gives a 300:200 crop
     * ratio and a 300 by 200 upload.
     */
    private void readPhotoSize() {
        if (this.teamPhotoView != null) {
            this.cropAspectX = this.teamPhotoView.getWidth();
            this.cropAspectY = this.teamPhotoView.getHeight();
        }
    }

    private boolean onSearchEditorAction(TextView textView, int actionId, KeyEvent event) {
        // 3 is the IME search action
        if (actionId == 3) {
            // The keyword is recorded before the call so that onSearchResult accepts the answer;
            // this path skips the one-second delay.
            this.keywordHistory.add(this.searchEdit.getText().toString());
            this.searchTeams(this.searchEdit.getText().toString());
            AppUtils.hideKeyboardFromView(this.getActivity(), this.searchEdit);
            // Returning true consumes the action, so the keyboard's default handling does not also
            // run.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Applies a cloud search result; errors, a stale keyword or a missing map or key all leave the
     * list as it was.
     */
    private void onSearchResult(HashMap results, ParseException e) {
        if (!isAdded()) {
            return;
        }
        if (e == null) {
            AnalyticsTracker.track(this.getActivity().getApplication(), "Search GolfTeam");
            int historySize = this.keywordHistory.size();

            // Compares the newest recorded keyword with the box text, not the keyword of this
            // response; when they match the history is emptied, so any later response is dropped
            // until another search is recorded.
            if (historySize > 0 && ((String)this.keywordHistory.getLast()).equals(this.searchEdit.getText().toString())) {
                this.keywordHistory.clear();
                if (results == null) {
                    return;
                }

                if (results.get("joinedTeam") == null) {
                    return;
                }

                if (results.get("otherTeam") == null) {
                    return;
                }

                List joinedTeams = (List)results.get("joinedTeam");
                List otherTeams = (List)results.get("otherTeam");
                ArrayList booleans = new ArrayList();

                // Flags are built in the same order as allTeams below: other teams first, then
                // joined teams. Example: 3 other and 2 joined give flags false, false, false,
                // true, true.
                for(int i = 0; i < otherTeams.size(); ++i) {
                    booleans.add(false);
                }

                for(int j = 0; j < joinedTeams.size(); ++j) {
                    booleans.add(true);
                }

                List allTeams = new ArrayList();
                allTeams.addAll(otherTeams);
                allTeams.addAll(joinedTeams);
                if (allTeams.size() > 0) {
                    this.listAdapter.updateResults(allTeams, booleans);
                } else {
                    // The list is emptied as well, so the ListView shows its empty view carrying
                    // the not-found text.
                    String notFoundText = String.format(this.getString(R.string.team_joinOrCreateTeam_label_teamNotFoundWith), this.searchEdit.getText().toString());
                    this.noResultText.setText(notFoundText);
                    this.listAdapter.updateResults(allTeams, booleans);
                }
            }

        }
    }

    private static void logPinResult(ParseException parseException) {
        if (parseException != null) {
        }

    }

    /**
     * Runs when the join request returns; it closes the dialog opened in onJoinConfirmed.
     */
    private void onJoinResult(GolfTeamPlayerModel golfTeamPlayerModel, ParseException parseException) {
        if (!isAdded()) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (parseException == null) {
            if (golfTeamPlayerModel != null) {
                // Keeps the returned membership in the local datastore under the MyGolfTeams
                // label; the outcome of the pin is passed to logPinResult.
                golfTeamPlayerModel.pinInBackground("MyGolfTeams", (SaveCallback) e -> logPinResult(e));
            }

            AnalyticsTracker.track(getActivity().getApplication(), "Request To Join GolfTeam");
            LocalBroadcastManager messageCenter = LocalBroadcastManager.getInstance(getActivity());
            Intent intent = new Intent("update_team");
            boolean[] updateIndex = new boolean[]{true, true, false};
            intent.putExtra("update_team_index", updateIndex);
            messageCenter.sendBroadcast(intent);
            messageCenter.sendBroadcast(new Intent("change_page_to_latest"));
            NavHostFragment.findNavController(this).popBackStack();
        } else {
            if (isAdded()) {
                // The server message is run through ErrorMessages.localize before being shown.
                String message = parseException.getLocalizedMessage();
                String localizedMessage = ErrorMessages.localize(getActivity(), message);
                Toast.makeText(getActivity(), localizedMessage, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Sends the keyword to the searchAllGolfTeamWithKeyword cloud function; the reply map is read
     * by onSearchResult from its joinedTeam and otherTeam keys.
     */
    private void searchTeams(String keyword) {
        HashMap params = new HashMap();
        params.put("keyword", keyword);
        ParseCloud.callFunctionInBackground("searchAllGolfTeamWithKeyword", params, (FunctionCallback<HashMap>) (results, error) -> onSearchResult(results, error));
    }

    private void requestJoinTeam(String golfTeamId) {
        HashMap params = new HashMap();
        params.put("golfTeamId", golfTeamId);
        ParseCloud.callFunctionInBackground("userRequestToJoinGolfTeam", params, (FunctionCallback<GolfTeamPlayerModel>) (results, error) -> onJoinResult(results, error));
    }

    /**
     * Called only with a cropped image from the cropper and only when the network is up.
     */
    private void uploadCroppedPhoto(Uri uri) {
        try {
            Bitmap rotatedBitmap;
            // The rotation comes from the file at the URI path, and the decoded bitmap is turned
            // by that many degrees before scaling.
            int degree = AppUtils.getPhotoRotation(uri.getPath());
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getActivity().getContentResolver(), uri);
            if (degree != 0) {
                rotatedBitmap = AppUtils.rotateBitmap(bitmap, degree);
            } else {
                rotatedBitmap = bitmap;
            }

            // Scales to the photo view size read in readPhotoSize and compresses as JPEG at
            // quality 50, so the uploaded image matches the on-screen frame.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(rotatedBitmap, this.cropAspectX, this.cropAspectY, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            byte[] bytes = stream.toByteArray();
            // Stored in the field so that onTeamCreated can attach it once its upload is finished.
            this.teamPhotoFile = new ParseFile(bytes);
            this.loadingDialog = LoadingDialog.newInstance();
            this.loadingDialog.show(this.getActivity().getSupportFragmentManager(), "loading");
            this.teamPhotoFile.saveInBackground((SaveCallback) (e) -> onPhotoUploaded(scaledBitmap, e));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a unique file named JPEG_ plus a yyyyMMdd_HHmmss timestamp, an underscore and name;
     * createTempFile adds a random part before .jpg. usePublicDirectory picks the shared Pictures
     * folder over the app cache.
     */
    private File createImageFile(String name, boolean usePublicDirectory) throws IOException {
        String timeStamped = "JPEG_" + (new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())).format(new Date());
        String prefix = timeStamped + "_" + name;
        String suffix = ".jpg";
        File storageDir = usePublicDirectory ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) : this.getActivity().getCacheDir();
        return File.createTempFile(prefix, suffix, storageDir);
    }

    private void createTeam(String teamName) {
        HashMap params = new HashMap();
        params.put("teamName", teamName);
        // Sends only the name; the photo is attached by onTeamCreated after the team exists.
        ParseCloud.callFunctionInBackground("createNewGolfTeamWithData", params, (FunctionCallback<GolfTeamModel>) (results, error) -> onTeamCreated(results, error));
    }

    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        // The chooser opens only when some app can handle the image pick; the result comes back
        // under request code 681.
        if (intent.resolveActivity(this.getActivity().getPackageManager()) != null) {
            this.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 681);
        }

    }

    private void openCamera() {
        // Both CAMERA and WRITE_EXTERNAL_STORAGE must already be granted, as 0 is
        // PERMISSION_GRANTED; otherwise the permission request runs and its callback comes back
        // here.
        if (ContextCompat.checkSelfPermission(this.getActivity(), "android.permission.CAMERA") == 0 && ContextCompat.checkSelfPermission(this.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            if (intent.resolveActivity(this.getActivity().getPackageManager()) != null) {
                try {
                    // The camera writes the full photo to this file, since it is passed as the
                    // output extra, and onActivityResult reads it back from the field.
                    this.cameraPhotoFile = this.createImageFile("", true);
                } catch (IOException e) {
                }

                if (this.cameraPhotoFile != null) {
                    Uri photoUri = FileProvider.getUriForFile(this.getActivity(), AppConstants.FILE_PROVIDER_AUTHORITY, this.cameraPhotoFile);
                    intent.putExtra("output", photoUri);
                    // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, giving the camera app access to
                    // the FileProvider URI.
                    intent.addFlags(1);
                    this.startActivityForResult(intent, 680);
                }
            }
        } else {
            this.permissionLauncher.launch(new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"});
        }

    }

    /**
     * Inflates the empty-result layout into the list's parent and adds it there, so the ListView
     * can switch it on whenever the adapter is empty; noResultText points into this view.
     */
    private View createEmptyView() {
        View emptyView = LayoutInflater.from(this.getActivity()).inflate(R.layout.empty_search_no_team, (ViewGroup)this.searchResultList.getParent(), false);
        this.noResultText = (TextView)emptyView.findViewById(R.id.found_team_info);
        ((ViewGroup)this.searchResultList.getParent()).addView(emptyView);
        return emptyView;
    }

    @Override
    public void onJoinRequested(int pos, boolean isPromotionTeam) {
        // Opens a confirm dialog naming the team; the negative button has no listener and only
        // closes the dialog.
        if (this.listAdapter != null && this.listAdapter.getItem(pos) != null) {
            String message = String.format(this.getString(R.string.team_joinOrCreateTeam_dialog_sureToJoinTeam), this.listAdapter.getItem(pos).getTeam().getTeamName());
            (new MaterialAlertDialogBuilder(this.requireActivity())).setTitle(R.string.team_joinOrCreateTeam_dialog_requestToJoinTeam)
                    .setMessage(message)
                    .setNegativeButton(R.string.general_no, (DialogInterface.OnClickListener)null)
                    .setPositiveButton(R.string.team_joinOrCreateTeam_dialog_apply, (d, i) -> onJoinConfirmed(isPromotionTeam, pos, d, i))
                    .show();
        }
    }

    @Override
    public void onDetailMenuClick(int pos) {
        AppUtils.hideKeyboard(this.getActivity());
        // Works as a toggle: with no row open, the tapped row is scrolled to the top and opened;
        // with any row open, including another one, the tap only closes it.
        int selectedPosition = this.listAdapter.getSelectedPosition();
        if (selectedPosition == -1) {
            this.searchResultList.smoothScrollToPositionFromTop(pos, 0);
            this.listAdapter.setSelectedPosition(pos);
        } else {
            this.listAdapter.clearSelection();
        }

    }

    @Override
    public void onTeamDetailClick(int pos) {
        // Any open detail menu is closed before leaving for the team introduction screen.
        if (this.listAdapter.getSelectedPosition() != -1) {
            this.listAdapter.clearSelection();
        }

        Bundle teamIntroductionData = new Bundle();
        // The team object is wrapped in ParseObjectProxy so it can go into the Bundle as a
        // Parcelable; the settings menu flag is false for a team found by search.
        ParseObjectProxy teamProxy = new ParseObjectProxy();
        teamProxy.setParseObject(this.listAdapter.getItem(pos).getTeam());
        teamIntroductionData.putParcelable("arg_search_team", teamProxy);
        teamIntroductionData.putBoolean("arg_show_settings_menu", false);
        NavController navController = NavHostFragment.findNavController(this);
        navController.navigate(R.id.action_addNewTeamFragment_to_teamIntroductionFragment, teamIntroductionData);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri croppedUri;

        // The photo path runs camera (680) or gallery (681), then the cropper with the photo
        // view's aspect ratio, then the crop result, which is uploaded if the network is up.
        switch(requestCode) {
        case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
            CropImageView.CropResult cropResult = CropImage.getActivityResult(data);
            // -1 is RESULT_OK; the other handled code prints the error carried by the crop result.
            if (resultCode == -1) {
                croppedUri = cropResult.getUri();
                if (AppUtils.isNetworkConnected(this.getActivity())) {
                    this.uploadCroppedPhoto(croppedUri);
                } else {
                    Toast.makeText(this.getActivity().getApplicationContext(), R.string.general_checkNetwork, Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == 204) {
                cropResult.getError().printStackTrace();
            }
            break;
        case 680:
            if (this.cameraPhotoFile != null) {
                if (resultCode == -1) {
                    // The camera returns no data here, so the URI is rebuilt from the file created
                    // in openCamera.
                    croppedUri = Uri.fromFile(this.cameraPhotoFile);
                    if (croppedUri != null) {
                        CropImage.activity(croppedUri).setCropShape(CropImageView.CropShape.RECTANGLE).setAspectRatio(this.cropAspectX, this.cropAspectY).start(this.getContext(), this);
                    }
                }
            }
            break;
        case 681:
            if (data != null && resultCode == -1) {
                // The gallery returns the picked image URI in the result intent.
                croppedUri = data.getData();
                CropImage.activity(croppedUri).setCropShape(CropImageView.CropShape.RECTANGLE).setAspectRatio(this.cropAspectX, this.cropAspectY).start(this.getContext(), this);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_new_team, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is detached from the old list, while the field is kept and set on the new
        // list in onViewCreated.
        if (this.searchResultList != null) {
            this.searchResultList.setAdapter((ListAdapter)null);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtils.hideKeyboard(this.getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looks up the views and connects them to the listeners defined above; the adapter and
        // empty view are created only if the list has none yet.
        this.setHasOptionsMenu(true);
        RadioGroup radioGroup = (RadioGroup)view.findViewById(R.id.add_new_radio_group);
        this.joinTeamRadio = (RadioButton)view.findViewById(R.id.join_team_radio_button);
        this.createTeamRadio = (RadioButton)view.findViewById(R.id.create_team_radio_button);
        this.createTeamArea = (NestedScrollView)view.findViewById(R.id.create_team_area);
        this.joinTeamArea = (RelativeLayout)view.findViewById(R.id.join_team_area);
        this.teamNameEdit = (EditText)view.findViewById(R.id.edit_team_name);


        this.teamNameEdit.requestFocus();
        Button createTeamButton = (Button)view.findViewById(R.id.create_team_button);
        this.searchEdit = (EditText)view.findViewById(R.id.search_team_edit);
        RelativeLayout searchTeamArea = (RelativeLayout)view.findViewById(R.id.search_team_area);
        RelativeLayout editTeamArea = (RelativeLayout)view.findViewById(R.id.edit_team_area);
        searchTeamArea.setOnClickListener(this.clickListener);
        editTeamArea.setOnClickListener(this.clickListener);
        this.searchResultList = (ListView)view.findViewById(R.id.search_team_list);
        this.searchResultList.setSmoothScrollbarEnabled(true);
        // 2 is OVER_SCROLL_NEVER, turning off the overscroll effect on the result list.
        this.searchResultList.setOverScrollMode(2);
        if (this.searchResultList.getEmptyView() == null) {
            this.searchResultList.setEmptyView(this.createEmptyView());
        }

        this.searchResultList.setOnItemClickListener(this.itemClickListener);
        this.searchResultList.setOnScrollListener(this.scrollListener);
        if (this.searchResultList.getAdapter() == null) {
            if (this.listAdapter == null) {
                this.listAdapter = new TeamSearchAdapter(this.getActivity());
                // The adapter reports join, detail-menu and detail clicks back through the
                // TeamItemActionListener methods of this fragment.
                this.listAdapter.setItemActionListener(this);
            }

            this.searchResultList.setAdapter(this.listAdapter);
        }

        radioGroup.setOnCheckedChangeListener(this.radioCheckedListener);
        createTeamButton.setOnClickListener(this.clickListener);
        this.teamPhotoView = (ImageView)view.findViewById(R.id.add_team_photo);
        this.teamPhotoView.setOnClickListener(this.clickListener);
        // The delay lets layout give the photo view its size before readPhotoSize reads it.
        this.teamPhotoView.postDelayed( () -> readPhotoSize(), 100L);
        this.searchEdit.addTextChangedListener(this.searchTextWatcher);
        this.searchEdit.setOnEditorActionListener((textView, actionId, event) -> onSearchEditorAction(textView, actionId, event));
    }

    /**
     * Debounces typed keywords: sleeps a second off the main thread and then searches only if the
     * box still holds the same text.
     */
    private class SearchKeywordTask extends AsyncTask {
        /**
         * Held weakly so a sleeping task does not keep the activity in memory.
         */
        private WeakReference activityRef;

        public SearchKeywordTask(Activity activity) {
            this.activityRef = new WeakReference(activity);
        }

        // Waits a second so that only a keyword still in the search box gets searched
        protected String debounceKeyword(String... word) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // An interrupted sleep still returns the word, but a cancelled task ends in
            // onCancelled and never reaches onKeywordReady.
            return word[0];
        }

        /**
         * Runs on the main thread after the delay; it searches only while the activity is neither
         * finishing nor destroyed and only for a non-empty word equal to the current box text,
         * recording it in keywordHistory first.
         */
        protected void onKeywordReady(String word) {
            super.onPostExecute(word);
            Activity activity = (Activity)this.activityRef.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                if (word != null && !word.isEmpty() && word.equals(AddNewTeamFragment.this.searchEdit.getText().toString())) {
                    AddNewTeamFragment.this.keywordHistory.add(word);
                    AddNewTeamFragment.this.searchTeams(word);
                }
            }

        }

        @Override
        protected String doInBackground(Object[] keywords) {
            return this.debounceKeyword(((String[])keywords));
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Object result) {
            this.onKeywordReady((String)result);
        }
    }
}
