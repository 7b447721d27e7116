/*
 * Edits the rent-related details of a transfer listing and hands them back to the calling
 * activity. On creation, initViews injects the widgets, sets input limits and attaches option
 * pickers. bindData then fills the widgets from the TransferLeaseDetailBean found under "BEAN" in
 * the activity's parameter bundle, or from a new bean, and bindListeners wires the rent-increment
 * switch. Pressing the title bar's right button runs saveLeaseDetail, which copies the widgets
 * back into that same bean, returns it as the "BEAN" extra with RESULT_OK and finishes the
 * activity. Rent is stored as a long of hundredths of the entered amount, and the transfer type
 * picks the period label and whether renewal mode is shown.
 */
package com.xw.customer.view.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.util.Logger;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.bean.publish.TransferLeaseDetailBean;
import com.xw.common.constant.TransferType;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.SwitchButton;
import com.xw.common.widget.DecimalInputFilter;
import com.xw.customer.R;
import com.xw.customer.ui.widget.RentMeasurePicker;
import com.xw.customer.ui.widget.picker.FloorNumberPicker;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.base.util.KeyboardUtil;

import java.math.BigDecimal;

/**
 * 描述：转让详情 租金等
 */
public class PublishTransferLeaseDetailFragment extends BaseViewFragment {
    /**
     * Set in initViews from getActivity(). The pickers and the keyboard hiding in saveLeaseDetail
     * use it, so it is null until the content view is built.
     */
    protected Activity activity = null;

    // 租金
    @ViewInject(id = R.id.xwc_et_rent)
    private EditText rentInput;
    // 租金单位
    @ViewInject(id = R.id.tv_rent_unit)
    private TextView rentUnitView;
    /**
     * Created in bindData rather than initViews, which is why saveLeaseDetail null-checks it
     * before reading the selection.
     */
    private RentMeasurePicker rentMeasurePicker;

    // 支付方式
    @ViewInject(id = R.id.xwc_lltv_pay_way)
    private LeftLabelTextView payWayView;
    /**
     * Kept only as a field: saveLeaseDetail reads the pay mode from payWayView's content text, not
     * from this picker.
     */
    private FloorNumberPicker payWayPicker;

    // 租金涨幅
    @ViewInject(id = R.id.mSBTNRentIncrement)
    private SwitchButton rentIncrementSwitch;
    // 罗盘外可见
    @ViewInject(id = R.id.mSBTNOuterShowMsg)
    private SwitchButton outerShowSwitch;
    // 每年递增
    @ViewInject(id = R.id.xwc_llet_rent_increment_step)
    private LeftLabelEditText rentIncrementStepView;

    // 租赁押金
    @ViewInject(id = R.id.xwc_lltv_deposit)
    private LeftLabelTextView depositView;
    private FloorNumberPicker depositPicker;

    // 续租方式
    @ViewInject(id = R.id.xwc_lltv_renew_mode)
    private LeftLabelTextView renewModeView;
    private FloorNumberPicker renewModePicker;

    // 剩余有效合同期/租期限月数
    @ViewInject(id = R.id.xwc_llet_residual_contract_period)
    private LeftLabelEditText residualContractPeriodView;

    /**
     * Loaded once in bindData and then changed in place by saveLeaseDetail, so the instance passed
     * in is the one returned.
     */
    private TransferLeaseDetailBean leaseDetailBean;

