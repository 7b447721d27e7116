/*
 * Shows one ranking list of up to ten entries for a city and rank type taken from its arguments.
 * After the view is built it shows a loading state and asks RankController for ten entries. The
 * success and failure callbacks accept only Top_GetRank results whose bundle carries the same
 * city_id and TYPE, and then bind them. The first three entries fill dedicated header slots and
 * entries four to ten fill seven prebuilt rows, each tagged with its bean so one shared click
 * listener can open that user's employee detail. rankType also picks the unit text and, for type
 * 2, divides the amount by 100.
 */
package com.xw.customer.view.top;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CircleImageView;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.controller.EmployeeController;
import com.xw.customer.controller.RankController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.top.RankDetailBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.top.RankListData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import com.xw.fwcore.interfaces.ActionType;

/**
 * 排行榜列表碎片类
 */
public class TopListFragment extends BaseViewFragment{
	/**初始化视图*/
	@ViewInject(id = R.id.top1_icon)
	private CircleImageView top1Icon;
	@ViewInject(id = R.id.top2_icon)
	private CircleImageView top2Icon;
	@ViewInject(id = R.id.top3_icon)
	private CircleImageView top3Icon;
	@ViewInject(id = R.id.tv_top1_name)
	private TextView top1Name;
	@ViewInject(id = R.id.tv_top2_name)
	private TextView top2Name;
	@ViewInject(id = R.id.tv_top3_name)
	private TextView top3Name;
	@ViewInject(id = R.id.tv_top1_count)
	private TextView top1Count;
	@ViewInject(id = R.id.tv_top2_count)
	private TextView top2Count;
	@ViewInject(id = R.id.tv_top3_count)
	private TextView top3Count;
	@ViewInject(id = R.id.tv_top1_count_unit)
	private TextView top1CountUnit;
	@ViewInject(id = R.id.tv_top2_count_unit)
	private TextView top2CountUnit;
	@ViewInject(id = R.id.tv_top3_count_unit)
	private TextView top3CountUnit;
	@ViewInject(id = R.id.ll_top1)
	private LinearLayout top1Layout;
	@ViewInject(id = R.id.ll_top2)
	private LinearLayout top2Layout;
	@ViewInject(id = R.id.ll_top3)
	private LinearLayout top3Layout;
	@ViewInject(id = R.id.top4)
	private RelativeLayout top4Layout;
	@ViewInject(id = R.id.top5)
	private RelativeLayout top5Layout;
	@ViewInject(id = R.id.top6)
	private RelativeLayout top6Layout;
	@ViewInject(id = R.id.top7)
	private RelativeLayout top7Layout;
	@ViewInject(id = R.id.top8)
	private RelativeLayout top8Layout;
	@ViewInject(id = R.id.top9)
	private RelativeLayout top9Layout;
	@ViewInject(id = R.id.top10)
	private RelativeLayout top10Layout;
	
	/**
	 * Holds the last bound list. bindRankRow reads entries from it by rank index, so bindRankList
	 * sets it before binding any row.
	 */
	private List<RankDetailBean> rankList;
	private int cityId;
	private int rankType;
	/**
	 * Rows for ranks 4 to 10 in order: index i shows rank i + 4.
	 */
	private List<View> rowViews = new ArrayList<View>();
	/**
	 * Indexed directly by rankType, so types 1 to 3 use entries 1 to 3.
	 */
	private String[] rankUnits = {"" , "条" , "元" , "个"};
	
	@Override
	protected void onRegisterControllerActions() {
		// Subscribes to RankController's Top_GetRank action. The callbacks below still filter by
		// the type and city carried in each response bundle.
		super.registerControllerAction(RankController.getInstance(), CustomerActionType.Top_GetRank);
	}
	
