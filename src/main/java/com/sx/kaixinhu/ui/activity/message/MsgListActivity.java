/*
 * Shows a paged, pull-to-refresh list of notice and message items and sends a tapped item to the
 * screen it points at. initViewsAndEvents wires the adapter's tap and delete callbacks and a
 * PullRefreshAndLoadMoreHelper that passes page numbers to the inherited loadData, then starts
 * loading page 1. A tap first marks an unread item as read, both in the row and through
 * MessageHelper. It then dispatches either on businessType through click or, when businessType is
 * null or 0, on type_key to a detail screen or the framework's message handler. msgType,
 * hasReadCount and the isHave role flags are fields inherited from BaseMsgListActivity.
 */
package com.sx.kaixinhu.ui.activity.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.activity.WebActivity;
import com.lorbera.framework.ui.widgets.CustomToast;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.PullRefreshAndLoadMoreHelper;
import com.lorbera.news.ui.NewsDetailActivity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.NoticeAndMsgModel;
import com.lorbera.user.ui.activity.RefundReviewActivity;
import com.lorbera.user.ui.activity.leave.LeaveApprovalActivity;
import com.lorbera.user.ui.activity.leave.LeaveApprovalDetailActivity;
import com.lorbera.user.ui.activity.login.LoginActivity;
import com.lorbera.user.ui.activity.message.BaseMsgListActivity;
import com.lorbera.user.ui.activity.message.MessageCommonDetailActivity;
import com.lorbera.user.ui.activity.order.MyOrderDetailActivity;
import com.lorbera.user.ui.activity.order.OrderTableFruitsDetailActivity;
import com.lorbera.user.ui.activity.payfood.FoodPayActivity;
import com.lorbera.user.ui.activity.role.ChangeRoleActivity;
import com.lorbera.user.ui.adapter.MsgListAdapter;
import com.lorbera.user.utils.MessageHelper;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.ui.activity.foodmenu.NewFoodMenuActivity;
import com.sx.kaixinhu.ui.activity.lookme.LookmeListActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 消息列表界面
 */
