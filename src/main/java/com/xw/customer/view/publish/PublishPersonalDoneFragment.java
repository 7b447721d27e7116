/*
 * Shows the screen that follows a personal-info publish: a title bar built with the completion
 * label, and two recommendation buttons. The view is inflated, injected and wired once in
 * onCreateViewIfNull. The navigation button, both recommendation buttons and the enabled right
 * title button each end the screen by closing the host activity, while the back key is consumed so
 * it does nothing.
 */
package com.xw.customer.view.publish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.fragment.ModelFragment;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.base.ui.titlebar.TitleBar;
import com.xw.customer.R;

public class PublishPersonalDoneFragment extends ModelFragment implements OnClickListener{
    
	/**
	 * Filled by ViewInjector in injectViews, so these views are null until onCreateViewIfNull has
	 * run.
	 */
	@ViewInject(id = R.id.xwc_btn_recommend_consumption)
    protected View consumptionButton;
	@ViewInject(id = R.id.xwc_btn_recommend_job)
	protected View jobButton;
	
    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().
                createTitleBar(getActivity(), R.string.xw_complete);
        titleBar.setTitle(R.string.xwc_publish_type_personal_info);
        return titleBar;
    }

    @Override
    public View onCreateViewIfNull(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent; the base class places the returned view, and injection must
        // happen before listeners are bound below.
        View rootView = inflater.inflate(R.layout.xwc_frag_publish_done_personal, null);
        injectViews(rootView);
        enableTitleBarRightButton();
        bindClickListeners();
        return rootView;
    }
    
    @Override
    protected boolean onTitleBarNavigationButtonClick(View view, int navigationType) {
        // Only the navigation button closes the activity; any other navigation type returns false
        // so the base class may handle it.
        if(TitleBarAction.NAVIGATION_BUTTON == navigationType){
            closeActivity();
            return true;
        }
        return false;
    }
    
    @Override
    public boolean onBackPressed() {
        //屏蔽返回按钮
        return true;
    }
    
    private void closeActivity(){
        super.finishActivity();
    }

    private void injectViews(View rootView) {
        ViewInjector.inject(this, rootView);
    }

    private void enableTitleBarRightButton() {
        setTitleBarRightEnabled(true);
    }
    
    private void bindClickListeners() {
    	consumptionButton.setOnClickListener(this);
    	jobButton.setOnClickListener(this);
    }
    
    /**
     * Skips silently when the activity has no title bar, so the call is harmless on hosts without
     * one.
     */
    private void setTitleBarRightEnabled(boolean enabled) {
        TitleBar titleBar = getActivityTitleBar();
        if (null != titleBar) {
            titleBar.getRightButton().setEnabled(enabled);
        }
    }

	/**
	 * Both recommendation buttons do the same thing here, closing the activity; clicks from any
	 * other view are ignored.
	 */
	@Override
	public void onClick(View v) {
		if(v == consumptionButton){
            closeActivity();
		}else if(v == jobButton){
            closeActivity();
		}
	}
}
