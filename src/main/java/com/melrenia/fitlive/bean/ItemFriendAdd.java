/*
 * Holds one contact-list friend to add: bitmap, name, phone, head, uid and request state.
 */
package com.melrenia.fitlive.bean;

import android.graphics.Bitmap;

/**
 * @描述： 通讯录动态添加的好友信息
 */
public class ItemFriendAdd {
	public Bitmap c_bitmap;
	public String c_name;
	public String c_phone;
	public String c_head;
	public String c_uid;
	public String c_rq_state;
}
