/*
 * Shows a pull-to-refresh list of siting recommendations for one service id, filtered by the check
 * status and handle status passed in the fragment arguments. newInstance stores those values,
 * onCreate copies them into fields, and onCreateContentView injects the views, adds a tips header
 * and attaches the adapter. onViewCreatedComplete asks RecommendController for the first page.
 * onRegisterControllerActions registers the action type that matches the handle status, and
 * results come back through updateViewWithSuccessData or updateViewWithFailData into the adapter.
 * The adapter's refresh and load-more send the same filters back to the controller, and row taps
 * open the recommendation detail.
 */
package com.xw.customer.view.recommendation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.geomap.GeoPoint;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.ListStatus;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.protocolbean.business.SalesManRecommendationItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

import java.math.BigDecimal;

/**
 * 选址的客服推荐数据列表页面
 */
public class CustomerServiceOfSitingRecommendListFragment extends BaseViewFragment implements View.OnClickListener{
	@ViewInject(id = R.id.listview)
	private PullToRefreshLayout listView;
	private RecommendItemAdapter adapter;
	private FragmentActivity activity;
	@ViewInject(id = R.id.btn_recommend)
	private Button recommendButton;
	@ViewInject(id = R.id.ll_recommend)
	private LinearLayout recommendLayout;
	
