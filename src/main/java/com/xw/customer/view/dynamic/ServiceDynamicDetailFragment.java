/*
 * Shows a chat-style list of the contact records between a creator and a contact, fetched through
 * DynamicController. onCreate reads the ids and mobiles from the activity bundle, and a saved
 * state overrides them. onViewCreatedComplete requests the first page. Pull-to-refresh and
 * load-more go through the adapter. Only Dynamic_ListDetail is registered, so the success and
 * failure callbacks react to that action alone, handing the list to the adapter or showing the
 * error. Each row is laid out as "mine" or "contact" by comparing its mobile with creatorMobile.
 * The title bar's right button opens member info.
 */
package com.xw.customer.view.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.PluginType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.PullToLoadMoreLayout;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.controller.DynamicController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.dynamic.ContactViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * The four plain fields below are restored in onCreate and written back in onSaveInstanceState, so
 * they survive recreation.
 */
public class ServiceDynamicDetailFragment extends BaseViewFragment  {
	@ViewInject(id = R.id.ptlml_list)
	private PullToLoadMoreLayout pullLayout;
	private ContactsAdapter adapter;
	/**
	 * Used only as the id passed to gotoMemberInfo; stays 0 when no bundle supplies it.
	 */
	private int targetId;
	private boolean isMember;
	/**
	 * Both mobiles are sent with every detail request, and creatorMobile also decides which rows
	 * count as the viewer's own.
	 */
	private String contactsMobile;
	private String creatorMobile;
	
	@SuppressWarnings("unchecked")
	@Override
	public void updateViewWithSuccessData(RequestAction action,ActionType actionType, ResponseData responseData, Bundle bundle) {
		if(CustomerActionType.Dynamic_ListDetail.equals(actionType)) {
			// The unchecked cast relies on the controller answering Dynamic_ListDetail with a list
			// of ContactViewData, which is the adapter's item type.
			adapter.setData((ListResponseData)responseData);
			// The normal view is shown only after the data is set, so the list is never visible
			// empty from a successful load.
			showNormalView();
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction action,ActionType actionType, ErrorInfo error, Bundle bundle) {
		if(CustomerActionType.Dynamic_ListDetail.equals(actionType)) {
			showErrorView(error);
			showToast(error);
		}
	}

	@Override
	protected void onRegisterControllerActions() {
		this.registerControllerAction(DynamicController.getInstance(), CustomerActionType.Dynamic_ListDetail);
	}

	@Override
	public void onViewCreatedComplete(View contentView, Bundle savedInstanceState,
			Object loadActionParameter) {
		DynamicController.getInstance().getDynamicDetail(
				creatorMobile, 
				contactsMobile
				);
	}

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
		titleBar.setTitle("详情");
		return titleBar;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getActivityParamBundle();
		// The launch bundle is read first. A non-null savedInstanceState then overwrites every
		// field, so restored values win. A missing key yields 0, false or null.
		if(b!=null){
			targetId = b.getInt(BundleKeys.KEY_ID);
			isMember = b.getBoolean("isMember");
			contactsMobile = b.getString("contactsMobile");
			creatorMobile = b.getString("creatorMobile");
		}
		if(savedInstanceState!=null){
			targetId = savedInstanceState.getInt(BundleKeys.KEY_ID);
			isMember = savedInstanceState.getBoolean("isMember");
			contactsMobile = savedInstanceState.getString("contactsMobile");
			creatorMobile = savedInstanceState.getString("creatorMobile");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreate, or restored fields fall back to
		// defaults.
		outState.putInt(BundleKeys.KEY_ID, targetId);
		outState.putBoolean("isMember",isMember);
		outState.putString("contactsMobile", contactsMobile);
		outState.putString("creatorMobile", creatorMobile);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.xwc_frag_service_dynamic_detail, null);
		// Injection must happen before initViews, which dereferences pullLayout.
		ViewInjector.inject(this, contentView);
		initPlaceholder();
		initViews();
		return contentView;
	}
	
