/*
 * Adds a tap-to-clear icon on the right side of an EditText. updateClearButton puts the icon in
 * the right compound drawable slot only when the field is editable, focused and non-empty. It
 * re-runs from the text watcher, from focus changes and from setEditable. onTouchEvent treats a
 * release inside the icon's strip as a clear, which fires the watcher and hides the icon again.
 */
package com.xw.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.xw.common.AppResources;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除按钮，点击清空内容
 */
public class EditTextClear extends EditText {

    /** setMyInputType：手机号 */
    public static final int INPUT_TYPE_PHONE = 4;

    /**
     * 输入内容变化的回调
     */
    public interface TextChangedCallBack {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    private Drawable clearDrawable;
    private boolean editable = true;
    private TextChangedCallBack textChangedCallBack;

    public EditTextClear(Context context) {
        super(context);
        init();
    }

    public EditTextClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextClear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Bounds are set here because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws with the drawable's existing bounds.
        clearDrawable = getResources().getDrawable(AppResources.drawable.xw_ic_edit_clear);
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refreshing on every edit keeps the icon in step with the text: it appears with
                // the first typed character and goes with the last deleted one.
                updateClearButton();
                if (textChangedCallBack != null) {
                    textChangedCallBack.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Covers text set from XML before the watcher existed; the field is not focused yet, so
        // the icon stays hidden.
        updateClearButton();
    }

    public void setTextChangedCallBack(TextChangedCallBack callBack) {
        textChangedCallBack = callBack;
    }

    /**
     * 是否可编辑；不可编辑时不显示清除按钮
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        // Turning off focus also hides the icon, because updateClearButton requires isFocused.
        setFocusable(editable);
        setFocusableInTouchMode(editable);
        setCursorVisible(editable);
        updateClearButton();
    }

    /**
     * 设置输入类型，如INPUT_TYPE_PHONE；其他值为普通文字
     */
    public void setMyInputType(int type) {
        // Any value other than INPUT_TYPE_PHONE becomes plain text input.
        setInputType(type == INPUT_TYPE_PHONE ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearButton();
    }

    private void updateClearButton() {
        // Guards against calls that arrive before init has loaded the drawable.
        if (clearDrawable == null) {
            return;
        }
        boolean show = editable && isFocused() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // The other three slots are passed back unchanged, so drawables set elsewhere stay.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only while the icon is shown, checked by identity with clearDrawable.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == clearDrawable) {
            // The icon counts as a strip at the right edge inside the right padding: with width
            // 400, right padding 20 and a 40px icon, releases at x ≥ 340 clear the text.
            int left = getWidth() - getPaddingRight() - clearDrawable.getBounds().width();
            if (event.getX() >= left) {
                setText("");
                // Returning true stops the superclass from also handling this release.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
