/*
 * Shows the pull-to-refresh list of requirements recommended for one service. The service id is
 * read from the activity parameters in onCreate. The adapter's refresh and load-more callbacks ask
 * BusinessController for pages with that id. The replies are routed back through the update
 * callbacks into the adapter. Tapping an item opens the requirement detail in recommend mode, and
 * returning with a publish success or after login reloads the list.
 */
package com.xw.customer.view.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.adapter.ViewHolder;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.protocolbean.business.BusinessRequirementListItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 推荐列表
 */
public class RecommendationListofOperationsFragment extends BaseViewFragment
                implements AdapterView.OnItemClickListener
{
	/**
	 * Cached activity that becomes the adapter's context.
	 */
	private FragmentActivity activity ;
	
	@ViewInject(id = R.id.lv_lobby_recruit_require)
	private PullToRefreshLayout listLayout;

	private RequirementListAdapter adapter;

	private int serviceId;
	
	@Override
	public View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		View contentView = inflater.inflate(
				R.layout.xwc_frag_lobby_requirement_list, null);
		
		// Order matters here. initViews injects the views and caches the activity before
		// setupAdapter uses both, or the adapter would get a null context.
		initViews(contentView);
		initListeners();
		setupAdapter();

		return contentView;
	}

	private void initViews(View contentView)
	{	
		// 注入注解控件
		ViewInjector.inject(this, contentView);
		
		activity = getActivity();
	}

	private void initListeners()
	{
		listLayout.setOnItemClickListener(this);
	}

	private void setupAdapter()
	{

		adapter = new RequirementListAdapter(activity,R.layout.xwc_layout_requirement_list_item);
		
		//使用adapter设置list
		listLayout.setAdapter(adapter, true);

		// 设置空内容和错误布局
		listLayout.setViewEmpty(getLayoutResIdForEmpty());
		listLayout.setViewError(getLayoutResIdForError());
	}

	@Override
	public void onViewCreatedComplete(View v, Bundle savedInstanceState,
			Object initData)
	{
		//唤起刷新
		listLayout.refresh();
	}

	// 注册控制器
	@Override
	protected void onRegisterControllerActions()
	{
		// Registers this fragment for the single list action that both update callbacks check.
		super.registerControllerAction(BusinessController.getInstance(),
				ActionType.Recommendation_List_Of_Recruitment);
	}

	// 得到数据 保存serviceId
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 得到Activity参数
		Bundle bundle = super.getActivityParamBundle();

		if (bundle != null)
		{
			// Bundle.getInt returns 0 for a missing key, and without a bundle the field keeps its
			// default of 0. Either way, requests then go out with service id 0.
			serviceId = bundle.getInt("SERVICE_ID");
		}
	}

	// 生成标题栏
	@Override
	public TitleBar2 onCreateTitleBar()
	{
		TitleBar2 titleBar;
		titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());

		titleBar.setTitle(getResources().getString(R.string.xwc_btn_recommend));

		return titleBar;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	// 通信成功调用此方法
	@Override
	public void updateViewWithSuccessData(RequestAction action,
			com.xw.fwcore.interfaces.ActionType actionType,
			ResponseData responseData, Bundle bundle)
	{
		if (ActionType.Recommendation_List_Of_Recruitment.matches(actionType))
		{
			adapter.setData((com.xw.fwcore.model.ListResponseData) responseData);

			showNormalView();
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction action,
			com.xw.fwcore.interfaces.ActionType actionType,
			ErrorInfo errorInfo, Bundle bundle)
	{
		if (ActionType.Recommendation_List_Of_Recruitment.matches(actionType))
		{
			// A failure is passed to both the adapter and the page-level error view.
			adapter.setError(errorInfo);
			showErrorView(errorInfo);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Either returning from the detail with a publish success or finishing a login reloads the
		// list from the first page.
		if (ExtraKeys.Recommendation_LobbyRequirementListDetail_REQUEST_CODE == requestCode
				&& resultCode == ExtraKeys.Publish_Succ_BACK)
		{

			listLayout.refresh();
		}

		// 登录后重新刷新
		if (ExtraKeys.LOGIN_REQUEST_CODE == requestCode
				&& resultCode == ExtraKeys.FINISH_BACK)
		{

			listLayout.refresh();
		}
	}

	// 对事件处理
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// The adapter index is the click position minus one; for example, a click at position 1
		// reads item 0.
		BusinessRequirementListItemBean bean = adapter
				.getItem(position - 1);

		if (bean != null)
		{
			InfoDialogController.getInstance().openRequirementDetail(this, bean.getId(), 0, null, null,
					ExtraKeys.DETAIL_SOURCE_RECOMMEND, ExtraKeys.DETAIL_MODE_RECOMMEND);
		}
	}

	// 适配器
	class RequirementListAdapter extends BaseListAdapter<BusinessRequirementListItemBean>
	{

		public RequirementListAdapter(Context context, int layoutId)
		{
			super(context, layoutId);
		}

		// 向下刷新
		@Override
		public void onRefresh()
		{
			// Both refresh and load more pass the stored serviceId and the constant 1. The
			// controller keeps track of which page comes next.
			BusinessController.getInstance().getRecommendationList(serviceId , 1);
		}

		// 加载更多
		@Override
		public void onLoadMore()
		{

			BusinessController.getInstance().getMoreRecommendationList(serviceId ,1);
		}

		//绑定数据
		@Override
		public void convert(ViewHolder holder, BusinessRequirementListItemBean bean)
		{
			TextView retitle = (TextView) holder
					.getView(R.id.tv_lo_retitle);
			TextView reSlogan = (TextView) holder
					.getView(R.id.tv_lo_reslogan);
			TextView restate = (TextView) holder
					.getView(R.id.tv_lo_restate);
			View line = holder.getView(R.id.vl_lo_re);

			retitle.setText(bean
					.getTitle());
			reSlogan.setText(bean
					.getSlogan());

			// Hides the divider only under the last row; for example, with 5 items only the row at
			// position 4 loses its line. Views are recycled, so the else branch must restore the
			// line.
			if (holder.getPosition() + 1 == getCount())
			{

				line.setVisibility(View.GONE);
			}
			else
			{
				line.setVisibility(View.VISIBLE);
			}
		}
	}

}
