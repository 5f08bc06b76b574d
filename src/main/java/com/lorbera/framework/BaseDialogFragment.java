/*
 * Base dialog that subclasses complete by supplying a layout id, a window gravity and an initView
 * step. The layout is inflated without a title bar, initView runs once the host activity is
 * created, and onStart stretches the window to the display size with a transparent background. On
 * destroy it dismisses the dialog, cancels the toast and cancels HttpComponent requests tagged
 * with this fragment. show does nothing when the manager can no longer commit or the fragment is
 * already added.
 */
package com.lorbera.framework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lorbera.framework.net.HttpComponent;
import com.lorbera.framework.ui.widgets.CustomToast;
import com.lorbera.framework.utils.DialogUtil;

import de.greenrobot.event.EventBus;

public abstract class BaseDialogFragment extends DialogFragment {
    public Dialog dialog;
    protected Context mContext = null;
    protected Activity activity;
    public DialogUtil mDialog;
    public CustomToast mToast;
    public boolean isCancel = true;
    private static BaseDialogFragment baseDialogFragment;

    // 创建控件(view)
    public <T extends View> T $(int viewId) {
        // Casts the findViewById result to the caller's type without a check, so a wrong type
        // throws ClassCastException at the assignment. getView() is null until onCreateView
        // returns, so call these helpers from initView onward.
        return (T) getView().findViewById(viewId);
    }

    //创建控件（view）,并设置OnClickListener
    public <T extends View> T $(int viewId, View.OnClickListener clickListener) {
        T view = (T) getView().findViewById(viewId);
        // An unknown id gives null, and the listener call then throws NullPointerException.
        view.setOnClickListener(clickListener);
        return view;
    }

    //创建控件（view）
    public <T extends View> T $(View layout, int viewId) {
        return (T) layout.findViewById(viewId);
    }

    //创建控件（view）,并设置OnClickListener
    public <T extends View> T $(View layout, int viewId, View.OnClickListener clickListener) {
        T view = (T) layout.findViewById(viewId);
        view.setOnClickListener(clickListener);
        return view;
    }

    /**
     * 获取contentView显示的布局文件id
     */
    protected abstract int getContentViewLayoutID();

    protected abstract int setGravity();

    protected abstract void initView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //去掉标题栏
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
       if (getContentViewLayoutID() != 0) {
            // With a null root, the layout's own root layout params are dropped. A layout id of 0
            // falls back to the default DialogFragment view.
            return inflater.inflate(getContentViewLayoutID(), null);
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the $ helpers can already find views here.
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        activity = getActivity();
        // mDialog and mToast are built from the fragment's context, so both exist from onCreate
        // onward.
        mDialog = new DialogUtil(mContext);
        mToast = new CustomToast(mContext);
    }

    @Override
    public void onStart() {
        super.onStart();

        //点击外部不取消对话框
        dialog = getDialog();
        dialog.setCanceledOnTouchOutside(false);
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Uses the full display width and height in pixels. setGravity() supplies the gravity
            // flags, e.g. Gravity.BOTTOM. isCancel is read below, so change it before onStart.
            dialog.getWindow().setLayout(dm.widthPixels, dm.heightPixels);

            dialog.getWindow().setGravity(setGravity());

            ColorDrawable dw = new ColorDrawable(0x00000000);
            dialog.getWindow().setBackgroundDrawable(dw);//设置背景透明
            dialog.setCancelable(isCancel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        EventBus.getDefault().unregister(this);
        mToast.cancel();
        // Uses this fragment as the request tag, the same key that ApiBase.cancel forwards.
        HttpComponent.cancel(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mToast!=null){
            mToast.onResume();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (mToast!=null){
            mToast.onPause();
        }
    }
    // show方法重写
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // isStateSaved is true after onSaveInstanceState, when a commit would throw
        // IllegalStateException. In that case, or when the fragment is already added, the call
        // returns without showing.
        if (fragmentManager.isStateSaved() || fragmentManager.isDestroyed() || this.isAdded()) {
            return;
        }
        super.show(fragmentManager, tag);
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }
}
