/*
 * Shows, page by page, the bills returned for the request the caller passes in, with a banner
 * giving the total count, and lets the user phone that customer. onCreate binds the views, reads
 * the request DTO from the intent and loads the first page. Swipe-to-refresh starts again at page
 * 1, and scrolling to the end asks for the next page; both go through loadOrderList. The reply
 * comes back in onSuccessCallBack, told apart by task tag, where the page either replaces or
 * extends the adapter's list, and pageIndex and hasMore decide whether another page may be asked
 * for. The call button asks the server for an encrypted number, which the same callback decrypts
 * and dials.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.jdwg.bean.JDBusinessCodeBean;
import com.jd.mrd.jdhelp.base.util.CallUtils;
import com.jd.mrd.jdhelp.base.util.PhoneFormatUtils;
import com.jd.mrd.jdhelp.base.view.swaprefresh.LinearLayoutManagerWrap;
import com.jd.mrd.jdhelp.base.view.swaprefresh.WLRecyclerOnScrollListener;
import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.helper.SamePhoneOrderController;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.BillDetailResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotBillListResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.request.NetDotBillRequestControl;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.mrd.network_common.error.NetworkError;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * 同号订单列表
 */
public class NetDotSamePhoneOrderListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    TextView topInfoView;
    private LinearLayoutManager layoutManager;
    SwipeRefreshLayout refreshLayout;
    private Button callButton;

    /**
     * 1-based page number sent with each list request; refreshList resets it to 1 and each
     * load-more adds one.
     */
    private int pageIndex = 1;
    /**
     * Gate for load-more: true only after a full page of 20 rows has arrived, and set to false
     * while a request is pending so repeated scroll events do not send duplicate requests.
     */
    private boolean hasMore = true;

    /**
     * Replaced by the intent extra in initData; its bill number and type are also used by the call
     * button.
     */
    private NetDotBillRequestDto requestDto = new NetDotBillRequestDto();
    private String mobile = "";

    RecyclerviewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Start-up timing is recorded before super.onCreate so the trace covers the whole
        // creation.
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotSamePhoneOrderListActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netdot_samephone_orderlist_layout);

        // Views must exist first: initData ends in refreshList, which uses the adapter created
        // here, and setListeners needs the button, refresh layout and list.
        initViews(savedInstanceState);
        initData(savedInstanceState);
        setListeners();
    }

    public void setListeners() {
        callButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
        recyclerView.addOnScrollListener(new WLRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (null != adapter && hasMore) {
                    // The flag is cleared before the request so further scroll callbacks during
                    // loading do nothing; onSuccessCallBack sets it again from the page size.
                    hasMore = false;
                    pageIndex++;
                    loadOrderList();
                }
            }
        });
    }

    public void initViews(Bundle savedInstanceState) {
        topInfoView = (TextView) findViewById(R.id.tv_top_info);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_F0250F));
        recyclerView = (RecyclerView) findViewById(R.id.rv_orderlist);
        callButton = (Button) findViewById(R.id.call_btn);

        layoutManager = new LinearLayoutManagerWrap(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RecyclerviewAdapter(NetDotSamePhoneOrderListActivity.this);
        recyclerView.setAdapter(adapter);
    }

    public void initData(Bundle savedInstanceState) {
        setBarTitle("单据列表");
        initTitleBar();

        if (getIntent() != null) {
            // The list request is filtered by this DTO, so the query comes entirely from the
            // caller.
            requestDto = (NetDotBillRequestDto) getIntent().getSerializableExtra("billrequestdto");
            mobile = getIntent().getStringExtra("mobile");
        }
        refreshList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (callButton == v) {
            // The controller sends the request; its reply arrives in onSuccessCallBack under a
            // task tag ending in callCustomer.
            new SamePhoneOrderController().callCustomer(requestDto.getBillNo(), requestDto.getBillType(), this, this);
        }
    }

    @Override
    public <T> void onSuccessCallBack(T responseValue, String taskTag) {
        super.onSuccessCallBack(responseValue, taskTag);
        // Every successful reply closes the progress dialog and stops the refresh spinner before
        // the tag is checked.
        NetworkConstant.getDialog().dismissDialog(this);

        refreshLayout.setRefreshing(false);
        // List replies are matched by a substring of the task tag and call replies by its suffix.
        if (taskTag.contains("getCustomerUnReservationBillList")) {
            JDBusinessCodeBean<NetDotBillListResponseDto> listBean = (JDBusinessCodeBean<NetDotBillListResponseDto>) responseValue;
            if (listBean.getResult() != null) {
                NetDotBillListResponseDto result = listBean.getResult();
                // The banner shows the server's total count, not the number of rows loaded so far.
                showBillCount(result.getBillCount() + "");
                List<BillDetailResponseDto> list = result.getBillDetailResponseDtoList();
                if (list != null && !list.isEmpty()) {
                    // Page 1 replaces the rows, and later pages are added to the end.
                    if (pageIndex == 1) {
                        adapter.replaceItems(list);
                    } else {
                        adapter.appendItems(list);
                    }
                    // A page of exactly 20 rows means another page may exist. For example, 45
                    // bills arrive as 20, 20 and 5, and the third page turns load-more off.
                    if (list.size() == 20) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                } else {
                    hasMore = false;
                }
            } else {
                hasMore = false;
            }
        } else if (taskTag.endsWith("callCustomer")) {
            JDBusinessCodeBean<String> requestResultBean = (JDBusinessCodeBean<String>) responseValue;
            String phone = requestResultBean.getResult();
            if (!TextUtils.isEmpty(phone)) {
                try {
                    // The server returns the number encrypted. If decryption or dialing throws,
                    // the error is only logged and no call is made.
                    CallUtils.callPhone(this, MobileNumberCipher.decrypt(phone));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // An empty result shows a short toast asking the user to retry.
                showToast("拨号失败，请重试！", 0);
            }
        }
    }

    //显示订单数
    private void showBillCount(String billCount) {
        String content = "本客户共预约" + billCount + "项服务，请勿遗漏";
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#F0250F"));
        // The prefix "本客户共预约" is 6 characters, so the count starts at index 6. The end index of
        // length+7 also covers the character after it: for a count of "12", the span runs from 6
        // to 9 and colours "12项".
        int start = 6;
        int end = billCount.length() + 7;
        spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        topInfoView.setText(spannableString);
    }

    @Override
    public void onFailureCallBack(String action, String message) {
        super.onFailureCallBack(action, message);
        // Only the refresh spinner is stopped here, so a new pull-to-refresh can start.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onError(NetworkError error, String action, String msg) {
        super.onError(error, action, msg);
        refreshLayout.setRefreshing(false);
    }

    public void loadOrderList() {
        // Sends the current page number and filter DTO, with this activity as both context and
        // callback.
        NetDotBillRequestControl.getCustomerUnReservationBillList(pageIndex, requestDto, this, this);
    }

    /**
     * 下拉刷新
     */
    public void refreshList() {
        if (null != adapter) {
            // Old rows are removed at once, so the list is empty while page 1 loads.
            adapter.clearItems();
        }
        pageIndex = 1;
        // Load-more stays off until the first page's reply sets it.
        hasMore = false;
        loadOrderList();
    }

    /**
     * Holds its own list of bills; each mutator changes it and then calls notifyDataSetChanged to
     * redraw everything.
     */
    public class RecyclerviewAdapter extends RecyclerView.Adapter<RecyclerviewAdapter.ViewHolder> {

        private Context context;
        private List<BillDetailResponseDto> billList = new ArrayList<BillDetailResponseDto>();


        public RecyclerviewAdapter(Context context) {
            this.context = context;
        }

        public void replaceItems(List<BillDetailResponseDto> datas) {
            billList.clear();
            billList.addAll(datas);
            notifyDataSetChanged();
        }

        public void clearItems() {
            billList.clear();
            notifyDataSetChanged();
        }

        public void appendItems(List<BillDetailResponseDto> list) {
            billList.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Joins the names with no separator, e.g. ["A", "B"] gives "AB". A null or empty list
         * gives "".
         */
        private String joinNames(List<String> list) {
            String names = "";
            if (list != null && !list.isEmpty()) {
                for (String name : list) {
                    names += name;
                }
            }
            return names;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View convertview = LayoutInflater.from(context).inflate(R.layout.item_netdot_samephone_orderlist, parent, false);
            return new ViewHolder(convertview);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            BillDetailResponseDto item = billList.get(position);

            holder.serviceItemText.setText(joinNames(item.getExpectServiceItemNameList()));
            holder.categoryText.setText(item.getProductCategoryName());
            holder.brandText.setText(item.getProductBrandName());
            // Phone and address are cleared first so a recycled holder does not keep the previous
            // row's values if decryption throws. A failure on the phone number also skips the
            // address.
            holder.mobileText.setText("");
            holder.addressText.setText("");
            String mobile = "";
            try {
                mobile = MobileNumberCipher.decrypt(item.getCustomerMobile());
                holder.mobileText.setText(PhoneFormatUtils.format(mobile));
                holder.addressText.setText(MobileNumberCipher.decrypt(item.getCustomerAddress()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.nameText.setText(item.getCustomerName());
        }

        @Override
        public int getItemCount() {
            return billList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {


            private TextView categoryText;
            private TextView brandText;
            private TextView mobileText;
            private TextView nameText;
            private TextView addressText;
            private TextView freeText;
            private TextView serviceItemText;

            /**
             * Looks up every label once per holder, so binding only sets text.
             */
            public ViewHolder(View itemView) {
                super(itemView);

                categoryText = (TextView) itemView.findViewById(R.id.productCategoryName_tv);
                brandText = (TextView) itemView.findViewById(R.id.brandName_tv);
                mobileText = (TextView) itemView.findViewById(R.id.customerMobile_tv);
                nameText = (TextView) itemView.findViewById(R.id.customerName_tv);
                addressText = (TextView) itemView.findViewById(R.id.customerAddress_tv);
                freeText = (TextView) itemView.findViewById(R.id.isfree_tv);
                serviceItemText = (TextView) itemView.findViewById(R.id.serviceItem_tv);
            }
        }
    }


}
