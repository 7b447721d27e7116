/*
 * Appeal variant of BusinessMenuFragment. Its remark options come from the xwc_accuse_list string
 * array, and each option requires typed input. It also sets the appeal hint on the input and
 * drives submitButton from the input text.
 */
package com.xw.customer.view.business;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.xw.common.util.DateUtils;
import com.xw.customer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 申诉服务机构页面.
 */
public class AccuseServiceFragment extends BusinessMenuFragment {

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
    }

    /**
     * Every item's value is 0, because the new int array is zero-filled and only sized to match
     * the labels, so items differ only by label.
     */
    @Override
    protected List<RemarkItem> getRemarkItems() {
        List<RemarkItem> list = new ArrayList<>();
        String[] accuseList = this.getResources().getStringArray(R.array.xwc_accuse_list);
        int[] values = new int[accuseList.length];
        RemarkItem remarkItem;
        for (int i = 0; i < values.length; i++) {
            remarkItem = new RemarkItem();
            remarkItem.label = accuseList[i];
            remarkItem.value = values[i];
            list.add(remarkItem);
            list.get(i).requiresInput = true;
        }
        setInputHint(getString(R.string.xwc_accuse_reason_hint));
        return list;
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // A blank or whitespace-only entry always disables submitButton after an edit.
        abandonReasonInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only for trimmed text that DateUtils.isLengthInRange accepts
                // within its 1 to 300 bounds.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    submitButton.setEnabled(false);
                } else {
                    if (!DateUtils.isLengthInRange(s.toString().trim(), 1, 300)) {
                        submitButton.setEnabled(false);
                    } else {
                        submitButton.setEnabled(true);
                    }
                }
            }
        });
    }

}
