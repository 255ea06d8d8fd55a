/*
 * Maps the action numbers used by native code and web pages to method names: a constant's value v
 * is looked up in METHOD_NAMES at index v - 1. The constants and the array are two parallel lists
 * linked only by their order. Inserting, removing or renumbering on one side without the other
 * sends every later number to a different method. The values run from 1 to 97 with no gaps,
 * matching the array's 97 names.
 */
package com.lannoria.platform;

/**
 * The numbers the native game (and web pages) pass to {@link LannoRiaPlatformJNI#action}: each
 * names a public static (Context, String) method of PlatJNI or PlatEX. Web pay keeps its
 * callback under {@link #PAY} (35).
 */
public class JNIDefine {
    /**
     * Numbering starts at 1, and getMethodName returns null for 0 and negatives, so an unset value
     * from the caller reaches no method.
     */
    public static final int GET_IMEI = 1;
    public static final int GET_CARRIER = 2;
    public static final int GET_OS_VERSION = 3;
    public static final int GET_DEVICE_NAME = 4;
    public static final int GET_DEVICE_MEMORY = 5;
    public static final int GET_DISPLAY_METRICS = 6;
    public static final int GET_PACKAGE_NAME = 7;
    public static final int GET_STORAGE_AVAILABLE_BYTES = 8;
    public static final int GET_TIME = 9;
    public static final int GET_FORMAT_TIME = 10;
    public static final int GET_DISPLAY_LANGUAGE = 11;
    /**
     * GOTO_MMS is 12 and resolves to METHOD_NAMES[11], "gotoMMS", the first of the five "goto"
     * names.
     */
    public static final int GOTO_MMS = 12;
    public static final int GOTO_DIAL = 13;
    public static final int GOTO_BROWSER = 14;
    public static final int GOTO_IMAGE_CAPTURE = 15;
    public static final int GOTO_IMAGE_PICK = 16;
    public static final int IS_CONNECTED = 17;
    public static final int IS_WIFI_CONNECTED = 18;
    public static final int GET_NETWORK_TYPE_NAME = 19;
    public static final int VIBRATE = 20;
    public static final int IS_VIBRATE = 21;
    /**
     * SHOW_TOAST (22) sits at METHOD_NAMES[21], "showToast"; a name's index is always its value
     * minus one.
     */
    public static final int SHOW_TOAST = 22;
    public static final int SET_PRIMARY_CLIP = 23;
    public static final int SET_SCREEN_ON = 24;
    public static final int GET_CHANNEL = 25;
    public static final int GET_APK_VERSION = 26;
    public static final int GET_GAME_VERSION = 27;
    public static final int GET_APK_VERSION_NAME = 28;
    public static final int GET_SDK_VERSION = 29;
    public static final int GET_COMMON_URL_PARAMS = 30;
    /**
     * 31 and 32 resolve to "newLogin" and "newSwitchAccount" at indices 30 and 31.
     */
    public static final int NEW_LOGIN = 31;
    public static final int NEW_SWITCH_ACCOUNT = 32;
    public static final int GET_USER_INFO = 33;
    public static final int BUILD_USER_JSON = 34;
    /**
     * Renumbering PAY moves two things: the method it names, "pay" at index 34, and the key that
     * web pay stores its callback under.
     */
    public static final int PAY = 35;
    public static final int PAY_BY_NAME = 36;
    public static final int PAY_WITHOUT_UI = 37;
    /**
     * 38, 39 and 40 resolve to "payCustom", "payCustom2" and "payCustomCancel", the same names as
     * three one-String methods on ZGPlatform.
     */
    public static final int PAY_CUSTOM = 38;
    public static final int PAY_CUSTOM2 = 39;
    public static final int PAY_CUSTOM_CANCEL = 40;
    public static final int GET_PAY_RECOM = 41;
    public static final int GET_PAY_SUPPORT = 42;
    public static final int SUPPORT_PAY_LIST = 43;
    public static final int GET_PRODUCT_ADAPTER = 44;
    public static final int GET_QF_BALANCE = 45;
    public static final int REPORT_CLIENT_PAY = 46;
    public static final int SHOW_FIT_XY_WEB = 47;
    public static final int SHOW_WEB_DIALOG = 48;
    /**
     * The analytics values 49 to 56 map in order to the eight "onAnalytics" names at indices 48 to
     * 55.
     */
    public static final int ON_ANALYTICS_EVENT = 49;
    public static final int ON_ANALYTICS_EVENT_WITH_VALUES = 50;
    public static final int ON_ANALYTICS_START_LEVEL = 51;
    public static final int ON_ANALYTICS_FAIL_LEVEL = 52;
    public static final int ON_ANALYTICS_FINISH_LEVEL = 53;
    public static final int ON_ANALYTICS_BUY = 54;
    public static final int ON_ANALYTICS_USE = 55;
    public static final int ON_ANALYTICS_BONUS = 56;
    public static final int REPORT_GAME_DATA = 57;
    public static final int REPORT_GAME_DATA_NEW = 58;
    public static final int REPORT_NEWBIE_ROADMAP = 59;
    public static final int ON_GAME_START = 60;
    public static final int ON_GAME_LOGIN = 61;
    public static final int ON_GAME_ROUND = 62;
    public static final int GAME_ROUND_NUMBER = 63;
    /**
     * EXIT_GAME (64) resolves to METHOD_NAMES[63], "exitGame"; 65 and 66 follow with
     * "exitGameMore" and "handleExit".
     */
    public static final int EXIT_GAME = 64;
    public static final int EXIT_GAME_MORE = 65;
    public static final int HANDLE_EXIT = 66;
    public static final int ON_FINALLY_BROKEN = 67;
    public static final int IS_DRAWER_LOCKED = 68;
    public static final int SET_DRAWER_LOCK_MODE = 69;
    public static final int IS_MUSIC_DISABLED = 70;
    public static final int ON_GAME_CHECK_UPDATE_CALLBACK = 71;
    public static final int ON_GAME_PUSH = 72;
    /**
     * 73 to 75 resolve to "launchGameCenter", "loginBySDK" and "startGame" at indices 72 to 74.
     */
    public static final int LAUNCH_GAME_CENTER = 73;
    public static final int LOGIN_BY_SDK = 74;
    public static final int START_GAME = 75;
    public static final int AVATAR_SEARCH_FILE = 76;
    public static final int AVATAR_DELETE_DIR = 77;
    public static final int SEND_GAME_SHARE = 78;
    public static final int QUERY_GAME_FRIENDS_INFO = 79;
    public static final int SEND_TO_QQ_GAME_FRIEND = 80;
    public static final int SEND_TO_WX_GAME_FRIEND = 81;
    public static final int SEND_TO_QQ = 82;
    public static final int SEND_TO_WX = 83;
    public static final int SEND_TO_QQ_WITH_PHOTO = 84;
    public static final int SEND_TO_WX_WITH_PHOTO = 85;
    /**
     * The video values 86 to 90 map to the five "video" names at indices 85 to 89.
     */
    public static final int VIDEO_LOGIN = 86;
    public static final int VIDEO_LOGOUT = 87;
    public static final int VIDEO_SET_STATE = 88;
    public static final int VIDEO_SET_CAMERA_STATE = 89;
    public static final int VIDEO_QUERY_USER_LIST = 90;
    /**
     * The module values 91 to 97 close the list and map to the seven module names at indices 90 to
     * 96.
     */
    public static final int CHECK_GAME_MODULE = 91;
    public static final int LAUNCH_GAME_MODULE = 92;
    public static final int UPDATE_GAME_MODULE = 93;
    public static final int PRELOAD_GAME_MODULE = 94;
    public static final int CLOSE_MODULE_DIALOG = 95;
    public static final int EXIT_GAME_MODULE = 96;
    /**
     * This is the last value. A new action needs 98 here and a 98th name appended to METHOD_NAMES,
     * or getMethodName returns null for it.
     */
    public static final int START_GAME_MODULE = 97;

