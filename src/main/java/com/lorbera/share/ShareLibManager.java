/*
 * Sets up the Umeng share SDK with WeChat and QQ credentials and offers a one-call web-link share
 * to WeChat friends and moments. OneKeyShare checks its input, loads the thumbnail through
 * Universal Image Loader via saveShareImage, which writes the bitmap to one fixed file in the
 * image loader cache, then opens the share panel with that file or the original URL. A static
 * flag, delayed, ignores further share calls until two seconds after a panel opens.
 * getImageLoaderConfiguration builds the loader settings; ImageLoader must have been initialised
 * before saveShareImage is used.
 */
package com.lorbera.share;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.config.BaseAppConstants;
import com.lorbera.framework.utils.FileUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.IOException;

public class ShareLibManager {
    private static ShareLibListener libListener;

    public static void init(final Application application, ShareLibListener listener) {
        libListener = listener;
        //log开关
        UMConfigure.setLogEnabled(!FrameworkLibManager.getLibListener().useOnlineServer());
        PlatformConfig.setWeixin("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        PlatformConfig.setWXFileProvider("com.sx.kaxinhu.fileProvider");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setQQFileProvider("com.sx.kaxinhu.fileProvider");
        Tencent.setIsPermissionGranted(true);
    }

    /**
     * Only the application is used here; the listener is not stored.
     */
    public static void preInit(final Application application, ShareLibListener listener) {
                UMConfigure.preInit(application, "YOUR_UMENG_APP_KEY", "umeng");
    }

    public interface ShareLibListener {
    }

    public static ShareLibListener getLibListener() {
        return libListener;
    }

    public static void OneKeyShare(Activity activity, String title, String content, String img, String url) {
        OneKeyShare(activity, title, content, img, url, null);
    }

    /**
     * Set on entry to OneKeyShare and cleared either at once when validation fails or 2000 ms
     * after the share panel is opened.
     */
    private static boolean delayed = false;
    public static void OneKeyShare(final Activity context, String title, String content, final String imgurl, final String url, UMShareListener listener) {
        if(delayed){
            return;
        }
        delayed = true;
        // Created on the calling thread, so OneKeyShare must run on a thread with a Looper,
        // normally the UI thread; the delayed reset runs there.
        final Handler handler = new Handler();
        Log.d("share", "弹出分享:" + url + ";" + title + ";" + content + ";" + imgurl + ";");
        if (url == null || title == null || content == null) {
            delayed = false;
            Toast.makeText(context, "分享的标题、内容、链接不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String thumbUrl = imgurl;
        if(imgurl == null || imgurl.equals("")){
            thumbUrl = "drawable://" + R.drawable.share_icon;
        }
        final ProgressDialog loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("请稍后");
        loadingDialog.show();
        saveShareImage(thumbUrl, new OnSaveImageHandler() {
            @Override
            public void onFinish(String path) {
                UMWeb web = new UMWeb(url);
                web.setTitle(title);//标题
                web.setDescription(content);//描述
                UMImage umImage;
                // A saved local file is preferred; when loading failed or was cancelled the path
                // is null and the original image URL is used instead.
                if (!TextUtils.isEmpty(path)) {
                    umImage = new UMImage(context, path);
                } else {
                    umImage = new UMImage(context, imgurl);
                }
                web.setThumb(umImage);  //缩略图
                ShareAction shareAction = new ShareAction(context);
                // The panel offers only WeChat chat and WeChat moments.
                shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
                shareAction.withMedia(web);
                if (listener != null)
                    shareAction.setCallback(listener).share();
                else {
                    shareAction.share();
                }
                loadingDialog.dismiss();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        delayed = false;
                    }
                }, 2000);
            }
        });
    }

    public static void saveShareImage(String imageUrl, final OnSaveImageHandler onSaveImageHandler) {
        ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // Failure and cancellation both report null, so OneKeyShare always gets exactly
                // one onFinish for a load that ends.
                if (onSaveImageHandler != null) {
                    onSaveImageHandler.onFinish(null);
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Every share reuses the single name in fileName, so the old file is deleted and
                // replaced each time.
                String sharePath = BaseAppConstants.getImageLoaderCachePath() + fileName;
                File file = new File(BaseAppConstants.getImageLoaderCachePath(), fileName);
                if (file.exists())
                    file.delete();
                FileUtils.saveBitmap(BaseAppConstants.getImageLoaderCachePath(), fileName, bitmap);
                if (onSaveImageHandler != null) {
                    onSaveImageHandler.onFinish(sharePath);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                if (onSaveImageHandler != null) {
                    onSaveImageHandler.onFinish(null);
                }
            }
        });
    }

    /**
     * Shared by every call to saveShareImage, so concurrent saves write the same file.
     */
    static String fileName = "shareImg.jpg";

    public static ImageLoaderConfiguration getImageLoaderConfiguration(Context context, String imageloaderCachePath) {
        File cacheDirectory;
        // A null or empty path uses the library's default cache directory; otherwise the given
        // directory is created when missing.
        if (null == imageloaderCachePath || imageloaderCachePath.equals("")) {
            cacheDirectory = StorageUtils.getCacheDirectory(context);
        } else {
            cacheDirectory = new File(imageloaderCachePath);
            if (!cacheDirectory.exists()) {
                cacheDirectory.mkdirs();
            }
        }
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.denyCacheImageMultipleSizesInMemory();
        // 512 * 1024 * 1024 is 536,870,912 bytes; the same limit is passed to the LRU cache below.
        config.diskCacheSize(512 * 1024 * 1024);
        config.diskCacheExtraOptions(720, 1280, null);
        try {
            // LruDiskCache can throw IOException on creation; the catch then uses an unlimited
            // disk cache in the same directory.
            config.diskCache(new LruDiskCache(cacheDirectory, new Md5FileNameGenerator(), 512 * 1024 * 1024));
        } catch (IOException e) {
            config.diskCache(new UnlimitedDiskCache(cacheDirectory, null, new Md5FileNameGenerator()));
        }
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.memoryCacheSizePercentage(14);
        // 2 * 1024 * 1024 is 2,097,152 bytes.
        config.memoryCacheSize(2 * 1024 * 1024);
        config.memoryCacheExtraOptions(720, 1280);
        config.memoryCache(new WeakMemoryCache());
        config.threadPoolSize(3);
        // Thread.NORM_PRIORITY is 5, so loader threads run at priority 3, below normal.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        // Turns off the image loader's logging for the whole process, not just this configuration.
        L.disableLogging();
        return config.build();
    }

    /**
     * onFinish receives the saved file path on success and null when the image could not be
     * loaded.
     */
    public interface OnSaveImageHandler {
        void onFinish(String string);
    }
}
