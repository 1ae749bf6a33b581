/*
 * Shows a paged list of bills for one customer, fetched with the BillRequestDto passed in the
 * launching intent, and lets the user phone that customer. refresh resets to page 1 and loads, and
 * scrolling to the end loads the next page while hasMore allows it; both go through loadBillList.
 * onSuccessCallBack replaces the rows in the inner adapter for page 1 or appends them for later
 * pages, and updates the count banner. The call button asks the server for the customer's
 * encrypted number, which the same callback decrypts and dials. The scroll listener, refresh and
 * the callback share pageIndex and hasMore.
 */
package com.jd.mrd.menu.bill.activity;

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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.jdwg.bean.JDBusinessCodeBean;
import com.jd.mrd.jdhelp.base.util.PhoneFormatUtils;
import com.jd.mrd.jdhelp.base.util.CallUtils;
import com.jd.mrd.jdhelp.base.view.swaprefresh.LinearLayoutManagerWrap;
import com.jd.mrd.jdhelp.base.view.swaprefresh.WLRecyclerOnScrollListener;
import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.bean.BillDetailResponseDto;
import com.jd.mrd.menu.bill.bean.BillListResponseDto;
import com.jd.mrd.menu.bill.request.BillRequestControl;
import com.jd.mrd.menu.bill.request.BillRequestDto;
import com.jd.mrd.menu.utils.CallHelper;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.mrd.network_common.error.NetworkError;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 同手机号客户的未预约单据列表
 *
 */
