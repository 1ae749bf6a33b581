/*
 * Binds feedback messages to rows: Holder fills the type, text, time and picture strip, and
 * onBindViewHolder adds the row tap. The list field is public and read on every call, so code that
 * replaces or edits it must notify the adapter for RecyclerView to redraw.
 */
package com.jd.feedback.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.feedback.FeedbackConfig;
import com.jd.feedback.FeedbackSDK;
import com.jd.feedback.PhotoViewActivity;
import com.jd.feedback.R;
import com.jd.feedback.network.beans.MessageBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The user's feedback history: type, text, time and pictures of each message. With replies on, a
 * tap opens the message's reply page; a picture opens it full screen.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {
    public List<MessageBean> data;

    public MessageAdapter(List<MessageBean> data) {
        this.data = data;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final MessageBean message = data.get(position);
        holder.bind(message);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The config is read on each tap, not at bind time, so a change applies to rows
                // already shown.
                if (!isReplyEnabled()) {
                    return;
                }
                // Named, not linked: the reply page needs RxAndroid, which the build may not have.
                Intent intent = new Intent().setClassName(v.getContext(), "com.jd.feedback.FeedbackReplyActivity");
                intent.putExtra("feedback_id", message.getId());
                v.getContext().startActivity(intent);
            }
        });
    }

    /**
     * An IllegalStateException from FeedbackConfig is treated as replies being off, so a tap does
     * nothing instead of crashing.
     */
    static boolean isReplyEnabled() {
        try {
            return FeedbackConfig.isReplyEnable();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than throwing.
        return data == null ? 0 : data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView type;
        final TextView content;
        final TextView time;
        final LinearLayout images;

        Holder(View itemView) {
            super(itemView);
            type = itemView.findViewById(R.id.feedback_message_type);
            content = itemView.findViewById(R.id.feedback_message_content);
            time = itemView.findViewById(R.id.feedback_message_time);
            images = itemView.findViewById(R.id.feedback_message_images);
        }

        void bind(MessageBean message) {
            // A reply shows a fixed label instead of its type; a missing type shows as empty text.
            type.setText(message.isReply() ? itemView.getContext().getString(R.string.lib_feedback_reply_label)
                    : (message.getType() == null ? "" : message.getType()));
            content.setText(message.getContent());
            // The time is read as epoch milliseconds; zero or less leaves it blank.
            time.setText(message.getCreateTime() > 0
                    ? new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(message.getCreateTime())) : "");
            // Rows are recycled, so the previous message's picture views must be removed before
            // this one's are added.
            images.removeAllViews();
            Context context = itemView.getContext();
            // 64 density-independent pixels converted to device pixels, e.g. 128 at density 2.0;
            // the cast drops any fraction.
            int size = (int) (64 * context.getResources().getDisplayMetrics().density);
            // getImages must not return null, since both this loop and the visibility check below
            // call it.
            for (final String url : message.getImages()) {
                ImageView image = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                // The gap after each picture is one eighth of its side, 16 px at density 2.0.
                params.rightMargin = size / 8;
                images.addView(image, params);
                FeedbackSDK.getImageLoader().load(image, url, null, null, "center_crop");
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped picture's URL goes in the show_image_url extra for the
                        // full-screen viewer.
                        Intent intent = new Intent(v.getContext(), PhotoViewActivity.class);
                        intent.putExtra("show_image_url", url);
                        v.getContext().startActivity(intent);
                    }
                });
            }
            // With no pictures the strip is hidden, so it takes no space in the row.
            images.setVisibility(message.getImages().isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
