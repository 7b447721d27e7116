/*
 * Lists transfer-shop opportunities and lets the user recommend one to a customer, building on the
 * inherited search-list fragment for its filter fields, query parameter and selected item.
 * onCreate takes the business type from the activity bundle, or from saved state if present.
 * onCreateContentView binds the list and filter views, runs the inherited initContent, and then
 * installs the adapter. The adapter's refresh and load-more copy the filter fields into queryParam
 * and ask OpportunityController for a page tagged with request type 1, and the update callbacks
 * accept only replies with that tag. Recommend actions set selectedItem before calling
 * RecommendController, and replies are matched against its opportunity id. The back handler
 * returns hasRecommended to the previous screen as the activity result.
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
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.controller.ServiceRecordController;
import com.xw.customer.parameter.TransferSitingQueryJsonParam;
import com.xw.customer.view.opportunity.OpportunitySearchTransferListFragment;
import com.xw.customer.viewdata.opportunity.SitingViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐列表页面（转让铺列表）
 *
 */
public class RecommendTransferListFragment extends OpportunitySearchTransferListFragment implements AdapterView.OnItemClickListener {
	
	/** 日志标签 */
	private String logTag = "RecommendTransferListFragment";

	/** 业务类型 */
	private int businessType;
	/** 是否已经推荐了客户 */
	private boolean hasRecommended;
	/** 列表适配器 */
	private ResourceListAdapter listAdapter;
	
