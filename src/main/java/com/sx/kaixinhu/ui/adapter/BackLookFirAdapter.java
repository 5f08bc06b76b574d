/*
 * Shows time slots, one row per item, each reading "HH:mm-HH:mm" cut from the item's start and end
 * timestamps, and reports the tapped row's position to a listener. The list has no default value,
 * so setBackList must be called before the RecyclerView asks for items; each call replaces the
 * list and redraws every row.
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

public class BackLookFirAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<BackLookmeDetailModel> backList;
    private onFirAdapterListener onFirAdapterListener;

    public void setOnFirAdapterListener(BackLookFirAdapter.onFirAdapterListener onFirAdapterListener) {
        this.onFirAdapterListener = onFirAdapterListener;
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

    public BackLookFirAdapter(Context context) {
        this.context = context;


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(context).inflate(R.layout.item_back_data, parent, false);
        BackLookFirAdapter.BackLookHolder backLookHolder =
                new BackLookFirAdapter.BackLookHolder(view);


        return backLookHolder;


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BackLookmeDetailModel backLookmeDetailModel = backList.get(position);


        BackLookHolder backLookHolder = (BackLookHolder) holder;


        // Characters 11 to 15 of a "yyyy-MM-dd HH:mm:ss"-style string are the hour and minute,
        // e.g. "… 08:30:00" gives "08:30"; a string shorter than 16 characters throws
        // StringIndexOutOfBoundsException.
        String startTime = backLookmeDetailModel.getStartTime().substring(11, 16);

        String endTime = backLookmeDetailModel.getEndTime().substring(11, 16);


        // Start and end become one label, e.g. "08:30-09:15".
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

                    // Passes the row's layout position; a listener must be registered before rows
                    // can be clicked, since it is called directly.
                    onFirAdapterListener.onBackLookListener(getLayoutPosition());
                }
            });


        }
    }

    public interface onFirAdapterListener {

        void onBackLookListener(int position);


    }


}
