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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.golf.data.SocialRepository;
import app.golf.ui.AppUtils;
import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.parseobject.UserModel;

/**
 * Picks one phone contact for SearchAccountFromContactActivity. The contacts with a number are
 * listed by name and filtered by the typed text; with "Arg_Search_Welnenix_Account" only the
 * contacts whose number is an account's username are listed, under the account's name. A tap
 * returns the number as "found_account" and the name as "found_user_name".
 */
public class ContactSearchFragment extends HiltBaseDialogFragment {

    SocialRepository socialRepository;

    private ArrayAdapter<Contact> adapter;

    private static final class Contact {
        final String name;
        final String phone;

        Contact(String name, String phone) {
            this.name = name;
            this.phone = phone;
        }

        @Override
        public String toString() {
            return name + "  " + phone;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView listView = view.findViewById(R.id.contact_list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, row, position, id) -> onContactPicked(adapter.getItem(position)));
        ((EditText) view.findViewById(R.id.search_input)).addTextChangedListener(new TextWatcher() {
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
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 9982);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 9982 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        }
    }

    private void loadContacts() {
        List<Contact> contacts = new ArrayList<>();
        try (Cursor cursor = requireActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                String phone = AppUtils.normalizePhone(cursor.getString(1));
                if (AppUtils.isValidPhone(phone)) {
                    contacts.add(new Contact(cursor.getString(0), phone));
                }
            }
        }
        if (!getArguments().getBoolean("Arg_Search_Welnenix_Account", false)) {
            adapter.addAll(contacts);
            return;
        }
        List<String> phones = new ArrayList<>();
        for (Contact contact : contacts) {
            phones.add(contact.phone);
        }
        socialRepository.findUsersByPhone(phones, (users, error) -> onAccountsFound(contacts, users));
    }

    private void onAccountsFound(List<Contact> contacts, List<? extends UserModel> users) {
        if (!isAdded() || users == null) {
            return;
        }
        for (Contact contact : contacts) {
            for (UserModel user : users) {
                if (contact.phone.equals(user.getUsername())) {
                    adapter.add(new Contact(user.getRealName() != null ? user.getRealName() : contact.name, contact.phone));
                    break;
                }
            }
        }
    }

    private void onContactPicked(Contact contact) {
        Intent data = new Intent();
        data.putExtra("found_account", contact.phone);
        data.putExtra("found_user_name", contact.name);
        requireActivity().setResult(Activity.RESULT_OK, data);
        requireActivity().finish();
    }
}
