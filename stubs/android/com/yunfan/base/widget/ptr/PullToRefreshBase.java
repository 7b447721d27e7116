// Stand-in for the base class of an outside pull-to-refresh library (com.yunfan.base.widget.ptr):
// a vertical LinearLayout holding a header row, the refreshable view and a footer row. A pull past
// a threshold, or setRefreshing(), calls the refresh listener; onRefreshComplete() returns to idle.
package com.yunfan.base.widget.ptr;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Pull to refresh around one refreshable view T. Pulling down at the top of T (or up at its end)
 * opens the header (or footer) row; let go past the threshold and the refresh listener is called,
 * and the row shows the refreshing label until {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls are allowed. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** The stage of a pull. */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    /** How the loading rows animate; both look the same here: a text row. */
    public enum AnimationStyle {
        ROTATE, FLIP
    }

    /** Called when a refresh starts, whichever end was pulled. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called when a refresh starts, one method per end. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called when the last item of a list comes into view. */
    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** Called on every change of the pull stage. */
    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /** A pull moves the row by half the finger's distance. */
    private static final float FRICTION = 2.0f;
    private static final String STATE_SUPER = "ptr_super";
    private static final String STATE_MODE = "ptr_mode";

    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    @SuppressWarnings("unused")
    private AnimationStyle animationStyle = AnimationStyle.ROTATE;
    private boolean overScrollEnabled = true;

    private T refreshableView;
    private FrameLayout refreshableViewWrapper;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private boolean built;

    private int touchSlop;
    private int refreshHeight;
    private boolean beingDragged;
    private float initialY;
    private float lastX;
    private float lastY;

    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private OnPullEventListener<T> onPullEventListener;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        this.mode = mode;
        this.animationStyle = animStyle;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = Math.round(60 * context.getResources().getDisplayMetrics().density);
        currentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;

        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);

        super.addView(headerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(footerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        headerLayout.setVisibility(GONE);
        footerLayout.setVisibility(GONE);
        built = true;
    }

    /** Creates the view that is refreshed, e.g. a ListView. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when T shows its start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** True when T shows its end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    /** Children given from a layout file go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!built) {
            super.addView(child, index, params);
            return;
        }
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    /** The frame around the refreshable view; an empty view goes into it too. */
    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            if (!isRefreshing()) {
                currentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
            }
        }
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    /** Starts a refresh as if the start had been pulled: the row shows and the listener is called. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** Starts a refresh from the end the mode allows; doScroll is kept for callers, the row always shows. */
    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            currentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
            setState(State.MANUAL_REFRESHING);
        }
    }

    /** Ends a refresh: the rows close and the labels go back to the pull label. */
    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    /**
     * Whether pulling past the edge by over-scroll may refresh. Pulls here start from touch
     * gestures only, so the setting is kept and nothing over-scrolls into a refresh.
     */
    public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
        overScrollEnabled = enabled;
    }

    /** The labels of the header (includeStart) and/or footer (includeEnd) rows. */
    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        return createLoadingLayoutProxy(includeStart, includeEnd);
    }

    protected LoadingLayoutProxy createLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (includeStart) {
            proxy.add(headerLayout);
        }
        if (includeEnd) {
            proxy.add(footerLayout);
        }
        return proxy;
    }

    /** The end being pulled or refreshed. */
    protected final Mode getCurrentMode() {
        return currentMode;
    }

    // ************** states **************

    final void setState(State newState) {
        state = newState;
        switch (newState) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
            case RELEASE_TO_REFRESH:
                layoutOf(currentMode).show(newState);
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                onRefreshing();
                break;
            default:
                break;
        }
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, state, currentMode);
        }
        if (isRefreshing()) {
            callRefreshListener();
        }
    }

    /** Shows the row of the refreshing end at its full height with the refreshing label. */
    protected void onRefreshing() {
        LoadingLayout layout = layoutOf(currentMode);
        layout.show(state);
        showRow(layout, refreshHeight);
    }

    /** Closes both rows. */
    protected void onReset() {
        beingDragged = false;
        headerLayout.show(State.RESET);
        footerLayout.show(State.RESET);
        showRow(headerLayout, 0);
        showRow(footerLayout, 0);
    }

    /** Closes the outer row of the given end (a list shows its own row inside while refreshing). */
    protected final void hideOuterRow(Mode end) {
        showRow(layoutOf(end), 0);
    }

    private LoadingLayout layoutOf(Mode end) {
        return end == Mode.PULL_FROM_END ? footerLayout : headerLayout;
    }

    private void showRow(LoadingLayout layout, int height) {
        LayoutParams params = (LayoutParams) layout.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            layout.setLayoutParams(params);
        }
        layout.setVisibility(height > 0 ? VISIBLE : GONE);
    }

    private void callRefreshListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentMode == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    // ************** touch **************

    private boolean canPull() {
        return mode.permitsPullFromStart() || mode.permitsPullFromEnd();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canPull() || isRefreshing()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            beingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && beingDragged) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            initialY = lastY = event.getY();
            lastX = event.getX();
            beingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            checkStartDrag(event);
        }
        return beingDragged;
    }

    /** Starts a drag once the finger has moved vertically past the slop at an end that may be pulled. */
    private void checkStartDrag(MotionEvent event) {
        float y = event.getY();
        float dy = y - lastY;
        float dx = event.getX() - lastX;
        if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
            Mode end = null;
            if (mode.permitsPullFromStart() && dy > 0 && isReadyForPullStart()) {
                end = Mode.PULL_FROM_START;
            } else if (mode.permitsPullFromEnd() && dy < 0 && isReadyForPullEnd()) {
                end = Mode.PULL_FROM_END;
            }
            if (end != null) {
                beingDragged = true;
                currentMode = end;
                initialY = y;
                lastY = y;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canPull() || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                lastX = event.getX();
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    checkStartDrag(event);
                }
                if (beingDragged) {
                    lastY = event.getY();
                    onPull();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (state == State.RELEASE_TO_REFRESH
                            && (onRefreshListener != null || onRefreshListener2 != null)) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /** Opens the pulled row by the pull's distance and moves between the two pull stages. */
    private void onPull() {
        float moved = currentMode == Mode.PULL_FROM_END ? initialY - lastY : lastY - initialY;
        int distance = Math.max(0, Math.round(moved / FRICTION));
        showRow(layoutOf(currentMode), distance);
        if (distance == 0) {
            if (state != State.RESET) {
                setState(State.RESET);
            }
        } else if (distance < refreshHeight) {
            if (state != State.PULL_TO_REFRESH) {
                setState(State.PULL_TO_REFRESH);
            }
        } else if (state != State.RELEASE_TO_REFRESH) {
            setState(State.RELEASE_TO_REFRESH);
        }
    }

    // ************** saved state **************

    /** Lets a subclass add its own values to the saved state. */
    protected void onPtrSaveInstanceState(Bundle saveState) {
    }

    /** Lets a subclass read back what it saved. */
    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        onPtrSaveInstanceState(bundle);
        bundle.putInt(STATE_MODE, mode.ordinal());
        bundle.putParcelable(STATE_SUPER, super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            setMode(Mode.values()[bundle.getInt(STATE_MODE, mode.ordinal())]);
            super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER));
            onPtrRestoreInstanceState(bundle);
            return;
        }
        super.onRestoreInstanceState(state);
    }
}
