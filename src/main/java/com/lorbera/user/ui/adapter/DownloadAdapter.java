/*
 * Lists downloaded files with an icon chosen from the file type, and works in two modes set by the
 * public state field. In mode 0 a tap opens the file through DownloadHelper.openFile, and if that
 * returns -1 it posts refreshRun through a Handler. In mode 1 each row shows a check image, and a
 * tap toggles the file's URL in selectUrls and then calls dataSetChange. Callers switch modes by
 * writing state and refreshing the list.
 */
package com.lorbera.user.ui.adapter;

import android.app.Activity;
import android.os.Handler;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.user.R;
import com.lorbera.user.model.DownloadModel;
import com.lorbera.user.utils.DownloadHelper;

import java.util.Map;

public class DownloadAdapter extends BaseAdapter<DownloadModel, DownloadAdapter.MyViewHolder> {
    private LayoutInflater mLayoutInflater;
    /**
     * On click, any value other than 0 acts as the selecting mode, but only the value 1 shows
     * check images when rows are bound.
     */
    public int state = 0;//0正常模式 1删除模式
    /**
     * Used as a set of selected URLs: the key and the value are both the URL, and a present key
     * means the file is selected. Files that share a URL are therefore selected and cleared
     * together.
     */
    public Map<String, String> selectUrls = new ArrayMap<>();
    private String userId;
    /**
     * Run when openFile reports -1, so that the host can reload the list.
     */
    Runnable refreshRun;

    public DownloadAdapter(Activity activity, String userId,Runnable refreshRun) {
        super(activity);
        this.userId = userId;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.refreshRun = refreshRun;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mLayoutInflater.inflate(R.layout.item_download, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int i) {
        final DownloadModel orderModel = getList().get(i);
        myViewHolder.tv_name.setText(orderModel.getName());
        // The checks are substring matches tried in order, so "docx" gets the Word icon, "pptx"
        // the PPT icon and "xlsx" the Excel icon. A type matching none of them gets
        // down_icon_other. getFileType must not be null.
        if (orderModel.getFileType().contains("doc")) {
            myViewHolder.iv_icon.setImageResource(R.drawable.down_icon_word);
        } else if (orderModel.getFileType().contains("ppt")) {
            myViewHolder.iv_icon.setImageResource(R.drawable.down_icon_ppt);
        } else if (orderModel.getFileType().contains("pdf")) {
            myViewHolder.iv_icon.setImageResource(R.drawable.down_icon_pdf);
        } else if (orderModel.getFileType().contains("xls")) {
            myViewHolder.iv_icon.setImageResource(R.drawable.down_icon_excel);
        } else {
            myViewHolder.iv_icon.setImageResource(R.drawable.down_icon_other);
        }
        if (state == 1) {
            myViewHolder.checkImg.setVisibility(View.VISIBLE);
            // The check image is read from selectUrls on every bind, so a recycled row shows the
            // selection of the file it is now bound to.
            if (selectUrls.get(orderModel.getUrl()) != null) {
                myViewHolder.checkImg.setImageResource(R.drawable.down_select_on);
            } else {
                myViewHolder.checkImg.setImageResource(R.drawable.down_select_off);
            }
        } else {
            myViewHolder.checkImg.setVisibility(View.GONE);
        }

        // A new listener is set on each bind so that it captures this row's model.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == 0) {
                    int result = DownloadHelper.openFile(mContext, userId, orderModel.getUrl());
                    if (result == -1) {
                        // Posting runs refreshRun after the current click handling returns, not
                        // inside it.
                        new Handler().post(refreshRun);
                    }
                } else {
                    if (selectUrls.get(orderModel.getUrl()) != null) {
                        selectUrls.remove(orderModel.getUrl());
                    } else {
                        selectUrls.put(orderModel.getUrl(), orderModel.getUrl());
                    }
                    // Called after every toggle so that the check images can be redrawn from
                    // selectUrls.
                    dataSetChange();
                }
            }
        });


    }

    /**
     * Caches the row's views. The itemView field holds the same view that is passed to the
     * superclass.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView tv_name;
        ImageView iv_icon;
        ImageView checkImg;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_icon = this.itemView.findViewById(R.id.iv_icon);
            checkImg = this.itemView.findViewById(R.id.checkImg);
        }
    }
}
