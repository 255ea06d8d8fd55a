/*
 * Moves bytes between files and archives with one shared 8 KB copy loop. copyToFile takes
 * ownership of the stream it is given and closes it whether or not the copy succeeds; copyFile
 * opens the source and hands it over. unzipFolder writes each zip entry to a file under the target
 * folder, creating parent folders on the way, and deleteDirectory removes a tree depth first.
 */
package com.lannoria.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File copy, unzip and delete for game archives and libraries. Only deleteDirectory throws; the
 * others report failure as false.
 */
public class FileUtils {

    public static boolean copyFile(File src, File dst) {
        try {
            // A missing or unreadable src throws here and gives false; otherwise copyToFile closes
            // the stream it opened.
            return copyToFile(new FileInputStream(src), dst);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Writes the whole stream to dst (replacing it, creating its folder) and closes the stream. */
    public static boolean copyToFile(InputStream in, File dst) {
        try {
            File parent = dst.getParentFile();
            // A bare file name has no parent, and then no folder is created.
            if (parent != null) {
                parent.mkdirs();
            }
            OutputStream out = new FileOutputStream(dst);
            try {
                copy(in, out);
            } finally {
                // Closed in finally so the file handle is released on error too; a partly written
                // dst stays behind after a failure.
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /** Extracts every entry of zip under dstDir, keeping the entries' folders. */
    public static boolean unzipFolder(File zip, File dstDir) {
        try {
            ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
            try {
                ZipEntry entry;
                while ((entry = in.getNextEntry()) != null) {
                    File file = new File(dstDir, entry.getName());
                    // Directory entries only create their folder; a file entry can come before its
                    // folder's entry, hence the mkdirs below.
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    file.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        // ZipInputStream reads only to the end of the current entry, where it
                        // returns -1, so each file gets just its own bytes.
                        copy(in, out);
                    } finally {
                        out.close();
                    }
                }
            } finally {
                in.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Deletes dir and all it holds; a missing dir is no error. */
    public static void deleteDirectory(File dir) throws IOException {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Children are deleted before their folder, so each folder is empty when it is
                    // deleted; the first file that can't be deleted stops the walk with an
                    // IOException, and the rest stays.
                    deleteDirectory(child);
                } else if (!child.delete()) {
                    throw new IOException("Unable to delete file: " + child);
                }
            }
        }
        // The exists check makes a missing dir a no-op instead of an error.
        if (dir.exists() && !dir.delete()) {
            throw new IOException("Unable to delete directory: " + dir);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
