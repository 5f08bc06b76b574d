/*
 * Shows the meal-accompaniment evaluation of one order, fetched by id when the screen opens.
 * update requests it through ApiPackagePay and turns the response into five rating rows for the
 * vertical list. It also puts the remark in a text view and fills a four-column grid with images
 * followed by videos, split from comma-separated strings. Tapping a grid cell opens a video player
 * or a photo pager; tapping a child view of a cell removes that cell from the grid locally.
 */
package com.lorbera.user.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.model.AccompanimentEvaluationModel;
import com.lorbera.framework.model.ImageVideoModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.activity.ImageVideoPlayerActivity;
import com.lorbera.framework.ui.adapter.ImageViewVideoAdapter;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.PictureVideoUtils;
import com.lorbera.user.R;
import com.lorbera.user.model.MealAccompanimentEvaluationModel;
import com.lorbera.user.ui.adapter.MealAccompanimentEvaluationAdapter;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;

public class MealAccompanimentEvaluationDetailActivity extends BaseActivity {

    private MealAccompanimentEvaluationAdapter adapter;
    private RecyclerView recyclerView, recyclerView_image;
    private TextView tv_reason;

    private long orderId;
    /**
     * Rating rows, rebuilt from each response in a fixed order.
     */
    private List<MealAccompanimentEvaluationModel> evaluationList = new ArrayList<>();
    private ImageViewVideoAdapter videoAdapter;
    /**
     * Media cells for the grid; images are added before videos, an order the photo pager position
     * relies on.
     */
    private List<ImageVideoModel> list = new ArrayList<>();

    @Override
    protected void getBundleExtras(Bundle extras) {
        // getLong yields 0 when the extra is absent, and that value is then sent as the order id.
        orderId = extras.getLong("orderId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_meal_accompaniment_evaluation_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBarTransparent("陪餐评价", true);
        // The status bar gets the page's background color and dark icons, and titleBar pads the
        // title view below it.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.Cr_F5F6F7)
                .titleBar($(R.id.titlebar))
                .init();
        initView();
        initListener();
        update();
    }

    private void initView() {
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        recyclerView_image = (RecyclerView) $(R.id.recyclerView_image);
        tv_reason = (TextView) $(R.id.tv_reason);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter = new MealAccompanimentEvaluationAdapter(evaluationList));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 5)));

        // Four media cells per row.
        recyclerView_image.setLayoutManager(new GridLayoutManager(mContext, 4));
        recyclerView_image.setAdapter(videoAdapter = new ImageViewVideoAdapter(R.layout.adapter_image_video, list));
        videoAdapter.notifyDataSetChanged();

        adapter.setSelect(false);
    }

    private void initListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Cells with an empty path are ignored.
                if (!TextUtils.isEmpty(list.get(position).getPath())) {
                    if (list.get(position).isVideo()) {
                        // Videos open the player with the full URL built from the stored path.
                        startActivity(new Intent(mContext, ImageVideoPlayerActivity.class)
                                .putExtra("isVideo", list.get(position).isVideo())
                                .putExtra("url", CommonUtils.getImageUrl(list.get(position).getPath())));
                    } else {
                        // The pager receives only images, yet current_item is the grid position;
                        // the two agree because images precede videos in list. E.g. with images a,
                        // b and video v, tapping b at position 1 opens photoList [a, b] at index
                        // 1.
                        ArrayList<String> photoList = new ArrayList<>();
                        for (ImageVideoModel model : list) {
                            if (!model.isVideo()) {
                                photoList.add(CommonUtils.getImageUrl(model.getPath()));
                            }
                        }
                        Intent intent = new Intent(getContext(), PhotoPagerActivity.class);
                        intent.putExtra("current_item", position);
                        intent.putStringArrayListExtra("photos", photoList);
                        intent.putExtra("show_delete", false);
                        intent.putExtra("show_save", false);
                        startActivity(intent);
                    }
                }
            }
        });

        videoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Removal touches only the local list; no request is made.
                list.remove(position);
                videoAdapter.notifyDataSetChanged();
            }
        });
    }

    private void update() {
        // Rows are cleared and the list redrawn before the request, so only rows from the coming
        // response are shown.
        evaluationList.clear();
        adapter.notifyDataSetChanged();
        mDialog.showLoadingDialog();
        ApiPackagePay.getMealAccompanimentEvaluation(mContext, orderId, new ApiBase.ResponseModel<AccompanimentEvaluationModel>() {
            @Override
            public void onFailure(String errCode, String desc) {
                mDialog.closeDialog();
                mToast.showMessage(desc);
            }

            @Override
            public void onSuccess(AccompanimentEvaluationModel response) {
                mDialog.closeDialog();
                // A null response only closes the dialog; rows, remark and grid stay empty.
                if (response != null) {
                    // Five rows in fixed order from satisfaction, portion, taste, price and
                    // nutrition; only the first is built with the flag true.
                    evaluationList.add(new MealAccompanimentEvaluationModel("整体：", true, response.getSatisfaction()));
                    evaluationList.add(new MealAccompanimentEvaluationModel("分量：", false, response.getPortion()));
                    evaluationList.add(new MealAccompanimentEvaluationModel("口味：", false, response.getTaste()));
                    evaluationList.add(new MealAccompanimentEvaluationModel("价格：", false, response.getPrice()));
                    evaluationList.add(new MealAccompanimentEvaluationModel("营养：", false, response.getNutrition()));
                    tv_reason.setText(response.getRemark());
                    adapter.notifyDataSetChanged();

                    // Each string is split on commas into one cell per URL, with the boolean
                    // argument false for images and true for videos; an empty string adds nothing.
                    if (!TextUtils.isEmpty(response.getImageUrl()))
                        list.addAll(PictureVideoUtils.arrayToList(response.getImageUrl().split(","), false));
                    if (!TextUtils.isEmpty(response.getVideoUrl()))
                        list.addAll(PictureVideoUtils.arrayToList(response.getVideoUrl().split(","), true));
                    videoAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
