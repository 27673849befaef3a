/*
 * Shows a fixed single-choice list of four text options, each row with a check image. Tapping a
 * row records its text as the selection and redraws every row so the check follows. getSelected
 * returns the current choice.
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

import java.util.Arrays;
import java.util.List;

public class VideoFeedAdapter extends RecyclerView.Adapter<VideoFeedAdapter.ViewHolder> {

    private Context context;
    private List<String> items;
    /**
     * This starts equal to one of the list entries, so getSelected has a valid choice before any
     * tap.
     */
    private String selectedText = "视频无法播放";

    public VideoFeedAdapter(Context context) {
        this.context = context;
        // Arrays.asList returns a fixed-size list, so adding or removing options would throw.
        items = Arrays.asList("画质不清楚", "源慢", "视频无法播放", "无法下载");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_feed, parent, false);
        return new ViewHolder(view);
    }

    public String getSelected() {
        return selectedText;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final String text = items.get(position);
        holder.tvName.setText(text);
        // Selection is matched by text equality, so two identical labels would both show the
        // check.
        holder.ivSelected.setVisibility(text.equals(selectedText) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            selectedText = text;
            // A full refresh is used because the previously checked row must also be rebound to
            // hide its mark.
            VideoFeedAdapter.this.notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.iv_selected)
        ImageView ivSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
