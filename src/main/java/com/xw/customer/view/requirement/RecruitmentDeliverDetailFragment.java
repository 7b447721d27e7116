/*
 * Shows one recruitment delivery in detail: position terms, contact, description, a pay flag and a
 * list of recommendations. The id comes from the intent bundle, and the detail request goes to
 * ResumeController once the view is created. The reply arrives through the registered
 * RecruitmentDeliverDetail action. Success binds every view and shows the normal view, while
 * failure shows the error view. An inner adapter renders each recommendation row with its
 * nickname, formatted time and remark.
 */
package com.xw.customer.view.requirement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.image.loader.ImageResizer;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.constant.AgeRange;
import com.xw.common.constant.HolidayMode;
import com.xw.common.constant.SalaryRange;
import com.xw.common.constant.WorkExperience;
import com.xw.common.constant.Gender;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.CircleImageView;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.ResumeController;
import com.xw.customer.protocolbean.resume.RecPositionItem;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.requirement.RecruitmentDeliverDetailViewData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;

import java.util.List;

public class RecruitmentDeliverDetailFragment extends BaseViewFragment {

	/**
	 * Read from the bundle key "ID"; stays 0 when the intent or bundle is absent.
	 */
	private int recruitmentId;
	private RecruitmentDeliverDetailViewData detailData;
	/**
	 * Host activity, set in initViews. bindDetail and the adapter use it for name lookups and time
	 * formatting.
	 */
	private FragmentActivity activity;
	/**
	 * 招聘职位
	 */
	@ViewInject(R.id.mTVPositionTitle)
	private TextView positionTitleView;
	/**
	 * 薪资
	 */
	@ViewInject(R.id.mTVSalary)
	private TextView salaryView;
	/**
	 * 福利
	 */
	@ViewInject(R.id.mTVWelfare)
	private TextView welfareView;
	/**
	 * 工作经验
	 */
	@ViewInject(R.id.mTVExperience)
	private TextView experienceView;
	/**
	 * 性别
	 */
	@ViewInject(R.id.mTVGender)
	private TextView genderView;
	/**
	 * 年龄
	 */
	@ViewInject(R.id.mTVAge)
	private TextView ageView;
	/**
	 * 休假方式
	 */
	@ViewInject(R.id.mTVHolidayMode)
	private TextView holidayModeView;
	/**
	 * 推荐列表
	 */
	@ViewInject(R.id.mLVRecommendations)
	private ListView recommendListView;
	/**
	 * 用户头像
	 */
	@ViewInject(R.id.mIVAvatar)
	private CircleImageView avatarView;
	/**
	 * 用户名称
	 */
	@ViewInject(R.id.mTVContactName)
	private TextView contactNameView;
	/**
	 * 用户手机号码
	 */
	@ViewInject(R.id.mTVMobile)
	private TextView mobileView;
	/**
	 * 打电话按钮
	 */
	@ViewInject(R.id.mCPBPhone)
	private CallPhoneButton phoneButton;
	/**
	 * 职位描述
	 */
	@ViewInject(R.id.mTVDescription)
	private TextView descriptionView;
	/**
	 * 付费标识
	 */
	@ViewInject(R.id.mIVIsPay)
	private ImageView payIcon;

