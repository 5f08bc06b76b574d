/*
 * Shows a leader's invitation card: it requests the invitation data, then fills a QR code image,
 * an HTML body in a WebView, the invite code and labels that depend on the current user's role.
 * The share buttons draw the ll_content layout into a bitmap and pass it to the Umeng share SDK
 * for WeChat, WeChat Moments or QQ. A MultiStateView moves from loading to either error, which
 * offers a retry, or content. Share taps are ignored unless that view is in the content state. The
 * class also holds a helper that strips HTML to text and a helper that saves the same layout
 * snapshot to the photo album.
 */
package com.lorbera.user.ui.activity.invinte;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.StatusBarUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiOther;
import com.lorbera.user.model.InviteLeaderModel;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.iwf.photopicker.utils.FileUtils;

public class InviteShareLeaderActivity extends BaseActivity {
    private String clazzId;
    private String clazzName;
    private MultiStateView multiStateView;
    private LinearLayout ll_wx, ll_moment, ll_qq, ll_content;
    private TextView tv_teacher, tv_school, tv_invinte_code, class_name, tv_cancle;
    private ImageView ic_back, im_qrcode;
    private WebView wv_webview;

    @Override
    protected void getBundleExtras(Bundle extras) {
        clazzId = extras.getString("id");
        clazzName = extras.getString("name");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_invinte_share;
    }

    /**
     * Views must be bound before listeners are attached, and before initData's callbacks write
     * into them, so this order matters.
     */
    @Override
    protected void initViewsAndEvents() {
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        StatusBarUtil.setColorNoTranslucent((Activity) mContext, getResources().getColor(R.color.app_default));
        multiStateView = $(R.id.multiStateView);
        ll_wx = $(R.id.ll_wx);
        ll_moment = $(R.id.ll_moment);
        ll_qq = $(R.id.ll_qq);
        tv_teacher = $(R.id.tv_teacher);
        tv_school = $(R.id.tv_school);
        tv_invinte_code = $(R.id.tv_invinte_code);
        class_name = $(R.id.class_name);
        ic_back = $(R.id.ic_back);
        ll_content = $(R.id.ll_content);
        tv_cancle = $(R.id.tv_cancle);
        im_qrcode = $(R.id.im_qrcode);
        wv_webview = $(R.id.wv_webview);
        wv_webview.setHorizontalScrollBarEnabled(false);
        wv_webview.setVerticalScrollBarEnabled(false);
    }

