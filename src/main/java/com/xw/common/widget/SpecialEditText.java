/*
 * Builds a labelled input row from one inflated layout: a label, an XWEditText and an optional
 * clickable unit text, placed inside this frame, with setters for each part. The initial label,
 * content, unit and hint come from attributes. Focus changes of the inner field are forwarded to a
 * MyOnFocusChangeListener, and unit clicks to an OnUnitClickListener. The frame stores its
 * children's state in its own SavedState instead of the window's shared container, so several
 * instances built from the same layout restore separate text.
 */
package com.xw.common.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xw.base.util.Logger;
import com.xw.common.R;

public class SpecialEditText extends FrameLayout {
	private TextView labelView;
	private XWEditText contentEditText;
	private TextView unitView;
	private boolean required;
	private OnUnitClickListener unitClickListener;
	private RelativeLayout rootLayout;
	private View separateLine;

	/**
	 * 内部输入框焦点变化的回调
	 */
	public interface MyOnFocusChangeListener extends OnFocusChangeListener {

	}

	@SuppressLint("NewApi")
	public SpecialEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A string stays empty when its attribute is absent.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LeftLabelEditText, defStyle, 0);
		String label = "";
		if (a.hasValue(R.styleable.LeftLabelEditText_label)) {
			label = a.getString(R.styleable.LeftLabelEditText_label);
		}
		String content = "";
		if (a.hasValue(R.styleable.LeftLabelEditText_content)) {
			content = a.getString(R.styleable.LeftLabelEditText_content);
		}
		String unit = "";
		if (a.hasValue(R.styleable.LeftLabelEditText_unit)) {
			unit = a.getString(R.styleable.LeftLabelEditText_unit);
		}
		String hint = "";
		if (a.hasValue(R.styleable.LeftLabelEditText_hint)) {
			hint = a.getString(R.styleable.LeftLabelEditText_hint);
		}

		a.recycle();

		// Inflated without a parent and then added with addView, so its layout params are set
		// explicitly to wrap content.
		rootLayout = (RelativeLayout) View.inflate(context, R.layout.xwc_view_special_edittext, null);
		LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rootLayout.setLayoutParams(params);

		labelView = (TextView) rootLayout.findViewById(R.id.xwc_mTVLabel);
		contentEditText = (XWEditText) rootLayout.findViewById(R.id.xwc_mET);

		// focusListener is declared further down, but field initializers run before the
		// constructor body, so it is not null here.
		contentEditText.setOnFocusChangeListener(focusListener);

		unitView = (TextView) rootLayout.findViewById(R.id.xwc_mTVUnit);
		unitView.setVisibility(View.GONE);

		separateLine = rootLayout.findViewById(R.id.xwc_line);

		labelView.setText(label);
		contentEditText.setText(content);
		contentEditText.setHint(hint);
		// The unit is shown only when non-empty; setUnit applies the same rule later.
		if (!TextUtils.isEmpty(unit)) {
			unitView.setText(unit);
			unitView.setVisibility(View.VISIBLE);
		} else {
			unitView.setText(unit);
			unitView.setVisibility(View.GONE);
		}
		unitView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks do nothing until setUnitOnClickCallBack supplies a listener.
				if (unitClickListener != null) {
					unitClickListener.onUnitClick();
				}
			}
		});

		addView(rootLayout);
		setSaveEnabled(true);
	}

	private MyOnFocusChangeListener focusChangeListener;
	/**
	 * Forwards every focus change of the inner field, with that field as the view, to whichever
	 * listener is set at that moment. While it is null, changes go nowhere.
	 */
	private final OnFocusChangeListener focusListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (focusChangeListener != null) {
				focusChangeListener.onFocusChange(v, hasFocus);
			}
		}
	};

	public void setMyOnFocusChangeListener(MyOnFocusChangeListener onFocusChangeListener) {
		this.focusChangeListener = onFocusChangeListener;
	}

	public SpecialEditText(Context context) {
		this(context, null, 0);
	}

	public SpecialEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * null becomes an empty string, so the label is cleared.
	 */
	public void setLabel(String label) {
		if (label == null) {
			label = "";
		}
		labelView.setText(label);
	}

	public void setContentText(String content) {
		if (content == null) {
			content = "";
		}
		contentEditText.setText(content);
	}

	public String getContent() {
		return contentEditText.getText().toString();
	}

	/**
	 * An empty or null unit hides the unit view and clears its text; any other value shows it.
	 */
	public void setUnit(String unit) {
		if (TextUtils.isEmpty(unit)) {
			unitView.setVisibility(GONE);
			unitView.setText("");
		} else {
			unitView.setVisibility(VISIBLE);
			unitView.setText(unit);
		}
	}
	
	/**
	 * 控制unit的显示与隐藏
	 */
	public void setUnitVisibility(boolean visibility) {
		// Only visibility changes here; the unit text stays as it was.
		if (visibility) {
			unitView.setVisibility(VISIBLE);
		} else {
			unitView.setVisibility(GONE);
		}
	}

	public void setUnitDrawable(int leftIcon) {
		// Takes a drawable resource id placed left of the unit text; 0 removes it.
		unitView.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, 0, 0);
	}

	public void setUnitOnClickCallBack(OnUnitClickListener unitClickListener) {
		this.unitClickListener = unitClickListener;
	}

	public void setSeparateLineVisibility(boolean visibility) {
		separateLine.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	public XWEditText getContentEditText() {
		return contentEditText;
	}

	public void setInputType(int type) {
		contentEditText.setInputType(type);
	}

	public void setMaxLength(int length) {
		// Replaces every filter already on the field with this single length limit.
		contentEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}

	public void setContentSelection(int index) {
		contentEditText.setSelection(index);
	}

	public void setRequired(boolean setRequired) {
		required = setRequired;
		// Puts the star drawable to the right of the label when required; 0 removes it.
		labelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, required ? R.drawable.xw_ic_star_required_field : 0, 0);
	}

	public interface OnUnitClickListener {

		public void onUnitClick();
	}

	public void setKeyListener(NumberKeyListener numberKeyListener) {
		contentEditText.setKeyListener(numberKeyListener);
	}

	public void setHint(String hint) {
		if (TextUtils.isEmpty(hint)) {
			contentEditText.setHint("");
		} else {
			contentEditText.setHint(hint);
		}
	}

	// 保存自身状态以及子View的状态
	static class SavedState extends BaseSavedState {

		/**
		 * Child states keyed by child view id, filled by saveHierarchyState.
		 */
		SparseArray childrenStates;

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in, ClassLoader loader) {
			super(in);
			
			// Reads in the same order writeToParcel writes: the parent state first, then this
			// array.
			childrenStates = in.readSparseArray(loader);
			
			Logger.verbose((Object) "SavedState");
		}
		
		// 不带ClassLoader时使用，不读取子View的状态
		public SavedState(Parcel in) {
			super(in);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			Logger.verbose((Object) "writeToParcel");
			out.writeSparseArray(childrenStates);
		}
		
		/**
		 * As a ClassLoaderCreator it can receive a class loader, which the child-state path passes
		 * to readSparseArray to rebuild the children's Parcelables.
		 */
		public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR = newCreator();

		@TargetApi(13) 
		private static ClassLoaderCreator<SavedState> newCreator() {
			return new ClassLoaderCreator<SavedState>() {
				
				@Override
				public SavedState[] newArray(int size) {
					return newArrayOf(size);
				}
				
				@Override
				public SavedState createFromParcel(Parcel source) {
					return fromParcel(source);
				}
				
				@Override
				public SavedState createFromParcel(Parcel source, ClassLoader loader) {
					return fromParcelWithLoader(source, loader);
				}

				private SavedState fromParcel(Parcel source) {
					Logger.e("createFromParcel:"+source);
					return new SavedState(source);
				}
				
				private SavedState fromParcelWithLoader(Parcel source, ClassLoader loader) {
					Logger.e("createFromParcel:" + source + " loader:" + loader);
					return new SavedState(source, loader);
				}
				
				private SavedState[] newArrayOf(int size) {
					return new SavedState[size];
				}
			};
		}

	}

	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		// Only this frame's own state goes into the shared container; the children are saved
		// inside its SavedState instead. Their ids, repeated in every instance of the same layout,
		// therefore cannot overwrite one another.
		dispatchFreezeSelfOnly(container);
	}

	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		// Mirrors the save: children are restored from the SavedState, not from the container.
		dispatchThawSelfOnly(container);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Logger.verbose((Object) "onSaveInstanceState");
		// 先保存自身状态，再保存子View的状态
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		
		ss.childrenStates = new SparseArray();
		// Each child, here the inflated root layout, saves its whole subtree into the private
		// array by view id.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).saveHierarchyState(ss.childrenStates);
			Logger.e("child:"+i+" "+getChildAt(i).getClass().getName());
		}
		Logger.e("onSaveInstanceState ss.childrenStates:"+ss.childrenStates);
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		Logger.verbose((Object) "onRestoreInstanceState");
		// 先恢复自身状态，再恢复子View的状态
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		
		for (int i = 0; i < getChildCount(); i++) {
			// Restores each subtree from the private array using the same ids used when saving.
			getChildAt(i).restoreHierarchyState(ss.childrenStates);
		}
		Logger.e("onRestoreInstanceState ss.childrenStates:"+ss.childrenStates);
	}
}
