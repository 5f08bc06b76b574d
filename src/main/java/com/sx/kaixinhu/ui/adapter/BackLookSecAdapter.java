/*
 * Shows a second list of time slots, one row per item, labelled "HH:mm-HH:mm" from each item's
 * start and end timestamps, and passes the tapped row's position to its own listener. No list is
 * set by default, so setBackList must run before the RecyclerView queries the adapter; each call
 * swaps in the new list and redraws every row.
 */
package com.sx.kaixinhu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sx.kaixinhu.R;
import com.sx.kaixinhu.model.BackLookmeDetailModel;

import java.util.List;

public class BackLookSecAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<BackLookmeDetailModel> backList;
    private onSecAdapterListener onSecAdapterListener;

    public void setOnSecAdapterListener(BackLookSecAdapter.onSecAdapterListener onSecAdapterListener) {
        this.onSecAdapterListener = onSecAdapterListener;
    }

    public List<BackLookmeDetailModel> getBackList() {
        return backList;
    }

    /**
     * Keeps the given list reference and redraws all rows.
     */
    public void setBackList(List<BackLookmeDetailModel> backList) {
        this.backList = backList;
        notifyDataSetChanged();


    }

    public BackLookSecAdapter(Context context) {
        this.context = context;


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(context).inflate(R.layout.item_back_data, parent, false);
        BackLookHolder backLookHolder =
                new BackLookHolder(view);


        return backLookHolder;


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BackLookmeDetailModel backLookmeDetailModel = backList.get(position);

        BackLookHolder backLookHolder = (BackLookHolder) holder;


        // Takes the hour and minute at characters 11 to 15, e.g. "… 14:05:00" gives "14:05";
        // timestamps shorter than 16 characters throw StringIndexOutOfBoundsException.
        String startTime = backLookmeDetailModel.getStartTime().substring(11, 16);

        String endTime = backLookmeDetailModel.getEndTime().substring(11, 16);




        // Row text such as "14:05-15:00".
        backLookHolder.tv_time.setText(startTime + "-" + endTime);


    }

    @Override
    public int getItemCount() {
        return backList.size();
    }


    class BackLookHolder extends RecyclerView.ViewHolder {
        TextView tv_time;

        public BackLookHolder(@NonNull View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reports the layout position; the listener must be set before any row is
                    // tapped, as it is invoked directly.
                    onSecAdapterListener.onBackLookListener(getLayoutPosition());

                }
            });
        }
    }

    public interface onSecAdapterListener {

        void onBackLookListener(int position);


    }
}
