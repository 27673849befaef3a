/*
 * Lists groups of recommended videos, each row showing the group's type as a title above a nested
 * RecyclerView of its videos. The first group is laid out as a horizontal strip with wider items,
 * and every other group as a three-column grid. Each bind creates a fresh layout manager and
 * VideoGridAdapter for the nested list.
 */
package com.gardenix.birdsongs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.entity.VideoRecGroup;

import java.util.List;

public class HomeVideoGridAdapter extends RecyclerView.Adapter<HomeVideoGridAdapter.ViewHolder> {

    private Context context;
    private List<VideoRecGroup> groups;

    public HomeVideoGridAdapter(Context context, List<VideoRecGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public HomeVideoGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(HomeVideoGridAdapter.ViewHolder holder, int position) {
        bindItemView(holder, position);
    }

    public HomeVideoGridAdapter.ViewHolder createItemView(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_home_rec_hor, parent, false);
        return new HomeVideoGridAdapter.ViewHolder(view);
    }

    public void bindItemView(HomeVideoGridAdapter.ViewHolder holder, int position) {
        final VideoRecGroup recGroup = groups.get(position);
        holder.tvRecTitle.setText(recGroup.getRecType());

        // Only position 0 gets the horizontal strip; for example, an item width of 200 becomes
        // (int)(200 × 1.1) = 220.
        if (position == 0) {
            holder.rvRec.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            final VideoGridAdapter videoGridAdapter = new VideoGridAdapter(context, recGroup.getVideos());
            // The width is read from the new adapter and written back before the adapter is
            // attached, so the first layout already uses the wider size.
            videoGridAdapter.setItemWidth((int) (videoGridAdapter.getItemWidth() * 1.1f));
            holder.rvRec.setAdapter(videoGridAdapter);
        } else {
            // The span count is fixed at 3, so a group of 7 videos fills three rows, with one item
            // in the last.
            holder.rvRec.setLayoutManager(new GridLayoutManager(context, 3));
            holder.rvRec.setAdapter(new VideoGridAdapter(context, recGroup.getVideos()));
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * ButterKnife.bind fills these fields through the matching binding class, so they cannot be
     * private, and item_home_rec_hor must contain all four ids.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rv_rec)
        RecyclerView rvRec;
        @BindView(R.id.fl_image_ad)
        FrameLayout flImageAd;
        @BindView(R.id.close_ad)
        View closeAd;
        @BindView(R.id.tv_rec_title)
        TextView tvRecTitle;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
