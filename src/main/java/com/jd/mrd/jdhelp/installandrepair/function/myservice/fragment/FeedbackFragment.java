/*
 * Shows the feedback-stage order list for one service type, 102 or 104, with the same
 * pull-refresh, retry and search handling as the appointment list but without new-order flagging.
 * Type 102 requests the appointment/feedback list with "1","2", and type 104 requests repair
 * orders with "2". After each successful type-102 load, the session order cache in AppSessionCache
 * is pruned to the order ids present in the list, and the count is written into a tab of the host
 * activity. Type-102 lists also reload on every onStart, and both types reload after an activity
 * result of 102.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.jd.mrd.jdhelp.installandrepair.request.RepairRequests;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.OrderCacheBean;
import com.jd.mrd.jdhelp.speedjdinstalled.util.AppSessionCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 预约反馈单
 */
public class FeedbackFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, ResultCallback {
    private View rootView;
    private PullToRefreshView refreshView;
    private ListView listView;
    private int serviceType;
    /**
     * The list handed to the adapter. It is refilled in place before notifyDataSetChanged, while
     * allOrders keeps the full response for search filtering.
     */
    private ArrayList<OrderInfo> orders = new ArrayList<OrderInfo>();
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
        // The grab-order link is hidden here and never gets a click listener in this fragment.
        goGrabOrderTv.setVisibility(View.GONE);
        listView.setEmptyView(emptyViewLayout);

        // Arguments are read after saved state, so the argument value wins when both exist; saved
        // state decides only when there are no arguments. With neither, serviceType stays 0 and no
        // request is sent.
        if (savedInstanceState != null) {
            serviceType = (Integer) savedInstanceState.get("type");
        }
        if (getArguments() != null) {
            serviceType = getArguments().getInt("type");
        }
        if (serviceType == 102) {
            RepairRequests.queryAppointmentAndFeedbackList("1", "2", activity, this);
        } else if (serviceType == 104) {
            RepairRequests.queryRepairOrders("2", activity, this);
        }
        adapter = new OrderListAdapter(activity, orders, serviceType, this);
        listView.setAdapter(adapter);
    }

    public void bindListeners() {
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
        againLoadingTv.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        // Reloads a type-102 list every time the fragment starts. This includes the first start,
        // right after setupAdapter has sent the same request. Type 104 relies on the other reload
        // paths.
        if (serviceType == 102) {
            onHeaderRefresh(null);
        }

        super.onStart();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.again_loading_tv) {
            if (serviceType == 102) {
                RepairRequests.queryAppointmentAndFeedbackList("1", "2", activity, this);
            } else if (serviceType == 104) {
                RepairRequests.queryRepairOrders("2", activity, this);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("type", serviceType);
    }

    @Override
    public <T> void onSuccessCallBack(T result, String taskAction) {
        super.onSuccessCallBack(result, taskAction);
        // The response is logged and both pull indicators stopped. Then orders and allOrders are
        // both refilled with the server list in server order.
        if (taskAction.contains("getOrders")) {
            Log.i("info", "===replace===after==" + result.toString());

            BusinessInstallAndAppintmentListBean orderListBean = (BusinessInstallAndAppintmentListBean) result;
            if (refreshView.isHeaderRefreshing()) {
                refreshView.onHeaderRefreshComplete();
            }
            if (refreshView.isFooterRefreshing()) {
                refreshView.onFooterRefreshComplete();
            }

            orders.clear();
            orders.addAll(orderListBean.getServiceOrders());
            allOrders.clear();
            allOrders.addAll(orderListBean.getServiceOrders());

            adapter.notifyDataSetChanged();
            if (serviceType == 102) {
                // drop cached entries whose order is no longer in the list
                HashMap<String, OrderCacheBean> hashMap = AppSessionCache.loadCachedOrders();
                // Entries are removed through the iterator so the entry set can be modified during
                // iteration without a ConcurrentModificationException. An entry survives only if
                // its key equals some order's imOrderId: cache keys {X, Y} with listed ids {Y, Z}
                // leave {Y}. The pruned map is saved back, so after each load the cache holds only
                // listed ids.
                Iterator<Map.Entry<String, OrderCacheBean>> its = hashMap.entrySet().iterator();
                while (its.hasNext()) {
                    Map.Entry<String, OrderCacheBean> entry = its.next();
                    boolean flag = false;
                    for (OrderInfo orderInfo : orders) {
                        if (entry.getKey().equals(orderInfo.getImOrderId())) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        its.remove();
                    }
                }
                AppSessionCache.saveCachedOrders(hashMap);
            }
            // Type 102 writes tab 0 and type 104 writes tab 1. For example, 5 type-104 orders give
            // "售后服务单(5)", and an empty list restores the bare label.
            int size = orders.size();
            if (size <= 0) {
                if (serviceType == 102) {
                    if (activity != null) {
                        TabView tab = (TabView) activity.findViewById(R.id.top_tabView);
                        tab.setTabText("安装单", 0);
                    }
                } else if (serviceType == 104) {
                    if (activity != null) {
                        TabView tab = (TabView) activity.findViewById(R.id.top_tabView);
                        tab.setTabText("售后服务单", 1);
                    }
                }
            } else {
                if (serviceType == 102) {
                    if (activity != null) {
                        TabView tab = (TabView) activity.findViewById(R.id.top_tabView);
                        tab.setTabText("安装单(" + size + ")", 0);
                    }
                } else if (serviceType == 104) {
                    if (activity != null) {
                        TabView tab = (TabView) activity.findViewById(R.id.top_tabView);
                        tab.setTabText("售后服务单(" + size + ")", 1);
                    }
                }
            }
        } else if (taskAction.endsWith("CommitChangeSender")) {
            showToast("已提交改派", Toast.LENGTH_LONG);
            if (serviceType == 102) {
                RepairRequests.queryAppointmentAndFeedbackList("1", "2", activity, this);
            } else if (serviceType == 104) {
                RepairRequests.queryRepairOrders("2", activity, this);
            }
        }
    }

    @Override
    public void onFailureCallBack(String msg, String taskAction) {
        super.onFailureCallBack(msg, taskAction);
        // A failure only stops whichever pull indicator is running; the list is left unchanged.
        if (refreshView.isHeaderRefreshing()) {
            refreshView.onHeaderRefreshComplete();
        }
        if (refreshView.isFooterRefreshing()) {
            refreshView.onFooterRefreshComplete();
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The footer pull repeats the header request, so both replace the whole list.
        if (serviceType == 102) {
            RepairRequests.queryAppointmentAndFeedbackList("1", "2", activity, this);
        } else if (serviceType == 104) {
            RepairRequests.queryRepairOrders("2", activity, this);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (serviceType == 102) {
            RepairRequests.queryAppointmentAndFeedbackList("1", "2", activity, this);
        } else if (serviceType == 104) {
            RepairRequests.queryRepairOrders("2", activity, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads when the result code is 102 for request code 102 or 104. 102 is the result
        // ResultFeedbackCancelFragment sets before finishing after a successful cancel.
        switch (requestCode) {
            case 102:
                if (resultCode == 102) {
                    RepairRequests.queryAppointmentAndFeedbackList("1", "2", activity, this);
                }
                break;
            case 104:
                if (resultCode == 102) {
                    RepairRequests.queryRepairOrders("2", activity, this);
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
        // Filters allOrders into orders by substring match on customer name, mobile or phone. A
        // null or empty query restores the full list.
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
}
