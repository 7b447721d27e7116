/*
 * Shows a service's current end date and its delay requests and, outside mode 1, lets the user
 * request more days with a remark. onCreate reads serviceId and serviceMode, setupView chooses
 * which widgets and title button show for the mode, and onViewCreatedComplete asks
 * ServiceController for the delay info. The DelayService_GetInfo reply fills delayInfo, the end
 * date and the record list, and after that typing a day count previews the new end date. The title
 * bar's right button checks the inputs and sends DelayService_Add. Its success sets a result code
 * and finishes the activity; a failure of either action hides the loading dialog and shows the
 * error.
 */
package com.xw.customer.view.service;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.CustomListView;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.XWEditText;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.service.DelayInfoViewData;
import com.xw.customer.viewdata.service.DelayRecordViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务延期
 *
 */
public class ServiceDelayFragment extends BaseViewFragment {

    @ViewInject(value = R.id.tv_end_date)
    LeftLabelTextView endDateView;
    
    @ViewInject(value = R.id.tv_delay_result)
    LeftLabelTextView delayResultView;
    
    @ViewInject(value = R.id.et_delay_days)
    LeftLabelEditText delayDaysEdit;
    
    @ViewInject(value = R.id.rl_remark)
    RelativeLayout remarkLayout;
    
    @ViewInject(value = R.id.ll_data_null)
    LinearLayout emptyLayout;
    
    @ViewInject(value = R.id.ll_delay_record)
    LinearLayout recordLayout;
    
    @ViewInject(value = R.id.xt_service_remark)
    XWEditText remarkEdit;
    
    @ViewInject(value = R.id.tv_remark_count)
    TextView remarkCountView;
    
    @ViewInject(value = R.id.lv_delay_record)
    CustomListView recordListView;
    
    /**
     * The adapter is created in setupView with an empty list, and its data is replaced when the
     * delay info arrives.
     */
    private DelayRecordAdapter recordAdapter;
    
    /**
     * The activity is captured in onCreate and used to build the adapter.
     */
    private FragmentActivity activity;
    
    /**
     * Both ids stay 0 when no bundle supplies them, because Bundle.getInt defaults to 0. A
     * serviceMode of 1 switches setupView to the display-only layout.
     */
    private int serviceId;
    
    private int serviceMode;
    
    /**
     * This stays null until the DelayService_GetInfo reply arrives, and the day-count watcher
     * returns early while it is null.
     */
    private DelayInfoViewData delayInfo;
    
