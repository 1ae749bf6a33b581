/*
 * Shows a list of MessageBean items in a RecyclerView, reusing MessageAdapter's Holder and the
 * feedback_item_message layout, so each row is drawn by Holder.bind.
 */
package com.jd.feedback.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.feedback.R;
import com.jd.feedback.network.beans.MessageBean;

import java.util.List;

/**
 * One feedback and its replies, in time order; replies are marked and the user's own messages
 * show their type.
 */
public class ReplyAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {
    public List<MessageBean> data;

    public ReplyAdapter(List<MessageBean> data) {
        this.data = data;
    }

    @Override
    public MessageAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView adds the row itself; the parent is
        // still passed so the layout's size attributes apply.
        return new MessageAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageAdapter.Holder holder, int position) {
        holder.bind(data.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before data arrives; data is
        // public and read on every call, so after changing it the caller must notify the adapter.
        return data == null ? 0 : data.size();
    }
}
