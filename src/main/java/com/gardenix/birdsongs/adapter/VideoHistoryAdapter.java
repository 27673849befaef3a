/*
 * Lists play-history entries with a rounded thumbnail, a title and the last playback position. A
 * tap opens the detail screen for that entry. A long press deletes the entry from the history
 * store and from this list, then redraws.
 */
package com.gardenix.birdsongs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.activity.GSYVideoDetailActivity;
import com.gardenix.birdsongs.constants.PlayHistoryHelper;
import com.gardenix.birdsongs.entity.VideoAlbum;
import com.gardenix.birdsongs.entity.VideoHistory;
import com.gardenix.birdsongs.entity.VideoSource;
import com.gardenix.birdsongs.net.GlideHelper;
import com.gardenix.birdsongs.util.StringUtils;

import java.util.List;

public class VideoHistoryAdapter extends RecyclerView.Adapter<VideoHistoryAdapter.ViewHolder> {

    private Context context;
    /**
     * deleteHistory removes items from this exact list object, so the caller's list shrinks with
     * it.
     */
    private List<VideoHistory> histories;

    public VideoHistoryAdapter(Context context, List<VideoHistory> histories) {
        this.context = context;
        this.histories = histories;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final VideoHistory history = histories.get(position);
        final VideoAlbum video = history.getVideo();
        final VideoSource source = history.getSource();
        GlideHelper.loadRoundedImg(holder.ivImage, video.getImage());
        StringBuilder titleBuilder = new StringBuilder();
        titleBuilder.append(video.getTitle());
        // The episode index is appended only for album videos that have a source. Otherwise the
        // title is the plain video title.
        if (video.isAlbum() && source != null) {
            titleBuilder.append("(第").append(source.getAlbumIndex()).append("集)");
        }
        holder.tvName.setText(titleBuilder.toString());
        // The stored position is passed through StringUtils.formatDuration and inserted into the
        // label.
        holder.tv_time.setText(
                String.format("上次观看到：%s", StringUtils.formatDuration(history.getPosition())));

        // Both handlers capture the history object rather than the index, so they still act on the
        // right entry after earlier rows are removed.
        holder.itemView.setOnClickListener(v -> openDetail(history, v));
        // deleteHistory returns true, which consumes the long press so no click follows it.
        holder.itemView.setOnLongClickListener(v -> deleteHistory(history, v));
    }

    /**
     * The delete goes through the helper, and the row is dropped from this adapter's own list.
     */
    private boolean deleteHistory(VideoHistory history, View v) {
        // The store is updated first, then the in-memory list, then the view. remove matches by
        // equals and removes only the first match.
        PlayHistoryHelper.getInstance().deletePlayHistory(history);
        histories.remove(history);
        notifyDataSetChanged();
        return true;
    }

    private void openDetail(VideoHistory history, View v) {
        GSYVideoDetailActivity.launchFromHistory(context, history);
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_image)
        ImageView ivImage;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_time)
        TextView tv_time;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
