/*
 * A themed dialog whose views are looked up by the creating code after setContentView and stored
 * in the public view fields. Its setters act only on fields that have been assigned, so calling
 * them earlier does nothing. It shows a message that hides itself when empty, and wires views to
 * cancel the dialog or to a caller's listener. It can also fill an optional list whose height is
 * capped by a dimension resource, so long lists scroll instead of filling the screen.
 */
package com.weltetia.sdk.jdwebview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.sdk.jdwebview.R;

import java.util.List;

/**
 * 创建Dialog的简便方法：{@link DialogFactory}
 */
public class CommonDialog extends Dialog {
    /**
     * The view fields stay null until assigned: setListItems assigns listView, and the creating
     * code assigns the rest, which is why every setter checks for null first.
     */
    public ListView listView;
    public TextView titleView;
    public TextView messageView;
    public Button positiveButton;
    public Button negativeButton;
    public LinearLayout bottomLayout;
    /**
     * Item count from which limitListHeight skips measuring rows and caps the list at once.
     */
    private final int maxItems = 10;
    /**
     * One shared listener that setCancelOnClick attaches, so any number of views can cancel the
     * dialog.
     */
    private View.OnClickListener cancleListener = new View.OnClickListener() {
        public void onClick(View view) {
            cancel();
        }
    };

    public CommonDialog(Context context) {
        super(context, R.style.JDWeb_Dialog);
        // Only wired views close the dialog; a tap outside it does not.
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(CharSequence message) {
        setMessageAndAlign(message, false);
    }

    /** 支持根据行数动态调整对齐方式 */
    public void setMessageAndAlign(CharSequence message, boolean dynamicAlign) {
        if (messageView != null) {
            if (!TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(message);
                if (dynamicAlign) {
                    // Posted so it runs after the text has been laid out, because before layout
                    // getLineCount returns 0 and every message would be centered. Two or more
                    // lines align left; a single line is centered.
                    messageView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (messageView.getLineCount() > 1) {
                                messageView.setGravity(Gravity.LEFT);
                            } else {
                                messageView.setGravity(Gravity.CENTER);
                            }
                        }
                    });
                }
            } else {
                // A null or empty message hides the view entirely instead of leaving a blank gap.
                messageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 点击取消对话框
     */
    public void setCancelOnClick(View view) {
        if (view != null) {
            view.setOnClickListener(cancleListener);
        }
    }

    public void setPositiveListener(View.OnClickListener positiveListener) {
        if (positiveButton != null) {
            positiveButton.setOnClickListener(positiveListener);
        }
    }

    public void setNegativeListener(View.OnClickListener negativeListener) {
        if (negativeButton != null) {
            negativeButton.setOnClickListener(negativeListener);
        }
    }

    /**
     * 如果你需要用自己的Adapter，传adapter，否则传null即可
     */
    public void setListItems(Context context, BaseAdapter adapter, List<DialogItem> items) {
        View listViewView = findViewById(R.id.jd_dialog_list);
        // Does nothing when the current layout has no ListView with this id, as in the message
        // layout.
        if (listViewView == null || !(listViewView instanceof ListView)) {
            return;
        }
        listView = (ListView) listViewView;
        // A null adapter means the items are shown in ItemAdapter's title/text rows.
        if (adapter == null) {
            adapter = new ItemAdapter(context, items);
        }
        listView.setAdapter(adapter);
        // Must run after setAdapter, because limitListHeight measures the rows through the list's
        // adapter.
        limitListHeight(listView);
    }

    /**
     * 防止ListItem太多，充满屏幕
     */
    protected void limitListHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int listHeight = 0;
        int PaddingCount = 10;
        // getDimension gives pixels as a float, and the cast truncates it.
        int totalHeight = (int) getContext().getResources().getDimension(R.dimen.base_ui_jd_dialog_content_maxheight);
        // With 10 or more items, no rows are measured: listHeight becomes the cap plus 10, which
        // is always above the cap, so the list is clamped below.
        if (listAdapter.getCount() >= maxItems) {
            listHeight = totalHeight + PaddingCount;
        } else {
            // Otherwise each row is built and measured without constraints, and dividers are added
            // between rows. For example, 3 rows of 48px with 1px dividers give 3*48 + 2*1 = 146px.
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                listHeight += listItem.getMeasuredHeight();
            }
            listHeight += listView.getDividerHeight() * (listAdapter.getCount() - 1);
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // This only shrinks the list; a list shorter than the cap keeps the height from its
        // layout.
        if (listHeight > totalHeight) {
            params.height = totalHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
    }

    private class ItemAdapter extends BaseAdapter {

        private List<DialogItem> items;
        private Context context;

        public ItemAdapter(Context context, List<DialogItem> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions return an empty string instead of throwing.
            if (position < 0 || position > items.size() - 1)
                return "";

            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view is reused only when its tag holds this ViewHolder; anything else is
            // inflated fresh.
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolder)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.jd_web_dialog_list_item, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.jd_common_dialog_style_8_item_title);
                holder.textView = (TextView) convertView.findViewById(R.id.jd_common_dialog_style_8_item_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DialogItem item = items.get(position);
            String itemTitle = item.getTitle();
            String itemText = item.getText();

            // Each line hides itself when its value is null or empty, so an item with only a title
            // shows one line.
            if (!TextUtils.isEmpty(itemTitle)) {
                holder.titleView.setText(item.getTitle());
                holder.titleView.setVisibility(View.VISIBLE);
            } else {
                holder.titleView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(itemText)) {
                holder.textView.setText(item.getText());
                holder.textView.setVisibility(View.VISIBLE);
            } else {
                holder.textView.setVisibility(View.GONE);
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView titleView;
            public TextView textView;
        }
    }
}
