package com.xw.share;

import android.content.Context;

/**
 * Shares the app's pages to other apps.
 */
public class ShareManager {

    private static final ShareManager INSTANCE = new ShareManager();

    private Context mContext;
    private ShareConfig mConfig;

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ShareConfig config, String appCode) {
        mContext = context;
        mConfig = config;
    }
}
