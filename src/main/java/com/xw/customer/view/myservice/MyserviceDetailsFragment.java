/*
 * Shows the details of one service record and lets the user act on it: abort it, cancel an abort,
 * add remarks, open recommendations, edit or view the related requirement, or view the signing
 * details. The screen is a pull-to-refresh list with an injected header and footer. Its only row
 * data is a hidden placeholder requirement. onViewCreatedComplete and the adapter's onRefresh both
 * request the details. updateViewWithSuccessData then copies ids and status codes from the
 * response into fields and fills every section in a fixed order. Later clicks, title-bar buttons
 * and dialogs read those fields, so they act on the most recently loaded response.
 */
package com.xw.customer.view.myservice;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.FromType;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.PublishStatus;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.DialogItem;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.dialog.IdentityDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.ExampleController;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.controller.QuotePriceController;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.contract.ContractByServiceBean;
import com.xw.customer.protocolbean.myservice.CsDetailsBean;
import com.xw.customer.protocolbean.myservice.MyServiceDetailsComboBean;
import com.xw.customer.protocolbean.myservice.MyServiceInfoBean;
import com.xw.customer.protocolbean.myservice.MyServiceMerchantBean;
import com.xw.customer.protocolbean.myservice.ServiceContentBean;
import com.xw.customer.protocolbean.myservice.ServiceHistoryItemBean;
import com.xw.customer.protocolbean.requirement.RequirementItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:服务详情
 *
 */
public class MyserviceDetailsFragment extends BaseViewFragment implements View.OnClickListener{
	/**服务ID**/
	private int serviceId;
	/**
	 * Status code taken from serviceInfo.serviceStatus. It picks the title-bar buttons, the
	 * confirm dialog's action, which check-recommend menu opens, and the edit-or-view mode; the
	 * branches cover 0 to 3.
	 */
	private int serviceStatus;
	private int exampleId;
	private int businessId;
	/**
	 * Record id from the response (serviceInfo.serviceId), used for all navigation. serviceId from
	 * the launch arguments is used only for requests.
	 */
	private int serviceRecordId;
	/**
	 * Plugin key from the response, compared against PluginType values to choose layout, texts and
	 * title bar. It stays null until the first successful load.
	 */
	private String pluginId;
	/**弹出确认框**/
	private CallDialog confirmDialog;
	/**
	 * Passed to loadRequirements on load-more. It becomes Offline when a response has
	 * serviceInfo.status above 1.
	 */
	private PublishStatus serviceState = PublishStatus.Published;
	@ViewInject(id = R.id.tv_my_service_de_title)
	private TextView titleText;
	// 用户昵称
	@ViewInject(id = R.id.tv_my_service_de_nameandphone)
	private TextView nameAndPhoneText;
	// 结束时间
	@ViewInject(id = R.id.tv_my_service_de_end_day)
	private TextView endDayText;
	// 开始时间
	@ViewInject(id = R.id.tv_my_service_de_start_day)
	private TextView startDayText;
	@ViewInject(id = R.id.tv_my_service_de_type)
	private TextView typeText;
	@ViewInject(id = R.id.tv_my_service_de_fees)
	private TextView feesText;
	// 用户评价
	@ViewInject(id = R.id.tv_my_service_de_evaluation)
	private TextView evaluationText;
	// 用户评论
	@ViewInject(id = R.id.tv_my_service_de_remark)
	private TextView remarkDetailText;
	//电话按钮布局
	@ViewInject(id = R.id.xwc_btn_phone_my_service_de)
	private CallPhoneButton myServicePhoneButton;
	@ViewInject(id = R.id.tv_abort)
	private TextView abortText;
	@ViewInject(id = R.id.iv_my_service_de_status)
	private ImageView statusIcon;
	@ViewInject(id = R.id.iv_new)
	private ImageView newIcon;
	@ViewInject(id = R.id.ll_my_service_de_evaluation)
	private RelativeLayout evaluationLayout;
	@ViewInject(id = R.id.tv_my_service_de_charge_desc)
	private TextView chargeDescText;
	@ViewInject(id = R.id.my_service_requirement)
	private TextView requirementText;
	@ViewInject(id = R.id.division)
	private TextView divisionLine;
	@ViewInject(id = R.id.iv_ic_arrow_down)
	private ImageView arrowDownIcon;
	@ViewInject(id = R.id.ll_service_contract)
	private LinearLayout contractLayout;
	@ViewInject(id = R.id.ll_name_address)
	private LinearLayout nameAddressLayout;
	@ViewInject(id = R.id.tv_shop_name)
	private TextView shopNameText;
	@ViewInject(id = R.id.tv_address)
	private TextView addressText;
	@ViewInject(id = R.id.ll_area_rent)
	private LinearLayout areaRentLayout;
	@ViewInject(id = R.id.tv_area)
	private TextView areaText;
	@ViewInject(id = R.id.tv_rent)
	private TextView rentText;
	@ViewInject(id = R.id.tv_update_info)
	private TextView updateInfoText;
	@ViewInject(id = R.id.update_division)
	private View updateDivision;
	@ViewInject(id = R.id.ll_check_recommend)
	private LinearLayout checkRecommendLayout;
	@ViewInject(id = R.id.tv_check_hint)
	private TextView checkHintText;
	@ViewInject(id = R.id.tv_check_btn)
	private TextView checkButtonText;
	@ViewInject(id = R.id.ll_css)
	private LinearLayout cssLayout;
	@ViewInject(id = R.id.iv_css_photo)
	private CircleImageView cssPhotoView;
	@ViewInject(id = R.id.tv_css_name)
	private TextView cssNameText;
	@ViewInject(id = R.id.tv_css_phone)
	private TextView cssPhoneText;
	@ViewInject(id = R.id.xwc_btn_phone_cs)
	private CallPhoneButton csPhoneButton;
	@ViewInject(id = R.id.ll_remark)
	private LinearLayout remarkLayout;
	@ViewInject(id = R.id.tv_remark_level)
	private TextView remarkLevelText;
	@ViewInject(id = R.id.tv_remark)
	private TextView remarkText;
	/**
	 * List header inflated in findViews. The injected fields resolve against it.
	 */
	private View headerView;
	// 需求列表
	private RequirementAdapter requirementAdapter;
	private View rootView;
	
