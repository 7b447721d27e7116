// Part of the stand-in for the outside pull-to-refresh library com.yunfan.base.widget.ptr: the
// header or footer row that shows the label of the current pull stage.
package com.yunfan.base.widget.ptr;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One label row; it keeps the three labels and shows the one of the stage it is told.
 */
class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private final TextView label;
    private CharSequence pullLabel;
    private CharSequence refreshingLabel;
    private CharSequence releaseLabel;
    private PullToRefreshBase.State shownState = PullToRefreshBase.State.RESET;

    LoadingLayout(Context context, boolean header) {
        super(context);
        pullLabel = header ? "下拉刷新" : "上拉加载更多";
        refreshingLabel = header ? "正在刷新…" : "正在加载…";
        releaseLabel = header ? "松开刷新" : "松开加载";
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.GRAY);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        show(PullToRefreshBase.State.RESET);
    }

    /** Shows the label of the given stage. */
    void show(PullToRefreshBase.State state) {
        shownState = state;
        switch (state) {
            case RELEASE_TO_REFRESH:
                label.setText(releaseLabel);
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                label.setText(refreshingLabel);
                break;
            default:
                label.setText(pullLabel);
                break;
        }
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
        show(shownState);
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
        show(shownState);
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
        show(shownState);
    }
}
