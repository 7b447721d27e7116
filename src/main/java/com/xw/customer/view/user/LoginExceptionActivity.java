/*
 * Opens a window with no title feature and hosts LoginExceptionFragment, named through
 * getFragmentClassName for the base activity.
 */
package com.xw.customer.view.user;

import android.os.Bundle;
import android.view.Window;

import com.xw.common.activity.BaseActivity;

public class LoginExceptionActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate, because window features cannot change once content
		// exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getFragmentClassName() {
		return LoginExceptionFragment.class.getName();
	}
}
