/*
 * Keeps every check on shared RightItem objects. Each group builds its entry list once, the right
 * column shows that very list, and selectItem and unselectItem update selectedItems and
 * LeftItem.count together; every change of a check goes through them. A left tap opens a group. A
 * right tap runs toggle, which collects the conflicting checked entries, refuses the check if the
 * maximum would still be exceeded, and only then unchecks them and checks the tapped entry. reload
 * must run, as a subclass constructor does, before taps or setSelectedItems, because it builds
 * items and both adapters.
 */
package com.xw.common.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.xw.customer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Two columns: the left lists groups (e.g. provinces), the right the entries of the group tapped
 * last (e.g. its cities), each checkable. A group's first entry stands for the whole group. Every
 * entry built by createItem is marked RightItem.current. Rules of the checks:
 * <ul>
 * <li>checking a group's whole entry unchecks the group's other entries, and checking any other
 * entry unchecks the group's whole entry;</li>
 * <li>the first group, when it is the all-entry (named getAllItemName()), excludes every other
 * check: checking it unchecks all others, and checking anything else unchecks it;</li>
 * <li>at most getMaxSelectedCount() entries are checked; one more is refused with a toast.</li>
 * </ul>
 * Subclasses fill the left column in loadItems (addLeftItem) and turn their data into entries.
 *
 * @param <T> the kind of data the entries hold
 */
public abstract class MultiSelectPicker<T> extends LinearLayout {

    /**
     * The groups in display order. Index 0 is the only position isAllGroup accepts as the
     * all-entry group.
     */
    protected List<LeftItem> items;
    /** The left entries by the id of their data. */
    protected HashMap<Integer, LeftItem> itemMap = new HashMap<Integer, LeftItem>();
    /** The checked entries, in the order they were checked. */
    protected List<RightItem> selectedItems = new ArrayList<RightItem>();
    /** The position of the left entry whose entries the right column shows. */
    protected int selectedIndex = 0;
    /** While the all-entry group is open, every right row reads getAllItemName(). */
    protected boolean showAllItem = false;
    /** Name the first right row (the whole-group entry) customFirstName. */
    protected boolean useCustomFirstName = false;
    protected String customFirstName = "全部";

    protected final ListView leftList;
    protected final ListView rightList;
    protected BaseLeftAdapter leftAdapter;
    protected BaseRightAdapter rightAdapter;

    public MultiSelectPicker(Context context) {
        this(context, null);
    }

