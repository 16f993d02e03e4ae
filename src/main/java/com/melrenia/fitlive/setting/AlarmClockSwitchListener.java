/*
 * Switches one alarm on or off from its row switch by setting or clearing a flag bit in the
 * alarm's repeat value. When the bracelet is connected, it then pushes the whole alarm list to the
 * bracelet and saves the new repeat value to the database.
 */
package com.melrenia.fitlive.setting;

import android.widget.CompoundButton;

import com.melrenia.fitlive.bean.AlarmClockItem;
import com.melrenia.fitlive.service.AlarmCommandBuilder;
import com.melrenia.fitlive.service.BleService;

class AlarmClockSwitchListener implements
        android.widget.CompoundButton.OnCheckedChangeListener
{

    final AlarmClockActivity.AlarmClockAdapter adapter;
    final AlarmClockActivity.AlarmClockViewHolder viewHolder;
    final AlarmClockItem item;

    AlarmClockSwitchListener(AlarmClockActivity.AlarmClockAdapter alarmclockadapter, AlarmClockActivity.AlarmClockViewHolder alarmclockviewholder, AlarmClockItem alarmclockitem)
    {
        adapter = alarmclockadapter;
        viewHolder = alarmclockviewholder;
        item = alarmclockitem;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // bit 0x80 of the repeat value marks the alarm as switched on
        if(flag) {
            viewHolder.switchButton.setChecked(true);
            // Example: repeat 0x05 becomes 0x85 when switched on; the low bits that are already
            // set are kept.
            item.setRepeat(item.getRepeat() | 0x80);
        } else {
            viewHolder.switchButton.setChecked(false);

            // Clearing the bit turns 0x85 back into 0x05, and a value without the bit stays
            // unchanged.
            item.setRepeat(item.getRepeat() & ~0x80);
        }
        // only sync while the bracelet is connected (state 2)
        if(adapter.activity.bleService != null && BleService.getConnectionState() == BleService.STATE_CONNECTED) {
            // The command is built from the whole adapter list, not just this item, so the
            // bracelet receives every alarm again.
            adapter.activity.bleService.writeData(AlarmCommandBuilder
                .build(adapter.alarmItems));
            // The database write sits inside the connected branch, so it happens only when the
            // command was also sent.
            adapter.activity.alarmDao.updateRepeat(item);
        }
    }
}