    /**
     * Method names in the order of the numbers above, from 1.
     */
    private static final String[] METHOD_NAMES = {
            "getImei", "getCarrier", "getOSVersion", "getDeviceName", "getDeviceMemory",
            "getDisplayMetrics", "getPackageName", "getStorageAvailableBytes", "getTime",
            "getFormatTime", "getDisplayLanguage", "gotoMMS", "gotoDial", "gotoBrowser",
            "gotoImageCapture", "gotoImagePick", "isConnected", "isWifiConnected",
            "getNetworkTypeName", "vibrate", "isVibrate", "showToast", "setPrimaryClip",
            "setScreenOn", "getChannel", "getApkVersion", "getGameVersion", "getApkVersionName",
            "getSdkVersion", "getCommonUrlParams", "newLogin", "newSwitchAccount", "getUserInfo",
            "buildUserJson", "pay", "payByName", "payWithoutUi", "payCustom", "payCustom2",
            "payCustomCancel", "getPayRecom", "getPaySupport", "supportPayList",
            "getProductAdapter", "getQFBalance", "reportClientPay", "showFitXYWeb", "showWebDialog",
            "onAnalyticsEvent", "onAnalyticsEventWithValues", "onAnalyticsStartLevel",
            "onAnalyticsFailLevel", "onAnalyticsFinishLevel", "onAnalyticsBuy", "onAnalyticsUse",
            "onAnalyticsBonus", "reportGameData", "reportGameDataNew", "reportNewbieRoadmap",
            "onGameStart", "onGameLogin", "onGameRound", "gameRoundNumber", "exitGame",
            "exitGameMore", "handleExit", "onFinallyBroken", "isDrawerLocked", "setDrawerLockMode",
            "isMusicDisabled", "onGameCheckUpdateCallback", "onGamePush", "launchGameCenter",
            "loginBySDK", "startGame", "avatarSearchFile", "avatarDeleteDir", "sendGameShare",
            "queryGameFriendsInfo", "sendToQQGameFriend", "sendToWXGameFriend", "sendToQQ",
            "sendToWX", "sendToQQWithPhoto", "sendToWXWithPhoto", "videoLogin", "videoLogout",
            "videoSetState", "videoSetCameraState", "videoQueryUserList", "checkGameModule",
            "launchGameModule", "updateGameModule", "preloadGameModule", "closeModuleDialog",
            "exitGameModule", "startGameModule"
    };

    /**
     * The method name for a number, or null when the number is unknown.
     */
    public static String getMethodName(int intent) {
        // The bounds check covers 1 to METHOD_NAMES.length. So 1 gives "getImei", 97 gives
        // "startGameModule", and 0 or 98 give null instead of throwing
        // ArrayIndexOutOfBoundsException.
        return intent > 0 && intent <= METHOD_NAMES.length ? METHOD_NAMES[intent - 1] : null;
    }
}
