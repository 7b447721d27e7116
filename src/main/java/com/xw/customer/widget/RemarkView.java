/*
 * Remark input control: it inflates a layout holding an EditText and a counter TextView into this
 * LinearLayout. A TextWatcher rewrites the counter after each edit, and getContent returns the
 * entered text trimmed.
 */
package com.xw.customer.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xw.customer.R;

/**
 * <p>Title:RemarkView</p>
 * <p>Description:备注输入控件</p>
 *
 */
public class RemarkView extends LinearLayout{

    private EditText editText;

    private TextView countText;

    public RemarkView(Context context) {
        super(context);

        // All three constructors route through initView, so the layout and watcher are set up
        // whichever one the framework calls.
        initView(context, null);
    }

    public RemarkView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    public RemarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {
        // Passing this as root attaches the inflated layout directly into this view, so the ids
        // below are found among its children.
        View view = View.inflate(context, R.layout.xwc_layout_remark_view, this);

        editText = (EditText) view.findViewById(R.id.et_content);
        countText = (TextView) view.findViewById(R.id.tv_content_number);

        addTextWatcher();
    }

    private void addTextWatcher(){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed length against a fixed 260, so "ab " shows 3/260 while
                // getContent returns "ab"; the counter changes only after an edit.
                countText.setText(s.length() + "/260");
            }
        });
    }

    /**
     * 获取填写的内容
     * @return
     */
    public String getContent(){
        return editText.getText().toString().trim();
    }
}
