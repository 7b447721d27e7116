/*
 * Shows a pull-to-refresh list of orders filtered by one OrderListStatus, which newInstance stores
 * in the arguments. onRegisterControllerActions reads that status back and registers the matching
 * list action. The first load, pull-to-refresh and load-more each ask OrderController for that
 * status, and results are pushed into the adapter. Each row keeps its item as a view tag, so a tap
 * can open that order's detail. Row colours are reset to cached layout defaults before each status
 * style is applied, because rows are recycled.
 */
package com.xw.customer.view.order;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.common.util.DateUtils;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.OrderListStatus;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.controller.OrderController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.order.OrderListItemViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

public class OrderListFragment extends BaseViewFragment{
	
	/**
	 * 订单状态
	 */
	private OrderListStatus orderStatus;
	/**
	 * Set in onCreate; the adapter, the row status texts and the detail navigation all use it.
	 */
	private FragmentActivity activity = null;
	
	/**
	 * item点击事件
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		  @Override
		  public void onItemClick(final AdapterView<?> parent, final View view,
				  final int position, final long id) {
			  clickListener.onClick(view);
		  }
	  };
	  
	/**
	 * 列表项点击事件
	 */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views without an OrderListItemViewData tag are ignored.
            Object object = v.getTag(R.id.xw_data_item);
            if (object instanceof OrderListItemViewData) {
                OrderListItemViewData orderListItemViewData = (OrderListItemViewData) object;
                OrderController.getInstance().openOrderDetail(activity, orderListItemViewData.getOrderNo());
            }
        }
    };
	  
    /*
     * 创建实例，给订单列表
     * */
	public static OrderListFragment newInstance(final OrderListStatus flag){
		OrderListFragment fragment = new OrderListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("ORDER_STATUS", flag.getValue());
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@ViewInject(id=R.id.mlistView)
    private PullToRefreshLayout listView;
	private BaseListAdapter<OrderListItemViewData> adapter;

	/* 重写请求成功的结果类
	 */
	@Override
	public void updateViewWithSuccessData(final RequestAction action,final com.xw.fwcore.interfaces.ActionType type,
			final ResponseData data, final Bundle bundle) {
		super.hideLoadingDialog();
        super.showNormalView();
        adapter.setData((ListResponseData) data);
	}
	
	/* 重写请求失败的结果类
	 */
	@Override
	public void updateViewWithFailData(final RequestAction action,final com.xw.fwcore.interfaces.ActionType type,
			final ErrorInfo error, final Bundle bundle) {
        adapter.setError(error);
		super.showErrorView(error);
		showToast(error);
	}

	@Override
	protected void onRegisterControllerActions() {
		// Each of the five statuses maps to its own list action; any other value registers
		// nothing, so no list response reaches this fragment.
		orderStatus = OrderListStatus.fromValue(getArguments().getInt("ORDER_STATUS"));
		if(OrderListStatus.All.equals(orderStatus)){
			super.registerControllerAction(OrderController.getInstance(), CustomerActionType.Order_All_List);
		}else if(OrderListStatus.Booked.equals(orderStatus)){
			super.registerControllerAction(OrderController.getInstance(), CustomerActionType.Order_Booked_List);
		}else if(OrderListStatus.NoPayment.equals(orderStatus)){
			super.registerControllerAction(OrderController.getInstance(), CustomerActionType.Order_NoPayment_List);
		}else if(OrderListStatus.Shopping.equals(orderStatus)){
			super.registerControllerAction(OrderController.getInstance(), CustomerActionType.Order_Shopping_List);
		}else if(OrderListStatus.OverTime.equals(orderStatus)){
			super.registerControllerAction(OrderController.getInstance(), CustomerActionType.Order_OverTime_List);
		}
	}
	
	/**
	 * 在视图创建完成后做的处理，主要是显示视图和数据绑定
	 */
	@Override
    public void onViewCreatedComplete(final View container,
            final Bundle savedInstanceState,final Object status) {
        super.onViewCreatedComplete(container, savedInstanceState, status);
        OrderController.getInstance().refreshOrderList(orderStatus);
	}
	
	@Override
	public View onCreateContentView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle bundle) {
        View view = inflater.inflate(R.layout.xwc_frag_order_list, null);
        initViews(view);
        bindListeners();
        initAdapter();
        
        super.refreshTitleBar(this.onCreateTitleBar());
        return view;
	}
	
	@Override
	public void onCreate(final Bundle bundle){
		super.onCreate(bundle);
		activity = this.getActivity();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		if(this.isErrorViewStatus())
            this.refreshView();
	}
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
	
	/**
	 * 绑定listItem点击事件
	 */
	private void bindListeners() {
		listView.setOnItemClickListener(itemClickListener);
	}
	
	/**
	 * The adapter is built with activity, so this must run after onCreate. The empty and error
	 * layouts come from the base class.
	 */
	private void initAdapter() {
		adapter = new OrderListAdapter(activity, R.layout.xwc_layout_order_item);
		listView.setAdapter(adapter, true);
        listView.setViewEmpty(getLayoutResIdForEmpty());
        listView.setViewError(getLayoutResIdForError());
	}
	
	/**
	 * 数据绑定实现类
	 */
	private class OrderListAdapter extends BaseListAdapter<OrderListItemViewData> {
		
		public OrderListAdapter(Context context, int layoutId) {
				super(context,layoutId);
		}

		/**
		 * Pull-to-refresh reloads the list from the start for this status; onLoadMore asks for the
		 * next part of the same status.
		 */
		@Override
		public void onRefresh(){
	        OrderController.getInstance().refreshOrderList(orderStatus);
		}
		@Override
		public void onLoadMore(){
	        OrderController.getInstance().loadMoreOrderList(orderStatus);
		}
		@Override
		public void convert(ViewHolder viewHolder, OrderListItemViewData item) {
			if(OrderListStatus.All.equals(orderStatus)){
				bindItem(viewHolder,item);
			}else if(OrderListStatus.Booked.equals(orderStatus)){
				bindItem(viewHolder,item);
			}else if(OrderListStatus.NoPayment.equals(orderStatus)){
				bindItem(viewHolder,item);
			}else if(OrderListStatus.Shopping.equals(orderStatus)){
				bindItem(viewHolder,item);
			}else if(OrderListStatus.OverTime.equals(orderStatus)){
				bindItem(viewHolder,item);
			}
		}
		
		private void bindItem(ViewHolder viewHolder, OrderListItemViewData item) {
			if (item != null) {
                // Tagging the row view is what lets the item click listeners find the order
                // number.
                viewHolder.getConvertView().setTag(R.id.xw_data_item, item);
                // The divider is hidden only on the last row. For example, with 5 rows, position 4
                // hides it and positions 0–3 show it.
                if(viewHolder.getPosition() == getCount()-1)	viewHolder.getView(R.id.item_line).setVisibility(View.GONE);
                else 								viewHolder.getView(R.id.item_line).setVisibility(View.VISIBLE);
                // Only the four listed status values set a label; any other value leaves whatever
                // text the recycled row had.
                if(item.getStatus() == OrderListStatus.Booked.getValue())			viewHolder.setText(R.id.tv_order_state, OrderListStatus.getText(activity,OrderListStatus.Booked.getValue()));
                else if(item.getStatus() == OrderListStatus.Shopping.getValue())	viewHolder.setText(R.id.tv_order_state, OrderListStatus.getText(activity,OrderListStatus.Shopping.getValue()));
                else if(item.getStatus() == OrderListStatus.OverTime.getValue())	viewHolder.setText(R.id.tv_order_state, OrderListStatus.getText(activity,OrderListStatus.OverTime.getValue()));
                else if(item.getStatus() == OrderListStatus.NoPayment.getValue())	viewHolder.setText(R.id.tv_order_state, OrderListStatus.getText(activity,OrderListStatus.NoPayment.getValue()));
                viewHolder.setText(R.id.tv_order_name, item.getName());
                viewHolder.setText(R.id.tv_order_advertisement, item.getAdvertisement());
                viewHolder.setText(R.id.tv_order_price, "¥ " + item.getPrice());
                viewHolder.setText(R.id.tv_order_date, DateUtils.formatDate(item.getDate()));
                ImageView iv = (ImageView)viewHolder.getView(R.id.iv_order_photo); 
				// With no photo, an empty URL is passed and xw_ic_error is given as the fallback
				// image.
				ServiceLocator.getInstance().getImageLoader().displayImage(iv, item.getPhoto() != null?item.getPhoto().getUrl():"", R.drawable.xw_ic_error);
				
				setStateTextColor(viewHolder, item);
            }
		}
	}
	
	/**
	 * Restores defaults first, then colours the state text by status. Shopping also dims the name,
	 * advertisement, price and date, and sets the photo alpha to 123 of 255. The JELLY_BEAN target
	 * covers setImageAlpha.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) private void setStateTextColor(ViewHolder viewHolder, OrderListItemViewData item){
		TextView textView = (TextView) viewHolder.getView(R.id.tv_order_state);
		restoreItemStyle(viewHolder);
		if(item.getStatus() == OrderListStatus.Booked.getValue()){
			textView.setTextColor(getResources().getColor(R.color.xwc_green));
		}else if(item.getStatus() == OrderListStatus.NoPayment.getValue()){
			textView.setTextColor(getResources().getColor(R.color.xwc_textcolorAssist));
		}else if(item.getStatus() == OrderListStatus.Shopping.getValue()){
			textView.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
			((TextView) viewHolder.getView(R.id.tv_order_advertisement)).setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
			((TextView) viewHolder.getView(R.id.tv_order_name)).setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
			((TextView) viewHolder.getView(R.id.tv_order_price)).setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
			((TextView) viewHolder.getView(R.id.tv_order_date)).setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
			((ImageView)viewHolder.getView(R.id.iv_order_photo)).setImageAlpha(123);
		}else if(item.getStatus() == OrderListStatus.OverTime.getValue()){
			textView.setTextColor(getResources().getColor(R.color.xwc_light_yellow));
		}
	}
	
	/**
	 * Text colours captured once from the first row styled; restoreItemStyle puts them back on
	 * every row.
	 */
	private ColorStateList defaultAdvertisementColors, defaultNameColors, defaultPriceColors, defaultDateColors;

	/**
	 * Puts back the layout's own colours and full photo opacity before a row is styled.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) private void restoreItemStyle(ViewHolder viewHolder){
		TextView adView = (TextView) viewHolder.getView(R.id.tv_order_advertisement);
		TextView nameView = (TextView) viewHolder.getView(R.id.tv_order_name);
		TextView priceView = (TextView) viewHolder.getView(R.id.tv_order_price);
		TextView dateView = (TextView) viewHolder.getView(R.id.tv_order_date);
		// Captured before any status colouring has been applied, because setStateTextColor calls
		// this method first.
		if(defaultNameColors == null){
			defaultAdvertisementColors = adView.getTextColors();
			defaultNameColors = nameView.getTextColors();
			defaultPriceColors = priceView.getTextColors();
			defaultDateColors = dateView.getTextColors();
		}
		adView.setTextColor(defaultAdvertisementColors);
		nameView.setTextColor(defaultNameColors);
		priceView.setTextColor(defaultPriceColors);
		dateView.setTextColor(defaultDateColors);
		((ImageView)viewHolder.getView(R.id.iv_order_photo)).setImageAlpha(255);
	}

    /**
     * 初始化view
     */
    private void initViews(View view) {
        ViewInjector.inject(this, view);
    }

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
