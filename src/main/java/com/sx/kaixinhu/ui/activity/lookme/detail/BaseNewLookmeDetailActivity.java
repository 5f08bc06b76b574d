/*
 * Plays a camera's live stream from a CameraVOListModel in an Aliyun AliPlayer. The page has a
 * portrait layout at 16:9 and a landscape full-screen layout, and it counts the seconds watched. A
 * subclass supplies the layout and creates the player in initPlayerView, hooks up the protected
 * prepared, error and completion listeners, and then calls prepareAndPlay. onStop pauses the
 * player and the seconds timer, and onResume restarts both once playback has begun. Leaving while
 * in portrait grabs the current frame, saves it as a PNG, uploads it with a fetched token, and
 * sends the resulting URL to the server and out over EventBus.
 */
package com.sx.kaixinhu.ui.activity.lookme.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;
import com.ixnovan.destureviewbinder.GestureHelper;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AliYunAuthModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.NetworkUtil;
import com.lorbera.framework.utils.TLog;
import com.lorbera.user.api.ApiUpload;
import com.lorbera.user.model.CameraVOListModel;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.api.ApiLookme;
import com.sx.kaixinhu.api.ApiMealProviding;
import com.sx.kaixinhu.eventbus.OpenKitchenLiveCoverEvent;
import com.sx.kaixinhu.ui.activity.lookme.past.PastLookmeActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.UUID;

public abstract class BaseNewLookmeDetailActivity extends BaseActivity {


    /**
     * Intent extra key for the CameraVOListModel. The past-recordings launcher in initEvent reuses
     * it.
     */
    public static final String LOOKME_MODEL = "lookme_model";
    /**
     * Bundle key that lets timePlayed survive an instance-state save and restore.
     */
    public final static String TIME_PLAYED = "time_played";
    public final static String VIDEO_ID = "video_id";

    /**
     * Null when the page is launched without the extra. In that case initViewsAndEvents stops
     * early, so initPlayerView never runs and no player is created.
     */
    private CameraVOListModel lookmeModel;


    /**
     * The view the player draws into. The subclass casts it to its concrete type, and
     * GestureHelper scales it inside mSurfaceContainer.
     */
    protected View targetView;

    /**
     * Created by the subclass. Every method in this class checks it for null before use.
     */
    protected AliPlayer mPlayer;


    private TextView tv_lookme_classroom_name;
    private TextView tv_lookme_classroom_name_full_screen;
    private TextView tv_lookme_classroom_content;

    private ImageView iv_lookme_full_screen;

    private FrameLayout mSurfaceContainer;


    private GestureHelper mGestureHelper;

    int displayWidth; // 手机屏幕宽度
    int displayHeight; // 手机屏幕高度

    /**
     * 0.5625 is 9/16, so a 1080-pixel-wide screen gives 1080 * 0.5625 = 607.5, which the int cast
     * truncates to 607 pixels.
     */
    int playerHeightPortrait; // 竖屏时播放器的高度


    private String videoKey;
    private String videoTitle;

    private TextView tv_topast_lookme;
    private LinearLayout ll_progress; // 缓冲动画
    private TextView tv_wifi_hint;

    private RelativeLayout view_no;
    /**
     * Only preparedListener sets this. Until then onResume restarts neither the player nor the
     * timer, so the first playback comes only from prepareAndPlay.
     */
    private boolean isStartPlay = false;

    String isNotWifiRemind = "\u5f53\u524d\u4e3a\u975eWIFI\u73af\u5883\uff0c\u662f\u5426\u4f7f\u7528\u6d41\u91cf\u89c2\u770b\u89c6\u9891";

    boolean isSaveVideoPlayedInfoWhenOnStop = true;

    private DecimalFormat df = new DecimalFormat("#.##");

    @Override
    protected int getContentViewLayoutID() {
        return 0;
    }

