/*
 * Shows a confirmation that the named diner was registered for the named package, with the diner's
 * name styled. The home button and the back key both post an EVENTCODE_BACK_TO_MAIN event.
 */
package com.lorbera.user.ui.activity.payfood;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

import de.greenrobot.event.EventBus;

public class SignSuccessActivity extends BaseActivity {
    private TextView tv_content;
    private TextView tv_to_home;

    private String packageName;
    private String name;


    @Override
    protected void getBundleExtras(Bundle extras) {
        // Both extras are read without defaults, and name must be present because setView uses its
        // length.
        packageName = extras.getString("packageName");
        name = extras.getString("name");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_sign_success;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this).transparentStatusBar().titleBar($(R.id.linearLayout)).statusBarDarkFont(true).init();
        initView();
        setView();
    }

    private void initView() {
        tv_content = $(R.id.tv_content);
        tv_to_home = $(R.id.tv_to_home);
    }

    private void setView() {

        SpannableString span = new SpannableString("已为" + name + "报名了" + packageName + "套餐，先吃饭后缴费，就餐周期结束后进行缴费！");
        // The prefix before the name is two characters, so the span covers [2, 2 + name length); a
        // three-character name styles indices 2 to 4.
        span.setSpan(new TextAppearanceSpan(mContext, R.style.paySuccessTextStyle), 2, name.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(span, TextView.BufferType.SPANNABLE);
        tv_to_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only posts the event and does not close this screen itself.
                EventBus.getDefault().post(new EventCenter<>(BaseEventConstants.EVENTCODE_BACK_TO_MAIN));
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The event is posted before the default back handling, so leaving by the back key sends
        // the same signal as the home button.
        EventBus.getDefault().post(new EventCenter<>(BaseEventConstants.EVENTCODE_BACK_TO_MAIN));
        super.onBackPressed();
    }
}