	// 需求项目监听
	private View.OnClickListener requirementClickListener = new View.OnClickListener() {
		
		// Each row's click listener, attached in RequirementAdapter.convert.
		@Override
		public void onClick(View view) {
			// The bean comes from the tag that convert stores on the row under R.id.xw_data_item.
			RequirementItemBean item = (RequirementItemBean) view.getTag(R.id.xw_data_item);
			Bundle args = new Bundle();
			int requirementId = item.id;
			args.putInt("ID", requirementId);
		}
	};
	/**
	 * Shared by both check-recommend menus. The chosen item's tag is read as an Integer: 0 opens
	 * the recommend list, 1 opens resource search with this fragment as caller, 2 goes to
	 * recommending. Any other value does nothing.
	 */
	private OnDialogItemClickListener sheetListener = new OnDialogItemClickListener() {

		@Override
		public void onItemClick(DialogInterface dialog, int which, long id, DialogItem item) {
			// The cast assumes each menu item's tag is a non-null Integer; a null tag fails on
			// unboxing.
			int value = (Integer) item.tag;

			if (value == 0) {
				RecommendController.getInstance().openRecommendList(getActivity(),pluginId,serviceRecordId);
			}else if (value == 1) {
				ResourceController.getInstance().openResourceSearch(MyserviceDetailsFragment.this, pluginId, serviceRecordId,1);
			}else if (value == 2) {
				RecommendController.getInstance().gotoRecommend(activity,pluginId,serviceRecordId);
			}
		}
	};
	/**
	 * The two menus come from createItemDialog with second arguments 1 and 0. checkRecommendButton
	 * shows this one when serviceStatus is 2 and the other one otherwise.
	 */
	private IdentityDialog abortCancelMenu;
	private IdentityDialog abortApplyMenu;
	private LinearLayout remarkCaseLayout;
	private ViewFlipper bottomFlipper;
	private Button remarkCaseButton;
	private Button remarkButton;
	private Button lookRecommendButton;
	private TextView remarkHintText;
	private TextView recommendText;
	private Button checkRecommendButton;
	private RelativeLayout serviceHistoryButtonLayout;
	private LinearLayout serviceHistoryContainer;
	private PullToRefreshLayout pullLayout;
	private FragmentActivity activity;
	/**
	 * Read from the launch bundle. When true, updateTitleBar replaces whatever bar the status
	 * picked with one that has no abort, cancel or remark button.
	 */
	private boolean chargeFlag;//是否收费
	/**
	 * Filled from serviceInfo.opportunityId and passed to the transfer or find-shop detail pages
	 * from onClick.
	 */
	private int opportunityId;//用于跳转到修改信息页面

