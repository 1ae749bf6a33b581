/*
 * Base of the rows in a service order list. The adapter first calls initView to get or reuse the
 * row's view and look up its widgets, then doThing to fill them from an OrderInfo; the order
 * matters, since doThing uses the widgets that initView found. Subclasses supply only pageType and
 * targetScreen. pageType decides both which button is shown and the request code and intent type
 * of the screen that open starts.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.adapter.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseListAdapter;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;

/**
 * One row of ServiceOrderAdapter: the order's common lines (service date and time, order number,
 * product, customer, address, new/free/fast badges) and one action button that opens the screen
 * of the row's kind for the order, with the page code as request code. Subclasses say which page
 * they belong to, which button they show and which screen it opens.
 */
public abstract class ItemViewBean {

    /**
     * Told to redraw after open, so the cleared new badge disappears from the list.
     */
    protected final BaseListAdapter adapter;
    /**
     * Set by initView. open casts it to Activity, so rows must be built with an Activity context.
     */
    protected Context context;
    protected View view;

    private TextView dataText;
    private TextView orderNoText;
    private TextView productNameText;
    private TextView customerNameText;
    private TextView addressText;
    private TextView speedNameText;
    private ImageView newImage;
    private ImageView freeImage;
    private Button customerButton;
    private Button feedbackButton;

    public ItemViewBean(BaseListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The page the row belongs to, also the request code of the screen it opens: 101/103
     * appointment (install/after-sale), 102/104 feedback (install/after-sale).
     */
    protected abstract int pageType();

    /**
     * The screen the action button opens for the order.
     */
    protected abstract Class<?> targetScreen(OrderInfo order);

    /**
     * Whether the row is a feedback row (feedback button) rather than an appointment row
     * (customer button).
     */
    protected boolean isFeedback() {
        // For example, 102 gives true and the feedback button, while 101 gives false and the
        // customer button.
        return pageType() == 102 || pageType() == 104;
    }

    /**
     * The row's view: convertView when given (the adapter passes back only views of the same row
     * kind), else a new one.
     */
    public View initView(Context context, View convertView) {
        this.context = context;
        // Inflated with no parent, so the layout's root params aren't applied; a reused view is
        // only looked up again.
        view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.install_repair_appintment_item_layout, null);
        dataText = view.findViewById(R.id.data_text);
        orderNoText = view.findViewById(R.id.tv_install_no);
        productNameText = view.findViewById(R.id.good_name_text);
        customerNameText = view.findViewById(R.id.customer_name_text);
        addressText = view.findViewById(R.id.address_text);
        speedNameText = view.findViewById(R.id.speed_name_text);
        newImage = view.findViewById(R.id.new_image);
        freeImage = view.findViewById(R.id.free_image);
        customerButton = view.findViewById(R.id.appintment_customer_btn);
        feedbackButton = view.findViewById(R.id.feedback_btn);
        return view;
    }

    /**
     * Fills the row from the order and wires its action button.
     */
    public void doThing(final OrderInfo order) {
        // join skips null parts and puts a space only between two present ones: date "D" with time
        // "T" shows "D T", and date "D" with a null time shows "D".
        dataText.setText(join(order.getServiceDate(), order.getServiceTime()));
        orderNoText.setText(order.getImOrderId());
        productNameText.setText(join(order.getProductBrandName(), order.getProductcategoryName()));
        customerNameText.setText(order.getCustomerName());
        addressText.setText(order.getCustomerAddress());
        // Only the value 1 shows the fast label, and the same holds for the free badge below; any
        // other value hides it.
        speedNameText.setVisibility(order.getIsFast() == 1 ? View.VISIBLE : View.GONE);
        newImage.setVisibility(order.isNew() ? View.VISIBLE : View.GONE);
        freeImage.setVisibility(order.getFreeinstall() == 1 ? View.VISIBLE : View.GONE);

        // Both buttons live in the one layout; the unused one is hidden explicitly, so exactly one
        // stays visible.
        Button action = isFeedback() ? feedbackButton : customerButton;
        (isFeedback() ? customerButton : feedbackButton).setVisibility(View.GONE);
        action.setVisibility(View.VISIBLE);
        action.setText(isFeedback() ? "结果反馈" : "预约客户");
        // The listener is replaced on every bind and captures this order, so a reused view opens
        // the order it now shows.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(order);
            }
        });
    }

    /**
     * Opens the row's screen for the order; the new badge goes once the order is opened.
     */
    protected void open(OrderInfo order) {
        Intent intent = new Intent(context, targetScreen(order));
        intent.putExtra("imOrderId", order.getImOrderId());
        intent.putExtra("orderInfo", order);
        // The page code rides as the intent's type string, for example "102", next to the order
        // number and the order itself.
        intent.setType(String.valueOf(pageType()));
        // Cleared before the screen starts, so the redraw below already drops the new badge.
        order.setNew(false);
        ((Activity) context).startActivityForResult(intent, pageType());
        adapter.notifyDataSetChanged();
    }

    /**
     * Both null gives ""; an empty first part adds no space, so "" and "B" give "B".
     */
    private static String join(String first, String second) {
        StringBuilder text = new StringBuilder();
        if (first != null) {
            text.append(first);
        }
        if (second != null) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(second);
        }
        return text.toString();
    }
}
