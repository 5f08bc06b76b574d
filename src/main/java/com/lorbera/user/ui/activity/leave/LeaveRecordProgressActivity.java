/*
 * Loads one leave (meal refund) request by its refund order id and shows its type, date range,
 * reason, meal and fee summary and a newest-first progress timeline. It also lets the user
 * withdraw the request. `initViewsAndEvents` runs `initView`, then `initListener`, then `update`.
 * The `update` callback fills the shared lists `list`, `foodList` and `refundShowListModels`,
 * which the adapters hold by reference and the click handlers change in place. Selection state
 * lives on the model objects themselves. The meal-type chips, the select-all button and the
 * per-date items are kept in step, and confirming sends the ids of the selected refund items.
 */
package com.lorbera.user.ui.activity.leave;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.model.NewRefundDetailDateModel;
import com.lorbera.framework.model.NewRefundDetailItemModel;
import com.lorbera.framework.model.NewRefundDetailModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.model.AllFoodSelectModel;
import com.lorbera.user.model.LeaveRecordProgressModel;
import com.lorbera.user.model.OrderRefundCommitModel;
import com.lorbera.user.ui.adapter.LeaveRecordProgressAdapter;
import com.lorbera.user.ui.adapter.OrderRefundCalendarAllFoodAdapter;
import com.lorbera.user.ui.adapter.OrderRefundCancelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class LeaveRecordProgressActivity extends BaseActivity {

    /**
     * Read from the launching bundle. `getLong` yields 0 when the key is absent. All three refund
     * calls use this id.
     */
    private long refundOrderId;
    /**
     * Set by `update` to true only when the detail has exactly one item. It stays false until the
     * response arrives, so a tap on cancel before that opens the (empty) picker instead of
     * cancelling directly.
     */
    private boolean isSingleMeal;

    private TextView type;
    private TextView time;
    private TextView reason;
    private RecyclerView recyclerView;
    private LeaveRecordProgressAdapter adapter;
    /**
     * Timeline entries for `adapter`. Later steps are inserted at index 0, so the newest step
     * comes first.
     */
    private List<LeaveRecordProgressModel> list = new ArrayList<>();
    /**
     * One entry per distinct meal type, in first-seen order. It backs the horizontal chip list in
     * the picker header.
     */
    private List<AllFoodSelectModel> foodList = new ArrayList<>();

    private OrderRefundCancelAdapter calendarAdapter;
    private RelativeLayout rl_select;
    private LinearLayout ll_close;
    private TextView tv_confirm;
    private RecyclerView ry_cancel_order;
    private ImageView im_select_all;
    private RecyclerView ry_select_allfood;
    private LinearLayout ll_select_all_btn;
    private TextView information;
    private RelativeLayout ll_bottom;
    private TextView tv_cancel;
    private OrderRefundCalendarAllFoodAdapter refundAllFoodAdapter;
    /**
     * One entry per dine date. After `update`, each entry holds an item for every meal type in
     * `foodList`, with missing ones padded in.
     */
    private List<NewRefundDetailDateModel> refundShowListModels = new ArrayList<>();

    @Override
    protected void getBundleExtras(Bundle extras) {
        refundOrderId = extras.getLong("refundOrderId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_leave_record_progress;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        // The order matters: `initListener` attaches handlers to views and adapters that
        // `initView` creates, and `update` fills the adapters created there.
        initListener();
        update();
    }

    private void initView() {
        ImmersionBar.with(this)
                //透明状态栏，不写默认透明色
                .transparentStatusBar()
                //设置状态栏字体颜色为暗色
                .statusBarDarkFont(true)
                .titleBar($(R.id.titlebar))
                .init();
        initTitleBar("请假详情", true);
        // The header is inflated without a parent. It is not part of the content view, so its
        // children are looked up through `$(allfoodview, ...)` rather than on the activity.
        View allfoodview = LayoutInflater.from(mContext).inflate(R.layout.item_all_food_layout, null, false);

        mTitleBarView.setBackgroundColor(Color.parseColor("#F5F6F7"));
        recyclerView = $(R.id.recyclerView);
        type = $(R.id.type);
        time = $(R.id.time);
        reason = $(R.id.reason);
        ll_bottom = $(R.id.ll_bottom);
        information = $(R.id.information);
        tv_cancel = $(R.id.tv_cancel);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter = new LeaveRecordProgressAdapter(list));

        ry_select_allfood = $(allfoodview, R.id.ry_select_allfood);
        ry_cancel_order = $(R.id.ry_cancel_order);
        im_select_all = $(allfoodview, R.id.im_select_all);
        ll_close = $(R.id.ll_close);
        ll_select_all_btn = $(allfoodview, R.id.ll_select_all_btn);
        tv_confirm = $(R.id.tv_confirm);
        rl_select = $(R.id.rl_select);
        ry_cancel_order.setLayoutManager(new LinearLayoutManager(mContext));
        ry_cancel_order.setAdapter(calendarAdapter = new OrderRefundCancelAdapter(refundShowListModels));
        // Placing the chips and the select-all button in a header makes them scroll together with
        // the per-date rows of the picker.
        calendarAdapter.addHeaderView(allfoodview);
        ry_select_allfood.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        ry_select_allfood.setAdapter(refundAllFoodAdapter = new OrderRefundCalendarAllFoodAdapter(foodList));
        ry_cancel_order.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 16f)));
        ry_cancel_order.setItemViewCacheSize(5);
        ry_cancel_order.setDrawingCacheEnabled(true);
        ry_cancel_order.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

    }

    private void initListener() {

        tv_cancel.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // A request with a single meal is withdrawn as a whole, without item ids.
                // Otherwise the meal picker overlay is opened.
                if (isSingleMeal) {
                    mDialog.showLoadingDialog();
                    ApiPackagePay.getOrderRefundCancel(mContext, refundOrderId, new ApiBase.ResponseModel<String>() {
                        @Override
                        public void onSuccess(String s) {
                            mDialog.closeDialog();
                            mToast.showMessage("撤销申请成功");
                            // `RESULT_OK` lets the caller know the request changed before this
                            // screen closes.
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onFailure(String code, String msg) {
                            mDialog.closeDialog();
                            mToast.showMessage(msg);
                        }
                    });
                } else {
                    rl_select.setVisibility(View.VISIBLE);
                }
            }
        });


        ll_select_all_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAllChildFood();
            }
        });

        // Tapping the dimmed overlay background or the close button only hides the picker.
        // Selections made in it are kept for the next opening.
        rl_select.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                rl_select.setVisibility(View.GONE);
            }
        });

        ll_close.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                rl_select.setVisibility(View.GONE);
            }
        });

        refundAllFoodAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Toggles the tapped meal type, then applies the new state to the item of that
                // type on every date, padded items included.
                foodList.get(position).setCheck(!foodList.get(position).isCheck());

                for (NewRefundDetailDateModel item : refundShowListModels) {
                    for (NewRefundDetailItemModel itemItem : item.getItems()) {
                        if (foodList.get(position).getType() == itemItem.getMealType()) {
                            itemItem.setSelect(foodList.get(position).isCheck());
                        }
                    }
                }

                //判断是否全选中
                boolean isAllSelected = true;
                for (AllFoodSelectModel foodSelectModel : foodList) {
                    if (!foodSelectModel.isCheck()) {
                        isAllSelected = false;
                    }
                }
                // The select-all indicator is on only when every meal type is checked. For
                // example, with three types, unchecking one turns it off.
                im_select_all.setSelected(isAllSelected);
                refundAllFoodAdapter.notifyDataSetChanged();
                calendarAdapter.notifyDataSetChanged();
            }
        });

        tv_confirm.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Walks every date and collects the id of each item that is selected and not
                // marked not-selectable. Example: date A with two selected types and date B with
                // one gives three ids and `selectIndex` 3.
                JSONArray cateringOrderRefundItemIds = new JSONArray();
                List<OrderRefundCommitModel> commitModelList = new ArrayList<>();
                int selectIndex = 0;
                for (NewRefundDetailDateModel item : refundShowListModels) {
                    int singleSelectNum = 0;
                    List<Integer> selectedIds = new ArrayList<>();
                    for (NewRefundDetailItemModel itemItem : item.getItems()) {
                        // Select-all and the chips also set the select flag on not-selectable
                        // items, so this check is what keeps them out of the request.
                        if (!itemItem.isNotSelectable() && itemItem.isSelect()) {
                            singleSelectNum++;
                            selectIndex++;
                            selectedIds.add(itemItem.getMealType());
                            cateringOrderRefundItemIds.put(itemItem.getCateringOrderRefundItemId());
                        }
                    }
                    if (singleSelectNum > 0) {
                        commitModelList.add(new OrderRefundCommitModel(item.getDineTime(), selectedIds));
                    }
                }
                // With nothing selected, the user is warned and the overlay stays open.
                if (selectIndex == 0) {
                    mToast.showMessage("请选择退餐餐型");
                    return;
                }
                // The picker is hidden before the request, so on failure only the toast remains
                // and the user must reopen it.
                rl_select.setVisibility(View.GONE);
                mDialog.showLoadingDialog();
                ApiPackagePay.getOrderRefundCancel(mContext, refundOrderId, cateringOrderRefundItemIds, new ApiBase.ResponseModel<String>() {
                    @Override
                    public void onSuccess(String s) {
                        mDialog.closeDialog();
                        mToast.showMessage("撤销申请成功");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        mDialog.closeDialog();
                        mToast.showMessage(msg);
                    }
                });


            }
        });
    }

    private void changeAllChildFood() {
        // Flips the select-all state, then forces every meal type and every item on every date to
        // that state. Both lists are redrawn afterwards because they show the same selection.
        im_select_all.setSelected(!im_select_all.isSelected());
        for (int i = 0; i < foodList.size(); i++) {
            foodList.get(i).setCheck(im_select_all.isSelected());
        }
        for (NewRefundDetailDateModel item : refundShowListModels) {
            for (NewRefundDetailItemModel itemItem : item.getItems()) {
                itemItem.setSelect(im_select_all.isSelected());
            }
        }
        refundAllFoodAdapter.notifyDataSetChanged();
        calendarAdapter.notifyDataSetChanged();
    }

    private void update() {
        // The loading dialog is closed on both success and failure.
        mDialog.showLoadingDialog();
        ApiPackagePay.getOrderRefund(mContext, refundOrderId, new ApiBase.ResponseModel<NewRefundDetailModel>() {
            @Override
            public void onSuccess(NewRefundDetailModel model) {
                mDialog.closeDialog();
                // With a null model the dialog is closed but nothing is filled in.
                if (model == null) {
                    return;
                }
                // ======== 申请信息
                reason.setText(model.getRefundApplyReason());
                // Builds text of the form "date：meal;" for each item, in item order. The trailing
                // separator is removed when the text is set.
                StringBuffer refundTime = new StringBuffer();
                Map<String, String> map = new HashMap<>();
                if (!ArrayUtil.isEmpty(model.getItems())) {
                    String startTime = "";
                    String endTime = "";
                    int money = 0;
                    for (NewRefundDetailItemModel item : model.getItems()) {
                        // Strips a midnight time suffix so the items of one day share one key.
                        // `map` is only used to tell whether a date has been seen before.
                        String tempTime = item.getDineTime().replace(" 00:00:00", "");
                        if (map.containsKey(tempTime)) {
                            map.put(tempTime, map.get(tempTime) + item.getMealTypeName() + ",");
                        } else {
                            map.put(tempTime, item.getMealTypeName() + ",");
                            if (TextUtils.isEmpty(startTime)) {
                                // `startTime` is the first date seen and `endTime` the last new
                                // date seen, by item order, not by sorting. Items on D1, D2, D1
                                // give the range D1 to D2.
                                startTime = tempTime;
                            }
                            //只取最后一个
                            endTime = tempTime;
                        }
                        refundTime.append(tempTime + "：");
                        refundTime.append(item.getMealTypeName() + ";");
                        money += item.getRefundAmount();
                    }
                    time.setText(startTime + "至" + endTime);

                    // `refundTime` is non-empty here because the item list was checked, so
                    // dropping its last character is within bounds.
                    information.setText(refundTime.substring(0, refundTime.length() - 1) + "，总计餐费：" + CommonUtils.formatDoubleYuan(money) + "元");
                }
                type.setText(TextUtils.isEmpty(model.getRefundApplyTypeStr()) ? "无" : model.getRefundApplyTypeStr());
                // The withdraw bar is hidden by default. It is shown for statuses 1 and 68; for 67
                // the server is asked whether withdrawal is still allowed.
                ll_bottom.setVisibility(View.GONE);
                if (model.getRefundStatus() == 1 || model.getRefundStatus() == 68) {
                    //展示撤销按钮
                    ll_bottom.setVisibility(View.VISIBLE);
                } else if (model.getRefundStatus() == 67) {
                    getOrderCancellationIsAllowed();
                }

                // The submission entry is added first and every later step is put in front of it.
                // The third argument is 0 for submission, 1 for approval entries and 2 for
                // refusal, cancel or failure entries.
                list.add(new LeaveRecordProgressModel("请假申请提交", null, 0, model.getCreateTime()));
                // The platform outcome is added after a teacher approval, or directly when there
                // is no teacher time. After a teacher refusal no platform entry is added.
                if (!TextUtils.isEmpty(model.getHeadTime()) && model.getHeadState() == 1) {
                    //教师已同意
                    list.add(0, new LeaveRecordProgressModel("教师已同意", model.getHeadReason(), 1, model.getHeadTime()));
                    if (model.getRefundStatus() == 2 || model.getRefundStatus() == 3 || model.getRefundStatus() == 67) {
                        list.add(0, new LeaveRecordProgressModel("平台已同意", model.getCloseReason(), 1, model.getUpdateTime()));
                    } else if (model.getRefundStatus() == 4) {
                        // Close types 2, 4 and 6 show the same platform refusal label, type 1
                        // shows cancelled, and any other close type shows a failure.
                        if (model.getCloseType() == 1) {
                            list.add(0, new LeaveRecordProgressModel("已取消", null, 2, model.getUpdateTime()));
                        } else if (model.getCloseType() == 2 || model.getCloseType() == 4) {
                            list.add(0, new LeaveRecordProgressModel("平台已拒绝", model.getCloseReason(), 2, model.getUpdateTime()));
                        } else if (model.getCloseType() == 6) {
                            list.add(0, new LeaveRecordProgressModel("平台已拒绝", model.getCloseReason(), 2, model.getUpdateTime()));
                        } else {
                            list.add(0, new LeaveRecordProgressModel("请假失败", model.getCloseReason(), 2, model.getUpdateTime()));
                        }
                    }
                } else if (!TextUtils.isEmpty(model.getHeadTime()) && model.getHeadState() == 2) {
                    //教师已拒绝
                    list.add(0, new LeaveRecordProgressModel("教师已拒绝", model.getHeadReason(), 2, model.getHeadTime()));
                } else if (model.getRefundStatus() == 2 || model.getRefundStatus() == 3 || model.getRefundStatus() == 67) {
                    list.add(0, new LeaveRecordProgressModel("平台已同意", model.getCloseReason(), 1, model.getUpdateTime()));
                } else if (model.getRefundStatus() == 4) {
                    if (model.getCloseType() == 1) {
                        list.add(0, new LeaveRecordProgressModel("已取消", null, 2, model.getUpdateTime()));
                    } else if (model.getCloseType() == 2 || model.getCloseType() == 4 || model.getCloseType() == 6 || model.getCloseType() == 6) {
                        list.add(0, new LeaveRecordProgressModel("平台已拒绝", model.getCloseReason(), 2, model.getUpdateTime()));
                    } else {
                        list.add(0, new LeaveRecordProgressModel("请假失败", model.getCloseReason(), 2, model.getUpdateTime()));
                    }
                }
                // `list` is appended to rather than cleared, which relies on `update` running once
                // per screen.
                adapter.notifyDataSetChanged();

                // ======== 餐费信息
                if (!ArrayUtil.isEmpty(model.getItems())) {
                    // Exactly one item means one meal on one date, which the cancel button
                    // withdraws without the picker.
                    isSingleMeal = model.getItems().size() == 1;
                    List<NewRefundDetailDateModel> refundListModels = new ArrayList<>();
                    // Linked maps keep the first-seen order of meal types and dates. Items are
                    // grouped by the raw dine time, so items whose dine times differ in any way
                    // land in separate rows.
                    Map<Integer, String> foodListModel = new LinkedHashMap<>();
                    Map<String, List<NewRefundDetailItemModel>> foodSelectRefundListModel = new LinkedHashMap<>();
                    for (NewRefundDetailItemModel item : model.getItems()) {
                        if (!foodListModel.containsKey(item.getMealType())) {
                            foodListModel.put(item.getMealType(), item.getMealTypeName());
                        }
                        List<NewRefundDetailItemModel> tempList;
                        if (foodSelectRefundListModel.containsKey(item.getDineTime())) {
                            tempList = foodSelectRefundListModel.get(item.getDineTime());
                        } else {
                            tempList = new ArrayList<>();
                        }
                        tempList.add(item);
                        // Putting the same list back under an existing key changes nothing; it
                        // only matters when the list was just created.
                        foodSelectRefundListModel.put(item.getDineTime(), tempList);
                    }
                    //整合日期对应数据
                    if (!foodSelectRefundListModel.isEmpty()) {
                        for (String key : foodSelectRefundListModel.keySet()) {
                            refundListModels.add(new NewRefundDetailDateModel(key, foodSelectRefundListModel.get(key)));
                        }
                    }
                    //整合所有餐型
                    if (!foodListModel.isEmpty()) {
                        for (int key : foodListModel.keySet()) {
                            foodList.add(new AllFoodSelectModel(key, foodListModel.get(key)));
                        }
                        refundAllFoodAdapter.notifyDataSetChanged();
                        //整合日期对应餐型
                        for (NewRefundDetailDateModel item : refundListModels) {
                            for (Integer key : foodListModel.keySet()) {
                                boolean isSelected = false;
                                for (NewRefundDetailItemModel itemItem : item.getItems()) {
                                    if (key == itemItem.getMealType()) {
                                        isSelected = true;
                                        break;
                                    }
                                }
                                if (!isSelected) {//该日期缺少此餐型时 补充一条数据
                                    item.getItems().add(new NewRefundDetailItemModel(key, foodListModel.get(key), item.getDineTime()));
                                }
                            }
                        }
                        refundShowListModels.addAll(refundListModels);
                        calendarAdapter.notifyDataSetChanged();
                        // `im_select_all` starts unselected, so this first call flips it on and
                        // preselects every meal type and item.
                        changeAllChildFood();
                    }
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }

    private void getOrderCancellationIsAllowed() {
        // The bar stays hidden until the server answers "1". On failure it remains hidden and no
        // message is shown.
        ll_bottom.setVisibility(View.GONE);
        ApiPackagePay.getOrderCancellationIsAllowed(mContext, new ApiBase.ResponseModel<String>() {
            @Override
            public void onSuccess(String s) {
                if ("1".equals(s)) {
                    ll_bottom.setVisibility(View.VISIBLE);
                } else {
                    ll_bottom.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });
    }

}