	/**
	 * Reads launch arguments before any view exists. A missing key leaves serviceId at 0 and
	 * chargeFlag false, as Bundle returns those defaults.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getActivityParamBundle();
		if (bundle!=null) {
			serviceId = bundle.getInt("serviceId");
			chargeFlag = bundle.getBoolean("charge");
		}
	}

	/**
	 * The three setup steps must run in this order. findViews creates pullLayout and injects the
	 * header fields that initDialogs uses. initDialogs creates the dialogs and menus that
	 * bindListeners attaches to.
	 */
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout's root layout params are not resolved against
		// the container.
		rootView = inflater.inflate(R.layout.xwc_frag_my_service_details, null);
		findViews(rootView);
		initDialogs();
		bindListeners();
		return rootView;
	}
	
	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		remarkCaseButton.setOnClickListener(this);
		remarkButton.setOnClickListener(this);
		lookRecommendButton.setOnClickListener(this);
		remarkHintText.setOnClickListener(this);
		recommendText.setOnClickListener(this);
		checkRecommendButton.setOnClickListener(this);
		serviceHistoryButtonLayout.setOnClickListener(this);
		updateInfoText.setOnClickListener(this);
		checkButtonText.setOnClickListener(this);
		// Both menus use the same sheetListener, so the item tag alone decides the action, not
		// which menu was opened.
		abortCancelMenu.setOnItemClickListener(sheetListener);
		abortApplyMenu.setOnItemClickListener(sheetListener);
		// The confirm dialog is shared by title-bar actions 100 and 101. Only its message differs,
		// and the positive button acts on the current serviceStatus.
		confirmDialog.setDialogClickListener(new DialogClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// Status 0 sends an abort request and status 1 sends a cancel-abort request.
					// Any other status does nothing, and no loading dialog is shown.
					if (serviceStatus == 0) {
						showLoadingDialog();
						ServiceController.getInstance().abortService(serviceId);
					}else if (serviceStatus == 1) {
						showLoadingDialog();
						ServiceController.getInstance().cancelAbortService(serviceId);
					}
					break;
				}
			}
		});
	}
	
	/**
	 * 初始化对话框
	 */
	private void initDialogs() {
		// Only the confirm dialog's texts are set here. Its message is set each time it is shown.
		confirmDialog = ServiceLocator.getInstance().getDialogFactory().createConfirmDialog(getActivity());
		confirmDialog.setButtonTexts(R.string.xwc_confirm, R.string.xwc_cancel);
		//将activity赋值给成员变量
		activity = getActivity();
		// The adapter is built from the activity field set just above. sheetListener, showMerchant
		// and onClick also rely on that field later. setAdapter also wires onRefresh and
		// onLoadMore into the pull layout.
		requirementAdapter = new RequirementAdapter(activity);
		pullLayout.setAdapter(requirementAdapter, true);
		newIcon.setVisibility(View.INVISIBLE);
		statusIcon.setVisibility(View.VISIBLE);
		myServicePhoneButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_callphone, 0, 0, 0);
		abortCancelMenu = ServiceLocator.getInstance().getDialogFactory().createItemDialog(getActivity(), 1);
		abortApplyMenu = ServiceLocator.getInstance().getDialogFactory().createItemDialog(getActivity(), 0);
	}
	
	/**
	 * 绑定元素对象
	 * @param putView
	 */
	private void findViews(View putView) {
		// The header and footer are added to the list before any data arrives. Later updates only
		// change their child views.
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		headerView = inflater.inflate(R.layout.xwc_layout_my_service_details_header, null);
		// 记录案例按钮
		remarkCaseLayout = (LinearLayout)putView.findViewById(R.id.ll_my_service_de_remark_case);
		bottomFlipper = (ViewFlipper) putView.findViewById(R.id.vf);
		remarkCaseButton = (Button) putView.findViewById(R.id.btn_my_service_de_mark_case);
		remarkButton = (Button) putView.findViewById(R.id.btn_remark);
		
		lookRecommendButton = (Button) putView.findViewById(R.id.btn_look_recommend);
		remarkHintText = (TextView) putView.findViewById(R.id.tv_remark);
		
		recommendText = (TextView) putView.findViewById(R.id.tv_recommend);
		checkRecommendButton = (Button) putView.findViewById(R.id.btn_check_recommend);
	
		pullLayout = (PullToRefreshLayout) putView.findViewById(R.id.xwc_ptr_my_service_details);
		// The header must be added before inject runs at the end of this method, because the
		// @ViewInject lookups search headerView.
		pullLayout.getListView().addHeaderView(headerView);
		View footerView = inflater.inflate(R.layout.xwc_layout_my_service_details_foot, null);
		
		serviceHistoryButtonLayout = (RelativeLayout) footerView.findViewById(R.id.rl_service_history);
		serviceHistoryContainer = (LinearLayout) footerView.findViewById(R.id.ll_service_history);
		// After the footer is added, ViewInjector.inject fills the annotated fields from the
		// header. remarkText (tv_remark in the header) and remarkHintText (tv_remark in the
		// content root) are separate views despite sharing an id.
		pullLayout.getListView().addFooterView(footerView);

		// 注入头部视图
		ViewInjector.inject(this, headerView);
	}
	

	/**
	 * Receives the title-bar action ids built by createTitleBar and updateTitleBar. 100 and 101
	 * open the confirm dialog with an abort or cancel message, 102 opens remarks, and 103 opens
	 * signing details. Ids 100 to 102 return true. Every other id, 103 included, falls through to
	 * the base handler.
	 */
	@Override
	protected boolean onTitleBarNavigationButtonClick(View navigationButton, int viewId) {
		if (viewId == 100) {//终止申请
			confirmDialog.setMessage(getResources().getString(R.string.xwc_my_service_abort_dialog_hint));
			confirmDialog.show();
		}else if (viewId == 101) {//终止取消申请
			confirmDialog.setMessage(getResources().getString(R.string.xwc_my_service_abort_cancel_dialog_hint));
			confirmDialog.show();
		}else if (viewId == 102) {
			ServiceController.getInstance().gotoRemark(getActivity(), serviceRecordId);
		}else{
			if (viewId == 103) {//跳转到签约详情页面
				QuotePriceController.getInstance().gotoSignDetails(getActivity(), pluginId, serviceRecordId);
			}
			// Id 103 still reaches the base handler after opening the signing details.
			return super.onTitleBarNavigationButtonClick(navigationButton, viewId);
		}
		
		// Only reached for ids 100, 101 and 102.
		return true;
	}
	
	/**
	 * Fires the main details request. The result arrives in updateViewWithSuccessData or
	 * updateViewWithFailData under MyService_Details.
	 */
	@Override
	public void onViewCreatedComplete(View rootView, Bundle savedInstanceState, Object viewCreationJustification) {
		//主接口
		ServiceController.getInstance().requestMyServiceDetails(serviceId);
	}
	
	@Override
	protected void onRegisterControllerActions() {
		// Only these three actions reach the update callbacks. Any other ServiceController action
		// is not delivered to this fragment.
		registerControllerAction(ServiceController.getInstance(), ActionType.MyService_Details,ActionType.Service_Abort,ActionType.Service_CancelAbort);
	}
	
	/**
	 * The details branch stores pluginId, serviceStatus, serviceRecordId, exampleId and
	 * opportunityId first, because the show and update methods read these fields. The calls that
	 * follow also depend on their order. showServiceInfo must run after updateSectionVisibility,
	 * since it overrides the remark layout's visibility. showContract must run after
	 * showServiceInfo, since it can overwrite endDayText. updateFlipper must run after
	 * showServiceInfo, since it gets the final word on the flipper child.
	 */
	@Override
	public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData response, Bundle requestData) {
		if (ActionType.MyService_Details.equals(actionType)) {
			MyServiceDetailsComboBean bean = (MyServiceDetailsComboBean) response;

			pluginId = bean.serviceInfo.pluginId;
			// Example: status 2 or 3 sets Offline, which is then sent as the state in later
			// load-more requests.
			if (bean.serviceInfo.status > 1) {
				serviceState = PublishStatus.Offline;
			}
			// serviceStatus drives the actions, while serviceInfo.status drives the remark section
			// and the flipper.
			serviceStatus = bean.serviceInfo.serviceStatus;
			serviceRecordId = bean.serviceInfo.serviceId;
			exampleId = bean.serviceInfo.exampleId;
			opportunityId = bean.serviceInfo.opportunityId;
			//头部信息
			showMerchant(bean.detailsBean);
			//中部各部分可见状态
			updateSectionVisibility();
			//服务信息
			showServiceInfo(bean.serviceInfo);
			//合同信息
			showContract(bean.contractbean);
			//底部"服务历史"部分
			showHistory(bean.historyList);
			//底部"备注案例"部分
			updateFlipper(bean.serviceInfo);
			//TitleBar
			updateTitleBar(bean.serviceInfo.serviceStatus);
			//中部"客服"部分
			showCsInfo(bean.mCsDetailsBean,serviceStatus);
			//头部"需求"
			requirementText.setVisibility(View.GONE);
			//默认没有需求
			showEmptyRequirements();
			
			
			// Switches from the loading view to the content only after every section has been
			// filled.
			showNormalView();
		}else if (ActionType.Service_Abort.equals(actionType)) {
			hideLoadingDialog();
			showToast(getResources().getString(R.string.xwc_my_service_abort_success));
			// Starts the list's refresh. RequirementAdapter.onRefresh is that refresh hook, and it
			// requests the details again so the new status is shown.
			pullLayout.refresh();
		}else if (ActionType.Service_CancelAbort.equals(actionType)) {
			hideLoadingDialog();
			showToast(getResources().getString(R.string.xwc_my_service_cancel_abort_success));
			pullLayout.refresh();
		}
	}


	/**
	 * A details failure replaces the screen with the error view and passes the error to the
	 * adapter. Abort and cancel failures only close the loading dialog and show a toast, so the
	 * current content stays.
	 */
	@Override
	public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle requestData) {
		
		
		if (ActionType.MyService_Details.equals(actionType)) {
			requirementAdapter.setError(error);
			showErrorView(error);
		}else if (ActionType.Service_Abort.equals(actionType)) {
			hideLoadingDialog();
			showToast(error);
		}else if (ActionType.Service_CancelAbort.equals(actionType)) {
			hideLoadingDialog();
			showToast(error);
		}
	}
	
	/**
	 * 无需求显示
	 */
	protected void showEmptyRequirements() {
		// Loads a single placeholder bean marked isEmptyBean. convert collapses that row, so the
		// list shows only its header and footer.
		if (null != requirementAdapter) {
			List<RequirementItemBean> requires = new ArrayList<RequirementItemBean>();
			RequirementItemBean temp = new RequirementItemBean();
			temp.isEmptyBean = true;
			requires.add(temp);
			requirementAdapter.setData(0, requires);
		}
	}
	
	/**
	 * 显示服务名和联系电话
	 * @param bean
	 */
	public void showMerchant(MyServiceMerchantBean bean) {
		
		// A null merchant bean leaves the contact row unchanged. For Reservation and Recruitment
		// the title is the shop name; other plugins set it in showServiceInfo.
		if (bean != null) {
			//服务名
			if(PluginType.Reservation.getValue().equals(pluginId) || PluginType.Recruitment.getValue().equals(pluginId)){
				titleText.setText(bean.shopName);
			}
			//联系人和电话
			StringBuffer strBuffer = new StringBuffer(bean.nickname).append("(")
					.append(bean.mobile).append(")");
			
			// Example: nickname "ab" and mobile "123" give "ab(123)". The primary text colour
			// covers indices 0 to 2, so only the nickname is coloured.
			SpannableString ssNameAndMobile = new SpannableString(strBuffer.toString());
			ForegroundColorSpan foreSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.xwc_textcolorPrimary));
			// Relies on nickname being non-null, since its length sets the span end.
			ssNameAndMobile.setSpan(foreSpan, 0, bean.nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			nameAndPhoneText.setText(ssNameAndMobile);
			
			// The call button gets the same name and number that the label shows.
			myServicePhoneButton.setNameAndNumber(bean.nickname, bean.mobile);
		}
	}

	/**
	 * 显示服务时间信息和处理结果信息和服务图标
	 * @param bean
	 */
	public void showServiceInfo(MyServiceInfoBean bean) {
		
		// Fills dates, evaluation, status icon, check-recommend hint, the shop content block and
		// the edit-or-view label. For TransferShop and FindShop the title is the bean title.
		if (bean != null) {
			//分单和找店中，显示合同类型（我要什么中的店名）
			if(PluginType.TransferShop.getValue().equals(pluginId) || PluginType.FindShop.getValue().equals(pluginId)){
				titleText.setText(bean.title);
			}
			this.businessId = bean.businessId;
			
			//开始日期
			String startDate = DateUtils.formatDate(bean.startAt);
			// The formatted start date is followed by a suffix string from resources.
			StringBuffer strBuff = new StringBuffer(startDate).append(getResources().getString(R.string.xwc_my_service_start));
			startDayText.setText(strBuff);
			
			// 终止时间
			if (bean.endAt == 0) {
				// An endAt of 0 shows a placeholder string instead of a formatted date.
				// setTypeText may replace this text later for a TransferShop contract with mode 1.
				endDayText.setText(getResources().getString(R.string.xwc_my_service_null));
			}else {
				endDayText.setText(DateUtils.formatDate(bean.endAt));
			}
			// Uses serviceInfo.status, not serviceStatus. Values 0 or 1 hide the remark views,
			// values 2 or 3 show them, and any other value leaves them as they were.
			updateByStatus(bean.status);//更新评价部分视图可见状态
			
			//评论
			if(PluginType.Reservation.getValue().equals(pluginId) ||PluginType.Recruitment.getValue().equals(pluginId)){
				// Reservation and Recruitment show the evaluation in evaluationText and
				// remarkDetailText. Other plugins use remarkLevelText and remarkText in the remark
				// layout.
				setEvaluateText(evaluationText,bean.opinion);
				remarkDetailText.setText(bean.remark);
			}else {
				setEvaluateText(remarkLevelText,bean.opinion);
				remarkText.setText(bean.remark);
			}
			// Only remarkText is hidden for an empty remark. remarkDetailText keeps its
			// visibility.
			if(TextUtils.isEmpty(bean.remark)) remarkText.setVisibility(View.GONE);
			
			// This local holds the bean's serviceStatus for the icon choice. The field read
			// further down was set from the same bean just before this method ran.
			int serviceStatus = bean.serviceStatus;
			//标签图标 服务中、已终止、已结束
			if (serviceStatus == 0 || serviceStatus == 1) {
				statusIcon.setBackgroundResource(R.drawable.xwc_ic_service_ing);
			}else if (serviceStatus == 2) {
				statusIcon.setBackgroundResource(R.drawable.xwc_ic_service_abort);
			}else if (serviceStatus == 3) {
				statusIcon.setBackgroundResource(R.drawable.xwc_ic_service_finish);
			}
			
			// When no recommendations are left to check, the hint switches and the check button is
			// hidden. Nothing here shows them again for a non-zero count.
			if (bean.unCheckCount==0) {
				checkHintText.setText(getString(R.string.xwc_service_check_recommend_hint2));
				checkButtonText.setVisibility(View.GONE);
			}
			
			//租金、面积、地址
			ServiceContentBean businessContentBean = bean.content;
			// FindShop shows industry and rent. TransferShop shows shop name and fixed cost. Area
			// and district are set for any plugin, with pluginId passed to the formatters.
			if (businessContentBean != null) {
				if(PluginType.FindShop.getValue().equals(pluginId)){
					shopNameText.setText(businessContentBean.getIndustry());
					rentText.setText(businessContentBean.getRent(getActivity()));
				}else if (PluginType.TransferShop.getValue().equals(pluginId)) {
					shopNameText.setText(businessContentBean.shopName);
					rentText.setText(businessContentBean.getFixCost(getActivity()));
				}
				//区域
				areaText.setText(businessContentBean.getArea(getActivity(),pluginId));
				//地址
				addressText.setText(businessContentBean.getDistrict(getActivity(),pluginId));
			}
			
			// Statuses 2 and 3 label the link for viewing, and all others for editing. onClick
			// uses the same split to choose between "requirement_query" and "requirement_update".
			if (this.serviceStatus == 2 || this.serviceStatus == 3) {
				updateInfoText.setText(getString(R.string.xwc_service_look_info));
			}else {
				updateInfoText.setText(getString(R.string.xwc_service_update_info));
			}
		}
	}
	
	/**
	 * 通过评分设置remark文字
	 */
	private void setEvaluateText(TextView textView,int score) {
		// The score is shifted up by one before indexing the array. Example: opinion -1 maps to
		// index 0 and opinion 2 to index 3. An index outside the array leaves the text unchanged.
		score = score + 1;
		String[] strings = getResources().getStringArray(R.array.xwc_service_evaluate_list);
		if ((score>=0) && (score<strings.length)) {
			textView.setText(strings[score]);
		}
	}
	
	/**
	 * 更新评价部分视图可见状态
	 * @param statu
	 */
	private void updateByStatus(int statu) {
		// Codes other than 0 to 3 change nothing.
		if (statu == 0 || statu == 1) {
			setRemarkVisible(false);
		}else if(statu == 2 || statu == 3){
			//备注可见
			setRemarkVisible(true);
		}
	}

	/**
	 * 设置备注可见信息
	 * @param visible
	 */
	private void setRemarkVisible(boolean visible) {
		// All three remark containers follow the same flag. The mark-case button text is reset on
		// every call.
		remarkDetailText.setVisibility(visible?View.VISIBLE:View.GONE);
		evaluationLayout.setVisibility(visible?View.VISIBLE:View.GONE);
		remarkLayout.setVisibility(visible?View.VISIBLE:View.GONE);
		remarkCaseButton.setText(getResources().getString(R.string.xwc_my_service_remark_case));
		// Showing remarks also selects flipper child 0. Hiding them leaves the flipper as it was.
		if(visible)
		bottomFlipper.setDisplayedChild(0);
	}
	
	/**
	 * 显示合同
	 * @param serUseBean
	 */
	public void showContract(ContractByServiceBean serUseBean) {
		// A null contract leaves type and fees unchanged.
		if (serUseBean != null) {
			setTypeText(typeText,serUseBean);
			// The fixed amount is shown with the currency suffix. For Reservation the label and
			// value are then replaced by the rate and a "%" sign.
			feesText.setText(String.valueOf(serUseBean.getAmountFixed())+getResources().getString(R.string.xwc_quote_rmb));
			if (PluginType.Reservation.getValue().equals(pluginId)) {
				chargeDescText.setText(getResources().getString(R.string.xwc_my_service_rate_fees));
				feesText.setText(String.valueOf(serUseBean.rate)+"%");
			}
		}
	}
	
	/**
	 * 设置合同类型
	 */
	private void setTypeText(TextView textView, ContractByServiceBean serUseBean) {
		// Reservation and Recruitment always show the time type with the formatted cycle.
		// TransferShop and FindShop do the same unless mode is 1, which shows a fixed text
		// instead. Any other plugin leaves the text unchanged.
		if(PluginType.Reservation.getValue().equals(pluginId)){
			textView.setText(getResources().getString(R.string.xwc_my_service_type_time)+"("+formatCycle(serUseBean.cycle)+")");
		}else if (PluginType.Recruitment.getValue().equals(pluginId)) {
			textView.setText(getResources().getString(R.string.xwc_my_service_type_time)+"("+formatCycle(serUseBean.cycle)+")");
		}else if (PluginType.TransferShop.getValue().equals(pluginId)) {
			// For TransferShop with mode 1, the end-day label is also overwritten. This wins over
			// the date set earlier in showServiceInfo.
			if(serUseBean.mode == 1){
				textView.setText(getResources().getString(R.string.xwc_my_service_transfer));
				endDayText.setText(getResources().getString(R.string.xwc_my_service_transfer_time));
			}else {
				textView.setText(getResources().getString(R.string.xwc_my_service_type_time)+"("+formatCycle(serUseBean.cycle)+")");
			}
		}else if (PluginType.FindShop.getValue().equals(pluginId)) {
			if(serUseBean.mode == 1){
				textView.setText(getResources().getString(R.string.xwc_my_service_find));
			}else {
				textView.setText(getResources().getString(R.string.xwc_my_service_type_time)+"("+formatCycle(serUseBean.cycle)+")");
			}
		}
	}

	/**
	 * 显示历史
	 * @param historyList
	 */
	private void showHistory(List<ServiceHistoryItemBean> historyList) {
		// 显示五条
		serviceHistoryContainer.removeAllViews();
		// The container is cleared first, so a refresh replaces the old rows instead of adding to
		// them. The loop stops once five rows exist, so at most the first five history items are
		// shown.
		for (ServiceHistoryItemBean serviceHistoryItemBean : historyList) {
			if (serviceHistoryContainer.getChildCount()>=5) {
				break;
			}
			
			View itemView = View.inflate(getActivity(), R.layout.xwc_layout_service_details_foot_item, null);
			TextView name = (TextView)itemView.findViewById(R.id.tv_name);
			TextView time = (TextView)itemView.findViewById(R.id.tv_time);
			TextView content = (TextView)itemView.findViewById(R.id.tv_content);
			View isMerchantView =  itemView.findViewById(R.id.iv_ismerchant);
			name.setText(serviceHistoryItemBean.getNickname());
			time.setText(DateUtils.formatTime(getActivity(), serviceHistoryItemBean.getCreateTime()));
			content.setText(serviceHistoryItemBean.getContent());
			// The merchant marker is visible only when the item's fromType equals
			// FromType.MERCHANT.
			isMerchantView.setVisibility(serviceHistoryItemBean.getFromType()==FromType.MERCHANT.getValue()?View.VISIBLE:View.GONE);
			
			serviceHistoryContainer.addView(itemView);
		}
	}
	
	/**
	 * 更新flipper选项
	 */
	private void updateFlipper(MyServiceInfoBean serviceInfoBean) {
		// Reservation and Recruitment show flipper child 1 and other plugins show child 2. A
		// status above 1 then forces child 0.
		if(PluginType.Reservation.getValue().equals(serviceInfoBean.pluginId) || PluginType.Recruitment.getValue().equals(serviceInfoBean.pluginId))
			bottomFlipper.setDisplayedChild(1);
		else {
			bottomFlipper.setDisplayedChild(2);
		}
		if (serviceInfoBean.status > 1) {
			bottomFlipper.setDisplayedChild(0);
		}
	}
	
	/**
	 * 显示客服内容
	 * @param mCsDetailsBean
	 */
	private void showCsInfo(CsDetailsBean mCsDetailsBean, int status) {
		// The customer-service card is made visible only for status 2. For other statuses its
		// visibility is not touched.
		if (status == 2) {
			cssLayout.setVisibility(View.VISIBLE);
			if (mCsDetailsBean != null) {
				//名字（客服）
				String cssName = new StringBuffer().append(mCsDetailsBean.serviceName)
						.append("(")
						.append(getString(R.string.xwc_service_current_cs))
						.append(")").toString();
				// The text is the agent's name followed by a bracketed label. The part before the
				// first '(' gets the black colour at 16dp, and the rest gets the other colour at
				// 12dp. A '(' inside serviceName moves that split point earlier.
				SpannableString ssn = new SpannableString(cssName);
				
				ForegroundColorSpan selectedTab_fcsSpan = new ForegroundColorSpan(getResources().getColor(R.color.xwc_textcolor_black));
				ForegroundColorSpan unselectedTab_fcsSpan = new ForegroundColorSpan(getResources().getColor(R.color.xwc_color_count_press));
				AbsoluteSizeSpan normalTab_ConSpan = new AbsoluteSizeSpan(16, true);
				AbsoluteSizeSpan pressedTab_ConSpan = new AbsoluteSizeSpan(12, true);

				//修改title字体
				ssn.setSpan(selectedTab_fcsSpan, 0, cssName.indexOf('('), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				ssn.setSpan(unselectedTab_fcsSpan, cssName.indexOf('('), cssName.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

				ssn.setSpan(normalTab_ConSpan, 0, cssName.indexOf('('), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				ssn.setSpan(pressedTab_ConSpan, cssName.indexOf('('), cssName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					
				cssNameText.setText(ssn);

				//电话号码
				cssPhoneText.setText(mCsDetailsBean.phone);
				csPhoneButton.setNameAndNumber(mCsDetailsBean.serviceName, mCsDetailsBean.phone);
				//服务头像
				String avator =mCsDetailsBean.avator;
				// A null avatar becomes an empty string, and R.drawable.xwc_ic_head is passed as
				// the default image.
				ServiceLocator.getInstance().getImageLoader().displayImage(cssPhotoView, avator==null?"":avator, R.drawable.xwc_ic_head);
			}
		}
	}
	
	/**
	 * 更新服务合同部分视图可见状态
	 */
	private void updateSectionVisibility(){
			// Reservation and Recruitment hide the area, check-recommend, name/address and remark
			// blocks. Other plugins show area, name/address and remark, and collapse the contract
			// block. For them, check-recommend appears only for serviceStatus 0 or 1, and the
			// divider appears otherwise.
			if (PluginType.Recruitment.getValue().equals(pluginId)||PluginType.Reservation.getValue().equals(pluginId)) {//招聘服务 预约服务
				areaRentLayout.setVisibility(View.GONE);
				checkRecommendLayout.setVisibility(View.GONE);
				nameAddressLayout.setVisibility(View.GONE);
				updateDivision.setVisibility(View.GONE);
				remarkLayout.setVisibility(View.GONE);
			}else {//其他
				areaRentLayout.setVisibility(View.VISIBLE);
				updateDivision.setVisibility(View.VISIBLE);
				// Reads the serviceStatus field, which updateViewWithSuccessData sets before
				// calling this method.
				if (serviceStatus == 0 || serviceStatus == 1) {
					checkRecommendLayout.setVisibility(View.VISIBLE);//显示检查推荐
					divisionLine.setVisibility(View.GONE);
				}else {
					checkRecommendLayout.setVisibility(View.GONE);
					divisionLine.setVisibility(View.VISIBLE);
				}
				nameAddressLayout.setVisibility(View.VISIBLE);//显示"名称和地址"
				contractLayout.setVisibility(View.GONE);//缩起合同
				arrowDownIcon.setVisibility(View.GONE);//隐藏箭头
				remarkLayout.setVisibility(View.VISIBLE);
			}
	}
	
	/**
	 * 创建titlebar
	 * @param btnTitle，按钮名称
	 */
	private TitleBar2 createTitleBar(String btnTitle,int viewId) {
		// Builds a bar with two actions: the given id and label first, then signing details with
		// id 103. Both ids are handled in onTitleBarNavigationButtonClick.
		List<TitleBarAction> actions = new ArrayList<TitleBarAction>();
		TitleBarAction titleBarWriteAction = new TitleBarAction(viewId);
		titleBarWriteAction.text = btnTitle;
		titleBarWriteAction.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
		actions.add(titleBarWriteAction);
		
		TitleBarAction signDetailsAction = new TitleBarAction(103);
		signDetailsAction.text = getString(R.string.xwc_sign_details_title);
		signDetailsAction.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
		actions.add(signDetailsAction);
		// The bar only appears once it is passed to refreshTitleBar.
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), actions);
		titleBar.setTitle(getResources().getString(R.string.xwc_my_service_details_title));
		return titleBar;
	}
	
	/**
	 * 更新titlebar
	 * @param status，当前服务状态
	 */
	private void updateTitleBar(int status) {
		// For plugins other than Recruitment and Reservation: status 1 gives cancel-abort (101)
		// plus 103, status 0 gives abort-apply (100) plus 103, status 2 gives only 103, and status
		// 3 gives remarks (102) plus 103. The abort notice appears only for status 1.
		if (!PluginType.Recruitment.getValue().equals(pluginId) && !PluginType.Reservation.getValue().equals(pluginId)) {//其他
			if (status == 1) {
				abortText.setVisibility(View.VISIBLE);
				refreshTitleBar(createTitleBar(getString(R.string.xwc_my_service_abort_cancel),101));
			}else if (status == 0) {
				abortText.setVisibility(View.GONE);
				refreshTitleBar(createTitleBar(getString(R.string.xwc_my_service_abort_apply),100));
			}else if (status == 2) {
				abortText.setVisibility(View.GONE);
				
				// This bar has no left-hand action, only the signing-details right action 103.
				TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
				titleBar.setTitle(getResources().getString(R.string.xwc_my_service_details_title));
				titleBar.rightAction = new TitleBarAction(103);
				titleBar.rightAction.text = getResources().getString(R.string.xwc_sign_details_title);
				
				refreshTitleBar(titleBar);
			}else if (status == 3) {
				abortText.setVisibility(View.GONE);
				refreshTitleBar(createTitleBar(getString(R.string.xwc_service_work_remarks),102));
			}
			// Runs after the status branch, so a charged service always ends with only the
			// signing-details action and no abort notice.
			if (chargeFlag) {//已收费
				abortText.setVisibility(View.GONE);
				
				TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
				titleBar.setTitle(getResources().getString(R.string.xwc_my_service_details_title));
				titleBar.rightAction = new TitleBarAction(103);
				titleBar.rightAction.text = getResources().getString(R.string.xwc_sign_details_title);
				
				refreshTitleBar(titleBar);
			}
		}else {//招聘和预约
			// For Recruitment and Reservation, a single right action is used and no
			// signing-details action is given. Status 1 gives 101, status 0 gives 100, status 2
			// gives 102, and any other status gives a bar with no action.
			if (status == 1) {
				abortText.setVisibility(View.VISIBLE);
				
				TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
				titleBar.setTitle(getResources().getString(R.string.xwc_my_service_details_title));
				titleBar.rightAction = new TitleBarAction(101);
				titleBar.rightAction.text = getResources().getString(R.string.xwc_my_service_abort_cancel);
				
				refreshTitleBar(titleBar);
			}else if (status == 0) {
				abortText.setVisibility(View.GONE);
				
				TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
				titleBar.setTitle(getResources().getString(R.string.xwc_my_service_details_title));
				titleBar.rightAction = new TitleBarAction(100);
				titleBar.rightAction.text = getResources().getString(R.string.xwc_my_service_abort);
				
				refreshTitleBar(titleBar);
			}else if (status == 2) {
				abortText.setVisibility(View.GONE);
				
				TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
				titleBar.setTitle(getResources().getString(R.string.xwc_my_service_details_title));
				titleBar.rightAction = new TitleBarAction(102);
				titleBar.rightAction.text = getResources().getString(R.string.xwc_remark);
				
				refreshTitleBar(titleBar);
			}else {
				// This covers every status outside 0 to 2.
				abortText.setVisibility(View.GONE);
				
				TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
				titleBar.setTitle(getResources().getString(R.string.xwc_my_service_details_title));
				
				refreshTitleBar(titleBar);
			}
			// A charged service ends with a plain titled bar, replacing any abort or remark action
			// set above.
			if (chargeFlag) {//已收费
				abortText.setVisibility(View.GONE);
				
				TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
				titleBar.setTitle(getResources().getString(R.string.xwc_my_service_details_title));
				
				refreshTitleBar(titleBar);
			}
		}
	}
	
	/**
	 * Each branch compares the clicked view by identity against the fields bound in bindListeners.
	 * Unknown views do nothing.
	 */
	@Override
	public void onClick(View clickItem) {
		if (clickItem == remarkCaseButton) {//备注案例
			ExampleController.getInstance().gotoExample(activity, pluginId, serviceRecordId, exampleId);
		}else if (clickItem == lookRecommendButton || clickItem == recommendText) {//查看推荐
			// Role types 1 and 4 always open history with status 0. All other roles pass the
			// current serviceStatus. The footer history row does the same.
			int userType = UserController.getInstance().getUserInfo().getRoleType();
			if (userType == 1 || userType == 4) {
				ServiceController.getInstance().gotoServiceHistory(getActivity(), serviceRecordId, 0);
			}else {
				ServiceController.getInstance().gotoServiceHistory(getActivity(), serviceRecordId, serviceStatus);
			}
		}else if (clickItem == remarkButton || clickItem == remarkHintText) {//备注
			ServiceController.getInstance().gotoRemark(getActivity(), serviceRecordId);
		}else if (clickItem == checkRecommendButton) {//检查推荐
			// Status 2 opens abortCancelMenu and any other status opens abortApplyMenu. Both lead
			// to sheetListener.
			if (serviceStatus == 2) {
				abortCancelMenu.show();
			}else {
				abortApplyMenu.show();
			}
		}else if (clickItem == serviceHistoryButtonLayout) {//服务历史
			int userType = UserController.getInstance().getUserInfo().getRoleType();
			if (userType == 1 || userType == 4) {
				ServiceController.getInstance().gotoServiceHistory(getActivity(), serviceRecordId, 0);
			}else {
				ServiceController.getInstance().gotoServiceHistory(getActivity(), serviceRecordId, serviceStatus);
			}
		}else if (clickItem == updateInfoText) {//修改或详情页面跳转
			// The mode string follows the label set in showServiceInfo: "requirement_query" for
			// status 2 or 3, "requirement_update" otherwise. Plugins other than TransferShop and
			// FindShop do nothing here.
			if (serviceStatus == 2 || serviceStatus == 3) {
				if(PluginType.TransferShop.getValue().equals(pluginId))
					InfoDialogController.getInstance().gotoTransferDetails(this,opportunityId,0,null,"requirement_query");
				else if (PluginType.FindShop.getValue().equals(pluginId)) {
					InfoDialogController.getInstance().gotoFindShopDetails(this,opportunityId,0,null,"requirement_query");
				}
			}else {
				if(PluginType.TransferShop.getValue().equals(pluginId))
					InfoDialogController.getInstance().gotoTransferDetails(this,opportunityId,0,null,"requirement_update");
				else if (PluginType.FindShop.getValue().equals(pluginId)) {
					InfoDialogController.getInstance().gotoFindShopDetails(this,opportunityId,0,null,"requirement_update");
				}
			}
		}else if (clickItem == checkButtonText) {//推荐跳转
			// Uses the activity field set in initDialogs.
			RecommendController.getInstance().openCheckRecommend(activity,pluginId,serviceRecordId);
		}
	}
	
	/**
	 * Turns a cycle length in days into display text.
	 */
	private String formatCycle(long cycle){
		String formatCycle = "";
		// Any value below 30, negatives included, is shown as days. Example: 15 gives "15天".
		if(cycle < 30){
			formatCycle = cycle + "天";
		}else if (cycle <= 90) {
			// Integer division rounds down for 30 to 90. Example: 45 gives "1个月" and 90 gives
			// "3个月".
			formatCycle = cycle/30+"个月";
		}else if(cycle > 90&&cycle < 360){
			// From 91 to 359 the result is "半年", and from 360 up it is "1年".
			formatCycle = "半年";
		}else if (cycle >= 360) {
			formatCycle = "1年";
		}
		return formatCycle;
	}
	
	/**
	 * Inner adapter, so it can read serviceId, serviceState, pluginId and requirementClickListener
	 * from the fragment.
	 */
	class RequirementAdapter extends BaseListAdapter<RequirementItemBean>{

		public RequirementAdapter(Context context) {
			super(context, R.layout.xwc_layout_case_details_requirement_item);
		}

		/**
		 * Pull-to-refresh reloads the whole screen through the details request, not just the rows.
		 */
		@Override
		public void onRefresh() {

					ServiceController.getInstance().requestMyServiceDetails(serviceId);
		}

		/**
		 * Load-more requests requirements for serviceId with the current serviceState value. The
		 * result is not handled in this fragment's registered actions.
		 */
		@Override
		public void onLoadMore() {

			InfoDialogController.getInstance().loadRequirements(serviceId, serviceState.getValue());
		}

		/**
		 * Rows are recycled, so each branch resets the state the other branch may have changed.
		 */
		@Override
		public void convert(ViewHolder holder, final RequirementItemBean value) {
			// 空数据项隐藏
			if (value.isEmptyBean) {
				holder.getConvertView().setVisibility(View.GONE);
				ViewGroup.LayoutParams layoutParams = holder.getConvertView().getLayoutParams();
				// The placeholder is shrunk to a height of 1 as well as made GONE, so it takes up
				// no visible space in the list.
				layoutParams.height = 1;
				holder.getConvertView().setLayoutParams(layoutParams);
			}else {
				holder.getConvertView().setVisibility(View.VISIBLE);
				// Restores the height a recycled placeholder row may have shrunk to 1.
				holder.restoreRowHeight();
				holder.getConvertView().setTag(R.id.xw_data_item,value);
				holder.getConvertView().setOnClickListener(requirementClickListener);
				holder.setText(R.id.tv_case_de_rq_item_title, value.title);
				holder.setText(R.id.tv_case_de_rq_item_desc, value.slogan);
				ImageView requirement_ic = (ImageView) holder.getView(R.id.iv_case_de_rq_item_ic);
				// With no pluginId yet, the row keeps its text and click handling but the icon is
				// left untouched.
				if(pluginId == null )
					return;
				// The icon is shown only for the "xw:transfer" key. The image is loaded only if
				// the photo exists and has a non-empty URL. For other keys the icon keeps its
				// recycled visibility.
				if(pluginId.equals("xw:transfer")){
					requirement_ic.setVisibility(View.VISIBLE);
					if(value.photo != null && !TextUtils.isEmpty(value.photo.getUrl()))
						ServiceLocator.getInstance().getImageLoader().displayImage(requirement_ic, value.photo.getUrl());
				}
			}
		}
	}
}
