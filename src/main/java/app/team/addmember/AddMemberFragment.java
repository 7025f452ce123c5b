/*
 * Lets the user pick phone-book contacts, or enter people by hand, and add them to a team. On view
 * creation it observes the view model's UI state and calls loadMembers; onMembersLoaded records
 * who is already on the team, and fetchContact then runs ContactLoadTask. That task reads the
 * device contacts off the main thread, reduces each contact to one number, and asks
 * socialRepository which numbers belong to registered users, producing the two lists the
 * expandable adapter shows. A selection is kept twice: as a flag in contactAdapter and as a chip
 * in selectedAdapter that records its group and index. The next button hands the chips to the view
 * model, and the UI states it emits drive the progress dialog, the summary dialog, the local
 * broadcasts and finishing the activity.
 */
package app.team.addmember;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.golf.data.BulletinMapper;
import app.golf.data.SocialRepository;

import cache.PlayerCache;

import app.dto.TeamMembership;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import app.adapters.ContactExpandableAdapter;
import app.adapters.SelectedContactAdapter;

import app.golf.ui.AppUtils;
import app.golf.ui.ContactPhotoLoader;

import app.sort.ContactComparator;

import util.ErrorMessages;

import analytics.Analytics;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.feature.team.members.ManualAddMemberActivity;
import tw.com.welnenix.android.infrastructure.component.HorizontalListView;
import tw.com.welnenix.android.infrastructure.component.MessageDialogFragment;
import tw.com.welnenix.android.infrastructure.component.PinnedHeaderExpandableListView;
import tw.com.welnenix.android.infrastructure.component.StickyLayout;
import tw.com.welnenix.android.infrastructure.component.StyledProgressDialog;
import tw.com.welnenix.android.infrastructure.dao.ContactData;
import tw.com.welnenix.android.infrastructure.parseobject.UserModel;

public class AddMemberFragment extends BaseFragment implements PinnedHeaderExpandableListView.HeaderUpdateListener, StickyLayout.GiveUpTouchListener, ContactExpandableAdapter.SearchListener {

    /**
     * Passed to startActivityForResult for ManualAddMemberActivity; onActivityResult acts only on
     * results carrying this code.
     */
    private static final int MANUAL_ADD_MEMBER_REQUEST_CODE = 4009;

    private TextView searchResultText;
    private EditText searchInput;
    private StickyLayout stickyLayout;
    private PinnedHeaderExpandableListView contactListView;
    private HorizontalListView selectedListView;
    private ContactExpandableAdapter contactAdapter;
    private SelectedContactAdapter selectedAdapter;
    private MessageDialogFragment loadingDialog;
    private StyledProgressDialog progressDialog;
    private AddMembersViewModel viewModel;
    /**
     * Name typed in the search box and kept while the cleared search re-runs the filter.
     * onSearchedResult consumes it once the filter reports, so the manual contact goes into the
     * unfiltered list.
     */
    private String pendingName;
    /**
     * Chip position tapped while a search was active. The scroll waits for onSearchedResult, after
     * the search text has been cleared and the list shows every contact again.
     */
    private Integer savedSelectedIndex;

    /**
     * Serves both lookups here: the team's current players in loadMembers and the registered users
     * matching contact numbers in ContactLoadTask.onPostExecute.
     */
    SocialRepository socialRepository;

    /**
     * Usernames of players already on the team. Filled in onMembersLoaded before fetchContact
     * runs, then read in onContactsMatched to mark matched contacts as joined.
     */
    private Set joinedUsernames;
    /**
     * Invitation phone numbers already on the team. onContactsMatched compares them with unmatched
     * contacts' numbers after stripping whitespace.
     */
    private Set joinedPhoneNumbers;

    /**
     * FIFO of flat list positions. Each scrollToPosition call appends one and each
     * applyPendingScroll removes the head, so quick repeated taps are applied in order. Created
     * lazily on first use.
     */
    private LinkedList scrollPositions;

    private String teamObjectId;
    private String playerObjectId;

