/*
 * Abandon variant of BusinessMenuFragment, whose reason list depends on the plugin. getRemarkItems
 * loads the reservation list when pluginId matches PluginType.Reservation and the general list
 * otherwise, keeps that array in abandonReasons and turns on confirm mode. The right button is set
 * from two places: updateSubmitState, after the base logic, demands typed text only when the last
 * reason is selected, while the text watcher enables the button whenever the trimmed input is
 * non-empty.
 */
package com.xw.customer.view.business;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.xw.common.constant.PluginType;
import com.xw.customer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 业务放弃页面
 */
public class BusinessMenuAbandonFragment extends BusinessMenuFragment {

    /**
     * Starts empty and is filled by getRemarkItems; updateSubmitState compares against its last
     * entry, so it relies on getRemarkItems having run first.
     */
    private String abandonReasons[] = {};

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        abandonReasonInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString().trim())) {
                    setRightButtonEnabled(false);
                } else {
                    setRightButtonEnabled(true);
                }
            }
        });
    }

    @Override
    protected List<RemarkItem> getRemarkItems() {
        List<RemarkItem> list = new ArrayList<>();
        if (PluginType.Reservation.getValue().equals(pluginId.getValue())) {//预约
            abandonReasons = getResources().getStringArray(R.array.xwc_reservation_business_abandon_list);
        } else {
            abandonReasons = getResources().getStringArray(R.array.xwc_business_abandon_list);

        }
        for (int i = 0; i < abandonReasons.length; i++) {
            RemarkItem remarkItem = new RemarkItem();
            remarkItem.label = abandonReasons[i];
            // value is the index; for example, with four reasons the values are 0 to 3, and the
            // last one, 3, is the option that needs custom text.
            remarkItem.value = i;
            remarkItem.requiresInput = true;
            list.add(remarkItem);
        }
        enableConfirmMode();
        return list;
    }

    @Override
    protected void updateSubmitState() {
        super.updateSubmitState();
        // When no item is checked, the state set by the base method stays as it is.
        RemarkItem checkedItem = getCheckedItem();
        if (checkedItem != null) {
            //选中最后一项时，必须输入自定义内容
            if (checkedItem.label.equals(abandonReasons[abandonReasons.length - 1])) {
                if (TextUtils.isEmpty(abandonReasonInput.getText().toString().trim())) {
                    setRightButtonEnabled(false);
                } else {
                    setRightButtonEnabled(true);
                }
            } else {
                setRightButtonEnabled(true);
            }
        }
    }
}
