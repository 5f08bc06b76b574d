/*
 * Shows monthly teacher income statistics using the same item layout as StatisDetailAdapter, but
 * only its single-value block. Each bound row shows the month title, the teacher income divided by
 * 100 with two decimals, and the teacher order count. The two-column block is hidden on every
 * bind. Data arrives through setStatisTeacherDetailModelList, which keeps the caller's list and
 * redraws all rows.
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

public class StatisLeaderDetailAdapter extends RecyclerView.Adapter<StatisLeaderDetailAdapter.StatisDetailHolder> {

    private final LayoutInflater inflater;

    private boolean isHead;

    /**
     * Empty until set, so no rows appear at first; a null list would make getItemCount throw.
     */
    private List<StatisTeacherDetailModel> statisTeacherDetailModelList = new ArrayList<>();

    protected DecimalFormat mDecimalFormat;

    private OnItemClickListener mOnItemClickListener = null;

    public StatisLeaderDetailAdapter(Context context, boolean isHead) {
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
        // "#0.00" prints exactly two decimals with at least one integer digit, so a quotient of
        // 7.5 prints "7.50".
        mDecimalFormat = new DecimalFormat("#0.00");
        // Visibility is set on every bind so the teacher block shows and the principal block stays
        // hidden, whatever the layout's defaults or a recycled holder's state.
        holder.teacher.setVisibility(View.VISIBLE);
        holder.principal.setVisibility(View.GONE);
        // Fills the single block with teacher income and teacher count, the same fields
        // StatisDetailAdapter shows in its right-hand column in head mode.
        holder.tv_meal_money.setText(mDecimalFormat.format(statisTeacherDetailModel.getTeacherIncome() / 100));
        holder.tv_meal_people.setText(statisTeacherDetailModel.getTeacherNumber());
    }

    @Override
    public int getItemCount() {
        return statisTeacherDetailModelList.size();
    }

    /**
     * Mirrors StatisDetailAdapter's holder because it inflates the same item_statis_detail layout.
     * The left and right column views are resolved, but only the title and meal views get content
     * here.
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
