// Stand-in for the MagicIndicator library: a line at the bottom under the selected title that slides
// with the pager. Mode 2 (MODE_EXACTLY) draws lineWidth centred under the title, other modes span it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unlike the library's, it has no offsets, rounded corners or interpolators.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode;
    private float lineWidth;
    private float lineHeight;
    private List<Integer> colors = new ArrayList<>();
    private List<Rect> titleBounds = new ArrayList<>();
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    /**
     * Page i uses colors[i % n].
     */
    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        this.titleBounds = titleBounds;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        onPageScrolled(position, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titleBounds.isEmpty()) return;
        int from = Math.min(position, titleBounds.size() - 1);
        int to = Math.min(from + 1, titleBounds.size() - 1);
        float left = lineLeft(titleBounds.get(from)) + (lineLeft(titleBounds.get(to)) - lineLeft(titleBounds.get(from))) * positionOffset;
        float right = lineRight(titleBounds.get(from)) + (lineRight(titleBounds.get(to)) - lineRight(titleBounds.get(from))) * positionOffset;
        // The colour switches at the page boundary, where the library blends both pages' colours
        // by the offset.
        if (!colors.isEmpty()) paint.setColor(colors.get(from % colors.size()));
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
    }

    private float lineLeft(Rect title) {
        // Modes other than 2 span the full title; the library's wrap-content mode spans only its
        // content.
        return mode == MODE_EXACTLY ? title.centerX() - lineWidth / 2 : title.left;
    }

    private float lineRight(Rect title) {
        return mode == MODE_EXACTLY ? title.centerX() + lineWidth / 2 : title.right;
    }
}
