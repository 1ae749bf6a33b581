/*
 * Shows each LocalMediaFolder as a row with a Glide-loaded cover, its name and its stored count,
 * and reports a tapped row's name and item list to one listener. The adapter keeps the caller's
 * list by reference, so the caller must call the notify methods after changing that list.
 */
package com.jd.lib.unification.album.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jd.lib.unification.album.entity.LocalMedia;
import com.jd.lib.unification.album.entity.LocalMediaFolder;
import com.jd.unalbumwidget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The folder list of the album: cover, name and count; a tap hands the folder's items on.
 */
public class SelectAlbumAdapter extends RecyclerView.Adapter<SelectAlbumAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(String folderName, ArrayList<LocalMedia> medias);
    }

    /**
     * Not copied: position indexes straight into the caller's list, so that list's order is the
     * row order.
     */
    private final List<LocalMediaFolder> folders;
    private OnItemClickListener listener;

    public SelectAlbumAdapter(List<LocalMediaFolder> folders) {
        this.folders = folders;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_uni_album_folder_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final LocalMediaFolder folder = folders.get(position);
        holder.name.setText(folder.getName());
        // The count comes from getImageNum, which is stored apart from the item list, so it can
        // differ from the list's size.
        holder.count.setText(String.valueOf(folder.getImageNum()));
        // Glide.with(view) ties the load to the view, and into on a recycled holder replaces its
        // earlier request, so fast scrolling does not leave a stale cover.
        Glide.with(holder.cover).load(folder.getFirstImagePath()).centerCrop().into(holder.cover);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set after binding still
                // gets taps; with none, taps do nothing.
                if (listener != null) {
                    // Hands on the folder's own list, not a copy, so changes the receiver makes
                    // show in the folder.
                    listener.onItemClick(folder.getName(), folder.getImages());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView count;

        Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.lib_uni_album_folder_cover);
            name = itemView.findViewById(R.id.lib_uni_album_folder_name);
            count = itemView.findViewById(R.id.lib_uni_album_folder_count);
        }
    }
}
