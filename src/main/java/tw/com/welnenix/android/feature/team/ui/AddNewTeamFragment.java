/*
 * Runs a two-tab screen: one tab creates a golf team from a name and an optional cropped photo,
 * the other searches teams online and requests to join one. Each keystroke in the search box
 * starts a one-second debounce task, and the keyword is searched only if it still equals the box
 * text when the task ends. Camera or gallery images pass through a crop activity shaped to the
 * photo view and are stored as JPEG bytes for team creation. A successful create or join
 * broadcasts update intents and pops the back stack, and loadingDialog marks a create or join
 * request in flight.
 */
package tw.com.welnenix.android.feature.team.ui;

import app.adapters.TeamListAdapter2;
import app.dto.GolfTeamDto;
import app.golf.data.SearchResult;
import app.golf.data.SocialRepository;
import app.golf.ui.AppUtils;
import app.golf.ui.PermissionHelper;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.parse.ParseObject;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import analytics.Analytics;

import api.ApiConstants;
import util.ErrorMessages;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.component.MessageDialogFragment;
import tw.com.welnenix.android.infrastructure.component.TextDialogBuilder;
import tw.com.welnenix.android.infrastructure.dao.ParseObjectProxy;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel;

/**
 * Acts as the adapter's ItemActionListener, so row buttons call back into onPrimaryAction,
 * onSecondaryAction and onDetailsToggled with a row position.
 */
public class AddNewTeamFragment extends AddNewTeamFragmentBase implements TeamListAdapter2.ItemActionListener {

    private static final String CLASS_NAME = AddNewTeamFragment.class.getName();
    /**
     * These request codes, plus CropImage's own request code, are how onActivityResult tells the
     * gallery, camera and crop results apart.
     */
    private static final int REQUEST_TAKE_PHOTO = 680;
    private static final int SELECT_PICTURE = 681;
    private NestedScrollView leftPanel;
    private RelativeLayout rightPanel;
    private EditText nameInput, searchInput;
    private ListView resultList;
    private TextView emptyText;
    private TeamListAdapter2 adapter;
    private MessageDialogFragment loadingDialog;
    private SearchTask searchTask;
    /**
     * Holds the models in the same order as the adapter rows, so onPrimaryAction can look a team
     * up by row position; it is replaced whenever the adapter data is replaced.
     */
    private List teamList = new ArrayList<GolfTeamModel>();
    private RadioButton rightTab, leftTab;

    // Searched keywords; a search result is applied only while the latest keyword still matches the input
    private final LinkedList keywordHistory = new LinkedList<String>();
    /**
     * JPEG bytes of the last cropped thumbnail, or null when no photo has been chosen; passed
     * unchanged to createTeam.
     */
    private byte[] photoBytes;
    /**
     * Output file handed to the camera app; onActivityResult reads it back under
     * REQUEST_TAKE_PHOTO.
     */
    private File photoFile;

    /**
     * Size of the photo view, read 100 ms after view creation; used as the crop aspect ratio and
     * the thumbnail size, and stays 0 until measured.
     */
    private int cropHeight = 0, cropWidth = 0;
    private ImageView photoView;
    /**
     * Registered while the field is initialised because registerForActivityResult must be called
     * before the fragment is created; the result map goes to onPermissionsResult.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            permissions -> onPermissionsResult(permissions));
    @Inject
    SocialRepository api;
    /**
     * Creates an initial task so the text watcher can read searchTask's status on the first
     * keystroke without a null check.
     */
    public AddNewTeamFragment() {
        searchTask = new SearchTask(getActivity());
    }

    /**
     * Asynchronous search; the repository reports back through onSearchResult.
     */
    private void searchTeams(String keyword) {
        api.searchByKeyword(keyword, (result, error) -> onSearchResult(result, error));

    }

