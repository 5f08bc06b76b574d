/*
 * Builds a title bar from one fixed layout inflated into itself: back button, title, right-side
 * text and right-side icon, and a divider. A background color is set only when none came from the
 * layout attributes. The default back click calls onBackPressed only when the view's context is an
 * Activity, and setOnBackListener replaces it. The right side shows either the text or the icon:
 * each setter shows its own view and hides the other.
 */
package com.lorbera.framework.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorbera.framework.R;

/**
 * 页面标题栏：返回按钮、居中标题、右侧文字或图标按钮、底部分割线。
 * 返回按钮默认调用所在 Activity 的 onBackPressed()。
 */
public class TitleBarView extends LinearLayout {

    /**
     * Public so callers can change the back button and divider directly.
     */
    public ImageView mBtnBack;
    public View mDivingLine;
    private TextView mTxtTitle;
    private TextView mTvRight;
    private ImageView mIvRight;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot is true, so the inflated views become children of this bar and findViewById
        // finds them.
        LayoutInflater.from(context).inflate(R.layout.framework_view_title_bar, this, true);
        mBtnBack = findViewById(R.id.title_bar_back);
        mTxtTitle = findViewById(R.id.title_bar_title);
        mTvRight = findViewById(R.id.title_bar_right_text);
        mIvRight = findViewById(R.id.title_bar_right_icon);
        mDivingLine = findViewById(R.id.title_bar_diving_line);
        // A background given in XML is kept; only a missing one is filled in.
        if (getBackground() == null) {
            setBackgroundResource(R.color.title_bar_color_new);
        }
        mBtnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a context that is not an Activity, the default click does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
    }

    public void setTitleText(String title) {
        mTxtTitle.setText(title);
    }

    public void setTitleColor(int color) {
        mTxtTitle.setTextColor(color);
    }

    public TextView getTxtTitle() {
        return mTxtTitle;
    }

    public void setBackVisibility(int visibility) {
        mBtnBack.setVisibility(visibility);
    }

    public void setBackImageView(int resId) {
        mBtnBack.setImageResource(resId);
    }

    public void setOnBackListener(OnClickListener listener) {
        // Replaces the default onBackPressed click.
        mBtnBack.setOnClickListener(listener);
    }

    public void setRightText(String text, OnClickListener listener) {
        // The icon is hidden so text and icon never show together.
        mIvRight.setVisibility(GONE);
        mTvRight.setVisibility(VISIBLE);
        mTvRight.setText(text);
        mTvRight.setOnClickListener(listener);
    }

    /**
     * @param colorRes 文字颜色资源 id
     */
    public void setRightText(String text, int colorRes, OnClickListener listener) {
        setRightText(text, listener);
        // colorRes is resolved through ContextCompat, after the text and listener are set.
        mTvRight.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public TextView getRightTextView() {
        return mTvRight;
    }

    public void setRightIcon(int resId, OnClickListener listener) {
        // The text is hidden so only the icon shows.
        mTvRight.setVisibility(GONE);
        mIvRight.setVisibility(VISIBLE);
        mIvRight.setImageResource(resId);
        mIvRight.setOnClickListener(listener);
    }

    public void setDivingLineVisibility(int visibility) {
        mDivingLine.setVisibility(visibility);
    }
}
