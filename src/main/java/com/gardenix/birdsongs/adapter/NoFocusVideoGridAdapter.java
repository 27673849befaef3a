/*
 * Lays out the same video grid as VideoGridAdapter but inflates a different item layout. Cell
 * width, image sizing and binding all come from the base class unchanged.
 */
package com.gardenix.birdsongs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.adapter.holder.VideoViewHolder;
import com.gardenix.birdsongs.entity.VideoAlbum;

import java.util.List;

public class NoFocusVideoGridAdapter extends VideoGridAdapter {

    public NoFocusVideoGridAdapter(Context context, List<VideoAlbum> albums) {
        super(context, albums);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated from the parent's context rather than the stored one. The base
        // onBindViewHolder still sizes and binds these rows.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_grid_no_focus, parent, false);
        return new VideoViewHolder(view);
    }
}
