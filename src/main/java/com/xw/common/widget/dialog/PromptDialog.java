/*
 * Builds a one-message notice in code: a centered 16 sp message above a single button, inside a
 * vertical layout padded 16 dp. The button only dismisses. The class has no listener of its own,
 * so callers learn of closing only through Dialog's dismiss or cancel listeners.
 */
package com.xw.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with one button that closes it.
 */
public class PromptDialog extends Dialog {

    private final TextView mMessageView;

    public PromptDialog(Context context, CharSequence message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        mMessageView = new TextView(context);
        mMessageView.setId(android.R.id.message);
        mMessageView.setGravity(Gravity.CENTER);
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Bottom padding equal to the outer padding separates the message from the button.
        mMessageView.setPadding(0, 0, 0, padding);
        mMessageView.setText(message);
        root.addView(mMessageView);
        Button button = new Button(context);
        button.setId(android.R.id.button1);
        button.setText("知道了");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss rather than cancel, so a cancel listener set on the dialog does not fire
                // for this button.
                dismiss();
            }
        });
        root.addView(button);
        setContentView(root);
    }
}
