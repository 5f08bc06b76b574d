/*
 * Shows one feedback record received as the "model" parcelable extra, with its fields, an image
 * grid and an action area chosen by the record's state. The state picks the controls: state 1
 * offers cancelling, state 2 shows the reply and, while the user has not yet responded, buttons to
 * accept it or re-submit, and state 3 marks the record as cancelled. Each action calls ApiFeedBack
 * behind a loading dialog, then reports RESULT_OK and closes. Re-submitting also posts a
 * back-to-main event and opens FeedBackActivity filled with this record's fields. initView reads
 * model directly, so getBundleExtras must have stored it first.
 */
package com.lorbera.user.ui.activity.feedbak;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiFeedBack;
import com.lorbera.user.model.FeedBackModel;
import com.lorbera.user.ui.adapter.FeedBackDetailImageAdapter;
import com.lihang.ShadowLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

import me.iwf.photopicker.PhotoPagerActivity;

public class FeedBackDetailActivity extends BaseActivity {
    private FeedBackModel model;

    private FeedBackDetailImageAdapter imageAdapter;

    private LinearLayout llFeedBackNoData, llFeedBack;
    private TextView tvNoData, tvCancel, tvApproveResult;

    private RecyclerView recyclerView;
    private TextView tvRepastPerson, tvPhone, tvReplyContent, tvContent, tvType, tvFeedBack, tvAgainFeedBack;
    private ShadowLayout shadow;
    /**
     * Raw image paths split from the record; the image click handler turns each one into a full
     * URL before opening the viewer.
     */
    private ArrayList<String> list = new ArrayList<>();

    @Override
    protected void getBundleExtras(Bundle extras) {
        model = extras.getParcelable("model");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_feed_back_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("意见反馈", true);

        initView();
        initListener();
    }

    private void initView() {
        recyclerView = $(R.id.recyclerView);
        tvRepastPerson = $(R.id.tv_repast_person);
        llFeedBackNoData = $(R.id.ll_feed_back_no_data);
        tvApproveResult = $(R.id.tv_approve_result);
        tvCancel = $(R.id.tv_cancel);
        tvNoData = $(R.id.tv_no_data);
        tvContent = $(R.id.content);
        tvType = $(R.id.tv_type);
        tvFeedBack = $(R.id.tv_feed_back);
        tvAgainFeedBack = $(R.id.tv_again_feed_back);
        llFeedBack = $(R.id.ll_feed_back);
        tvReplyContent = $(R.id.tv_reply_content);
        tvPhone = $(R.id.tv_phone);
        shadow = $(R.id.shadow);

        tvRepastPerson.setText(model.getCustomerInformation());
        tvPhone.setText(model.getContactInformation());
        // Type 6 appends the food-safety subtype, so typeValue "A" with foodSafetyTypeValue "B"
        // shows "A-B"; any other type shows only "A".
        tvType.setText(model.getTypeValue() + (model.getType() == 6 ? "-" + model.getFoodSafetyTypeValue() : ""));
        tvContent.setText(model.getContent());

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // Image paths arrive as one comma-separated string, so "a.jpg,b.jpg" becomes two grid
        // cells; a null or empty string leaves the grid empty.
        if (!TextUtils.isEmpty(model.getImageUrls())) {
            list.addAll(Arrays.asList(model.getImageUrls().split(",")));
        }
        recyclerView.setAdapter(imageAdapter = new FeedBackDetailImageAdapter(list));

        // States not matched here (anything other than 1, 2 or 3) keep every action view at its
        // layout default.
        if (model.getState() == 1) {
            llFeedBackNoData.setVisibility(View.VISIBLE);
            shadow.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.VISIBLE);
        } else if (model.getState() == 2) {
            // An empty ifApprove means the user has not yet answered the reply, so only then are
            // the accept and re-submit buttons shown.
            if (TextUtils.isEmpty(model.getIfApprove())) {
                shadow.setVisibility(View.VISIBLE);
                tvFeedBack.setVisibility(View.VISIBLE);
                tvAgainFeedBack.setVisibility(View.VISIBLE);
            }

            // The approval result label shows only for "1"; other non-empty values just show the
            // reply.
            if ("1".equals(model.getIfApprove())) tvApproveResult.setVisibility(View.VISIBLE);

            llFeedBack.setVisibility(View.VISIBLE);
            tvReplyContent.setText(model.getReplyInformation());
        } else if (model.getState() == 3) {
            llFeedBackNoData.setVisibility(View.VISIBLE);
            tvNoData.setText("已取消");
        }
    }

    private void initListener() {
        tvCancel.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                mDialog.showLoadingDialog();
                ApiFeedBack.getCancelBack(mContext, model.getId(), new ApiBase.ResponseModel<String>() {

                    @Override
                    public void onFailure(String code, String msg) {
                        mDialog.closeDialog();
                        mToast.showMessage(msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        mDialog.closeDialog();
                        mToast.showMessage("取消反馈成功！");

                        // The launching activity gets RESULT_OK only after the server confirms the
                        // cancellation; on failure the screen stays open with the error message.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        });

        tvFeedBack.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                feedApproval(true);
            }
        });

        tvAgainFeedBack.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                feedApproval(false);
            }
        });

        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This local list shadows the field and holds the converted URLs, leaving the raw
                // paths in the field untouched.
                ArrayList<String> list = new ArrayList<>();
                for (String item : FeedBackDetailActivity.this.list) {
                    list.add(CommonUtils.getImageUrl(item));
                }

                Intent intent = new Intent(getContext(), PhotoPagerActivity.class);
                // The tapped position is passed so the pager opens on the same image that was
                // clicked.
                intent.putExtra("current_item", position);
                intent.putStringArrayListExtra("photos", list);
                intent.putExtra("show_delete", false);
                intent.putExtra("show_save", false);
                startActivity(intent);
            }
        });
    }

    /**
     * Sends 1 when the user accepts the reply and 0 when they re-submit; both paths close this
     * screen on success.
     */
    private void feedApproval(final boolean isApproval) {
        mDialog.showLoadingDialog();
        ApiFeedBack.getFeedApprove(mContext, model.getId(), isApproval ? 1 : 0, new ApiBase.ResponseModel<String>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(String response) {
                mDialog.closeDialog();

                // finish only schedules destruction, so the code below still runs and can start
                // the next activity.
                setResult(RESULT_OK);
                finish();

                if (!isApproval) {
                    // The event is posted before the new form opens, and the form is launched from
                    // this context.
                    EventBus.getDefault().post(new EventCenter<>(BaseEventConstants.EVENTCODE_BACK_TO_MAIN));

                    // Every field of the original record is copied into the extras so the
                    // re-submitted form starts with the same content, type, contact details and
                    // images.
                    Intent intent = new Intent(FeedBackDetailActivity.this.mContext, FeedBackActivity.class);
                    intent.putExtra("content", model.getContent());
                    intent.putExtra("typeValue", model.getTypeValue());
                    intent.putExtra("type", model.getType());
                    intent.putExtra("foodSafetyTypeValue", model.getFoodSafetyTypeValue());
                    intent.putExtra("foodSafetyType", model.getFoodSafetyType());
                    intent.putExtra("child", model.getCustomerInformation());
                    intent.putExtra("phone", model.getContactInformation());
                    intent.putExtra("image", model.getImageUrls());
                    startActivity(intent);
                }
            }
        });
    }
}
