/*
 * Creates a title bar entirely in code and inserts it as the first child of a given root: a white
 * FrameLayout holding a square left icon and a centred single-line title. The setters return the
 * same instance so they can be chained, and getView exposes the bar for further changes.
 */
package com.gardenix.birdsongs.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gardenix.birdsongs.R;

/**
 * Builds a 48dp title bar (left icon, centred title) and puts it at the top of a page's root
 * view, which should be a vertical LinearLayout. The left icon stays hidden until
 * setLeftIcon.
 */
public class TitleBar {

    private final FrameLayout view;
    private final TextView tvTitle;
    private final ImageView ivLeft;

    /**
     * Uses the root of the activity's content view, so call it after setContentView.
     */
    public TitleBar(Activity activity) {
        // The first child of android.R.id.content is the view given to setContentView, and the
        // other constructor casts that view to ViewGroup to insert the bar.
        this(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    public TitleBar(View root) {
        Context context = root.getContext();
        int height = DisplayUtils.dp2px(context, 48);
        int padding = DisplayUtils.dp2px(context, 12);

        view = new FrameLayout(context);
        view.setBackgroundColor(Color.WHITE);

        ivLeft = new ImageView(context);
        ivLeft.setPadding(padding, padding, padding, padding);
        ivLeft.setVisibility(View.GONE);
        // The icon is a 48dp square pinned to the start edge, with 12dp of padding on each side,
        // which leaves 24dp for the image.
        view.addView(ivLeft, new FrameLayout.LayoutParams(height, height, Gravity.START | Gravity.CENTER_VERTICAL));

        tvTitle = new TextView(context);
        tvTitle.setTextSize(18);
        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.txt_black));
        tvTitle.setSingleLine();
        // The title is centred over the whole bar rather than the space beside the icon, so it
        // stays in the middle whether or not the icon is shown.
        view.addView(tvTitle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        ((ViewGroup) root).addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public TitleBar setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public TitleBar setLeftIcon(int resId) {
        ivLeft.setImageResource(resId);
        ivLeft.setVisibility(View.VISIBLE);
        return this;
    }

    public TitleBar setLeftClickListener(View.OnClickListener listener) {
        ivLeft.setOnClickListener(listener);
        return this;
    }

    public View getView() {
        return view;
    }
}
