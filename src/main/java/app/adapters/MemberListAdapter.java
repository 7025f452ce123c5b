/*
 * Shows team member rows (TeamMemberRowDto). The row layout depends on the MemberListType fixed at
 * construction: members, join requests with accept and decline, account connection, pending
 * connections with a rejected status, or captain and secretary selection. updateMembers replaces
 * the data and drops the filter snapshot. MemberFilter then searches that snapshot by real name
 * and, for non-anonymous accounts, also by username, and publishes the matches back into members.
 * Taps in the join and connect modes pass the row position to the MemberActionListener or
 * CaptainSelectListener. That position indexes the list currently shown, which may be filtered.
 */
package app.adapters;

import app.dto.TeamMemberRowDto;

import app.golf.ui.AppUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.RequestOptions;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.feature.team.members.TeamMembersFragment;

public class MemberListAdapter extends BaseAdapter implements Filterable {

    /**
     * Rows currently displayed. publishResults replaces this list with filter matches, so it may
     * hold a subset of the last list given to updateMembers.
     */
    private List members;
    private MemberActionListener actionListener;
    private CaptainSelectListener selectListener;
    private MemberFilter filter;
    /**
     * Filled from members on the first filter pass after each updateMembers call. Every later pass
     * searches this copy, so clearing the query brings back the full list rather than the last
     * result.
     */
    private ArrayList filteredMembers;
    /**
     * Guards filteredMembers. Filter runs performFiltering on a worker thread, while updateMembers
     * resets the field from the caller's thread.
     */
    private final Object lock = new Object();

    private final Context context;
    /**
     * Selects which branch of the switch in getView lays out every row.
     */
    private final TeamMembersFragment.MemberListType memberActions;

    public MemberListAdapter(Context context, TeamMembersFragment.MemberListType memberActions){
        this.context = context;
        this.memberActions = memberActions;
        members = new ArrayList();
    }

    private void onAcceptClick(int position, View v){
        // Only the position reaches the listener. Nothing happens when no listener is set.
        if(actionListener != null){
            actionListener.onAccept(position);
        }
    }

    private void onDeclineClick(int position, View v){
        if(actionListener != null){
            actionListener.onDecline(position);
        }
    }

    private void onConnectAccountClick(int position, View view){
        // Connect taps go to the captain-select listener, not the action listener.
        if(selectListener != null){
            selectListener.onCaptainSelected(position);
        }
    }

    @Override
    public int getCount(){
        return members == null ? 0 : members.size();
    }

    @Override
    public Filter getFilter(){
        // Created lazily once, so every filter pass shares the same MemberFilter and its snapshot.
        if(filter == null)
                filter = new MemberFilter();
        return filter;
    }

    @Override
    public long getItemId(int position){
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        ViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.list_item_team_member, null);
            viewHolder.numberText = convertView.findViewById(R.id.list_item_number);
            viewHolder.avatarView = convertView.findViewById(R.id.list_item_picture);
            viewHolder.nameText = convertView.findViewById(R.id.list_item_name);
            viewHolder.actionButton = convertView.findViewById(R.id.list_item_button);
            viewHolder.subtitleText = convertView.findViewById(R.id.list_item_intro);
            viewHolder.roleText = convertView.findViewById(R.id.list_item_role);
            viewHolder.captainBadge = convertView.findViewById(R.id.captain_badge);
            viewHolder.statusText = convertView.findViewById(R.id.list_item_status);
            viewHolder.buttonRow = convertView.findViewById(R.id.button_row);
            viewHolder.acceptButton = convertView.findViewById(R.id.button_accept);
            viewHolder.declineButton = convertView.findViewById(R.id.button_decline);
            viewHolder.connectButton = convertView.findViewById(R.id.button_connect);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Numbers are one-based positions in the current list, so rows renumber after filtering.
        viewHolder.numberText.setText(String.valueOf(position+1));

        // Kept non-focusable so the embedded button does not take focus away from the list row.
        viewHolder.actionButton.setFocusable(false);

        String role = "";
        TeamMemberRowDto teamMemberRowDto = (TeamMemberRowDto)members.get(position);
        role = teamMemberRowDto.getTitleInTeam();
        // The two known title codes map to localized strings and any other non-empty title is
        // shown unchanged. A null or empty title becomes "", which hides the subtitle further
        // down.
        if(role != null && !role.equals("")){
            if(role.equals("kWELNENIX_CAPTAIN")){
                role = context.getString(R.string.role_captain);
            }
            else if(role.equals("kWELNENIX_EXE_SECRETARY")){
                role = context.getString(R.string.role_secretary);
            }
        }
        else{
            role = "";
        }

