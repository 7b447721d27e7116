/*
 * Holds one process-wide flag behind a singleton with a getter and setter; it starts false and
 * lives only in memory, so a new process starts with it false again.
 */
package com.xw.common;

/**
 * Switches of the app's environment.
 */
public class AppEnvironment {

    private static final AppEnvironment INSTANCE = new AppEnvironment();

    private boolean mPageEnterEnabled = false;

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    /**
     * @return whether fragments keep their entered state over a recreation
     */
    public boolean isPageEnterEnabled() {
        return mPageEnterEnabled;
    }

    public void setPageEnterEnabled(boolean enabled) {
        mPageEnterEnabled = enabled;
    }
}
