/*
 * Shows a pull-to-refresh list of collected transfer entries for one service id, loaded through
 * CollectController. newInstance stores the plugin id, service id and check status, and onCreate
 * reads them from the activity parameter bundle. onCreateContentView injects the views, adds a
 * tips header, hides the recommend controls and attaches the adapter, then onViewCreatedComplete
 * requests the list. Only Collect_List results are handled, feeding data or errors into the
 * adapter. Tapping a row converts the list position into an adapter index and opens the collect
 * detail.
 */
package com.xw.customer.view.recommendation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.CollectController;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.protocolbean.business.CollectListItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;

import java.math.BigDecimal;

/**
 * 转让的采集的客服推荐数据列表页面
 */
public class CustomerServiceOfTransferCollectListFragment extends BaseViewFragment implements AdapterView.OnItemClickListener {
	@ViewInject(id = R.id.listview)
	private PullToRefreshLayout listView;
	private CollectListAdapter adapter;
	private FragmentActivity activity;
	@ViewInject(id = R.id.btn_recommend)
	private Button recommendButton;
	@ViewInject(id = R.id.ll_recommend)
	private LinearLayout recommendLayout;
	
	private boolean isLoaded = false;
	private int pageIndex = 0;
	private int serviceId;
	private int checkStatus = -1;
	private String pluginId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Values come from the activity parameter bundle; without one, checkStatus stays -1 and
		// serviceId stays 0.
		Bundle bundle = getActivityParamBundle();
		if(bundle != null){
			serviceId = bundle.getInt("serviceId");
			checkStatus = bundle.getInt("checkStatus");
			pluginId = bundle.getString("plugin_id");
		}
	}
	
	
	/**
	 * Unlike the siting list, no handle status is stored; only the plugin id, service id and check
	 * status.
	 */
	public static CustomerServiceOfTransferCollectListFragment newInstance(String id, int tId, int cStatus){
		CustomerServiceOfTransferCollectListFragment fragment = new CustomerServiceOfTransferCollectListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("plugin_id", id);
		bundle.putInt("serviceId", tId);
		bundle.putInt("checkStatus", cStatus);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * 视图内容加载完成回调
	 */
	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object viewData) {
		// Only the service id is sent; check status and plugin id are not part of the request.
		CollectController.getInstance().loadCollectList(serviceId);
	}

	/**
	 * 创建内容视图
	 */
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.xwc_frag_my_service_recommend_list, null);
		// initViews must run first, since initEvents and setupListView use the injected listView
		// and the activity it stores.
		initViews(mView);
		initEvents();
		setupListView();
		return mView;
	}

	private void initViews(View v) {
		ViewInjector.inject(this, v);
		activity = getActivity();
		View header = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_history_tips_header,null);
		TextView headerTips = (TextView) header.findViewById(R.id.tv_common_tips);
		// This header occupies a list row before the data, which is part of the offset handled in
		// onItemClick.
		listView.getListView().addHeaderView(header);
		headerTips.setText(getString(R.string.xwc_my_business_merchant_collection_tips));
	}

	private void initEvents() {
		// Clicks are handled at list level by onItemClick, not per row.
		listView.setOnItemClickListener(this);
	}

	private void setupListView() {
		// This list never offers the recommend action, so both the button and its layout are
		// hidden.
		recommendButton.setVisibility(View.GONE);
		recommendLayout.setVisibility(View.GONE);
		adapter = new CollectListAdapter(activity, R.layout.xwc_layout_collect_transfer_recommend_list_item);
		listView.setAdapter(adapter, true);
		listView.setViewEmpty(getLayoutResIdForEmpty());
		listView.setViewError(getLayoutResIdForError());
	}
	
	@Override
	protected void onRegisterControllerActions() {
		// Only Collect_List is registered, so both update callbacks check for that action.
		super.registerControllerAction(CollectController.getInstance(), ActionType.Collect_List);
	}

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 tb = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
		tb.setTitle(getResources().getString(R.string.xwc_my_service_recommend_list));
		return tb;
	}

	@Override
	public void updateViewWithSuccessData(RequestAction ra, com.xw.fwcore.interfaces.ActionType at, ResponseData resData, Bundle bundle) {
		if (ActionType.Collect_List.matches(at)) {
			showNormalView();
			// The instanceof check skips responses that are not list data, leaving the current
			// rows unchanged.
			if (resData instanceof ListResponseData) {
				adapter.setData((ListResponseData) resData);
			}
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction ra, com.xw.fwcore.interfaces.ActionType at, ErrorInfo error, Bundle bundle) {
		if (ActionType.Collect_List.matches(at)) {
			// Errors for other actions are ignored; for Collect_List the adapter and the error
			// view are both updated.
			adapter.setError(error);
			showErrorView(error);
		}
	}
	
	class CollectListAdapter extends BaseListAdapter<CollectListItemBean> {
		public CollectListAdapter(Context context, int layoutResId) {
			super(context, layoutResId);
		}
		
		@Override
		public void onRefresh() {
			// Refresh reloads from the start for the same service id; load-more asks the
			// controller for the next part of that list.
			CollectController.getInstance().loadCollectList(serviceId);
		}

		@Override
		public void onLoadMore() {
			CollectController.getInstance().loadMoreCollectList(serviceId);
		}

		@Override
		public void convert(ViewHolder holder, CollectListItemBean data) {
			// A null item is skipped, so the row's views are not set.
			if (data != null) {
				TextView name = (TextView) holder.getView(R.id.tv_title);
				TextView content = (TextView) holder.getView(R.id.tv_content);
				View vLine = holder.getView(R.id.item_line);
				name.setText(data.getTitle());
				MeasureUnits mu = MeasureUnits.fromValue(data.getRentMeasure());// 租金单位
				String showRent ="";
				// The text is negotiable only when both min and max rent compare equal to zero;
				// min 0 with max 5000 still shows "0-5000" plus the unit.
				if (data.getMaxRent().compareTo(new BigDecimal(0)) == 0
						&& data.getMinRent().compareTo(new BigDecimal(0)) == 0) {
					showRent = getString(R.string.xwc_my_business_rent_negotiable);
				} else {
					showRent = DateUtils.formatAmount(data.getMinRent())+"-"+DateUtils.formatAmount(data.getMaxRent())+getString(mu.getUnitResId());
				}
				// Area is shown as a range, e.g. "50-80" plus the square-meter unit, then a space
				// and the rent text.
				content.setText(data.getMinArea()+"-"+data.getMaxArea() + getString(R.string.xwc_unit_square_meter) + " " + showRent);
				vLine.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 and 1 are ignored; position 2 maps to adapter item 0 and position 5 to item
		// 3.
		if(position > 1){
			// 列表前两行不是数据项，位置需减去偏移
			CollectListItemBean bean = adapter.getItem(position-2);
			if (bean != null) {
				// Passes this fragment to the controller, so a result for the detail can come back
				// to onActivityResult.
				RecommendController.getInstance().gotoCollectDetail(this, bean.getId());
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the refresh request code triggers a reload of the list; other codes are ignored.
		if (requestCode == ExtraKeys.REQUEST_CODE_REFRESH) {
			listView.refresh();
		}
	}

}
