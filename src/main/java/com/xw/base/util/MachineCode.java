/*
 * Returns an identifier for this device: the system ANDROID_ID when it is non-empty, otherwise a
 * random UUID. The UUID is made on the first such call and kept in private preferences, so later
 * calls return the same value. ContextHolder must hold a context before get() runs.
 */
package com.xw.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.xw.common.util.ContextHolder;

import java.util.UUID;

/**
 * 本机的设备编号
 */
public class MachineCode {

    private static final String PREF_NAME = "xw_machine";
    private static final String KEY_CODE = "machineCode";

    /**
     * 系统的 ANDROID_ID；取不到时用首次生成并保存下来的 UUID
     */
    public static String get() {
        Context context = ContextHolder.getContext();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String code = sp.getString(KEY_CODE, null);
        if (code == null) {
            code = UUID.randomUUID().toString();
            // apply() updates the in-memory preferences at once and writes to disk later, so a
            // following call reads this code back instead of making a new one.
            sp.edit().putString(KEY_CODE, code).apply();
        }
        return code;
    }
}
