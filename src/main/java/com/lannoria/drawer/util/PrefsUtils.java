/*
 * Stores two drawer hints in the shared BasePrefsUtils store: a flag that is only ever set to
 * true, and a counter that each setHintCloseDrawer call raises by one.
 */
package com.lannoria.drawer.util;

import com.lannoria.common.BasePrefsUtils;

public class PrefsUtils
{
	private static final String HINT_OPEN_DRAWER = "hint_open_drawer";

	private static final String HINT_CLOSE_DRAWER = "hint_close_drawer";

	public static void setHintOpenDrawer()
	{
		BasePrefsUtils.getInstance().saveBoolean(HINT_OPEN_DRAWER, true);
	}

	public static boolean isHintOpenDrawer()
	{
		return BasePrefsUtils.getInstance().getBoolean(HINT_OPEN_DRAWER, false);
	}

	public static void setHintCloseDrawer()
	{
		int num = BasePrefsUtils.getInstance().getInt(HINT_CLOSE_DRAWER, 0);
		num++;
		BasePrefsUtils.getInstance().saveInt(HINT_CLOSE_DRAWER, num);
	}

	public static boolean isHintCloseDrawer()
	{
		int num = BasePrefsUtils.getInstance().getInt(HINT_CLOSE_DRAWER, 0);
		// Counts 0 to 2 give false, so this turns true from the third setHintCloseDrawer call on.
		return num > 2 ? true : false;
	}
}
