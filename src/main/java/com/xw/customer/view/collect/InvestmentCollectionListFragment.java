/*
 * Shows the user's collected investment entries as a pull-to-refresh list with two tabs, and opens
 * an entry's detail page when a row is tapped. Building the view wires the listeners first and
 * then simulates a tap on the second tab, which sets listType to 10 and asks CollectController for
 * the first page. The framework later delivers the result through the Collect_Item callbacks. The
 * adapter reuses the shared listType for refresh and load-more. The first tab issues no request
 * and only swaps in an empty page.
 */
package com.xw.customer.view.collect;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.controller.CollectController;
import com.xw.customer.controller.LeagueController;
import com.xw.customer.protocolbean.collect.CollectItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

import java.util.ArrayList;

public class InvestmentCollectionListFragment extends BaseViewFragment{

	@ViewInject(id = R.id.xwc_list)
	private PullToRefreshLayout listLayout;
	@ViewInject(id = R.id.ll_collection_transferShop)
	private LinearLayout transferShopLayout;
	@ViewInject(id = R.id.tv_collection_transferShop)
	private TextView transferShopText;
	@ViewInject(id = R.id.tv_collection_rent)
	private TextView rentText;

	private FragmentActivity activity;
	private InvestmentListAdapter adapter;
	/**
	 * Request type sent to CollectController. It starts from the newInstance argument, becomes 10
	 * when the second tab is clicked and 0 when the first is clicked.
	 */
	private int listType;
	/**
	 * Set while the second tab is active. The success callback reads it to choose between the
	 * response and an empty page.
	 */
	private boolean rentSelected;

