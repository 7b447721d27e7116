/*
 * Displays text that, once it wraps past collapseMaxLine lines, is cut to that many lines ending
 * in "..." with a toggle button beside it, and swaps to the full text on click. On the first
 * layout pass with a nonzero width, and on each setContentText call, updateContentText wraps the
 * text by hand, measuring each character with the view's Paint. It stores both collapsedText and
 * expandedText. onClick then only swaps those strings and the button label, moves collapseState
 * between 1 and 2, and reports the new state to the listener after the next layout pass.
 */
package com.xw.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xw.base.util.Logger;
import com.xw.common.R;
import com.xw.base.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ExpandableTextView extends RelativeLayout implements View.OnClickListener {

	public static interface OnCollapseChangeListener {
		public void onStateChanged(int state);
	}

	private TextView contentTextView;
	private TextView changeButton;
	/**
	 * Number of wrapped lines kept when collapsed; updateContentText reads line collapseMaxLine -
	 * 1, so it must be at least 1 once the text exceeds it. A new value takes effect on the next
	 * updateContentText run.
	 */
	private int collapseMaxLine = 2;
	private String collapsedText;
	private String expandedText;
	/**
	 * 0 means the text fits and the button is hidden, 1 shows collapsedText, 2 shows expandedText.
	 */
	private int collapseState = 0;
	private OnCollapseChangeListener changeListener;
	/**
	 * Keeps firing on each layout until the content view has a nonzero width, then removes itself;
	 * it calls updateContentText each time, which does nothing while the usable width is not
	 * positive.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			if (contentTextView.getWidth() > 0) {
				if (Build.VERSION.SDK_INT >= 16) {
					contentTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					contentTextView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
			Logger.e("dana", "onGlobalLayout:" + contentTextView);
			updateContentText();
		}
	};
	private int collapseString = R.string.xw_collapse;
	private int expandString = R.string.xw_expand;
	/**
	 * When false, expanding hides the button, so the text cannot be collapsed again.
	 */
	private boolean shouldCollapse = true;

	public ExpandableTextView(Context context) {
		this(context, null);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {

		View view = View.inflate(getContext(), R.layout.xw_layout_expandable_textview, this);
		contentTextView = (TextView) view.findViewById(R.id.xwm_expandable_tv_content);
		changeButton = (TextView) view.findViewById(R.id.xwm_tv_change);
		contentTextView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		changeButton.setOnClickListener(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public TextView getContentTextView() {
		return contentTextView;
	}

	public TextView getChangeButton() {
		return changeButton;
	}

	public int getCollapseMaxLine() {
		return collapseMaxLine;
	}

	public void setCollapseMaxLine(int collapseMaxLine) {
		this.collapseMaxLine = collapseMaxLine;
	}

	public int getCollapseString() {
		return collapseString;
	}

	/**
	 * Takes a string resource id and puts it on the button at once, whatever the current state.
	 */
	public void setCollapseString(int collapseString) {
		this.collapseString = collapseString;
		changeButton.setText(this.collapseString);
	}

	public int getExpandString() {
		return expandString;
	}

	public void setExpandString(int expandString) {
		this.expandString = expandString;
		changeButton.setText(this.expandString);
	}

	@Override
	public void onClick(View v) {
		if (v == changeButton) {
			if (1 == collapseState) {
				changeButton.setText(collapseString);
				contentTextView.setText(expandedText);
				if(shouldCollapse){
					collapseState = 2;
					// The listener is told only after the next layout pass, so it runs once the
					// new text has been laid out; the one-shot listener removes itself first,
					// which needs API 16.
					contentTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						
						@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
						@Override
						public void onGlobalLayout() {
							Logger.e("dana", "onGlobalLayout:" + collapseState);
							contentTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							if (null != changeListener) {
								changeListener.onStateChanged(collapseState);
							}
						}
					});
				}
				else{
					// Here the state stays 1 and no listener call is made.
					changeButton.setVisibility(View.GONE);
				}
			} else if (2 == collapseState) {
				changeButton.setText(expandString);
				contentTextView.setText(collapsedText);
				collapseState = 1;
				contentTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onGlobalLayout() {
						Logger.e("dana", "onGlobalLayout:" + collapseState);
						contentTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						if (null != changeListener) {
							changeListener.onStateChanged(collapseState);
						}
					}
				});
			}
		}
	}

	public void setOnChangeListener(OnCollapseChangeListener listener) {
		changeListener = listener;
	}

	private void updateContentText() {

		contentTextView.getVisibility();
		String textStr = contentTextView.getText().toString();
		Paint paint = contentTextView.getPaint();
		// Usable text width in pixels: view width less left and right padding.
		float tvWidth = contentTextView.getWidth() - contentTextView.getPaddingLeft() - contentTextView.getPaddingRight();
		Logger.e("dana", " tvWidth:" + tvWidth);
		if (0 < tvWidth && !TextUtils.isEmpty(textStr)) {
			int width = changeButton.getWidth();
			int length = changeButton.getText().length();
			// Room reserved for the button, in dp, growing with its label: a 2-character label
			// gives 13.5 × 2 + 36 = 63, later converted with dp2px.
			float placeWidth = 13.5f * length + 36f;
			Logger.e("dana", "buttonWidth:" + width + " buttonLength:" + length + " placeWidth:" + placeWidth);
			StringBuilder tv = new StringBuilder();
			// String.split drops trailing empty strings, so trailing blank lines are lost; an
			// empty source line adds only a newline to tv and no entry to ll, so ll counts
			// non-empty wrapped lines.
			String[] lines = textStr.replaceAll("\r", "").split("\n");
			List<StringBuilder> ll = new ArrayList<StringBuilder>();
			// wrap each source line by hand into the lines the view can show
			for (String line : lines) {
				StringBuilder lb = new StringBuilder();
				if (tvWidth >= paint.measureText(line)) {
					tv.append(line);
					lb.append(line);
					if (lb.length() > 0) {
						ll.add(lb);
					}
				} else {
					float lineWidth = 0;
					// Greedy wrap: when adding a character would pass tvWidth, the current line is
					// closed and --i retries the same character on a new line. The lb.length() > 0
					// check puts a character wider than the view alone on a line instead of
					// retrying it forever.
					for (int i = 0; i != line.length(); ++i) {
						char charc = line.charAt(i);
						lineWidth += paint.measureText(String.valueOf(charc));
						if (tvWidth < lineWidth && lb.length() > 0) {
							tv.append("\n");
							lineWidth = 0;
							--i;
							if (lb.length() > 0) {
								ll.add(lb);
							}
							lb = new StringBuilder();
						} else {
							tv.append(charc);
							lb.append(charc);
						}
					}
					if (lb.length() > 0) {
						ll.add(lb);
					}
				}
				tv.append("\n");
			}
			// Each source line added a newline at its end; the last one is removed unless the text
			// itself ended with one.
			if (!textStr.endsWith("\n")) {
				tv.deleteCharAt(tv.length() - 1);
			}

			if (ll.size() > collapseMaxLine) {
				collapseState = 1;
				changeButton.setVisibility(View.VISIBLE);

				StringBuilder lastLine = ll.get(collapseMaxLine - 1);
				String lastLineText = String.valueOf(lastLine);
				float lastLineWidth = paint.measureText(lastLineText);
				StringBuilder tvTemp = new StringBuilder();
				for (int i = 0; i < collapseMaxLine - 1; ++i) {
					tvTemp.append(ll.get(i)).append("\n");
				}
				// Keep the whole last line only if it and the button reserve both fit in tvWidth.
				if (tvWidth >= (lastLineWidth + DensityUtil.dp2px(placeWidth))) {
					tvTemp.append(lastLine).append("...");
					collapsedText = tvTemp.toString();
					contentTextView.setText(collapsedText);
				} else {
					// cut the last visible line so the button still fits beside it
					StringBuilder collapseStrb = new StringBuilder();
					float lineWidth = 0;
					// Keep characters from the start while their width plus the reserve fits: with
					// tvWidth 1000 px and a 190 px reserve, characters are taken until their total
					// would pass 810 px.
					for (int i = 0; i < lastLineText.length(); ++i) {
						char charc = lastLineText.charAt(i);
						lineWidth += paint.measureText(String.valueOf(charc));
						if (tvWidth >= (lineWidth + DensityUtil.dp2px(placeWidth))) {
							collapseStrb.append(charc);
						} else {
							break;
						}
					}
					tvTemp.append(collapseStrb).append("...");
					collapsedText = tvTemp.toString();
					contentTextView.setText(collapsedText);
				}
			} else {
				collapsedText = "";
				contentTextView.setText(tv.toString());
				collapseState = 0;
				changeButton.setVisibility(View.GONE);
			}
			for (int i = 0; i < ll.size(); ++i) {
				Logger.e("dana", "line:" + i + "|" + ll.get(i) + "|");
			}
			// When the text can be collapsed again, the full text gets an extra empty line if its
			// last wrapped line leaves less than (10 + 13.5 × label length) dp; a 2-character
			// label needs 37 dp.
			if (1 == collapseState && shouldCollapse) {
				StringBuilder lastLine = ll.get(ll.size() - 1);
				String lastLineText = String.valueOf(lastLine);
				float lastLineWidth = paint.measureText(lastLineText);
				if (tvWidth >= (lastLineWidth + DensityUtil.dp2px(10f + length * 13.5f))) {
					expandedText = tv.toString();
				} else {
					expandedText = tv.append("\n").toString();
				}
			} else {
				expandedText = tv.toString();
			}

		}
	}

	/**
	 * State is set to 1 before measuring, or to 0 with the button hidden for empty text. Once
	 * the view has had a nonzero width, the layout
	 * listener is gone, so this measures with the current width.
	 */
	public void setContentText(String text) {
		Logger.e("dana", "setContentText()");
		// The text goes into the view first because updateContentText reads it back from there.
		contentTextView.setText(text);
		changeButton.setText(expandString);
		collapseState = 1;
		if (TextUtils.isEmpty(text)) {
			collapseState = 0;
			changeButton.setVisibility(View.GONE);
		}
		updateContentText();
	}

	public int getIsCollapse() {
		return collapseState;
	}

	public void setShouldCollapse(boolean shouldCollapse) {
		this.shouldCollapse = shouldCollapse;
	}
}
