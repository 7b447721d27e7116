/*
 * Lists the user's collected rental entries with pull-to-refresh and paging, and opens the
 * transfer detail page for a tapped row. The list id comes from the arguments bundle, is sent with
 * every refresh and load-more request through CollectController, and is saved again on state save.
 * Collect_My_List results are applied only when their request bundle carries the same id under
 * KEY_TYPE. This lets several list fragments share the action without overwriting each other. Each
 * row shows an image, a photo-count badge, the title, the contact, the location, the area, the
 * rent and when it was collected.
 */
package com.xw.customer.view.collect;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.servicelocator.ServiceLocator;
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

public class RentCollectionListFragment extends BaseViewFragment {

	@ViewInject(id = R.id.xwc_list)
	private PullToRefreshLayout listLayout;
	private FragmentActivity activity;
	private RentListAdapter adapter;
	/**
	 * Id sent to CollectController and matched against response bundles. It stays 0 when no
	 * arguments are set.
	 */
	private int listId;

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
		initList();
		bindListeners();
		// Inflates with a null parent, injects the annotated views, and only then builds the
		// adapter and listeners, because both use the injected listLayout.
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
			// Ignores results for other list ids, so a response for a sibling fragment's list
			// cannot replace this adapter's data.
			if (info != null && listId == info.getInt(BundleKeys.KEY_TYPE)) {
				showNormalView();
				adapter.setData((ListResponseData) data);
			}
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction action,
			com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorMessage, Bundle info) {
		if (actionType.matches(ActionType.Collect_My_List)) {
			if (info != null && listId == info.getInt(BundleKeys.KEY_TYPE)) {
				showErrorView(errorMessage);
				showToast(errorMessage);
			}
		}
	}

	@Override
	public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object obtag) {
		// Starts the first load once the view exists; the refresh reaches the adapter's onRefresh,
		// which requests page one for listId.
		listLayout.refresh();
	}

	private void injectViews(View mRootView) {
		ViewInjector.inject(this, mRootView);
	}

	private void initList() {
		listLayout.setPullEnabled(true, true);
		listLayout.setViewEmpty(R.layout.xwc_layout_collection_empty);
		adapter = new RentListAdapter(activity);
		listLayout.setAdapter(adapter, true);
	}

	private void bindListeners() {
		listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object obj = view.getTag(R.id.xw_data_item);
				if (obj instanceof CollectListAllItemBean) {
					CollectListAllItemBean rentItem = (CollectListAllItemBean) obj;
					// Opens the transfer detail for the tapped entry, passing its opportunityId
					// and a fixed 0.
					OpportunityController
							.getInstance()
							.gotoTransferDetail(
									RentCollectionListFragment.this,
									rentItem.opportunityId, 0);
				}
			}
		});
	}

	class RentListAdapter extends
			BaseListAdapter<CollectListAllItemBean> {

		public RentListAdapter(Context context) {
			super(context, R.layout.xwc_layout_collection_item_transfer);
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
			holder.getConvertView().setTag(R.id.xw_data_item, info);
			TextView imgnum = (TextView) holder.getView(R.id.tv_img_num);
			// A missing cover sends an empty URL to the image loader, so the fallback drawable is
			// shown instead of failing on null.
			ServiceLocator.getInstance().getImageLoader().displayImage((ImageView)holder.getView(R.id.iv_img), info.cover == null ? "" : info.cover.getUrl(), R.drawable.xwc_error_160_120);
			// The badge appears only for a non-null, non-zero count; for example, 3 shows "3",
			// while null or 0 hides the badge.
			if (null != info.photoCount && 0 != info.photoCount) {
				imgnum.setVisibility(View.VISIBLE);
				imgnum.setText(info.photoCount + "");
			} else {
				imgnum.setVisibility(View.GONE);
			}
			holder.setText(R.id.tv_title, info.title);
			if (info.isOpen) {
				holder.getView(R.id.iv_charge_status).setVisibility(View.VISIBLE);
			} else {
				holder.getView(R.id.iv_charge_status).setVisibility(View.GONE);
			}
			// Uses INVISIBLE rather than GONE on the last row, so the divider's space is kept
			// while it is not drawn.
			if (holder.getPosition() == getCount() - 1) {
				holder.getView(R.id.line).setVisibility(View.INVISIBLE);
			} else {
				holder.getView(R.id.line).setVisibility(View.VISIBLE);
			}
			holder.setText(R.id.tv_contact, info.contact);
			holder.setText(R.id.tv_district, info.getDistrictStr());
			holder.setText(R.id.tv_industry, "招租");
			holder.setText(R.id.tv_area, info.area + "平米");
			holder.setText(R.id.tv_rent, info.getRent(activity));
			holder.setText(R.id.tv_time, DateUtils.formatTime(activity, info.collectTime));
		}
	}
}
