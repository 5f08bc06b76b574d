/*
 * Fills grid cells with point-priced products, each showing an image, a name and a point cost.
 * Tapping a cell opens a detail screen for that product. BaseGridAdapter supplies the cell view,
 * its width and its position to onBindView. This class keeps its own map from each cell view to a
 * holder of its child views, so the view lookups run once per view.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbera.framework.ui.adapter.BaseGridAdapter;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.model.PointProductModel;
import com.lorbera.user.ui.activity.integral.IntegralShopDetailActivity;

import java.util.HashMap;
import java.util.Map;

public class IntegralShopAdapter extends BaseGridAdapter<PointProductModel> {

    /**
     * Keyed by view identity. An entry is added the first time a view is bound and entries are
     * never removed, so the map grows with the number of distinct cell views.
     */
    Map<View, ViewHolder> viewHolderMap = new HashMap<>();

    public IntegralShopAdapter(Context context, int countPerLine, int maxLine) {
        super(context, countPerLine, maxLine);
        // Uses a 10 dp gap, converted to pixels for this screen, with a transparent color.
        setDivingStyle(DensityUtil.dip2px(context, 10), android.R.color.transparent);
    }

    @Override
    public int getItemViewLayoutID() {
        return R.layout.item_integral_shop;
    }

    @Override
    public void onBindView(View convertView, int itemWidth, int position) {
        // The position indexes straight into getList(), so it must lie within the list.
        PointProductModel data = getList().get(position);
        ViewHolder viewHolder = null;
        if (viewHolderMap.containsKey(convertView)) {
            viewHolder = viewHolderMap.get(convertView);
        } else {
            viewHolder = new ViewHolder(convertView);
            viewHolderMap.put(convertView, viewHolder);
        }
        // Each bind forces the cell to the width the grid computed, overwriting the width the
        // layout was inflated with.
        ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
        layoutParams.width = itemWidth;
        convertView.setLayoutParams(layoutParams);

        viewHolder.tv_name.setText(data.getName());
        // Shows the points followed by a fixed currency suffix.
        viewHolder.tv_score.setText(data.getPoint() + "K币");
        ImageLoaderHelper.displayImage(mContext, data.getImage(), viewHolder.iv_pic, R.drawable.ic_default_empty);

        // A new listener is set on each bind so that it captures the product at this position. It
        // replaces the listener from any earlier bind of the same view.
        viewHolder.ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, IntegralShopDetailActivity.class);
                // The product is passed to the detail screen under the key "data".
                intent.putExtra("data", data);
                mContext.startActivity(intent);
            }
        });
    }

    class ViewHolder {

        ImageView iv_pic;
        TextView tv_name;
        TextView tv_score;
        LinearLayout ll_root;

        public ViewHolder(View convertView) {
            this.tv_name = convertView.findViewById(R.id.tv_name);
            this.tv_score = convertView.findViewById(R.id.tv_score);
            this.iv_pic = convertView.findViewById(R.id.iv_pic);
            this.ll_root = convertView.findViewById(R.id.ll_root);
        }
    }
}
