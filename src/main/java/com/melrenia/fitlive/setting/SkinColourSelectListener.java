/*
 * Does the same work as the click listener for selections reported through SkinColourAdapter's
 * callback, so both routes have the same effect.
 */
package com.melrenia.fitlive.setting;

import com.melrenia.fitlive.adapter.SkinColourAdapter;

class SkinColourSelectListener implements SkinColourAdapter.OnItemSelectedListener
{

    final SkinColourActivity activity;

    SkinColourSelectListener(SkinColourActivity skincolouractivity)
    {
        activity = skincolouractivity;
    }

    @Override
    public void onItemSelected(int pos)
    {
        activity.adapter.setSelectedIndex(pos);
        activity.adapter.notifyDataSetChanged();
        
        // Saving comes before the broadcast, so a receiver that reads the saved colour sees the
        // new choice.
        activity.dataHelper.saveSkinColour(pos);
        
        activity.sendSkinColourBroadcast();
    }
}
