/*
 * Keeps a summary row per friend conversation in the session table (name, time, latest content,
 * friend id) for a conversation list. On first use, save creates the table through DbHelper and
 * writes with replace; updateContent only changes time and content of rows that already exist.
 * Readers return maps keyed by the literal column names used here, and they return empty results
 * when the table is missing.
 */
package com.melrenia.fitlive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 好友消息表操作类
 * 
 */
public class FriendMessageDao extends BaseDao {

	public FriendMessageDao(Context context) {
		super(context);
	}

	public void save(String name,String time,String content,String friend_id){
		if(db.isOpen()){
			if(tableExists(DbHelper.sessionTable)){
				// Whether replace overwrites an older row for the same friend depends on the
				// unique key the session table is created with; without such a key, it adds
				// another row.
				replace(name,time, content, friend_id);
			} else {
			    dbHelper.createSessionTable(db);
			    replace(name,time, content, friend_id);
			}
		}
	}
	
	private void replace(String name,String time,String content,String friend_id){
		ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("time", time);
        cv.put("content", content);
        cv.put("friend_id", friend_id);
		db.replace(DbHelper.sessionTable, null, cv);
	}


	
	/**
	 * 查询指定好友的最新一条消息
	 */
	public Map<String,String> findByFriendId(String friend_id){
		Map<String,String> map = new TreeMap<String, String>();
		if(db.isOpen() && tableExists(DbHelper.sessionTable)){
			// Rows are sorted by time descending and only the first is read, so when one friend
			// has several rows the one with the latest time wins. With no match, the map comes
			// back empty.
			Cursor cursor = db.query(DbHelper.sessionTable, new String[]{"name", "time","content","friend_id"}, "friend_id = ?", new String[]{friend_id}, null, null, "time desc", null);
			if(cursor != null && cursor.getCount() > 0){
				if(cursor.moveToNext()){
					map.put("name", cursor.getString(0));
					map.put("time", cursor.getString(1));
					map.put("content", cursor.getString(2));
					map.put("friend_id", cursor.getString(3));
				}
				cursor.close();
			}
		}
		return map;
	}
    
	/**
	 * @return 所有好友消息，按时间倒序
	 */
	public List<Map<String,String>> findAll(){
		List<Map<String,String>> sessionList = new ArrayList<Map<String,String>>();
		if(db.isOpen() && tableExists(DbHelper.sessionTable)){
			// Each row becomes its own HashMap with the keys friend_id, name, time and content,
			// and the list keeps the newest-first order.
			Cursor cursor = db.query(DbHelper.sessionTable, new String[]{"friend_id","name","time","content"}, null, null, null, null, "time desc", null);
			if(cursor != null && cursor.getCount() > 0){
				while(cursor.moveToNext()){
					Map<String,String> map = new HashMap<String, String>();
					map.put("friend_id", cursor.getString(0));
					map.put("name", cursor.getString(1));
					map.put("time", cursor.getString(2));
					map.put("content", cursor.getString(3));
					sessionList.add(map);
				}
				cursor.close();
			}
		}
		return sessionList;
	}

	/**
	 * 更新消息内容
	 * @param time
	 * @param content
	 * @param friend_id
	 */
	public void updateContent(String time,String content,String friend_id){
		if(db.isOpen() && tableExists(DbHelper.sessionTable)){
			ContentValues values = new ContentValues();
	        values.put("time", time);
	        values.put("content", content);
			// Changes every row with this friend id and leaves name as it was. When no such row
			// exists nothing is inserted, so a first message has to go through save.
			db.update(DbHelper.sessionTable, values, "friend_id = ?", new String[]{friend_id});
		}
	}
	
	/**
	 * 根据好友id删除消息数据
	 * @param friend_id
	 */
	public void deleteByFriendId(String friend_id){
		if(db.isOpen() && tableExists(DbHelper.sessionTable)){
			// Removes all session rows for this friend, which also clears any duplicates written
			// by save.
			db.delete(DbHelper.sessionTable, "friend_id = ?", new String[]{friend_id});
		}
	}
	


}
