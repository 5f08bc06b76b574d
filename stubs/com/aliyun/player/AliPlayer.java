// Stand-in for the Aliyun player SDK's AliPlayer (not served by any registry): nothing is decoded or shown; preparing a source reports an error, and with no frame drawn there is no snapshot.
package com.aliyun.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;

public class AliPlayer implements IPlayer {
    public static final int ERROR_PLAYBACK_UNAVAILABLE = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private UrlSource source;
    private Surface surface;
    private SurfaceHolder display;
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private OnCompletionListener onCompletionListener;
    private OnSnapShotListener onSnapShotListener;

    AliPlayer() {
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void surfaceChanged() {
    }

    public void redraw() {
    }

    public void setDataSource(UrlSource source) {
        this.source = source;
    }

    /**
     * The posted error runs only if an error listener is still set when the main looper runs it.
     * The prepared listener is never called here, whereas the Aliyun player reports a prepared
     * source through it.
     */
    public void prepare() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onErrorListener != null) {
                    ErrorInfo info = new ErrorInfo();
                    info.setCode(ERROR_PLAYBACK_UNAVAILABLE);
                    info.setMsg("playback is not available: " + (source == null ? null : source.getUri()));
                    onErrorListener.onError(info);
                }
            }
        });
    }

    /**
     * Does nothing here, whereas the Aliyun player starts playing the prepared source.
     */
    public void start() {
    }

    public void pause() {
    }

    /**
     * Only drops an error report still pending from prepare, so a stop right after prepare means
     * no error listener is ever called.
     */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        onPreparedListener = null;
        onErrorListener = null;
        onCompletionListener = null;
        onSnapShotListener = null;
        surface = null;
        display = null;
    }

    /**
     * Does nothing and never calls the snapshot listener, whereas the Aliyun player hands it a
     * captured frame.
     */
    public void snapshot() {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnSnapShotListener(OnSnapShotListener listener) {
        onSnapShotListener = listener;
    }
}
