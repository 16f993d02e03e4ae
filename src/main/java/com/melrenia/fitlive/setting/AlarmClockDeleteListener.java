/*
 * Handles the delete button of one alarm row. It removes the alarm from the adapter's list, the
 * list view and the alarm database. When the bracelet is connected, it sends the bracelet the
 * rebuilt alarm list. Each row needs its own instance, because the listener holds the adapter and
 * item it was created with.
 */
package com.melrenia.fitlive.setting;

import android.view.View;

import com.melrenia.fitlive.bean.AlarmClockItem;
import com.melrenia.fitlive.service.AlarmCommandBuilder;
import com.melrenia.fitlive.service.BleService;

class AlarmClockDeleteListener implements android.view.View.OnClickListener
{

    final AlarmClockActivity.AlarmClockAdapter adapter;
    final AlarmClockItem item;

    AlarmClockDeleteListener(AlarmClockActivity.AlarmClockAdapter alarmclockadapter, AlarmClockItem alarmclockitem)
    {
        adapter = alarmclockadapter;
        item = alarmclockitem;
    }

    @Override
    public void onClick(View view)
    {
        // Removal comes before the command is built, so the bracelet gets only the remaining
        // alarms; deleting the last alarm passes an empty list to the builder.
        adapter.alarmItems.remove(item);
        adapter.activity.alarmAdapter.notifyDataSetChanged();
        adapter.activity.alarmDao.deleteAlarm(item);
        if(adapter.activity.bleService != null && BleService.getConnectionState() == BleService.STATE_CONNECTED)
            adapter.activity.bleService.writeData(AlarmCommandBuilder
                .build(adapter.alarmItems));
        adapter.activity.refreshAlarmViews();
    }
}
