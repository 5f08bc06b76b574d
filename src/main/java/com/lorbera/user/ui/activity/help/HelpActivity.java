/*
 * Shows a help screen: a numbered list of questions that expand to their answers, plus working
 * hours and an optional contact link. initViewsAndEvents binds the views first, then the click
 * listener, then initData, because the later steps use the bound fields. initData sends two
 * independent requests: the question list drives the MultiStateView between loading, error and
 * content, and the customer-info reply is stored in model. The contact dialog reads model later
 * and opens InformationActivity with it only when a service phone or account image is set.
 */
package com.lorbera.user.ui.activity.help;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.model.HelpQuestionModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.ui.activity.InformationActivity;

import java.util.List;

/**
 * 描述: 客服与帮助页面
 */
public class HelpActivity extends BaseActivity {
    private TextView tv_help;
    private MultiStateView multiStateView;
    private ExpandableListView ex_help;
    private MyApapter myApapter;
    private TextView workTime;
    private AlertDialog notificationDialog;
    /**
     * Customer-service info; null until getCustomerInfo succeeds with non-null data, and the
     * dialog's confirm button checks for that.
     */
    private AppTextTemplateModel model;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_help;
    }

    @Override
    protected void initViewsAndEvents() {
        // Order matters: initEvent and initData use the fields that initView assigns.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    private void initView() {
        initTitleBar("客服和帮助", true);
        mTitleBarView.setBackgroundResource(R.color.title_bar_color_new);
        multiStateView = (MultiStateView) $(R.id.multiStateView);
        ex_help=(ExpandableListView) $(R.id.ex_help);
        tv_help=(TextView) $(R.id.tv_help);
        workTime=(TextView) $(R.id.workTime);
    }

    private void initEvent() {
        tv_help.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showNopayDialog();
            }
        });
    }

    private void initData() {
        // Shows the loading state until the list request answers; the info request below does not
        // touch this view.
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiTextTemplate.appGetustomerServiceList(mContext, new ApiBase.ResponseModel<List<HelpQuestionModel>>() {

            @Override
            public void onFailure(String errorCode, String msg) {
                // On failure the error view shows the server message, and its retry button is
                // wired each time this runs.
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg)).setText(msg);
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry re-runs all of initData, so the customer-info request is sent
                        // again too.
                        initData();
                    }
                });
            }

            @Override
            public void onSuccess(List<HelpQuestionModel> data) {
                // Content state is set even when data is null; the list then has no adapter and
                // stays empty.
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                if (data!=null){
                    setData(data);
                }
            }
        });
        ApiTextTemplate.getCustomerInfo(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel data) {
                if (data!=null){
                    // Saved both to preferences and to model, which the contact dialog reads.
                    UserPreferences.setAppTextTemplateModel(data);
                    model=data;
                    workTime.setText(model.getWorkTime());
                    // Hidden only when both the account image and the phone are empty; for
                    // example, phone set and image empty leaves it visible.
                    tv_help.setVisibility(TextUtils.isEmpty(model.getOfficialaccountImg())&&TextUtils.isEmpty(model.getServiceTel())?View.GONE:View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                // On failure model keeps its earlier value, and tv_help keeps whatever visibility
                // it already had.
                mDialog.showMsgDialog(null,msg);
            }
        });
    }

    /**
     * Builds a new dialog on each click; notificationDialog holds the latest one so the buttons
     * can cancel it.
     */
    private void showNopayDialog() {
        View view = View.inflate(mContext, R.layout.dialog_help, null);
        notificationDialog = new AlertDialog.Builder(mContext)
                .setView(view)
                .create();
        notificationDialog.show();
        // Touches outside do not dismiss it; the transparent background and zero padding let the
        // inflated layout fill the window.
        notificationDialog.setCanceledOnTouchOutside(false);
        notificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        notificationDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_yes = view.findViewById(R.id.tv_yes);
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // model is null when getCustomerInfo has not returned or has failed; the info
                // screen is then not opened.
                if (model==null||(model!=null&&TextUtils.isEmpty(model.getServiceTel())&&TextUtils.isEmpty(model.getOfficialaccountImg()))) {
                    mToast.showMessage("央厨暂未设置客服信息");
                    return;
                }
                // Closes the dialog before leaving, so it is gone when the user comes back.
                notificationDialog.cancel();
                // Passing model as an extra requires AppTextTemplateModel to be Serializable or
                // Parcelable.
                startActivity(new Intent(mContext, InformationActivity.class)
                        .putExtra("model",model));
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationDialog.cancel();
            }
        });
    }
    private void setData(List<HelpQuestionModel> data) {
        // The same list serves as group and child data, so group i's single child is the same
        // model, whose answer is shown.
        myApapter=new MyApapter(HelpActivity.this,data,data);
        ex_help.setAdapter(myApapter);
        myApapter.notifyDataSetChanged();
    }
    /**
     * Adapter with one answer row under each question row.
     */
    private class MyApapter extends BaseExpandableListAdapter {
        private Context context;
        private List<HelpQuestionModel> groupData;//group数据
        private List<HelpQuestionModel> childrenData;//child数据

        public MyApapter(Context context, List<HelpQuestionModel> groupData, List<HelpQuestionModel> childrenData) {
            this.context = context;
            this.groupData = groupData;
            this.childrenData = childrenData;
        }

        @Override
        public int getGroupCount() {
            // One group per question in the list.
            return groupData.size();
        }

        @Override
        public HelpQuestionModel getGroup(int groupPosition) {
            return groupData.get(groupPosition);
        }

        @Override
        public HelpQuestionModel getChild(int groupPosition, int childPosition) {
            // childPosition is ignored because each group has exactly one child.
            return childrenData.get(groupPosition);
            //groupPosition指示这属于哪个Group的Child，childPosition才是指示这是Group中的第几个Child
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Always 0, since getChildrenCount returns 1.
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            //每个二级数据下有一个三级数据。
            return 1;
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            super.onGroupCollapsed(groupPosition);
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, so they are not stable when the list changes.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupViewHolder;
            // Inflates and caches the child views in a holder on first use; recycled views reuse
            // the holder from their tag.
            if (convertView == null) {
                groupViewHolder = new GroupViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_group, parent, false);
                groupViewHolder.tv_question =  convertView.findViewById(R.id.tv_question);
                groupViewHolder.iv_arr =  convertView.findViewById(R.id.iv_arr);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }
            // Numbering starts at 1: group 0 with problem text Q shows "1、Q".
            groupViewHolder.tv_question.setText((groupPosition + 1) + "、"+groupData.get(groupPosition).getProblem());
            // The arrow icon follows the expanded state each time the row is rebound.
            if (isExpanded) {
                groupViewHolder.iv_arr.setImageResource(R.drawable.ic_question_shrink);
            } else {
                groupViewHolder.iv_arr.setImageResource(R.drawable.ic_question_expand);

            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Looked up by groupPosition only; the answer comes from the same model as the
            // question.
            final HelpQuestionModel childData = childrenData.get(groupPosition);
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_answer, parent, false);
                viewHolder.tv_answer = convertView.findViewById(R.id.tv_answer);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_answer.setText(childData.getAnswer());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private class ViewHolder {
            TextView tv_answer;
        }

        private class GroupViewHolder {
            private TextView tv_question;
            private ImageView iv_arr;
        }
    }
}
