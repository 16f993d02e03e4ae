/*
 * Base for the DAOs. Each instance takes the DbHelper singleton and a writable database at
 * construction. Subclasses call tableExists before reading, so a missing per-user table gives
 * empty results instead of a query error.
 */
package com.melrenia.fitlive.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * description 数据库基类
 */
public class BaseDao {
    public SQLiteDatabase db;
    public DbHelper dbHelper;

    public BaseDao(Context context) {
        dbHelper = DbHelper.getInstance(context);
        db = dbHelper.getWritableDatabase();
    }


    /**
     * @param tableName
     * @return 判断表是否存在
     */
    public boolean tableExists(String tableName) {
        if (tableName == null) {
            return false;
        }
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // sqlite_master lists the tables, so the count is 1 when a table by that name exists
            // and 0 otherwise. Any exception also ends in false.
            String sql = "select count(*) as c from sqlite_master where type ='table' and name = ?";
            Cursor cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            while (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    cursor.close();
                    return true;
                }
            }
            cursor.close();
        } catch (Exception e) {

        }
        return false;
    }
}
