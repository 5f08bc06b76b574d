/*
 * Shows one notice: its title, publisher line, time, text, a column of images and a list of
 * attached files. The notice either arrives as a parcel, which is bound at once, or, when opened
 * from a push, is fetched by id and bound when the response arrives. Images open a full-screen
 * pager at the tapped index, and tapping a file downloads it through DownloadHelper and then opens
 * it.
 */
package com.lorbera.user.ui.activity.message;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiMessage;
import com.lorbera.user.model.NoticeAndMsgModel;
import com.lorbera.user.model.NoticeFileModel;
import com.lorbera.user.ui.adapter.NoticeDetailFileAdapter;
import com.lorbera.user.utils.DownloadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;

public class NoticeDetailActivity extends BaseActivity {

    private TextView tv_title,tv_role,tv_line,tv_name,tv_publish_time,tv_notice_content,tv_files_hint;
    /**
     * Chooses the data source in initViewsAndEvents: true fetches by noticeId, false uses the
     * parcelled noticeModel.
     */
    private boolean fromPush;
    private NoticeAndMsgModel noticeModel;
    private String noticeId;
    private RecyclerView mRecyclerview;
    private LinearLayout ll_image_contaner;


    @Override
    protected void getBundleExtras(Bundle extras) {
        // Only the extras for the chosen source need to be present; the other ones come back as
        // false or null.
        fromPush = extras.getBoolean("from_push");
        noticeId = extras.getString("notice_id");
        noticeModel = extras.getParcelable("noticeModel");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_notice_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        // The misspelled id matches the layout resource and must stay as it is.
        ll_image_contaner = $(R.id.ll_image_contaner);
        tv_title = $(R.id.tv_title);
        tv_role = $(R.id.tv_role);
        tv_line = $(R.id.tv_line);
        tv_name = $(R.id.tv_name);
        tv_publish_time = $(R.id.tv_publish_time);
        tv_notice_content = $(R.id.tv_notice_content);
        tv_files_hint = $(R.id.tv_files_hint);
        mRecyclerview = $(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerview.setLayoutManager(manager);
        mRecyclerview.setNestedScrollingEnabled(false);

        // The back handler is wired before any data is loaded, so the user can leave while a push
        // fetch is still running.
        initEvent();

        if(fromPush){
            loadData();
        }else {
            // bindViews dereferences noticeModel at once, so this path needs the "noticeModel"
            // extra to be set.
            bindViews();
        }
    }

    protected void loadData() {
        mDialog.showLoadingDialog();
        ApiMessage.getNoticeDetail(mContext,noticeId,new ApiBase.ResponseModel<NoticeAndMsgModel>() {
            @Override
            public void onSuccess(NoticeAndMsgModel data) {
                mDialog.closeDialog();
                // The fetched model replaces the field before binding, so later file and image
                // clicks use the server copy.
                noticeModel = data;
                bindViews();
            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null,msg);
            }
        });
    }

    private void bindViews() {
        // An empty or null title hides the title view, so no blank gap is left.
        if(TextUtils.isEmpty(noticeModel.getTitle())){
            tv_title.setVisibility(View.GONE);
        }else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(noticeModel.getTitle());
        }
        tv_publish_time.setText(noticeModel.getCreatedOn());
        tv_notice_content.setText(noticeModel.getContent());
        //from_type为1是教务处消息
        Integer from_type = noticeModel.getFrom_type();
        // A from_type of 1 shows a fixed label in place of role and name; the null check is there
        // because the value is a boxed Integer.
        if(from_type!=null&&from_type==1){
            tv_role.setText("教务处");
            tv_line.setVisibility(View.GONE);
        }else {
            String roleInfo = noticeModel.getRoleInfo();
            // Without role info the separator is hidden, but tv_role keeps whatever text the
            // layout gave it.
            if(TextUtils.isEmpty(roleInfo)){
                tv_line.setVisibility(View.GONE);
            }else {
                tv_line.setVisibility(View.VISIBLE);
                tv_role.setText(roleInfo);
            }
            tv_name.setText(noticeModel.getNickName());
        }

