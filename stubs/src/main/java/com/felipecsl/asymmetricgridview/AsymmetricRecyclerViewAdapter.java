/*
 * Stand-in for AsymmetricRecyclerViewAdapter of AsymmetricGridView
 * (com.felipecsl.asymmetricgridview), whose served version (2.0.1) lacks the RecyclerView classes.
 * Written from the app's callers: it shows the wrapped adapter's items in an AsymmetricRecyclerView,
 * which places each by the spans its item reports.
 */
package com.felipecsl.asymmetricgridview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class AsymmetricRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final AGVRecyclerViewAdapter<VH> wrappedAdapter;

    public AsymmetricRecyclerViewAdapter(Context context, AsymmetricRecyclerView recyclerView,
                                         AGVRecyclerViewAdapter<VH> wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        // changes of the wrapped adapter's data show in the grid
        wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    AsymmetricItem getItem(int position) {
        return wrappedAdapter.getItem(position);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        wrappedAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }
}
