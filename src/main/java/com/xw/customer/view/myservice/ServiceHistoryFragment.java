/*
 * Shows the feedback records of one service in a pull-to-refresh list and lets the user add or
 * delete records. The service id and a status come from the activity bundle. Status 0 or 1 adds an
 * "add" action to the title bar, which opens a text input dialog. Loading, paging, adding and
 * deleting go through ServiceController, and the list and add results come back through
 * updateViewWithSuccessData and updateViewWithFailData. A successful add reloads the whole list.
 */
package com.xw.customer.view.myservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.Logger;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.FromType;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.dialog.InputDialog;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.protocolbean.myservice.ServiceHistoryItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.myservice.ServiceHistoryViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.interfaces.ActionType;

public class ServiceHistoryFragment extends BaseViewFragment {

	private FragmentActivity activity;
	@ViewInject(id = R.id.lv_business_recommended)
	private PullToRefreshLayout listLayout;

	private HistoryRecordAdapter adapter;

	private InputDialog inputDialog;

	private int serviceId;

	private int status;

	/**
	 * Set to true only in onCreateTitleBar, when the bundle status is 0 or 1.
	 */
	private boolean canAddRecord = false;// 默认都能查看反馈记录，但不能新增

	/**
	 * Shows the loading dialog before the add request; the add result callback hides it again, on
	 * success or failure.
	 */
	private InputDialog.InputDialogListener inputListener = new InputDialog.InputDialogListener() {

		@Override
		public void onConfirm(String content) {
			showLoadingDialog();
			// The second argument is passed as a constant 0.
			ServiceController.getInstance().addServiceHistory(serviceId, 0, content);
			inputDialog.dismiss();

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getActivityParamBundle();
		// serviceId is used by every load, add and delete call below.
		serviceId = bundle.getInt("SERVICE_ID");
	}

	@Override
	public TitleBar2 onCreateTitleBar() {
		Bundle bundle = getActivityParamBundle();
		if (bundle != null) {
			status = bundle.getInt("status");
			// 状态为0或1时能新增反馈记录
			if (status == 1 || status == 0) {
				canAddRecord = true;
			}
		}
		TitleBar2 titleBar;
		if (canAddRecord) {
			titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
			titleBar.setTitle(getResources().getString(R.string.xwc_my_service_record_list));
			// Action ids 1001 and 1002 are the cases handled in onTitleBarNavigationButtonClick.
			titleBar.leftAction = new TitleBarAction(1001);
			titleBar.leftAction.iconResId = R.drawable.xwc_ic_add;
			titleBar.rightAction = new TitleBarAction(1002);
			titleBar.rightAction.iconResId = R.drawable.xwc_ic_delete;

		} else {
			titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
			titleBar.setTitle(getResources().getString(R.string.xwc_my_service_record_list));
			titleBar.rightAction = new TitleBarAction(1002);
			titleBar.rightAction.iconResId = R.drawable.xwc_ic_delete;
		}

		return titleBar;
	}

	@Override
	protected boolean onTitleBarNavigationButtonClick(View v, int index) {

		boolean retValue = true;
		switch (index) {
		// 添加反馈记录
		case 1001:
			// inputDialog is created in onCreateContentView.
			inputDialog.show();
			break;
		// 删除反馈记录
		case 1002:
			deleteHistory();
			break;
		default:
			// Any other index goes to the base class, and its return value is passed through.
			retValue = super.onTitleBarNavigationButtonClick(v, index);
			break;
		}
		return retValue;
	}

	private void deleteHistory() {
		ServiceController.getInstance().deleteHistory(this, serviceId);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xwc_frag_service_history, null);
		// bindViews must run first: it injects listLayout, which addListHeader uses, and sets
		// activity, which the adapter receives.
		bindViews(view);
		addListHeader();
		initAdapterAndDialog();
		return view;
	}

	private void initAdapterAndDialog() {

		adapter = new HistoryRecordAdapter(activity, R.layout.xwc_layout_service_record_history_item);
		listLayout.setAdapter(adapter, true);
		// 添加反馈记录
		inputDialog = ServiceLocator.getInstance().getDialogFactory().createInputDialog(getActivity(), null, getString(R.string.xwc_my_service_add_record), inputListener);
		inputDialog.setInputType(InputType.TYPE_CLASS_TEXT);
		// Limits a feedback record to 300 characters.
		inputDialog.setMaxLength(300);
	}

