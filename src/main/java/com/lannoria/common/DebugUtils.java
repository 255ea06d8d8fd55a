/*
 * Reports whether two debug switches are on, each turned on by a marker file inside a hidden
 * folder at the root of external storage. Each check reads the disk until it first finds its file.
 * It then latches its static int to 1 and answers true from then on without touching storage
 * again.
 */
package com.lannoria.common;

import android.os.Environment;

import java.io.File;

public class DebugUtils {
    public static final String FLODER_NAME = ".qpszcy";
    public static final String SHOW_LOG = ".showLog";
    public static final String SHOW_PAY_TYPE = ".showPayType";
    
    /**
     * Set to 1 by isShowLog once the marker file is seen; any other value makes the next call
     * check the disk again.
     */
    public static int logType = 0;
    public static int payType = 0;

    public static boolean isShowLog(){
        if (logType != 1) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String SDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                String rootPath = SDCardPath + File.separator + FLODER_NAME;
                String showLogPath = rootPath + File.separator + SHOW_LOG;
                // Both the folder and the marker file inside it must exist; with storage unmounted
                // the answer is false and the flag keeps its value.
                if(new File(rootPath).exists() && new File(showLogPath).exists()){
                    logType = 1;
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }
    
    public static boolean showPayType(){
        if (payType != 1) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String SDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                String rootPath = SDCardPath + File.separator + FLODER_NAME;
                String ShowPayType = rootPath + File.separator + SHOW_PAY_TYPE;
                if(new File(rootPath).exists() && new File(ShowPayType).exists()){
                    payType = 1;
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }
}
