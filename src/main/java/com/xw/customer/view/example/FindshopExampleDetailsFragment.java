/*
 * Shows the details of one find-shop example. In onCreate it reads the service id, recommend type
 * and example id from the activity bundle, then asks ExampleController for the details once the
 * view exists. The success callback hands each bean of the combined view data to its own binder:
 * customer-service person, service info, find-shop details, then requirement or opportunity info.
 * Every binder but the service-info one can append to a shared photo URL list that feeds the pager
 * at the end. The recommend button sends the example through the same controller, and a successful
 * send closes the activity.
 */
package com.xw.customer.view.example;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.base.component.district.DistrictCollections;
import com.xw.common.bean.PhotoInfo;
import com.xw.common.bean.requirement.RequirementContent;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.IndustryTypeNames;
import com.xw.common.constant.PreferredTypeNames;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.DetailLabelTextView;
import com.xw.common.widget.NumberIndicatorPhotoPager;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.controller.ExampleController;
import com.xw.customer.protocolbean.business.OpportunityInfoBean;
import com.xw.customer.protocolbean.example.ExampleFindShopDetailsBean;
import com.xw.customer.protocolbean.example.ExampleFindshopBean;
import com.xw.customer.protocolbean.myservice.CsDetailsBean;
import com.xw.customer.protocolbean.myservice.ServiceInfoBean;
import com.xw.customer.protocolbean.requirement.RequirementDetailInfoBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.example.ExampleFindShopDetailsViewData;
import com.xw.fwcore.error.ErrorInfo;

import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for both the service-record and recommend buttons; onClick tells them
 * apart by comparing view identity.
 */
public class FindshopExampleDetailsFragment extends BaseViewFragment implements View.OnClickListener {

	@ViewInject(id = R.id.tv_fs_rent)
	private DetailLabelTextView fsRent;// 租金
	
	@ViewInject(id = R.id.tv_fs_expect_industry)
	private DetailLabelTextView fsExpectIndustry;// 期望行业
	
	@ViewInject(id = R.id.tv_fs_city)
	private DetailLabelTextView fsCity;// 城市
	
	@ViewInject(id = R.id.tv_fs_expect_district)
	private DetailLabelTextView fsExpectDistrict;// 期望片区
	
	@ViewInject(id = R.id.tv_fs_property_facilities)
	private DetailLabelTextView fsPropertyFacilities;// 物况、配套
	
	@ViewInject(id = R.id.tv_fs_door_width)
	private DetailLabelTextView fsDoorWidth;// 门宽
	
	@ViewInject(id = R.id.ll_recommend)
	private LinearLayout recommendLayout;//推送按钮布局

	@ViewInject(id = R.id.btn_recommend)
	private Button recommendButton;//推送按钮
	
	@ViewInject(id = R.id.xwc_tv_mobile)
	private TextView mobileText;// 联系人-手机号码

	@ViewInject(id = R.id.xwc_tv_contact)
	private TextView contactText;// 联系人-姓名
	
	/**
	 * Set from the activity bundle in onCreate and used only as the argument when opening the
	 * service history.
	 */
	private int serviceId;

	/**
	 * Stays 0 when no bundle is passed; 0 hides the recommend layout, and any other value is sent
	 * with exampleId when recommending.
	 */
	private int recommendType;	//推送数据类型

