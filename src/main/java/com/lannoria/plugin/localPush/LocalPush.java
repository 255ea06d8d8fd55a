package com.lannoria.plugin.localPush;

import android.content.Context;

/**
 * 类描述：本地推送接口
 */
public interface LocalPush {

	/**
	 * 推送消息至通知栏
	 * 
	 * @param context
	 */
	public void showNotification(Context context);

	/**
	 * 点击通知栏
	 * 
	 * @param context
	 */
	public void onNotificationClicked(Context context);

	/**
	 * 清除通知栏
	 * 
	 * @param context
	 */
	public void onNotificationDismissed(Context context);
}