    private void initEvent() {
        ll_wx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap while loading or after an error does nothing, so a snapshot is only taken
                // once the response has been applied.
                if (multiStateView.getViewState() == MultiStateView.VIEW_STATE_CONTENT) {
                    sharePlatform(SHARE_MEDIA.WEIXIN);
                }
            }
        });

        ll_moment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (multiStateView.getViewState() == MultiStateView.VIEW_STATE_CONTENT) {
                    sharePlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
            }
        });

        ll_qq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (multiStateView.getViewState() == MultiStateView.VIEW_STATE_CONTENT) {
                    sharePlatform(SHARE_MEDIA.QQ);
                }
            }
        });
        // The cancel text and the back icon both just close the activity.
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

    private void initData() {
        // Loading shows until the request calls back, and the callback then switches to the error
        // or content state.
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        ApiOther.registrationInvitationLeader(mContext, new ApiBase.ResponseMoldel<InviteLeaderModel>() {
            @Override
            public void onFailure(int code, String msg) {
                // The error view shows the server message; retry calls initData again, which
                // returns to the loading state, and each failure sets the retry listener anew,
                // replacing the last one.
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                ((TextView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.errorMsg)).setText(msg);
                multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
            }

            @Override
            public void onSuccess(InviteLeaderModel data) {
                // Content is shown even when data is null, and then the views keep their layout
                // defaults, which a share would capture.
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                if (data != null) {
                    ImageLoaderHelper.displayImage(mContext,
                            data.getImageUrl(),
                            im_qrcode, 0);
                    // Using the host server address as the base URL lets relative links or images
                    // in the HTML resolve against that server; the history URL is null.
                    wv_webview.loadDataWithBaseURL(FrameworkLibManager.
                            getLibListener().
                            getHostServerAddr(), data.getContent()
                            , "text/html", "UTF-8", null);
                    tv_invinte_code.setText(data.getInvitationCode());
                    // The role code picks the label format: a principal gets a fixed principal
                    // prefix, while teacher and other roles get stage name plus the role's office
                    // name; "other" also swaps the school label for an organization label. Any
                    // other role leaves both text views unchanged.
                    if ("ROLE_PRINCIPAL".equals(UserPreferences.getCurrentRole().getRoleCode())) {
                        tv_teacher.setText("校长：" + data.getLeaderName());
                        tv_school.setText("学校：" + data.getOrgName());
                    } else if ("ROLE_TEACHER".equals(UserPreferences.getCurrentRole().getRoleCode())) {
                        tv_teacher.setText(data.getStageName() + UserPreferences.getCurrentRole().getOfficeName() + "：" + data.getLeaderName());
                        tv_school.setText("学校：" + data.getOrgName());
                    } else if ("ROLE_OTHER".equals(UserPreferences.getCurrentRole().getRoleCode())) {
                        tv_teacher.setText(data.getStageName() + UserPreferences.getCurrentRole().getOfficeName() + "：" + data.getLeaderName());
                        tv_school.setText("机构：" + data.getOrgName());
                    }
                    class_name.setText(data.getTitle());
                }
            }
        });
    }


    /**
     * Strips tags with the regex <[^>]+>, removes the first newline, cuts everything from the last
     * "。" on, removes spaces, rewrites each "\n\n\n" as "\n\n" in one pass and trims. Example:
     * "<p>A B</p>\nC。D" becomes "A B\nC。D", then "A BC。D", then "A BC", then "ABC". A null target,
     * or text with no newline or no "。", throws inside the try (substring with -1) and returns "".
     */
    public String deleteHtml(String target) {
        String lineReg = null;
        try {
            String regEx = "<[^>]+>"; //定义HTML标签的正则表达式
            Pattern p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(target);
            String context = m.replaceAll(""); //过滤html标签
            lineReg = context.substring(0, context.indexOf("\n")) + context.substring(context.indexOf("\n") + 1, context.length());
            lineReg = lineReg.substring(0, lineReg.lastIndexOf("。"));
        } catch (Exception e) {
            return "";
        }
        // String.replace does a single left-to-right pass, so four newlines become three, not two.
        lineReg = lineReg.replace(" ", "");
        lineReg = lineReg.replace("\n\n\n", "\n\n");
        lineReg = lineReg.trim();
        return lineReg;
    }

    private void sharePlatform(SHARE_MEDIA type) {

        // Bitmap.createBitmap throws IllegalArgumentException if the layout's width or height is
        // 0, for example before it has been laid out.
        int h = ll_content.getHeight();
        Bitmap bgBitmap = Bitmap.createBitmap(ll_content.getWidth(), h,
                Bitmap.Config.ARGB_8888);
        bgBitmap.setHasAlpha(true);
        Canvas bgCanvas = new Canvas(bgBitmap);
        // A white fill first means transparent parts of the layout come out white in the shared
        // image, not transparent.
        bgCanvas.drawColor(Color.WHITE);
        bgCanvas.drawBitmap(bgBitmap, 0, 0, null);
        ll_content.draw(bgCanvas);
        // The same bitmap is used as both the shared image and its thumbnail.
        UMImage image = new UMImage(mContext, bgBitmap);// bitmap文件
        image.setThumb(new UMImage(mContext, bgBitmap));
        // The share callbacks only log each outcome; errors and cancels give the user no feedback.
        new ShareAction(InviteShareLeaderActivity.this).setPlatform(type).withMedia(image)
                .setCallback(new UMShareListener() {

                    @Override
                    public void onStart(SHARE_MEDIA media) {
                        Log.d("1s", "onStart");

                    }

                    @Override
                    public void onResult(SHARE_MEDIA media) {
                        Log.d("1s", "onResult");
                    }

                    @Override
                    public void onError(SHARE_MEDIA media, Throwable throwable) {
                        Log.d("1s", "onError");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA media) {
                        Log.d("1s", "onCancel");
                    }
                }).share();
    }




    /**
     * 保存图片到相册
     */
    private void savePicture(LinearLayout ll_content) {
        // Builds the same white-backed snapshot of the given layout as sharePlatform, then saves
        // it to the photo album.
        int h = ll_content.getHeight();
        Bitmap bgBitmap = Bitmap.createBitmap(ll_content.getWidth(), h,
                Bitmap.Config.ARGB_8888);
        bgBitmap.setHasAlpha(true);
        Canvas bgCanvas = new Canvas(bgBitmap);
        bgCanvas.drawColor(Color.WHITE);
        bgCanvas.drawBitmap(bgBitmap, 0, 0, null);
        ll_content.draw(bgCanvas);
        FileUtils.saveBitmapToPhotoAlbum(mContext, bgBitmap, new FileUtils.Callback() {
            @Override
            public void onSuccess(String path) {
                // On success a dialog shows the saved file path, and its single button only
                // dismisses it.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("图片已保存到相册，路径：" + path);
                // 添加一个确定按钮
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }

            @Override
            public void onFailure(String msg) {
                // On failure the message from FileUtils is shown as a toast.
                mToast.showMessage(msg);
            }
        });


    }
}
