/*
 * File helpers rooted in the app's private files directory, plus zip extraction and a stream copy
 * that closes both streams.
 */
package com.norvania.dianjinweb.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class FileUtils {
    /**
     * Creates the folder when missing and returns its absolute path ending in "/", so callers can
     * append a file name directly.
     */
    public static String resolveDir(String name) {
        File dir = new File(AppContextHolder.context.getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static void unzip(String zip, String dir) throws ZipException, IOException {
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Each entry is placed under dir by its stored name; directory entries only create
                // folders.
                File target = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are made first because a file entry may come before its directory
                // entry, or without one.
                target.getParentFile().mkdirs();
                copy(zipFile.getInputStream(entry), new FileOutputStream(target));
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * Closes both streams after copying, so callers must not use them again.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] temp = new byte[4096];
        int len;
        while ((len = in.read(temp)) >= 0) {
            out.write(temp, 0, len);
        }
        in.close();
        out.close();
    }
}
