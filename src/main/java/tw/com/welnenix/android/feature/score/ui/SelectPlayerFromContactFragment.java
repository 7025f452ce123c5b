/*
 * Lists the phone's contacts so the user can pick one player. Once READ_CONTACTS is granted, a
 * background task turns the phone rows into one ContactData per contact, each with a preferred
 * number, and GolfRepository.searchUsers matches the normalized numbers against accounts. Matched
 * contacts go to the adapter as its first list, sorted so already-selected players come last, and
 * the rest go as the second list. All groups are then expanded and the progress bar is hidden.
 * Typing in the search box filters the adapter, and tapping a selectable contact writes it into
 * the activity's result and finishes the activity.
 */
package tw.com.welnenix.android.feature.score.ui;

import app.game.GolfRepository;

import app.golf.ui.AppUtils;
import app.golf.ui.ContactPhotoLoader;
import app.golf.ui.PermissionHelper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.feature.score.adapter.SelectPlayerFromContactAdapter;
import tw.com.welnenix.android.infrastructure.component.PinnedHeaderExpandableListView;
import tw.com.welnenix.android.infrastructure.component.StickyLayout;
import tw.com.welnenix.android.infrastructure.dao.ContactData;
import tw.com.welnenix.android.infrastructure.parseobject.UserModel;