    /**
     * The factory gets the confirm string; the right button of this bar is the one that
     * onTitleBarNavigationButtonClick turns into a save.
     */
    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 mTitle = ServiceLocator.getInstance().getTitleBarFactory()
                .createTitleBar(getActivity(), R.string.xwc_resource_confirm);
        mTitle.setTitle(R.string.xwc_my_publish_rent_info);
        mTitle.leftAction.iconResId = R.drawable.xwc_ic_x;
        return mTitle;
    }

    /**
     * Only the right button is consumed (returns true) and saves. Any other button id returns
     * false, so the click is reported as not handled here.
     */
    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int buttonId) {
        if (TitleBarAction.RIGHT_BUTTON == buttonId) {
            saveLeaseDetail();
            return true;
        }
        return false;
    }

    private void saveLeaseDetail() {
        // Hides the soft keyboard before the fields are read and the activity finishes.
        KeyboardUtil.hideSoftInput(activity, residualContractPeriodView);
        // A blank rent is stored as 0, which bindData later shows as an empty field.
        if (!TextUtils.isEmpty(rentInput.getText().toString().trim())) {
            try {
                // Scales the text by 100 and keeps the integer part, so "12.5" becomes 1250 and
                // "12.345" becomes 1234. Text that BigDecimal cannot parse, such as a lone ".",
                // falls into the catch and stores 0.
                BigDecimal rentBigDecimal = new BigDecimal(rentInput.getText()
                        .toString().trim());
                leaseDetailBean.setRent(rentBigDecimal
                        .multiply(new BigDecimal(100)).longValue());
            } catch (Exception e) {
                leaseDetailBean.setRent(0);
                e.printStackTrace();
            }
        } else {
            leaseDetailBean.setRent(0);
        }
        // The unit is written only when a selection with a non-negative value exists; otherwise
        // the bean keeps whatever unit it arrived with.
        if (rentMeasurePicker != null && rentMeasurePicker.getSelected() != null
                && rentMeasurePicker.getSelected().getValue() >= 0) {
            leaseDetailBean.setRentMeasure(rentMeasurePicker.getSelected().getValue());
        }
        // Trimmed text is stored, and blank or whitespace-only input becomes "".
        if (!TextUtils.isEmpty(payWayView.getContent().trim())) {
            leaseDetailBean.setPayMode(payWayView.getContent().trim());
        } else {
            leaseDetailBean.setPayMode("");
        }
        leaseDetailBean.setIncreasingRent(rentIncrementSwitch.isChecked() ? 1
                : 0);
        // The step is written only while the switch is on. When it is off, the flag becomes 0 but
        // any step already in the bean is left unchanged.
        if (rentIncrementSwitch.isChecked()) {
            leaseDetailBean.setIncreasingStep(rentIncrementStepView.getContent());
        }
        if (!TextUtils.isEmpty(depositView.getContent().trim())) {
            leaseDetailBean.setDeposit(depositView.getContent().trim());
        } else {
            leaseDetailBean.setDeposit("");
        }
        // The field accepts at most three digits, so a successful parse gives 0 to 999. Blank or
        // unparsable text stores 0.
        if (!TextUtils.isEmpty(residualContractPeriodView.getContent())) {
            try {
                int residualContractPeriod = Integer
                        .parseInt(residualContractPeriodView.getContent());
                leaseDetailBean.setContractPeriod(residualContractPeriod);
            } catch (Exception e) {
                leaseDetailBean.setContractPeriod(0);
                e.printStackTrace();
            }
        } else {
            leaseDetailBean.setContractPeriod(0);
        }
        if (!TextUtils.isEmpty(renewModeView.getContent().trim())) {
            leaseDetailBean.setRenewMode(renewModeView.getContent().trim());
        } else {
            leaseDetailBean.setRenewMode("");
        }
        // Maps the outer-visibility switch to 1 or 0, mirroring the == 1 check in bindData.
        leaseDetailBean.setIsShowLease(outerShowSwitch.isChecked() ? 1 : 0);

        // The caller receives the edited bean under the same "BEAN" key that bindData reads.
        Intent data = new Intent();
        data.putExtra("BEAN", leaseDetailBean);
        getActivity().setResult(Activity.RESULT_OK, data);
        finishActivity();
    }

    /**
     * The order matters. initViews must run first because bindData uses the injected views and
     * activity. bindListeners runs last so the setChecked calls in bindData do not fire the
     * listener; bindData sets the step field's visibility itself.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(
                R.layout.xwc_frag_publish_transfer_lease_detail, null);
        initViews(contentView);
        bindData();
        bindListeners();
        return contentView;
    }

    private void initViews(View contentView) {
        ViewInjector.inject(this, contentView);
        activity = getActivity();
        // Brings up a numeric keyboard that allows a decimal point.
        rentInput.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // setFilters replaces any filters set in the layout with this single decimal filter.
        rentInput.setFilters(new InputFilter[] { new DecimalInputFilter(6, 2) });

        rentIncrementStepView.getContentEditText().setFilters(
                new InputFilter[] { new InputFilter.LengthFilter(10) });

        depositView.setSeparateLineVisibility(false);

        // Integer-only and limited to three characters, so saveLeaseDetail's Integer.parseInt
        // normally succeeds.
        residualContractPeriodView.getContentEditText().setInputType(
                InputType.TYPE_CLASS_NUMBER);
        residualContractPeriodView.getContentEditText().setFilters(
                new InputFilter[] { new InputFilter.LengthFilter(3) });

        // Each picker is tied to the row it fills and takes its choices from a string array
        // resource.
        payWayPicker = new FloorNumberPicker(activity, payWayView, activity
                .getResources().getStringArray(R.array.xwc_transfer_pay_way),
                20);
        depositPicker = new FloorNumberPicker(activity, depositView, activity
                .getResources().getStringArray(R.array.xwc_transfer_deposite),
                20);
        renewModePicker = new FloorNumberPicker(activity, renewModeView,
                activity.getResources().getStringArray(
                        R.array.xwc_transfer_renew_mode), 20);
    }

    private void bindData() {
        // The bean comes from the launching activity's parameters. It falls back to an empty bean
        // when the bundle or the entry is missing.
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            leaseDetailBean = bundle.getParcelable("BEAN");
        }
        if (leaseDetailBean == null) {
            leaseDetailBean = new TransferLeaseDetailBean();
        }
        // 租金
        rentMeasurePicker = new RentMeasurePicker(activity, rentUnitView);
        rentMeasurePicker.setSelected(MeasureUnits.yuan_month);
        // Reverses the save scaling: 1250 becomes 12.50 before formatAmount. A rent of 0 or less
        // shows an empty field.
        rentInput.setText(leaseDetailBean.getRent() > 0 ? DateUtils.formatAmount(new BigDecimal(
                leaseDetailBean.getRent()).movePointLeft(2)) : "");
        // Any value of -1 or below means no unit was stored. The default selection then stays, and
        // rentUnitView keeps its layout text.
        if (leaseDetailBean.getRentMeasure() > -1) {
            MeasureUnits rentMeasure = MeasureUnits.fromValue(leaseDetailBean
                    .getRentMeasure());
            rentMeasurePicker.setSelected(rentMeasure);
            rentUnitView.setText(activity.getString(rentMeasure.getUnitResId()));
        }

        // 支付方式
        payWayView.setContentText(TextUtils.isEmpty(leaseDetailBean
                .getPayMode()) ? "" : leaseDetailBean.getPayMode());

        // 租金涨幅
        rentIncrementSwitch.setChecked(leaseDetailBean.getIncreasingRent() == 1);
        // 罗盘外可见
        outerShowSwitch.setChecked(leaseDetailBean.getIsShowLease() == 1);
        // The step text is filled even when the row is hidden, so switching the increment on shows
        // the earlier value.
        rentIncrementStepView.setContentText(TextUtils.isEmpty(leaseDetailBean
                .getIncreasingStep()) ? "" : leaseDetailBean.getIncreasingStep());
        // Visibility is set here directly because the change listener is not yet registered.
        rentIncrementStepView
                .setVisibility((rentIncrementSwitch.isChecked()) ? View.VISIBLE
                        : View.GONE);

        // 租金押金
        depositView.setContentText(TextUtils.isEmpty(leaseDetailBean
                .getDeposit()) ? "" : leaseDetailBean.getDeposit());

        TransferType transferType = leaseDetailBean.getTransferType();
        Logger.debug("sam transferType:" + transferType);
        // A missing type is treated as Transfer. A type that is neither Transfer nor Rent leaves
        // the label and renew-mode visibility as in the layout.
        if (transferType == null) {
            transferType = TransferType.Transfer;
        }
        // 根据转让类型，设置标题
        if (transferType.getValue() == TransferType.Transfer.getValue()) {
            residualContractPeriodView
                    .setLabel(getString(R.string.xwc_my_publish_residual_contract_period));
            renewModeView.setVisibility(View.VISIBLE);
        } else if (transferType.getValue() == TransferType.Rent.getValue()) {
            residualContractPeriodView
                    .setLabel(getString(R.string.xwc_publish_max_rent_period));
            renewModeView.setVisibility(View.GONE);
        }
        // 租期
        residualContractPeriodView
                .setContentText((leaseDetailBean.getContractPeriod() > 0) ? ""
                        + leaseDetailBean.getContractPeriod() : "");
        // 续租方式
        renewModeView.setContentText(TextUtils.isEmpty(leaseDetailBean
                .getRenewMode()) ? "" : leaseDetailBean.getRenewMode());
    }

    /**
     * Keeps the increment-step row visible only while the rent-increment switch is on.
     */
    private void bindListeners() {
        rentIncrementSwitch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        rentIncrementStepView
                                .setVisibility(isChecked ? View.VISIBLE
                                        : View.GONE);
                    }
                });
    }

    /**
     * This callback and the two update callbacks below are left empty, since this screen issues no
     * controller requests.
     */
    @Override
    protected void onRegisterControllerActions() {
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction,
            ActionType actionType, ResponseData bean, Bundle bundle) {
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction,
            ActionType actionType, ErrorInfo bean, Bundle bundle) {
    }

    /**
     * Shows the content view once creation completes.
     */
    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState,
            Object extraData) {
        showNormalView();
    }
}
