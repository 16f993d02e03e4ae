/*
 * List adapter for blood pressure history rows, each showing a date, a systolic value and a
 * diastolic value. Entries live in an in-memory list where the list position is also the item id.
 * Rows are recycled through a ViewHolder kept in the row view's tag, so the findViewById lookups
 * run once per inflated row.
 */
package com.melrenia.fitlive.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.health.BloodPressure;

import java.util.ArrayList;

public class BloodHistoryAdapter extends BaseAdapter {
    /**
     * Caches a row's three text views so rebinding a recycled row skips the lookups.
     */
    static class ViewHolder {
        TextView dateText;
        TextView systolicText;
        TextView diastolicText;
    }

    private LayoutInflater inflater;

    /**
     * Kept in insertion order. None of the mutators calls notifyDataSetChanged, so callers must do
     * so after changing the list.
     */
    private ArrayList<BloodPressure> entries;

    public BloodHistoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        entries = new ArrayList<BloodPressure>();
    }

    public void addEntry(BloodPressure entry) {
        // Duplicates are judged by BloodPressure.equals through a linear scan. An entry that is
        // already present is silently skipped.
        if (!entries.contains(entry)) {
            entries.add(entry);
        }
    }

    public BloodPressure getEntry(int i) {
        return entries.get(i);
    }

    public void clearEntries() {
        // Removing the list from itself empties it, the same end result as clear.
        entries.removeAll(entries);
    }

    public void clear() {
        entries.clear();
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Has no body, so calling it changes nothing.
     */
    public void selectPosition(int position){

    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the layout params on the item's root are not
            // applied against the list.
            convertView = inflater.inflate(R.layout.listitem_blood_history, null);
            holder = new ViewHolder();
            holder.dateText = (TextView) convertView.findViewById(R.id.list_blood_date);
            holder.diastolicText = (TextView) convertView.findViewById(R.id.list_blood_diastolic);
            holder.systolicText = (TextView) convertView.findViewById(R.id.list_blood_systolic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // position must be below getCount, or get throws IndexOutOfBoundsException.
        BloodPressure entry = entries.get(position);
        holder.dateText.setText(entry.getDisplayDate());
        holder.diastolicText.setText(entry.getDiastolic());
        holder.systolicText.setText(entry.getSystolic());

        return convertView;
    }
}
