/*
 * Opens a window with no title feature and hosts LoginFragment, named through getFragmentClassName
 * for the base activity.
 */
package com.xw.customer.view.user;

import android.os.Bundle;
import android.view.Window;

import com.xw.common.activity.BaseActivity;

public class LoginActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, since window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getFragmentClassName() {
        return LoginFragment.class.getName();
    }
}
