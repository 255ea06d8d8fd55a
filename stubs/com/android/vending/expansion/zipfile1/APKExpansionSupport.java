package com.android.vending.expansion.zipfile1;

import java.io.IOException;

/**
 * Stand-in for the APK expansion zip library (package zipfile1): opens the APK and expansion zips
 * for reading.
 */
public class APKExpansionSupport {

    public static ZipResourceFile getResourceZipFile(String[] zipPaths) throws IOException {
        return new ZipResourceFile(zipPaths);
    }
}
