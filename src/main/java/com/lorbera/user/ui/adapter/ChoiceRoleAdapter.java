/*
 * Lists roles for the user to choose from, each row showing a head image and the role name from
 * RoleListModel. The list given to the constructor is kept by reference, so changes to it show
 * only after the caller notifies the adapter. Taps report the adapter position to
 * OnItemClickListener when one has been set.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.model.RoleListModel;

import java.util.List;

public class ChoiceRoleAdapter extends RecyclerView.Adapter<ChoiceRoleAdapter.ItemViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Must not be null, because getItemCount and onBindViewHolder read it directly.
     */
    private List<RoleListModel> roleList;

    public ChoiceRoleAdapter(Context context,List<RoleListModel> roleList) {
        mContext = context;
        mLayoutInflater= LayoutInflater.from(context);
        this.roleList = roleList;
    }
    public void setmOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_choice_role,parent,false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        RoleListModel listModel = roleList.get(position);
        // Every row passes null as the image source with default_user_head_true as the default
        // drawable, so the head image does not depend on the role.
        ImageLoaderHelper.displayImage(mContext, null, holder.iv_role_head, R.drawable.default_user_head_true);
        holder.tv_role_name.setText(listModel.getRoleName());//设置角色名称

    }

    @Override
    public int getItemCount() {
        return roleList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_role_head;
        TextView tv_role_name;
        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_role_head = (ImageView) itemView.findViewById(R.id.iv_role_head);
            tv_role_name = (TextView) itemView.findViewById(R.id.tv_role_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is optional, and taps made before setmOnItemClickListener are
                    // ignored. getAdapterPosition gives the row's index in roleList at the time of
                    // the tap.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
}
