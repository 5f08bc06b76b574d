// Stand-in for Umeng share's ShareAction (not served by any registry): no share client or share board is available here, so a share starts and then reports an error (and says so in a toast).
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private Object media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final UMShareListener l = callback;
        // Without a chosen platform the share board would let the user pick; the first listed one stands for that pick.
        final SHARE_MEDIA target = platform != null ? platform : (displayList.length > 0 ? displayList[0] : null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // says so on screen too, as the caller may ignore the error
                Toast.makeText(activity, "无法分享：此处不能分享到" + target, Toast.LENGTH_SHORT).show();
                if (l != null) {
                    l.onStart(target);
                    l.onError(target, new Throwable("sharing to " + target + " is not available here"));
                }
            }
        });
    }
}
