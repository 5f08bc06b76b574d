/*
 * Gets a preview frame from a local video file with the platform MediaMetadataRetriever, and
 * returns null instead of throwing when the source can't be read.
 */
package com.lorbera.framework.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class Utils {

    /**
     * First frame of a local video, null when it cannot be read.
     */
    public static Bitmap getVideoThumb2(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The release call sits in finally so the retriever is freed on both success and
            // failure, and an error from releasing is only logged.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