    /**
     * Sets no arguments. On first creation onCreate reads teamObjectId and arg_playerObjectId from
     * getArguments(), so callers must attach those before the fragment is added.
     */
    public static AddMemberFragment newInstance() {
        return new AddMemberFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the ids come from the arguments. After recreation they come from the
        // bundle that onSaveInstanceState wrote under the same keys.
        if (savedInstanceState == null) {
            this.teamObjectId = getArguments().getString("teamObjectId");
            this.playerObjectId = getArguments().getString("arg_playerObjectId");
        } else {
            this.teamObjectId = savedInstanceState.getString("teamObjectId");
            this.playerObjectId = savedInstanceState.getString("arg_playerObjectId");
        }
        // Scoped to this fragment, so an add operation in progress keeps its state across
        // configuration changes and is re-observed in onViewCreated.
        viewModel = new ViewModelProvider(this).get(AddMembersViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_member, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without this, onCreateOptionsMenu is not called, and the custom action bar with the
        // finish and next buttons is never built.
        setHasOptionsMenu(true);

        // Runs before the list is wired so the chip strip's height is already set for large font
        // scales.
        adjustForFontScale(view);

        ImageView searchIcon = (ImageView)view.findViewById(R.id.search);
        Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.search);
        Bitmap searchootBitmap = AppUtils.toCircleBitmap(bitmap);
        searchIcon.setImageBitmap(searchootBitmap);

        searchResultText = (TextView)view.findViewById(R.id.search_result_text);
        searchResultText.setOnClickListener(toolbarClickListener);

        RelativeLayout addNewFriendByGivenName = (RelativeLayout)view.findViewById(R.id.add_new_friend_by_given_name);
        addNewFriendByGivenName.setOnClickListener(toolbarClickListener);

        ImageView deleteSearchText = (ImageView)view.findViewById(R.id.delete_search_text);
        deleteSearchText.setOnClickListener(toolbarClickListener);

        searchInput = (EditText)view.findViewById(R.id.search_input);
        searchInput.setHint(R.string.searchbox_default_content);
        searchInput.addTextChangedListener(searchWatcher);

        stickyLayout = (StickyLayout)view.findViewById(R.id.sticky_layout);
        stickyLayout.setOnGiveUpTouchEventListener(this);
        stickyLayout.setSticky(false);

        contactListView = (PinnedHeaderExpandableListView)view.findViewById(R.id.contact_list_view);
        contactListView.setOnHeaderUpdateListener(this);
        contactListView.setOnChildClickListener(childClickListener);
        contactListView.setOnScrollListener(scrollListener);

        contactAdapter = new ContactExpandableAdapter(getActivity());
        contactAdapter.setSearchListener(this);
        contactListView.setAdapter(contactAdapter);

        // Expands each group the adapter reports at this point so children show without a tap.
        // scrollToPosition expands groups again if they were later collapsed.
        for (int position = 0; position < contactAdapter.getGroupCount(); position++) {
            contactListView.expandGroup(position);
        }

        selectedListView = (HorizontalListView)view.findViewById(R.id.selected_list_view);
        selectedListView.setOnItemClickListener(itemClickListener);

        selectedAdapter = new SelectedContactAdapter(getActivity());
        selectedListView.setAdapter(selectedAdapter);

        // Observes with the view's lifecycle owner so updates stop when the view is destroyed. The
        // loading chain then starts, passing false as fromRemote.
        viewModel.getUiState().observe(getViewLifecycleOwner(), this::onLoadingStateChanged);
        loadMembers(false);
    }

