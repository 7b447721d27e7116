/*
 * An EditText with no behavior of its own; the three constructors only forward to EditText's, so
 * it can be built in code or inflated from layout XML with or without a default style.
 */
package com.xw.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 应用里的输入框
 */
public class XWEditText extends EditText {

    public XWEditText(Context context) {
        super(context);
    }

    public XWEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XWEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
