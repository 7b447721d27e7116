/*
 * Displays the user's promotion code and lets the user share it with friends or with merchants,
 * using its own back button instead of a title bar. On view creation the fields are injected and
 * the code is read from the account profile through the service locator. The code is cached in
 * promoCode and written to AppConfig for both the friend and merchant slots, and then the click
 * listeners are attached. onClick dispatches by view identity and passes the cached code to
 * ShareHelper.
 */
package com.xw.customer.ui.promotion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar;
import com.xw.customer.protocolbean.user.UserProfileBean;
import com.xw.common.config.AppConfig;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.fragment.ModelFragment;
import com.xw.common.util.ShareHelper;
import com.xw.customer.R;

public class PromotionFragment extends ModelFragment implements View.OnClickListener {
	@ViewInject(R.id.xwc_promotion_code)
	private TextView promotionCodeView;
	
	@ViewInject(R.id.xwc_btn_invite_friends)
	private View inviteFriendsButton;

	@ViewInject(R.id.xwc_btn_invite_merchant)
	private View inviteMerchantButton;

	@ViewInject(R.id.xwc_btn_back)
	private TextView backButton;

	/** 推荐码 */
	private String promoCode = null;
	
    @Override
    public TitleBar onCreateTitleBar() {
        super.hideTitleBar();
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateViewIfNull(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.xwc_frag_promotion, null);
        // Injection must come before fillPromoCode, which writes into promotionCodeView.
        injectViews(view);
        fillPromoCode();
        bindClicks();
        return view;
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState, Object viewCreateParam) {
	}

	@Override
	protected boolean onTitleBarNavigationButtonClick(View v, int id) {
		return false;
	}

	private void injectViews(View rootView) {
        ViewInjector.inject(this, rootView);
    }
	
	private void fillPromoCode() {
		getResources().getString(R.string.xwc_invite_friends_award);
		getResources().getString(R.string.xwc_invite_merchant_award);
		// Expects the account model to already hold a non-null profile bean; it is dereferenced
		// directly.
		UserProfileBean userProfileBean = ServiceLocator.getInstance().getAccountService().getAccountModel().getUserProfileBean();
		promoCode = userProfileBean.getPromoCode();
		// The same code is stored for both invitation types.
		AppConfig.setFriendsPromoCode(promoCode);
		AppConfig.setMerchantPromoCode(promoCode);
		promotionCodeView.setText(promoCode);
	}
	
	private void bindClicks() {
		inviteFriendsButton.setOnClickListener(this);
		inviteMerchantButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Compares by reference against the injected views; clicks from any other view are
		// ignored.
		if (v == backButton) {
			goBack();
		} else if (v == inviteFriendsButton) {
			ShareHelper.shareToFriends(getActivity(), promoCode);
		} else if (v == inviteMerchantButton) {
			ShareHelper.shareToMerchants(getActivity(), promoCode);
		}
	}
}
