/*
 * Reports module download and launch events to ThirdSdkAnalytics, each tagged with module name,
 * version and the current user id. Download start and success are de-duplicated per URL through a
 * preference whose value moves from start to finish.
 */
package com.lannoria.platform;

import android.content.Context;
import android.text.TextUtils;

import com.lannoria.common.BasePrefsUtils;
import com.lannoria.plugin.sdk.ThirdSdkAnalytics;

import java.util.HashMap;

public class ModuleAnalytics {

	/**
	 * Reports only the first start for a URL; once any value is stored under the URL, including
	 * finish, no further start is reported.
	 */
	public static void onDownloadStart(final Context context, final String url, final String moduleName, final String version, final String downLoadType) {
		BasePrefsUtils prefs = BasePrefsUtils.getInstance();
		if (!prefs.contains(url)) {
			prefs.saveString(url, "start");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("moduleName", moduleName);
			map.put("version", version);
			map.put("downLoadType", downLoadType);
			map.put("userId", PlatEX.mPlatform.getApp().getUserInfo().getUserId());
			onEvent(context, "DownloadStart", map);
		}
	}

	public static void onDownloadSuccessful(final Context context, final String url, final String moduleName, final String version, final String downLoadType) {
		BasePrefsUtils prefs = BasePrefsUtils.getInstance();
		// Reports success unless the URL is already marked finish. For example, a URL marked start
		// reports and becomes finish, and a second success is silent. A success with no recorded
		// start still reports.
		if (!"finish".equals(prefs.getString(url, null))) {
			prefs.saveString(url, "finish");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("moduleName", moduleName);
			map.put("version", version);
			map.put("downLoadType", downLoadType);
			map.put("userId", PlatEX.mPlatform.getApp().getUserInfo().getUserId());
			onEvent(context, "DownloadSuccessful", map);
		}
	}

	public static void onStartModuleGame(final Context context, final String moduleName, final int version) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("moduleName", moduleName);
		// The version is sent with a trailing space, so 3 becomes "3 ", while the download events
		// pass their version string unchanged.
		map.put("version", version + " ");
		map.put("userId", PlatEX.mPlatform.getApp().getUserInfo().getUserId());
		onEvent(context, "onStartModuleGame", map);
	}

	public static void onExitModuleGame(final Context context, final String moduleName, final int version) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("moduleName", moduleName);
		map.put("version", version + " ");
		map.put("userId", PlatEX.mPlatform.getApp().getUserInfo().getUserId());
		onEvent(context, "onExitModuleGame", map);
	}

	/**
	 * 事件统计
	 * 
	 * @param context
	 * @param eventId
	 * @param map
	 */
	private static void onEvent(final Context context, final String eventId, final HashMap<String, String> map) {
		// A new ThirdSdkAnalytics instance is created for every event.
		ThirdSdkAnalytics analytics = new ThirdSdkAnalytics();
		analytics.onEvent(context, eventId, map);
	}

	/**
	 * 保存游戏数据，多条以 | 分隔追加
	 * 
	 * @param context
	 * @param gameData
	 */
	private static void saveGameData(final Context context, final String gameData) {
		// Appends non-empty data under report_ad_data; for example, stored "a" plus input "b"
		// gives "a|b". Null or empty input returns without touching prefs.
		String data = null;
		if (!TextUtils.isEmpty(gameData)) {
			data = gameData;
		} else {
			return;
		}

		BasePrefsUtils prefs = BasePrefsUtils.getInstance();
		String key = "report_ad_data";
		String oldData = prefs.getString(key, null);
		if (TextUtils.isEmpty(oldData)) {
			oldData = data;
		} else {
			oldData += "|" + data;
		}

		prefs.saveString(key, oldData);
	}
}
