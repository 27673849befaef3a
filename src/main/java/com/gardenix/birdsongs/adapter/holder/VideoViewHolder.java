/*
 * One RecyclerView holder cell. The constructor binds the two views once per inflated cell, while
 * bind runs per position, loading the rounded cover through GlideHelper, setting the title and
 * attaching the click listener.
 */
package com.gardenix.birdsongs.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.activity.GSYVideoDetailActivity;
import com.gardenix.birdsongs.entity.VideoAlbum;
import com.gardenix.birdsongs.net.GlideHelper;

/**
 * One album cell (cover iv_image, title tv_name); a tap opens the album's player page.
 */
public class VideoViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_image)
    public ImageView ivImage;
    @BindView(R.id.tv_name)
    public TextView tvName;

    public VideoViewHolder(View itemView) {
        super(itemView);
        // Views are bound in the constructor, so a recycled holder keeps the same view references
        // and bind only updates content.
        ButterKnife.bind(this, itemView);
    }

    public void bind(VideoAlbum album) {
        GlideHelper.loadRoundedImg(ivImage, album.getImage());
        tvName.setText(album.getTitle());
        // The listener is set on every bind, so a recycled cell opens the album it now shows, not
        // the one it was first bound to.
        itemView.setOnClickListener(v -> GSYVideoDetailActivity.launchForAlbum(v.getContext(), album));
    }
}
