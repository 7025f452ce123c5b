package app.team.addmember;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.adapters.ContactListAdapter;
import app.golf.data.BulletinMapper;
import app.golf.data.SocialRepository;
import app.golf.ui.AppUtils;
import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.dao.ContactData;
import tw.com.welnenix.android.infrastructure.parseobject.UserModel;

/**
 * Picks one phone contact for SearchAccountFromContactActivity. The contacts with a number are
 * listed in a ContactListAdapter and filtered by the typed text; with "Arg_Search_Welnenix_Account"
 * only the contacts whose number is an account's username are listed. Contacts already in the team
 * show as joined and cannot be picked. A tap returns the number as "found_account" and the name
 * (the account's, when there is one) as "found_user_name".
 */
public class ContactSearchFragment extends HiltBaseDialogFragment {

    /**
     * Package-visible so the members injector can set it. It loads the team's players and looks up
     * accounts by phone.
     */
    SocialRepository socialRepository;

    private ContactListAdapter adapter;
    private ExpandableListView listView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same flag decides later, once the members load, whether the list is narrowed to
        // contacts with accounts.
        adapter = new ContactListAdapter(requireContext(), getArguments().getBoolean("Arg_Search_Welnenix_Account", false));
        // Each search result expands every group again, so matches are not hidden inside collapsed
        // groups.
        adapter.setSearchListener(size -> expandGroups());
        listView = view.findViewById(R.id.contact_list_view);
        listView.setAdapter(adapter);
        // Joined or missing rows return false, so the click is not consumed.
        listView.setOnChildClickListener((parent, row, groupPosition, childPosition, id) -> onContactPicked(adapter.getChild(groupPosition, childPosition)));
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            // 9982 is matched in onRequestPermissionsResult; contacts load only once the grant
            // arrives.
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 9982);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults means the request was cancelled, and nothing loads then.
        if (requestCode == 9982 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        }
    }

    private void expandGroups() {
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            listView.expandGroup(group);
        }
    }

    /**
     * The search field filters from here on: the adapter's filter searches the contacts it holds
     * when it first runs.
     */
    private void showContacts(List<ContactData> contacts) {
        adapter.setContacts(contacts);
        adapter.notifyDataSetChanged();
        expandGroups();
        ((EditText) requireView().findViewById(R.id.search_input)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void loadContacts() {
        List<ContactData> contacts = new ArrayList<>();
        // Sorted by display name. A contact with several numbers yields one row per number.
        try (Cursor cursor = requireActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")) {
            // query may return null; try-with-resources skips closing a null resource.
            while (cursor != null && cursor.moveToNext()) {
                // Normalised first, so the team and account lookups compare numbers in the same
                // form.
                String phone = AppUtils.normalizePhone(cursor.getString(1));
                // Numbers that fail validation are dropped, so every listed contact has a usable
                // number.
                if (AppUtils.isValidPhone(phone)) {
                    ContactData contact = new ContactData();
                    contact.setName(cursor.getString(0));
                    contact.setPhoneNumber(phone);
                    contacts.add(contact);
                }
            }
        }
        // Joined marks can only be set once the team's players arrive, so showing the list waits
        // for this callback.
        socialRepository.fetchFilteredTeamPlayers(getArguments().getString("teamObjectId"), true, true, false,
                (players, error) -> onMembersLoaded(contacts, players));
    }

    private void onMembersLoaded(List<ContactData> contacts, List players) {
        // The callback can come after the dialog is detached, and getArguments and the views need
        // it attached.
        if (!isAdded()) {
            return;
        }
        Set usernames = BulletinMapper.collectUsernames(players);
        Set phoneNumbers = BulletinMapper.collectInvitationPhoneNumbers(players);
        for (ContactData contact : contacts) {
            // Joined when the number is a member's username or the phone of a pending invitation.
            contact.setIsJoinedWelnenix(usernames.contains(contact.getPhoneNumber()) || phoneNumbers.contains(contact.getPhoneNumber()));
        }
        // Without the account flag, every contact with a valid number is shown.
        if (!getArguments().getBoolean("Arg_Search_Welnenix_Account", false)) {
            showContacts(contacts);
            return;
        }
        List<String> phones = new ArrayList<>();
        for (ContactData contact : contacts) {
            phones.add(contact.getPhoneNumber());
        }
        // One lookup covers all numbers; accounts are matched back to contacts by username.
        socialRepository.findUsersByPhone(phones, (users, error) -> onAccountsFound(contacts, users));
    }

    private void onAccountsFound(List<ContactData> contacts, List<? extends UserModel> users) {
        // With a null user list nothing is shown, not even the plain contacts.
        if (!isAdded() || users == null) {
            return;
        }
        List<ContactData> accounts = new ArrayList<>();
        for (ContactData contact : contacts) {
            for (UserModel user : users) {
                // The first account whose username equals the number ends the search for this
                // contact.
                if (contact.getPhoneNumber().equals(user.getUsername())) {
                    contact.setUserModel(user);
                    contact.setUserObjectId(user.getObjectId());
                    // Accounts keep the contact order, which is by display name.
                    accounts.add(contact);
                    break;
                }
            }
        }
        showContacts(accounts);
    }

    private boolean onContactPicked(ContactData contact) {
        if (contact == null || contact.isJoinedWelnenix()) {
            return false;
        }
        Intent data = new Intent();
        data.putExtra("found_account", contact.getPhoneNumber());
        // Falls back to the phone-book name when getRealName is null.
        data.putExtra("found_user_name", contact.getRealName() != null ? contact.getRealName() : contact.getName());
        requireActivity().setResult(Activity.RESULT_OK, data);
        // The result is set before finish so that the calling activity receives it.
        requireActivity().finish();
        return true;
    }
}