    public MultiSelectPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiSelectPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        leftList = new ListView(context);
        leftList.setId(R.id.xw_filter_list_1);
        // With 0 widths, the weights split the whole width: the left list gets 2 parts of 5 and
        // the right list 3.
        addView(leftList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 2));
        rightList = new ListView(context);
        rightList.setId(R.id.xw_filter_list_2);
        addView(rightList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 3));
        leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openGroup(position);
            }
        });
        rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The right column always shows the open group's entries, so the tapped entry
                // belongs to items.get(selectedIndex).
                toggle(items.get(selectedIndex), rightAdapter.getItem(position));
            }
        });
    }

    /** Fills items with the left entries (addLeftItem); may check entries (selectItem). */
    protected abstract void loadItems();

    /** The entry that holds data. */
    protected abstract RightItem createItem(Object data);

    /**
     * Ids key itemMap and match entries in setSelectedItems, so equal data must give equal ids.
     */
    protected abstract int getItemId(Object data);

    /** The data an entry stands for, as getSelectedItems hands it out. */
    protected abstract Object getItemData(RightItem rightItem);

    /**
     * isAllGroup compares the first group's name from here with getAllItemName().
     */
    protected abstract String getItemName(Object data);

    /** The data of a group's entries (after its whole entry); null or empty: none. */
    protected abstract List<?> getChildItems(Object data);

    /** The name of the all-entry group, or null when there is none. */
    protected abstract String getAllItemName();

    /**
     * Called by reload after loadItems, so each reload gets a new left adapter over the filled
     * items list.
     */
    protected abstract BaseLeftAdapter getSuperItemAdapter();

    /**
     * Called once per reload with an empty list; openGroup then swaps in each group's own list.
     */
    protected abstract BaseRightAdapter createAdapter(List<RightItem> items);

    /**
     * No limit by default; a subclass lowers this to make toggle refuse checks beyond it.
     */
    protected int getMaxSelectedCount() {
        return Integer.MAX_VALUE;
    }

    /** Rebuilds both columns from loadItems and opens the first group. */
    public void reload() {
        // Starts from empty state so that groups and checks from an earlier load don't survive.
        // loadItems then appends through addLeftItem.
        items = new ArrayList<LeftItem>();
        itemMap.clear();
        selectedItems.clear();
        loadItems();
        // Items set to null by a subclass leave an empty picker instead of a crash below.
        if (items == null) {
            items = new ArrayList<LeftItem>();
        }
        leftAdapter = getSuperItemAdapter();
        leftList.setAdapter(leftAdapter);
        rightAdapter = createAdapter(new ArrayList<RightItem>());
        rightList.setAdapter(rightAdapter);
        if (!items.isEmpty()) {
            // Reopens the group that was open before the reload, clamped to the last group: index
            // 5 with 3 groups opens index 2.
            openGroup(Math.min(selectedIndex, items.size() - 1));
        }
    }

    protected void addLeftItem(LeftItem item) {
        items.add(item);
        // Groups with equal ids both stay in items, but the later one replaces the earlier in
        // itemMap.
        itemMap.put(getItemId(item.data), item);
    }

    /** Shows the entries of the left entry at position in the right column. */
    protected void openGroup(int position) {
        // Hands the group's own children list to the right adapter, building it on first open. The
        // left adapter is notified so its row shading follows selectedIndex.
        selectedIndex = position;
        LeftItem left = items.get(position);
        rightAdapter.updateItems(children(left));
        leftAdapter.notifyDataSetChanged();
    }

    /** The group's entries: its whole entry, then one per child, built once. */
    protected List<RightItem> children(LeftItem left) {
        // Built only once per group, so checks stored on these RightItem objects survive opening
        // other groups. The whole entry is always index 0, which conflicts relies on.
        if (left.children == null) {
            left.children = new ArrayList<RightItem>();
            RightItem whole = createItem(left.data);
            whole.current = true;
            left.children.add(whole);
            List<?> childData = getChildItems(left.data);
            if (childData != null) {
                for (Object data : childData) {
                    RightItem entry = createItem(data);
                    entry.current = true;
                    left.children.add(entry);
                }
            }
        }
        return left.children;
    }

    /**
     * Only the first group can qualify, and only when its name equals getAllItemName(); a null
     * name means no group does.
     */
    private boolean isAllGroup(LeftItem left) {
        String allName = getAllItemName();
        return !items.isEmpty() && items.get(0) == left && allName != null && allName.equals(getItemName(left.data));
    }

    /** Checks right, an entry of left, if the rules allow it, or unchecks it. */
    protected void toggle(LeftItem left, RightItem right) {
        // Unchecking never conflicts and never exceeds the maximum, so it goes straight to
        // unselectItem.
        if (right.checked) {
            unselectItem(left, right);
        } else {
            List<LeftItem> owners = new ArrayList<LeftItem>();
            List<RightItem> dropped = new ArrayList<RightItem>();
            // A group whose children is still null holds no checks, because selectItem creates the
            // list before checking.
            for (LeftItem group : items) {
                if (group.children == null) {
                    continue;
                }
                for (RightItem entry : group.children) {
                    if (entry.checked && conflicts(left, right, group, entry)) {
                        owners.add(group);
                        dropped.add(entry);
                    }
                }
            }
            // Counts the checks left after the drops plus the new one. With a maximum of 3 and
            // three checks, one being the open province's whole entry, checking one of its cities
            // gives 3 - 1 + 1 = 3, which is allowed.
            if (selectedItems.size() - dropped.size() + 1 > getMaxSelectedCount()) {
                Toast.makeText(getContext(), "最多选择" + getMaxSelectedCount() + "项", Toast.LENGTH_SHORT).show();
                return;
            }
            // Drops happen only after the limit check passes, so a refused tap changes nothing.
            for (int i = 0; i < dropped.size(); i++) {
                unselectItem(owners.get(i), dropped.get(i));
            }
            selectItem(left, right);
        }
        // Both columns redraw: the left for its counts, the right for its check marks.
        leftAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * Two checks conflict when exactly one of their groups is the all-entry group, or when they
     * share a group and one of them is its whole entry at index 0. With a province's whole entry
     * checked, checking one of its cities drops the whole entry. Two cities of one province never
     * conflict, and checking the all-entry drops every check in other groups.
     */
    private boolean conflicts(LeftItem left, RightItem right, LeftItem group, RightItem entry) {
        if (isAllGroup(left) != isAllGroup(group)) {
            return true;
        }
        return group == left && (group.children.get(0) == right || group.children.get(0) == entry);
    }

    /** Checks right, an entry of left (added to its entries if not there yet). */
    protected void selectItem(LeftItem left, RightItem right) {
        // Lets a caller check an entry of a group not opened yet. A list created here is later
        // returned by children as it is, with no whole entry put in front.
        if (left.children == null) {
            left.children = new ArrayList<RightItem>();
        }
        if (!left.children.contains(right)) {
            left.children.add(right);
        }
        // The checked guard keeps an entry from being counted twice in count and selectedItems
        // when it is checked again.
        if (!right.checked) {
            right.checked = true;
            left.count++;
            selectedItems.add(right);
        }
    }

    /**
     * Unchecking an unchecked entry changes nothing, so count stays equal to the group's real
     * checks. remove matches by equals, which RightItem does not override, so it removes this very
     * object.
     */
    protected void unselectItem(LeftItem left, RightItem right) {
        if (right.checked) {
            right.checked = false;
            left.count--;
            selectedItems.remove(right);
        }
    }

    /** The data of the checked entries, in the order they were checked. */
    @SuppressWarnings("unchecked")
    public List<T> getSelectedItems() {
        // Builds a new list on each call, so callers may change it without touching the checks.
        List<T> result = new ArrayList<T>();
        for (RightItem item : selectedItems) {
            result.add((T) getItemData(item));
        }
        return result;
    }

    /**
     * Checks the entries for this data instead of the checked ones: an entry is for data when its
     * own data has the id of createItem(data)'s data.
     */
    public void setSelectedItems(List<T> selected) {
        // Goes through unselectItem so that every count returns to 0 and selectedItems empties.
        for (LeftItem group : items) {
            if (group.children != null) {
                for (RightItem entry : group.children) {
                    unselectItem(group, entry);
                }
            }
        }
        if (selected != null) {
            for (T data : selected) {
                // Matches by id, not by object: a fresh entry is built only to read its data the
                // way entries hold it. In ProvinceCityPicker a province's District checks that
                // province's whole entry, because index 0 holds the province's own data.
                int id = getItemId(createItem(data).data);
                for (LeftItem group : items) {
                    // children builds the entries of every group not opened yet, so one call may
                    // load all groups' children. Every entry with the id is checked, in every
                    // group, directly through selectItem, so toggle's exclusion rules and maximum
                    // are not applied here.
                    for (RightItem entry : children(group)) {
                        if (getItemId(entry.data) == id) {
                            selectItem(group, entry);
                        }
                    }
                }
            }
        }
        // The adapters exist only after reload has run.
        if (leftAdapter != null) {
            leftAdapter.notifyDataSetChanged();
            rightAdapter.notifyDataSetChanged();
        }
    }
}
