/*
 * Builds an input dialog entirely in code: a title line that hides when empty, a three-line text
 * box, and a row of two equal-width buttons. The setters reshape the box (input type, line mode,
 * length limits, text size) and can be called before or after show. Cancel dismisses. Confirm
 * checks the trimmed text against mMinLength and shows a toast when it is too short. Otherwise it
 * passes the untrimmed text to the listener without closing, so the listener decides when to
 * dismiss.
 */
package com.xw.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A title, a text box and two buttons: the first cancels (closes), the second hands the text
 * to the InputDialogListener when it has at least minLength characters. The dialog stays open
 * after confirm; the listener closes it.
 */
public class InputDialog extends Dialog implements View.OnClickListener {

    public interface InputDialogListener {
        void onConfirm(String content);
    }

    private final TextView mTitleView;
    private final EditText mEditText;
    private final Button mCancelButton;
    private final Button mConfirmButton;
    private final InputDialogListener mListener;
    /**
     * The default 0 lets any text, even empty, through confirm.
     */
    private int mMinLength = 0;

    /**
     * @param content the text the box starts with (null: empty)
     * @param title   the line above the box, also the box's hint
     */
    public InputDialog(Context context, String content, String title, InputDialogListener listener) {
        super(context);
        mListener = listener;
        // Must come before setContentView, because Dialog only accepts window features before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp converted to pixels for the current screen density, used on all four sides of the
        // root.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        mTitleView = new TextView(context);
        mTitleView.setId(android.R.id.title);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleView.setText(title);
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        root.addView(mTitleView);
        mEditText = new EditText(context);
        mEditText.setId(android.R.id.edit);
        mEditText.setGravity(Gravity.TOP | Gravity.START);
        mEditText.setHint(title);
        // Three lines by default, matching setInputMode(1); setInputMode(0) lowers it to one.
        mEditText.setMinLines(3);
        root.addView(mEditText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        mCancelButton = new Button(context);
        mCancelButton.setId(android.R.id.button1);
        mCancelButton.setText("取消");
        mCancelButton.setOnClickListener(this);
        mConfirmButton = new Button(context);
        mConfirmButton.setId(android.R.id.button2);
        mConfirmButton.setText("确定");
        mConfirmButton.setOnClickListener(this);
        // Zero width with weight 1 on both buttons splits the row evenly.
        buttons.addView(mCancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(mConfirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        // Goes through setContent, so a null content becomes empty and the cursor lands at the
        // end.
        setContent(content);
    }

    /** Replaces the text in the box (null: empty). */
    public void setContent(String content) {
        mEditText.setText(content == null ? "" : content);
        // Puts the cursor after the last character, so typing appends to the given text.
        mEditText.setSelection(mEditText.getText().length());
    }

    public void showWithContent(String content) {
        setContent(content);
        show();
    }

    /** An android.text.InputType value, e.g. InputType.TYPE_CLASS_TEXT (1). */
    public void setInputType(int inputType) {
        // Keeps only the multi-line flag from the current type and ORs it into the new one, so the
        // line mode chosen by setInputMode survives. For example, a box typed TYPE_CLASS_TEXT |
        // TYPE_TEXT_FLAG_MULTI_LINE that is given TYPE_CLASS_NUMBER ends as TYPE_CLASS_NUMBER |
        // TYPE_TEXT_FLAG_MULTI_LINE.
        mEditText.setInputType(inputType | (mEditText.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE));
    }

    /** 0: one line; 1: several lines. */
    public void setInputMode(int mode) {
        if (mode == 0) {
            mEditText.setSingleLine(true);
            mEditText.setMinLines(1);
        } else {
            mEditText.setSingleLine(false);
            // The flag is added after setSingleLine, which rewrites the input type itself, so it
            // is present whatever that call left.
            mEditText.setInputType(mEditText.getInputType() | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            mEditText.setMinLines(3);
        }
    }

    /** 0 or less: no limit. */
    public void setMaxLength(int maxLength) {
        // Replaces every filter on the box, including any set elsewhere; the empty array removes
        // the limit.
        mEditText.setFilters(maxLength > 0 ? new InputFilter[]{new InputFilter.LengthFilter(maxLength)} : new InputFilter[0]);
    }

    /** Confirm does nothing but say so while the text is shorter than minLength. */
    public void setMinLength(int minLength) {
        mMinLength = minLength;
    }

    public void setMaxLines(int maxLines) {
        mEditText.setMaxLines(maxLines);
    }

    /** In sp. */
    public void setTextSize(float size) {
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the cancel button that reaches this handler is treated as confirm.
        if (v == mCancelButton) {
            dismiss();
            return;
        }
        String text = mEditText.getText().toString();
        // Only the check trims. With mMinLength 2, "  a " counts as 1 character and is refused,
        // while " ab " passes and reaches the listener with its spaces kept.
        if (text.trim().length() < mMinLength) {
            Toast.makeText(getContext(), "请至少输入" + mMinLength + "个字", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mListener != null) {
            mListener.onConfirm(text);
        }
    }
}
