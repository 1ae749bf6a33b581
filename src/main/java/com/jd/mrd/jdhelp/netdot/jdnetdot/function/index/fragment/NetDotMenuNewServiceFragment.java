/*
 * Wires seven entry views to one click handler. Six of them post a MessageEvent carrying a tab
 * position and an optional filter; the seventh starts the broadcast list with the broadcasts
 * cached here. The cache is filled from the first page of getWangNewsPageList, requested on every
 * onCreateView; the reply comes back through onSuccessCallBack, which replaces the cache and
 * refreshes the title. The title shows a placeholder until a reply arrives, and whenever the list
 * is empty.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.index.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.base.bean.MessageEvent;
import com.jd.mrd.jdhelp.base.jdwg.bean.JDBusinessCodeBean;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.BillConditionsMessage;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBroadcastResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity.NetDotWangListActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.request.NetDotBillRequestControl;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tab of the service point. Its entries open the bill tab of the work they name (message 100
 * with a BillConditionsMessage, which MenuBaseNetdotActivity turns into a switch to the bill tab):
 * pending appointment, dispatch, feedback and completed bills, plus today's visits and overdue
 * bills, which are pending-feedback filters "33" and "34". The broadcast row shows the newest
 * Wang broadcast and opens the broadcast list.
 */
public class NetDotMenuNewServiceFragment extends BaseFragment {

    private View pendingAppointView;
    private View pendingDispatchView;
    private View pendingFeedbackView;
    private View todayVisitView;
    private View overdueView;
    private View completedView;
    private View broadcastView;
    private TextView broadcastTitleText;
    /**
     * The field outlives the fragment's view, so a recreated view starts from the previous reply;
     * the whole list is handed to the broadcast screen.
     */
    private final ArrayList<NetDotBroadcastResponseDto> broadcasts = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.netdot_fragment_menu_service, container, false);
        pendingAppointView = rootView.findViewById(R.id.netdot_menu_service_pending_appoint_ll);
        pendingDispatchView = rootView.findViewById(R.id.netdot_menu_service_pending_dispatch_ll);
        pendingFeedbackView = rootView.findViewById(R.id.netdot_menu_service_pending_feedback_ll);
        todayVisitView = rootView.findViewById(R.id.netdot_menu_service_today_visit_ll);
        overdueView = rootView.findViewById(R.id.netdot_menu_service_overdue_ll);
        completedView = rootView.findViewById(R.id.netdot_menu_service_completed_ll);
        broadcastView = rootView.findViewById(R.id.netdot_menu_service_broadcast_ll);
        broadcastTitleText = (TextView) rootView.findViewById(R.id.netdot_menu_service_broadcast_title_tv);
        // Every entry shares this fragment as its listener; onClick tells them apart by reference.
        View[] entries = {pendingAppointView, pendingDispatchView, pendingFeedbackView, todayVisitView,
                overdueView, completedView, broadcastView};
        for (View entry : entries) {
            entry.setOnClickListener(this);
        }
        // Shows what is already cached (the placeholder on first creation) until the new request
        // answers.
        showNewestBroadcast();
        // This fragment is the callback, so the reply arrives in onSuccessCallBack below.
        NetDotBillRequestControl.getWangNewsPageList(getActivity(), this, 1);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; views not matched below are left to it.
        super.onClick(v);
        if (v == pendingAppointView) {
            // Tab positions: 0 pending appointment, 1 pending dispatch, 2 pending feedback, 3
            // completed. A null filter is sent as it is.
            openBillTab(0, null);
        } else if (v == pendingDispatchView) {
            openBillTab(1, null);
        } else if (v == pendingFeedbackView) {
            openBillTab(2, null);
        } else if (v == todayVisitView) {
            openBillTab(2, "33");
        } else if (v == overdueView) {
            openBillTab(2, "34");
        } else if (v == completedView) {
            openBillTab(3, null);
        } else if (v == broadcastView) {
            // Hands over the cached list, which is still empty if the reply has not come yet.
            startActivity(NetDotWangListActivity.createIntent(getActivity(), broadcasts));
        }
    }

    /**
     * Asks the main page to show the bill tab at position, with the given filter.
     */
    private void openBillTab(int position, String filterCriteria) {
        BillConditionsMessage conditions = new BillConditionsMessage();
        conditions.setTabPosition(position);
        conditions.setFilterCriteria(filterCriteria);
        // Posting to the default bus is all this fragment does; the tab switch happens in
        // whichever subscriber handles MessageEvent.
        EventBus.getDefault().post(new MessageEvent(100, conditions));
    }

    private void showNewestBroadcast() {
        // Returns quietly while the title view has not been found yet; the cache is still updated
        // by the caller.
        if (broadcastTitleText == null) {
            return;
        }
        // Only the first element is shown, so the server's order decides which broadcast counts as
        // newest. The placeholder reads "no headlines for now".
        broadcastTitleText.setText(broadcasts.isEmpty() ? "暂无头条" : broadcasts.get(0).getTitle());
    }

    @Override
    public <T> void onSuccessCallBack(T result, String tag) {
        super.onSuccessCallBack(result, tag);
        // The tag is matched by its suffix; every other tag reaches only the superclass.
        if (tag.endsWith("getWangNewsPageList")) {
            // Unchecked cast: a reply with this tag is taken to be a JDBusinessCodeBean holding
            // the list. A null result empties the cache.
            List<NetDotBroadcastResponseDto> list = ((JDBusinessCodeBean<List<NetDotBroadcastResponseDto>>) result).getResult();
            broadcasts.clear();
            if (list != null) {
                broadcasts.addAll(list);
            }
            showNewestBroadcast();
        }
    }
}
