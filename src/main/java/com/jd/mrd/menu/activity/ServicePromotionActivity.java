/*
 * Shows the list of service products a user can promote, loaded by one request through
 * MenuUtils.queryJdSmallServerDetail with this activity as callback. onCreate runs initViews (list
 * and adapter), then initData (banner text and the request), then initListeners; that order
 * matters because topInfoView is first looked up in initData. The success callback parses the JSON
 * result into the adapter and switches between the list and the empty layout based on the
 * adapter's item count, while failures and errors always show the empty layout. Each row offers a
 * poster share and a text share dialog for its product.
 */
package com.jd.mrd.menu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.util.EventUtil;
import com.jd.mrd.jdhelp.base.view.swaprefresh.LinearLayoutManagerWrap;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bean.JdSmallServerProductDetailResponseDto;
import com.jd.mrd.menu.utils.MenuUtils;
import com.jd.mrd.menu.view.RecyclerViewDivider;
import com.jd.mrd.menu.view.TextShareDialog;
import com.jd.mrd.menu.view.PosterShareDialog;
import com.jd.mrd.mrdframework.core.MrdApplication;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.mrd.network_common.error.NetworkError;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.ArrayList;
import java.util.List;

public class ServicePromotionActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * Owned by this activity and the only holder of the loaded products; the empty-state check
     * after a response reads its item list rather than the parsed result.
     */
    RecyclerviewAdapter adapter;
    SwipeRefreshLayout refreshLayout;
    LinearLayout emptyLayout;
    /**
     * Assigned in initData, not initViews, so initListeners must run after initData or the click
     * listener would be set on a null view.
     */
    TextView topInfoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.activity.ServicePromotionActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_promotion_layout);
        initViews(savedInstanceState);
        initData(savedInstanceState);
        initListeners();
    }

    @Override
    public void initListeners() {
        topInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, WangListActivity.class);
                intent.putExtra("from_promotion",true);
                startActivity(intent);
            }
        });
        // Pull-to-refresh is switched off: data is requested once from initData, and the layout is
        // kept only for its spinner state, which the failure paths reset.
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        refreshLayout= (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.color_F0250F));

        emptyLayout= (LinearLayout) findViewById(R.id.no_content_layout);
        recyclerView= (RecyclerView) findViewById(R.id.rlv_goods);
        // The wrapper layout manager is used in place of the plain LinearLayoutManager.
        layoutManager=new LinearLayoutManagerWrap(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter=new RecyclerviewAdapter(context);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new RecyclerViewDivider(this, 0, 2, ContextCompat.getColor(this, R.color.base_bar_titel_left_bg_pressed)));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setBarTitle("服务推广");
        initTitleBar();

        topInfoView= (TextView) findViewById(R.id.tv_top_info);
        // The img tag is resolved by the ImageGetter below and the font span colours the
        // call-to-action text; the whole view is clickable, not just the coloured part.
        Spanned spanned = Html.fromHtml("<img src=notice> 服务推广的账单和可提现余额可到 " +
                        "微信小程序搜索京小服进行查看和操作提现<font color=\"#E1251B\"> 点击查看 </font>更多推广教程",
                new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        int resId=0;
                        // Only the source name "notice" maps to a drawable; any other source
                        // returns null, and Html.fromHtml then falls back to its default
                        // placeholder image.
                        switch (source) {
                            case "notice":
                                resId = R.drawable.jxf_notice_icon;
                                break;
                            default:
                                return null;
                        }
                        // The icon is bounded to a fixed 42 by 42 pixels, regardless of screen
                        // density.
                        Drawable drawable = getResources().getDrawable(resId);
                        //注意此处，如果不setBounds()会导致图片显示不出来。
                        drawable.setBounds(0, 0, 42, 42);
                        return drawable;
                    }
                }, null);
        topInfoView.setText(spanned);

        loadPromotionData();
    }

    public void loadPromotionData(){
        MenuUtils.queryJdSmallServerDetail(this, this);
    }

    @Override
    public <T> void onSuccessCallBack(T in, String uri) {
        super.onSuccessCallBack(in, uri);
        // The progress dialog is dismissed on every success before the uri is checked, so
        // responses for other requests also close it.
        NetworkConstant.getDialog().dismissDialog(this);
        if(uri.contains("queryJdSmallServerDetail")){
            StringResponeBean resBean= (StringResponeBean) in;
            // A null result, a null parse or an empty array all end in clearItems, so a stale list
            // never survives a reload.
            if (resBean.getResult()!=null){

                List<JdSmallServerProductDetailResponseDto> list=JSON.parseArray(resBean.getResult(), JdSmallServerProductDetailResponseDto.class);

                if(list!=null&&!list.isEmpty()){
                    adapter.setItems(list);
                }else{
                    adapter.clearItems();
                }

            }else {
                adapter.clearItems();
            }
            // Visibility follows the adapter's contents after the update: for example, a result of
            // "[]" leaves 0 items, hiding the list and showing the empty layout.
            if(adapter.getItems().size()>0){
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }else {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFailureCallBack(String errorMessage, String uri) {
        super.onFailureCallBack(errorMessage, uri);
        // Both failure paths show the empty layout without clearing the adapter, so previously
        // bound items stay in memory but hidden.
        refreshLayout.setRefreshing(false);
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onError(NetworkError error, String uri, String errorMessage) {
        super.onError(error, uri, errorMessage);
        refreshLayout.setRefreshing(false);
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }


    /**
     * Inner, not static, so row click handlers can reach the enclosing activity's context when
     * opening share dialogs.
     */
    public class RecyclerviewAdapter extends RecyclerView.Adapter<RecyclerviewAdapter.ViewHolder> {

        private Context context;
        private List<JdSmallServerProductDetailResponseDto> items =new ArrayList<>();

        public RecyclerviewAdapter(Context context){
            this.context=context;
        }

        /**
         * Clears and refills the one internal list instead of replacing it, so a reference
         * obtained from getItems stays the live list.
         */
        public void setItems(List<JdSmallServerProductDetailResponseDto> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public void clearItems(){
            this.items.clear();
            notifyDataSetChanged();
        }

        /**
         * Returns the internal list itself, not a copy.
         */
        public List<JdSmallServerProductDetailResponseDto> getItems(){
            return this.items;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(context).inflate(R.layout.item_service_promotion_layout,parent,false);
            return new ViewHolder(view);

        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            JdSmallServerProductDetailResponseDto product=items.get(position);
            // Only when owner equals 1 and a name exists does the name get the leading icon; three
            // spaces are prefixed so the first one can be covered by the icon and the other two
            // act as a gap.
            if(product.getOwner()==1&&!TextUtils.isEmpty(product.getSkuName())){
                holder.nameView.setText(buildNameWithIcon("   "+product.getSkuName()));
            }else {
                holder.nameView.setText(product.getSkuName());
            }
            holder.promotionPriceView.setText("推广赚¥"+product.getRebatePrice());
            holder.curPriceView.setText("¥"+product.getSalePrice());
            holder.oldPriceView.setText("¥"+product.getReferPrice());
            // A coupon price of zero or below hides the coupon label; the view is explicitly made
            // visible again otherwise because recycled holders may have been hidden earlier.
            if(Float.parseFloat(product.getCouponPrice())<=0){
                holder.couponPriceView.setVisibility(View.GONE);
            }else {
                holder.couponPriceView.setVisibility(View.VISIBLE);
                holder.couponPriceView.setText("¥"+product.getCouponPrice());
            }
            // Loading through the application instance ties the image request to the app's
            // lifecycle rather than this activity's.
            Glide.with(MrdApplication.getInstance()).load(product.getImgUrl()).into(holder.imageView);

            // Listeners are reassigned on every bind so a recycled holder captures the product of
            // its current position.
            holder.promotionPicView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventUtil.onEvent("tuiguangfuwu_haibaofenxiang");
                    new PosterShareDialog(ServicePromotionActivity.this.context,product).show();
                }
            });
            holder.tipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventUtil.onEvent("tuiguangfuwu_wenzifenxiang");
                    new TextShareDialog(ServicePromotionActivity.this.context,product).show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder{

            private ImageView imageView;
            private TextView nameView,couponPriceView,promotionPriceView,
                    curPriceView,oldPriceView,promotionPicView,tipsView;
            public ViewHolder(View itemView) {
                super(itemView);
                nameView= (TextView) itemView.findViewById(R.id.tv_name);
                imageView= (ImageView) itemView.findViewById(R.id.iv_goods_pic);
                couponPriceView= (TextView) itemView.findViewById(R.id.tv_coupons_price);
                promotionPriceView= (TextView) itemView.findViewById(R.id.tv_promotion_price);
                curPriceView= (TextView) itemView.findViewById(R.id.tv_cur_price);
                oldPriceView= (TextView) itemView.findViewById(R.id.tv_old_price);
                // setFlags replaces the paint's existing flags with just strike-through and
                // anti-alias, so the reference price is drawn crossed out.
                oldPriceView.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG |Paint. ANTI_ALIAS_FLAG);
                promotionPicView= (TextView) itemView.findViewById(R.id.tv_promotion_pic);
                tipsView= (TextView) itemView.findViewById(R.id.tv_text_tis);
            }
        }

        /**
         * The span covers index 0 to 1 only: for "   Repair" the first space is drawn as the icon,
         * followed by two spaces and the name.
         */
        private SpannableString buildNameWithIcon(String name){
            ImageSpan imageSpan=new ImageSpan(context,R.drawable.jdself_icon);
            SpannableString spannableString1 = new SpannableString(name);
            spannableString1.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString1;
        }


    }

}
