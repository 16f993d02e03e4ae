/*
 * Records heart-rate readings taken while drinking in the per-user table named by DbHelper, with
 * one row per DrinkHeartBean across the uid, drink_date, drink_time, heart_value and tag columns.
 * addDrinkHeart creates the table on its first insert. Both readers filter by uid and date, and
 * one also filters by tag. Both return an empty list when the table is absent or the database is
 * closed. All five values are read back as strings.
 */
package com.melrenia.fitlive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melrenia.fitlive.bean.DrinkHeartBean;

import java.util.ArrayList;
import java.util.List;

/**
 * description 饮酒心率数据表
 */

public class DrinkHeartDao extends BaseDao {
    public DrinkHeartDao(Context context) {
        super(context);
    }

    /**
     * 饮酒心率添加
     *
     * @param drinkHeartBean
     */
    public void addDrinkHeart(DrinkHeartBean drinkHeartBean) {
        if (db.isOpen()) {
            // The table is created only when missing. Its name ends with the uid that DbHelper
            // read when its singleton was first built, not with the uid stored in each row.
            if (tableExists(DbHelper.drinkHeartTable)) {
                insertDrinkHeart(drinkHeartBean);
            } else {
                dbHelper.createDrinkHeartTable(db);
                insertDrinkHeart(drinkHeartBean);
            }
        }
    }

    /**
     * 执行插入方法
     *
     * @param bean
     */
    private void insertDrinkHeart(DrinkHeartBean bean) {
        ContentValues cv = new ContentValues();
        // The table has no key, so adding the same reading twice stores two identical rows, and
        // both come back from the readers.
        cv.put("uid", bean.getUid());
        cv.put("drink_date", bean.getDrinkDate());
        cv.put("drink_time", bean.getDrinkTime());
        cv.put("heart_value", bean.getHeartValue());
        cv.put("tag", bean.getTag());
        db.insert(DbHelper.drinkHeartTable, null, cv);
    }

    /**
     * 获取一天的饮酒心率数据根据uid
     *
     * @param uid
     * @param date
     */
    public List<DrinkHeartBean> getDrinkHeartsByDate(String uid,String date) {
        List<DrinkHeartBean> drinkHearBeans = new ArrayList<>();
        if (db.isOpen() && tableExists(DbHelper.drinkHeartTable)) {
            // Both where arguments are exact text matches. A date must be passed in the same
            // string form it was stored in, or no rows match.
            Cursor cursor = db.query(DbHelper.drinkHeartTable, new String[]{"uid", "drink_date", "drink_time", "heart_value", "tag"},
                    "uid = ? and drink_date = ?",new String[]{uid,date},null, null, null, null);
            // No match gives an empty list rather than null, so callers can iterate without a
            // check.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    DrinkHeartBean drinkHeartBean = new DrinkHeartBean();
                    // The indexes follow the projection order: 0 uid, 1 drink_date, 2 drink_time,
                    // 3 heart_value, 4 tag.
                    drinkHeartBean.setUid(cursor.getString(0));
                    drinkHeartBean.setDrinkDate(cursor.getString(1));
                    drinkHeartBean.setDrinkTime(cursor.getString(2));
                    drinkHeartBean.setHeartValue(cursor.getString(3));
                    drinkHeartBean.setTag(cursor.getString(4));
                    drinkHearBeans.add(drinkHeartBean);
                }
                cursor.close();
            }
        }
        return drinkHearBeans;
    }
    /**
     * 根据uid、日期和tag获取饮酒心率数据
     *
     * @param uid
     * @param date
     * @param tag
     */
    public List<DrinkHeartBean> getDrinkHeartsByDateAndTag(String uid,String date,String tag) {
        List<DrinkHeartBean> drinkHearBeans = new ArrayList<>();
        if (db.isOpen() && tableExists(DbHelper.drinkHeartTable)) {
            // The query is the same as in getDrinkHeartsByDate, with tag added as a third exact
            // match to narrow one day's rows to a single tag value.
            Cursor cursor = db.query(DbHelper.drinkHeartTable, new String[]{"uid", "drink_date", "drink_time", "heart_value", "tag"},
                    "uid = ? and drink_date = ? and tag = ?",new String[]{uid,date,tag},null, null, null, null);
            // When nothing matches, an empty list is returned.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    DrinkHeartBean drinkHeartBean = new DrinkHeartBean();
                    drinkHeartBean.setUid(cursor.getString(0));
                    drinkHeartBean.setDrinkDate(cursor.getString(1));
                    drinkHeartBean.setDrinkTime(cursor.getString(2));
                    drinkHeartBean.setHeartValue(cursor.getString(3));
                    drinkHeartBean.setTag(cursor.getString(4));
                    drinkHearBeans.add(drinkHeartBean);
                }
                cursor.close();
            }
        }
        return drinkHearBeans;
    }



}