        // State 3 is an anonymous account, with the button hidden. State 2 is a row pending user
        // confirmation, with the button shown and not selected. State 1 covers the rest, with the
        // button shown and selected. The anonymous check wins over the pending check.
        int actionButtonStateId;
        if(teamMemberRowDto.isAnonymousAccount()){
            actionButtonStateId =3;
        }
        else{
            if(teamMemberRowDto.isPendingUserConfirm()){
                actionButtonStateId =2;
            }
            else{
                actionButtonStateId =1;
            }
        }

        // Hidden first so that modes which never touch the button, such as JOIN_APPLY, leave it
        // gone on recycled views.
        viewHolder.actionButton.setVisibility(View.GONE);
        switch(memberActions){
            case TEAM_MEMBERS:
                // In this mode a row without a linked user gets a blank name, so a recycled view
                // does not show the previous name.
                if(teamMemberRowDto.getHasLinkedUser()){
                    viewHolder.nameText.setText(teamMemberRowDto.getRealName());
                }
                else{
                    viewHolder.nameText.setText("");
                }
                switch(actionButtonStateId){
                    case 1:
                        viewHolder.actionButton.setVisibility(View.VISIBLE);
                        viewHolder.actionButton.setEnabled(true);
                        viewHolder.actionButton.setSelected(true);
                        break;
                    case 2:
                        viewHolder.actionButton.setVisibility(View.VISIBLE);
                        viewHolder.actionButton.setEnabled(true);
                        viewHolder.actionButton.setSelected(false);
                        break;
                    case 3:
                        viewHolder.actionButton.setVisibility(View.GONE);
                        viewHolder.actionButton.setSelected(false);
                        viewHolder.actionButton.setEnabled(false);
                        break;
                }

                if(role.isEmpty()){
                    viewHolder.subtitleText.setVisibility(View.GONE);
                }
                else{
                    viewHolder.subtitleText.setVisibility(View.VISIBLE);
                    viewHolder.subtitleText.setText(role);
                }

                // In a promotion team the role text is hidden and the captain badge shows only
                // when the scheme is purchased. Otherwise the admin flag alone drives the role
                // text. Rows without a linked user hide both views.
                if(teamMemberRowDto.getHasLinkedUser()){
                    if(teamMemberRowDto.isSecretaryPromotionTeam()){
                        viewHolder.roleText.setVisibility(View.GONE);

                        if(teamMemberRowDto.isPurchasedPromotionScheme()){
                            viewHolder.captainBadge.setVisibility(View.VISIBLE);
                        }
                        else{
                            viewHolder.captainBadge.setVisibility(View.GONE);
                        }
                    }
                    else{
                        if(teamMemberRowDto.isAdmin()){
                            viewHolder.roleText.setVisibility(View.VISIBLE);
                        }
                        else {
                            viewHolder.roleText.setVisibility(View.GONE);
                        }
                        viewHolder.captainBadge.setVisibility(View.GONE);
                    }
                }
                else{
                    viewHolder.roleText.setVisibility(View.GONE);
                    viewHolder.captainBadge.setVisibility(View.GONE);
                }
                break;
            // Same as TEAM_MEMBERS except that the promotion-team rules are skipped, so the admin
            // flag alone decides the role text.
            case NORMAL_USER_MEMBERS:
                if(teamMemberRowDto.getHasLinkedUser()){
                    viewHolder.nameText.setText(teamMemberRowDto.getRealName());
                }
                else{
                    viewHolder.nameText.setText("");
                }
                switch(actionButtonStateId){
                    case 1:
                        viewHolder.actionButton.setVisibility(View.VISIBLE);
                        viewHolder.actionButton.setEnabled(true);
                        viewHolder.actionButton.setSelected(true);
                        break;
                    case 2:
                        viewHolder.actionButton.setVisibility(View.VISIBLE);
                        viewHolder.actionButton.setEnabled(true);
                        viewHolder.actionButton.setSelected(false);
                        break;
                    case 3:
                        viewHolder.actionButton.setVisibility(View.GONE);
                        viewHolder.actionButton.setSelected(false);
                        viewHolder.actionButton.setEnabled(false);
                        break;
                }

                if(role.isEmpty()){
                    viewHolder.subtitleText.setVisibility(View.GONE);
                }
                else{
                    viewHolder.subtitleText.setVisibility(View.VISIBLE);
                    viewHolder.subtitleText.setText(role);
                }

                if(teamMemberRowDto.isAdmin()){
                    viewHolder.roleText.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.roleText.setVisibility(View.GONE);
                }
                break;
            // Click lambdas capture this row's position and are attached again on every bind, so a
            // recycled view reports its new position.
            case JOIN_APPLY:
                if(teamMemberRowDto.getHasLinkedUser()){
                    viewHolder.nameText.setText(teamMemberRowDto.getRealName());
                }
                viewHolder.buttonRow.setVisibility(View.VISIBLE);
                viewHolder.roleText.setVisibility(View.GONE);
                viewHolder.subtitleText.setVisibility(View.GONE);
                viewHolder.acceptButton.setOnClickListener(v -> {
                    onAcceptClick(position, v);
                });
                viewHolder.declineButton.setOnClickListener(v -> {
                    onDeclineClick(position, v);
                });
                viewHolder.acceptButton.setFocusable(false);
                viewHolder.declineButton.setFocusable(false);
                break;
            // Shows the connect button, whose tap passes this row's position to
            // onConnectAccountClick.
            case CONNECT_ACCOUNT:
                if(teamMemberRowDto.getHasLinkedUser()){
                    viewHolder.nameText.setText(teamMemberRowDto.getRealName());
                }
                viewHolder.roleText.setVisibility(View.GONE);
                if(role.isEmpty()){
                    viewHolder.subtitleText.setVisibility(View.GONE);
                }
                else{
                    viewHolder.subtitleText.setVisibility(View.VISIBLE);
                    viewHolder.subtitleText.setText(role);
                }
                viewHolder.connectButton.setVisibility(View.VISIBLE);
                viewHolder.connectButton.setOnClickListener(v -> {
                    onConnectAccountClick(position, v);
                });
                viewHolder.connectButton.setFocusable(false);
                break;
            case CONNECTED_NOT_YET:
                if(teamMemberRowDto.getHasLinkedUser()){
                    viewHolder.nameText.setText(teamMemberRowDto.getRealName());
                }
                viewHolder.roleText.setVisibility(View.GONE);
                if(role.isEmpty()){
                    viewHolder.subtitleText.setVisibility(View.GONE);
                }
                else{
                    viewHolder.subtitleText.setVisibility(View.VISIBLE);
                    viewHolder.subtitleText.setText(role);
                }

                // Rejected rows show the status text and all others hide it.
                if(((TeamMemberRowDto)members.get(position)).isRejected()){
                    viewHolder.statusText.setVisibility(View.VISIBLE);
                }
                else{
                    viewHolder.statusText.setVisibility(View.GONE);
                }
                break;
            // Selection mode never shows the action button and shows the role text only for
            // admins.
            case SELECT_CAPTAIN_OR_EXE_SECRETARY:
                if(teamMemberRowDto.getHasLinkedUser()){
                    viewHolder.nameText.setText(teamMemberRowDto.getRealName());
                }
                viewHolder.actionButton.setVisibility(View.GONE);
                if(role.isEmpty()){
                    viewHolder.subtitleText.setVisibility(View.GONE);
                }
                else{
                    viewHolder.subtitleText.setVisibility(View.VISIBLE);
                    viewHolder.subtitleText.setText(role);
                }

                if(teamMemberRowDto.isAdmin()){
                    viewHolder.roleText.setVisibility(View.VISIBLE);
                }
                else {
                    viewHolder.roleText.setVisibility(View.GONE);
                }
                break;
        }

