/*
 * Shows one feedback item followed by its replies, and opens FeedbackActivity with the same id so
 * the user can post another reply. onCreate reads the id from the intent and sets up the views.
 * onStart fetches the first reply page through FeedbackApi and stores it in replyPages before
 * switching to the main thread; there it rebuilds the list from the matching item in
 * FeedbackHistoryCache plus all stored reply pages. The combined list is shown in MessageBean's
 * natural order.
 */
package com.jd.feedback;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jd.feedback.adapter.ReplyAdapter;
import com.jd.feedback.network.FeedbackApi;
import com.jd.feedback.network.beans.MessageBean;
import com.jd.feedback.network.result.MessageRequestResult;
import com.jd.feedback.util.DrawableTinter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeedbackReplyActivity extends AppCompatActivity {

    /**
     * Intent extra key used both to receive the feedback id and to pass it on to FeedbackActivity.
     */
    public static String feedbackIdExtra = "feedback_id";
    String feedbackId;
    private Button replyButton;
    private ImageView backButton;
    List<MessageBean> messages = new ArrayList<>();

    ReplyAdapter adapter;
    private RecyclerView recyclerView;
    int currentPage = 0;

    /**
     * One entry per loaded reply page, with page n stored at index n-1.
     */
    List<MessageRequestResult.FeedbackMessages> replyPages = new ArrayList<>();//分页

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_detail);
        feedbackId = getIntent().getStringExtra(feedbackIdExtra);

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Drawable back = DrawableTinter.tint(this, R.drawable.button_back, "#000000");
        if (back != null) {
            backButton.setImageDrawable(back);
        }

        replyButton = (Button) findViewById(R.id.reply);
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the same id to FeedbackActivity, so a new message is written as a reply to
                // this feedback.
                Intent intent = new Intent(FeedbackReplyActivity.this, FeedbackActivity.class);
                intent.putExtra(feedbackIdExtra, feedbackId);
                startActivity(intent);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new ReplyAdapter(messages);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.item_divider_horizontal_transparent));
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only page 1 is requested, so every onStart reloads the replies from the beginning.
        final int page = 1;
        FeedbackApi.requestReplies(String.valueOf(page), feedbackId).doOnNext(new Consumer<MessageRequestResult>() {
            @Override
            public void accept(MessageRequestResult result) {
                // Runs before observeOn, so on the thread that emits the result rather than the
                // main thread; it only logs and stores the page.
                Gson gson = new Gson();
                Log.i("FeedbackReplyActivity", "reply messages: " + gson.toJson(result));
                // Drops the requested page and every page after it before adding the new one. With
                // 3 stored pages and page 1, subList(0, 3) is cleared and the list ends with only
                // the new result.
                if (replyPages.size() >= page) {
                    replyPages.subList(page - 1, replyPages.size()).clear();
                }
                replyPages.add(result.getData());
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Observer<Object>() {
              @Override
              public void onComplete() {

              }

              @Override
              public void onSubscribe(Disposable d) {

              }

              @Override
              public void onNext(Object o) {
                  // Rebuilt on each emission: first the history item whose id matches, then every
                  // stored reply.
                  messages.clear();
                  List<MessageRequestResult.FeedbackMessages> fbs = FeedbackHistoryCache.getHistories();
                  for (MessageRequestResult.FeedbackMessages fb : fbs) {
                      List<MessageBean> list = fb.getList();
                      for (MessageBean fbmb : list) {
                          if (fbmb.getId().equals(feedbackId)) {
                              messages.add(fbmb.clone());
                              // Stops at the first match in a page, and the outer break stops at
                              // the first page that had one, so at most one history item is shown.
                              break;
                          }
                      }
                      if (messages.size() > 0) {
                          break;
                      }
                  }

                  // The loop variable shadows the outer page, so after the loop currentPage gets
                  // the outer value 1.
                  for (MessageRequestResult.FeedbackMessages page : replyPages) {
                      for (MessageBean msg : page.getList()) {
                          messages.add(msg.clone());
                      }
                  }
                  adapter.data = messages;
                  // Sorted in natural order with no reverse, unlike the history screen.
                  Collections.sort(adapter.data);
                  adapter.notifyDataSetChanged();
                  currentPage = page;
              }

              @Override
              public void onError(Throwable e) {
                  // An error from the request or from the doOnNext step ends the stream here, and
                  // the list keeps its previous contents.
                  Toast.makeText(FeedbackReplyActivity.this, "数据更新失败", Toast.LENGTH_SHORT).show();
                  Log.e("FeedbackReplyActivity", "Pull feedback reply error: " + e.getMessage(), e);
                  e.printStackTrace();
              }
          });

    }

}
