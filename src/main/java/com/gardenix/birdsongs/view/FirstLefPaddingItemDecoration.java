/*
 * Adds 12 dp of left spacing before only the first item of a RecyclerView. Under a
 * GridLayoutManager the padding becomes zero, so no item is offset, and all other sides stay zero.
 */
package com.gardenix.birdsongs.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gardenix.birdsongs.util.DisplayUtils;

public class FirstLefPaddingItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        int padding = DisplayUtils.dp2px(view.getContext(), 12);
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            padding = 0;
        }
        outRect.set(pos == 0 ? padding : 0, 0, 0, 0);
    }
}
