/*
 * Lets the user pick cities for an employee's authorization range inside the range screen's city
 * tab. It calls listCities twice: first with the employee's id for the current selection, then
 * with 0 for the full city list. The responses are told apart by the bundle tag, which equals the
 * requested id. The full list feeds the picker with the current cities preselected. Selected
 * cities that are absent from the full list are kept aside and added back in getSelectedCities, so
 * saving does not drop them.
 */
package com.xw.customer.view.authorization;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.component.district.District;
import com.xw.common.widget.picker.MyCityMultiPicker;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.AuthorizationItemController;
import com.xw.customer.protocolbean.authorization.CityItem;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class AuthorizationRangeListCityFragment extends RangeTabFragment{

    @ViewInject(R.id.picker)
    private MyCityMultiPicker picker;

    /**
     * The employee's current cities from the first response, used as the picker's preselection.
     */
    private List<District> selectedCities = new ArrayList<>();
    /**
     * The full city list from the second response; it replaces an "all" pick in getSelectedCities.
     */
    private List<District> allCities = new ArrayList<>();
    /**
     * Current cities whose ids do not appear in allCities; they are recomputed on each full-list
     * response.
     */
    private List<District> removedCities = new ArrayList<>();

    private int employeeId;

    public static AuthorizationRangeListCityFragment newInstance(int employeeId) {
        AuthorizationRangeListCityFragment fragment = new AuthorizationRangeListCityFragment();
        Bundle b = new Bundle();
        b.putInt("employeeId", employeeId);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle argumentBundle = getArguments();
        if(argumentBundle != null) {
            // Reads employeeId from the fragment arguments set by newInstance, not from the
            // activity intent.
            employeeId = argumentBundle.getInt("employeeId");
        }
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object object) {
        // The loading view stays up until the first listCities response or error.
        super.showLoadingView();
        AuthorizationItemController.getInstance().listCities(employeeId);
    }

    @Override
    protected void onRegisterControllerActions() {
        registerControllerAction(AuthorizationItemController.getInstance(),
                ActionType.Authorization_listCities);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle bundle) {
        if(ActionType.Authorization_listCities.equals(actionType)) {
            super.showNormalView();
            List<CityItem> items = ((ListResponseData) responseData).getList();
            List<District> districts = new ArrayList<>();
            int size = items.size();
            for(int i=0 ; i<size ; i++) {
                CityItem item = items.get(i);
                // Each server CityItem becomes a District built from its code and name, so
                // District ids equal city codes.
                districts.add(new District(item.code, item.name));
            }

            // the employee's own cities come first, then all cities are loaded with id 0
            if(("" + employeeId).equals(bundle.getString("tag"))) {
                selectedCities = districts;
                AuthorizationItemController.getInstance().listCities(0);
            }
            else {
                allCities = districts;
                picker.setData(districts);
                picker.setSelectedItems(selectedCities);

                // Indexes the full list by id so the membership check below is a map lookup, not a
                // nested scan.
                HashMap<Integer, District> allCityId = new LinkedHashMap<>();
                int sizeOfAll = allCities.size();
                for(int i=0 ; i<sizeOfAll ; i++) {
                    allCityId.put(allCities.get(i).getId(), allCities.get(i));
                }

                // keep selected cities that are not in the full list
                removedCities.clear();
                int sizeOfSelected = selectedCities.size();
                for(int i=0 ; i<sizeOfSelected ; i++) {
                    District city = selectedCities.get(i);
                    if(!allCityId.containsKey(city.getId())) {
                        removedCities.add(city);
                    }
                }
            }
            return;
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {
        if(ActionType.Authorization_listCities.equals(actionType)) {
            super.showNormalView();
            showToast(errorInfo.getMessage());
            return;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_authorization_range_city, null);

        bindViews(view);
        initSelection();
        initDefaults();
        return view;
    }

    private void bindViews(View view) {
        ViewInjector.inject(this, view);
    }

    private void initSelection() {
    }

    private void initDefaults() {
    }

    public List<District> getSelectedCities() {
        // The picker returns its chosen leaf items; the list may be modified below before it is
        // returned.
        List<District> districts = picker.getSelectAllSubItem();
        // id 0 in the first position stands for "all cities"
        if(districts.size() > 0 && districts.get(0).getId() == 0) {
            districts = new ArrayList<>(allCities);
        }

        // For example, if the employee held a city with id 5 that the full list lacks,
        // removedCities is [5], and 5 is appended to whatever the picker returned.
        if(removedCities.size() > 0) {
            int size = removedCities.size();
            for(int i=0 ; i<size ; i++) {
                districts.add(removedCities.get(i));
            }
        }
        return districts;
    }
}
