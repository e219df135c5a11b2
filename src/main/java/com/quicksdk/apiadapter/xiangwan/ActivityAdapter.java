/*
 * Holds the log tag shared by the xiangwan channel adapter.
 */
package com.quicksdk.apiadapter.xiangwan;

/**
 * 渠道适配的公共信息：日志TAG
 */
public class ActivityAdapter {
	public static final String TAG = "channel.xiangwan";
}