	/**
	 * The same id keys both the detail request and the recommend request; it stays 0 if the bundle
	 * is missing.
	 */
	private int exampleId;
	@ViewInject(id = R.id.photoPager)
	private NumberIndicatorPhotoPager photoPager; // 轮播图
	@ViewInject(id = R.id.tv_title)
	private TextView titleText; // 标题
	@ViewInject(id = R.id.iv_css_photo)
	private CircleImageView csPhoto; // 头像
	@ViewInject(id = R.id.tv_css_name)
	private TextView csName; // 姓名
	@ViewInject(id = R.id.tv_css_phone)
	private TextView csPhone; // 电话号码
	@ViewInject(id = R.id.xwc_btn_phone_cs)
	private CallPhoneButton callPhoneButton; // 联系按钮
	@ViewInject(id = R.id.tv_time_day)
	private TextView timeDayText; // 时间天-时分
	@ViewInject(id = R.id.tv_date)
	private TextView dateText; // 日期-年月日
	@ViewInject(id = R.id.tv_shop_name)
	private TextView shopNameText; // 店铺名称
	@ViewInject(id = R.id.rl_example_shop_name)
	private RelativeLayout shopNameLayout; //店铺名称布局
	@ViewInject(id = R.id.tv_address)
	private TextView addressText; // 位置
	@ViewInject(id = R.id.rl_address)
	private RelativeLayout addressLayout; //位置布局
	@ViewInject(id = R.id.tv_area)
	private TextView areaText; // 面积
	@ViewInject(id = R.id.rl_area)
	private RelativeLayout areaLayout; //面积布局
	@ViewInject(id = R.id.tv_rent)
	private TextView rentText; // 租金
	@ViewInject(id = R.id.rl_rent)
	private RelativeLayout rentLayout; //租金布局
	@ViewInject(id = R.id.tv_evaluate)
	private TextView evaluateText; // 评价
	@ViewInject(id = R.id.tv_remark)
	private TextView remarkText; // 评论
	@ViewInject(id = R.id.et_procedure)
	private EditText procedureEdit; // 过程
	@ViewInject(id = R.id.btn_service_record)
	private TextView serviceRecordButton; // 服务流程单

	@ViewInject(id = R.id.tv_information_id)
	private TextView informationIdText;// 传递编号
	@ViewInject(id = R.id.tv_describe)
	private TextView describeText;// 描述
	@ViewInject(id = R.id.tv_fs_type)
	private DetailLabelTextView fsType;// 类型
	@ViewInject(id = R.id.tv_fs_band_name)
	private DetailLabelTextView fsBandName;// 品牌
	@ViewInject(id = R.id.tv_fs_preferred_type)
	private DetailLabelTextView fsPreferredType;// 偏好类型
	@ViewInject(id = R.id.tv_fs_area)
	private DetailLabelTextView fsArea;// 面积

