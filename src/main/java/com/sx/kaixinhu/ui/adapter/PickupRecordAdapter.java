/*
 * Renders pickup records as expandable cards whose look depends on each record's apply state.
 * Records come from the base adapter's list. Each bind fills the summary texts, shows or hides the
 * detail section from the record's open flag, and styles the status badge and bottom section
 * through a switch on applyState. Tapping the toggle row flips the open flag on the model itself,
 * so the expanded state lives in the data and survives recycling. Confirming a record hands its id
 * and position to PickupHomeActivity, so the context passed in must be that activity.
 */
package com.sx.kaixinhu.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.model.PickupModel;
import com.sx.kaixinhu.ui.activity.PickupHomeActivity;

import me.iwf.photopicker.PhotoPreview;

public class PickupRecordAdapter extends BaseAdapter<PickupModel, PickupRecordAdapter.MyViewHolder> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private int colorApplying;//申请中的状态字体颜色
    private int colorComplete;//已完成的状态字体颜色
    private int colorWaitToConfirm;//待确认的状态字体颜色

    public PickupRecordAdapter(Context context) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        // The three status colors are read from resources once here instead of on every bind; the
        // switch in onBindViewHolder picks among these ints.
        colorApplying = mContext.getResources().getColor(R.color.global_color);
        colorComplete = mContext.getResources().getColor(R.color.pickup_status_text_complite);
        colorWaitToConfirm = mContext.getResources().getColor(R.color.pickup_status_text_wait_to_confirm);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_pickup_record, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        //初始化数据
        final PickupModel pickupModel = getList().get(position);
        holder.tv_pickup_relation_name.setText(pickupModel.getStudentName() + pickupModel.getRelation());
        //初始化展开状态
        if (pickupModel.isOpen()) {
            // Both branches set visibility and the arrow icon because a recycled holder still
            // shows the previous record's state.
            holder.ll_pickup_details.setVisibility(View.VISIBLE);
            holder.iv_pickup_arrows.setImageResource(R.drawable.pickup_arrows_up);
        } else {
            holder.ll_pickup_details.setVisibility(View.GONE);
            holder.iv_pickup_arrows.setImageResource(R.drawable.pickup_arrows_down);
        }
        holder.tv_pickup_pick_time.setText("接送日期：" + pickupModel.getRelayDate());
        // The switch below unboxes this Integer, so every record is expected to carry a non-null
        // state.
        Integer applyState = pickupModel.getApplyState();
        holder.tv_pickup_status.setText(PickupModel.getStatusStr(applyState));
        // A null content or creation time is shown as an empty string rather than the text "null".
        holder.tv_pickup_desc.setText(pickupModel.getContent() == null ? "" : pickupModel.getContent());
        holder.tv_pickup_apply_for_time.setText(pickupModel.getCreatedOn() == null ? "" : pickupModel.getCreatedOn());
        final String iamgeUrlPicker = pickupModel.getRelayPicSt();
        ImageLoaderHelper.displayImage(mContext, iamgeUrlPicker, holder.iv_pickup_picker_head,
                R.drawable.default_image_in_pickup);
        // Click state is set on every bind because the holder may be reused; when there is a URL,
        // a new listener capturing this record's URL replaces the earlier one. The preview call
        // casts mContext, so it must be an Activity.
        if (TextUtils.isEmpty(iamgeUrlPicker)) {
            //没有头像，头像不可点击
            holder.iv_pickup_picker_head.setClickable(false);
        } else {
            //有头像
            holder.iv_pickup_picker_head.setClickable(true);
            holder.iv_pickup_picker_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击预览头像
                    PhotoPreview.showSinglePic((Activity) mContext, iamgeUrlPicker);
                }
            });
        }
        //设置状态页面颜色
        switch (applyState) {
            // States 0 and 1 hide the bottom section. State 2 and every other value show it and
            // fill it through setBottomViews. For example, state 3 falls to default and shows the
            // bottom section with the gray badge and no confirm button.
            case 0://申请中
                holder.rl_bottom_container.setVisibility(View.GONE);
                holder.tv_pickup_status.setTextColor(colorApplying);
                holder.tv_pickup_status.setBackgroundResource(R.drawable.bg_pickup_status_green);
                break;
            case 1://接送完成，用户不需要确认
                holder.rl_bottom_container.setVisibility(View.GONE);
                holder.tv_pickup_status.setTextColor(colorComplete);
                holder.tv_pickup_status.setBackgroundResource(R.drawable.bg_pickup_status_gray);
                break;
            case 2://接送完成，需要用户确认
                holder.rl_bottom_container.setVisibility(View.VISIBLE);
                holder.tv_pickup_status.setTextColor(colorWaitToConfirm);
                holder.tv_pickup_status.setBackgroundResource(R.drawable.bg_pickup_status_red);
                setBottomViews(holder, pickupModel);
                // The confirm button is made visible here and hidden in default, because a
                // recycled holder may come from either state.
                holder.btn_pickup_confirm.setVisibility(View.VISIBLE);
                //确定按钮的点击事件
                holder.btn_pickup_confirm.setOnClickListener(new View.OnClickListener() {
                    // The position captured at bind time is sent to confirm together with the
                    // record id.
                    @Override
                    public void onClick(View v) {
                        //调用首页的同意的方法
                        ((PickupHomeActivity) mContext).confirm(pickupModel.getId(), position);
                    }
                });
                break;
            // Any state other than 0, 1 or 2 lands here.
            default:
                holder.rl_bottom_container.setVisibility(View.VISIBLE);
                holder.tv_pickup_status.setTextColor(colorComplete);
                holder.tv_pickup_status.setBackgroundResource(R.drawable.bg_pickup_status_gray);
                setBottomViews(holder, pickupModel);
                holder.btn_pickup_confirm.setVisibility(View.GONE);
                break;
        }
        // The toggle changes the model's open flag rather than any holder state, then passes the
        // bound position to the base class's dataSetChangeItemChanged; on the next bind, the open
        // check at the top of this method draws the row expanded or collapsed.
        holder.ll_pickup_toggle_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击切换展开状态
                boolean open = pickupModel.isOpen();
                pickupModel.setOpen(!open);
                dataSetChangeItemChanged(position);

            }
        });
    }

    /**
     * Fills the bottom section for every state except 0 and 1. It shows the teacher name and
     * update time, with nulls as empty text, and gives the second photo the same clickable and
     * preview handling as the first.
     */
    private void setBottomViews(MyViewHolder holder, PickupModel model) {
        holder.tv_pickup_teacher_name.setText(model.getTeacherName() == null ? "" : model.getTeacherName());
        holder.tv_pickup_finish_time.setText(model.getUpdatedOn() == null ? "" : model.getUpdatedOn());
        final String imageUrlRelayPicEd = model.getRelayPicEd();
        ImageLoaderHelper.displayImage(mContext, imageUrlRelayPicEd, holder.iv_pickup_picker_head_2,
                R.drawable.default_image_in_pickup);
        if (TextUtils.isEmpty(imageUrlRelayPicEd)) {
            //没有头像，头像不可点击
            holder.iv_pickup_picker_head_2.setClickable(false);
        } else {
            //有头像
            holder.iv_pickup_picker_head_2.setClickable(true);
            holder.iv_pickup_picker_head_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击预览头像
                    PhotoPreview.showSinglePic((Activity) mContext, imageUrlRelayPicEd);
                }
            });
        }
    }

    /**
     * Caches the card's child views once at creation so each bind avoids repeated findViewById
     * lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_pickup_toggle_details;
        LinearLayout ll_pickup_details;
        TextView tv_pickup_relation_name;
        TextView tv_pickup_pick_time;
        TextView tv_pickup_status;
        TextView tv_pickup_desc;
        TextView tv_pickup_apply_for_time;
        TextView tv_pickup_teacher_name;

        RelativeLayout rl_bottom_container;

        ImageView iv_pickup_picker_head;
        ImageView iv_pickup_picker_head_2;
        ImageView iv_pickup_arrows;

        Button btn_pickup_confirm;
        TextView tv_pickup_finish_time;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_pickup_toggle_details = (LinearLayout) itemView.findViewById(R.id.ll_pickup_toggle_details);
            ll_pickup_details = (LinearLayout) itemView.findViewById(R.id.ll_pickup_details);
            tv_pickup_relation_name = (TextView) itemView.findViewById(R.id.tv_pickup_relation_name);
            tv_pickup_pick_time = (TextView) itemView.findViewById(R.id.tv_pickup_pick_time);
            tv_pickup_status = (TextView) itemView.findViewById(R.id.tv_pickup_status);
            tv_pickup_desc = (TextView) itemView.findViewById(R.id.tv_pickup_desc);
            tv_pickup_apply_for_time = (TextView) itemView.findViewById(R.id.tv_pickup_apply_for_time);
            tv_pickup_teacher_name = (TextView) itemView.findViewById(R.id.tv_pickup_teacher_name);
            rl_bottom_container = (RelativeLayout) itemView.findViewById(R.id.rl_bottom_container);
            iv_pickup_picker_head = (ImageView) itemView.findViewById(R.id.iv_pickup_picker_head);
            iv_pickup_picker_head_2 = (ImageView) itemView.findViewById(R.id.iv_pickup_picker_head_2);
            iv_pickup_arrows = (ImageView) itemView.findViewById(R.id.iv_pickup_arrows);
            btn_pickup_confirm = (Button) itemView.findViewById(R.id.btn_pickup_confirm);
            tv_pickup_finish_time = (TextView) itemView.findViewById(R.id.tv_pickup_finish_time);

        }
    }
}
