/*
 * Builds a feedback form in code, with a grey tip line, a multi-line input and a submit button
 * stacked vertically. A text watcher checks whether the trimmed input is non-empty and enables the
 * button to match. It tells the FeedbackListener only when that state flips. The button calls
 * submit, which passes the untrimmed text to onSubmit when it has non-whitespace content and a
 * listener is set. setFeedbackListener reports the current state at once, so a listener attached
 * late starts in sync.
 */
package com.xw.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 意见反馈输入：提示语、多行输入框、提交按钮。有内容时才能提交，提交交给FeedbackListener。
 */
public class FeedbackView extends LinearLayout {

    /**
     * 反馈输入的回调
     */
    public interface FeedbackListener {
        /**
         * 能否提交变化了（输入框有无内容）
         */
        void onSubmitEnabledChanged(boolean enabled);

        /**
         * 提交输入的内容
         */
        void onSubmit(FeedbackView view, String content);
    }

    private final TextView headerTips;
    private final EditText feedbackEdittext;
    private final Button submitButton;
    private FeedbackListener feedbackListener;
    /**
     * Last enabled state reported to the listener; it starts false, matching an empty field.
     */
    private boolean submitEnabled;

    public FeedbackView(Context context) {
        this(context, null);
    }

    public FeedbackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Sizes below are dp values multiplied by density, e.g. 15dp padding is 45px at density
        // 3.0.
        float density = getResources().getDisplayMetrics().density;
        int padding = Math.round(15 * density);
        setPadding(padding, padding, padding, padding);

        headerTips = new TextView(context);
        headerTips.setText("请写下您的意见和建议，我们会认真对待");
        headerTips.setTextColor(0xFF999999);
        headerTips.setTextSize(13);
        addView(headerTips, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        feedbackEdittext = new EditText(context);
        // Text starts at the top-left, so the six-line box fills from the top.
        feedbackEdittext.setGravity(Gravity.TOP | Gravity.LEFT);
        feedbackEdittext.setMinLines(6);
        feedbackEdittext.setTextSize(15);
        feedbackEdittext.setHint("请写下您的意见和建议，我们会认真对待");
        feedbackEdittext.setBackgroundColor(0xFFFFFFFF);
        LayoutParams editParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        editParams.topMargin = Math.round(10 * density);
        addView(feedbackEdittext, editParams);
        feedbackEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs once the edit is applied, so the check sees the new
                // content.
                updateSubmitEnabled();
            }
        });

        submitButton = new Button(context);
        submitButton.setText("提交");
        LayoutParams buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = Math.round(20 * density);
        addView(submitButton, buttonParams);
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // This first pass disables the button for the empty field; submitEnabled is already false,
        // so no callback fires.
        updateSubmitEnabled();
    }

    public void setFeedbackListener(FeedbackListener listener) {
        feedbackListener = listener;
        if (listener != null) {
            // Pushes the current state right away, because updateSubmitEnabled reports only
            // changes.
            listener.onSubmitEnabledChanged(submitEnabled);
        }
    }

    public EditText getmFeedbackEdittext() {
        return feedbackEdittext;
    }

    public void setSubmitButtonVisibility(int visibility) {
        submitButton.setVisibility(visibility);
    }

    public void setHeaderTipsVisible(boolean visible) {
        headerTips.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 清空输入
     */
    public void initialize() {
        // Goes through the watcher, so clearing also disables the button and reports the change.
        feedbackEdittext.setText("");
    }

    /**
     * 输入框取得焦点并弹出键盘
     */
    public void requestInputFocus() {
        feedbackEdittext.requestFocus();
        // SHOW_IMPLICIT asks for the keyboard without forcing it, and the system may not show it.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(feedbackEdittext, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 有内容时把内容交给FeedbackListener.onSubmit
     */
    public void submit() {
        String content = feedbackEdittext.getText().toString();
        // Whitespace-only text counts as empty, but the text passed on keeps its spacing; this
        // check also covers direct calls while the button is hidden.
        if (!TextUtils.isEmpty(content.trim()) && feedbackListener != null) {
            feedbackListener.onSubmit(this, content);
        }
    }

    private void updateSubmitEnabled() {
        // Trimmed, so spaces or newlines alone leave the button disabled.
        boolean enabled = !TextUtils.isEmpty(feedbackEdittext.getText().toString().trim());
        submitButton.setEnabled(enabled);
        // Reports only changes: typing a second character after the first does not call the
        // listener again.
        if (enabled != submitEnabled) {
            submitEnabled = enabled;
            if (feedbackListener != null) {
                feedbackListener.onSubmitEnabledChanged(enabled);
            }
        }
    }
}
