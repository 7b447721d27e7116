/*
 * Shows a pull-to-refresh list of siting opportunities to recommend, filtered through the
 * inherited filter tab and search parameters. The inner adapter's refresh and load-more copy the
 * filter fields into searchParam and ask OpportunityController for a page. List responses come
 * back through updateViewWithSuccessData or updateViewWithFailData and feed the adapter. Tapping a
 * row, a row's recommend icon, or an action in the more dialog sets the shared selectedItem, and
 * recommend results are matched against it by id before the item is marked recommended. On back,
 * whether anything was recommended is returned to the host activity.
 */
package com.xw.customer.view.recommendation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.DialogItem;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.common.widget.filtermenu.ExpandTabView;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.controller.ServiceRecordController;
import com.xw.customer.parameter.TransferSitingQueryJsonParam;
import com.xw.customer.view.opportunity.OpportunitySearchSitingListFragment;
import com.xw.customer.viewdata.opportunity.SitingViewData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

import java.util.ArrayList;
import java.util.List;

public class RecommendSitingListFragment extends OpportunitySearchSitingListFragment
		implements AdapterView.OnItemClickListener {

	private String tag = "RecommendSitingListFragment";
	/**
	 * Business type passed to every RecommendController call for recommend state and requests;
	 * stays 0 when neither bundle carries it.
	 */
	private int businessType = 0;
	private RecommendSitingAdapter recommendAdapter;
	/**
	 * Becomes true once a recommend request for the selected item succeeds, and is reported to the
	 * host activity on every back press.
	 */
	private boolean hasRecommended = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getActivityParamBundle();
		if (bundle != null) {
			businessType = bundle.getInt(BundleKeys.BUSINESS_TYPE, 0);
		}
		// Saved state is read after the activity bundle, so a restored value overrides the launch
		// value.
		if (savedInstanceState != null) {
			businessType = savedInstanceState.getInt(BundleKeys.BUSINESS_TYPE, 0);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(BundleKeys.BUSINESS_TYPE, businessType);
	}

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 mTitleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
		mTitleBar2.setTitle("推荐找店");
		// 当前页面的tag
		tag = getClass().getSimpleName();
		// Right title action with id 1001 carries the search icon.
		mTitleBar2.rightAction = new TitleBarAction(1001);
		mTitleBar2.rightAction.iconResId = R.drawable.xwc_title_search;
		return mTitleBar2;
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xwc_frag_transfershop_list, null);
		// initViews must run before showTitleMenu, which uses the pullToRefreshLayout and
		// hostActivity assigned there.
		initViews(view);
		initListView();
		showTitleMenu();
		return view;
	}

	private void initViews(View view) {
		pullToRefreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.lv_my_transfershop);
		filterTabView = (ExpandTabView) view
				.findViewById(R.id.expand_mv_transfershop);

		// hostActivity is later used by the adapter, the recommend call and setResult on back.
		hostActivity = getActivity();
		filterTabView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
	}

	private void showTitleMenu() {
		// 适配器
		recommendAdapter = new RecommendSitingAdapter(hostActivity);
		// recommendAdapter is created here, and the success and fail callbacks call it directly, so no
		// list request may be answered before this runs.
		pullToRefreshLayout.setAdapter(recommendAdapter, true);
		// 初始化空数据、错误页面
		pullToRefreshLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
		pullToRefreshLayout.setViewError(R.layout.xwc_layout_expend_error);
		// 设置listview的header
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.xwc_layout_line_header, null);
		// This added header shifts list positions, which onItemClick compensates for by
		// subtracting from the click position.
		pullToRefreshLayout.getListView().addHeaderView(view);// 分割线的头部
	}

	@Override
	protected void onRegisterControllerActions() {
		// Registers the list-load and recommend-add actions that the two update callbacks below
		// handle.
		super.registerControllerAction(OpportunityController.getInstance(),
				ActionType.Opportunity_Search_Siting_List);
		super.registerControllerAction(RecommendController.getInstance(),
				ActionType.Recommend_Add);
	}

	@Override
	public void updateViewWithSuccessData(RequestAction action,
			com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle bundle) {
		// 加载页面信息
		if (ActionType.Opportunity_Search_Siting_List.matches(actionType)) {
			// Only list responses whose bundle carries request type 1 are applied; the adapter's
			// loads pass 1 as their last argument.
			if (bundle != null
					&& bundle.getInt(BundleKeys.REQUEST_TYPE) == 1) {
				recommendAdapter.setData((ListResponseData) responseData);
				showNormalView();
			}
		} else if (ActionType.Recommend_Add.matches(actionType)) {
			// Matching the returned id against selectedItem drops answers for an item no longer
			// selected; if item 12 was recommended but item 15 is now selected, the id 12 response
			// is ignored.
			if (bundle != null
					&& selectedItem.getOpportunityId() == bundle
					.getInt(BundleKeys.KEY_ID)) {
				RecommendController.getInstance().markRecommended(
						selectedItem.getOpportunityId(), businessType);
				// Redrawing the rows swaps the recommended item's recommend icon for the call
				// button and status label.
				recommendAdapter.notifyDataSetChanged();
				hasRecommended = true;
			}
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction action,
			com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {
		// 加载页面信息
		if (ActionType.Opportunity_Search_Siting_List.matches(actionType)) {
			if (bundle != null
					&& bundle.getInt(BundleKeys.REQUEST_TYPE) == 1) {
				recommendAdapter.setError(errorInfo);
				showErrorView(errorInfo);
			}
		} else if (ActionType.Recommend_Add.matches(actionType)) {
			// A recommend failure with this error code still marks the item recommended, but
			// unlike success it neither redraws the rows nor sets hasRecommended.
			if (errorInfo.getCode() == -30596 && bundle != null
					&& selectedItem.getOpportunityId() == bundle
					.getInt(BundleKeys.KEY_ID)) {
				RecommendController.getInstance()
						.markRecommended(bundle.getInt(BundleKeys.KEY_ID), businessType);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 1 is skipped and 2 is subtracted to reach the adapter index, so position 3 maps
		// to item 1; a null item is ignored.
		if (position != 1) {
			SitingViewData item = recommendAdapter.getItem(position - 2);
			if (item != null) {
				selectedItem = item;
				RecommendController.getInstance().openDetail(
						hostActivity, item.getOpportunityId(), businessType);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from the detail or the edit screen reloads the list.
		if (RequestCodes.RESOURCE_DETAIL == requestCode) {
			refreshView();
		} else if (RequestCodes.MODIFY_OPPORTUNITY == requestCode) {
			refreshView();
		} else if (RequestCodes.SITING_FILTER_RESULT == resultCode
				&& data != null) {
			TransferSitingQueryJsonParam  param = (TransferSitingQueryJsonParam) data
					.getParcelableExtra("search_param");
			if (param != null) {
				searchParam = param;
				applySearchParam(searchParam);
				refreshView();
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// The result is set on every back press, even one that only closes the filter popup.
		Intent intent = new Intent();
		intent.putExtra("has_recommended", hasRecommended);
		hostActivity.setResult(RequestCodes.RECOMMEND_RESULT, intent);
		// An open filter popup consumes the back press; otherwise the base class decides.
		return !filterTabView.closePopup() ? super.onBackPressed() : true;
	}

	private View.OnClickListener moreClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The clicked icon's tag is the row data set in convert, and that row becomes
			// selectedItem.
			selectedItem = (SitingViewData) v.getTag();
			List<DialogItem> items = new ArrayList<DialogItem>();
			items.add(new DialogItem("联系", selectedItem));
			items.add(new DialogItem("备注", selectedItem));
			// Edit is offered only for items flagged new, and recommend only while the item is not
			// yet recommended for this business type.
			if (selectedItem.isNew()) {
				items.add(new DialogItem("修改", selectedItem));
			}
			if (!RecommendController.getInstance().isRecommended(selectedItem.getOpportunityId(), businessType)) {
				items.add(new DialogItem("推荐", selectedItem));
			}
			choiceDialog = ServiceLocator.getInstance().getDialogFactory()
					.createActionDialog(getActivity(), new DialogItem("", null), items);
			choiceDialog.setOnItemClickListener(dialogItemListener);
			choiceDialog.show();
		}
	};

	private OnDialogItemClickListener dialogItemListener = new OnDialogItemClickListener() {

		@Override
		public void onItemClick(DialogInterface dialog, int which,
				long itemId, DialogItem itemObject) {
			// The tag is the row data put on each DialogItem when the dialog was built.
			SitingViewData data = (SitingViewData) itemObject.tag;
			if ("联系".equals(itemObject.name)) {
				showCallDialog();
			} else if ("备注".equals(itemObject.name)) {
				ServiceRecordController.getInstance().openRecordList(RecommendSitingListFragment.this,
						data.getOpportunityId(), (data.getSourceType() == 3 || data.getSourceType() == 4 || data
								.getSourceType() == 5) ? 1 : 0);
			} else if ("修改".equals(itemObject.name)) {
				Bundle bundle = new Bundle();
				bundle.putString(ExtraKeys.CONTACT_MOBILE, data.getMobile());
				bundle.putString(ExtraKeys.CONTACT_NAME, data.getContactName());
				bundle.putInt("OPPORTUNITY_ID", data.getOpportunityId());
				bundle.putInt("business_type_key", ExtraKeys.BUSINESS_TYPE_FIND_SHOP);
				// The edit screen opens with MODIFY_OPPORTUNITY so onActivityResult reloads the
				// list on return.
				BusinessController.getInstance().gotoEditOpportunity(
						RecommendSitingListFragment.this, bundle,
						RequestCodes.MODIFY_OPPORTUNITY);
			} else if ("推荐".equals(itemObject.name)) {
				// Uses selectedItem, which the more listener set to the same row as data.
				RecommendController.getInstance().recommend(
						hostActivity, selectedItem.getOpportunityId(),
						businessType, 0, 2, PluginType.FindShop);
			}
		}
	};

	/**
	 * Adapter that requests its own pages, renders each siting row, and handles taps on the
	 * per-row recommend icon.
	 */
	private class RecommendSitingAdapter extends BaseListAdapter<SitingViewData>
			implements View.OnClickListener {

		public RecommendSitingAdapter(Context context) {
			super(context, R.layout.xwc_layout_recommend_siting_list_item);
		}

		@Override
		public void onRefresh() {
			// The filter values held by the base fragment are copied into searchParam before every
			// load, so each request reflects the current tab selections.
			searchParam.setIndustryId(categoryId);
			searchParam.setDistrictId(districtId);
			searchParam.setMinArea(areaStart);
			searchParam.setMaxArea(areaEnd);
			searchParam.setOrderBy(sortCode);
			searchParam.setCityId(cityId);
			OpportunityController.getInstance().loadSitingList(searchParam.toSitingJson(),
					1);
		}

		@Override
		public void onLoadMore() {
			// Same copy as onRefresh, then asks for the next page with the same parameters.
			searchParam.setIndustryId(categoryId);
			searchParam.setDistrictId(districtId);
			searchParam.setMinArea(areaStart);
			searchParam.setMaxArea(areaEnd);
			searchParam.setOrderBy(sortCode);
			searchParam.setCityId(cityId);
			OpportunityController.getInstance().loadMoreSitingList(searchParam.toSitingJson(),
					1);
		}

		@Override
		public void convert(ViewHolder holder, SitingViewData data) {
			if (data != null) {
				View lView = holder.getView(R.id.l_line);
                CallPhoneButton callPhoneButton  = (CallPhoneButton) holder.getView(R.id.iv_call_phone);
                // Without a contact name the call button gets only the mobile number.
                if(TextUtils.isEmpty(data.getContactName())){
                    callPhoneButton.setContactInfo(data.getMobile());
                }else{
                    callPhoneButton.setNameAndNumber(data.getContactName(), data.getMobile());
                }
                ImageView ivViewMore = (ImageView) holder
						.getView(R.id.iv_view_more);
				ImageView ivRecommend = (ImageView) holder
						.getView(R.id.iv_recommend);
				holder.getView(R.id.mIVIsNew).setVisibility(data.isNew()?View.VISIBLE:View.GONE);
				// Status 0 to 3 each pick their own icon; any other value shows the closed icon.
				holder.setImageResource(
						R.id.iv_status,
						data.getStatus() == 0 ? R.drawable.xwc_unclaimed
								: data.getStatus() == 1 ? R.drawable.xwc_on_business
										: data.getStatus() == 2 ? R.drawable.xwc_charge
												: data.getStatus() == 3 ? R.drawable.xwc_expired
														: R.drawable.xwc_closed);
				holder.setText(R.id.tv_title, data.getTitle());
				holder.setText(R.id.tv_contact_district, data.getDistrictText());
				holder.setText(R.id.tv_area_rent, data.getAreaRentText(getActivity()));
				holder.setText(R.id.tv_publish_time,
						data.getPublishTimeText(getActivity()));

				// The service identity label is hidden when empty, and shown again for rows that
				// have one, since row views are reused.
				if (TextUtils.isEmpty(data.getServiceIdentity())) {
					holder.getView(R.id.tv_service_identity).setVisibility(
							View.GONE);
				} else {
					holder.getView(R.id.tv_service_identity).setVisibility(
							View.VISIBLE);
					holder.setText(R.id.tv_service_identity,
							data.getServiceIdentity());
				}

				// Tags bind the row data to both icons so the shared listeners know which item was
				// tapped.
				ivViewMore.setTag(data);
				ivViewMore.setOnClickListener(moreClickListener);

				ivRecommend.setTag(data);
				ivRecommend.setOnClickListener(this);

				// Not yet recommended shows the recommend icon and hides the call button and
				// status label; once recommended the reverse holds.
				if (!RecommendController.getInstance().isRecommended(data.getOpportunityId(),
						businessType)) {
					holder.getView(R.id.iv_recommend).setVisibility(View.VISIBLE);
					holder.getView(R.id.iv_call_phone).setVisibility(View.GONE);
					holder.getView(R.id.tv_recommendstatus).setVisibility(View.GONE);
				} else {
					holder.getView(R.id.iv_recommend).setVisibility(View.GONE);
					holder.getView(R.id.iv_call_phone).setVisibility(View.VISIBLE);
					holder.getView(R.id.tv_recommendstatus)
							.setVisibility(View.VISIBLE);
				}
				// The divider is hidden under the last row only; with 5 items, position 4 gives 5,
				// equal to getCount(), and hides it.
				lView.setVisibility((holder.getPosition() + 1) != getCount() ? View.VISIBLE : View.GONE);
			}
		}

		@Override
		public void onClick(View v) {
			// Tapping the recommend icon sends the recommend request at once, without the action
			// dialog.
			selectedItem = (SitingViewData) v.getTag();
			RecommendController.getInstance().recommend(context,
					selectedItem.getOpportunityId(), businessType, 0, 2,
					PluginType.FindShop);
		}
	}
}
