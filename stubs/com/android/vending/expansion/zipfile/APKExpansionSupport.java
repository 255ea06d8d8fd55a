package com.android.vending.expansion.zipfile;

import java.io.IOException;

/**
 * Stand-in for Google's APK Expansion Zip Library (not served by Maven Central): opens the APK
 * and expansion zips for reading.
 */
public class APKExpansionSupport {

    public static ZipResourceFile getResourceZipFile(String[] zipPaths) throws IOException {
        // An empty array gives an empty file here; Google's library returns null.
        return new ZipResourceFile(zipPaths);
    }
}
