/*
 * Shrinks photos and turns them upright before use. compressImage first reads only the image size,
 * then decodes with a power-of-two sample size, scales the longest side to at most MAX_SIDE,
 * rotates by the EXIF angle from getDegree and writes a new JPEG into the app's Pictures/compress
 * folder. compressImageAsync wraps it for a background thread and compressImageList for a batch.
 * rotateBitmapInSubThread turns a file in place. Every write goes through saveJpeg at QUALITY, and
 * results reach callers as a File or null, or through Callback.
 */
package com.lorbera.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片压缩：长边缩到 MAX_SIDE 以内、按拍摄角度转正，以 JPEG 存到应用图片目录
 */
public class CompressImageUtil {

    /**
     * Upper limit for the longest side of a compressed image, in pixels; the sampling loop stops
     * once the sampled side is at most twice this value.
     */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * onSuccess receives the resulting File; onFailure gives no reason.
     */
    public interface Callback {
        void onSuccess(Object obj);

        void onFailure();
    }

    /**
     * 子线程压缩，回调在主线程，成功时返回压缩后的 File
     */
    public static void compressImageAsync(final Activity activity, final String path, final Callback callback) {
        // A new thread is started for each call, and the Runnable holds the activity until it
        // ends; runOnUiThread hands the result to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = compressImage(activity, new File(path));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (file != null) {
                            callback.onSuccess(file);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 同步压缩多张，压缩失败的跳过
     */
    public static List<File> compressImageList(Context context, ArrayList<String> paths) {
        // Runs on the caller's thread. Paths that fail are dropped, so the list can be shorter
        // than paths and its positions need not match theirs.
        List<File> files = new ArrayList<>();
        for (String path : paths) {
            File file = compressImage(context, new File(path));
            if (file != null) {
                files.add(file);
            }
        }
        return files;
    }

    /**
     * 同步压缩，失败返回 null
     */
    public static File compressImage(Context context, File source) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the size without allocating pixels; for a missing or
        // non-image file the width and height stay at zero or below, and null is returned.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles the sample size until the sampled longest side is at most 2*MAX_SIDE. For
        // 4000x3000, 4000/1 > 2560, then 4000/2 = 2000, so sampleSize is 2 and about 2000x1500 is
        // decoded.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE * 2) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Exact fit after sampling, never enlarging: a 2000 px side gives 1280/2000 = 0.64, so
        // 2000x1500 becomes 1280x960; a 1000 px side keeps scale 1.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.postScale(scale, scale);
        // The rotation comes after the scale; at 90 or 270 degrees the output width and height
        // swap.
        matrix.postRotate(getDegree(source.getAbsolutePath()));
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "compress");
        dir.mkdirs();
        // Current millis plus the hash of the source name give a fresh name on each call; the
        // source file itself is not changed.
        File target = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + source.getName().hashCode() + ".jpg");
        boolean saved = saveJpeg(result, target);
        // createBitmap may return bitmap itself when nothing changes, so result is recycled
        // separately only when it is a different object.
        if (result != bitmap) {
            result.recycle();
        }
        bitmap.recycle();
        return saved ? target : null;
    }

    /**
     * 读取照片的旋转角度（EXIF），无法读取时为 0
     */
    public static int getDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag reads as normal; mirrored and transposed orientations also give 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * 子线程把图片旋转 degree 度并写回原文件，回调在主线程
     */
    public static void rotateBitmapInSubThread(final File file, final int degree, final Callback callback) {
        // The handler is bound to the main looper, so this method needs no Activity and can be
        // called from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                // Decodes at full size with no sampling and re-encodes at QUALITY over the same
                // file, so each call applies lossy JPEG compression again. A file that can't be
                // decoded is left untouched and reported through onFailure.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degree);
                    Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    success = saveJpeg(rotated, file);
                    if (rotated != bitmap) {
                        rotated.recycle();
                    }
                    bitmap.recycle();
                }
                final boolean result = success;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result) {
                            callback.onSuccess(file);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        }).start();
    }

    private static boolean saveJpeg(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Returns compress's own result. A path that can't be opened (FileNotFoundException is
            // an IOException) gives false, and the stream is closed either way.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