	private void addListHeader() {
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_history_tips_header, null);
		// 设置空数据的UI
		listLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
		// 设置错误的UI
		listLayout.setViewError(R.layout.xwc_layout_expend_error);
		// 设置网络失败的UI
		listLayout.setViewNetworkFail(R.layout.xwc_layout_expend_datanull);

		// The header is added to the inner list view after the empty, error and network-fail
		// layouts are set on listLayout.
		listLayout.getListView().addHeaderView(headerView);
	}

	private void bindViews(View view) {
		ViewInjector.inject(this, view);
		activity = getActivity();
	}

	@Override
	public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object initDataObj) {
		// The first page is requested once the view exists; the result arrives in
		// updateViewWithSuccessData.
		ServiceController.getInstance().loadHistory(serviceId);
	}

	@Override
	protected void onRegisterControllerActions() {
		// Only list and add results are delivered to this fragment's update callbacks.
		super.registerControllerAction(ServiceController.getInstance(), CustomerActionType.Service_History_Add,
				CustomerActionType.Service_History_List);

	}

	@Override
	public void updateViewWithSuccessData(RequestAction action, ActionType actionType, ResponseData data, Bundle saveParamsBundle) {
		
		if (CustomerActionType.Service_History_List.matches(actionType)) {
			if (data instanceof ServiceHistoryViewData) {
				ServiceHistoryViewData viewData = (ServiceHistoryViewData) data;
				// 根据网络请求处理显示对应的结果
				if (viewData.getItems().size() == 0) {
					showEmptyView();
				} else {
					showNormalView();
					adapter.setData(viewData);
				}

			}
		} else if (

		CustomerActionType.Service_History_Add.matches(actionType)) {
			hideLoadingDialog();
			// After a successful add the list is reloaded from the start, so the new record
			// appears.
			ServiceController.getInstance().loadHistory(serviceId);
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction action, ActionType actionType, ErrorInfo errorInfo, Bundle saveParamsBundle) {
		// The loading dialog is hidden for any failure, even though only the add request shows it.
		hideLoadingDialog();
		if (CustomerActionType.Service_History_List.matches(actionType)) {
			// The adapter and the page both get the error, so the list and the page show the error
			// state.
			adapter.setError(errorInfo);
			showErrorView(errorInfo);
		} else if (CustomerActionType.Service_History_Add.matches(actionType)) {
			showToast(errorInfo);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes are ignored.
		if (requestCode == RequestCodes.REFRESH_VIEW) {
			refreshView();
		}
	}

	/**
	 * Binds ServiceHistoryItemBean rows and turns pull-to-refresh into a first-page reload and
	 * scrolling to the end into a loadMore call for the same service.
	 */
	class HistoryRecordAdapter extends BaseListAdapter<ServiceHistoryItemBean> {

		public HistoryRecordAdapter(Context context, int resource) {
			super(context, resource);
		}

		@Override
		public void onRefresh() {
			ServiceController.getInstance().loadHistory(serviceId);
		}

		@Override
		public void onLoadMore() {
			ServiceController.getInstance().loadMore(serviceId);
		}

		@Override
		public void convert(ViewHolder holder, ServiceHistoryItemBean item) {
			try {
				TextView tvName = (TextView) holder.getView(R.id.tv_name);
				TextView tvContent = (TextView) holder.getView(R.id.tv_content);
				TextView tvTime = (TextView) holder.getView(R.id.tv_time);
				ImageView ivRole = (ImageView) holder.getView(R.id.iv_ismerchant);
				View lPu = holder.getView(R.id.l_pu);
				if (item != null) {
					// The role icon shows only when the record's from-type equals the merchant
					// value.
					if (FromType.MERCHANT.getValue() == item.getFromType()) {
						ivRole.setVisibility(View.VISIBLE);
					} else {
						ivRole.setVisibility(View.GONE);
					}
					tvName.setText(item.getNickname());
					tvContent.setText(item.getContent());
					tvTime.setText(DateUtils.formatDateTime(activity, item.getCreateTime()));
				}
				// The divider is hidden on the last row: with 3 rows, position 2 gives 2 + 1 == 3,
				// so it is hidden there and shown on rows 0 and 1.
				lPu.setVisibility(holder.getPosition() + 1 == getCount() ? View.GONE : View.VISIBLE);
			} catch (Exception e) {
				// Any exception while binding is only logged, so the row keeps whatever was set
				// before the failure.
				Logger.e("ServiceHistoryFragment", "//////////////convert/Exception:" + e.getMessage());
				e.printStackTrace();
			}
		}
	}

}
