/*
 * Puts a footer row after the rows of another RecyclerView adapter and draws the paging state in
 * it. The wrapped adapter keeps its own positions and view types: every position below its count
 * goes to it unchanged, and the one position equal to its count is the footer. An observer
 * registered in the constructor turns every change of the wrapped adapter into a full redraw here,
 * and setLoadState redraws as well, so callers change data on their own adapter and only the state
 * here. bindRefreshLayout stands apart and ties a SwipeRefreshLayout to the list's scroll
 * position.
 */
package com.jd.mrd.jdhelp.base.view.swaprefresh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jd.mrd.jdhelp.base.R;

/**
 * Wraps a list's adapter and adds a footer row after its rows that shows the paging state set by
 * setLoadState: LOADING (1, a spinner and "loading"), COMPLETE (2, the footer is blank) or END (3,
 * "no more data"). The footer is shown only when the list has rows. Changes of the wrapped
 * adapter are passed on, so callers keep talking to their own adapter.
 */
public class WLLoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Values for setLoadState; FooterHolder.show treats any other value like LOADING_COMPLETE,
     * with the spinner hidden and the label empty.
     */
    public static final int LOADING = 1;
    public static final int LOADING_COMPLETE = 2;
    public static final int LOADING_END = 3;

    /**
     * View type of the footer. The wrapped adapter must never return this value itself, or
     * onCreateViewHolder would build a footer for one of its rows.
     */
    static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter adapter;
    /**
     * Starts as LOADING_COMPLETE, so a new list's footer stays blank until setLoadState is called.
     */
    private int loadState = LOADING_COMPLETE;

    @SuppressWarnings("rawtypes")
    public WLLoadMoreWrapper(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        // Every kind of change, whatever its range, is answered with notifyDataSetChanged, so the
        // footer's presence and position are worked out again: when the wrapped count goes from 0
        // to 3, the footer appears at position 3.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * LOADING, LOADING_COMPLETE or LOADING_END; redraws the footer.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    public int getLoadState() {
        return loadState;
    }

    /**
     * Lets the refresh layout start a pull-to-refresh only while the list is scrolled to its top,
     * so pulling down inside a scrolled list scrolls it instead.
     */
    public void bindRefreshLayout(RecyclerView recyclerView, final SwipeRefreshLayout refreshLayout) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // canScrollVertically(-1) is false only when the list can't move further up, that
                // is at its top; the enabled state follows the latest onScrolled call.
                refreshLayout.setEnabled(!view.canScrollVertically(-1));
            }
        });
    }

    @Override
    public int getItemCount() {
        int count = adapter.getItemCount();
        // An empty wrapped adapter gives 0, with no footer; otherwise one more, so 5 rows give 6
        // with the footer at position 5.
        return count == 0 ? 0 : count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows come first, so the position equal to the wrapped count is the footer and every
        // smaller one belongs to the wrapped adapter.
        if (position == adapter.getItemCount()) {
            return TYPE_FOOTER;
        }
        return adapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // Inflated with the parent for its layout params but not attached; RecyclerView
            // attaches it itself.
            View footer = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.base_load_more_footer, parent, false);
            return new FooterHolder(footer);
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer holders are recognised by their class, not by position; every other holder came
        // from the wrapped adapter and is bound there with the same position, through an unchecked
        // raw call.
        if (holder instanceof FooterHolder) {
            ((FooterHolder) holder).show(loadState);
            return;
        }
        adapter.onBindViewHolder(holder, position);
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        /**
         * Spinner and label of the footer layout, looked up once per holder.
         */
        final ProgressBar progress;
        final TextView text;

        FooterHolder(View itemView) {
            super(itemView);
            progress = itemView.findViewById(R.id.base_load_more_progress);
            text = itemView.findViewById(R.id.base_load_more_text);
        }

        void show(int state) {
            // The spinner shows only while loading; the label gets the loading text, the end text,
            // or nothing for LOADING_COMPLETE and any other value.
            progress.setVisibility(state == LOADING ? View.VISIBLE : View.GONE);
            if (state == LOADING) {
                text.setText(R.string.base_load_more_loading);
            } else if (state == LOADING_END) {
                text.setText(R.string.base_load_more_end);
            } else {
                text.setText("");
            }
        }
    }
}
