/*
 * Grid adapter for the album. Adapter position 0 is the capture cell and every later cell shows
 * medias one index lower, loaded with Glide, with a duration badge for videos and a pick-number
 * mark. The caller's medias and selected lists are held by reference; toggle edits selected in
 * place, redraws every cell and reports the same list through ClickPictureCallBack.onSelectChange.
 * Capture cell taps go to openCamera or openVideo, image taps to OnItemClickListener with the live
 * lists.
 */
package com.jd.lib.unification.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jd.lib.unification.album.entity.LocalMedia;
import com.jd.lib.unification.album.utils.PictureMimeType;
import com.jd.unalbumwidget.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The album grid: a capture cell first (photo, or video for capture actions 1 and 3), then the
 * items. Tapping an item's mark picks or drops it, up to the most allowed; tapping the item itself
 * is handed to the screen.
 */
public class PictureAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Implemented by the screen; every call is skipped while no callback is set.
     */
    public interface ClickPictureCallBack {
        void openVideo();

        void openCamera();

        void onSelectChange(ArrayList<LocalMedia> selectImages);
    }

    public interface OnItemClickListener {
        /**
         * position is an index into list, already shifted past the capture cell.
         */
        void onPictureItemClick(ArrayList<LocalMedia> list, ArrayList<LocalMedia> selcteMedias, int position, View view);
    }

    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_MEDIA = 1;

    private final Context context;
    /**
     * 1 and 3 make the capture cell record video; any other value takes a photo.
     */
    private final int cameraOrVideoAction;
    private final String source;
    /**
     * Minimum video length in seconds, as text; unreadable text means 3.
     */
    private final String videoMinDuration;
    private final String videoMaxDuration;
    private final int maxCount;
    private ArrayList<LocalMedia> medias;
    private ArrayList<LocalMedia> selected;
    private ClickPictureCallBack callBack;
    private OnItemClickListener itemClickListener;

    public PictureAlbumAdapter(Context context, int cameraOrVideoAction, String source, String videoMinDuration,
                               String videoMaxDuration, ArrayList<LocalMedia> medias, ArrayList<LocalMedia> selected,
                               int maxCount) {
        this.context = context;
        this.cameraOrVideoAction = cameraOrVideoAction;
        this.source = source;
        this.videoMinDuration = videoMinDuration;
        this.videoMaxDuration = videoMaxDuration;
        // null lists become empty ones; other lists are kept, not copied, so picks show up in the
        // caller's list.
        this.medias = medias == null ? new ArrayList<LocalMedia>() : medias;
        this.selected = selected == null ? new ArrayList<LocalMedia>() : selected;
        this.maxCount = maxCount;
    }

    public void setCallBack(ClickPictureCallBack callBack) {
        this.callBack = callBack;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setData(ArrayList<LocalMedia> medias, ArrayList<LocalMedia> selected) {
        this.medias = medias == null ? new ArrayList<LocalMedia>() : medias;
        this.selected = selected == null ? new ArrayList<LocalMedia>() : selected;
        // Redraws every cell, since both the items and their pick numbers may change.
        notifyDataSetChanged();
    }

    public ArrayList<LocalMedia> getSelected() {
        // The live list, not a copy.
        return selected;
    }

    private boolean recordsVideo() {
        return cameraOrVideoAction == 1 || cameraOrVideoAction == 3;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_CAMERA : TYPE_MEDIA;
    }

    @Override
    public int getItemCount() {
        // One more than the items, so an empty album still shows the capture cell.
        return medias.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                viewType == TYPE_CAMERA ? R.layout.lib_uni_album_camera_item : R.layout.lib_uni_album_grid_item, parent, false);
        // Cells are a quarter of the parent's width, e.g. 270 px in a 1080 px list; before layout
        // the width is 0, so 90 dp is used instead, 270 px at density 3. Only the height is set
        // here.
        int side = parent.getWidth() > 0 ? parent.getWidth() / 4 : (int) (90 * context.getResources().getDisplayMetrics().density);
        view.getLayoutParams().height = side;
        return viewType == TYPE_CAMERA ? new CameraHolder(view) : new MediaHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int adapterPosition) {
        if (holder instanceof CameraHolder) {
            ((CameraHolder) holder).label.setText(recordsVideo() ? R.string.uni_album_record_video : R.string.uni_album_take_photo);
            // Set on each bind; recordsVideo and callBack are read at tap time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack == null) {
                        return;
                    }
                    if (recordsVideo()) {
                        callBack.openVideo();
                    } else {
                        callBack.openCamera();
                    }
                }
            });
            return;
        }
        final MediaHolder mediaHolder = (MediaHolder) holder;
        // Shifts past the capture cell: adapter position 5 shows medias index 4.
        final int position = adapterPosition - 1;
        final LocalMedia media = medias.get(position);
        Glide.with(mediaHolder.image).load(media.getPath()).centerCrop().into(mediaHolder.image);
        boolean video = PictureMimeType.isVideo(media.getPictureType());
        mediaHolder.duration.setVisibility(video ? View.VISIBLE : View.GONE);
        if (video) {
            long seconds = media.getDuration() / 1000;
            // Milliseconds to mm:ss: 125000 becomes "02:05"; an hour or more keeps counting
            // minutes, so 3700 s shows "61:40".
            mediaHolder.duration.setText(String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60));
        }
        int index = selected.indexOf(media);
        mediaHolder.check.setSelected(index >= 0);
        // Pick order, 1-based: the second item picked shows "2"; an unpicked item shows nothing.
        mediaHolder.check.setText(index >= 0 ? String.valueOf(index + 1) : "");
        mediaHolder.check.setVisibility(maxCount == 1 ? View.GONE : View.VISIBLE);
        // Fresh listeners on each bind capture this cell's media and position, so a recycled view
        // never acts on its old item.
        mediaHolder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(media);
            }
        });
        mediaHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onPictureItemClick(medias, selected, position, v);
                }
            }
        });
    }

    /** Picks or drops one item; a video outside the allowed length and a pick over the limit are refused. */
    void toggle(LocalMedia media) {
        // Dropping is always allowed and skips every check below.
        if (selected.contains(media)) {
            selected.remove(media);
        } else {
            // The limit is checked before the video length, so at the limit a too-short video gets
            // the limit toast.
            if (selected.size() >= maxCount) {
                Toast.makeText(context, context.getString(R.string.uni_album_select_max_toast, maxCount), Toast.LENGTH_SHORT).show();
                return;
            }
            if (PictureMimeType.isVideo(media.getPictureType())) {
                // videoMinDuration is in seconds: "5" gives 5000 ms, and null or non-numeric text
                // falls back to 3 s.
                long min = parseSeconds(videoMinDuration, 3) * 1000;
                // Over 600000 ms, ten minutes, is refused whatever videoMinDuration says; exactly
                // ten minutes passes.
                if (media.getDuration() > 10 * 60 * 1000) {
                    Toast.makeText(context, R.string.uni_album_over_ten_minutes_toast, Toast.LENGTH_SHORT).show();
                    return;
                }
                // With a minimum of 5 s a 4000 ms clip is refused; the toast shows
                // videoMinDuration as given.
                if (media.getDuration() < min) {
                    Toast.makeText(context, context.getString(R.string.uni_album_less_three_seconds_toast, videoMinDuration), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            selected.add(media);
        }
        // Redraws all cells because dropping an item renumbers the rest: dropping A from [A, B, C]
        // makes B show 1 and C show 2.
        notifyDataSetChanged();
        if (callBack != null) {
            // Passes the live list, so the receiver also sees later changes.
            callBack.onSelectChange(selected);
        }
    }

    private static long parseSeconds(String text, long fallback) {
        try {
            // parseLong throws NumberFormatException, a RuntimeException, for null and for text
            // like "3s", which selects the fallback.
            return Long.parseLong(text);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static class CameraHolder extends RecyclerView.ViewHolder {
        final TextView label;

        CameraHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.lib_uni_album_camera_label);
        }
    }

    static class MediaHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView check;
        final TextView duration;

        MediaHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.lib_uni_album_item_image);
            check = itemView.findViewById(R.id.lib_uni_album_item_check);
            duration = itemView.findViewById(R.id.lib_uni_album_item_duration);
        }
    }
}
