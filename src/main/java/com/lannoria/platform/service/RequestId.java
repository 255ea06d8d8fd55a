package com.lannoria.platform.service;

/**
 * Platform server calls. The host is given per call (base info's host or report_host), so it is
 * read when the request is made, not when this enum is loaded.
 */
public enum RequestId {
    // platform init: switches, platform config, long-link addresses, carriers, offline pay
    INIT_PLATFORM("plat/mobile/plat/initPlatform"),
    // user info (platform coins)
    GET_USER_INFO("user/mobile/user/getUserInfo"),
    // pay type for an order
    GET_PAY_TYPE("pay/mobile/pay/getPayType"),
    // products for the given amounts
    GET_PRODUCT_ADAPTER("pay/mobile/pay/getProductAdapter"),
    // pay result
    NOTIFY_PAY_RESULT("pay/mobile/pay/notifyPayResult"),
    // whether an order is paid
    QUERY_PAY_RESULT("pay/mobile/pay/queryPayResult"),
    // pay with platform coins
    EXCHANGE_PLAT_COIN("pay/mobile/pay/exchangePlatCoin"),
    // behaviour report
    REPORT_BEHAVIOR("report/mobile/report/reportBehavior"),
    // start-up times
    START_REPORT("report/mobile/report/startReport"),
    // AES decrypt result
    REPORT_AES_DECRYPT("report/mobile/report/reportAESDecryptRet", true),
    // failed request report
    REPORT_HTTP_COLLECT("report/mobile/report/httpCollect", true),
    // apk update check
    CHECK_UPDATE_APK("update/mobile/update/checkUpdateApk"),
    // game update check
    CHECK_UPDATE_GAME("update/mobile/update/checkUpdateGame")
    ;

    private String path;
    private boolean onlyHttp;

    RequestId(String path) {
        // Every call but the two transport-fault reports may go over the long link.
        this(path, false);
    }

    RequestId(String path, boolean onlyHttp) {
        this.path = path;
        this.onlyHttp = onlyHttp;
    }

    public String getPath() {
        return path;
    }

    public String getUrl(String host) {
        return String.format("https://%s/%s", host, path);
    }

    /**
     * True for the reports of transport faults, which must not go over the long link (a failure
     * there would be reported again).
     */
    public boolean onlyHttp() {
        return onlyHttp;
    }
}
