/*
 * Shows one refund request beside the order it belongs to, and lets the user withdraw the request,
 * either whole or for chosen meals. Setup binds the views and listeners, then starts two
 * independent requests. updateRefund loads the refund, fills in its status, amounts and progress
 * timeline, and regroups its items by dine date into the cancel panel. update fills in the order
 * card. In the cancel panel, the meal-type chips in foodList, the per-date rows in
 * refundShowListModels and the select-all header are kept in step. A successful withdrawal reloads
 * both requests and sets RESULT_OK for the caller.
 */
package com.lorbera.user.ui.activity.order;

import android.content.ClipboardManager;
import android.content.Context;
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
import com.lorbera.framework.model.NewOrderDetailModel;
import com.lorbera.framework.model.NewRefundDetailDateModel;
import com.lorbera.framework.model.NewRefundDetailItemModel;
import com.lorbera.framework.model.NewRefundDetailModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.ui.widgets.roundimage.RoundedImageView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.StringUtils;
import com.lorbera.user.R;
import com.lorbera.user.model.AllFoodSelectModel;
import com.lorbera.user.model.LeaveRecordProgressModel;
import com.lorbera.user.model.OrderRefundCommitModel;
import com.lorbera.user.ui.adapter.NewRefundDetailAdapter;
import com.lorbera.user.ui.adapter.OrderRefundCalendarAllFoodAdapter;
import com.lorbera.user.ui.adapter.OrderRefundCancelAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Each request callback rebuilds the shown state from scratch, so a reload after a withdrawal does
 * not pile up rows.
 */
