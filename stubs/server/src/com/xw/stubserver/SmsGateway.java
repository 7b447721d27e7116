package com.xw.stubserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands for the SMS gateway: a text "sent" to a phone is printed to the stand-in's log, and the
 * last code sent to each phone is kept so that a test (as the phone's owner) can read it.
 */
public final class SmsGateway {
    private static final Map<String, String> LAST_CODES = new HashMap<>();

    private SmsGateway() {
    }

    static synchronized void sendCode(String mobile, String code) {
        LAST_CODES.put(mobile, code);
        System.out.println("stub server: SMS to " + mobile + ": 验证码 " + code);
    }

    /** The last code sent to the phone, or null. */
    public static synchronized String lastCode(String mobile) {
        return LAST_CODES.get(mobile);
    }
}
