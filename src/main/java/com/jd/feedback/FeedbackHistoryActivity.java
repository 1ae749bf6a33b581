/*
 * Lists the user's past feedback messages held by FeedbackHistoryCache. onCreate sets up the
 * views, initialises the cache and at once draws whatever the cache already holds; onStart then
 * asks the cache to pull page 1 and redraws when that page is not empty. refreshMessages rebuilds
 * the displayed list from every cached page, orders it in reverse of MessageBean's natural order
 * and shows the empty-state view when nothing is left.
 */
package com.jd.feedback;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.feedback.adapter.MessageAdapter;
import com.jd.feedback.network.beans.MessageBean;
import com.jd.feedback.network.result.MessageRequestResult;
import com.jd.feedback.util.DrawableTinter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeedbackHistoryActivity extends AppCompatActivity {

    /**
     * Shared with the adapter: refreshMessages clears and refills this same list and assigns it
     * back to adapter.data.
     */
    private List<MessageBean> messages = new ArrayList<>();
    private MessageAdapter adapter;
    private AppCompatImageView backButton;
    private View emptyView;
    private static String logTag = "FeedbackHistoryActivity";
    private RecyclerView recyclerView;
    /**
     * Set to the page just loaded after a non-empty pull; it stays 0 while pulls return nothing.
     */
    int currentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_history);
        backButton = (AppCompatImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // If tinting gives null, the button keeps the image from the layout.
        Drawable back = DrawableTinter.tint(FeedbackHistoryActivity.this, R.drawable.button_back, "#000000");
        if (back != null) {
            backButton.setImageDrawable(back);
        }
        emptyView = findViewById(R.id.no_data);
        adapter = new MessageAdapter(messages);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.item_divider_horizontal_transparent));
        recyclerView.addItemDecoration(itemDecoration);
        // The cache must be initialised before refreshMessages reads it here and before onStart
        // pulls into it.
        FeedbackHistoryCache.init(this);
        refreshMessages();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Always the first page, so each time the activity becomes visible the list is refreshed
        // from the start.
        final int page = 1;
        FeedbackHistoryCache.pullHistory(new FeedbackHistoryCache.HistoryCallback(){

            @Override
            public void onSuccess(int size) {
                // An empty result leaves the displayed list as it is.
                if (size <= 0) {
                    if (page > 1) {
                        Toast.makeText(FeedbackHistoryActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                refreshMessages();
                currentPage = page;
            }

            @Override
            public void onFailure() {
                Toast.makeText(FeedbackHistoryActivity.this, "数据更新失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Rebuilds from scratch on each call, so repeated pulls never show duplicate entries.
     */
    final void refreshMessages() {
        messages.clear();
        List<MessageRequestResult.FeedbackMessages> fbs = FeedbackHistoryCache.getHistories();
        for (MessageRequestResult.FeedbackMessages fb : fbs) {
            List<MessageBean> list = fb.getList();
            for (MessageBean fbmb : list) {
                messages.add(fbmb.clone());
            }
        }
        adapter.data = messages;
        // Sorting and then reversing gives descending natural order of MessageBean.
        Collections.sort(adapter.data);
        Collections.reverse(adapter.data);
        adapter.notifyDataSetChanged();
        // The empty view and the list are switched on the rebuilt size, so a pull that empties the
        // cache shows the placeholder again.
        if (messages.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
