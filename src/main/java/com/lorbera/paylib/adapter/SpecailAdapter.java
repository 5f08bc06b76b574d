/*
 * Binds a list of SpecialtModel items to rows that each show a checkbox set from the item's
 * checked flag, plus its content text. A click on a row reports its position to an optional
 * listener. The list is replaced as a whole through the setter, which redraws every row.
 */
package com.lorbera.paylib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.model.SpecialtModel;
import com.lorbera.paylib.R;

import java.util.ArrayList;
import java.util.List;

public class SpecailAdapter extends RecyclerView.Adapter<SpecailAdapter.SpecailHolder> {
        private Context context;
        private final LayoutInflater inflater;
        private SpecailAdapter.OnItemClickListener mOnItemClickListener = null;

        private List<SpecialtModel> specialtModels = new ArrayList<>();

        /**
         * Returns the adapter's own list, not a copy, so changes made through it appear only after
         * a notify call.
         */
        public List<SpecialtModel> getSpecialtModels() {
            return specialtModels;
        }

        /**
         * The list must not be null, because getItemCount calls size() on it; the reference is
         * kept, not copied.
         */
        public void setSpecialtModels(List<SpecialtModel> specialtModels) {
            this.specialtModels = specialtModels;
            notifyDataSetChanged();
        }

        public void setOnItemClickListener(SpecailAdapter.OnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }

        public SpecailAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public SpecailAdapter.SpecailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_specail, parent, false);
            return new SpecailHolder(view);
        }

        @Override
        public void onBindViewHolder(SpecailAdapter.SpecailHolder holder, int position) {
            // The checked state is set from the model on every bind because holders are reused
            // across positions.
            SpecialtModel specialtModel = specialtModels.get(position);
            holder.cb_specail.setChecked(specialtModel.isChecked());
            holder.tv_content.setText(specialtModel.getContent());
        }

        @Override
        public int getItemCount() {
            return specialtModels.size();
        }

        class SpecailHolder extends RecyclerView.ViewHolder {
            private final CheckBox cb_specail;
            private final TextView tv_content;

            public SpecailHolder(View itemView) {
                super(itemView);
                cb_specail = itemView.findViewById(R.id.cb_specail);
                tv_content = itemView.findViewById(R.id.tv_content);
                // The listener is read at click time, so it may be set after rows exist; nothing
                // here changes a model on click.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the
                            // row is no longer bound, so a listener should check the position
                            // before indexing the list.
                            mOnItemClickListener.onItemClick(getAdapterPosition());
                        }
                    }
                });
            }
        }

        public interface OnItemClickListener {
            public void onItemClick(int position);

        }
    }
