/*
 * Presents an invitation card for one class and lets the user share or save a snapshot of it. The
 * class name and code come from intent extras; the QR image, caption and HTML text are fetched
 * from a text-template service. Each share or save action draws the ll_content view into a new
 * white ARGB_8888 bitmap. WeChat friends and moments go through the WeChat open SDK with scene 0
 * or 1, QQ goes through a Umeng ShareAction, and tapping the QR image saves the bitmap to the
 * photo album. The template response is also stored in UserPreferences and posted as a
 * customer-service event on EventBus.
 */
package com.lorbera.user.ui.activity.invinte;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.StatusBarUtil;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.eventbus.UserEventConstants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.iwf.photopicker.utils.FileUtils;

public class InviteShareActivity extends BaseActivity {
    private LinearLayout ll_wx,ll_moment,ll_qq,ll_content;
    private MultiStateView multiStateView;
    private TextView tv_school,tv_teacher,tv_invinte_code,class_name,tv_cancle,
    tv_code_name;
    private ImageView ic_back,im_qrcode;
    private WebView wv_webview;
    private String clazzImage,clazzCode,clazzName;
    @Override
    protected void getBundleExtras(Bundle extras) {
        clazzImage=extras.getString("image");
        // The name and code extras feed initData; a missing name extra is null and shows up as the
        // text "null" in front of the suffix.
        clazzName=extras.getString("name");
        clazzCode=extras.getString("code");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_invinte_share;
    }

    /**
     * Views are bound before listeners and text are set, and update starts its asynchronous
     * request last, after the static header text is filled.
     */
    @Override
    protected void initViewsAndEvents() {
        initView();
        initEvent();
        initData();
        update();
    }

    private void initView() {
        StatusBarUtil.setColorNoTranslucent((Activity) mContext, getResources().getColor(R.color.app_default));
        multiStateView=$(R.id.multiStateView);
        ll_wx=$(R.id.ll_wx);
        ll_moment=$(R.id.ll_moment);
        ll_qq=$(R.id.ll_qq);
        tv_school=$(R.id.tv_school);
        tv_teacher=$(R.id.tv_teacher);
        tv_invinte_code=$(R.id.tv_invinte_code);
        class_name=$(R.id.class_name);
        ic_back=$(R.id.ic_back);
        ll_content=$(R.id.ll_content);
        tv_cancle=$(R.id.tv_cancle);
        im_qrcode=$(R.id.im_qrcode);
        wv_webview=$(R.id.wv_webview);
        tv_code_name=$(R.id.tv_code_name);
        wv_webview.setHorizontalScrollBarEnabled(false);//水平不显示
        wv_webview.setVerticalScrollBarEnabled(false); //垂直不显示
    }

