/*
 * Screen for allocating part of a customer's order amount to an employee. When the view is created
 * it asks AlloctionController for the customer's allocation summary and history, then fills the
 * totals and adds one row per past record. The user picks an employee through a search screen that
 * reports back in onActivityResult, enters an amount capped by the displayed available figure, and
 * writes a required remark. The title bar's right button validates the input, converts the amount
 * to hundredths and calls addAlloction. Load and add results arrive through the two actions
 * registered in onRegisterControllerActions, and a successful add sets the activity result and
 * closes the screen.
 */
package com.xw.customer.view.achievement;

import android.app.Activity;
import android.content.Intent;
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
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.CustomerAction;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.AlloctionController;
import com.xw.customer.controller.EmployeeController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.alloction.AlloctionItemBean;
import com.xw.customer.protocolbean.alloction.StatisticsBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.view.work.employee.SearchEmployeeListFragment;
import com.xw.customer.viewdata.alloction.AlloctionApplyViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.util.List;

/**
 * 分配业务
 */
public class AlloctionBusinessFragment extends BaseViewFragment implements View.OnClickListener {

    /**
     * ViewInjector.inject in initContentView fills the views below from the inflated layout, so
     * they are null until onCreateContentView has run.
     */
    @ViewInject(id = R.id.ll_achievement_order)
    private LinearLayout layoutOrder;
    @ViewInject(id = R.id.tv_achievement_order_total_money)
    private LeftLabelTextView tvTotalMoney;
    /**
     * Shows the available amount, and the amount watcher parses this text as the upper bound for
     * etMoney.
     */
    @ViewInject(id = R.id.tv_achievement_order_use)
    private LeftLabelTextView tvUse;
    @ViewInject(id = R.id.tv_achievement_order_money)
    private LeftLabelEditText etMoney;
    @ViewInject(id = R.id.tv_achievement_order_name)
    private LeftLabelTextView tvName;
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

