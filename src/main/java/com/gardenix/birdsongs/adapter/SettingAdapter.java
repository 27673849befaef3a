/*
 * Renders setting rows from a list of SettingItem, each with an icon, a title, an optional value
 * text and a divider. Row taps are forwarded to an AdapterView.OnItemClickListener, so callers can
 * reuse list-view style click handling.
 */
package com.gardenix.birdsongs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.entity.base.SettingItem;
import com.gardenix.birdsongs.util.StringUtils;

import java.util.List;

public class SettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<SettingItem> items;
    protected AdapterView.OnItemClickListener itemClickListener;

    public SettingAdapter(List<SettingItem> items, AdapterView.OnItemClickListener itemClickListener) {
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public SettingHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting, parent, false);
        return new SettingHolder(v);
    }

    /**
     * The listener is optional. The parent argument is always null and the id is always -1, so a
     * handler must rely on the position and view alone.
     */
    private void notifyItemClick(int pos, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, view, pos, -1);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SettingHolder innerHolder = (SettingHolder) holder;
        // The position is captured at bind time, so a tap reports the index the row had when it
        // was last bound.
        holder.itemView.setOnClickListener(v -> notifyItemClick(position, v));

        SettingItem item = items.get(position);
        innerHolder.iconView.setImageResource(item.leftImgRes);
        innerHolder.titleView.setText(item.midText);
        // The else branch sets VISIBLE explicitly because a recycled holder may still be GONE from
        // an earlier row with no value.
        if (StringUtils.isEmpty(item.rightText)) {
            innerHolder.valueView.setVisibility(View.GONE);
        } else {
            innerHolder.valueView.setText(item.rightText);
            innerHolder.valueView.setVisibility(View.VISIBLE);
        }
        // The divider is hidden at index 2 and on the last row. With 6 items, rows 2 and 5 have no
        // divider and the rest do.
        innerHolder.dividerView.setVisibility(
                position == 2 || position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same constant, so all rows share one type and one pool of
        // recycled holders. onCreateViewHolder ignores the type.
        return 65537;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class SettingHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView titleView;
        public TextView valueView;
        public View dividerView;

        /**
         * The four views are looked up once here, not on each bind.
         */
        public SettingHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_left);
            titleView = itemView.findViewById(R.id.tv_mid);
            valueView = itemView.findViewById(R.id.tv_right);
            dividerView = itemView.findViewById(R.id.v_divider);
        }
    }
}
