/*
 * Draws a one-pixel gray line under each RecyclerView row, inset from the left. getItemOffsets
 * reserves the line's height below every child. onDraw then paints the one shared drawable into
 * that gap for each visible child, reusing a single Rect for the child bounds.
 */
package com.gardenix.birdsongs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.util.DisplayUtils;

/**
 * 条目底部分隔线（左侧留白）
 */

public class LeftPaddingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The constructor sizes it 1×1, so its intrinsic height, and the gap reserved under each row,
     * is one pixel.
     */
    private GradientDrawable mDivider = new GradientDrawable();
    private final Rect mBounds = new Rect();

    public LeftPaddingItemDecoration(Context con) {
        mDivider.setColor(con.getResources().getColor(R.color.divider_gray));
        mDivider.setSize(1, 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        // Space is reserved for every row, including rows that onDraw skips because of their tag.
        outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null || mDivider == null) {
            return;
        }
        // The canvas is saved and restored around the clip so the clip does not affect any other
        // drawing on this canvas.
        canvas.save();
        final int left;
        final int right;
        if (parent.getClipToPadding()) {
            // The line is inset by the left padding plus 16dp, and clipped to the padded area,
            // only when the list clips to its padding. Otherwise it spans the full width with no
            // inset.
            left = parent.getPaddingLeft() + DisplayUtils.dp2px(parent.getContext(), 16.0F);
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if("no divider".equals(child.getTag())) {
                continue;
            }
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // Adding translationY keeps each line attached to its row while the row is moved or
            // animated.
            final int bottom = mBounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
        canvas.restore();
    }

}