    /**
     * Reads from getIntent() rather than the bundle passed in. The keys match the ones written by
     * the static launchers.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        lookmeModel = getIntent().getParcelableExtra(LOOKME_MODEL);
        videoTitle = getIntent().getStringExtra("videoTitle");
    }


    /**
     * Without a model, the token-out listener runs and setup stops. The screen size must be read
     * before the container is sized. initPlayerView runs after the views are looked up and before
     * initEvent, which hands targetView and the container to GestureHelper.
     */
    @Override
    protected void initViewsAndEvents() {
        if (lookmeModel == null) {
            FrameworkLibManager.getLibListener().tokenOut(mContext, null);
            return;
        }
        displayHeight = DensityUtil.getDisplayHeight(mContext);
        displayWidth = DensityUtil.getDisplayWidth(mContext);
        playerHeightPortrait = (int) (displayWidth * 0.5625);
        videoKey = UUID.randomUUID().toString();
        TLog.i(TAG_LOG, "initViewsAndEvents -- videoKey: " + videoKey);

        view_no = $(R.id.view_no);
        ll_progress = $(R.id.ll_progress);
        tv_wifi_hint = $(R.id.tv_wifi_hint);
        iv_lookme_full_screen = $(R.id.iv_lookme_full_screen);
        targetView = findViewById(R.id.surfaceView);
        mSurfaceContainer = findViewById(R.id.surfaceViewContainer);
        setSurfaceContainerLayoutParam(displayWidth, playerHeightPortrait);
        tv_lookme_classroom_name = $(R.id.tv_lookme_classroom_name);
        tv_lookme_classroom_content = $(R.id.tv_lookme_classroom_content);
        tv_lookme_classroom_name_full_screen = $(R.id.tv_lookme_classroom_name_full_screen);

        tv_lookme_classroom_name.setText(videoTitle);
        // The full-screen title joins the control position name and the camera name with a space.
        tv_lookme_classroom_name_full_screen.setText(lookmeModel.getControlPositionName() + " " + lookmeModel.getName());
        tv_lookme_classroom_content.setText(lookmeModel.getControlPositionName());
        tv_topast_lookme = $(R.id.tv_topast_lookme);
        initPlayerView();
        initEvent();
        handleWifiHint();
    }

    protected abstract void initPlayerView();

    /**
     * Changes the container's existing layout params and sets them back so the container lays out
     * again. Both the portrait and landscape layouts use this.
     */
    private void setSurfaceContainerLayoutParam(int width, int height) {
        ViewGroup.LayoutParams layoutParams = mSurfaceContainer.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mSurfaceContainer.setLayoutParams(layoutParams);
    }

