/*
 * Shows monthly income statistics in one of two layouts, chosen by the isHead flag given at
 * construction. With isHead true, a row shows student and teacher income and order counts side by
 * side; otherwise it shows a single package income and count. Both blocks come from the same item
 * layout, and one is hidden on each bind. Amounts are divided by 100 and printed with two
 * decimals. The list is replaced through setStatisTeacherDetailModelList, which keeps the caller's
 * list and redraws every row.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.user.R;
import com.lorbera.user.model.StatisTeacherDetailModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StatisDetailAdapter extends RecyclerView.Adapter<StatisDetailAdapter.StatisDetailHolder> {

    private final LayoutInflater inflater;

    /**
     * Fixed for the adapter's lifetime because there is no setter, so switching modes needs a new
     * adapter.
     */
    private boolean isHead;

    private List<StatisTeacherDetailModel> statisTeacherDetailModelList = new ArrayList<>();

    /**
     * Recreated with pattern "#0.00" on every bind, before any amount is formatted.
     */
    protected DecimalFormat mDecimalFormat;

    private OnItemClickListener mOnItemClickListener = null;

    public StatisDetailAdapter(Context context, boolean isHead) {
        inflater = LayoutInflater.from(context);
        this.isHead = isHead;
    }

    public List<StatisTeacherDetailModel> getStatisTeacherDetailModelList() {
        return statisTeacherDetailModelList;
    }

    public void setStatisTeacherDetailModelList(List<StatisTeacherDetailModel> statisTeacherDetailModelList) {
        this.statisTeacherDetailModelList = statisTeacherDetailModelList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @NonNull
    @Override
    public StatisDetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_statis_detail, parent, false);
        return new StatisDetailHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StatisDetailHolder holder, int position) {
        StatisTeacherDetailModel statisTeacherDetailModel = statisTeacherDetailModelList.get(position);
        holder.tv_title.setText(statisTeacherDetailModel.getMothName());
        // "#0.00" always prints two decimals and at least one integer digit, so a quotient of 0.5
        // shows "0.50" and 12.3 shows "12.30".
        mDecimalFormat = new DecimalFormat("#0.00");
        // Both visibilities are set in each branch, so the result does not depend on which block
        // the item layout shows by default or what a recycled holder last showed.
        if (isHead) {
            holder.principal.setVisibility(View.VISIBLE);
            holder.teacher.setVisibility(View.GONE);
            // The column titles are written in code: the left column is labelled for students and
            // the right for teachers, each with an order-count title beneath.
            holder.tv_left_money_title.setText("学生");
            holder.tv_left_people_title.setText("订餐人数");
            holder.tv_right_money_title.setText("教师");
            holder.tv_right_people_title.setText("订餐人数");
            // Each income value is divided by 100 before formatting.
            holder.tv_left_money.setText(mDecimalFormat.format(statisTeacherDetailModel.getStudentIncome() / 100));
            holder.tv_left_people.setText(statisTeacherDetailModel.getStudentNumber());
            holder.tv_right_money.setText(mDecimalFormat.format(statisTeacherDetailModel.getTeacherIncome() / 100));
            holder.tv_right_people.setText(statisTeacherDetailModel.getTeacherNumber());
        } else {
            holder.teacher.setVisibility(View.VISIBLE);
            holder.principal.setVisibility(View.GONE);
            holder.tv_meal_money.setText(mDecimalFormat.format(statisTeacherDetailModel.getPackageIncome() / 100));
            holder.tv_meal_people.setText(statisTeacherDetailModel.getPackageNumber());
        }
    }

    @Override
    public int getItemCount() {
        return statisTeacherDetailModelList.size();
    }

    /**
     * One holder serves both blocks of item_statis_detail, so it resolves every view even though
     * each mode fills only some of them.
     */
    class StatisDetailHolder extends RecyclerView.ViewHolder {
        private final TextView tv_title;
        private final TextView tv_left_money_title;
        private final TextView tv_left_money;
        private final TextView tv_left_people_title;
        private final TextView tv_left_people;
        private final TextView tv_right_money_title;
        private final TextView tv_right_money;
        private final TextView tv_right_people_title;
        private final TextView tv_right_people;
        private final LinearLayout teacher;
        private final LinearLayout principal;
        private final TextView tv_meal_people;
        private final TextView tv_meal_money;

        public StatisDetailHolder(@NonNull View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_left_money_title = view.findViewById(R.id.tv_left_money_title);
            tv_left_money = view.findViewById(R.id.tv_left_money);
            tv_left_people_title = view.findViewById(R.id.tv_left_people_title);
            tv_left_people = view.findViewById(R.id.tv_left_people);
            tv_right_money_title = view.findViewById(R.id.tv_right_money_title);
            tv_right_money = view.findViewById(R.id.tv_right_money);
            tv_right_people_title = view.findViewById(R.id.tv_right_people_title);
            tv_right_people = view.findViewById(R.id.tv_right_people);
            teacher = view.findViewById(R.id.teacher);
            principal = view.findViewById(R.id.principal);
            tv_meal_people = view.findViewById(R.id.tv_meal_people);
            tv_meal_money = view.findViewById(R.id.tv_meal_money);
        }
    }

    /**
     * 条目点击监听
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
