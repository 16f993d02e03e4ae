/*
 * Holds one static byte-array hook that callers pass data through.
 */
package com.melrenia.fitlive.util;

public class ByteUtils {

	// 头像上传前的字节处理，原样返回
	public static byte[] convert(byte[] data) {
		return data;
	}
}
