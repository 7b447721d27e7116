/*
 * Turns a LeftLabelTextView or TextView row into a single-choice field. The first click builds an
 * IdentityDialog from getItems, and later clicks reuse it. A picked item must pass acceptPick; it
 * then becomes the selection and the row text, and the change listener is notified. The selection
 * lives in one DialogItem handed to the dialog, so setSelected changes that same object in place
 * rather than replacing it.
 */
package com.xw.customer.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.xw.common.widget.DialogItem;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.dialog.IdentityDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选选择器：点击一行（LeftLabelTextView或TextView）列出各项（已选的一项打勾），
 * 选中的一项成为这一行的文字和getSelected()。
 *
 * @param <T> 选项的类型（如常量枚举）
 */
public abstract class BasePicker<T> implements View.OnClickListener, OnDialogItemClickListener {

    /**
     * 能否打开选择（如编辑权限）；返回false时点击不打开
     */
    public interface EditChecker {
        boolean canEdit();
    }

    protected final Context context;
    private final LeftLabelTextView labelView;
    private final TextView textView;
    /**
     * Its tag holds the selected T and its name the shown text. It starts with tag null, so
     * getSelected returns null until something is picked or set.
     */
    private final DialogItem selectedItem = new DialogItem("", null);
    private IdentityDialog<DialogItem> dialog;
    private PickerCallbacks.ChangeListener changeListener;
    private EditChecker editChecker;

    protected BasePicker(Context context, LeftLabelTextView view) {
        this.context = context;
        this.labelView = view;
        // Exactly one of labelView and textView is non-null, and showText chooses the view by
        // that.
        this.textView = null;
        view.setOnClickListener(this);
    }

    protected BasePicker(Context context, TextView view) {
        this.context = context;
        this.labelView = null;
        this.textView = view;
        view.setOnClickListener(this);
    }

    /**
     * 可选的各项
     */
    protected abstract List<T> getItems();

    /**
     * 一项显示的文字
     */
    protected abstract String getName(T item);

    /**
     * 选中的一项，没选时为null
     */
    @SuppressWarnings("unchecked")
    public T getSelected() {
        // An unchecked cast of the tag; this class only ever stores T values or null in it.
        return (T) selectedItem.tag;
    }

    /**
     * 设置选中的一项（显示它的文字，不回调）；null为不选
     */
    public void setSelected(T item) {
        selectedItem.tag = item;
        selectedItem.name = item == null ? "" : getName(item);
        showText(selectedItem.name);
    }

    public void setOnChangeListener(PickerCallbacks.ChangeListener listener) {
        changeListener = listener;
    }

    public void setEditChecker(EditChecker checker) {
        editChecker = checker;
    }

    private void showText(String text) {
        if (labelView != null) {
            labelView.setContentText(text);
        } else {
            textView.setText(text);
        }
    }

    /**
     * 是否接受用户选的这一项，默认接受
     */
    protected boolean acceptPick(T item) {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (editChecker != null && !editChecker.canEdit()) {
            return;
        }
        // Built once: getItems is read only on the first click, so items that change later do not
        // appear until a new picker is made.
        if (dialog == null) {
            List<DialogItem> items = new ArrayList<DialogItem>();
            for (T item : getItems()) {
                items.add(new DialogItem(getName(item), item));
            }
            dialog = new IdentityDialog<DialogItem>(context, items, selectedItem);
            dialog.setOnItemClickListener(this);
        }
        dialog.show();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onItemClick(DialogInterface dialogInterface, int which, long id, DialogItem item) {
        T picked = (T) item.tag;
        // A refused pick changes nothing and does not call the listener.
        if (!acceptPick(picked)) {
            return;
        }
        // setSelected never notifies on its own, so only user picks reach changeListener, not
        // values set in code.
        setSelected(picked);
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }
}
