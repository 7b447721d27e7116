/*
 * Hosts a keyword search for one of four requirement kinds: recruitment, transfer, find shop or
 * reservation. The kind is chosen by KEY_SEARCH_TYPE in the activity's bundle. The content area
 * switches between a history fragment, shared by all four kinds, and that kind's result-list
 * fragment through switchTab. On creation, parameters are read, listeners bound, and performSearch
 * passes resourceId, name and city to the result fragment, then shows history. The search stub or
 * the keyboard's search key hands the typed text to the result fragment and shows results; back
 * from results returns to history.
 */
package com.xw.customer.view.requirement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.util.KeyboardUtil;
import com.xw.common.constant.ExtraKeys;
import com.xw.customer.R;
import com.xw.customer.controller.UserController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.view.requirement.search.FindShopListFragment;
import com.xw.customer.view.requirement.search.RecruitmentListFragment;
import com.xw.customer.view.requirement.search.ReservationListFragment;
import com.xw.customer.view.requirement.search.TransferShopListFragment;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.error.ErrorInfo;

/**
 * 需求快捷搜索：招聘、转让、找商铺、预约
 */
public class RequirementSearchCommonManagerFragment extends BaseViewFragment implements View.OnClickListener {
	/**
	 * Hidden on start and shown once the input is clicked or gets text; clicking it runs the
	 * search.
	 */
	@ViewInject(id = R.id.tv_search_stub)
	private TextView searchStub;
	/**
	 * Back area inside this layout, which takes the place of the hidden title bar.
	 */
	@ViewInject(id = R.id.xwbase_TitleBarView_leftArea)
	private RelativeLayout backArea;//返回按钮区域
	@ViewInject(id = R.id.edt_search)
	private EditText searchInput;//搜索关键字输入区
	@ViewInject(id = R.id.ll_search_content)
	private LinearLayout searchContent;//搜索内容
	// 搜索和显示的类型
	private String searchType;
	
	/**
	 * Index last passed to switchTab; onBackPressed uses it to tell whether results are showing.
	 */
	private int currentTab;
	/**
	 * Index 0 in every tab array is the shared history fragment.
	 */
	private int homeTab = 0;
	/**
	 * Index 1 in every tab array is the search kind's result list.
	 */
	private int searchTab = 1;
	
	//搜索关键字id
	private int resourceId = 0;
	// 获取用户当前城市ID
	private int cityId = UserController.getInstance().getUserInfo().getCityId();
	//搜索关键字名称
	private String resourceName = "";

	//搜索记录
	private RequirementSearchHistoryFragment historyFragment = new RequirementSearchHistoryFragment();
	//招聘列表 
	private RecruitmentListFragment recruitmentFragment  = new RecruitmentListFragment();
	//找商铺列表
	private FindShopListFragment findShopFragment = new FindShopListFragment();
	//转让商铺列表
	private TransferShopListFragment transferShopFragment = new TransferShopListFragment ();
	//预约列表
	private ReservationListFragment reservationFragment = new ReservationListFragment();

	// 招聘搜索的两个tab
	private Fragment[] recruitmentTabs = {historyFragment, recruitmentFragment};
	// 转让搜索的两个tab
	private Fragment[] transferTabs = {historyFragment, transferShopFragment};
	// 找商铺搜索的两个tab
	private Fragment[] findShopTabs = {historyFragment, findShopFragment};
	// 预约搜索的两个tab
	private Fragment[] reservationTabs = {historyFragment, reservationFragment};