	/**
	 * Stores listType in the arguments bundle under KEY_TYPE so onCreate can read it back after
	 * the framework recreates the fragment.
	 */
	public static InvestmentCollectionListFragment newInstance(int listType) {
		InvestmentCollectionListFragment fragment = new InvestmentCollectionListFragment();
		Bundle args = new Bundle();
		args.putInt(BundleKeys.KEY_TYPE, listType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void onRegisterControllerActions() {
		registerControllerAction(CollectController.getInstance(),
				ActionType.Collect_Item);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View mRootView = inflater.inflate(R.layout.xwc_frag_list, null);
		ViewInjector.inject(this, mRootView);
		// bindListeners must run before initTabs because performClick only triggers a listener
		// that is already attached. initList runs after both, so the second tab's handler must not
		// use adapter.
		bindListeners();
		initTabs();
		initList();
		return mRootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = getActivity();
		Bundle bundle = getArguments();
		if (bundle != null) {
			listType = bundle.getInt(BundleKeys.KEY_TYPE);
		}
		if (savedInstanceState != null) {
			savedInstanceState.getInt(BundleKeys.KEY_TYPE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(BundleKeys.KEY_TYPE, listType);
	}

	@Override
	public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType,
			ResponseData data, Bundle info) {
		if (actionType.matches(ActionType.Collect_Item)) {
			hideLoadingDialog();
			if (info != null) {
				showNormalView();
				// On the first tab any response is discarded and replaced by an empty page, so the
				// empty layout set in initList is what shows.
				if (rentSelected) {
					adapter.setData((ListResponseData) data);
				} 
				else{
					ListResponseData mResponseData = new ListResponseData<CollectItemBean>(new ArrayList<CollectItemBean>(), 0, 1, 0);
					adapter.setData(mResponseData);
				}
			}
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction requestValueObject,
			com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle info) {
		if (actionType.matches(ActionType.Collect_Item)) {
			// Both branches react only when a request bundle is present, so a callback without
			// info leaves the view unchanged.
			if (info != null) {
				showErrorView(error);
				showToast(error);
			}
		}
	}

	@Override
	public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object obtag) {
		// Starts the first load once the view exists; the layout's refresh reaches the adapter's
		// onRefresh, which requests the current listType.
		listLayout.refresh();
	}

	private void initTabs() {
		transferShopLayout.setVisibility(View.VISIBLE);
		transferShopText.setText("招商");
		rentText.setText("加盟");
		// Runs the second tab's click handler right away, so the list opens on that tab with its
		// loading view and first request.
		rentText.performClick();
	}

	private void initList() {
		listLayout.setPullEnabled(true, true);
		listLayout.setViewEmpty(R.layout.xwc_layout_collection_empty);
		adapter = new InvestmentListAdapter(activity);
		listLayout.setAdapter(adapter, true);
	}

	private void bindListeners() {
		listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object obj = view.getTag(R.id.xw_data_item);
				if (obj instanceof CollectItemBean) {
					CollectItemBean investItem = (CollectItemBean) obj;
					LeagueController.getInstance().gotoLeagueDetail(InvestmentCollectionListFragment.this, investItem.leagueId);
				}
			}
		});

		transferShopText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rentText.setTextColor(getResources().getColor(R.color.color_888888));
				transferShopText.setTextColor(getResources().getColor(R.color.color_ff3a55));
				rentSelected = false;
				listType = 0;
				// Clears the current items before loading an empty page, so rows from the second
				// tab disappear without any network request.
				adapter.getItems().clear();
				ListResponseData mResponseData = new ListResponseData<CollectItemBean>(new ArrayList<CollectItemBean>(), 0, 1, 0);
				adapter.setData(mResponseData);
				adapter.notifyDataSetChanged();
			}
		});
		
		rentText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingView();
				rentText.setTextColor(getResources().getColor(R.color.color_ff3a55));
				transferShopText.setTextColor(getResources().getColor(R.color.color_888888));
				// Overwrites any listType taken from the arguments. Later onRefresh and onLoadMore
				// calls use this 10 until the first tab is clicked.
				listType = 10;
				rentSelected = true;
				CollectController.getInstance().refreshItemList(listType);
			}
		});
	}

	class InvestmentListAdapter extends
			BaseListAdapter<CollectItemBean> {

		public InvestmentListAdapter(Context context) {
			super(context, R.layout.xwc_layout_collection_item_investment);
		}

		@Override
		public void onRefresh() {
			CollectController.getInstance().refreshItemList(listType);
		}

		@Override
		public void onLoadMore() {
			CollectController.getInstance().loadMoreItemList(listType);
		}

		@Override
		public void convert(ViewHolder holder, CollectItemBean info) {
			// The row's view carries its bean under xw_data_item so the item click listener can
			// find the tapped entry without indexing the adapter.
			holder.getConvertView().setTag(R.id.xw_data_item, info);
			TextView title = (TextView) holder.getView(R.id.tv_collection_title);
			TextView name = (TextView) holder.getView(R.id.tv_collection_name);
			TextView industry = (TextView) holder.getView(R.id.tv_collection_industry);
			TextView priceArea = (TextView) holder.getView(R.id.tv_collection_price);
			TextView investmentTime = (TextView) holder.getView(R.id.tv_collection_investmentTime);
			TextView time = (TextView) holder.getView(R.id.tv_collection_time);
			View vLine = holder.getView(R.id.example_line);
			// Hides the divider on the last row only, and resets it on other rows because recycled
			// views may still have it hidden.
			if (adapter.getCount() - 1 == holder.getPosition()) {
				vLine.setVisibility(View.GONE);
			} else {
				vLine.setVisibility(View.VISIBLE);
			}
			// Joins the project names with the separator. For example, ["A","B","C"] gives
			// "A、B、C", and an empty list gives an empty title.
			StringBuffer sbTitle = new StringBuffer();
			for (int i = 0; i < info.projects.size(); i++) {
				sbTitle.append(info.projects.get(i));
				if (i != info.projects.size() - 1) {
					sbTitle.append("、");
				}
			}
			title.setText(sbTitle.toString());
			name.setText(info.name);
			industry.setText(info.getIndustryStrList());
			// Each bound is divided by 1000000 and the two results are joined with a hyphen before
			// the unit suffix. For integral fields, 5000000 and 12000000 show as 5-12.
			priceArea.setText(info.minInvestment / 1000000 + "-" + info.maxInvestment / 1000000 + "万元");
			investmentTime.setText(info.preInvertmentTime + "个月内");
			time.setText(DateUtils.formatTime(activity, info.collectTime));
		}
	}
}
