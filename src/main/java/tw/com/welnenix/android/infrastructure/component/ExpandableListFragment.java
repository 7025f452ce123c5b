/*
 * Fragment that shows an ExpandableListView inside a layout built in code, with a progress
 * container and an internal empty text. onViewCreated calls ensureList, which finds the list and
 * its helpers by id, registers this fragment as item, child, expand and collapse listener, and
 * applies any adapter stored earlier. Until an adapter arrives the progress container replaces the
 * list; setListAdapter swaps them back, animating only when the view is attached to a window.
 * onDestroyView drops all view references so ensureList rebuilds them for the next view, while the
 * adapter field survives.
 */
package tw.com.welnenix.android.infrastructure.component;

import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import tw.com.welnenix.android.R;

/**
 * Subclasses override onListItemClick, onChildClick and the group callbacks; the defaults here do
 * nothing, and onChildClick reports clicks as unhandled.
 */
public class ExpandableListFragment extends Fragment implements
        View.OnCreateContextMenuListener,
        ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupCollapseListener,
        ExpandableListView.OnGroupExpandListener {

    /**
     * Forwards plain item clicks to onListItemClick with the parent cast to ExpandableListView.
     */
    private final AdapterView.OnItemClickListener itemClickListener = (parent, v, position, id)
            -> dispatchItemClick(parent, v, position, id);
    /**
     * Bound to the looper of the thread that constructs the fragment.
     */
    private final Handler handler = new Handler();
    // @formatter:off
    private final Runnable focusRunnable = new Runnable() {
        // Runs later on the handler, after ensureList has returned.
        public void run() { listView.focusableViewAvailable(listView);}
    };
    // @formatter:on
    private ExpandableListAdapter adapter;
    /**
     * A null value means ensureList must look up all views again.
     */
    private ExpandableListView listView;
    /**
     * True while the list container is visible; set to true in ensureList before the progress
     * check.
     */
    private boolean listShown;
    private View progressContainer;
    private View listContainer;
    private CharSequence emptyMessage;
    private View emptyView;
    private TextView emptyTextView;
    private boolean focusRequested = false;

    private void dispatchItemClick(AdapterView<?> parent, View v, int position, long id) {
        onListItemClick((ExpandableListView) parent, v, position, id);
    }

    /**
     * Idempotent once listView is set; requires getView to be non-null, so it only works after
     * onCreateView has returned a view.
     */
    private void ensureList() {
        if (listView != null) {
            return;
        }

        View root = getView();
        if (root == null) {
            throw new IllegalStateException("Content view not yet created");
        }

        // When the root is itself the list there is no progress container, and setListShown would
        // throw.
        if (root instanceof ExpandableListView) {
            listView = (ExpandableListView) root;
        } else {
            // The internal empty text exists only in the layout from onCreateView; it is hidden
            // until used as the empty view, otherwise android.R.id.empty is used.
            emptyTextView = root.findViewById(R.id.internalEmpty);
            if (emptyTextView == null) {
                emptyView = root.findViewById(android.R.id.empty);
            } else {
                emptyTextView.setVisibility(View.GONE);
            }
            progressContainer = root.findViewById(R.id.progressContainer);
            listContainer = root.findViewById(R.id.listContainer);
            View rawView = root.findViewById(android.R.id.list);
            // Missing id and wrong type get separate messages so a broken layout is easy to
            // diagnose.
            if (!(rawView instanceof ExpandableListView)) {
                if (rawView == null) {
                    throw new RuntimeException("Your content must have a ListView whose id "
                            + "attribute is 'android.R.id.list'");
                }
                throw new RuntimeException("Content has view with id attribute "
                        + "'android.R.id.list' that is not a ListView class");
            }
            listView = (ExpandableListView) rawView;
            if (emptyView != null) {
                listView.setEmptyView(emptyView);
            } else if (emptyMessage != null) {
                emptyTextView.setText(emptyMessage);
                listView.setEmptyView(emptyTextView);
            }
        }

        listShown = true;
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnChildClickListener(this);
        listView.setOnGroupExpandListener(this);
        listView.setOnGroupCollapseListener(this);
        listView.setGroupIndicator(ContextCompat.getDrawable(getActivity(), R.drawable.boundarybox));

        // Clearing the field first routes the stored adapter through setListAdapter so it actually
        // reaches the new list view.
        if (adapter != null) {
            ExpandableListAdapter adapter = this.adapter;
            this.adapter = null;
            setListAdapter(adapter);
        } else {
            // No adapter yet: the built-in layout switches to the spinner without animation;
            // custom layouts without a progress container are left unchanged.
            if (progressContainer != null) {
                setListShown(false, false);
            }
        }
        handler.post(focusRunnable);
    }

    /**
     * @param animate If {@code true}, an animation will be used to transition to the
     *                new state.
     */
    private void setListShown(boolean shown, boolean animate) {
        // Throws IllegalStateException for content without a progress container; returns early
        // when already in the requested state, so repeated calls don't restart animations.
        ensureList();
        if (progressContainer == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }
        if (listShown == shown) {
            return;
        }
        listShown = shown;
        if (shown) {
            if (animate) {
                // Cross-fade: the spinner fades out while the list fades in; the visibility
                // changes below take effect immediately and the animations play over them.
                progressContainer.startAnimation(AnimationUtils.loadAnimation
                        (getActivity(), android.R.anim.fade_out));
                listContainer.startAnimation(AnimationUtils.loadAnimation
                        (getActivity(), android.R.anim.fade_in));
            } else {
                // Cancels any fade still running from an earlier animated call so the new state
                // shows at once.
                progressContainer.clearAnimation();
                listContainer.clearAnimation();
            }
            progressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation
                        (getActivity(), android.R.anim.fade_in));
                listContainer.startAnimation(AnimationUtils.loadAnimation
                        (getActivity(), android.R.anim.fade_out));
            } else {
                progressContainer.clearAnimation();
                listContainer.clearAnimation();
            }
            progressContainer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
        }
    }

    public void onListItemClick(ExpandableListView listView, View v, int position, long id) {
    }

    /**
     * May be called before the view exists; then only the field is stored and ensureList applies
     * it later.
     */
    public void setListAdapter(ExpandableListAdapter adapter) {
        boolean hadAdapter = this.adapter != null;
        this.adapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
            // Only the first adapter, set while the spinner shows, reveals the list; e.g.
            // hadAdapter false and listShown false gives setListShown(true, attached), while
            // replacing an adapter leaves visibility alone.
            if (!listShown && !hadAdapter) {
                setListShown(true, getView() != null && getView().getWindowToken() != null);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FragmentActivity context = getActivity();
        FrameLayout root = new FrameLayout(context);
        LinearLayout lframe = new LinearLayout(context);
        // These ids match the findViewById lookups in ensureList.
        lframe.setId(R.id.progressContainer);
        lframe.setOrientation(LinearLayout.VERTICAL);
        // Starts hidden; ensureList shows it when no adapter has been set.
        lframe.setVisibility(View.GONE);
        lframe.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleLarge);
        lframe.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(lframe, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout lframe2 = new FrameLayout(context);
        lframe2.setId(R.id.listContainer);
        TextView emptyText = new TextView(getActivity());
        emptyText.setId(R.id.internalEmpty);
        emptyText.setGravity(Gravity.CENTER);
        lframe2.addView(emptyText, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ExpandableListView list = new ExpandableListView(getActivity());
        list.setId(android.R.id.list);
        list.setDrawSelectorOnTop(false);
        lframe2.addView(list, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(lframe2, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onDestroyView() {
        // Removed before listView is nulled so a pending focusRunnable cannot run against a null
        // field.
        handler.removeCallbacks(focusRunnable);
        listView = null;
        // The adapter is kept, so the next ensureList re-applies it to the new list.
        listShown = false;
        listContainer = null;
        progressContainer = null;
        emptyView = null;
        emptyTextView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView is only available once onCreateView has returned, which is why the lookup
        // happens here.
        ensureList();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // Returning false leaves the click unconsumed, so the list's default handling still runs.
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

    }

    @Override
    public void onGroupExpand(int groupPosition) {

    }

    @Override
    public void onGroupCollapse(int groupPosition) {

    }
}