    /**
     * Maps each model to a row DTO in the same order, so row i matches teams.get(i); a null list
     * gives an empty list.
     */
    private List toTeamItems(List<GolfTeamModel> teams) {
        List<GolfTeamDto> items = new ArrayList<>();
        if (teams == null) return items;
        for (GolfTeamModel t : teams) {
            GolfTeamDto item = new GolfTeamDto(t.getObjectId(), t.getTeamName(), t.getTeamUniqueId(),
                    t.getTeamPhotoUrl(), t.getTeamCaptainName(), t.getExecutiveSecretaryName(),
                    t.getTeamMemberCount(), t.isSecretaryPromotionTeam());
            items.add(item);
        }
        return items;
    }

    /**
     * Sends the chosen team's objectId to the repository; the outcome goes to onJoinResult.
     */
    private void requestJoin(String teamId) {
        api.fetchPlayer(teamId, (player, error) -> onJoinResult(player, error));

    }

    /**
     * Shows one panel and hides the other, and swaps the selected and unselected background and
     * text colour between the two tabs; the online tab also focuses the search box.
     */
    private final RadioGroup.OnCheckedChangeListener tabListener = new RadioGroup.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.tab_search_local_team:

                    leftPanel.setVisibility(View.VISIBLE);
                    rightPanel.setVisibility(View.GONE);
                    rightTab.setBackgroundResource(R.drawable.tab_unselected);
                    leftTab.setBackgroundResource(R.drawable.tab_selected);
                    rightTab.setTextColor(getResources().getColor(R.color.color_dark_green));
                    leftTab.setTextColor(Color.WHITE);
                    break;
                case R.id.tab_search_online_team:
                    searchInput.requestFocus();
                    leftPanel.setVisibility(View.GONE);
                    rightPanel.setVisibility(View.VISIBLE);
                    rightTab.setBackgroundResource(R.drawable.tab_selected);
                    leftTab.setBackgroundResource(R.drawable.tab_unselected);
                    rightTab.setTextColor(Color.WHITE);
                    leftTab.setTextColor(getResources().getColor(R.color.color_dark_green));
                    break;

            }

        }
    };
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imv_back_area:
                case R.id.search_input_area:
                    // Tapping either area brings the soft keyboard up.
                    AppUtils.showSoftKeyboard(getActivity());

                    break;
                case R.id.image_view_circle:

                    AppUtils.hideKeyboard(getActivity());
                    // Option index 0 starts the camera and index 1 the gallery, as handled in
                    // onPhotoSourceSelected.
                    String[] items = getResources().getStringArray(R.array.photo_picker_options);

                    TextDialogBuilder builder = TextDialogBuilder.newInstance(getActivity());
                    builder.setTitle(R.string.pick_source);
                    builder.setItems(items, dialogListener);
                    builder.show();
                    break;
                case R.id.btn_create_team:
                    // A blank name stops creation before any network check or dialog.
                    if (nameInput.length() == 0) {
                        Toast.makeText(getActivity().getApplicationContext(),
                                R.string.required_input_name,
                                Toast.LENGTH_SHORT).
                                show();
                        return;
                    }
                    if (!AppUtils.isNetworkConnected(getActivity())) {
                        Toast.makeText(
                                getActivity().getApplicationContext(),
                                R.string.no_network_available,
                                Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    // A non-null loadingDialog means a request is still running, so repeated taps
                    // do not send a second create; onCreateTeamResult clears it.
                    if (loadingDialog != null) return;

                    AppUtils.hideKeyboard(getActivity());
                    loadingDialog = MessageDialogFragment.newInstance();
                    loadingDialog.show(getActivity().getSupportFragmentManager(), "loading");
                    createTeam(nameInput.getText().toString());
                    break;
            }
        }
    };

    private final DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            onPhotoSourceSelected(dialog, which);
        }
    };

    /**
     * Debounces search input: the background step only sleeps, and the main-thread step decides
     * whether the keyword is still current before searching. A task cancelled by the text watcher
     * does not reach onPostExecute, so its keyword is never searched.
     */
    private class SearchTask extends AsyncTask {
        private WeakReference activityRef;

        public SearchTask(Activity context) {
            activityRef = new WeakReference(context);
        }

        @Override
        protected String doInBackground(Object[] objects) {
            return debounce((String[])objects);
        }

        /**
         * Waits one second and returns the first keyword; an interrupt from cancel(true) ends the
         * sleep early.
         */
        protected String debounce(String... keyword) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return keyword[0];
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        /**
         * Skips the search if the activity is gone or the box text has changed since the task
         * started. For example, typing "ab" then "abc" within a second: the "ab" task is
         * cancelled, and even if it finishes, "ab" does not equal "abc" and is dropped.
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);
            Activity activity = (Activity) activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            if (result == null || result.isEmpty() || !result.equals(searchInput.getText().toString())) {
                return;
            }
            // Records the keyword so onSearchResult can compare it with the box text when the
            // reply arrives.
            keywordHistory.add(result);
            searchTeams(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Tapping a row only hides the keyboard and collapses any expanded row; opening a team goes
     * through onPrimaryAction.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            AppUtils.hideKeyboard(getActivity());
            // -1 is the adapter's value for no selected row.
            if (adapter.getSelectedPosition() != -1) {
                adapter.clearSelection();
            }
        }
    };

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            AppUtils.hideKeyboard(getActivity());

            // Collapses an expanded row only when the user starts dragging, not on fling or idle.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                if (adapter.getSelectedPosition() != -1) {
                    adapter.clearSelection();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // An empty box clears the list and teamList together, keeping positions aligned, and
            // restores the search tip in the empty view; no search task is started.
            if (charSequence.length() == 0) {
                List<GolfTeamModel> noDataList = new ArrayList<GolfTeamModel>();
                List<Boolean> filteredInfo = new ArrayList();
                teamList = noDataList;
                adapter.setData(toTeamItems(noDataList), filteredInfo);
                emptyText.setText(R.string.enter_to_find_team_tip);
                return;
            }
            // A running debounce task for the previous text is cancelled so only the newest text
            // can trigger a search.
            if (searchTask.getStatus() == AsyncTask.Status.RUNNING) {
                searchTask.cancel(true);
            }
            // A new task is made each time because an AsyncTask instance can be executed only
            // once.
            searchTask = new SearchTask(getActivity());
            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{searchInput.getText().toString()});
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Loads the cropped image, undoes EXIF rotation, scales it to the measured view size and
     * compresses it to JPEG at quality 50. The bytes become the photo for createTeam and the
     * thumbnail is shown; on IOException both the bytes and the view keep their previous values.
     */
    private void setPhotoFromUri(Uri photoUri) {
        Bitmap thumbnail = null;
        try {
            int degree = AppUtils.getExifRotation(photoUri.getPath());
            Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), photoUri);
            if (degree != 0) {
                imageBitmap = AppUtils.rotateBitmap(imageBitmap, degree);
            }

            thumbnail = Bitmap.createScaledBitmap(imageBitmap, cropWidth, cropHeight, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            photoBytes = stream.toByteArray();
            photoView.setImageBitmap(thumbnail);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Names the file "JPEG_" plus a yyyyMMdd_HHmmss timestamp plus the prefix; createTempFile adds
     * its own unique digits before ".jpg". Camera files go to the public Pictures directory,
     * others to the app cache.
     */
    private File createImageFile(String prefix, boolean fromCamera) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_" + prefix;
        File dir = fromCamera? Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) : getActivity().getCacheDir();
        File image = File.createTempFile(
                imageFileName,
                ".jpg",
                dir
        );
        return image;
    }

    /**
     * Uploads the name with photoBytes, which may be null; the reply goes to onCreateTeamResult.
     */
    private void createTeam(String teamName) {
        api.createTeam(teamName, photoBytes, (results, error) -> onCreateTeamResult(results, error));
    }

    private void pickImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The chooser is started only if some app can handle the image request; otherwise the tap
        // does nothing.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
        }
    }

    private void launchCamera() {
        String[] required;
        // From Android Q on only the camera permission is checked; older versions also need write
        // access because the photo file goes in public storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            required = new String[] { Manifest.permission.CAMERA };
        } else {
            required = new String[] {
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }
        // If any permission is missing, the whole set is requested and the method returns;
        // onPermissionsResult calls it again once every permission is granted.
        for (String permission : required) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionLauncher.launch(required);
                return;
            }
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                // A failed file creation is ignored and leaves photoFile as it was.
                photoFile = createImageFile("", true);
            } catch (IOException ex) {
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The file is shared through the FileProvider as a content URI with read
                // permission, so the camera app can write to it.
                Uri photoURI = FileProvider.getUriForFile(getActivity(), ApiConstants.FILE_PROVIDER_AUTHORITY, photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }

    }

    /**
     * Inflates the empty layout with the list's parent for layout params and adds it as a sibling;
     * emptyText is kept so later code can switch between the search tip and the no-result message.
     */
    private View createEmptyView() {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.list_empty_team, (ViewGroup) resultList.getParent(), false);
        emptyText = emptyView.findViewById(R.id.empty_text);
        // Then add the view as a sibling of the ListView
        ((ViewGroup) resultList.getParent()).addView(emptyView);
        return emptyView;
    }

    /**
     * Drops the reply if the fragment is no longer attached, and always dismisses the loading
     * dialog so another create can start. On success it logs the event, broadcasts "update_team"
     * with the flag array {true, true, false} and then "change_page_to_latest", and leaves the
     * screen; an error only closes the dialog.
     */
    private void onCreateTeamResult(GolfTeamModel team, Throwable error) {
        if (!isAdded()) return;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (error == null) {
            Analytics.logEvent(getActivity().getApplication(), "GolfTeam Created");
            LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(getActivity());
            Intent intent = new Intent("update_team");
            boolean[] changes = new boolean[]{true, true, false};
            intent.putExtra("update_team_index", changes);
            broadcast.sendBroadcast(intent);
            broadcast.sendBroadcast(new Intent("change_page_to_latest"));
            NavHostFragment.findNavController(this).popBackStack();

        }
    }

    private void onPhotoSourceSelected(DialogInterface dialog, int which) {
        // Indexes follow the photo_picker_options array; any other index does nothing.
        switch (which) {
            case 0:
                launchCamera();
                break;
            case 1:
                pickImageFromGallery();
                break;
        }
    }

    /**
     * Passes the results to PermissionHelper, then retries launchCamera only when every entry in
     * the map is true, so one denial stops the camera flow.
     */
    private void onPermissionsResult(Map<String, Boolean> permissions) {

        PermissionHelper.Companion.onPermissionResults(permissions, requireActivity(), "Permission_Function_Camera");
        boolean allGranted = true;
        for (Map.Entry<String, Boolean> entry : permissions.entrySet()) {
            if (!entry.getValue()) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            launchCamera();
        }

    }

    /**
     * Needs the network before showing the loading dialog; the team id comes from the adapter row
     * at the confirmed position.
     */
    private void onJoinConfirmed(int position, DialogInterface dialog, int which) {
        if (!AppUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.no_network_available, Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog = MessageDialogFragment.newInstance();
        loadingDialog.show(getActivity().getSupportFragmentManager(), "loading");
        String objectId = adapter.getItem(position).getPost().getObjectId();
        requestJoin(objectId);
    }

    /**
     * Run after a delay so the photo view has had time to lay out; if it has not, both sizes stay
     * 0.
     */
    private void measurePhotoView() {

        if (photoView == null) return;
        cropWidth = photoView.getWidth();
        cropHeight = photoView.getHeight();

    }

    /**
     * The keyboard search action skips the debounce: it records the keyword and searches right
     * away. Returning true consumes the action; other actions fall through to the default
     * handling.
     */
    private boolean onSearchAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            keywordHistory.add(searchInput.getText().toString());
            searchTeams(searchInput.getText().toString());
            AppUtils.hideKeyboardFromView(getActivity(), searchInput);
            return true;
        }
        return false;
    }

    /**
     * Ignores errors and replies that arrive after the fragment is detached. A reply is applied
     * only when the most recently recorded keyword equals the box text; the history is then
     * cleared, so later replies are dropped until a new keyword is recorded.
     */
    private void onSearchResult(SearchResult result, Throwable error) {
        if (!isAdded()) return;
        if (error == null) {

            Analytics.logEvent(getActivity().getApplication(), "Search GolfTeam");

            int linkedListSize = keywordHistory.size();
            if (linkedListSize > 0 && keywordHistory.getLast().equals(searchInput.getText().toString())) {
                keywordHistory.clear();
            } else {
                return;
            }

            // A null result or either null team list leaves the current rows unchanged.
            if (result == null) return;
            if (result.getOtherTeams() == null) return;
            if (result.getJoinedTeams() == null) return;
            List<GolfTeamModel> teams = (List) result.getOtherTeams();
            List<GolfTeamModel> myTeams = (List) result.getJoinedTeams();


            // Builds flags parallel to globalTeams: false for joined teams, which come first, then
            // true for the others. With 2 joined and 3 other teams the flags are [false, false,
            // true, true, true].
            List<Boolean> filterInfo = new ArrayList();
            for (int i = 0;i < myTeams.size();i++) {
                filterInfo.add(false);
            }
            for (int i = 0;i < teams.size();i++) {
                filterInfo.add(true);
            }
            List<GolfTeamModel> globalTeams = new ArrayList<GolfTeamModel>();
            globalTeams.addAll(myTeams);
            globalTeams.addAll(teams);
            teamList = globalTeams;

            // An empty result still replaces the data, but first puts the searched keyword into
            // the no-team message that the empty view shows.
            if (globalTeams.size() > 0) {
                adapter.setData(toTeamItems(globalTeams), filterInfo);
            } else {
                String noTeamTip = String.format(getString(R.string.no_team_found), searchInput.getText().toString());
                emptyText.setText(noTeamTip);
                adapter.setData(toTeamItems(globalTeams), filterInfo);
            }

        }
    }

    /**
     * Same as the create reply on success; on failure the localized error message is mapped
     * through ErrorMessages and shown as a toast.
     */
    private void onJoinResult(GolfTeamPlayerModel player, Throwable error) {
        if (!isAdded()) return;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (error == null) {
            Analytics.logEvent(getActivity().getApplication(), "Request To Join GolfTeam");

            LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(getActivity());
            Intent intent = new Intent("update_team");
            boolean[] changes = new boolean[]{true, true, false};
            intent.putExtra("update_team_index", changes);
            broadcast.sendBroadcast(intent);
            broadcast.sendBroadcast(new Intent("change_page_to_latest"));
            NavHostFragment.findNavController(this).popBackStack();

        } else {
            String message = error.getLocalizedMessage();
            Toast.makeText(getActivity(), ErrorMessages.getMessage(getActivity(), message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for confirmation with the team name in the message; only the positive button goes on to
     * onJoinConfirmed, and a missing adapter or row does nothing.
     */
    @Override
    public void onSecondaryAction(int position) {
        if (adapter == null || adapter.getItem(position) == null) return;
        String tip = String.format(getString(R.string.join_team_tip), adapter.getItem(position).getPost().getTeamName());
        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.join_team_title)
                .setMessage(tip)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.btn_join, (dialog, which) -> onJoinConfirmed(position, dialog, which))
                .show();
    }

    /**
     * If no row is expanded, scrolls the tapped row to the top and expands it; if any row is
     * expanded, it collapses that row, even when a different row was tapped.
     */
    @Override
    public void onDetailsToggled(int position, boolean isShow) {
        AppUtils.hideKeyboard(getActivity());
        final int selected = adapter.getSelectedPosition();
        if (selected == -1) {
            resultList.smoothScrollToPositionFromTop(position, 0);
            adapter.setSelectedItemPosition(position);
        } else {
            adapter.clearSelection();
        }
    }

    /**
     * Collapses any expanded row, then passes the team at this position from teamList, wrapped in
     * a parcelable ParseObjectProxy, to the detail screen with its settings menu hidden.
     */
    @Override
    public void onPrimaryAction(int position) {

        if (adapter.getSelectedPosition() != -1) {
            adapter.clearSelection();
        }

        Bundle bundle = new Bundle();

        ParseObjectProxy parseObjectProxy = new ParseObjectProxy();
        parseObjectProxy.setParseObject((ParseObject) teamList.get(position));
        bundle.putParcelable("arg_search_team", parseObjectProxy);
        bundle.putBoolean("arg_show_settings_menu", false);
        NavHostFragment.findNavController(this).navigate(R.id.action_fragment_team_search_to_fragment_team_search_detail, bundle);
    }

    /**
     * Gallery and camera results both go through the crop activity with the photo view's aspect
     * ratio; the crop result then comes back here under CropImage's request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SELECT_PICTURE:
                // A missing intent or a cancelled pick does nothing.
                if (data == null) break;
                if (resultCode == Activity.RESULT_OK) {
                    CropImage.activity(data.getData())
                            .setCropShape(CropImageView.CropShape.RECTANGLE)
                            .setAspectRatio(cropWidth, cropHeight)
                            .start(getContext(), AddNewTeamFragment.this);
                }
                break;
            case REQUEST_TAKE_PHOTO:
                // Without a camera file or on cancel, nothing is cropped and photoFile keeps its
                // value.
                if (photoFile == null || resultCode != Activity.RESULT_OK) break;
                Uri resultUri = Uri.fromFile(photoFile);
                if (resultUri != null) {
                    CropImage.activity(resultUri)
                            .setCropShape(CropImageView.CropShape.RECTANGLE)
                            .setAspectRatio(cropWidth, cropHeight)
                            .start(getContext(), AddNewTeamFragment.this);
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:

                CropImageView.CropResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = result.getUri();
                    // The cropped photo is applied only while the network is connected; otherwise
                    // a toast is shown and the previous photo stays.
                    if (AppUtils.isNetworkConnected(getActivity())) {
                        setPhotoFromUri(uri);
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), R.string.no_network_available, Toast.LENGTH_SHORT).show();
                    }

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // On a crop error the exception is only printed.
                    Exception error = result.getError();
                    error.printStackTrace();
                }
                break;
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_new_team, container, false);
    }

    /**
     * Detaches the adapter from the old list; the adapter field survives and onViewCreated
     * attaches it to the new list.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (resultList != null) {
            resultList.setAdapter(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the fragment leaves the foreground.
        AppUtils.hideKeyboard(getActivity());
    }

    /**
     * Finds the views and wires the listeners. The empty view and adapter are created only if
     * absent, so a rebuilt view reuses the same adapter and listener.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Logic for Local_Tab | Online_Tab
        RadioGroup tabs = view.findViewById(R.id.tabs_add_new_team);
        rightTab = view.findViewById(R.id.tab_search_online_team);
        leftTab = view.findViewById(R.id.tab_search_local_team);
        leftPanel = view.findViewById(R.id.panel_create_new_team);
        rightPanel = view.findViewById(R.id.tab_search_online_panel);


        nameInput = view.findViewById(R.id.input_team_name);
        nameInput.requestFocus();

        photoView = view.findViewById(R.id.image_view_circle);
        Button createButton = view.findViewById(R.id.btn_create_team);

        RelativeLayout searchInputArea = view.findViewById(R.id.search_input_area);
        RelativeLayout imvBackArea = view.findViewById(R.id.imv_back_area);
        searchInput = view.findViewById(R.id.search_input_online_tab);

        imvBackArea.setOnClickListener(clickListener);
        searchInputArea.setOnClickListener(clickListener);

        resultList = view.findViewById(R.id.search_result_list);
        resultList.setSmoothScrollbarEnabled(true);
        resultList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (resultList.getEmptyView() == null) {
            resultList.setEmptyView(createEmptyView());
        }
        resultList.setOnItemClickListener(itemClickListener);
        resultList.setOnScrollListener(scrollListener);
        if (resultList.getAdapter() == null) {
            if (adapter == null) {
                adapter = new TeamListAdapter2(getActivity());
                adapter.setListener(this);
            }
            resultList.setAdapter(adapter);
        }

        tabs.setOnCheckedChangeListener(tabListener);
        createButton.setOnClickListener(clickListener);

        photoView.setOnClickListener(clickListener);
        // The 100 ms delay gives the photo view time to lay out before its size is read for
        // cropping.
        photoView.postDelayed(() -> measurePhotoView(), 100);

        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v,actionId,event));



    }
}
