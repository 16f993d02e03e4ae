/*
 * Caches the home screen's per-day summary in the home detail table: score, steps, distance,
 * calories, weather values, sport and sleep shares, and heart and sleep figures. On first use,
 * save creates the table through DbHelper and always inserts a new row, so a caller that already
 * has a row for a day uses update instead. update rewrites every value column except tag. Lookups
 * and deletes compare home_date as exact text, not through datetime().
 */
package com.melrenia.fitlive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melrenia.fitlive.bean.HomeDetailBean;
import com.melrenia.fitlive.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页详情表操作类
 * 
 */
public class HomeDetailDao extends BaseDao{

	public HomeDetailDao(Context context) {
		super(context);
	}

	/**
	 * Calling save twice for the same date leaves two rows, and findByDate then returns both.
	 */
	public void save(HomeDetailBean bean){
		if(db.isOpen()){
			if(tableExists(DbHelper.homeDetailTable)){
				insert(bean);
			} else {
			    dbHelper.createHomeDetailTable(db);
			    insert(bean);
			}
		}
	}
	
	/**
	 * The thirteen column names written here must match the names findByDate reads back by
	 * position.
	 */
	private void insert(HomeDetailBean bean){
		ContentValues cv = new ContentValues();
		cv.put("home_date", bean.getDate());
		cv.put("score", bean.getScore());
		cv.put("step", bean.getStep());
		cv.put("distance", bean.getDistance());
		cv.put("calory", bean.getCalory());
		cv.put("temperature", bean.getTemperature());
		cv.put("uiray", bean.getUiray());
		cv.put("sportPercent", bean.getSportPercent());
		cv.put("sleepPercent", bean.getSleepPercent());
		cv.put("tag", bean.getTag());
		cv.put("maxHeart", bean.getMaxHeart());
		cv.put("sleepHour", bean.getSleepHour());
		cv.put("sleepOriginal", bean.getSleepOriginal());
		db.insert(DbHelper.homeDetailTable, null, cv);
	}
	
	/**
	 * 根据日期查询记录
	 */
	public List<HomeDetailBean> findByDate(String date){
		List<HomeDetailBean> homeDetailBeanList = new ArrayList<HomeDetailBean>();
		if(db.isOpen() && tableExists(DbHelper.homeDetailTable)){
			// The order of this column array sets the indices 0 to 12 used below; adding a column
			// in the middle shifts every later index.
			Cursor cursor = db.query(DbHelper.homeDetailTable, new String[]{"home_date", "score","step","distance","calory",
					"temperature","uiray","sportPercent","sleepPercent","tag"
					,"maxHeart","sleepHour","sleepOriginal"}, "home_date= ?", new String[]{date}, null, null, null, null);
			if(cursor != null && cursor.getCount() > 0){
				while(cursor.moveToNext()){
					HomeDetailBean bean = new HomeDetailBean();
					bean.setDate(cursor.getString(0));
					bean.setScore(cursor.getString(1));
					bean.setStep(cursor.getString(2));
					bean.setDistance(cursor.getString(3));
					bean.setCalory(cursor.getString(4));
					bean.setTemperature(cursor.getString(5));
					bean.setUiray(cursor.getString(6));
					bean.setSportPercent(cursor.getString(7));
					bean.setSleepPercent(cursor.getString(8));
					bean.setTag(cursor.getString(9));
					bean.setMaxHeart(cursor.getString(10));
					bean.setSleepHour(cursor.getString(11));
					bean.setSleepOriginal(cursor.getString(12));
					homeDetailBeanList.add(bean);
				}
				cursor.close();
			}
		}
		return homeDetailBeanList;
	}

	/**
	 * 根据日期更新记录
	 */

	public void update(String date,String score,String step,String distance,String calory,String temperature,String uiray,String sportPercent,String sleepPercent,String maxHeart,String sleepHour,String sleepOriginal){
		// Only rows whose home_date equals date change. If there is none, nothing is written, yet
		// the log lines below still print. tag and home_date keep their old values.
		if(db.isOpen() && tableExists(DbHelper.homeDetailTable)){
			ContentValues values = new ContentValues();
			values.put("score", score);
			values.put("step", step);
			values.put("distance", distance);
			values.put("calory", calory);
			values.put("temperature", temperature);
			values.put("uiray", uiray);
			values.put("sportPercent", sportPercent);
			values.put("sleepPercent",sleepPercent);
			values.put("maxHeart", maxHeart);
			values.put("sleepHour", sleepHour);
			values.put("sleepOriginal", sleepOriginal);
			db.update(DbHelper.homeDetailTable, values, "home_date= ?", new String[]{date});
			LogUtils.log("更新数据库=====", "成功");
			LogUtils.log("获取的总步数为=====", step);
		}
	}

	public void deleteByDate(String date){
		if(db.isOpen()){
			// Removes every row for that date, including duplicates left by repeated save calls.
			db.delete(DbHelper.homeDetailTable, "home_date = ? ", new String[]{date});
			LogUtils.log("删除首页数据库=====", "成功");
		}
	}

	
}