	/**
	 * Saved state is read after the activity bundle, so on recreation the saved business type
	 * wins; both fall back to 0.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getActivityParamBundle();
		if (bundle != null) {
			businessType = bundle.getInt(BundleKeys.BUSINESS_TYPE, 0);
		}

		if (savedInstanceState != null) {
			businessType = savedInstanceState.getInt(BundleKeys.BUSINESS_TYPE, 0);
		}	
	}
	

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the business type across recreation, because recommendation marks and checks are
		// keyed by it.
		outState.putInt(BundleKeys.BUSINESS_TYPE, businessType);
	}

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
		titleBar.setTitle("推荐店铺");
		// Replaces the fixed tag with the runtime class's simple name, so a subclass logs under
		// its own name.
		logTag=getClass().getSimpleName();
		
		titleBar.rightAction = new TitleBarAction(1001);
		titleBar.rightAction.iconResId = R.drawable.xwc_title_search;
		return titleBar;
	}
	
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.xwc_frag_transfershop_list, null);
		
		initViews(content);
		initContent();
		// This must run after initViews, because it uses listLayout and the activity that
		// initViews sets.
		initQueryParam();
		
		return content;
	}

	private void initViews(View content) {
		listLayout = (PullToRefreshLayout)content.findViewById(R.id.lv_my_transfershop);
		expandTabView = (ExpandTabView) content.findViewById(R.id.expand_mv_transfershop);
		
		activity = getActivity();
		expandTabView.setResBgId(R.drawable.xwc_sl_tabbottom_selector);
	}
	
	private void initQueryParam() {
		listAdapter = new ResourceListAdapter(activity);
		listLayout.setAdapter(listAdapter, true);
		listLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
		listLayout.setViewError(R.layout.xwc_layout_expend_error);
		
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_line_header, null);
		// The extra header view shifts ListView positions relative to adapter indexes; onItemClick
		// accounts for this offset.
		listLayout.getListView().addHeaderView(headerView);
	}
	
	@Override
	protected void onRegisterControllerActions() {
		super.registerControllerAction(OpportunityController.getInstance(), CustomerActionType.Opportunity_Search_Transfer_List);
		super.registerControllerAction(RecommendController.getInstance(), CustomerActionType.Recommend_Add);
	}
	
	@Override
	public void updateViewWithSuccessData(RequestAction requestAction, ActionType action, ResponseData responseData, Bundle bundle) {
		// Only list replies tagged with request type 1 are handled, matching the 1 that onRefresh
		// and onLoadMore pass to the controller.
		if (CustomerActionType.Opportunity_Search_Transfer_List.matches(action)) {
			if (bundle != null && bundle.getInt(BundleKeys.REQUEST_TYPE) == 1) {
				listAdapter.setData((ListResponseData) responseData);
				showNormalView();
			}
		} else if (CustomerActionType.Recommend_Add.matches(action)) {
			// A reply counts only if its KEY_ID equals the currently selected opportunity, so a
			// reply for an earlier selection is ignored. The id is marked as recommended, and the
			// list is redrawn so convert swaps the row's recommend button for the call button and
			// status text. hasRecommended then records the change for onBackPressed.
			if (bundle != null && selectedItem.getOpportunityId() == bundle.getInt(BundleKeys.KEY_ID)) {
				RecommendController.getInstance().markRecommended(selectedItem.getOpportunityId(), businessType);
				
				listAdapter.notifyDataSetChanged();
				hasRecommended = true;
				
			}
		}
	}
	
	@Override
	public void updateViewWithFailData(RequestAction requestAction, ActionType action, ErrorInfo error, Bundle bundle) {
		if (CustomerActionType.Opportunity_Search_Transfer_List.matches(action)) {
			if (bundle != null && bundle.getInt(BundleKeys.REQUEST_TYPE) == 1) {
				listAdapter.setError(error);
				showErrorView(error);
			}
		} else if (CustomerActionType.Recommend_Add.matches(action)) {
			// On this error code the opportunity is marked as recommended just as on success. This
			// path, however, neither redraws the list nor sets hasRecommended.
			if (error.getCode() == -30596) {
				//推荐冲突，缓存表中加入对应的数据
				if (bundle != null && selectedItem.getOpportunityId() == bundle.getInt(BundleKeys.KEY_ID)) {
					RecommendController.getInstance().markRecommended(bundle.getInt(BundleKeys.KEY_ID), businessType);
				}
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 1 is ignored, and other positions map to adapter index position-2. For example,
		// a tap at position 3 opens item 1.
		if (position == 1) {
			return;
		}
		
		SitingViewData item = listAdapter.getItem(position-2);
		if (item != null) {
			// Kept so that a later recommendation reply can be matched to this item.
			selectedItem = item;
			RecommendController.getInstance().gotoResourceDetail(activity, item.getOpportunityId(), businessType);
		}
	}
	
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		// The first two branches test requestCode, and the filter branch tests resultCode. The
		// filter branch is therefore reached only when requestCode is neither REFRESH_LIST nor
		// MODIFY_OPPORTUNITY.
		if (RequestCodes.REFRESH_LIST == requestCode) {
			refreshView();
		} else if (RequestCodes.MODIFY_OPPORTUNITY == requestCode) {
			//修改商机后返回
			refreshView();
		} else if (RequestCodes.TRANSFER_FILTER_RESULT == resultCode && data != null) {
			//搜索
			TransferSitingQueryJsonParam param = data.getParcelableExtra("search_param");
			if (param != null) {
				// The returned search parameters replace queryParam and are applied before
				// refreshing, so the next request is built from them.
				queryParam = param;
				applyQueryParam(queryParam);
				refreshView();
			}
		}
	}
	
	@Override
	public boolean onBackPressed() {
		//将是否已经推荐了客户返回前一页面
		Intent data = new Intent();
		// The result is set on every back press, including one that only closes the filter popup.
		data.putExtra("has_recommended", hasRecommended);
		activity.setResult(RequestCodes.RECOMMEND_BACK, data);
		
		// An open filter popup consumes the back press; otherwise the inherited handling runs.
		return expandTabView.closePopup() ? true : super.onBackPressed();
	}
	
	/**
	 * 列表适配器
	 *
	 */
	private class ResourceListAdapter extends BaseListAdapter<SitingViewData> implements View.OnClickListener {
		
		public ResourceListAdapter(Context context) {
			super(context, R.layout.xwc_layout_recommend_transfer_list_item);
			
		}

		@Override
		public void onRefresh() {
			// onRefresh and onLoadMore build queryParam from the same six inherited filter fields.
			// Sort code 2 also adds the device's current latitude and longitude. They differ only
			// in calling loadTransferList or loadMoreTransferList.
			queryParam.setIndustryId(industryId);
			queryParam.setDistrictId(districtId);
			queryParam.setMinArea(areaStart);
			queryParam.setMaxArea(areaEnd);
			queryParam.setOrderBy(sortCode);
			queryParam.setCityId(cityId);
			
			if (sortCode == 2) {

				queryParam.setLatitude(ServiceLocator.getInstance().getLocationManager().getLatitude());
				queryParam.setLongitude(ServiceLocator.getInstance().getLocationManager().getLongitude());
			}
			
			OpportunityController.getInstance().loadTransferList(queryParam.toSitingJson(), 1);
		}

