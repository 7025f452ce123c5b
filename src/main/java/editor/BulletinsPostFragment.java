package editor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import La.TeamServiceEntryPoint;
import app.golf.data.SocialRepository;
import dagger.hilt.android.EntryPointAccessors;
import tw.com.welnenix.android.R;

/**
 * The editor of a team post in AddBulletinsActivity: a new post ("arg_is_edit_bulletins" false) or
 * the post "arg_post_object_id", with its title, content and whether it sticks to the top. Saving
 * closes the editor with RESULT_OK.
 */
public class BulletinsPostFragment extends Fragment {

    SocialRepository repository;
    protected boolean isEdit;
    protected String teamObjectId;
    protected String playerObjectId;
    protected EditText titleInput;
    protected EditText contentInput;
    protected CheckBox stickyCheck;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        repository = EntryPointAccessors.fromApplication(context, TeamServiceEntryPoint.class).socialRepository();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isEdit = requireArguments().getBoolean("arg_is_edit_bulletins");
        teamObjectId = requireArguments().getString("arg_teamObjectId");
        playerObjectId = requireArguments().getString("arg_playerObjectId");
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bulletin_editor, container, false);
        titleInput = view.findViewById(R.id.bulletin_title);
        contentInput = view.findViewById(R.id.bulletin_content);
        stickyCheck = view.findViewById(R.id.bulletin_sticky);
        if (savedInstanceState == null && isEdit) {
            titleInput.setText(requireArguments().getString("arg_bulletins_title"));
            contentInput.setText(requireArguments().getString("arg_bulletins_content"));
            stickyCheck.setChecked(requireArguments().getBoolean("arg_is_sticky"));
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_bulletin_editor, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() != R.id.menu_save) {
            return super.onOptionsItemSelected(item);
        }
        if (titleInput.length() == 0) {
            Toast.makeText(getActivity(), R.string.error_1bitRequired, Toast.LENGTH_SHORT).show();
            return true;
        }
        item.setEnabled(false);
        save(titleInput.getText().toString(), contentInput.getText().toString(), stickyCheck.isChecked(), e -> onSaved(item, e));
        return true;
    }

    protected void save(String title, String content, boolean sticky, SocialRepository.ErrorCallback done) {
        if (isEdit) {
            repository.updatePost(requireArguments().getString("arg_post_object_id"), title, content, sticky, playerObjectId, done);
        } else {
            repository.createPost(teamObjectId, playerObjectId, title, content, sticky, done);
        }
    }

    private void onSaved(MenuItem item, Throwable e) {
        if (!isAdded()) {
            return;
        }
        if (e == null) {
            requireActivity().setResult(Activity.RESULT_OK);
            requireActivity().finish();
        } else {
            item.setEnabled(true);
            Toast.makeText(getActivity(), R.string.network_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
