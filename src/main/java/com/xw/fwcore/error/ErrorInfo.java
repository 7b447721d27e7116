/*
 * Carries a failure's code and user message, plus optional JSON text of the data sent with it;
 * code and message are fixed at construction, while the data is set only by the three-argument
 * constructor.
 */
package com.xw.fwcore.error;

/**
 * Why an action failed: the server's (or the network's) code and a message for the user.
 */
public class ErrorInfo {

    private final int code;
    private final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The data the server answered with the refusal (JSON text), or null. */
    private String data;

    public ErrorInfo(int code, String message, String data) {
        this(code, message);
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // The data is left out of this text.
        return "ErrorInfo{code=" + code + ", message=" + message + "}";
    }
}
