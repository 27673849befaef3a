/*
 * Lists channel links by title, and tapping a row opens its link in WebViewActivity. The adapter
 * holds a BaseActivity rather than a plain Context and uses it both to inflate rows and to start
 * the web view.
 */
package com.gardenix.birdsongs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.activity.BaseActivity;
import com.gardenix.birdsongs.activity.WebViewActivity;
import com.gardenix.birdsongs.entity.ChannelLink;

import java.util.List;

public class TvAdapter extends RecyclerView.Adapter<TvAdapter.ViewHolder> {

    private BaseActivity activity;
    private List<ChannelLink> links;

    public TvAdapter(BaseActivity activity, List<ChannelLink> links) {
        this.activity = activity;
        this.links = links;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItemView(holder, position);
    }

    public ViewHolder createItemView(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.item_tv, parent, false);
        return new ViewHolder(view);
    }

    public void bindItemView(ViewHolder holder, int position) {
        final ChannelLink link = links.get(position);
        holder.tvName.setText(link.getTitle());
        // The click lambda captures the ChannelLink itself, so it opens that link even if the list
        // shifts before the tap.
        holder.itemView.setOnClickListener(v -> onLinkClick(link, v));
    }

    private void onLinkClick(ChannelLink link, View v) {
        WebViewActivity.start(activity, link.getLink());
    }

    @Override
    public int getItemCount() {
        return links.size();
    }

    /**
     * ButterKnife.bind fills tvName through the matching binding class, so item_tv must contain
     * tv_name as a TextView.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
