/*
 * List adapter for history rows, each showing a date and a presentation value. The value is turned
 * into display text by CodeUtils.getPresentationText. Items are held in an in-memory list where
 * the position is also the item id. Rows are recycled through a ViewHolder kept in the view's tag.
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
import com.melrenia.fitlive.health.PresentationModel;
import com.melrenia.fitlive.util.CodeUtils;

import java.util.ArrayList;

/**
 * 历史数据列表适配器
 */
public class PresentationHistoryAdapter extends BaseAdapter {

    static class ViewHolder {
        TextView dateText;
        TextView diastolicText;
    }

    /**
     * Needed by CodeUtils.getPresentationText when each row is bound.
     */
    private Context context;
    private LayoutInflater inflater;

    /**
     * Insertion-ordered backing list. Callers must call notifyDataSetChanged after changing it.
     */
    private ArrayList<PresentationModel> items;

    public PresentationHistoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<PresentationModel>();
        this.context = context;
    }

    public void addItem(PresentationModel item) {
        // Duplicates are judged by PresentationModel.equals and are not added again.
        if (!items.contains(item)) {
            items.add(item);
        }
    }
    public void clearItems() {
        // Removing the list from itself empties it, the same end result as clear.
        items.removeAll(items);
    }

    public PresentationModel getItemAt(int i) {
        return items.get(i);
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

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout params are not applied against the
            // list.
            convertView = inflater.inflate(R.layout.listitem_presentation_history, null);
            holder = new ViewHolder();
            holder.dateText = (TextView) convertView.findViewById(R.id.list_presentation_date);
            holder.diastolicText = (TextView) convertView.findViewById(R.id.list_presentation_diastolic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PresentationModel item = items.get(position);
        holder.dateText.setText(item.getFormattedDate());
        // The raw presentation value is not shown. The row shows the text that getPresentationText
        // derives from it with the adapter's context.
        holder.diastolicText.setText(CodeUtils.getPresentationText(context, item.getPresentation()));

        return convertView;
    }
}
