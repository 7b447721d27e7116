/*
 * Screen for requesting a refund against a customer's amount. When the view is created it asks
 * RefundController for the customer's refund summary and history, and lists one row per past
 * refund. The user picks a refund date in a TimeDialog, whose listener stores the year, month and
 * day, then enters an amount capped by the displayed available figure and writes a required
 * remark. The title bar's right button validates the input, converts the amount to hundredths and
 * calls addRefund with the stored date. Load and add results arrive through the two actions
 * registered in onRegisterControllerActions, and a successful add sets RESULT_REFUND_ADDED and
 * closes the screen.
 */
package com.xw.customer.view.achievement;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.DecimalInputFilter;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.dialog.TimeDialog;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.CustomerAction;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.RefundController;
import com.xw.customer.protocolbean.refund.RefundItemBean;
import com.xw.customer.protocolbean.refund.StatisticsBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.refund.ReFundApplyViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

/**
 * 申请退款
 */
public class ApplyRefundFragment extends BaseViewFragment implements View.OnClickListener {

    /**
     * ViewInjector.inject in initContentView fills the views below, so they are null until
     * onCreateContentView has run.
     */
    @ViewInject(id = R.id.ll_achievement_refund)
    private LinearLayout layoutRefund;
    @ViewInject(id = R.id.tv_achievement_refund_total_money)
    private LeftLabelTextView tvTotalMoney;
    /**
     * Shows the available amount, and the refund amount watcher parses this text as its upper
     * bound.
     */
    @ViewInject(id = R.id.tv_achievement_refund_use_money)
    private LeftLabelTextView tvUseMoney;
    @ViewInject(id = R.id.tv_achievement_refund_time)
    private LeftLabelTextView tvRefundTime;
    @ViewInject(id = R.id.tv_achievement_refund_money)
    private LeftLabelEditText etRefundMoney;
    @ViewInject(id = R.id.tv_history_hint)
    private TextView tvHistoryHint;
    @ViewInject(id = R.id.et_remark)
    private EditText etRemark;
    @ViewInject(id = R.id.tv_count)
    private TextView tvCount;
    @ViewInject(id = R.id.tv_record_null)
    private TextView tvRecordNull;
    @ViewInject(id = R.id.ll_record)
    private LinearLayout layoutRecord;

