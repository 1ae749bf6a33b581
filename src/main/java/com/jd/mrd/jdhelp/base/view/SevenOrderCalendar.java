/*
 * A calendar widget built entirely in code: a vertical stack holding a title, a Monday-first
 * weekday header and a seven-column grid of day cells. setDays pads the per-day order counts so
 * the first count sits under the given weekday, then hands the padded list and its offset to the
 * adapter. Each cell's holder turns its grid position back into a day offset from today, labels it
 * and shows its count. Selection lives in the one shared selectedHolder field, painted both by
 * bind for today and by onClick, and clicks report the day offset to the listener.
 */
package com.jd.mrd.jdhelp.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.mrd.jdhelp.base.R;

import java.util.ArrayList;
import java.util.List;

public class SevenOrderCalendar extends FrameLayout {

    /**
     * Monday-first labels, so header column i shows weekdays[i] and curDayOfWeek 1 puts the first
     * count under the first column.
     */
    private String[] weekdays = new String[]{"一", "二", "三", "四", "五", "六", "日"};
    /**
     * The single cell painted as selected; selectHolder repaints it back to defaults before
     * highlighting another.
     */
    private CalendarViewHolder selectedHolder;
    private CalendarAdapter adapter;

    //选中某项后执行的回调
    private ItemClickListener itemClickListener;
    /**
     * Gates only the highlight, both for today's automatic selection in bind and for clicks; the
     * listener is still notified when this is false.
     */
    private boolean canSelect = true;

    //日期为空的格子是否也可点击
    private boolean canClickAnyArea = true;

    private TextView titleView;
    private Context context;
    /**
     * Optional labels indexed by day offset and read at bind time; offset 0 always shows "今日", so
     * index 0 is never displayed.
     */
    private List<String> contents = new ArrayList<>();
    /**
     * Reused buffer; setData copies it into the adapter's own list, so clearing it on the next
     * setDays call leaves the adapter's list untouched.
     */
    private List<String> paddedContents = new ArrayList<>();

    public SevenOrderCalendar(Context context) {
        this(context, (AttributeSet) null);
    }

