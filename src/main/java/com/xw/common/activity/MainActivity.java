/*
 * Main screen hosting the subclass's main fragment under the slide menu; a back press the fragment
 * does not consume needs a second press within EXIT_INTERVAL to run onExit and finish.
 */
package com.xw.common.activity;

import android.widget.Toast;

/**
 * The app's main screen: its main fragment with the side menu. Back twice within two seconds
 * leaves the app.
 */
public abstract class MainActivity extends BaseSlideMenuActivity {

    private static final long EXIT_INTERVAL = 2000;

    private long mLastBackTime;

    public abstract String getMainFragmentName();

    @Override
    public String getFragmentClassName() {
        return getMainFragmentName();
    }

    @Override
    public void onBackPressed() {
        if (getCurrentFragment() != null && getCurrentFragment().onBackPressed()) {
            return;
        }
        long now = System.currentTimeMillis();
        // mLastBackTime starts at 0, so the first press shows the hint; e.g. presses at 10000 and
        // 11500 ms are 1500 apart and exit, while presses 3000 apart only rearm the timer.
        if (now - mLastBackTime < EXIT_INTERVAL) {
            onExit();
            finish();
        } else {
            mLastBackTime = now;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs when the user leaves the app from here.
     */
    protected void onExit() {
    }
}
