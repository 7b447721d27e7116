/*
 * Shows the detail page of a shop-transfer opportunity and lets the user claim it. The detail
 * comes either from the inherited detailViewData or from a BusinessController request. Controller
 * results come back through updateViewWithSuccessData and updateViewWithFailData, which branch on
 * the action type. A successful claim stores the returned count and then requests the quota
 * detail. The quota reply shows the remaining quota, opens the business page and finishes the
 * activity with a success result. showDetail first updates the inherited state (id, business id,
 * remark flag), then fills every view, and highlights text last.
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

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.common.bean.recruitment.Photo;
import com.xw.common.constant.TransferType;
import com.xw.common.constant.InformationSource;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.MeasureUnits;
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
import com.xw.common.util.DateUtils;
import com.xw.base.util.KeyboardUtil;
import com.xw.base.view.ToastManager;
import com.xw.common.servicelocator.ServiceLocator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 转让商铺商机详情
 */
public class OpportunityTransfershopDetailFragment extends OpportunityCommonDetailFragment
{
	/**
	 * Root of the deal area, passed to KeyboardUtil so the soft keyboard is closed once a remark
	 * request returns, whether it succeeded or failed.
	 */
	@ViewInject(id = R.id.rl_tra_deal)
	private RelativeLayout dealLayout; // 父布局，隐藏键盘时用
	@ViewInject(id = R.id.tv_l_tra_award)
	private TextView awardText; // 需要高亮的文字
	@ViewInject(id = R.id.iv_service_new)
	private ImageView serviceNewIcon;// 最新图标

	@ViewInject(id = R.id.tv_l_tra_contact)
	private TextView contactText;// 联系人
	@ViewInject(id = R.id.tv_l_tra_contacth)
	private TextView contactPhoneText;// 联系人电话
	@ViewInject(id = R.id.tv_l_tra_title)
	private TextView titleText;// 标题
	@ViewInject(id = R.id.tv_l_tra_time)
	private TextView timeText;// 时间
	@ViewInject(id = R.id.tv_l_tra_expiresAt)
	private TextView expiresAtText;// 过期时间

	@ViewInject(id = R.id.tv_l_tra_area)
	private DetailLabelTextView areaLabel;// 面积
	@ViewInject(id = R.id.tv_l_tra_rent)
	private DetailLabelTextView rentLabel;// 租金
	@ViewInject(id = R.id.tv_l_tra_fee)
	private DetailLabelTextView feeLabel;// 转让费
	@ViewInject(id = R.id.tv_l_tra_type)
	private DetailLabelTextView typeLabel;// 转让类型
	@ViewInject(id = R.id.tv_l_tra_industry)
	private DetailLabelTextView industryLabel;// 行业
	@ViewInject(id = R.id.tv_l_tra_state)
	private DetailLabelTextView stateLabel;// 营业状态
	@ViewInject(id = R.id.tv_l_tra_empty_transfer)
	private DetailLabelTextView emptyTransferLabel;// 是否空转
	@ViewInject(id = R.id.tv_l_tra_suitable_industry)
	private DetailLabelTextView suitableIndustryLabel;// 适合的行业
	@ViewInject(id = R.id.tv_l_tra_address)
	private DetailLabelTextView addressLabel;// 地址
	@ViewInject(id = R.id.tv_l_tra_desc)
	private TextView descText;// 描述
	@ViewInject(id = R.id.tv_l_tra_call)
	private CallPhoneButton callButton;// 电话

	@ViewInject(id = R.id.btn_lobby_improve)
	private Button improveButton;// 隐藏
	@ViewInject(id = R.id.tv_business_transfer_slogan)
	private TextView sloganText;// slogan
	@ViewInject(id = R.id.iv_trail)
	private ImageView trailIcon;// 试用
	@ViewInject(id = R.id.iv_ismerchant)
	private ImageView merchantIcon;// 认证
	@ViewInject(id = R.id.tv_accuse_add)
	private TextView accuseAddText; // 需要点击事件
	@ViewInject(id = R.id.rl_accuse_panel)
	private RelativeLayout accusePanel;

