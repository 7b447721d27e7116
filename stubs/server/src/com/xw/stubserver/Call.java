package com.xw.stubserver;

import java.time.LocalDate;
import java.util.Map;

/**
 * One call to the stand-in: its path, its JSON body (the parameters), the store, and the account
 * of the session when the body carries a valid sessionId.
 */
public final class Call {

    /** What a route does: returns the answer's data, or throws a Refusal. */
    public interface Handler {
        Object handle(Call call);
    }

    /** A refused call: answered as {"code": code, "message": message, "data": null}. */
    public static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        /** The answer's data with the refusal (null for most). */
        Object data;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static final int SESSION_INVALID = -31993;
    public static final int LOGIN_LIMIT = -31970;
    public static final int DEVICE_CHECK = -31958;

    final String path;
    final Map<String, Object> body;
    final Store store;
    /** The session's account record (the live one), or null. */
    final Map<String, Object> account;
    /** The address the app reached the server at, e.g. "http://127.0.0.1:8787/" (for urls it hands out). */
    String base = "";

    Call(String path, Map<String, Object> body, Store store, Map<String, Object> account) {
        this.path = path;
        this.body = body;
        this.store = store;
        this.account = account;
    }

    static Refusal fail(String message) {
        return new Refusal(-1, message);
    }

    Object param(String name) {
        return body.get(name);
    }

    /** The parameter as text; null when missing. */
    String str(String name) {
        Object v = body.get(name);
        return v == null ? null : v.toString();
    }

    /** The parameter as trimmed text; "" when missing. */
    String text(String name) {
        String v = str(name);
        return v == null ? "" : v.trim();
    }

    /** The parameter as text (as sent); refuses with message when it is missing or blank. */
    String required(String name, String message) {
        String v = str(name);
        if (v == null || v.trim().isEmpty()) {
            throw fail(message);
        }
        return v;
    }

    /** The parameter "mobile", which must be a mobile number (1 and ten digits). */
    String mobile() {
        String mobile = str("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw fail("请输入正确的手机号码");
        }
        return mobile;
    }

    /** The parameter name, else the parameter "id": the key of the record a call is about. */
    Object key(String name) {
        return param(name) != null ? param(name) : param("id");
    }

    /** The day of the parameters year, month and day; a DateTimeException when there is no such day. */
    LocalDate date() {
        return LocalDate.of((int) num("year", 0), (int) num("month", 0), (int) num("day", 0));
    }

    /** The parameter as a number; dflt when missing or not a number. */
    long num(String name, long dflt) {
        Object v = body.get(name);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return v == null ? dflt : Long.parseLong(v.toString().trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** The session's account; refuses with -31993 when there is none. */
    Map<String, Object> account() {
        if (account == null) {
            throw new Refusal(SESSION_INVALID, "请重新登录");
        }
        return account;
    }

    /** The session account's userId. */
    Object userId() {
        Map<String, Object> a = account();
        return a.get("userId") != null ? a.get("userId") : a.get("id");
    }
}
