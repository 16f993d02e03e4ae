/*
 * Adapter for a list of Bluetooth devices that shows each device's name, address and a label line.
 * Devices are kept in the order they were added, each only once. Rows are recycled through a
 * ViewHolder stored as the view's tag.
 */
package com.melrenia.fitlive.adapter;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrenia.fitlive.R;

import java.util.ArrayList;

/**
 * 设备列表适配器
 */
public class DeviceListAdapter extends BaseAdapter {
    static class ViewHolder {
        TextView nameText;
        TextView addressText;
        TextView wearHeartText;
    }

    /**
     * Kept to resolve string resources while binding rows.
     */
    private Context context;
    private LayoutInflater inflater;

    /**
     * Mutators do not notify the list, so callers must call notifyDataSetChanged after changing
     * it.
     */
    private ArrayList<BluetoothDevice> devices;

    public DeviceListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        devices = new ArrayList<BluetoothDevice>();
    }

    public void addDevice(BluetoothDevice device) {
        // BluetoothDevice equality compares addresses, so a device reported many times appears in
        // one row only.
        if (!devices.contains(device)) {
            devices.add(device);
        }
    }

    public BluetoothDevice getDevice(int i) {
        return devices.get(i);
    }

    public void clear() {
        devices.clear();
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
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A null parent leaves the root's layout params unapplied.
            convertView = inflater.inflate(R.layout.listitem_device, null);
            holder = new ViewHolder();
            holder.addressText = (TextView) convertView.findViewById(R.id.device_address);
            holder.nameText = (TextView) convertView.findViewById(R.id.device_name);
            holder.wearHeartText = (TextView) convertView.findViewById(R.id.device_wear_heart_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BluetoothDevice device = devices.get(position);
        // getName can be null when the device's name is unknown, which the check below handles.
        String deviceName = device.getName();
        // A null or empty name puts seach_device_etxt1 in both the label and the name view. A
        // named device shows seach_device_etxt2 as the label and its own name. Both views are set
        // in each branch, so a recycled row never keeps stale text.
        if (deviceName != null && deviceName.length() > 0) {
            holder.wearHeartText.setText(context.getString(R.string.seach_device_etxt2));
            holder.nameText.setText(deviceName);
        } else {
            holder.wearHeartText.setText(context.getString(R.string.seach_device_etxt1));
            holder.nameText.setText(context.getString(R.string.seach_device_etxt1));
        }
        holder.addressText.setText(device.getAddress());

        return convertView;
    }
}
