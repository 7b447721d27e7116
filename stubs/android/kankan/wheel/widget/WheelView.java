// Stand-in for the wheel widget of the outside library kankan.wheel: a vertical wheel that shows
// visibleItems rows of its adapter around the current item, which sits in the middle. Dragging
// moves between items, a tap on a row makes it current, and change listeners are told of each
// change.
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * A vertical wheel of items. The rows are the adapter's item views, kept as children and rebuilt
 * whenever the current item, the adapter or its data change (so the adapter can style the current
 * row differently).
 */
public class WheelView extends ViewGroup {

    private static final int DEF_VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean cyclic = false;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private Drawable centerDrawable;
    private int[] shadowColors = new int[]{0xFF111111, 0x00AAAAAA, 0x00AAAAAA};
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    private boolean rowsDirty = true;
    private int itemHeight;
    /** How far a drag has moved the rows from their rest place, in px. */
    private int scrollOffset;

    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragged;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ************** items **************

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /** Sets the items. The current index is kept, or moved to the last item if the new list is shorter. */
    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        invalidateWheel(true);
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    /** How many rows the wheel shows; the current item is in the middle one. */
    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        invalidateWheel(true);
    }

    public boolean isCyclic() {
        return cyclic;
    }

    /** A cyclic wheel goes on from the last item to the first. */
    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        invalidateWheel(false);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Makes item index current and tells the change listeners. An index out of range wraps round on
     * a cyclic wheel and is ignored otherwise. The change is shown at once, animated or not.
     */
    public void setCurrentItem(int index, boolean animated) {
        // The animated flag is ignored in this stub, so the item always becomes current at once.
        // In the kankan wheel library, true instead scrolls the wheel to the item with an
        // animation.
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        scrollOffset = 0;
        changeCurrentItem(index);
    }

    private void changeCurrentItem(int index) {
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            invalidateWheel(false);
            notifyChangingListeners(old, currentItem);
        }
    }

    /** Rebuilds the rows from the adapter, so a changed item or style shows. */
    public void invalidateWheel(boolean clearCaches) {
        // The clearCaches flag is ignored here, and every call rebuilds all rows from the adapter.
        // In the kankan wheel library, true also drops the wheel's recycled item views.
        rowsDirty = true;
        requestLayout();
        invalidate();
    }

    private int itemsCount() {
        return viewAdapter != null ? viewAdapter.getItemsCount() : 0;
    }

    // ************** listeners **************

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    // ************** looks **************

    /** The drawable behind the rows. */
    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /** The drawable over the middle (current) row. */
    public void setWheelForeground(int resource) {
        centerDrawable = getContext().getResources().getDrawable(resource, getContext().getTheme());
        invalidate();
    }

    /** The colours of the shadows that fade the top and bottom rows: edge, middle, inner end. */
    public void setShadowColor(int start, int middle, int end) {
        shadowColors = new int[]{start, middle, end};
        topShadow = null;
        bottomShadow = null;
        invalidate();
    }

    // ************** rows and layout **************

    private int rowsAbove() {
        return visibleItems / 2;
    }

    private void rebuildRows() {
        rowsDirty = false;
        removeAllViewsInLayout();
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (currentItem >= count) {
            currentItem = count - 1;
        } else if (currentItem < 0) {
            currentItem = 0;
        }
        int first = currentItem - rowsAbove();
        for (int i = first; i < first + visibleItems; i++) {
            View row = null;
            if (cyclic) {
                row = viewAdapter.getItem(((i % count) + count) % count, null, this);
            } else if (i >= 0 && i < count) {
                row = viewAdapter.getItem(i, null, this);
            }
            if (row == null) {
                row = viewAdapter.getEmptyItem(null, this);
            }
            if (row == null) {
                row = new View(getContext());
            }
            addViewInLayout(row, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (rowsDirty) {
            rebuildRows();
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int rowHeight = 0;
        int rowWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            row.measure(childWidthSpec, unspecified);
            rowHeight = Math.max(rowHeight, row.getMeasuredHeight());
            rowWidth = Math.max(rowWidth, row.getMeasuredWidth());
        }
        itemHeight = Math.max(rowHeight, 1);
        int exactRow = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            int rowWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(rowWidth, MeasureSpec.EXACTLY) : childWidthSpec;
            row.measure(rowWidthSpec, exactRow);
        }
        int wantedHeight = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        int wantedWidth = rowWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(Math.max(wantedWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(wantedHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int centerY = (b - t) / 2;
        int top = centerY - itemHeight / 2 - rowsAbove() * itemHeight + scrollOffset;
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            row.layout(left, top, left + row.getMeasuredWidth(), top + itemHeight);
            top += itemHeight;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (itemsCount() == 0 || itemHeight <= 1) {
            return;
        }
        int centerTop = height / 2 - itemHeight / 2;
        if (topShadow == null) {
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
        }
        topShadow.setBounds(0, 0, width, Math.max(0, centerTop));
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, Math.min(height, centerTop + itemHeight), width, height);
        bottomShadow.draw(canvas);
        if (centerDrawable != null) {
            centerDrawable.setBounds(0, centerTop, width, centerTop + itemHeight);
            centerDrawable.draw(canvas);
        }
    }

    // ************** touch **************

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isEnabled() && itemsCount() > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragged = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    dragged = true;
                }
                if (dragged) {
                    scrollRows(Math.round(event.getY() - lastY));
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // A tap on another row makes that item current in this stub. In the kankan wheel
                // library, a tap only tells the wheel's click listeners which item was tapped and
                // leaves the current item as it was.
                if (!dragged) {
                    int centerTop = getHeight() / 2 - itemHeight / 2;
                    int rows = (int) Math.floor((event.getY() - centerTop) / (float) itemHeight);
                    if (rows != 0) {
                        setCurrentItem(currentItem + rows);
                    }
                    performClick();
                }
                // On release the rows always snap straight back to rest here, with no fling. The
                // kankan wheel library flings on a fast release and then scrolls smoothly to the
                // nearest item.
                scrollOffset = 0;
                requestLayout();
                return true;
            case MotionEvent.ACTION_CANCEL:
                scrollOffset = 0;
                requestLayout();
                return true;
            default:
                return true;
        }
    }

    /** Moves the rows by dy px; each half row passed makes the neighbouring item current. */
    private void scrollRows(int dy) {
        int count = itemsCount();
        scrollOffset += dy;
        int half = Math.max(1, itemHeight / 2);
        while (scrollOffset > half) {
            if (!cyclic && currentItem == 0) {
                scrollOffset = half;
                break;
            }
            scrollOffset -= itemHeight;
            changeCurrentItem((currentItem - 1 + count) % count);
        }
        while (scrollOffset < -half) {
            if (!cyclic && currentItem == count - 1) {
                scrollOffset = -half;
                break;
            }
            scrollOffset += itemHeight;
            changeCurrentItem((currentItem + 1) % count);
        }
        requestLayout();
    }
}
