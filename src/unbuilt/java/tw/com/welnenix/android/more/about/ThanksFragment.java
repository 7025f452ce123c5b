/*
 * Lists the projects credited in the thanks.json asset and lets the user open a project's
 * repository or licence link. onViewCreated drives the load: the asset text is parsed as a JSON
 * array, Gson converts each element into a ThanksJson, and the list feeds a vertical RecyclerView.
 * A row tap goes through the adapter's item listener to a dialog, and the chosen option decides
 * which URL of that project is opened.
 */
package tw.com.welnenix.android.more.about;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import tw.com.welnenix.android.R;
import tw.com.welnenix.android.utility.ThanksJson;

import util.AppUtils;

public class ThanksFragment extends Fragment {

    private static final String TAG = ThanksFragment.class.getCanonicalName();

    private ThanksAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_thanks, container, false);
    }

    private void loadThanksList(View view) {
        final String jsonString = AppUtils
                .loadJsonFromAsset(requireActivity(), "thanks.json");
        final Gson gson = new GsonBuilder().create();
        try {
            // Each element is turned back into a string and handed to Gson, so field mapping
            // follows ThanksJson rather than manual reads. A malformed document throws
            // JSONException, and the RecyclerView is then left without a layout manager or
            // adapter.
            final JSONArray thanksArray = new JSONArray(jsonString);
            final ArrayList<ThanksJson> thanksList = new ArrayList<>();
            for (int i = 0; i < thanksArray.length(); i++) {
                final Object projectObject = thanksArray.get(i);
                final ThanksJson project = gson
                        .fromJson(projectObject.toString(), ThanksJson.class);
                thanksList.add(project);
            }

            final RecyclerView thanksListView = view.findViewById(R.id.thanks_list);
            final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(
                    getActivity(),
                    RecyclerView.VERTICAL,
                    false);
            thanksListView.setLayoutManager(layoutManager);
            thanksListView.addItemDecoration(new DividerItemDecoration(thanksListView.getContext(),
                    ((LinearLayoutManager) layoutManager).getOrientation()));
            // The adapter lives in a field, so if the view is recreated on the same fragment
            // instance, the first parsed list and its listener are reused and the newly parsed
            // list is dropped.
            if (adapter == null) {
                adapter = new ThanksAdapter(thanksList);
                adapter.setItemClickListener(itemClickListener);
            }
            // A newly inflated list has no adapter yet, so this attaches the kept one.
            if (thanksListView.getAdapter() == null)
                thanksListView.setAdapter(adapter);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    private ThanksAdapter.Listener.ItemClickListener itemClickListener =
            new ThanksAdapter.Listener.ItemClickListener() {
        @Override
        public void onItemClick(final int position) {
            // The position comes from the adapter, so this lookup reads the row the user tapped.
            final ThanksJson project = adapter.getItem(position);
            showThanksOptions(project);
        }
    };

    /**
     * option is the index of the chosen entry in the thanks_options array: 0 yields the git URL
     * and 1 the licence. Any other index, or a null URL, opens nothing.
     */
    private void handleThanksOption(final ThanksJson project, DialogInterface di, int option) {
        String jsonUrl = null;
        switch (option) {
            case 0: // Github OPtion
                jsonUrl = project.getGitUrl();
                break;
            case 1: // Licence Option
                jsonUrl = project.getLicence();
                break;
        }
        if (jsonUrl != null)
            AppUtils.openUrl(getActivity(), jsonUrl);
    }

    private void showThanksOptions(final ThanksJson project) {
        final AlertDialog.Builder optionDialog = new AlertDialog.Builder(requireActivity());
        optionDialog.setTitle(getString(R.string.more_others_listItem_thanks) +
                " : " + project.getProjectName());
        // The lambda captures project, so the handler knows which row opened this dialog.
        optionDialog.setItems(R.array.thanks_options,
                (di, option) -> handleThanksOption(project, di, option));
        optionDialog.show();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        final ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.more_others_listItem_thanks);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadThanksList(view);
        // Registers for menu callbacks so onPrepareOptionsMenu can set the action bar title.
        setHasOptionsMenu(true);
    }
}
