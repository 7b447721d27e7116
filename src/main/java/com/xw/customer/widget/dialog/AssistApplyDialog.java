package com.xw.customer.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks for assistance on a business: a remark for the colleagues, then confirm. The request goes
 * to every colleague (user id 0), who may take it from the assist list.
 */
public class AssistApplyDialog extends Dialog implements View.OnClickListener {

    public interface OnAssistApplyListener {
        void onAssistApply(int userId, String remark);
    }

    private final EditText mRemarkEdit;
    private final Button mCancelButton;
    private final Button mConfirmButton;
    private OnAssistApplyListener mListener;

    public AssistApplyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText("申请协助");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        root.addView(title);
        mRemarkEdit = new EditText(context);
        mRemarkEdit.setHint("协助说明（选填）");
        mRemarkEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        root.addView(mRemarkEdit);
        LinearLayout buttons = new LinearLayout(context);
        mCancelButton = new Button(context);
        mCancelButton.setText("取消");
        mCancelButton.setOnClickListener(this);
        mConfirmButton = new Button(context);
        mConfirmButton.setText("确定");
        mConfirmButton.setOnClickListener(this);
        buttons.addView(mCancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(mConfirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    public void setOnAssistApplyListener(OnAssistApplyListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == mConfirmButton && mListener != null) {
            mListener.onAssistApply(0, mRemarkEdit.getText().toString().trim());
        }
        dismiss();
    }
}
