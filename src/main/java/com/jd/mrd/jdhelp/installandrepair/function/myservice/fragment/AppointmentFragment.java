/*
 * Shows the order list for one service type, 101 or 103, taken from saved state or fragment
 * arguments. Every load, whether initial, pull-to-refresh, retry, activity result or a successful
 * reassignment, calls RepairRequests with this fragment as the callback. A successful list
 * response fills orders and allOrders. It also moves orders missing from the previous load to the
 * top, flagged as new, then replaces the shared seen sets on OrderStateFormatter. Finally it
 * writes the order count into a tab of the host activity's TabView. Search input arrives through
 * onResult and filters allOrders into orders, which the adapter displays.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.base.view.PullToRefreshView;
import com.jd.mrd.jdhelp.base.view.TabView;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.adapter.OrderListAdapter;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.BusinessInstallAndAppintmentListBean;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.callback.ResultCallback;
import com.jd.mrd.jdhelp.installandrepair.request.OrderStateFormatter;
import com.jd.mrd.jdhelp.installandrepair.request.RepairRequests;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;
import com.jd.mrd.mrdframework.core.MrdApplication;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 安装单/售后服务单列表 fragment
 */
public class AppointmentFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, ResultCallback {
    /**
     * The result code onActivityResult expects: a request of 101 or 103 reloads only when the
     * returning activity reports this value. It is public static and not final, so other code can
     * change what counts as a refresh.
     */
    public static int refreshResultCode = 101;
    private View rootView;
    private PullToRefreshView refreshView;
    private ListView listView;
    private int serviceType;
    /**
     * The list the adapter displays. It is cleared and refilled in place and then
     * notifyDataSetChanged is called, so the field must keep pointing at the same list object.
     */
    private ArrayList<OrderInfo> orders = new ArrayList<OrderInfo>();
    /**
     * Unfiltered copy of the last server response, in server order. onResult filters from it, so
     * clearing a search restores server order rather than the new-first order.
     */
    private ArrayList<OrderInfo> allOrders = new ArrayList<OrderInfo>();
    private OrderListAdapter adapter;
    private RelativeLayout emptyViewLayout;
    private TextView goGrabOrderTv;
    private TextView againLoadingTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.install_repair_layout_my_service_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews(savedInstanceState);
        setupAdapter(savedInstanceState);
        bindListeners();
    }

    public void initViews(Bundle savedInstanceState) {
        listView = (ListView) rootView.findViewById(R.id.my_service_content_listview);
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.refresh_layout);
        emptyViewLayout = (RelativeLayout) rootView.findViewById(R.id.empty_view_layout);
        goGrabOrderTv = (TextView) rootView.findViewById(R.id.go_grab_order_tv);
        againLoadingTv = (TextView) rootView.findViewById(R.id.again_loading_tv);
    }

    public void setupAdapter(Bundle savedInstanceState) {
        listView.setEmptyView(emptyViewLayout);

        // Saved state takes precedence over arguments so a recreated fragment keeps its type. If
        // neither is present, serviceType stays 0, no request is sent and the list stays empty.
        if (savedInstanceState != null) {
            serviceType = (Integer) savedInstanceState.get("type");
        } else if (getArguments() != null) {
            serviceType = getArguments().getInt("type");
        }
        // Type 101 requests the appointment/feedback list with "1","1"; type 103 requests repair
        // orders with "1". The same pair of calls recurs in every reload path below, so a change
        // to one belongs in all of them.
        if (serviceType == 101) {
            RepairRequests.queryAppointmentAndFeedbackList("1", "1", activity, this);
        } else if (serviceType == 103) {
            RepairRequests.queryRepairOrders("1", activity, this);
        }
        adapter = new OrderListAdapter(activity, orders, serviceType, this);
        listView.setAdapter(adapter);
    }

    public void bindListeners() {
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        againLoadingTv.setOnClickListener(this);
        goGrabOrderTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Starts another micro app through the application's micro-app context. Any exception is
        // printed and swallowed, so a failed launch leaves the fragment unchanged.
        if (v.getId() == R.id.go_grab_order_tv) {
            try {
                MrdApplication.getInstance().getMicroAppContext().startApp("jdhelp_00002", "jdhelp_00005", null, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.again_loading_tv) {
            if (serviceType == 101) {
                RepairRequests.queryAppointmentAndFeedbackList("1", "1", activity, this);
            } else if (serviceType == 103) {
                RepairRequests.queryRepairOrders("1", activity, this);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("type", serviceType);
    }

    @Override
    public void onStartCallBack(String taskAction) {
        super.onStartCallBack(taskAction);
    }

    @Override
    public <T> void onSuccessCallBack(T result, String taskAction) {
        super.onSuccessCallBack(result, taskAction);
        // Only actions containing "getOrders" carry a list bean. Both pull indicators are stopped
        // first, so a refresh started from either end finishes.
        if (taskAction.contains("getOrders")) {
            BusinessInstallAndAppintmentListBean orderListBean = (BusinessInstallAndAppintmentListBean) result;
            if (refreshView.isHeaderRefreshing()) {
                refreshView.onHeaderRefreshComplete();
            }
            if (refreshView.isFooterRefreshing()) {
                refreshView.onFooterRefreshComplete();
            }

            // Type 101 with a non-empty seenInstallOrders: orders not in the set and with a
            // non-null imOrderId get setNew(true) and go first, and the rest follow in server
            // order. For example, server [A, B, C] with seen {B} gives [A, C, B] with A and C
            // flagged. An empty seen set keeps server order and flags nothing. Type 103 does the
            // same against seenRepairOrders without the imOrderId check. Each server order lands
            // in orders exactly once.
            orders.clear();
            ArrayList<OrderInfo> dataList = orderListBean.getServiceOrders();
            ArrayList<OrderInfo> commonOrdersList = new ArrayList<OrderInfo>();
            if (serviceType == 101) {
                if (!OrderStateFormatter.seenInstallOrders.isEmpty()) {
                    for (OrderInfo order : dataList) {
                        if (order.getImOrderId() != null && !OrderStateFormatter.seenInstallOrders.contains(order)) {
                            order.setNew(true);
                            orders.add(order);
                        } else {
                            commonOrdersList.add(order);
                        }
                    }
                    orders.addAll(commonOrdersList);
                } else {
                    orders.addAll(dataList);
                }
            } else {
                if (!OrderStateFormatter.seenRepairOrders.isEmpty()) {
                    for (OrderInfo order : dataList) {
                        if (!OrderStateFormatter.seenRepairOrders.contains(order)) {
                            order.setNew(true);
                            orders.add(order);
                        } else {
                            commonOrdersList.add(order);
                        }
                    }
                    orders.addAll(commonOrdersList);
                } else {
                    orders.addAll(dataList);
                }
            }

            allOrders.clear();
            allOrders.addAll(dataList);
            adapter.notifyDataSetChanged();
            // The seen set for this type is replaced by the orders just shown, so the next load
            // flags only orders absent from this one. The sets are reached through the
            // OrderStateFormatter class, so they are not tied to this fragment instance.
            if (serviceType == 101) {
                OrderStateFormatter.seenInstallOrders.clear();
                OrderStateFormatter.seenInstallOrders.addAll(new HashSet<OrderInfo>(orders));
            } else {
                OrderStateFormatter.seenRepairOrders.clear();
                OrderStateFormatter.seenRepairOrders.addAll(new HashSet<OrderInfo>(orders));
            }

            // Tab 0 (type 101) or tab 1 (type 103) shows the count in parentheses: 3 orders give
            // "安装单(3)", and 0 orders restore the bare label. The lookup is skipped while activity
            // is null.
            int size = orders.size();
            if (size <= 0) {
                if (serviceType == 101) {
                    if (activity != null) {
                        TabView tab = (TabView) activity.findViewById(R.id.top_tabView);
                        tab.setTabText("安装单", 0);
                    }
                } else if (serviceType == 103) {
                    if (activity != null) {
                        TabView tab = (TabView) activity.findViewById(R.id.top_tabView);
                        tab.setTabText("售后服务单", 1);
                    }
                }
            } else {
                if (serviceType == 101) {
                    if (activity != null) {
                        TabView tab = (TabView) activity.findViewById(R.id.top_tabView);
                        tab.setTabText("安装单(" + size + ")", 0);
                    }
                } else if (serviceType == 103) {
                    if (activity != null) {
                        TabView tab = (TabView) activity.findViewById(R.id.top_tabView);
                        tab.setTabText("售后服务单(" + size + ")", 1);
                    }
                }
            }
        } else if (taskAction.endsWith("commitChangeSender")) {
            if (activity != null) {
                StatService.trackCustomKVEvent(activity, "install_appintment_apply_reassignment", null);
                showToast("已提交改派", Toast.LENGTH_LONG);
            }
            if (serviceType == 101) {
                RepairRequests.queryAppointmentAndFeedbackList("1", "1", activity, this);
            } else if (serviceType == 103) {
                RepairRequests.queryRepairOrders("1", activity, this);
            }
        } else if (taskAction.endsWith("getOrderDetailNew")) {
            if (serviceType == 101) {
                showToast("取消成功！", Toast.LENGTH_LONG);
                RepairRequests.queryAppointmentAndFeedbackList("1", "1", activity, this);
            } else if (serviceType == 103) {
                RepairRequests.queryRepairOrders("1", activity, this);
            }
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // A footer pull sends the same first request as a header pull. There is no paging, so both
        // replace the whole list.
        if (serviceType == 101) {
            RepairRequests.queryAppointmentAndFeedbackList("1", "1", activity, this);
        } else if (serviceType == 103) {
            RepairRequests.queryRepairOrders("1", activity, this);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (serviceType == 101) {
            RepairRequests.queryAppointmentAndFeedbackList("1", "1", activity, this);
        } else if (serviceType == 103) {
            RepairRequests.queryRepairOrders("1", activity, this);
        }
    }

    @Override
    public void onFailureCallBack(String msg, String taskAction) {
        super.onFailureCallBack(msg, taskAction);
        // Beyond the base handling, a failure only stops the pull indicators and leaves the
        // current list as it was.
        if (refreshView.isHeaderRefreshing()) {
            refreshView.onHeaderRefreshComplete();
        }
        if (refreshView.isFooterRefreshing()) {
            refreshView.onFooterRefreshComplete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the request code is 101 or 103 and the result equals
        // refreshResultCode; every other combination is ignored.
        switch (requestCode) {
            case 101:
                if (resultCode == refreshResultCode) {
                    RepairRequests.queryAppointmentAndFeedbackList("1", "1", activity, this);
                }
                break;
            case 103:
                if (resultCode == refreshResultCode) {
                    RepairRequests.queryRepairOrders("1", activity, this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 搜索返回结果，只对当前list过滤
     */
    @Override
    public void onResult(String queryStr) {
        // Rebuilds orders from allOrders. A null or empty query restores everything. Otherwise an
        // order is kept when its customer name, mobile or phone contains the query, so "138" keeps
        // orders whose mobile includes 138. The adapter null check covers calls made before
        // setupAdapter has run.
        orders.clear();
        if (null == queryStr
                || "".equals(queryStr)) {
            orders.addAll(allOrders);
        } else {
            for (OrderInfo orderInfo : allOrders) {
                if (orderInfo.getCustomerName().contains(queryStr)
                        || orderInfo.getCustomerMobile().contains(queryStr)
                        || orderInfo.getCustomerPhone().contains(queryStr)) {
                    orders.add(orderInfo);
                }
            }
        }
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
