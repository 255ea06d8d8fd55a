package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for Google's APK Expansion Zip Library (not served by Maven Central): the entries of
 * one or more zips, read with java.util.zip. The first zip holding an entry gives it.
 */
public class ZipResourceFile {

    private final ZipFile[] mZips;

    public ZipResourceFile(String[] zipPaths) throws IOException {
        mZips = new ZipFile[zipPaths.length];
        for (int i = 0; i < zipPaths.length; i++) {
            mZips[i] = new ZipFile(zipPaths[i]);
        }
    }

    /** Returns null when no zip holds the entry. */
    public InputStream getInputStream(String entryPath) throws IOException {
        // The first zip wins; Google's library lets later zips override.
        for (ZipFile zip : mZips) {
            ZipEntry entry = zip.getEntry(entryPath);
            if (entry != null) {
                return zip.getInputStream(entry);
            }
        }
        return null;
    }
}
