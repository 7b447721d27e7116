/*
 * Lists the user's collected site-search entries with pull-to-refresh and paging, and opens the
 * siting detail page for a tapped row. newInstance stores the list id in the arguments. onCreate
 * reads it back, and the adapter sends it with every refresh and load-more request through
 * CollectController. Collect_My_List results and errors are applied only when their request bundle
 * carries the same id under KEY_TYPE. Rows show the title, an open-status icon, the contact,
 * districts, industry, the area range, the rent range and the collection time.
 */
package com.xw.customer.view.collect;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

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
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.protocolbean.collect.CollectListAllItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

public class SitingCollectionListFragment extends BaseViewFragment {

	@ViewInject(id = R.id.xwc_list)
	private PullToRefreshLayout listLayout;

	private FragmentActivity activity;
	private SitingListAdapter adapter;
	/**
	 * List id from the arguments, used for requests and for filtering responses. It defaults to 0
	 * when no arguments are given.
	 */
	private int listId;

	/**
	 * Stores listId under KEY_TYPE so onCreate reads the same id back and responses can be matched
	 * against it.
	 */
	public static SitingCollectionListFragment newInstance(int listId) {
		SitingCollectionListFragment fragment = new SitingCollectionListFragment();
		Bundle args = new Bundle();
		args.putInt(BundleKeys.KEY_TYPE, listId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void onRegisterControllerActions() {
		registerControllerAction(CollectController.getInstance(),
				ActionType.Collect_My_List);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View mRootView = inflater.inflate(R.layout.xwc_frag_list, null);
		injectViews(mRootView);
		// injectViews must come first because initList and bindListeners both use the injected
		// listLayout.
		initList();
		bindListeners();
		return mRootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = getActivity();
		Bundle bundle = getArguments();
		if (bundle != null) {
			listId = bundle.getInt(BundleKeys.KEY_TYPE);
		}
		if (savedInstanceState != null) {
			savedInstanceState.getInt(BundleKeys.KEY_TYPE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(BundleKeys.KEY_TYPE, listId);
	}

	@Override
	public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType,
			ResponseData data, Bundle info) {
		if (actionType.matches(ActionType.Collect_My_List)) {
			// Applies a response only when it was requested for this fragment's listId; results
			// for other ids are ignored.
			if (info != null && listId == info.getInt(BundleKeys.KEY_TYPE)) {
				showNormalView();
				adapter.setData(
						(ListResponseData) data);
			}
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction action,
			com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorMessage, Bundle info) {
		if (actionType.matches(ActionType.Collect_My_List)) {
			if (info != null && listId == info.getInt(BundleKeys.KEY_TYPE)) {
				// On a matching failure only the error view is shown, with no toast.
				showErrorView(errorMessage);
			}
		}
	}

	@Override
	public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object obtag) {
		// Starts the first load once the view exists; the refresh reaches onRefresh in the
		// adapter, which requests page one for listId.
		listLayout.refresh();
	}

	private void injectViews(View mRootView) {
		ViewInjector.inject(this, mRootView);
	}

	private void initList() {
		listLayout.setPullEnabled(true, true);
		listLayout.setViewEmpty(R.layout.xwc_layout_collection_empty);
		adapter = new SitingListAdapter(activity);
		listLayout.setAdapter(adapter, true);
	}

	private void bindListeners() {
		listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object obj = view.getTag(R.id.xw_data_item);
				if (obj instanceof CollectListAllItemBean) {
					CollectListAllItemBean item = (CollectListAllItemBean) obj;
					// Opens the siting detail for the tapped entry, passing its opportunityId and
					// a fixed 0.
					OpportunityController.getInstance()
							.gotoSitingDetail(SitingCollectionListFragment.this, item.opportunityId, 0);
				}
			}
		});
	}

	class SitingListAdapter extends
			BaseListAdapter<CollectListAllItemBean> {

		public SitingListAdapter(Context context) {
			super(context, R.layout.xwc_layout_collection_item_siting);
		}

		@Override
		public void onRefresh() {
			CollectController.getInstance().refreshMyList(listId);
		}

		@Override
		public void onLoadMore() {
			CollectController.getInstance().loadMoreMyList(listId);
		}

		@Override
		public void convert(ViewHolder holder, CollectListAllItemBean info) {
			// Tags the row with its bean so the item click listener can recover the tapped entry
			// from the view.
			holder.getConvertView().setTag(R.id.xw_data_item, info);

			holder.setText(R.id.tv_title, info.title);
			// Sets the icon's visibility on both branches because recycled rows may carry the
			// state from a previous item.
			if (info.isOpen) {
				holder.getView(R.id.iv_charge_status).setVisibility(View.VISIBLE);
			} else {
				holder.getView(R.id.iv_charge_status).setVisibility(View.GONE);
			}
			holder.setText(R.id.tv_contact, info.contact);
			holder.setText(R.id.tv_district, info.getDistrictNames());
			holder.setText(R.id.tv_industry, info.getIndustryStr());
			holder.setText(R.id.tv_area, info.getAreaRange());
			// The rent range text needs the activity, presumably for resources, unlike the other
			// fields, which come straight from the bean.
			holder.setText(R.id.tv_rent, info.getRentRange(activity));
			holder.setText(R.id.tv_time, DateUtils.formatTime(activity, info.collectTime));
		}
	}
}