    public SevenOrderCalendar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SevenOrderCalendar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before any setter, because the setters use titleView and adapter, which are
        // created here.
        initLayout(context, attrs);
    }

    private void initLayout(Context context, AttributeSet attrs) {
        this.context = context;
        //根目录容器
        LinearLayout hostLayout = new LinearLayout(this.context);
        hostLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        //顶部padding
        hostLayout.setPadding(0, dpToPx(10.f), 0, 0);

        //设置方向为纵向
        hostLayout.setOrientation(LinearLayout.VERTICAL);

        // The order of these calls fixes the top-to-bottom order: title, weekday header, then the
        // grid.
        hostLayout.addView(createTitleView());
        hostLayout.addView(createWeekHeader());
        hostLayout.addView(createRecyclerView());

        this.addView(hostLayout);
    }

    private View createRecyclerView() {
        adapter = new CalendarAdapter();

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setNestedScrollingEnabled(false);
        // Seven spans line up with the seven header labels, so grid position p falls in column p %
        // 7.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 7) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /**
     * 设置item的监听器
     */
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCanSelect(boolean select) {
        canSelect = select;
    }

    public void setContents(List<String> contents) {
        this.contents.clear();
        // Copies the elements, so later changes to the caller's list have no effect; the rebind
        // that follows applies the new labels to cells already shown.
        this.contents.addAll(contents);
        adapter.notifyDataSetChanged();
    }

    public void setCanClickAnyArea(boolean canClickAnyArea) {
        this.canClickAnyArea = canClickAnyArea;
    }

    public void setDays(int curDayOfWeek, List<String> orderCounts) {
        // Out-of-range values fall back to 1, which means no leading blanks.
        if (curDayOfWeek <= 0 || curDayOfWeek > 7) {
            curDayOfWeek = 1;
        }
        //数据之前，添加 curDayOfWeek - 1 个空白
        paddedContents.clear();
        // Inserting at index 0 gives the same list as appending here, since every blank is
        // identical.
        for (int i = 0; i < curDayOfWeek - 1; i++) {
            paddedContents.add(0, "");
        }
        //数据主体
        paddedContents.addAll(orderCounts);
        //数据之后，至少添加 14 - paddedContents.size 个空白。
        int max = 14;
        // Example: curDayOfWeek 3 with 7 counts gives 2 + 7 = 9 cells, then 5 blanks make 14, i.e.
        // two full rows. With 16 or more cells, nothing is added.
        for (int i = paddedContents.size(); i < max; i++) {
            paddedContents.add("");
        }
        // The offset is the number of leading blanks; bindHolder subtracts it so the first real
        // count gets day offset 0.
        adapter.setData(curDayOfWeek - 1, paddedContents);
        adapter.notifyDataSetChanged();
    }

    private View createWeekHeader() {
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(layoutParams);

        for (int i = 0; i < 7; i++) {
            //一周中的1天
            View tv = createWeekdayView(weekdays[i]);
            container.addView(tv);
        }
        return container;
    }

    private View createWeekdayView(String weekday) {
        // Zero width with weight 1 gives each label an equal share of the row, matching the grid's
        // seven equal columns.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1f;

        TextView tv = new TextView(context);
        tv.setLayoutParams(layoutParams);
        tv.setText(weekday);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(12.f);
        tv.setTextColor(0xff818181);
        tv.setBackgroundColor(0xfff8f8f8);
        // These paddings are raw pixels, not converted through dpToPx.
        tv.setPadding(5, 15, 5, 15);
        return tv;
    }

    private TextView createTitleView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        //底部间距
        layoutParams.bottomMargin = dpToPx(16.f);

        titleView = new TextView(context);
        titleView.setLayoutParams(layoutParams);
        titleView.setText("七日待预约");
        titleView.setTextSize(15f);
        titleView.setTextColor(0xfff0250f);
        titleView.setGravity(Gravity.CENTER);
        // setCompoundDrawables uses each drawable's current bounds, so the bounds are set to the
        // drawable's minimum size first.
        Drawable drawableLeft = context.getResources().getDrawable(R.drawable.base_order_calendar_title_left_ico);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        Drawable drawableRight = context.getResources().getDrawable(R.drawable.base_order_calendar_title_right_ico);
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        titleView.setCompoundDrawables(drawableLeft, null, drawableRight, null);
        titleView.setCompoundDrawablePadding(dpToPx(3.f));
        return titleView;
    }

    private int dpToPx(float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which is 28.
        return (int) (dp * scale + 0.5f);
    }

    private void selectHolder(CalendarViewHolder holder) {
        // Null before the first selection. Selecting the same holder again resets it and then
        // repaints it, so it ends up highlighted.
        if (selectedHolder != null) {
            selectedHolder.itemView.setBackgroundColor(0xfff6f6f6);
            selectedHolder.dateView.setTextColor(0xff818181);
        }

        holder.itemView.setBackgroundColor(0xfff0250f);
        holder.dateView.setTextColor(0xffffffff);
        selectedHolder = holder;
    }

    /**
     * The argument is the day offset relative to today, not the adapter position.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private class CalendarAdapter extends RecyclerView.Adapter {

        private List<String> items = new ArrayList<>();
        private int startOffset;

        public void setData(int offset, List<String> data) {
            startOffset = offset;
            items.clear();
            items.addAll(data);
        }

        public CalendarViewHolder newViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.base_calendar_item_view, parent, false);
            return new CalendarViewHolder(view);
        }

        public void bindHolder(CalendarViewHolder holder, int position) {
            // Example: startOffset 2 and position 5 give day 3. Leading blank cells get negative
            // offsets, but their empty strings skip the labelling path.
            holder.bind(position - startOffset, items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((CalendarViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }
    }

    private class CalendarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View itemView;
        TextView dateView;
        TextView countView;
        /**
         * Holds the day offset reported on click; it is assigned only in the non-empty branch of
         * bind.
         */
        int position;

        CalendarViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.dateView = itemView.findViewById(R.id.bciv_date_tv);
            this.countView = itemView.findViewById(R.id.bciv_count_tv);
            itemView.setOnClickListener(this);
        }

        /**
         * @param day   相对今日的天数偏移
         * @param count 每日订单数
         */
        public void bind(int day, String count) {
            // Padding cells carry empty strings, so they get a blank date label, which onClick
            // later uses to tell them apart.
            if (TextUtils.isEmpty(count)) {
                countView.setVisibility(View.INVISIBLE);
                dateView.setText("");
            } else {
                countView.setVisibility(View.VISIBLE);
                if (day == 0) {
                    dateView.setText("今日");
                } else if (day < contents.size()) {
                    dateView.setText(contents.get(day));
                } else {
                    dateView.setText(String.valueOf(day));
                }

                // Today's cell selects itself whenever it is bound, provided selection is allowed.
                if (day == 0 && canSelect) {
                    SevenOrderCalendar.this.selectHolder(this);
                }

                // A count of "0" hides the number; any other string is formatted through the
                // number_dan resource.
                if (count.equals("0")) {
                    countView.setVisibility(View.INVISIBLE);
                } else {
                    countView.setVisibility(View.VISIBLE);
                    countView.setText(context.getString(R.string.number_dan, count));
                }

                this.position = day;
            }
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // With no listener set, nothing happens, not even the highlight. When
                // canClickAnyArea is false, cells whose date label is blank neither select nor
                // notify.
                if (canSelect && (canClickAnyArea || !TextUtils.isEmpty(dateView.getText().toString().trim()))) {
                    SevenOrderCalendar.this.selectHolder(this);
                }
                if (canClickAnyArea || !TextUtils.isEmpty(dateView.getText().toString().trim())) {
                    itemClickListener.onItemClick(position);
                }
            }
        }
    }
}
