/*
 * Error outcomes, each with an optional numeric code. Constants declared without a number keep the
 * int default of 0.
 */
package com.lannoria.platform.define;

public enum ZenErrorCode {
    SUCCEED(1), LOGIN_FAILURE, LOGIN_CANCLE, SWITCH_ACCOUNT_CANCLE(1014), LOGIN_SDK_FAILURE,

    SMS_PAY_ILLEGAL_ARGUMENT(1001), SMS_PAY(1002), SMS_SENT_FAILURE(1003), DIALOG_PAY_CANCEL(1004),

    SDK_INIT_ILLEGAL_ARGUMENT, SDK_PAY(1005), SDK_PAY_CANCEL(1006),
    SDK_PAY_FAILURE(1010), SDK_PAY_ILLEGAL_ARGUMENT(1007),
    SDK_PAY_PROCESSING(1008), SDK_PAY_UNKNOWN_ERROR(1009),

    PLATCOIN_PAY_FAILURE(1011),

    WEB_PAY_FAILURE(1012),

    INVOKE_SMS_PAY(1013),

    PAY_CANCEL, PAY_USELESS,

    MMPLUS_APPLY_CERT_FAILURE(1100), MMPLUS_AUTH_FAILURE(1101),
    MMPLUS_GET_DY_QUEST_FAILURE(1102), MMPLUS_GET_DY_ANSWER_FAILURE(1103), MMPLUS_GET_CHECK_ANSWER_FAILURE(1104),

    GAME_PAY(1201), GAME_PAY_CONFIRM(1202), GAME_PAY_CANCEL(1203),

    PROMOTE_ABORT, PROMOTE_CANCEL, PROMOTE_FAILED,

    CMD_TASK_FAILED(1101), UPDATE_GAME_FAILED;

    private int code;

    /**
     * Used by constants without a number, so for example LOGIN_FAILURE.getCode() returns 0.
     */
    ZenErrorCode() {
    }

    ZenErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
