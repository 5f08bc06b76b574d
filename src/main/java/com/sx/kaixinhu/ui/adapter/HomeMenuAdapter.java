/*
 * Drives the home-page menu grid. setList supplies HomeMenuModel entries, every row inflates
 * item_home_menu, and a tap on a row reports its position to the registered OnItemClickListener.
 * The view type depends on the total count rather than the position, so all rows share one of two
 * holder classes. onBindViewHolder recomputes that type to cast the holder before writing the
 * name, icon and optional tag text.
 */
package com.sx.kaixinhu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.TLog;
import com.lorbera.user.model.HomeMenuModel;
import com.sx.kaixinhu.R;

import java.util.List;

/**
 * 首页导航
 */
public class HomeMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Log tag used by both holder constructors, so one line is logged per created holder, not per
     * bind.
     */
    static String TAG = HomeMenuAdapter.class.getSimpleName() + "_";
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Null until setList is called; getItemCount treats null as zero rows.
     */
    private List<HomeMenuModel> listHomeMenu;
    public static final int TYPE_HOME_BIG = 1;
    public static final int TYPE_HOME_SMALL = 2;

    public HomeMenuAdapter(Context context) {
        // Created once and reused by every onCreateViewHolder call.
        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    public void setList(List<HomeMenuModel> model) {
        // Stores the reference only and triggers no refresh; the caller must notify the adapter
        // after setting or changing the list.
        this.listHomeMenu = model;
    }

    public List<HomeMenuModel> getList() {
        return listHomeMenu;
    }

    public HomeMenuModel getItem(int pos) {
        // pos must lie within 0 to getItemCount() - 1 after setList has been called, since this
        // indexes the list directly.
        return listHomeMenu.get(pos);
    }

    /**
     * Read at click time rather than at holder creation, so a listener set after rows exist still
     * receives taps; while it is null, taps are ignored.
     */
    private HomeMenuAdapter.OnItemClickListener mOnItemClickListener = null;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setmOnItemClickListener(HomeMenuAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 5 entries give TYPE_HOME_BIG for every row, and 6 entries give TYPE_HOME_SMALL
        // for every row.
        if (getItemCount() <= 5) {
            return TYPE_HOME_BIG;
        } else {
            return TYPE_HOME_SMALL;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_home_menu_name;
        TextView tv_tag;
        ImageView iv_item_home_menu_icon;
        RelativeLayout rl_container;
        LinearLayout ll_parent;
        public MyViewHolder(View itemView) {
            super(itemView);
            TLog.i(TAG, "MyViewHolder()");
            tv_item_home_menu_name = (TextView) itemView.findViewById(R.id.tv_item_home_menu_name);
            iv_item_home_menu_icon = (ImageView) itemView.findViewById(R.id.iv_item_home_menu_icon);
            rl_container = itemView.findViewById(R.id.rl_container);
            tv_tag = itemView.findViewById(R.id.tv_tag);
            ll_parent = itemView.findViewById(R.id.ll_parent);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getLayoutPosition gives the row's position as of the latest layout pass,
                        // and that is what the listener receives.
                        int position = getLayoutPosition();
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_HOME_SMALL breaks out to build MyViewHolder below; every other type, TYPE_HOME_BIG
        // included, returns MyViewHolderBig. Both use the same item_home_menu layout, so only the
        // holder class differs.
        switch (viewType) {
            case TYPE_HOME_SMALL:
                break;
            default:
                View view1 = mLayoutInflater.inflate(R.layout.item_home_menu, parent, false);
                MyViewHolderBig holder1 = new MyViewHolderBig(view1);
                return holder1;
        }
        View view = mLayoutInflater.inflate(R.layout.item_home_menu, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        HomeMenuModel menuIcon = listHomeMenu.get(position);

        // The type is recomputed from the current count and must match the type the holder was
        // created for, because each branch casts to that type's holder class.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_HOME_BIG:
                MyViewHolderBig holderSmall = (MyViewHolderBig) holder;
                holderSmall.tv_item_home_menu_name.setText(menuIcon.getName());
                ImageLoaderHelper.displayImage(mContext, menuIcon.getImageUrl(), holderSmall.iv_item_home_menu_icon, R.drawable.ic_default_empty_spuare,R.drawable.ic_default_empty_spuare);
                // 只有编码为 4096 或 8192 的菜单显示后台返回的角标文字
                if (!TextUtils.isEmpty(menuIcon.getImgeText())&&("4096".equals(menuIcon.getCode())||"8192".equals(menuIcon.getCode()))){
                    holderSmall.tv_tag.setVisibility(View.VISIBLE);
                    holderSmall.tv_tag.setText(menuIcon.getImgeText());
                }else {
                    // Hidden explicitly because holders are recycled and may still show a tag from
                    // an earlier entry.
                    holderSmall.tv_tag.setVisibility(View.GONE);
                }
                break;
            case TYPE_HOME_SMALL:
                MyViewHolder holderBig = (MyViewHolder) holder;
                holderBig.tv_item_home_menu_name.setText(menuIcon.getName());
                ImageLoaderHelper.displayImage(mContext, menuIcon.getImageUrl(), holderBig.iv_item_home_menu_icon, R.drawable.ic_default_empty_spuare,R.drawable.ic_default_empty_spuare);
                // Calling equals on the literal keeps a null code from throwing, and
                // TextUtils.isEmpty treats null text as empty.
                if (!TextUtils.isEmpty(menuIcon.getImgeText())&&("4096".equals(menuIcon.getCode())||"8192".equals(menuIcon.getCode()))){
                    holderBig.tv_tag.setVisibility(View.VISIBLE);
                    holderBig.tv_tag.setText(menuIcon.getImgeText());
                }else {
                    holderBig.tv_tag.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Zero before setList, so RecyclerView can query the adapter before data arrives.
        return null == listHomeMenu ? 0 : listHomeMenu.size();
    }


    /**
     * Same view lookups and tap handling as MyViewHolder; the two classes differ only in which
     * view type creates them.
     */
    class MyViewHolderBig extends RecyclerView.ViewHolder {
        TextView tv_item_home_menu_name;
        TextView tv_tag;
        ImageView iv_item_home_menu_icon;
        RelativeLayout rl_container;
        LinearLayout ll_parent;
        public MyViewHolderBig(View itemView) {
            super(itemView);
            TLog.i(TAG, "MyViewHolder()");
            tv_item_home_menu_name = (TextView) itemView.findViewById(R.id.tv_item_home_menu_name);
            iv_item_home_menu_icon = (ImageView) itemView.findViewById(R.id.iv_item_home_menu_icon);
            rl_container = itemView.findViewById(R.id.rl_container);
            tv_tag = itemView.findViewById(R.id.tv_tag);
            ll_parent = itemView.findViewById(R.id.ll_parent);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        int position = getLayoutPosition();
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }
}
