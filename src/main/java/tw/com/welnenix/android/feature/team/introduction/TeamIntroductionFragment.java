/*
 * Shows a team's profile and, when asked, a settings item. onCreate takes the team from a search
 * result if one is given, and otherwise from the membership. onResume reloads the team by its
 * object id, and showTeam fills every view from the loaded copy. The settings item forwards the
 * membership to the editor for administrators and to the member settings for everyone else.
 */
package tw.com.welnenix.android.feature.team.introduction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.navigation.fragment.NavHostFragment;

import com.bumptech.glide.Glide;

import app.golf.data.SocialRepository;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.infrastructure.dao.ParseObjectProxy;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamModel;
import tw.com.welnenix.android.infrastructure.parseobject.GolfTeamPlayerModel;

/**
 * A team's introduction: photo, name, ID, officers, member count and the team's own text. The team
 * list opens it for a membership ("arg_parse_object_proxy"), the team search for a found team
 * ("arg_search_team"). With "arg_show_settings_menu" a settings item leads administrators to the
 * team info editor and other members to their own team settings.
 */
public class TeamIntroductionFragment extends InjectableFragment {

    /**
     * Set by injection from outside the class, so it is not private.
     */
    SocialRepository teamService;

    private GolfTeamModel team;
    /**
     * Null when the screen is opened from the team search, because only the search argument is
     * read then.
     */
    private ParseObjectProxy membership;
    private boolean isAdministrator;
    private boolean showSettingsMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        ParseObjectProxy searchTeam = args.getParcelable("arg_search_team");
        membership = args.getParcelable("arg_parse_object_proxy");
        // A search result takes precedence. Only without one is the membership required, and it
        // must then wrap a GolfTeamPlayerModel.
        if (searchTeam != null) {
            team = (GolfTeamModel) searchTeam.getParseObject();
        } else {
            team = ((GolfTeamPlayerModel) membership.getParseObject()).getGolfTeam();
        }
        // Both flags default to false when absent, so a caller passing neither gets no menu at
        // all.
        isAdministrator = args.getBoolean("arg_isAdministrator", false);
        showSettingsMenu = args.getBoolean("arg_show_settings_menu", false);
        setHasOptionsMenu(showSettingsMenu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team_introduction, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return, so a change saved in the team settings shows here.
        teamService.loadTeam(team.getObjectId(), (loaded, error) -> {
            // A failed load leaves the earlier team in place, and the views are still filled from
            // it.
            if (loaded != null) team = loaded;
            // The reply can arrive after the view is gone; nothing is drawn then.
            if (getView() != null) showTeam(getView());
        });
    }

    private void showTeam(View view) {
        ((TextView) view.findViewById(R.id.text_team_name)).setText(team.getTeamName());
        ((TextView) view.findViewById(R.id.text_team_id)).setText(getString(R.string.team_id, team.getTeamUniqueId()));
        ((TextView) view.findViewById(R.id.text_team_captain)).setText(getString(R.string.team_captain) + nonNull(team.getTeamCaptainName()));
        TextView secretary = view.findViewById(R.id.text_team_secretary);
        secretary.setText(getString(R.string.team_secretary) + nonNull(team.getExecutiveSecretaryName()));
        // Without a secretary name the line is hidden rather than showing a bare label.
        secretary.setVisibility(team.getExecutiveSecretaryName() == null ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.text_team_member_count)).setText(getString(R.string.team_member_count, team.getTeamMemberCount()));
        ((TextView) view.findViewById(R.id.text_team_info)).setText(nonNull(team.getTeamInfo()));
        ImageView photo = view.findViewById(R.id.image_team_photo);
        // With no photo URL no load is started, and the image view keeps whatever it already
        // showed.
        if (team.getTeamPhotoUrl() != null) {
            Glide.with(this).load(team.getTeamPhotoUrl()).into(photo);
        }
    }

    /**
     * Keeps "null" out of the labels, since string concatenation would print it for a missing
     * value.
     */
    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_team_introduction, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Any item other than the settings one is left to the default handling.
        if (item.getItemId() != R.id.action_team_settings) return super.onOptionsItemSelected(item);
        Bundle args = new Bundle();
        // Both destinations read this key in onCreate as a membership.
        args.putParcelable("arg_parse_object_proxy", membership);
        // The administrator flag from the arguments alone picks the destination.
        NavHostFragment.findNavController(this).navigate(isAdministrator
                ? R.id.action_teamIntroductionFragment_to_teamInfoEditFragment
                : R.id.action_teamIntroductionFragment_to_teamInfoNormalUserSetting, args);
        return true;
    }
}
