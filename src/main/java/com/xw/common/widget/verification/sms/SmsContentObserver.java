/*
 * Responds to any change in the observed content by reading only the newest inbox message. If that
 * message passes the filter and holds a run of 4 to 6 digits, the run goes to the handler. The
 * observer is registered with a content resolver elsewhere, and because super gets the handler,
 * onChange runs on the handler's thread.
 */
package com.xw.common.widget.verification.sms;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听收件箱：新短信（内容含smsFilter，为空时不限）里的验证码（4到6位数字）以消息999发给handler，obj为验证码
 */
public class SmsContentObserver extends ContentObserver {

    /** 发给handler的消息：读到验证码 */
    public static final int MSG_VERIFICATION_CODE = 999;

    private static final Uri INBOX = Uri.parse("content://sms/inbox");
    /**
     * The lookarounds stop a match inside a longer number: in "code 1234567" nothing matches,
     * while in "code 12345." the match is 12345.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

    private final Handler handler;
    private final Activity activity;
    private final String smsFilter;

    public SmsContentObserver(Handler handler, Activity activity, String smsFilter) {
        super(handler);
        this.handler = handler;
        this.activity = activity;
        this.smsFilter = smsFilter;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Sorted by date, newest first, so moveToFirst lands on the newest message.
        Cursor cursor = activity.getContentResolver().query(INBOX, new String[]{"body"}, null, null, "date desc");
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                String body = cursor.getString(cursor.getColumnIndex("body"));
                // A null filter accepts every message.
                if (body != null && (smsFilter == null || body.contains(smsFilter))) {
                    Matcher matcher = CODE.matcher(body);
                    if (matcher.find()) {
                        // Only the first matching run is sent, as the message's obj.
                        handler.obtainMessage(MSG_VERIFICATION_CODE, matcher.group(1)).sendToTarget();
                    }
                }
            }
        } finally {
            // Closed in finally so the cursor is released even when reading fails.
            cursor.close();
        }
    }
}
