/*
 * Adapts the shared about-us screen: it shows this app's logo, hides the inherited extra view, and
 * delegates navigation to ActivityNavigator.
 */
package com.xw.customer.ui.setting;

import android.view.View;

import com.xw.common.ui.setting.BaseAboutUsFragment;
import com.xw.customer.R;
import com.xw.customer.base.ActivityNavigator;

/**
 * 关于我们
 */
public class AboutUsFragment extends BaseAboutUsFragment {
    
	@Override
    protected void initViews(View v) {
        super.initViews(v);
        logoView.setImageResource(R.drawable.xwc_about_us_logo);
        extraView.setVisibility(View.GONE);
    }
    
	@Override
	protected void initData() {
	}
	
	@Override
    protected void onNavigate() {
        ActivityNavigator.navigate(getActivity());
    }
}
