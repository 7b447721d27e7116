/*
 * Accepts or rejects each edit to a text field by building the text as it would read after the
 * edit and checking it against the digit limits. filter splices the new source into dest, isValid
 * splits the result at the first point, and digitsOnly checks each part.
 */
package com.xw.common.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 限制输入的小数：整数部分最多maxIntegerDigits位，小数部分最多maxDecimalDigits位。
 * 如(4, 2)时"1234.56"可以输入，"12345"不行。
 */
public class DecimalInputFilter implements InputFilter {

    private final int maxIntegerDigits;
    private final int maxDecimalDigits;

    public DecimalInputFilter(int maxIntegerDigits, int maxDecimalDigits) {
        this.maxIntegerDigits = maxIntegerDigits;
        this.maxDecimalDigits = maxDecimalDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Example: dest "12.3" with the cursor after "3" and "4" typed gives "12.34", which (4, 2)
        // accepts.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // Returning null keeps the edit as typed, while returning "" drops the new characters.
        if (isValid(result)) {
            return null;
        }
        // 不合规的输入不接受（删除总是可以的）
        return source.length() == 0 ? null : "";
    }

    private boolean isValid(String text) {
        // Only the first point splits the text; a second point ends up in decimalPart and fails
        // digitsOnly.
        int point = text.indexOf('.');
        if (point < 0) {
            return digitsOnly(text) && text.length() <= maxIntegerDigits;
        }
        String integerPart = text.substring(0, point);
        String decimalPart = text.substring(point + 1);
        // With maxDecimalDigits 0 any point is refused. An empty integer part (".5") or empty
        // decimal part ("3.") passes, because digitsOnly is true for an empty string.
        return maxDecimalDigits > 0
                && digitsOnly(integerPart) && integerPart.length() <= maxIntegerDigits
                && digitsOnly(decimalPart) && decimalPart.length() <= maxDecimalDigits;
    }

    private static boolean digitsOnly(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
