/*
 * Schedules and shows local notifications from a JSON message: pushMsg parses it with Gson into a
 * LocalPushInfo and sets one RTC_WAKEUP alarm per push time, each a broadcast to
 * LocalNotifyReceiver, which later calls back into showNotification, onNotificationClicked or
 * onNotificationDismissed. cancelPush parses the same message shape and cancels alarms by id. A
 * click stores the tagged protocol in the singleton's mPushProtocol, and the next onResume
 * dispatches it once and clears it, so onResume must run on the same instance that handled the
 * click.
 */
package com.lannoria.plugin.localPush;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.lannoria.common.AndroidUtils;
import com.lannoria.common.BaseHelper;
import com.lannoria.platform.ProtocolDispatcher;
import com.lannoria.platform.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class LocalPushAgent {

	/**
	 * A string resource id reused as the fixed notification id, so each new notification replaces
	 * the one already shown.
	 */
	private int NOTIFICATION = R.string.local_service_started;
	public final static int ACTION_SHOW = 1;
	public final static int ACTION_CLICK = 2;
	public final static int ACTION_CLEAR = 3;
	public final static int ALARM_TAG = 11;

	public final static String FIELD_ACTION = "action";

	private static LocalPushAgent sInstance;

	
	/**
	 * Protocol from the last click, kept until onResume consumes it; null or empty means nothing
	 * is pending.
	 */
	private String mPushProtocol;

	/**
	 * Lazily creates the shared instance; synchronized so concurrent first calls can't create two.
	 */
	public static synchronized LocalPushAgent getInstance() {
		if (sInstance == null) {
			sInstance = new LocalPushAgent();
		}

		return sInstance;
	}

	/**
	 * 描述：接收到推送设置定时的推送对象
	 * 
	 * @param context
	 * @param msg
	 */
	public void pushMsg(Context context, String msg) {
		LocalPushInfo mPushInfo = getLocalPushInfo(msg);
		if (mPushInfo != null) {
			setAlarmTask(context, mPushInfo);
		}
	}

	/**
	 * 描述：消息推迟list中对应的所有推送时间段 设置闹铃任务
	 * 
	 * @param context
	 * @param mPushInfo
	 */
	public void setAlarmTask(Context context, LocalPushInfo mPushInfo) {
		// Each push time gets its own alarm sharing title, description and protocol; a null
		// push-time list or content throws NullPointerException.
		for (int i = 0; i < mPushInfo.getPushTimes().size(); i++) {
			setAlarm(context, mPushInfo.getPushTimes().get(i).getTime(), mPushInfo.getPushTimes().get(i).getId(),
					mPushInfo.getContent().getPushTitle(), mPushInfo.getContent().getPushDescr(), mPushInfo.getProtocol());
		}

	}

	/**
	 * 描述：设置一个闹铃任务
	 * 
	 * @param context
	 * @param timePushContent
	 * @param id
	 * @param title
	 * @param des
	 */
	private void setAlarm(Context context, long timePushContent, int id, String title, String des, String pro) {

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The push time is a delay in milliseconds from now, not an absolute time: 60000 fires one
		// minute later. The id is the request code, so scheduling the same id again replaces the
		// earlier alarm.
		PendingIntent sender = buildNotifyIntent(context, id, title, des, pro);

		// 设置提醒时间
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timePushContent, sender);
		Log.v("ouyang", id + "  time " + timePushContent);

	}

	/**
	 * 对已设置的本地推送任务进行取消
	 * 
	 * @param context
	 * @param msg
	 */
	public void cancelPush(Context context, String msg) {
		LocalPushInfo mPushInfo = getLocalPushInfo(msg);
		if (mPushInfo != null) {
			for (int i = 0; i < mPushInfo.getPushTimes().size(); i++) {
				cancelAlarm(context, mPushInfo.getPushTimes().get(i).getId());
			}
		}
	}

	/**
	 * 取消指定的闹铃
	 */
	private void cancelAlarm(Context context, int id) {
		AlarmManager mAM = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Extras aren't compared when matching intents, so a bare intent to the same receiver with
		// the same request code id identifies the alarm set by setAlarm.
		mAM.cancel(buildPendingIntent(context, ACTION_SHOW, id));
	}

	private PendingIntent buildNotifyIntent(Context context, int id, String title, String des, String pro) {
		Intent i = new Intent();
		i.setClass(context, LocalNotifyReceiver.class);
		i.putExtra(FIELD_ACTION, ACTION_SHOW);
		i.putExtra("push_id", id);
		i.putExtra("push_title", title);
		i.putExtra("push_des", des);
		i.putExtra("push_protocol", pro);

		// FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this request code so the new
		// extras take effect.
		return PendingIntent.getBroadcast(context, id, i, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	private PendingIntent buildPendingIntent(Context context, int action, int requestCode, int id, String title,
			String des, String pro) {

		Intent intent = new Intent();
		intent.setClass(context, LocalNotifyReceiver.class);
		intent.putExtra(FIELD_ACTION, action);
		intent.putExtra("push_id", id);
		intent.putExtra("push_title", title);
		intent.putExtra("push_des", des);
		intent.putExtra("push_protocol", pro);
		return PendingIntent.getBroadcast(context, requestCode, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
	}

	private PendingIntent buildPendingIntent(Context context, int action, int requestCode) {

		Intent intent = new Intent();
		intent.setClass(context, LocalNotifyReceiver.class);
		intent.putExtra(FIELD_ACTION, action);
		return PendingIntent.getBroadcast(context, requestCode, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
	}

	public void showNotification(Context context, int mPushId, String title, String des, String pro) {

		RemoteViews rv = buildRemoteViews(context, title, des);

		// Click and dismiss intents take request codes from the current time cast to int, the
		// delete one plus one, so the two differ and neither replaces the other under
		// FLAG_CANCEL_CURRENT.
		Notification notification = new NotificationCompat.Builder(context)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContent(rv)
				.setContentIntent(
						buildPendingIntent(context, ACTION_CLICK, (int) System.currentTimeMillis(), mPushId, title,
								des, pro))
				.setDeleteIntent(
						buildPendingIntent(context, ACTION_CLEAR, (int) (System.currentTimeMillis() + 1), mPushId,
								title, des, pro)).setPriority(Notification.PRIORITY_MAX).setAutoCancel(true).build();

		notification.contentView = rv;

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		nm.notify(NOTIFICATION, notification);
	}

	public void onNotificationClicked(Context context, String pro) {
		Log.v("ouyang", "点击了通知栏");
		
		if (!TextUtils.isEmpty(pro)) {
			StringBuilder sb = new StringBuilder();
			sb.append(pro);
			sb.append(pro.contains("?") ? "&" : "?");
			sb.append("protocol_source=push");
			String Pushprotocol = sb.toString();
			// Kept for the game's next resume, which hands it to the game once.
			mPushProtocol = Pushprotocol;
			ProtocolDispatcher.handleProtocolPush(context, Pushprotocol);
		}

	}

	public void onNotificationDismissed(Context context) {
		Log.v("ouyang", "移除了通知栏");

	}

	/**
	 * 描述：判断是否还有协议等待处理，有则交由{@link ProtocolDispatcher}处理
	 * 
	 * @param context
	 */
	public void onResume(Context context) {
		if (!TextUtils.isEmpty(mPushProtocol)) {
			String protocol = new String(mPushProtocol);
			// Cleared before dispatch, so each stored protocol is handled at most once.
			mPushProtocol = null;
			ProtocolDispatcher.handleProtocol(context, protocol);
		}
	}

	private RemoteViews buildRemoteViews(Context context, String title, String des) {

		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.cy_push_notification);

		rv.setTextViewText(R.id.tv_push_title, title);
		rv.setTextViewText(R.id.tv_push_descr, des);
		// Assumes the app icon is a BitmapDrawable; any other drawable type throws
		// ClassCastException.
		rv.setImageViewBitmap(R.id.iv_ic_game, ((BitmapDrawable) AndroidUtils.getAppIcon(context)).getBitmap());

		return rv;
	}

	/**
	 * 描述：将相应的时间串（HH:mm）转成long 表示当天日期的该时刻
	 * 
	 * @param timePush
	 * @return
	 */
	public long getTimesmorning(String timePush) {

		SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat ymdh = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		long time = 0l;

		try {
			// Joins today's date with the given HH:mm and parses it in the default time zone:
			// "08:30" gives today at 08:30 in epoch milliseconds. A string that fails to parse
			// leaves the result 0.
			time = ymdh.parse(ymd.format(new Date()) + " " + timePush).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return time;

	}

	/**
	 * 描述：将相应的时间串（HH:mm）转成long 表示第二天日期的该时刻
	 * 
	 * @param timePush
	 * @return
	 */
	public long getNextDayTimesmorning(String timePush) {

		SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat ymdh = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		Calendar calendar = Calendar.getInstance();
		// Moves the date one day ahead before the same join-and-parse; parse failure again returns
		// 0.
		calendar.add(Calendar.DATE, 1);
		long time = 0l;

		try {
			time = ymdh.parse(ymd.format(calendar.getTime()) + " " + timePush).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return time;

	}

	/**
	 * 获取推送设定对象
	 * 
	 * @param msg
	 * @return
	 */
	private LocalPushInfo getLocalPushInfo(String msg) {
		
		// Returns null when the text isn't JSON or Gson can't map it, so callers skip scheduling
		// or cancelling.
		JSONObject json = BaseHelper.string2JSON(msg);
		if (json != null) {
			try {
				Gson gson = new Gson();
				return gson.fromJson(json.toString(), LocalPushInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
