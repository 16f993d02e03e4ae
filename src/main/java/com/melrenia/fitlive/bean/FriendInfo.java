/*
 * Response holder with a result string and a data block that lists friends and people being cared
 * for, each described by string fields.
 */
package com.melrenia.fitlive.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @描述：好友数据列表
 */
public class FriendInfo {

	public String result;

	public Info data;


	/**
	 * The nested classes are non-static inner classes, so each instance keeps a reference to an
	 * enclosing FriendInfo.
	 */
	public class Info{

		public List<Friend> friend_data;
		public List<CarePeople> caring_people_data;
	}

	public class Friend implements Serializable{
		public String c_fid;
		public String c_uid;//被关注人的uid
		public String c_name;
		public String c_head;
		public String c_src_uid;
		public String c_des_uid;
		public String c_des_remark;
		public String c_src_remark;
		public String p002;
	}

	public class CarePeople implements Serializable{
		public String c_uid;
		public String c_name;
		public String c_head;
		public String c_e_mobile;
		public String p002;
	}
}
