/*
 * Response holder with a result string and a data block whose user_data list holds each user's
 * uid, name, mobile, state and head.
 */
package com.melrenia.fitlive.bean;

import java.util.List;

/**
 * @描述：加入本信的类
 */
public class JoinBengxinBean {


	public data data;

	public String result;



	public class data{
		public List<user_data> user_data;
	}

	public class user_data {

		public String c_uid;
		public String c_name;
		public String c_mobile;
		public String c_state;
		public String c_head;

		@Override
		public String toString() {
			return c_name+":"+c_head;
		}
	}
}
