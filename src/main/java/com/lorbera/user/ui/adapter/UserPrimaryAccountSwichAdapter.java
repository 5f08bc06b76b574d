/*
 * Shows a list for choosing one family member as a student's primary account. Position 0 is a
 * fixed header and every later position shows parentBindList at position minus one. Tapping a
 * member row marks that entry as the only one with state 1 and redraws everything, so the list
 * passed in holds the current choice. The header names the student that was passed in, or the
 * current student from UserPreferences when that name is empty.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.ParentBindForPrimary;

import java.util.List;

public class UserPrimaryAccountSwichAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ParentBindForPrimary> parentBindList;
    private LayoutInflater mLayoutInflater;
    private int actionType;
    private String studentName;

    /**
     * Row types: the header is type 0 and a member row is type 1, and getItemViewType chooses
     * between them by position alone.
     */
    private final int ITEM_TYPE_TOP = 0;
    private final int ITEM_TYPE_ITEM = ITEM_TYPE_TOP + 1;

    public UserPrimaryAccountSwichAdapter(Context mContext, List<ParentBindForPrimary> parentBindList, int actionType,
                                          String studentName) {
        this.mContext = mContext;
        this.parentBindList = parentBindList;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.actionType = actionType;
        // A null or empty name falls back to the current student, read once here, so a later
        // change of current student does not update the header.
        this.studentName = TextUtils.isEmpty(studentName) ? UserPreferences.getCurrentStudent().getStudentName() : studentName;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_TOP) {
            View inflate = mLayoutInflater.inflate(R.layout.item_user_primary_account_top, parent,
                    false);
            return new TopViewHolder(inflate);
        } else {
            View inflate = mLayoutInflater.inflate(R.layout.item_user_primary_account, parent, false);
            return new ItemViewHolder(inflate);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM_TYPE_TOP) {
            TopViewHolder topViewHolder = (TopViewHolder) holder;
            // The prompt reads "please choose a family member as <name>'s primary account", using
            // the name fixed in the constructor.
            topViewHolder.tv_hitn_1.setText("请选择一位家庭成员作为" + studentName + "的主账号");
            topViewHolder.tv_hitn_2.setText(getHint2());
        } else {
            // Shift back by one for the header, so position 3 shows parentBindList.get(2).
            ParentBindForPrimary parentBindForPrimary = parentBindList.get(position - 1);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.tv_relation.setText(parentBindForPrimary.getRelation());
            itemViewHolder.tv_phone.setText(parentBindForPrimary.getUsername());
            // State is boxed, so null is checked before comparing; null or any value other than 1
            // hides the check mark, which also clears it on recycled rows.
            if (parentBindForPrimary.getState() != null && parentBindForPrimary.getState() == 1) {
                itemViewHolder.iv_icon_ok.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.iv_icon_ok.setVisibility(View.GONE);
            }
            ImageLoaderHelper.displayImage(mContext, parentBindForPrimary.getImage_url(),
                    itemViewHolder.iv_head_portrait, R.drawable.default_user_head);
        }

    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still shows it.
        return parentBindList.size() + 1;
    }

    class TopViewHolder extends RecyclerView.ViewHolder {
        TextView tv_hitn_1, tv_hitn_2;

        public TopViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_hitn_1 = itemView.findViewById(R.id.tv_hitn_1);
            tv_hitn_2 = itemView.findViewById(R.id.tv_hitn_2);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_relation, tv_phone;
        ImageView iv_head_portrait, iv_icon_ok;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_relation = itemView.findViewById(R.id.tv_relation);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            iv_head_portrait = itemView.findViewById(R.id.iv_head_portrait);
            iv_icon_ok = itemView.findViewById(R.id.iv_icon_ok);
            // The listener is set once per holder and reads the layout position at click time, so
            // a recycled holder acts on the row it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = getLayoutPosition() - 1;
                    ParentBindForPrimary parentBindForPrimary = parentBindList.get(index);
                    // Tapping the row that is already chosen does nothing and triggers no redraw.
                    if (parentBindForPrimary.getState() != null && parentBindForPrimary.getState() == 1) {
                        return;
                    }
                    // Clearing every entry before setting one keeps at most one state of 1 in the
                    // list, for example taps on rows 2 then 4 leave only entry 3 selected.
                    for (ParentBindForPrimary itme : parentBindList) {
                        itme.setState(0);
                    }
                    parentBindList.get(index).setState(1);
                    // A full refresh is used because both the old and the new row change their
                    // check mark.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Builds the second header line from a string resource and colours part of it with
     * global_color.
     */
    private SpannableStringBuilder getHint2() {
        String content2 = mContext.getResources().getString(R.string.user_primary_account_swich_hint_user);
        // The span runs from nine characters before the end up to, but not including, the last
        // character; a 20-character string colours indices 11 to 18. The resource must be at least
        // nine characters long, or the span start would be negative.
        int stat = content2.length() - 9;
        int end = content2.length() - 1;
        SpannableStringBuilder spannableString = new SpannableStringBuilder(content2);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                mContext.getResources().getColor(R.color.global_color));
        spannableString.setSpan(foregroundColorSpan, stat, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ITEM_TYPE_TOP : ITEM_TYPE_ITEM;
    }
}
