/*
 * Records completed sport sessions in the sport record table, with end_time serving as the key for
 * deletion. On first use, save creates the table through DbHelper, and each call inserts a new
 * row. findByUid returns a user's sessions with the latest end time first, and deleteByEndTime
 * removes sessions with that end time for any user.
 */
package com.melrenia.fitlive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melrenia.fitlive.bean.SportInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动记录表操作类
 * 
 */
public class SportInfoDao extends BaseDao{


	public SportInfoDao(Context context) {
		super(context);
	}

	public void save(SportInfo sportInfo){
		if(db.isOpen()){
			if(tableExists(DbHelper.sportRecordTable)){
				insert(sportInfo);
			} else {
			    dbHelper.createSportRecordTable(db);
			    insert(sportInfo);
			}
		}
	}
	
	/**
	 * findByUid reads health_value, heart_value and step_value with getInt and every other column
	 * with getString, in this same column order.
	 */
	private void insert(SportInfo sportInfo){
		ContentValues cv = new ContentValues();
		cv.put("uid", sportInfo.getUid());
		cv.put("type", sportInfo.getType());
		cv.put("health_value", sportInfo.getHealth_value());
		cv.put("heart_value", sportInfo.getHeart_value());
		cv.put("step_value", sportInfo.getStep_value());
		cv.put("calories_value", sportInfo.getCalories_value());
		cv.put("distance", sportInfo.getDistance());
		cv.put("sport_time", sportInfo.getSport_time());
		cv.put("average_time", sportInfo.getAverage_time());
		cv.put("location", sportInfo.getLocation());
		cv.put("end_time", sportInfo.getEnd_time());
		db.insert(DbHelper.sportRecordTable, null, cv);
	}

	/**
	 * 根据结束时间删除记录
	 * @param end_time
	 */
	public void deleteByEndTime(String end_time){
		if(db.isOpen()){
			// datetime() on both sides matches equal moments even when they are written in
			// different forms; unparsable values match nothing.
			db.delete(DbHelper.sportRecordTable, "datetime(end_time) = datetime(?) ", new String[]{end_time});
		}
	}
	
	public List<SportInfo> findByUid(String uid){
		List<SportInfo> sportInfoList = new ArrayList<SportInfo>();
		if(db.isOpen() && tableExists(DbHelper.sportRecordTable)){
			// The result is an empty list when the database is closed, the table is missing, or
			// the user has no rows.
			Cursor cursor = db.query(DbHelper.sportRecordTable, new String[]{"uid", "type","health_value","heart_value","step_value",
					"calories_value","distance",
					"sport_time","average_time","location","end_time"}, "uid = ?", new String[]{uid}, null, null, "end_time desc", null);
			if(cursor != null && cursor.getCount() > 0){
				while(cursor.moveToNext()){
					SportInfo sportInfo = new SportInfo();
					sportInfo.setUid(cursor.getString(0));
					sportInfo.setType(cursor.getString(1));
					// Indices 2 to 4 are the three integer columns; the rest map in the order of
					// the column array above.
					sportInfo.setHealth_value(cursor.getInt(2));
					sportInfo.setHeart_value(cursor.getInt(3));
					sportInfo.setStep_value(cursor.getInt(4));
					sportInfo.setCalories_value(cursor.getString(5));
					sportInfo.setDistance(cursor.getString(6));
					sportInfo.setSport_time(cursor.getString(7));
					sportInfo.setAverage_time(cursor.getString(8));
					sportInfo.setLocation(cursor.getString(9));
					sportInfo.setEnd_time(cursor.getString(10));
					sportInfoList.add(sportInfo);
				}
				cursor.close();
			}
		}
		return sportInfoList;
	}

	
}
