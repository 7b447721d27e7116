/*
 * Turns a LeftLabelTextView row into a multi-choice field. A click opens a checkbox dialog built
 * from getItems, with ticks matching the current selection. The positive button then replaces the
 * selection and refreshes the row's text. Subclasses only supply the items, their labels and an
 * id, and selection is matched by id, never by equals. The optional edit checker is asked on every
 * click, and maxCount caps how many boxes can stay ticked.
 */
package com.xw.customer.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.xw.common.widget.LeftLabelTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选选择器：点击一行列出各项（可勾选多项，最多maxCount项），确定后选中的各项以“、”连接显示在这一行。
 *
 * @param <T> 选项的类型
 */
public abstract class BaseMultiPicker<T> implements View.OnClickListener {

    /**
     * 能否打开选择（如编辑权限）；返回false时点击不打开
     */
    public interface EditChecker extends BasePicker.EditChecker {
    }

    protected final Context context;
    private final LeftLabelTextView view;
    /**
     * Kept in the order the caller or the dialog gave it. Every setter replaces the whole list and
     * never merges.
     */
    private final List<T> selected = new ArrayList<T>();
    private int maxCount;
    private BasePicker.EditChecker editChecker;

    protected BaseMultiPicker(Context context, LeftLabelTextView view) {
        this.context = context;
        this.view = view;
        // Registering here means that creating the picker is all it takes to make the row
        // clickable.
        view.setOnClickListener(this);
    }

    /** 可选的各项 */
    protected abstract List<T> getItems();

    /** 一项显示的文字 */
    protected abstract String getName(T item);

    /** 一项的编号 */
    protected abstract int getId(T item);

    /**
     * 最多可选几项；0为不限
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setEditChecker(BasePicker.EditChecker checker) {
        editChecker = checker;
    }

    /**
     * 选中的各项
     */
    public List<T> getSelectedItems() {
        // Returns a copy, so callers can change the returned list without touching the selection
        // or the text.
        return new ArrayList<T>(selected);
    }

    /**
     * 设置选中的各项（显示它们的文字）
     */
    public void setSelectedItems(List<T> items) {
        selected.clear();
        if (items != null) {
            selected.addAll(items);
        }
        // The text is rebuilt from the new list, so null or empty input clears the row.
        updateText();
    }

    /**
     * 选中各项的编号
     */
    public int[] getSelectedIds() {
        int[] ids = new int[selected.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = getId(selected.get(i));
        }
        return ids;
    }

    /**
     * 按编号设置选中的各项（不认识的编号略过）
     */
    public void setSelectedIds(List<Integer> ids) {
        // Walks getItems rather than ids, so the result follows the items' order and an id listed
        // twice still selects one item. For example, ids [5, 2] with items ordered 2, 5 select 2
        // and then 5.
        List<T> items = new ArrayList<T>();
        if (ids != null) {
            for (T item : getItems()) {
                if (ids.contains(getId(item))) {
                    items.add(item);
                }
            }
        }
        setSelectedItems(items);
    }

    private void updateText() {
        List<String> names = new ArrayList<String>();
        for (T item : selected) {
            names.add(getName(item));
        }
        // Two items named A and B show as "A、B"; no items show an empty string.
        view.setContentText(TextUtils.join("、", names));
    }

    @Override
    public void onClick(View v) {
        if (editChecker != null && !editChecker.canEdit()) {
            return;
        }
        // Items are read fresh on each click, so the dialog always lists the current choices.
        final List<T> items = getItems();
        String[] names = new String[items.size()];
        final boolean[] checked = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            names[i] = getName(items.get(i));
            // Pre-ticks by id, so a selected item that is a different object with the same id
            // still shows as ticked.
            checked[i] = getIndex(selected, items.get(i)) >= 0;
        }
        new AlertDialog.Builder(context)
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // The dialog writes each toggle into checked before calling back, so the
                        // count already includes this tick. With maxCount 3 and three boxes
                        // ticked, a fourth makes 4 > 3 and is undone in both the array and the
                        // list view.
                        if (isChecked && maxCount > 0 && count(checked) > maxCount) {
                            // 超过上限：取消这一项
                            checked[which] = false;
                            ((AlertDialog) dialog).getListView().setItemChecked(which, false);
                            Toast.makeText(context, "最多选择" + maxCount + "项", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only this button copies the ticks into the selection. Cancelling leaves
                        // the selection as it was.
                        List<T> picked = new ArrayList<T>();
                        for (int i = 0; i < items.size(); i++) {
                            if (checked[i]) {
                                picked.add(items.get(i));
                            }
                        }
                        setSelectedItems(picked);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private int getIndex(List<T> list, T item) {
        for (int i = 0; i < list.size(); i++) {
            if (getId(list.get(i)) == getId(item)) {
                return i;
            }
        }
        return -1;
    }

    private static int count(boolean[] checked) {
        int n = 0;
        for (boolean c : checked) {
            if (c) {
                n++;
            }
        }
        return n;
    }
}
