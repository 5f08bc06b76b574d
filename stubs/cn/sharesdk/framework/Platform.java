// Stand-in for ShareSDK's Platform (not served by any registry): no share client is reachable here, so every share reports an error.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_IMAGE = 2;

    private static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Every share fails here: an error is posted to the main looper with action 9, unlike
     * ShareSDK, which hands the share to the platform's client. With no listener set, nothing is
     * posted. In a Robolectric test, the main looper must run before the listener sees the error.
     */
    public void share(ShareParams params) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, ACTION_SHARE, new Throwable(name + " client is not available"));
            }
        });
    }

    /**
     * These setters only store their values and nothing here reads them back, whereas ShareSDK
     * builds the share from them.
     */
    public static class ShareParams {
        private int shareType;
        private String title;
        private String titleUrl;
        private String url;
        private String imageUrl;
        private String imagePath;
        private Bitmap imageData;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }
}
