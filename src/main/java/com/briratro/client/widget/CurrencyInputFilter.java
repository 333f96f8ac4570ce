package com.briratro.client.widget;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Limits an input to a currency amount: digits with at most one decimal separator ('.' or ',',
 * the latter as shown in comma locales) and at most two decimals after it, e.g. "12", "12." or
 * "12.50". An edit that would give any other text is dropped.
 */
public class CurrencyInputFilter implements InputFilter {

    private static final Pattern CURRENCY = Pattern.compile("[0-9]*([.,][0-9]{0,2})?");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());

        // null keeps the edit as typed, "" drops it.
        return CURRENCY.matcher(result).matches() ? null : "";
    }
}
