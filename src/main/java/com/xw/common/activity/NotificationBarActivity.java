/*
 * An activity implements this so a screen can switch its notification bar on or off.
 */
package com.xw.common.activity;

/**
 * An activity that can turn its notification bar (the top message strip) off for a screen.
 */
public interface NotificationBarActivity {

    void setNotificationBarEnabled(boolean enabled);
}
