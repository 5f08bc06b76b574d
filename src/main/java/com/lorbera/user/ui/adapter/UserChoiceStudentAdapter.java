/*
 * Plain RecyclerView adapter for choosing a student. Each row shows an avatar, the student's name,
 * school and class, and a tap reports the row position to an optional listener. The adapter reads
 * the list it was given directly, so getItemCount and binding reflect any later changes to that
 * list once the adapter is notified.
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
import com.lorbera.user.model.StudentModel;

import java.util.List;

/**
 * 选择学生列表
 */
public class UserChoiceStudentAdapter extends RecyclerView.Adapter<UserChoiceStudentAdapter.ItemViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Stays null until setmOnItemClickListener is called, and taps are ignored while it is null.
     */
    private OnItemClickListener mOnItemClickListener = null;

    //学生列表数据
    private List<StudentModel> studentList;

    /**
     * The layout inflater is taken from the given context once, here, and reused for every row
     * created.
     */
    public UserChoiceStudentAdapter(Context context, List<StudentModel> studentList) {
        mContext = context;
        this.studentList = studentList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_user_choice_student, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // A null name, school or class is shown as an empty string, so a recycled row does not
        // keep the previous student's text. The avatar falls back to the default head image.
        StudentModel model = studentList.get(position);
        ImageLoaderHelper.displayImage(mContext, model.getImageUrl(), holder.iv_student_head, R.drawable.default_user_head);
        holder.tv_student_name.setText(model.getStudentName() == null ? "" : model.getStudentName());
        holder.tv_student_school_name.setText(model.getSchoolName() == null ? "" : model.getSchoolName());
        holder.tv_student_clazz_name.setText(model.getClazzName() == null ? "" : model.getClazzName());
    }

    @Override
    public int getItemCount() {
        return studentList.size();
    }

    /**
     * Declared as an inner class rather than a static one, so the click handler can read the
     * adapter's current listener field at click time.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_student_head;
        TextView tv_student_name;
        TextView tv_student_school_name;
        TextView tv_student_clazz_name;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_student_head = (ImageView) itemView.findViewById(R.id.iv_student_head);
            tv_student_name = (TextView) itemView.findViewById(R.id.tv_student_name);
            tv_student_school_name = (TextView) itemView.findViewById(R.id.tv_student_school_name);
            tv_student_clazz_name = (TextView) itemView.findViewById(R.id.tv_student_clazz_name);
            // The click handler is attached once, when the holder is created. It asks for the
            // position only when clicked, so a recycled holder reports the row it currently shows
            // rather than the row it was first bound to.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Receives the adapter position of the tapped row. The caller maps it back to the student
     * list.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
