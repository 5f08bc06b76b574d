/*
 * Lists RolesBean entries for switching roles, drawing each row from three values: ifHave, whether
 * the role is current, and roleCode. Display names come from the nickname in UserPreferences. Row
 * taps and taps on tv_change are forwarded through NoDoubleListener to OnItemClickListener with
 * the holder's layout position.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.RolesBean;

import java.util.ArrayList;
import java.util.List;

public class SelectRoleAdapter extends RecyclerView.Adapter<SelectRoleAdapter.RoleHolder> {

    /**
     * Empty by default so that getItemCount returns 0 before setRolesBeans is called.
     */
    private List<RolesBean> rolesBeans = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener = null;
    private final LayoutInflater inflater;

    public SelectRoleAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public List<RolesBean> getRolesBeans() {
        return rolesBeans;
    }

    /**
     * Keeps the caller's list reference and redraws every row.
     */
    public void setRolesBeans(List<RolesBean> rolesBeans) {
        this.rolesBeans = rolesBeans;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public RoleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_select_role, parent, false);
        RoleHolder studentHolder = new RoleHolder(view);
        return studentHolder;
    }

    @Override
    public void onBindViewHolder(RoleHolder holder, int position) {
        RolesBean roleBean = rolesBeans.get(position);
        // ifHave == 1 selects the filled head icon, darker texts and a visible organisation line;
        // only a current role gets the tinted background and the check mark. Any other value gets
        // the plain icon, a white background and no check mark, and hides the organisation line.
        if (roleBean.getIfHave() == 1) {
            holder.ic_role.setImageResource(R.drawable.default_user_head_true);
            holder.tv_organic_name.setText(roleBean.getOrgName());
            holder.tv_organic_name.setVisibility(View.VISIBLE);
            holder.tv_role_name.setTextColor(Color.parseColor("#333333"));
            holder.tv_organic_name.setTextColor(Color.parseColor("#666666"));
            if (roleBean.isCurrent()) {
                holder.rl_bg.setBackgroundColor(Color.parseColor("#F2FFF9"));
                holder.im_is_select.setVisibility(View.VISIBLE);
            } else {
                holder.rl_bg.setBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.im_is_select.setVisibility(View.GONE);
            }
        } else {
            holder.tv_organic_name.setVisibility(View.GONE);
            holder.ic_role.setImageResource(R.drawable.default_user_head);
            holder.rl_bg.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.im_is_select.setVisibility(View.GONE);
        }
        // Runs after both branches, so the organisation text finally holds orgName followed by
        // stageName, replacing the orgName-only text set above.
        holder.tv_organic_name.setText(roleBean.getOrgName() + roleBean.getStageName());

        // Only the three role codes below set the role name, rank text and change button.
        if (roleBean.getRoleCode().equals("ROLE_TEACHER")) {
            // Falls back to "神秘用户" when the stored nickname is empty.
            holder.tv_role_name.setText(!TextUtils.isEmpty(UserPreferences.getUserDetailInfoModel().getNickName())
                    ? UserPreferences.getUserDetailInfoModel().getNickName() : "神秘用户");
            // A current teacher role shows the office name and the "转学段转机构" button. Otherwise the
            // button and rank are cleared, and a role the user does not hold shows the "切换为教师"
            // prompt instead of the nickname.
            if (roleBean.isCurrent()) {
                holder.tv_organic_rank.setText(roleBean.getOfficeName());
                holder.tv_change.setText("转学段转机构");
                holder.tv_change.setVisibility(View.VISIBLE);
            } else {
                if (roleBean.getIfHave() != 1) {
                    holder.tv_role_name.setText("切换为教师");
                }
                holder.tv_organic_rank.setText("");
                holder.tv_change.setVisibility(View.GONE);
            }
        } else if (roleBean.getRoleCode().equals("ROLE_PRINCIPAL")) {
            holder.tv_role_name.setText(!TextUtils.isEmpty(UserPreferences.getUserDetailInfoModel().getNickName())
                    ? UserPreferences.getUserDetailInfoModel().getNickName() : "神秘用户");
            // Same layout as the teacher case, but the button text is "转机构" and a role the user
            // does not hold shows "切换为校长".
            if (roleBean.isCurrent()) {
                holder.tv_change.setText("转机构");
                holder.tv_change.setVisibility(View.VISIBLE);
                holder.tv_organic_rank.setText(roleBean.getOfficeName());
            } else {
                if (roleBean.getIfHave() != 1) {
                    holder.tv_role_name.setText("切换为校长");
                }
                holder.tv_organic_rank.setText("");
                holder.tv_change.setVisibility(View.GONE);
            }
        } else if (roleBean.getRoleCode().equals("ROLE_OTHER")) {
            // Unlike the two cases above, the nickname is set only when this role is current.
            if (roleBean.isCurrent()) {
                holder.tv_role_name.setText(!TextUtils.isEmpty(UserPreferences.getUserDetailInfoModel().getNickName())
                        ? UserPreferences.getUserDetailInfoModel().getNickName() : "神秘用户");
                holder.tv_organic_rank.setText(roleBean.getOfficeName());

                // officeLevel 1 offers "转机构"; every other level offers "转部门转机构".
                if (roleBean.getOfficeLevel() == 1) {
                    holder.tv_change.setText("转机构");
                } else {
                    holder.tv_change.setText("转部门转机构");
                }
                holder.tv_change.setVisibility(View.VISIBLE);
            } else {
                if (roleBean.getIfHave() != 1) {
                    holder.tv_role_name.setText("切换为其他身份");
                }
                holder.tv_organic_rank.setText("");
                holder.tv_change.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return rolesBeans.size();
    }

    class RoleHolder extends RecyclerView.ViewHolder {
        private final ImageView ic_role;
        private final ImageView im_is_select;
        private final TextView tv_role_name;
        private final TextView tv_organic_name;
        private final TextView tv_organic_rank;
        private final RelativeLayout rl_bg;
        private final TextView tv_change;

        public RoleHolder(View view) {
            super(view);
            ic_role = (ImageView) view.findViewById(R.id.ic_role);
            im_is_select = (ImageView) view.findViewById(R.id.im_is_select);
            tv_role_name = (TextView) view.findViewById(R.id.tv_role_name);
            tv_organic_name = (TextView) view.findViewById(R.id.tv_organic_name);
            tv_organic_rank = (TextView) view.findViewById(R.id.tv_organic_rank);
            rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
            tv_change = (TextView) view.findViewById(R.id.tv_change);
            // Both handlers call mOnItemClickListener without a null check, so
            // setOnItemClickListener has to be called before rows can be tapped.
            tv_change.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    mOnItemClickListener.onItemChangeClick(getLayoutPosition());
                }
            });

            view.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    mOnItemClickListener.onItemClick(getLayoutPosition());
                }
            });

        }
    }


    /**
     * onItemClick receives taps on the whole row, and onItemChangeClick receives taps on the
     * tv_change button, both with the layout position.
     */
    public interface OnItemClickListener {

        void onItemClick(int position);

        void onItemChangeClick(int position);

    }

}