	private void initPlaceholder(){}

	private void initViews(){
		
		pullLayout.setBackground(R.drawable.xwc_watermark_ripple_bg);
		adapter = new ContactsAdapter(getActivity());
		pullLayout.setAdapter(adapter);
		// Both branches build the same right button and differ only in its icon. A tap on it is
		// handled in onTitleBarNavigationButtonClick.
		if(isMember){
			TitleBar2 titleBar = onCreateTitleBar();
			titleBar.rightAction = new TitleBarAction(TitleBarAction.RIGHT_BUTTON); titleBar.rightAction.iconResId = R.drawable.xwc_ic_member;
			refreshTitleBar(titleBar);
		}else{
			TitleBar2 titleBar = onCreateTitleBar();
			titleBar.rightAction = new TitleBarAction(TitleBarAction.RIGHT_BUTTON); titleBar.rightAction.iconResId = R.drawable.xwc_ic_member_normal;
			refreshTitleBar(titleBar);
		}
	}
	
	@Override
	protected boolean onTitleBarNavigationButtonClick(View v, int titleBarAction) {
		boolean isIntercepted = false;
		// Returning true marks the right-button tap as handled here. Any other action is left to
		// the base fragment.
		if (titleBarAction == TitleBarAction.RIGHT_BUTTON) {
			isIntercepted = true;
			OpportunityController.getInstance().gotoMemberInfo(getActivity(), targetId,contactsMobile);
		}else{
			isIntercepted = super.onTitleBarNavigationButtonClick(v, titleBarAction);
		}
		return isIntercepted;
	}

	private class ContactsAdapter extends BaseListAdapter<ContactViewData> implements View.OnClickListener{
		public ContactsAdapter(Context context) {
			super(context, R.layout.xwc_layout_dynamic_detail_item_contacts);
		}
		
		/**
		 * Reloads the first page of detail; onLoadMore asks for more instead.
		 */
		@Override
		public void onRefresh(){
			DynamicController.getInstance().getDynamicDetail(creatorMobile,contactsMobile);
		}
		
		@Override
		public void onLoadMore(){
			DynamicController.getInstance().getMoreDynamicDetail(
					creatorMobile, 
					contactsMobile
					);
		}
		
		@Override
		protected int getItemLayoutId(int position) {
			// This layout choice and getItemViewType must agree: creator rows get type 0 and the
			// "mine" layout, all others type 1. A mismatch would let a recycled view of the wrong
			// layout be reused.
			return getItem(position).getMobile().equals(creatorMobile)?R.layout.xwc_layout_dynamic_detail_item_mine:R.layout.xwc_layout_dynamic_detail_item_contacts;
		}
		
		@Override
		public int getViewTypeCount() {
			// Matches the two values getItemViewType can return, 0 and 1.
			return 2;
		}
		
		@Override
		public int getItemViewType(int position) {
			int type = 1; 
			if(getItem(position).getMobile().equals(creatorMobile))
				type = 0;
			return type;
		}
		
