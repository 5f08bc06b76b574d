/*
 * Keeps at most one RadioButton checked among all RadioButtons found anywhere below this layout,
 * not only among its direct children. Each added child's subtree is walked and one shared listener
 * is put on every RadioButton in it. When a button turns on, setCheckedId records its id, walks
 * the whole tree to uncheck every other button, and then tells the group listener. The
 * mProtectFromCheckedChange flag is held during that walk so the unchecking callbacks are ignored,
 * and buttons without an id get a generated one because the selection is tracked by id.
 */
package com.lorbera.framework.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：与 RadioGroup 一样一次只选中一个 RadioButton，但 RadioButton 可以放在任意层级的子布局里
 * （例如两行两列）。选中变化时回调 OnCheckedChangeListener，checkedId 为选中按钮的 id。
 */
public class MyRadioGroup extends LinearLayout {

    /**
     * Id of the button now checked; NO_ID until some button is checked.
     */
    private int mCheckedId = View.NO_ID;
    /**
     * True only while uncheckOthers runs, so the listener callbacks that unchecking raises are
     * dropped.
     */
    private boolean mProtectFromCheckedChange;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only a button turning on changes the selection; off events, and all events raised
            // during uncheckOthers, return here.
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            // The group tracks the selection by id, so a button without one gets a unique id
            // before it is recorded.
            if (buttonView.getId() == View.NO_ID) {
                buttonView.setId(View.generateViewId());
            }
            setCheckedId(buttonView.getId());
        }
    };

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * 所有 addView 都经过这里；布局加载时子布局连同其中的按钮一起加进来
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // The child is added first so that it is already in the tree when attachRadioButtons and
        // the uncheckOthers walk it triggers run.
        attachRadioButtons(child);
    }

    /** 给 view 及其所有子孙中的 RadioButton 挂上监听；已选中的作为当前选中项 */
    private void attachRadioButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            button.setOnCheckedChangeListener(mChildListener);
            // A button checked in the layout becomes the selection. If one added subtree holds
            // checked buttons A and then B, visiting A unchecks B before B is reached, so A wins.
            if (button.isChecked()) {
                if (button.getId() == View.NO_ID) {
                    button.setId(View.generateViewId());
                }
                setCheckedId(button.getId());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attachRadioButtons(group.getChildAt(i));
            }
        }
    }

    private void setCheckedId(int id) {
        // Re-checking the current button is a no-op, so the group listener fires only on a real
        // change.
        if (id == mCheckedId) {
            return;
        }
        mCheckedId = id;
        mProtectFromCheckedChange = true;
        uncheckOthers(this, id);
        mProtectFromCheckedChange = false;
        // Called after the others are unchecked, so inside the callback only buttons with this id
        // are still checked.
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, id);
        }
    }

    private void uncheckOthers(View view, int checkedId) {
        if (view instanceof RadioButton) {
            // Buttons that share checkedId stay checked, and only checked ones are touched, which
            // avoids needless setChecked calls.
            if (view.getId() != checkedId && ((RadioButton) view).isChecked()) {
                ((RadioButton) view).setChecked(false);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                uncheckOthers(group.getChildAt(i), checkedId);
            }
        }
    }
}
