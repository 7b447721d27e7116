/*
 * Shows one recruitment requirement in detail and lets the user call the contact, open the map,
 * expand the shop introduction and recommend the requirement. Arguments read from the activity
 * intent set requirementId and choose which bottom bars are visible. Once the view exists, the
 * detail is requested, and each success response triggers the next request: the detail fills
 * shopId and serviceId, the position list is then fetched by serviceId, and after that the shop
 * detail is fetched by shopId. Results arrive through updateViewWithSuccessData and
 * updateViewWithFailData, but only for the actions registered in onRegisterControllerActions.
 */
package com.xw.customer.view.requirement;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.nineoldandroids.animation.ObjectAnimator;
import com.viewinject.core.ViewInjector;
import com.xw.base.component.geomap.GeoPoint;
import com.xw.base.util.PhoneCallHelper;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.view.ToastManager;
import com.xw.common.activity.ActivityLauncher;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.AgeRange;
import com.xw.common.constant.Gender;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.HolidayMode;
import com.xw.common.constant.RequirementStatus;
import com.xw.common.constant.SalaryRange;
import com.xw.common.constant.Welfare;
import com.xw.common.constant.WorkExperience;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.NumberIndicatorPhotoPager;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.controller.LoginController;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.controller.ResumeController;
import com.xw.customer.controller.UserController;
import com.xw.customer.controller.AddressPickerController;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.protocolbean.requirement.RequirementCommonItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.requirement.PositionRecruitmentItemViewData;
import com.xw.customer.viewdata.requirement.RequirementDetailInfoViewData;
import com.xw.customer.viewdata.requirement.ShopRecruitmentInfoViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 招聘-详情
 */
