/*
 * Shows a paged list of catering orders filtered by the "order" argument and lets the user open,
 * share, cancel or delete them. A PullRefreshAndLoadMoreHelper drives paging: it calls loadData
 * with a page index, and each fetched page is processed and then handed back to the helper. Item
 * callbacks from OrderAdapter open detail screens, show a share popup, or show confirm dialogs
 * that call ApiPackagePay.deleteOrder. A successful cancel or delete posts an order-state event,
 * which this fragment also receives. It then shows the loading state and, one second later,
 * reloads from page 1 through mOrderHandler.
 */
package com.lorbera.user.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.FoodOrderModel;
import com.lorbera.framework.model.ItemsModel;
import com.lorbera.framework.model.OrderListModel;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.ui.widgets.ptr.PtrFrameLayout;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.HomeMenuModel;
import com.lorbera.user.ui.activity.order.MealAccompanimentEvaluationActivity;
import com.lorbera.user.ui.activity.order.MyOrderDetailActivity;
import com.lorbera.user.ui.activity.order.OrderTableFruitsDetailActivity;
import com.lorbera.user.ui.activity.payfood.FoodPayActivity;
import com.lorbera.user.ui.adapter.OrderAdapter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseLazyFragment {

    /**
     * Used both as the request page size and as the page size given to the helper with each
     * result.
     */
    final int PAGE_SIZE = 10;
    /**
     * Filter value sent to pageCateringOrder, read from the "order" argument and remapped in
     * initViewsAndEvents.
     */
    private int order;
    private RecyclerView ry_order;
    private OrderAdapter orderAdapter;
    private PullRefreshAndLoadMoreHelper<OrderAdapter> mPLHelper;
    private View rootView;
    /**
     * Share URL prefix ending in "&id="; sharePlatform appends the set-meal id to it.
     */
    private String shareAddress;
    private MultiStateView multiStateView;
    private PtrFrameLayout ptrFrame;

    /**
     * Holds whichever confirm dialog was built last, because both dialog methods assign it and
     * their click handlers cancel it through this field.
     */
    private AlertDialog notificationDialog;
    private static int CODE_ISREAD = 1006;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_order;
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
        // The prefix is built once per view setup from the lib listener's server address and
        // server type.
        shareAddress = FrameworkLibManager.getLibListener().getWxServerAddr() + "/newShare_v_one/index.html?serverType=" + FrameworkLibManager.getLibListener().getServerType() + "&id=";
        order = getArguments().getInt("order");
        // The argument value 3 is sent to the server as 5, and every other value is passed through
        // unchanged.
        if (order == 3) {
            order = 5;
        }
        // initRecy must run first because initData hands ry_order, ptrFrame and multiStateView to
        // the paging helper.
        initRecy();
        initData();

    }

    private void initRecy() {
        rootView = $(R.id.rootView);
        multiStateView = $(R.id.multiStateView);
        ptrFrame = $(R.id.ptrFrame);
        ry_order = $(R.id.ry_order);

        // Adds 24 dp of spacing between order cards, converted to pixels for this device.
        ry_order.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 24)));
    }

    /**
     * Wires the adapter's item callbacks, builds the paging helper around ry_order and starts
     * loading page 1.
     */
    public void initData() {
        orderAdapter = new OrderAdapter(mContext);
        orderAdapter.setOnItemClickListener(new OrderAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                toOrderDetail(position, false);
            }

            @Override
            public void onShareClick(int position) {
                share(position);
            }

            @Override
            public void onDelectClick(int position) {
                // Action code 2 selects the delete wording and is also sent to the server as the
                // deleteOrder action.
                showNopayDialog(2, position);
            }

            @Override
            public void onCancleClick(int position) {
                // Action code 1 selects the cancel wording, which names the diner, and is sent as
                // the cancel action.
                showNopayDialog(1, position);
            }

            @Override
            public void onContinueClick(int position) {
                // Passing true makes toOrderDetail apply the owner check for orders other than
                // types 5 and 6.
                toOrderDetail(position, true);
            }

            @Override
            public void onMoreClick(int position, View view) {
                View customView = View.inflate(mContext, R.layout.pop_order_more_menu, null);
                // The last constructor argument makes the popup focusable, and together with
                // setOutsideTouchable a tap outside dismisses it.
                final PopupWindow popupWindow = new PopupWindow(customView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setOutsideTouchable(true);

                popupWindow.showAsDropDown(view);
                TextView tvRefund = customView.findViewById(R.id.tv_refund);
                // The refund entry opens OrderTableFruitsDetailActivity for any order type and
                // closes the popup after starting it.
                tvRefund.setOnClickListener(new NoDoubleListener() {
                    @Override
                    protected void onNoDoubleClick(View v) {
                        List<OrderListModel> list = orderAdapter.getList();
                        Intent intent = new Intent(mContext, OrderTableFruitsDetailActivity.class);
                        intent.putExtra("orderId", list.get(position).getCateringOrderId());
                        startActivity(intent);
                        popupWindow.dismiss();
                    }
                });
            }

            @Override
            public void onAccompanyClick(int position) {
                Intent intent = new Intent(mContext, MealAccompanimentEvaluationActivity.class);
                intent.putExtra("orderId", orderAdapter.getList().get(position).getCateringOrderId());
                startActivity(intent);
            }

            @Override
            public void onAgainClick(int position) {
            }
        });
        // The helper calls loadListData with the page index to fetch. Returning true from
        // checkCanDoRefresh lets a pull start a refresh at any time.
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(mContext, ry_order, orderAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int currentPageIndex) {
                loadData(currentPageIndex);
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }
        });
        // Attaches the pull-to-refresh frame, the first-load and failure state view, and the
        // load-more footer before loading page 1.
        mPLHelper.addPullToRefrensh(ptrFrame);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        mPLHelper.addLoadMoreView();
        mPLHelper.loadingStart(1);
    }

    /**
     * Shows a full-screen share sheet anchored at the bottom of rootView. Each platform button
     * dismisses the sheet and then calls sharePlatform with the same position.
     */
    private void share(int position) {
        View popupView = View.inflate(mContext, R.layout.popup_news_share, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        // A fully transparent background keeps the full-screen window itself invisible, so only
        // the inflated layout is drawn.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        View view_popup_top = popupView.findViewById(R.id.view_popup_top);
        TextView textShareWechat = (TextView) popupView.findViewById(R.id.tv_share_to_wechat);
        TextView textShareWechatmoments = (TextView) popupView.findViewById(R.id.tv_share_to_wechatmoments);
        TextView textShareClassCircle = (TextView) popupView.findViewById(R.id.tv_share_to_class_circle);
        TextView textPopupCancel = (TextView) popupView.findViewById(R.id.tv_popup_cancel);
        // Touching the area above the buttons dismisses the sheet. Returning false leaves the
        // touch unconsumed.
        view_popup_top.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });
