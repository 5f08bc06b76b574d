package com.lorbera.framework.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for amounts: digits and one point, at most the set number of decimals.
 */
public class MoneyValueFilter implements InputFilter {

    private int digits = 2;

    public MoneyValueFilter setDigits(int digits) {
        this.digits = digits;
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        String pattern = digits > 0 ? "\\d*(\\.\\d{0," + digits + "})?" : "\\d*";
        if (result.matches(pattern)) {
            return null;
        }
        // Rejected: keep the text that was replaced.
        return dest.subSequence(dstart, dend);
    }
}
