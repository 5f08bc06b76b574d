/*
 * Provides the shared screen for entering an invitation code. It reads role and diner extras,
 * binds the layout's views, restricts what can be typed, and enables the next button only while
 * the field holds text. Subclasses supply commitBtnClick, which the next button calls, and they
 * begin by checking cardNotEmpty. When a screen started with REQUESTCODE_TO_BIND_STUDENT reports
 * RESULT_OK, this screen passes RESULT_OK on to its own caller and closes, so a finished bind
 * unwinds the chain of screens.
 */
package com.lorbera.user.ui.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.EmojiUtils;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseCardBindActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches to decide that a bind finished and that this
     * screen should close with RESULT_OK.
     */
    public static final int REQUESTCODE_TO_BIND_STUDENT = 100;
    protected ImageView im_back;
    protected EditText et_card_num;
    protected TextView btn_next;
    private String roleCode;
    protected String roleType;
    /**
     * Read from the "dinerId" extra; Bundle.getLong yields 0 when that extra is absent.
     */
    protected long dinerId;
    private TextView tv_notice;
    private TextView tv_explain;
    private TextView tv_title;
    protected TextView tv_old_card_num;

    @Override
    protected void getBundleExtras(Bundle extras) {
        roleCode = extras.getString("roleCode");
        roleType = extras.getString("roleType");
        dinerId = extras.getLong("dinerId");
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_metro_card_bind;
    }

    @Override
    protected void initViewsAndEvents() {
        im_back = $(R.id.im_back);
        et_card_num = $(R.id.et_card_num);
        btn_next = $(R.id.btn_next);
        tv_old_card_num = $(R.id.tv_old_card_num);
        tv_title = $(R.id.tv_title);
        tv_explain = $(R.id.tv_explain);
        tv_notice = $(R.id.tv_notice);

        // The input filter and the listeners need the views bound first, so they are attached only
        // after the lookups above.
        setEditTextInputSpeChat(et_card_num);
        initEvent();
    }

    private void initData() {
        if (roleCode.equals("ROLE_PARENT")) {
            tv_title.setText("班级邀请码");
            tv_notice.setText("注意：为了不影响孩子正常用餐，请您如实");
            tv_explain.setText("邀请码为六位数字，如您不清楚请咨询班主任");
        } else {
            if (roleCode.equals("ROLE_OTHER")) {
                tv_title.setText("机构邀请码");
            } else {
                tv_title.setText("学校邀请码");
            }
            tv_notice.setText("注意：为了不影响您正常用餐，请您如实");
            tv_explain.setText("邀请码为六位数字，如您不清楚请咨询客服");
        }
    }

    private void initEvent() {
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_next.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                commitBtnClick();
            }
        });

        et_card_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-evaluates the button state, so clearing the field disables the
                // button again.
                isCanClick();
            }
        });
    }

    /**
     * Tests the untrimmed text, while cardNotEmpty trims, so text made only of whitespace can
     * enable the button yet still be rejected on commit.
     */
    private void isCanClick() {
        if (!et_card_num.getText().toString().isEmpty()) {
            btn_next.setEnabled(true);
        } else {
            btn_next.setEnabled(false);
        }
    }

    protected abstract void commitBtnClick();

    /**
     * Trims before testing, so "  " becomes "" and the method returns false after the toast;
     * subclasses send a request only on true.
     */
    protected boolean cardNotEmpty() {
        String s = et_card_num.getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            mToast.showMessage("请输入邀请码");
            return false;
        }
        return true;
    }

    /**
     * 限制输入内容：禁用 表情，特殊字符
     */
    public static void setEditTextInputSpeChat(EditText editText) {
        // Filters run in array order: the first one drops a whole inserted chunk by returning ""
        // or keeps it by returning null, and LengthFilter then caps the text at 50 characters.
        editText.setFilters(new InputFilter[]{
                new InputFilter() {
                    Pattern emoji = Pattern.compile(
                            "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {
                        String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）" +
                                "——+|{}【】‘；：”“’。，、？]";
                        Pattern pattern = Pattern.compile(speChat);
                        Matcher matcher = pattern.matcher(source.toString());
                        Matcher emojiMatcher = emoji.matcher(source);
                        // One matching character rejects the entire inserted chunk, so pasting
                        // "12#4" inserts nothing rather than "124". The space and newline tests
                        // match only a chunk that is exactly that character, so a typed space is
                        // dropped but a pasted "12 34" does not trip them.
                        if (EmojiUtils.isContainEmoji(source.toString()) || matcher.find()
                                || source.toString().equals(" ")
                                || source.toString().contentEquals("\n"))
                            return "";
                        return null;
                    }
                }, new InputFilter.LengthFilter(50)

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled child or a different request code leaves this screen
        // open.
        if (resultCode == RESULT_OK && requestCode == REQUESTCODE_TO_BIND_STUDENT) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
