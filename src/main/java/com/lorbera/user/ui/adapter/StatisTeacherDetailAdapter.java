/*
 * Shows one row per TeacherStatisDetailModel, titled with the year and month of the record's dine
 * time and filled with money amounts and diner counts. The isHead flag is fixed at construction
 * and picks one of two panels in the item layout. One panel is a split view with student and
 * teacher figures side by side. The other is a single view that sums both groups. The list is
 * replaced as a whole through the setter, which redraws every row, and onBindViewHolder reads the
 * current list by position.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.user.R;
import com.lorbera.user.model.TeacherStatisDetailModel;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StatisTeacherDetailAdapter extends RecyclerView.Adapter<StatisTeacherDetailAdapter.StatisDetailHolder> {
    /**
     * Starts as an empty list, so getItemCount returns 0 before any data is set.
     */
    private List<TeacherStatisDetailModel> statisTeacherDetailModelList = new ArrayList<>();
    private final LayoutInflater inflater;
    /**
     * When true, rows use the split student/teacher panel; when false, they use the combined total
     * panel.
     */
    private boolean isHead;
    protected DecimalFormat mDecimalFormat;

    public StatisTeacherDetailAdapter(Context context, boolean isHead) {
        inflater = LayoutInflater.from(context);
        this.isHead = isHead;
    }

    /**
     * Returns the list the adapter holds itself, so edits made to it only appear after something
     * notifies the adapter.
     */
    public List<TeacherStatisDetailModel> getStatisTeacherDetailModelList() {
        return statisTeacherDetailModelList;
    }



    /**
     * Keeps the caller's list reference as it is and redraws every row, so later edits by the
     * caller change what binding reads.
     */
    public void setStatisTeacherDetailModelList(List<TeacherStatisDetailModel> statisTeacherDetailModelList) {
        this.statisTeacherDetailModelList = statisTeacherDetailModelList;
        notifyDataSetChanged();
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public StatisDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params while RecyclerView itself attaches the view.
        View v = inflater.inflate(R.layout.item_statis_detail, parent, false);
        StatisDetailHolder holder = new StatisDetailHolder(v);

        return holder;
    }

    @Override
    public void onBindViewHolder(StatisDetailHolder holder, int position) {

        TeacherStatisDetailModel statisTeacherDetailModel = statisTeacherDetailModelList.get(position);

        // Parses the stored dine time with the full date-time pattern. If parsing throws, the
        // exception is swallowed and date keeps the current time, so the title then shows the
        // current month.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            date = sdf.parse(statisTeacherDetailModel.getDineTime());
        } catch (ParseException e) {
            // NOOP
        }
        // Reduces the timestamp to year and month only, which becomes the row title.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
        String dinner_time = dateFormat.format(date);

        holder.tv_title.setText(dinner_time);
        // Amounts are divided by 100 and shown with exactly two decimals; for example 1234 becomes
        // "12.34" and 5 becomes "0.05".
        mDecimalFormat = new DecimalFormat("#0.00");
        // Both panels get their visibility set on every bind, because a recycled holder may still
        // show the other panel from an earlier row.
        if (isHead) {
            holder.principal.setVisibility(View.VISIBLE);
            holder.teacher.setVisibility(View.GONE);
            // The labels read "Student" and "Teacher", each paired with the label "number of
            // diners booked".
            holder.tv_left_money_title.setText("学生");
            holder.tv_left_people_title.setText("订餐人数");
            holder.tv_right_money_title.setText("教师");
            holder.tv_right_people_title.setText("订餐人数");
            holder.tv_left_money.setText(mDecimalFormat.format(statisTeacherDetailModel.getTotalAmountStudent() / 100D));
            holder.tv_left_people.setText(statisTeacherDetailModel.getTotalDinerStudent()+"");
            holder.tv_right_money.setText(mDecimalFormat.format(statisTeacherDetailModel.getTotalAmountTeacher() / 100D));
            holder.tv_right_people.setText(statisTeacherDetailModel.getTotalDinerTeacher()+"");
        } else {
            holder.teacher.setVisibility(View.VISIBLE);
            holder.principal.setVisibility(View.GONE);
            // The two amounts are added before dividing; for example student 1500 plus teacher 500
            // gives 2000, shown as "20.00".
            holder.tv_meal_money.setText(mDecimalFormat.format((statisTeacherDetailModel.getTotalAmountStudent()+
                    statisTeacherDetailModel.getTotalAmountTeacher())/ 100D));
            // The counts are summed and then concatenated with "" to pass a String, because
            // TextView.setText(int) would treat an int as a string resource id.
            holder.tv_meal_people.setText((statisTeacherDetailModel.getTotalDinerStudent()+
                    statisTeacherDetailModel.getTotalDinerTeacher())+"");

        }

    }

    @Override
    public int getItemCount() {
        return statisTeacherDetailModelList.size();
    }

    /**
     * Looks up each view of the row once, so binding does not search the view tree again.
     */
    class StatisDetailHolder extends RecyclerView.ViewHolder{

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
        private final TextView tv_meal_money;
        private final TextView tv_meal_people;


        public StatisDetailHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_left_money_title = itemView.findViewById(R.id.tv_left_money_title);
            tv_left_money = itemView.findViewById(R.id.tv_left_money);
            tv_left_people_title = itemView.findViewById(R.id.tv_left_people_title);
            tv_left_people = itemView.findViewById(R.id.tv_left_people);
            tv_right_money_title = itemView.findViewById(R.id.tv_right_money_title);
            tv_right_money = itemView.findViewById(R.id.tv_right_money);
            tv_right_people_title = itemView.findViewById(R.id.tv_right_people_title);
            tv_right_people = itemView.findViewById(R.id.tv_right_people);
            teacher = itemView.findViewById(R.id.teacher);
            principal = itemView.findViewById(R.id.principal);
            tv_meal_money = itemView.findViewById(R.id.tv_meal_money);
            tv_meal_people = itemView.findViewById(R.id.tv_meal_people);


            
        }
    }

}
