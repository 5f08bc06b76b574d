/*
 * Runs a captcha round in steps. captcha shows a loading dialog and fetches an image, a successful
 * first fetch opens the input dialog, and the entered text is sent with the image's key for
 * verification. mCaptcha holds the latest key and mImageView the current dialog's image view; both
 * are shared by the fetch and verify callbacks. The caller's Callback hears only about a verify
 * success, a cancel, or a failed fetch that was meant to open a dialog.
 */
package com.lorbera.user.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.utils.Callback;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.DialogUtil;
import com.lorbera.user.api.ApiUser;
import com.lorbera.user.model.CaptchaModel;

/**
 * 图形验证码：取一张验证码图片让用户输入，交服务器校验，通过后 callback.onSuccess。
 * 点图片换一张；输错时提示并换一张重新输入；取消时 callback.onFailure。
 */
public class CaptchaHelper {

    private Context mContext;
    private DialogUtil mDialog;
    private Callback mCallback;
    /**
     * Replaced on each successful fetch, so verify sends the key of the most recently fetched
     * image.
     */
    private CaptchaModel mCaptcha;
    private ImageView mImageView;

    public CaptchaHelper(Context context, DialogUtil dialog, Callback callback) {
        mContext = context;
        mDialog = dialog;
        mCallback = callback;
    }

    /**
     * Each call opens a new input dialog once the fetch succeeds.
     */
    public void captcha() {
        mDialog.showLoadingDialog();
        loadCaptcha(true);
    }

    /**
     * showDialog true starts a new round and opens a dialog; false only refreshes the image in the
     * dialog already open.
     */
    private void loadCaptcha(final boolean showDialog) {
        ApiUser.captcha(mContext, new ApiBase.ResponseMoldel<CaptchaModel>() {
            @Override
            public void onSuccess(CaptchaModel model) {
                mDialog.closeDialog();
                mCaptcha = model;
                if (showDialog) {
                    // showInputDialog creates mImageView, so it must run before the bitmap is set
                    // below.
                    showInputDialog();
                }
                mImageView.setImageBitmap(decodeImage(model.getImage()));
            }

            @Override
            public void onFailure(int code, String message) {
                mDialog.closeDialog();
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                // Only a fetch meant to open a dialog reports failure to the caller; a failed
                // image refresh shows the message and leaves the open dialog as it is.
                if (showDialog) {
                    mCallback.onFailure(code, message);
                }
            }
        });
    }

    private void showInputDialog() {
        int padding = DensityUtil.dip2px(mContext, 20);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding of 20dp on the sides gives 10dp at the top and none at the bottom.
        layout.setPadding(padding, padding / 2, padding, 0);
        mImageView = new ImageView(mContext);
        mImageView.setAdjustViewBounds(true);
        mImageView.setMinimumHeight(DensityUtil.dip2px(mContext, 40));
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha(false);
            }
        });
        final EditText editText = new EditText(mContext);
        editText.setHint("请输入图中的字符");
        editText.setSingleLine();
        layout.addView(mImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        new AlertDialog.Builder(mContext)
                .setTitle("请输入图形验证码")
                .setView(layout)
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCallback.onFailure(-1, "取消");
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The AlertDialog closes on either button; verify opens a fresh one when
                        // another try is needed.
                        verify(editText.getText().toString().trim());
                    }
                })
                .show();
    }

    private void verify(String code) {
        // Empty input restarts through captcha(), with loading, a fresh image and a new dialog.
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(mContext, "请输入图形验证码", Toast.LENGTH_SHORT).show();
            captcha();
            return;
        }
        mDialog.showLoadingDialog();
        ApiUser.verify(mContext, mCaptcha.getKey(), code, new ApiBase.ResponseMoldel<Object>() {
            @Override
            public void onSuccess(Object data) {
                mDialog.closeDialog();
                mCallback.onSuccess(data);
            }

            @Override
            public void onFailure(int code, String message) {
                // The loading dialog stays up here; loadCaptcha closes it when the new image
                // arrives or the fetch fails.
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                loadCaptcha(true);
            }
        });
    }

    /**
     * image 为 Base64，可带 "data:image/png;base64," 前缀
     */
    private static Bitmap decodeImage(String image) {
        // Without a comma, indexOf gives -1 and substring starts at 0, so the whole string is
        // decoded. With a data-URI prefix, only the part after the first comma is kept.
        String base64 = image.substring(image.indexOf(',') + 1);
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
