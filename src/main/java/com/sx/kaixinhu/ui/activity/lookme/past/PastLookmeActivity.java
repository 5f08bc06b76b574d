/*
 * Shows a camera's past recordings: loadData fetches up to two days of time slots into firBackList
 * and secBackList, which back two four-column grids, and tapping a slot or the big play button
 * stores startTime and endTime and asks getBackLookUrl for a playback URL. On success the URL is
 * kept in currentUrl and this activity is started again, so the playback itself happens in
 * onNewIntent, which reloads the lists and calls playVideo. A rotation listener switches the
 * player between normal and fullscreen while a video plays, and a user-triggered screen change
 * mutes that listener for three seconds. finish undoes the listeners and releases every player.
 */
package com.sx.kaixinhu.ui.activity.lookme.past;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore.Video.Thumbnails;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.framework.utils.TLog;
import com.lorbera.user.model.CameraVOListModel;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.api.ApiMealProviding;
import com.sx.kaixinhu.model.BackLookmeDataModel;
import com.sx.kaixinhu.model.BackLookmeDetailModel;
import com.sx.kaixinhu.ui.adapter.BackLookFirAdapter;
import com.sx.kaixinhu.ui.adapter.BackLookSecAdapter;
import com.sx.kaixinhu.ui.widget.TryToSeeVideo;
import com.sx.kaixinhu.utils.ScreenRotateUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class PastLookmeActivity extends BaseActivity {
    private LinearLayout ll_explain;
    private ImageView im_first_play;
    private TextView tv_data_first;
    private TextView tv_data_second;
    private RecyclerView ry_backlook_first;
    private RecyclerView ry_backlook_second;
    private BackLookFirAdapter backLookFirAdapter;
    private BackLookSecAdapter backLookSecAdapter;
    private RelativeLayout rl_surfaceview_container;
    private TryToSeeVideo videoplayer;
    private TextView tv_orientation;
    private ImageView iv_title_back;
    private List<BackLookmeDetailModel> firBackList=new ArrayList<>();
    private List<BackLookmeDetailModel> secBackList=new ArrayList<>();
    private View view_lesson_temp;
    /**
     * Starts at 100 only as a placeholder; initView replaces it with the 16:9 height derived from
     * the display width before anything reads it.
     */
    int playerHeightPortrait = 100;
    /**
     * Set only by a successful getBackLookUrl and read by playVideo, so a replay always uses the
     * last URL the server returned.
     */
    private String currentUrl = null;
    private RelativeLayout view_no;
    /**
     * startTime and endTime are shared between the click handlers, which write them, and
     * getBackLookUrl, which sends them; they must be set before each request.
     */
    private String startTime;
    private String endTime;
    private String videoTitle;
    private MultiStateView multiStateView;
    private CameraVOListModel lookmeModel;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_past_lookme;

    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Reads from getIntent() rather than the extras argument; lookmeModel must be present here
        // because getBackLookUrl dereferences it for the serial number.
        Intent mIntent = getIntent();
        if (mIntent != null) {
            lookmeModel = mIntent.getParcelableExtra("lookme_model");
            videoTitle = mIntent.getStringExtra("videoTitle");
        }
    }

    @Override
    protected void initViewsAndEvents() {
        // Order matters: views must exist before listeners are attached, and the adapters must
        // exist before loadData's callback calls setBackList on them.
        initView();
        initEvent();
        initRecy();
        loadData();
    }

    private void initEvent() {

        videoplayer.setOnScreenChangedListener(new Jzvd.OnScreenChangedListener() {
            @Override
            public void screenChangedByUser() {
                // A manual fullscreen toggle turns the sensor off so the rotation listener cannot
                // immediately undo it; removing the pending runnable first means repeated toggles
                // restart the three-second window instead of stacking.
                ScreenRotateUtils.getInstance(mContext).setOpenSensor(false);
                mHandler.removeCallbacks(sensorRunnable);
                mHandler.postDelayed(sensorRunnable, 3000);
            }
        });

        //旋转监听器
        ScreenRotateUtils.getInstance(getApplicationContext()).setOrientationChangeListener(new ScreenRotateUtils.OrientationChangeListener() {

            @Override
            public void orientationChange(int orientation) {

                TLog.i(TAG_LOG, "orientationChange(): " + orientation + " --- mJzvdStd.screen: " + videoplayer.screen);

                // 如果当前的页面没有视频播放，忽略屏幕的方向监听
                if (Jzvd.CURRENT_JZVD == null) {
                    return;
                }


                // 页面已经处于播放状态
                if (videoplayer.state == Jzvd.STATE_PLAYING) {
                    // 非小窗状态下，根据屏幕方向切换全屏或竖屏
                    if (videoplayer.screen != Jzvd.SCREEN_TINY) {

                        // Tilting into 45..315 degrees from normal mode goes fullscreen, e.g. 90
                        // while SCREEN_NORMAL; 0..44 or above 315 while fullscreen returns to
                        // normal, e.g. 10 while SCREEN_FULLSCREEN. Other combinations, such as 90
                        // while already fullscreen, do nothing.
                        if ((orientation >= 45 && orientation <= 360 - 45) && videoplayer.screen == Jzvd.SCREEN_NORMAL) {

                            changeScreenFullLandscape(ScreenRotateUtils.orientationDirection);

                        } else if (((orientation >= 0 && orientation < 45) || orientation > 360 - 45) && videoplayer.screen == Jzvd.SCREEN_FULLSCREEN) {

                            changeScrenNormal();
                        }
                    }
                }
            }
        });


        videoplayer.setOnErrorListener(new TryToSeeVideo.OnErrorListener() {
            @Override
            public void onError() {
                view_no.setVisibility(View.VISIBLE);
            }
        });
        videoplayer.setOnPlayingListener(new TryToSeeVideo.OnPlayingListener() {
            @Override
            public void onPlaying() {
                view_no.setVisibility(View.GONE);
            }
        });
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        im_first_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The play button always plays the first slot of the first day and does nothing
                // while that list is still empty.
                if (firBackList.size()>0){
                 startTime = firBackList.get(0).getStartTime();
                 endTime = firBackList.get(0).getEndTime();
                    getBackLookUrl();
                }
            }
        });
    }


    /**
     * Re-enables the orientation sensor; posted with a delay by screenChangedByUser and cancelled
     * in finish so it cannot run after the page closes.
     */
    Runnable sensorRunnable = new Runnable() {
        @Override
        public void run() {
            ScreenRotateUtils.getInstance(mContext).setOpenSensor(true);
        }
    };

    /**
     * 竖屏
     */
    private void changeScrenNormal() {
        TLog.i(TAG_LOG, "changeScrenNormal()");
        // Only leaves fullscreen when the player is actually in it, so a repeated upright reading
        // is harmless.
        if (videoplayer != null && videoplayer.screen == Jzvd.SCREEN_FULLSCREEN) {
            videoplayer.autoQuitFullscreen();
        }

    }

    /**
     * 横屏
     *
     */
    private void changeScreenFullLandscape(float x) {
        TLog.i(TAG_LOG, "changeScreenFullLandscape()");
        // 当前非横屏，则进行横屏
        if (videoplayer != null && videoplayer.screen != Jzvd.SCREEN_FULLSCREEN) {
            // Debounces automatic fullscreen through the shared Jzvd timestamp: a second request
            // within 2000 ms of the last one is ignored.
            if (System.currentTimeMillis() - Jzvd.lastAutoFullscreenTime > 2000) {
                videoplayer.autoFullscreen(x);
                Jzvd.lastAutoFullscreenTime = System.currentTimeMillis();
            }
        }
    }

    private void loadData() {
        // The loading state covers the page until one of the callbacks replaces it with error,
        // empty or content.
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiMealProviding.getLookingBackDate(mContext,new ApiBase.ResponseModel<List<BackLookmeDataModel>>() {
            @Override
            public void onFailure(String errorNumber, String errorMsg) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                // The retry button simply reruns loadData, which sets the loading state again.
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            }

            @Override
            public void onSuccess(List<BackLookmeDataModel> bean) {
                // An empty list shows the empty state and leaves both grids untouched.
                if (bean.size()<=0){
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }else {
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    initData(bean);
                    if (bean.get(0)!=null){
                        List<BackLookmeDetailModel> detailModelOne = bean.get(0).getLookingBackDateList();
                        // addAll appends, so callers must clear the lists before reloading, as
                        // onNewIntent does; only the first two day entries are used, and a null
                        // entry skips that day's grid.
                        firBackList.addAll(detailModelOne);
                        backLookFirAdapter.setBackList(firBackList);
                        if (bean.size()>1&&bean.get(1)!=null){
                            List<BackLookmeDetailModel> detailModelTwo = bean.get(1).getLookingBackDateList();
                            secBackList.addAll(detailModelTwo);
                            backLookSecAdapter.setBackList(secBackList);
                        }
                    }
                }
            }
        });
    }

    private void initData(List<BackLookmeDataModel> bean) {
        // Titles and day labels come from the same response as the grids; the second label is set
        // only when a second day exists.
        videoplayer.posterImageView.setImageResource(R.drawable.ic_video_bg);//用默认图代替第一帧封面图
        tv_orientation.setText(videoTitle);
        if (bean.get(0)!=null){
            tv_data_first.setText(bean.get(0).getTime());
            if (bean.size()>1&&bean.get(1)!=null){
                tv_data_second.setText(bean.get(1).getTime());
            }
        }
    }

    /**
     * 生成视频缩略图
     */
    public static Bitmap createVideoThumbnail(String filePath, int kind) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            // Prefixed sources go through the overload that takes a header map; anything else is
            // treated as a plain path.
            if (filePath.startsWith("http:    ") ||
                    filePath.startsWith("https:    ") ||
                    filePath.startsWith("widevine:    ")) {
                retriever.setDataSource(filePath, new Hashtable<String, String>());
            } else {
                retriever.setDataSource(filePath);
            }
            // Takes the sync frame nearest to time zero as the thumbnail; any failure leaves
            // bitmap null and the method returns null.
            bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            retriever.getFrameAtTime(-1);
        } catch (IllegalArgumentException ex) {
            // Assume this is a corrupt video file
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
            ex.printStackTrace();
        } finally {
            // The retriever is released on every path, including after a failed setDataSource.
            try {
                retriever.release();
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
                ex.printStackTrace();
            }
        }

        if (bitmap == null) return null;

        if (kind == Thumbnails.MINI_KIND) {
            // Scale down the bitmap if it's too large.
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int max = Math.max(width, height);
            // MINI_KIND keeps the aspect ratio and caps the longer side at 512, e.g. 1920x1080
            // gives scale 0.2667 and a 512x288 bitmap; smaller frames are returned as they are.
            if (max > 512) {
                float scale = 512f / max;
                int w = Math.round(scale * width);
                int h = Math.round(scale * height);
                bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            }
        } else if (kind == Thumbnails.MICRO_KIND) {
            // MICRO_KIND always yields a 96x96 center crop, recycling the full-size frame.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap,
                    96,
                    96,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }
    private void initView() {
        // Integer math gives the 16:9 height, e.g. a 1080 px wide display gives 1080*720/1280 =
        // 607 px.
        playerHeightPortrait = DensityUtil.getDisplayWidth(mContext) * 720 / 1280;  //视频播放器画面尺寸按16：9定
        rl_surfaceview_container = $(R.id.rl_surfaceview_container);              //视频播放器的容器
        ViewGroup.LayoutParams layoutParams = rl_surfaceview_container.getLayoutParams();
        layoutParams.height = playerHeightPortrait;
        rl_surfaceview_container.setLayoutParams(layoutParams);
        view_no = $(R.id.view_no);
        videoplayer = $(R.id.videoplayer);
        // The player's own start button is hidden, leaving im_first_play, brought to the front, as
        // the visible way to start playback.
        videoplayer.setSpeedControlEnable(this, true);
        videoplayer.addNoteView(false);
        videoplayer.startButton.setVisibility(View.GONE);
        view_lesson_temp = $(R.id.view_lesson_temp);
        im_first_play = $(R.id.im_first_play);
        im_first_play.bringToFront();
        iv_title_back = $(R.id.iv_title_back);
        tv_orientation = $(R.id.tv_orientation);
        ll_explain = $(R.id.ll_explain);
        tv_data_first = $(R.id.tv_data_first);
        ry_backlook_first = $(R.id.ry_backlook_first);
        tv_data_second = $(R.id.tv_data_second);
        ry_backlook_second = $(R.id.ry_backlook_second);
        multiStateView = $(R.id.multiStateView);
    }

    private void initRecy() {
        // Each grid needs its own layout manager because a RecyclerView cannot share one with
        // another view.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        GridLayoutManager gridLayoutManagerSec = new GridLayoutManager(mContext, 4);
        ry_backlook_first.setLayoutManager(gridLayoutManager);
        ry_backlook_second.setLayoutManager(gridLayoutManagerSec);
        backLookFirAdapter = new BackLookFirAdapter(mContext);
        backLookFirAdapter.setBackList(firBackList);
        backLookSecAdapter = new BackLookSecAdapter(mContext);
        backLookSecAdapter.setBackList(secBackList);
        ry_backlook_first.setAdapter(backLookFirAdapter);
        ry_backlook_second.setAdapter(backLookSecAdapter);
        backLookFirAdapter.setOnFirAdapterListener(new BackLookFirAdapter.onFirAdapterListener() {
            @Override
            public void onBackLookListener(int pos) {
                // pos indexes the same list object handed to the adapter, so it matches the slot
                // the user tapped.
                BackLookmeDetailModel backLookmeDetailModel = firBackList.get(pos);
                startTime = backLookmeDetailModel.getStartTime();
                endTime = backLookmeDetailModel.getEndTime();
                getBackLookUrl();
            }
        });
        backLookSecAdapter.setOnSecAdapterListener(new BackLookSecAdapter.onSecAdapterListener() {
            @Override
            public void onBackLookListener(int pos) {
                BackLookmeDetailModel backLookmeDetailModel = secBackList.get(pos);
                startTime = backLookmeDetailModel.getStartTime();
                endTime = backLookmeDetailModel.getEndTime();
                getBackLookUrl();
            }
        });
    }

    private void getBackLookUrl() {
        ApiMealProviding.getLookingBack(mContext,lookmeModel.getSerialNumber(),startTime, endTime, new ApiBase.ResponseModel<String>() {
            @Override
            public void onSuccess(String backUrl) {
                // A blank URL is treated like a failure and shows the no-video view instead of
                // restarting the page.
                if (!StringUtils.isBlank(backUrl)) {
                    im_first_play.setVisibility(View.GONE);
                    currentUrl = backUrl;
                    // Relaunching this class is what reaches onNewIntent, where currentUrl is
                    // actually played.
                    Intent intent = new Intent(mContext, PastLookmeActivity.class);
                    startActivity(intent);
                }else {
                    view_no.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String errorNumber, String errorMsg) {
                view_no.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        // The cover view is shown while reloading and hidden again by playVideo through
        // setVideoCoverViewsGone.
        view_lesson_temp.setVisibility(View.VISIBLE);
        if (firBackList!=null&&secBackList!=null){
            // Clearing first keeps loadData's addAll from appending a second copy of each day's
            // slots.
            firBackList.clear();
            secBackList.clear();
        }
        loadData();
        // Runs right after the reload request, without waiting for it, using the currentUrl stored
        // before the relaunch.
        playVideo();
    }

    public void playVideo() {
        //监听设置
        ScreenRotateUtils.getInstance(PastLookmeActivity.this)
                .start(PastLookmeActivity.this);
        JzvdStd.goOnPlayOnResume();

        setVideoCoverViewsGone();

        // Seeking to zero and resetting before setUp makes each chosen slot start from its
        // beginning rather than resuming the previous clip.
        videoplayer.setSeekToInAdvance(0);
        videoplayer.reset();
        videoplayer.setUp(currentUrl, "", Jzvd.SCREEN_NORMAL);
        videoplayer.startVideo();

    }

    private void setVideoCoverViewsGone() {
        view_lesson_temp.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // When the player consumes the back press, for example to leave fullscreen, the activity
        // stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();

        // Detaches the rotation listener, cancels any pending sensor re-enable and releases every
        // player, so no callback touches this page after it closes.
        ScreenRotateUtils.getInstance(getApplicationContext()).setOrientationChangeListener(null);
        mHandler.removeCallbacks(sensorRunnable);
        videoplayer.setOnScreenChangedListener(null);
        Jzvd.releaseAllVideos();
    }

}
