/*
 * Deletes files or whole folder trees, guesses a MIME type from a file name and writes a bitmap
 * into a folder, creating the folder if needed. I/O failures are printed or ignored and are not
 * reported to the caller.
 */
package com.lorbera.framework.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;

public class FileUtils {

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // listFiles returns null when the folder can't be read; then only the delete below is
            // tried, and it does nothing on a folder that is not empty.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        // Children go first because File.delete removes only an empty folder; the boolean it
        // returns is ignored.
        file.delete();
    }

    /**
     * MIME type from the file name, e.g. "image/jpeg"; "application/octet-stream" when unknown.
     */
    public static String getFileType(String path) {
        String type = URLConnection.guessContentTypeFromName(new File(path).getName());
        return type == null ? "application/octet-stream" : type;
    }

    /**
     * Writes the bitmap as dirPath/fileName (PNG for a .png name, JPEG otherwise).
     */
    public static void saveBitmap(String dirPath, String fileName, Bitmap bitmap) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The extension check ignores case, so "a.PNG" is saved as PNG; any other name gets JPEG
        // bytes.
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName));
            // Quality 100 applies to JPEG; PNG is lossless and ignores it. The boolean returned by
            // compress is not checked.
            bitmap.compress(format, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