public class MsgListActivity extends BaseMsgListActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_msg_list;
    }

    @Override
    protected void initViewsAndEvents() {
        // The base setup runs first, because the steps below use the inherited mRecyclerview,
        // ptrFrame, multiStateView and mContext.
        super.initViewsAndEvents();

        // Adds the spacing defined in SpacesItemDecoration below: 12dp on the left, right and
        // bottom of every row, and 10dp above the first row.
        mRecyclerview.addItemDecoration(new SpacesItemDecoration());
        // The adapter must exist before the helper is built, because the helper takes it as an
        // argument. Tap and delete callbacks carry only the adapter position.
        mAdapter = new MsgListAdapter(mContext);
        ((MsgListAdapter) mAdapter).setOnItemClickListener(new MsgListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                newHandleItemClick(position);
            }

            @Override
            public void onItemDelete(int position) {
                deleteMessage(position);
            }
        });

        // The listener sends every page request, from the first load, a pull to refresh or a
        // load-more, to the inherited loadData. checkCanDoRefresh returns true, so pull to refresh
        // is never blocked.
        mPLHelper = new PullRefreshAndLoadMoreHelper<>(
                mContext, mRecyclerview, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
            @Override
            public void loadListData(int pageNo) {
                loadData(pageNo);
            }

            @Override
            public boolean checkCanDoRefresh() {
                return true;
            }
        });
        // The pull frame, the first-load and failure state view and the load-more footer are all
        // attached before loadingStart(1) asks for the first page.
        mPLHelper.addPullToRefrensh(ptrFrame);
        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
        mPLHelper.addLoadMoreView();

        mPLHelper.loadingStart(1);
    }

    /**
     * Reads the model at the tapped adapter position, so the position must still index the
     * adapter's current list.
     */
    protected void newHandleItemClick(int position) {
        NoticeAndMsgModel noticeAndMsgModel = (NoticeAndMsgModel) mAdapter.getList().get(position);
        int ifRead = noticeAndMsgModel.getIf_read();
        // if_read 0 means unread. The flag is set to 1 and only that row is redrawn, the read
        // state is reported with the inherited msgType, and hasReadCount grows by one. Tapping an
        // already read item skips all three, so each item adds to the count at most once.
        if (ifRead == 0) {
            noticeAndMsgModel.setIf_read(1);
            mAdapter.dataSetChangeItemChanged(position);

            MessageHelper.setMessageReaded(mContext, noticeAndMsgModel.getId(), msgType);
            hasReadCount++;
        }
        // getBusinessType is compared with null before being compared with 0, because unboxing a
        // null Integer would throw. Null and 0 both fall through to the type_key handling.
        if (noticeAndMsgModel.getBusinessType() != null && noticeAndMsgModel.getBusinessType() != 0) {
            click(mContext, noticeAndMsgModel.getBusinessType(), noticeAndMsgModel.getRelevance());
        } else {
            if (TextUtils.isEmpty(noticeAndMsgModel.getType_key())) {
                //内容较短时不进入详情
                if (noticeAndMsgModel.getContent().length() < 150) return;
                Intent intent = new Intent(mContext, MessageCommonDetailActivity.class);
                intent.putExtra("noticeAndMsgModel", noticeAndMsgModel);
                mContext.startActivity(intent);
            } else {
                // Any non-empty type_key goes to the framework listener together with the url and
                // params map, a null argument and -1.
                FrameworkLibManager.getLibListener().handleMessgeAction(mContext, noticeAndMsgModel.getType_key(),
                        noticeAndMsgModel.getUrl(), noticeAndMsgModel.getParams_map(), null, -1);
            }
        }
    }

    /**
     * @param context         上下文
     * @param businessType    业务类型(1-外部链接,2-业务跳转,3-H5页面,4-资讯,6-精彩瞬间,7-原生网页)
     * @param relevance       关联内容
     */
    private void click(Context context, int businessType, String relevance) {
        if (businessType == 1 || businessType == 3) {
            if (TextUtils.isEmpty(relevance)) {
                return;
            }
            if (!relevance.startsWith("http")) {
                relevance = "http://" + relevance;
            }
            // Type 3 opens the link inside WebActivity. Type 1 hands the URI to whatever app
            // handles ACTION_VIEW. Both add FLAG_ACTIVITY_NEW_TASK.
            if (businessType == 3) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", relevance);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(relevance));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else if (businessType == 2) {
            // Business jumps need a login token and at least one diner. Without a token the login
            // screen opens, and without diners the role switch screen opens; either way nothing
            // else happens.
            if (TextUtils.isEmpty(UserPreferences.getToken())){
                toLogin(context);
                return;
            }else if (ArrayUtil.isEmpty(UserPreferences.getDinersModels())){
                context.startActivity(new Intent(context, ChangeRoleActivity.class));
                return;
            }

            // relevance is expected to be a JSON object of string values. If parsing fails, the
            // exception is only printed, resourceMap stays null and the tap does nothing.
            Gson gson = new Gson();
            Map<String, String> resourceMap = null;
            try {

                resourceMap = gson.fromJson(relevance, new TypeToken<Map<String, String>>() {}.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (resourceMap != null && resourceMap.containsKey("codeType")) {
                // Dispatches on codeType: "menu", "order", "leave", "refund" and "payment". Any
                // other value, or a missing codeType key, does nothing.
                if (String.valueOf(resourceMap.get("codeType")).equals("menu")) {
                    // The food menu opens at the current month, formatted as a four-digit year, a
                    // dash and a two-digit month.
                    String format = new SimpleDateFormat("yyyy-MM").format(new Date());
                    Intent intent = new Intent(context, NewFoodMenuActivity.class);
                    intent.putExtra("month", format);
                    context.startActivity(intent);
                } else if (String.valueOf(resourceMap.get("codeType")).equals("order")) {
                    // An order jump needs both keys with non-empty values. commentId holds the
                    // order id here.
                    if (resourceMap.containsKey("dinerId") && resourceMap.containsKey("commentId")) {
                        String commentId = resourceMap.get("commentId");
                        if (TextUtils.isEmpty(resourceMap.get("dinerId"))) {
                            return;
                        }

                        if (TextUtils.isEmpty(commentId)) {
                            return;
                        }
                        // The order must belong to the currently selected diner. Otherwise a toast
                        // suggests switching diners and nothing opens.
                        if (UserPreferences.getDinersModel().getId() !=
                                Long.valueOf(resourceMap.get("dinerId")).longValue()) {
                            new CustomToast(context).showMessage("不是当前就餐人的订单，可以尝试切换就餐人后查看");
                            return;
                        }
                        // Only a positive id opens a screen. A managementType of "2" picks the
                        // table-fruits order detail, and any other value, including a missing one,
                        // picks the normal order detail. The id is passed as a long "orderId".
                        if (Long.valueOf(commentId) > 0) {
                            Intent intent = new Intent();
                            if("2".equals(resourceMap.get("managementType"))){
                                intent.setClass(context, OrderTableFruitsDetailActivity.class);
                            }else {
                                intent.setClass(context, MyOrderDetailActivity.class);
                            }
                            intent.putExtra("orderId", Long.valueOf(commentId));
                            context.startActivity(intent);
                        }
                    }
                } else if (String.valueOf(resourceMap.get("codeType")).equals("leave")) {
                    // A leave jump needs both keys. commentId is sent as "orderRefundId" and
                    // orderId as "orderId", both as strings and without checking for empty values.
                    if (resourceMap.containsKey("commentId") && resourceMap.containsKey("orderId")) {
                        String leveId = resourceMap.get("commentId");
                        String orderId = resourceMap.get("orderId");
                        Intent intent = new Intent(context, LeaveApprovalDetailActivity.class);
                        intent.putExtra("orderRefundId", leveId);
                        intent.putExtra("orderId", orderId);
                        context.startActivity(intent);
                    }
                } else if (String.valueOf(resourceMap.get("codeType")).equals("refund")) {
                    // Refund messages with managementType "2" are ignored. The others open a
                    // screen only when the inherited isHaveApprove is set: the leave approval list
                    // if isHaveLeave is set, otherwise refund review, each with isSkipDispose
                    // true.
                    if ("2".equals(resourceMap.get("managementType"))) {
                        return;
                    }
                    if (isHaveApprove) {
                        //跳转到审批页面
                        Intent intent = new Intent();
                        if (isHaveLeave) {
                            //有请假的话跳转到审批页面
                            intent.setClass(context, LeaveApprovalActivity.class);
                        } else {
                            intent.setClass(context, RefundReviewActivity.class);
                        }
                        intent.putExtra("isSkipDispose", true);
                        context.startActivity(intent);
                    }


                } else if (String.valueOf(resourceMap.get("codeType")).equals("payment")) {
                    // Payment messages open the meal fee screen only when the inherited isHaveMeal
                    // is set.
                    if (isHaveMeal) {
                        //跳转到餐费缴纳界面
                        context.startActivity(new Intent(context, FoodPayActivity.class));
                    }
                }
            }

        }else if (businessType == 4){
            // News needs the same token and diner checks as business jumps. relevance is then
            // passed unchanged as the news id.
            if (TextUtils.isEmpty(UserPreferences.getToken())){
                toLogin(context);
                return;
            }else if (ArrayUtil.isEmpty(UserPreferences.getDinersModels())){
                context.startActivity(new Intent(context, ChangeRoleActivity.class));
                return;
            }
            Intent intent = new Intent(context, NewsDetailActivity.class);
            intent.putExtra("newsId", relevance);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (businessType == 5){
            //不做处理

        } else if (businessType == 6){
            // Type 6 ignores relevance and always opens the list screen. Type 5 and unknown types
            // do nothing.
            Intent intent = new Intent(context, LookmeListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (businessType == 7){
            //调用原生网页
            FrameworkLibManager.getLibListener().startNativeWeb(context, relevance, null);
        }
    }

    private static void toLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * This is a non-static inner class so that its constructor can use the activity's mContext to
     * convert dp values to pixels.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int spacBottom;
        private int spaceLeft;

        public SpacesItemDecoration() {
            // The pixel sizes are computed once, when the decoration is built. spacBottom holds
            // 10dp and spaceLeft holds 12dp.
            spacBottom = DensityUtil.dip2px(mContext, 10);
            spaceLeft = DensityUtil.dip2px(mContext, 12);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // Only the row at layout position 0 gets a top offset, 10dp. Every row gets 12dp on
            // the left, right and bottom, so the gap between neighbouring rows is 12dp.
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = spacBottom;
            }
            outRect.left = spaceLeft;
            outRect.right = spaceLeft;
            outRect.bottom = spaceLeft;
        }
    }

}
