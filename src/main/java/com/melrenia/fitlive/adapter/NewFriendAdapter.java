/*
 * Adapter for incoming friend requests. Each row shows the message, time, ids, sender name and
 * avatar, plus an add button. Items are held in an in-memory list where the position is the item
 * id. One caller-supplied OnItemActionListener handles every row's add button, recovering the row
 * from the position tag that getView writes onto the button.
 */
package com.melrenia.fitlive.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.health.NewFriendModel;

import java.util.ArrayList;

public class NewFriendAdapter extends BaseAdapter {

    /**
     * One instance can serve every row because it reads the row position from the clicked view's
     * tag and passes it, with the view, to onItemAction.
     */
    public abstract static class OnItemActionListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag must hold an Integer. getView sets it on each add button before returning
            // the row.
            onItemAction((int) v.getTag(), v);
        }

        public abstract void onItemAction(int position, View view);

    }

    /**
     * Callback type for a plain view click, declared for callers of this adapter.
     */
    public interface OnViewClickListener {
        void onViewClick(View v);
    }

    /**
     * Caches a row's views, including the add button, so a recycled row is rebound without further
     * lookups.
     */
    static class ViewHolder {
        TextView messageText;
        TextView timeText;
        TextView fidText;
        TextView uidText;
        TextView nameText;
        ImageView avatarImage;
        Button addButton;
    }

    private Context context;
    private LayoutInflater inflater;

    /**
     * Insertion-ordered backing list. Callers must call notifyDataSetChanged after changing it.
     */
    private ArrayList<NewFriendModel> items;
    /**
     * Set once in the constructor and shared by every row's add button.
     */
    private OnItemActionListener actionListener;


    public NewFriendAdapter(Context context, OnItemActionListener actionListener) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<NewFriendModel>();
        this.context = context;
        this.actionListener = actionListener;
    }

    public void addItem(NewFriendModel item) {
        // Duplicates are judged by NewFriendModel.equals and are skipped.
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    public NewFriendModel getItemAt(int i) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout params are not applied.
            convertView = inflater.inflate(R.layout.listitem_new_friend_history, null);
            holder = new ViewHolder();
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.ci_new_friend_head);
            holder.messageText = (TextView) convertView.findViewById(R.id.tv_new_friend_message);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_new_friend_time);
            holder.uidText = (TextView) convertView.findViewById(R.id.tv_new_friend_uid);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_new_friend_name);
            holder.fidText = (TextView) convertView.findViewById(R.id.tv_new_friend_fid);
            holder.addButton = (Button) convertView.findViewById(R.id.bt_new_friend_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NewFriendModel item = items.get(position);
        holder.messageText.setText(item.getMessage());
        holder.timeText.setText(item.getCrtTm());
        holder.fidText.setText(item.getFid());
        holder.uidText.setText(item.getSrcUid());
        holder.nameText.setText(item.getSrcName());
        // The avatar is loaded only when a head URL is present. With no URL, the default image is
        // shown so a recycled row does not keep the previous row's image.
        if (!TextUtils.isEmpty(item.getHead())) {
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.display(holder.avatarImage, item.getHead());
        } else {
            holder.avatarImage.setImageResource(R.drawable.friend_head_default);
        }
        // The same listener goes on every row. The position tag set next tells it which item was
        // clicked.
        holder.addButton.setOnClickListener(actionListener);
        // The tag is rewritten on each bind, so a recycled button reports its current position
        // rather than the one it had before. For example, a row first bound at 2 and reused for 7
        // reports 7.
        holder.addButton.setTag(position);
        return convertView;
    }


}
