/*
 * Shows the details of one reservation service, opened either from the hall (the "hall" flag) or
 * from the user's own services, and lets the user abort, cancel an abort, take, remark on, or file
 * a case for it. onCreate reads the launch arguments, onCreateContentView builds the list, header,
 * dialog and listeners, and onViewCreatedComplete sends the details request. ServiceController
 * answers through updateViewWithSuccessData or updateViewWithFailData, which fill the header and
 * title bar. The response also stores ids and statuses in shared fields, and the click, dialog and
 * title bar handlers later read those fields to pick which request or screen to open.
 */
package com.xw.customer.view.myservice;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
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

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.constant.DisplayType;
import com.xw.common.constant.FromType;
import com.xw.common.constant.PluginType;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.controller.QuotePriceController;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.controller.ReservationController;
import com.xw.customer.controller.UserController;
import com.xw.customer.controller.ExampleController;
import com.xw.customer.protocolbean.myservice.CsDetailsBean;
import com.xw.customer.protocolbean.myservice.MyServiceDetailsComboBean;
import com.xw.customer.protocolbean.myservice.MyServiceInfoBean;
import com.xw.customer.protocolbean.myservice.MyServiceMerchantBean;
import com.xw.customer.protocolbean.myservice.ServiceContentBean;
import com.xw.customer.protocolbean.myservice.ServiceDetailsComboBean;
import com.xw.customer.protocolbean.myservice.ServiceHistoryItemBean;
import com.xw.customer.protocolbean.myservice.ServiceInfoBean;
import com.xw.customer.protocolbean.requirement.RequirementItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.RemarkData;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment whose list view carries a header with all the service details; the list body holds only
 * a hidden placeholder row, so nearly everything visible sits in the header.
 */
public class ReservationServiceDetailsFragment extends BaseViewFragment implements View.OnClickListener {

	/*--------------------------------------------------头部----------------------------------------------*/
	@ViewInject(id = R.id.tv_state)
	private TextView stateView;// 服务状态
	@ViewInject(id = R.id.tv_css_phone)
	private TextView csPhoneView;// 客服电话号码
	@ViewInject(id = R.id.xwc_btn_phone_cs)
	private CallPhoneButton csCallButton;// 呼叫客服

	@ViewInject(id = R.id.ll_evaluation)
	private LinearLayout evaluationLayout;
	@ViewInject(id = R.id.tv_evaluate_level_content)
	private TextView evaluateLevelView;
	@ViewInject(id = R.id.tv_evaluate_content)
	private TextView evaluateContentView;// 评价内容
	@ViewInject(id = R.id.ll_look_shop)
	private LinearLayout lookShopLayout;// 去卖家查看

	private RequirementAdapter requirementAdapter;
	private CallDialog confirmDialog;

	/**
	 * Read from the "charge" argument; when true, updateTitleBar drops the right-hand title bar
	 * action, unless the screen is a hall one.
	 */
	private boolean chargeable;// 是否是收费的流程

	/**
	 * Id used for my-service details, abort, cancel-abort and load-more requests; onCreate only
	 * sets it when the screen is not a hall one, so in the hall it stays 0.
	 */
	private int serviceId;
	/**
	 * Id used for take, quote, remark, history and case screens; it comes from the arguments in
	 * the hall, and otherwise from a MyService_Details response.
	 */
	private int hallServiceId;
	private boolean isHall;
	/**
	 * Filled from the service info bean and used by both the share and the look-shop clicks to
	 * open the shop page.
	 */
	private int shopId;
	private String pluginId;
	/**
	 * Only set by a MyService_Details response; passed to the case screen when a non-hall user
	 * taps the mark-case button.
	 */
	private int exampleId;
	private int serviceStatus; // 0-进行中，1-放弃中，2-中止，3-停止
	/**
	 * Starts as Published, becomes Offline once a response reports status > 1, and is never
	 * switched back in this class; its value is sent with load-more requests.
	 */
	private DisplayType displayType = DisplayType.Published;

	private View headerView;

	private LinearLayout remarkCaseLayout;
	private PullToRefreshLayout pullToRefreshLayout;

	private Button markCaseButton;
	private ViewFlipper viewFlipper;
	private TextView remarkView;
	private TextView recommendView;
	private LinearLayout shareLayout;

