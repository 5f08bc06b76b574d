/*
 * Lists StudentModel entries with name, age, school plus class, and an avatar, highlighting the
 * current student. Only the current student's row shows the check mark and the change-school link.
 * setStudentModels replaces the list and redraws every row. Row taps and change-school taps are
 * forwarded through NoDoubleListener to OnItemClickListener with the layout position.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.model.StudentModel;

import java.util.ArrayList;
import java.util.List;

public class SelectStudentAdapter extends RecyclerView.Adapter<SelectStudentAdapter.StudentHolder> {

    /**
     * Empty by default so that getItemCount returns 0 before setStudentModels is called.
     */
    private List<StudentModel> studentModels = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener = null;
    private Context mContext;
    private final LayoutInflater inflater;

    public SelectStudentAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public List<StudentModel> getStudentModels() {
        return studentModels;
    }

    /**
     * Keeps the caller's list reference, so getStudentModels returns that same list.
     */
    public void setStudentModels(List<StudentModel> studentModels) {
        this.studentModels = studentModels;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public StudentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_select_student, parent, false);
        StudentHolder studentHolder = new StudentHolder(view);
        return studentHolder;
    }

    @Override
    public void onBindViewHolder(StudentHolder holder, int position) {
        StudentModel studentModel = studentModels.get(position);
        holder.tv_student_name.setText(studentModel.getStudentName());
        holder.tv_student_age.setText(studentModel.getAge());
        // School and class names are joined with no separator between them.
        holder.tv_school_name.setText(studentModel.getSchoolName()+studentModel.getClazzName());
        // Loads the avatar into ic_student, passing default_user_head as the placeholder drawable.
        ImageLoaderHelper.displayImage(mContext, studentModel.getImageUrl(), holder.ic_student, R.drawable.default_user_head);

        // The current student gets a tinted background, all three texts in #00A95F, the check mark
        // and the change-school link. Every other row resets background, colours and both views,
        // because holders are reused and may still carry a previous current row's styling.
        if (studentModel.isCurrent()) {
            holder.rl_bg.setBackgroundColor(Color.parseColor("#F2FFF9"));
            holder.tv_student_name.setTextColor(Color.parseColor("#00A95F"));
            holder.tv_student_age.setTextColor(Color.parseColor("#00A95F"));
            holder.tv_school_name.setTextColor(Color.parseColor("#00A95F"));
            holder.im_is_select.setVisibility(View.VISIBLE);
            holder.tv_change_school.setVisibility(View.VISIBLE);
        } else {
            holder.rl_bg.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.tv_student_name.setTextColor(Color.parseColor("#333333"));
            holder.tv_student_age.setTextColor(Color.parseColor("#666666"));
            holder.tv_school_name.setTextColor(Color.parseColor("#666666"));
            holder.im_is_select.setVisibility(View.GONE);
            holder.tv_change_school.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return studentModels.size();
    }

    class StudentHolder extends RecyclerView.ViewHolder {
        private final ImageView ic_student;
        private final ImageView im_is_select;
        private final TextView tv_student_name;
        private final TextView tv_student_age;
        private final TextView tv_school_name;
        private final TextView tv_change_school;
        private final RelativeLayout rl_bg;

        public StudentHolder(View view) {
            super(view);
            ic_student = (ImageView) view.findViewById(R.id.ic_student);
            im_is_select = (ImageView) view.findViewById(R.id.im_is_select);
            tv_student_name = (TextView) view.findViewById(R.id.tv_student_name);
            tv_student_age = (TextView) view.findViewById(R.id.tv_student_age);
            tv_school_name = (TextView) view.findViewById(R.id.tv_school_name);
            tv_change_school = (TextView) view.findViewById(R.id.tv_change_school);
            rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
            // The listener is called without a null check, so setOnItemClickListener has to be
            // called before rows can be tapped.
            view.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    mOnItemClickListener.onItemClick(getLayoutPosition());
                }
            });
            // The change-school link reports the same layout position as the row, but through
            // onChangeSchoolClick.
            tv_change_school.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    mOnItemClickListener.onChangeSchoolClick(getLayoutPosition());
                }
            });
        }
    }


    /**
     * onItemClick is called for taps on the whole row, and onChangeSchoolClick for taps on the
     * change-school link, which only the current student's row shows.
     */
    public interface OnItemClickListener {

        void onItemClick(int position);

        void onChangeSchoolClick(int position);

    }

}
