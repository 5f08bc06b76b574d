/*
 * Renders notice rows and routes two gestures outward. A tap on the row body goes to the
 * registered OnItemClickListener with the current bound position. A tap on the delete button opens
 * a confirmation dialog, and confirming calls the owning screen's deleteMessage. The owner is
 * either a fragment or a search activity, depending on which constructor built the adapter, and
 * isSearch picks which owner's dialog and delete method confirmDelete uses.
 */
package com.lorbera.user.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.DialogUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.model.NoticeAndMsgModel;
import com.lorbera.user.ui.activity.message.NoticeSearchActivity;
import com.lorbera.user.ui.fragment.TabNoticeFragment;

/**
 * 公告列表：发布人、标题、时间、内容摘要、附件和未读标记。
 * 行左滑出删除按钮，确认后交给所在页面（公告页或搜索页）的 deleteMessage(position) 删除。
 */
public class NoticeAdapter extends BaseAdapter<NoticeAndMsgModel, NoticeAdapter.MyViewHolder> {

    /**
     * Owner when built from the notice tab; it stays null when the search-activity constructor is
     * used.
     */
    private TabNoticeFragment mFragment;
    private NoticeSearchActivity mSearchActivity;
    /** 是否在搜索页 */
    private boolean isSearch;
    /**
     * Optional; row taps are ignored while it is null.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * Passing true for isSearch makes delete confirmation use this activity's dialog and
     * deleteMessage.
     */
    public NoticeAdapter(NoticeSearchActivity activity, boolean isSearch) {
        super(activity);
        mSearchActivity = activity;
        this.isSearch = isSearch;
    }

    /**
     * Leaves isSearch false, so deletes go through this fragment.
     */
    public NoticeAdapter(TabNoticeFragment fragment) {
        super(fragment.getContext());
        mFragment = fragment;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_notice, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        NoticeAndMsgModel model = getList().get(position);
        Integer fromType = model.getFrom_type();
        // The null check comes before the boxed comparison, so a null from_type falls to the
        // nickname branch instead of failing on unboxing. Non-office notices show the nickname
        // plus " | role" only when the role is non-empty, so nickname N with role R gives "N | R".
        if (fromType != null && fromType == NoticeAndMsgModel.FROM_TYPE_OFFICE) {
            holder.tv_notice_name.setText("教务处");
        } else {
            String role = model.getRoleInfo();
            holder.tv_notice_name.setText((model.getNickName() == null ? "" : model.getNickName())
                    + (role == null || role.isEmpty() ? "" : " | " + role));
        }
        ImageLoaderHelper.displayImage(mContext, model.getImageUrl(), holder.iv_notice_head, R.drawable.notice_head_default);
        holder.tv_notice_title.setText(model.getTitle() == null ? "" : model.getTitle());
        holder.tv_notice_time.setText(model.getCreatedOn() == null ? "" : model.getCreatedOn());
        holder.tv_notice_content.setText(model.getContent() == null ? "" : model.getContent());
        // Either source is enough to show the attachment icon: the if_file flag equal to 1, or a
        // non-empty file field.
        boolean hasFile = (model.getIfFile() != null && model.getIfFile() == 1)
                || (model.getFile() != null && !model.getFile().isEmpty());
        holder.iv_notice_file.setVisibility(hasFile ? View.VISIBLE : View.GONE);
        // 未读标记：if_read 为空或 0
        Integer ifRead = model.getIf_read();
        // Any other value, such as 1, hides the unread marker.
        holder.tv_notice_new.setVisibility(ifRead == null || ifRead == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The position is read when the delete button is tapped. NO_POSITION means the row is no
     * longer bound, for example during a removal animation, so no dialog is shown. The captured
     * value is what the owner's deleteMessage receives once the user confirms.
     */
    private void confirmDelete(final int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        DialogUtil dialog = isSearch ? mSearchActivity.mDialog : mFragment.mDialog;
        dialog.showConfirmDialog("提示", "确定删除这条公告吗？", new Runnable() {
            @Override
            public void run() {
                if (isSearch) {
                    mSearchActivity.deleteMessage(position);
                } else {
                    mFragment.deleteMessage(position);
                }
            }
        });
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_notice_item;
        ImageView iv_notice_head, iv_notice_file;
        TextView tv_notice_name, tv_notice_title, tv_notice_time, tv_notice_content, tv_notice_new, tv_notice_delete;

        MyViewHolder(View itemView) {
            super(itemView);
            ll_notice_item = itemView.findViewById(R.id.ll_notice_item);
            iv_notice_head = itemView.findViewById(R.id.iv_notice_head);
            iv_notice_file = itemView.findViewById(R.id.iv_notice_file);
            tv_notice_name = itemView.findViewById(R.id.tv_notice_name);
            tv_notice_title = itemView.findViewById(R.id.tv_notice_title);
            tv_notice_time = itemView.findViewById(R.id.tv_notice_time);
            tv_notice_content = itemView.findViewById(R.id.tv_notice_content);
            tv_notice_new = itemView.findViewById(R.id.tv_notice_new);
            tv_notice_delete = itemView.findViewById(R.id.tv_notice_delete);

            ll_notice_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reading the bound position at click time, rather than keeping the one from
                    // onBindViewHolder, keeps taps pointing at the right item after insertions or
                    // removals shift rows.
                    if (mOnItemClickListener != null && getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClick(getBindingAdapterPosition());
                    }
                }
            });
            tv_notice_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The NO_POSITION check for deletes happens inside confirmDelete.
                    confirmDelete(getBindingAdapterPosition());
                }
            });
        }
    }

    /**
     * Implemented by the owning screen; the position is an index into getList().
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
