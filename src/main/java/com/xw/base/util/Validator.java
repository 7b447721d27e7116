/*
 * Checks account input with regexes that must match the whole string: a password of 6 to 16 ASCII
 * letters or digits, a code of 4 to 6 digits. "abc12" fails for being five characters, and null
 * fails both; check throws only for a null number.
 */
package com.xw.base.util;

/**
 * 账号输入的校验
 */
public class Validator {

    /**
     * 密码为 6 到 16 位字母或数字
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("[A-Za-z0-9]{6,16}");
    }

    /**
     * 短信验证码为 4 到 6 位数字
     */
    public static boolean isValidVerifyCode(String code) {
        return code != null && code.matches("[0-9]{4,6}");
    }

    /**
     * 号码不能为空，为 null 时抛出 NullPointerException
     */
    public static void check(String phoneNumber) {
        if (phoneNumber == null) {
            throw new NullPointerException("phoneNumber is null");
        }
    }
}