    /**
     * Builds a contact of type 0 that is already selected, from whichever values the manual-add
     * screen returned. It inserts the contact into the recent list, adds it as a chip in group 0,
     * and refreshes the action bar count.
     */
    private void addManualContact(String name, String phoneNumber, String userObjectId, Bitmap photoBitmap) {
        ContactData data = new ContactData();
        if (name != null) {
            data.setName(name);
        }
        if (phoneNumber != null) {
            data.setPhoneNumber(phoneNumber);
        }
        if (userObjectId != null) {
            data.setUserObjectId(userObjectId);
        }
        if (photoBitmap != null) {
            data.setPhoto(photoBitmap);
        }
        data.setContactType(0);
        data.setIsSelected(true);

        // Inserts at index 1 so that whatever sits at index 0 stays first; a list with zero or one
        // entries simply gets it appended. For example, [X, A, B] becomes [X, new, A, B].
        List contactDataList = contactAdapter.getRecentContacts();
        if (contactDataList.size() <= 1) {
            contactDataList.add(data);
        } else {
            contactDataList.add(1, data);
        }
        contactAdapter.updateRecentContacts(contactDataList);
        contactAdapter.notifyDataSetChanged();

        // The chip records group 0 and the last child index of group 0, computed after the insert;
        // scrollToPosition later uses this index.
        int position = contactAdapter.getChildrenCount(0) - 1;
        selectedAdapter.addItem(data, 0, position);
        selectedListView.setVisibility(View.VISIBLE);
        // Chips are 65dp wide and the strip shows five. With 7 chips the offset is 2 × 65dp, so
        // the newest five are visible; with five or fewer it stays at the start.
        if (selectedAdapter.getCount() > 5) {
            int width = (int)AppUtils.dpToPx(getActivity(), 65);
            selectedListView.scrollToOffset(width * (selectedAdapter.getCount() - 5));
        } else {
            selectedListView.scrollToOffset(0);
        }
        // Triggers onCreateOptionsMenu again so the next button shows the new selection count.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Inner task, so it reaches the fragment's fields and adapters directly. The activity is held
     * weakly so a running query does not keep a closed screen alive.
     */
    private class ContactLoadTask extends AsyncTask<Void, Void, ArrayList<ContactData>> {

        private WeakReference<Activity> activityRef;

        ContactLoadTask(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected ArrayList<ContactData> doInBackground(Void... voids) {
            // Rows come back sorted by display name. Consecutive rows with the same contact id are
            // treated as one contact: its first row becomes the entry and later rows are queued in
            // otherPhoneList.
            ArrayList<ContactData> data = new ArrayList<>();
            // Runs on a background thread, so the query reads through activityRef and returns
            // nothing once the activity is gone.
            Activity activity = activityRef.get();
            if (activity == null) {
                return data;
            }
            Cursor cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            try {

                List<PhoneEntry> otherPhoneList = new ArrayList<PhoneEntry>();

                if (cursor != null) {
                    String previousID = null;
                    String currentName;
                    String currentPhoneNumber;
                    String currentContactID;
                    String phoneID;

                    while (cursor.moveToNext()) {

                        currentName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        currentPhoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Rows with no number are skipped entirely and do not update previousID,
                        // so they never start a new contact.
                        if (currentPhoneNumber == null || currentPhoneNumber.isEmpty()) {
                            continue;
                        }
                        currentContactID = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                        int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

                        // previousID is null only for the first usable row, which always starts a
                        // new entry in the else branch below.
                        if (previousID != null) {
                            if (!previousID.equals(currentContactID)) {

                                // Collapse the previous contact's numbers into one, preferring a mobile number
                                if (otherPhoneList.size() > 0) {
                                    // The entry being finished is always the last one in data,
                                    // because entries are appended in cursor order.
                                    ContactData previousContact = data.get(data.size() - 1);
                                    PhoneEntry phoneEntry = new PhoneEntry();
                                    phoneEntry.setType(previousContact.getPhoneType());
                                    phoneEntry.setNumber(previousContact.getPhoneNumber());
                                    // The contact's stored number goes in front, so if it is
                                    // already a mobile number it wins ties. Example: home 111
                                    // stored, then mobile 222 and work 333 queued gives mobile
                                    // [222] and others [111, 333], so 222 becomes the number.
                                    otherPhoneList.add(0, phoneEntry);
                                    List<PhoneEntry> mobileList = new ArrayList<PhoneEntry>();
                                    List<PhoneEntry> officeList = new ArrayList<PhoneEntry>();
                                    for (PhoneEntry phone : otherPhoneList) {
                                        if (phone.getType() == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                                            mobileList.add(phone);
                                        } else {
                                            officeList.add(phone);
                                        }
                                        // The scan stops once two mobile numbers are found, since
                                        // only the first one is used.
                                        if (mobileList.size() > 1) {
                                            break;
                                        }
                                    }
                                    if (mobileList.size() > 0) {
                                        previousContact.setPhoneNumber(mobileList.get(0).getNumber());
                                        previousContact.setPhoneType(mobileList.get(0).getType());
                                        // The parse username is normalised from the chosen number,
                                        // so the registered-user lookup uses the number that was
                                        // finally kept.
                                        previousContact.setParseUserName(AppUtils.normalizePhone(mobileList.get(0).getNumber()));
                                    } else if (officeList.size() > 0) {
                                        previousContact.setPhoneNumber(officeList.get(0).getNumber());
                                        previousContact.setPhoneType(officeList.get(0).getType());
                                        previousContact.setParseUserName(AppUtils.normalizePhone(officeList.get(0).getNumber()));
                                    }
                                    data.set(data.size() - 1, previousContact);
                                    // Cleared so the next contact's extra numbers start from an
                                    // empty queue.
                                    otherPhoneList.clear();
                                }

                                phoneID = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));

                                ContactData contactData = new ContactData();
                                contactData.setName(currentName);
                                contactData.setPhoneNumber(currentPhoneNumber);
                                contactData.setPhoneType(type);
                                contactData.setParseUserName(AppUtils.normalizePhone(currentPhoneNumber));

                                if(phoneID != null) {
                                    Bitmap contactPhoto = ContactPhotoLoader.loadContactPhoto(getActivity().getContentResolver(), Long.valueOf(phoneID));
                                    contactData.setPhoto(contactPhoto);
                                }
                                data.add(contactData);
                            } else {
                                PhoneEntry phoneEntry = new PhoneEntry();
                                phoneEntry.setType(type);
                                phoneEntry.setNumber(currentPhoneNumber);
                                otherPhoneList.add(phoneEntry);
                                continue;
                            }
                        } else {
                            phoneID = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));

                            ContactData contactData = new ContactData();
                            contactData.setName(currentName);
                            contactData.setPhoneNumber(currentPhoneNumber);
                            contactData.setPhoneType(type);
                            contactData.setParseUserName(AppUtils.normalizePhone(currentPhoneNumber));

                            if(phoneID != null) {
                                Bitmap contactPhoto = ContactPhotoLoader.loadContactPhoto(getActivity().getContentResolver(), Long.valueOf(phoneID));
                                contactData.setPhoto(contactPhoto);
                            }
                            data.add(contactData);
                        }
                        previousID = currentContactID;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(cursor != null) {
                    cursor.close();
                }

            }

            return data;
        }

        @Override
        protected void onPostExecute(ArrayList<ContactData> data) {
            super.onPostExecute(data);

            Activity activity = this.activityRef.get();
            // The query can outlast the screen, so results are dropped if the activity is gone or
            // closing, or if the fragment is detached.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            if (!AddMemberFragment.this.isAdded()) {
                return;
            }

            Analytics.trackContactCount(getActivity().getApplication(), data.size());

            // Only parse usernames that pass AppUtils.isValidPhone are sent to the lookup; the
            // others can only land in the other-contacts group.
            ArrayList  phoneNumberList = new ArrayList<String>();
            for (ContactData contactData : data) {
                String username = contactData.getParseUserName();
                if (AppUtils.isValidPhone(username))
                    phoneNumberList.add(username);
            }

            socialRepository.findUsersByPhone(phoneNumberList, (userList, t) ->
                onContactsMatched(data, userList, t));
        }