	@Override
	public View onCreateContentView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Both values must be set before onViewCreatedComplete issues the request and before
		// responses are matched against them.
		rankType = args.getInt(BundleKeys.TYPE);
		cityId = args.getInt("city_id");
		View cententView = inflater.inflate(R.layout.xwc_frag_main_top_list,null);
		injectViews(cententView);
		// Must follow injection, since it collects the injected row layouts.
		addRowViews();
		initListeners();
		return cententView;
	}
	
	/**
	 * 对象注入器
	 * @param rootView 根布局
	 */
	private void injectViews(View rootView) {
		ViewInjector.inject(this, rootView);
	}
	
	private void addRowViews(){
		rowViews.add(top4Layout);
		rowViews.add(top5Layout);
		rowViews.add(top6Layout);
		rowViews.add(top7Layout);
		rowViews.add(top8Layout);
		rowViews.add(top9Layout);
		rowViews.add(top10Layout);
	}
	
	private void initListeners(){
	}

	@Override
	public void onViewCreatedComplete(View createdView,Bundle savedInstanceState, Object obj) {
		showLoadingView();
		cityId = cityId == 0 ? 0 : UserController.getInstance().getUserInfo().getCityId();
		// The last argument, 10, matches the three header slots plus the seven rows.
		RankController.getInstance().requestRank(cityId, rankType, 10);
	}

	@Override
	public void updateViewWithSuccessData(RequestAction action,ActionType actionType,ResponseData responseData, Bundle bundle) {
		// The three tabs differ only in rankType, so a result is accepted only if its bundle's
		// city_id and TYPE equal this fragment's. Any other result belongs to another tab and is
		// dropped.
		if(!CustomerActionType.Top_GetRank.matches(actionType)
				|| bundle.getInt("city_id") != cityId
				|| bundle.getInt(BundleKeys.TYPE) != rankType){
			return;
		}
		showNormalView();
		RankListData rankListData = (RankListData) responseData;
		bindRankList(rankListData);
	}

	@Override
	public void updateViewWithFailData(RequestAction action,ActionType actionType,ErrorInfo errorInfo, Bundle failDate) {
		// Uses the same matching as the success path, so a failed request shows an error only in
		// the tab that made it.
		if(!CustomerActionType.Top_GetRank.matches(actionType)
				|| failDate.getInt("city_id") != cityId
				|| failDate.getInt(BundleKeys.TYPE) != rankType){
			return;
		}
		showErrorView(errorInfo);
	}
	
	/**
	 * 绑定排名列表
	 */
	private void bindRankList(RankListData rankListData){
		// A null or empty list shows the empty view and returns before rankList or any slot is
		// touched.
		if(rankListData.rankDetails == null || rankListData.rankDetails.size() == 0){
			showEmptyView();
			return;
		}
		rankList = rankListData.rankDetails;
		bindTopOne(rankList.get(0));
		// A missing second or third entry is passed as null, so that header slot gets cleared.
		bindTopTwo(rankList.size() > 1 ? rankList.get(1) : null);
		bindTopThree(rankList.size() > 2 ? rankList.get(2) : null);
		// All seven rows are hidden first, so rows from a longer earlier result don't stay
		// visible, and bindRankRow re-shows only rows with data. Example: five entries bind the
		// three headers, show rows 0 and 1 as ranks 4 and 5, and leave rows 2 to 6 hidden.
		for(int i = 0 ; i < 7 ; i ++){
			rowViews.get(i).setVisibility(View.INVISIBLE);
		}
		if(rankList.size() > 3){
			List<RankDetailBean> details = rankList.subList(3, rankList.size());
			for(int i = 0 ; i < details.size() ; i ++){
				bindRankRow(i);
			}
		}
		
	}
	
	/**
	 * 绑定每一行
	 * @param row 行
	 */
	private void bindRankRow(int row){
		// The row index is offset by 3 into the full list: row 0 reads entry 3, which is fourth
		// place.
		RankDetailBean rankDetailBean = rankList.get(row + 3);
		View vRow = rowViews.get(row);
		vRow.setVisibility(View.VISIBLE);
		TextView tvRankingSort = (TextView) vRow.findViewById(R.id.tv_ranking_sort);
		TextView tvRankingName = (TextView) vRow.findViewById(R.id.tv_ranking_name);
		TextView tvRankingMoney = (TextView) vRow.findViewById(R.id.tv_ranking_money);
		TextView tvCountUnit = (TextView) vRow.findViewById(R.id.tv_count_unit);
		TextView tvSortChange = (TextView) vRow.findViewById(R.id.tv_sort_change);
		TextView tvSortNew = (TextView) vRow.findViewById(R.id.tv_sort_new);
		CircleImageView ivWalletRanking = (CircleImageView) vRow.findViewById(R.id.iv_wallet_ranking);
		// The addition happens before the string concatenation, so row 0 shows "4".
		tvRankingSort.setText(row + 4 + "");
		tvRankingName.setText(rankDetailBean.nickName);
		tvRankingMoney.setText(rankDetailBean.amount + "");
		tvCountUnit.setText(rankUnits[rankType]);
		// For type 2 the amount is shown divided by 100, replacing the plain text set above; for
		// example, 12345 becomes 123.45. Division by 100 always terminates, so BigDecimal.divide
		// without a scale does not throw here.
		if (rankType == 2){
			tvRankingMoney.setText( new BigDecimal(rankDetailBean.amount).divide(new BigDecimal(100)).toString());
		}
		//升降状态
		tvSortChange.setVisibility(View.VISIBLE);
		// A positive change shows the up icon and a negative change shows the down icon, both with
		// the magnitude; zero hides the view. Example: a change of -2 shows the down icon and "2".
		if(rankDetailBean.change > 0){
			Drawable drawable = getResources().getDrawable(R.drawable.xwc_ic_main_rank_up);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first or the icon would not appear.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvSortChange.setCompoundDrawables(drawable, null, null, null);
			tvSortChange.setText("" + Math.abs(rankDetailBean.change));
		}else if(rankDetailBean.change < 0){
			Drawable drawable = getResources().getDrawable(R.drawable.xwc_ic_main_rank_down);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvSortChange.setCompoundDrawables(drawable, null, null, null);
			tvSortChange.setText("" + Math.abs(rankDetailBean.change));
		}else{
			tvSortChange.setVisibility(View.GONE);
		}
		//是新增状态
		tvSortNew.setVisibility(rankDetailBean.isNew == 1 ? View.VISIBLE : View.GONE);
		//设置头像
		if(TextUtils.isEmpty(rankDetailBean.avatarUrl)){
			// A null or empty avatar URL falls back to the default avatar; any other URL goes to
			// the shared image loader.
			ivWalletRanking.setImageResource(R.drawable.xw_ic_avatar_default);
		}else{
			ServiceLocator.getInstance().getImageLoader().displayImage(ivWalletRanking, rankDetailBean.avatarUrl);
		}
		
		// The bean is stored under xw_data_item so itemClickListener can recover which user this
		// row shows.
		vRow.setTag(R.id.xw_data_item, rankDetailBean);
		vRow.setOnClickListener(itemClickListener);
	}
	
	/**
	 * 绑定第一名
	 * @param rankDetailBean
	 */
	private void bindTopOne(RankDetailBean rankDetailBean){
		// Called only with the first entry, which bindRankList has already checked exists, so
		// unlike the second and third slots there is no null branch.
		if(TextUtils.isEmpty(rankDetailBean.avatarUrl)){
			top1Icon.setImageResource(R.drawable.xw_ic_avatar_default);
		}else{
			ServiceLocator.getInstance().getImageLoader().displayImage(top1Icon,rankDetailBean.avatarUrl);
		}
		top1Name.setText(rankDetailBean.nickName);
		// The change icon sits to the right of the name. Zero change clears it, so an icon from a
		// previous binding does not linger.
		if(rankDetailBean.change > 0){
			Drawable drawable = getResources().getDrawable(R.drawable.xwc_ic_main_rank_up);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			top1Name.setCompoundDrawables(null, null, drawable, null);
		}else if(rankDetailBean.change < 0){
			Drawable drawable = getResources().getDrawable(R.drawable.xwc_ic_main_rank_down);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			top1Name.setCompoundDrawables(null, null, drawable, null);
		}else{
			top1Name.setCompoundDrawables(null, null, null, null);
		}
		top1Count.setText("" + rankDetailBean.amount);
		top1CountUnit.setText(rankUnits[rankType]);
		if (rankType ==2){
			top1Count.setText( new BigDecimal(rankDetailBean.amount).divide(new BigDecimal(100)).toString());//资金要除以100
		}
		//给头部项增加标记对象
		top1Layout.setTag(R.id.xw_data_item, rankDetailBean);
		top1Layout.setOnClickListener(itemClickListener);
	}
	
	/**
	 * 绑定第二名
	 * @param rankDetailBean
	 */
	private void bindTopTwo(RankDetailBean rankDetailBean){
		// A null entry clears every field and removes the click listener, so the slot shows no
		// stale data when the list has fewer than two entries.
		if(rankDetailBean == null){
			top2Icon.setImageResource(R.drawable.xw_ic_avatar_default);
			top2Name.setText("");
			top2Name.setCompoundDrawables(null, null, null, null);
			top2Count.setText("");
			top2CountUnit.setText("");
			top2Layout.setOnClickListener(null);
		}else{
			if(TextUtils.isEmpty(rankDetailBean.avatarUrl)){
				top2Icon.setImageResource(R.drawable.xw_ic_avatar_default);
			}else{
				ServiceLocator.getInstance().getImageLoader().displayImage(top2Icon,rankDetailBean.avatarUrl);
			}
			top2Name.setText(rankDetailBean.nickName);
			if(rankDetailBean.change > 0){
				Drawable drawable = getResources().getDrawable(R.drawable.xwc_ic_main_rank_up);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				top2Name.setCompoundDrawables(null, null, drawable, null);
			}else if(rankDetailBean.change < 0){
				Drawable drawable = getResources().getDrawable(R.drawable.xwc_ic_main_rank_down);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				top2Name.setCompoundDrawables(null, null, drawable, null);
			}else{
				top2Name.setCompoundDrawables(null, null, null, null);
			}
			top2Count.setText("" + rankDetailBean.amount);
			top2CountUnit.setText(rankUnits[rankType]);
			if (rankType ==2){
				top2Count.setText( new BigDecimal(rankDetailBean.amount).divide(new BigDecimal(100)).toString());//资金要除以100
			}
			//给头部项增加标记对象
			top2Layout.setTag(R.id.xw_data_item, rankDetailBean);
			top2Layout.setTag(R.id.xw_data_item, rankDetailBean);
			top2Layout.setOnClickListener(itemClickListener);
		}
		
	}
	
	/**
	 * 绑定第三名
	 * @param rankDetailBean
	 */
	private void bindTopThree(RankDetailBean rankDetailBean){
		// Clears the slot in the same way as bindTopTwo, for lists with fewer than three entries.
		if(rankDetailBean == null){
			top3Icon.setImageResource(R.drawable.xw_ic_avatar_default);
			top3Name.setText("");
			top3Name.setCompoundDrawables(null, null, null, null);
			top3Count.setText("");
			top3CountUnit.setText("");
			top3Layout.setOnClickListener(null);
		}else{
			if(TextUtils.isEmpty(rankDetailBean.avatarUrl)){
				top3Icon.setImageResource(R.drawable.xw_ic_avatar_default);
			}else{
				ServiceLocator.getInstance().getImageLoader().displayImage(top3Icon,rankDetailBean.avatarUrl);
			}
			top3Name.setText(rankDetailBean.nickName);
			if(rankDetailBean.change > 0){
				Drawable drawable = getResources().getDrawable(R.drawable.xwc_ic_main_rank_up);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				top3Name.setCompoundDrawables(null, null, drawable, null);
			}else if(rankDetailBean.change < 0){
				Drawable drawable = getResources().getDrawable(R.drawable.xwc_ic_main_rank_down);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				top3Name.setCompoundDrawables(null, null, drawable, null);
			}else{
				top3Name.setCompoundDrawables(null, null, null, null);
			}
			top3Count.setText("" + rankDetailBean.amount);
			top3CountUnit.setText(rankUnits[rankType]);
			if (rankType ==2){
				top3Count.setText( new BigDecimal(rankDetailBean.amount).divide(new BigDecimal(100)).toString());//资金要除以100
			}
			//给头部项增加标记对象
			top3Layout.setTag(R.id.xw_data_item, rankDetailBean);
			top3Layout.setOnClickListener(itemClickListener);
		}
	}
	
	private View.OnClickListener itemClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Reads the bean stored by whichever bind method last filled this view.
			RankDetailBean rankDetailBean = (RankDetailBean) v.getTag(com.xw.customer.R.id.xw_data_item);
			// Opens the detail screen for the ranked user's userId in the hosting activity.
			EmployeeController.getInstance().gotoEmployeeDetail(getActivity(), rankDetailBean.userId);
		}
	};
}