    private void initEvent(){
        ll_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing proceeds only while the state view reports its content state; in any
                // other state the tap does nothing.
                if (multiStateView.getViewState()==MultiStateView.VIEW_STATE_CONTENT){
                    // The bitmap takes ll_content's current laid-out size. If the view has not
                    // been laid out yet, the width or height is 0, and Bitmap.createBitmap throws
                    // IllegalArgumentException.
                    int imageHeight = ll_content.getHeight();

                    Bitmap bmp = Bitmap.createBitmap(ll_content.getWidth(), imageHeight, Config.ARGB_8888);
                    bmp.setHasAlpha(true);
                    Canvas canvas = new Canvas(bmp);
                    // Filling with white first gives the snapshot an opaque background wherever
                    // the card's own views draw nothing.
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(bmp, 0, 0, null);

                    // The view draws itself at its own origin onto the bitmap canvas, so the image
                    // matches the card as laid out on screen.
                    ll_content.draw(canvas);
                    WXImageObject imageObj = new WXImageObject(bmp);

                    WXMediaMessage msg = new WXMediaMessage();//媒体类实例
                    msg.mediaObject = imageObj;//设置图片信息

                    sendRequest(msg, 0);//发送请求

                }

            }
        });
        ll_moment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multiStateView.getViewState()==MultiStateView.VIEW_STATE_CONTENT) {
                    int imageHeight = ll_content.getHeight();

                    Bitmap bmp = Bitmap.createBitmap(ll_content.getWidth(), imageHeight, Config.ARGB_8888);
                    bmp.setHasAlpha(true);
                    Canvas canvas = new Canvas(bmp);
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(bmp, 0, 0, null);

                    ll_content.draw(canvas);
                    WXImageObject imageObj = new WXImageObject(bmp);

                    WXMediaMessage msg = new WXMediaMessage();//媒体类实例
                    msg.mediaObject = imageObj;//设置图片信息

                    sendRequest(msg, 1);//发送请求

                }

            }
        });
        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multiStateView.getViewState()==MultiStateView.VIEW_STATE_CONTENT) {
                    // The QQ path builds its own snapshot inside sharePlatform and sends it
                    // through Umeng instead of the WeChat SDK.
                    sharePlatform(SHARE_MEDIA.QQ);
                }

            }
        });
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

        im_qrcode.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                savePicture();
            }
        });
    }

    /**
     * Encodes the bitmap as PNG into a byte array. PNG is lossless, so the quality value of 100
     * has no effect. With needRecycle true the bitmap is recycled, and the caller must not use it
     * afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {

        ByteArrayOutputStream output = new ByteArrayOutputStream();

        bmp.compress(CompressFormat.PNG, 100, output);

        if (needRecycle) {

            bmp.recycle();

        }

        // The bytes were already written to the stream by compress, so recycling above does not
        // affect them.
        byte[] result = output.toByteArray();

        try {

            // Closing a ByteArrayOutputStream has no effect on bytes already returned; any
            // exception is only printed.
            output.close();

        } catch (Exception e) {

            e.printStackTrace();

        }


        return result;

    }


    /**
     * Creates a WeChat API handle on each call with signature checking turned off. When WeChat is
     * not installed, it shows the payment library's "not installed" message and sends nothing.
     */
    private void sendRequest(WXMediaMessage msg, int flag) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", false);
        //是否安装微信
        if (!api.isWXAppInstalled()) {
            mToast.showMessage(getString(com.lorbera.paylib.R.string.pay_wx_uninstalled));
            return;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());// 用于标识一个请求
        req.message = msg;
        req.scene = flag;//flag=0分享好友；flag=1朋友圈
        //调用api接口，发送数据到微信
        api.sendReq(req);


    }

    private void initData(){
        class_name.setText(clazzName+"邀请码");
        tv_invinte_code.setText(clazzCode);
    }

    /**
     * 获取邀请码模版
     */
    private void update(){
        // The loading dialog is closed in both callbacks, so it never stays open after the request
        // ends.
        mDialog.showLoadingDialog();
        ApiTextTemplate.getCustomerInfo(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(AppTextTemplateModel data) {
                mDialog.closeDialog();
                // A successful response with null data closes the dialog but leaves the QR image,
                // caption and web text empty.
                if (data!=null) {
                    UserPreferences.setAppTextTemplateModel(data);
                    EventBus.getDefault().post(new EventCenter<>(UserEventConstants.EVENTCODE_CUSTOMER_SERVICE));

                    // Customer type "1" selects the school versions of the image, name and HTML
                    // text; any other value, including null, selects the org versions.
                    ImageLoaderHelper.displayImage(mContext,"1".equals(UserPreferences.getDinersModel().getCustomerType())?
                            data.getRegistrationSchoolImg():data.getRegistrationOrgImg(),im_qrcode);
                    tv_code_name.setText("1".equals(UserPreferences.getDinersModel().getCustomerType())?
                            data.getRegistrationSchoolName():data.getRegistrationOrgName());

                    // The host server address is the base URL, so relative links and resources
                    // inside the template HTML resolve against that server.
                    wv_webview.loadDataWithBaseURL(FrameworkLibManager.getLibListener().getHostServerAddr(),
                            "1".equals(UserPreferences.getDinersModel().getCustomerType())?
                                    data.getSchoolRegisterText():data.getOrgRegisterText(), "text/html", "UTF-8",null);

                }
            }
        });
    }

    /**
     * Strips tags with a regex, removes the first newline, cuts at the last full-width full stop,
     * drops spaces and replaces each triple newline with a double one in a single pass. Example:
     * "<p>A</p>\nB。C" becomes "A\nB。C", then "AB。C", then "AB". If there is no newline or no such
     * full stop, substring gets -1 and throws, the catch swallows it, and an empty string is
     * returned.
     */
    public String deleteHtml(String str){
        String regex="<[^>]+>";
        String result="";
        try {
            Pattern pt = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher mc = pt.matcher(str);
            String temp = mc.replaceAll("");
            int index = temp.indexOf("\n");
            String temp2 = temp.substring(0, index) + temp.substring(index + 1);
            result = temp2.substring(0, temp2.lastIndexOf("。"));
            result=result.replace(" ","").replace("\n\n\n","\n\n").trim();

        }catch (Exception e){

        }


        return result;
    }
    /***
     * 第三方分享
     * @param type 分享平台
     */
    private void sharePlatform(SHARE_MEDIA type){
        // Builds the same white snapshot as the WeChat handlers; the share image and its thumbnail
        // both come from this one bitmap.
        int imageHeight = ll_content.getHeight();

        Bitmap bmp = Bitmap.createBitmap(ll_content.getWidth(), imageHeight, Config.ARGB_8888);
        bmp.setHasAlpha(true);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bmp, 0, 0, null);

        ll_content.draw(canvas);
        UMImage thumb=new UMImage(mContext,bmp);
        thumb.setThumb(new UMImage(mContext,bmp));  //设置缩略图

        new ShareAction(this)
                .setPlatform(type)
                .withMedia(thumb)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).share();
    }

    /**
     * 保存为图片
     */
    private void savePicture(){
        // Unlike the share handlers, saving does not check the state view first; it snapshots
        // whatever ll_content currently shows.
        int imageHeight = ll_content.getHeight();

        Bitmap bmp = Bitmap.createBitmap(ll_content.getWidth(), imageHeight, Config.ARGB_8888);
        bmp.setHasAlpha(true);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bmp, 0, 0, null);

        ll_content.draw(canvas);
        // On success a dialog shows the saved file path and the button only dismisses it; on
        // failure the returned message is shown as a toast.
        FileUtils.saveBitmapToPhotoAlbum(mContext, bmp, new FileUtils.Callback() {
            @Override
            public void onSuccess(String filePath) {
                new AlertDialog.Builder(mContext)
                        .setMessage("图片已保存到相册，路径："+filePath)
                        .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .create().show();

            }

            @Override
            public void onFailure(String errorMsg) {
                mToast.showMessage(errorMsg);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng's share flow gets its result through the activity result, so it must be passed on
        // here for QQ sharing to finish and call the listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
