/*
 * Shows a full-screen popup as soon as it is constructed, displaying a phone number with tap and
 * cancel actions. Tapping the number dismisses the popup and then calls the listener if one is
 * set. Tapping the top area or cancel only dismisses it. Because clicks come after construction, a
 * listener set right after the constructor still receives them.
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
import android.widget.TextView;

import com.lorbera.user.R;

public class PhonePopup {

    private OnPhoneClickListener onPhoneClickListener = null;

    public PhonePopup(Context context, View parent, String phone) {
        View contentView = View.inflate(context, R.layout.popup_user_phone, null);
        // The last argument makes the popup focusable, so it takes input while it is shown.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background drawable is set so the popup's window background stays transparent over the
        // screen behind it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        View view_popup_top = contentView.findViewById(R.id.view_popup_top);
        TextView tv_popup_phone = (TextView) contentView.findViewById(R.id.tv_popup_phone);
        TextView tv_popup_cancel = (TextView) contentView.findViewById(R.id.tv_popup_cancel);
        tv_popup_phone.setText(phone);
        view_popup_top.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                // Returning false leaves the touch unconsumed after dismissing.
                return false;
            }
        });
        tv_popup_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (onPhoneClickListener != null) {
                    onPhoneClickListener.onClick();
                }
            }
        });
        tv_popup_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }


    public void setOnPhoneClickListener(OnPhoneClickListener listener) {
        onPhoneClickListener = listener;
    }


    public interface OnPhoneClickListener {
        void onClick();
    }
}
