/*
 * Captures a photo or video through an intermediate activity and hands the file back through
 * static fields. startCaptureImageVideo records the kind and starts CaptureActivity, which names
 * the output file and launches the system camera. CaptureActivity finishes with RESULT_CAPTURED
 * only when that file exists with content. The caller then reads the result with
 * getCaptureVideoResultBean, which reads the same static fields, so each capture replaces what the
 * previous one left.
 */
package com.lorbera.user.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.lorbera.framework.model.CaptureBean;
import com.lorbera.framework.utils.ImageSelectorUtil;

import java.io.File;

/**
 * 拍摄模块的入口，这里交给系统相机：type 为 TYPE_RECORD 时录像，其他为拍照。
 * 拍摄页 CaptureActivity 拉起系统相机，拍到文件时以 RESULT_CAPTURED 返回调用的页面；
 * 拍摄结果写入应用自己的目录，getCaptureVideoResultBean 取回。
 */
public class CaptureModuleUtil {

    /**
     * 只录像
     */
    public static final int TYPE_RECORD = 258;

    /**
     * Set by CaptureActivity, then read by its onActivityResult and by getCaptureVideoResultBean.
     */
    private static File outputFile;
    private static boolean outputIsPhoto;

    /**
     * 拍到文件时拍摄页返回的结果码（调用的页面按它取结果）
     */
    public static final int RESULT_CAPTURED = 1002;

    public static void startCaptureImageVideo(Activity activity, int type, int requestCode) {
        // Any type other than TYPE_RECORD, such as 0, means a photo.
        outputIsPhoto = type != TYPE_RECORD;
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), requestCode);
    }

    /**
     * 拍摄页：拉起系统相机把照片或录像写到 outputFile，拍到了以 RESULT_CAPTURED 结束，否则原样返回
     */
    public static class CaptureActivity extends Activity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // On recreation the camera was already launched, so it is not started again.
            if (savedInstanceState != null) {
                return;
            }
            File dir = getExternalFilesDir(outputIsPhoto ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES);
            dir.mkdirs();
            // The millisecond timestamp gives each capture its own name, in the form
            // IMG_<millis>.jpg or VID_<millis>.mp4.
            outputFile = new File(dir, (outputIsPhoto ? "IMG_" : "VID_") + System.currentTimeMillis() + (outputIsPhoto ? ".jpg" : ".mp4"));
            Uri uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(outputFile);
            } else {
                uri = FileProvider.getUriForFile(this, ImageSelectorUtil.FILE_PROVIDER_AUTHORITY, outputFile);
            }
            Intent intent = new Intent(outputIsPhoto ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The grants let the camera app write to the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, 1);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // RESULT_OK alone is not enough: a missing or empty output file is reported as
            // RESULT_CANCELED.
            boolean captured = resultCode == RESULT_OK && outputFile != null && outputFile.length() > 0;
            setResult(captured ? RESULT_CAPTURED : RESULT_CANCELED, data);
            finish();
        }
    }

    /**
     * 最近一次拍摄的结果（录像在 videoPath，照片在 imageUrl）；没有拍出文件时两者都为 null
     */
    public static CaptureBean getCaptureVideoResultBean(Intent data) {
        // The result comes from the static fields set by the last capture.
        CaptureBean bean = new CaptureBean();
        bean.isPhoto = outputIsPhoto;
        if (outputFile != null && outputFile.length() > 0) {
            if (outputIsPhoto) {
                bean.imageUrl = outputFile.getAbsolutePath();
            } else {
                bean.videoPath = outputFile.getAbsolutePath();
            }
        }
        return bean;
    }
}