        //图片
        ll_image_contaner.removeAllViews();
        List<String> pictureList = noticeModel.getPicture();
        if(pictureList!=null && pictureList.size()>0){
            //动态添加View
            for(int i=0;i<pictureList.size();i++){
                ImageView imageView = new ImageView(mContext);
                // The view is added before its layout params are read: addView gives it
                // LinearLayout default params, which is what makes the cast on the next line
                // valid.
                ll_image_contaner.addView(imageView);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                // The 12dp top margin spaces each image from the view above it.
                layoutParams.setMargins(0, DensityUtil.dip2px(mContext,12),0,0);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Together with FIT_XY and WRAP_CONTENT height, this lets the height follow the
                // image's aspect ratio at full width.
                imageView.setAdjustViewBounds(true);
                ImageLoaderHelper.displayImage(mContext,pictureList.get(i),imageView, R.drawable.ic_default_empty);
                // The loop index is copied into a local that the click listener can capture; the
                // pager opens at this image.
                int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                        intent.putExtra("current_item", finalI);
                        intent.putStringArrayListExtra("photos", (ArrayList<String>) pictureList);
                        // The pager is opened read-only, with no delete option.
                        intent.putExtra("show_delete",false);
                        startActivity(intent);
                    }
                });
            }
        }

        //文件
        List<NoticeFileModel> fileList = noticeModel.getFile();
        if(fileList!=null&&fileList.size()>0){
            tv_files_hint.setVisibility(View.VISIBLE);
            // A new adapter is built on each bind, taking the file list from the current model.
            setFileAdapter(fileList);
        }else {
            tv_files_hint.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        $(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setFileAdapter(List<NoticeFileModel> fileList) {
        NoticeDetailFileAdapter mAdapter = new NoticeDetailFileAdapter(mContext, fileList);
        mAdapter.setmOnItemClickListener(new NoticeDetailFileAdapter.OnItemClickListener() {
            @Override
            public void onOpenFileClick(int position) {
                NoticeFileModel noticeFileModel = fileList.get(position);
                downloadAndOpenFile(noticeFileModel);
            }

            @Override
            public void onMenuClick(int position) {
            }
        });
        mRecyclerview.setAdapter(mAdapter);
    }


    private void downloadAndOpenFile(NoticeFileModel noticeFileModel) {
        // Files are downloaded per user id; the success callback opens by user id and the server
        // file path, not by the File it receives.
        DownloadHelper.startDownload(mContext,
                UserPreferences.getUserInfo().getUserId(),
                noticeFileModel.getFile_name(), noticeFileModel.getFile_path(), new HttpComponent.DownloadCallback() {
            @Override
            public void onProgress(int progress, long currentSize, long totalSize) {

            }

            @Override
            public void onSuccess(File file) {
                String filePath = noticeFileModel.getFile_path();
                DownloadHelper.openFile(mContext,
                        UserPreferences.getUserInfo().getUserId(),
                        filePath);
            }

            @Override
            public void onFail(String msg) {
                // A failed download is reported only as a toast, and nothing is opened.
                mToast.showMessage(msg);
            }
        });
    }


    private void downLoadFile(final NoticeFileModel noticeFileModel) {
        DownloadHelper.startDownload(mContext,
                UserPreferences.getUserInfo().getUserId(),
                noticeFileModel.getFile_name(), noticeFileModel.getFile_path(), new HttpComponent.DownloadCallback() {
            @Override
            public void onProgress(int progress, long currentSize, long totalSize) {

            }

            @Override
            public void onSuccess(File file) {
                // Unlike downloadAndOpenFile, this only tells the user the download finished and
                // does not open the file.
                mDialog.showMsgDialog(null,"下载完成");
            }

            @Override
            public void onFail(String msg) {
                mToast.showMessage(msg);
            }
        });
    }

    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adds the same bottom gap under every item.
            outRect.bottom = space;
        }
    }


}