		@Override
		public void convert(ViewHolder holder, ContactViewData obj) {
			// Tags the whole row with its data under xw_data_item, separately from the bubble's
			// own tag below.
			holder.getConvertView().setTag(R.id.xw_data_item, obj);
			if(obj.getMobile().equals(creatorMobile)){
				holder.setText(R.id.tv_name, "我");
			}else{
				holder.setText(R.id.tv_name, obj.getName());
			}
			holder.setText(R.id.tv_time, DateUtils.formatTime(getActivity(), obj.getTime()));
			
			LinearLayout ll_content = holder.getView(R.id.ll_content);
			ll_content.setOnClickListener(this);
			ll_content.setClickable(true);
			// onClick reads this tag back to find the record behind the tapped bubble.
			ll_content.setTag(obj);;
			LinearLayout ll_requirement_info = holder.getView(R.id.ll_requirement_info);
			TextView tv_content = holder.getView(R.id.tv_content);
			ImageView iv_image = holder.getView(R.id.iv_image);
			TextView tv_title = holder.getView(R.id.tv_title);
			TextView tv_summary = holder.getView(R.id.tv_summary);
			// Type 4 rows show the requirement block inside the bubble, while every other type
			// hides it and shows only text.
			if(obj.getType()==4){
				ll_requirement_info.setVisibility(View.VISIBLE);
				if(obj.getMobile().equals(creatorMobile)){
					// The text colour is set only for creator rows. Creator rows of either kind
					// share one view type, so both branches set it.
					ll_content.setBackgroundResource(R.drawable.xw_chat_bubble_white_right);
					tv_content.setTextColor(Color.parseColor("#424242"));
				}else{
					ll_content.setBackgroundResource(R.drawable.xw_chat_bubble_white_left);
				}
				// FindShop shows a site-selection requirement without an image. Any other code,
				// including one fromValue does not recognise, shows property info with an image.
				if(PluginType.FindShop.equals(PluginType.fromValue(obj.getPluginType()))){
					tv_content.setText("我的选址需求");
					iv_image.setVisibility(View.GONE);
				}else{
					tv_content.setText("我的物业信息");
					iv_image.setVisibility(View.VISIBLE);
					ServiceLocator.getInstance().getImageLoader().displayImage(iv_image, obj.getImageUrl(),R.drawable.xw_ic_item_error);
				}
				tv_title.setText(obj.getTitle());
				// The summary is still assigned below even when hidden, so the view never keeps a
				// previous row's text.
				if(TextUtils.isEmpty(obj.getSummary())){
					tv_summary.setVisibility(View.GONE);
				}else{
					tv_summary.setVisibility(View.VISIBLE);
				}
				tv_summary.setText(obj.getSummary());
			}else{
				ll_requirement_info.setVisibility(View.GONE);
				if(obj.getMobile().equals(creatorMobile)){
					ll_content.setBackgroundResource(R.drawable.xw_chat_bubble_red_right);
					tv_content.setTextColor(Color.parseColor("#ffffff"));
				}else{
					ll_content.setBackgroundResource(R.drawable.xw_chat_bubble_white_left);
				}
				
				if(obj.getType()==1){
					// The content, when present, goes on its own line under the fixed message. For
					// example, content "3pm" gives param "\n3pm", and empty content gives "".
					String param = TextUtils.isEmpty(obj.getContent())?"":("\n"+obj.getContent());
					PluginType pluginType = PluginType.fromValue(obj.getPluginRequirement());//插件要求
					PluginType type = PluginType.fromValue(obj.getPluginType());//插件类型
					// With no requirement code, the plugin type picks the opposite requirement.
					// Plugin type FindShop becomes TransferShop and takes the else message; any
					// other or unknown type becomes FindShop and takes the first message.
					if(pluginType==null){
						if(PluginType.FindShop.equals(type)){
							pluginType = PluginType.TransferShop;//转铺需求
						}else {
							pluginType = PluginType.FindShop;
						}
					}
					
					if(PluginType.FindShop.equals(pluginType)){
						tv_content.setText("邀您来店铺详谈"+param);
					}else{
						tv_content.setText("想到您的店铺实体考察"+param);
					}
				}else if(obj.getType()==2){
					tv_content.setText("通过店友APP联系了您");
				}else{
					tv_content.setText(obj.getContent());
				}
			}
		}

		@Override
		public void onClick(View v) {
			ContactViewData obj = (ContactViewData)v.getTag();
			// Only type 4 rows navigate. FindShop records open the siting detail and every other
			// plugin type opens the transfer detail, both passing the row's id.
			if(obj.getType()==4){
				if(PluginType.FindShop.equals(PluginType.fromValue(obj.getPluginType()))){
					OpportunityController.getInstance().gotoSitingDetail(ServiceDynamicDetailFragment.this, obj.getId(), 0);
				}else{
					OpportunityController.getInstance().gotoTransferDetail(ServiceDynamicDetailFragment.this, obj.getId(), 0);
				}
			}
		}		
	}
}
