package com.xw.share.model;

/**
 * What a share did on its platform.
 */
public enum ShareAction {
    /** the content was sent to the platform */
    Share,
    /** the link was copied to the clipboard */
    Copy
}
