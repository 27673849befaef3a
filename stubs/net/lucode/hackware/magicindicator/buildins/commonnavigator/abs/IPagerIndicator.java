// Stand-in for the MagicIndicator library: the mark under the titles; it gets the title bounds and follows the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    /**
     * The titles' bounds in the navigator, one per page, after each layout.
     */
    void onPositionDataProvide(List<Rect> titleBounds);
}
