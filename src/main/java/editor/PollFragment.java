/*
 * Adds a column of option inputs to the bulletin post editor. onCreateView fills the column from
 * the arguments and any saved texts, and onSaveInstanceState writes every input's text back out.
 * save turns the column into a full list of names for a new poll, or into only the added options
 * for an edited one. keptOptions ties the three together: it counts the leading disabled inputs
 * that came from the existing poll.
 */
package editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.golf.data.PollOptionInput;
import app.golf.data.SocialRepository;
import tw.com.welnenix.android.R;

/**
 * The editor of a team poll in AddBulletinsActivity: as the post editor, with the poll's options.
 * A new poll takes every option written; an edited poll keeps its options ("arg_poll_options") and
 * takes the ones added, unless it is finished ("arg_is_poll_finished"), when none can be added.
 */
public class PollFragment extends BulletinsPostFragment {

    private LinearLayout optionsContainer;
    /**
     * Number of leading inputs that hold the poll's existing options; it stays zero for a new
     * poll.
     */
    private int keptOptions;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        optionsContainer = view.findViewById(R.id.poll_options);
        String[] options = requireArguments().getStringArray("arg_poll_options");
        String[] typed = savedInstanceState == null ? null : savedInstanceState.getStringArray("state_poll_option_texts");
        if (isEdit && options != null) {
            for (String option : options) {
                addOption(option).setEnabled(false);
            }
            keptOptions = options.length;
        }
        View addButton = view.findViewById(R.id.add_option_button);
        addButton.setVisibility(View.VISIBLE);
        addButton.setEnabled(!requireArguments().getBoolean("arg_is_poll_finished"));
        addButton.setOnClickListener(v -> addOption(""));
        // Saved texts cover every input, kept ones first, so the loop starts at keptOptions. With
        // 3 kept options and 2 added ones, five texts were saved, the three kept inputs came back
        // from the arguments above, and only typed[3] and typed[4] are added again. A new poll
        // gets its two blank inputs only when nothing was saved.
        if (typed != null) {
            for (int i = keptOptions; i < typed.length; i++) {
                addOption(typed[i]);
            }
        } else if (!isEdit) {
            addOption("");
            addOption("");
        }
        return view;
    }

    private EditText addOption(String name) {
        EditText input = (EditText) LayoutInflater.from(getActivity()).inflate(R.layout.item_poll_option_input, optionsContainer, false);
        input.setText(name);
        optionsContainer.addView(input);
        return input;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        String[] texts = new String[optionsContainer.getChildCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = ((EditText) optionsContainer.getChildAt(i)).getText().toString();
        }
        outState.putStringArray("state_poll_option_texts", texts);
    }

    @Override
    protected void save(String title, String content, boolean sticky, SocialRepository.ErrorCallback done) {
        List<String> names = new ArrayList<>();
        List<PollOptionInput> added = new ArrayList<>();
        for (int i = 0; i < optionsContainer.getChildCount(); i++) {
            String name = ((EditText) optionsContainer.getChildAt(i)).getText().toString().trim();
            if (name.isEmpty()) {
                continue;
            }
            names.add(name);
            // Only inputs after the kept ones are new, and the recorded index is the input's place
            // in the column, blanks included. For example, kept A and B followed by a blank and C
            // give names [A, B, C] and one added option, (C, 3).
            if (i >= keptOptions) {
                added.add(new PollOptionInput(name, i));
            }
        }
        if (isEdit) {
            repository.updatePoll(requireArguments().getString("arg_poll_object_id"), title, content, sticky, playerObjectId, added, done);
        } else {
            repository.createPoll(teamObjectId, playerObjectId, title, content, sticky, names, done);
        }
    }
}
