/*
 * Shows a list of TagNewsModel items as clickable tag labels in a RecyclerView, one item_tag row
 * per model with the model's name as its text. setList replaces the whole list and redraws every
 * row. A tap on a row's text reports that row's layout position to the one registered
 * OnItemClickListener, and callers look the model up at that index through getList.
 */
package com.lorbera.news.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.news.R;
import com.lorbera.news.model.TagNewsModel;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.MyViewHolder> {
    private Context mContext;
    private List<TagNewsModel> mListTag = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener = null;

    public TagAdapter(Context context) {
        this.mContext = context;
    }

    public void setList(List<TagNewsModel> listData) {
        // The list is stored by reference, not copied, so later edits by the caller change what
        // the adapter shows. It must not be null, because getItemCount calls size on it.
        mListTag = listData;
        notifyDataSetChanged();
    }

    public List<TagNewsModel> getList() {
        return mListTag;
    }

    public void setmOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tag, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        TagNewsModel model = mListTag.get(position);
        holder.tv_tag.setText(model.getName());
    }

    @Override
    public int getItemCount() {
        return mListTag.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_tag;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The click listener is set once per holder, not per bind, so recycled rows reuse it
            // and read their current position at click time.
            tv_tag = itemView.findViewById(R.id.tv_tag);
            tv_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while no listener is set; getLayoutPosition gives the row's
                    // position as currently laid out, which matches an index into getList.
                    if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(getLayoutPosition());
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
