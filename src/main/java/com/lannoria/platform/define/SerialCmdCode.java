/*
 * Integer status codes used for command results. One group uses the small values 1 to 11, and the
 * other uses the values 200 to 207 for SMS sending, SMS matching, HTTP and send-error outcomes.
 */
package com.lannoria.platform.define;

public class SerialCmdCode {
    public static final int ACTION_SIX = 9;
    public static final int ACTION_FIVE = 10;

    public static final int WAIT_NEXT_REQUEST = 7;
    public static final int PAY_EXCEPTION     = 8;
    public static final int NEED_REPORT_URL   = 5;

    public static final int SUCCESS           = 11;

    /**
     * These eight result codes run from 200 to 207 without gaps, and each value appears only once.
     */
    public static final int SERIAL_CMD_SMS_SEND_SUCCESS_RESULT_CODE  = 200;
    public static final int SERIAL_CMD_SMS_SEND_FAILURE_RESULT_CODE  = 201;
    public static final int SERIAL_CMD_SMS_SEND_OVERTIME_RESULT_CODE = 202;
    public static final int SERIAL_CMD_MATCH_SUCCESS_RESULT_CODE     = 203;
    public static final int SERIAL_CMD_MATCH_OVERTIME_RESULT_CODE    = 204;
    public static final int SERIAL_CMD_REQUEST_HTTP_RESPONSE         = 205;
    public static final int SERIAL_CMD_REQUEST_HTTP_ERROR            = 206;
    public static final int SERIAL_CMD_SENT_ERROR                    = 207;


    /**
     * Together with the constants above, each value from 1 to 11 is used exactly once.
     */
    public static final int SMS_SEND_SUCCESS                = 1;
    public static final int SMS_SEND_FAILURE                = 2;
    public static final int SMS_SEND_OVERTIME               = 3;
    public static final int MATCH_SMS_SUCCESS               = 4;
    public static final int MATCH_SMS_OVERTIME              = 6;

}