    private void initEvent() {

        $(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button goes through the same path as the system back key, so
                // in landscape it only rotates.
                toBackPage(null);
            }
        });

        iv_lookme_full_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeScreenOrientation();
            }
        });

        tv_topast_lookme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PastLookmeActivity.class);
                intent.putExtra(LOOKME_MODEL, lookmeModel);
                startActivity(intent);
            }
        });

        // Binds the gesture helper to the container and the target view. Both layout switches
        // later call resetScale on it.
        mGestureHelper = new GestureHelper(this, mSurfaceContainer, targetView);
        mGestureHelper.initGestureViewBinder();
    }


    @Override
    protected void onEventComming(EventCenter eventCenter) {
        // A close-all event arriving within a second of the last accepted one is ignored. An
        // accepted one finishes the page without going through toBackPage, so no snapshot is
        // taken.
        if (eventCenter.getEventCode() == BaseEventConstants.EVENTCODE_CLOSE_ALL_ACTIVITY) {
            // 过滤掉 1秒内的连续点击
            if (intervalLessThanOnSecond()) {
                return;
            }
            TLog.i("test_lookme", "eventcode_close_all_activity");
            isSaveVideoPlayedInfoWhenOnStop = false;
            finish();
        }
    }

    private Handler handler = new Handler();
    /**
     * The timer ticks every 1000 ms.
     */
    int timerDelayed = 1 * 1000;
    /**
     * Counts whole seconds, one per timer tick. It is restored from the saved state after
     * recreation.
     */
    int timePlayed = 0; // 播放时长
    /**
     * Starts at 0, so the first interval check, made against current epoch milliseconds, always
     * passes.
     */
    long tempInterval = 0; // 点击间隔时间临时变量

    /**
     * handleMessage acts only on a message whose what is SCREEN_ORIENTATION_FOLLOW_SENSOR, which
     * switches the page to sensor-driven orientation.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what != 0) {
                if (what == SCREEN_ORIENTATION_FOLLOW_SENSOR) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            } else {
                String obj = (String) msg.obj;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Playback and the timer are restarted here only after the first prepare has completed. Before
     * that, the player is still starting through prepareAndPlay.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isSaveVideoPlayedInfoWhenOnStop = true;
        TLog.i(TAG_LOG, "onResume -- isStartPlay : " + isStartPlay);
        if (isStartPlay) {
            resume();
            startTimer();

        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        TLog.i(TAG_LOG, "onRestoreInstanceState --- ");
        if (savedInstanceState != null) {
            // Falls back to 0 when the key is absent.
            timePlayed = savedInstanceState.getInt(TIME_PLAYED, 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TLog.i(TAG_LOG, "onSaveInstanceState --- ");
        outState.putInt(TIME_PLAYED, timePlayed);
    }

    /**
     * On a connection other than Wi-Fi, the hint shows for 5000 ms. Switching to landscape hides
     * it sooner.
     */
    private void handleWifiHint() {
        if (!NetworkUtil.isWifiConnected(BaseNewLookmeDetailActivity.this)) {
            tv_wifi_hint.setVisibility(View.VISIBLE);
            // 5s 后隐藏掉
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tv_wifi_hint != null) {
                        tv_wifi_hint.setVisibility(View.GONE);
                    }
                }
            }, 5000);

        } else {
            tv_wifi_hint.setVisibility(View.GONE);
        }
    }


    /**
     * Called only when the activity handles orientation changes itself. The layout is then swapped
     * in place without recreating the page, so the player and the timer keep running.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TLog.i(TAG_LOG, "onConfigurationChanged ...===================================="
                + " ");
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            TLog.i(TAG_LOG, "landscape...");
            changeLayoutToLandscape();
        } else {
            TLog.i(TAG_LOG, "portrait...");
            changeLayoutToPortrait();
        }
    }

    /**
     * The what value that mHandler maps to sensor orientation.
     */
    public final static int SCREEN_ORIENTATION_FOLLOW_SENSOR = 100;

    /**
     * Flips between the two orientations: landscape becomes portrait and anything else becomes
     * landscape. The new request then arrives in onConfigurationChanged, which swaps the layout.
     */
    public void changeScreenOrientation() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void changeLayoutToPortrait() {
        tv_lookme_classroom_name_full_screen.setVisibility(View.GONE);
        setSurfaceContainerLayoutParam(displayWidth, playerHeightPortrait);
        // 缩放至默认 1
        if (mGestureHelper != null) {
            mGestureHelper.resetScale();
        }
    }

    private void changeLayoutToLandscape() {
        tv_lookme_classroom_name_full_screen.setVisibility(View.VISIBLE);
        // Swaps the stored portrait measurements. A 1080 x 2340 screen gives a 2340 x 1080
        // container, which fills the rotated screen.
        setSurfaceContainerLayoutParam(displayHeight, displayWidth);
        if (mGestureHelper != null) {
            mGestureHelper.resetScale();
        }

        if (tv_wifi_hint.getVisibility() == View.VISIBLE) {
            tv_wifi_hint.setVisibility(View.GONE);
        }
    }

    private void startTimer() {
        // Removing any pending tick first keeps a single chain running, even when onPrepared and
        // onResume both start the timer. Two chains would count each second twice.
        handler.removeCallbacks(timerRun);
        handler.postDelayed(timerRun, timerDelayed);

    }

    private void stopTimer() {
        handler.removeCallbacks(timerRun);
    }

    /**
     * Each tick adds one second and schedules itself again, so counting goes on until stopTimer
     * removes the pending tick.
     */
    public Runnable timerRun = new Runnable() {
        @Override
        public void run() {
            timePlayed++;
            TLog.i(TAG_LOG, "timePlayed --- " + timePlayed);
            handler.postDelayed(timerRun, timerDelayed);
        }
    };


    private void resume() {
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    /**
     * Requires the subclass to have created mPlayer. With push-flow status 1 and a non-empty URL,
     * it shows the buffering view and the full-screen button, then prepares and starts the player.
     * With status 1 but no URL, the buffering, full-screen and no-camera views are all hidden. Any
     * other status shows the no-camera view.
     */
    protected void prepareAndPlay() {
        if (mPlayer != null) {
            if (lookmeModel.getPushflowStatus() == 1) {
                if (!TextUtils.isEmpty(lookmeModel.getPlayUrl())) {
                    UrlSource urlSource = new UrlSource();
                    urlSource.setUri(lookmeModel.getPlayUrl());
                    mPlayer.setDataSource(urlSource);
                    ll_progress.setVisibility(View.VISIBLE);
                    iv_lookme_full_screen.setVisibility(View.VISIBLE);
                    view_no.setVisibility(View.GONE);

                    mPlayer.prepare();
                    mPlayer.start();
                } else {
                    iv_lookme_full_screen.setVisibility(View.GONE);
                    ll_progress.setVisibility(View.GONE);
                    view_no.setVisibility(View.GONE);
                }
            } else { // 摄像头无连接
                view_no.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Marks playback as started, which enables resuming in onResume. It also starts the seconds
     * timer and hides the buffering view.
     */
    protected IPlayer.OnPreparedListener preparedListener = new IPlayer.OnPreparedListener() {
        @Override
        public void onPrepared() {
            TLog.i(TAG_LOG, "onPrepared ... ");
            isStartPlay = true;
            startTimer();
            ll_progress.setVisibility(View.GONE);
        }
    };

    /**
     * When the stream ends, the camera id is reported as a caught exception and the page leaves
     * the same way a back press would.
     */
    protected IPlayer.OnCompletionListener completedListener = new IPlayer.OnCompletionListener() {
        @Override
        public void onCompletion() {
            TLog.i(TAG_LOG, "onCompleted ... ");
            CrashReportUtil.postCatchedException("MediaPlayerCompletedListener,onCompleted,camaraId:" + (lookmeModel == null ? "" : lookmeModel.getId()));
            toBackPage(null);
        }
    };


    /**
     * An error only hides the buffering view and logs the code and message. The page stays open.
     */
    protected IPlayer.OnErrorListener errorListener = new IPlayer.OnErrorListener() {
        @Override
        public void onError(ErrorInfo errorInfo) {
            ll_progress.setVisibility(View.GONE);
            TLog.i(TAG_LOG, "onError -- code : " + errorInfo.getCode() + ",message:" + errorInfo.getMsg());
        }
    };

    private void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    private void destroy_2() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
        }
    }


    /**
     * Pauses the player and stops the timer, so time spent in the background is not counted.
     */
    @Override
    protected void onStop() {
        super.onStop();
        TLog.i("test_lookme", "detail -- onStop .. ");
        savePlayerState();
        stopTimer();
    }

    private void savePlayerState() {
        if (mPlayer != null) {
            pause();
        }
    }

    private void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    /**
     * The player is stopped and released before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        stop();
        destroy_2();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        toBackPage(null);
    }

    /**
     * In landscape, the first back only rotates to portrait. In portrait, it requests a snapshot
     * and finishes at once, so the snapshot callback and the upload chain may complete after the
     * page has finished.
     */
    public void toBackPage(String serverTime) {
        TLog.i("test_lookme", "detail -- toBackPage .. ");
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeScreenOrientation();
        } else {
            sendSnapShot();
            isSaveVideoPlayedInfoWhenOnStop = false;
            finish();
        }
    }

    /**
     * The listener is registered before snapshot() is called so the frame is caught. Each snapshot
     * overwrites the same PNG in the app's files directory.
     */
    private void sendSnapShot() {
        if (mPlayer == null) {
            return;
        }
        mPlayer.setOnSnapShotListener(new IPlayer.OnSnapShotListener() {
            @Override
            public void onSnapShot(final Bitmap bmp, int i1, int i2) {
                // File writing runs off the main thread; the upload, with its loading dialog, on it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final File file = new File(mContext.getFilesDir(), "bitmap_file.png");// 文件名
                            FileOutputStream out = new FileOutputStream(file);
                            // PNG is lossless, so the quality value of 100 has no effect on the
                            // output.
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);// 压缩方法
                            out.flush();
                            out.close();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadImageToOss(file);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        });
        mPlayer.snapshot();

    }

    /**
     * Three steps run in order: fetch an upload token of type 1, upload the file with it, then
     * pass the returned URL to changeHeaderImg. The loading dialog closes on either failure and
     * when the upload succeeds.
     */
    private void uploadImageToOss(final File filePath) {
        mDialog.showLoadingDialog();
        ApiUpload.uploadToken(mContext, 1, new ApiBase.ResponseModel<AliYunAuthModel>() {
            @Override
            public void onSuccess(AliYunAuthModel model) {
                upload(filePath, model);
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }


    private void upload(File file, AliYunAuthModel aliYunAuthModel) {
        ApiUpload.uploadFile(aliYunAuthModel, file, new ApiBase.ResponseModel() {
            @Override
            public void onSuccess(Object resultData) {
                mDialog.closeDialog();
                changeHeaderImg(resultData.toString());
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }

    /**
     * On success it posts OpenKitchenLiveCoverEvent with the position and id extras and sets
     * RESULT_OK. When the page came from the Activity launcher, those extras are absent and read
     * back as 0.
     */
    private void changeHeaderImg(final String imgUrl) {
        ApiMealProviding.mealproviding(mContext, lookmeModel.getId(), imgUrl, new ApiBase.ResponseModel<String>() {
            @Override
            public void onSuccess(String resultData) {
                EventBus.getDefault().post(new OpenKitchenLiveCoverEvent( getIntent().getIntExtra("position", 0), imgUrl, getIntent().getLongExtra("id", 0)));
                setResult(RESULT_OK);
            }

            @Override
            public void onFailure(String errorCode, String msg) {

            }
        });
    }

    /**
     * Sends the URL as the camera's live cover, and on success stores it in the model.
     */
    private void uploadImageUrlToServer(final String url) {
        TLog.i(TAG_LOG, "uploadImageUrlToServer ... url:" + url);
        ApiLookme.updateliveCover("" + lookmeModel.getId(), url, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object o) {
                TLog.i(TAG_LOG, "uploadImageUrlToServer -- onSuccess");
                lookmeModel.setLiveCover(url);
            }

            @Override
            public void onFailure(int requestId, String msg) {
                TLog.i(TAG_LOG, "uploadImageUrlToServer -- onFailure");
            }
        });
    }


    /**
     * Returns true when less than 1000 ms have passed since the last accepted call, and only a
     * false result moves the stored time. With events every 500 ms, the ones at 0 and 1000 ms pass
     * and the one at 500 ms is dropped.
     */
    private boolean intervalLessThanOnSecond() {
        long tempInterval_2 = System.currentTimeMillis();
        if ((tempInterval_2 - tempInterval) < 1000) {
            return true;
        } else {
            tempInterval = tempInterval_2;
            return false;
        }

    }

    /**
     * Puts only the model and title into the intent, so changeHeaderImg later reads position and
     * id as 0.
     */
    public static void startActivityForResult(Activity activity, CameraVOListModel lookmeModel, String videoTitle) {
        Intent intent = new Intent(activity, getaClass());
        intent.putExtra(LOOKME_MODEL, lookmeModel);
        intent.putExtra("videoTitle", videoTitle);
        activity.startActivity(intent);
    }

    public static void startActivityForResult(Fragment activity, CameraVOListModel lookmeModel, String videoTitle, int position, long id) {
        Intent intent = new Intent(activity.getContext(), getaClass());
        intent.putExtra(LOOKME_MODEL, lookmeModel);
        intent.putExtra("videoTitle", videoTitle);
        intent.putExtra("position", position);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    /**
     * API level 24 (N) and above gets the GeaterN page. Lower levels get the LessN page.
     */
    private static Class getaClass() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return LookmeDetailGeaterNActivity.class;
        } else {
            return LookmeDetailLessNActivity.class;
        }
    }

}
