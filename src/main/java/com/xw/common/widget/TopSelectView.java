/*
 * Three check boxes (left, middle and right) inflated from one layout act as a single-choice
 * selector. Checking one unchecks the other two and reports the choice through OnSelectListener.
 * One shared listener handles all three boxes. The checked box is disabled so that tapping it
 * again cannot clear the selection, and it is re-enabled once unchecked. The left box starts
 * checked.
 */
package com.xw.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.xw.common.R;

/**
 * 标题栏CheckBox
 * 
 */
public class TopSelectView extends LinearLayout{

	private CheckBox leftCheckBox;
	private CheckBox rightCheckBox;
	private CheckBox middleCheckBox;
	private View leftLine;
	private View rightLine;
	
	private OnSelectListener selectListener;

	public TopSelectView(Context context) {
		super(context);
		initView(context);
	}

	public TopSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@TargetApi(11)
	public TopSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Inflates into this LinearLayout itself, so the views found below are its children.
	 */
	private void initView(Context context){
	    View contentView = LayoutInflater.from(context).inflate(R.layout.xw_layout_select_view_three, this);
	    leftCheckBox = (CheckBox) contentView.findViewById(R.id.cb_left);
	    rightCheckBox = (CheckBox) contentView.findViewById(R.id.cb_right);
	    middleCheckBox = (CheckBox) contentView.findViewById(R.id.cb_middle);
	    leftLine = contentView.findViewById(R.id.line_left);
	    rightLine = contentView.findViewById(R.id.line_right);

	    leftCheckBox.setOnCheckedChangeListener(checkedChangeListener);
	    rightCheckBox.setOnCheckedChangeListener(checkedChangeListener);
	    middleCheckBox.setOnCheckedChangeListener(checkedChangeListener);

	    // Runs after the listener is attached, so the left box starts disabled. No
	    // OnSelectListener can be set yet, so nothing is reported.
	    leftCheckBox.setChecked(true);
	}

	public void setOnCheckedListener(OnSelectListener listener){
		selectListener = listener;
	}

	/**
	 * Unchecking never checks another box, so passing false can leave none selected and all
	 * enabled.
	 */
	public void setLeftChecked(boolean checked){
		leftCheckBox.setChecked(checked);
	}

	public void setRightChecked(boolean checked){
		rightCheckBox.setChecked(checked);
	}

	public void setLeftText(String left){
		leftCheckBox.setText(left);
	}

	public void setRightText(String right){
		rightCheckBox.setText(right);
	}

	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Tapping right while left is checked: right fires with true and unchecks left. Left's
			// own call with false only re-enables it. Then onRightChecked(true) runs and right is
			// disabled.
			if(leftCheckBox == buttonView){
				if(isChecked && rightCheckBox.isChecked() == isChecked){
					rightCheckBox.setChecked(!isChecked);
				}
				if(isChecked && middleCheckBox.isChecked() == isChecked){
					middleCheckBox.setChecked(!isChecked);
				}
				// The listener hears only about boxes becoming checked; unchecking is never
				// reported.
				if(isChecked && selectListener != null){
					selectListener.onLeftChecked(isChecked);
				}
		        // Disables the box while it is checked and enables it otherwise.
		        leftCheckBox.setEnabled(leftCheckBox.isChecked() ? false:true);
	        }else if(rightCheckBox == buttonView){
	        	if(isChecked && leftCheckBox.isChecked() == isChecked){
	        		leftCheckBox.setChecked(!isChecked);
				}
	        	if(isChecked && middleCheckBox.isChecked() == isChecked){
					middleCheckBox.setChecked(!isChecked);
				}
	        	
	        	if(isChecked && selectListener != null){
	        		selectListener.onRightChecked(isChecked);
				}
	        	rightCheckBox.setEnabled(rightCheckBox.isChecked() ? false:true);
	        }else if(middleCheckBox == buttonView){
	        	// Both separator lines hide while the middle box is checked and show again once it
	        	// is unchecked.
	        	leftLine.setVisibility(isChecked?View.GONE:View.VISIBLE);
	        	rightLine.setVisibility(isChecked?View.GONE:View.VISIBLE);
	        	if(isChecked && leftCheckBox.isChecked() == isChecked){
	        		leftCheckBox.setChecked(!isChecked);
				}
	        	if(isChecked && rightCheckBox.isChecked() == isChecked){
					rightCheckBox.setChecked(!isChecked);
				}
	        	if(isChecked && selectListener != null){
	        		selectListener.onMiddleChecked(isChecked);
				}
	        	middleCheckBox.setEnabled(middleCheckBox.isChecked() ? false:true);
	        }
		}
	};

	public interface OnSelectListener {
		public void onLeftChecked(boolean isChecked);

		public void onRightChecked(boolean isChecked);
		public void onMiddleChecked(boolean isChecked);
	}

}
