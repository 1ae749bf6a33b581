/*
 * Keeps its own list of rows for a RecyclerView and has the subclass create the holders. setData
 * swaps in a fresh copy and redraws every row, addData appends and announces only the inserted
 * range, and clearData empties the list. onCreateViewHolder hands creation to onCreateHolder, and
 * onBindViewHolder passes each row's item to the holder's setData. The click listener is only
 * stored here; holders fetch it to report taps.
 */
package com.jd.mrd.jdhelp.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items of type T. Subclasses create BaseViewHolders in
 * onCreateHolder; each bound holder gets its row's item through setData. Row clicks go to the
 * OnItemClickListener, which holders reach through getOnItemClickListener().
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * A row was tapped: the row view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    protected Context context;
    /**
     * Starts empty and is never null, because setData always assigns a list, so getItemCount and
     * addData need no null checks.
     */
    private List<T> dataList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the rows with a copy of list (null empties them), so the caller may pass this
     * adapter's own list back, changed.
     */
    public void setData(List<T> list) {
        // Copying detaches the rows from the caller's list, so later changes there do not show
        // until setData is called again.
        dataList = list == null ? new ArrayList<T>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /**
     * Appends the items as rows after the current ones.
     */
    public void addData(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // The insert position is the old size: with 3 rows and 2 new items, rows 3 and 4 are
        // announced as inserted.
        int start = dataList.size();
        dataList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * The rows shown, in order (the adapter's own list: change it through setData).
     */
    public List<T> getData() {
        return dataList;
    }

    /**
     * The item of the row at position, or null outside the rows.
     */
    public T getItem(int position) {
        if (position < 0 || position >= dataList.size()) {
            return null;
        }
        return dataList.get(position);
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * A new holder for a row of viewType (getItemViewType) inside parent.
     */
    public abstract BaseViewHolder onCreateHolder(ViewGroup parent, int viewType);

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // getItem returns null rather than throwing for a position outside the rows, so the
        // holder's setData must accept null.
        holder.setData(getItem(position));
    }
}
