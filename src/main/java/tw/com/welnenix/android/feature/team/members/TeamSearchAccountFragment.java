/*
 * Screen that looks up an account by phone number or e-mail as the user types, shows the match's
 * name and avatar, and hands the choice back to the previous fragment as a fragment result. Typing
 * drives searchTextWatcher, which starts a lookup through searchAccountByUsername.
 * onAccountSearched handles the reply: it searches again if the text changed in the meantime, and
 * it enables the add button unless the account is already on the team. The existing member ids
 * load in onCreate. A contact-search activity can fill the input through onActivityResult, and the
 * team ids and the manual-add flag survive recreation through onSaveInstanceState.
 */
package tw.com.welnenix.android.feature.team.members;

import analytics.Analytics;
import app.golf.data.BulletinMapper;
import app.golf.data.SocialRepository;
import app.dto.UserProfile;
import app.golf.ui.AppUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.navigation.fragment.NavHostFragment;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import tw.com.welnenix.android.R;

public class TeamSearchAccountFragment extends HiltTeamSearchAccountFragment {

    @Inject SocialRepository accountService;

    private TextView nameText;
    private ImageView avatarImage;
    private EditText usernameInput;
    private Button addButton;
    /**
     * The latest input that looked like a phone number or e-mail. onAccountSearched compares each
     * reply's search argument with it to detect stale replies.
     */
    private String searchText;
    /**
     * Set only for a found account that is not yet a member, and cleared when the input stops
     * looking like a phone number or e-mail. The done button sends it only when it is non-null.
     */
    private String selectedUserObjectId;

    private String teamObjectId;
    private String teamPlayerObjectId;
    // 從手動新增成員流程進來時，隱藏「從連絡人加入」選項。
    private boolean fromManualAdd;

    /** 輸入帳號變更時重新搜尋，結果回來後可能有多次變更，避免多次搜尋 */
    private boolean searchInProgress = false;

    /**
     * Raw Set of team member user ids. It stays null until the member fetch replies, and while it
     * is null no account counts as an existing member.
     */
    private Set existingMemberIds;

    private void loadExistingMembers(String teamObjectId) {
        // The reply arrives asynchronously in onExistingMembersLoaded, so a lookup that finishes
        // first sees existingMemberIds still null and treats the account as new.
        accountService.fetchFilteredTeamPlayers(teamObjectId, true, true, false, this::onExistingMembersLoaded);
    }

    private boolean isAlreadyMember(UserProfile userProfile) {
        if (existingMemberIds == null) return false;
        return existingMemberIds.contains(userProfile.getObjectId());
    }

    private void onExistingMembersLoaded(List players, Throwable e) {
        // Each reply replaces the whole set with the ids BulletinMapper collects from the players
        // list.
        this.existingMemberIds = BulletinMapper.collectUserObjectIds(players);
    }