        // The surface placeholder is shown first. For a linked user with a picture URL, a
        // circle-cropped Glide load then replaces it.
        Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.people_imageview_surface_background2);
        defaultBitmap = AppUtils.toCircleBitmap(defaultBitmap);
        viewHolder.avatarView.setImageBitmap(defaultBitmap);
        if(teamMemberRowDto.getHasLinkedUser()){
            String profilePixURL = teamMemberRowDto.getProfilePictureUrl();
            if(profilePixURL != null){
                Glide.with(context).load(profilePixURL).apply(new RequestOptions().circleCrop()).into(viewHolder.avatarView);
            }
        }

        // Example: at fontScale 1.3 the name is set to 22 / 1.3, about 16.9 sp, which the system
        // scales back to about 22 sp. At 1.0 or below, the layout's own size stays.
        float fontScale = context.getResources().getConfiguration().fontScale;
        if (fontScale > 1.0f) {
            float suggestedFontSize = 22 / fontScale;
            viewHolder.nameText.setTextSize(suggestedFontSize);
        }

        convertView.setClickable(false);
        return convertView;
    }

    @Override
    public TeamMemberRowDto getItem(int index){
        // Indices at or past the end give null instead of throwing.
        if(index >= members.size()) return null;
        return (TeamMemberRowDto)members.get(index);
    }

    public void setMemberActionListener(MemberActionListener l){
        actionListener = l;
    }

    public void setCaptainSelectListener(CaptainSelectListener l){
        selectListener = l;
    }

    public void updateMembers(List newMembers){
        // The previous list object is emptied before the reference is replaced. The new list is
        // used directly, not copied.
        members.clear();
        members = newMembers;
        synchronized(lock){
            // Clearing the snapshot makes the next filter pass copy the new list instead of
            // searching the old one.
            filteredMembers = null;
        }
        notifyDataSetChanged();

    }

    private class ViewHolder{
        TextView numberText;
        TextView nameText;
        ImageView avatarView;
        TextView subtitleText;
        TextView roleText;
        TextView statusText;
        TextView captainBadge;
        ImageButton actionButton;
        LinearLayout buttonRow;
        TextView acceptButton;
        TextView declineButton;
        Button connectButton;

    }

    /**
     * Under the Filter contract, performFiltering runs on a background thread and publishResults
     * runs on the UI thread.
     */
    private class MemberFilter extends Filter{
        @Override
        protected FilterResults performFiltering(CharSequence prefix){
            FilterResults results = new FilterResults();
            // The first pass after updateMembers copies the current members as the base that every
            // later pass searches.
            if(filteredMembers == null){
                synchronized(lock){
                    filteredMembers = new ArrayList(members);
                }
            }
            // A null or empty query returns a copy of the whole snapshot, which restores all rows.
            if(prefix == null || prefix.length() == 0){
                ArrayList list;
                synchronized(lock){
                    list = new ArrayList(filteredMembers);
                }
                results.values = list;
                results.count = list.size();
            }
            else{
                // The query and the names are lowercased with the default locale, so matching
                // ignores case.
                String prefixString = prefix.toString().toLowerCase();
                ArrayList values;
                synchronized(lock){
                    values = new ArrayList(filteredMembers);
                }
                final ArrayList newValues = new ArrayList();

                // Example: the query "ab" keeps a row named "Abc" through startsWith and one named
                // "xab" through contains. Rows keep their snapshot order.
                for(TeamMemberRowDto value : (ArrayList<TeamMemberRowDto>)values){
                    final String realNameValue;
                    if(value.getRealName() == null)
                        realNameValue = "";
                    else
                        realNameValue = value.getRealName().toLowerCase();

                    // anonymous accounts are matched by real name only
                    if(value.isAnonymousAccount()){
                        if(realNameValue.startsWith(prefixString)){
                            newValues.add(value);
                        }
                        else{
                            if(realNameValue.contains(prefixString)){
                                newValues.add(value);
                            }
                        }
                    }
                    else{
                        final String usernameValue;
                        // A null username counts as empty, so such rows match only on the real
                        // name.
                        if(value.getUsername() == null)
                            usernameValue = "";
                        else
                            usernameValue = value.getUsername().toLowerCase();

                        if(realNameValue.startsWith(prefixString) || usernameValue.startsWith(prefixString)){
                            newValues.add(value);
                        }
                        else{
                            if(realNameValue.contains(prefixString) || usernameValue.contains(prefixString)){
                                newValues.add(value);
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results){
            // Only TeamMemberRowDto entries are kept. A null results.values leaves the shown rows
            // unchanged.
            List values = (List)results.values;
            List newValues = new ArrayList();
            if(values == null) return;
            for(Object v : values){
                if(v instanceof TeamMemberRowDto)
                    newValues.add((TeamMemberRowDto)v);
            }
            members = newValues;
            // An empty result invalidates the data set instead of reporting a change.
            if(members.size() > 0)
                notifyDataSetChanged();
            else
                notifyDataSetInvalidated();
        }
    }

    /**
     * Positions index the displayed list, which may be filtered.
     */
    public interface MemberActionListener{
        void onAccept(int position);
        void onDecline(int position);
    }

    public interface CaptainSelectListener{
        void onCaptainSelected(int position);
    }
}
