// Stand-in for the loading-layout interface of an outside pull-to-refresh library
// (com.yunfan.base.widget.ptr): the labels a pull header or footer shows.
package com.yunfan.base.widget.ptr;

/**
 * The labels of a header or footer, one per stage of a pull.
 */
public interface ILoadingLayout {

    /** Shown while pulling, before the pull is far enough to refresh. */
    void setPullLabel(CharSequence pullLabel);

    /** Shown while a refresh runs. */
    void setRefreshingLabel(CharSequence refreshingLabel);

    /** Shown once the pull is far enough that letting go refreshes. */
    void setReleaseLabel(CharSequence releaseLabel);
}
