package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.model.HomeMenuModel;

import java.util.List;

/**
 * Home menu list. Position 0 always uses the child layout and every later position uses the menu
 * layout.
 */
public class UserChildAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<HomeMenuModel> listHomeMenu;
    private LayoutInflater mLayoutInflater;
    private final int TYPE_CHILD = 0;
    private final int TYPE_MENU = 1;

    private OnItemClickListener mOnItemClickListener = null;
    //define interface
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public UserChildAdapter(Context context) {
        super();
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Does not notify the adapter, so the caller must refresh after replacing the list.
     */
    public void setList(List<HomeMenuModel> listHomeMenu) {
        this.listHomeMenu = listHomeMenu;
    }
    public List<HomeMenuModel> getList() {
        return listHomeMenu;
    }
    public HomeMenuModel getItem(int position) {
        return listHomeMenu.get(position);
    }

    public void setmOnItemClickListener(final OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_CHILD) {
            View v = mLayoutInflater.inflate(R.layout.item_child, viewGroup, false);
            return new ChildViewHolder(v);
        } else {
            View v = mLayoutInflater.inflate(R.layout.item_child_menu, viewGroup, false);
            return new MenuViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HomeMenuModel homeMenu = listHomeMenu.get(position);
        // The view type comes only from the position, so the first list entry is always bound as
        // the child row whatever its content.
        if (getItemViewType(position) == TYPE_CHILD) {
            ChildViewHolder childViewHolder = (ChildViewHolder)viewHolder;
            childViewHolder.tv_item_home_menu_name.setText(homeMenu.getName());
            ImageLoaderHelper.displayImage(mContext, homeMenu.getImgeUrl(), childViewHolder.iv_item_home_menu_icon, R.drawable.default_user_head);
        } else {
            // For the entry named "宝贝信息", 0 hides tv_isCheck and 1 shows it; other entries hide it. Any other
            // value leaves whatever state the reused holder already had.
            if(homeMenu.getName().equals("宝贝信息")){
                if(homeMenu.getIsChangeClass() == 0){
                    ((MenuViewHolder) viewHolder).tv_isCheck.setVisibility(View.GONE);
                }else if(homeMenu.getIsChangeClass() ==1){
                    ((MenuViewHolder) viewHolder).tv_isCheck.setVisibility(View.VISIBLE);
                }

            }else{
                ((MenuViewHolder) viewHolder).tv_isCheck.setVisibility(View.GONE);
            }

            ((MenuViewHolder) viewHolder).tv_item_home_menu_name.setText(homeMenu.getName());
            ImageLoaderHelper.displayImage(mContext, homeMenu.getImgeUrl(), ((MenuViewHolder) viewHolder).iv_item_home_menu_icon, R.drawable.ic_default_empty_spuare);
        }

    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty instead of failing.
        return (listHomeMenu == null) ? 0 : listHomeMenu.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_CHILD : TYPE_MENU;
    }

    class ChildViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_home_menu_name;
        ImageView iv_item_home_menu_icon;
        public ChildViewHolder(View v) {
            super(v);
            tv_item_home_menu_name = (TextView) v.findViewById(R.id.tv_item_home_menu_name);
            iv_item_home_menu_icon = (ImageView) v.findViewById(R.id.iv_item_home_menu_icon);
        }
    }

    /**
     * Only menu rows handle clicks; the child row at position 0 has no listener.
     */
    class MenuViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item_home_menu_name;
        ImageView iv_item_home_menu_icon;
        TextView tv_isCheck;
        public MenuViewHolder(View v) {
            super(v);
            tv_item_home_menu_name = (TextView) v.findViewById(R.id.tv_item_home_menu_name);
            iv_item_home_menu_icon = (ImageView) v.findViewById(R.id.iv_item_home_menu_icon);
            tv_isCheck = (TextView) v.findViewById(R.id.tv_isCheck);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The layout position counts the child row too, so it indexes listHomeMenu
                        // directly.
                        int position = getLayoutPosition();
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }
}
