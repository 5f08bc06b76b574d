/*
 * Downloads files into a per-user folder and keeps a per-user list of DownloadModel records, keyed
 * by url, in DownloadPreferences. Recorded files are opened with an ACTION_VIEW intent.
 * startDownload can return an existing file directly; otherwise it takes an extension from the url
 * or the name and, on success, moves the url's record to the front of the list. openFile looks up
 * the same record, drops it if its file is gone, and takes the MIME type from the stored
 * extension.
 */
package com.lorbera.user.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.utils.ImageSelectorUtil;
import com.lorbera.user.DownloadPreferences;
import com.lorbera.user.model.DownloadModel;

import java.io.File;
import java.util.List;

/**
 * 下载文件到每个用户自己的目录（外部存储的 download/<userId>），在 DownloadPreferences 里记下，
 * 再用系统里能打开该类型文件的应用打开。
 */
public class DownloadHelper {

    /**
     * 同 startDownload(context, true, ...)：已下载过且文件还在时不再下载
     */
    public static void startDownload(Context context, String userId, String fileName, String url, HttpComponent.DownloadCallback callback) {
        startDownload(context, true, userId, fileName, url, callback);
    }

    /**
     * @param useDownloaded true 时如果该 url 已下载且文件还在，直接回调 onSuccess；false 时总是重新下载
     */
    public static void startDownload(Context context, boolean useDownloaded, final String userId, String fileName, final String url,
                                     final HttpComponent.DownloadCallback callback) {
        // A record whose file was deleted falls through to a new download, and the new record
        // replaces it on success.
        if (useDownloaded) {
            DownloadModel downloaded = findByUrl(DownloadPreferences.getList(userId), url);
            if (downloaded != null && new File(downloaded.getPath()).exists()) {
                callback.onSuccess(new File(downloaded.getPath()));
                return;
            }
        }
        final String fileType = getFileType(fileName, url);
        // Name "plan" with a url ending in ".pdf" becomes "plan.pdf". "Plan.PDF" stays as it is
        // because the name is lowercased for the check.
        if (!fileType.isEmpty() && !fileName.toLowerCase().endsWith("." + fileType)) {
            fileName = fileName + "." + fileType;
        }
        final String name = fileName;
        // 每个 url 一个子目录，同名的不同文件不会互相覆盖
        File saveFile = new File(new File(getUserDir(context, userId), Integer.toHexString(url.hashCode())), name);
        HttpComponent.download(context, url, saveFile, new HttpComponent.DownloadCallback() {
            @Override
            public void onSuccess(File file) {
                // The list is read again at completion, so records saved while this download ran
                // are kept. The earlier record for this url is removed and the new one is placed
                // first.
                List<DownloadModel> list = DownloadPreferences.getList(userId);
                DownloadModel old = findByUrl(list, url);
                if (old != null) {
                    list.remove(old);
                }
                DownloadModel model = new DownloadModel();
                model.setName(name);
                model.setUrl(url);
                model.setPath(file.getAbsolutePath());
                model.setFileType(fileType);
                list.add(0, model);
                DownloadPreferences.setList(userId, list);
                callback.onSuccess(file);
            }

            @Override
            public void onProgress(int progress, long sumSize, long totalSize) {
                callback.onProgress(progress, sumSize, totalSize);
            }

            @Override
            public void onFail(String errMsg) {
                callback.onFail(errMsg);
            }
        });
    }

    /**
     * 打开该用户已下载的 url 对应的文件。
     *
     * @return 0 已交给其他应用打开；1 没有能打开该类型文件的应用；-1 没有下载记录或文件已不在（记录随之删除）
     */
    public static int openFile(Context context, String userId, String url) {
        List<DownloadModel> list = DownloadPreferences.getList(userId);
        DownloadModel model = findByUrl(list, url);
        // A record whose file is gone is removed and saved, so the next lookup for this url finds
        // nothing.
        if (model == null || !new File(model.getPath()).exists()) {
            if (model != null) {
                list.remove(model);
                DownloadPreferences.setList(userId, list);
            }
            Toast.makeText(context, "文件不存在，请重新下载", Toast.LENGTH_SHORT).show();
            return -1;
        }
        File file = new File(model.getPath());
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        } else {
            uri = FileProvider.getUriForFile(context, ImageSelectorUtil.FILE_PROVIDER_AUTHORITY, file);
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(model.getFileType());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType == null ? "*/*" : mimeType);
        // NEW_TASK lets a non-activity context start the viewer, and the read grant lets the
        // viewer open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return 0;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
            return 1;
        }
    }

    private static File getUserDir(Context context, String userId) {
        return new File(context.getExternalFilesDir("download"), userId);
    }

    /**
     * Returns the first record whose url is exactly equal; the comparison is case-sensitive.
     */
    private static DownloadModel findByUrl(List<DownloadModel> list, String url) {
        for (DownloadModel model : list) {
            if (url.equals(model.getUrl())) {
                return model;
            }
        }
        return null;
    }

    /**
     * 扩展名（小写，如 doc、pdf）：先看 url，url 没有时看文件名
     */
    private static String getFileType(String fileName, String url) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        if (ext == null || ext.isEmpty()) {
            // Falls back to the text after the last dot of the name, so "plan.v2.docx" gives
            // "docx" and a name without a dot gives "".
            int dot = fileName.lastIndexOf('.');
            ext = dot >= 0 ? fileName.substring(dot + 1) : "";
        }
        return ext.toLowerCase();
    }
}