//微信
        textShareWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                sharePlatform(SHARE_MEDIA.WEIXIN, position);

            }
        });
//微信朋友圈
        textShareWechatmoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                sharePlatform(SHARE_MEDIA.WEIXIN_CIRCLE, position);
            }
        });
//QQ
        textShareClassCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                sharePlatform(SHARE_MEDIA.QQ, position);
            }
        });
        textPopupCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Builds a web share from the order's set-meal id, name and picture and sends it to the chosen
     * platform. For example, set-meal id 42 yields shareAddress followed by "42".
     */
    private void sharePlatform(SHARE_MEDIA shareMedia, int position) {
        //图片链接
        String imageUrl = orderAdapter.getList().get(position).getSetmealPic();
        //分享链接
        UMWeb web = new UMWeb(shareAddress + orderAdapter.getList().get(position).getSetmealId());
        //标题
        web.setTitle(orderAdapter.getList().get(position).getSetmealName());
        //描述
        web.setDescription(" ");
        // A thumbnail is attached only when the order has a picture URL, so the share is sent
        // without an image otherwise.
        if (imageUrl != null) {
            UMImage thumb = new UMImage(mContext, imageUrl);
            web.setThumb(thumb);  //缩略图
        }
        // The callbacks take no action, so success, failure and cancellation are not reported to
        // the user.
        new ShareAction(getActivity())
                //传入平台
                .setPlatform(shareMedia)
                //分享内容
                .withMedia(web)
                //监听回调
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                }).share();
    }

    /**
     * Routes a tap to a screen. Order types 5 and 6 always open OrderTableFruitsDetailActivity.
     * Other orders open MyOrderDetailActivity unless b is true, user info is stored, and the
     * order's user id differs from the current user's. For example, b true with order user 7 and
     * current user 9 shows showCancelDialog.
     */
    private void toOrderDetail(int position, boolean b) {
        List<OrderListModel> list = orderAdapter.getList();
        Intent intent = new Intent();
        if (list.get(position).getOrderType() == 5 || list.get(position).getOrderType() == 6) {
            intent.setClass(mContext, OrderTableFruitsDetailActivity.class);
            intent.putExtra("orderId", list.get(position).getCateringOrderId());
            startActivity(intent);
        } else if (!b || UserPreferences.getUserDetailInfoModel() == null || list.get(position).getUserId() == UserPreferences.getUserDetailInfoModel().getUserId()) {
            intent.setClass(mContext, MyOrderDetailActivity.class);
            intent.putExtra("orderId", list.get(position).getCateringOrderId());
            startActivity(intent);
        } else {
            showCancelDialog(position);
        }
    }

    /**
     * Offers to cancel an order that belongs to another user, sending action 1. The confirm text
     * and the follow-up depend on whether any home menu entry has code "2".
     */
    private void showCancelDialog(int position) {
        View view = View.inflate(mContext, R.layout.dialog_cancle_other_order, null);
        notificationDialog = new AlertDialog.Builder(mContext).setView(view).create();
        // Window styling comes after show(), and the transparent background with zero padding lets
        // the inflated layout define the dialog's look.
        notificationDialog.show();
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_yes = view.findViewById(R.id.tv_yes);
        boolean isHaveMeal = false;
        // isHaveMeal becomes true if any entry matches, and the loop keeps scanning the rest of
        // the list.
        if (!ArrayUtil.isEmpty(UserPreferences.getHomeMenuList())) {
            for (HomeMenuModel menuModel : UserPreferences.getHomeMenuList()) {
                if ("2".equals(menuModel.getCode())) {
                    isHaveMeal = true;
                }
            }
        }
        tv_yes.setText(isHaveMeal ? "取消当前订单，去缴费" : "取消当前订单");

        // Copied to a final local so the anonymous callback can read it.
        final boolean finalIsHaveMeal = isHaveMeal;
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.showLoadingDialog();
                ApiPackagePay.deleteOrder(mContext, orderAdapter.getList().get(position).getCateringOrderId(), 1, new ApiBase.ResponseModel<String>() {
                    @Override
                    public void onFailure(String failCode, String msg) {
                        mDialog.closeDialog();
                        mToast.showMessage(msg);
                    }

                    @Override
                    public void onSuccess(String dat) {
                        mDialog.closeDialog();
                        // Only when a matching menu entry existed does a successful cancel
                        // continue to FoodPayActivity.
                        if (finalIsHaveMeal) {
                            //跳转去缴费
                            Intent intent = new Intent(mContext, FoodPayActivity.class);
                            mContext.startActivity(intent);
                        }
                        // This event comes back to onEventComming, which reloads the list.
                        EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_MESSAGE_UPDATE_ORDER_STATE));
                    }
                });
                // The dialog closes as soon as the request starts, and the outcome is shown later
                // by the loading dialog and toast.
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

    /**
     * Confirms a delete (number 2) or a cancel (any other number, used with 1) for the order at
     * position, then calls deleteOrder with the same number.
     */
    private void showNopayDialog(int number, int position) {
        View view = View.inflate(mContext, R.layout.dialog_cancle_order, null);
        notificationDialog = new AlertDialog.Builder(mContext).setView(view).create();
        notificationDialog.show();
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
        if (number == 2) {
            tv_content.setText("确定要删除该订单？");
            tv_cancel.setText("取消");
        } else {
            // The cancel prompt includes the diner's name from the order at this position.
            tv_content.setText("取消订单将影响" + orderAdapter.getList().get(position).getDinerName() + "用餐，是否确认取消？");
            tv_cancel.setText("返回");
        }

        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteOrder(position, number);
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

    /**
     * Sends the cancel or delete request with number as the action. On success it posts the
     * order-state event, which triggers a reload here. Action 1 also posts
     * EVENTCODE_UPDATE_KMONEY. On failure it shows the server message.
     */
    private void deleteOrder(int position, int number) {

        mDialog.showLoadingDialog();
        ApiPackagePay.deleteOrder(mContext, orderAdapter.getList().get(position).getCateringOrderId(), number, new ApiBase.ResponseModel<String>() {
            @Override
            public void onFailure(String failCode, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(String dat) {
                mDialog.closeDialog();
                EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_MESSAGE_UPDATE_ORDER_STATE));
                if (number == 1) {
                    EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_UPDATE_KMONEY));
                }
            }
        });
    }

    /**
     * Fetches one page of orders for the current filter and reports the result to the paging
     * helper.
     */
    private void loadData(int currentPageIndex) {
        ApiPackagePay.pageCateringOrder(mContext, currentPageIndex, PAGE_SIZE, order, new ApiBase.ResponseModel<FoodOrderModel>() {
            @Override
            public void onFailure(String failCode, String msg) {
                mPLHelper.loadingFail(msg);
            }

            @Override
            public void onSuccess(FoodOrderModel data) {
                if (data == null) {
                    // A null response is reported as an empty page with a total of 0.
                    mPLHelper.loadingSuccessByTotalCount(new ArrayList<OrderListModel>(), 0, PAGE_SIZE);
                    return;
                }
                if (data != null && !ArrayUtil.isEmpty(data.getList())) {
                    for (OrderListModel orderListModel : data.getList()) {
                        // For order types 5 and 6, mealNum becomes the item count and mealImage a
                        // comma-terminated list of each item's first picture, or the literal 1
                        // when an item has none. For example, items with pictures "a,b" and ""
                        // give mealImage "a,1," and mealNum "2".
                        if (orderListModel.getOrderType() == 5 || orderListModel.getOrderType() == 6) {
                            int mealNum = orderListModel.getItems().size();
                            String mealImage = "";
                            for (ItemsModel itemsModel : orderListModel.getItems()) {
                                if (!TextUtils.isEmpty(itemsModel.getBetweenMealPic())) {
                                    mealImage = mealImage + itemsModel.getBetweenMealPic().split(",")[0] + ",";
                                } else {
                                    mealImage = mealImage + "1,";
                                }
                            }
                            orderListModel.setMealImage(mealImage);
                            orderListModel.setMealNum(mealNum + "");
                        }
                    }
                }
                // The helper receives the page list together with the server's total count and
                // PAGE_SIZE.
                mPLHelper.loadingSuccessByTotalCount(
                        data.getList(),
                        data.getTotal(),
                        PAGE_SIZE);
            }
        });
    }

    /**
     * Message 1 clears the helper's view state and restarts loading from page 1. Only
     * onEventComming sends that message.
     */
    private Handler mOrderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mPLHelper.resetView();
                mPLHelper.loadingStart(1);
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Drops any pending reload so it cannot run against views that have already been
        // destroyed.
        mOrderHandler.removeMessages(1);
        super.onDestroyView();
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        switch (eventCenter.getEventCode()) {
            case UserEventConstants.EVENTCODE_MESSAGE_UPDATE_ORDER_STATE:
                multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                // The reload waits one second after the loading state is shown. Each event queues
                // its own message.
                mOrderHandler.sendEmptyMessageDelayed(1, 1000);
                break;

            default:
                break;
        }
    }
}
