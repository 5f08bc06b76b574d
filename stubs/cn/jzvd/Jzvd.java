// Stand-in for JiaoZiVideoPlayer's Jzvd (cn.jzvd; no served version has the members the code uses): a view with a start button, nothing is played; starting a video goes to the error state.
package cn.jzvd;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class Jzvd extends FrameLayout {
    public static final int SCREEN_NORMAL = 0;
    public static final int SCREEN_FULLSCREEN = 1;
    public static final int SCREEN_TINY = 2;

    public static final int STATE_IDLE = -1;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PLAYING = 5;
    public static final int STATE_ERROR = 8;

    /** The player whose video was started last, or null. */
    public static Jzvd CURRENT_JZVD;
    public static long lastAutoFullscreenTime = 0;

    public int state = STATE_IDLE;
    public int screen = SCREEN_NORMAL;
    public ImageView startButton;
    protected String url;
    protected String title;
    /** The playback speed last set; nothing is played at it. */
    public float playbackSpeed = 1.0f;
    protected OnScreenChangedListener onScreenChangedListener;

    public Jzvd(Context context) {
        super(context);
        initViews(context);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setBackgroundColor(Color.BLACK);
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideo();
            }
        });
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setUp(String url, String title, int screen) {
        this.url = url;
        this.title = title;
        this.screen = screen;
        state = STATE_NORMAL;
    }

    public void startVideo() {
        if (CURRENT_JZVD != null && CURRENT_JZVD != this) {
            CURRENT_JZVD.reset();
        }
        CURRENT_JZVD = this;
        state = STATE_ERROR;
        onStateError();
    }

    /** Called when a start fails (always, as nothing can be played); subclasses hook in here. */
    protected void onStateError() {
    }

    public void setSpeed(float speed) {
        playbackSpeed = speed;
    }

    public void reset() {
        if (CURRENT_JZVD == this) {
            CURRENT_JZVD = null;
        }
        state = STATE_NORMAL;
    }

    public void autoFullscreen(float x) {
        screen = SCREEN_FULLSCREEN;
    }

    public void autoQuitFullscreen() {
        screen = SCREEN_NORMAL;
    }

    public void setOnScreenChangedListener(OnScreenChangedListener listener) {
        onScreenChangedListener = listener;
    }

    /** Leaves fullscreen if the current player is in it; returns whether back was consumed. */
    public static boolean backPress() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.screen == SCREEN_FULLSCREEN) {
            CURRENT_JZVD.autoQuitFullscreen();
            return true;
        }
        return false;
    }

    public static void releaseAllVideos() {
        if (CURRENT_JZVD != null) {
            CURRENT_JZVD.reset();
            CURRENT_JZVD = null;
        }
    }

    /** Nothing ever plays, so there is no playback to pause. */
    public static void goOnPlayOnPause() {
    }

    /** Nothing was paused, so there is no playback to resume. */
    public static void goOnPlayOnResume() {
    }

    public interface OnScreenChangedListener {
        /** The user switched between normal and fullscreen with the player's own controls. */
        void screenChangedByUser();
    }
}
