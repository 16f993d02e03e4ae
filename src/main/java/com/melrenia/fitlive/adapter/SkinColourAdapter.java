/*
 * Adapter for a single-choice list of skin colours. Each row shows a colour swatch and a radio
 * button. selectedIndex holds the chosen row and starts at 0, so the first row is checked until
 * something else is set. Clicking a radio goes through SkinColourClickListener, which updates
 * selectedIndex and notifies the optional OnItemSelectedListener.
 */
package com.melrenia.fitlive.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.melrenia.fitlive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 皮肤颜色列表适配器
 */
public class SkinColourAdapter extends BaseAdapter {
    static class ViewHolder {
        ImageView colourImage;
        RadioButton radio;
    }

    private LayoutInflater inflater;

    /**
     * Holds drawable resource ids, since getView passes each one to setBackgroundResource.
     */
    private List<Integer> colours;
    /**
     * Package-visible so SkinColourClickListener can write it. It is not range-checked, and a
     * value outside the list leaves every radio unchecked.
     */
    int selectedIndex;
    /**
     * Optional, and may stay null; the click listener checks for null before calling it.
     */
    OnItemSelectedListener itemSelectedListener;

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public SkinColourAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        colours = new ArrayList<Integer>();
    }

    public void addColour(int colour) {
        // The int is boxed for contains, so each colour id is added once.
        if (!colours.contains(colour)) {
            colours.add(colour);
        }
    }

    public int getColour(int i) {
        return colours.get(i);
    }

    public void setColours(List<Integer> items) {
        // Keeps the caller's list itself, so later changes the caller makes to that list show up
        // here.
        this.colours = items;
    }

    public void clearColours() {
        // Removing the list from itself empties it, the same end result as clear.
        colours.removeAll(colours);
    }

    public void clear() {
        colours.clear();
    }

    @Override
    public int getCount() {
        return colours.size();
    }

    @Override
    public Object getItem(int position) {
        return colours.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Has no body. Selection goes through setSelectedIndex instead.
     */
    public void selectPosition(int position) {

    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_skin_colour, null);
            holder = new ViewHolder();
            holder.colourImage = (ImageView) convertView.findViewById(R.id.device_theme_list_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The radio is looked up on every bind, not cached when the row is inflated.
        holder.radio = (RadioButton) convertView.findViewById(R.id.device_theme_list_radio);

        int colour = colours.get(position);
        holder.radio.setText("");
        holder.colourImage.setBackgroundResource(colour);
        // Each bind sets the checked state explicitly, so a recycled row does not keep the
        // previous row's check.
        if (selectedIndex == position) {
            holder.radio.setChecked(true);
        } else {
            holder.radio.setChecked(false);
        }
        // A new listener that captures this row's position replaces any earlier one. Clicking row
        // 3 therefore sets selectedIndex to 3.
        holder.radio.setOnClickListener(new SkinColourClickListener(this, position));

        return convertView;
    }

    public void setItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    /**
     * Does not redraw the list, so callers must call notifyDataSetChanged to move the check mark.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }
}
