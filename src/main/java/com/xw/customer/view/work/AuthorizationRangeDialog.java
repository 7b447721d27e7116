/*
 * Builds a dialog in code with no window title: a title, a message text and a close button stacked
 * vertically. Callers create it, pass the text through setContent and then show it.
 */
package com.xw.customer.view.work;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 显示完整的授权范围（部门与城市名）
 */
public class AuthorizationRangeDialog extends Dialog {

    private final TextView contentView;

    public AuthorizationRangeDialog(Context context) {
        super(context);
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        // Converts 16dp to pixels for the display. At density 2 this is 32px, and half of it
        // (16px) is used at the bottom and around the message.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);
        TextView title = new TextView(context);
        title.setId(android.R.id.title);
        title.setText("授权范围");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        root.addView(title);
        contentView = new TextView(context);
        contentView.setId(android.R.id.message);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(contentView);
        Button close = new Button(context);
        close.setId(android.R.id.button1);
        close.setText("知道了");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the dialog; nothing is reported back to the caller.
                dismiss();
            }
        });
        root.addView(close);
        setContentView(root);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }
}
