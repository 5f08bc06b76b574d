/*
 * Binds UserScoreModel entries from the base adapter's list into item_kmoney rows, showing each
 * score as a signed count with its creation time and source description. The holder looks up its
 * TextViews once per inflated view, so each bind only sets text and colour.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.user.R;
import com.lorbera.user.model.UserScoreModel;

public class KmoneyAdapter extends BaseAdapter<UserScoreModel, KmoneyAdapter.KmoneyHolder> {
    public KmoneyAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public KmoneyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_kmoney, parent, false);
        return new KmoneyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull KmoneyHolder holder, int position) {
        UserScoreModel model = getList().get(position);
        // Only an ioType of 0 takes the minus branch; every other value, not just 1, is shown with
        // a plus sign in the second colour. For example, a score of 5 with ioType 0 reads "-5个",
        // and the same score with ioType 1 reads "+5个".
        if (model.getIoType() == 0) {
            //支出
            holder.tv_kmoney_water.setText("-" + model.getScore() + "个");
            holder.tv_kmoney_water.setTextColor(Color.parseColor("#666666"));
        } else {
            //收入
            holder.tv_kmoney_water.setText("+" + model.getScore() + "个");
            holder.tv_kmoney_water.setTextColor(Color.parseColor("#00A95F"));
        }

        holder.tv_time.setText(model.getCreateTime());
        holder.tv_action_name.setText(model.getSourceDesc());
    }

    /**
     * Non-static inner holder that caches the row's views found by id in item_kmoney.
     */
    class KmoneyHolder extends RecyclerView.ViewHolder {
        TextView tv_order_code;
        TextView tv_kmoney_water;
        TextView tv_action_name;
        TextView tv_time;
        public KmoneyHolder(View itemView) {
            super(itemView);
            tv_order_code = itemView.findViewById(R.id.tv_order_code);
            tv_kmoney_water = itemView.findViewById(R.id.tv_kmoney_water);
            tv_action_name = itemView.findViewById(R.id.tv_action_name);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