		@Override
		public void onLoadMore() {
			queryParam.setIndustryId(industryId);
			queryParam.setDistrictId(districtId);
			queryParam.setMinArea(areaStart);
			queryParam.setMaxArea(areaEnd);
			queryParam.setOrderBy(sortCode);
			queryParam.setCityId(cityId);
			
			if (sortCode == 2) {

				queryParam.setLatitude(ServiceLocator.getInstance().getLocationManager().getLatitude());
				queryParam.setLongitude(ServiceLocator.getInstance().getLocationManager().getLongitude());
			}
			
			OpportunityController.getInstance().loadMoreTransferList(queryParam.toSitingJson(), 1);
		}

		@Override
		public void convert(ViewHolder holder, SitingViewData item) {
			if (item != null) {
				ImageView imageView = (ImageView) holder.getView(R.id.iv_transfershop_cover);
				ImageView moreImageView = (ImageView) holder.getView(R.id.iv_view_more);
				ImageView recommendImageView = (ImageView) holder.getView(R.id.iv_recommend);
				View l_linelayout = holder.getView(R.id.l_line);
			
				// A null cover URL is passed as an empty string, and the error drawable serves as
				// the fallback image.
				ServiceLocator.getInstance().getImageLoader().displayImage(imageView, item.getCoverUrl()!=null?item.getCoverUrl():"", R.drawable.xw_ic_error);
				CallPhoneButton callPhoneButton=(CallPhoneButton) holder.getView(R.id.iv_call_phone);
				// Without a contact name the call button gets just the phone number; otherwise it
				// gets both the name and the number.
				if(TextUtils.isEmpty(item.getContactName())){
					callPhoneButton.setContactInfo(item.getContactPhone());
				}else{
					callPhoneButton.setNameAndNumber(item.getContactName(), item.getContactPhone());
				}
				
				//图片
				if (item.getPhotoCount() > 0) {
					holder.getView(R.id.tv_photo_num).setVisibility(View.VISIBLE);
					holder.setText(R.id.tv_photo_num, String.valueOf(item.getPhotoCount()));
				} else {
					holder.getView(R.id.tv_photo_num).setVisibility(View.GONE);
				}
				
				//是否新加商机
				holder.getView(R.id.mIVIsNew).setVisibility(item.isNew() ? View.VISIBLE : View.GONE);

				// Service statuses 0 to 3 each have their own drawable. Any other value, for
				// example 4 or -1, shows the closed icon.
				holder.setImageResource(R.id.iv_status, item.getServiceStatus() == 0 ? R.drawable.xwc_unclaimed :
					item.getServiceStatus() == 1 ? R.drawable.xwc_on_business :
					item.getServiceStatus() == 2 ? R.drawable.xwc_charge :
					item.getServiceStatus() == 3 ? R.drawable.xwc_expired : R.drawable.xwc_closed);
				holder.setText(R.id.tv_title, item.getTitle());
				holder.setText(R.id.tv_contact_district, item.getDistrictText());
				holder.setText(R.id.tv_area_rent, item.getAreaRentText(getActivity()));
				holder.setText(R.id.tv_publish_time, item.getPublishTimeText(getActivity()));
				
				//场地身份
				if (TextUtils.isEmpty(item.getServiceIdentity())) {
					holder.getView(R.id.tv_service_identity).setVisibility(View.GONE);
				} else {
					holder.getView(R.id.tv_service_identity).setVisibility(View.VISIBLE);
					holder.setText(R.id.tv_service_identity, item.getServiceIdentity());
				}
				

				// Each button carries its row item as its tag, so the click handlers can read the
				// item without looking up positions.
				moreImageView.setTag(item);
				moreImageView.setOnClickListener(moreClickListener2);
				
				recommendImageView.setTag(item);
				recommendImageView.setOnClickListener(this);
				
				//控制“推荐”是否被选中的状态显示
				if (!RecommendController.getInstance().isRecommended(item.getOpportunityId(), businessType)) {
					holder.getView(R.id.iv_recommend).setVisibility(View.VISIBLE);
					holder.getView(R.id.iv_call_phone).setVisibility(View.GONE);
					holder.getView(R.id.tv_recommendstatus).setVisibility(View.GONE);
				}else{
					holder.getView(R.id.iv_recommend).setVisibility(View.GONE);
					holder.getView(R.id.iv_call_phone).setVisibility(View.VISIBLE);
					holder.getView(R.id.tv_recommendstatus).setVisibility(View.VISIBLE);
				}
				
				// The divider is hidden only on the last row. For example, with 5 items, position
				// 4 gives 4+1 == 5, so its line is hidden.
				l_linelayout.setVisibility(holder.getPosition()+1 != this.getCount() ? View.VISIBLE:View.GONE);
							
			}
		}

