/*
 * Stores one-to-one chat messages in the chat table of the database handle inherited from BaseDao,
 * and reads them back per friend. On first use, save and saveAll create the table with four
 * columns, so the finders return empty lists until one of them has run. Both finders match rows
 * where the friend is either sender or receiver. They differ only in their window: a fixed number
 * of the newest rows, or everything from the last seven days. Deletes match by exact message text
 * or by user.
 */
package com.melrenia.fitlive.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.melrenia.fitlive.bean.ChatInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天数据库操作类
 *
 */
public class ChatDao extends BaseDao{

	/**
	 * Handle to the private "uid" preferences file, read once when the object is built.
	 */
	private SharedPreferences preferences;
	/**
	 * The stored uid, or "" when none has been saved yet.
	 */
	private String userId;
	public ChatDao(Context context) {
		super(context);
		preferences = context.getSharedPreferences("uid", Context.MODE_PRIVATE);
		userId = preferences.getString("uid","");
	}

	/**
	 * Inserts one message. If tableExists reports the chat table missing, it first creates the
	 * table and then inserts the same four columns. Nothing happens when the database is closed.
	 */
	public void save(ChatInfo chatInfo){
		if(db.isOpen()){
			if(tableExists(DbHelper.chatTable)){
				System.out.println("insert");
				ContentValues cv = new ContentValues();
				cv.put("c_from", chatInfo.c_from);
				cv.put("c_to", chatInfo.c_to);
				cv.put("c_message", chatInfo.c_message);
				cv.put("c_crt_tm", chatInfo.c_crt_tm);
				db.insert(DbHelper.chatTable, null, cv);
			} else {
				// Whichever of save and saveAll runs first creates the table, so this schema must
				// stay identical to the one in saveAll.
				String sql="create table " + DbHelper.chatTable+"(c_from varchar(20),"
						+ "c_to varchar(20),c_crt_tm date ,c_message varchar(1000))";
				db.execSQL(sql);
				System.out.println("insert2");
				ContentValues cv = new ContentValues();
				cv.put("c_from", chatInfo.c_from);
				cv.put("c_to", chatInfo.c_to);
				cv.put("c_message", chatInfo.c_message);
				cv.put("c_crt_tm", chatInfo.c_crt_tm);
				db.insert(DbHelper.chatTable, null, cv);
			}
		}
	}

	/**
	 * Checks for the table once, then inserts each message with its own statement. An empty list
	 * still creates a missing table. No transaction is opened here, so rows inserted before a
	 * failing one stay stored.
	 */
	public void saveAll(List<ChatInfo> chatList){
		if(db.isOpen()){
			if(tableExists(DbHelper.chatTable)){
				for(ChatInfo chatInfo:chatList ){
					System.out.println("insert");
					ContentValues cv = new ContentValues();
					cv.put("c_from", chatInfo.c_from);
					cv.put("c_to", chatInfo.c_to);
					cv.put("c_message", chatInfo.c_message);
					cv.put("c_crt_tm", chatInfo.c_crt_tm);
					db.insert(DbHelper.chatTable, null, cv);
				}

			} else {
				String sql="create table " + DbHelper.chatTable+"(c_from varchar(20),"
						+ "c_to varchar(20),c_crt_tm date ,c_message varchar(1000))";
				db.execSQL(sql);
				for(ChatInfo chatInfo:chatList ) {
					System.out.println("insert2");
					ContentValues cv = new ContentValues();
					cv.put("c_from", chatInfo.c_from);
					cv.put("c_to", chatInfo.c_to);
					cv.put("c_message", chatInfo.c_message);
					cv.put("c_crt_tm", chatInfo.c_crt_tm);
					db.insert(DbHelper.chatTable, null, cv);
				}
			}
		}
	}


	
	/**
	 * 根据聊天信息删除数据
	 * @param message
	 */
	public void deleteByMessage(String message){
		if(db.isOpen()){
			// Removes every row whose text equals the message exactly, in any conversation.
			db.delete(DbHelper.chatTable, "c_message = ?", new String[]{message});
		}
	}

	/**
	 * 删除好友相关信息
	 * @param toUser
	 */
	public void deleteByUser(String toUser){
		if(db.isOpen()){
			// The same value is bound twice so that messages the user sent and messages the user
			// received are both removed.
			db.delete(DbHelper.chatTable, "c_from = ? or c_to = ?", new String[]{toUser,toUser});
		}
	}


	/**
	 * The "20" limit is applied to the newest messages with the friend, which are returned oldest
	 * first.
	 */
	public List<ChatInfo> findRecentChats(String friend) {
		List<ChatInfo> chatInfoList = new ArrayList<ChatInfo>();
		if(db.isOpen() && tableExists(DbHelper.chatTable)){
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Sorting newest first before the limit keeps the 20 latest rows; with 25 matching
			// rows, the 5 oldest are dropped.
			Cursor cursor = db.query(DbHelper.chatTable,
					new String[]{"c_from", "c_to","c_crt_tm",
					"c_message"}, "c_from =? or c_to =?",
					new String[]{friend,friend}, null, null, "c_crt_tm desc", "20");
			if(cursor != null && cursor.getCount() > 0){
				while(cursor.moveToNext()){
					ChatInfo chatInfo = new ChatInfo();
					chatInfo.c_from = cursor.getString(0);
					chatInfo.c_to= cursor.getString(1);
					chatInfo.c_crt_tm= cursor.getString(2);
					chatInfo.c_message = cursor.getString(3);
					// Prepending reverses the cursor's newest-first order: rows read as t3, t2, t1
					// end up as [t1, t2, t3].
					chatInfoList.add(0, chatInfo);
				}
				cursor.close();
			}

		}
		return chatInfoList;
	}


	public List<ChatInfo> findLastWeek(String friend) {
		List<ChatInfo> chatInfoList = new ArrayList<ChatInfo>();
		if(db.isOpen() && tableExists(DbHelper.chatTable)){
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// 当前时间减去7天
			String LastWeek = df.format(new Date(System.currentTimeMillis()  - (1000* 60 * 60 * 24 * 7)));
			System.out.println(LastWeek);
			// Like findRecentChats, this filters by friend, and also by time, so it returns the last
			// week's messages with this friend.
			Cursor cursor = db.query(DbHelper.chatTable,
					new String[]{"c_from", "c_to","c_crt_tm",
							"c_message"}, "(c_from =? or c_to =?) and datetime(c_crt_tm) >= datetime(?) ",
					new String[]{friend,friend,LastWeek}, null, null, "c_crt_tm asc", null);
			// A row whose c_crt_tm datetime() cannot parse compares as NULL and is never returned.
			// The other rows arrive oldest first, so they are appended in cursor order.
			if(cursor != null && cursor.getCount() > 0){
				while(cursor.moveToNext()){
					ChatInfo chatInfo = new ChatInfo();
					chatInfo.c_from = cursor.getString(0);
					chatInfo.c_to= cursor.getString(1);
					chatInfo.c_crt_tm= cursor.getString(2);
					chatInfo.c_message = cursor.getString(3);
					chatInfoList.add(chatInfo);
				}
				cursor.close();
			}

		}
		return chatInfoList;
	}

}
