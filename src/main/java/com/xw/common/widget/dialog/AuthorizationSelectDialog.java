/*
 * A dialog built in code: a title, a fixed-height multiple-choice list and a confirm button.
 * setItems fills the list and keeps the items in mItems, setSelectedItems then checks rows by
 * matching codes against mItems, and confirm walks mItems by index to collect the checked rows.
 * Call setItems before setSelectedItems, since the latter only visits the rows mItems already
 * holds. The listener is optional; onCancel comes only through cancel(), never after confirm.
 */
package com.xw.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xw.common.bean.authorization.EmployeeAuthorizationItemBeanViewData;
import com.xw.customer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Choose several permissions from a list (a check box per row); confirm
 * (android.R.id.button2) closes the dialog and hands the checked ones, in list order, to the
 * OnSelectListener. Items are matched to the checked ones by code.
 */
public class AuthorizationSelectDialog extends Dialog {

    public interface OnSelectListener {
        void onSelected(List<EmployeeAuthorizationItemBeanViewData> list);

        void onCancel();
    }

    private final ListView mChoiceList;
    private final List<EmployeeAuthorizationItemBeanViewData> mItems = new ArrayList<EmployeeAuthorizationItemBeanViewData>();
    private OnSelectListener mListener;

    public AuthorizationSelectDialog(Context context) {
        super(context);
        // Requesting a window feature must happen before setContentView, which is why it runs
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setId(android.R.id.title);
        title.setText("选择权限");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // 16 dp converted to pixels and truncated to an int; it pads the title and sizes the list.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        title.setPadding(padding, padding, padding, padding / 2);
        root.addView(title);
        mChoiceList = new ListView(context);
        mChoiceList.setId(R.id.xw_dlg_list);
        mChoiceList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The list is 22 paddings tall, 352 dp: at density 2 that is 32 px times 22, 704 px.
        root.addView(mChoiceList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, padding * 22));
        Button confirm = new Button(context);
        confirm.setId(android.R.id.button2);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<EmployeeAuthorizationItemBeanViewData> checked = new ArrayList<EmployeeAuthorizationItemBeanViewData>();
                // Positions that were never checked read as false from the SparseBooleanArray.
                SparseBooleanArray positions = mChoiceList.getCheckedItemPositions();
                // Walking mItems by index keeps the result in list order; an empty list gives an
                // empty result, not null.
                for (int i = 0; i < mItems.size(); i++) {
                    if (positions.get(i)) {
                        checked.add(mItems.get(i));
                    }
                }
                // dismiss does not go through cancel, so confirming never triggers onCancel.
                dismiss();
                if (mListener != null) {
                    mListener.onSelected(checked);
                }
            }
        });
        root.addView(confirm);
        setContentView(root);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    public void setItems(List<EmployeeAuthorizationItemBeanViewData> items) {
        mItems.clear();
        // A null list leaves the dialog empty rather than failing.
        if (items != null) {
            mItems.addAll(items);
        }
        List<String> names = new ArrayList<String>();
        for (EmployeeAuthorizationItemBeanViewData item : mItems) {
            names.add(item.name);
        }
        // A new adapter is built on every call, showing each item's name.
        mChoiceList.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_multiple_choice, names));
    }

    /** Checks the items with these codes, unchecks the others. */
    public void setSelectedItems(List<EmployeeAuthorizationItemBeanViewData> selected) {
        for (int i = 0; i < mItems.size(); i++) {
            boolean checked = false;
            if (selected != null) {
                for (EmployeeAuthorizationItemBeanViewData item : selected) {
                    // Only the code decides a match, so a duplicate in selected still checks its
                    // row once; the check runs once per item against the whole selected list.
                    if (item.code == mItems.get(i).code) {
                        checked = true;
                    }
                }
            }
            // Every row is set explicitly, so rows not in selected are unchecked; a null selected
            // unchecks them all.
            mChoiceList.setItemChecked(i, checked);
        }
    }

    @Override
    public void cancel() {
        // Back, a tap outside and any direct cancel() all land here and then tell the listener.
        super.cancel();
        if (mListener != null) {
            mListener.onCancel();
        }
    }
}
