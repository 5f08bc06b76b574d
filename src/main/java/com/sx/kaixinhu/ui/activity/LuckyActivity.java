/*
 * Runs a six-slot prize wheel screen. On start it fetches the draw's prize list, loads every prize
 * image on a background thread and hands the names and bitmaps to the wheel view, while a separate
 * request fills a scrolling list of past winners. Tapping the start button asks the server for the
 * result, finds the slot whose name matches and spins the wheel to it. When the wheel reports it
 * has stopped, a dialog shows the prize and closes the screen when tapped.
 */
package com.sx.kaixinhu.ui.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.eventbus.UserEventConstants;
import com.sunfusheng.marqueeview.MarqueeView;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.api.ApiLuckyDraw;
import com.sx.kaixinhu.model.LuckPeopleModel;
import com.sx.kaixinhu.model.LuckyListModel;
import com.sx.kaixinhu.ui.widget.PieView;
import com.lorbera.framework.utils.NoDoubleListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class LuckyActivity extends BaseActivity {
    /**
     * Draw id from the launch extras, sent with both the prize-list request and the result
     * request; Bundle.getInt yields 0 when the key is absent.
     */
    private int drawId;
    private ImageView iv_title_back;
    private PieView pv_lucky;
    private ImageView im_start;
    /**
     * Parallel per-slot arrays: index i in mStrings names the slot whose picture is mBitmaps[i],
     * and that index is what gets passed to rotate.
     */
    private Bitmap[] mBitmaps;
    private String[] mStrings;
    /**
     * Last result from the server, kept so showResultDialog can read it after the spin ends.
     */
    private LuckyListModel luckyListModel;
    /**
     * Set when a spin starts and cleared when the wheel reports it has stopped, so a second rotate
     * call is skipped while one spin is under way.
     */
    private boolean isRunning = false;
    protected MarqueeView marqueeView;
    /**
     * Cleared on the first accepted tap and never set back in this class, so the start button
     * sends one result request per screen.
     */
    private boolean isCanClick = true;
    @Override
    protected void getBundleExtras(Bundle extras) {
        drawId = extras.getInt("drawId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lucky;
    }

    @Override
    protected void initViewsAndEvents() {
        // Views must be bound before listeners are attached and before the network callbacks touch
        // marqueeView and pv_lucky.
        initView();
        initEvent();
        loadLucky();
        loadBanner();
    }
    private void loadBanner(){
        ApiLuckyDraw.getLotteryRulesUser(mContext, new ApiBase.ResponseModel<List<LuckPeopleModel>>() {
            @Override
            public void onSuccess(List<LuckPeopleModel> data) {
                // An empty winner list leaves the marquee untouched; otherwise each entry becomes,
                // for example, phone P and prize N giving "P 获得了N".
                if(data.size()>0){
                    List<String> info = new ArrayList<>();
                    for(LuckPeopleModel model : data){
                        info.add(model.getPhone()+" 获得了"+model.getName());
                    }
                    marqueeView.startWithList(info);
                    // The second call passes custom enter and exit animation resources for the
                    // same list.
                    marqueeView.startWithList(info, R.anim.anim_bottom_in, R.anim.anim_top_out);

                }

            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });
    }
    private void initView() {
        marqueeView=$(R.id.marqueeView);
        iv_title_back = $(R.id.iv_title_back);
        pv_lucky = $(R.id.pv_lucky);
        im_start = $(R.id.im_start);
    }

    private void initEvent() {
        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // NoDoubleListener filters rapid repeat taps, and isCanClick additionally blocks every
        // later tap.
        im_start.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if(isCanClick){
                    isCanClick = false;
                    getLuckyResult();
                }
            }
        });
        // The wheel calls back when its rotation ends; the passed string is ignored and the dialog
        // reads luckyListModel instead.
        pv_lucky.setListener(new PieView.RotateListener() {
            @Override
            public void value(String value) {
                isRunning = false;
                showResultDialog();
            }
        });
    }

    private AlertDialog resultDialog;

    private void showResultDialog() {
        View resultView = View.inflate(mContext, R.layout.dialog_prize_result, null);
        resultDialog = new AlertDialog.Builder(mContext).setView(resultView).create();
        resultDialog.show();
        // Outside taps and back cannot dismiss the dialog, so the only way out is tapping
        // ll_dialog, which finishes the activity.
        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.setCancelable(false);
        // 以下两行去除白边方法
        resultDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        resultDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        LinearLayout ll_dialog = (LinearLayout) resultView.findViewById(R.id.ll_dialog);
        ImageView im_result = (ImageView) resultView.findViewById(R.id.im_result);
        TextView tv_result = (TextView) resultView.findViewById(R.id.tv_result);
        TextView tv_result_content = (TextView) resultView.findViewById(R.id.tv_result_content);
        // Null when the result request succeeded with no data, in which case the dialog keeps its
        // layout defaults.
        if (luckyListModel != null) {
            ImageLoaderHelper.displayImage(mContext, luckyListModel.getImageUrl(), im_result
                    , R.drawable.ic_default_empty_spuare
                    , R.drawable.ic_default_empty_spuare);
            tv_result.setText(luckyListModel.getName());
            // Type 1 prizes get the account message and an EVENTCODE_UPDATE_KMONEY event posted
            // for subscribers; every other type gets the phone-contact message.
            if(luckyListModel.getType()==1) {
                tv_result_content.setText("贝豆可在我的账户中查看");
                EventBus.getDefault().post(new EventCenter(UserEventConstants.EVENTCODE_UPDATE_KMONEY));
            }else{
                tv_result_content.setText("三个工作日客服人员会联系您,请注意接听电话哦");
            }
        }

        ll_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getLuckyResult() {
        ApiLuckyDraw.getLotteryRulesResult(mContext, drawId, new ApiBase.ResponseModel<LuckyListModel>() {
                    @Override
                    public void onSuccess(LuckyListModel data) {
                        luckyListModel = data;
                        // The slot is found by name, so the first equal name wins. With mStrings
                        // {A,B,C,D,E,F} and result name D, rotate(3) is called. With no match, or
                        // if loading has not yet filled mStrings, the wheel never turns and no
                        // dialog appears.
                        if (mStrings != null && mStrings.length > 0) {
                            if (data != null) {
                                for (int i = 0; i < mStrings.length; i++) {
                                    if (mStrings[i].equals(data.getName())) {
                                        if (!isRunning)
                                            pv_lucky.rotate(i);
                                        isRunning = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // On failure only a message is shown; isCanClick stays false.
                        mToast.showMessage(msg);
                    }
                }
        );
    }


    private void loadLucky() {
        mDialog.showLoadingDialog();
        ApiLuckyDraw.getLotteryRules(mContext, drawId, new ApiBase.ResponseModel<List<LuckyListModel>>() {
            @Override
            public void onSuccess(final List<LuckyListModel> data) {
                // Glide's submit().get() blocks until each image is ready, so the loading runs on
                // its own thread rather than the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The wheel is built for exactly six entries; any other count shows a
                        // message and closes the screen.
                        if (data.size() != 6) {
                            mDialog.closeDialog();
                            mToast.showMessage("活动太火爆了，请稍后重试！",3000);
                            finish();
                        } else {
                            Bitmap bitmap;
                            mBitmaps = new Bitmap[data.size()];
                            mStrings = new String[data.size()];
                            for (int i = 0; i < data.size(); i++) {
                                try {
                                    // The URL goes through CommonUtils.getImageUrl before loading,
                                    // whereas the result dialog passes the raw image URL to
                                    // ImageLoaderHelper.
                                    bitmap = Glide.
                                            with(LuckyActivity.this)
                                            .asBitmap()
                                            .load(CommonUtils.getImageUrl(data.get(i).getImageUrl()))
                                            .submit()
                                            .get();
                                    mBitmaps[i] = bitmap;
                                    mStrings[i] = data.get((i)).getName();
                                } catch (InterruptedException e) {
                                    // If any single image fails, the whole screen is closed rather
                                    // than showing a wheel with gaps.
                                    mToast.showMessage("活动太火爆了，请稍后重试！");
                                    finish();
                                    mDialog.closeDialog();
                                    return;
                                } catch (ExecutionException e) {
                                    mToast.showMessage("活动太火爆了，请稍后重试！");
                                    e.printStackTrace();
                                    finish();
                                    mDialog.closeDialog();
                                    return;
                                }
                            }
                            // The wheel receives the arrays only after all six images have loaded,
                            // and postInvalidate is used because this runs off the main thread.
                            pv_lucky.setValue(mStrings, mBitmaps);
                            pv_lucky.postInvalidate();
                            mDialog.closeDialog();
                        }
                    }
                }).start();
            }

            @Override
            public void onFailure(String code, String msg) {
                // A failed prize-list request only closes the loading dialog and leaves the wheel
                // without values.
                mDialog.closeDialog();
            }
        });
    }

}
