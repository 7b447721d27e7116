/*
 * Shows a list of cities taken from the district registry and, when one is picked, records the
 * matching city id and notifies districtListener. onCreateView injects the views, looks up the
 * widgets, loads the cities into a CityListAdapter and then registers click handling. The order
 * matters, since initData relies on the activity and cityList set in initViews. selectDistrict
 * matches the picked name against the loaded districts by substring and keeps the id of the first
 * hit in selectedCityId.
 */
package com.xw.customer.view.team.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.viewinject.core.ViewInjector;
import com.xw.base.component.district.District;
import com.xw.base.component.district.DistrictRegistry;
import com.xw.common.adapter.CityListAdapter;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索地域部分
 */
public class SearchTeamItemFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Animation refreshAnimation;
	private ListView cityList;
	private Activity activity = null;
	private List<District> districts = new ArrayList<District>();
	private List<District> gridDistricts = new ArrayList<District>();
	private CityListAdapter cityAdapter;
	private ViewFlipper viewFlipper;
	private int selectedCityId;
	private TextView pinyinPosition;
	private DistrictChangeListener districtListener;
	private DistrictCallback districtCallback;
	private String keyword;

	public interface DistrictChangeListener {
		void onDistrictChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xwc_frag_search_team_item, null);
		ViewInjector.inject(this, view);

		initViews(view);
		initData();
		initListeners();

		return view;
	}

	private void initViews(View view) {
		// Pan mode shifts the window to keep the focused field visible instead of resizing the
		// layout when the keyboard opens.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Cached here because initData uses it for the animation and the adapter.
		activity = this.getActivity();
		pinyinPosition = (TextView) view.findViewById(R.id.pinyin_list_position);
		cityList = (ListView) view.findViewById(R.id.m_lv);
		viewFlipper = (ViewFlipper) view.findViewById(R.id.vF);
	}

	private void initData() {
		refreshAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.location_refresh_animation);
		DistrictRegistry registry = ServiceLocator.getInstance().getDistrictManager();
		ServiceLocator.getInstance().getDistrictManager();
		// Replaces the empty initial list with the registry's cities; selectDistrict searches this
		// same list.
		districts = registry.getCities();
		cityAdapter = new CityListAdapter(activity, districts, R.layout.xw_view_city_list_contact_item);
		cityList.setAdapter(cityAdapter);
	}

	private void initListeners() {
		cityList.setOnItemClickListener(this);

		districtCallback = new DistrictCallback() {};
	}

	public interface DistrictCallback {
	}

	/**
	 * Takes the first district whose name is contained in place; for example, "Shanghai City"
	 * matches a district named "Shanghai". With no match, selectedCityId keeps its previous value
	 * (0 at first) and the listener is still notified.
	 */
	private void selectDistrict(String place) {
		keyword = place;
		int size = districts.size();
		District vs = null;
		for (int i = 0; i < size; i++) {
			vs = districts.get(i);
			if (keyword.contains(vs.getName())) {
				vs.getId();
				selectedCityId = vs.getId();
				break;
			}
		}

		if (districtListener != null) {
			districtListener.onDistrictChanged();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.m_lv:
			// The list position is shifted down by one to index the adapter's items, so row 1 maps
			// to item 0.
			selectDistrict(cityAdapter.getItems().get(position - 1).getName());
			break;
		case R.id.GV:
			// Grid positions index gridDistricts directly, with no offset.
			selectDistrict(gridDistricts.get(position).getName());
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refresh_layout:
			break;
		default:
			break;
		}
	}
}
