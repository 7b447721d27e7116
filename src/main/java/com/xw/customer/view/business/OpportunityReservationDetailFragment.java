/*
 * Shows the detail of a reservation-type business opportunity and handles the results of the
 * detail, remark, receive and quota requests. createContentView inflates the layout and injects
 * the views. onViewCreatedComplete then either binds a detail the parent already holds or asks
 * BusinessController for it by opportunityId; the answer comes back through
 * updateViewWithSuccessData or updateViewWithFailData. A successful receive stores its returned
 * value and then requests quota details. Only when the quota result arrives does the fragment
 * toast the remaining quota, open the business page and close the activity with a result.
 */
package com.xw.customer.view.business;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.common.util.DateUtils;
import com.xw.base.util.KeyboardUtil;
import com.xw.base.view.ToastManager;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.bean.recruitment.Photo;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.OpportunityStatus;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.DetailLabelTextView;
import com.xw.common.widget.NumberIndicatorPhotoPager;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.protocolbean.business.BusinessQuotaResultItemBean;
import com.xw.customer.viewdata.business.BusinessQuotaInfoViewData;
import com.xw.customer.viewdata.business.OpportunityDetailViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.RemarkData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约
 *
 */
public class OpportunityReservationDetailFragment extends OpportunityCommonDetailFragment {

	@ViewInject(R.id.rl_rev_deal)
	private RelativeLayout revDealLayout;

	@ViewInject(R.id.tv_l_rev_award)
	private TextView awardView;
	@ViewInject(R.id.iv_service_new)
	private ImageView serviceNewIcon;

	@ViewInject(R.id.btn_lobby_improve)
	private Button improveButton;

	@ViewInject(R.id.tv_l_rev_contact)
	private TextView contactView;

	@ViewInject(R.id.tv_l_rev_contacth)
	private TextView contactPhoneView;

	@ViewInject(R.id.tv_l_rev_title)
	private TextView titleView;

	@ViewInject(R.id.tv_l_rev_expiresAt)
	private TextView expiresAtView;

	@ViewInject(R.id.tv_l_rev_shopName)
	private DetailLabelTextView shopNameView;

	@ViewInject(R.id.tv_l_rev_industry)
	private DetailLabelTextView industryView;

	@ViewInject(R.id.tv_l_rev_address)
	private DetailLabelTextView addressView;

	@ViewInject(R.id.tv_l_rev_desc)
	private TextView descView;

	@ViewInject(R.id.tv_l_rev_call)
	private CallPhoneButton callButton;

	@ViewInject(R.id.iv_trail)
	private ImageView trailIcon;

	@ViewInject(R.id.iv_ismerchant)
	private ImageView merchantIcon;

	@ViewInject(R.id.tv_l_rev_time)
	private TextView timeView;

	@ViewInject(R.id.tv_accuse_add)
	private TextView accuseAddView;
	
	@ViewInject(R.id.rl_accuse_panel)
	private RelativeLayout accusePanelLayout;
	
	@ViewInject(R.id.xwc_vpi_lobby_reservation)
	private NumberIndicatorPhotoPager photoPager;

