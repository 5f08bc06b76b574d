/*
 * Lists the students of a SplitMealModel package as rows with a circular avatar, a name and an
 * allergen marker, and reports row taps by position. The list starts empty and is replaced
 * wholesale through setList, which redraws everything. Taps go to the MemberClick callback as
 * layout positions, which the host can map back to students through getList.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorbera.user.R;
import com.lorbera.user.model.SplitMealModel;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MemberHolder> {
    private Context context;
    /**
     * Package-private and returned by getList, so callers share this same instance. Edits made
     * through it are not shown until setList or a notify call.
     */
    List<SplitMealModel.PackeageStudentListBean.StudentListBean> list = new ArrayList<>();

    private final LayoutInflater inflater;
    /**
     * Must be set before the first tap, because the row click handler calls it without a null
     * check.
     */
    private MemberClick memberClick;

    public MemberAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public MemberClick getMemberClick() {
        return memberClick;
    }

    public void setMemberClick(MemberClick memberClick) {
        this.memberClick = memberClick;
    }

    public List<SplitMealModel.PackeageStudentListBean.StudentListBean> getList() {
        return list;
    }

    /**
     * Stores the given reference rather than a copy and redraws all rows. getItemCount calls
     * size() on it, so it must not be null.
     */
    public void setList(List<SplitMealModel.PackeageStudentListBean.StudentListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MemberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_micro_member, parent, false);
        return new MemberHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberHolder holder, int position) {
        SplitMealModel.PackeageStudentListBean.StudentListBean studentListBean = list.get(position);
        // Every row uses circle-crop, with the default head as placeholder, error and fallback. In
        // Glide the fallback covers a null URL and the error image covers a failed load.
        RequestOptions requestOptions = RequestOptions.circleCropTransform()
                .placeholder(R.drawable.default_user_head)
                .error(R.drawable.default_user_head)
                .fallback(R.drawable.default_user_head);
        Glide.with(context)
                .load(studentListBean.getImageUrl())
                .apply(requestOptions)
                .into(holder.im_head);
        holder.tv_name.setText(studentListBean.getStudentName());
        // Only the marker's visibility changes here, and its text comes from the layout.
        // getAllergen() must be non-null, since isEmpty() is called on it directly.
        if (studentListBean.getAllergen().isEmpty()) {
            holder.tv_allergen.setVisibility(View.GONE);
        } else {
            holder.tv_allergen.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MemberHolder extends RecyclerView.ViewHolder {
        private final ImageView im_head;
        private final TextView tv_name;
        private final TextView tv_allergen;

        public MemberHolder(@NonNull View itemView) {
            super(itemView);
            im_head = itemView.findViewById(R.id.im_head);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_allergen = itemView.findViewById(R.id.tv_allergen);
            // The listener is attached once per inflated view and reused across rebinds, so the
            // position is read at tap time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition can return RecyclerView.NO_POSITION (-1) if the holder is
                    // no longer laid out, and that value is passed on unchanged.
                    memberClick.onMemberClick(getLayoutPosition());
                }
            });
        }
    }

    public interface MemberClick {
        void onMemberClick(int position);
    }

}