@AndroidEntryPoint
public class SelectPlayerFromContactFragment extends Hilt_SelectPlayerFromContactFragment
        implements StickyLayout.GiveUpTouchListener, SelectPlayerFromContactAdapter.OnSearchListener, PinnedHeaderExpandableListView.HeaderUpdateListener {
    private static final String TAG = SelectPlayerFromContactFragment.class.getName();

    private PinnedHeaderExpandableListView mContactList;
    private EditText searchEdit;
    private SelectPlayerFromContactAdapter mAdapter;

    /**
     * Object ids of players already picked for other slots; any registered contact whose id is in
     * this list is flagged selected, and the click handler ignores it. This list may be null.
     */
    private ArrayList<String> mSelectedPlayerId;
    /**
     * Restored and saved together with the ids, but the click handler reads the slot index from
     * the arguments instead.
     */
    private int mSelectedPlayerIndex;

    /**
     * Filled by member injection, which assigns the field directly, so it cannot be private.
     */
    @Inject
    GolfRepository scoreGateway;

    /**
     * Returns false on every path, leaving the list's default click handling in place; a null
     * child, or one already selected or single-chosen, produces no result.
     */
    private final ExpandableListView.OnChildClickListener onChildClickListener = (parent, v, groupPosition, childPosition, id) -> {
        ContactData contactData = mAdapter.getChild(groupPosition, childPosition);

        if (contactData == null) {
            return false;
        }

        if (contactData.isSelected() || contactData.isSingleChosen()) {
            return false;
        }

        // Account id and real name are added only for contacts matched to a registered user, while
        // name, phone and the slot index are always sent so the caller knows which slot to fill.
        Intent resultIntent = new Intent();
        if (contactData.getUserModel() != null) {
            resultIntent.putExtra("ARG_CHOOSE_PLAYER_OBJECT_ID", contactData.getUserObjectId());
            resultIntent.putExtra("ARG_CHOOSE_PLAYER_REAL_NAME", contactData.getUserModel().getRealName());
        }
        resultIntent.putExtra("ARG_SELECTED_PLAYER_INDEX", getArguments().getInt("ARG_SELECTED_PLAYER_INDEX"));
        resultIntent.putExtra("ARG_CHOOSE_PLAYER_NAME", contactData.getName());
        resultIntent.putExtra("ARG_CHOOSE_PLAYER_PHONE_NUMBER", contactData.getPhoneNumber());

        getActivity().setResult(Activity.RESULT_OK, resultIntent);
        getActivity().finish();

        // Must follow finish directly so the closing activity slides down rather than using the
        // default transition.
        getActivity().overridePendingTransition(R.anim.enter_from_top, R.anim.exit_to_bottom);

        return false;
    };

    private final View.OnClickListener onMenuClickListener = view -> {
        // Only the left action bar button sets RESULT_CANCELED explicitly, but every view using
        // this listener finishes the activity with the same animation.
        if (view.getId() == R.id.btnActionBarLeftMenu) {
            getActivity().setResult(Activity.RESULT_CANCELED);
        }
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.enter_from_top, R.anim.exit_to_bottom);
    };

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Tapping the search area opens the keyboard and focuses the field. The delete
                // button clears the text, which fires onTextChanged and refilters with an empty
                // query.
                case R.id.search_edit_rl:
                    AppUtils.showSoftKeyboard(getActivity());
                    searchEdit.requestFocus();
                    break;
                case R.id.search_delete_btn:
                    searchEdit.setText("");
                    break;
            }
        }
    };

    private final TextWatcher searchContactWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher is attached in onViewCreated before the adapter is created there, so
            // text changes before that point are skipped.
            if (mAdapter != null) {
                mAdapter.getFilter().filter(s);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private final AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Hides the keyboard only when the user starts dragging the list, not on a fling or a
            // programmatic scroll.
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                AppUtils.hideKeyboard(SelectPlayerFromContactFragment.this.getActivity());
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Registered in a field initializer so the launcher exists before the fragment is created, as
     * the result API requires; on a grant, fetchContact now passes its permission check and starts
     * loading.
     */
    private final ActivityResultLauncher requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    fetchContact();
                } else {
                    // On denial, PermissionHelper is asked to handle the contacts permission under
                    // that function key, and the spinner is hidden, leaving the list empty.
                    PermissionHelper.Companion.requestPermission(
                            Manifest.permission.READ_CONTACTS,
                            requireActivity(),
                            "Permission_Function_Contacts");

                    if (getView() != null) {
                        ProgressBar progressBar = getView().findViewById(R.id.progress_bar);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // First creation takes both values from the arguments; later creations take them from the
        // state saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            mSelectedPlayerId = getArguments().getStringArrayList("ARG_OTHER_SELECTED_PLAYER_ID");
            mSelectedPlayerIndex = getArguments().getInt("ARG_SELECTED_PLAYER_INDEX");
        } else {
            mSelectedPlayerId = savedInstanceState.getStringArrayList("ARG_OTHER_SELECTED_PLAYER_ID");
            mSelectedPlayerIndex = savedInstanceState.getInt("ARG_SELECTED_PLAYER_INDEX");
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Replaces the action bar content with a custom view titled for choosing a group member.
        // The right button is INVISIBLE rather than GONE, so it still takes up its space in the
        // layout.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        View actionBarView = View.inflate(getActivity(), R.layout.action_bar_view, null);

        if (actionBar != null && actionBarView != null) {
            ImageView leftMenu = actionBarView.findViewById(R.id.btnActionBarLeftMenu);
            ImageView rightMenu = actionBarView.findViewById(R.id.btnActionBarRightMenu);
            rightMenu.setVisibility(View.INVISIBLE);
            leftMenu.setOnClickListener(onMenuClickListener);

            actionBar.setCustomView(actionBarView);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            TextView title = actionBarView.findViewById(R.id.tvActionBarTitle);
            title.setText(R.string.choose_play_group_member);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play_golf_search, container, false);
        mContactList = view.findViewById(R.id.lvContactList);
        searchEdit = view.findViewById(R.id.search_edit);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are dropped together with the hierarchy, so later callbacks such as the user
        // search result check mContactList or getView for null.
        mContactList = null;
        searchEdit = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putStringArrayList("ARG_OTHER_SELECTED_PLAYER_ID", mSelectedPlayerId);
        outState.putInt("ARG_SELECTED_PLAYER_INDEX", mSelectedPlayerIndex);
    }

    @Override
    public boolean giveUpTouchEvent(MotionEvent event) {
        // Reports true only when the list sits at its very top, meaning position 0 is visible and
        // its row's top edge is not above the list; a list with no child rows gives false.
        if (mContactList.getFirstVisiblePosition() == 0) {
            View view = mContactList.getChildAt(0);
            if (view != null && view.getTop() >= 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        if (mAdapter == null) {
            return;
        }
        TextView firstVisibleGroup = headerView.findViewById(R.id.tvActionBarTitle);
        // Group items are the section title strings, shown in the tvActionBarTitle view inside the
        // pinned header layout.
        String groupData = (String) mAdapter.getGroup(firstVisibleGroupPos);
        firstVisibleGroup.setText(groupData);
    }

    @Override
    public View getPinnedHeader() {
        View headerView = View.inflate(getActivity(), R.layout.pinned_header_list_item_group, null);
        // The header is inflated without a parent, so explicit params give it full width and
        // content height.
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return headerView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        searchEdit.setHint(R.string.search_by_name);
        searchEdit.addTextChangedListener(searchContactWatcher);

        RelativeLayout searchEditRl = view.findViewById(R.id.search_edit_rl);
        searchEditRl.setOnClickListener(onClickListener);

        ImageView searchDeleteBtn = view.findViewById(R.id.search_delete_btn);
        searchDeleteBtn.setOnClickListener(onClickListener);

        StickyLayout mStickyLayout = view.findViewById(R.id.sticky_layout);
        mStickyLayout.setOnGiveUpTouchEventListener(this);
        mStickyLayout.setSticky(false);

        mContactList.setOnScrollListener(onScrollListener);
        mContactList.setOnHeaderUpdateListener(this);
        mContactList.setOnChildClickListener(onChildClickListener);

        // The adapter is built once per fragment and kept across view recreation; only the new
        // list view is attached to it.
        if (mAdapter == null) {
            mAdapter = new SelectPlayerFromContactAdapter(getActivity());
            mAdapter.setListener(this);
        }

        mContactList.setAdapter(mAdapter);

        // Contacts are reloaded each time the view is created, after the adapter is attached so
        // the results have a place to go.
        fetchContact();

        // Enables onCreateOptionsMenu, which installs the custom action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSearchedResult(int size) {
        // Skips a filter result that arrives after the fragment is detached or its view is gone;
        // otherwise every collapsed group is expanded so the matches are visible.
        if (!isAdded()) {
            return;
        }

        if (getView() == null) {
            return;
        }

        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            if (!mContactList.isGroupExpanded(i)) {
                mContactList.expandGroup(i);
            }
        }
    }

    /**
     * One phone number and its Phone.TYPE value, collected from a contact's extra rows before one
     * number is chosen.
     */
    private class PhoneType {
        String phoneNumber;
        int type;

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public int getType() {
            return type;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Reads contacts off the main thread and holds the activity weakly, so a running task does not
     * keep it alive; if the activity is already gone, the task returns an empty list.
     */
    private class getContactDataTask extends AsyncTask<Void, Void, ArrayList<ContactData>> {
        private WeakReference<Activity> activityReference;

        getContactDataTask(Activity activity) {
            activityReference = new WeakReference<>(activity);
        }

        @Override
        protected ArrayList<ContactData> doInBackground(Void... params) {
            ArrayList<ContactData> arrayList = new ArrayList<>();
            Activity activity = activityReference.get();
            if (activity == null) {
                return arrayList;
            }
            // Queries every phone row sorted by display name; the grouping below treats
            // consecutive rows with the same CONTACT_ID as one contact.
            Cursor cursor = activity.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    null,
                    null,
                    ContactsContract.Contacts.DISPLAY_NAME + " ASC");
            try {
                String contactId = null;
                List<PhoneType> phoneTypeList = new ArrayList<>();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                        // Rows without a number are skipped entirely and never start or extend a
                        // contact.
                        if (phoneNumber == null || phoneNumber.isEmpty()) {
                            continue;
                        }

                        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                        int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

                        // A new CONTACT_ID starts a new ContactData from this row, while a
                        // repeated id only adds its number to phoneTypeList.
                        if (contactId == null || !contactId.equals(id)) {
                            // Before moving on, the previous contact's number is settled. Its
                            // first number goes to the front of the list, then the first mobile
                            // number wins, or else the first non-mobile one, and scanning stops
                            // once two mobile numbers are seen. Example: rows home A, mobile B,
                            // mobile C give cellList [B, C], so B and its normalized form are
                            // kept.
                            if (phoneTypeList.size() > 0) {
                                ContactData contactData1 = arrayList.get(arrayList.size() - 1);
                                PhoneType phoneType = new PhoneType();
                                phoneType.setType(contactData1.getPhoneType());
                                phoneType.setPhoneNumber(contactData1.getPhoneNumber());
                                phoneTypeList.add(0, phoneType);

                                List<PhoneType> cellList = new ArrayList<>();
                                List<PhoneType> phoneList = new ArrayList<>();
                                for (PhoneType phoneNode : phoneTypeList) {
                                    if (phoneNode.type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                                        cellList.add(phoneNode);
                                    } else {
                                        phoneList.add(phoneNode);
                                    }

                                    if (cellList.size() > 1) {
                                        break;
                                    }
                                }

                                if (cellList.size() > 0) {
                                    contactData1.setPhoneNumber(cellList.get(0).getPhoneNumber());
                                    contactData1.setPhoneType(cellList.get(0).getType());
                                    contactData1.setParseUserName(AppUtils.normalizePhone(cellList.get(0).getPhoneNumber()));
                                } else if (phoneList.size() > 0) {
                                    contactData1.setPhoneNumber(phoneList.get(0).getPhoneNumber());
                                    contactData1.setPhoneType(phoneList.get(0).getType());
                                    contactData1.setParseUserName(AppUtils.normalizePhone(phoneList.get(0).getPhoneNumber()));
                                }

                                arrayList.set(arrayList.size() - 1, contactData1);
                                phoneTypeList.clear();
                            }

                            contactId = id;

                            /*
                             * 获取联系人
                             */
                            String photoThumbId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));

                            ContactData contactData = new ContactData();
                            contactData.setName(name);
                            contactData.setPhoneNumber(phoneNumber);
                            contactData.setPhoneType(type);
                            contactData.setParseUserName(AppUtils.normalizePhone(phoneNumber));

                            // Contacts with a photo id get their photo loaded here, still on the
                            // background thread.
                            if (photoThumbId != null) {
                                long photo_id = Long.valueOf(photoThumbId);
                                contactData.setPhoto(ContactPhotoLoader.loadContactPhoto(activity.getContentResolver(), photo_id));
                            }

                            arrayList.add(contactData);
                        } else {
                            PhoneType phoneType = new PhoneType();
                            phoneType.setType(type);
                            phoneType.setPhoneNumber(phoneNumber);
                            phoneTypeList.add(phoneType);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception ends the reading loop; the contacts built so far are still
                // returned, and the cursor is closed in finally.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return arrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<ContactData> arrayList) {
            super.onPostExecute(arrayList);

            Activity activity = activityReference.get();
            // The results are dropped if the activity is finishing or destroyed, or if the
            // fragment was detached while the query ran.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            if (!isAdded()) {
                return;
            }

            dispatchSearchWelnenixAccount(arrayList);
        }
    }

    /**
     * Sends every contact's normalized number to searchUsers in one call, then splits the contacts
     * into registered and unregistered by comparing each account's username with that number. Each
     * contact takes the first matching account, and the labelled continue moves on to the next
     * contact.
     */
    private void dispatchSearchWelnenixAccount(ArrayList<ContactData> rawData) {
        ArrayList<String> phoneList = new ArrayList<>();

        for (ContactData contactData : rawData) {
            phoneList.add(contactData.getParseUserName());
        }

        scoreGateway.searchUsers(phoneList, (objects, e) -> {
            if (!isAdded()) {
                return;
            }

            if (e == null) {
                ArrayList<ContactData> registerData = new ArrayList<>();
                ArrayList<ContactData> notRegisterData = new ArrayList<>();

                loop1 : for (ContactData contactData : rawData) {
                    for (UserModel user : objects) {
                        if (user.getUsername().equals(contactData.getParseUserName())) {
                            String objectId = user.getObjectId();
                            contactData.setUserObjectId(objectId);
                            contactData.setUserModel(user);
                            // A registered contact whose account id appears in the already-chosen
                            // list is flagged selected.
                            if (mSelectedPlayerId != null && mSelectedPlayerId.size() > 0) {
                                for (String selectedPlayerId : mSelectedPlayerId) {
                                    if (selectedPlayerId.equals(objectId)) {
                                        contactData.setIsSelected(true);
                                        break;
                                    }
                                }
                            }

                            registerData.add(contactData);
                            continue loop1;
                        }
                    }

                    notRegisterData.add(contactData);
                }

                // Collections.sort is stable, so each group keeps the name order from the query
                // and only the selected players move to the end.
                Collections.sort(registerData, new ComparatorSelectedMember());

                mAdapter.setDataSource(registerData, notRegisterData);
                mAdapter.notifyDataSetChanged();

                // mContactList is checked because the view may be destroyed before the search
                // returns. Only a successful search, where e is null, fills the adapter and hides
                // the spinner.
                for (int i = 0; mContactList != null && i < mAdapter.getGroupCount(); i++) {
                    mContactList.expandGroup(i);
                }
                if (getView() != null) {
                    ProgressBar progressBar = getView().findViewById(R.id.progress_bar);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Orders unselected contacts before selected ones; two contacts with the same flag compare
     * equal.
     */
    private class ComparatorSelectedMember implements Comparator<ContactData> {

        @Override
        public int compare(ContactData o1, ContactData o2) {
            if (!o1.isSelected()) {
                if (o2.isSelected()) {
                    return -1;
                }
            } else {
                if (!o2.isSelected()) {
                    return 1;
                }
            }
            return 0;
        }
    }

    private void fetchContact() {
        // Without READ_CONTACTS, this only launches the permission request, whose grant callback
        // calls back here; with the permission, each call starts a fresh task.
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionLauncher.launch(Manifest.permission.READ_CONTACTS);
            return;
        }

        getContactDataTask mAsyncTask = new getContactDataTask(getActivity());
        mAsyncTask.execute();
    }
}
