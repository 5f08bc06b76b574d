package com.lorbera.framework.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T; subclasses create and bind the holders.
 * setList/addList only change the data, dataSetChange() refreshes the list.
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    private final List<T> mList = new ArrayList<>();

    public BaseAdapter(Context context) {
        mContext = context;
    }

    public List<T> getList() {
        return mList;
    }

    public void setList(List<T> list) {
        mList.clear();
        addList(list);
    }

    public void addList(List<T> list) {
        if (list != null) {
            mList.addAll(list);
        }
    }

    public void dataSetChange() {
        notifyDataSetChanged();
    }

    public void dataSetChangeItemChanged(int position) {
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
