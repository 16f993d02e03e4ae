/*
 * Reads and writes the user settings table, in which each row holds one user's profile and device
 * settings keyed by uid. None of the shown methods creates the table; until it exists, every
 * method does nothing or returns an empty list.
 */
package com.melrenia.fitlive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息表操作类
 * 
 */
public class UserProfileDao extends BaseDao{

	public UserProfileDao(Context context) {
		super(context);
	}
	
	/**
	 * Adds a row with uid "-1" and defaults: height "170", weight "120", time format "24", measure
	 * interval "60", and both notice flags "1". It inserts whether or not other rows are already
	 * present.
	 */
	private void insertDefaults(){
		if(db.isOpen() && tableExists(DbHelper.userSettingTable)){
			ContentValues cv = new ContentValues();
			cv.put("uid",  "-1");
			cv.put("head_url",  "");
			cv.put("height", "170");
			cv.put("weight", "120");
			cv.put("age", "");
			cv.put("sex", "0");
			cv.put("birthday", "");
			cv.put("time_format", "24");
			cv.put("notice_call", "1");
			cv.put("measure_intervals", "60");
			cv.put("notice_alarm", "1");
			cv.put("bracelet_mac", "");
			db.insert(DbHelper.userSettingTable, null, cv);
		}
	}
	
	/**
	 * 查询用户设置的一项或多项数据
	 * @param columns 用户数据库字段
	 */
	public List<String> queryColumns(String... columns){
		List<String> data = new ArrayList<String>();
		if(db.isOpen() && tableExists(DbHelper.userSettingTable)){
			// There is no selection and no order, so only the first row the cursor returns is
			// read; when several users are stored, which row that is is not defined.
			Cursor cursor = db.query(DbHelper.userSettingTable, columns, null, null, null, null, null);
			if(cursor != null && cursor.moveToNext()){
				// Values come back in the order of the columns argument, so queryColumns("height",
				// "weight") gives [height, weight]. With no rows, the list is empty.
				for(int i = 0; i < columns.length; i++ ){
					data.add(cursor.getString(i));
				}
			}
			cursor.close();
		}
		return data;
		
	}
	
	/**
	 * 更新用户设置信息
	 */
	public void update(String uid, ContentValues cv){
		if(db.isOpen() && tableExists(DbHelper.userSettingTable)){
			// Only the keys present in cv change. Rows with other uids are untouched, and nothing
			// is inserted when the uid has no row.
			db.update(DbHelper.userSettingTable, cv, "uid = ?", new String[]{uid});
		}
	}
	
	/**
	 * 根据用户id删除用户数据
	 * @param uid
	 */
	public void deleteByUid(String uid){
		if(db.isOpen()){
			db.delete(DbHelper.userSettingTable, "uid = ?", new String[]{uid});
		}
	}
	


}
