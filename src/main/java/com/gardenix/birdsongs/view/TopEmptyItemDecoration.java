/*
 * Adds an 8dp top gap above the rows whose adapter positions were passed to the constructor. Every
 * other row gets no offset.
 */
package com.gardenix.birdsongs.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gardenix.birdsongs.util.DisplayUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 头距
 */

public class TopEmptyItemDecoration extends RecyclerView.ItemDecoration {

    private List<Integer> dividerPositionList;

    public TopEmptyItemDecoration(Integer... positions) {
        dividerPositionList = Arrays.asList(positions);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        //判断是否是指定的Item如果是则设置
        if (dividerPositionList == null || dividerPositionList.contains(position)) {
            outRect.set(0, DisplayUtils.dp2px(view.getContext(), 8.0F), 0, 0);
        }
    }

}
