/*
 * Lists analysis reports by name, each with a fixed icon, and downloads and then opens a report
 * when its row is tapped. The user id given at construction is passed to both DownloadHelper calls
 * along with the report's name and URL. A failed download is shown as a long toast with the
 * callback's message.
 */
package com.sx.kaixinhu.ui.adapter;

import android.app.Activity;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.user.utils.DownloadHelper;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.model.AnalysisReportModel;

import java.io.File;
import java.util.Map;

public class ScoreAnalysisAdapter extends BaseAdapter<AnalysisReportModel, ScoreAnalysisAdapter.MyViewHolder> {
    private LayoutInflater mLayoutInflater;
    String userId;
    public int state = 0;
    public Map<String, String> selectUrls = new ArrayMap<>();
    Runnable refreshRun;

    public ScoreAnalysisAdapter(Activity activity, String userId, Runnable refresh) {
        super(activity);
        this.userId = userId;
        // mContext is inherited from the base class, which receives the activity through
        // super(activity), so the inflater is built after that call.
        mLayoutInflater = LayoutInflater.from(mContext);
        refreshRun = refresh;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_score_analysis, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // model is final so the click listener below can capture it; each bind installs a new
        // listener for the row's current report.
        final AnalysisReportModel model = getList().get(position);
        holder.tv_name.setText(model.getName());
        // Every row gets the same icon; only the name text differs.
        holder.iv_icon.setImageResource(R.drawable.score_analysis_item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //下载报告，完成后打开文件
                DownloadHelper.startDownload(mContext, userId, model.getName(), model.getUrl(), new HttpComponent.DownloadCallback() {
                    // Progress updates are ignored; only completion and failure reach the screen.
                    @Override
                    public void onProgress(int progress, long total, long fileSize) {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // The report is opened by user id and URL instead of the File handed to
                        // this callback.
                        DownloadHelper.openFile(mContext, userId, model.getUrl());
                    }

                    @Override
                    public void onFail(String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the same view that super(itemView) also stores in RecyclerView.ViewHolder's own
         * itemView field.
         */
        View itemView;
        TextView tv_name;
        ImageView iv_icon;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_icon = this.itemView.findViewById(R.id.iv_icon);
        }
    }
}
