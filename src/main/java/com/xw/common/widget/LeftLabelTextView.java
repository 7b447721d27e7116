/*
 * A form row that shows a label, a content text with hint, an optional triangle marker, a
 * right-side icon and a separator line, configured from XML attributes in the constructor and
 * later through setters. The constructor inflates one layout into a container and adds it as this
 * view's only child. State saving bypasses the usual per-id dispatch: this view alone writes into
 * the window's state array, and its onSaveInstanceState stores all children's states in a private
 * SparseArray inside SavedState, so several rows with the same inner child ids do not overwrite
 * each other.
 */
package com.xw.common.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xw.common.R;

public class LeftLabelTextView extends RelativeLayout {

	private RelativeLayout container;

	private TextView labelView;
	private TextView contentView;
	private ImageView triangleView;
	private boolean required;
	private View lineView;
	private ImageView gotoArrowView;

	public LeftLabelTextView(Context context) {
		this(context, null);
	}

	public LeftLabelTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public LeftLabelTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray attrArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LeftLabelTextView, defStyle, 0);
		// Strings are read only when their attribute is present, so a missing label, content or
		// hint becomes an empty string rather than null.
		String label = "";
		if (attrArray.hasValue(R.styleable.LeftLabelTextView_label)) {
			label = attrArray.getString(R.styleable.LeftLabelTextView_label);
		}
		String content = "";
		if (attrArray.hasValue(R.styleable.LeftLabelTextView_content)) {
			content = attrArray.getString(R.styleable.LeftLabelTextView_content);
		}
		String hint = "";
		if (attrArray.hasValue(R.styleable.LeftLabelTextView_hint)) {
			hint = attrArray.getString(R.styleable.LeftLabelTextView_hint);
		}
		// Defaults: goto-arrow icon, icon hidden, triangle hidden, separator shown.
		int rightIcon = attrArray.getResourceId(R.styleable.LeftLabelTextView_rightIcon, R.drawable.xw_ic_goto_arrow);
		boolean showRightIcon = attrArray.getBoolean(R.styleable.LeftLabelTextView_showRightIcon, false);
		boolean hasTriangle = attrArray.getBoolean(R.styleable.LeftLabelTextView_showTriangle, false);
		boolean hasSeparateLine = attrArray.getBoolean(R.styleable.LeftLabelTextView_separateLineVisibility, true);
		// Recycled only after every attribute has been read.
		attrArray.recycle();

		// Inflated with no parent, so layout params are set here before addView.
		container = (RelativeLayout) View.inflate(context, R.layout.xwc_view_left_label_textview, null);
		container.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		labelView = (TextView) container.findViewById(R.id.xwc_mTVLabel);
		contentView = (TextView) container.findViewById(R.id.xwc_mTVContent);
		triangleView = (ImageView) container.findViewById(R.id.xwc_mIVTriangle);
		triangleView.setVisibility(View.GONE);
		gotoArrowView = (ImageView) container.findViewById(R.id.xwc_mIVTriangle_holder);
		// INVISIBLE rather than GONE keeps the icon's space in the layout while hidden.
		gotoArrowView.setVisibility(showRightIcon ? View.VISIBLE : View.INVISIBLE);
		gotoArrowView.setImageResource(rightIcon);
		labelView.setText(label);
		contentView.setText(content);
		contentView.setHint(hint);
		lineView = container.findViewById(R.id.xwc_mLine);
		setTriangleVisibility(hasTriangle);
		setSeparateLineVisibility(hasSeparateLine);
		addView(container);

		contentView.setSaveEnabled(true);
	}

	public void setSeparateLineVisibility(boolean has) {
		lineView.setVisibility(has ? View.VISIBLE : View.GONE);
	}

	public View getLine() {
		return lineView;
	}

	public void setLabel(String label) {
		// null is shown as an empty string.
		if (null == label) {
			label = "";
		}
		labelView.setText(label);
	}

	public void setContentText(String content) {
		if (null == content) {
			content = "";
		}
		contentView.setText(content);
	}

	public void setMaxLines(int maxLines) {
		contentView.setMaxLines(maxLines);
	}

	public void setContentTextColor(int color) {
		contentView.setTextColor(color);
	}

	public String getContent() {
		return contentView.getText().toString();
	}

	public void setTriangleVisibility(boolean has) {
		if (has) {
			triangleView.setVisibility(View.VISIBLE);
		} else {
			triangleView.setVisibility(View.GONE);
		}
	}

	public void setGotoArrowVisivility(boolean has) {
		if (has) {
			gotoArrowView.setVisibility(View.VISIBLE);
		} else {
			gotoArrowView.setVisibility(View.INVISIBLE);
		}
	}

	public void setGotoArrowIcon(int resId) {
		gotoArrowView.setImageResource(resId);
	}

	/**
	 * Puts the required-field star at the right end of the label, or removes it.
	 */
	public void setRequired(boolean required) {
		this.required = required;
		labelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, required ? R.drawable.xw_ic_star_required_field : 0, 0);
	}

	public void setHint(String hint) {
		// A null or empty hint becomes an empty string.
		contentView.setHint(TextUtils.isEmpty(hint) ? "" : hint);
	}

	public void resetPadding() {
		labelView.setPadding(0, 0, 0, 0);
		labelView.setCompoundDrawablePadding(0);
		contentView.setPadding(0, 0, 0, 0);
		// Line spacing goes back to no extra spacing and a multiplier of 1.
		contentView.setLineSpacing(0, 1);
	}

	public TextView getContentTextView() {
		return contentView;
	}

	public TextView getLabelTextView() {
		return labelView;
	}


	/**
	 * Holds the superclass state plus the children's states keyed by their ids.
	 */
	static class SavedState extends BaseSavedState {
		// required field that makes Parcelables from a Parcel
		public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR = createCreator();
		SparseArray viewState;

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in, ClassLoader loader) {
			super(in);
			viewState = in.readSparseArray(loader);
		}

		/**
		 * Reads only the superclass part; viewState stays null.
		 */
		public SavedState(Parcel source) {
			super(source);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			// Written after the superclass state, in the order the loader constructor reads it
			// back.
			out.writeSparseArray(viewState);
		}

		/**
		 * ClassLoaderCreator needs API 13.
		 */
		@TargetApi(13)
		private static Parcelable.ClassLoaderCreator<SavedState> createCreator() {
			Parcelable.ClassLoaderCreator<SavedState> cpCreator = new ClassLoaderCreator<LeftLabelTextView.SavedState>() {

				@Override
				public SavedState createFromParcel(Parcel source) {
					return newSavedState(source);
				}

				@Override
				public SavedState createFromParcel(Parcel source, ClassLoader loader) {
					return newSavedState(source, loader);
				}

				@Override
				public SavedState[] newArray(int size) {
					return createArray(size);
				}

				public SavedState newSavedState(Parcel source, ClassLoader loader) {
					return new SavedState(source, loader);
				}

				public SavedState newSavedState(Parcel source) {
					return new SavedState(source);
				}

				public SavedState[] createArray(int size) {
					return new SavedState[size];
				}
			};
			return cpCreator;
		}
	}

	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		// Saves only this view's own state into the window's array; children are not visited here
		// but through onSaveInstanceState.
		dispatchFreezeSelfOnly(container);
	}

	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		// Mirror of the save: only this view's own entry is read, and children are restored from
		// it in onRestoreInstanceState.
		dispatchThawSelfOnly(container);
	}

	@Override
	public Parcelable onSaveInstanceState() {

		Parcelable superState = super.onSaveInstanceState();
		SavedState savedState = new SavedState(superState);
		savedState.viewState = new SparseArray<Parcelable>();
		// Each child's whole subtree is saved into the private array, keyed by the children's ids.
		for (int i = 0; i < getChildCount(); ++i) {
			getChildAt(i).saveHierarchyState(savedState.viewState);
		}
		return savedState;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Assumes the state came from onSaveInstanceState above; any other Parcelable fails the
		// cast.
		SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		for (int i = 0; i < getChildCount(); ++i) {
			getChildAt(i).restoreHierarchyState(savedState.viewState);
		}
	}

}
