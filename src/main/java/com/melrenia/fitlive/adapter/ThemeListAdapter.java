/*
 * Adapter for a single-choice list of text items, each shown with a label and a radio button.
 * selectedIndex marks the checked row and defaults to 0, so the first row is checked until another
 * index is set. Radio clicks go through ThemeItemClickListener, which updates selectedIndex and
 * calls the optional OnItemSelectedListener.
 */
package com.melrenia.fitlive.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melrenia.fitlive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表盘列表适配器
 */
public class ThemeListAdapter extends BaseAdapter {
    static class ViewHolder {
        TextView label;
        RadioButton radio;
    }

    private LayoutInflater inflater;

    /**
     * Backing list of labels. setItems can replace it with a caller's list, which is used directly
     * without copying.
     */
    private List<String> items;
    /**
     * Package-visible so ThemeItemClickListener can set it. An index outside the list leaves every
     * radio unchecked.
     */
    int selectedIndex;
    /**
     * May stay null; the click listener skips the call in that case.
     */
    OnItemSelectedListener itemSelectedListener;

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public ThemeListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<String>();
    }

    public void addItem(String item) {
        // Uses String.equals, so a label already present is not added a second time.
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    public String getItemAt(int i) {
        return items.get(i);
    }

    public void setItems(List<String> items){
        this.items = items;
    }

    public void clearItems() {
        // Removing the list from itself empties it, the same end result as clear.
        items.removeAll(items);
    }

    public void clear() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Has no body, so calling it changes nothing. Use setSelectedIndex to change the checked row.
     */
    public void selectPosition(int position) {

    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_device_theme, null);
            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.device_theme_list_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The radio is looked up on each bind rather than kept from inflation.
        holder.radio = (RadioButton) convertView.findViewById(R.id.device_theme_list_radio);

        String item = items.get(position);
        holder.radio.setText("");
        holder.label.setText(item);
        // The checked state is set on every bind, so recycled rows never carry a stale check.
        if (selectedIndex == position) {
            holder.radio.setChecked(true);
        } else {
            holder.radio.setChecked(false);
        }
        // A fresh listener captures this position. For example, clicking the radio in row 2 sets
        // selectedIndex to 2 and calls onItemSelected(2).
        holder.radio.setOnClickListener(new ThemeItemClickListener(this, position));

        return convertView;
    }

    public void setItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    /**
     * Does not notify the list, so callers must call notifyDataSetChanged for the radios to
     * update.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }
}
