/*
 * Binds an Aliyun player to the layout's TextureView. initPlayerView registers a listener, and the
 * first available surface creates the player, wires the base class's prepared, error and
 * completion listeners, and calls prepareAndPlay. Later surfaces are only handed to the existing
 * player. Size changes are forwarded, and on destroy the player is detached and the wrapping
 * Surface released. mPlayer, targetView, mContext and the listeners are state shared with the base
 * activity.
 */
package com.sx.kaixinhu.ui.activity.lookme.detail;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import com.aliyun.player.AliPlayerFactory;
import com.lorbera.framework.utils.TLog;
import com.sx.kaixinhu.R;

public class LookmeDetailLessNActivity extends BaseNewLookmeDetailActivity {

    private TextureView mTextureView;

    /**
     * Wraps the current SurfaceTexture for the player; this class owns it and releases it in
     * onSurfaceTextureDestroyed.
     */
    private Surface surface_;

    @Override
    protected void initPlayerView() {
        targetView = findViewById(R.id.texture_view);
        mTextureView = (TextureView) targetView;
        mTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lookme_detail_2;
    }

    private TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            TLog.i(TAG_LOG, "onSurfaceTextureAvailable()");
            // Playback is tied to the surface being available, so the screen is held on from the
            // first frame's surface onward.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            surface_= new Surface(surface);
            // The player is built once; when a texture becomes available again after being
            // destroyed, only the new Surface is attached and prepareAndPlay is not repeated.
            if (mPlayer == null) {
                mPlayer = AliPlayerFactory.createAliPlayer(mContext);
                mPlayer.setSurface(surface_);
                mPlayer.setOnPreparedListener(preparedListener);
                mPlayer.setOnErrorListener(errorListener);
                mPlayer.setOnCompletionListener(completedListener);
                prepareAndPlay();
            } else {
                mPlayer.setSurface(surface_);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            TLog.i(TAG_LOG, "onSurfaceTextureSizeChanged()");
            if (mPlayer != null) {
                mPlayer.surfaceChanged();
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            TLog.i(TAG_LOG, "onSurfaceTextureDestroyed()");
            // The player is detached before the Surface is released so it never holds a released
            // Surface.
            if (mPlayer != null) {
                mPlayer.setSurface(null);
            }
            if (surface_ != null) {
                surface_.release();
                surface_ = null;
            }
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };
}
