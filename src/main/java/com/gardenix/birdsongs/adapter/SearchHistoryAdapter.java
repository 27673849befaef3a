/*
 * Shows saved search keywords as a list. Tapping a row passes its keyword to the StringCallback,
 * and the delete icon removes it. Deletion goes to SearchHistoryHelper first and then to the
 * shared list, which the caller also holds.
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
import com.gardenix.birdsongs.callback.StringCallback;
import com.gardenix.birdsongs.constants.SearchHistoryHelper;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder> {

    private Context context;
    private List<String> keywords;
    /**
     * May be null; taps on keywords are then ignored.
     */
    private StringCallback listener;

    public SearchHistoryAdapter(Context context, List<String> keywords, StringCallback listener) {
        this.context = context;
        this.keywords = keywords;
        this.listener = listener;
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
        final View view = LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Empties only the in-memory list and redraws; this method does not call SearchHistoryHelper.
     */
    public void clear() {
        if (keywords == null) {
            return;
        }

        keywords.clear();
        notifyDataSetChanged();
    }

    public void bindItemView(ViewHolder holder, int position) {
        final String keyword = keywords.get(position);

        holder.tvName.setText(keyword);
        // The listeners capture the keyword string, not the position, so they stay correct after
        // earlier rows are removed.
        holder.ivDelete.setOnClickListener(v -> onDeleteClick(keyword, v));
        holder.itemView.setOnClickListener(v -> onKeywordClick(keyword, v));
    }

    private void onKeywordClick(String keyword, View v) {
        if (listener != null) {
            listener.onString(keyword);
        }
    }

    private void onDeleteClick(String keyword, View v) {
        SearchHistoryHelper.getInstance().deleteSearchHistory(keyword);
        // List.remove(Object) drops only the first equal entry, so if "owl" appears twice, one row
        // remains after a single delete.
        keywords.remove(keyword);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return keywords.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.iv_delete)
        ImageView ivDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