	/**
	 * No network actions are registered, so the normal view is shown at once.
	 */
	@Override
	public void onViewCreatedComplete(View rootView, Bundle savedInstanceState, Object viewData) {
		showNormalView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar is hidden because the search layout draws its own back area and input.
		hideTitleBar();
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xwc_frag_search_recruit_main, null);
		ViewInjector.inject(this, view);
		// Must run before performSearch, which branches on the searchType read here.
		readParams();
		bindListeners();
		performSearch();
		return view;
	}
	/**
	 * 跳转数据
	 */
	private void readParams() {
		searchStub.setVisibility(View.GONE);
		// When a key is missing, getInt yields 0 and getString null. A missing "city_id" therefore
		// sets cityId to 0 in place of the user's city taken at field init.
		Bundle bundle = getActivityParamBundle();
		if(bundle != null) {
			// 获取搜索类型：招聘、转让、找商铺、预约
			searchType = bundle.getString(ExtraKeys.KEY_SEARCH_TYPE);
			// 获取搜索内容的ID
			resourceId = bundle.getInt("resourceId");
			// 获取搜索内容的name
			resourceName = bundle.getString("name");
			// 获取搜索的范围:city_id
			cityId = bundle.getInt("city_id");
		
			// Find-shop and transfer share one hint; an unknown type keeps the layout's hint.
			if(ExtraKeys.SEARCH_TYPE_RESERVATION.equals(searchType)) {
				searchInput.setHint(R.string.xwc_reservation_search_hint);
			} else if(ExtraKeys.SEARCH_TYPE_FIND_SHOP.equals(searchType) || ExtraKeys.SEARCH_TYPE_TRANSFER_SHOP.equals(searchType)) {
				searchInput.setHint(R.string.xwc_findshop_transfershop_search_hint);
			} else if(ExtraKeys.SEARCH_TYPE_RECRUITMENT.equals(searchType)) {
				searchInput.setHint(R.string.xwc_recruitment_search_hint);
			}
		}
	}

	private void bindListeners() {
		searchStub.setOnClickListener(this);
		backArea.setOnClickListener(this);
		
		searchInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Touching input that has text goes back to history; returning false lets the
				// EditText still take focus and place the cursor.
				if(RequirementSearchCommonManagerFragment.this.searchInput.getText().length() != 0) {
					switchTab(homeTab);
				}
				return false;
			}
		});
		
		searchInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchStub.setVisibility(View.VISIBLE);
			}
		});
		
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the text returns to history; any text shows the search stub.
				if (RequirementSearchCommonManagerFragment.this.searchInput.getText().length() == 0) {
					switchTab(homeTab);
				} else {
					searchStub.setVisibility(View.VISIBLE);
				}
			}
		});
		
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean isSearch = false;
				// Only the IME search action acts like a stub click and is consumed; other actions
				// go on to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchStub.performClick();
					isSearch = true;
				}
				return isSearch;
			}
		});
	}

	/**
	 * 切换fragment
	 * @param tabIndex tab下标
	 */
	private void switchTab(int tabIndex) {
		// The same history instance sits in all four arrays. Each call replaces the content and
		// pushes a back-stack entry. commitAllowingStateLoss lets the switch run even after state
		// has been saved. With an unknown search type, nothing is replaced.
		currentTab = tabIndex;
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		// 搜索找商铺
		if (ExtraKeys.SEARCH_TYPE_FIND_SHOP.equals(searchType)) {
			ft.replace(R.id.ll_search_content, findShopTabs[tabIndex]);
		} 
		// 搜索招聘
		else if (ExtraKeys.SEARCH_TYPE_RECRUITMENT.equals(searchType)) {
			ft.replace(R.id.ll_search_content, recruitmentTabs[tabIndex]);
		} 
		// 搜索转让商铺
		else if (ExtraKeys.SEARCH_TYPE_TRANSFER_SHOP.equals(searchType)) {
			ft.replace(R.id.ll_search_content, transferTabs[tabIndex]);
		} 
		// 搜索预约
		else if (ExtraKeys.SEARCH_TYPE_RESERVATION.equals(searchType)) {
			ft.replace(R.id.ll_search_content, reservationTabs[tabIndex]);
		}
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * 搜索
	 */
	private void performSearch() {
		// 搜索找商铺
		if(ExtraKeys.SEARCH_TYPE_FIND_SHOP.equals(searchType)) {
			// Each result fragment gets its pending-search flag and resource parameters before it
			// is first shown, and history is shown first.
			findShopFragment.setKeywordChanged(true);
			findShopFragment.setSearchParams(resourceId, resourceName, cityId);
		} 
		// 搜索招聘
		else if(ExtraKeys.SEARCH_TYPE_RECRUITMENT.equals(searchType)) {
			recruitmentFragment.setSearchTriggered(true);
			recruitmentFragment.setActivityParams(resourceId, resourceName);
		} 
		// 搜索转让
		else if(ExtraKeys.SEARCH_TYPE_TRANSFER_SHOP.equals(searchType)) {
			transferShopFragment.setSearchActive(true);	
			transferShopFragment.setResourceInfo(resourceId, resourceName, cityId);
		} 
		// 搜索预约
		else if(ExtraKeys.SEARCH_TYPE_RESERVATION.equals(searchType)) {
			reservationFragment.setSearchPending(true);
			reservationFragment.setResource(resourceId, resourceName);
		}	
		switchTab(homeTab);
	}

	@Override
	protected void onRegisterControllerActions() {	
	}

	@Override
	public void updateViewWithSuccessData(RequestAction action, ActionType type, ResponseData responseData, Bundle args) {
	}

	@Override
	public void updateViewWithFailData(RequestAction action, ActionType type, ErrorInfo error, Bundle args) {	
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.xwbase_TitleBarView_leftArea:
			getActivity().onBackPressed();
			break;
		case R.id.tv_search_stub:
			// Hides the keyboard and passes the typed text, then the resource parameters, to the
			// kind's result fragment. For example, text "abc" with the find-shop type calls
			// findShopFragment.search("abc") and then shows results.
			KeyboardUtil.hideSoftInput(getActivity(), searchInput);
			String website = searchInput.getText().toString();
			// 搜索找商铺
			if(ExtraKeys.SEARCH_TYPE_FIND_SHOP.equals(searchType)) {
				findShopFragment.search(website);
				findShopFragment.setSearchParams(resourceId, resourceName, cityId);	
			} 
			// 搜索招聘
			else if(ExtraKeys.SEARCH_TYPE_RECRUITMENT.equals(searchType)) {
				recruitmentFragment.search(website);
				recruitmentFragment.setActivityParams(resourceId, resourceName);
			} 
			// 搜索转让商铺
			else if(ExtraKeys.SEARCH_TYPE_TRANSFER_SHOP.equals(searchType)) {
				transferShopFragment.setKeyword(website);
				transferShopFragment.setResourceInfo(resourceId, resourceName, cityId);
			} 
			// 搜索预约
			else if(ExtraKeys.SEARCH_TYPE_RESERVATION.equals(searchType)) {
				reservationFragment.setKeyword(website);
				reservationFragment.setResource(resourceId, resourceName);
			}
			switchTab(searchTab);
			break;
		}
	}
	
	/**
	 * 按关键字执行搜索
	 * @param website 搜索关键字
	 */
	public void search(String website) {
		// Setting the text fires afterTextChanged before the stub click, so a non-empty keyword
		// shows the stub and runs the search.
		searchInput.setText(website);
		searchStub.performClick();
	}
	
	@Override
	public boolean onBackPressed() {
		// While results are showing, back returns to history and counts as handled; otherwise the
		// base fragment decides.
		KeyboardUtil.hideSoftInput(getActivity(), searchContent);
		boolean handled = false;
		if (currentTab == searchTab) {
			switchTab(homeTab); 
			handled = true;
		} else {
			handled = super.onBackPressed();
		}
		return handled;
	}
}
