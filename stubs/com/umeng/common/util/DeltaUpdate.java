package com.umeng.common.util;

import io.sigpipe.jbsdiff.ui.FileUI;

import java.io.File;

/**
 * Stand-in for the Umeng SDK's native bspatch: applies a BSDIFF40 patch with jbsdiff.
 */
public class DeltaUpdate {

    /** Writes newPath from oldPath and patchPath; 0 means success. */
    public static int bspatch(String oldPath, String newPath, String patchPath) {
        try {
            FileUI.patch(new File(oldPath), new File(newPath), new File(patchPath));
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
