/*
 * Builds its whole layout in code rather than from a resource: a vertical, centred column holding
 * a logo image, a fixed 验证码 label and a large code text, padded 24dp on every side, with no title
 * bar. setLogo and setCode fill the image and the text after construction.
 */
package com.xw.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows an order's verification code in large type under a logo, for the shop to read; a tap
 * outside closes it.
 */
public class VerificationCodeDialog extends Dialog {

    private final ImageView mLogoView;
    private final TextView mCodeView;

    public VerificationCodeDialog(Context context) {
        super(context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        mLogoView = new ImageView(context);
        mLogoView.setId(android.R.id.icon);
        root.addView(mLogoView);
        TextView label = new TextView(context);
        label.setText("验证码");
        // Half the outer padding, 12dp, separates the label from the logo.
        label.setPadding(0, padding / 2, 0, 0);
        root.addView(label);
        mCodeView = new TextView(context);
        mCodeView.setId(android.R.id.message);
        mCodeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        // Spreads the characters by 0.2 em so each character of the code stands apart;
        // setLetterSpacing needs API level 21.
        mCodeView.setLetterSpacing(0.2f);
        root.addView(mCodeView);
        setContentView(root);
    }

    public void setLogo(int drawableRes) {
        mLogoView.setImageResource(drawableRes);
    }

    public void setCode(String code) {
        mCodeView.setText(code);
    }
}
