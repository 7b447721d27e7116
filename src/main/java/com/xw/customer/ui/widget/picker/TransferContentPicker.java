/*
 * Binds a row to a multiple-choice dialog that is built on the first tap and reused. Each time it
 * opens, the row's text is split on 、. Pieces equal to a choice check that choice, and all other
 * pieces are joined back into the text box. Confirm collects the checked choices in list order,
 * then the trimmed typed text, joins them with 、 and writes the result to the row. If the result
 * is longer than maxLength, a toast is shown and the dialog stays open.
 */
package com.xw.customer.ui.widget.picker;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.xw.common.widget.LeftLabelTextView;
import com.xw.customer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Makes a row choose several texts and add one of its own: a tap on the row opens the choices
 * (those in the row's text checked) and a text box; confirm joins the checked choices and the
 * typed text with 、 into the row's text, refusing more than maxLength characters.
 */
public class TransferContentPicker implements View.OnClickListener {

    private static final String SEPARATOR = "、";

    private final Context context;
    private final LeftLabelTextView view;
    private final String[] options;
    private final int maxLength;
    private Dialog dialog;
    private ListView listView;
    private EditText inputView;

    public TransferContentPicker(Context context, LeftLabelTextView view, String[] options, int maxLength) {
        this.context = context;
        this.view = view;
        this.options = options;
        this.maxLength = maxLength;
        view.setOnClickListener(this);
    }

    /**
     * @param heightRatio the part of the screen's height the choices take (0: as they need)
     */
    public TransferContentPicker(Context context, LeftLabelTextView view, String[] options, int maxLength, double heightRatio) {
        this(context, view, options, maxLength);
        // Read in build(), which runs on the first tap, so the value is in place before the dialog
        // exists.
        this.heightRatio = heightRatio;
    }

    private double heightRatio;

    @Override
    public void onClick(View v) {
        if (dialog == null) {
            build();
        }
        // The pieces are copied into an ArrayList because the Arrays.asList view cannot remove
        // elements. An empty row text splits into no pieces, so every choice is unchecked and the
        // box is empty.
        List<String> current = new ArrayList<String>(Arrays.asList(TextUtils.split(view.getContent(), SEPARATOR)));
        for (int i = 0; i < options.length; i++) {
            // remove() both reports whether the choice was in the row's text and drops it, so only
            // non-choice pieces remain. For example, row "A、B、X" with choices A, B and C checks A
            // and B and leaves "X". A repeated piece loses only one copy.
            listView.setItemChecked(i, current.remove(options[i]));
        }
        // The leftover pieces are rejoined, so free text entered earlier reappears in the box.
        inputView.setText(TextUtils.join(SEPARATOR, current));
        dialog.show();
    }

    private void build() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        // 16dp converted to pixels. Half of it pads the top and bottom of the dialog, and all of
        // it pads the sides of the input box.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(0, padding / 2, 0, padding / 2);
        listView = new ListView(context);
        listView.setId(R.id.xw_dlg_list);
        // Multiple-choice mode keeps the checked positions that confirm() reads.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, options));
        // Zero height with weight 1 lets the list shrink to the room that the input box and the
        // button leave.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        inputView = new EditText(context);
        inputView.setId(R.id.xw_dlg_input);
        inputView.setHint("其他");
        inputView.setSingleLine(true);
        // The filter limits only the typed text. The joined result is checked again in confirm().
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        inputParams.setMargins(padding, 0, padding, 0);
        root.addView(inputView, inputParams);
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
        dialog.setContentView(root);
        // The size is set after setContentView. For example, a ratio of 0.6 on a screen 1920
        // pixels high gives a dialog 1152 pixels high.
        if (heightRatio > 0) {
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (context.getResources().getDisplayMetrics().heightPixels * heightRatio));
        }
    }

    private void confirm() {
        List<String> chosen = new ArrayList<String>();
        // Positions that were never checked read as false.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < options.length; i++) {
            if (checked.get(i)) {
                chosen.add(options[i]);
            }
        }
        // Surrounding spaces are dropped, and blank input adds nothing.
        String typed = inputView.getText().toString().trim();
        if (!TextUtils.isEmpty(typed)) {
            chosen.add(typed);
        }
        String text = TextUtils.join(SEPARATOR, chosen);
        // The length includes the separators, so "A、B" counts as three characters.
        if (text.length() > maxLength) {
            Toast.makeText(context, "最多" + maxLength + "个字", Toast.LENGTH_SHORT).show();
            // Returning here keeps the dialog open so the choice can be shortened.
            return;
        }
        view.setContentText(text);
        dialog.dismiss();
    }
}