    /**
     * Created in setupViews through initDatePickerData, so bindListeners and onClick depend on
     * setupViews having run first.
     */
    private TimeDialog datePicker;
    private Activity activity;
    private int customerId;
    /**
     * The date sent with addRefund; initDatePickerData seeds it from the dialog's initial date,
     * and each selection in the dialog replaces it.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    //退款日期监听
    private TimeDialog.TimeListener datePickerListener = new TimeDialog.TimeListener() {
        @Override
        public void onTimeSelected(String year, String month, String day, String hour, String minute) {
            // The label uses the dialog's strings as given, while the int fields lose any leading
            // zero, e.g. a month string 03 would be stored as 3.
            tvRefundTime.setContentText(year + "-" + month + "-" + day);
            selectedYear = Integer.parseInt(year);
            selectedMonth = Integer.parseInt(month);
            selectedDay = Integer.parseInt(day);
        }
        @Override
        public void onCancel() {
        }
    };
    //各状态字体的颜色（待审核，已通过，已拒绝）
    private int[] statusColors={R.color.color_fe4049,R.color.color_28d378,R.color.color_888888};
    //各状态所对应的字符串名称
    private int[] statusTexts={R.string.xwc_audit_waiting,R.string.xwc_audit_pass,R.string.xwc_refuse};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so that customerId is set before onViewCreatedComplete issues the load
        // request.
        Bundle bundle = this.getActivityParamBundle();
        if(bundle != null) {
            customerId = bundle.getInt(BundleKeys.CUSTOMER_ID);
        }
    }
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The layout is shared with the allocation screen, and setupViews makes only its refund
        // section visible.
        View view = inflater.inflate(R.layout.xwc_layout_supply_achievement,null);
        initContentView(inflater, view);
        setupViews();
        bindListeners();
        return view;
    }

    private void initContentView(LayoutInflater inflater, View view) {
        // Must run before setupViews and bindListeners, because both dereference the injected
        // fields.
        ViewInjector.inject(this, view);
        activity = getActivity();
    }

    private void setupViews() {
        layoutRefund.setVisibility(View.VISIBLE);//显示退款
        tvRefundTime.setGotoArrowIcon(R.drawable.xwc_ic_time_picker);
        tvRefundTime.setGotoArrowVisivility(true);
        etRefundMoney.setSeparateLineVisibility(false);
        // Builds the dialog and pre-fills the date label with the current day, so a submit without
        // opening the picker sends that day.
        initDatePickerData();
        tvHistoryHint.setText(getString(R.string.xwc_refund_record));
        etRefundMoney.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // LengthFilter caps the field at 10 characters, and DecimalInputFilter adds its own digit
        // limits.
        etRefundMoney.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), new DecimalInputFilter(7, 2)});
    }

    private void bindListeners() {
        // Needs the datePicker created in setupViews; running bindListeners first would
        // dereference a null dialog.
        datePicker.setTimeListener(datePickerListener);
        tvRefundTime.setOnClickListener(this);

        etRefundMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Clearing the field below calls this watcher again with empty text, and this
                // check stops that pass before parsing.
                if(!TextUtils.isEmpty(editable.toString())) {

                    double userInputNum=Double.parseDouble(editable.toString().trim());

                    // Strips the last character of the available-amount label before parsing, so
                    // that label must be a number followed by a one-character suffix; e.g. a label
                    // of 300.00 plus its suffix caps input at 300.00, and 350 is cleared with a
                    // toast.
                    double currentNum=Double.parseDouble(tvUseMoney.getContent().trim().substring(0,tvUseMoney.getContent().trim().length()-1));

                    if(userInputNum>currentNum) {
                        showToast("金额超出限制");
                        etRefundMoney.setContentText("");
                    }
                }


            }
        });

        etRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the remark length against 300, e.g. 40 characters display as 40/300.
                tvCount.setText(editable.toString().length() + "/300");
            }
        });
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xwc_submit);
        titleBar2.setTitle(getString(R.string.xwc_achievement_apply_for_refund));

        return titleBar2;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View button, int action) {

        // The right button submits only when validateInput passes, and false is returned either
        // way without calling super.
        if (TitleBarAction.RIGHT_BUTTON == action) {
            if (validateInput()) {
                // Converts the entered yuan to hundredths: 0.5 becomes BigDecimal 0.5, times 100
                // gives 50.0, and intValue yields 50, truncating any further fraction.
                int fixAmount = new BigDecimal(100).multiply(BigDecimal.valueOf(Double.parseDouble(etRefundMoney.getContent().trim()))).intValue();
                RefundController.getInstance().addRefund(customerId, fixAmount, selectedYear, selectedMonth, selectedDay, etRemark.getText().toString().trim());
            }
            return false;
        }
        return super.onTitleBarNavigationButtonClick(button, action);
    }

    private boolean validateInput() {
        // Checks stop at the first empty field in the order date, amount, remark, with one toast
        // for that field; these contents are tested untrimmed.
        if(TextUtils.isEmpty(tvRefundTime.getContent())) {
            showToast("请填写退款日期");
            return false;
        }
        if(TextUtils.isEmpty(etRefundMoney.getContent())) {
            showToast("请填写退款金额");
            return false;
        }
        if(TextUtils.isEmpty(etRemark.getText().toString())) {
            showToast("请填写备注");
            return false;
        }
        return true;
    }

    /**
     * Runs once the view exists; the controller answers later, as Refund_Apply, in the update
     * callbacks below.
     */
    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState,Object viewCreatedLocalData) {
        RefundController.getInstance().loadRefundApply(customerId);
    }


    @Override
    protected void onRegisterControllerActions() {
        // Only these two actions are routed to updateViewWithSuccessData and
        // updateViewWithFailData.
        super.registerControllerAction(RefundController.getInstance(),
                CustomerAction.Refund_Add,
                CustomerAction.Refund_Apply);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, ActionType actionType, ResponseData responseData, Bundle extraData) {
        if(CustomerAction.Refund_Apply.matches(actionType)) {
            ReFundApplyViewData reFundApplyViewData=(ReFundApplyViewData)responseData;
            showRefundData(reFundApplyViewData);
        }else if(CustomerAction.Refund_Add.matches(actionType)){
            this.showToast("申请退款成功");
            // Hands RESULT_REFUND_ADDED to the caller that started this screen before the screen
            // closes.
            getActivity().setResult(RequestCodes.RESULT_REFUND_ADDED);
            finishActivity();
        }

    }

    @Override
    public void updateViewWithFailData(RequestAction action, ActionType actionType, ErrorInfo errorInfo, Bundle extraData) {
        // A failed load swaps in the error view, while a failed add only shows a toast and keeps
        // the form filled.
        if(CustomerAction.Refund_Apply.matches(actionType)) {
            showErrorView(errorInfo);
        }else if(CustomerAction.Refund_Add.matches(actionType)){
            this.showToast(errorInfo);
        }
    }
    /**
     * 显示退款相关数据
     */
    private void showRefundData(ReFundApplyViewData reFundApplyViewData){
        showNormalView();

        StatisticsBean statisticsBean=reFundApplyViewData.mStatisticsBean;

        tvTotalMoney.setContentText(statisticsBean.getFixTotal(activity));
        // This text becomes the cap that the refund amount watcher parses.
        tvUseMoney.setContentText(statisticsBean.getRefund(activity));

        List<RefundItemBean> items=reFundApplyViewData.list;

        if(items!=null&&items.size()!=0) {
            tvRecordNull.setVisibility(View.GONE);
            // Cleared first so that a repeated load with records does not append duplicate rows.
            layoutRecord.removeAllViews();

            for(int i=0;i<items.size();i++) {
                RefundItemBean item=items.get(i);
                View recordItem=View.inflate(activity, R.layout.xwc_layout_achievement_record_item, null);
                TextView tvNameAndPhone=(TextView)recordItem.findViewById(R.id.tv_name_phone);
                TextView tvItemMoney=(TextView)recordItem.findViewById(R.id.tv_money);
                TextView tvItemTime=(TextView)recordItem.findViewById(R.id.tv_time);
                TextView tvState=(TextView)recordItem.findViewById(R.id.tv_state);

                tvItemMoney.setText(item.getFixAmount().toString() + getString(R.string.xwc_publish_reminder_yuan));
                // Refund rows reuse the record layout: the name-and-phone slot shows the creation
                // date, and the separate time view is hidden.
                tvNameAndPhone.setText(DateUtils.formatDate(item.createTime));
                tvItemTime.setVisibility(View.GONE);
                // Status values 0, 1 and 2 index statusTexts and statusColors; any other value
                // leaves the state view as inflated.
                if (item.status > -1 && item.status < 3) {
                    tvState.setText(getString(statusTexts[item.status]));
                    tvState.setTextColor(getResources().getColor(statusColors[item.status]));
                }
                layoutRecord.addView(recordItem);
            }
        } else {
            tvRecordNull.setVisibility(View.VISIBLE);
        }
    }

    /**
     *
     * 初始化日期控件
     *
     * */
    private void initDatePickerData() {
        // Called from setupViews, so the dialog exists before bindListeners attaches
        // datePickerListener.
        datePicker = ServiceLocator.getInstance().getDialogFactory().createTimeDialog(getActivity());
        datePicker.setMode(7);
        datePicker.setMinYear(2006);
        Calendar calendar=Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added; e.g. January, reported as 0, is passed as
        // 1.
        datePicker.setTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DATE), 0, 0);
        // Reads the date back from the dialog so that the stored fields match what the dialog
        // shows when it opens.
        selectedYear=Integer.parseInt(datePicker.getYear());
        selectedMonth=Integer.parseInt(datePicker.getMonth());
        selectedDay=Integer.parseInt(datePicker.getDay());
        // The ints are joined without padding, e.g. month 3 and day 5 appear as -3-5 in the label.
        tvRefundTime.setContentText(selectedYear + "-" + selectedMonth + "-" + selectedDay);
    }

    @Override
    public void onClick(View v) {
        // Opens the picker, and a chosen date comes back through datePickerListener.
        if(v==tvRefundTime) {
            datePicker.show();
        }
    }
}
