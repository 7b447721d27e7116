/*
 * Shows the detail of one recommended siting resource on top of the base recommend-resource detail
 * screen. After the view is created, and again whenever onResultRefresh runs, the detail for
 * resourceId is requested from ResourceController. A RecommendResourceDetailViewData success is
 * stored in resourceDetail, and getContactInfo copies its fields into the injected label views and
 * the base class's header, contact and purchase-hint views. Actions other than the detail load are
 * passed to the base class. The label views exist only after initViews injects them against
 * rootView.
 */
package com.xw.customer.view.recommendation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.constant.IndustryTypeNames;
import com.xw.common.constant.InformationSource;
import com.xw.common.constant.OpportunityStatus;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.PreferredTypeNames;
import com.xw.common.constant.ValidityNames;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.viewdata.myresource.RecommendResourceDetailViewData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;

/**
 * 商家详情信息
 */
public class RecommendSitingResourceDetailFragment extends BaseRecommendSystemResourceDetailFragment {

	/**
	 * These annotated fields are filled by ViewInjector in initViews and are null before it runs.
	 */
	@ViewInject(id = R.id.xwc_lltv_industry_type)
	private LeftLabelTextView industryTypeView;// 行业类型
	@ViewInject(id = R.id.xwc_lltv_brand_name)
	private LeftLabelTextView brandNameView;// 品牌名称
	@ViewInject(id = R.id.xwc_lltv_preferred_type)
	private LeftLabelTextView preferredTypeView;// 目的偏好
	@ViewInject(id = R.id.xwc_lltv_info_source)
	private LeftLabelTextView infoSourceView;// 信息来源
	@ViewInject(id = R.id.xwc_lltv_rent)
	private LeftLabelTextView rentView;// 租金要求
	@ViewInject(id = R.id.xwc_lltv_industry)
	private LeftLabelTextView industryView;// 所属行业
	@ViewInject(id = R.id.xwc_lltv_city)
	private LeftLabelTextView cityView;// 所在城市
	@ViewInject(id = R.id.xwc_lltv_district)
	private LeftLabelTextView districtView;// 所属区域
	@ViewInject(id = R.id.xwc_lltv_property_facilities)
	private LeftLabelTextView facilitiesView;// 附属设施
	@ViewInject(id = R.id.xwc_lltv_door_width)
	private LeftLabelTextView doorWidthView;// 最小门宽
	@ViewInject(id = R.id.xwc_lltv_qq)
	private LeftLabelTextView qqView;// QQ号
	@ViewInject(id = R.id.xwc_lltv_wechat)
	private LeftLabelTextView wechatView;// 微信号
	@ViewInject(id = R.id.xwc_lltv_native_place)
	private LeftLabelTextView nativePlaceView;// 籍贯

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 mTitleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
		mTitleBar2.setTitle(R.string.xwc_recommend_info_detail);
		return mTitleBar2;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.xwc_frag_recommend_siting_resource_detail;
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Runs after the base initViews, against rootView, so every annotated field is filled
		// before it is styled below.
		ViewInjector.inject(this, rootView);
		styleLabelTextView(rentView);
		styleLabelTextView(districtView);
		styleLabelTextView(industryView);
		styleLabelTextView(industryTypeView);
		styleLabelTextView(brandNameView);
		styleLabelTextView(preferredTypeView);
		styleLabelTextView(infoSourceView);
		styleLabelTextView(cityView);
		styleLabelTextView(facilitiesView);
		styleLabelTextView(doorWidthView);
		styleLabelTextView(qqView);
		styleLabelTextView(wechatView);
		styleLabelTextView(nativePlaceView);
	}

	@Override
	protected void initExtra() {
		super.initExtra();
	}

	@Override
	protected void bindClickListeners() {
		super.bindClickListeners();
	}

	@Override
	protected String getMobile() {
		// Gives the base class the FindShop plugin value.
		return PluginType.FindShop.getValue();
	}

	@Override
	protected void onResultRefresh() {
		// Reloads the detail; the answer goes through updateViewWithSuccessData like the first
		// load.
		ResourceController.getInstance().loadRecommendDetail(resourceId);
	}

	@Override
	protected void onRegisterControllerActions() {
		super.onRegisterControllerActions();
		super.registerControllerAction(ResourceController.getInstance(),
				ActionType.RecommendResource_getDetail);
	}

	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState,
			Object closeable) {
		super.onViewCreatedComplete(view, savedInstanceState, closeable);
		// First detail load, issued after the base class has finished its own view setup.
		ResourceController.getInstance().loadRecommendDetail(resourceId);
	}

	@Override
	public void updateViewWithSuccessData(RequestAction action,
			com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle bundle) {
		if (ActionType.RecommendResource_getDetail.matches(actionType)) {
			// A detail response of any other type is ignored and leaves the screen unchanged.
			if (responseData instanceof RecommendResourceDetailViewData) {
				resourceDetail = (RecommendResourceDetailViewData) responseData;
				getContactInfo();
				showNormalView();
			}
		} else {
			super.updateViewWithSuccessData(action, actionType, responseData,
					bundle);
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction action,
			com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {
		if (ActionType.RecommendResource_getDetail.matches(actionType)) {
			// The loading dialog is hidden before the error view replaces the content.
			hideLoadingDialog();
			showErrorView(errorInfo);
		} else {
			super.updateViewWithFailData(action, actionType, errorInfo, bundle);
		}
	}

	/**
	 * Requires resourceDetail and its content to be non-null, since both are read throughout
	 * without checks.
	 */
	private void getContactInfo() {
		titleTextView.setText(resourceDetail.title);
		publishTimeTextView.setText(DateUtils
				.formatDate(activity,
						resourceDetail.createTime) + " ");
		publishUserTextView.setText(resourceDetail.creatorNickname);
		// Concatenating with an empty string turns the numeric id into text.
		idTextView.setText("" + resourceDetail.opportunityId);
		// Area shows as min-max, so 50 and 120 give "50-120"; when both are 0 the text is blank.
		areaTextView
				.setText(resourceDetail.content.getMinArea() == 0
						&& resourceDetail.content.getMaxArea() == 0 ? ""
						: resourceDetail.content.getMinArea() + "-"
								+ resourceDetail.content.getMaxArea());
		statusTextView.setText(ValidityNames.getName(
				activity,
				resourceDetail.validity));
		// A status with no case here keeps res at 0, so the status background is left as it was.
		int res = 0;

		// 写入信息状态的背景图片
		switch (OpportunityStatus.fromValue(resourceDetail.status)) {
		case RECEIVE:
			res = R.drawable.xwc_unclaimed;
			break;
		case SERVICE:
			res = R.drawable.xwc_on_business;
			break;
		case CHARGES:
			res = R.drawable.xwc_charge;
			break;
		case EXPIRED:
			res = R.drawable.xwc_expired;
			break;
		default:
			break;
		}
		if (res > 0) {
			statusImageView.setBackgroundResource(res);
		}
		// The slogan view is only ever hidden here, never made visible again.
		if (!TextUtils.isEmpty(resourceDetail.content.getSlogan())) {
			sloganTextView.setText(resourceDetail.content.getSlogan());
		} else {
			sloganTextView.setVisibility(View.GONE);// 隐藏
		}
		contactTextView.setText(resourceDetail.contact);
		mobileTextView.setText(DateUtils.formatContact(
				resourceDetail.mobile, resourceDetail.content.getOtherContact()));
		callPhoneButton.setNameAndPhones(resourceDetail.contact,
				resourceDetail.mobile, resourceDetail.content.getOtherContact());
		agencyImageView
				.setVisibility(resourceDetail.isIntermediary ? View.VISIBLE
						: View.GONE);
		industryTypeView.setContentText(IndustryTypeNames.getName(
				activity,
				resourceDetail.content.getIndustryType()));
		// Brand name appears only when present.
		if (!TextUtils.isEmpty(resourceDetail.content.getBrandName())) {
			brandNameView.setVisibility(View.VISIBLE);
			brandNameView.setContentText(resourceDetail.content.getBrandName());
		} else {
			brandNameView.setVisibility(View.GONE);
		}
		preferredTypeView
				.setContentText(PreferredTypeNames.getName(activity,
						resourceDetail.content.getType()));
		infoSourceView.setContentText(InformationSource.getName(
				activity,
				resourceDetail.content.getInformationSource()));

		rentView.setContentText(DateUtils.formatRent(activity,resourceDetail.content.getMinRent(),
				resourceDetail.content.getMaxRent(),
				resourceDetail.content.getRentMeasure()));
		industryView.setContentText(resourceDetail.content.getBizCategoryForId());
		cityView.setContentText(resourceDetail.content.getCity());
		districtView.setContentText(resourceDetail.content.getAreaIdsNameString());
		// Null or empty facilities show the unknown text instead of the joined facility names.
		facilitiesView
				.setContentText(resourceDetail.content.getFacilities() == null
				|| resourceDetail.content.getFacilities().length == 0 ? getString(R.string.xwc_my_business_unknown)
								: resourceDetail.content.getPeropertiesMatingString(activity));
		  // Visibility depends on getDoorWide, but the text comes from getDoorWidthFixed,
		  // formatted and suffixed with 米.
		  if(resourceDetail.content.getDoorWide()>0){
		    	doorWidthView.setVisibility(View.VISIBLE);
			 doorWidthView
		        .setContentText(DateUtils
		            .formatNumber(resourceDetail.content.getDoorWidthFixed())+"米");
		    }else{
		    	doorWidthView.setVisibility(View.GONE);
		    }
			// QQ and WeChat rows are shown only when their number is non-empty.
			if(!TextUtils.isEmpty(resourceDetail.content.getQqNumber())){
				qqView.setVisibility(View.VISIBLE);
				qqView.setContentText(resourceDetail.content.getQqNumber());
			}else{
				qqView.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(resourceDetail.content.getWechatNumber())){
				wechatView.setVisibility(View.VISIBLE);
				wechatView.setContentText(resourceDetail.content.getWechatNumber());
			}else{
				wechatView.setVisibility(View.GONE);
			}
		nativePlaceView.setContentText(resourceDetail.content.getNativePlace());
		descTextView.setText(resourceDetail.description);

		// fromType 1 hides the purchase hint block and its separator entirely.
		if (fromType == 1) {
			showNumberHintLayout.setVisibility(View.GONE);
			separateView.setVisibility(View.GONE);
		} else {
			showNumberHintLayout.setVisibility(View.VISIBLE);
			separateView.setVisibility(View.VISIBLE);
			// Paid status is checked first, so it wins over any dataOrFree value; a dataOrFree
			// other than 0, 1 or 2 leaves the trial view and hint text as they were.
			if (OpportunityStatus.fromValue(resourceDetail.status) == OpportunityStatus.CHARGES) {
				// 已购
				tryTextView.setVisibility(View.GONE);
				buyHintTextView.setText(R.string.xwc_recommend_info_paid);
			} else if (resourceDetail.dataOrFree == 0) {
				// 为可试用的标识，则显示可试用
				tryTextView.setVisibility(View.VISIBLE);
				buyHintTextView.setText(R.string.xwc_recommend_info_unpaid);
			} else if (1 == resourceDetail.dataOrFree) {
				// 没有可试用的标识，则显示整条信息只能购买
				tryTextView.setVisibility(View.GONE);
				buyHintTextView.setText(R.string.xwc_recommend_info_unpaid_buy);
			} else if (2 == resourceDetail.dataOrFree) {
				// 代表已试用，不可再试
				tryTextView.setVisibility(View.GONE);
				buyHintTextView.setText(R.string.xwc_recommend_info_unpaid_try);
			}
		}
	}

}
