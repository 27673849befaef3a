/*
 * Lays out VideoAlbum entries as grid cells of a computed width. It derives each poster's size
 * from that width and leaves the content to VideoViewHolder.bind.
 */
package com.gardenix.birdsongs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.adapter.holder.VideoViewHolder;
import com.gardenix.birdsongs.entity.VideoAlbum;
import com.gardenix.birdsongs.util.DisplayUtils;

import java.util.List;

public class VideoGridAdapter extends RecyclerView.Adapter<VideoViewHolder> {

    private List<VideoAlbum> albums;
    private Context context;
    /**
     * Computed in the constructor and replaceable through setItemWidth. It is read on every bind.
     * For example, on a 1080px screen where dp2px(16) gives 48, (1080 - 48) / 3 + 0.5 truncates to
     * 344.
     */
    private int itemWidth;

    public VideoGridAdapter(Context context, List<VideoAlbum> albums) {
        this.context = context;
        this.albums = albums;

        // three columns across the screen, minus 16dp of padding
        itemWidth = (int) ((DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 16f)) * 1f / 3 + 0.5f);
    }

    public int getItemWidth() {
        return itemWidth;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_grid, parent, false);
        return new VideoViewHolder(view);
    }

    /**
     * Only rows bound after this call use the new width; rows already shown keep the old one until
     * they are rebound.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        // This changes the existing layout params in place, so the inflated item needs params from
        // its parent, which inflating with the parent provides.
        holder.itemView.getLayoutParams().width = itemWidth;

        // The image is 8dp narrower than the cell, and its height is 1.31 times the cell width.
        // With a 344px cell and dp2px(8) giving 24, the image is 320 wide and 344 × 1.31 + 0.5 =
        // 451.14, which truncates to 451 high.
        int imgWidth = itemWidth - DisplayUtils.dp2px(context, 8f);
        int imgHeight = (int) (itemWidth * 1.31f + 0.5f);
        holder.ivImage.getLayoutParams().width = imgWidth;
        holder.ivImage.getLayoutParams().height = imgHeight;

        VideoAlbum album = albums.get(position);
        holder.ivImage.setTag(R.id.tag_image, "album");
        holder.bind(album);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items instead of throwing.
        return albums == null ? 0 : albums.size();
    }
}
