/*
 * Shows a list of DLNA devices, one row per device with its friendly name as text. Each row view
 * is built once and then reused, with its TextView kept in a holder stored in the view's tag. The
 * row whose index equals selectedPosition gets the primary color, and every other row gets gray.
 */
package com.gardenix.birdsongs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenix.birdsongs.R;
import com.gardenix.birdsongs.dlna.model.DlnaDeviceItem;

import java.util.List;

import org.fourthline.cling.model.meta.Device;

public class DeviceListAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so the rows always reflect the caller's current list.
     */
    private List<DlnaDeviceItem> devices;
    /**
     * INVALID_POSITION matches no position, so no row is highlighted. Nothing in this class changes
     * it.
     */
    private int selectedPosition = AdapterView.INVALID_POSITION;
    private Context context;

    public DeviceListAdapter(List<DlnaDeviceItem> devices, Context context) {
        this.devices = devices;
        this.context = context;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DeviceHolder deviceHolder;
        // A null view means there is no recycled row to reuse. The row is inflated with
        // attachToRoot false because the list view adds it itself. The holder goes into the tag so
        // later reuses skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.devices_items, parent, false);
            deviceHolder = new DeviceHolder();
            deviceHolder.nameView = view.findViewById(R.id.device_item);
            view.setTag(deviceHolder);
        } else {
            deviceHolder = (DeviceHolder) view.getTag();
        }

        Device device = devices.get(position).getDevice();
        deviceHolder.nameView.setText(device.getDetails().getFriendlyName());

        // Both branches set a color because a recycled row may still carry the color from its
        // earlier position.
        if (position == selectedPosition) {
            deviceHolder.nameView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            deviceHolder.nameView.setTextColor(context.getResources().getColor(R.color.txt_gray));
        }

        return view;
    }

    private final class DeviceHolder {
        TextView nameView;
    }
}