	/**
	 * Cached in initState; showMerchantInfo and the adapter rely on it, so they must not run
	 * before initState.
	 */
	private FragmentActivity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments the method returns early, leaving isHall and chargeable false and both
		// ids 0; onViewCreatedComplete would then request my-service details for id 0.
		Bundle bundle = getActivityParamBundle();
		if (bundle == null) {
			return;
		}
		// The single "serviceId" argument goes to hallServiceId or to serviceId depending on the
		// "hall" flag, and the other id keeps its default 0.
		isHall = bundle.getBoolean("hall");
		if (isHall) {
			hallServiceId = bundle.getInt("serviceId");
		} else {
			serviceId = bundle.getInt("serviceId");
		}
		chargeable = bundle.getBoolean("charge");
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xwc_frag_service_details_reservation, null);
		// Order matters: initViews injects the header views that initState and bindListeners
		// touch, and initState creates confirmDialog before bindListeners attaches its listener.
		initViews(view);
		initState();
		bindListeners();
		return view;
	}

	/**
	 * 初始化显示视图
	 * 
	 * @param view
	 */
	private void initViews(View view) {
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_service_details_reservation_header,
				null);

		remarkCaseLayout = (LinearLayout) view.findViewById(R.id.ll_my_service_de_remark_case);
		viewFlipper = (ViewFlipper) view.findViewById(R.id.vf);
		markCaseButton = (Button) view.findViewById(R.id.btn_my_service_de_mark_case);
		remarkView = (TextView) view.findViewById(R.id.tv_remark);
		recommendView = (TextView) view.findViewById(R.id.tv_recommend);
		shareLayout = (LinearLayout) view.findViewById(R.id.ll_btn_share);
		pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.xwc_ptr_my_service_details);
		// The header is added here, before initState calls setAdapter; older Android ListView
		// versions reject addHeaderView once an adapter is set.
		pullToRefreshLayout.getListView().addHeaderView(headerView);

		ViewInjector.inject(this, headerView);
	}

	/**
	 * 初始化状态
	 */
	private void initState() {
		// One dialog is shared by the abort and cancel-abort actions;
		// onTitleBarNavigationButtonClick sets its message before showing it, and the click
		// listener decides the request from serviceStatus.
		confirmDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
		confirmDialog.setButtonTexts(R.string.xwc_confirm, R.string.xwc_cancel);
		activity = getActivity();
		requirementAdapter = new RequirementAdapter(activity);
		pullToRefreshLayout.setAdapter(requirementAdapter, true);
		newImage.setVisibility(View.INVISIBLE);

		// The status icon is hidden on hall screens; showServiceInfo still sets its background,
		// but it is only visible for the user's own services.
		statusImage.setVisibility(isHall ? View.INVISIBLE : View.VISIBLE);
		merchantCallButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_callphone, 0, 0, 0);
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		markCaseButton.setOnClickListener(this);
		remarkView.setOnClickListener(this);
		recommendView.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		serviceHistoryLayout.setOnClickListener(this);
		lookShopLayout.setOnClickListener(this);
		rebateTotalView.setOnClickListener(this);

		confirmDialog.setDialogClickListener(new DialogClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button sends anything. serviceStatus 0 (in progress) sends an
				// abort and 1 (aborting) sends a cancel-abort; for any other status the click does
				// nothing. Both requests use serviceId, not hallServiceId.
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:// 确定
						if (serviceStatus == 0) {
							showLoadingDialog();
							ServiceController.getInstance().abortService(serviceId);
						} else if (serviceStatus == 1) {
							showLoadingDialog();
							ServiceController.getInstance().cancelAbortService(serviceId);
						}
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * 标题栏右边按钮的回调事件
	 * 
	 * @param v
	 * @param actionId
	 */
	@Override
	protected boolean onTitleBarNavigationButtonClick(View v, int actionId) {
		// Action ids 100, 101 and 102 are the ones updateTitleBar puts on the right-hand button.
		// Those three return true as handled, while 103 and unknown ids take their result from the
		// base class.
		boolean result = true;
		if (actionId == 100) {
			// 放弃服务
			confirmDialog.setMessage(getResources().getString(R.string.xwc_my_service_abort_dialog_hint));
			confirmDialog.show();
		} else if (actionId == 101) {
			// 取消放弃服务
			confirmDialog.setMessage(getResources().getString(R.string.xwc_my_service_abort_cancel_dialog_hint));
			confirmDialog.show();
		} else if (actionId == 103) {
			// 报价/预约
			QuotePriceController.getInstance().requestReservationQuote(getActivity(), hallServiceId, pluginId);
			// The quote request is sent first, then the base class still gets the click and
			// supplies the return value.
			result = super.onTitleBarNavigationButtonClick(v, actionId);
		} else if (actionId == 102) {
			// 评价
			ServiceController.getInstance().gotoRemark(getActivity(), hallServiceId);
		} else {
			result = super.onTitleBarNavigationButtonClick(v, actionId);
		}
		return result;
	}

	/**
	 * 所有控件初始化完成后的回调方法,发起初始化请求
	 * 
	 * @param v
	 * @param savedInstanceState
	 * @param onCreatedParams
	 */
	@Override
	public void onViewCreatedComplete(View v, Bundle savedInstanceState, Object onCreatedParams) {
		// The same hall/my choice is repeated in RequirementAdapter.onRefresh, so a
		// pull-to-refresh reloads the same endpoint as the first load.
		if (isHall) {
			ServiceController.getInstance().requestHallServiceDetails(hallServiceId);
		} else {
			ServiceController.getInstance().requestMyServiceDetails(serviceId);
		}
	}

	@Override
	protected void onRegisterControllerActions() {
		// Only these five action types are routed back to the two updateView callbacks below; a
		// new request type must be registered here too or its answer is never seen.
		super.registerControllerAction(ServiceController.getInstance(), ActionType.Service_Details,
				ActionType.MyService_Details, ActionType.Service_Abort, ActionType.Service_CancelAbort,
				ActionType.Service_Take);
	}

	/**
	 * 请求成功
	 * 
	 * @param action
	 * @param actionType
	 * @param bundle
	 * @param extraData
	 */
	@Override
	public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData bundle,
			Bundle extraData) {

		// 大厅
		if (ActionType.MyService_Details.equals(actionType)) {
			// Besides filling the header, this branch refreshes hallServiceId and exampleId, which
			// the click handlers use afterwards.
			MyServiceDetailsComboBean dcBean = (MyServiceDetailsComboBean) bundle;
			pluginId = dcBean.serviceInfo.pluginId;
			if (dcBean.serviceInfo.status > 1) {
				displayType = DisplayType.Offline;
			}
			// serviceStatus must be stored before showCsInfo, updateActionButtons and
			// updateTitleBar run, because the first two read the field directly instead of taking
			// it as an argument.
			serviceStatus = dcBean.serviceInfo.serviceStatus;
			hallServiceId = dcBean.serviceInfo.serviceId;
			exampleId = dcBean.serviceInfo.exampleId;
			// 显示商家信息
			showMerchantInfo(dcBean.detailsBean);
			// 更新服务详情
			showServiceInfo(dcBean.serviceInfo);
			// 服务记录
			showServiceHistory(dcBean.historyList);
			// 显示底部标记按钮
			updateActionButtons(dcBean.serviceInfo.status);
			// 根据状态更新标题栏按钮
			updateTitleBar(dcBean.serviceInfo.serviceStatus);
			// 更新客服信息
			showCsInfo(dcBean.mCsDetailsBean);

			refreshRequirements();
			showNormalView();
			// 我的
		} else if (ActionType.Service_Details.equals(actionType)) {
			// Unlike the branch above, this one leaves hallServiceId and exampleId as they were.
			ServiceDetailsComboBean dcBean = (ServiceDetailsComboBean) bundle;
			pluginId = dcBean.serviceInfo.pluginId;
			if (dcBean.serviceInfo.status > 1) {
				displayType = DisplayType.Offline;
			}
			serviceStatus = dcBean.serviceInfo.serviceStatus;

			// 显示商家信息
			showMerchantInfo(dcBean.detailsBean);
			// 更新服务详情
			showServiceInfo(dcBean.serviceInfo);
			// 服务记录
			showServiceHistory(dcBean.historyList);
			// 更新客服信息
			showCsInfo(dcBean.mCsDetailsBean);
			// 显示底部标记按钮
			updateActionButtons(dcBean.serviceInfo.status);
			// 根据状态更新标题栏按钮
			updateTitleBar(dcBean.serviceInfo.serviceStatus);

			refreshRequirements();
			showNormalView();
		} else if (ActionType.Service_Abort.equals(actionType)) {
			// 放弃服务
			hideLoadingDialog();
			showToast(getResources().getString(R.string.xwc_my_service_abort_success));
			// Starts a list refresh; RequirementAdapter.onRefresh re-requests the details, which
			// brings the new serviceStatus and title bar button.
			pullToRefreshLayout.refresh();
		} else if (ActionType.Service_CancelAbort.equals(actionType)) {
			// 取消放弃服务
			hideLoadingDialog();
			showToast(getResources().getString(R.string.xwc_my_service_cancel_abort_success));
			pullToRefreshLayout.refresh();
		} else if (ActionType.Service_Take.equals(actionType)) {
			// 抢单
			hideLoadingDialog();
			// This local serviceId shadows the field; it holds the id returned for the taken
			// service, opened as a non-hall reservation details screen before this one finishes
			// with RESULT_SERVICE_TAKEN.
			int serviceId = ((RemarkData) bundle).getValue();
			ServiceController.getInstance().gotoServiceDetails(getActivity(), serviceId, false,
					PluginType.Reservation.getValue());
			showToast(getResources().getString(R.string.xwc_my_service_take_success));
			getActivity().setResult(RequestCodes.RESULT_SERVICE_TAKEN);
			finishActivity();
		}

	}

	/**
	 * 请求失败
	 * 
	 * @param action
	 * @param actionType
	 * @param errorInfo
	 * @param extraData
	 */
	@Override
	public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo,
			Bundle extraData) {
		if (ActionType.MyService_Details.equals(actionType) || ActionType.Service_Details.equals(actionType)) {
			// A failed details load puts the error into the adapter and shows the error view; the
			// other three actions only close the loading dialog opened before their request and
			// toast the error.
			requirementAdapter.setError(errorInfo);
			showErrorView(errorInfo);
		} else if (ActionType.Service_Abort.equals(actionType)) {
			hideLoadingDialog();
			showToast(errorInfo);
		} else if (ActionType.Service_CancelAbort.equals(actionType)) {
			hideLoadingDialog();
			showToast(errorInfo);
		} else if (ActionType.Service_Take.equals(actionType)) {
			hideLoadingDialog();
			showToast(errorInfo);
		}
	}

	@ViewInject(id = R.id.tv_my_service_de_nameandphone)
	private TextView nameAndPhoneView;
	@ViewInject(id = R.id.tv_rebate_proportion_content)
	private TextView rebateRateView;// 返利比例内容
	@ViewInject(id = R.id.tv_rebate_total_content)
	private TextView rebateTotalView;// 返利金额内容
	@ViewInject(id = R.id.tv_goods_content)
	private TextView goodsView;// 商品内容
	@ViewInject(id = R.id.tv_activity_content)
	private TextView activityView;// 活动内容

	@ViewInject(id = R.id.rl_service_history)
	private RelativeLayout serviceHistoryLayout;
	@ViewInject(id = R.id.ll_service_history)
	private LinearLayout serviceHistoryContainer;
	@ViewInject(id = R.id.tv_my_service_de_title)
	private TextView titleView;
	@ViewInject(id = R.id.xwc_btn_phone_my_service_de)
	private CallPhoneButton merchantCallButton; // 呼叫商家
	@ViewInject(id = R.id.iv_my_service_de_status)
	private ImageView statusImage; // 当前状态
	@ViewInject(id = R.id.iv_new)
	private ImageView newImage;
	@ViewInject(id = R.id.tv_abort)
	private TextView abortView;
	@ViewInject(id = R.id.iv_ic_arrow_down)
	private ImageView arrowDownImage;
	@ViewInject(id = R.id.ll_service_contract)
	private LinearLayout contractLayout;

	@ViewInject(id = R.id.ll_css)
	private LinearLayout csLayout;
	@ViewInject(id = R.id.iv_css_photo)
	private CircleImageView csPhotoView; // 客服头像
	@ViewInject(id = R.id.tv_css_name)
	private TextView csNameView; // 客服名字

	public void showMerchantInfo(MyServiceMerchantBean bean) {
		if (bean != null) {
			titleView.setText(bean.shopName);
			// Builds "nickname(mobile)" and colors only the nickname part; with nickname "Ann" and
			// mobile "123" the text is "Ann(123)" and the span covers indices 0 to 3.
			StringBuffer nap = new StringBuffer(bean.nickname).append("(").append(bean.mobile).append(")");

			SpannableString ss = new SpannableString(nap.toString());
			// Uses the cached activity field, so this method needs initState to have run first.
			ss.setSpan(
					new ForegroundColorSpan(activity.getResources().getColor(R.color.xwc_textcolorPrimary)), 0,
					bean.nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			nameAndPhoneView.setText(ss);
			merchantCallButton.setNameAndNumber(bean.nickname, bean.mobile);
		}
	}

	/**
	 * 显示服务详情
	 * 
	 * @param serviceInfo
	 */
	private void showServiceInfo(IProtocolBean serviceInfo) {
		// The two branches handle the bean types of the two response kinds and differ mainly in
		// the rebate total: MyServiceInfoBean shows the real fixed amount, ServiceInfoBean shows a
		// masked value.
		if (serviceInfo != null) {
			if (serviceInfo instanceof MyServiceInfoBean) {
				MyServiceInfoBean serviceInfo1 = (MyServiceInfoBean) serviceInfo;
				shopId = serviceInfo1.shopId;
				int status = serviceInfo1.serviceStatus;
				// Status 0 and 1 share the in-progress icon; a value outside 0 to 3 leaves the
				// previous background in place.
				if (status == 0 || status == 1) {
					// 进行中
					statusImage.setBackgroundResource(R.drawable.xwc_ic_service_ing);
				} else if (status == 2) {
					// 中止
					statusImage.setBackgroundResource(R.drawable.xwc_ic_service_abort);
				} else if (status == 3) {
					// 停止
					statusImage.setBackgroundResource(R.drawable.xwc_ic_service_finish);
				}
				// The "new" marker is shown only when cssId is 0.
				if (serviceInfo1.cssId == 0) {
					newImage.setVisibility(View.VISIBLE);
				} else {
					newImage.setVisibility(View.GONE);
				}

				// opinion is shifted by one to index the string array, so opinion -1 picks entry 0
				// and opinion 0 picks entry 1; an index out of range leaves the level text
				// unchanged.
				int index = serviceInfo1.opinion + 1;
				String[] evaluateLevel = getResources().getStringArray(R.array.xwc_service_evaluate_list);
				if (index >= 0 && index < evaluateLevel.length) {
					evaluateLevelView.setText(evaluateLevel[index]);
				}

				// An empty remark hides the content view; nothing here makes it visible again on a
				// later refresh.
				if (TextUtils.isEmpty(serviceInfo1.remark)) {
					evaluateContentView.setVisibility(View.GONE);
				}
				evaluateContentView.setText(serviceInfo1.remark);

				ServiceContentBean contentBean = serviceInfo1.content;
				if (contentBean != null) {
					rebateRateView.setText(contentBean.rate + "%");
					rebateTotalView.setText(contentBean.getFixAmount(getActivity()));
					goodsView.setText(contentBean.productNumber + getString(R.string.xwc_dynamic_unit_count));
					activityView.setText(contentBean.activityNumber + getString(R.string.xwc_dynamic_unit_count));
				}

			} else if (serviceInfo instanceof ServiceInfoBean) {
				ServiceInfoBean serviceInfo1 = (ServiceInfoBean) serviceInfo;
				shopId = serviceInfo1.shopId;
				int status = serviceInfo1.serviceStatus;
				if (status == 0 || status == 1) {
					// 进行中
					statusImage.setBackgroundResource(R.drawable.xwc_ic_service_ing);
				} else if (status == 2) {
					// 中止
					statusImage.setBackgroundResource(R.drawable.xwc_ic_service_abort);
				} else if (status == 3) {
					// 停止
					statusImage.setBackgroundResource(R.drawable.xwc_ic_service_finish);
				}
				if (serviceInfo1.cssId == 0) {
					newImage.setVisibility(View.VISIBLE);
				} else {
					newImage.setVisibility(View.GONE);
				}

				int index = serviceInfo1.opinion + 1;
				String[] evaluateLevel = getResources().getStringArray(R.array.xwc_service_evaluate_list);
				if (index >= 0 && index < evaluateLevel.length) {
					evaluateLevelView.setText(evaluateLevel[index]);
				}
				evaluateContentView.setText(serviceInfo1.remark);
				if (TextUtils.isEmpty(serviceInfo1.remark)) {
					evaluateContentView.setVisibility(View.GONE);
				}

				ServiceContentBean contentBean = serviceInfo1.content;
				if (contentBean != null) {
					rebateRateView.setText(contentBean.rate + "%");
					// The amount is replaced by a masked value plus the unit text and drawn in the
					// primary text color.
					rebateTotalView.setText("****" + " " + getString(R.string.xwc_publish_reminder_yuan));
					rebateTotalView.setTextColor(getResources().getColor(R.color.xwc_textcolorPrimary));
					goodsView.setText(contentBean.productNumber + getString(R.string.xwc_dynamic_unit_count));
					activityView.setText(contentBean.activityNumber + getString(R.string.xwc_dynamic_unit_count));
				}
			}
		}
	}

	/**
	 * 显示服务进度
	 * 
	 * @param list
	 */
	private void showServiceHistory(List<ServiceHistoryItemBean> list) {
		// Old rows are cleared on every refresh, and the check on the child count stops the loop
		// after five rows, so at most five history entries are shown however long the list is.
		serviceHistoryContainer.removeAllViews();
		for (ServiceHistoryItemBean changeLog : list) {
			if (serviceHistoryContainer.getChildCount() >= 5)
				return;
			View view = View.inflate(getActivity(), R.layout.xwc_layout_service_details_foot_item, null);
			TextView name = (TextView) view.findViewById(R.id.tv_name);
			TextView time = (TextView) view.findViewById(R.id.tv_time);
			TextView content = (TextView) view.findViewById(R.id.tv_content);
			View ismerchant = view.findViewById(R.id.iv_ismerchant);
			name.setText(changeLog.getNickname());
			time.setText(DateUtils.formatTime(getActivity(), changeLog.getCreateTime()));
			content.setText(changeLog.getContent());
			// The merchant marker is visible only for entries whose fromType equals
			// FromType.MERCHANT's value.
			ismerchant.setVisibility(changeLog.getFromType() == FromType.MERCHANT.getValue() ? View.VISIBLE : View.GONE);
			serviceHistoryContainer.addView(view);
		}
	}

	/**
	 * 更新底部按钮状态
	 */
	private void updateActionButtons(int status) {
		// Child 1 is the default; status > 1 switches to child 0 with the remark-case label and
		// hides the contract, arrow, shop and customer-service parts while showing the evaluation
		// block.
		viewFlipper.setDisplayedChild(1);
		if (status > 1) {
			markCaseButton.setText(getResources().getString(R.string.xwc_my_service_remark_case));
			viewFlipper.setDisplayedChild(0);
			arrowDownImage.setVisibility(View.GONE);
			contractLayout.setVisibility(View.GONE);
			lookShopLayout.setVisibility(View.GONE);

			evaluationLayout.setVisibility(View.VISIBLE);
			csLayout.setVisibility(View.GONE);
		}
		// 大厅
		if (isHall) {
			// The hall check runs last and overrides the flipper: serviceStatus other than 0 shows
			// the take label on child 0, and 0 forces child 1, even when status > 1 already chose
			// child 0.
			if (serviceStatus != 0) {
				markCaseButton.setText(getResources().getString(R.string.xwc_my_service_take));
				viewFlipper.setDisplayedChild(0);
			} else {
				viewFlipper.setDisplayedChild(1);
			}

		}
	}

	/**
	 * 更新标题栏右边的按钮
	 * 
	 * @param status
	 */
	private void updateTitleBar(int status) {
		// Each branch builds a new title bar and refreshes it, so a later block replaces an
		// earlier one. The status picks abort (100), cancel-abort (101) or remark (102),
		// chargeable then strips the action, and isHall finally sets remark (102). For example, a
		// chargeable hall service ends with the remark button.
		if (status == 1) {
			// 放弃中，显示取消放弃按钮
			abortView.setVisibility(View.VISIBLE);
			TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
			titleBar.setTitle(getResources().getString(R.string.xwc_my_service_details_title));
			titleBar.rightAction = new TitleBarAction(101);
			titleBar.rightAction.text = getResources().getString(R.string.xwc_my_service_abort_cancel);
			refreshTitleBar(titleBar);
		} else if (status == 0) {
			// 进行中，显示放弃按钮
			abortView.setVisibility(View.GONE);
			TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
			titleBar.setTitle(getResources().getString(R.string.xwc_my_service_details_title));
			titleBar.rightAction = new TitleBarAction(100);
			titleBar.rightAction.text = getResources().getString(R.string.xwc_my_service_abort);
			refreshTitleBar(titleBar);
		} else if (status == 2) {
			// 中止，显示评价按钮
			abortView.setVisibility(View.GONE);
			TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
			titleBar.setTitle(getResources().getString(R.string.xwc_my_service_details_title));
			titleBar.rightAction = new TitleBarAction(102);
			titleBar.rightAction.text = getResources().getString(R.string.xwc_remark);
			refreshTitleBar(titleBar);
		} else {
			abortView.setVisibility(View.GONE);
			TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
			titleBar.setTitle(getResources().getString(R.string.xwc_my_service_details_title));
			refreshTitleBar(titleBar);
		}
		if (chargeable) {
			abortView.setVisibility(View.GONE);
			TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
			titleBar.setTitle(getResources().getString(R.string.xwc_my_service_details_title));
			refreshTitleBar(titleBar);
		}
		if (isHall) {
			abortView.setVisibility(View.GONE);
			TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
			titleBar.setTitle(getResources().getString(R.string.xwc_my_service_details_title));
			titleBar.rightAction = new TitleBarAction(102);
			titleBar.rightAction.text = getResources().getString(R.string.xwc_remark);
			refreshTitleBar(titleBar);
		}
	}

	/**
	 * 显示客服电话，头像，名字
	 * 
	 * @param bean
	 */
	private void showCsInfo(CsDetailsBean bean) {
		// 大厅中进行中或放弃中时显示客服信息
		if (isHall) {
			// In the hall the block is shown for status 0 or 1, with in-progress or abandoning
			// state text and color; for the user's own services it is shown only for status 2.
			if (serviceStatus == 0 || serviceStatus == 1) {
				csLayout.setVisibility(View.VISIBLE);
				if (serviceStatus == 0) {
					// 0是进行中
					stateView.setText(getString(R.string.xwc_my_service_ing));
					stateView.setTextColor(getResources().getColor(R.color.xwc_progress_drawable));
				} else {
					stateView.setText(getString(R.string.xwc_service_abandoning));
					stateView.setTextColor(getResources().getColor(R.color.xw_remarks_money));
				}
			} else {
				csLayout.setVisibility(View.GONE);
			}
		} else {
			if (serviceStatus == 2) {
				csLayout.setVisibility(View.VISIBLE);
			} else {
				csLayout.setVisibility(View.GONE);
			}
		}
		if (bean != null) {
			// Builds "serviceName(label)" and splits the styles at the first "(": with serviceName
			// "Amy" the split index is 3, so 0 to 3 is black at 16dp and 3 to the end is the other
			// color at 12dp. A "(" inside serviceName moves the split.
			StringBuffer nickName = new StringBuffer().append(bean.serviceName).append("(")
					.append(getString(R.string.xwc_service_current_cs)).append(")");
			SpannableString ss = new SpannableString(nickName.toString());
			ForegroundColorSpan fcs1 = new ForegroundColorSpan(getResources().getColor(R.color.xwc_textcolor_black));
			ForegroundColorSpan fcs2 = new ForegroundColorSpan(getResources().getColor(R.color.xwc_color_count_press));
			AbsoluteSizeSpan ass1 = new AbsoluteSizeSpan(16, true);
			AbsoluteSizeSpan ass2 = new AbsoluteSizeSpan(12, true);
			ss.setSpan(fcs1, 0, nickName.indexOf("("), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			ss.setSpan(fcs2, nickName.indexOf("("), nickName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			ss.setSpan(ass1, 0, nickName.indexOf("("), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			ss.setSpan(ass2, nickName.indexOf("("), nickName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			// 昵称
			csNameView.setText(ss);
			// 电话号码
			csPhoneView.setText(bean.phone);
			// 呼叫 （昵称，手机）
			csCallButton.setNameAndNumber(bean.serviceName, bean.phone);
			// A null avatar is passed as an empty string, and xwc_ic_head is given as the default
			// image.
			ServiceLocator.getInstance().getImageLoader()
					.displayImage(csPhotoView, bean.avator == null ? "" : bean.avator, R.drawable.xwc_ic_head);
		}

	}

	@Override
	public void onClick(View v) {
		if (v == markCaseButton) {
			// In the hall the button takes the service and waits for Service_Take. Otherwise it
			// opens the case screen with pluginId, hallServiceId and exampleId, the last two
			// coming from the MyService_Details response.
			if (isHall) {
				// 抢单
				showLoadingDialog();
				ServiceController.getInstance().takeService(hallServiceId);
			} else {
				// 我的-立案
				ExampleController.getInstance().gotoExample(activity, pluginId, hallServiceId, exampleId);
			}
		} else if (v == recommendView) {
			// 推荐加入
			int rType = UserController.getInstance().getUserInfo().getRoleType();
			// Role types 1 and 4 always open the history with status 0; other roles pass the
			// current serviceStatus. The history-layout click below uses the same rule.
			if (rType == 1 || rType == 4) {
				ServiceController.getInstance().gotoServiceHistory(getActivity(), hallServiceId, 0);
			} else {
				ServiceController.getInstance().gotoServiceHistory(getActivity(), hallServiceId, serviceStatus);
			}

		} else if (v == remarkView) {
			// 评价收藏
			ServiceController.getInstance().gotoRemark(getActivity(), hallServiceId);
		} else if (v == shareLayout) {
			// 分享
			ReservationController.getInstance().openShopDetail(getActivity(), shopId);
		} else if (v == serviceHistoryLayout) {
			// 服务记录
			int rType = UserController.getInstance().getUserInfo().getRoleType();
			if (rType == 1 || rType == 4) {
				ServiceController.getInstance().gotoServiceHistory(getActivity(), hallServiceId, 0);
			} else {
				ServiceController.getInstance().gotoServiceHistory(getActivity(), hallServiceId, serviceStatus);
			}
		} else if (v == lookShopLayout) {
			// 去商铺
			ReservationController.getInstance().openShopDetail(getActivity(), shopId);
		} else if (v == rebateTotalView) {
			// The rebate-total hint toast appears only on hall screens; elsewhere the click does
			// nothing.
			if (isHall)
				showToast(getString(R.string.xwc_service_rebate_total_hint));
		}
	}

	protected void refreshRequirements() {
		if (requirementAdapter == null) {
			return;
		}
		// The list gets a single placeholder item, which convert hides and shrinks, so the header
		// carries all visible content.
		List<RequirementItemBean> items = new ArrayList<RequirementItemBean>();

		// 填充一个空数据
		RequirementItemBean emptyBean = new RequirementItemBean();
		emptyBean.isEmptyBean = true;
		items.add(emptyBean);

		requirementAdapter.setData(0, items);

	}

	/**
	 * 订单详情需求项适配器
	 * 
	 */
	class RequirementAdapter extends BaseListAdapter<RequirementItemBean> {

		/**
		 * An inner class, so its callbacks read the fragment's current isHall, ids, pluginId and
		 * displayType at call time rather than values captured at construction.
		 */
		public RequirementAdapter(Context context) {
			super(context, R.layout.xwc_layout_case_details_requirement_item);
		}

		@Override
		public void onRefresh() {
			if (isHall) {
				ServiceController.getInstance().requestHallServiceDetails(hallServiceId);
			} else {
				ServiceController.getInstance().requestMyServiceDetails(serviceId);
			}
		}

		@Override
		public void onLoadMore() {
			// Load-more always uses serviceId and the current displayType, even on hall screens,
			// where serviceId stays 0.
			InfoDialogController.getInstance().loadRequirements(serviceId, displayType.getValue());
		}

		@Override
		public void convert(ViewHolder holder, RequirementItemBean data) {
			// The placeholder row is hidden and shrunk to 1 px, so it takes almost no space under
			// the header. Real rows must set VISIBLE and the height again because convert views
			// are reused.
			if (data.isEmptyBean) {
				holder.getConvertView().setVisibility(View.GONE);
				ViewGroup.LayoutParams parms = holder.getConvertView().getLayoutParams();
				parms.height = 1;
				holder.getConvertView().setLayoutParams(parms);
			} else {
				holder.getConvertView().setVisibility(View.VISIBLE);
				holder.restoreRowHeight();

				holder.getConvertView().setTag(R.id.xw_data_item, data);
				holder.setText(R.id.tv_case_de_rq_item_title, data.title);
				holder.setText(R.id.tv_case_de_rq_item_desc, data.slogan);

				ImageView ivIc = (ImageView) holder.getView(R.id.iv_case_de_rq_item_ic);

				// 判断插件是否需要显示图片
				if (pluginId != null && pluginId.equals("xw:transfer")) {
					ivIc.setVisibility(View.VISIBLE);
					if (data.photo != null && !TextUtils.isEmpty(data.photo.getUrl())) {
						ServiceLocator.getInstance().getImageLoader().displayImage(ivIc, data.photo.getUrl());
					}
				}
			}
		}

	}

}
