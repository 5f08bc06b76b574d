/*
 * Lists meal packages with the students booked on each, and opens an allergen dialog when a
 * student who has allergens is tapped. Each package row builds a six-column MemberAdapter grid
 * from its own student list. The grid's click callback maps the tapped index back into that same
 * list and calls showAllergenMessage. That method builds and shows a new dialog and keeps it in
 * allergenDialog, so the dialog's confirm button can cancel it.
 */
package com.lorbera.user.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.user.R;
import com.lorbera.user.model.SplitMealModel;

import java.util.ArrayList;
import java.util.List;

public class SplitStudentAdapter extends RecyclerView.Adapter<SplitStudentAdapter.SplitStudentHolder> {

    private final LayoutInflater inflater;

    private Context mContext;

    private List<SplitMealModel.PackeageStudentListBean> packeageStudentListBeanList = new ArrayList<>();

    /**
     * Holds the most recently shown dialog; each call to showAllergenMessage replaces it.
     */
    private AlertDialog allergenDialog;

    public SplitStudentAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public List<SplitMealModel.PackeageStudentListBean> getPackeageStudentListBeanList() {
        return packeageStudentListBeanList;
    }

    public void setPackeageStudentListBeanList(List<SplitMealModel.PackeageStudentListBean> packeageStudentListBeanList) {
        this.packeageStudentListBeanList = packeageStudentListBeanList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SplitStudentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_split_student, parent, false);
        return new SplitStudentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SplitStudentHolder holder, int position) {
        SplitMealModel.PackeageStudentListBean packeageStudentListBean = packeageStudentListBeanList.get(position);
        // Builds the title as name plus head count; for example, name "A" with number 3 gives
        // "A(3人)".
        holder.tv_package_name.setText(packeageStudentListBean.getName() + "(" + packeageStudentListBean.getNumber() + "人)");
        holder.ry_student.setLayoutManager(new GridLayoutManager(mContext, 6));
        // Disabled so the grid does not scroll on its own inside the outer list, leaving scroll
        // gestures to the parent.
        holder.ry_student.setNestedScrollingEnabled(false);
        MemberAdapter adapter = new MemberAdapter(mContext);
        holder.ry_student.setAdapter(adapter);
        adapter.setList(packeageStudentListBean.getStudentList());
        //点击查看过敏原
        adapter.setMemberClick(new MemberAdapter.MemberClick() {
            @Override
            public void onMemberClick(int position) {
                SplitMealModel.PackeageStudentListBean.StudentListBean studentListBean = packeageStudentListBean.getStudentList().get(position);
                // A student with an empty allergen string gets no dialog. getAllergen must not
                // return null here, since isEmpty is called on it directly.
                if (studentListBean.getAllergen().isEmpty()) {
                    return;
                } else {
                    showAllergenMessage(studentListBean.getStudentName(), studentListBean.getAllergen());
                }
            }
        });
    }

    /**
     * The window is restyled after show: a transparent background and zero decor padding let the
     * dialog layout's own shape fill the window edge to edge. Tapping outside does nothing, and
     * tv_yes cancels the dialog. The text views are found on the same inflated view that was
     * handed to the builder, so setting text after show still updates the visible dialog.
     */
    private void showAllergenMessage(String name, String content) {
        View view = View.inflate(mContext, R.layout.dialog_allergen, null);
        allergenDialog = new AlertDialog.Builder(mContext).setView(view).create();
        allergenDialog.show();
        allergenDialog.setCanceledOnTouchOutside(false);

        allergenDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        allergenDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        TextView tvYes = view.findViewById(R.id.tv_yes);
        TextView tv_student = view.findViewById(R.id.tv_student);
        TextView tv_allergen = view.findViewById(R.id.tv_allergen);
        tv_student.setText("学生：" + name);
        tv_allergen.setText("过敏原：" + content);
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allergenDialog.cancel();
            }
        });
    }

    @Override
    public int getItemCount() {
        return packeageStudentListBeanList.size();
    }

    class SplitStudentHolder extends RecyclerView.ViewHolder {
        private final TextView tv_package_name;
        private final RecyclerView ry_student;

        public SplitStudentHolder(@NonNull View view) {
            super(view);
            tv_package_name = view.findViewById(R.id.tv_package_name);
            ry_student = view.findViewById(R.id.ry_student);
        }
    }

}
