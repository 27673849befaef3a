package com.gardenix.birdsongs.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.activity.GSYVideoDetailActivity;
import com.gardenix.birdsongs.entity.VideoAlbum;
import com.gardenix.birdsongs.net.GlideHelper;

/**
 * One album cell (cover iv_image, title tv_name); a tap opens the album's player page.
 */
public class VideoViewHolder extends RecyclerView.ViewHolder {

    public ImageView ivImage;
    public TextView tvName;

    public VideoViewHolder(View itemView) {
        super(itemView);
        ivImage = itemView.findViewById(R.id.iv_image);
        tvName = itemView.findViewById(R.id.tv_name);
    }

    public void bind(VideoAlbum album) {
        GlideHelper.loadRoundedImg(ivImage, album.getImage());
        tvName.setText(album.getTitle());
        itemView.setOnClickListener(v -> GSYVideoDetailActivity.launchForAlbum(v.getContext(), album));
    }
}