		@Override
		public void onClick(View v) {
			// Stores the tapped row's item in the shared selectedItem before recommending it. The
			// recommend call passes the adapter's context, fixed arguments 0 and 2, and the
			// TransferShop plugin type.
			selectedItem = (SitingViewData) v.getTag();
			//点击推荐关联客户
			RecommendController.getInstance().recommend(context,selectedItem.getOpportunityId(),businessType,0,2, PluginType.TransferShop);
		}
		
	}
	
	private OnDialogItemClickListener dialogListener = new OnDialogItemClickListener() {
		
		@Override
		public void onItemClick(DialogInterface dialog, int which, long position, DialogItem item) {
			// Menu entries are dispatched by their display name, which must match the names built
			// in moreClickListener2. The recommend branch uses selectedItem, which
			// moreClickListener2 set to the same item that is stored in each entry's tag.
			SitingViewData data = (SitingViewData) item.tag;
			if ("联系".equals(item.name)) {
				//联系
				showCallDialog();
			} else if ("备注".equals(item.name)) {
				//备注
				int roleType = 0;
				// Opportunities with source type 3, 4 or 5 open the record list with role type 1;
				// all others use role type 0.
				if (data.getSourceType() == 3 || data.getSourceType() == 4 || data.getSourceType() == 5) {
					roleType = 1;
				}
				ServiceRecordController.getInstance().openRecordList(RecommendTransferListFragment.this, data.getOpportunityId(), roleType);
			} else if ("修改".equals(item.name)) {
				//修改
				Bundle bundle = new Bundle();
				bundle.putString(ExtraKeys.CONTACT_PHONE, data.getContactPhone());
				bundle.putString(ExtraKeys.CONTACT_NAME, data.getContactName());
				bundle.putInt("OPPORTUNITY_ID", data.getOpportunityId());
				bundle.putInt("business_type_key", ExtraKeys.BUSINESS_TYPE_TRANSFER_SHOP);
				// The edit screen is opened with MODIFY_OPPORTUNITY, which onActivityResult
				// handles by refreshing the list.
				BusinessController.getInstance().gotoEditOpportunity(RecommendTransferListFragment.this, bundle, RequestCodes.MODIFY_OPPORTUNITY);
			} else if ("推荐".equals(item.name)) {
				//推荐
				RecommendController.getInstance().recommend(activity, selectedItem.getOpportunityId(), businessType, 0, 2, PluginType.TransferShop);
			}
		}
	};
	
	private View.OnClickListener moreClickListener2 = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// Setting selectedItem here lets the dialog's recommend entry and later replies refer
			// to this row.
			selectedItem = (SitingViewData) v.getTag();
			
			List<DialogItem> menuItems = new ArrayList<DialogItem>();
			menuItems.add(new DialogItem("联系", selectedItem));
			menuItems.add(new DialogItem("备注", selectedItem));
			
			// "Modify" is offered only for new items, and "Recommend" only when the item is not
			// yet recommended. The menu therefore has two to four entries.
			if (selectedItem.isNew()) {
				menuItems.add(new DialogItem("修改", selectedItem));
			}
			
			if (!RecommendController.getInstance().isRecommended(selectedItem.getOpportunityId(), businessType)) {
				//未推荐，显示
				menuItems.add(new DialogItem("推荐", selectedItem));
			}
			
			// The dialog uses a header item with an empty title and a null tag. It is stored in
			// the inherited actionDialog field.
			actionDialog = ServiceLocator.getInstance().getDialogFactory().createActionDialog(getActivity(), new DialogItem("", null), menuItems);
			actionDialog.setOnItemClickListener(dialogListener);
			actionDialog.show();
		}
	};

	

}
