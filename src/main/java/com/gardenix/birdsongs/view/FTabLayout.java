/*
 * A tab strip bound to a ViewPager. setupWithViewPager builds a navigator whose adapter reads the
 * page count and titles from the pager's adapter and draws a fixed-width line under the current
 * tab. Title taps change the pager page, and ViewPagerHelper.bind feeds pager scrolls back to the
 * strip. The selected title is drawn larger and bold, and the others are drawn at normal size and
 * weight.
 */
package com.gardenix.birdsongs.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.viewpager.widget.ViewPager;

import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.util.DisplayUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class FTabLayout extends MagicIndicator {


    public FTabLayout(Context context) {
        super(context);
        init();
    }

    public FTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }

    public void setupWithViewPager(ViewPager vp) {
        // Does nothing if the pager or its adapter is missing, so it must be called after the
        // pager's adapter is set.
        if (vp != null && vp.getAdapter() != null) {
            CommonNavigator commonNavigator = new CommonNavigator(getContext());
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    // Read from the pager's adapter each time the navigator asks for it.
                    return vp.getAdapter().getCount();
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    // MODE_EXACTLY gives a line of a fixed 28 dp width, 3 dp high, instead of one
                    // that matches the title's width.
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setLineWidth(DisplayUtils.dp2px(context, 28));
                    indicator.setColors(getResources().getColor(R.color.colorPrimary));
                    indicator.setLineHeight(DisplayUtils.dp2px(context, 3));
                    return indicator;
                }

                @Override
                public IPagerTitleView getTitleView(Context context, int index) {
                    MyTabTitleView simplePagerTitleView = new MyTabTitleView(context);
                    simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    simplePagerTitleView.setNormalColor(getResources().getColor(R.color.txt_black));
                    simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorPrimary));
                    simplePagerTitleView.setText(vp.getAdapter().getPageTitle(index));
                    simplePagerTitleView.setOnClickListener(v -> vp.setCurrentItem(index));
                    int size = commonNavigator.getAdapter().getCount();
                    // Four tabs get 20 dp of side padding, and any other count gets 14 dp.
                    int padding = DisplayUtils.dp2px(getContext(), size == 4 ? 20 : 14);
                    simplePagerTitleView.setPadding(padding, 0, padding, 0);
                    return simplePagerTitleView;
                }
            });
            setNavigator(commonNavigator);
            ViewPagerHelper.bind(this, vp);
        }
    }

    private class MyTabTitleView extends SimplePagerTitleView {

        public MyTabTitleView(Context context) {
            super(context);
        }

        @Override
        public void onDeselected(int index, int totalCount) {
            super.onDeselected(index, totalCount);
            // Restores the 16 dp size set in getTitleView, undoing the enlargement from
            // onSelected.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            setTypeface(null, Typeface.NORMAL);
        }

        @Override
        public void onSelected(int index, int totalCount) {
            super.onSelected(index, totalCount);
            // The selected title grows to 22 dp and turns bold.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            setTypeface(null, Typeface.BOLD);
        }
    }
}
