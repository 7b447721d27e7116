/*
 * Edits the transfer terms of a listing: the transfer fee, whether it is negotiable, the
 * transferred contents, the empty-shop transfer type and the reason. onCreateContentView runs
 * initViews, which injects views, sets input limits and builds the pickers, and then loadData.
 * loadData reads a TransferTransferDetailBean from the activity parameter bundle under "BEAN", or
 * creates one, and fills the widgets. The left title button runs saveAndFinish, which copies the
 * widget values into that same bean and returns it under "BEAN" with RESULT_OK.
 */
package com.xw.customer.view.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.util.KeyboardUtil;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.bean.publish.TransferTransferDetailBean;
import com.xw.common.constant.EmptyTransferType;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.DecimalInputFilter;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.SwitchButton;
import com.xw.customer.R;
import com.xw.customer.ui.widget.EmptyTransferSelector;
import com.xw.customer.ui.widget.picker.TransferContentPicker;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 发布房源转让-转让详情页面
 */
public class PublishTransferTransferDetailFragment extends BaseViewFragment {

	@ViewInject(id = R.id.ed_transfer_fee)
	private LeftLabelEditText feeEditText;// 转让费
	@ViewInject(id = R.id.mSBTNTransferFee)
	private SwitchButton negotiableSwitch;// 议价
	@ViewInject(id = R.id.xwc_lltv_transfer_content)
	private LeftLabelTextView contentTextView;// 转让内容
	private TransferContentPicker contentPicker;
	@ViewInject(id = R.id.mLLTVEmptyTransfer)
	private LeftLabelTextView emptyTransferTextView;// 空铺转让
	private EmptyTransferSelector emptyTransferSelector;
	@ViewInject(id = R.id.xwc_llet_transfer_reason)
	private LeftLabelEditText reasonEditText;// 转让原因

	/**
	 * Non-null once loadData has run; saveAndFinish writes into this same instance, so fields this
	 * page never sets keep their incoming values.
	 */
	private TransferTransferDetailBean detailBean;

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 mTitleBarBean = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xwc_resource_confirm);
		mTitleBarBean.setTitle(R.string.xwc_my_publish_transfer_info);
		mTitleBarBean.leftAction.iconResId = R.drawable.xwc_ic_x;
		return mTitleBarBean;
	}

	@Override
	protected boolean onTitleBarNavigationButtonClick(View v, int seq) {
		boolean consumed = false;
		if (TitleBarAction.LEFT_BUTTON == seq) {// 左按钮
			saveAndFinish();
			consumed = true;
		}
		return consumed;
	}

	/**
	 * 保存并退出
	 */
	private void saveAndFinish() {
		// Hides the soft keyboard before the page closes; activity is assigned in initViews.
		KeyboardUtil.hideSoftInput(activity, reasonEditText);
		// 议价
		if (negotiableSwitch.isChecked()) {
			detailBean.setNegotiable(1);
		} else {
			detailBean.setNegotiable(0);
		}

		// 转让费
		detailBean.setTransferFeeFixed(feeEditText.getContent());

		// 转让内容
		if (!TextUtils.isEmpty(contentTextView.getContent().trim())) {
			detailBean.setTransferContent(contentTextView.getContent().trim());
		} else {
			detailBean.setTransferContent("");
		}

		// 空铺转让
		if (emptyTransferSelector != null) {
			// The type is written only when a selection with a positive value exists. Without one,
			// the bean keeps its previous value, so an empty-transfer type cannot be cleared here.
			if (emptyTransferSelector.getSelected() != null && emptyTransferSelector.getSelected().getValue() > 0)
				detailBean.setEmptyTransfer(emptyTransferSelector.getSelected().getValue());
		}

		// 转让原因
		if (!TextUtils.isEmpty(reasonEditText.getContent().trim())) {
			detailBean.setTransferReason(reasonEditText.getContent().trim());
		} else {
			detailBean.setTransferReason("");
		}

		Intent intent = new Intent();
		intent.putExtra("BEAN", detailBean);
		getActivity().setResult(Activity.RESULT_OK, intent);
		finishActivity();
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		// initViews must run before loadData, which fills the injected views and the selector
		// created there.
		View mContentView = inflater.inflate(R.layout.xwc_frag_publish_transfer_transfer_detail, null);

		initViews(mContentView);
		loadData();
		setListeners();
		return mContentView;
	}

	protected Activity activity = null;

	/**
	 * 初始化View
	 */
	private void initViews(View contentView) {
		ViewInjector.inject(this, contentView);
		activity = getActivity();
		// The fee allows up to 7 characters with decimals, also checked by a DecimalInputFilter.
		feeEditText.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		feeEditText.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(7), new DecimalInputFilter(4, 2)});

		// Transfer contents are capped at 20 characters, matching the 20 given to the picker.
		contentTextView.getContentTextView().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		contentPicker = new TransferContentPicker(activity, contentTextView, activity.getResources().getStringArray(R.array.xwc_transfer_content), 20);

		emptyTransferSelector = new EmptyTransferSelector(activity, emptyTransferTextView);

		// The transfer reason is capped at 300 characters.
		reasonEditText.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});

		emptyTransferTextView.setSeparateLineVisibility(false);
	}

	/**
	 * 加载信息
	 */
	private void loadData() {
		Bundle bundle = getActivityParamBundle();
		if (bundle != null) {
			detailBean = bundle.getParcelable("BEAN");
		}
		if (detailBean == null) {
			detailBean = new TransferTransferDetailBean();
		}

		// 设置信息
		feeEditText.setContentText(detailBean.getTransferFee().longValue() > 0 ? DateUtils.formatAmount(detailBean.getTransferFee()) : "");
		negotiableSwitch.setChecked(detailBean.getNegotiable() == 1);
		contentTextView.setContentText(TextUtils.isEmpty(detailBean.getTransferContent()) ? "" : detailBean.getTransferContent());
		// Only positive codes are mapped through EmptyTransferType.fromValue; 0 leaves the
		// selector unset and the text blank.
		if (detailBean.getEmptyTransfer() > 0) {
			EmptyTransferType emptyTransferType = EmptyTransferType.fromValue(detailBean.getEmptyTransfer());
			emptyTransferSelector.setSelected(emptyTransferType);
			emptyTransferTextView.setContentText(activity.getString(emptyTransferType.getNameRes()));
		}
		reasonEditText.setContentText(TextUtils.isEmpty(detailBean.getTransferReason()) ? "" : detailBean.getTransferReason());
	}

	/**
	 * 设置监听
	 */
	private void setListeners() {

	}

	/**
	 * Nothing loads asynchronously, so the normal content view is shown right after creation.
	 */
	@Override
	public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object contentObject) {
		showNormalView();
	}

	@Override
	protected void onRegisterControllerActions() {

	}

	/**
	 * No controller actions are registered, so these request callbacks have nothing to handle.
	 */
	@Override
	public void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType, ResponseData responseData, Bundle requestParams) {

	}

	@Override
	public void updateViewWithFailData(RequestAction requestAction, ActionType actionType, ErrorInfo error, Bundle requestExtras) {

	}
}