	// 数据
	private List<String> photoUrls = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This has to run before onCreateContentView, because initViewState reads recommendType,
		// which is set here.
		Bundle bundle = getActivityParamBundle();
		if (bundle != null) {
			serviceId = bundle.getInt("serviceId");
			recommendType=bundle.getInt(BundleKeys.RECOMMEND_TYPE);
			exampleId=bundle.getInt("example_id");
		}
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.xwc_frag_findshop_example_details, null);
		// Injection must come first, since initViewState and initListeners dereference the
		// injected fields.
		injectViews(contentView);
		initViewState();
		initListeners();
		return contentView;
	}

	private void injectViews(View rootView) {
		ViewInjector.inject(this, rootView);
	}

	private void initViewState() {
		// Places the call icon as the left drawable, with no top, right or bottom drawable.
		callPhoneButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_callphone, 0, 0, 0);
		if(recommendType==0){
			recommendLayout.setVisibility(View.GONE);
		}
	}

	private void initListeners() {
		serviceRecordButton.setOnClickListener(this);
		recommendButton.setOnClickListener(this);
		procedureEdit.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 // Stops the scrolling parent from intercepting this touch sequence, so a drag
				 // inside the procedure text scrolls the text and not the page.
				 v.getParent().requestDisallowInterceptTouchEvent(true);  
				// Returning false leaves the event unconsumed, so the EditText still gets its
				// normal touch handling.
				return false;
			}
		});
	}

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 titleBar = ServiceLocator.getInstance()
				.getTitleBarFactory().createTitleBar(getActivity());
		titleBar.setTitle(getResources().getString(R.string.xwc_example_details_title));
		return titleBar;
	}

	@Override
	public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object viewData) {
		// Loading starts only after the view is built; the answer comes back through
		// updateViewWithSuccessData or updateViewWithFailData under Example_FindShop_Details.
		ExampleController.getInstance().requestDetail(exampleId);
	}

	@Override
	protected void onRegisterControllerActions() {
		// Only these two actions are routed to this fragment's update callbacks, which branch on
		// the same two types.
		registerControllerAction(ExampleController.getInstance(), ActionType.Example_FindShop_Details,ActionType.Example_Recommend);
	}

	@Override
	public void updateViewWithSuccessData(RequestAction requestAction,
			com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData,
			final Bundle responseParams) {
		if (ActionType.Example_FindShop_Details.equals(actionType)) {
			showNormalView();
			// For this action the response is expected to be the combined view data, with each
			// bean possibly null; every binder skips a null bean.
			ExampleFindShopDetailsViewData vd = (ExampleFindShopDetailsViewData) responseData;
			bindCsDetails(vd.mCsDetailsBean);
			bindServiceInfo(vd.mServiceInfoBean);
			bindFindShopDetails(vd.mFindShopDetailsBean);
			// The requirement and opportunity binders write the same description, contact, id and
			// fs* views, so when both beans are present the opportunity values are the ones left
			// on screen.
			bindRequirementInfo(vd.mRequirementInfoBean);
			bindOpportunityInfo(vd.mOpportunityInfoBean);
			// Set only after every binder has appended its URLs, so the pager shows find-shop
			// photos first, then requirement photos, then opportunity photos.
			photoPager.setUrls(photoUrls);
		} else if (ActionType.Example_Recommend.equals(actionType)) {
			hideLoadingDialog();
			showToast(R.string.xwc_my_resource_recommend_success);
			// A successful recommend closes the screen right after the toast.
			finishActivity();
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction requestAction,
			com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, final Bundle responseParams) {
		if (ActionType.Example_FindShop_Details.equals(actionType)) {
			// A failed detail load replaces the content with the error view; a failed recommend
			// below only reports the error and keeps the screen open.
			showErrorView(error);
		} else if (ActionType.Example_Recommend.equals(actionType)) {
			hideLoadingDialog();
			showToast(error);
		}
	}

	private void bindCsDetails(CsDetailsBean csDetailsBean) {
		if (csDetailsBean != null) {
			// name
			StringBuffer sb = new StringBuffer();
			// Builds the name followed by the current-CS label in parentheses; for example name
			// "abc" and label "x" give "abc(x)".
			sb.append(csDetailsBean.serviceName).append("(").append(getString(R.string.xwc_service_current_cs)).append(")");
			String resultStr = sb.toString();

			SpannableString ss = new SpannableString(resultStr);
			ForegroundColorSpan blackSpan = new ForegroundColorSpan(getResources().getColor(R.color.xwc_textcolor_black));
			ForegroundColorSpan greenSpan = new ForegroundColorSpan(getResources().getColor(R.color.xwc_color_count_press));
			AbsoluteSizeSpan ass16 = new AbsoluteSizeSpan(16, true);
			AbsoluteSizeSpan ass12 = new AbsoluteSizeSpan(12, true);
			// The split point is the first '(' in the string: text before it is black at 16dp and
			// the rest, parenthesis included, is green at 12dp. For "abc(x)" that means 0–3 and
			// 3–6; a '(' inside the name would move the split earlier.
			ss.setSpan(blackSpan, 0, resultStr.indexOf('('), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			ss.setSpan(greenSpan, resultStr.indexOf('('), resultStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			ss.setSpan(ass16, 0, resultStr.indexOf('('), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			ss.setSpan(ass12, resultStr.indexOf('('), resultStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

			csName.setText(ss);

			csPhone.setText(csDetailsBean.phone);

			callPhoneButton.setNameAndNumber(csDetailsBean.serviceName, csDetailsBean.phone);

			// photo
			ServiceLocator
					.getInstance()
					.getImageLoader()
					.displayImage(
							csPhoto,
							(csDetailsBean.avator == null ? "" : csDetailsBean.avator),
							R.drawable.xwc_ic_head);
		}
	}

	private void bindServiceInfo(ServiceInfoBean serviceInfoBean) {
		if (serviceInfoBean != null) {
			// The time text is the formatted span from startAt to endAt, and the date text is
			// endAt followed by the end suffix string.
			timeDayText.setText(DateUtils.formatDuration(serviceInfoBean.startAt, serviceInfoBean.endAt));
			
			dateText.setText(DateUtils.formatDate(serviceInfoBean.endAt)+getString(R.string.xwc_example_end));
			
			// The opinion value is shifted by one to index the evaluation array, so opinion -1
			// maps to entry 0 and opinion 2 to entry 3. An index out of range leaves the
			// evaluation text as it was.
			int opinion = serviceInfoBean.opinion + 1;
			String[] evaluateList = getResources().getStringArray(
					R.array.xwc_service_evaluate_list);
			if (opinion >= 0 && opinion < evaluateList.length) {
				evaluateText.setText(evaluateList[opinion]);
			}
			// An empty or null remark hides the remark view; otherwise the view is made visible
			// again and filled.
			if(TextUtils.isEmpty(serviceInfoBean.remark)){
				remarkText.setVisibility(View.GONE);
			}else{
				remarkText.setVisibility(View.VISIBLE);
				remarkText.setText(serviceInfoBean.remark);
			}
		}
	}

	private void bindFindShopDetails(ExampleFindShopDetailsBean findShopDetailsBean) {
		if (findShopDetailsBean != null) {
			titleText.setText(findShopDetailsBean.title);
			
			// These URLs go in first, ahead of the requirement and opportunity photos added later.
			photoUrls.addAll(findShopDetailsBean.getUrls());
			
			// The procedure is shown after a fixed prefix string; when it is empty the whole edit
			// field is hidden instead.
			if(!TextUtils.isEmpty(findShopDetailsBean.procedure)){
				procedureEdit.setText(getString(R.string.xwc_example_details_find_shop2)+findShopDetailsBean.procedure);
			}else{
				//过程为空 隐藏过程
				procedureEdit.setVisibility(View.GONE);
			}
			ExampleFindshopBean findshopBean = findShopDetailsBean.content;
			if (findshopBean != null) {
				shopNameText.setText(findshopBean.shopName);
				addressText.setText(findshopBean.address);
				// Area and rent are concatenated with their units; for example area 120 becomes
				// "120" plus the square-meter string, and the rent unit is looked up from
				// rentMeasure.
				areaText.setText(findshopBean.area+getString(R.string.xwc_unit_square_meter));
				rentText.setText(findshopBean.rent+MeasureUnits.getRentUnit(getActivity(), findshopBean.rentMeasure));
			}
			// These visibility checks run whether or not content exists: a null content hides all
			// four rows, and an empty name or address, or an area or rent of 0, hides just that
			// row.
			if (findshopBean == null || TextUtils.isEmpty(findshopBean.shopName)) {
				shopNameLayout.setVisibility(View.GONE);
			}
			if (findshopBean == null || TextUtils.isEmpty(findshopBean.address)) {
				addressLayout.setVisibility(View.GONE);
			}
			if (findshopBean == null || findshopBean.area == 0) {
				areaLayout.setVisibility(View.GONE);
			}
			if (findshopBean == null || findshopBean.rent == 0) {
				rentLayout.setVisibility(View.GONE);
			}
		}
	}

	private void bindRequirementInfo(RequirementDetailInfoBean mRequirementInfoBean) {
		if (mRequirementInfoBean != null) {
			describeText.setText(mRequirementInfoBean.description);//描述
			
			//联系方式
			mobileText.setText("("+mRequirementInfoBean.mobile+")");
			// The mobile is first shown as "(m)", then replaced by "(m、o)" when the content
			// carries a non-empty other contact o.
			if(mRequirementInfoBean.content != null && !TextUtils.isEmpty(mRequirementInfoBean.content.getOtherContact())){
				mobileText.setText("("+mRequirementInfoBean.mobile+"、"+mRequirementInfoBean.content.getOtherContact()+")");
			}
			contactText.setText(mRequirementInfoBean.contact);
			
			// The number text is the recommend-number label, a space, then the requirement id.
			informationIdText.setText(getString(R.string.xwc_recommend_numb) + " " + mRequirementInfoBean.id);
			
			RequirementContent requireContent = mRequirementInfoBean.content;
			if (requireContent != null) {
				List<PhotoInfo> photoInfoList = requireContent.getMphotos();
				// Requirement photos are appended after the find-shop photos already in the shared
				// list.
				if (photoInfoList != null && photoInfoList.size() != 0) {
					for (PhotoInfo p : photoInfoList) {
						photoUrls.add(p.getUrl());
					}
				}
				fsType.setContent(IndustryTypeNames.getName(getActivity(), requireContent.getIndustryType()));//类型
				if (!TextUtils.isEmpty(requireContent.getBrandName())) {//品牌
					fsBandName.setContent(requireContent.getBrandName());
				} else {
					fsBandName.setVisibility(View.GONE);
				}				
				fsPreferredType.setContent(PreferredTypeNames.getName(getActivity(), requireContent.getType()));//偏好类型
				// A max area of 0 means no area, which gives empty content; otherwise min 50 and
				// max 80 give "50~80" plus the square-meter unit.
				if (requireContent.getMaxArea() == 0) {//面积为空
					fsArea.setContent("");
				} else {
					fsArea.setContent(requireContent.getMinArea() + "~" + requireContent.getMaxArea() + getString(R.string.xwc_unit_square_meter));//面积
				}

				// A max rent of 0 shows the negotiable string; otherwise the fixed-decimal min and
				// max are joined by "-" and followed by the unit for rentMeasure.
				fsRent.setContent(0 == requireContent.getMaxRent() ? getString(R.string.xwc_my_publish_negotiable) : (requireContent.getMinRentDecimalFixed() + "-"
						+ requireContent.getMaxRentDecimalFixed() + MeasureUnits.getRentUnit(getActivity(), requireContent.getRentMeasure())));//租金
				fsExpectIndustry.setContent(requireContent.getBizCategoryForId());//期望行业
				fsCity.setContent(requireContent.getCity());//城市
				List<DistrictCollections> districtList = requireContent.districts;
				// The city from getCity is overwritten by the first district's city name whenever
				// the district list is non-empty and its first entry is not null.
				if(districtList!=null&&!districtList.isEmpty()&&districtList.get(0)!=null){
					fsCity.setContent(districtList.get(0).getCity().getName());
				}			
				fsExpectDistrict.setContent(requireContent.getAreaIdsNameString());//期望商圈
				// Null or zero-length facilities show the unknown string instead of the joined
				// facility names.
				if(requireContent.getFacilities()==null||requireContent.getFacilities().length==0){
					fsPropertyFacilities.setContent(getString(R.string.xwc_my_business_unknown));//物况配套
				}else{
					fsPropertyFacilities.setContent(requireContent.getPeropertiesMatingString(getActivity()));
				}
				// The row stays only when getNewDoorWidthFixed is positive; the text shown is the
				// formatted getDoorWidthFixed value plus the meter unit.
				if (requireContent.getNewDoorWidthFixed() > 0) {//门宽
					fsDoorWidth.setContent(DateUtils.formatNumber(requireContent.getDoorWidthFixed()) + getString(R.string.xwc_my_publish_meter));
				} else {
					fsDoorWidth.setVisibility(View.GONE);
				}
			}
		}
	}


	/**
	 * Fills the same views in the same way as bindRequirementInfo, except the number comes from
	 * opportunityId; it runs second, so its values win.
	 */
	private void bindOpportunityInfo(OpportunityInfoBean mOpportunityInfoBean) {
		if (mOpportunityInfoBean != null) {
			describeText.setText(mOpportunityInfoBean.description);//描述
			
			//联系方式
			mobileText.setText("("+mOpportunityInfoBean.mobile+")");
			if(mOpportunityInfoBean.content != null && !TextUtils.isEmpty(mOpportunityInfoBean.content.getOtherContact())){//其他联系方式
				mobileText.setText("("+mOpportunityInfoBean.mobile+"、"+mOpportunityInfoBean.content.getOtherContact()+")");
			}
			contactText.setText(mOpportunityInfoBean.contact);
			
			informationIdText.setText(getString(R.string.xwc_recommend_numb) + " " + mOpportunityInfoBean.opportunityId);
			
			RequirementContent requireContent = mOpportunityInfoBean.content;
			if (requireContent != null) {
				List<PhotoInfo> photoInfoList = requireContent.getMphotos();
				if (photoInfoList != null && photoInfoList.size() != 0) {
					for (PhotoInfo p : photoInfoList) {
						photoUrls.add(p.getUrl());
					}
				}
				fsType.setContent(IndustryTypeNames.getName(getActivity(), requireContent.getIndustryType()));//类型
				if (!TextUtils.isEmpty(requireContent.getBrandName())) {//品牌
					fsBandName.setContent(requireContent.getBrandName());
				} else {
					fsBandName.setVisibility(View.GONE);
				}				
				fsPreferredType.setContent(PreferredTypeNames.getName(getActivity(), requireContent.getType()));//偏好类型
				if (requireContent.getMaxArea() == 0) {//面积为空
					fsArea.setContent("");
				} else {
					fsArea.setContent(requireContent.getMinArea() + "~" + requireContent.getMaxArea() + getString(R.string.xwc_unit_square_meter));//面积
				}

				fsRent.setContent(0 == requireContent.getMaxRent() ? getString(R.string.xwc_my_publish_negotiable) : (requireContent.getMinRentDecimalFixed() + "-"
						+ requireContent.getMaxRentDecimalFixed() + MeasureUnits.getRentUnit(getActivity(), requireContent.getRentMeasure())));//租金
				fsExpectIndustry.setContent(requireContent.getBizCategoryForId());//期望行业
				fsCity.setContent(requireContent.getCity());//城市
				List<DistrictCollections> districtList = requireContent.districts;
				if(districtList!=null&&!districtList.isEmpty()&&districtList.get(0)!=null){
					fsCity.setContent(districtList.get(0).getCity().getName());
				}			
				fsExpectDistrict.setContent(requireContent.getAreaIdsNameString());//期望商圈
				if(requireContent.getFacilities()==null||requireContent.getFacilities().length==0){
					fsPropertyFacilities.setContent(getString(R.string.xwc_my_business_unknown));//物况配套
				}else{
					fsPropertyFacilities.setContent(requireContent.getPeropertiesMatingString(getActivity()));
				}
				if (requireContent.getNewDoorWidthFixed() > 0) {//门宽
					fsDoorWidth.setContent(DateUtils.formatNumber(requireContent.getDoorWidthFixed()) + getString(R.string.xwc_my_publish_meter));
				} else {
					fsDoorWidth.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (serviceRecordButton == v) {
			// Opens the service history for the serviceId read from the bundle.
			ServiceController.getInstance().gotoServiceHistory(getActivity(),serviceId, 2);
		}else if(recommendButton==v){
			// The result comes back under Example_Recommend, where success toasts and finishes the
			// activity and failure toasts the error.
			ExampleController.getInstance().recommendExample(exampleId, recommendType);
		}
	}

}