        /**
         * Sorts contacts into registered users (recent) and the rest (other), marks those already
         * in the team, and hands both sorted lists to the adapter. It also ends the loading dialog
         * opened in loadMembers.
         */
        private void onContactsMatched(ArrayList<ContactData> data, List userList, Throwable t) {
            // The repository callback can arrive after the fragment is detached, and the adapter
            // and dialog must not be touched then.
            if (!AddMemberFragment.this.isAdded()) return;
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (t == null ) {
                ArrayList<ContactData> recentContacts = new ArrayList<>();
                ArrayList<ContactData> otherContacts = new ArrayList<>();
                for (ContactData contactData : data) {
                    boolean isFound = false;
                    // Compares every contact with every returned user: contacts × users
                    // comparisons. A match copies the user's object id and model onto the contact,
                    // which the next button later sends.
                    for (UserModel user : (List<UserModel>) userList) {
                        if (user.getUsername().equals(contactData.getParseUserName())) {
                            isFound = true;
                            contactData.setUserObjectId(user.getObjectId());
                            contactData.setUserModel(user);
                            if (joinedUsernames.contains(contactData.getParseUserName()))
                                contactData.setIsJoinedWelnenix(true);
                            recentContacts.add(contactData);
                            break;
                        }
                    }
                    if (!isFound) {
                        // 如果使用者清單中找不到 電話反查號碼記錄，就把 contactData 加到 otherContacts
                        String phoneNumber = contactData.getPhoneNumber().replaceAll("\\s+","");
                        if (joinedPhoneNumbers.contains(phoneNumber))
                            contactData.setIsJoinedWelnenix(true);
                        otherContacts.add(contactData);
                    }
                }
                // Both groups are sorted with the same comparator after matching, so the adapter
                // receives them ready to display.
                ContactComparator contactComparator = new ContactComparator();
                Collections.sort(recentContacts, contactComparator);
                Collections.sort(otherContacts, contactComparator);
                contactAdapter.setContactLists(recentContacts, otherContacts);
                contactAdapter.notifyDataSetChanged();
            }  else {
                // If the lookup fails, every contact is shown in the other group and the recent
                // group is empty, so the user can still select people.
                ArrayList<ContactData> recentContacts = new ArrayList<>();
                contactAdapter.setContactLists(recentContacts, data);
                contactAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Needs READ_CONTACTS. If it is missing, the loading dialog is closed, the permission is
     * requested with code 9982, and onRequestPermissionsResult calls this method again once it is
     * granted.
     */
    private void fetchContact() {
        Context context = getActivity();
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Dismissed and cleared here, so a load that starts after a later grant runs without
            // the loading dialog. onContactsMatched checks for null.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            String[] permissions = {Manifest.permission.READ_CONTACTS};
            requestPermissions(permissions, 9982);
            return;
        }
        ContactLoadTask task = new ContactLoadTask(getActivity());
        task.execute();
    }


    /**
     * Holds one queued number and its ContactsContract phone type while ContactLoadTask picks a
     * single number per contact.
     */
    private class PhoneEntry {
        int type;
        String number;


        public String getNumber() {
            return number;
        }

        public int getType() {
            return type;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Reports each created membership to analytics, collects valid phone usernames as SMS targets,
     * and shows a dialog with the success count. Only its button continues, to
     * sendInvitesAndFinish.
     */
    private void showInviteSummary(AddMembersUiState state) {
        Toast.makeText(getActivity(), R.string.toast_invitation_summary, Toast.LENGTH_SHORT).show();

        PlayerCache playerCache = PlayerCache.getInstance();
        String parseUserName;
        ArrayList<String> phoneNumbers = new ArrayList<>();

        for (TeamMembership membership : state.getCreatedPlayers()) {
            String source;
            // Source label: an invitation wins; otherwise no username means the player came from
            // the phone book; otherwise "Unlinked".
            if (BulletinMapper.hasInvitation(membership)) {
                source = "With Invitation";
            } else if (BulletinMapper.getUsername(membership) == null) {
                source = "From Phone Book";
            } else {
                source = "Unlinked";
            }
            Analytics.trackInviteSource(requireActivity().getApplication(), source);

            if (playerObjectId != null) {
                playerCache.put(playerObjectId, membership);
            }
            parseUserName = BulletinMapper.getUsername(membership);
            if(parseUserName != null && AppUtils.isValidPhone(parseUserName)){
                phoneNumbers.add(parseUserName);
            }
        }

        // Count of successful adds. For example, total 5 with 2 failures gives 3 in the title; 0
        // switches to the failure title and message.
        int invite_players = state.getTotal() - state.getFailCount();
        String message;
        String title;
        if (invite_players == 0) {
            title = getString(R.string.add_member_title_error_invite_fail);
            message = getString(R.string.add_member_message_error_invite_fail);
        } else {
            title = String.format(getString(R.string.add_member_title_invite_succeed), String.valueOf(invite_players));

            // The message variant depends on whether any member has a phone username that SMS
            // invitations can go to.
            if (phoneNumbers.size() > 0) {
                message = String.format(getString(R.string.add_member_message_invite_succeed_with_phone),
                        String.valueOf(invite_players),
                        String.valueOf(phoneNumbers.size()));
            } else {
                message = String.format(getString(R.string.add_member_message_invite_succeed_with_no_phone), String.valueOf(invite_players));
            }
        }
        // Not cancelable, so back or an outside tap cannot skip the broadcasts and finish in
        // sendInvitesAndFinish.
        new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.sms_got_it, (di, i) -> sendInvitesAndFinish(phoneNumbers, di, i))
                .show();
    }

    /**
     * Sends local broadcasts for the member refresh, the member page switch and, when there are
     * numbers, the SMS list. It then finishes the hosting activity.
     */
    private void sendInvitesAndFinish(ArrayList<String> phoneNumbers, DialogInterface dialog, int which) {
        LocalBroadcastManager broadcast = LocalBroadcastManager.getInstance(getActivity());

        Intent updateMemberIntent = new Intent("update_member");
        // Three true flags plus the update-all flag are sent as extras; their meaning lies with
        // whoever receives update_member.
        updateMemberIntent.putExtra("update_member_index", new boolean[]{true, true, true});
        updateMemberIntent.putExtra("update_all_member_now", true);
        broadcast.sendBroadcast(updateMemberIntent);

        Intent changeSubPageIntent = new Intent("change_member_page");
        changeSubPageIntent.putExtra("member_page_index", 1);
        broadcast.sendBroadcast(changeSubPageIntent);

        if (phoneNumbers.size() > 0) {
            Intent sendSmsIntent = new Intent("send_sms");
            sendSmsIntent.putExtra("arg_send_sms_name_array_list", phoneNumbers);
            broadcast.sendBroadcast(sendSmsIntent);
        }

        // The slide-down transition is applied only when no SMS broadcast was sent.
        getActivity().finish();
        if(phoneNumbers.size() == 0)
            getActivity().overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }

    /**
     * Above font scale 1.0 the chip strip is given a fixed 102dp height, pinned to the parent's
     * bottom. The new params replace those from the layout, so only that bottom rule remains.
     */
    private void adjustForFontScale(View view) {
        Configuration configuration = getResources().getConfiguration();
        float fontScale = configuration.fontScale;
        if (fontScale > 1.0) {
            HorizontalListView selectedListView = (HorizontalListView)view.findViewById(R.id.selected_list_view);
            int height = (int)AppUtils.dpToPx(getActivity(), 102);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            selectedListView.setLayoutParams(params);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The cast assumes the host is an AppCompatActivity. Without a support action bar nothing
        // is built.
        androidx.appcompat.app.AppCompatActivity mainActivity = (androidx.appcompat.app.AppCompatActivity)getActivity();
        androidx.appcompat.app.ActionBar supportActionBar = mainActivity.getSupportActionBar();
        if(supportActionBar == null) return;

        // The first call inflates the custom bar and wires both buttons. Later calls, made through
        // invalidateOptionsMenu, reuse it and only refresh the next button.
        View customView = supportActionBar.getCustomView();
        if (customView == null) {
            customView = View.inflate(getActivity(), R.layout.action_bar_closed_and_finished_button, null);
            if (customView != null) {
                TextView actionBarTitle = (TextView) customView.findViewById(R.id.action_bar_title);
                actionBarTitle.setText(R.string.add_member_title);
                ImageView finishButton = (ImageView)customView.findViewById(R.id.finish_button);
                TextView nextButton = (TextView)customView.findViewById(R.id.next_button);
                finishButton.setOnClickListener(headerClickListener);
                nextButton.setOnClickListener(headerClickListener);
            }
        } else {
            TextView nextButton = (TextView)customView.findViewById(R.id.next_button);
            // The next button shows the number of chips, for example "… (3)" for three selections.
            // With no selection it is hidden but still takes up space.
            if (selectedAdapter.getCount() > 0) {
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText(String.format(getString(R.string.team_action_button_string),
                        String.valueOf(selectedAdapter.getCount())));
            } else {
                nextButton.setVisibility(View.INVISIBLE);
                nextButton.setText("");
            }
        }
        supportActionBar.setCustomView(customView);
        supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        androidx.appcompat.app.AppCompatActivity mainActivity = (androidx.appcompat.app.AppCompatActivity)getActivity();
        androidx.appcompat.app.ActionBar supportActionBar = mainActivity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(getString(R.string.add_member_title));
        }
    }

    private void loadMembers(boolean fromRemote) {
        // A new loading dialog is created only when none is showing, so a repeated call does not
        // stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = MessageDialogFragment.newInstance();
            loadingDialog.show(getActivity().getSupportFragmentManager(), "loading");
        }

        // The team's players come back through onMembersLoaded.
        socialRepository.fetchFilteredTeamPlayers(teamObjectId,false,true, fromRemote, this::onMembersLoaded);
    }

    /**
     * The order matters: both joined-member sets are filled before fetchContact starts, because
     * onContactsMatched reads them. If the load fails, only the dialog is closed and no contacts
     * are loaded.
     */
    private void onMembersLoaded(List objects, Throwable e) {
        if (!isAdded()) return;

        if (e == null) {
            joinedUsernames = BulletinMapper.collectUsernames(objects);
            joinedPhoneNumbers = BulletinMapper.collectInvitationPhoneNumbers(objects);

            fetchContact();
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Handles the view model's add progress. Each emitted state can show progress, an error toast
     * and, when done, the summary.
     */
    private void onLoadingStateChanged(AddMembersUiState state) {
        if (state == null) return;

        if (state.isAdding()) {
            // The progress dialog is built once per run, with its maximum taken from the total.
            // Later states only move the bar to the processed count.
            if (progressDialog == null) {
                progressDialog = new StyledProgressDialog(getActivity());
                progressDialog.setTitle(R.string.progress_message);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMax(state.getTotal());
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            progressDialog.setProgress(state.getProcessed());
        }

        if (state.getErrorMessage() != null) {
            Toast.makeText(getActivity(), ErrorMessages.getMessage(getActivity(), state.getErrorMessage()), Toast.LENGTH_SHORT).show();
            // Cleared after showing, so a re-emitted state does not show the same toast again.
            viewModel.clearErrorMessage();
        }

        if (state.isDone()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // The summary reads the created players before the view model is asked to drop them.
            showInviteSummary(state);
            viewModel.clearCreatedPlayers();
        }
    }


    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Each keystroke re-runs the adapter's filter. Results arrive asynchronously in
            // onSearchedResult.
            if(contactAdapter != null)
                contactAdapter.getFilter().filter(charSequence);
        }

        @Override
        public void afterTextChanged(Editable editable) {}
    };

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The keyboard is hidden only when a finger-driven scroll starts, not during flings.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                AppUtils.hideKeyboard(getActivity());
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    private final View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.hideKeyboard(getActivity());
            switch (v.getId()) {
                // With no network nothing is sent. Otherwise one AddMemberRequest is built per
                // chip, in chip order, from the contact's object id, name and parse username.
                case R.id.next_button: {
                    boolean isNetworkConnected = AppUtils.isNetworkConnected(getActivity());
                    if (!isNetworkConnected) {
                        Toast.makeText(getActivity().getApplicationContext(), R.string.network_is_not_connected, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    List<AddMemberRequest> selectedContacts = new ArrayList<>();
                    for (int index = 0; index < selectedAdapter.getCount(); index++) {
                        SelectedContactAdapter.SelectedItem selectedItem = selectedAdapter.getItem(index);
                        String userObjectId = selectedItem.getContact().getUserObjectId();
                        String name = selectedItem.getContact().getName();
                        String parseUserName = selectedItem.getContact().getParseUserName();
                        selectedContacts.add(new AddMemberRequest(userObjectId,name,parseUserName));
                    }
                    viewModel.addMembers(teamObjectId, selectedContacts);
                    break;
                }

                case R.id.finish_button: {
                    // With chips selected, leaving needs confirmation and the selection is
                    // discarded. With none, the activity closes at once.
                    if (selectedAdapter.getCount() > 0) {
                        new MaterialAlertDialogBuilder(requireActivity())
                                .setTitle(R.string.dialog_title_hint)
                                .setMessage(R.string.add_member_attention_add_members)
                                .setNegativeButton(R.string.sms_cancel, null)
                                .setPositiveButton(R.string.sure, (dialog, which) -> finishAfterConfirm(dialog, which))
                                .show();
                    } else {
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                    }
                    break;
                }
            }
        }

        private void finishAfterConfirm(DialogInterface dialog, int which) {
            requireActivity().finish();
            requireActivity().overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
        }
    };

    private final View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // Keeps the typed text as the manual name and clears the box. The cleared search
                // re-runs the filter, and onSearchedResult then adds the contact to the full list.
                case R.id.search_result_text:
                    AppUtils.hideKeyboard(getActivity());
                    pendingName = searchInput.getText().toString();
                    searchInput.setText("");
                    break;
                case R.id.add_new_friend_by_given_name:
                    AppUtils.showSoftKeyboard(getActivity());
                    searchInput.requestFocus();
                    break;
                case R.id.delete_search_text:
                    searchInput.setText("");
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public View getPinnedHeader() {
        // A new header view is inflated on each call; updatePinnedHeader fills its title.
        View headerView = View.inflate(getActivity(), R.layout.item_add_member_expandable_group_header, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return headerView;
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPosition) {
        if (contactAdapter == null) {
            return;
        }
        // Shows the title of the group currently at the top of the list in the pinned header.
        String groupData = contactAdapter.getGroup(firstVisibleGroupPosition).getTitle();
        TextView textView = (TextView)headerView.findViewById(R.id.action_bar_title);
        textView.setText(groupData);
    }

    @Override
    public boolean giveUpTouchEvent(MotionEvent event) {
        // Returns true only when the list is at its very top, meaning its first row is fully
        // visible. In every other case it returns false.
        if (contactListView.getFirstVisiblePosition() == 0) {
            View view = contactListView.getChildAt(0);
            if (view != null && view.getTop() >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called when a filter pass finishes. With zero matches, the list is swapped for a panel
     * offering the typed text as a new person and a phone-search hint.
     */
    @Override
    public void onSearchedResult(int count) {
        if (getView() == null) return;

        RelativeLayout searchResultLayout = (RelativeLayout) getView().findViewById(R.id.search_result_layout);
        if (count == 0) {
            searchResultLayout.setVisibility(View.VISIBLE);
            stickyLayout.setVisibility(View.GONE);
            String message = String.format(getString(R.string.team_action_button_string), searchInput.getText().toString());
            searchResultText.setText(message);

            String hintString = String.format(getString(R.string.search_player_by_phone_hint), searchInput.getText().toString(), searchInput.getText().toString());
            TextView hint = (TextView) getView().findViewById(R.id.search_player_by_phone_hint);
            hint.setText(hintString);
        } else {
            searchResultLayout.setVisibility(View.GONE);
            stickyLayout.setVisibility(View.VISIBLE);
        }
        // Deferred actions from the toolbar and chip clicks run here, because by now the cleared
        // search has restored the full list.
        if(pendingName != null) {
            addManualContact(pendingName, null, null, null);
            pendingName = null;
        }
        if(savedSelectedIndex != null) {
            scrollToPosition(savedSelectedIndex.intValue());
            savedSelectedIndex = null;
        }
    }

    private final ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            AppUtils.hideKeyboard(getActivity());

            // Group 0, child 0 is the manual-add row: it opens ManualAddMemberActivity instead of
            // toggling a selection.
            if (groupPosition == 0 && childPosition == 0) {
                Intent intent = new Intent(getActivity(), ManualAddMemberActivity.class);
                intent.putExtra("teamObjectId", teamObjectId);
                startActivityForResult(intent, MANUAL_ADD_MEMBER_REQUEST_CODE);
                getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_down_in);
                return false;
            }

            ContactData childData = contactAdapter.getChild(groupPosition, childPosition);
            // Children with no contact type, and contacts already on the team, cannot be selected.
            if(childData == null || childData.getContactType() == null)
            {
                return false;
            }
            if (contactAdapter.getChild(groupPosition,childPosition).isJoinedWelnenix()) {
                    // 如果是高球好友就直接返回 false
                    return false;
            }

            boolean isSelected = contactAdapter.isChildSelected(groupPosition, childPosition);
            if (!isSelected) {
                selectedListView.setVisibility(View.VISIBLE);
                // Finds the contact's index in the unfiltered group by identity, because
                // childPosition counts only rows visible under the current filter. If the contact
                // is not found the index stays 0. Example: a match shown as child 0 but stored at
                // index 4 is recorded as 4.
                List contactDataList = contactAdapter.getContactsByType(groupPosition);
                int realChildPosition = 0;
                for (int index = 0; index < contactDataList.size(); index++) {
                    if (childData == contactDataList.get(index)) {
                        realChildPosition = index;
                        break;
                    }
                }
                selectedAdapter.addItem(childData, groupPosition, realChildPosition);
            } else {
                int index = selectedAdapter.indexOf(childData);
                // Starts the slide-out on the chip before it is removed from the adapter.
                applyRemoveItem(index);
                selectedAdapter.removeItem(childData);
                if (selectedAdapter.getCount() <= 0) {
                    // Waits 500ms, the slide-out duration, before hiding the now-empty strip.
                    selectedListView.postDelayed(() -> hideSelectedList(), 500);
                } else {
                    selectedListView.setVisibility(View.VISIBLE);
                }
            }
            // Toggles the adapter's flag after the chip strip has been updated, keeping both views
            // of the selection in step.
            contactAdapter.setChildSelected(groupPosition, childPosition, !isSelected);

            if (selectedAdapter.getCount() > 5) {
                int width = (int)AppUtils.dpToPx(getActivity(), 65);
                selectedListView.scrollToOffset(width * (selectedAdapter.getCount() - 5));
            } else {
                selectedListView.scrollToOffset(0);
            }
            getActivity().invalidateOptionsMenu();
            return false;
        }


        private void hideSelectedList() {
            if (selectedListView == null) {
                return;
            }
            selectedListView.setVisibility(View.GONE);
        }
    };

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long positionId) {
            // While a search is active, the position is saved and the search cleared.
            // onSearchedResult scrolls once the full list is back.
            if(searchInput.getText().toString().length() > 0)
            {
                savedSelectedIndex = position;
                searchInput.setText("");
                return;
            }

            scrollToPosition(position);
        }

    };

    /**
     * Turns a chip's stored group and index into a flat position, expanding the groups before it
     * so their children are counted. Example: group 1, index 3, with 4 children in group 0 gives 4
     * + 3 = 7.
     */
    private void scrollToPosition(int position) {
        int scrollPosition;
        if(scrollPositions == null)
            scrollPositions = new LinkedList<>();

        SelectedContactAdapter.SelectedItem selectedItem = selectedAdapter.getItem(position);
        int groupPosition = selectedItem.getGroup();
        int childPosition = selectedItem.getPosition();

        switch (groupPosition) {
            case 0:
                if (!contactListView.isGroupExpanded(0)) {
                    contactListView.expandGroup(0);
                }
                scrollPosition = childPosition;
                break;
            case 1:
                 if (!contactListView.isGroupExpanded(0)) {
                     contactListView.expandGroup(0);
                 }
                 if (!contactListView.isGroupExpanded(1)) {
                     contactListView.expandGroup(1);
                 }
                 scrollPosition = contactAdapter.getChildrenCount(0) + childPosition;
                break;
            case 2:
                 if (!contactListView.isGroupExpanded(0)) {
                     contactListView.expandGroup(0, true);
                 }
                 if (!contactListView.isGroupExpanded(1)) {
                     contactListView.expandGroup(1);
                 }
                 if (!contactListView.isGroupExpanded(2)) {
                     contactListView.expandGroup(2);
                 }
                 scrollPosition = contactAdapter.getChildrenCount(0) + contactAdapter.getChildrenCount(1) + childPosition;
                break;
            default:
                scrollPosition = 0;
        }

        scrollPositions.add(scrollPosition);
        // Starts a 400ms smooth scroll, then after 200ms applyPendingScroll jumps straight to the
        // queued position.
        contactListView.smoothScrollToPositionFromTop(scrollPosition, 0, 400);
        contactListView.postDelayed(() -> applyPendingScroll(), 200);
    }

    private void applyPendingScroll() {
        if (contactListView == null) {
            return;
        }
        // A zero-distance smooth scroll halts the scroll still running, so setSelection is not
        // overridden.
        contactListView.smoothScrollBy(0, 0);

        if(scrollPositions.size() > 0) {
            contactListView.setSelection((int) scrollPositions.getFirst());
            scrollPositions.removeFirst();
        }

    }

    /**
     * index comes from selectedAdapter.indexOf and is used as a child view index. If no view
     * exists there, no animation runs.
     */
    private void applyRemoveItem(int index) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);
        animation.setDuration(500);
        if (selectedListView.getChildAt(index) != null) {
            selectedListView.getChildAt(index).startAnimation(animation);
        }
    }

    private void showDuplicateAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_title_hint);
        builder.setMessage(R.string.add_member_message_manual_add_duplicate);
        builder.setPositiveButton(R.string.sure, null);
        builder.show();
    }

    /**
     * Before adding, the returned account is compared exactly with each recent contact's phone
     * number. A match shows the duplicate alert and adds nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MANUAL_ADD_MEMBER_REQUEST_CODE) {
            if (data != null) {
                String name = data.getStringExtra("manual_name");
                String phoneNumber = data.getStringExtra("manual_account");
                String userObjectId = data.getStringExtra("manual_user_object_id");
                Bitmap photoBitmap = (Bitmap) data.getParcelableExtra("manual_photo");
                List<ContactData> list = contactAdapter.getRecentContacts();
                for (ContactData contactData : list) {

                    String parseUserName = contactData.getPhoneNumber();

                    if (parseUserName != null && parseUserName.equals(phoneNumber)) {
                        showDuplicateAlert();
                        return;
                    }

                }
                addManualContact(name, phoneNumber, userObjectId, photoBitmap);
            }
        }
    }

    public int getSelectedCount() {
        return selectedAdapter.getCount();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("teamObjectId", teamObjectId);
        outState.putString("arg_playerObjectId", playerObjectId);
    }

    /**
     * An empty result means the request was interrupted, so nothing happens. If the first
     * permission is granted, contacts load, whatever the request code. A denial is tracked only
     * for code 9982.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StringBuilder sb = new StringBuilder();
        sb.append("onRequestPermissionsResult: requestCode = ");
        sb.append(requestCode);
        sb.append(" , permissions = ");
        sb.append(Arrays.toString(permissions));
        sb.append(" , grantResults = ");
        sb.append(Arrays.toString(grantResults));
        if (grantResults.length == 0) {
            return;
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fetchContact();
        } else if (requestCode == 9982) {
            Analytics.trackEvent(requireActivity().getApplication(), "Contacts Permission Denied");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the chip adapter from the destroyed view. An open progress dialog is dismissed,
        // because a dialog still showing when its window goes away is leaked.
        if (selectedListView != null) {
            selectedListView.setAdapter(null);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        AppUtils.hideKeyboard(getActivity());
        super.onDestroy();
    }
}
