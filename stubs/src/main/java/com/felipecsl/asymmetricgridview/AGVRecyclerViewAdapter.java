/*
 * Stand-in for AGVRecyclerViewAdapter of AsymmetricGridView (com.felipecsl.asymmetricgridview),
 * whose served version (2.0.1) lacks the RecyclerView classes. Written from the app's callers: the
 * app's grid adapter, which also hands the grid the item at each position, for its spans.
 */
package com.felipecsl.asymmetricgridview;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AGVRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract AsymmetricItem getItem(int position);
}
