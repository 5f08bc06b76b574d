/*
 * Shows a full-screen bottom popup as soon as it is constructed and forwards the camera or album
 * choice to listeners set afterwards. Each choice button dismisses the popup before calling its
 * listener. Touching the top area, or pressing cancel, only dismisses.
 */
package com.lorbera.user.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lorbera.user.R;

/**
 * 选图片的底部弹窗（拍照 / 从相册选择 / 取消），构造时即显示。
 */
public class PhotosGetPopup {

    /**
     * Listeners are read at click time, so setting them right after the constructor returns is
     * enough even though the popup is already showing.
     */
    private OnCamaraClickListener onCamaraClickListener = null;
    private OnPhotoClickListener onPhotoClickListener = null;

    public PhotosGetPopup(Context context, View parent) {
        View contentView = View.inflate(context, R.layout.popup_photos_get, null);
        // Full width and height with focusable true, so the popup covers the screen and takes
        // input while shown.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // Any touch on the area above the buttons closes the popup; returning false leaves the
        // event unconsumed.
        contentView.findViewById(R.id.view_popup_top).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });
        contentView.findViewById(R.id.tv_popup_camara).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first closes the popup before the listener starts the camera or album
                // screen.
                popupWindow.dismiss();
                if (onCamaraClickListener != null) {
                    onCamaraClickListener.onClick();
                }
            }
        });
        contentView.findViewById(R.id.tv_popup_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (onPhotoClickListener != null) {
                    onPhotoClickListener.onClick();
                }
            }
        });
        contentView.findViewById(R.id.tv_popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    public void setOnCamaraClickListener(OnCamaraClickListener listener) {
        onCamaraClickListener = listener;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        onPhotoClickListener = listener;
    }

    /**
     * Called when the camera entry is tapped; set it with setOnCamaraClickListener.
     */
    public interface OnCamaraClickListener {
        void onClick();
    }

    /**
     * Called when the album entry is tapped; set it with setOnPhotoClickListener.
     */
    public interface OnPhotoClickListener {
        void onClick();
    }
}