public class SamePhoneOrderListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    TextView tipTextView;
    RecyclerviewAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    /**
     * Page number sent with each list request; starts at 1 and goes up by one on each load-more.
     */
    private int pageIndex = 1;
    /**
     * Gate for load-more: cleared before each request so scrolling cannot start a second one, and
     * set again only when a response returns a full page of 20 rows.
     */
    private boolean hasMore = true;
    private Button callButton;

    /**
     * Request parameters for the list, also the source of the bill number and type used for
     * calling; initData replaces it with the intent extra.
     */
    private BillRequestDto requestDto = new BillRequestDto();
    private String mobile = "";

    @Override
    protected void onCreate(Bundle paramBundle) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.bill.activity.SamePhoneOrderListActivity");
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_samephone_orderlist_layout);
        initViews(paramBundle);
        initData(paramBundle);

        setListeners();
    }

    public void setListeners() {
        callButton.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        recyclerView.addOnScrollListener(new WLRecyclerOnScrollListener()
        {
            @Override
            public void onLoadMore()
            {
                // Clearing hasMore before the request keeps repeated scroll events from fetching
                // the same next page twice; it stays false until onSuccessCallBack sees a full
                // page.
                if(adapter != null && hasMore) {
                    hasMore = false;
                    pageIndex = pageIndex + 1;
                    loadBillList();
                }
            }

        });
    }

    public void initViews(Bundle paramBundle) {
        tipTextView = (TextView) findViewById(R.id.tv_top_info);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_F0250F));

        recyclerView = (RecyclerView) findViewById(R.id.rv_orderlist);
        callButton = (Button) findViewById(R.id.call_btn);

        layoutManager = new LinearLayoutManagerWrap(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecyclerviewAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    public void initData(Bundle paramBundle) {
        setBarTitle("单据列表");
        initTitleBar();

        if (getIntent() != null) {
            requestDto = (BillRequestDto) getIntent().getSerializableExtra("billrequestdto");
            mobile = getIntent().getStringExtra("mobile");
        }

        // The first page is loaded only after the intent extras are read, because the request uses
        // requestDto.
        refresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Asks for the customer's number with the bill number and type, passing this activity as
        // the callback; the reply is handled in the callCustomer branch of onSuccessCallBack.
        if (callButton == v) {
            new CallHelper().callCustomer(requestDto.getBillNo(), requestDto.getBillType(), this, this);
        }
    }

    public void loadBillList() {
        BillRequestControl.getCustomerUnReservationBillList(pageIndex, requestDto, this, this);
    }

    /**
     * Empties the list at once, then reloads page 1; hasMore stays false until the response
     * arrives, so load-more cannot run in the meantime.
     */
    public void refresh() {
        if(adapter != null) {
            adapter.clearItems();
        }
        pageIndex = 1;
        hasMore = false;
        loadBillList();
    }

    @Override
    public <T> void onSuccessCallBack(T paramT, String from) {
        super.onSuccessCallBack(paramT, from);
        // Closes the shared loading dialog and stops the pull-to-refresh spinner before any
        // branch, so both end whatever the response holds.
        NetworkConstant.getDialog().dismissDialog(this);
        refreshLayout.setRefreshing(false);
        // List responses carry the total bill count for the banner and one page of rows.
        if(from.contains("getCustomerUnReservationBillList")) {
            JDBusinessCodeBean jdBusiness = (JDBusinessCodeBean)paramT;
            if(jdBusiness.getResult() != null) {
                BillListResponseDto result = (BillListResponseDto) jdBusiness.getResult();
                setTopInfo(result.getBillCount()+"");

                List<BillDetailResponseDto> pageInfo = result.getBillDetailResponseDtoList();
                if(pageInfo == null || pageInfo.isEmpty()) {
                    hasMore = false;
                } else {
                    // Page 1 replaces the adapter contents, so a refresh cannot leave old rows
                    // behind; later pages are appended.
                    if (pageIndex == 1) {
                        adapter.setItems(pageInfo);
                    } else {
                        adapter.addItems(pageInfo);
                    }

                    // A full page of 20 rows means another page may follow, and a shorter page
                    // ends paging. For example, 45 bills load as 20, 20 and 5, and the 5-row reply
                    // clears hasMore.
                    if(pageInfo.size() == 20) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                }
            } else {
                // A reply with no result ends paging but keeps the rows already shown.
                hasMore = false;
            }

        } else if (from.endsWith("callCustomer")){
            // The result is the encrypted phone number, which is decrypted before dialing; a
            // decryption failure is only printed, so neither a call nor a toast follows.
            StringResponeBean responseBean = (StringResponeBean) paramT;
            if(responseBean != null) {
                String mobilePhone = responseBean.getResult();
                if(!TextUtils.isEmpty(mobilePhone)) {
                    try {
                        String mobileNumber = MobileNumberCipher.decrypt(mobilePhone);
                        CallUtils.callPhone(context, mobileNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast("拨号失败，请重试！", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Builds the banner text and colors the count plus the character after it. The fixed prefix is
     * 6 characters, so for msg "12" the span runs from 6 to 9 and covers "12项".
     */
    private void setTopInfo(String msg) {
        String content = "本客户共预约"+msg+"项服务，请勿遗漏";
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#F0250F"));
        spannableString.setSpan(colorSpan, 6, msg.length()+7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipTextView.setText(spannableString);
    }

    @Override
    public void onFailureCallBack(String paramString, String from) {
        super.onFailureCallBack(paramString, from);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onError(NetworkError paramTKError, String paramString1, String paramString2) {
        super.onError(paramTKError, paramString1, paramString2);
        refreshLayout.setRefreshing(false);
    }


    /**
     * Holds the rows of all loaded pages in one list; each change redraws the whole list with
     * notifyDataSetChanged.
     */
    public class RecyclerviewAdapter extends RecyclerView.Adapter<RecyclerviewAdapter.ViewHolder> {

        private List<BillDetailResponseDto> items = new ArrayList<>();
        private Context context;

        public RecyclerviewAdapter(Context context) {
            this.context = context;
        }

        /**
         * Copies the given rows into the adapter's own list instead of keeping the caller's list.
         */
        public void setItems(List<BillDetailResponseDto> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public void clearItems() {
            this.items.clear();
            notifyDataSetChanged();
        }

        public void addItems(List<BillDetailResponseDto> items) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_samephone_orderlist, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            BillDetailResponseDto data = items.get(position);
            // The first line joins the service item names, brand and category with no separator;
            // for example, items ["A","B"] with brand "X" and category "Y" give "ABXY".
            String content = joinServiceItems(data.getExpectServiceItemNameList())+data.getProductBrandName()+data.getProductCategoryName();
            holder.serviceItemTv.setText(content);
            // Clearing phone and address first keeps a recycled row from showing the previous
            // customer's values if decryption below throws.
            holder.mobileTv.setText("");
            holder.addressTv.setText("");
            try {
                // Phone and address arrive encrypted; the phone is decrypted and then formatted
                // for display.
                holder.mobileTv.setText(PhoneFormatUtils.format(MobileNumberCipher.decrypt(data.getCustomerMobile())));
                holder.addressTv.setText(MobileNumberCipher.decrypt(data.getCustomerAddress()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.nameTv.setText(data.getCustomerName());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Returns an empty string for a null or empty list, and otherwise the names concatenated
         * in list order.
         */
        private String joinServiceItems(List<String> items) {
            String content = "";
            if(items != null && !items.isEmpty()) {
                Iterator<String> iterator = items.iterator();
                while (iterator.hasNext()) {
                    content += iterator.next();
                }
            }

            return content;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView categoryTv;
            private TextView brandTv;
            private TextView mobileTv;
            private TextView nameTv;
            private TextView addressTv;
            private TextView freeTv;
            private TextView serviceItemTv;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                categoryTv = (TextView) itemView.findViewById(R.id.productCategoryName_tv);
                brandTv = (TextView) itemView.findViewById(R.id.brandName_tv);
                mobileTv = (TextView) itemView.findViewById(R.id.customerMobile_tv);
                nameTv = (TextView) itemView.findViewById(R.id.customerName_tv);
                addressTv = (TextView) itemView.findViewById(R.id.customerAddress_tv);
                freeTv = (TextView) itemView.findViewById(R.id.isfree_tv);
                serviceItemTv = (TextView) itemView.findViewById(R.id.serviceItem_tv);
            }
        }
    }

}
