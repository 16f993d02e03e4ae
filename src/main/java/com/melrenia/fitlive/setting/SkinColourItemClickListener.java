/*
 * Applies a skin colour clicked in the list. The position becomes the adapter's selection, is
 * saved through dataHelper and is announced by broadcast.
 */
package com.melrenia.fitlive.setting;

import android.view.View;
import android.widget.AdapterView;

class SkinColourItemClickListener implements AdapterView.OnItemClickListener
{

    final SkinColourActivity activity;

    SkinColourItemClickListener(SkinColourActivity skincolouractivity)
    {
        activity = skincolouractivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Console trace of the clicked position only.
        System.out.println("点击 列表 arg2 = " + position);
        activity.adapter.setSelectedIndex(position);
        activity.adapter.notifyDataSetChanged();
        
        // The list position is what gets stored, so it must match the order of colours in the
        // adapter.
        activity.dataHelper.saveSkinColour(position);
        
        activity.sendSkinColourBroadcast();
    }
}
