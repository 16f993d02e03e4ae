/*
 * Stores alarms in the per-user alarm table named by DbHelper, mapping each AlarmClockItem to the
 * id, time, repeat and weekDay columns. Adding creates that table on first use, while reads,
 * updates and deletes do nothing when it is absent. Updates and deletes find rows by id. getAlarms
 * keeps its result in a field, and updateAlarm logs that list rather than querying again.
 */
package com.melrenia.fitlive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melrenia.fitlive.bean.AlarmClockItem;
import com.melrenia.fitlive.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * description 闹钟表
 */

public class AlarmDao extends BaseDao {
    private static final String TAG = "AlarmDao";
    /**
     * Replaced with a new list on each getAlarms call; updateAlarm only reads it for logging, so
     * it holds whatever the most recent read returned.
     */
    private List<AlarmClockItem> alarms;

    public AlarmDao(Context context) {
        super(context);
    }


    /**
     * 添加闹钟
     *
     * @param clockItem
     */
    public void addAlarm(AlarmClockItem clockItem) {
        if (db.isOpen()) {
            // The table is created on demand here. Its name carries the uid suffix that was fixed
            // when the DbHelper singleton was first built.
            if (tableExists(DbHelper.alarmTable)) {
                insertAlarm(clockItem);
            } else {
                dbHelper.createAlarmTable(db);
                insertAlarm(clockItem);
            }
        }
    }

    /**
     * 执行插入方法
     *
     * @param clockItem
     */
    private void insertAlarm(AlarmClockItem clockItem) {
        ContentValues cv = new ContentValues();
        // The id comes from the caller, and the alarm table has no key or unique rule. Adding the
        // same id twice stores two rows, and the id-based update and delete then affect both.
        cv.put("id", clockItem.getId());
        cv.put("time", clockItem.getTimeAlarm());
        cv.put("repeat", clockItem.getRepeat());
        cv.put("weekDay", clockItem.getWeekDay());
        db.insert(DbHelper.alarmTable, null, cv);
        LogUtils.log(TAG, "插入一条闹钟数据" + clockItem.toString());
    }

    /**
     * 获取所有的闹钟数据
     */
    public List<AlarmClockItem> getAlarms() {
        alarms = new ArrayList<>();
        if (db.isOpen() && tableExists(DbHelper.alarmTable)) {
            Cursor cursor = db.query(DbHelper.alarmTable, new String[]{"id", "time", "repeat", "weekDay"}, null, null, null, null, null);
            // An empty table gives an empty list, just as an absent table or a closed database
            // does.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AlarmClockItem clockItem = new AlarmClockItem();
                    // The indexes follow the projection order above: 0 id, 1 time, 2 repeat, 3
                    // weekDay.
                    clockItem.setId(cursor.getInt(0));
                    clockItem.setTimeAlarm(cursor.getString(1));
                    clockItem.setRepeat(cursor.getInt(2));
                    clockItem.setWeekDay(cursor.getString(3));
                    alarms.add(clockItem);
                }
                cursor.close();
            }
        }
        return alarms;
    }

    /**
     * 更新闹钟是否重复
     *
     * @param clockItem
     */
    public void updateRepeat(AlarmClockItem clockItem) {
        if (db.isOpen() && tableExists(DbHelper.alarmTable)) {
            ContentValues values = new ContentValues();
            values.put("repeat", clockItem.getRepeat());
            // Only the repeat column changes. The id is bound as text, so id 3 becomes the
            // argument "3".
            db.update(DbHelper.alarmTable, values, "id = ?", new String[]{clockItem.getId() + ""});
        }
    }

    /**
     * 更新闹钟
     *
     * @param clockItem
     */
    public void updateAlarm(AlarmClockItem clockItem) {
        if (db.isOpen() && tableExists(DbHelper.alarmTable)) {
            ContentValues values = new ContentValues();
            values.put("repeat", clockItem.getRepeat());
            values.put("time", clockItem.getTimeAlarm());
            values.put("weekDay", clockItem.getWeekDay());
            db.update(DbHelper.alarmTable, values, "id = ?", new String[]{clockItem.getId() + ""});
            // The logged list is the one loaded by the last getAlarms call, so it shows the rows
            // as they were before this update.
            for (int i = 0; i < alarms.size(); i++) {
                LogUtils.log(TAG, "更新后的闹钟为===========" +alarms.get(i).toString());
            }
        }
    }

    /**
     * 删除闹钟
     *
     * @param clockItem
     */
    public void deleteAlarm(AlarmClockItem clockItem) {
        if (db.isOpen() && tableExists(DbHelper.alarmTable)) {
            // Removes every row with a matching id. If no row matches, the table is unchanged.
            db.delete(DbHelper.alarmTable, "id = ?", new String[]{clockItem.getId() + ""});
        }
    }
}