    @Override
    public void updateViewWithSuccessData(RequestAction request,
                                          ActionType actionType, ResponseData wrapData, Bundle extraData) {
        if(CustomerActionType.DelayService_GetInfo.matches(actionType)) {
            hideLoadingDialog();
            // The response is cast directly to DelayInfoViewData. Its end time is shown as the
            // current end date before any delay days are entered.
            delayInfo = (DelayInfoViewData) wrapData;
            endDateView.setContentText(DateUtils.formatDate(delayInfo.getEndTime()));
            List<DelayRecordViewData> recordList = delayInfo.getRecordList();
            // The empty-state view shows when there are no records. The list is handed to the
            // adapter in both cases, so an empty list clears any older rows.
            if(recordList.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            recordAdapter.setData(recordList);
        } else if(CustomerActionType.DelayService_Add.matches(actionType)) {
            hideLoadingDialog();
            showToast("申请延期服务成功");
            // SERVICE_DELAY_APPLIED is set on the activity before it finishes, so whoever started
            // it receives that code.
            getActivity().setResult(RequestCodes.SERVICE_DELAY_APPLIED);
            finishActivity();
        }
    }
    
    @Override
    public void updateViewWithFailData(RequestAction request,
                                       ActionType actionType, ErrorInfo wrapData, Bundle extraData) {
        if(CustomerActionType.DelayService_GetInfo.matches(actionType)) {
            hideLoadingDialog();
            showToast(wrapData);
        } else if(CustomerActionType.DelayService_Add.matches(actionType)) {
            hideLoadingDialog();
            showToast(wrapData);
        }
    }
    
    @Override
    protected void onRegisterControllerActions() {
        // Registers the two actions this screen handles; both update callbacks check replies
        // against the same two.
        registerControllerAction(ServiceController.getInstance(), CustomerActionType.DelayService_GetInfo, CustomerActionType.DelayService_Add);
    }
    
    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState,
                                      Object wrapDataWithControlAction) {
        showNormalView();
        // The loading dialog opened here is closed by the GetInfo branch of either update
        // callback.
        showLoadingDialog();
        ServiceController.getInstance().getDelayInfo(serviceId, serviceMode);
    }
    
    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xwc_resource_confirm);
        titleBar2.setTitle(R.string.xwc_service_delay);
        return titleBar2;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("serviceId", serviceId);
        outState.putInt("service_mode", serviceMode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        Bundle bundle = getActivityParamBundle();
        // Parameters are read first and saved state second, so a restored value wins. The keys
        // match those written in onSaveInstanceState.
        if (null != bundle) {
            serviceId = bundle.getInt("serviceId");
            serviceMode = bundle.getInt("service_mode");
        }
        if (null != savedInstanceState) {
            serviceId = savedInstanceState.getInt("serviceId");
            serviceMode = savedInstanceState.getInt("service_mode");
        }
    }
    
    @Override
    public View onCreateContentView(LayoutInflater inflater,
                                    ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_service_delay, null);
        injectViews(view);
        bindListeners();
        setupView();
        return view;
    }
    
    private void injectViews(View view) {
        ViewInjector.inject(this, view);
    }
    
    private void bindListeners() {
        // With at most three characters, a day count can be at most 999 days.
        delayDaysEdit.setMaxLength(3);
        delayDaysEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        delayDaysEdit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // 延期信息尚未加载成功时无法计算新的结束日期
                if(delayInfo == null) {
                    return;
                }
                
                // An empty field adds no time, so the preview falls back to the loaded end date.
                long duration = 0;
                
                if(s != null && !TextUtils.isEmpty(s)) {
                    int days = Integer.parseInt(s.toString());
                    // Days are converted to milliseconds in long arithmetic because 1000L makes
                    // the product long. For example, 3 days gives 3 × 86,400,000 = 259,200,000 ms,
                    // and 999 days still fits easily.
                    duration = days * 1000L * 60L * 60L * 24L;
                }
                
                // The preview always adds to the loaded end time, not to the date shown before, so
                // changing 3 to 5 shows the end time plus 5 days.
                endDateView.setContentText(DateUtils.formatDate(duration + delayInfo.getEndTime()));
            }
        });
        
        remarkEdit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Counts the remark with leading and trailing whitespace removed, matching the
                // trimmed text that submitDelay sends.
                remarkCountView.setText("" + s.toString().trim().length());
            }
        });
    }
    
    private void setupView() {
        recordAdapter = new DelayRecordAdapter(activity);
        recordListView.setAdapter(recordAdapter);
        // 模式 1：只展示延期结果，不可提交
        if(serviceMode == 1) {
            remarkLayout.setVisibility(View.GONE);
            recordLayout.setVisibility(View.GONE);
            delayDaysEdit.setVisibility(View.GONE);
            delayResultView.setVisibility(View.VISIBLE);
            delayResultView.setSeparateLineVisibility(false);
            getActivityTitleBar().getRightButton().setText("");
            getActivityTitleBar().getRightButton().setEnabled(false);
        } else {
            remarkLayout.setVisibility(View.VISIBLE);
            recordLayout.setVisibility(View.VISIBLE);
            delayDaysEdit.setVisibility(View.VISIBLE);
            delayResultView.setVisibility(View.GONE);
            delayDaysEdit.setSeparateLineVisibility(false);
            getActivityTitleBar().getRightButton().setText("确定");
            getActivityTitleBar().getRightButton().setEnabled(true);
        }
    }
    
    @Override
    protected boolean onTitleBarNavigationButtonClick(View button, int actionType) {
        boolean hadConsumed = false;
        // Only the right button is consumed; other title bar actions return false to the caller.
        if(TitleBarAction.RIGHT_BUTTON == actionType) {
            submitDelay();
            hadConsumed = true;
        }
        return hadConsumed;
    }
    
    private void submitDelay() {
        // Checks run in order, days first and then the remark, so only the first missing field is
        // reported and nothing is sent until both are filled.
        String days = delayDaysEdit.getContent().toString().trim();
        if(TextUtils.isEmpty(days)) {
            showToast("请填写延期天数");
            return;
        }
        
        String remark = remarkEdit.getText().toString().trim();
        if(TextUtils.isEmpty(remark)) {
            showToast("请填写备注");
            return;
        }
        
        // The loading dialog stays up until a DelayService_Add reply reaches one of the update
        // callbacks.
        showLoadingDialog();
        ServiceController.getInstance().addDelay(serviceId, Integer.parseInt(delayDaysEdit.getContent()), remarkEdit.getText().toString().trim());
    }
    
    /**
     * Binds one delay record row, showing its name, creation time, day count and status.
     */
    private class DelayRecordAdapter extends CustomListView.ItemAdapter<DelayRecordViewData> {
        
        public DelayRecordAdapter(Context context) {
            super(context, new ArrayList<DelayRecordViewData>(), R.layout.xwc_layout_service_delay_item);
        }
        
        @Override
        public void convert(final ViewHolder holder,
                                     final DelayRecordViewData item) {
            // Tags the row view with its record under R.id.xw_data_item, the same tag id the close
            // screen uses for its reason buttons.
            holder.getConvertView().setTag(R.id.xw_data_item, item);
            holder.setText(R.id.tv_name, item.getName());
            holder.setText(R.id.tv_time, DateUtils.formatTime(getActivity(), item.getCreateTime()));
            holder.setText(R.id.tv_delay_days, "延期 " + item.getDelayDays() + "天");
            
            TextView statusView = (TextView) holder.getView(R.id.tv_status);
            // Status 0, 1 and 2 map to pending, approved and rejected, each with its own color.
            // Any other value leaves the status view's text and color as they were.
            switch(item.getStatus()) {
            case 0:
                statusView.setText("待审核");
                statusView.setTextColor(Color.parseColor("#fe4049"));
                break;
            case 1:
                statusView.setText("审核通过");
                statusView.setTextColor(Color.parseColor("#28d378"));
                break;
            case 2:
                statusView.setText("审核拒绝");
                statusView.setTextColor(Color.parseColor("#888888"));
                break;
            default:
                break;
            }
        }
    }
}
