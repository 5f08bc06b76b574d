/*
 * Collects a five-part meal-accompaniment rating, a text comment and up to nine images plus one
 * video for one order, uploads the media, then submits everything in one call. initView builds the
 * rating rows and a media grid whose two trailing tiles act as add buttons; tapping them opens
 * bottom sheets whose buttons reach onClick, which runs permission-gated launchers for the camera,
 * photo album, video album and recorder. Their results arrive in onActivityResult or selector
 * callbacks and are inserted at the front of list. On submit, updateInfo checks the ratings,
 * uploads each selected file and, once every upload URL is in, update posts the commit. The shared
 * uploadRound counter lets stale upload callbacks discard themselves.
 */
package com.lorbera.user.ui.activity.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cz.jcamera.util.file.FileUtil;
import com.devil.library.media.MediaSelectorManager;
import com.devil.library.media.common.ImageLoader;
import com.devil.library.media.enumtype.DVMediaType;
import com.devil.library.media.listener.OnSelectMediaListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.jkds.permission.OnPermission;
import com.jkds.permission.Permission;
import com.jkds.permission.PermissionsRequest;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AliYunAuthModel;
import com.lorbera.framework.model.CaptureBean;
import com.lorbera.framework.model.ImageVideoModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.activity.ImageVideoPlayerActivity;
import com.lorbera.framework.ui.adapter.ImageViewVideoAdapter;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.CompressImageUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.ImageSelectorUtil;
import com.lorbera.framework.utils.KeyboardUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.PictureVideoUtils;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiUpload;
import com.lorbera.user.eventbus.UserEventConstants;
import com.lorbera.user.model.MealAccompanimentEvaluationModel;
import com.lorbera.user.ui.adapter.MealAccompanimentEvaluationAdapter;
import com.lorbera.user.utils.CaptureModuleUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.utils.FileUtils;

/**
 * 陪餐评价
 */
public class MealAccompanimentEvaluationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell apart the album, video-album and recorder
     * results; the camera result uses ImageSelectorUtil.REQUEST_CODE_CAMERA instead.
     */
    public static final int REQUEST_CODE_PHOTO_XIANGCE = 101;
    public static final int REQUEST_CODE_VIDEO_XIANGCE = 102;
    public static final int REQUEST_CODE_RECORD_VIDEO = 103;
    /**
     * The picture limit feeds leftNum and the pictureFull check; the video limit feeds VideoFull
     * and the toast text.
     */
    public static final int MAX_IMAGE = 9;
    public static final int MAX_VIDEO = 1;
    /**
     * Read once from the launching intent and sent unchanged with the commit request.
     */
    private long orderId;
    private RecyclerView recyclerView, recyclerView_image;
    private TextView tv_commit;
    private EditText editText;
    private MealAccompanimentEvaluationAdapter adapter;
    /**
     * Five rating rows with ids 1 to 5; update maps each id to one score field of the commit call,
     * so adding or renumbering a row means changing that switch too.
     */
    private List<MealAccompanimentEvaluationModel> evaluationList = new ArrayList<>();

    /**
     * Backing list of the media grid: selected media first, then the two add tiles appended in
     * initView; every insertion uses index 0, so the tiles always stay last, which
     * getSelectedImages relies on.
     */
    private List<ImageVideoModel> list = new ArrayList<>();
    private ArrayList<String> selectImageList = new ArrayList<>();
    private ImageViewVideoAdapter videoAdapter;
    private BottomSheetDialog mBottomSheetDialog, mBottomSheetVideoDialog;
    /**
     * Set when a camera capture is started and read back when the camera result arrives; null
     * means no capture was launched.
     */
    protected Uri camaraImagePath;
    private ArrayList<String> uploadSuccessImageList = new ArrayList<>();//上传成功的图片的列表
    private ArrayList<String> uploadSuccessVideoList = new ArrayList<>();//上传成功的视频列表
    /**
     * Generation counter for uploads: each submit and each media deletion increments it, and every
     * upload callback compares its captured round with the current value so results from an older
     * round are dropped.
     */
    private int uploadRound = 0;
    /**
     * Remaining picture slots, recomputed when the picture add tile is tapped and passed to
     * PhotoPicker as the selection cap; starts at the full limit of 9.
     */
    private int leftNum = 9;
    private LinearLayout ll_anonymity;
    private ImageView iv_check;

    /**
     * The activity expects an "orderId" long in its extras.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        orderId = extras.getLong("orderId");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_meal_accompaniment_evaluation;
    }

    /**
     * Applies the transparent title bar, then uses ImmersionBar for dark status-bar icons and the
     * title bar offset, and only then builds the views and attaches listeners, since initListener
     * needs the adapters that initView creates.
     */
    @Override
    protected void initViewsAndEvents() {
        initTitleBarTransparent("陪餐评价", true);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.Cr_F5F6F7)
                .titleBar($(R.id.titlebar))
                .init();
        initView();
        initListener();
    }

    private void initView() {
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        tv_commit = (TextView) $(R.id.tv_commit);
        recyclerView_image = (RecyclerView) $(R.id.recyclerView_image);
        editText = (EditText) $(R.id.et_reason);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Only the overall row uses the three-argument constructor; the other four rows use the
        // two-argument form.
        evaluationList.add(new MealAccompanimentEvaluationModel(1, "整体：", true));
        evaluationList.add(new MealAccompanimentEvaluationModel(2, "分量："));
        evaluationList.add(new MealAccompanimentEvaluationModel(3, "口味："));
        evaluationList.add(new MealAccompanimentEvaluationModel(4, "价格："));
        evaluationList.add(new MealAccompanimentEvaluationModel(5, "营养："));
        recyclerView.setAdapter(adapter = new MealAccompanimentEvaluationAdapter(evaluationList));
        // Adds 5dp of spacing between rating rows, converted to pixels for the current density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 5)));


        // Both bottom sheets are built once and reused; this activity is passed to both builders
        // as their listener, and onClick tells their buttons apart by view id.
        mBottomSheetDialog = PictureVideoUtils.showPicDialog(mActivity, this);
        mBottomSheetVideoDialog = PictureVideoUtils.showVideoTypeDialog(mActivity, this);

        // The two add tiles: the first has no path argument and the second has an empty path with
        // the video flag, so the click handler treats both as add buttons and the isVideo check
        // tells which sheet to open.
        list.add(new ImageVideoModel());
        list.add(new ImageVideoModel("", true));
        // Four-column grid; delete buttons are enabled so the child-click listener can remove
        // entries.
        recyclerView_image.setLayoutManager(new GridLayoutManager(mContext, 4));
        recyclerView_image.setAdapter(videoAdapter = new ImageViewVideoAdapter(R.layout.adapter_image_video, list));
        videoAdapter.setShowDel(true);
        videoAdapter.notifyDataSetChanged();
        // Registers a Glide-backed loader on the shared MediaSelectorManager so the video selector
        // can draw thumbnails; both listener callbacks return false, leaving Glide to set the
        // image or handle the failure on the target as usual.
        MediaSelectorManager.getInstance().initImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, String url, ImageView imageView) {
                Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                }).into(imageView);
            }
        });
    }


    /**
     * The rating adapter's item-click handler is empty; scores are read back from the models in
     * evaluationList at submit time.
     */
    private void initListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String path = list.get(position).getPath();
                // An empty path marks one of the two add tiles; any tile with a path is real media
                // and opens a viewer instead.
                if (TextUtils.isEmpty(path)) {
                    //代表点击的是添加按钮
                    //判断是否是视频类型
                    if (list.get(position).isVideo()) {
                        //是否能够继续添加视频
                        if (PictureVideoUtils.VideoFull(list, MAX_VIDEO)) {
                            mBottomSheetVideoDialog.show();
                        } else {
                            mToast.showMessage("您最多只能上传" + MAX_VIDEO + "个视频");
                        }
                    } else {
                        //判断是否还能够添加图片
                        leftNum = MAX_IMAGE - PictureVideoUtils.pictureNumber(list);
                        if (PictureVideoUtils.pictureFull(list, MAX_IMAGE)) {
                            mBottomSheetDialog.show();
                        } else {
                            mToast.showMessage("您最多只能上传" + MAX_IMAGE + "张图片");
                        }
                    }
                } else {
                    if (list.get(position).isVideo()) {
                        // Videos open in the shared player, with the stored path turned into a
                        // full URL by CommonUtils.getImageUrl.
                        startActivity(new Intent(mContext, ImageVideoPlayerActivity.class)
                                .putExtra("isVideo", list.get(position).isVideo())
                                .putExtra("url", CommonUtils.getImageUrl(list.get(position).getPath())));
                    } else {
                        // Builds a pager list of only the real pictures and finds the tapped one's
                        // index in it by reference; e.g. list [video, A, B, add, add] with B
                        // tapped at position 2 gives imageList [A, B] and currentItem 1.
                        ArrayList<String> imageList = new ArrayList<>();
                        int currentItem = 0;
                        for (ImageVideoModel model : list) {
                            if (!model.isVideo() && !TextUtils.isEmpty(model.getPath())) {
                                if (model == list.get(position)) {
                                    currentItem = imageList.size();
                                }
                                imageList.add(model.getPath());
                            }
                        }
                        Intent intent = new Intent(getContext(), PhotoPagerActivity.class);
                        intent.putExtra(PhotoPagerActivity.EXTRA_CURRENT_ITEM, currentItem);
                        intent.putStringArrayListExtra(PhotoPagerActivity.EXTRA_PHOTOS, imageList);
                        // The pager is opened read-only: deletion and saving are turned off, so
                        // removal happens only through the grid's delete button.
                        intent.putExtra(PhotoPagerActivity.EXTRA_SHOW_DELETE, false);
                        intent.putExtra("show_save", false);
                        startActivity(intent);
                    }
                }
            }
        });
        videoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Removes the entry and bumps uploadRound so callbacks from an upload already
                // running ignore their results, because the expected file count and indexes no
                // longer match.
                list.remove(position);
                uploadRound++;
                videoAdapter.notifyDataSetChanged();
            }
        });
        // NoDoubleListener filters repeated taps so a fast double tap does not start two upload
        // rounds.
        tv_commit.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                updateInfo();
            }
        });
    }

    /**
     * Validates the ratings, then either submits at once when no media is selected or uploads
     * every selected file and submits once all of them have succeeded.
     */
    private void updateInfo() {
        KeyboardUtil.hideSoftKeyboard(this, editText);
        for (MealAccompanimentEvaluationModel model : evaluationList) {
            // A score of 0 means the row was never rated; the first such row stops the submit and
            // its name goes in the toast.
            if (model.getSize() == 0) {
                mToast.showMessage("请完成" + model.getName() + "评分项的评分");
                return;
            }
        }
        Runnable runSubmit = new Runnable() {
            @Override
            public void run() {
                update();
            }
        };
        // No media: bumping the round still invalidates callbacks from an earlier attempt, and
        // clearing both lists makes the commit carry empty image and video lists.
        if (ArrayUtil.isEmpty(getSelectedImages())) {
            uploadRound++;
            uploadSuccessImageList.clear();
            uploadSuccessVideoList.clear();
            mHandler.post(runSubmit);
        } else {
            uploadSuccessImageList.clear();
            uploadSuccessVideoList.clear();
            // The round for this submit is captured so each callback can check it is still current
            // before touching the shared lists or the dialog.
            final int round = ++uploadRound;
            // getSelectedImages() is a fresh subList view of list on each call, so the loop bound
            // and the callbacks always see the current media entries.
            for (int i = 0; i < getSelectedImages().size(); i++) {
                String imagePath = getSelectedImages().get(i).getPath();
                mDialog.showLoadingDialog();
                // The index is copied to an effectively final local so the inner callback can look
                // up whether this entry is a video.
                int finalI = i;
                // Each file needs its own upload token first; the file upload starts only inside
                // the token's success callback.
                ApiUpload.uploadToken(mContext, 1, new ApiBase.ResponseModel<AliYunAuthModel>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        if (round != uploadRound) {
                            return;
                        }
                        mDialog.closeDialog();
                        mToast.showMessage(msg);
                    }

                    @Override
                    public void onSuccess(AliYunAuthModel aliYunAuthModel) {
                        ApiUpload.uploadFile(aliYunAuthModel, new File(imagePath), new ApiBase.ResponseModel() {
                            @Override
                            public void onFailure(String code, String msg) {
                                if (round != uploadRound) {
                                    return;
                                }
                                mDialog.closeDialog();
                                mToast.showMessage(msg);
                            }

                            @Override
                            public void onSuccess(Object result) {
                                if (round != uploadRound) {
                                    return;
                                }
                                // The entry at finalI in the current selection decides whether the
                                // returned URL goes to the video or the image list; URLs are
                                // appended in the order callbacks arrive, not grid order.
                                if (getSelectedImages().get(finalI).isVideo()) {
                                    uploadSuccessVideoList.add(result.toString());
                                } else {
                                    uploadSuccessImageList.add(result.toString());
                                }
                                // Submits when the combined success count equals the number of
                                // selected files; e.g. 2 pictures and 1 video submit after the
                                // third success, and any failure stops short because its count
                                // never arrives.
                                if ((uploadSuccessImageList.size() + uploadSuccessVideoList.size()) == getSelectedImages().size()) {
                                    mDialog.closeDialog();
                                    // Submission is posted to the handler rather than called
                                    // directly from inside the upload callback.
                                    mHandler.post(runSubmit);
                                }
                            }
                        });
                    }
                });
            }
        }
    }


    /**
     * Maps each rating row's id to its score and sends the scores, the comment text and the
     * uploaded URL lists joined by ArrayUtil.listToString in one commit request.
     */
    private void update() {
        int overall = 0, quantity = 0, taste = 0, price = 0, nutrition = 0;
        for (MealAccompanimentEvaluationModel model : evaluationList) {
            // Ids come from initView; a row with any other id would be ignored, and a score left
            // without a matching row stays 0.
            switch (model.getId()) {
                case 1:
                    overall = model.getSize();
                    break;
                case 2:
                    quantity = model.getSize();
                    break;
                case 3:
                    taste = model.getSize();
                    break;
                case 4:
                    price = model.getSize();
                    break;
                case 5:
                    nutrition = model.getSize();
                    break;
            }
        }
        ApiPackagePay.accompanimentEvaluationCommit(mContext, orderId, overall, quantity, taste, price, nutrition,
                editText.getText().toString(), ArrayUtil.listToString(uploadSuccessImageList), ArrayUtil.listToString(uploadSuccessVideoList), new ApiBase.ResponseModel<Object>() {
                    @Override
                    public void onFailure(String code, String msg) {
                        mDialog.closeDialog();
                        mToast.showMessage(msg);
                    }

                    @Override
                    public void onSuccess(Object model) {
                        mDialog.closeDialog();
                        mToast.showMessage("陪餐评价提交成功");
                        // Posts the order-state update event so EventBus subscribers can refresh,
                        // then returns RESULT_OK to the caller and closes the screen.
                        EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_MESSAGE_UPDATE_ORDER_STATE));
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    /**
     * Each launcher is started before its sheet is cancelled; the cancel buttons only dismiss
     * their sheet.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_photo) {
            //点击拍照
            getCamera();
            mBottomSheetDialog.cancel();
        } else if (v.getId() == R.id.tv_photo_select) {
            //点击相册选择
            getPhoto();
            mBottomSheetDialog.cancel();
        } else if (v.getId() == R.id.tv_cancle) {
            //点击取消
            mBottomSheetDialog.cancel();
        } else if (v.getId() == R.id.tv_video_record) {
            //点击录制视频
            recordVideo();
            mBottomSheetVideoDialog.cancel();
        } else if (v.getId() == R.id.tv_video_select) {
            //点击选择视频相册
            getVideoSelect();
            mBottomSheetVideoDialog.cancel();
        } else if (v.getId() == R.id.tv_video_cancle) {
            //点击取消
            mBottomSheetVideoDialog.cancel();
        }
    }


    /**
     * Launches the camera after hiding the keyboard. If the camera or storage permission is
     * missing, a confirm dialog explains why first, and the request runs only when it is
     * confirmed.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    private void getCamera() {
        KeyboardUtil.hideSoftKeyboard(mContext, editText);
        String[] permissions = new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!PermissionsRequest.hasPermission(mContext, permissions)) {
            mDialog.showConfirmDialog("拍摄说明", "当您使用拍摄功能，需访问您的相机、存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。", "确认", "取消", new Runnable() {
                @Override
                public void run() {
                    // Requests the camera plus the whole storage group, a wider set than the two
                    // permissions checked above.
                    PermissionsRequest.with(mActivity).permission(Manifest.permission.CAMERA)
                            .permission(Permission.Group.STORAGE)
                            .request(new OnPermission() {

                                @Override
                                public void hasPermission(List<String> granted, boolean isAll) {
                                    if (isAll) {
                                        // Keeps the returned Uri so the camera result branch of
                                        // onActivityResult can resolve the file path.
                                        camaraImagePath = ImageSelectorUtil.modifyFromCamara(mActivity);
                                    } else {
                                        mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                    }
                                }

                                @Override
                                public void noPermission(List<String> denied, boolean quick) {
                                    // When quick is true the denial cannot be fixed by asking
                                    // again, so a dialog offers to open the app's permission
                                    // settings with the denied list; otherwise only a toast
                                    // appears.
                                    if (quick) {
                                        mDialog.showConfirmDialog("权限申请失败", "在设置-应用-开心虎-权限中开启相机权限，以正常使用开心虎功能", "去设置", "取消", new Runnable() {
                                            @Override
                                            public void run() {
                                                PermissionsRequest.startPermissionActivity(mActivity, denied);
                                            }
                                        });
                                    } else {
                                        mToast.showMessage("获取权限失败");
                                    }
                                }
                            });
                }
            });
        } else {
            camaraImagePath = ImageSelectorUtil.modifyFromCamara(mActivity);
        }
    }

    /**
     * Opens PhotoPicker capped at leftNum pictures, with its in-picker camera, GIFs and preview
     * enabled. A missing storage permission first gets an explanation dialog and a request.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    private void getPhoto() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!PermissionsRequest.hasPermission(mContext, permissions)) {
            mDialog.showConfirmDialog("相册选择说明", "当您使用从相册选择，需访问您的存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。", "确认", "取消", new Runnable() {
                @Override
                public void run() {
                    PermissionsRequest.with(mActivity).permission(permissions)
                            .request(new OnPermission() {

                                @Override
                                public void hasPermission(List<String> granted, boolean isAll) {
                                    if (isAll) {
                                        // Same picker configuration as the branch where the
                                        // permission is already held; the result comes back under
                                        // REQUEST_CODE_PHOTO_XIANGCE.
                                        PhotoPicker.builder()
                                                .setPhotoCount(leftNum)
                                                .setShowCamera(true)
                                                .setShowGif(true)
                                                .setPreviewEnabled(true)
                                                .start(mActivity, REQUEST_CODE_PHOTO_XIANGCE);
                                    } else {
                                        mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                    }
                                }

                                @Override
                                public void noPermission(List<String> denied, boolean quick) {
                                    if (quick) {
                                        mDialog.showConfirmDialog("权限申请失败", "在设置-应用-开心虎-权限中开启相机权限，以正常使用开心虎功能", "去设置", "取消", new Runnable() {
                                            @Override
                                            public void run() {
                                                PermissionsRequest.startPermissionActivity(mActivity, denied);
                                            }
                                        });
                                    } else {
                                        mToast.showMessage("获取权限失败");
                                    }
                                }
                            });
                }
            });
        } else {
            PhotoPicker.builder()
                    .setPhotoCount(leftNum)
                    .setShowCamera(true)
                    .setShowGif(true)
                    .setPreviewEnabled(true)
                    .start(mActivity, REQUEST_CODE_PHOTO_XIANGCE);
        }
    }

    /**
     * Opens the media selector for a single video, with no in-selector camera, three columns and
     * black title and status bars. The result is delivered to the listener, not to
     * onActivityResult.
     */
    private void getVideoSelect() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!PermissionsRequest.hasPermission(mContext, permissions)) {
            mDialog.showConfirmDialog("相册选择说明", "当您使用相册选择，需访问您的存储权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。", "确认", "取消", new Runnable() {
                @Override
                public void run() {
                    PermissionsRequest.with(mActivity).permission(permissions)
                            .request(new OnPermission() {

                                @Override
                                public void hasPermission(List<String> granted, boolean isAll) {
                                    if (isAll) {
                                        MediaSelectorManager.openSelectMediaWithConfig(mActivity, MediaSelectorManager.getDefaultListConfigBuilder()
                                                //是否显示拍摄按钮
                                                .needCamera(false)
                                                //选择的媒体类型
                                                .mediaType(DVMediaType.VIDEO)
                                                //最大选择数
                                                .maxNum(1)
                                                // 每行显示个数
                                                .listSpanCount(3)
                                                //确定按钮文字颜色
                                                .sureBtnTextColor(Color.WHITE)
                                                //确定按钮背景色
                                                .sureBtnBgResource(R.drawable.round_4d4d4d_25dp)
                                                //状态栏颜色
                                                .statusBarColor(Color.parseColor("#000000"))
                                                //titleBar颜色
                                                .titleBgColor(Color.parseColor("#000000"))
                                                //构建
                                                .build(), new OnSelectMediaListener() {
                                            @Override
                                            public void onSelectMedia(List<String> data) {
                                                // Each chosen path goes to the front of the grid
                                                // using the (path, true, false) form used for every
                                                // video entry in this class.
                                                for (String path : data) {
                                                    list.add(0, new ImageVideoModel(path, true, false));
                                                    videoAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        });
                                    } else {
                                        mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                    }
                                }

                                @Override
                                public void noPermission(List<String> denied, boolean quick) {
                                    if (quick) {
                                        mDialog.showConfirmDialog("权限申请失败", "在设置-应用-开心虎-权限中开启相机、录音、存储权限，以正常使用开心虎功能", "去设置", "取消", new Runnable() {
                                            @Override
                                            public void run() {
                                                PermissionsRequest.startPermissionActivity(mActivity, denied);
                                            }
                                        });
                                    } else {
                                        mToast.showMessage("获取权限失败");
                                    }
                                }
                            });
                }
            });
        } else {
            // Same selector setup as in the permission callback above, used when storage access is
            // already granted.
            MediaSelectorManager.openSelectMediaWithConfig(mActivity, MediaSelectorManager.getDefaultListConfigBuilder()
                    //是否显示拍摄按钮
                    .needCamera(false)
                    //选择的媒体类型
                    .mediaType(DVMediaType.VIDEO)
                    //最大选择数
                    .maxNum(1)
                    // 每行显示个数
                    .listSpanCount(3)
                    //确定按钮文字颜色
                    .sureBtnTextColor(Color.WHITE)
                    //确定按钮背景色
                    .sureBtnBgResource(R.drawable.round_4d4d4d_25dp)
                    //状态栏颜色
                    .statusBarColor(Color.parseColor("#000000"))
                    //titleBar颜色
                    .titleBgColor(Color.parseColor("#000000"))
                    //构建
                    .build(), new OnSelectMediaListener() {
                @Override
                public void onSelectMedia(List<String> data) {
                    for (String path : data) {
                        list.add(0, new ImageVideoModel(path, true, false));
                        videoAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Starts the recording screen under REQUEST_CODE_RECORD_VIDEO once storage, camera and
     * microphone permissions are all held, asking with an explanation dialog first if any is
     * missing.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    private void recordVideo() {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO};
        if (!PermissionsRequest.hasPermission(mContext, permissions)) {
            mDialog.showConfirmDialog("录像说明", "当您使用视频功能，需访问您的麦克风、相机、存储相关权限，不授权会使您无法使用完整服务，但并不影响其他服务正常使用。", "确认", "取消", new Runnable() {
                @Override
                public void run() {
                    PermissionsRequest.with(mActivity).permission(permissions)
                            .request(new OnPermission() {

                                @Override
                                public void hasPermission(List<String> granted, boolean isAll) {
                                    if (isAll) {
                                        //录制视频
                                        CaptureModuleUtil.startCaptureImageVideo(mActivity, CaptureModuleUtil.TYPE_RECORD, REQUEST_CODE_RECORD_VIDEO);
                                    } else {
                                        mToast.showMessage("获取部分权限成功，但部分权限未正常授予");
                                    }
                                }

                                @Override
                                public void noPermission(List<String> denied, boolean quick) {
                                    if (quick) {
                                        mDialog.showConfirmDialog("权限申请失败", "在设置-应用-开心虎-权限中开启相机权限，以正常使用开心虎功能", "去设置", "取消", new Runnable() {
                                            @Override
                                            public void run() {
                                                PermissionsRequest.startPermissionActivity(mActivity, denied);
                                            }
                                        });
                                    } else {
                                        mToast.showMessage("获取权限失败");
                                    }
                                }
                            });
                }
            });
        } else {
            //录制视频
            CaptureModuleUtil.startCaptureImageVideo(mActivity, CaptureModuleUtil.TYPE_RECORD, REQUEST_CODE_RECORD_VIDEO);
        }
    }

    /**
     * Routes results by request code: album pictures are compressed and added, a camera shot is
     * added by its resolved path, and recorded or album-picked videos are inserted as video
     * entries at the front of the grid.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PHOTO_XIANGCE) {
            if (resultCode == Activity.RESULT_OK) {
                final ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                if (!ArrayUtil.isEmpty(photos)) {
                    mDialog.showLoadingDialog("图片处理中，请稍后");
                    // Compression runs on a background thread behind a loading dialog, and the
                    // results are added on the UI thread because they change the adapter's list.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final List<File> imageFiles = CompressImageUtil.compressImageList(mContext, photos);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mDialog.closeDialog();
                                    // A null or empty compression result shows an error dialog and
                                    // adds nothing; otherwise each file is added separately, so
                                    // each lands at index 0 and the batch ends up reversed, e.g.
                                    // [a, b] shows as b, a.
                                    if (imageFiles != null && (imageFiles.size() != 0)) {
                                        for (File file : imageFiles) {
                                            selectImages(file.getAbsolutePath());
                                        }
                                    } else {
                                        mDialog.showMsgDialog("提示", "图片处理失败，请稍后重试");
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        } else if (requestCode == ImageSelectorUtil.REQUEST_CODE_CAMERA) {
            // 拍照返回
            if (resultCode == Activity.RESULT_OK) {
                // Guards against a camera result when no capture Uri was stored.
                if (null == camaraImagePath) {
                    return;
                }
                selectImages(FileUtils.getRealPathFromUri(mContext, camaraImagePath));
            }
        } else if (requestCode == REQUEST_CODE_RECORD_VIDEO) {
            // The recorder signals success with CaptureModuleUtil.RESULT_CAPTURED rather than
            // RESULT_OK, and an empty video path is skipped.
            if (resultCode == CaptureModuleUtil.RESULT_CAPTURED) {
                CaptureBean captureBean = CaptureModuleUtil.getCaptureVideoResultBean(data);
                if (FileUtil.isNotEmpty(captureBean.videoPath)) {
                    list.add(0, new ImageVideoModel(captureBean.videoPath, true, false));
                    videoAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == REQUEST_CODE_VIDEO_XIANGCE) {
            // Reads paths under PhotoPicker's key and inserts each as a video entry; the grid is
            // refreshed even when no paths came back.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                    if (!ArrayUtil.isEmpty(photos)) {
                        for (String string : photos) {
                            list.add(0, new ImageVideoModel(string, true, false));
                            selectImageList.add(string);
                        }
                    }
                    videoAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 选择图像
     *
     * @param paths
     */
    protected final void selectImages(String... paths) {
        // Null or zero paths leave the list unchanged; each path is inserted at index 0 as a
        // picture entry, so the add tiles stay last.
        if ((paths == null) || (paths.length == 0)) {
            return;
        }
        for (String path : paths) {
            list.add(0, new ImageVideoModel(path, false, false));
            selectImageList.add(path);
        }
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Drops the two trailing add tiles, leaving only real media; this depends on all insertions
     * using index 0 and on the tiles never being removed.
     */
    protected final List<ImageVideoModel> getSelectedImages() {
        return list.subList(0, list.size() - 2);
    }
}
