/*
 * Each instance keeps one reusable loading dialog and a reference to its latest message dialog,
 * both shown on the context passed in. The loading dialog is built on first use, and later calls
 * only change its text. Message and confirm calls close the loading dialog and any open message
 * dialog, then build a new dialog each time. Nothing is shown while the context is a finishing
 * activity.
 */
package com.lorbera.framework.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.R;

/**
 * 页面上的加载框、提示框和确认框。
 * 加载框同时只有一个，closeDialog() 关闭它；提示框/确认框弹出时先关闭加载框，点按钮后自行关闭。
 */
public class DialogUtil {

    private final Context mContext;
    /**
     * Built on first show and reused for the life of this instance; mLoadingText is the text view
     * inside it.
     */
    private Dialog mLoadingDialog;
    private TextView mLoadingText;
    /**
     * The latest message or confirm dialog, kept so the next call can dismiss it before showing
     * its own.
     */
    private Dialog mMsgDialog;

    public DialogUtil(Context context) {
        mContext = context;
    }

    public void showLoadingDialog() {
        showLoadingDialog(mContext.getString(R.string.framework_loading));
    }

    public void showLoadingDialog(String msg) {
        if (!canShow()) {
            return;
        }
        if (mLoadingDialog == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.framework_dialog_loading, null);
            mLoadingText = view.findViewById(R.id.tv_loading_msg);
            mLoadingDialog = new Dialog(mContext, R.style.FrameworkDialog);
            mLoadingDialog.setContentView(view);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingText.setText(msg);
        // A null or empty message hides the text view and leaves the rest of the layout.
        mLoadingText.setVisibility(msg == null || msg.length() == 0 ? View.GONE : View.VISIBLE);
        // Calling again while the dialog is showing only updates the text, so repeated calls don't
        // stack dialogs.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * 关闭加载框
     */
    public void closeDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showMsgDialog(String title, String msg) {
        showMsgDialog(title, msg, null);
    }

    /**
     * 只有"确定"按钮的提示框，点击后关闭并执行 onConfirm（可为 null）
     */
    public void showMsgDialog(String title, String msg, Runnable onConfirm) {
        showDialog(title, msg, null, mContext.getString(R.string.framework_dialog_ok), onConfirm, false);
    }

    public void showConfirmDialog(String title, String msg, Runnable onConfirm) {
        showConfirmDialog(title, msg, mContext.getString(R.string.framework_dialog_ok), mContext.getString(R.string.framework_dialog_cancel), onConfirm);
    }

    /**
     * 带确认/取消两个按钮的对话框，只有点击确认按钮才执行 onConfirm
     */
    public void showConfirmDialog(String title, String msg, String confirmText, String cancelText, Runnable onConfirm) {
        showDialog(title, msg, cancelText, confirmText, onConfirm, true);
    }

    private void showDialog(String title, String msg, String cancelText, String confirmText, final Runnable onConfirm, boolean cancelable) {
        if (!canShow()) {
            return;
        }
        // The loading dialog is closed first so it doesn't stay open alongside the message.
        closeDialog();
        if (mMsgDialog != null && mMsgDialog.isShowing()) {
            mMsgDialog.dismiss();
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.framework_dialog_msg, null);
        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
        TextView tvMsg = view.findViewById(R.id.tv_dialog_msg);
        TextView tvCancel = view.findViewById(R.id.tv_dialog_cancel);
        TextView tvOk = view.findViewById(R.id.tv_dialog_ok);
        View divider = view.findViewById(R.id.v_dialog_btn_divider);

        tvTitle.setText(title);
        tvTitle.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        tvMsg.setText(msg);
        tvOk.setText(confirmText);
        // The message dialog passes a null cancel text, which hides the cancel button and its
        // divider and leaves only OK.
        if (cancelText == null) {
            tvCancel.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            tvCancel.setText(cancelText);
        }

        final Dialog dialog = new Dialog(mContext, R.style.FrameworkDialog);
        dialog.setContentView(view);
        // A confirm dialog passes true, so Back closes it without running onConfirm; a message
        // dialog can be closed only with OK.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onConfirm runs, so a dialog that onConfirm opens
                // is not the one being closed.
                dialog.dismiss();
                if (onConfirm != null) {
                    onConfirm.run();
                }
            }
        });
        mMsgDialog = dialog;
        dialog.show();
    }

    private boolean canShow() {
        // A context that is not an activity always passes; an activity passes only while it is not
        // finishing.
        return !(mContext instanceof Activity) || !((Activity) mContext).isFinishing();
    }
}
