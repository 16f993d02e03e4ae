package com.melrenia.fitlive.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.health.HeartRate;

import java.util.ArrayList;

/**
 * List adapter for heart rate history rows, each showing a date and a heart value. Entries are
 * held in an in-memory list where the position is also the item id. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
public class HeartHistoryAdapter extends BaseAdapter {
    static class ViewHolder {
        TextView timeText;
        TextView heartText;
    }

    private LayoutInflater inflater;

    /**
     * Insertion-ordered backing list. Callers must call notifyDataSetChanged after changing it,
     * since no mutator here does.
     */
    private ArrayList<HeartRate> entries;

    public HeartHistoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        entries = new ArrayList<HeartRate>();
    }

    public void addEntry(HeartRate entry) {
        // Duplicates are judged by HeartRate.equals, and a matching entry is not added again.
        if (!entries.contains(entry)) {
            entries.add(entry);
        }
    }
    public void clearEntries() {
        // Removing the list from itself empties it, the same end result as clear.
        entries.removeAll(entries);
    }

    public HeartRate getEntry(int i) {
        return entries.get(i);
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

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout params are not applied against the
            // list.
            convertView = inflater.inflate(R.layout.listitem_haert_history, null);
            holder = new ViewHolder();
            holder.timeText = (TextView) convertView.findViewById(R.id.list_heart_date);
            holder.heartText = (TextView) convertView.findViewById(R.id.list_heart_heart);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // position must be below getCount, or get throws.
        HeartRate entry = entries.get(position);
        holder.timeText.setText(entry.getDisplayDate());
        holder.heartText.setText(entry.getHeart());

        return convertView;
    }
}