	@ViewInject(id = R.id.tv_l_tra_info_source)
	private DetailLabelTextView infoSourceLabel; // 信息来源
	@ViewInject(id = R.id.tv_l_tra_shopname)
	private DetailLabelTextView shopNameLabel; // 店铺名称
	@ViewInject(id = R.id.tv_l_tra_district)
	private DetailLabelTextView districtLabel; // 所在商圈
	@ViewInject(id = R.id.tv_l_tra_propertyMating)
	private DetailLabelTextView propertyMatingLabel; // 转让商铺配套
	@ViewInject(id = R.id.tv_l_tra_residual_contract_period)
	private DetailLabelTextView residualContractPeriodLabel; // 剩余合同期
	@ViewInject(id = R.id.tv_l_tra_qq)
	private DetailLabelTextView qqLabel;// qq
	@ViewInject(id = R.id.tv_l_tra_wechat)
	private DetailLabelTextView wechatLabel; // 微信

	@ViewInject(id = R.id.iv_intermediary)
	private ImageView intermediaryIcon;

	@ViewInject(id = R.id.xwc_vpi_lobby_transfer)
	private NumberIndicatorPhotoPager photoPager;

	// 领取成功后返回的数据
	private int receiveCount = 0;

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View contentView = inflater.inflate(
				R.layout.xwc_frag_my_business_transfer, null);
                // Injection runs inside initRemarkDialog, so no @ViewInject field may be used
                // before this call returns.
                initRemarkDialog(contentView);
		return contentView;
	}

        /**
         * Injects the annotated views, then sets the fixed state: the improve button is hidden,
         * the new icon follows the inherited isNew flag, and the accuse panel is shown. Clicks on
         * the accuse text go to this fragment's own click handler.
         */
        private void initRemarkDialog(View mContentView) {
                // 注入注解控件
                ViewInjector.inject(this, mContentView);

                improveButton.setVisibility(View.GONE);

                // 显示最新图标
                serviceNewIcon.setVisibility(isNew ? View.VISIBLE : View.GONE);

                // 显示标记按钮
                accusePanel.setVisibility(View.VISIBLE);

                accuseAddText.setOnClickListener(this);
                callButton.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.xwc_ic_callphone, 0, 0, 0);

                setClickListeners();
        }

        // 设置文本可选择复制
        private void setClickListeners()
        {
                areaLabel.setTextIsSelectable(true);
                rentLabel.setTextIsSelectable(true);
                feeLabel.setTextIsSelectable(true);
                typeLabel.setTextIsSelectable(true);
                industryLabel.setTextIsSelectable(true);
                stateLabel.setTextIsSelectable(true);
                emptyTransferLabel.setTextIsSelectable(true);
                suitableIndustryLabel.setTextIsSelectable(true);
                addressLabel.setTextIsSelectable(true);
                districtLabel.setTextIsSelectable(true);
                propertyMatingLabel.setTextIsSelectable(true);
                residualContractPeriodLabel.setTextIsSelectable(true);
        }


        @Override
	public void onViewCreatedComplete(View v, Bundle savedInstanceState,
			Object initData)
	{
		// When the host already supplied the detail data, it is shown at once and no request is
		// made. Otherwise the request result arrives later in updateViewWithSuccessData.
		if (detailViewData != null)
		{
			showNormalView();
			showDetail(detailViewData);
		}
		else
		{
			BusinessController.getInstance().getOpportunityDetail(opportunityId);
		}

	}

	@Override
	public void updateViewWithSuccessData(RequestAction action,
			com.xw.fwcore.interfaces.ActionType actionType,
			ResponseData responseData, Bundle bundle)
	{
		if (ActionType.Opportunity_Detail_Info.equals(actionType))
		{
			showNormalView();
			showDetail((OpportunityDetailViewData) responseData);
		}
		else if (ActionType.Remark_add.equals(actionType))
		{
			KeyboardUtil.hideSoftInput(getActivity(), dealLayout);

			ToastManager.getInstance().show(
					getString(R.string.xwc_recommend_add_remark_success));
		}
		else if (ActionType.MyBusiness_Receive.matches(actionType))
		{
			// Claiming is a two-step chain. The claim count is stored here first, because the
			// quota reply that follows reads it in showQuotaInfo.
			receiveCount = ((RemarkData) responseData).getValue();
			BusinessController.getInstance().getQuotaDetail();
		}
		else if (ActionType.Quota_Detail_Info.matches(actionType))
		{
			showQuotaInfo((BusinessQuotaInfoViewData) responseData);
		}
	}

	/**
	 * 显示配额信息
	 */
	private void showQuotaInfo(BusinessQuotaInfoViewData responseData)
	{
		if (responseData != null)
		{
            BusinessQuotaResultItemBean transfer = responseData.getTransfer();
            // The remaining quota is total minus already taken; for example, a total of 10 with 3
            // taken shows 7. The activity then returns RESULT_RECEIVE_SUCCESS and closes, so a
            // null response leaves the page open with nothing shown.
            ToastManager.getInstance().show(getString(R.string.xwc_my_business_residual_quota, transfer.getTotal() - transfer.getGet()));
            openBusinessPage(receiveCount);
            getActivity().setResult(ExtraKeys.RESULT_RECEIVE_SUCCESS, new Intent());
            getActivity().finish();
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction action,
			com.xw.fwcore.interfaces.ActionType actionType,
			ErrorInfo errorInfo, Bundle bundle)
	{
		if (ActionType.Opportunity_Detail_Info.equals(actionType))
		{
			showErrorView(errorInfo);
		}
		else if (ActionType.Remark_add.equals(actionType))
		{
			KeyboardUtil.hideSoftInput(getActivity(), dealLayout);

			ToastManager.getInstance().show(errorInfo.getMessage());
		}
		else if (ActionType.MyBusiness_Receive.matches(actionType))
		{
			// 需要认证
			if (-30990 == errorInfo.getCode())
			{
				CallDialog callDialog = ServiceLocator.getInstance().getDialogFactory()
						.createCallDialog(getActivity());
				callDialog
						.setMessage(getString(R.string.xwc_lobby_need_authentication));
				callDialog.setButtonTexts(getString(R.string.xwc_cancel),
						getString(R.string.xwc_go_authentication));
				callDialog.setDialogClickListener(retryDialogListener);
				callDialog.show();
			}
			// 配额不足
			else if (-30996 == errorInfo.getCode())
			{
				CallDialog callDialog = ServiceLocator.getInstance().getDialogFactory()
						.createCallDialog(getActivity());
				callDialog.setMessage(getString(R.string.xwc_lobby_quota));
				callDialog.setButtonTexts(getString(R.string.xwc_quota_rule),
						getString(R.string.xwc_ok));
				callDialog.setDialogClickListener(quotaDialogListener);
				callDialog.show();
			}
			// 认证中
			else if (-31499 == errorInfo.getCode())
			{
				ToastManager.getInstance().show(
						getString(R.string.xwc_lobby_need_authentication_ing));
			}
			// 需要身份验证
			else if (-30988 == errorInfo.getCode())
			{
				ToastManager
						.getInstance()
						.show(getString(R.string.xwc_lobby_need_identiy_verification));
			}
			else
			{
				ToastManager.getInstance().show(errorInfo.getMessage());
			}
		}
	}

	/**
	 * 显示详情
	 */
	public void showDetail(OpportunityDetailViewData opportunityDetailViewData)
	{
		if (opportunityDetailViewData != null)
		{
			// updateStatus must run before fillDetails, because it can refresh the title bar and
			// changes the inherited opportunityId and businessId. highlightText runs last, so it
			// acts on the text just set.
			updateStatus(opportunityDetailViewData);
			fillDetails(opportunityDetailViewData);

			highlightText(timeText, expiresAtText, awardText);
		}
	}

	/**
	 * 更新状态
	 */
	private void updateStatus(OpportunityDetailViewData opportunity)
	{
		opportunityId = opportunity.getOpportunityId();
		// businessId is taken from the content's type field, which is the same value that
		// fillDetails uses to tell rent from transfer.
		businessId = opportunity.getContent().getType();

		// Remarks are enabled, and the title bar is rebuilt, only for the SERVICE or RECEIVE
		// status. Other statuses leave showRemarks as it was.
		if (opportunity.getStatus() == OpportunityStatus.SERVICE.getValue()
				|| opportunity.getStatus() == OpportunityStatus.RECEIVE.getValue())
		{
			showRemarks = true;

			// 更新 Titlebar
			super.refreshTitleBar(onCreateTitleBar());
		}
	}

	/**
	 * 填入详情
	 */
	private void fillDetails(OpportunityDetailViewData opportunity)
	{
		// The inherited button row stays visible only while the status is RECEIVE.
		if (OpportunityStatus.RECEIVE.getValue() != opportunity.getStatus()) trButtonLayout
				.setVisibility(View.GONE);

		// 显示试用&&认证
		trailIcon
				.setVisibility(opportunity.getServiceId() != 0
						&& (opportunity.getStatus() == OpportunityStatus.RECEIVE
								.getValue() || opportunity.getStatus() == OpportunityStatus.SERVICE
								.getValue()) ? View.VISIBLE : View.GONE);
		merchantIcon
				.setVisibility(opportunity.isMerchantPost()
						&& (opportunity.getStatus() == OpportunityStatus.RECEIVE
								.getValue() || opportunity.getStatus() == OpportunityStatus.SERVICE
								.getValue()) ? View.VISIBLE : View.GONE);

		// A zero create time leaves the inherited createTime unchanged, so the header keeps any
		// earlier value instead of formatting zero.
		if (opportunity.getCreateTime() != 0)
		{
			createTime = opportunity.getCreateTime();
		}

		// 显示发布时间和发布人
		StringBuffer strBuffer = new StringBuffer();

		strBuffer.append(DateUtils.formatDate(createTime)).append(" ")
				.append(opportunity.getCreatorNickname())
				.append(getString(R.string.xwc_article_publish));

		// The sales nickname is appended only for SERVICE or CHARGES status and only when it is
		// non-empty, separated by two spaces.
		if (opportunity.getStatus() == OpportunityStatus.SERVICE.getValue()
				|| opportunity.getStatus() == OpportunityStatus.CHARGES.getValue())
		{
			if (!TextUtils.isEmpty(opportunity.getSalesNickname()))
			{
				strBuffer
						.append("  ")
						.append(getString(R.string.xwc_my_business_sales_nickname))
						.append(opportunity.getSalesNickname());
			}
		}

		timeText.setText(strBuffer.toString());

		// 设置状态图标
		setStatusDrawable(timeText, opportunity.getStatus());

		titleText.setText(opportunity.getTitle());
		contactText.setText(opportunity.getContact());
		// With another contact present, the phone line reads "(mobile，other)" and the call button
		// gets both numbers. Otherwise it gets the mobile number alone.
		if (!TextUtils.isEmpty(opportunity.getContent().getOtherContact()))
		{
			contactPhoneText.setText("(" + opportunity.getMobile() + "，"
					+ opportunity.getContent().getOtherContact() + ")");
			callButton.setNameAndPhones(opportunity.getContact(),
					opportunity.getMobile(), opportunity.getContent()
							.getOtherContact());
		}
		else
		{
			contactPhoneText.setText(opportunity.getMobile());
			callButton.setNameAndNumber(opportunity.getContact(),
					opportunity.getMobile());
		}
		// A literal type of 1 selects the assignment text and any other value the rental-business
		// text. The rows below compare against the TransferType values instead.
		typeLabel
				.setContent(opportunity.getContent().getType() == 1
						? getString(R.string.xwc_my_publish_shop_assignement)
						: getString(R.string.xwc_my_publish_shop_rental_business));

		// Rent hides the industry row. Transfer shows the category, or the unknown text when it is
		// empty. Any other type leaves the row as it is.
		if (TransferType.Rent.getValue() == opportunity.getContent().getType())
		{
			industryLabel.setVisibility(View.GONE);
		}
		else if (TransferType.Transfer.getValue() == opportunity.getContent()
				.getType())
		{
			industryLabel.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(opportunity.getContent()
					.getBizCategoryForId()))
			{
				industryLabel
						.setContent(getString(R.string.xwc_my_business_unknown));
			}
			else
			{
				industryLabel.setContent(opportunity.getContent()
						.getBizCategoryForId());
			}
		}

		// Operating state, transfer fee and empty-transfer rows are all hidden for Rent. A
		// negotiable flag of 1 replaces the fee with the negotiable text.
		if (TransferType.Rent.getValue() == opportunity.getContent().getType())
			stateLabel.setVisibility(View.GONE);
		else
		{
			stateLabel.setContent(opportunity.getContent().getBusinessStatus() == 1 ? getString(R.string.xwc_my_publish_in_business)
					: getString(R.string.xwc_my_publish_not_open_for_business));
		}

		if (TransferType.Rent.getValue() == opportunity.getContent().getType())
		{
			feeLabel.setVisibility(View.GONE);
		}
		else if (opportunity.getContent().getNegotiable() == 1)
		{
			feeLabel.setContent(getResources().getString(
					R.string.xwc_my_publish_negotiable));
		}
		else
		{
			feeLabel.setContent(opportunity.getContent()
					.getMillionTransferFeeFixed()
					+ getResources().getString(R.string.xw_unit_million_yuan));
		}
		// A zero rent is shown as negotiable. Otherwise the fixed decimal is joined with the unit
		// string of its measure, so a rent of 12.5 reads as 12.5 followed by that unit's text.
		if (opportunity.getContent().getRentDecimalFixed()
				.compareTo(new BigDecimal(0)) == 0)
		{
			rentLabel.setContent(getString(R.string.xwc_my_publish_negotiable));
		}
		else
		{
			final MeasureUnits units = MeasureUnits.fromValue(opportunity.getContent()
					.getRentMeasure());
			rentLabel.setContent(opportunity.getContent().getRentDecimalFixed()
					+ getString(units.getUnitResId()));
		}
		if (TransferType.Rent.getValue() == opportunity.getContent().getType()) emptyTransferLabel
				.setVisibility(View.GONE);
		else
		{
			emptyTransferLabel
					.setContent(opportunity.getContent().getEmptyTransfer() == 1 ? getString(R.string.xwc_my_publish_enable_transfer)
							: getString(R.string.xwc_my_publish_disable_transfer));
		}

		if (!TextUtils.isEmpty(opportunity.getContent().getAddress()))
		{
			addressLabel.setContent(opportunity.getContent().getAddress());
		}
		else
		{
			addressLabel
					.setContent(getString(R.string.xwc_my_business_unknown));
		}

		descText.setText(TextUtils.isEmpty(opportunity.getDescription()) ? getString(R.string.xwc_my_publish_common_null)
				: opportunity.getDescription());
		// A zero area shows the unknown-area text; for example, 80 is shown as 80 with the
		// square-meter unit.
		if (opportunity.getContent().getArea() == 0)
		{
			areaLabel
					.setContent(getString(R.string.xwc_my_business_unknown_area));
		}
		else
		{
			areaLabel.setContent(opportunity.getContent().getArea()
					+ getString(R.string.xwc_unit_square_meter));
		}

		// One URL is collected per photo, in order, so the pager's page count matches the photo
		// array.
		Photo[] photos = opportunity.getContent().getPhotos();
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < photos.length; i++)
		{
			urls.add(photos[i].getUrl() == null ? null : photos[i].getUrl());
		}
		photoPager.setUrls(urls);

		// 设置 slogan
		if (!TextUtils.isEmpty(opportunity.getContent().getSlogan()))
		{
			sloganText.setText(opportunity.getContent().getSlogan());
		}
		else
		{
			// INVISIBLE rather than GONE keeps the slogan's space in the layout when there is no
			// slogan.
			sloganText.setVisibility(View.INVISIBLE);
		}

		if (!TextUtils.isEmpty(opportunity.getContent().getFitIndustry()))
		{
			suitableIndustryLabel.setContent(opportunity.getContent()
					.getFitIndustry());
		}
		else
		{
			suitableIndustryLabel.setVisibility(View.GONE);
		}

		// 信息来源
		infoSourceLabel
				.setContent(InformationSource.getName(getActivity(), opportunity
						.getContent().getInformationSource()));

		//店铺名称
		shopNameLabel.setContent(opportunity.getContent().getShopName());

		// 所在商圈
		districtLabel.setContent(opportunity.getContent().getDistrictForId());

		// 转让商铺配套
		if (TextUtils.isEmpty(opportunity.getContent().getPeropertiesMatingString(getActivity())))
		{
			propertyMatingLabel
			.setContent(getString(R.string.xwc_my_business_unknown));
		}
		else
		{
			propertyMatingLabel.setContent(opportunity.getContent()
					.getPeropertiesMatingString(getActivity()));
		}

		// 剩余合同期
		if (opportunity.getContent().getContractPeriod() == 0)
		{
			residualContractPeriodLabel
					.setContent(getString(R.string.xwc_my_business_unknown));
		}
		else
		{
			// A nonzero period is prefixed with two spaces and followed by the month suffix; for
			// example, 6 becomes "  6个月".
			residualContractPeriodLabel.setContent("  " + opportunity.getContent().getContractPeriod()+"个月");
		}

		// QQ
		if (!TextUtils.isEmpty(opportunity.getContent().getQqNumber()))
		{
			qqLabel.setContent(opportunity.getContent().getQqNumber());
		}
		else
		{
			qqLabel.setVisibility(View.GONE);
		}

		// 微信
		if (!TextUtils.isEmpty(opportunity.getContent().getWechatNumber()))
		{
			wechatLabel.setContent(opportunity.getContent().getWechatNumber());
		}
		else
		{
			wechatLabel.setVisibility(View.GONE);
		}


		// 是否中介单位
		if (opportunity.isIntermediary())
		{
			intermediaryIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			intermediaryIcon.setVisibility(View.GONE);
		}


	}
}
