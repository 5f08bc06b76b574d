/*
 * Shows meal packages as cards with a cover image, title, blurb, capped star rating and display
 * price. The price is chosen per package by scanning every apply-range detail: a meal type 2 entry
 * wins, otherwise the cheapest price is used. Its original price is struck through when it
 * differs. Row taps and taps on the star area are forwarded by layout position to the
 * OnItemClickListener. Data arrives through setPackageList, which replaces the list and redraws
 * everything.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.model.NewPackageListModel;
import com.lorbera.framework.model.SetmealApplyRangeDetailListModel;
import com.lorbera.framework.model.SetmealApplyRangeListModel;
import com.lorbera.framework.ui.widgets.CustomRatingBar;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;

import java.util.ArrayList;
import java.util.List;

public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.PackageHolder> {

    private final LayoutInflater inflater;
    private Context mContext;
    /**
     * Starts empty so getItemCount returns 0 until setPackageList is called.
     */
    private List<NewPackageListModel> packageList = new ArrayList<>();
    private String payPackageId;

    public PackageAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Returns the adapter's own list reference, so edits to it appear on the next redraw.
     */
    public List<NewPackageListModel> getPackageList() {
        return packageList;
    }

    /**
     * Keeps the caller's list instance rather than a copy and refreshes every row.
     */
    public void setPackageList(List<NewPackageListModel> packageList, String payPackageId) {
        this.packageList = packageList;
        this.payPackageId = payPackageId;
        notifyDataSetChanged();
    }

    public void setPayPackageId(String payPackageId) {
        this.payPackageId = payPackageId;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onStarDetail(int position);
    }

    /**
     * Must be set before the first tap, because both click handlers in PackageHolder call it
     * directly.
     */
    private OnItemClickListener mOnItemClickListener = null;

    @Override
    public PackageHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_package, viewGroup, false);
        return new PackageHolder(view);
    }

    @Override
    public void onBindViewHolder(PackageAdapter.PackageHolder packageHolder, int i) {
        NewPackageListModel newPackageListModel = packageList.get(i);
        String iamge = null;
        // Only the first of the comma-separated master images is shown. An empty value leaves the
        // path null.
        if (!TextUtils.isEmpty(newPackageListModel.getMasterMap())) {
            String[] strings = newPackageListModel.getMasterMap().split(",");
            iamge = strings[0];
        }
        ImageLoaderHelper.displayImage(mContext, iamge, packageHolder.ic_package, R.drawable.ic_default_empty_spuare, R.drawable.ic_default_empty_spuare);
        packageHolder.tv_title.setText(newPackageListModel.getName());
        packageHolder.tv_info.setText(newPackageListModel.getBriefIntroduction());
        // The recommendation rate string is parsed as a float and capped at 5, e.g. 6.5 becomes 5
        // while 4.2 stays 4.2.
        packageHolder.rating_bar.setStar(Float.parseFloat(newPackageListModel.getRecommendationRate()) > 5 ? 5 : Float.parseFloat(newPackageListModel.getRecommendationRate()));
        packageHolder.rating_bar.setClickable(false);

        // Lunch (meal type 2) price wins; otherwise the lowest price over all ranges
        long money = 0;
        // -1 marks that no meal type 2 entry has been seen yet.
        long yuanMoney = -1;
        long oldMoney = 0;
        long minOldMoney = 0;
        for (SetmealApplyRangeListModel setmealApplyRangeListModel : newPackageListModel.getSetmealApplyRangeList()) {
            for (SetmealApplyRangeDetailListModel rang : setmealApplyRangeListModel.getSetmealApplyRangeDetailList()) {
                // If several ranges carry meal type 2, the last one scanned sets the price.
                if (rang.getMealType() == 2) {
                    yuanMoney = rang.getPrice();
                    oldMoney = rang.getOriginalPrice();
                }
                // A money value of 0 counts as unset, so the first entry seeds the minimum. Each
                // strictly lower price then replaces it, along with its own original price.
                if (money == 0) {
                    money = rang.getPrice();
                    minOldMoney = rang.getOriginalPrice();
                } else if (money > rang.getPrice()) {
                    money = rang.getPrice();
                    minOldMoney = rang.getOriginalPrice();
                }
            }
        }

        // Example: entries of type 1 at 3000 and type 3 at 2500 show 2500 with its original price.
        // Adding a type 2 entry at 2800 shows 2800 and that entry's original price instead.
        money = yuanMoney == -1 ? money : yuanMoney;
        oldMoney = yuanMoney == -1 ? minOldMoney : oldMoney;
        packageHolder.tv_price.setText("¥" + CommonUtils.formatDoubleYuan(money));
        // The old price is blank when it is 0 or equals the shown price. Otherwise it is formatted
        // with a trailing 起.
        String oldMoneyPrice = oldMoney == 0 || oldMoney == money ? "" : "¥" + CommonUtils.formatDoubleYuan(oldMoney) + "起";
        SpannableString spannableString = new SpannableString(oldMoneyPrice);
        // On a blank string the span covers zero characters and has no visible effect.
        spannableString.setSpan(new StrikethroughSpan(), 0, oldMoneyPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        packageHolder.tv_old_price.setText(spannableString);
    }

    @Override
    public int getItemCount() {
        return packageList.size();
    }

    class PackageHolder extends RecyclerView.ViewHolder {

        private final TextView tv_unit;
        private final TextView tv_price;
        private final TextView tv_old_price;
        private final TextView tv_recommend;
        private final LinearLayout ll_is_recommend;
        private final ImageView ic_package;
        private final TextView tv_title;
        private final CustomRatingBar rating_bar;
        private final TextView tv_info;
        private final RelativeLayout rl_star_detail;
        private final ImageView im_ispay;

        public PackageHolder(View itemView) {
            super(itemView);
            rl_star_detail = itemView.findViewById(R.id.rl_star_detail);
            tv_unit = itemView.findViewById(R.id.tv_unit);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_old_price = itemView.findViewById(R.id.tv_old_price);
            tv_recommend = itemView.findViewById(R.id.tv_recommend);
            ll_is_recommend = itemView.findViewById(R.id.ll_is_recommend);
            ic_package = itemView.findViewById(R.id.ic_package);
            tv_title = itemView.findViewById(R.id.tv_title);
            rating_bar = itemView.findViewById(R.id.rating_bar);
            tv_info = itemView.findViewById(R.id.tv_info);
            im_ispay = itemView.findViewById(R.id.im_ispay);

            // getLayoutPosition passes the position of the row as it is currently laid out.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(getLayoutPosition());
                }
            });

            rl_star_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onStarDetail(getLayoutPosition());
                }
            });
        }
    }
}
