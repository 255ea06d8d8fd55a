package com.lannoria.common;

/**
 * Start-up timing: milliseconds since startTime() at each tagged checkpoint, and at the SDK and
 * game logins. Nothing is recorded before startTime() (only the main process calls it).
 */
public class TimeStatistics {
    private static long sStartTime;
    private static StringBuilder sAllUseTime = new StringBuilder();
    private static String sSdkUseTime = "";
    private static String sGameUseTime = "";

    public static synchronized void startTime() {
        sStartTime = System.currentTimeMillis();
        // A restart clears earlier checkpoints; the SDK and game times stay until they are
        // overwritten.
        sAllUseTime.setLength(0);
    }

    private static String elapsed() {
        return String.valueOf(System.currentTimeMillis() - sStartTime);
    }

    /** Appends "tag:ms", comma separated. */
    public static synchronized void appendTime(String tag) {
        // A start time of 0 means startTime has not run in this process, so nothing is recorded.
        if (sStartTime != 0) {
            if (sAllUseTime.length() > 0) {
                sAllUseTime.append(',');
            }
            // For example, the result reads "init:120,load:480".
            sAllUseTime.append(tag).append(':').append(elapsed());
        }
    }

    public static synchronized void appendSdkUseTime() {
        if (sStartTime != 0) {
            sSdkUseTime = elapsed();
        }
    }

    public static synchronized void appendGameUseTime() {
        if (sStartTime != 0) {
            sGameUseTime = elapsed();
        }
    }

    /** Empty until a checkpoint is recorded. */
    public static synchronized String getAllUseTime() {
        return sAllUseTime.toString();
    }

    public static synchronized String getSdkUseTime() {
        return sSdkUseTime;
    }

    public static synchronized String getGameUseTime() {
        return sGameUseTime;
    }
}
