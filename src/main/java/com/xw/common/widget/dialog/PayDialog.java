/*
 * Builds a payment prompt in code: a fixed title, four text lines filled by setPriceInfo, and a
 * row of two equal-width buttons. setPriceInfo both fills and shows the dialog, so it is the call
 * that opens it. Both buttons close the dialog through the shared onClick. Only the button that is
 * not mCancelButton then calls PayListener.onPay.
 */
package com.xw.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows what a service costs and asks to pay: the first button cancels, the second ("去支付")
 * tells the PayListener and closes.
 */
public class PayDialog extends Dialog implements View.OnClickListener {

    public interface PayListener {
        void onPay();
    }

    private final PayListener mListener;
    private final TextView mContentView;
    private final TextView mAdvertView;
    private final TextView mPriceView;
    private final TextView mOrderTimeView;
    private final Button mCancelButton;

    public PayDialog(Context context, PayListener listener) {
        super(context);
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setId(android.R.id.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setText("服务付费");
        root.addView(title);
        mContentView = addLine(root, android.R.id.message);
        mAdvertView = addLine(root, android.R.id.text1);
        mPriceView = addLine(root, android.R.id.text2);
        mOrderTimeView = addLine(root, android.R.id.summary);
        LinearLayout buttons = new LinearLayout(context);
        mCancelButton = new Button(context);
        mCancelButton.setId(android.R.id.button1);
        mCancelButton.setText("取消");
        mCancelButton.setOnClickListener(this);
        Button payButton = new Button(context);
        payButton.setId(android.R.id.button2);
        payButton.setText("去支付");
        payButton.setOnClickListener(this);
        buttons.addView(mCancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(payButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Appends a 15 sp line to the bottom of root and returns it; the order of the calls fixes the
     * top-to-bottom order of the four lines.
     */
    private TextView addLine(LinearLayout root, int id) {
        TextView line = new TextView(getContext());
        line.setId(id);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        root.addView(line);
        return line;
    }

    /**
     * Fills the dialog and shows it: the service bought, the advert that comes with it (empty:
     * none), the price and its prepaid part, and when the order was made.
     */
    public void setPriceInfo(String content, String advert, String price, String deposit, String orderTime) {
        mContentView.setText(content);
        mAdvertView.setText(advert);
        // An empty or null advert hides its line instead of leaving a blank gap.
        mAdvertView.setVisibility(TextUtils.isEmpty(advert) ? View.GONE : View.VISIBLE);
        // deposit is appended directly after price with no separator; null appends nothing, so
        // price "100" with deposit null gives the label followed by "100".
        mPriceView.setText("价格：" + price + (deposit == null ? "" : deposit));
        mOrderTimeView.setText("下单时间：" + orderTime);
        show();
    }

    @Override
    public void onClick(View v) {
        // Dismissed first for either button, so the listener runs with the dialog already closed.
        dismiss();
        if (v != mCancelButton && mListener != null) {
            mListener.onPay();
        }
    }
}
