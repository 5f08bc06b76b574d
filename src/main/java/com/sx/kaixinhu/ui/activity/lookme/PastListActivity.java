/*
 * Lists cameras available for playback, grouped under titles. Setup configures the RecyclerView
 * with spacing, then getCamaraVideoList resolves a class id and requests the grouped list. The
 * groups are flattened into listCamaraVideo as header rows (_itemType 1) followed by camera rows
 * (_itemType 2), and either the list or the empty layout is shown. Tapping a row opens
 * NormalPastActivity with that row's model as an extra.
 */
package com.sx.kaixinhu.ui.activity.lookme;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CrashReportUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.model.StudentModel;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.api.ApiLookme;
import com.sx.kaixinhu.model.LookmeListModel230;
import com.sx.kaixinhu.model.LookmeVideoModel;
import com.sx.kaixinhu.ui.activity.lookme.past.NormalPastActivity;
import com.sx.kaixinhu.ui.adapter.LookmeListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PastListActivity extends BaseActivity {

    private FrameLayout mBannerContainer;
    protected RelativeLayout rl_pickup_empty;
    private RecyclerView mRecyclerview;
    private LookmeListAdapter mAdapter;

    private boolean mHasShowDownloadActive = false;
    /**
     * Backs both the adapter and the click handler, so positions reported by the adapter index
     * this list.
     */
    private List<LookmeVideoModel> listCamaraVideo = new ArrayList<>();

    public static final String LOOKME_MODEL = "lookme_model";
    public static final String LOOKME_ISPAST = "lookme_model";

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_past_list;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        getCamaraVideoList();
    }


    private void initView() {

        initTitleBar("回看", true);
        mTitleBarView.setDivingLineVisibility(View.GONE);

        // 横幅广告容器
        mBannerContainer = $(R.id.banner_container);
        // 空布局
        rl_pickup_empty = $(R.id.rl_pickup_empty);

        mRecyclerview = $(R.id.recyclerview);
        LinearLayoutManager layoutManager_sogou = new LinearLayoutManager(mContext);
        mRecyclerview.setLayoutManager(layoutManager_sogou);
        //设置item之间的间隔
        SpacesItemDecoration decoration = new SpacesItemDecoration(DensityUtil.dip2px(mContext, 15));
        mRecyclerview.addItemDecoration(decoration);
        ((SimpleItemAnimator) mRecyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void getCamaraVideoList() {
        StudentModel currentStudent = UserPreferences.getCurrentStudent();
        // The class of the current diner when it is a pupil (a password login sets no current
        // student), else the current student's. Without either, no request is made; the event is
        // reported and the token-out flow runs.
        DinersModel diner = UserPreferences.getDinersModel();
        // Integer.valueOf(8).equals accepts a null role without unboxing, so a diner with no role
        // falls through to the student.
        String classId = diner != null && Integer.valueOf(8).equals(diner.getRole()) ? String.valueOf(diner.getOrgId())
                : currentStudent == null ? null : currentStudent.getClazzId();
        if (classId == null) {
            CrashReportUtil.postCatchedException("(LookmeListActivity)currentStudent is null");
            FrameworkLibManager.getLibListener().tokenOut(mContext, null);
            return;
        }

        mDialog.showLoadingDialog();
        ApiLookme.appGetCameraPlatformListByReturn(mContext, classId, new ApiBase.ResponseMoldel<List<LookmeListModel230>>() {
            @Override
            public void onSuccess(List<LookmeListModel230> data) {
                mDialog.closeDialog();
                if (!ArrayUtil.isEmpty(data)) {
                    // The list is cleared only for a non-empty response; an empty response keeps
                    // old rows and just hides the list.
                    listCamaraVideo.clear();
                    for (LookmeListModel230 model : data) {
                        List<LookmeVideoModel> cameraList = model.getClassCameraPlatfromList();
                        // A group with no cameras adds neither a header nor rows. Groups A with 2
                        // cameras, B with 0 and C with 1 give 5 rows: A header, 2 cameras, C
                        // header, 1 camera.
                        if (ArrayUtil.isEmpty(cameraList))
                            continue;
                        String titleName = model.getTitle();
                        LookmeVideoModel modelTitle = new LookmeVideoModel();
                        modelTitle.set_titleName(titleName);
                        modelTitle.set_itemType(1);
                        listCamaraVideo.add(modelTitle);
                        for (LookmeVideoModel item : cameraList)
                            item.set_itemType(2);
                        listCamaraVideo.addAll(cameraList);
                    }
                    // When every group was empty, the empty layout is shown even though the
                    // response itself had entries.
                    if (!ArrayUtil.isEmpty(listCamaraVideo)) {
                        rl_pickup_empty.setVisibility(View.GONE);
                        mRecyclerview.setVisibility(View.VISIBLE);
                        setAdapter();
                    } else {
                        rl_pickup_empty.setVisibility(View.VISIBLE);
                        mRecyclerview.setVisibility(View.GONE);
                    }
                } else {
                    rl_pickup_empty.setVisibility(View.VISIBLE);
                    mRecyclerview.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
            }
        });
    }

    private void setAdapter() {

        // A new adapter is built on each successful load over the same shared list.
        mAdapter = new LookmeListAdapter(mContext);
        mAdapter.setList(listCamaraVideo);
        mRecyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new LookmeListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LookmeVideoModel model = listCamaraVideo.get(position);
                handleVideoItemClick(model);
            }

        });
    }

    private void handleVideoItemClick(LookmeVideoModel item) {

        Intent intent = new Intent(mContext, NormalPastActivity.class);
        // The model travels as an intent extra, so its type is Parcelable or Serializable.
        intent.putExtra(LOOKME_MODEL, item);
        startActivity(intent);

    }

    //控制item之间的间隔
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        /**
         * Every item gets bottom spacing. Position 0 also gets top spacing, full left and half
         * right; all others get full left and right. With space 30px, item 0 gets top 30, left 30,
         * right 15, bottom 30, and item 3 gets left 30, right 30, bottom 30.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = space;
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = space;
                outRect.left = space;
                outRect.right = space / 2;
            } else {
                outRect.left = space;
                outRect.right = space;
            }
        }
    }

}
