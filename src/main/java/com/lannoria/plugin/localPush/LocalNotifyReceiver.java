/*
 * Handles alarm and notification broadcasts built by LocalPushAgent: reads the action and push
 * extras and hands each case to the agent singleton, showing a notification, forwarding a clicked
 * protocol, or logging a dismissal.
 */
package com.lannoria.plugin.localPush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class LocalNotifyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		try {

			// A missing action extra yields -1, which falls to the default branch and does
			// nothing.
			int action = intent.getIntExtra(LocalPushAgent.FIELD_ACTION, -1);
			int mPushId = intent.getIntExtra("push_id", 0);
			String title = intent.getStringExtra("push_title");
			String des = intent.getStringExtra("push_des");
			String pro = intent.getStringExtra("push_protocol");

			Log.v("ouyang", "接收到定时任务广播:各项参数：" + action + "   " + mPushId + "   " + title + "   " + des);

			LocalPushAgent agent = LocalPushAgent.getInstance();
			switch (action) {

			case LocalPushAgent.ACTION_SHOW:
				if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(des)) {
					agent.showNotification(context, mPushId, title, des, pro);
					Log.v("ouyang", "接收到定时任务");
				}
				break;
			case LocalPushAgent.ACTION_CLICK:

				agent.onNotificationClicked(context, pro);

				break;
			case LocalPushAgent.ACTION_CLEAR:
				agent.onNotificationDismissed(context);
				break;
			default:
				break;
			}

		} catch (Exception e) {
			// Exceptions are printed and swallowed rather than thrown from onReceive.
			e.printStackTrace();
		}

	}

}