	/**
	 * Value from the last successful receive response, kept until the quota response arrives so
	 * showResidualQuota can hand it to openBusinessPage; it stays 0 if a quota result comes
	 * without a prior receive.
	 */
	private int receivedCount = 0;

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, then injected at once so every annotated field is set before
		// any binding runs.
		View views = inflater.inflate(R.layout.xwc_frag_my_business_reservation, null);
		initRemarkDialog(views);
		return views;
	}

	/**
	 * 初始化控件
	 */
	private void initRemarkDialog(View views) {
		// Fills every @ViewInject field of this fragment from the inflated tree; all later field
		// access depends on this running first.
		ViewInjector.inject(this, views);
		improveButton.setVisibility(View.GONE);

		// isNew is state held by the parent before the view is built; the "new" badge shows only
		// when it is true.
		serviceNewIcon.setVisibility(isNew ? View.VISIBLE : View.GONE);
		
		accusePanelLayout.setVisibility(View.VISIBLE);
		
		// 备注
		accuseAddView.setOnClickListener(this);
		// Puts the phone icon on the left of the call button and no drawable on the other three
		// sides.
		callButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_callphone, 0, 0, 0);

		// Despite its name, this only makes shop name, industry and address text selectable for
		// copying; it registers no listeners.
		setClickListeners();
	}

	/**
	 * 设置文本可选中
	 */
	private void setClickListeners() {
		shopNameView.setTextIsSelectable(true);
		industryView.setTextIsSelectable(true);
		addressView.setTextIsSelectable(true);
	}

	@Override
	public void onViewCreatedComplete(View view, Bundle bundle, Object data) {
		// A detail already held is shown without a request; otherwise the view is filled later
		// when the detail response arrives.
		if (detailViewData != null) {
			showNormalView();
			bindDetail(detailViewData);
		} else {
			BusinessController.getInstance().getOpportunityDetail(opportunityId);
		}
	}

	@Override
	public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType action, ResponseData responseData, Bundle bundle) {
		// Detail and remark actions are compared with equals, while receive and quota actions use
		// matches.
		if (ActionType.Opportunity_Detail_Info.equals(action)) {
			// 机会详情
			showNormalView();
			bindDetail((OpportunityDetailViewData) responseData);
		} else if (ActionType.Remark_add.equals(action)) {
			// 添加备注
			KeyboardUtil.hideSoftInput(getActivity(), revDealLayout);
			ToastManager.getInstance().show(getString(R.string.xwc_recommend_add_remark_success));
		} else if (ActionType.MyBusiness_Receive.matches(action)) {
			// 报名
			receivedCount = ((RemarkData) responseData).getValue();
			// 获取额度
			BusinessController.getInstance().getQuotaDetail();

		} else if (ActionType.Quota_Detail_Info.matches(action)) {
			// Reached only after a receive success has triggered getQuotaDetail.
			showResidualQuota((BusinessQuotaInfoViewData) responseData);
		}
	}

	/**
	 * 业务名额获取成功
	 */
	private void showResidualQuota(BusinessQuotaInfoViewData QuotaInfoData){
		// A null quota result leaves the screen open and shows nothing.
		if(QuotaInfoData != null){
			BusinessQuotaResultItemBean reservationBean = QuotaInfoData.getReservation();
			// Remaining quota is total minus already got; for example, total 10 and got 3 formats
			// the message with 7.
			String residualQuota = getString(R.string.xwc_my_business_residual_quota, reservationBean.getTotal() - reservationBean.getGet());
			ToastManager.getInstance().show(residualQuota);
		
			// The business page opens with the count saved in the receive step. The result
			// RESULT_BUSINESS_RECEIVED is then set so the calling screen can react after this
			// activity finishes.
			openBusinessPage(receivedCount);
			getActivity().setResult(ExtraKeys.RESULT_BUSINESS_RECEIVED, new Intent());
			getActivity().finish();
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType action, ErrorInfo errorInfo, Bundle bundle) {
		if (ActionType.Opportunity_Detail_Info.equals(action)) {
			// 机会详情
			showErrorView(errorInfo);
		} else if (ActionType.Remark_add.equals(action)) {
			// The keyboard is hidden on remark failure as well as on success, using revDealLayout
			// to reach the window.
			KeyboardUtil.hideSoftInput(getActivity(), revDealLayout);
			// 添加备注
			ToastManager.getInstance().show(errorInfo.getMessage());
		} else if (ActionType.MyBusiness_Receive.matches(action)) {
			// 报名

			if (-30990 == errorInfo.getCode()) {
				// 未认证,弹出认证提示
				CallDialog dialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
				// Two-button dialog with cancel and go-to-authentication texts; its clicks are
				// handled by retryDialogListener, which this class does not declare.
				String title = getResources().getString(R.string.xwc_lobby_need_authentication);
				dialog.setMessage(title);
				String cancel = getString(R.string.xwc_cancel);
				String ok = getString(R.string.xwc_go_authentication);
				dialog.setButtonTexts(cancel, ok);
				dialog.setDialogClickListener(retryDialogListener);
				dialog.show();
			} else if (-30996 == errorInfo.getCode()){
				//弹出提示：暂无额度提示
				CallDialog dialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
				// Same dialog shape, but the left button shows the quota rule text and clicks go
				// to quotaDialogListener.
				String title = getString(R.string.xwc_lobby_quota);
				dialog.setMessage(title);
				String cancel = getString(R.string.xwc_quota_rule);
				String ok = getString(R.string.xwc_ok);
				dialog.setButtonTexts(cancel, ok);
				dialog.setDialogClickListener(quotaDialogListener);
				dialog.show();
			} else if (-31499 == errorInfo.getCode()) {
				ToastManager.getInstance().show(getString(R.string.xwc_lobby_need_authentication_ing));
			} else if (-30988 == errorInfo.getCode()) {
				ToastManager.getInstance().show(getString(R.string.xwc_lobby_need_identiy_verification));
			} else {
				// Any other receive error code falls back to the server's message.
				ToastManager.getInstance().show(errorInfo.getMessage());
			}
		}
	}

	/**
	 * 绑定机会详情
	 */
	public void bindDetail(OpportunityDetailViewData detail) {
		// A null detail leaves the views unchanged. Base info is bound first because it updates
		// opportunityId and businessId.
		if (detail != null) {
			bindBaseInfo(detail);
			bindContentInfo(detail);
			styleValueText(expiresAtView, awardView);
		}
	}


	/**
	 * 绑定机会基础信息
	 */
	private void bindBaseInfo(OpportunityDetailViewData detail) {

		opportunityId = detail.getOpportunityId();
		// businessId takes the content's type value, not an id field of the detail.
		businessId = detail.getContent().getType();

		// Remarks are enabled only in SERVICE or RECEIVE status, and the title bar is rebuilt so
		// the new flag takes effect; nothing here sets it back to false.
		if (detail.getStatus() == OpportunityStatus.SERVICE.getValue() ||
				detail.getStatus() == OpportunityStatus.RECEIVE.getValue()) {
			showRemarks = true;
			super.refreshTitleBar(onCreateTitleBar());
		}
	}

	/**
	 * 绑定机会内容信息
	 */
	private void bindContentInfo(OpportunityDetailViewData ov) {
		// The button row stays only in RECEIVE status; nothing here makes it visible again.
		if (OpportunityStatus.RECEIVE.getValue() != ov.getStatus()) {
			trButtonLayout.setVisibility(View.GONE);
		}

		// The trail icon needs a non-zero service id together with RECEIVE or SERVICE status.
		trailIcon.setVisibility(ov.getServiceId() != 0 &&
				(ov.getStatus() == OpportunityStatus.RECEIVE.getValue() || ov.getStatus() == OpportunityStatus.SERVICE.getValue())
				? View.VISIBLE : View.GONE);

		// The merchant icon follows the same status rule but depends on isMerchantPost instead of
		// the service id.
		merchantIcon.setVisibility(ov.isMerchantPost() &&
				(ov.getStatus() == OpportunityStatus.RECEIVE.getValue() || ov.getStatus() == OpportunityStatus.SERVICE.getValue())
				? View.VISIBLE : View.GONE);

		// A zero create time from the detail keeps the createTime the fragment already holds.
		if (ov.getCreateTime() != 0) {
			createTime = ov.getCreateTime();
		}
		// Builds the line as formatted date, a space, the creator nickname and the publish text.
		StringBuffer stringBuffer = new StringBuffer().append(DateUtils.formatDate(createTime)).append(" ").append(ov.getCreatorNickname()).append(getString(R.string.xwc_article_publish));
		// SERVICE 或 CHARGES 状态才显示销售昵称
		if ((ov.getStatus() == OpportunityStatus.SERVICE.getValue())
				|| (ov.getStatus() == OpportunityStatus.CHARGES.getValue())) {
			// The sales nickname is added, after two spaces and its label, only when it is
			// non-empty and the status is SERVICE or CHARGES.
			if (!TextUtils.isEmpty(ov.getSalesNickname())) {
				stringBuffer.append("  ").append(getString(R.string.xwc_my_business_sales_nickname)).append(ov.getSalesNickname());
			}
		}

		timeView.setText(stringBuffer.toString());
		// The status drawable is attached to the same time line, chosen from the status value.
		setStatusDrawable(timeView, ov.getStatus());
		titleView.setText(ov.getTitle());
		callButton.setNameAndNumber(ov.getContact(), ov.getMobile());
		industryView.setContent((ov.getContent()).getBizCategoryForId());
		shopNameView.setContent(ov.getContent().getShopName());
		addressView.setContent(ov.getContent().getAddress());
		// An empty or null description shows the placeholder string instead.
		descView.setText(TextUtils.isEmpty(ov.getDescription()) ? getString(R.string.xwc_my_publish_common_null) : ov.getDescription());
		contactView.setText(ov.getContact());
		contactPhoneView.setText(ov.getMobile());
		// Each photo adds one entry in array order, so pager positions match photo indices; a
		// photo with a null url adds a null entry.
		Photo[] photos = ov.getContent().getPhotos();
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < photos.length; i++) {
			String url = photos[i].getUrl() != null ? photos[i].getUrl() : null;
			urls.add(url);
		}
		photoPager.setUrls(urls);
	}

}
