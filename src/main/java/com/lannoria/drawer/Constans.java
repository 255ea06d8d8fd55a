/*
 * Integer codes for received and tag flags, plus the message codes that Drawer's hint handler
 * switches on.
 */
package com.lannoria.drawer;

public class Constans
{
	public static final int FLAG_RECEIVED = 1;
	public static final int FLAG_NOT_RECEIVED = 0;

	public static final int FLAG_TAG_HOT = 1;
	public static final int FLAG_TAG_NEW = 2;

	/** 侧边栏提示 **/
	public static final int MSG_HINT_DRAWER = 1;
	/** 去掉侧边栏领取每日奖励的红点提示 **/
	public static final int MSG_REMOVE_DAILY_BOUNS_HINT = 2;
}