	/**
	 * A new adapter is created on each successful load from that load's recommendation list.
	 */
	private RecommendAdapter adapter;

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 titleBar = ServiceLocator.getInstance()
				.getTitleBarFactory().createTitleBar(getActivity());
		titleBar.setTitle(getResources().getString(R.string.xwc_recommend_info_detail));
		return titleBar;
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// initViews must run first, because it injects the views and sets activity.
		View contentView = inflater.inflate(
				R.layout.xwc_frag_recruitment_deliver_detail, null);
		// 绑定到注解
		initViews(contentView);
		initUnused();
		readIntentArgs();
		return contentView;
	}

	private void initViews(View contentView) {
		ViewInjector.inject(this, contentView);
		activity = getActivity();
		// Initial focus goes to the title text, so no other view holds focus when the screen
		// opens.
		positionTitleView.setFocusable(true);
		positionTitleView.setFocusableInTouchMode(true);
		positionTitleView.requestFocus();
	}

	private void initUnused() {
	}

	private void readIntentArgs() {
		Intent data = getActivityIntent();
		if (data != null) {
			Bundle bundle = data.getBundleExtra(ExtraKeys.BUNDLE);
			if (bundle != null) {
				recruitmentId = bundle.getInt("ID");
			}
		}
	}

	@Override
	public void onViewCreatedComplete(View contentView, Bundle savedInstanceState,
			Object savedStateObject) {
		super.onViewCreatedComplete(contentView, savedInstanceState, savedStateObject);
		// 获取初始数据内容
		ResumeController.getInstance().loadDeliverDetail(recruitmentId);
	}

	@Override
	protected void onRegisterControllerActions() {
		super.registerControllerAction(ResumeController.getInstance(),
				ActionType.RecruitmentDeliverDetail);
	}


	@Override
	public void updateViewWithSuccessData(RequestAction action,
			com.xw.fwcore.interfaces.ActionType actionType, ResponseData data, Bundle userData) {

		if (ActionType.RecruitmentDeliverDetail.matches(actionType)) {
			// Views are bound only when the reply has the expected type. Otherwise the screen
			// keeps its current state.
			if (data instanceof RecruitmentDeliverDetailViewData) {
				detailData = (RecruitmentDeliverDetailViewData) data;
				bindDetail();
				showNormalView();
			}
		}
	}

	/**
	 * Fills every view from detailData. The title joins the position name, the count and "名", for
	 * example "Cook" and 3 give "Cook3名"; the title stays unchanged when the name is empty.
	 */
	private void bindDetail() {
		// 标题
		if (detailData != null && !TextUtils.isEmpty(detailData.getPositionName())) {
			positionTitleView.setText(detailData.getPositionName()
					+ detailData.getRecrNum() + "名");
		}
		// 薪酬
		if (detailData.getWages() > 0) {
			salaryView.setText("￥" + SalaryRange.getName(activity, detailData.getWages()));
		} else {
			salaryView.setText(SalaryRange.getName(activity, detailData.getWages()));
		}
		// 福利
		welfareView.setText(detailData.getWelfareListString(activity));
		// 工作经验
		if (detailData.getWorkExperience() > 0) {
			experienceView.setText(WorkExperience.getName(activity,
                    detailData.getWorkExperience()));
		} else if (detailData.getWorkExperience() <= 0) {
			experienceView.setText(R.string.xwc_resume_experience_unlimited);
		} else if (detailData.getWorkExperience() > 11) {
			experienceView.setText(R.string.xw_work_experience_type_aboveten);
		}
		// 性别
		if (detailData.getGender() == 0) {
			genderView.setText(R.string.xw_gender_requirement_nolimit);
		} else {
			genderView.setText(Gender.getName(activity, detailData.getGender()));
		}
		// 年龄
		if (detailData.getAge() > 0) {
			ageView.setText(AgeRange.getName(activity, detailData.getAge()));
		} else {
			ageView.setText(R.string.xwc_resume_age_unlimited);
		}
		// 休假方式
		holidayModeView.setText(HolidayMode.getName(activity, detailData.getHolidayMode()));
		// 推荐列表
		adapter = new RecommendAdapter(activity, detailData.getRecommendList());
		recommendListView.setAdapter(adapter);

		// 头像
		ImageResizer.getInstance().displayImage(avatarView, detailData.getContactUrl(),
				R.drawable.xwc_ic_head);
		// 用户名称
		contactNameView.setText(detailData.getContact());
		// 用户电话号码
		mobileView.setText(detailData.getTelephone());
		// 拨号按钮
		phoneButton.setNameAndNumber(detailData.getContact(), detailData.getTelephone());
		// 描述内容
		descriptionView.setText(detailData.getDescription());
		// 付费标识显示与否
		payIcon.setVisibility(1 == detailData.getPayFlag() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void updateViewWithFailData(RequestAction action,
			com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle userData) {

		// Only this action is handled; a failed detail load replaces the content with the error
		// view.
		if (ActionType.RecruitmentDeliverDetail.matches(actionType)) {
			showErrorView(error);
		}
	}

	/**
	 * Binds each recommendation row through the list item layout; convert fills one row from one
	 * item.
	 */
	private class RecommendAdapter
			extends BaseListAdapter<RecPositionItem> {

		public RecommendAdapter(Context context,
				List<RecPositionItem> list) {
			super(context, list,
					R.layout.xwc_layout_recruitment_recommend_list_item);
		}

		@Override
		public void convert(ViewHolder viewHolder, RecPositionItem item) {
			viewHolder.setText(R.id.mTVRecommender, item.getNickname());
			// The time text comes from DateUtils.formatTime using the outer fragment's activity.
			viewHolder.setText(R.id.mTVTime, ""
					+ DateUtils.formatTime(activity, item.getCreateTime()));
			viewHolder.setText(R.id.mTVRecommend, item.getRemark());
		}
	}
}
