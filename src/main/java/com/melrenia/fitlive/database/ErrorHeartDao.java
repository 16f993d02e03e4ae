/*
 * Stores warning or abnormal heart-rate readings in the per-user error table named by DbHelper. It
 * works like the drink-heart storage, but uses error_date and error_time instead of the drink
 * columns. Adding creates the table when it is missing. The single reader returns one day's rows
 * for a uid, or an empty list when the table is absent or the database is closed.
 */
package com.melrenia.fitlive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melrenia.fitlive.bean.ErrorHeartBean;

import java.util.ArrayList;
import java.util.List;

/**
 * description 预警/异常 心率的数据表
 */

public class ErrorHeartDao  extends BaseDao{
    public ErrorHeartDao(Context context) {
        super(context);
    }

    /**
     * 预警/异常心率添加
     *
     * @param errorHeartBean
     */
    public void addErrorHeart(ErrorHeartBean errorHeartBean) {
        if (db.isOpen()) {
            // The table is created on demand, so the first reading stored for a user also sets up
            // the table.
            if (tableExists(DbHelper.errorHeartTable)) {
                insertErrorHeart(errorHeartBean);
            } else {
                dbHelper.createErrorHeartTable(db);
                insertErrorHeart(errorHeartBean);
            }
        }
    }

    /**
     * 执行插入方法
     *
     * @param bean
     */
    private void insertErrorHeart(ErrorHeartBean bean) {
        ContentValues cv = new ContentValues();
        // The table has no key, so the same reading added twice is stored twice.
        cv.put("uid", bean.getUid());
        cv.put("error_date", bean.getErrorDate());
        cv.put("error_time", bean.getErrorTime());
        cv.put("heart_value", bean.getHeartValue());
        cv.put("tag", bean.getTag());
        db.insert(DbHelper.errorHeartTable, null, cv);
    }

    /**
     * 获取一天的预警或异常心率
     *
     * @param uid
     * @param date
     */
    public List<ErrorHeartBean> getErrorHeartsByDate(String uid,String date) {
        List<ErrorHeartBean> errorHearBeans = new ArrayList<>();
        if (db.isOpen() && tableExists(DbHelper.errorHeartTable)) {
            // uid and date are bound as exact text matches, so the date must be given in the same
            // string form used when the row was inserted.
            Cursor cursor = db.query(DbHelper.errorHeartTable, new String[]{"uid", "error_date", "error_time", "heart_value", "tag"},
                    "uid = ?and error_date=?",new String[]{uid,date}, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ErrorHeartBean errorHeartBean = new ErrorHeartBean();
                    // The indexes follow the projection order: 0 uid, 1 error_date, 2 error_time,
                    // 3 heart_value, 4 tag.
                    errorHeartBean.setUid(cursor.getString(0));
                    errorHeartBean.setErrorDate(cursor.getString(1));
                    errorHeartBean.setErrorTime(cursor.getString(2));
                    errorHeartBean.setHeartValue(cursor.getString(3));
                    errorHeartBean.setTag(cursor.getString(4));
                    errorHearBeans.add(errorHeartBean);
                }
                cursor.close();
            }
        }
        return errorHearBeans;
    }
}
