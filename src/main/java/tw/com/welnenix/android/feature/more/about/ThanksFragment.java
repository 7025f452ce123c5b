/*
 * Shows the credits list read from the thanks.json asset and lets the user open a project's source
 * or license link. onViewCreated calls loadThanks, which parses the asset into ThanksJson items,
 * sets up the RecyclerView and attaches a ThanksAdapter. Item clicks go through itemClickListener
 * to showDialog. The dialog's options come from a string array, and the chosen index picks a URL
 * on the item, which AppUtils opens.
 */
package tw.com.welnenix.android.feature.more.about;

import app.golf.ui.AppUtils;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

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
import tw.com.welnenix.android.infrastructure.helpers.ThanksJson;

public class ThanksFragment extends Fragment {

    private ThanksAdapter adapter;

    /**
     * Looks the item up through the adapter field, which loadThanks sets before any row can be
     * shown or clicked.
     */
    private ThanksAdapter.ViewHolder.OnItemClickListener itemClickListener =
            position -> showDialog(getAdapter().getItem(position));

    /**
     * 建構子，無參數。
     */
    public ThanksFragment() {}

    /**
     * 載入參與人員在專家名單
     */
    private void loadThanks(View view) {
        String json = AppUtils.readAssetText(requireActivity(), "thanks.json");
        Gson gson = new GsonBuilder().create();
        try {
            // The asset must be a JSON array. Each element is turned back into text and parsed by
            // Gson into a ThanksJson, so the field mapping follows Gson's rules for that class.
            JSONArray array = new JSONArray(json);

            ArrayList<ThanksJson> thanksList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                thanksList.add(gson.fromJson(array.get(i).toString(), ThanksJson.class));
            }

            final RecyclerView rvThanks = (RecyclerView) view.findViewById(R.id.rv_thanks);
             
            // 設定排列方式
            final LinearLayoutManager layoutManager
                    = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            rvThanks.setLayoutManager(layoutManager);

            // 設定分格線
            rvThanks.addItemDecoration(new DividerItemDecoration(rvThanks.getContext(),
                    layoutManager.getOrientation()));

            // The adapter field outlives the view. When the view is recreated, the earlier adapter
            // and its list are reused, and the freshly parsed list is dropped.
            if (adapter == null) {
                adapter = new ThanksAdapter(thanksList);
                adapter.setOnItemClickListener(itemClickListener);
            }

            // Attaches the adapter only when the view has none yet, so an adapter already set is
            // not replaced.
            if (rvThanks.getAdapter() == null) {
                rvThanks.setAdapter(adapter);
            }
        } catch (JSONException e) {
            // When parsing fails, the error is only printed. The RecyclerView then has no layout
            // manager or adapter, so no rows appear.
            e.printStackTrace();
        }
    }

    /**
     * 選項被點選後
     * 詢問是選option
     * 0. 原始網址
     * 1. 使用授權
     */
    private void onDialogItemClick(ThanksJson element, DialogInterface dialog, int which) {
        String url = null;
        // Index 0 opens the project's Git URL and index 1 its licence, so the order must match the
        // entries in R.array.thanks_option. For example, tapping the second entry gives which = 1
        // and opens getLicence().
        switch (which) {
            case 0:
                url = element.getGitUrl();
                break;

            case 1:
                url = element.getLicence();
                break;

            default:
                break;
        }
        // A null URL on the item, or any other index, opens nothing.
        if (url != null) {
            AppUtils.openUrl(getActivity(), url);
        }
    }

    /**
     * 顯示對話完
     */
    private void showDialog(ThanksJson element) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // The title is the thanks title, " : ", then the project name, so a project named
        // "SomeLib" shows as the title string followed by " : SomeLib".
        builder.setTitle(getString(R.string.title_fragment_thanks) + " : " + element.getProjectName())
                .setItems(R.array.thanks_option, (dialog, which) ->
                        onDialogItemClick(element, dialog, which));
        builder.show();

    }

    private ThanksAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_thanks, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadThanks(view);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        final AppCompatActivity activity = (AppCompatActivity) requireActivity();
        final ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        // Runs whenever the menu is prepared, which setHasOptionsMenu(true) in onViewCreated
        // enables; when the activity has no support action bar, the title is left as it is.
        actionBar.setTitle(R.string.title_fragment_thanks);
    }
}
