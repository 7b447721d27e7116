/*
 * Combines a label, an EditTextClear and an optional clickable unit into one input row with a
 * separator line below, inflated from a layout resource. The constructor finds the four child
 * views by id. It then applies the label, content, hint and unit attributes through the same
 * setters callers use, so XML and code follow the same null and visibility rules. Most other
 * methods pass straight through to the inner EditTextClear, which callers can also reach directly.
 */
package com.xw.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xw.common.AppResources;

/**
 * 左侧标签、中间输入框、右侧单位的输入行，下面一条分割线。
 * 布局属性：label、content、hint、unit（LeftLabelEditText样式）。
 */
public class LeftLabelEditText extends LinearLayout {

    /**
     * 点击单位的回调
     */
    public interface UnitClickCallback {
        void onUnitClick();
    }

    private TextView labelView;
    private EditTextClear contentEditText;
    private TextView unitView;
    private View lineView;
    private UnitClickCallback unitClickCallback;

    public LeftLabelEditText(Context context) {
        this(context, null);
    }

    public LeftLabelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflated with this as the root and attached, so the layout's views become children of
        // this vertical LinearLayout.
        LayoutInflater.from(context).inflate(AppResources.layout.xwc_view_left_label_edittext, this, true);
        labelView = (TextView) findViewById(AppResources.id.xwc_lle_label);
        contentEditText = (EditTextClear) findViewById(AppResources.id.xwc_lle_content);
        unitView = (TextView) findViewById(AppResources.id.xwc_lle_unit);
        lineView = findViewById(AppResources.id.xwc_lle_line);
        // 同一界面有多行时，各行输入框id相同，不保存各自状态以免互相覆盖
        contentEditText.setSaveEnabled(false);
        unitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unitClickCallback != null) {
                    // Clicks do nothing until a callback is set, and setting null turns them off
                    // again.
                    unitClickCallback.onUnitClick();
                }
            }
        });

        // An attribute missing from XML reads as null, and the setters turn it into empty text.
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.styleable.LeftLabelEditText);
        setLabel(a.getString(AppResources.styleable.LeftLabelEditText_label));
        setContentText(a.getString(AppResources.styleable.LeftLabelEditText_content));
        setHint(a.getString(AppResources.styleable.LeftLabelEditText_hint));
        setUnit(a.getString(AppResources.styleable.LeftLabelEditText_unit));
        // The TypedArray is recycled once all four values are read.
        a.recycle();
    }

    public void setLabel(String label) {
        // null becomes empty text, so the label always shows a defined string.
        labelView.setText(label == null ? "" : label);
    }

    public TextView getLabel() {
        return labelView;
    }

    public void setContentText(String content) {
        // Goes through EditTextClear, so its own watcher and any added through
        // addTextChangedListener see the change.
        contentEditText.setText(content == null ? "" : content);
    }

    public String getContent() {
        return contentEditText.getText().toString();
    }

    public EditTextClear getContentEditText() {
        return contentEditText;
    }

    /**
     * 把光标放到输入框的第index个字符处
     */
    public void setContentSelection(int index) {
        // index must lie within the current text length, or EditText throws.
        contentEditText.setSelection(index);
    }

    public void setHint(String hint) {
        contentEditText.setHint(hint == null ? "" : hint);
    }

    /**
     * 单位文字；空时不显示单位
     */
    public void setUnit(String unit) {
        unitView.setText(unit == null ? "" : unit);
        // Visibility follows the argument: null or "" hides the unit and any other text shows it,
        // overriding an earlier setUnitVisibility.
        unitView.setVisibility(TextUtils.isEmpty(unit) ? GONE : VISIBLE);
    }

    public TextView getUnit() {
        return unitView;
    }

    public void setUnitVisibility(boolean visible) {
        unitView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 单位左侧的图标
     */
    public void setUnitDrawable(int iconRes) {
        // iconRes is a drawable resource id drawn left of the unit text at its own size; 0 removes
        // it.
        unitView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }

    public void setUnitOnClickCallBack(UnitClickCallback callback) {
        unitClickCallback = callback;
    }

    public View getLine() {
        return lineView;
    }

    public void setSeparateLineVisibility(boolean visible) {
        lineView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 限制输入长度（替换输入框已有的过滤器）
     */
    public void setMaxLength(int length) {
        // Replaces every filter on the field, so a DecimalInputFilter or any other filter added
        // earlier is dropped.
        contentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setInputType(int type) {
        // Takes raw InputType flags, unlike EditTextClear.setMyInputType, which maps its own code.
        contentEditText.setInputType(type);
    }

    public void setKeyListener(KeyListener keyListener) {
        // setKeyListener also sets the field's input type to match the listener, so whichever of
        // this and setInputType runs last wins.
        contentEditText.setKeyListener(keyListener);
    }

    /**
     * 监听输入框内容变化
     */
    public void addTextChangedListener(TextWatcher watcher) {
        // Watchers added here run alongside the internal one that updates the clear icon.
        contentEditText.addTextChangedListener(watcher);
    }
}
