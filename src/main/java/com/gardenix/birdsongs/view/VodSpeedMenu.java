/*
 * A popup list of options shown beside an anchor view, which reports the index of the tapped row.
 * show copies the labels into the list that TipAdapter reads, marks the current index and places
 * the popup above the anchor. Tapping a row calls the callback, moves the highlight and dismisses
 * the popup. A Handler message closes the popup after 3 seconds, and every touch inside the popup
 * restarts that timer.
 */
package com.gardenix.birdsongs.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardenix.birdsongs.R;

import java.util.ArrayList;

public class VodSpeedMenu {
    private Context context;
    private PopupWindow popupWindow;
    private View mPopupView;
    private DisplayMetrics mDisplayMetrics;
    /**
     * Screen density of the Activity's default display, used to turn the dp offsets in show into
     * pixels.
     */
    private float density;
    private Callback callback;

    /**
     * Shared by TipAdapter and show. show replaces its contents on each call.
     */
    private ArrayList<String> tipListStr; // 弹窗menu列表
    private ListView tipListView; // 弹窗menu列表
    private TipAdapter tipAdapter;

    private Handler mHandler;

    private static final int MSG_HIDE_ALBUM_LIST = 1;

    /**
     * Handles only the auto-hide message. The dismiss is skipped when the popup is not showing, so
     * a late message has no effect.
     */
    private class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_ALBUM_LIST:
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                default:
                    break;
            }
        }
    }

    public interface Callback {
        public void onIndex(int index);
    }

    /**
     * The context must be an Activity, because it is cast to one to read the display metrics.
     */
    public VodSpeedMenu(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
        mHandler = new MHandler();

        mDisplayMetrics = new DisplayMetrics();
        ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        density = mDisplayMetrics.density;
        tipListStr = new ArrayList<>();

        mPopupView = LayoutInflater.from(this.context).inflate(R.layout.vodplayer_pop_source, null);
        tipListView = mPopupView.findViewById(R.id.pop_menu_list);
        tipAdapter = new TipAdapter();
        tipListView.setAdapter(tipAdapter);

        context.getResources().getDisplayMetrics();
        popupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each touch pushes the auto-hide another 3 seconds away. Returning false lets the touch
        // reach the list as usual.
        popupWindow.setTouchInterceptor((View v, MotionEvent event)-> {
            mHandler.removeMessages(MSG_HIDE_ALBUM_LIST);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_ALBUM_LIST, 3000);
            return false;
        });

        // 设置好参数之后再show
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        tipListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The callback receives the row position, which is the index into the list passed
                // to show.
                callback.onIndex(position);
                tipAdapter.setCurSelect(position);
                tipAdapter.notifyDataSetChanged();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        // This first timer starts at construction, not at show. If it fires before show, the
        // isShowing check turns it into a no-op, and the popup then stays open until a touch
        // inside restarts the timer or it is dismissed another way.
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_ALBUM_LIST, 3000);
    }
    private class TipAdapter extends BaseAdapter {
        /**
         * Row 2 is highlighted until show or a tap sets the selection.
         */
        private int curSelect = 2;
        private ViewHolder holder;
        @Override
        public int getCount() {
            return tipListStr.size();
        }

        @Override
        public Object getItem(int position) {
            return tipListStr.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row gets a ViewHolder stored in its tag, and a recycled row reuses it, so
            // findViewById runs only once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.player_menu_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.groupItem = convertView.findViewById(R.id.text_view);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.groupItem.setText(tipListStr.get(position));
            // Only the selected row uses the primary color. An index outside the list highlights
            // no row.
            if (position == curSelect) {
                holder.groupItem.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                holder.groupItem.setTextColor(context.getResources().getColor(R.color.txt_gray));
            }
            return convertView;
        }

        public void setCurSelect(int select) {
            this.curSelect = select;
        }

        private final class ViewHolder {
            TextView groupItem;
        }

    }

    /**
     * tlist is copied, so later changes to it do not affect the menu. Its size also decides how
     * far above the anchor the popup is placed.
     */
    public void show(View parentView, View anchorView, ArrayList<String> tlist, int index) {
        tipListStr.clear();
        tipListStr.addAll(tlist);
        tipAdapter.setCurSelect(index);
        tipAdapter.notifyDataSetChanged();
        if (popupWindow != null) {
            int[] anchorLocation = new int[2];
            anchorView.getLocationOnScreen(anchorLocation);
            // NO_GRAVITY makes x and y absolute screen coordinates: 8dp right of the anchor, and
            // 40dp up per row so the list sits above it. For example, with density 2, the anchor
            // at (100, 900) and 3 rows, x = 116 and y = 900 - 240 = 660.
            popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY,
                                            (int)(anchorLocation[0] + density * 8.0F),
                                            (int)(anchorLocation[1] - density * 40.0F * tlist.size()));
            // Focus and outside-touch handling are set after the popup is shown, and update()
            // applies them to the popup already on screen.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
        }
    }

}
