/*
 * Implemented by the app and stored in ServiceLocator through either of its two setters.
 */
package com.xw.common.servicelocator;

/**
 * Opens an in-app address (e.g. from a message) on a screen with the given title.
 */
public interface UriHandler {

    void openUri(int titleRes, String uri);
}
