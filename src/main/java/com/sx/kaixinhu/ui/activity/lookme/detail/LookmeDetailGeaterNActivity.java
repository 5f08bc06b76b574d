/*
 * Supplies the layout and a SurfaceView-based player for the detail page. The player is created on
 * the first surfaceCreated, given the base class's listeners and started through prepareAndPlay.
 * Later surface re-creations only reattach the display, and size changes trigger a redraw.
 */
package com.sx.kaixinhu.ui.activity.lookme.detail;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.aliyun.player.AliPlayerFactory;
import com.lorbera.framework.utils.TLog;
import com.sx.kaixinhu.R;

public class LookmeDetailGeaterNActivity extends BaseNewLookmeDetailActivity {

    SurfaceView mSurfaceView;

    @Override
    protected void initPlayerView() {
        // Casts the surfaceView id to SurfaceView, so the layout must hold a SurfaceView under
        // that id.
        targetView = findViewById(R.id.surfaceView);
        mSurfaceView = (SurfaceView)targetView;
        mSurfaceView.getHolder().addCallback(surfaceCallback);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lookme_detail_1;
    }


    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            // Keeps the screen on for as long as this surface is shown.
            surfaceHolder.setKeepScreenOn(true);

            // A player that already exists survives surface loss, for example in the background,
            // and only needs the new holder.
            if (mPlayer == null) {
                mPlayer = AliPlayerFactory.createAliPlayer(mContext);

                mPlayer.setDisplay(surfaceHolder);

                mPlayer.setOnPreparedListener(preparedListener);
                mPlayer.setOnErrorListener(errorListener);
                mPlayer.setOnCompletionListener(completedListener);
                prepareAndPlay();
            } else {
                mPlayer.setDisplay(surfaceHolder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            TLog.d(TAG_LOG, "onSurfaceChanged is valid ? " + surfaceHolder.getSurface().isValid());
            if (mPlayer != null) {
                mPlayer.redraw();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            TLog.d(TAG_LOG, "onSurfaceDestroy.");
            // Detaches the destroyed surface so the player stops drawing into it until
            // surfaceCreated attaches a new one.
            mPlayer.setSurface(null);
        }
    };




}
