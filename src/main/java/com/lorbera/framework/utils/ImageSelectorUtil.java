/*
 * Starts the camera and the system crop screen for a result, and turns image Uris back into file
 * paths. Both launchers create a timestamped JPEG in the app's external pictures folder, wrap it
 * with getUriForFile and hand that Uri to the other app. On API 24 and above, getUriForFile also
 * records the Uri-to-file pair in sharedFiles, which getRealPathFromUriAboveApi19 checks first.
 * The caller matches results by REQUEST_CODE_CAMERA and REQUEST_CODE_CROP, and can pass the Uri
 * returned by modifyFromCamara straight into crop.
 */
package com.lorbera.framework.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 拍照、裁剪与 Uri 转文件路径。拍照结果回到 onActivityResult 的 1112，裁剪结果回到 1113
 */
public class ImageSelectorUtil {

    public static final int REQUEST_CODE_CAMERA = 1112;
    public static final int REQUEST_CODE_CROP = 1113;
    /** 与 ShareLibManager 中配置的 FileProvider 相同 */
    public static final String FILE_PROVIDER_AUTHORITY = "com.sx.kaxinhu.fileProvider";
    private static final int CROP_SIZE = 300;

    /** 本类通过 FileProvider 交出去的 Uri 与其文件，用于转回路径 */
    private static final Map<Uri, File> sharedFiles = new HashMap<>();

    /**
     * 打开相机拍照，照片写入应用图片目录，返回照片的 Uri
     */
    public static Uri modifyFromCamara(Activity activity) {
        // The millisecond timestamp in the name keeps successive photos in separate files.
        File file = new File(getPictureDir(activity), "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = getUriForFile(activity, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera app write the full photo into this file instead of
        // returning a thumbnail in the result data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grant flags matter for the content Uri used on API 24 and above, which the camera
        // app must be allowed to write.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
        // The result Intent is not read here, so the caller keeps this Uri to find the photo when
        // REQUEST_CODE_CAMERA returns.
        return uri;
    }

    /**
     * 打开系统裁剪（1:1），返回裁剪结果将写入的文件路径
     */
    public static String crop(Activity activity, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            uri = getUriForFile(activity, new File(uri.getPath()));
        }
        File output = new File(getPictureDir(activity), "CROP_" + System.currentTimeMillis() + ".jpg");
        Uri outputUri = getUriForFile(activity, output);
        // The crop action and its extras are conventions read by the crop app: a 1:1 aspect,
        // CROP_SIZE by CROP_SIZE output and JPEG format.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        // With return-data false the bitmap stays out of the result Intent, so the cropped image
        // exists only in the output file.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // 让裁剪程序也获得输出 Uri 的写权限
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outputUri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
        // Returns the path rather than the Uri; the cropped image is read from this file once
        // REQUEST_CODE_CROP returns.
        return output.getAbsolutePath();
    }

    /**
     * Delegates wholly to getRealPathFromUriAboveApi19, on every API level.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        return getRealPathFromUriAboveApi19(context, uri);
    }

    public static String getRealPathFromUriAboveApi19(Context context, Uri uri) {
        // Uris handed out by getUriForFile are resolved from the map first, without asking their
        // provider.
        File shared = sharedFiles.get(uri);
        if (shared != null) {
            return shared.getAbsolutePath();
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            // External storage document ids look like "primary:DCIM/a.jpg". The part after the
            // colon is appended to the external storage root, and any other volume falls through
            // to null.
            if ("com.android.externalstorage.documents".equals(authority)) {
                String[] split = documentId.split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "");
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // Download ids either carry a path after "raw:" or are numeric ids looked up in
                // the public downloads table; any other id gives null.
                if (documentId.startsWith("raw:")) {
                    return documentId.substring(4);
                }
                long id;
                try {
                    id = Long.parseLong(documentId);
                } catch (NumberFormatException e) {
                    return null;
                }
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id);
                return getDataColumn(context, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // Media ids look like "image:42". The prefix picks the video, audio or images
                // table, and 42 is matched against _ID.
                String[] split = documentId.split(":");
                Uri contentUri;
                if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
            return null;
        }
        // Other content Uris are queried for their DATA column directly; any other scheme gives
        // null.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * Returns the DATA column of the first row. It returns null when there is no cursor, no such
     * column or no row, and the finally block closes the cursor on every path.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            if (index >= 0 && cursor.moveToFirst()) {
                return cursor.getString(index);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    private static File getPictureDir(Context context) {
        // This is the app-specific external pictures folder; mkdirs does nothing when the folder
        // already exists.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir;
    }

    /**
     * Android 7.0 起不能把 file:// 交给其他应用，改用 FileProvider
     */
    private static Uri getUriForFile(Context context, File file) {
        // Below API 24 a plain file Uri is returned and not recorded, since
        // getRealPathFromUriAboveApi19 resolves file Uris by their path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
        // Records the pair so this content Uri can later be turned back into the file's path; the
        // map is only ever added to.
        sharedFiles.put(uri, file);
        return uri;
    }
}
