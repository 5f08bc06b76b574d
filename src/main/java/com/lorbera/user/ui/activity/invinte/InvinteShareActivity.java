/*
 * Shows a class invitation page: it loads invitation data once through
 * ApiOther.registrationInvitation and fills a QR image, HTML text and three label lines. It then
 * lets the user share a snapshot of ll_content as an image to Wechat, WechatMoments or QQ.
 * multiStateView is the shared gate: share clicks act only in the content state, which is set only
 * after a successful load. initViewsAndEvents binds views, then attaches listeners, then loads,
 * and each step depends on the one before. The two WeChat paths hand the bitmap over in memory.
 * The QQ path first saves it to the photo album and shares the saved file path.
 */
package com.lorbera.user.ui.activity.invinte;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.TLog;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiOther;
import com.lorbera.user.model.InvinteModel;

import java.util.HashMap;

import me.iwf.photopicker.utils.FileUtils;

/**
 * 邀请分享页面
 */
public class InvinteShareActivity extends BaseActivity {
    private LinearLayout ll_wx;
    private LinearLayout ll_moment;
    private LinearLayout ll_qq;
    private TextView tv_teacher;
    private TextView tv_school;
    private TextView tv_invinte_code;
    private ImageView ic_back;
    /**
     * This is the view captured into every share image. Its laid-out width and height become the
     * bitmap size, so it must have been measured before a share runs, because Bitmap.createBitmap
     * rejects a zero width or height.
     */
    private LinearLayout ll_content;
    private TextView tv_cancle;
    /**
     * Switches between the loading, error and content layouts. The share handlers read its current
     * state to decide whether to act.
     */
    private MultiStateView multiStateView;
    private ImageView im_qrcode;
    private TextView tv_content;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_invinte_share;
    }

    @Override
    protected void initViewsAndEvents() {
        // initView must run first, because initEvent calls setOnClickListener on the fields it
        // assigns and would hit null fields otherwise.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        multiStateView = $(R.id.multiStateView);
        ll_wx = $(R.id.ll_wx);
        ll_moment = $(R.id.ll_moment);
        ll_qq = $(R.id.ll_qq);
        tv_teacher = $(R.id.tv_teacher);
        tv_school = $(R.id.tv_school);
        tv_invinte_code = $(R.id.tv_invinte_code);
        ic_back = $(R.id.ic_back);
        ll_content = $(R.id.ll_content);
        tv_cancle = $(R.id.tv_cancle);
        im_qrcode = $(R.id.im_qrcode);
        tv_content = $(R.id.tv_content);
    }

    private void initEvent() {
        ll_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while loading or after an error, so the snapshot is never taken of
                // a page that has not been filled with data.
                if (multiStateView.getViewState() == MultiStateView.VIEW_STATE_CONTENT) {
                    shareToWechat();
                }
            }
        });
        ll_moment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multiStateView.getViewState() == MultiStateView.VIEW_STATE_CONTENT) {
                    shareToMoment();
                }
            }
        });
        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multiStateView.getViewState() == MultiStateView.VIEW_STATE_CONTENT) {
                    shareToQQ();
                }
            }
        });
        // Both cancel and back just close the page. No result is set.
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The request is sent with a null parameter. Each call resets the view to loading, so a retry
     * shows the spinner again before the next answer arrives.
     */
    private void initData() {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiOther.registrationInvitation(mContext, null, new ApiBase.ResponseMoldel<InvinteModel>() {
            @Override
            public void onFailure(int e, String msg) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg)).setText(msg);
                // The retry handler is attached again on each failure. It calls initData, which
                // starts the whole load cycle over.
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
            }

            @Override
            public void onSuccess(InvinteModel model) {
                // Switching to content first is what enables the three share buttons, even while
                // the QR image is still loading asynchronously.
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                ImageLoaderHelper.displayImage(model.getImageUrl(), im_qrcode, null);
                // The null image getter and tag handler mean <img> tags in the content are not
                // loaded, and unknown tags are dropped.
                tv_content.setText(Html.fromHtml(model.getContent(),null,null));
                // Each label is a fixed prefix joined to the model value. A null value from the
                // model prints as the text "null" through string concatenation.
                tv_invinte_code.setText("班级邀请码：" + model.getInvitationCode());
                tv_teacher.setText("班主任：" + model.getTeacherName());
                tv_school.setText("学校：" + model.getSchoolName());
            }
        });
    }

    /**
     * 分享到微信朋友
     */
    private void shareToWechat() {
        // Bitmap size equals the current on-screen size of ll_content. For example, 1080×1600
        // pixels in ARGB_8888 (4 bytes per pixel) allocates 6,912,000 bytes for each share.
        int totalHeight = ll_content.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(ll_content.getWidth(), totalHeight, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        // Filling with white first makes the transparent parts of the layout come out white in the
        // shared image.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // Renders the whole view tree of ll_content, as it is displayed now, onto the bitmap.
        ll_content.draw(canvas);

        // Sends the bitmap itself as image data with the image share type, so no file is written
        // for this path.
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setImageData(bitmap);//图片的Bitmap对象
        sp.setShareType(Platform.SHARE_IMAGE);//分享类型
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // Only errors reach the user, as a toast. Completion and cancel are only logged.
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                TLog.i(TAG_LOG, "onComplete...");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                TLog.i(TAG_LOG, "onError..." + throwable.getMessage());
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                TLog.i(TAG_LOG, "onCancel...");
            }
        });
        // share returns at once. The outcome arrives later through the listener set above.
        wechat.share(sp);
    }

    /**
     * 分享到朋友圈
     */
    private void shareToMoment() {
        // The capture is the same as in shareToWechat. The only difference is the target, the
        // WechatMoments platform.
        int totalHeight = ll_content.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(ll_content.getWidth(), totalHeight, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        ll_content.draw(canvas);

        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setImageData(bitmap);//图片的Bitmap对象
        sp.setShareType(Platform.SHARE_IMAGE);//分享类型
        // The local variable named wechat here holds the WechatMoments platform.
        cn.sharesdk.framework.Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(cn.sharesdk.framework.Platform platform, int i, HashMap<String, Object> hashMap) {
                TLog.i(TAG_LOG, "onComplete...");
            }

            @Override
            public void onError(cn.sharesdk.framework.Platform platform, int i, Throwable throwable) {
                TLog.i(TAG_LOG, "onError..." + throwable.getMessage());
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(cn.sharesdk.framework.Platform platform, int i) {
                TLog.i(TAG_LOG, "onCancel...");
            }
        });
        wechat.share(sp);
    }

    /**
     * 分享到QQ
     */
    private void shareToQQ() {
        int totalHeight = ll_content.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(ll_content.getWidth(), totalHeight, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        ll_content.draw(canvas);

        // For QQ the image goes by file path. The bitmap is first saved to the album, and the
        // share is built only inside onSuccess, using the path it returns.
        FileUtils.saveBitmapToPhotoAlbum(mContext, bitmap, new FileUtils.Callback() {
            @Override
            public void onSuccess(String data) {
                cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
                sp.setImagePath(data);//保存到相册的图片路径
                sp.setShareType(Platform.SHARE_IMAGE);//分享类型
                // The local variable named wechat here holds the QQ platform.
                cn.sharesdk.framework.Platform wechat = ShareSDK.getPlatform(QQ.NAME);
                wechat.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(cn.sharesdk.framework.Platform platform, int i, HashMap<String, Object> hashMap) {
                        TLog.i(TAG_LOG, "onComplete...");
                    }

                    @Override
                    public void onError(cn.sharesdk.framework.Platform platform, int i, Throwable throwable) {
                        TLog.i(TAG_LOG, "onError..." + throwable.getMessage());
                        Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(cn.sharesdk.framework.Platform platform, int i) {
                        TLog.i(TAG_LOG, "onCancel...");
                    }
                });
                wechat.share(sp);
            }

            @Override
            public void onFailure(String errorMessage) {
                // If saving fails, nothing is shared. The user only sees the save error message.
                mToast.showMessage(errorMessage);
            }
        });
    }

    /**
     * Snapshots the given layout onto a white background, saves it to the photo album, and then
     * shows a dialog with the saved path.
     */
    private void savePicture(LinearLayout layout) {
        int totalHeight = layout.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(ll_content.getWidth(), totalHeight, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        layout.draw(canvas);
        FileUtils.saveBitmapToPhotoAlbum(mContext, bitmap, new FileUtils.Callback() {
            @Override
            public void onSuccess(String data) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("图片已保存到相册，路径：" + data);
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The single button only closes the dialog. The saved file is left in
                        // place.
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }

            @Override
            public void onFailure(String errorMessage) {
                mToast.showMessage(errorMessage);
            }
        });

    }

    /**
     * The page reads no intent extras. All of its data comes from the network call in initData.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
    }
}
