/*
 * Persists finished GPS workouts in the GPS sport table: step count, calories, distance, duration,
 * speed, the track in point_data, and a time stamp. On first use, save creates the table through
 * DbHelper and then inserts without ever replacing, so saving the same workout twice gives two
 * rows. Lookups go either by user, newest first, or by exact time. Time is also the key
 * deleteByTime uses.
 */
package com.melrenia.fitlive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melrenia.fitlive.bean.GpsSportRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * GPS运动记录表操作类
 * 
 */
public class GpsSportDao extends BaseDao{


	public GpsSportDao(Context context) {
		super(context);
	}

	public void save(GpsSportRecord record){
		if(db.isOpen()){
			if(tableExists(DbHelper.gpsSportTable)){
				insert(record);
			} else {
			    dbHelper.createGpsSportTable(db);
			    insert(record);
			}
		}
	}
	
	/**
	 * These column names must match the ones the finders read by position; step_value is the only
	 * column read back with getInt.
	 */
	private void insert(GpsSportRecord record){
		ContentValues cv = new ContentValues();
		cv.put("uid", record.getUid());
		cv.put("step_value", record.getStep_value());
		cv.put("calories_value", record.getCalories_value());
		cv.put("distance", record.getDistance());
		cv.put("sport_time", record.getSport_time());
		cv.put("with_speed", record.getWith_speed());
		cv.put("point_data", record.getPoint_data());
		cv.put("time", record.getTime());
		db.insert(DbHelper.gpsSportTable, null, cv);
	}
	
	/**
	 * 根据时间查询记录
	 */
	public GpsSportRecord findByTime(String time){
		// Returns null only when the database is closed or the table is missing. With no matching
		// row it returns a new, unfilled record, so a caller has to check a field such as time
		// rather than test for null.
		if(db.isOpen() && tableExists(DbHelper.gpsSportTable)){
			GpsSportRecord gpsSportRecord = new GpsSportRecord();
			// Both sides go through datetime(), so two times in different forms that SQLite parses
			// to the same second match. A value it cannot parse gives NULL and matches nothing.
			Cursor cursor = db.query(DbHelper.gpsSportTable, new String[]{"uid", "step_value","calories_value","distance","sport_time",
					"with_speed","point_data","time"}, "datetime(time) = datetime(?)", new String[]{time}, null, null, null, null);
			if(cursor != null && cursor.getCount() > 0){
				// When several rows share the time, each pass overwrites the same object, so the
				// last row read is the one returned.
				while(cursor.moveToNext()){
					gpsSportRecord.setUid(cursor.getString(0));
					gpsSportRecord.setStep_value(cursor.getInt(1));
					gpsSportRecord.setCalories_value(cursor.getString(2));
					gpsSportRecord.setDistance(cursor.getString(3));
					gpsSportRecord.setSport_time(cursor.getString(4));
					gpsSportRecord.setWith_speed(cursor.getString(5));
					gpsSportRecord.setPoint_data(cursor.getString(6));
					gpsSportRecord.setTime(cursor.getString(7));
				}
				cursor.close();
			}
			return gpsSportRecord;
		}
		return null;
	}

	/**
	 * 根据uid查询记录
	 */
	public List<GpsSportRecord> findByUid(String uid){
		List<GpsSportRecord> gpsSportRecordList = new ArrayList<GpsSportRecord>();
		if(db.isOpen() && tableExists(DbHelper.gpsSportTable)){
			// The time column is sorted as stored text, newest first. The result is empty when the
			// user has no rows.
			Cursor cursor = db.query(DbHelper.gpsSportTable, new String[]{"uid", "step_value","calories_value","distance","sport_time",
					"with_speed","point_data","time"}, "uid = ?", new String[]{uid}, null, null, "time desc", null);
			if(cursor != null && cursor.getCount() > 0){
				while(cursor.moveToNext()){
					GpsSportRecord gpsSportRecord = new GpsSportRecord();
					gpsSportRecord.setUid(cursor.getString(0));
					gpsSportRecord.setStep_value(cursor.getInt(1));
					gpsSportRecord.setCalories_value(cursor.getString(2));
					gpsSportRecord.setDistance(cursor.getString(3));
					gpsSportRecord.setSport_time(cursor.getString(4));
					gpsSportRecord.setWith_speed(cursor.getString(5));
					gpsSportRecord.setPoint_data(cursor.getString(6));
					gpsSportRecord.setTime(cursor.getString(7));
					gpsSportRecordList.add(gpsSportRecord);
				}
				cursor.close();
			}
		}
		return gpsSportRecordList;
	}


	/**
	 * 根据时间删除记录
	 * @param time
	 */
	public void deleteByTime(String time){
		if(db.isOpen()){
			// Uses the same datetime() match as findByTime, so it removes every row at that
			// moment, whatever its uid.
			db.delete(DbHelper.gpsSportTable, "datetime(time) = datetime(?) ", new String[]{time});
		}
	}

	
}
