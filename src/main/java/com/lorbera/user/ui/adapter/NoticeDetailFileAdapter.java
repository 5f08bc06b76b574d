/*
 * Lists notice attachments, each row showing the file name and an icon picked by matching
 * substrings of the lowercased name. Each row has two click targets that report the current bound
 * position to one OnItemClickListener. The row body calls onOpenFileClick and the menu icon calls
 * onMenuClick. The constructor stores the caller's list itself, so a caller that changes that list
 * must notify the adapter.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.user.R;
import com.lorbera.user.model.NoticeFileModel;

import java.util.List;

/**
 * 公告附件：按扩展名显示图标和文件名。点行打开文件，点右侧按钮打开菜单。
 */
public class NoticeDetailFileAdapter extends RecyclerView.Adapter<NoticeDetailFileAdapter.ItemViewHolder> {

    private Context mContext;
    private List<NoticeFileModel> mList;
    /**
     * Optional; clicks are ignored until setmOnItemClickListener is called.
     */
    private OnItemClickListener mOnItemClickListener;

    public NoticeDetailFileAdapter(Context context, List<NoticeFileModel> list) {
        mContext = context;
        mList = list;
    }

    public void setmOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_notice_detail_file, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // A null file name shows empty text and gets the generic icon.
        String name = mList.get(position).getFile_name();
        holder.tv_file_name.setText(name == null ? "" : name);
        holder.iv_file_icon.setImageResource(getFileIcon(name));
    }

    /**
     * Checks use contains rather than endsWith and run in a fixed order, so ".docx" still gets the
     * word icon and ".xlsx" the excel icon. A name such as "report.docs.pdf" matches ".doc" first
     * and gets the word icon.
     */
    private static int getFileIcon(String name) {
        String lower = name == null ? "" : name.toLowerCase();
        if (lower.contains(".doc")) {
            return R.drawable.notice_file_word;
        } else if (lower.contains(".xls")) {
            return R.drawable.notice_file_excel;
        } else if (lower.contains(".ppt")) {
            return R.drawable.notice_file_ppt;
        } else if (lower.contains(".pdf")) {
            return R.drawable.notice_file_pdf;
        }
        return R.drawable.notice_file_other;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_file;
        ImageView iv_file_icon, iv_file_menu;
        TextView tv_file_name;

        ItemViewHolder(View itemView) {
            super(itemView);
            ll_file = itemView.findViewById(R.id.ll_file);
            iv_file_icon = itemView.findViewById(R.id.iv_file_icon);
            iv_file_menu = itemView.findViewById(R.id.iv_file_menu);
            tv_file_name = itemView.findViewById(R.id.tv_file_name);
            ll_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time so it stays correct after the list
                    // shifts; an unbound row reports nothing.
                    if (mOnItemClickListener != null && getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onOpenFileClick(getBindingAdapterPosition());
                    }
                }
            });
            iv_file_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null && getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onMenuClick(getBindingAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Both callbacks receive indexes into the list passed to the constructor.
     */
    public interface OnItemClickListener {
        void onOpenFileClick(int position);

        void onMenuClick(int position);
    }
}
