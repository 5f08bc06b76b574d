package com.lorbera.user.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Amount input: digits and at most one dot, with at most two digits after it. Every change is
 * reported to the listener.
 */
public class AmountEditText extends AppCompatEditText implements TextWatcher {
    public AmountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AmountEditText(Context context) {
        super(context);
        init();
    }

    private void init() {
        setKeyListener(DigitsKeyListener.getInstance("0123456789."));
        setFilters(new InputFilter[]{inputFilter});
        addTextChangedListener(this);
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(TextUtils.isEmpty(s)){
            return;
        }
        // A lone dot is cleared. setText re-enters this method with empty text, which returns at
        // once.
        if (s.length() == 1 && s.toString().equals(".")) {
            setText("");
            return;
        } else if (counter(s.toString(), '.') > 1) {
            // Extra dots are dropped and the first one is kept, so "12.3.4" becomes "12.34". The
            // second pass sees one dot and stops.
            int dot = s.toString().indexOf('.');
            setText(s.subSequence(0, dot + 1) + s.toString().substring(dot + 1).replace(".", ""));
        }
        // The cursor goes to the end after every change, including edits typed mid-text.
        setSelection(getText().toString().length());
    }

    public int counter(String src, char ch) {
        int count = 0;
        for (int i = 0; i < src.length(); i++)
            if (src.charAt(i) == ch) count++;
        return count;
    }


    // Limits input to two digits after the decimal point
    private InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (TextUtils.isEmpty(source)) {
                return null;
            }
            // The text as it will be after the change. Its decimals are the digits after the
            // first dot; any further dot is removed in onTextChanged.
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            int dot = result.indexOf('.');
            if (dot >= 0) {
                // The number of decimals beyond two. For dest "3.45" this is 1, and one character
                // of the input is cut, so a typed "6" becomes "".
                int dotValue = result.substring(dot + 1).replace(".", "").length() - 2;
                if (dotValue > 0) {
                    // The resulting text is checked, so digits typed before the dot still pass
                    // once two decimals exist.
                    return source.subSequence(start, Math.max(start, end - dotValue));
                }
            }
            return null;
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    @Override
    public void afterTextChanged(Editable s) {
        if (listener != null) {
            // This also fires for the corrections made in onTextChanged, so the listener always
            // gets the final text.
            listener.onTextChanged(getText().toString());
        }
    }

    public OnTextChangeListener listener;

    public void setListener(OnTextChangeListener listener) {
        this.listener = listener;
    }

    public interface OnTextChangeListener {
        void onTextChanged(String text);
    }
}
