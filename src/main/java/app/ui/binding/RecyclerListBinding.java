/*
 * Binds the recycler_list layout, whose root is a SwipeRefreshLayout holding a RecyclerView.
 * inflate creates the layout detached, adds it to parent on request and passes it to bind. bind
 * finds the RecyclerView by id and uses the root itself as refreshLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import tw.com.welnenix.android.R;

public final class RecyclerListBinding {
    private final SwipeRefreshLayout rootView;

    public final RecyclerView recyclerView;

    public final SwipeRefreshLayout refreshLayout;

    private RecyclerListBinding(SwipeRefreshLayout rootView, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    public SwipeRefreshLayout getRootView() {
        return rootView;
    }
    
	public static RecyclerListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// Inflated with attachToRoot false so view is the layout root rather than parent; parent
		// must be non-null when attachToParent is true.
		View view = inflater.inflate(R.layout.recycler_list, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}
		return bind(view);
	}
	
	public static RecyclerListBinding bind(View rootView) {
        RecyclerView recycleView;
		SwipeRefreshLayout refreshLayout;
		recycleView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.recycler_list_recycler_view);
		if (recycleView == null) {
            String missingId = rootView.getResources().getResourceName(R.id.recycler_list_recycler_view);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
		// refreshLayout and getRootView give the same object; a root of another class throws
		// ClassCastException here.
		refreshLayout = (SwipeRefreshLayout) rootView;
		return new RecyclerListBinding((SwipeRefreshLayout) rootView, recycleView, refreshLayout);
    } 
}