public class NewRefundDetailActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private NewRefundDetailAdapter adapter;
    /**
     * Adapter for the cancel panel, with one row per dine date; the select-all header view is
     * attached to it.
     */
    private OrderRefundCancelAdapter calendarAdapter;
    private RelativeLayout detail_layout, copy, copy1, rl_select;
    private LinearLayout refund_dou_layout, order_layout, refund_layout, ll_bottom;
    private TextView refund_money, refund_dou, detail, pay_mode, back_type, refund_dou_hint, hu_dou;
    private TextView order_num, time, refund_num, information, refund_balance;
    private LinearLayout refund_balance_layout, refund_price_layout, predict;
    private LinearLayout back_type_layout;
    private TextView refund_price, tv_refund_dou, tv_refund_balance, tv_refund_price;
    private TextView refund_balance_hint, refund_price_hint;
    private View solid_line, dotted_line;
    private RecyclerView ry_select_allfood;
    private RecyclerView ry_cancel_order;
    private TextView order_time, month, student_name, order_price, price, balance;
    private TextView set_meal, set_meal_type;

    private RoundedImageView roundedImageView;
    private ImageView iv_state;
    private TextView tv_state;
    /**
     * Sent to the refund query and to both withdraw calls; read from the launching bundle.
     */
    private long refundId;
    /**
     * Used only to load the order card in update().
     */
    private long orderId;

    /**
     * Horizontal chip list in the panel header, with one chip per distinct meal type in the
     * refund.
     */
    private OrderRefundCalendarAllFoodAdapter refundAllFoodAdapter;
    /**
     * One entry per distinct meal type, in order of first appearance; the check flags drive the
     * chips and the select-all state.
     */
    private List<AllFoodSelectModel> foodList = new ArrayList<>();
    /**
     * One entry per dine date, each holding that date's items plus placeholders for any meal types
     * it lacks.
     */
    private List<NewRefundDetailDateModel> refundShowListModels = new ArrayList<>();
    private ImageView im_select_all;
    /**
     * Timeline steps for NewRefundDetailAdapter, newest first, rebuilt on every refund load.
     */
    private List<LeaveRecordProgressModel> list = new ArrayList<LeaveRecordProgressModel>();
    private LinearLayout ll_close, ll_select_all_btn;
    /**
     * True when the refund has exactly one item; the withdraw button then cancels directly instead
     * of opening the selection panel.
     */
    private boolean isSingleMeal;
    private TextView tv_confirm;

    @Override
    protected void getBundleExtras(Bundle bundle) {
        // Bundle.getLong returns 0 for a missing key, so a missing extra ends up as id 0 in the
        // requests.
        orderId = bundle.getLong("orderId");
        refundId = bundle.getLong("refundId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_new_refund_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        // The status bar is made transparent with dark icons, and the title bar is padded beneath
        // it, before the content is set up.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .titleBar($(R.id.titlebar))
                .init();
        initTitleBarTransparent("退款详情", true);
        // Views must be bound before listeners attach and before the network callbacks write into
        // them, so this order matters.
        initView();
        initListener();
        // The refund and order requests run independently; each section stays hidden until its own
        // response arrives.
        updateRefund();
        update();
    }

    private void initView() {

        // The header is inflated with no parent, so the views inside it are looked up through this
        // view rather than through the activity content.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_all_food_layout, null, false);
        refund_dou_layout = $(R.id.refund_dou_layout);
        recyclerView = $(R.id.recyclerView);
        order_layout = $(R.id.order_layout);
        copy = $(R.id.copy);
        copy1 = $(R.id.copy1);
        refund_layout = $(R.id.refund_layout);
        ll_bottom = $(R.id.ll_bottom);
        refund_money = $(R.id.refund_money);
        refund_dou = $(R.id.refund_dou);
        refund_dou_hint = $(R.id.refund_dou_hint);
        refund_balance_layout = $(R.id.refund_balance_layout);
        refund_balance = $(R.id.refund_balance);
        tv_refund_balance = $(R.id.tv_refund_balance);
        refund_balance_hint = $(R.id.refund_balance_hint);
        refund_price_layout = $(R.id.refund_price_layout);
        tv_refund_price = $(R.id.tv_refund_price);
        refund_price = $(R.id.refund_price);
        tv_refund_dou = $(R.id.tv_refund_dou);
        refund_price_hint = $(R.id.refund_price_hint);
        detail = $(R.id.detail);
        iv_state = $(R.id.iv_state);
        tv_state = $(R.id.tv_state);
        solid_line = $(R.id.solid_line);
        dotted_line = $(R.id.dotted_line);
        pay_mode = $(R.id.pay_mode);
        time = $(R.id.time);
        tv_confirm = $(R.id.tv_confirm);

        roundedImageView = $(R.id.roundedImageView);
        set_meal = $(R.id.set_meal);
        hu_dou = $(R.id.hu_dou);
        set_meal_type = $(R.id.set_meal_type);
        student_name = $(R.id.student_name);
        order_num = $(R.id.order_num);
        month = $(R.id.month);
        price = $(R.id.price);
        order_price = $(R.id.order_price);
        order_time = $(R.id.order_time);

        information = $(R.id.information);
        balance = $(R.id.balance);
        detail_layout = $(R.id.detail_layout);
        back_type = $(R.id.back_type);
        refund_num = $(R.id.refund_num);
        predict = $(R.id.predict);
        back_type_layout = $(R.id.back_type_layout);
        // This list lives in the unattached header, so it is found through inflate; it becomes
        // visible only once the header is added to the cancel adapter below.
        ry_select_allfood = $(inflate, R.id.ry_select_allfood);
        ry_cancel_order = $(R.id.ry_cancel_order);

        im_select_all = $(inflate, R.id.im_select_all);
        ll_close = $(R.id.ll_close);
        ll_select_all_btn = $(inflate, R.id.ll_select_all_btn);
        rl_select = $(R.id.rl_select);

        ry_cancel_order.setLayoutManager(new LinearLayoutManager(mContext));
        // Each adapter is built over a field list, and the code later changes those lists in place
        // and then calls notifyDataSetChanged.
        ry_cancel_order.setAdapter(calendarAdapter = new OrderRefundCancelAdapter(refundShowListModels));
        // The meal-type chips and the select-all button sit above the date rows as a scrolling
        // header.
        calendarAdapter.addHeaderView(inflate);
        ry_select_allfood.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        ry_select_allfood.setAdapter(refundAllFoodAdapter = new OrderRefundCalendarAllFoodAdapter(foodList));
        // Date rows are spaced 16dp apart, converted to pixels for the current screen density.
        ry_cancel_order.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 16)));
        ry_cancel_order.setItemViewCacheSize(5);
        ry_cancel_order.setDrawingCacheEnabled(true);
        ry_cancel_order.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter = new NewRefundDetailAdapter(list));

        // Both sections stay hidden until the matching response fills them, so empty placeholders
        // are never shown.
        refund_layout.setVisibility(View.GONE);
        order_layout.setVisibility(View.GONE);
    }

    private void initListener() {
        // The detail and hidden buttons swap with each other, so only one of the summary link and
        // the expanded detail block is visible at a time.
        detail.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                detail.setVisibility(View.GONE);
                detail_layout.setVisibility(View.VISIBLE);
            }
        });
        $(R.id.hidden).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                detail.setVisibility(View.VISIBLE);
                detail_layout.setVisibility(View.GONE);
            }
        });
        // For a single-item refund, the whole request is withdrawn at once by refund id. Otherwise
        // the selection panel opens so the user can pick meals, and the request goes out from
        // tv_confirm.
        $(R.id.tv_cancel).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (isSingleMeal) {
                    mDialog.showLoadingDialog();
                    ApiPackagePay.getOrderRefundCancel(mContext, refundId, new ApiBase.ResponseModel<String>() {
                        @Override
                        public void onFailure(String code, String msg) {
                            mDialog.closeDialog();
                            mToast.showMessage(msg);
                        }

                        @Override
                        public void onSuccess(String data) {
                            mDialog.closeDialog();
                            mToast.showMessage("撤销申请成功");
                            // The withdraw bar is hidden right away. Both sections then reload, so
                            // the status and timeline show the server's new state. RESULT_OK tells
                            // the caller that the refund changed.
                            ll_bottom.setVisibility(View.GONE);
                            updateRefund();
                            update();
                            setResult(RESULT_OK);
                        }
                    });
                } else {
                    rl_select.setVisibility(View.VISIBLE);
                }
            }
        });
        copy.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The visible order number is copied. The toast appears only when there was text,
                // so a blank copy succeeds silently.
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(StringUtils.isBlank(order_num.getText().toString()) ? "" : order_num.getText().toString());
                if (!StringUtils.isBlank(order_num.getText().toString()))
                    mToast.showMessage("复制成功");
            }
        });
        copy1.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Same as the order-number copy, but for the refund number.
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(StringUtils.isBlank(refund_num.getText().toString()) ? "" : refund_num.getText().toString());
                if (!StringUtils.isBlank(refund_num.getText().toString()))
                    mToast.showMessage("复制成功");
            }
        });

        // Flips the header toggle and pushes its new state to every chip and every item row.
        ll_select_all_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAllChildFood();
            }
        });
        // Tapping the dimmed backdrop or the close button only hides the panel; the selections
        // made so far stay in place.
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
        // Tapping a chip flips that meal type and copies the new state to every item of that type
        // on every date. Select-all is then lit only if every chip is checked. Example: with two
        // chips, after unchecking one chip, the header turns off and that type is cleared on all
        // dates.
        refundAllFoodAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                foodList.get(position).setCheck(!foodList.get(position).isCheck());
                for (NewRefundDetailDateModel itemModels : refundShowListModels) {
                    List<NewRefundDetailItemModel> items = itemModels.getItems();
                    for (NewRefundDetailItemModel itemModel : items) {
                        // Items are matched to the chip by meal type only, so placeholder items of
                        // that type are set as well.
                        if (foodList.get(position).getType() == itemModel.getMealType()) {
                            itemModel.setSelect(foodList.get(position).isCheck());
                        }
                    }
                }
                boolean checked = true;
                for (AllFoodSelectModel spreadSanTypeModel : foodList) {
                    if (!spreadSanTypeModel.isCheck()) {
                        checked = false;
                    }
                }
                im_select_all.setSelected(checked);
                refundAllFoodAdapter.notifyDataSetChanged();
                calendarAdapter.notifyDataSetChanged();
            }
        });
        // A row reports which meal type was toggled and whether it is now checked; the chip and
        // header are then brought back in line.
        calendarAdapter.setClickListener(new OrderRefundCancelAdapter.OnChildItemClickListener() {
            @Override
            public void onClick(boolean checked, int foodType) {
                selectAllChange(checked, foodType);
            }
        });
        tv_confirm.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Only items that are selected and not flagged as not selectable are counted, so
                // placeholders flagged that way are never sent. Example: a date with lunch
                // selected and a flagged dinner adds one id and one meal type.
                int count = 0;
                JSONArray allOriginalIds = new JSONArray();
                List<OrderRefundCommitModel> itemModelList = new ArrayList<>();
                for (NewRefundDetailDateModel model : refundShowListModels) {
                    List<Integer> mealTypes = new ArrayList<>();
                    int childCount = 0;
                    for (NewRefundDetailItemModel itemModel : model.getItems()) {
                        if (!itemModel.isNotSelectable() && itemModel.isSelect()) {
                            count++;
                            childCount++;
                            mealTypes.add(itemModel.getMealType());
                            // Refund item ids are gathered across all dates into one JSON array,
                            // and that array is what the withdraw request carries.
                            allOriginalIds.put(itemModel.getCateringOrderRefundItemId());
                        }
                    }
                    // A commit model is made for a date only when at least one of its meals was
                    // picked.
                    if (childCount > 0) {
                        itemModelList.add(new OrderRefundCommitModel(model.getDineTime(), mealTypes));
                    }
                }
                // With nothing picked, only a toast is shown and the panel stays open; no request
                // goes out.
                if (count == 0) {
                    mToast.showMessage("请选择退餐餐型");
                } else {
                    // The panel is closed before the request, so a failure leaves it closed while
                    // the toast shows the server message.
                    rl_select.setVisibility(View.GONE);
                    mDialog.showLoadingDialog();
                    ApiPackagePay.getOrderRefundCancel(mContext, refundId, allOriginalIds, new ApiBase.ResponseModel<String>() {
                        @Override
                        public void onFailure(String code, String msg) {
                            mDialog.closeDialog();
                            mToast.showMessage(msg);
                        }

                        @Override
                        public void onSuccess(String data) {
                            mDialog.closeDialog();
                            mToast.showMessage("撤销申请成功");
                            ll_bottom.setVisibility(View.GONE);
                            updateRefund();
                            update();
                            setResult(RESULT_OK);
                        }
                    });
                }
            }
        });
    }

    /**
     * When a row check turns on, the chip for that type is recomputed, because it should light
     * only once every selectable item of the type is selected. When it turns off, the chip and the
     * header can be cleared at once, since at least one item is now unselected.
     */
    private void selectAllChange(boolean checked, int foodType) {
        if (checked) {
            getTitleSelectState(foodType);
        } else {
            im_select_all.setSelected(checked);

            for (AllFoodSelectModel spreadSanTypeModel : foodList) {
                if (spreadSanTypeModel.getType() == foodType) {
                    spreadSanTypeModel.setCheck(checked);
                }
            }
            refundAllFoodAdapter.notifyDataSetChanged();
        }
    }


    /**
     * The header's own state is flipped first and then copied everywhere. Example: with the header
     * off, one call selects every chip and every item on every date, placeholders included.
     */
    private void changeAllChildFood() {
        im_select_all.setSelected(!im_select_all.isSelected());
        for (int i = 0; i < foodList.size(); i++) {
            foodList.get(i).setCheck(im_select_all.isSelected());
        }
        for (NewRefundDetailDateModel model : refundShowListModels) {
            for (NewRefundDetailItemModel itemModel : model.getItems()) {
                itemModel.setSelect(im_select_all.isSelected());
            }
        }
        refundAllFoodAdapter.notifyDataSetChanged();
        calendarAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the chip for one meal type to true only if no selectable item of that type is
     * unselected on any date. It then lights the header when every chip is checked. Example: lunch
     * on two dates with one lunch still unselected keeps the lunch chip and the header off.
     */
    private void getTitleSelectState(int type) {
        boolean checked = true;
        for (NewRefundDetailDateModel model : refundShowListModels) {
            for (NewRefundDetailItemModel itemModel : model.getItems()) {
                if (!itemModel.isSelect() && !itemModel.isNotSelectable() && type == itemModel.getMealType()) {
                    checked = false;
                }
            }
        }

        boolean checkedAll = true;
        for (AllFoodSelectModel spreadSanTypeModel : foodList) {
            if (spreadSanTypeModel.getType() == type) {
                spreadSanTypeModel.setCheck(checked);
            }
            // This check runs after the current type's chip was updated, so the header takes the
            // new value into account.
            if (!spreadSanTypeModel.isCheck()) {
                checkedAll = false;
            }
        }
        im_select_all.setSelected(checkedAll);
        refundAllFoodAdapter.notifyDataSetChanged();
    }


    /**
     * Fills every refund section from one response. The status choice sets the labels and whether
     * the withdraw bar shows, each amount row is shown only when its amount is positive, and the
     * items build both the summary text and the cancel panel.
     */
    private void updateRefund() {
        mDialog.showLoadingDialog();
        ApiPackagePay.getOrderRefund(mContext, refundId, new ApiBase.ResponseModel<NewRefundDetailModel>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(NewRefundDetailModel data) {
                mDialog.closeDialog();
                if (data != null) {
                    refund_layout.setVisibility(View.VISIBLE);
                    // Statuses 1, 5, 67 and 68 all get the "expected" wording and a dotted
                    // divider. Among them, 1 and 68 show the withdraw bar directly, while 67 asks
                    // the server first.
                    if (data.getRefundStatus() == 1 || data.getRefundStatus() == 5 || data.getRefundStatus() == 67 || data.getRefundStatus() == 68) {
                        if (data.getRefundStatus() == 1 || data.getRefundStatus() == 68) {
                            ll_bottom.setVisibility(View.VISIBLE);
                        }
                        if (data.getRefundStatus() == 67) {
                            // The bar is hidden now and shown later only if the server allows it.
                            // The hints below give the expected arrival day for each positive
                            // amount.
                            getOrderCancellationIsAllowed();
                            refund_price_hint.setVisibility(data.getRefundCashAmount() > 0 ? View.VISIBLE : View.INVISIBLE);
                            refund_dou_hint.setVisibility(data.getRefundScoreAmount() > 0 ? View.VISIBLE : View.INVISIBLE);
                            refund_balance_hint.setVisibility(data.getRefundBalanceAmount() > 0 ? View.VISIBLE : View.INVISIBLE);
                            refund_price_hint.setText("预计" + data.getExecuteRefundDay() + "到账");
                            refund_dou_hint.setText("预计" + data.getExecuteRefundDay() + "到账");
                            refund_balance_hint.setText("预计" + data.getExecuteRefundDay() + "到账");
                        }
                        dotted_line.setVisibility(View.VISIBLE);
                        solid_line.setVisibility(View.GONE);
                        tv_refund_dou.setText("预计退还贝豆");
                        tv_refund_balance.setText("预计退还余额");
                        tv_refund_price.setText("预计退还现金");
                    } else {
                        // All other statuses take final wording with a solid divider, and no
                        // withdraw bar or arrival hints.
                        ll_bottom.setVisibility(View.GONE);
                        refund_price_hint.setVisibility(View.INVISIBLE);
                        refund_dou_hint.setVisibility(View.INVISIBLE);
                        refund_balance_hint.setVisibility(View.INVISIBLE);
                        dotted_line.setVisibility(View.GONE);
                        solid_line.setVisibility(View.VISIBLE);
                        tv_refund_dou.setText("退还贝豆");
                        tv_refund_balance.setText("退还余额");
                        tv_refund_price.setText("退还现金");
                    }
                    back_type_layout.setVisibility(data.getRefundToType() > 0 ? View.VISIBLE : View.GONE);
                    refund_dou_layout.setVisibility(data.getRefundScoreAmount() > 0 ? View.VISIBLE : View.GONE);
                    refund_balance_layout.setVisibility(data.getRefundBalanceAmount() > 0 ? View.VISIBLE : View.GONE);
                    refund_price_layout.setVisibility(data.getRefundCashAmount() > 0 ? View.VISIBLE : View.GONE);

                    // The items' refund amounts are summed for the summary, and each dine time
                    // with its trailing zero time stripped is joined with the meal name. Example:
                    // "D 00:00:00" with a lunch name gives "D：lunch;".
                    int amount = 0;
                    HashMap<String, Double> map = new HashMap<>();
                    StringBuffer buffer = new StringBuffer();
                    if (!ArrayUtil.isEmpty(data.getItems())) {
                        for (NewRefundDetailItemModel itemModel : data.getItems()) {
                            buffer.append(itemModel.getDineTime().
                                    replace(" 00:00:00", "") + "：");
                            buffer.append(itemModel.getMealTypeName() + ";");
                            amount += itemModel.getRefundAmount();
                        }
                        // The summary is set only when items exist, so with no items it keeps its
                        // layout text.
                        information.setText("您将退款" + buffer.toString() + "共计餐费" + CommonUtils.formatDoubleYuan(amount) + "元");
                    }

                    // Refund-to type 1 reads as returned by the original payment and 2 as returned
                    // to balance; any other value leaves the text empty.
                    back_type.setText(data.getRefundToType() == 1 ? "原支付返还" : data.getRefundToType() == 2 ? "余额返还" : "");
                    time.setText(data.getCreateTime());
                    refund_num.setText(data.getCateringOrderRefundId() + "");
                    // The headline total adds cash, balance and score amounts before formatting,
                    // so it covers every refund channel together.
                    refund_money.setText("¥" + CommonUtils.formatDoubleYuan(data.getRefundCashAmount() + data.getRefundBalanceAmount() + data.getRefundScoreAmount()));
                    // The score amount appears twice, first as a bare count and then through the
                    // same currency formatter.
                    refund_dou.setText(data.getRefundScoreAmount() + "个（￥" + CommonUtils.formatDoubleYuan(data.getRefundScoreAmount()) + "）");
                    refund_balance.setText("¥" + CommonUtils.formatDoubleYuan(data.getRefundBalanceAmount()));
                    refund_price.setText("¥" + CommonUtils.formatDoubleYuan(data.getRefundCashAmount()));

                    String payMode;
                    // The label depends on both the refund target and the payment type. Type 0
                    // reads unknown, 2 reads balance, and only 1 looks at payType. Codes not
                    // listed give an empty label.
                    if (data.getRefundToType() == 0) {
                        payMode = "未知";
                    } else if (data.getRefundToType() == 1) {
                        // 原路返还时按支付方式显示
                        switch (data.getPayType()) {
                            case 0:
                                payMode = "贝豆";
                                break;
                            case 7:
                            case 14:
                                payMode = "支付宝";
                                break;
                            case 8:
                            case 13:
                                payMode = "微信";
                                break;
                            case 9:
                                payMode = "账户余额";
                                break;
                            case 15:
                            case 17:
                                payMode = "余额+微信";
                                break;
                            case 16:
                            case 18:
                                payMode = "余额+支付宝";
                                break;
                            case 22:
                            case 24:
                                payMode = "汇付微信";
                                break;
                            case 23:
                                payMode = "余额+汇付微信";
                                break;
                            case 25:
                                payMode = "汇付支付宝";
                                break;
                            default:
                                payMode = "";
                                break;
                        }
                    } else if (data.getRefundToType() == 2) {
                        payMode = "余额";
                    } else {
                        payMode = "";
                    }
                    pay_mode.setText(payMode);

                    // The prediction block is hidden by default and shown again only by the
                    // pending cases below. The timeline is cleared so that a reload rebuilds it.
                    predict.setVisibility(View.GONE);
                    list.clear();
                    // Each case adds steps newest first. The top step carries 1 for an active or
                    // completed state and 2 for a cancelled, rejected or failed one, and earlier
                    // steps carry 0. Statuses not listed leave the timeline empty and the state
                    // icon unchanged.
                    switch (data.getRefundStatus()) {
                        case 3:
                        case 2:
                            iv_state.setImageResource(R.drawable.refund_success);
                            tv_state.setText("已完成");
                            list.add(new LeaveRecordProgressModel("您的退款已受理完成，到账周期可查看退款信息。", data.getCloseReason(), 1, data.getUpdateTime()));
                            list.add(new LeaveRecordProgressModel("后台正在审核，请耐心等待", 0, ""));
                            list.add(new LeaveRecordProgressModel("您的退款申请已提交", 0, data.getCreateTime()));
                            break;
                        case 67:
                            predict.setVisibility(View.VISIBLE);
                            iv_state.setImageResource(R.drawable.refund_default);
                            tv_state.setText("退款处理中");
                            list.add(new LeaveRecordProgressModel("退款处理中", "预计退款执行时间:" + data.getExecuteRefundDay(), 1, ""));
                            list.add(new LeaveRecordProgressModel("后台正在审核，请耐心等待", 0, ""));
                            list.add(new LeaveRecordProgressModel("您的退款申请已提交", 0, data.getCreateTime()));
                            break;
                        case 5:
                        case 68:
                        case 1:
                            predict.setVisibility(View.VISIBLE);
                            iv_state.setImageResource(R.drawable.refund_default);
                            tv_state.setText("审核中");
                            list.add(new LeaveRecordProgressModel("后台正在审核，请耐心等待", 1, ""));
                            list.add(new LeaveRecordProgressModel("您的退款申请已提交", 0, data.getCreateTime()));
                            break;
                        case 4:
                            // Status 4 is split by close type: 1 reads as cancelled, 2, 4 and 6
                            // read as rejected, and every other value reads as failed. Each shows
                            // the close reason except the cancelled one.
                            if (data.getCloseType() == 1) {
                                iv_state.setImageResource(R.drawable.refund_success);
                                tv_state.setText("已取消");
                                list.add(new LeaveRecordProgressModel("退款申请已取消，如有需要可重新提交退款申请", 2, data.getUpdateTime()));
                                list.add(new LeaveRecordProgressModel("后台正在审核，请耐心等待", 0, ""));
                                list.add(new LeaveRecordProgressModel("您的退款申请已提交", 0, data.getCreateTime()));
                            } else if (data.getCloseType() == 2 || data.getCloseType() == 4 || data.getCloseType() == 6) {
                                iv_state.setImageResource(R.drawable.refund_fail);
                                tv_state.setText("已拒绝");
                                list.add(new LeaveRecordProgressModel("您的退款申请已被拒绝，退款已关闭。", data.getCloseReason(), 2, data.getUpdateTime()));
                                list.add(new LeaveRecordProgressModel("后台正在审核，请耐心等待", 0, ""));
                                list.add(new LeaveRecordProgressModel("您的退款申请已提交", 0, data.getCreateTime()));
                            } else {
                                iv_state.setImageResource(R.drawable.refund_fail);
                                tv_state.setText("退款失败");
                                list.add(new LeaveRecordProgressModel("您的退款申请失败", data.getCloseReason(), 2, data.getUpdateTime()));
                                list.add(new LeaveRecordProgressModel("后台正在审核，请耐心等待", 0, ""));
                                list.add(new LeaveRecordProgressModel("您的退款申请已提交", 0, data.getCreateTime()));
                            }
                            break;
                    }
                    adapter.notifyDataSetChanged();
                    // Panel data is cleared and the adapters are notified before the rebuild, so a
                    // reload after a withdrawal does not add rows to the old ones.
                    refundShowListModels.clear();
                    calendarAdapter.notifyDataSetChanged();
                    foodList.clear();
                    refundAllFoodAdapter.notifyDataSetChanged();
                    if (!ArrayUtil.isEmpty(data.getItems())) {
                        isSingleMeal = data.getItems().size() == 1;
                        List<NewRefundDetailDateModel> itemModelList = new ArrayList<>();
                        // Both maps keep insertion order, so chips follow the order in which meal
                        // types first appear and date rows follow the order in which dates first
                        // appear.
                        LinkedHashMap<Integer, String> mealTypes = new LinkedHashMap<>();
                        LinkedHashMap<String, List<NewRefundDetailItemModel>> mapList = new LinkedHashMap<>();
                        for (NewRefundDetailItemModel itemModel : data.getItems()) {
                            if (!mealTypes.containsKey(itemModel.getMealType())) {
                                mealTypes.put(itemModel.getMealType(), itemModel.getMealTypeName());
                            }
                            // Items are bucketed by their exact dine time string. Example:
                            // A-lunch, A-dinner, B-lunch gives {A:[lunch, dinner], B:[lunch]} and
                            // meal types {lunch, dinner}.
                            List<NewRefundDetailItemModel> mealCanEatOrderModels = mapList.containsKey(itemModel.getDineTime()) ? mapList.get(itemModel.getDineTime()) : new ArrayList<>();
                            mealCanEatOrderModels.add(itemModel);
                            mapList.put(itemModel.getDineTime(), mealCanEatOrderModels);
                        }
                        if (!mapList.isEmpty()) {
                            for (String key : mapList.keySet()) {
                                itemModelList.add(new NewRefundDetailDateModel(key, mapList.get(key)));
                            }
                        }
                        if (!mealTypes.isEmpty()) {
                            for (Integer key : mealTypes.keySet()) {
                                foodList.add(new AllFoodSelectModel(key, mealTypes.get(key)));
                            }
                            refundAllFoodAdapter.notifyDataSetChanged();
                            // 每个日期补齐缺少的餐型
                            for (NewRefundDetailDateModel model : itemModelList) {
                                for (Integer key : mealTypes.keySet()) {
                                    boolean isExist = false;
                                    for (NewRefundDetailItemModel itemModel : model.getItems()) {
                                        if (key == itemModel.getMealType()) {
                                            isExist = true;
                                        }
                                    }
                                    if (!isExist) {
                                        model.getItems().add(new NewRefundDetailItemModel(key, mealTypes.get(key), model.getDineTime()));
                                    }
                                }
                            }
                            refundShowListModels.addAll(itemModelList);
                            calendarAdapter.notifyDataSetChanged();
                            // Called with the header unselected, this flips it on and selects
                            // every chip and item. The panel therefore opens with everything
                            // chosen.
                            changeAllChildFood();
                        }
                    }
                }
            }
        });
    }

    /**
     * 判断是否允许撤销申请，决定是否显示底部按钮
     */
    private void getOrderCancellationIsAllowed() {
        // The bar is hidden before the async check, so it stays hidden if the request fails or
        // returns anything other than "1".
        ll_bottom.setVisibility(View.GONE);
        ApiPackagePay.getOrderCancellationIsAllowed(mContext, new ApiBase.ResponseModel<String>() {
            @Override
            public void onFailure(String code, String msg) {
            }

            @Override
            public void onSuccess(String data) {
                if ("1".equals(data)) {
                    ll_bottom.setVisibility(View.VISIBLE);
                } else {
                    ll_bottom.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fills the order card. Amounts arrive as integers in hundredths, so they are divided by 100
     * and formatted with two decimals; for example, 1250 shows as 12.50.
     */
    private void update() {
        ApiPackagePay.getOrderDetail(mContext, orderId, new ApiBase.ResponseModel<NewOrderDetailModel>() {
            @Override
            public void onSuccess(NewOrderDetailModel data) {
                if (data != null) {
                    order_layout.setVisibility(View.VISIBLE);
                    DecimalFormat df = new DecimalFormat("#0.00");
                    // Only the first picture of a comma-separated list is used. An empty field
                    // passes null, and the loader is given a default drawable.
                    String cicture = null;
                    if (!TextUtils.isEmpty(data.getSetmealPic()))
                        cicture = data.getSetmealPic().split(",")[0];
                    ImageLoaderHelper.displayImage(mContext, cicture, roundedImageView, R.drawable.ic_default_empty_spuare);
                    set_meal.setText(data.getSetmealName());
                    set_meal_type.setText("餐型（餐次）：" + data.getMealTypeName());
                    month.setText("下单时间：" + data.getSubmitTime());
                    order_price.setText(df.format(data.getActualTotalAmount() / 100.0));
                    student_name.setText("就餐人：" + data.getDinerName());
                    // Score and balance are shown as deductions with a leading minus, while cash
                    // is shown as the amount paid.
                    hu_dou.setText("-¥" + df.format(data.getActualScoreAmount() / 100.0));
                    price.setText("￥" + df.format(data.getActualCashAmount() / 100.0));
                    order_time.setText(data.getPayTime());
                    order_num.setText(data.getCateringOrderId() + "");
                    balance.setText("-¥" + df.format(data.getActualBalanceAmount() / 100.0));
                }
            }

            // On failure the order card stays hidden and no message is shown.
            @Override
            public void onFailure(String code, String msg) {
            }
        });
    }
}
