package org.chromium.chrome.browser.starspeed.util;

import android.content.Context;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FileUtil {

    /**
     * Path of the folder where crash reports are kept: "crash" under the app's files dir, created
     * if missing.
     */
    public static String getCrashDir(Context context) {
        File dir = new File(context.getFilesDir(), "crash");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The text (UTF-8) of each plain file directly in dir, in name order, one string per file.
     * Returns null when dir is not a folder; an empty folder gives an empty array. A file that
     * cannot be read is left out.
     */
    public static JSONArray getFileContentJA(String dir) {
        if (dir == null) {
            return null;
        }
        File folder = new File(dir);
        File[] files = folder.listFiles();
        if (!folder.isDirectory() || files == null) {
            return null;
        }
        Arrays.sort(files);
        JSONArray array = new JSONArray();
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            try {
                array.put(readText(file));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * Deletes a file, or a folder with everything in it. Returns whether nothing is left at path.
     */
    public static boolean delete(String path) {
        if (path == null) {
            return false;
        }
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete() || !file.exists();
    }

    private static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