    private Activity activity;
    /**
     * Customer whose allocation data is loaded and added to; it stays 0 if the activity passed no
     * parameter bundle.
     */
    private int customerId;
    /**
     * Employee sent with addAlloction; it holds 0 until onActivityResult stores a selection from
     * the search screen.
     */
    private int employeeId;
    //各状态字体的颜色（待审核，已通过，已拒绝）
    private int[] statusColors = {R.color.color_fe4049, R.color.color_28d378, R.color.color_888888};
    //各状态所对应的字符串名称
    private int[] statusTexts = {R.string.xwc_audit_waiting, R.string.xwc_audit_pass, R.string.xwc_refuse};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so that customerId is set before onViewCreatedComplete issues the load
        // request.
        Bundle bundle = this.getActivityParamBundle();
        if (bundle != null) {
            customerId = bundle.getInt(BundleKeys.CUSTOMER_ID);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The layout is shared with the refund screen, and setupViews makes only its order section
        // visible.
        View view = inflater.inflate(R.layout.xwc_layout_supply_achievement, null);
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
        layoutOrder.setVisibility(View.VISIBLE);
        tvName.setGotoArrowIcon(R.drawable.xwc_ic_employee);
        tvName.setGotoArrowVisivility(true);
        tvName.setSeparateLineVisibility(false);
        // The label starts with the signed-in user's name, but employeeId changes only when a
        // selection returns in onActivityResult.
        tvName.setContentText(UserController.getInstance().getUserInfo().getName());

        etMoney.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // LengthFilter caps the field at 10 characters, and DecimalInputFilter applies its own
        // digit limits on top of that.
        etMoney.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), new DecimalInputFilter(7, 2)});
        tvHistoryHint.setText(getString(R.string.xwc_reinsurance_policy_record));
    }

    private void bindListeners() {
        tvName.setOnClickListener(this);
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Clearing the field below calls this watcher again with empty text, and this
                // check ends that second pass without parsing.
                if (!TextUtils.isEmpty(editable.toString())) {
                    double userInputNum = Double.parseDouble(editable.toString().trim());
                    // Drops the last character of the available-amount label before parsing, so
                    // that text must be a number followed by a one-character suffix; e.g. a label
                    // of 500.00 plus its suffix gives a cap of 500.00, so an input of 600 is
                    // rejected with a toast and cleared.
                    double currentNum = Double.parseDouble(tvUse.getContent().trim().substring(0, tvUse.getContent().trim().length() - 1));
                    if (userInputNum > currentNum) {
                        showToast("金额超出限制");
                        etMoney.setContentText("");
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
                // Shows the remark length against 300, e.g. a 12-character remark shows 12/300.
                tvCount.setText(editable.toString().length() + "/300");
            }
        });
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xwc_submit);
        titleBar2.setTitle(getString(R.string.xwc_achievement_allocation));
        return titleBar2;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View button, int action) {

        // The right button submits: the request goes out only when validateInput passes, and false
        // is returned either way without calling super.
        if (TitleBarAction.RIGHT_BUTTON == action) {
            if (validateInput()) {
                // Converts the entered yuan to an integer in hundredths: 12.34 becomes BigDecimal
                // 12.34, times 100 gives 1234.00, and intValue yields 1234, truncating any further
                // fraction.
                int fixAmount = new BigDecimal(100).multiply(BigDecimal.valueOf(Double.parseDouble(etMoney.getContent().trim()))).intValue();
                AlloctionController.getInstance().addAlloction(customerId, fixAmount, employeeId, etRemark.getText().toString().trim());
            }
            return false;
        }
        return super.onTitleBarNavigationButtonClick(button, action);
    }

    /**
     * @return 校验输入信息
     */
    private boolean validateInput() {
        // Checks run in order and stop at the first empty trimmed field, showing one toast for it.
        if (TextUtils.isEmpty(etMoney.getContent().trim())) {
            showToast("请填写分单金额");
            return false;
        }
        if (TextUtils.isEmpty(etRemark.getText().toString().trim())) {
            showToast("请填写备注");
            return false;
        }
        return true;
    }

    /**
     * Runs once the view exists; the controller answers later, as Alloction_Apply, in
     * updateViewWithSuccessData or updateViewWithFailData.
     */
    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState,
                                      Object viewCreatedLocalData) {
        // 获取分单信息
        AlloctionController.getInstance().loadAlloctionApply(customerId);
    }


    @Override
    protected void onRegisterControllerActions() {
        // Only these two actions are routed to the update callbacks below.
        super.registerControllerAction(AlloctionController.getInstance(),
                CustomerAction.Alloction_Add,
                CustomerAction.Alloction_Apply);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, ActionType actionType, ResponseData responseData, Bundle extraData) {
        if (CustomerAction.Alloction_Apply.matches(actionType)) {
            AlloctionApplyViewData alloctionApplyViewData = (AlloctionApplyViewData) responseData;
            showApplyData(alloctionApplyViewData);
        } else if (CustomerAction.Alloction_Add.matches(actionType)) {
            this.showToast("申请业务分单成功");
            // Hands RESULT_ALLOCTION_ADDED to the caller that started this screen before the
            // screen closes.
            getActivity().setResult(RequestCodes.RESULT_ALLOCTION_ADDED);
            finishActivity();
        }
    }


    @Override
    public void updateViewWithFailData(RequestAction action, ActionType actionType, ErrorInfo errorInfo, Bundle extraData) {
        // A failed load replaces the content with the error view, while a failed add only shows a
        // toast and keeps the entered data on screen.
        if (CustomerAction.Alloction_Apply.matches(actionType)) {
            showErrorView(errorInfo);
        } else if (CustomerAction.Alloction_Add.matches(actionType)) {
            this.showToast(errorInfo);
        }
    }

    /**
     * 显示分单记录相关数据信息
     */
    private void showApplyData(AlloctionApplyViewData alloctionApplyViewData) {
        // Leaves the loading or error state before the views are filled.
        showNormalView();

        StatisticsBean statisticsBean = alloctionApplyViewData.mStatisticsBean;
        tvTotalMoney.setContentText(statisticsBean.getFixTotal(activity));
        // This text becomes the cap that the amount watcher parses.
        tvUse.setContentText(statisticsBean.getRefund(activity));

        List<AlloctionItemBean> items = alloctionApplyViewData.list;
        if (items != null && items.size() != 0) {
            tvRecordNull.setVisibility(View.GONE);
            // Cleared first so that a repeated load with records does not append duplicate rows.
            layoutRecord.removeAllViews();

            for (int i = 0; i < items.size(); i++) {
                AlloctionItemBean item = items.get(i);

                View recordItem = View.inflate(activity, R.layout.xwc_layout_achievement_record_item, null);
                TextView tvNameAndPhone = (TextView) recordItem.findViewById(R.id.tv_name_phone);
                TextView tvItemMoney = (TextView) recordItem.findViewById(R.id.tv_money);
                TextView tvItemTime = (TextView) recordItem.findViewById(R.id.tv_time);
                TextView tvState = (TextView) recordItem.findViewById(R.id.tv_state);

                tvNameAndPhone.setText(item.nickname + "(" + item.mobile + ")");
                tvItemMoney.setText(item.getFixAmount().toString() + getString(R.string.xwc_publish_reminder_yuan));
                tvItemTime.setText(DateUtils.formatDate(item.createTime));
                // Status values 0, 1 and 2 index statusTexts and statusColors; any other value
                // leaves the row's state view as inflated.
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

    @Override
    public void onClick(View v) {
        // Tapping the employee label opens the employee search for a result under
        // REQUEST_SELECT_EMPLOYEE.
        if (v == tvName) {
            //选择员工
            EmployeeController.getInstance().startSearchForResult(this,SearchEmployeeListFragment.class.getName(), RequestCodes.REQUEST_SELECT_EMPLOYEE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the matching request code together with RESULT_EMPLOYEE_SELECTED, so a
        // search that returns any other result keeps the previous employee.
        if (RequestCodes.REQUEST_SELECT_EMPLOYEE == requestCode && RequestCodes.RESULT_EMPLOYEE_SELECTED == resultCode) {
            //选择员工返回
            String employeeName = data.getStringExtra(BundleKeys.NICKNAME);
            // The returned id becomes employeeId for the next submit, and a missing extra yields
            // 0.
            int id = data.getIntExtra("id", 0);
            tvName.setContentText(employeeName);
            employeeId = id;
        }
    }
}
