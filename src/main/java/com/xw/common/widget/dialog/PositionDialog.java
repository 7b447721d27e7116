/*
 * Feeds TwoLevelWheelDialog from an in-memory map: the keys become the left wheel and each key's
 * list the right wheel. getId and getName expose a pair's code and name. setData replaces the map
 * and redraws the wheels, and setSelected finds the category holding a position and selects both
 * by code. Confirm and cancel reach the PositionListener through onSelected and onCanceled.
 */
package com.xw.common.widget.dialog;

import android.content.Context;

import com.xw.common.bean.model.NameCodePair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Choose a position on two wheels: position categories left, the category's positions right;
 * confirm tells the PositionListener the position (the category when it has none).
 */
public class PositionDialog extends TwoLevelWheelDialog<NameCodePair> {

    public interface PositionListener {
        void onPositionSelected(NameCodePair nameCodePair);

        void onCancel();
    }

    private PositionListener mListener;
    /**
     * The LinkedHashMap keeps insertion order, which loadParents preserves for the left wheel.
     */
    private Map<NameCodePair, List<NameCodePair>> mData = new LinkedHashMap<NameCodePair, List<NameCodePair>>();

    public PositionDialog(Context context) {
        super(context);
    }

    public void setPositionListener(PositionListener listener) {
        mListener = listener;
    }

    /** The categories (in the map's order) with their positions. */
    public void setData(Map<NameCodePair, List<NameCodePair>> data) {
        // Null becomes an empty map, so the loaders never dereference null.
        mData = data != null ? data : new LinkedHashMap<NameCodePair, List<NameCodePair>>();
        invalidateWheels();
    }

    /** Makes the position current (and its category). */
    public void setSelected(NameCodePair position) {
        if (position == null) {
            return;
        }
        for (Map.Entry<NameCodePair, List<NameCodePair>> entry : mData.entrySet()) {
            // Matches by NameCodePair.equals. The first category in map order whose list holds the
            // position wins, and a position found in no list leaves the selection unchanged.
            if (entry.getValue() != null && entry.getValue().contains(position)) {
                select(entry.getKey().code, position.code);
                return;
            }
        }
    }

    @Override
    protected List<NameCodePair> loadParents() {
        return new ArrayList<NameCodePair>(mData.keySet());
    }

    @Override
    protected List<NameCodePair> loadChildren(NameCodePair parent) {
        // Null when the parent is not a key or is mapped to null.
        return mData.get(parent);
    }

    @Override
    protected int getId(NameCodePair entry) {
        return entry.code;
    }

    @Override
    protected String getName(NameCodePair entry) {
        return entry.name;
    }

    @Override
    protected void onSelected(NameCodePair parent, NameCodePair child) {
        if (mListener != null) {
            // Only the child is reported; the parent is not passed on.
            mListener.onPositionSelected(child);
        }
    }

    @Override
    protected void onCanceled() {
        if (mListener != null) {
            mListener.onCancel();
        }
    }
}
