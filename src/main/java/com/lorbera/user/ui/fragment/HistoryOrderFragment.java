/*
 * Shows one page-by-page list of the user's past orders, filtered by an order type taken from the
 * arguments, with pull-to-refresh and load-more handled by PullRefreshAndLoadMoreHelper. initData
 * wires the adapter's row actions (open details, cancel, delete, a popup with a refund entry) and
 * starts loading from page 1. The helper calls back into loadData with each page. loadData fills
 * in a derived image list and a count for table-style orders before handing the page to the
 * helper. A successful cancel or delete posts EVENTCODE_MESSAGE_UPDATE_ORDER_STATE, which
 * onEventComming answers by resetting the helper and reloading from page 1.
 */
package com.lorbera.user.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.FoodOrderModel;
import com.lorbera.framework.model.HistoryFoodOrderDetailModel;
import com.lorbera.framework.model.OrderTableTimeVOListModel;
import com.lorbera.framework.model.OrderTableVOListModel;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.DinersModel;
import com.lorbera.user.ui.activity.order.HistoryOrderDetailActivity;
import com.lorbera.user.ui.activity.order.HistoryOrderTableFruitsDetailActivity;
import com.lorbera.user.ui.adapter.HistoryOrderAdapter;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 历史订单的一般订单
 */

public class HistoryOrderFragment extends BaseLazyFragment {

    private View rootView;
    private MultiStateView multiStateView;
    private PtrFrameLayout ptrFrame;
    private RecyclerView ry_order;

    /**
     * Holds the dialog most recently built by showNopayDialog; its buttons close it through this
     * field, so each new dialog replaces the previous reference.
     */
    private AlertDialog notificationDialog;


    /**
     * Page size sent to pageOrder and also given to the helper, so the helper can tell from the
     * total count when the last page has been reached.
     */
    final int PAGE_SIZE = 15;
    /**
     * Order-type filter sent with every pageOrder request; initViewsAndEvents sets it from the
     * "order" argument.
     */
    private int order;

    private HistoryOrderAdapter orderAdapter;
    private PullRefreshAndLoadMoreHelper<HistoryOrderAdapter> mPLHelper;