public class RecruitmentDetailFragment extends BaseViewFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	
	@ViewInject(id = R.id.tv_rec_r_title)
	private TextView titleText;
	@ViewInject(id = R.id.tv_rec_r_lobby_rec)
	private Button lobbyRecButton;
	@ViewInject(id = R.id.tv_rec_r_shop)
	private Button shopButton;//推荐门店
	@ViewInject(id = R.id.tv_rec_r_shop_dis)
	private Button shopDisButton;//已推门店
	@ViewInject(id = R.id.tv_rec_r_rec)
	private Button recButton;//直接推荐
	@ViewInject(id = R.id.tv_rec_r_hide)
	private Button hideButton;//匿名推荐
	@ViewInject(id = R.id.tv_rec_r_for)
	private TextView forText;//谁推荐给你
	@ViewInject(id = R.id.tv_rec_r_salary)
	private TextView salaryText;//薪资
	@ViewInject(id = R.id.tv_rec_r_welfare)
	private TextView welfareText;//福利
	@ViewInject(id = R.id.tv_rec_r_experience)
	private TextView experienceText;//工作经验
	@ViewInject(id = R.id.tv_rec_r_gender)
	private TextView genderText;//性别
	@ViewInject(id = R.id.tv_rec_r_age)
	private TextView ageText;//年龄
	@ViewInject(id = R.id.tv_rec_r_holiday)
	private TextView holidayText;//假休
	@ViewInject(id = R.id.iv_my_re_de_purikura)
	private CircleImageView avatarImage;//头像
	@ViewInject(id = R.id.tv_contact_name)
	private TextView contactNameText;//名称
	@ViewInject(id = R.id.tv_contact_mobile)
	private TextView contactMobileText;//电话
	@ViewInject(id = R.id.iv_my_re_de_phone)
	private CallPhoneButton callPhoneButton;
	@ViewInject(id = R.id.tv_requirement_description)
	private TextView descriptionText;//需求描述
	@ViewInject(id = R.id.tv_shop_introduction_content)
	private TextView shopIntroductionText;//门店介绍
	@ViewInject(id = R.id.iv_btn_more_content)
	private ImageView moreContentButton;
	
	@ViewInject(id = R.id.ll_position_layout)
	private LinearLayout positionLayout;
	@ViewInject(id = R.id.ptrl_recr_position_list)
	private PullToRefreshLayout positionListLayout;//岗位列表
	@ViewInject(id = R.id.iv_rec_shop_cover)
	private NumberIndicatorPhotoPager shopCoverPager;//门店图片
	@ViewInject(id = R.id.tv_shop_location)
	private TextView shopLocationText;//地理位置
	@ViewInject(id = R.id.iv_location_icon)
	private ImageView locationIcon;//地图图标
	@ViewInject(id = R.id.tv_recruitment_shop_name)
	private TextView shopNameText;//门店名称
	@ViewInject(id = R.id.tv_recruitment_shop_address)
	private TextView shopAddressText;//门店地址
	@ViewInject(id = R.id.llayout_recruit_bottom)
	private LinearLayout bottomLayout;
	@ViewInject(id = R.id.llayout_recruit_h_bottom)
	private LinearLayout hBottomLayout;
	@ViewInject(id = R.id.llayout_recruit_lobby_bottom)
	private LinearLayout lobbyBottomLayout;
	@ViewInject(id = R.id.mIVIsPay)
	private ImageView payIcon;//付费图标
	private FragmentActivity activity;
	private RequirementDetailInfoViewData detailInfo;
	private int shopId, serviceId, detailId,requirementId;
	private String distance;//距离
	/**
	 * True when a lobby flag is present; it makes lobbyBottomLayout visible in readArguments.
	 */
	private boolean hasParamBundle = false;
	/**
	 * introLineCount holds the introduction's full line count from the layout listener and is the
	 * expand target in toggleContent; resourceId comes from the intent bundle and is only read
	 * when a publisher name is given.
	 */
	private int introLineCount,resourceId;
	private String contactName, mobile,publisherName;//联系人名字，联系电话，推荐人名字
	private GeoPoint location = null;//经纬度
	/**
	 * Flipped on every tap of the more-content arrow; true means the introduction is animating or
	 * animated to full height.
	 */
	private boolean contentExpanded = false;
	/**
	 * Start and end angles of the next arrow rotation; both grow by 180 after each tap, so the
	 * arrow keeps turning in one direction.
	 */
	private float[] arrowRotations = new float[]{0f, 180f};
	/**
	 * Raw list from the last position-list response, before the current requirement is filtered
	 * out.
	 */
	private List<RequirementCommonItemBean> positionItems;
	/**
	 * Page index and page size are sent with the position-list request; the page index is never
	 * changed here, so only the first page is fetched.
	 */
	private int pageIndex = 0;// 索引
	private int pageSize = 6;// 分页大小
	/**
	 * Number of rows in the adapter after the last call to showPositionList; it decides the footer
	 * and the extra list height.
	 */
	private int positionCount = 0;// 列表总数
	/** 查看更多的条目数 **/
	private int footerThreshold = 5;
	/** 查看更多的布局 **/
	private View footerView = null;
	/**
	 * Rebuilt on each showPositionList call and read by onItemClick.
	 */
	private PositionAdapter positionAdapter = null;// 岗位列表适配器

	@Override
	public TitleBar2 onCreateTitleBar() {
		// readArguments assigns this same field again from the intent's bundle.
		hasParamBundle = getActivityParamBundle().getString(ExtraKeys.LOBBY_FLAG) != null;
		TitleBar2 mTitleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
		mTitleBar.setTitle(getResources().getString(
				R.string.xwc_find_shop_information));
		return mTitleBar;
	}

	@Override
	public void onViewCreatedComplete(View rootView, Bundle savedInstanceState, Object userData) {
		// requirementId is filled by readArguments during onCreateContentView; if there was no
		// bundle it is still 0 here.
		InfoDialogController.getInstance().loadDetail(requirementId);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.xwc_frag_recruitment_detail, null);
		// Views must be injected before bindListeners and readArguments, because both touch the
		// injected fields.
		initViews(v);
		bindListeners();
		readArguments();
		return v;
	}
	
	private void initViews(View v){
		ViewInjector.inject(this, v);
		activity = getActivity();
		callPhoneButton.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.xwc_ic_callphone, 0, 0, 0);
	}
	
	private void bindListeners() {
		shopButton.setOnClickListener(this);
		hideButton.setOnClickListener(this);
		recButton.setOnClickListener(this);
		lobbyRecButton.setOnClickListener(this);
		moreContentButton.setOnClickListener(this);
		// The line count is only known after layout, so it is measured here. When it is more than
		// 3, the text is clamped to 3 lines, the arrow is shown, and the listener removes itself
		// so that expanding later is not undone. Otherwise the listener stays attached and checks
		// again on every layout, which also covers introduction text that arrives later with the
		// shop detail.
		shopIntroductionText.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						introLineCount = shopIntroductionText.getLineCount();
						if (introLineCount > 3) {
							shopIntroductionText.setMaxLines(3);
							moreContentButton.setVisibility(View.VISIBLE);
							shopIntroductionText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						} else {
							moreContentButton.setVisibility(View.GONE);
						}
					}
				});
		shopLocationText.setOnClickListener(this);
		locationIcon.setOnClickListener(this);
		callPhoneButton.setOnClickListener(this);
	}
	
	/**
	 * A missing intent or bundle leaves every field at its default, including requirementId = 0.
	 */
	private void readArguments() {
		Intent intent = getActivityIntent();
		if (intent == null) {
			return;
		}
		Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
		if (bundle == null) {
			return;
		}
		hasParamBundle = bundle.getString(ExtraKeys.LOBBY_FLAG) != null;
		// A non-empty publisher name switches to the recommended-to-you mode. It shows
		// hBottomLayout with the give string, the name and the recommend string joined together,
		// and the check below then hides the normal bottom bar.
		if (!TextUtils.isEmpty(bundle.getString("name"))) {
			publisherName = bundle.getString("name");
			resourceId = bundle.getInt("resourceId");
			hBottomLayout.setVisibility(View.VISIBLE);
			forText.setText(getString(R.string.xwc_my_publish_common_give)+ publisherName
					+ getString(R.string.xwc_tab_recommend));
		}
		if (bundle.getString(ExtraKeys.HIDE_OPERATION_FLAG) != null
				|| !TextUtils.isEmpty(publisherName)) {
			bottomLayout.setVisibility(View.GONE);
		}
		if (hasParamBundle) {
			lobbyBottomLayout.setVisibility(View.VISIBLE);
		}
		// Bundle.getInt returns 0 when the "ID" key is absent.
		requirementId = bundle.getInt("ID");
		distance = bundle.getString("distance");
	}

	@Override
	protected void onRegisterControllerActions() {
		// Only the actions registered here reach the two update callbacks below.
		super.registerControllerAction(LoginController.getInstance(),
				ActionType.User_Login);
		super.registerControllerAction(InfoDialogController.getInstance(),
				ActionType.Requirement_Detail,
				ActionType.Recommendation_AddRecommendation,
				ActionType.Recruitment_Detail_Position_List,
				ActionType.Requirement_Recruitment_Shop_Detail);
		super.registerControllerAction(RecommendController.getInstance(),
				ActionType.Recommend_Recruitment_Resume_Add);
	}

	@Override
	public void updateViewWithSuccessData(RequestAction requestAction,
			com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData,Bundle bundle) {
		// Any login success reloads the whole view.
		if(ActionType.User_Login.equals(actionType)){
			refreshView();
		}
		// 获取详情成功
		if (ActionType.Requirement_Detail.matches(actionType)) {
			showNormalView();
			bindDetailInfo((RequirementDetailInfoViewData) responseData);
			// This must come after bindDetailInfo, because serviceId is only set there.
			InfoDialogController.getInstance().requestPositionList(serviceId, pageIndex, pageSize);
		}
		if (ActionType.Recommendation_AddRecommendation.equals(actionType)) {
			ToastManager.getInstance().show(R.string.xwc_my_resource_recommend_success);
			InfoDialogController.getInstance().loadDetail(requirementId);
		}
		if (ActionType.Recommend_Recruitment_Resume_Add.equals(actionType)) {
			shopButton.setVisibility(View.GONE);
			shopDisButton.setVisibility(View.VISIBLE);
			shopDisButton.setEnabled(false);
			ToastManager
					.getInstance()
					.show(R.string.xwc_my_recruiment_recommend_success);
		}
		// Entries whose id equals the current requirementId are dropped, and at most 5 of the rest
		// are kept. For example, 6 results that include the current one leave 5, and 6 results
		// without it also keep only the first 5.
		if (ActionType.Recruitment_Detail_Position_List.equals(actionType)) {
			hideLoadingDialog();
			positionItems = (((PositionRecruitmentItemViewData) responseData)
					.getmRequirementItemViewData());
			if (positionItems != null && positionItems.size() > 0) {
				List<RequirementCommonItemBean> leftlist = new ArrayList<RequirementCommonItemBean>();
					int posotionSize = positionItems.size();
					for (int i = 0; i < posotionSize; i++) {
						if (positionItems.get(i).getId() != requirementId) {
							if (!(leftlist.size() == 5)) {
								leftlist.add(positionItems.get(i));
							}
						}
					}
				if (leftlist != null && leftlist.size() > 0) {
					positionLayout.setVisibility(View.VISIBLE);
					showPositionList(leftlist);
				}else {
					positionLayout.setVisibility(View.GONE);
				}
			} else {
				positionLayout.setVisibility(View.GONE);
			}
			// The shop detail is requested only after the position list succeeds, using the shopId
			// that the detail response set.
			InfoDialogController.getInstance().requestShopDetail(shopId);
			titleText.setFocusable(true);
			titleText.setFocusableInTouchMode(true);
			titleText.requestFocus();
		}
		// An empty description hides the introduction. Otherwise the trimmed text is set, and the
		// global layout listener then decides whether to clamp it.
		if(ActionType.Requirement_Recruitment_Shop_Detail.matches(actionType)){
			ShopRecruitmentInfoViewData viewData = (ShopRecruitmentInfoViewData) responseData;
			if (TextUtils.isEmpty(viewData.getDescription())) {
				shopIntroductionText.setVisibility(View.GONE);
			} else {
				shopIntroductionText.setVisibility(View.VISIBLE);
				shopIntroductionText.setText(viewData.getDescription().trim());
			}
			shopIntroductionText.setFocusable(false);
			titleText.setFocusable(true);
			titleText.setFocusableInTouchMode(true);
			titleText.requestFocus();
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction requestAction,
			com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo,Bundle bundle) {
		// Login and detail failures replace the page with the error view; failures of the other
		// actions only show a toast.
		if (ActionType.User_Login.equals(actionType)) {
			showErrorView(errorInfo);
		}
		if (ActionType.Requirement_Detail.matches(actionType)) {
			showErrorView(errorInfo);
		}
		if (ActionType.Recommendation_AddRecommendation.equals(actionType)) {
			ToastManager.getInstance().show(errorInfo.getMessage());
		}
		if (ActionType.Recommend_Recruitment_Resume_Add.equals(actionType)) {
			// Only error code -29868 shows the dialog that offers to improve the resume, handled
			// by retryDialogListener; any other code shows its message as a toast.
			if (-29868 == errorInfo.getCode()) {
				CallDialog callDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
				callDialog.setMessage(getResources().getString(
						R.string.xwc_requirement_improve_resume));
				callDialog.setButtonTexts(getString(R.string.xw_cancel),
						getString(R.string.xw_recruit_improve));
				callDialog.setDialogClickListener(retryDialogListener);
				callDialog.show();
			} else {
				ToastManager.getInstance().show(errorInfo.getMessage());
			}
		}
		if (ActionType.Recruitment_Detail_Position_List.matches(actionType)) {
			ToastManager.getInstance().show(errorInfo.getMessage());
		}
		if (ActionType.Requirement_Recruitment_Shop_Detail.matches(actionType)) {
			ToastManager.getInstance().show(errorInfo.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		// The location icon and the location text both open the map, and the lobby and normal
		// recommend buttons both start the same recommendation flow.
		switch (v.getId()) {
			case R.id.iv_my_re_de_phone:
				callPhone();
				break;
			case R.id.iv_location_icon:
				openMap();
				break;
			case R.id.tv_shop_location:
				openMap();
				break;
			case R.id.iv_btn_more_content:
				toggleContent();
				break;
			case R.id.tv_rec_r_shop://推荐门店
				recommendShop();
				break;
			case R.id.tv_rec_r_rec://直接推荐
				recommendRecruitment();
				break;
			case R.id.tv_rec_r_lobby_rec://大厅的直接推荐
				recommendRecruitment();
				break;
			case R.id.tv_rec_r_hide://匿名推荐
				onHideClick(resourceId);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Users who are not logged in are sent to login. Otherwise the dialog shows the contact name
	 * joined directly to the phone number, which relies on detailInfo already being bound by a
	 * detail response.
	 */
	private void callPhone() {
		if (!UserController.getInstance().getUserInfo().isLogin()) {
			ActivityLauncher.gotoLogin();
		} else {
			CallDialog callDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
			callDialog.setMessage(detailInfo.getContact() + detailInfo.getTelephone());
			callDialog.setButtonTexts(getString(R.string.xwc_cancel),
					getString(R.string.xwc_call));
			callDialog.setDialogClickListener(callDialogListener);
			callDialog.show();
		}
	}
	
	/**
	 * The call starts only when the dialog reports BUTTON_NEGATIVE; any other button id does
	 * nothing.
	 */
	private DialogClickListener callDialogListener = new DialogClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int id) {
			if (id == DialogInterface.BUTTON_NEGATIVE) {
				PhoneCallHelper.call(activity,
						detailInfo.getTelephone());
			}
		}
	};
	
	/**
	 * 请求岗位列表
	 */
	private void requestPositionList() {
		// Passes this fragment and the current requirement, service and shop ids to
		// gotoShopRecommend; it is the footer view's click target.
		InfoDialogController.getInstance().gotoShopRecommend(this, requirementId,
				serviceId, shopId);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Every result, whatever its request code, reloads the view, for example after returning
		// from login or from editing the resume.
		refreshView();
	}
	
	/**
	 * The loading dialog is hidden on every button. Only BUTTON_NEGATIVE opens the resume editor,
	 * with this fragment as the caller.
	 */
	protected DialogClickListener retryDialogListener = new DialogClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int id) {
			hideLoadingDialog();
			if (id == DialogInterface.BUTTON_NEGATIVE) {
				ResumeController.getInstance().startEditResume(RecruitmentDetailFragment.this, false);
			}
		}

	};

	@Override
	public boolean onBackPressed() {
		// Sets the back result code with an empty intent before finishing; returning true consumes
		// the back press.
		getActivity().setResult(ExtraKeys.RESULT_CODE_BACK, new Intent());
		getActivity().finish();
		return true;
	}

	/**
	 * 绑定需求信息数据到视图
	 * 
	 * @param detailInfo
	 */
	private void bindDetailInfo(RequirementDetailInfoViewData detailInfo) {
		// A null response binds nothing and leaves the ids from any earlier bind in place.
		if (detailInfo != null) {
			// The title stays hidden while the fields below are filled in and is shown again near
			// the end.
			titleText.setVisibility(View.GONE);
			this.detailInfo = detailInfo;
			shopId = detailInfo.getShopId();// 门店id
			serviceId = detailInfo.getServiceId();
			detailId = requirementId;
			// Joins the position name, the head count and "名"; for example, a name "Cook" with 3
			// openings gives "Cook3名".
			String title = detailInfo.getPositionName().concat(
					String.valueOf(detailInfo.getRecrNum())).concat("名");
			titleText.setText(title);
			payIcon.setVisibility(detailInfo.getPayFlag() == 1 ? View.VISIBLE
					: View.GONE);
			// Wages 0 shows the salary-by-interview text; any other value is prefixed with ￥ and
			// looked up in SalaryRange.
			String salary = detailInfo.getWages() == 0 ? getString(R.string.xwc_requirement_salary_interview)
					: "￥".concat(SalaryRange.getName(getActivity(),
							detailInfo.getWages()));
			salaryText.setText(salary);
			// Each welfare name is followed by "、", and the text after the last "、" is then cut
			// off. For example, ids for A and B build "A、B、", which becomes "A、B"; an empty or
			// null list leaves welfare empty and hides the view.
			StringBuffer buffer = new StringBuffer("");
			String welfare = "";
			if (detailInfo.getWelfareIds() != null) {
				if (detailInfo.getWelfareIds().size() > 0) {
					int size = detailInfo.getWelfareIds().size();
					for (int i = 0; i < size; i++) {
						buffer.append(
								Welfare.getName(
										getActivity(),
										detailInfo.getWelfareIds().get(i))
										).append("、");
					}
					if(buffer.toString().length() > 0){
						welfare = buffer.substring(0,buffer.lastIndexOf("、"));
					}
				}
			}
			if(TextUtils.isEmpty(welfare)){
				welfareText.setVisibility(View.GONE);
			}else{
				welfareText.setVisibility(View.VISIBLE);
				welfareText.setText(welfare);
			}
			// For experience, gender and age, a value of 0 shows a no-limit text, and any other
			// value is looked up by name; experience also gets "经验" appended.
			String experience = detailInfo.getWorkExperience() == 0 ? getString(R.string.xwc_requirement_not_limited_experience) : WorkExperience
					.getName(getActivity(),
							detailInfo.getWorkExperience()).concat("经验");
			experienceText.setText(experience);
			String gender = detailInfo.getGender() == 0 ? getString(R.string.xwc_requirement_male_or_female) :
				Gender.getName(getActivity(), detailInfo.getGender());
			genderText.setText(gender);
			String age = detailInfo.getAge() == 0 ? getString(R.string.xwc_requirement_no_age_limit) : AgeRange
					.getName(getActivity(), detailInfo.getAge());
			ageText.setText(age);
			String holiday = HolidayMode.getName(getActivity(),
					detailInfo.getHolidayMode());
			holidayText.setText(holiday);
			ServiceLocator
					.getInstance()
					.getImageLoader()
					.displayImage(avatarImage,
							detailInfo != null ? detailInfo
									.getContactUrl() : "",
									R.drawable.xw_ic_avatar_default);
			contactNameText.setText(detailInfo.getContact());
			contactMobileText.setText(detailInfo.getTelephone());
			callPhoneButton.setNameAndNumber(detailInfo.getContact(),
					detailInfo.getTelephone());
			shopNameText.setText(detailInfo.getShopName());
			shopAddressText.setText(detailInfo.getAddress());
			// GeoPoint takes longitude first and then latitude; this point is reused by openMap.
			location = new GeoPoint(detailInfo.getLongitude(),
					detailInfo.getLatitude());
			String distance = "";
			// A zero longitude or latitude shows ">100km" without any calculation. Otherwise the
			// distance from the device's current location is divided by 1000 before formatting, so
			// 2500 is passed as 2.5. A result of 0 or less shows an empty string.
			if (detailInfo.getLongitude() == 0 || detailInfo.getLatitude() == 0) {
				distance = ">100km";
			} else {
				double dis = ServiceLocator
						.getInstance()
						.getLocationManager()
						.getDistance(new GeoPoint(ServiceLocator.getInstance()
								.getLocationManager().getLongitude(),ServiceLocator.getInstance().getLocationManager().getLatitude()),location);
				distance = dis > 0 ? DateUtils.formatDistance((dis / 1000)) : "";
			}
			shopLocationText.setText(distance);
			if (TextUtils.isEmpty(detailInfo.getDescription())) {
				descriptionText
						.setText(getString(R.string.xwc_my_business_unknown));
			} else {
				descriptionText.setText(detailInfo.getDescription());
			}
			mobile = detailInfo.getMobile();
			contactName = detailInfo.getContact();
			// An Offline status hides the normal bottom bar, in addition to any hiding done in
			// readArguments.
			if (detailInfo != null
					&& RequirementStatus.Offline.getValue() == detailInfo
							.getStatus()) {
				bottomLayout.setVisibility(View.GONE);
			}
			// When the shop has already delivered, the recommend-shop button is swapped for a
			// disabled already-recommended button; this is the same state a successful resume-add
			// response sets.
			if (detailInfo.isHasDelivery()) {
				shopButton.setVisibility(View.GONE);
				shopDisButton.setVisibility(View.VISIBLE);
				shopDisButton.setEnabled(false);
			} else {
				shopButton.setVisibility(View.VISIBLE);
				shopDisButton.setVisibility(View.GONE);
			}
			titleText.setVisibility(View.VISIBLE);
			// Only the single cover URL is given to the photo pager; an empty URL hides the pager.
			if (!TextUtils.isEmpty(detailInfo.getCoverUrl())) {
				List<String> shopUrls = new ArrayList<String>();
				shopUrls.add(detailInfo.getCoverUrl());
				shopCoverPager.setUrls(shopUrls);
				shopCoverPager.setVisibility(View.VISIBLE);
			} else {
				shopCoverPager.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 推荐门店
	 */
	private void recommendShop() {
		// Logged-in users recommend directly, with 0 as the first argument plus the requirement
		// and user ids. Other users go to login with REQUEST_CODE_LOGIN, and onActivityResult then
		// refreshes the page.
		boolean isLogined = UserController.getInstance().getUserInfo()
				.isLogin();
		if (isLogined) {
			RecommendController.getInstance().recommendShop(0, requirementId,
					UserController.getInstance().getUserInfo().getUserId());
		} else {
			LoginController.getInstance().gotoLoginActivity(this,
					ExtraKeys.REQUEST_CODE_LOGIN);
		}
	}
	
	/**
	 * 推荐信息
	 */
	private void recommendRecruitment() {
		// The result comes back to onActivityResult under the RECOMMEND_RECRUITMENT request code,
		// which triggers a refresh.
		RecommendController.getInstance().recommendRecruitment(
				RecruitmentDetailFragment.this, serviceId, requirementId,
				RequestCodes.RECOMMEND_RECRUITMENT);
	}
	
	/**
	 * 匿名推荐点击，当前无操作
	 * 
	 * @param id
	 */
	private void onHideClick(int id) {
	}

	/**
	 * 展开/收起门店介绍
	 */
	private void toggleContent() {
		// The arrow turns 0→180 on the first tap, 180→360 on the second, then 360→540, and so on.
		// At the same time maxLines animates from 3 to introLineCount when expanding and back to 3
		// when collapsing, over 100 ms.
		contentExpanded = !contentExpanded;
		ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(
				moreContentButton, "rotation", arrowRotations[0], arrowRotations[1]);
		rotateAnimator.setDuration(100);
		rotateAnimator.start();
		arrowRotations[0] = arrowRotations[1];
		arrowRotations[1] = arrowRotations[1] + 180f;
		if (contentExpanded) {
			ObjectAnimator ani = ObjectAnimator.ofInt(shopIntroductionText, "maxLines", 3, introLineCount);
			ani.setIntValues(3, introLineCount);
			ani.setDuration(100);
			ani.start();
		} else {
			ObjectAnimator ani = ObjectAnimator.ofInt(shopIntroductionText, "maxLines", introLineCount, 3);
			ani.setIntValues(introLineCount, 3);
			ani.setDuration(100);
			ani.start();
		}
	}

	/**
	 * 显示岗位列表
	 */
	private void showPositionList(List<RequirementCommonItemBean> positionItems) {
		// A new adapter is created each time, but footerView is a field and keeps its value across
		// calls.
		positionAdapter = new PositionAdapter(getActivity(),
				R.layout.xwc_layout_recr_position_item);
		positionAdapter.setData(positionItems);
		positionCount = positionAdapter.getCount();
		// The list has at most 5 rows, so with a threshold of 5 the footer is only involved when
		// there are exactly 5. It is added if the list has no footer yet, and an existing footer
		// is removed only when the count is not a multiple of 5.
		if (positionCount >= footerThreshold) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			if(positionListLayout.getListView().getFooterViewsCount() == 0){
				this.footerView = inflater.inflate(
						R.layout.xwc_layout_loadmore_detail_footer, null);
				positionListLayout.getListView().addFooterView(footerView);
			}else {
				if (positionAdapter.getCount() % footerThreshold != 0) {
					positionListLayout.getListView().removeFooterView(footerView);
				}
			}
		} 
		// The list's height is fixed to its full content so that it does not scroll inside the
		// page. Each row is measured with unspecified size, and the dividers are added, plus 120
		// when the footer case applies. For example, 5 rows of 100 px with 2 px dividers give 500
		// + 8 + 120 = 628.
		int totalHeight = 0;
		for (int i = 0, len = positionAdapter.getCount(); i < len; i++) {
			View listItem = positionAdapter.getView(i, null, positionListLayout.getListView());
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		if(positionCount >= footerThreshold){
			positionListLayout.getLayoutParams().height = totalHeight +( positionListLayout.getListView()
				.getDividerHeight() * (positionAdapter.getCount() - 1))+120;
		}else {
			positionListLayout.getLayoutParams().height = totalHeight +( positionListLayout.getListView()
					.getDividerHeight() * (positionAdapter.getCount() - 1));
		}
		positionListLayout.setAdapter(positionAdapter, false);
		positionListLayout.setPullEnabled(false, false);
		positionListLayout.setViewEmpty(getLayoutResIdForEmpty());
		positionListLayout.setViewError(getLayoutResIdForError());
		positionListLayout.setOnItemClickListener(this);
		// The footer's listener is attached whenever footerView was ever created, including
		// footers kept from an earlier call.
		if (footerView != null) {
			footerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestPositionList();
				}
			});
		}
	}

	/**
	 * Binds position rows only; the refresh and load-more hooks do nothing because pulling is
	 * disabled in showPositionList.
	 */
	class PositionAdapter extends BaseListAdapter<RequirementCommonItemBean> {

		public PositionAdapter(Context context, int layoutResId) {
			super(context, layoutResId);
		}

		@Override
		public void onRefresh() {
		}

		@Override
		public void onLoadMore() {
		}

		@Override
		public void convert(ViewHolder holder, RequirementCommonItemBean data) {
			// Rows use the same title, salary and 0-means-no-limit rules as bindDetailInfo. The
			// details line joins experience, gender, age and holiday with " / ". Exceptions are
			// caught per row so that one bad item does not stop the list from binding.
			try {
				TextView title = (TextView) holder.getView(R.id.tv_remark_title);
				View l = holder.getView(R.id.item_line);
				TextView content = (TextView) holder
						.getView(R.id.tv_recruit_welfare);
				TextView price = (TextView) holder.getView(R.id.tv_rec_r_salary);
				if (data != null) {
					String freward = data.getPositionName().concat(
							String.valueOf(data.getRecrNum())).concat("名");
					title.setText(freward);
					String salary = data.getWages() == 0 ? getString(R.string.xwc_requirement_salary_interview) : "￥"
							.concat(SalaryRange.getName(getActivity(),data.getWages()));
					String experience = data.getWorkExperience() == 0 ? 
							getString(R.string.xwc_requirement_not_limited_experience) : WorkExperience.getName(getActivity(),
									data.getWorkExperience()).concat("经验");
					String gender = data.getGender() == 0 ? 
							getString(R.string.xwc_requirement_male_or_female) : Gender.getName(getActivity(), data.getGender());
					String age = data.getAge() == 0 ? 
							getString(R.string.xwc_requirement_no_age_limit) : AgeRange.getName(getActivity(), data.getAge());
					String holiday = HolidayMode.getName(
							getActivity(), data.getHolidayMode());
					content.setText(experience.concat(" / ").concat(gender)
							.concat(" / ").concat(age).concat(" / ").concat(holiday));
					price.setText(salary);
				}
				l.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position is reduced by one before indexing the adapter, so position 1 maps to
		// the first item. A non-null item opens its own recruitment detail.
		RequirementCommonItemBean positionItem = positionAdapter
				.getItem(position - 1);
		if (positionItem != null) {
			InfoDialogController.getInstance().gotoRecruitmentDetail(this,
					positionItem.getId());
		}
	}

	/**
	 * 打开地图
	 */
	private void openMap() {
		// location is null until a detail response has been bound; the address is taken from the
		// text shown on screen.
		AddressPickerController.getInstance().showLocation(getActivity(),
				location, shopAddressText.getText().toString());
	}
}
