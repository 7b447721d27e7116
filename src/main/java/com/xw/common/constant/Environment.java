/*
 * Holds the only environment choice, so any switch on it sees DEFAULT.
 */
package com.xw.common.constant;

/**
 * The server environment the app talks to. DEFAULT takes the base URL from the settings.
 */
public enum Environment {
    DEFAULT
}
