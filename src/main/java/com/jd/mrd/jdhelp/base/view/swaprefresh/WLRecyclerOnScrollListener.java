/*
 * Turns scroll events of a list into a load-more call. onScrolled remembers whether the latest
 * step went down; when scrolling then stops, onScrollStateChanged checks whether the last row is
 * fully visible and, if so, calls onLoadMore once.
 */
package com.jd.mrd.jdhelp.base.view.swaprefresh;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when the user, scrolling down, lets the list come to rest with its last row in
 * view. The list must use a LinearLayoutManager (LinearLayoutManagerWrap included).
 */
public abstract class WLRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private boolean scrollingDown;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only the latest step counts: a final upward step, or a dy of 0, clears the flag.
        scrollingDown = dy > 0;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !scrollingDown) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // With any other layout manager, onLoadMore is never called.
        if (!(manager instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) manager).findLastCompletelyVisibleItemPosition();
        // NO_POSITION (no row fully in view, or an empty list) never matches. The count is the
        // adapter's, so under WLLoadMoreWrapper the last row is the footer, and it must be fully
        // visible.
        if (last != RecyclerView.NO_POSITION && last == manager.getItemCount() - 1) {
            // Cleared so that a later stop with no new downward scroll doesn't call onLoadMore
            // again.
            scrollingDown = false;
            onLoadMore();
        }
    }

    /**
     * The last row is in view after a downward scroll: load the next page.
     */
    public abstract void onLoadMore();
}
