/*
 * Names each server endpoint the launcher calls and turns it into an https URL. Constants built
 * with only a path take their host from the platform's base info when the enum is first loaded, so
 * that info must already be available then, and the host stays fixed afterwards.
 */
package com.lannoria.launcher.service;

import com.lannoria.platform.ZGPlatform;

public enum RequestId {
    // 获取所有游戏列表
    GET_ALL_GAMES("hall/mobile/hall/getAllGameList"),
    GET_DOWNLOAD_BONUS_INFO("hall/mobile/hall/getGameCoinsValue"),
    //获取游戏下载及时长送金币数据
    GET_DAILY_BONUS_INFO("hall/mobile/hall/getHallDailyCoins"),
    //领取游戏下载领取奖励角
    GET_GAME_COINS_BONUS("hall/mobile/hall/getRewardByuserIdGameId"),
    // 大厅就近玩游戏数据
    GET_LBS_PLAYING("hall/mobile/hall/getDailyRecomGameList"),
    // 获取零币商城列表
    GET_STORE_LIST("hall/mobile/hall/getHallPayInfoList"),
    //获取礼包列表
    GET_PACKAGE_LIST("hall/mobile/hall/getUserBagInfo"),
    //消耗礼包物品
    CONSUME_PACKAGE_ITEM("hall/mobile/hall/getUserRewards"),
    //获取活动列表
    GET_ACTIVITY_LIST("hall/mobile/hall/getActivityList"),
    //获取活动详情
    GET_ACTIVITY_DETAIL("hall/mobile/hall/getActivityInfo"),
    //获取每日任务列表
    GET_DAILY_ACTIVITY("hall/mobile/hall/hallActivity"),
    //领取每日活动奖励
    GET_DAILY_ACTIVITY_PRIZE("hall/mobile/hall/getGglInfo"),
    //零币兑换
    TRADE_GAMECOIN("hall/mobile/hall/hallCoinsMove"),
    //获取零币兑换历史
    GET_TRADE_HISTORY("hall/mobile/hall/getUserMoveInfo"),
    //零币签入
    CHECKIN_COIN("hall/mobile/hall/checkInCoin"),
    //零币签出
    CHECKOUT_COIN("hall/mobile/hall/checkOutCoin"),
    //兑换说明信息
    GET_TRADE_EXPLAIN("hall/mobile/hall/moveCoinExplain"),
    //获取用户在所有游戏中的所有零币
    GET_ALL_GAMECOINS("user/mobile/user/getUserAllCoins"),
    //获取用户零币签入签出历史记录
    GET_USER_INOUT_COIN_INFO("hall/mobile/hall/getUserInOutCoinInfo"),
    //获取动态加载信息
    GET_DYNAMIC_LOADING("hall/mobile/hall/dynamicLoading"),
    //获取大厅一些配置信息
    GET_LAUNCHER_CONFIG("hall/mobile/hall/launcherConfig")
    ;

    private String host;
    private String path;

    RequestId(String path) {
        // The host is read once, when the enum class initialises, not on each getUrl call.
        this(ZGPlatform.getInstance().getApp().getBaseInfo().getHost(), path);
    }

    RequestId(String host, String path) {
        this.host = host;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        // Joins host and path with a single slash, so paths here carry no leading slash, and the
        // URL has no trailing slash or query.
        return String.format("https://%s/%s", host, path);
    }
}
