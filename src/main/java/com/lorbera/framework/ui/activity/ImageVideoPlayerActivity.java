/*
 * Shows either the image view or the video view of one shared layout, chosen by isVideo in
 * initViewsAndEvents. For video, playback starts when the VideoView is prepared. onPause and
 * onResume share mPlayPosition to continue where playback stopped, and onDestroy stops playback
 * before the base teardown.
 */
package com.lorbera.framework.ui.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.lorbera.framework.R;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ImageLoaderHelper;

/**
 * 全屏查看一张图片或播放一个视频。extras："url" 地址，"isVideo" 为 true 时按视频播放。
 * 点图片或左上角关闭按钮返回。
 */
public class ImageVideoPlayerActivity extends BaseActivity {

    private String mUrl;
    private boolean isVideo;
    private VideoView mVideoView;
    private ProgressBar mLoading;
    /**
     * Milliseconds reached when the video was paused while playing; 0 means there is nothing to
     * restore.
     */
    private int mPlayPosition;

    @Override
    protected void getBundleExtras(Bundle extras) {
        mUrl = extras.getString("url");
        // Without extras this hook never runs, so mUrl stays null and the page only shows the
        // empty-address message.
        isVideo = extras.getBoolean("isVideo", false);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.framework_activity_media_player;
    }

    @Override
    protected void initViewsAndEvents() {
        ImageView imageView = $(R.id.iv_image);
        mVideoView = $(R.id.video_view);
        mLoading = $(R.id.pb_loading);
        // The close button finishes the page in both modes.
        $(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (mUrl == null) {
            mToast.showMessage(isVideo ? "视频地址为空" : "图片地址为空");
            mLoading.setVisibility(View.GONE);
            return;
        }
        if (isVideo) {
            imageView.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);
            MediaController controller = new MediaController(this);
            controller.setAnchorView(mVideoView);
            mVideoView.setMediaController(controller);
            // Playback waits for preparation, and the loading indicator stays visible until then.
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mLoading.setVisibility(View.GONE);
                    mVideoView.start();
                }
            });
            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mLoading.setVisibility(View.GONE);
                    mToast.showMessage("视频播放失败");
                    // Returning true marks the error as handled, so VideoView shows no error
                    // dialog of its own and no completion callback follows.
                    return true;
                }
            });
            // Starts asynchronous preparation, which ends in one of the two listeners above.
            mVideoView.setVideoURI(Uri.parse(mUrl));
        } else {
            mVideoView.setVisibility(View.GONE);
            mLoading.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayImage(mContext, mUrl, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        // Saved before super.onPause. A video the user had already paused is not saved, so it is
        // not restarted on resume.
        if (isVideo && mVideoView != null && mVideoView.isPlaying()) {
            mPlayPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For example, if paused at 12000 ms, this seeks back to 12000 and plays, then resets to 0
        // so that a later resume does not seek again.
        if (isVideo && mVideoView != null && mPlayPosition > 0) {
            mVideoView.seekTo(mPlayPosition);
            mVideoView.start();
            mPlayPosition = 0;
        }
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        super.onDestroy();
    }
}
