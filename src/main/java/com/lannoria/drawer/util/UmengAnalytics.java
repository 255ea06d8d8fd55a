/*
 * Reports drawer and recommendation events to an analytics SDK. Integer codes are mapped once, at
 * class load, to label strings in a SparseArray. Each method builds a fresh attribute map, filling
 * it either from those labels or from strings the caller passes. It then sends the map under a
 * fixed event name through a new ThirdSdkAnalytics instance, with the shared static context.
 */
package com.lannoria.drawer.util;

import android.content.Context;
import android.util.SparseArray;

import com.lannoria.plugin.sdk.ThirdSdkAnalytics;

import java.util.HashMap;

public class UmengAnalytics
{
    /**
     * Shared context handed to every onEvent call made by this class.
     */
    static Context mContext;
    /**
     * SparseArray.get returns null for a code with no entry, so an unknown code is sent as a null
     * attribute value rather than failing.
     */
    static SparseArray<String> umengValues = new SparseArray<String>();
    
    /**
     * Codes 1 and 2 say how the drawer was opened; openDrawer sends their label.
     */
    public static final int OPEN_DRAWER_CLICK = 1;
    public static final int OPEN_DRAWER_NOTIFY = 2;
    
    /**
     * Codes 3 to 8 are sent as the detail label by clickDrawerOthers, clickDrawerStartGame and
     * clickDrawerStartDownload.
     */
    public static final int CLICK_DRAWER_BONUS = 3;
    public static final int CLICK_DRAWER_HANDLEBTN_START_GAME = 4;
    public static final int CLICK_DRAWER_HANDLEITEM_START_GAME = 5;
    public static final int CLICK_DRAWER_DIALOG_START_GAME = 6;
    public static final int CLICK_DRAWER_HANDLEBTN_DOWNLOAD_START = 7;
    public static final int CLICK_DRAWER_DIALOG_DOWNLOAD_START = 8;
    
    /**
     * Codes 9 to 12 carry labels for the two recommendation dialogs.
     */
    public static final int OPEN_DIALOG_LAUNCHER_RECOMMEND = 9;
    public static final int CLICK_DIALOG_LAUNCHER_RECOMMEND_INSTALL = 10;
    
    public static final int OPEN_DIALOG_NEAR_RECOMMEND = 11;
    public static final int CLICK_DIALOG_NEAR_RECOMMEND_JOIN = 12;
    
    static{
        // Every public code above gets one label here, so each in-range code resolves to a
        // non-null string.
        umengValues.put(OPEN_DRAWER_CLICK, "点击更多游戏");
        umengValues.put(OPEN_DRAWER_NOTIFY, "系统主动打开");
        
        umengValues.put(CLICK_DRAWER_BONUS, "点击每日领豆");
        umengValues.put(CLICK_DRAWER_HANDLEBTN_START_GAME, "点击目录树按钮启动游戏");
        umengValues.put(CLICK_DRAWER_HANDLEITEM_START_GAME, "点击目录树整栏启动游戏");
        umengValues.put(CLICK_DRAWER_DIALOG_START_GAME, "点击目录树整栏提示框启动游戏");
        umengValues.put(CLICK_DRAWER_HANDLEBTN_DOWNLOAD_START, "点击目录树按钮开始下载");
        umengValues.put(CLICK_DRAWER_DIALOG_DOWNLOAD_START, "点击目录树整栏提示框开始下载");
        
        umengValues.put(OPEN_DIALOG_LAUNCHER_RECOMMEND, "弹出大厅推荐框");
        umengValues.put(CLICK_DIALOG_LAUNCHER_RECOMMEND_INSTALL, "点击大厅推荐框下载按钮");
        
        umengValues.put(OPEN_DIALOG_NEAR_RECOMMEND, "打开附近推荐");
        umengValues.put(CLICK_DIALOG_NEAR_RECOMMEND_JOIN, "点击加入附近推荐");
    }
    
    /**
     * For example, openDrawer(OPEN_DRAWER_CLICK) looks up code 1 and sends event "openDrawer" with
     * one attribute holding that label.
     */
    public static void openDrawer(int type)
    {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("打开方式", umengValues.get(type));
        new ThirdSdkAnalytics().onEvent(mContext, "openDrawer", values);
    }
    
    /**
     * Sends its event with no attribute map, unlike openDrawer, which records how the drawer was
     * opened.
     */
    public static void drawerOpend()
    {
        new ThirdSdkAnalytics().onEvent(mContext, "drawerOpend");
    }
    
    /**
     * The category value is sent as given, without a code lookup.
     */
    public static void clickDrawerInd(String value)
    {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("分类", value);
        new ThirdSdkAnalytics().onEvent(mContext, "clickDrawerInd", values);
    }
    
    public static void clickDrawerOthers(int type)
    {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("详情", umengValues.get(type));
        new ThirdSdkAnalytics().onEvent(mContext, "clickDrawerOthers", values);
    }
    
    /**
     * Sends two attributes, the game name and the label for the type code. For example, type 4
     * sends the label for starting a game from the row button.
     */
    public static void clickDrawerStartGame(String gameName, int type)
    {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("游戏", gameName);
        values.put("详情", umengValues.get(type));
        new ThirdSdkAnalytics().onEvent(mContext, "clickDrawerStartGame", values);
    }
    
    public static void clickDrawerStartDownload(String gameName, int type)
    {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("游戏", gameName);
        values.put("详情", umengValues.get(type));
        new ThirdSdkAnalytics().onEvent(mContext, "clickDrawerStartDownload", values);
    }
    
    public static void clickDrawerPauseDownload(String gameName)
    {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("游戏", gameName);
        new ThirdSdkAnalytics().onEvent(mContext, "clickDrawerPauseDownload", values);
    }
    
    public static void clickDrawerContinueDownload(String gameName)
    {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("游戏", gameName);
        new ThirdSdkAnalytics().onEvent(mContext, "clickDrawerContinueDownload", values);
    }
    
    /**
     * The event name string has a capital L ("drawerDownLoadGameSuccess"), unlike the method name;
     * reports are keyed by the string.
     */
    public static void drawerDownloadGameSuccess(String gameName)
    {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("游戏", gameName);
        new ThirdSdkAnalytics().onEvent(mContext, "drawerDownLoadGameSuccess", values);
    }
    
    /**
     * The game name goes under the same detail key that the code-based methods use for their
     * labels.
     */
    public static void dialogLauncherRecommend(String gameName)
    {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("详情", gameName);
        new ThirdSdkAnalytics().onEvent(mContext, "dialogLauncherRecommend", values);
    }
    
    public static void dialogNearRecommend(String gameName)
    {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("详情", gameName);
        new ThirdSdkAnalytics().onEvent(mContext, "dialogNearRecommend", values);
    }
    
    public static void clickNearRecommendJoin(String gameName)
    {
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("详情", gameName);
        new ThirdSdkAnalytics().onEvent(mContext, "clickNearRecommendJoin", values);
    }
}