    private String shareAddress;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_history_order;
    }

    @Override
    protected void onFirstUserVisible() {
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    protected void initViewsAndEvents() {
        shareAddress = FrameworkLibManager.getLibListener().getWxServerAddr() + "/newShare_v_one/index.html?" +
                "serverType=" + FrameworkLibManager.getLibListener().getServerType() + "&id=";

        // The argument is used as it is, except that 3 is sent as 4; for example, an argument of 3
        // makes every request use order 4, while 1 stays 1.
        order = getArguments().getInt("order");
        if (order == 3) {
            order = order + 1;
        }
        // initRecy must come first, because initData hands ry_order, ptrFrame and multiStateView
        // to the helper.
        initRecy();
        initData();
    }


    private void initRecy() {
        rootView = $(R.id.rootView);
        multiStateView = $(R.id.multiStateView);
        ptrFrame = $(R.id.ptrFrame);
        ry_order = $(R.id.ry_order);
        ry_order.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 24)));
    }

    /**
     * Reformats a "yyyy-MM-dd" string to "MM-dd"; returns "" for null or empty input and also when
     * parsing fails.
     */
    private String stringDateToString(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat newDateFormat = new SimpleDateFormat("MM-dd");
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(time);
            String newdate = newDateFormat.format(date);
            return newdate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";

    }


    public void initData() {
        orderAdapter = new HistoryOrderAdapter(mContext);
        // Positions passed to these callbacks index into orderAdapter.getList(), which every
        // handler below reads to find the row's order.
        orderAdapter.setOnItemClickListener(new HistoryOrderAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                toOrderDetail(position);
            }

            @Override
            public void onAgainClick(int position) {
                //再次购买
            }

            @Override
            public void onDelectClick(int position) {
                //删除订单
                showNopayDialog(2, position);
            }

            @Override
            public void onCancleClick(int position) {
                //取消订单
                showNopayDialog(1, position);
            }

            @Override
            public void onContinueClick(int position) {
                //去支付
                toOrderDetail(position);
            }

            @Override
            public void onShareClick(int position) {
                //分享
            }

            // Opens a small popup under the tapped view; its refund entry opens the
            // table-and-fruits detail screen for that row's orderId and then closes the popup.
            @Override
            public void onMoreClick(int position, View v) {
                View view = View.inflate(mContext, R.layout.pop_order_more_menu, null);
                PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

                popupWindow.setOutsideTouchable(true);
                popupWindow.showAsDropDown(v);
                TextView tv_refund = view.findViewById(R.id.tv_refund);
                tv_refund.setOnClickListener(new NoDoubleListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        List<HistoryFoodOrderDetailModel> list = orderAdapter.getList();
                        Intent intent = new Intent();
                        intent.setClass(mContext, HistoryOrderTableFruitsDetailActivity.class);
                        intent.putExtra("orderId", list.get(position).getOrderId());
                        startActivity(intent);
                        popupWindow.dismiss();
                    }
                });
            }

        });
        // The helper asks for pages through loadListData and this class loads them in loadData;
        // checkCanDoRefresh returning true allows pull-to-refresh at any time.
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, ry_order,
                orderAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int currentPage) {
                loadData(currentPage);
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }
        });

        // Attaches pull-to-refresh, the first-load and failure views, and the load-more footer,
        // then asks the helper to start loading from page 1.
        mPLHelper.addPullToRefrensh(ptrFrame);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        mPLHelper.addLoadMoreView();
        mPLHelper.loadingStart(1);

    }

    //查看订单详情
    private void toOrderDetail(int position) {
        List<HistoryFoodOrderDetailModel> list = orderAdapter.getList();
        Intent intent = new Intent();
        // Rows with managementType 2 open the table-and-fruits detail screen, and all other rows
        // open the general detail screen; both screens receive the same orderId extra.
        if(list.get(position).getManagementType()==2) {
            intent.setClass(mContext, HistoryOrderTableFruitsDetailActivity.class);
        }else{
            intent.setClass(mContext, HistoryOrderDetailActivity.class);
        }
        intent.putExtra("orderId", list.get(position).getOrderId());
        startActivity(intent);
    }

    //取消订单的提示弹框
    private void showNopayDialog(int types, int position) {
        View notificationView = View.inflate(mContext, R.layout.dialog_cancle_order, null);
        notificationDialog = new AlertDialog.Builder(mContext).setView(notificationView).create();
        // The window is changed only after show(); its background is made transparent and its
        // padding removed, so the inflated layout sets how the dialog looks.
        notificationDialog.show();
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tv_content = notificationView.findViewById(R.id.tv_content);
        TextView tv_cancel = notificationView.findViewById(R.id.tv_cancel);
        TextView tv_yes = notificationView.findViewById(R.id.tv_yes);
        if (types == 2) {
            //删除历史订单
            tv_content.setText("确定要删除该订单？");
            tv_cancel.setText("取消");
        } else {
            // For a cancel, the prompt names the identity of the diner on that row, so the user
            // can see whose meal would be affected.
            tv_content.setText("取消订单将影响" + orderAdapter.getList().get(position).getIdentity() + "用餐，是否确认取消？");
            tv_cancel.setText("返回");
        }
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the request first and then closes the dialog; the request does not need
                // the dialog to stay open.
                delectOrder(position, types);
                notificationDialog.cancel();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationDialog.cancel();
            }
        });
    }

    //取消订单和删除订单
    private void delectOrder(int position, int types) {
        // The loading dialog is closed in both callbacks, so it never stays open after the request
        // finishes.
        mDialog.showLoadingDialog();
        ApiPackagePay.deleteHistoryOrder(mContext, orderAdapter.getList().get(position).getOrderCode(), types, new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String paramT) {
                mDialog.closeDialog();
                // Posting this event makes onEventComming reset the list and reload it from page
                // 1, which is how the changed order disappears or shows its new state.
                EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_MESSAGE_UPDATE_ORDER_STATE));
                //取消订单
                if (types == 1) {
                    // Only a cancel also posts EVENTCODE_UPDATE_KMONEY; a delete (types 2) does
                    // not post it.
                    EventBus.getDefault().post(new EventCenter(UserEventConstants.EVENTCODE_UPDATE_KMONEY));
                }

            }

            @Override
            public void onFailure(int code, String message) {
                mDialog.closeDialog();
                mDialog.showMsgDialog("", message);
            }
        });
    }

    private void loadData(final int currentPage) {
        final DinersModel dinersModel = UserPreferences.getDinersModel();
        // The canteen and old customer, user and diner ids all come from the stored DinersModel,
        // so the list always follows the diner currently saved in UserPreferences.
        ApiPackagePay.pageOrder(mContext, currentPage, PAGE_SIZE, order, dinersModel.getCkId(),
                dinersModel.getOldCustomerId(), dinersModel.getOldUserId(), dinersModel.getOldDinerId(), new ApiBase.ResponseMoldel<FoodOrderModel>() {
                    @Override
                    public void onSuccess(FoodOrderModel paramT) {

                        if (paramT != null && !ArrayUtil.isEmpty(paramT.getDatas())) {
                            for (final HistoryFoodOrderDetailModel model : paramT.getDatas()) {
                                // Only table-style orders (managementType 2) are changed here;
                                // other orders reach the adapter exactly as the server sent them.
                                if (model.getManagementType() == 2) {
                                    // Sorts the order's time groups into ascending order of their
                                    // parsed timestamps before building the image string, so the
                                    // images follow time order.
                                    Collections.sort(model.getOrderTableTimeVOList(), new Comparator<OrderTableTimeVOListModel>() {
                                        @Override
                                        public int compare(OrderTableTimeVOListModel o1, OrderTableTimeVOListModel o2) {
                                            return Long.compare(CommonUtils.getTimestamp(o1.getTime()), CommonUtils.getTimestamp(o2.getTime()));
                                        }
                                    });
                                    String mealImage = "";
                                    int mealNum = 0;
                                    // mealNum counts table entries across all time groups, and
                                    // mealImage adds, for each entry, its first comma-separated
                                    // image URL or "1" when it has none, each followed by a comma.
                                    // Example: groups holding "a,b", "" and "c" give mealImage
                                    // "a,1,c," and mealNum "3".
                                    for (OrderTableTimeVOListModel orderTableTimeVO : model.getOrderTableTimeVOList()) {
                                        mealNum += orderTableTimeVO.getOrderTableVOList().size();
                                        for (OrderTableVOListModel orderTableVOListModel : orderTableTimeVO.getOrderTableVOList()) {
                                            if (!TextUtils.isEmpty(orderTableVOListModel.getImageUrls())) {
                                                String[] imageV = orderTableVOListModel.getImageUrls().split(",");
                                                mealImage += imageV[0];
                                                mealImage += ",";
                                            } else {
                                                mealImage += "1";
                                                mealImage += ",";
                                            }
                                        }
                                    }
                                    model.setMealImage(mealImage);
                                    model.setMealNum("" + mealNum);
                                }
                            }


                        }

                        // A null page counts as a failure with an empty message; a page whose
                        // datas list is empty still goes to the helper together with its total.
                        if (paramT == null) {
                            mPLHelper.loadingFail("");
                            return;
                        }
                        mPLHelper.loadingSuccessByTotalCount(paramT.getDatas(), paramT.getTotal(), PAGE_SIZE);

                    }

                    @Override
                    public void onFailure(int code, String message) {
                        mPLHelper.loadingFail(message);
                    }
                });
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        //刷新处理
        if (eventCenter.getEventCode() == UserEventConstants.EVENTCODE_MESSAGE_UPDATE_ORDER_STATE) {
            // Clears the helper's paging state before reloading from page 1, so the fresh first
            // page replaces the old rows instead of being added to them.
            mPLHelper.resetView();
            mPLHelper.loadingStart(1);
        }
    }
}
