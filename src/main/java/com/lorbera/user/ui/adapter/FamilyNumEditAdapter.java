/*
 * Shows one editable row per ParentBindModel, with the relation, a phone field, an avatar and a
 * status or clear icon. Edits flow back from the row into the same list the caller passed in, so
 * that list holds the entered phone numbers afterwards. Each row is either editable, with a clear
 * button, or locked, with a confirmation icon.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.model.ParentBindModel;

import java.util.List;

public class FamilyNumEditAdapter extends RecyclerView.Adapter<FamilyNumEditAdapter.ItemViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The caller's list is kept by reference. The holders write phone edits into its elements, so
     * this list is both the input and the result.
     */
    private List<ParentBindModel> parentBindList;

    public FamilyNumEditAdapter(Context context, List<ParentBindModel> parentBindList) {
        mContext = context;
        this.parentBindList = parentBindList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_family_num_edit, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // Binding calls setText on et_phone, which fires the TextWatcher added in the holder. The
        // watcher writes the same phone back to the model and sets the delete icon to match.
        ParentBindModel parentBindModel = parentBindList.get(position);
        holder.tv_relation.setText(parentBindModel.getRelation());
        holder.et_phone.setText(parentBindModel.getPhone());
        // Editable rows hide the ok icon and enable the field, and show the delete icon only when
        // a phone is present. Locked rows show the ok icon, hide the delete icon and disable the
        // field.
        if (parentBindModel.isEditable()){
            holder.iv_icon_ok.setVisibility(View.GONE);
            holder.et_phone.setEnabled(true);
            if (TextUtils.isEmpty(parentBindModel.getPhone())) {
                holder.iv_icon_delete.setVisibility(View.GONE);
            } else {
                holder.iv_icon_delete.setVisibility(View.VISIBLE);
            }
        }else {
            holder.iv_icon_ok.setVisibility(View.VISIBLE);
            holder.iv_icon_delete.setVisibility(View.GONE);
            holder.et_phone.setEnabled(false);
        }
        // The avatar falls back to default_user_head, which is passed as the default image for
        // rows without a usable URL.
        ImageLoaderHelper.displayImage(mContext, parentBindModel.getImageUrl(),
                holder.iv_head_portrait, R.drawable.default_user_head);
    }

    @Override
    public int getItemCount() {
        return parentBindList.size();
    }

    /**
     * Listeners are attached once per holder in the constructor rather than on every bind, so
     * recycled holders do not pile up watchers. getAdapterPosition picks out whichever model is
     * bound at the time of the event.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView tv_relation;
        EditText et_phone;
        ImageView iv_head_portrait;
        ImageView iv_icon_ok;
        ImageView iv_icon_delete;

        public ItemViewHolder(View view) {
            super(view);
            tv_relation = (TextView) view.findViewById(R.id.tv_relation);
            et_phone = (EditText) view.findViewById(R.id.et_phone);
            iv_head_portrait = (ImageView) view.findViewById(R.id.iv_head_portrait);
            iv_icon_ok = (ImageView) view.findViewById(R.id.iv_icon_ok);
            iv_icon_delete = (ImageView) view.findViewById(R.id.iv_icon_delete);
            // Clearing empties both the field and the model. setText("") also fires the watcher,
            // which sets the same empty phone and hides the icon again.
            iv_icon_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_phone.setText("");
                    parentBindList.get(getAdapterPosition()).setPhone("");
                    iv_icon_delete.setVisibility(View.GONE);
                }
            });
            et_phone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The delete icon follows the text: for example, typing "1" shows it and
                    // erasing back to "" hides it.
                    if (s.length() > 0) {
                        iv_icon_delete.setVisibility(View.VISIBLE);
                    } else {
                        iv_icon_delete.setVisibility(View.GONE);
                    }
                    // The model is updated on every change, so the list always reflects what is
                    // typed without any explicit save step.
                    parentBindList.get(getAdapterPosition()).setPhone(s.toString());
                }
            });
        }
    }

}
