/*
 * Shows recorded clips of one camera, passed in the intent, grouped under the first two dates
 * returned by ApiLookme. loadData fills a header and two four-column grids whose adapters share
 * the lists firBackList and secBackList. Picking a clip, or the overlay play button that takes the
 * first clip of the first grid, stores its start and end time and requests a playback URL with the
 * camera's serial number. On success the URL is kept in currentUrl and this activity is started
 * again; onNewIntent then clears the lists, reloads them and plays currentUrl. An orientation
 * sensor drives automatic fullscreen, and finish tears down the sensor listener, the pending
 * runnable and all videos.
 */
package com.sx.kaixinhu.ui.activity.lookme.past;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.TLog;
import com.lorbera.user.model.CameraVOListModel;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.api.ApiLookme;
import com.sx.kaixinhu.api.ApiMealProviding;
import com.sx.kaixinhu.model.BackLookmeDataModel;
import com.sx.kaixinhu.model.BackLookmeDetailModel;
import com.sx.kaixinhu.ui.activity.lookme.LookmeListActivity;
import com.sx.kaixinhu.ui.adapter.BackLookFirAdapter;
import com.sx.kaixinhu.ui.adapter.BackLookSecAdapter;
import com.sx.kaixinhu.ui.widget.TryToSeeVideo;
import com.sx.kaixinhu.utils.ScreenRotateUtils;

import java.util.ArrayList;
import java.util.List;

public class NormalPastActivity extends BaseActivity {
    private LinearLayout ll_explain;
    private TextView tv_class,tv_orientation,tv_data_first,tv_data_second;
    private RecyclerView ry_backlook_first,ry_backlook_second;
    private BackLookFirAdapter backLookFirAdapter;
    private BackLookSecAdapter backLookSecAdapter;
    /**
     * Camera read from the "lookme_model" extra; its names fill the header and its serial number
     * keys the URL request.
     */
    private CameraVOListModel lookmeModel;
    private ImageView im_first_play;
    /**
     * The same list instances are given to the adapters, appended to by loadData and cleared in
     * onNewIntent, so a click position indexes straight into them.
     */
    private List<BackLookmeDetailModel> firBackList=new ArrayList<>();
    private List<BackLookmeDetailModel> secBackList=new ArrayList<>();
    private View view_lesson_temp;
    private TextView tv_to_lookme;

    /** 视频播放器 */
    private TryToSeeVideo videoplayer;
    /** 视频容器 */
    private RelativeLayout rl_surfaceview_container;
    /** 竖屏时播放器高度 */
    int playerHeightPortrait = 100;
    /** 当前播放视频的URL */
    private String currentUrl = null;
    /**
     * Time range of the chosen clip, written just before each getBackLookUrl call that reads it.
     */
    private String startTime,endTime;

    /** 标题栏返回按钮 */
    private ImageView iv_title_back;
    private MultiStateView multiStateView;

    @Override
    protected void getBundleExtras(Bundle extras) {
        Intent intent = getIntent();

        if (intent!=null){
            lookmeModel = intent.getParcelableExtra("lookme_model");
        }

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_normal_past;
    }

    @Override
    protected void initViewsAndEvents() {
        // The order matters: the views must exist before listeners are set, and the adapters must
        // exist before loadData's callback fills them.
        initView();
        initEvent();
        initRecy();
        loadData();
        showMessagePop();
    }

    /**
     * 显示小灯泡消息
     */
    private void showMessagePop() {
        // Shown on every creation; an outside touch does not close it, and tv_finish cancels it.
        View view_pop = View.inflate(mContext, R.layout.pop_past_message_layout, null);
        TextView tv_finish;//我知道了 按钮
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).setView(view_pop).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        // A transparent background and zero padding leave only the inflated layout's own shape
        // visible.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        tv_finish=view_pop.findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    private void initEvent(){
        videoplayer.setOnScreenChangedListener(new Jzvd.OnScreenChangedListener() {
            @Override
            public void screenChangedByUser() {
                // 设置传感器不旋转一段时间
                ScreenRotateUtils.getInstance(mContext).setOpenSensor(false);
                // Removing first means repeated manual toggles restart one 3000 ms window instead
                // of queuing several runnables, so the sensor cannot rotate the view straight back
                // after a user's choice.
                mHandler.removeCallbacks(sensorRunnable);
                mHandler.postDelayed(sensorRunnable,3000);

            }
        });

        // 开启视频播放错误回调
        videoplayer.setOnErrorListener(new TryToSeeVideo.OnErrorListener() {
            @Override
            public void onError() {
            }
        });
        videoplayer.setOnPlayingListener(new TryToSeeVideo.OnPlayingListener() {
            @Override
            public void onPlaying() {
            }
        });

