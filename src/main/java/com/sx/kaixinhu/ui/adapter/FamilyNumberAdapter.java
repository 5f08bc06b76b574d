/*
 * Lists the family accounts bound to the current student, showing each one's avatar and relation,
 * and lets the user tick accounts whose state is still unconfirmed. Rows with state null or 0 show
 * a checkbox; any other state shows a primary-account label instead. A tap flips the checked flag
 * on the model object itself, redraws that row and then tells an optional listener, so the caller
 * reads the selections from the same objects it passed in.
 */
package com.sx.kaixinhu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.ParentBindForPrimary;
import com.sx.kaixinhu.R;

import java.util.List;

//绑定的副卡适配器
public class FamilyNumberAdapter extends RecyclerView.Adapter<FamilyNumberAdapter.ItemViewHolder> {
    private Context mContext;
    private List<ParentBindForPrimary> parentBindList;
    private LayoutInflater mLayoutInflater;
    /**
     * Read once from UserPreferences when the adapter is built; a different current student needs
     * a new adapter.
     */
    private String studentName;
    private FamilyNumberAdapter.OnItemClickListener mOnItemClickListener = null;


    public FamilyNumberAdapter(Context context, List<ParentBindForPrimary> parentBindList) {
        this.mContext = context;
        this.parentBindList = parentBindList;
        mLayoutInflater = LayoutInflater.from(context);
        studentName = UserPreferences.getCurrentStudent().getStudentName();
    }


    public void setOnItemClickListener(FamilyNumberAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public FamilyNumberAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_family_num_selected, parent, false);
        return new FamilyNumberAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FamilyNumberAdapter.ItemViewHolder holder, int position) {
        ParentBindForPrimary parentModel = parentBindList.get(position);

        // 加载头像
        ImageLoaderHelper.displayImage(mContext, parentModel.getImage_url(), holder.iv_head_portrait, R.drawable.default_user_head);
        // The label is the student name followed directly by the relation text, with no separator.
        holder.tv_relation.setText(studentName + parentModel.getRelation());
        Integer state = parentModel.getState();
        // The null check comes first, so the unboxing in state == 0 never meets null.
        if (state == null || state == 0) {//状态0 == 未确认
            holder.tv_primary_account.setVisibility(View.GONE);
            holder.cb_lookme_checked.setVisibility(View.VISIBLE);
            //绑定账号状态  确认主账号未确认 用checkbox勾选的形式  已确认的主账号用textview文字显示

        } else {
            holder.tv_primary_account.setVisibility(View.VISIBLE);
            holder.cb_lookme_checked.setVisibility(View.GONE);
        }
        // Applied even when the checkbox is hidden, so a recycled view never carries over another
        // row's tick.
        holder.cb_lookme_checked.setChecked(parentModel.isChecked());

    }


    @Override
    public int getItemCount() {
        return parentBindList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_relation;
        TextView tv_primary_account;
        ImageView iv_head_portrait;
        CheckBox cb_lookme_checked;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_relation = itemView.findViewById(R.id.tv_relation);
            tv_primary_account = itemView.findViewById(R.id.tv_primary_account);
            iv_head_portrait = itemView.findViewById(R.id.iv_head_portrait);
            cb_lookme_checked = itemView.findViewById(R.id.cb_lookme_checked);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only unconfirmed rows react to taps; confirmed rows ignore them and do not
                    // notify the listener.
                    int layoutPosition = getLayoutPosition();
                    ParentBindForPrimary parentBindForPrimary = parentBindList.get(layoutPosition);
                    Integer state = parentBindForPrimary.getState();
                    if (state == null || state == 0) {//确认主账号为空或者未确认时执行
                        // Toggles the flag on the list's own model object; after
                        // notifyItemChanged, onBindViewHolder draws the new checkbox state.
                        parentBindForPrimary.setChecked(!parentBindForPrimary.isChecked());
                        notifyItemChanged(layoutPosition);
                        if (mOnItemClickListener != null) {
                            // Unlike the lookup above, this passes the adapter position; the
                            // listener is optional and skipped when unset.
                            mOnItemClickListener.onItemClick(getAdapterPosition());

                        }
                    }

                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }
}
