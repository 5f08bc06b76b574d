/*
 * Plays one video from the "videoUrl" extra, with the "imageUrl" poster covering the view until
 * the player is prepared. startActivity builds the intent, and initViewsAndEvents loads the poster
 * and starts preparation. onPause and onResume share mPlayPosition to continue from the same
 * point, and onDestroy stops playback.
 */
package com.lorbera.framework.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.lorbera.framework.R;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ImageLoaderHelper;

/**
 * 播放一段短视频，开始播放前显示封面图（可为空）。点视频显示播放控制条。
 */
public class SmallVideoPlayerActivity extends BaseActivity {

    private String mVideoUrl;
    private String mImageUrl;
    private VideoView mVideoView;
    private ImageView mPoster;
    private ProgressBar mLoading;
    /**
     * Milliseconds reached when the video was paused while playing; 0 means there is nothing to
     * restore.
     */
    private int mPlayPosition;

    /**
     * @param videoUrl 视频地址
     * @param imageUrl 封面图地址，可为 null
     */
    public static void startActivity(Context context, String videoUrl, String imageUrl) {
        Intent intent = new Intent(context, SmallVideoPlayerActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("imageUrl", imageUrl);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Missing extras leave null, which the TextUtils.isEmpty checks below treat like empty
        // strings.
        mVideoUrl = extras.getString("videoUrl");
        mImageUrl = extras.getString("imageUrl");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.framework_activity_media_player;
    }

    @Override
    protected void initViewsAndEvents() {
        mVideoView = $(R.id.video_view);
        mPoster = $(R.id.iv_image);
        mLoading = $(R.id.pb_loading);
        $(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The poster loads before the address check, so it still shows when the video address is
        // empty.
        if (!TextUtils.isEmpty(mImageUrl)) {
            mPoster.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayImage(mContext, mImageUrl, mPoster);
        } else {
            mPoster.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(mVideoUrl)) {
            mLoading.setVisibility(View.GONE);
            mToast.showMessage("视频地址为空");
            return;
        }
        MediaController controller = new MediaController(this);
        controller.setAnchorView(mVideoView);
        mVideoView.setMediaController(controller);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mLoading.setVisibility(View.GONE);
                // The poster is hidden only now, so it covers the blank VideoView while loading.
                mPoster.setVisibility(View.GONE);
                mVideoView.start();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mLoading.setVisibility(View.GONE);
                mToast.showMessage("视频播放失败");
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own, and the poster stays visible.
                return true;
            }
        });
        // Starts asynchronous preparation, which ends in one of the two listeners above.
        mVideoView.setVideoURI(Uri.parse(mVideoUrl));
    }

    @Override
    protected void onPause() {
        // Only a playing video is saved; one the user paused with the controller is not restarted
        // on resume.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mPlayPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For example, if paused at 8000 ms, this seeks to 8000 and plays, then resets to 0 so
        // that a later resume does not seek again.
        if (mVideoView != null && mPlayPosition > 0) {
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
