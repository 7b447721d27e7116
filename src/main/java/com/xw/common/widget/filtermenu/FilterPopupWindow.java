/*
 * A dialog without a title, whose content is made in build: a label, two number fields and a
 * confirm button. showAsDropDown builds on first use, then places the window at the anchor's
 * screen position before showing it. confirm reads both fields, checks them and hands an
 * AreaRangeBean to the listener. minView doubles as the flag that build has run.
 */
package com.xw.common.widget.filtermenu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xw.common.bean.filtermenubean.AreaRangeBean;
import com.xw.customer.R;

/**
 * A panel under a filter bar for an area range of one's own: two numbers (m², the second may stay
 * empty for "and above"); confirm (android.R.id.button2) closes the panel and tells the
 * AreaRangeListener, refusing a range whose end is below its start. Set its height, then build
 * it, before showing it.
 */
public class FilterPopupWindow extends Dialog {

    public interface AreaRangeListener {
        void onAreaRangeSelected(AreaRangeBean areaRangeBean);
    }

    private int maxHeight;
    private EditText minView;
    private EditText maxView;
    private AreaRangeListener listener;

    public FilterPopupWindow(Context context) {
        super(context);
        // The no-title feature has to be requested before any content view is set, which build
        // does later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }

    /** The panel's greatest height, in px. */
    public FilterPopupWindow setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    /** Makes the panel's views. */
    public FilterPopupWindow build() {
        Context context = getContext();
        // 16dp of padding, converted to px for the current screen.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText("自定义面积（㎡）");
        root.addView(title);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        minView = number(R.id.xw_filter_area_min, "最小面积");
        row.addView(minView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView to = new TextView(context);
        to.setText(" - ");
        row.addView(to);
        maxView = number(R.id.xw_filter_area_max, "最大面积");
        row.addView(maxView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(row);
        Button confirm = new Button(context);
        confirm.setId(android.R.id.button2);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        root.addView(confirm);
        setContentView(root);
        return this;
    }

    private EditText number(int id, String hint) {
        EditText view = new EditText(getContext());
        view.setId(id);
        view.setHint(hint);
        view.setInputType(InputType.TYPE_CLASS_NUMBER);
        view.setSingleLine(true);
        // Digits only and at most six characters, so any entered value is at most 999999 and fits
        // an int.
        view.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        return view;
    }

    public void setAreaRangeListener(AreaRangeListener listener) {
        this.listener = listener;
    }

    /** Shows the panel just under anchor, full width, moved by x and y px. */
    public void showAsDropDown(View anchor, int x, int y) {
        // Building here lets callers skip build; a null minView means build has not run yet.
        if (minView == null) {
            build();
        }
        Window window = getWindow();
        if (window != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = location[0] + x;
            // The window's top goes at the anchor's bottom edge: an anchor at screen y 200 that is
            // 44 px high, with y 10, gives 254.
            params.y = location[1] + anchor.getHeight() + y;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // A maxHeight of zero or less leaves the height to the content.
            params.height = maxHeight > 0 ? maxHeight : WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        show();
    }

    private void confirm() {
        String minText = minView.getText().toString().trim();
        String maxText = maxView.getText().toString().trim();
        // An empty field counts as 0; for the end, 0 means no upper bound, so it is exempt from
        // the order check.
        int min = TextUtils.isEmpty(minText) ? 0 : Integer.parseInt(minText);
        int max = TextUtils.isEmpty(maxText) ? 0 : Integer.parseInt(maxText);
        // Example: 50 and 30 shows a toast and leaves the panel open; 50 and an empty end passes.
        if (max != 0 && max < min) {
            Toast.makeText(getContext(), "最大面积不能小于最小面积", Toast.LENGTH_SHORT).show();
            return;
        }
        // 50 with an empty end gives "50㎡以上" with max 0; 50 and 100 give "50-100㎡".
        String name = max == 0 ? min + "㎡以上" : min + "-" + max + "㎡";
        // The panel is dismissed before the listener is called, so the listener sees it already
        // closed.
        dismiss();
        if (listener != null) {
            listener.onAreaRangeSelected(new AreaRangeBean(name, min, max));
        }
    }
}
