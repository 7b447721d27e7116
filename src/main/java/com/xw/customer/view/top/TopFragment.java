/*
 * Hosts a three-tab ranking screen: it reads a city id from its arguments, builds three
 * TopListFragment pages that differ only in the TYPE argument (1, 2, 3), and shows them in a view
 * pager. A three-way TopSelectView chooses the page. Views must be injected before
 * initTabFragments and bindTabListeners run, since both use the injected pager and selector. The
 * fragments list is handed to the adapter and is also walked in onViewCreatedComplete to refresh
 * each page.
 */
package com.xw.customer.view.top;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.common.widget.NoScrollAndMeasurementViewPager;
import com.xw.common.widget.TopSelectView;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

public class TopFragment extends BaseViewFragment{
	
	@ViewInject(id=R.id.xwc_top_select_view)
	private TopSelectView topSelectView;
	@ViewInject(id=R.id.viewpager)
	private NoScrollAndMeasurementViewPager viewPager;
	
	/**
	 * Pages in pager order: index 0 has TYPE 1, index 1 has TYPE 2 and index 2 has TYPE 3.
	 */
	private List<BaseViewFragment> fragments = new ArrayList<BaseViewFragment>();
	
    private TabPagerAdapter pagerAdapter;
    
    private int cityId;
    
	@Override
	protected void onRegisterControllerActions() {
	}
	
	@Override
	public View onCreateContentView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		// The city id is read from the BundleKeys.AREA_ID key of this fragment's arguments. It is
		// then passed to every tab under "city_id".
		cityId = getArguments().getInt(BundleKeys.AREA_ID);
		View contentView = inflater.inflate(R.layout.xwc_layout_top, null);
		// Injection must come before the next two calls, because both dereference viewPager and
		// topSelectView.
		injectViews(contentView);
		initTabFragments();
		bindTabListeners();
		return contentView;
	}
	
	/**
	 * 初始化tab标签页
	 */
	private void initTabFragments(){
		TopListFragment topTransferFragment = new TopListFragment();
		TopListFragment topCommissionFragment = new TopListFragment();
		TopListFragment topDealFragment = new TopListFragment();
		
		// Each page gets its own bundle with TYPE and city_id, and TopListFragment reads both back
		// to tell which responses belong to it.
		Bundle dealBundle = new Bundle();
		dealBundle.putInt(BundleKeys.TYPE, 1);
		dealBundle.putInt("city_id", cityId);
		Bundle commissionBundle = new Bundle();
		commissionBundle.putInt(BundleKeys.TYPE, 2);
		commissionBundle.putInt("city_id", cityId);
		Bundle transferBundle = new Bundle();
		transferBundle.putInt(BundleKeys.TYPE, 3);
		transferBundle.putInt("city_id", cityId);
		
		topDealFragment.setArguments(dealBundle);
		topCommissionFragment.setArguments(commissionBundle);
		topTransferFragment.setArguments(transferBundle);
		
		// The order of adding fixes the page positions that the selector listeners rely on: the
		// deal page (TYPE 1) at 0, the commission page (TYPE 2) at 1 and the transfer page (TYPE
		// 3) at 2.
		fragments.add(topDealFragment);
		fragments.add(topCommissionFragment);
		fragments.add(topTransferFragment);
		
		// The child fragment manager is used because the pages are nested inside this fragment.
		pagerAdapter = new TabPagerAdapter(this.getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every other page of any shown page alive, so all
        // three page fragments stay created whichever one is visible.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
	}
	
	/**
	 * 绑定tab切换事件
	 */
	private void bindTabListeners(){
		// Left, middle and right map to pages 0, 1 and 2. Unchecked events are ignored, so only
		// the newly checked option moves the pager.
		topSelectView.setOnCheckedListener(new TopSelectView.OnSelectListener(){
			@Override
			public void onLeftChecked(boolean checked) {
				if(checked){
					viewPager.setCurrentItem(0);
				}
			}
			@Override
			public void onRightChecked(boolean checked) {
				if(checked){
					viewPager.setCurrentItem(2);
				}
			}
			@Override
			public void onMiddleChecked(boolean checked) {
				if(checked){
					viewPager.setCurrentItem(1);
				}
			}
		});
	}
	
	@Override
	public void onViewCreatedComplete(View createdView, Bundle savedInstanceState,Object obj) {
		// Each page is asked to refresh once this screen's own view is ready.
		showNormalView();
		for(BaseViewFragment fragment : fragments){
			fragment.refreshView();
		}
	}

	
	@Override
	public void updateViewWithSuccessData(RequestAction action,ActionType actionType, ResponseData responseData, Bundle bundle) {
	}

	@Override
	public void updateViewWithFailData(RequestAction action,ActionType actionType, ErrorInfo errorInfo, Bundle failDate) {
	}

	/**
	 * 注入
	 * @param rootView 根布局
	 */
	private void injectViews(View rootView) {
		ViewInjector.inject(this, rootView);
	}
	
	/**
	 * Adapter over a position-keyed map of pages, seeded from the list given at construction. The
	 * page count is the map size, which is 3 here.
	 */
	private class TabPagerAdapter extends FragmentPagerAdapter {

        private SparseArray<BaseViewFragment> fragmentMap = new SparseArray<BaseViewFragment>();
        
        public TabPagerAdapter(FragmentManager fm, List<BaseViewFragment> fragments) {
            super(fm);
            for (int i = 0; i < fragments.size(); i++) {
                fragmentMap.put(i, fragments.get(i));
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentMap.get(position);
        }

        @Override
        public int getCount() {
            return fragmentMap.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // FragmentPagerAdapter may return a fragment it already finds in the fragment manager
            // instead of calling getItem, for example after state is restored. Storing that
            // instance keeps getItem returning the fragment actually shown at that position.
            Object obj = super.instantiateItem(container, position);
            fragmentMap.put(position, (BaseViewFragment) obj);
            return obj;
        }
	}
	
}
