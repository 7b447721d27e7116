/*
 * Feeds four guide images to the base guide pager with swiping enabled; the guide button and the
 * back key both set RESULT_OK on the host activity and finish it, and reaching the last page
 * restyles the next button.
 */
package com.xw.customer.view.splash;

import android.app.Activity;

import com.xw.common.fragment.BaseGuidFragment;
import com.xw.customer.R;

public class GuidFragment extends BaseGuidFragment {

	@Override
	public int[] getGuideImages() {
		return new int[] { R.drawable.xwc_bg_guid_customer1, R.drawable.xwc_bg_guid_customer2, R.drawable.xwc_bg_guid_customer3, R.drawable.xwc_bg_guid_customer4 };
	}

	@Override
	public boolean isScrollEnabled() {
		return true;
	}

	@Override
	public void onGuideButtonClick() {
		super.getActivity().setResult(Activity.RESULT_OK);
		finishActivity();
	}

	@Override
	public boolean onBackPressed() {
		// The back key goes through the button path so the host still reports RESULT_OK.
		onGuideButtonClick();

		return super.onBackPressed();
	}

	@Override
	public void onLastPageReached() {
		/**
		 * 最后一个引导页
		 */
		nextButton.setBackgroundResource(R.drawable.xwc_btn_guid_selector);
	}

}
