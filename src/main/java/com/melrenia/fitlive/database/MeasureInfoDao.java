/*
 * Stores one measurement result per row in the measure record table: the user, when it was taken,
 * its type, and six integer scores. On first use, save creates the table through DbHelper and then
 * inserts. findByUid lists a user's results newest first, and deleteByTime removes results at a
 * given moment for any user.
 */
package com.melrenia.fitlive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melrenia.fitlive.bean.MeasureInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 测量记录表操作类
 * 
 */
public class MeasureInfoDao extends BaseDao{


	public MeasureInfoDao(Context context) {
		super(context);
	}

	public void save(MeasureInfo measureInfo){
		if(db.isOpen()){
			if(tableExists(DbHelper.measureRecordTable)){
				insert(measureInfo);
			} else {
			    dbHelper.createMeasureRecordTable(db);
			    insert(measureInfo);
			}
		}
	}
	
	/**
	 * Writes the nine columns that findByUid reads back in the same order; the prints only go to
	 * standard output.
	 */
	private void insert(MeasureInfo measureInfo){
		System.out.println("------" + DbHelper.measureRecordTable);
		ContentValues cv = new ContentValues();
		cv.put("uid", measureInfo.getUid());
		cv.put("measure_time", measureInfo.getMeasure_time());
		cv.put("type", measureInfo.getType());
		cv.put("health_value", measureInfo.getHealth_value());
		cv.put("heart_value", measureInfo.getHeart_value());
		cv.put("sport_value", measureInfo.getSport_value());
		cv.put("sleep_value", measureInfo.getSleep_value());
		cv.put("drink_value", measureInfo.getDrink_value());
		cv.put("night_value", measureInfo.getNight_value());
		db.insert(DbHelper.measureRecordTable, null, cv);
		System.out.println("插入数据-----" + measureInfo.toString());
	}

	/**
	 * 根据时间删除记录
	 * @param time
	 */
	public void deleteByTime(String time){
		if(db.isOpen()){
			// Using datetime() on both sides lets a time in any form SQLite parses match the
			// stored measure_time; values it cannot parse match nothing.
			db.delete(DbHelper.measureRecordTable, "datetime(measure_time) = datetime(?) ", new String[]{time});
		}
	}
	
	/**
	 * 根据uid查询记录
	 */
	public List<MeasureInfo> findByUid(String uid){
		List<MeasureInfo> measureInfoList = new ArrayList<MeasureInfo>();
		System.out.println("------" + DbHelper.measureRecordTable);
		if(db.isOpen() && tableExists(DbHelper.measureRecordTable)){
			// Results are sorted by measure_time as stored text, so times written in one
			// fixed-width form come out newest first.
			Cursor cursor = db.query(DbHelper.measureRecordTable, new String[]{"uid", "measure_time","type",
					"health_value","heart_value","sport_value","sleep_value","drink_value","night_value"}, "uid =?",
					new String[]{uid}, null, null, "measure_time desc", null);
			if(cursor != null && cursor.getCount() > 0){
				while(cursor.moveToNext()){
					MeasureInfo measureInfo = new MeasureInfo();
					measureInfo.setUid(cursor.getString(0));
					measureInfo.setMeasure_time(cursor.getString(1));
					measureInfo.setType(cursor.getString(2));
					// Indices 3 to 8 follow the order of the column array above: health, heart,
					// sport, sleep, drink, night.
					measureInfo.setHealth_value(cursor.getInt(3));
					measureInfo.setHeart_value(cursor.getInt(4));
					measureInfo.setSport_value(cursor.getInt(5));
					measureInfo.setSleep_value(cursor.getInt(6));
					measureInfo.setDrink_value(cursor.getInt(7));
					measureInfo.setNight_value(cursor.getInt(8));
					measureInfoList.add(measureInfo);
				}
				cursor.close();
			}
		}
		return measureInfoList;
	}

	
}
