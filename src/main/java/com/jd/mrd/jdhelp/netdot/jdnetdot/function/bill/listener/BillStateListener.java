package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.listener;

/**
 * Told by a bill list tab each time one of its list requests ends, so a host can pick the tab to
 * show (the search screen moves to the first tab that found bills).
 */
public interface BillStateListener {

    /**
     * @param index   the tab position of the list: 0 pending appointment, 1 pending dispatch, 2
     *                pending feedback, 3 completed
     * @param hasData whether the request brought at least one bill; failures report false
     */
    void onDataLoaded(int index, boolean hasData);
}
