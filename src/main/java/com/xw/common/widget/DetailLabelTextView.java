/*
 * Shows a label followed by a content string as the text of one TextView, rebuilt by update
 * whenever either part is set.
 */
package com.xw.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 详情里的一行“标签：内容”。标签取布局里的android:text（或setLabel），内容由setContent给出。
 */
public class DetailLabelTextView extends TextView {

    private CharSequence label;
    private CharSequence content = "";

    public DetailLabelTextView(Context context) {
        this(context, null);
    }

    public DetailLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text given in XML becomes the label; any later setText from outside is replaced by
        // the next setLabel or setContent.
        label = getText();
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        update();
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
        update();
    }

    public String getContent() {
        return content.toString();
    }

    private void update() {
        // No separator is added, so a colon must be part of the label.
        setText(label.toString() + content);
    }
}
