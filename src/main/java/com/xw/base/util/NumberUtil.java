/*
 * Parses trimmed text as an int; null text, non-digits or a value beyond int range give
 * defaultValue, e.g. " 42 " gives 42.
 */
package com.xw.base.util;

/**
 * 数字解析
 */
public class NumberUtil {

    /**
     * 把 text 解析为 int；为空或不是整数时返回 defaultValue
     */
    public static int parseInt(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
