/*
 * Callback the ServiceLocator holds; its default broadcasts a finish-all action.
 */
package com.xw.common.servicelocator;

/**
 * Runs when the user leaves the app from its main screen.
 */
public interface ExitHandler {

    void onExit();
}