	private boolean isLoaded = false;
	/**
	 * Passed as the page argument by the first load, by refresh and by load-more.
	 */
	private int pageIndex = 0;
	private int serviceId;
	/**
	 * Keeps -1 when onCreate finds no parameter bundle; setupListView compares against -1.
	 */
	private int checkStatus = -1;
	private int handleStatus = 0;
	/**
	 * Set from the handleStatus argument in onRegisterControllerActions and read by the adapter's
	 * convert to decide whether a row gets bound.
	 */
	private ListStatus listStatus;
	private String pluginId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The argument keys read here must match the ones written in newInstance; without a bundle
		// the fields keep their initial values (checkStatus -1, handleStatus 0).
		if(getActivityParamBundle() != null){
			serviceId = getArguments().getInt("serviceId");
			checkStatus = getArguments().getInt("checkStatus");
			pluginId = getArguments().getString("plugin_id");
			handleStatus = getArguments().getInt("handleStatus");
		}
	}
	
	/**
	 * 实例化一个CustomerServiceOfSitingRecommendListFragment实例
	 * @param pluginId 插件id
	 * @param id 客服id
	 * @param checkStatus 校验状态
	 * @param handleStatus 处理进度
	 * @return 返回CustomerServiceOfSitingRecommendListFragment实例
	 */
	public static CustomerServiceOfSitingRecommendListFragment newInstance(String pluginId, int id, int checkStatus, int handleStatus){
		// Bundle keys "plugin_id", "serviceId", "checkStatus" and "handleStatus" are the ones
		// onCreate and onRegisterControllerActions read back.
		CustomerServiceOfSitingRecommendListFragment fragment = new CustomerServiceOfSitingRecommendListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("plugin_id", pluginId);
		bundle.putInt("serviceId", id);
		bundle.putInt("checkStatus", checkStatus);
		bundle.putInt("handleStatus", handleStatus);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * 视图内容加载完成回调
	 */
	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object viewData) {
		// Requests the first page with the filters onCreate read from the arguments; the response
		// arrives through the action registered in onRegisterControllerActions.
		RecommendController.getInstance().loadRecommendList(serviceId, pageIndex, checkStatus, handleStatus);
	}

	/**
	 * 创建内容视图
	 */
	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.xwc_frag_my_service_recommend_list, null);
		// initViews must run before setupListView, because setupListView uses the injected views
		// and the activity field that initViews sets.
		initViews(mView);
		initEvents();
		setupListView();
		return mView;
	}

	private void initViews(View v) {
		// Injection fills the @ViewInject fields from this layout; every later use of listView,
		// recommendButton or recommendLayout depends on it.
		ViewInjector.inject(this, v);
		activity = getActivity();
		View header = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_history_tips_header,null);
		TextView headerTips = (TextView) header.findViewById(R.id.tv_common_tips);
		// The header becomes the first row of the inner list, so list positions are offset from
		// adapter positions.
		listView.getListView().addHeaderView(header);
		headerTips.setText(getString(R.string.xwc_my_business_merchant_collection_tips));
	}

	private void initEvents() {
	}

	private void setupListView() {
		adapter = new RecommendItemAdapter(activity, R.layout.xwc_layout_lobby_siting_recommend_list_item);
		listView.setAdapter(adapter, true);
		listView.setViewEmpty(getLayoutResIdForEmpty());
		listView.setViewError(getLayoutResIdForError());
		// Clicks on the button go to this fragment's onClick, which starts the recommend flow.
		recommendButton.setOnClickListener(this);
		if(checkStatus == -1 ){
			if(PluginType.Reservation.getValue().equals(pluginId) 
					|| PluginType.Recruitment.getValue().equals(pluginId)){
				recommendLayout.setVisibility(View.GONE);
			}else{
				recommendLayout.setVisibility(View.GONE);
			}
		}else{
			recommendLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onRegisterControllerActions() {
		// Maps the handle status to one of four list action types; if it matches none, no action
		// is registered and convert binds no rows.
		listStatus = ListStatus.fromValue(getArguments().getInt("handleStatus"));
		if (ListStatus.All.equals(listStatus)) {
			super.registerControllerAction(RecommendController.getInstance(), ActionType.CustomerService_Recommendation_ListOf_All);
		} else if (ListStatus.UNPROCESS.equals(listStatus)) {
			super.registerControllerAction(RecommendController.getInstance(), ActionType.CustomerService_Recommendation_ListOf_Unprocess);
		} else if (ListStatus.FOLLOWUP.equals(listStatus)) {
			super.registerControllerAction(RecommendController.getInstance(), ActionType.CustomerService_Recommendation_ListOf_FollowUp);
		} else if (ListStatus.EXCLUDE.equals(listStatus)) {
			super.registerControllerAction(RecommendController.getInstance(), ActionType.CustomerService_Recommendation_ListOf_Exclude);
		} 
	}

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 tb = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
		tb.setTitle(getResources().getString(R.string.xwc_my_service_recommend_list));
		return tb;
	}

	@Override
	public void updateViewWithSuccessData(RequestAction ra, com.xw.fwcore.interfaces.ActionType at, ResponseData resData, Bundle bundle) {
		super.hideLoadingDialog();
		super.showNormalView();
		// The response is cast to ListResponseData and handed to the adapter without checking
		// which action produced it.
		adapter.setData((ListResponseData)resData);
	}

	@Override
	public void updateViewWithFailData(RequestAction ra, com.xw.fwcore.interfaces.ActionType at, ErrorInfo error, Bundle bundle) {
		// The adapter gets the error first, then the fragment shows its error view and a toast.
		adapter.setError(error);
		super.showErrorView(error);
		showToast(error);
	}
	
	/**
	 * 推荐机会点列表Adapter
	 */
	class RecommendItemAdapter extends BaseListAdapter<SalesManRecommendationItemBean> {
		public RecommendItemAdapter(Context context, int layoutResId) {
			super(context, layoutResId);
		}
		
		@Override
		public void onRefresh() {
			// Refresh and load-more reuse the same service id and filters as the first load.
			RecommendController.getInstance().loadRecommendList(serviceId, pageIndex, checkStatus, handleStatus);
		}

		@Override
		public void onLoadMore() {
			RecommendController.getInstance().loadMoreRecommendList(serviceId, pageIndex, checkStatus, handleStatus);
		}

		@Override
		public void convert(ViewHolder holder, SalesManRecommendationItemBean data) {
			// Each of the four list statuses binds the row the same way; any other status leaves
			// the row unbound.
			if (ListStatus.All.equals(listStatus)) {
				bindItemView(holder, data);
			} else if (ListStatus.UNPROCESS.equals(listStatus)) {
				bindItemView(holder, data);
			} else if (ListStatus.FOLLOWUP.equals(listStatus)) {
				bindItemView(holder, data);
			} else if (ListStatus.EXCLUDE.equals(listStatus)) {
				bindItemView(holder, data);
			} 
		}
		
		private void bindItemView(ViewHolder holder, SalesManRecommendationItemBean bean) {
			if (bean != null) {
				TextView name = (TextView) holder.getView(R.id.tv_lobby_name);
				TextView time = (TextView) holder.getView(R.id.tv_lobby_time);
				TextView describe = (TextView) holder.getView(R.id.tv_lobby_describe);
				TextView from = (TextView) holder.getView(R.id.tv_lobby_from);
				TextView distance = (TextView) holder.getView(R.id.tv_distance);
				View vLine = holder.getView(R.id.v_lobby_line);
				ImageView iv = (ImageView) holder.getView(R.id.iv_header);
				ImageView job = (ImageView) holder.getView(R.id.img_lobby_from);
				// The source icon is shown only for middleman type 1.
				if (bean.getMiddlemanType() == 1) {
					job.setVisibility(View.VISIBLE);
				} else {
					job.setVisibility(View.GONE);
				}
				name.setText(bean.getTitle());
				time.setText(SortConstantsProvider.getStatusName(bean.getStatus()));
				MeasureUnits mu = MeasureUnits.fromValue(bean.getRentMeasure());// 租金单位
				String showRent = null;
				// compareTo ignores scale, so a rent of 0.00 also counts as zero and shows the
				// negotiable text instead of an amount.
				if (bean.getRent().compareTo(new BigDecimal(0)) == 0) {
					showRent = getString(R.string.xwc_my_business_rent_negotiable);
				} else {
					showRent = DateUtils.formatAmount(bean.getRent())+getString(mu.getUnitResId());
				}
				// Combines area, the square-meter unit and the rent text, e.g. "120" plus unit
				// plus "，" plus the rent string.
				describe.setText(bean.getArea() + getString(R.string.xwc_unit_square_meter) + "，" + showRent);
				
				// A missing photo passes an empty path, so the loader shows the error drawable.
				ServiceLocator.getInstance().getImageLoader().displayImage(iv, bean != null && bean.getPhoto() != null ? bean.getPhoto() : "", R.drawable.xw_ic_error);
				
				from.setText(getMiddlemanTypeLabel(bean.getMiddlemanType(),bean.getMiddlemanName()));
				// The bean is stored on the row view under R.id.xw_data_item so itemClickListener
				// can read it back on tap.
				holder.getConvertView().setTag(R.id.xw_data_item, bean);
				holder.getConvertView().setOnClickListener(itemClickListener);
				String dd = "";
				double distanceValue = 0.0;
				// Distance is computed only when both item coordinates are non-zero; otherwise the
				// distance text is set to empty.
				if(bean.getLongitude() != 0 && bean.getLatitude() != 0){
					distanceValue = ServiceLocator.getInstance().getLocationManager().getDistance(new GeoPoint(ServiceLocator.getInstance().getLocationManager().getLongitude(), ServiceLocator.getInstance().getLocationManager().getLatitude()),new GeoPoint(bean.getLongitude(), bean.getLatitude()));
					if(distanceValue > 0){
						// The distance is divided by 1000 before formatting, e.g. 2500 becomes
						// 2.5; a non-positive distance leaves the text empty.
						dd = DateUtils.formatNumber(distanceValue / 1000);
					}
				}
				distance.setText(dd);
				vLine.setVisibility(View.VISIBLE);
			}
		}
	}
	
	View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads the bean that bindItemView tagged on the row; a row without a tag does
			// nothing.
			SalesManRecommendationItemBean bean = (SalesManRecommendationItemBean) v.getTag(R.id.xw_data_item);
			if (bean != null) {
				// Opens the detail with the bean's plugin id and id, always passing 1 and 1 for
				// the last two arguments.
				RecommendController.getInstance().gotoRecommendationDetail(getActivity(), bean.getPluginId(), bean.getId(), 1, 1);
			}
		}
	};
	
	/**
	 * Maps middleman types 0 to 3 to fixed labels, with type 3 putting the given name before the
	 * suffix; any other type returns an empty string.
	 */
	public String getMiddlemanTypeLabel(int middlemanType ,String name){
		String middlemanTypeLabel = "";
		if(middlemanType == 0){
			middlemanTypeLabel = "好店通推荐";
		}else if(middlemanType == 1){
			middlemanTypeLabel = "业务员推荐";
		}else if(middlemanType == 2){
			middlemanTypeLabel = "自己联系";
		}else if(middlemanType == 3){
			middlemanTypeLabel = name+"推荐";
		}
		return middlemanTypeLabel;
	}

	@Override
	public void onClick(View v) {
		if(v == recommendButton){
			// Passes this fragment as the caller together with the plugin id and service id from
			// the arguments.
			ResourceController.getInstance().startRecommend(CustomerServiceOfSitingRecommendListFragment.this,pluginId, serviceId);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the refresh request code reloads the list; other codes and result codes are
		// ignored.
		if (requestCode == ExtraKeys.REQUEST_CODE_REFRESH) {
			listView.refresh();
		}
	}
	
}