        // 设置方向传感器的监听
        ScreenRotateUtils.getInstance(getApplicationContext())
                .setOrientationChangeListener(new ScreenRotateUtils.OrientationChangeListener() {
                    @Override
                    public void orientationChange(int orientation) {
                        TLog.i(TAG_LOG,"orientationChange(): "+orientation+" --- mJzvdStd.screen: "+
                                videoplayer.screen);
                        // 播放中才可选择
                        if (Jzvd.CURRENT_JZVD!=null && videoplayer.state== 5
                                && videoplayer.screen!= 2) {
                            // For example, a reading of 90 while screen is 0 enters fullscreen,
                            // and 20 or 330 while screen is 1 leaves it. Exactly 45 and 315 count
                            // as the landscape range.
                            if (orientation >= 45 && orientation <= 315
                                    && videoplayer.screen == 0){
                                changeScreenFullLandscape(ScreenRotateUtils.orientationDirection);
                            } else if ((orientation >= 0 && orientation < 45 || orientation > 315)
                                    && videoplayer.screen == 1){// 退出全屏
                                changeScrenNormal();
                            }
                        }
                    }
                });
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**点击播放*/
        im_first_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until loadData has put at least one clip into the first list.
                if (firBackList.size()>0){
                    startTime = firBackList.get(0).getStartTime();
                    endTime = firBackList.get(0).getEndTime();
                    getBackLookUrl();
                }
            }
        });
        /**去我的看护界面*/
        tv_to_lookme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LookmeListActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
    /**
     * Turns the rotation sensor back on; it is posted by screenChangedByUser and removed in
     * finish.
     */
    Runnable sensorRunnable = new Runnable() {
        @Override
        public void run() {
            ScreenRotateUtils.getInstance(mContext).setOpenSensor(true);
        }
    };

    /**
     * 退出全屏
     */
    private void changeScrenNormal() {
        TLog.i(TAG_LOG,"changeScrenNormal()");
        if (videoplayer != null && videoplayer.screen == 1) {
            videoplayer.autoQuitFullscreen();
        }
    }

    /**
     * 全屏
     */
    private void changeScreenFullLandscape(float landscapeDegree) {
        TLog.i(TAG_LOG,"changeScreenFullLandscape()");
        // 播放器存在，且不是全屏
        if (videoplayer != null && videoplayer.screen != 1) {
            // Allows auto-fullscreen at most once per 2000 ms, using a static timestamp shared by
            // all Jzvd players. For example, with a last switch at 10000 ms, a reading at 11500 is
            // ignored and one at 12100 goes through.
            if (System.currentTimeMillis() - Jzvd.lastAutoFullscreenTime > 2000) {
                videoplayer.autoFullscreen(landscapeDegree);
                Jzvd.lastAutoFullscreenTime = System.currentTimeMillis();
            }
        }
    }

    private void loadData(){
        // The loading state shows first. On failure the error view's retry button calls loadData
        // again.
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiLookme.getLookingBackMinute(mContext, new ApiBase.ResponseMoldel<List<BackLookmeDataModel>>() {
            @Override
            public void onFailure(int retCode, String msgInfo) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            }

            @Override
            public void onSuccess(List<BackLookmeDataModel> data) {
                // An empty response shows the empty state. Results are appended rather than
                // replacing the lists, so the lists must be cleared before a reload, as
                // onNewIntent does.
                if (data.size()<=0){
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                }else{
                    multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                    initData(data);

                    // Only the first two entries are used, and the second grid is filled only when
                    // a second entry exists.
                    if (data.get(0)!=null){
                        List<BackLookmeDetailModel> backLookmeDetailModelList1 = data.get(0).getLookingBackDateList();
                        firBackList.addAll(backLookmeDetailModelList1);
                        backLookFirAdapter.setBackList(firBackList);
                        if (data.size()>1 && data.get(1)!=null){
                            List<BackLookmeDetailModel> backLookmeDetailModelList2 = data.get(1).getLookingBackDateList();
                            secBackList.addAll(backLookmeDetailModelList2);
                            backLookSecAdapter.setBackList(secBackList);
                        }
                    }
                }
            }
        });
    }

    /**
     * 显示前一天与前两天的数据
     */
    private void initData(List<BackLookmeDataModel> data) {
        videoplayer.posterImageView.setImageResource(R.drawable.ic_danxuan_norandroid);
        // The header prefers the control position name and falls back to the camera name when that
        // is empty. The orientation line always shows the camera name.
        tv_class.setText(TextUtils.isEmpty(lookmeModel.getControlPositionName())?lookmeModel.getName():lookmeModel.getControlPositionName());
        tv_orientation.setText(lookmeModel.getName());
        if (data.get(0)!=null){
            tv_data_first.setText(data.get(0).getTime());
            if (data.size()>1 && data.get(1)!=null){
                tv_data_second.setText(data.get(1).getTime());
            }
        }
    }

    private void initView() {
        // Gives a 16:9 portrait player: a 1080 px wide screen yields 1080*720/1280 = 607 px with
        // integer division.
        playerHeightPortrait =DensityUtil.getDisplayWidth(mContext)*720/1280;
        rl_surfaceview_container=$(R.id.rl_surfaceview_container);
        ViewGroup.LayoutParams params=rl_surfaceview_container.getLayoutParams();
        params.height=playerHeightPortrait;
        rl_surfaceview_container.setLayoutParams(params);

        videoplayer =  $(R.id.videoplayer);
        // 开启倍速控制
        videoplayer.setSpeedControlEnable(this,true);
        videoplayer.addNoteView(false);

        // 播放按钮
        videoplayer.startButton.setVisibility(View.GONE);
        view_lesson_temp = $(R.id.view_lesson_temp);
        /** 首个视频播放按钮*/
        im_first_play = $(R.id.im_first_play);
        // Raised so the overlay play button is drawn above the player in the shared container.
        im_first_play.bringToFront();
        iv_title_back = $(R.id.iv_title_back);
        /**课程类型 与 镜头方位*/
        tv_class = $(R.id.tv_class);
        tv_orientation = $(R.id.tv_orientation);
        ll_explain = $(R.id.ll_explain);
        /**前一天时间 + 录制视频*/
        tv_data_first = $(R.id.tv_data_first);
        ry_backlook_first = $(R.id.ry_backlook_first);
        /**第二天时间 + 录制视频*/
        tv_data_second = $(R.id.tv_data_second);
        ry_backlook_second = $(R.id.ry_backlook_second);
        /**加载数据*/
        multiStateView = $(R.id.multiStateView);

        /**去我的看护*/
        tv_to_lookme = $(R.id.tv_to_lookme);
    }

    private void initRecy() {
        // Each grid gets its own manager because a LayoutManager cannot be shared between
        // RecyclerViews.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        GridLayoutManager gridLayoutManager_second = new GridLayoutManager(mContext, 4);
        ry_backlook_first.setLayoutManager(gridLayoutManager);
        ry_backlook_second.setLayoutManager(gridLayoutManager_second);

        backLookFirAdapter = new BackLookFirAdapter(mContext);
        backLookFirAdapter.setBackList(firBackList);

        backLookSecAdapter = new BackLookSecAdapter(mContext);
        backLookSecAdapter.setBackList(secBackList);

        ry_backlook_first.setAdapter(backLookFirAdapter);
        ry_backlook_second.setAdapter(backLookSecAdapter);

        backLookFirAdapter.setOnFirAdapterListener(new BackLookFirAdapter.onFirAdapterListener() {
            @Override
            public void onBackLookListener(int position) {
                // The position maps into firBackList, the list this adapter was given.
                BackLookmeDetailModel backLookmeDetailModel = firBackList.get(position);
                startTime = backLookmeDetailModel.getStartTime();
                endTime = backLookmeDetailModel.getEndTime();
                getBackLookUrl();
            }
        });

        backLookSecAdapter.setOnSecAdapterListener(new BackLookSecAdapter.onSecAdapterListener() {
            @Override
            public void onBackLookListener(int position) {
                BackLookmeDetailModel backLookmeModel = secBackList.get(position);
                startTime = backLookmeModel.getStartTime();
                endTime = backLookmeModel.getEndTime();
                getBackLookUrl();
            }
        });
    }

    private void getBackLookUrl() {
        // Sends the camera serial number with whatever startTime and endTime hold at call time.
        ApiMealProviding.getLookingBack(mContext, lookmeModel.getSerialNumber(), startTime, endTime, new ApiBase.ResponseModel<String>() {
            @Override
            public void onSuccess(String url) {
                // 当前播放视频的URL
                im_first_play.setVisibility(View.GONE);
                // Playback is not started here: the URL is stored and the activity relaunched, and
                // the new intent's handler calls playVideo.
                currentUrl = url;
                Intent intent = new Intent(mContext, NormalPastActivity.class);
                startActivity(intent);
            }

            @Override
            public void onFailure(String retCode, String msgInfo) {

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The cover is shown again while the data reloads. Both lists are emptied before loadData
        // so the reload does not duplicate clips. The rotation helper is restarted before the
        // stored URL is played.
        view_lesson_temp.setVisibility(View.VISIBLE);
        if (firBackList != null && secBackList != null) {
            firBackList.clear();
            secBackList.clear();
        }
        loadData();
        ScreenRotateUtils.getInstance(this).start(this);
        playVideo();
    }

    /** 播放视频 */
    public void playVideo() {
        setVideoCoverViewsGone();
        // A null URL means no clip has been fetched yet, so only a toast is shown.
        if (currentUrl == null) {
            mToast.showMessage("视频地址为空");
            return;
        }else{
            // The player is sought to 0 and reset before setUp so the new URL starts from the
            // beginning with no state left from the previous clip.
            videoplayer.setSeekToInAdvance(0);
            videoplayer.reset();

            videoplayer.setUp(currentUrl,"",0);
            videoplayer.startVideo();
        }
    }

    /** 隐藏视频封面 */
    private void setVideoCoverViewsGone() {
        view_lesson_temp.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // When Jzvd handles the back press itself, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // 释放旋转传感器
        ScreenRotateUtils.getInstance(getApplicationContext())
                .setOrientationChangeListener(null);
        mHandler.removeCallbacks(sensorRunnable);
        videoplayer.setOnScreenChangedListener(null);
        Jzvd.releaseAllVideos();
    }
}
