package com.melrenia.fitlive.bean;

import java.io.Serializable;

/**
 * @描述： 聊天内容的实体
 */
public class ChatInfo implements Serializable {

	/**
	 * The version is fixed, so changing any field can break already serialised instances.
	 */
	private static final long serialVersionUID = 1L;
	public String c_from;// 发送方
	public String c_from_nme;// 发送方聊天昵称
	public String c_to;// 接收方
	public String c_crt_tm;// 创建聊天时间
	public String c_message;// 聊天内容
}
