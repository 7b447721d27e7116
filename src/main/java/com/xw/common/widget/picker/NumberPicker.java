/*
 * Plus and minus counter widget. Clicks on the two image buttons step num between 0 and maxValue,
 * notify an optional listener and redraw through refreshView. At zero the count and the minus
 * button are hidden, leaving only the plus button. Pressing plus at the limit shows a toast that
 * includes maxValue.
 */
package com.xw.common.widget.picker;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xw.base.view.ToastManager;
import com.xw.common.AppResources;

public class NumberPicker extends LinearLayout implements View.OnClickListener {

    /**
     * Called only after a click that actually changed num; setNum does not call it.
     */
    public interface OnNumberChangeListener {
        /**
         * 增加
         */
        void onIncrease();

        /**
         * 减少
         */
        void onDecrease();
    }

    private ImageView subtractView, plusView;
    private TextView numView;
    private int maxValue = 99;
    private int num;
    private OnNumberChangeListener listener;

    public NumberPicker(Context context) {
        super(context);
        init();
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflated without a parent and then added, so the layout's root becomes a child of this
        // LinearLayout.
        View itemView = View.inflate(getContext(), AppResources.layout.xw_number_picker, null);
        subtractView = (ImageView) itemView.findViewById(AppResources.id.mIVSubtract);
        plusView = (ImageView) itemView.findViewById(AppResources.id.mIVPlus);
        numView = (TextView) itemView.findViewById(AppResources.id.mTVNum);

        subtractView.setOnClickListener(this);
        plusView.setOnClickListener(this);

        addView(itemView);
    }

    @Override
    public void onClick(View v) {
        if (v == subtractView) {
            // Pressing minus at 0 does nothing apart from the refresh.
            if (num > 0) {
                num--;
                if (listener != null)
                    listener.onDecrease();
            }
        } else if (v == plusView) {
            if (num < maxValue) {
                num++;
                if (listener != null)
                    listener.onIncrease();
            } else {
                ToastManager.getInstance().show(getContext().getString(AppResources.string.xw_cart_max, maxValue));
            }
        }

        // Runs after every click, even one that changed nothing.
        refreshView();
    }

    private void refreshView() {
        // Clamps any value, including one from setNum, into 0 to maxValue; setNum(150) with a
        // maximum of 99 shows 99.
        if (num <= 0)
            num = 0;

        if (num >= maxValue)
            num = maxValue;

        numView.setText(num + "");

        if (num == 0) {
            numView.setVisibility(View.INVISIBLE);
            subtractView.setVisibility(View.INVISIBLE);
        } else {
            numView.setVisibility(View.VISIBLE);
            subtractView.setVisibility(View.VISIBLE);
        }
    }

    public int getMaxValue() {
        return maxValue;
    }

    /**
     * A lower limit clamps num only at the next refreshView.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
        refreshView();
    }

    public void setOnNumberChangeListener(OnNumberChangeListener listener) {
        this.listener = listener;
    }

    public ImageView getPlus() {
        return plusView;
    }

}
