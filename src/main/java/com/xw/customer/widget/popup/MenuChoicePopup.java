/*
 * Shows a title-less menu dialog of MenuChoiceItem rows, placed under an anchor view. The selected
 * row is tracked by its info text, not by position, and setSelectedItem redraws the checkmark. A
 * tap on a row dismisses the menu and reports the row, but leaves the selection unchanged.
 */
package com.xw.customer.widget.popup;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.xw.base.adapter.ViewHolder;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.customer.R;
import com.xw.customer.protocolbean.service.MenuChoiceItem;

import java.util.List;

/**
 * A small menu under a title-bar button: one row per item (its info text), the selected item
 * checked. A tap on a row closes the menu and tells the OnMenuItemClickListener the row's position
 * and info text; the caller marks the new selection (setSelectedItem).
 */
public class MenuChoicePopup extends Dialog implements AdapterView.OnItemClickListener {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(View view, int position, String desc);
    }

    private final ListView listView;
    private final BaseListAdapter<MenuChoiceItem> adapter;
    /**
     * Compared with TextUtils.equals, so every row with the same info text is checked, and null
     * matches rows whose text is also null.
     */
    private String selectedInfo;
    private OnMenuItemClickListener listener;

    public MenuChoicePopup(Context context, List<MenuChoiceItem> items) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        listView = new ListView(context);
        listView.setId(R.id.xw_popup_list);
        adapter = new BaseListAdapter<MenuChoiceItem>(context, items, R.layout.xw_dialog_list_item) {
            @Override
            public void convert(ViewHolder holder, MenuChoiceItem item) {
                holder.setText(android.R.id.text1, item.getItemInfo());
                holder.getView(R.id.xw_dlg_item_check).setVisibility(TextUtils.equals(item.getItemInfo(), selectedInfo) ? View.VISIBLE : View.GONE);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    /** Checks the row whose info text is item's. */
    public void setSelectedItem(MenuChoiceItem item) {
        // notifyDataSetChanged rebinds the rows so the checkmark moves at once.
        selectedInfo = item == null ? null : item.getItemInfo();
        adapter.notifyDataSetChanged();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the menu under anchor, at the right edge of the screen. */
    public void show(View anchor) {
        Window window = getWindow();
        // Without a window the menu is shown in its default place.
        if (window != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            WindowManager.LayoutParams params = window.getAttributes();
            // Pins the menu to the top edge and to the end of the screen (the right in
            // left-to-right layouts), so y counts from the top.
            params.gravity = Gravity.TOP | Gravity.END;
            // Places the menu at the anchor's bottom on screen: an anchor at y 100 that is 48 px
            // high puts it at y 148.
            params.y = location[1] + anchor.getHeight();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection stays as it was; the listener gets the position and text and may call
        // setSelectedItem itself.
        dismiss();
        if (listener != null) {
            listener.onMenuItemClick(view, position, adapter.getItem(position).getItemInfo());
        }
    }
}
