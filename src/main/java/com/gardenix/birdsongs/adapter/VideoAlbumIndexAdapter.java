/*
 * Shows the episode numbers of an album as a list, coloring the selected row with colorPrimary and
 * the rest with txt_black. Taps are reported to an AdapterView.OnItemClickListener together with
 * the row position.
 */
package com.gardenix.birdsongs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.entity.VideoSource;

import java.util.List;

public class VideoAlbumIndexAdapter extends RecyclerView.Adapter<VideoAlbumIndexAdapter.ViewHolder> {

    private AdapterView.OnItemClickListener listener;
    /**
     * Defaults to 0, so the first episode is highlighted until setSelectedIndex is called.
     */
    private int selectedIndex;
    private Context context;
    private List<VideoSource> sources;

    public VideoAlbumIndexAdapter(Context context, List<VideoSource> sources) {
        this.context = context;
        this.sources = sources;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItemView(holder, position);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public ViewHolder createItemView(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_video_album_index, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Only stores the index; rows change color on their next bind, so callers must notify the
     * adapter to see the change.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void bindItemView(ViewHolder holder, int position) {
        final VideoSource source = sources.get(position);
        holder.tvIndex.setText(String.valueOf(source.getAlbumIndex()));
        final int colorId = position == selectedIndex ? R.color.colorPrimary : R.color.txt_black;
        holder.tvIndex.setTextColor(context.getResources().getColor(colorId));

        // The position is captured at bind time and passed unchanged to the listener.
        holder.itemView.setOnClickListener(v -> onItemClick(position, v));
    }

    private void onItemClick(int position, View v) {
        if (listener != null) {
            // The listener gets null for the parent and the view and 0 for the id, so only the
            // position carries information.
            listener.onItemClick(null, null, position, 0);
        }
    }

    @Override
    public int getItemCount() {
        return sources.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_index)
        TextView tvIndex;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
