// Part of the stand-in for the outside pull-to-refresh library com.yunfan.base.widget.ptr: hands
// label changes to several loading layouts at once.
package com.yunfan.base.widget.ptr;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes each label to every layout it holds.
 */
class LoadingLayoutProxy implements ILoadingLayout {

    private final List<ILoadingLayout> layouts = new ArrayList<ILoadingLayout>();

    void add(ILoadingLayout layout) {
        if (layout != null && !layouts.contains(layout)) {
            layouts.add(layout);
        }
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        for (ILoadingLayout layout : layouts) {
            layout.setPullLabel(pullLabel);
        }
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        for (ILoadingLayout layout : layouts) {
            layout.setRefreshingLabel(refreshingLabel);
        }
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        for (ILoadingLayout layout : layouts) {
            layout.setReleaseLabel(releaseLabel);
        }
    }
}
