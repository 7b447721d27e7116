package com.xw.share;

/**
 * The settings of the sharing service.
 */
public class ShareConfig {
}
