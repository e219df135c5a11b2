/*
 * Stores the last reported GameRoleInfo in a static field; each call replaces it.
 */
package com.quicksdk.apiadapter.xiangwan;

import com.quicksdk.entity.GameRoleInfo;

/**
 * 保存游戏上报的角色信息
 */
public class CheckGameRoleInfo {
	private static GameRoleInfo gameRoleInfo;

	public static void setGameRoleInfo(GameRoleInfo roleInfo) {
		gameRoleInfo = roleInfo;
	}
}
