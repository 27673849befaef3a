/*
 * A tappable look-alike of the search bar that has no input of its own. It shows a hint text and
 * forwards a click anywhere on the bar to the listener given to initSearchBar.
 */
package com.gardenix.birdsongs.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardenix.birdsongs.R;

public class VideoSearchBarMock extends FrameLayout {

    private TextView tv;

    private OnClickListener listener;

    public VideoSearchBarMock(Context context) {
        super(context);
        initView(null, 0);
    }

    public VideoSearchBarMock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public VideoSearchBarMock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    private void initView(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_search_bar_mock, this);

        tv = findViewById(R.id.searchbar_mock_tv);

        // Clicks that happen before initSearchBar are ignored, since the listener is still null.
        setOnClickListener(v -> {
            if(listener != null) {
                listener.onClick(v);
            }
        });
    }

    public void initSearchBar(OnClickListener listener) {
        initSearchBar("搜索影视、视频", listener);
    }

    public void initSearchBar(String hint, OnClickListener listener) {
        this.listener = listener;

        // An empty hint leaves whatever text the layout already set.
        if (!TextUtils.isEmpty(hint)) {
            tv.setText(hint);
        }
    }
}
