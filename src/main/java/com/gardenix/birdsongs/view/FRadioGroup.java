/*
 * Shows a list of strings as a horizontal row of tappable labels, one of which is selected, in the
 * manner of a radio group. The outer view and its adapter share selectPosition: binding colours
 * the row at that position with the primary colour and a highlight background. A tap moves the
 * selection, rebinds every row and calls the listener. setItems must run before anything shows,
 * and setSelectPosition only changes the field, so rows already bound show the new choice at their
 * next bind.
 */
package com.gardenix.birdsongs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.util.CollectionUtils;
import com.gardenix.birdsongs.util.DisplayUtils;

import java.util.List;

public class FRadioGroup extends RecyclerView {

    private AdapterView.OnItemClickListener listener;
    /**
     * Starts at the first item and is not checked against the list size, so a value outside the
     * list leaves no row highlighted.
     */
    private int selectPosition = 0;
    private RadioButtonAdapter adapter;

    public FRadioGroup(Context context) {
        super(context);
        init();
    }

    public FRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
    }

    public AdapterView.OnItemClickListener getListener() {
        return listener;
    }

    public void setListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> items) {
        // A list that CollectionUtils reports as empty is ignored, and any earlier adapter stays
        // in place.
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        adapter = new RadioButtonAdapter(items);
        setAdapter(adapter);
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);

    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv;

        public ViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView;
        }
    }

    private class RadioButtonAdapter extends RecyclerView.Adapter<ViewHolder> {

        private List<String> datas;

        public RadioButtonAdapter(List<String> datas) {
            this.datas = datas;
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int pos) {
            String data = datas.get(pos);
            viewHolder.tv.setText(data);
            viewHolder.tv.setTextColor(getResources().getColor(pos == selectPosition ? R.color.colorPrimary : R.color.txt_black));
            viewHolder.tv.setBackgroundResource(pos == selectPosition ? R.drawable.cirrect_primary_light : R.color.trans);
            viewHolder.itemView.setOnClickListener(v -> {
                // The whole list is rebound so that both the old and the new selection recolour.
                // The listener gets a null parent and the position as both position and id.
                selectPosition = pos;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(null, viewHolder.tv, pos, pos);
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            TextView textView = new TextView(viewGroup.getContext());
            int padding = DisplayUtils.dp2px(viewGroup.getContext(), 12);
            textView.setPadding(padding, 0, padding, 0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // Each label is 24 dp tall and as wide as its text plus 12 dp of padding on each side.
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dp2px(getContext(), 24)));
            textView.setGravity(Gravity.CENTER);
            return new ViewHolder(textView);
        }
    }
}
