/*
 * Lists orders in a RecyclerView, one row per OrdersResponseDto, showing name, 1-based number,
 * time, category and address. setOrders copies the given list into the adapter's own list. Each
 * holder remembers the bill number and type of the order it last bound, and a row tap reports them
 * to the listener set on the adapter.
 */
package com.jd.mrd.menu.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bean.OrdersResponseDto;

import java.util.ArrayList;
import java.util.List;

public class MenuOrderAdapter extends RecyclerView  .Adapter  {

    private Context context;
    /**
     * Owned by the adapter. setOrders replaces its contents in place rather than swapping the
     * reference.
     */
    private List<OrdersResponseDto> orders = new ArrayList<>();
    private OnOrderClickListener listener;
    private int orderType;



    public MenuOrderAdapter(Context context, int orderType) {
        this.context = context;
        this.orderType = orderType;
    }

    public OrderViewHolder createOrderHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_order_item, parent, false);
        return new OrderViewHolder(view);
    }

    public void bindOrderHolder(OrderViewHolder orderViewHolder, int position) {
        orderViewHolder.bind(position, orders.get(position));
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Copies the items, so later changes to the caller's list do not show here. This method sends
     * no change notification.
     */
    public void setOrders(List<OrdersResponseDto> orders) {
        this.orders.clear();
        this.orders.addAll(orders);
    }

    public OnOrderClickListener getListener() {
        return listener;
    }

    public void setListener(OnOrderClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOrderHolder((OrderViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOrderHolder(parent, viewType);
    }

    class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        String billNo;
        int billType;
        TextView nameView;
        TextView numberView;
        TextView timeView;
        TextView typeView;
        TextView addressView;

        OrderViewHolder(View itemView) {
            super(itemView);
            // The holder listens on the whole row, so a tap anywhere on it reaches onClick.
            itemView.setOnClickListener(this);
            nameView = itemView.findViewById(R.id.moi_name_tv);
            numberView = itemView.findViewById(R.id.moi_number_tv);
            timeView = itemView.findViewById(R.id.moi_time_tv);
            typeView = itemView.findViewById(R.id.moi_type_tv);
            addressView = itemView.findViewById(R.id.moi_address_tv);
        }

        void bind(int position, OrdersResponseDto ordersResponseDto) {
            // Bill number and type are saved on the holder, so a tap reports the order currently
            // shown, which changes as holders are recycled.
            billType = ordersResponseDto.getBillType();
            billNo = ordersResponseDto.getBillNo();
            nameView.setText(ordersResponseDto.getCustomerName());
            // The number string resource gets position + 1, so the first row shows 1.
            numberView.setText(context.getString(R.string.number, String.valueOf(position + 1)));
            timeView.setText(ordersResponseDto.getReservedOrFeedbackTime());
            typeView.setText(ordersResponseDto.getProductCategoryName());
            addressView.setText(ordersResponseDto.getCustomerAdress());
        }

        @Override
        public void onClick(View v) {
            // The listener is looked up at tap time, so one set after binding still receives
            // clicks. With none set, the tap is ignored.
            if (getListener() != null) {
                getListener().onOrderClick(billNo, billType);
            }
        }
    }

    public interface OnOrderClickListener {
        void onOrderClick(String billNo, int billType);
    }
}
