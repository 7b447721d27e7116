// Stand-in for the swipe row of an outside library (com.daimajia.swipe): a layout whose surface
// view (its last child) can be swiped to the left to reveal the bottom view (the child before it)
// at the right edge.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row with a surface that slides left over (LayDown) or together with (PullOut) a bottom view.
 */
public class SwipeLayout extends FrameLayout {

    /** How the bottom view shows: under the surface, or pulled in beside it. */
    public enum ShowMode {
        LayDown, PullOut
    }

    /**
     * Told of the row's opening and closing: when it starts to open, when fully open, when it starts
     * to close, when fully closed; onUpdate on each move, onHandRelease when the finger lifts.
     */
    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private enum Status {
        Close, Middle, Open
    }

    private final List<SwipeListener> listeners = new ArrayList<SwipeListener>();
    private ShowMode showMode = ShowMode.PullOut;
    private boolean rightSwipeEnabled = true;
    private boolean clickToClose = false;
    /** Left of the surface: 0 closed, minus the bottom view's width fully open. */
    private int surfaceOffset = 0;

    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private int offsetAtDown;
    private boolean dragging;
    private boolean closingTap;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attrs go only to FrameLayout here, so XML attributes of the library such as
        // show_mode, drag_edge or clickToClose have no effect in this stub; the library's own
        // constructor reads them from attrs.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The view that slides: the last child. */
    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 2);
    }

    private int openOffset() {
        View bottom = getBottomView();
        return bottom == null ? 0 : -bottom.getMeasuredWidth();
    }

    /** Whether the surface may be swiped left to show the bottom view at the right edge. */
    public void setRightSwipeEnabled(boolean enabled) {
        rightSwipeEnabled = enabled;
    }

    /** When set, a tap on the surface of an open row closes it instead of clicking the surface. */
    public void setClickToClose(boolean clickToClose) {
        this.clickToClose = clickToClose;
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    /** Adds a listener of opening and closing. */
    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /**
     * Closes the row. The surface goes back at once; the listeners hear of it (onStartClose,
     * onUpdate, onClose) on the next pass of the message queue, as after a closing animation.
     */
    public void close() {
        if (surfaceOffset == 0) {
            return;
        }
        final Status before = statusOf(surfaceOffset);
        // Unlike the library, whose close() slides the surface back with an animation by default,
        // this stub moves it at once and only delays the listener calls.
        surfaceOffset = 0;
        requestLayout();
        post(new Runnable() {
            @Override
            public void run() {
                dispatch(before, Status.Close);
            }
        });
    }

    private Status statusOf(int offset) {
        if (offset == 0) {
            return Status.Close;
        }
        return offset <= openOffset() ? Status.Open : Status.Middle;
    }

    /** Moves the surface, telling the listeners of the change. */
    private void moveSurface(int offset) {
        offset = Math.max(openOffset(), Math.min(0, offset));
        if (offset == surfaceOffset) {
            return;
        }
        Status before = statusOf(surfaceOffset);
        surfaceOffset = offset;
        requestLayout();
        dispatch(before, statusOf(offset));
    }

    private void dispatch(Status before, Status after) {
        for (SwipeListener listener : new ArrayList<SwipeListener>(listeners)) {
            if (before == Status.Close && after != Status.Close) {
                listener.onStartOpen(this);
            }
            if (before == Status.Open && after != Status.Open) {
                listener.onStartClose(this);
            }
            listener.onUpdate(this, surfaceOffset, 0);
            if (after == Status.Open && before != Status.Open) {
                listener.onOpen(this);
            }
            if (after == Status.Close && before != Status.Close) {
                listener.onClose(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        View surface = getSurfaceView();
        View bottomView = getBottomView();
        if (surface != null) {
            surface.layout(surfaceOffset, 0, surfaceOffset + width, height);
        }
        if (bottomView != null) {
            int bottomWidth = bottomView.getMeasuredWidth();
            if (showMode == ShowMode.PullOut) {
                bottomView.layout(surfaceOffset + width, 0, surfaceOffset + width + bottomWidth, height);
            } else {
                bottomView.layout(width - bottomWidth, 0, width, height);
            }
        }
    }

    // ************** touch **************

    private boolean canSwipe() {
        return isEnabled() && rightSwipeEnabled && getBottomView() != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                offsetAtDown = surfaceOffset;
                dragging = false;
                View surface = getSurfaceView();
                closingTap = clickToClose && surfaceOffset != 0 && surface != null
                        && downX >= surface.getLeft() && downX < surface.getRight();
                trackVelocity(event);
                return closingTap;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(event);
                return checkStartDrag(event);
            default:
                return dragging || closingTap;
        }
    }

    private boolean checkStartDrag(MotionEvent event) {
        if (!dragging && canSwipe()) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                dragging = true;
                closingTap = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        trackVelocity(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return isEnabled();
            case MotionEvent.ACTION_MOVE:
                if (checkStartDrag(event)) {
                    moveSurface(offsetAtDown + Math.round(event.getX() - downX));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    float xvel = 0;
                    float yvel = 0;
                    if (velocityTracker != null) {
                        velocityTracker.computeCurrentVelocity(1000);
                        xvel = velocityTracker.getXVelocity();
                        yvel = velocityTracker.getYVelocity();
                    }
                    for (SwipeListener listener : new ArrayList<SwipeListener>(listeners)) {
                        listener.onHandRelease(this, xvel, yvel);
                    }
                    // Past half the bottom view's width the row opens, otherwise it closes.
                    moveSurface(surfaceOffset < openOffset() / 2 ? openOffset() : 0);
                } else if (closingTap && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    moveSurface(0);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    onTap();
                }
                dragging = false;
                closingTap = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * A tap that no child took: the row's own click listener, or else the item click of the list
     * the row is in.
     */
    private void onTap() {
        if (hasOnClickListeners()) {
            performClick();
            return;
        }
        View row = this;
        ViewParent parent = getParent();
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(row);
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        }
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }
}