    private final TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 輸入帳號後，更新 UI
            if (s.length() > 0) {
                if (!AppUtils.isValidPhone(s.toString()) && !Patterns.EMAIL_ADDRESS.matcher(s).matches()) {
                    // 尚未輸入完成
                    nameText.setText(R.string.manage_team_account_help_username);
                    avatarImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_account_circle_black_48dp));
                    addButton.setVisibility(View.GONE); // hide button
                    selectedUserObjectId = null; // clear the user object ID

                } else {
                    // 該 account 是否存在，立即送出查詢
                    searchText = s.toString();
                    // While a lookup is in flight, only searchText is updated. onAccountSearched
                    // later sees the mismatch and searches again, so a burst of keystrokes keeps
                    // at most one request outstanding.
                    if (!searchInProgress) {
                        searchInProgress = true;
                        searchAccountByUsername(searchText);
                    }

                }

            } else {
                // Empty input shows the add-member prompt rather than the help text shown for
                // partial input.
                nameText.setText(R.string.dropdown_add_player_member);
                avatarImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_account_circle_black_48dp));
                addButton.setVisibility(View.GONE); // hide button

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nothing to do
        }

        @Override
        public void afterTextChanged(Editable s) {
            // nothing to do
        }

    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_done_search_account:
                    // send back to parent fragment
                    Bundle arguments = new Bundle();
                    // found_account carries the raw input text and found_user_name carries
                    // whatever nameText shows now. The parent receives the bundle under the key
                    // requestKey on the parent fragment manager.
                    arguments.putString("found_account", usernameInput.getText().toString());
                    if (selectedUserObjectId != null) {
                        arguments.putString("found_user_object_id", selectedUserObjectId);
                    }
                    arguments.putString("found_user_name", nameText.getText().toString());

                    getParentFragmentManager().setFragmentResult("requestKey", arguments);
                    NavHostFragment.findNavController(TeamSearchAccountFragment.this).popBackStack();

                    break;

                case R.id.search_account_from_contact:
                    AppUtils.hideKeyboard(getActivity());

                    // The picker gets the team ids and a true search flag, and onActivityResult
                    // reads found_account and found_user_name from its reply.
                    Intent intent = new Intent(getActivity(), SearchAccountFromContactActivity.class);
                    intent.putExtra("teamObjectId", teamObjectId);
                    intent.putExtra("team_player_Object_Id", teamPlayerObjectId);
                    intent.putExtra("Arg_Search_Welnenix_Account", true);
                    // Request code 8878 must match the value that onActivityResult checks.
                    startActivityForResult(intent, 8878);

                    // Replaces the default transition, so the picker slides up while the current
                    // screen stays still.
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_movement);
                    break;

                case R.id.btn_account_msg_area:
                    // Tapping the area around the input brings the keyboard back.
                    AppUtils.showSoftKeyboard(getActivity());
                    break;
            }
        }

    };

    private void showKeyboard() {
        AppUtils.showSoftKeyboard(getActivity());
    }

    private void onAccountSearched(String searchArg, UserProfile userProfile, Throwable e) {
        // A reply that arrives after detach, or before the views are bound, is dropped without
        // touching the UI.
        if (!isAdded() || nameText == null || avatarImage == null || addButton == null) return;

        // 特殊處理：如果此時輸入內容已經似乎不是搜尋該帳號，那改成直接用目前現在的帳號
        if (!searchArg.equals(searchText)) {
            // 執行另一次搜尋
            searchAccountByUsername(searchText);
            return;
        }

        searchInProgress = false;

        if(e == null && userProfile != null) {
            // 顯示帳號資訊
            nameText.setText(userProfile.getRealName());

            // 頭像
            String pictureUrl = userProfile.getProfilePictureUrl();
            if(pictureUrl != null) {
                // Glide loads the picture with a circular crop. Accounts without a picture URL get
                // the default account icon instead.
                Glide.with(getActivity())
                        .load(pictureUrl)
                        .apply(new com.bumptech.glide.request.RequestOptions().circleCrop())
                        .into(avatarImage);
            } else {
                avatarImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_account_circle_black_48dp));
            }

            // 確定（從名單按回去加入）
            addButton.setVisibility(View.VISIBLE);

            // Membership is checked against the ids loaded in onCreate. If that load has not
            // returned yet, the account is offered as addable.
            if (isAlreadyMember(userProfile)) {
                // already a member
                addButton.setEnabled(false);
                addButton.setTextColor(getResources().getColor(R.color.default_disabled_color));
                addButton.setText(R.string.member_account_exists);
                Toast.makeText(getActivity().getApplicationContext(), R.string.member_account_exists, Toast.LENGTH_SHORT).show();

            } else {
                // valid user
                addButton.setEnabled(true);
                addButton.setTextColor(Color.WHITE);
                addButton.setText(R.string.button_add_member);
                // This is the only place that records a found account's id, so an existing member
                // never yields an id in the result.
                selectedUserObjectId = userProfile.getObjectId();

                AppUtils.hideKeyboard(getActivity());
                Toast.makeText(getActivity().getApplicationContext(), R.string.valid_welnenix_account, Toast.LENGTH_SHORT).show();
            }

        } else {
            // show error
            addButton.setVisibility(View.GONE);
            nameText.setText(R.string.manage_team_account_help_username);
            avatarImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_account_circle_black_48dp));

        }

    }

    // 確認輸入之帳號存在
    private void searchAccountByUsername(String searchArg) {

        // The query uses the field's current text, while searchArg only travels to
        // onAccountSearched for the staleness check.
        accountService.searchUserByUsernameAsDto(usernameInput.getText().toString(), (userProfile, e) ->  onAccountSearched(searchArg, userProfile, e));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 8878) {

            // A cancelled pick or a missing Intent leaves the screen unchanged.
            if (resultCode == Activity.RESULT_OK && data != null) {
                // 已選定聯絡人、電話。
                // 填入 player 資訊
                String foundAccount = data.getStringExtra("found_account");
                String foundUserName = data.getStringExtra("found_user_name");

                // Views may be null if the result arrives while no view exists. setText also fires
                // searchTextWatcher, so a phone or e-mail account coming back from contacts starts
                // a fresh lookup.
                if (usernameInput != null && foundAccount != null) {
                    usernameInput.setText(foundAccount);
                }

                // 顯示成員姓名
                if (nameText != null && foundUserName != null) {
                    nameText.setText(foundUserName);
                }

                // 追蹤
                Analytics.logEvent(getActivity().getApplication(), "Edit Player And Set Account From Contact");
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation the values come from the navigation arguments, which must be present.
        // After recreation, the same keys are read from the state that onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            teamObjectId = getArguments().getString("teamObjectId");
            teamPlayerObjectId = getArguments().getString("team_player_Object_Id");
            // 手動新增流程進來時為 true → 隱藏「從連絡人加入」選項。
            fromManualAdd = getArguments().getBoolean("Arg_From_Manual_Add_Member", false);

        } else {
            teamObjectId = savedInstanceState.getString("teamObjectId");
            teamPlayerObjectId = savedInstanceState.getString("team_player_Object_Id");
            // 手動新增流程進來時為 true → 隱藏「從連絡人加入」選項。
            fromManualAdd = savedInstanceState.getBoolean("Arg_From_Manual_Add_Member", false);

        }

        // Assumes the host is an AppCompatActivity; any other host makes this cast throw.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

        }

        // Runs on every creation, including recreation, because existingMemberIds is not saved.
        loadExistingMembers(teamObjectId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_manager_search, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // 讓 toolbar 上的箭頭可以回到上一頁
            case android.R.id.home:
                // The up arrow pops the back stack without setting a fragment result, so the
                // parent receives nothing from this path.
                NavHostFragment.findNavController(TeamSearchAccountFragment.this).popBackStack();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard whenever the screen pauses, including when the contact picker opens
        // or the user navigates back.
        AppUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if (actionBar != null) {
            // Replaces every display option with exactly these three flags, clearing any others
            // the activity set.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones onCreate reads back from savedInstanceState.
        outState.putString("teamObjectId", teamObjectId);
        outState.putString("team_player_Object_Id", teamPlayerObjectId);
        outState.putBoolean("Arg_From_Manual_Add_Member", fromManualAdd);

    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        nameText = (TextView) rootView.findViewById(R.id.member_name_text);
        avatarImage = (ImageView) rootView.findViewById(R.id.member_avatar_image);

        // msg area
        usernameInput = (EditText) rootView.findViewById(R.id.search_account_username_input);
        // The watcher is attached before any text is set, so both typed input and text filled from
        // contacts pass through it.
        usernameInput.addTextChangedListener(searchTextWatcher);
        // 設定 focus，並顯示 keyboard
        usernameInput.requestFocus();

        RelativeLayout msgArea = (RelativeLayout) rootView.findViewById(R.id.btn_account_msg_area);
        msgArea.setOnClickListener(clickListener);

        // from contact address book. 手動新增流程（fromManualAdd）下不需要 → 隱藏。
        TextView fromContactText = (TextView) rootView.findViewById(R.id.search_account_from_contact);
        fromContactText.setOnClickListener(clickListener);
        // In the manual-add flow the contact option is hidden, though its click listener is still
        // set.
        if (fromManualAdd) {
            fromContactText.setVisibility(View.GONE);
        }

        addButton = (Button) rootView.findViewById(R.id.btn_done_search_account);
        addButton.setOnClickListener(clickListener);

        // show keyboard
        usernameInput.postDelayed(this::showKeyboard, 50);

        // Without this, onOptionsItemSelected and onPrepareOptionsMenu are not called for this
        // fragment, and the up arrow would not pop the back stack.
        setHasOptionsMenu(true);

    }

}
