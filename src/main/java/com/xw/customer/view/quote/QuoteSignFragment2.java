/*
 * Lets a user build a quote for a TransferShop, FindShop, Recruitment or Reservation listing. The
 * user picks a service cycle, an optional ad position and ad days, a discount price and a
 * prepayment. The screen then fetches a standard or minimum price and either submits a bargain or
 * opens the contract screen. The launch extras read in onCreate choose the plugin branch, and
 * initData, initViews, requestQuote and both submit paths all follow that branch. Widget listeners
 * update shared fields and call requestQuote, and QuotePriceController answers through
 * updateViewWithSuccessData or updateViewWithFailData. Prices are held in yuan as doubles and
 * turned into cents with BigDecimal, and a selectedCycle of -1 switches to a customer-service
 * layout whose options are sent as JSON.
 */
package com.xw.customer.view.quote;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.util.DensityUtil;
import com.xw.base.util.KeyboardUtil;
import com.xw.base.util.Logger;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.bean.pay.ServiceCycleConstans;
import com.xw.common.constant.TransferType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.DaySelectPopup;
import com.xw.common.widget.SwitchButton;
import com.xw.common.widget.dialog.InputDialog;
import com.xw.common.widget.dialog.ServicePickerDialog;
import com.xw.customer.R;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.QuotePriceController;
import com.xw.customer.protocolbean.business.PriceInfoBean;
import com.xw.customer.protocolbean.price.AdPositionBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.price.AdPositionListData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.data.SuccessResponse;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click, focus, touch and checked-change listener for many widgets. Each
 * callback therefore decides what to do by comparing the source view with the injected fields, one
 * branch per widget.
 */
public class QuoteSignFragment2 extends BaseViewFragment implements View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Compared with PluginType values throughout. It must equal one of the four values tested in
     * initData, because that method reads the first service cycle right after choosing the list.
     */
    private String pluginId;//当前插件类型
    private int businessId;
    /**
     * Read only for TransferShop. It is passed unchanged to the fee-based price and bargain calls,
     * and also to the custom-mode price query.
     */
    private long transferFee;//转让:转让费
    /**
     * Set only when the TRANSFER_TYPE extra is 1 or 2. For any other value it stays null and is
     * handed to getServiceCycles as it is.
     */
    private TransferType transferType;
    private int area;//求租：面积
    private int industry;//求租：行业
    private List<ServiceCycleConstans> serviceCycles;//周期列表

    /**
     * Code of the ad position picked in the service picker. A value of 0 means nothing has been
     * picked yet, and the two days watchers hold back a requote until it is non-zero.
     */
    private int advertisingCode = 0;//发布广告位id
    /**
     * Written by both days fields, by their focus handlers and by the picker flow. checkAdvertDays
     * resets it to 0 when it exceeds the cycle length.
     */
    private int advertisingDays = 0;//发布广告时间
    /**
     * Discount price in yuan, parsed from discountPriceEdit. Focus gain resets it to 0, and
     * getDiscountPriceCents falls back to minimumPrice when the field is empty.
     */
    private double discountPriceValue = 0;

    /**
     * Prepayment in yuan. It is counted only while discountPriceSwitch is on, and focus gain on
     * the prepay field resets it to 0.
     */
    private double prepayValue = 0;
    /**
     * Lowest acceptable price in yuan. It comes either from a Price_get response (cents divided by
     * 100) or, in custom mode, from the limit fields via the watchers and the radio group
     * listener.
     */
    private double minimumPrice;

    /**
     * Restored into the picker each time it is opened by touch, so the last choice appears
     * preselected.
     */
    private int selectedAdvertIndex;//已选广告位下标
    /**
     * Set in onCreate to 12, 13 or 14, depending on plugin and transfer type, and sent to
     * requestAdPositionsByChannel. It stays 0 for other plugins, which never make that request.
     */
    private int sourceType;

    /**
     * Sent to every price query and to the contract screen, while the bargain calls use businessId
     * instead.
     */
    private int quoteId;
    /**
     * Holds one radio button per service cycle, built in initCycleRadioButtons with ids equal to
     * list indexes.
     */
    @ViewInject(id = R.id.rg_quote_ra)
    private RadioGroup quoteRadioGroup;

    @ViewInject(id = R.id.rl_need_advert)
    private RelativeLayout needAdvertLayout;
    @ViewInject(id = R.id.swbtn_advert_point)
    private SwitchButton advertPointSwitch;

    @ViewInject(id = R.id.rl_advert)
    private LinearLayout advertLayout;
    /**
     * Filled only by the service picker and never typed into. Its text, together with
     * advertTimeEdit, decides whether confirm is enabled in a standard cycle.
     */
    @ViewInject(id = R.id.tv_choose_advert)
    private EditText chooseAdvertEdit;
    @ViewInject(id = R.id.tv_advert_time)
    private EditText advertTimeEdit;

    /**
     * Holds the discount price. On focus loss it shows the typed number followed by a currency
     * suffix, and the watcher skips text that carries that suffix.
     */
    @ViewInject(id = R.id.et_discount_price)
    private EditText discountPriceEdit;
    @ViewInject(id = R.id.rl_pre)
    private LinearLayout prepayLayout;
    @ViewInject(id = R.id.et_pre_price)
    private EditText prepayPriceEdit;
    @ViewInject(id = R.id.swbtn_discount_price)
    private SwitchButton discountPriceSwitch;
    /**
     * An EditText used as a button. bindListeners removes its key listener, and its enabled state
     * is driven by refreshConfirmEnabled.
     */
    @ViewInject(id = R.id.bt_quote_confrim)
    private EditText confirmEdit;

    @ViewInject(id = R.id.tv_contract_pre)
    private TextView contractPreLabel;
    /**
     * Shows minimumPrice with a yuan sign. It is struck through and greyed once a discount price
     * is entered.
     */
    @ViewInject(id = R.id.tv_standard_price)
    private TextView standardPriceLabel;
    @ViewInject(id = R.id.tv_price_desc)
    private TextView priceDescLabel;

    private ServicePickerDialog sortDialog;
    private DaySelectPopup dropDownWindow;

    /**
     * Shown only when selectedCycle is -1. It replaces the standard ad rows with the
     * customer-service options below.
     */
    @ViewInject(id = R.id.ll_customer_service)
    private LinearLayout customerServiceLayout;
    @ViewInject(id = R.id.xwc_quote_system_match)
    private ImageView systemMatchIcon;//系统智能匹配
    @ViewInject(id = R.id.xwc_quote_info_popularize)
    private ImageView popularizeIcon;//信息推广
    @ViewInject(id = R.id.ar_xwc_quote_info_popularize)
    private CheckBox popularizeArrowCheck;

    @ViewInject(id = R.id.ll_xwc_quote_info_popularize)
    private LinearLayout popularizeLayout;
    @ViewInject(id = R.id._ll_xwc_quote_info_popularize_sub1)
    private LinearLayout popularizeSub1Layout;
    @ViewInject(id = R.id.xwc_quote_info_popularize_sub2)
    private CheckBox popularizeSub2Check;
    @ViewInject(id = R.id.xwc_quote_info_popularize_sub3)
    private CheckBox popularizeSub3Check;
    @ViewInject(id = R.id.xwc_quote_info_popularize_sub4)
    private CheckBox popularizeSub4Check;
    @ViewInject(id = R.id.xwc_quote_info_popularize_sub5)
    private CheckBox popularizeSub5Check;
    @ViewInject(id = R.id.xwc_quote_info_popularize_sub6)
    private CheckBox popularizeSub6Check;

    /**
     * In custom mode this decides whether ad code and days go into the quote, the submission and
     * the returned price info.
     */
    @ViewInject(id = R.id.xwc_quote_advert_popularize)
    private CheckBox advertPopularizeCheck;
    @ViewInject(id = R.id.ar_xwc_quote_advert_popularize)
    private CheckBox advertPopularizeArrowCheck;
    @ViewInject(id = R.id.ll_xwc_quote_advert_popularize)
    private LinearLayout advertPopularizeLayout;
    @ViewInject(id = R.id.et_customer_service_adver_point)
    private EditText customerServiceAdverPointEdit;
    @ViewInject(id = R.id.et_customer_service_adver_time)
    private EditText customerServiceAdverTimeEdit;

    /**
     * Enables the view limit in custom mode. While it is checked, requestQuote does nothing in
     * custom mode, and minimumPrice comes from the limit fields.
     */
    @ViewInject(id = R.id.xwc_quote_limited_quantity)
    private CheckBox limitedQuantityCheck;
    @ViewInject(id = R.id.ar_xwc_quote_limited_quantity)
    private CheckBox limitedQuantityArrowCheck;
    @ViewInject(id = R.id.ll_xwc_quote_limited_quantity)
    private RelativeLayout limitedQuantityLayout;
    /**
     * rb1 selects a limit on item count (limitedQuantityEdit), and any other checked button
     * selects a limit on total value (limitedValueEdit).
     */
    @ViewInject(id = R.id.xwc_quote_limited_quantity_sub)
    private RadioGroup limitedQuantityRadioGroup;
    @ViewInject(id = R.id.et_xwc_quote_limited_quantity)
    private EditText limitedQuantityEdit;
    @ViewInject(id = R.id.et_xwc_quote_limited)
    private EditText limitedValueEdit;

    @ViewInject(id = R.id.xwc_quote_artificial_recommendation)
    private CheckBox artificialRecommendCheck;
    @ViewInject(id = R.id.tv_xwc_quote_artificial_recommendation)
    private TextView artificialRecommendLabel;
    @ViewInject(id = R.id.xwc_quote_artificial_recommendation_content)
    private TextView artificialRecommendContent;
    @ViewInject(id = R.id.xwc_quote_visit)
    private CheckBox visitCheck;
    @ViewInject(id = R.id.ar_xwc_quote_visit)
    private CheckBox visitArrowCheck;
    @ViewInject(id = R.id.xwc_quote_visit_content)
    private TextView visitContent;

    @ViewInject(id = R.id.xwc_quote_artificial_match)
    private CheckBox artificialMatchCheck;
    @ViewInject(id = R.id.ar_xwc_quote_artificial_match)
    private CheckBox artificialMatchArrowCheck;
    @ViewInject(id = R.id.xwc_quote_artificial_match_content)
    private TextView artificialMatchContent;

    /**
     * Its label is set per plugin in initViews. Its checked state is sent as checkAll.
     */
    @ViewInject(id = R.id.xwc_quote_transfer)
    private CheckBox transferCheck;

    /**
     * Edits the manual recommendation remark. The confirmed text is kept in remarkText and shown
     * in artificialRecommendContent.
     */
    private InputDialog remarkDialog;
    @ViewInject(id = R.id.tv_remark_contract_update)
    private TextView remarkUpdateLabel;
    @ViewInject(id = R.id.tv_contract_remark_content)
    private TextView contractRemarkContent;

    @ViewInject(id = R.id.sv_quote_sv)
    private ScrollView quoteScrollView;

    /**
     * Edits the contract remark. Its displayed result, contractRemarkContent, is sent as the
     * remark field.
     */
    private InputDialog contractRemarkDialog;

    private String contractRemarkText = "";
    private String remarkText = "";

    /**
     * A value of 0 selects the fee-based quote and -1 the customer-service layout. Any other value
     * is a cycle length passed to the cycle price and bargain calls, and checkAdvertDays compares
     * ad days against it.
     */
    private int selectedCycle = 0; //-1:客服定制发布

    /**
     * Writes the picked ad position into both the standard and the customer-service fields, so
     * either layout shows it after a cycle switch. It then requotes with the new code.
     */
    private ServicePickerDialog.OnPickListener servicePickListener = new ServicePickerDialog.OnPickListener() {

        @Override
        public void onPick(int index, SortConstans item) {
            Logger.e(item.getName());
            selectedAdvertIndex = index;
            chooseAdvertEdit.setText(item.getName());
            customerServiceAdverPointEdit.setText(item.getName());
            advertisingCode = item.getCode();
            //重新报价更新
            requestQuote();
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * Runs after the popup opened for the last TransferShop cycle. The chosen day count replaces
     * selectedCycle and the label of that last radio button before requoting.
     */
    private DaySelectPopup.OnDaySelectListener daySelectListener = new DaySelectPopup.OnDaySelectListener() {

        @Override
        public void onDaySelect(int dayCount) {
            selectedCycle = dayCount;
            // The custom-day button is always the last child, matching the index check in the
            // radio group listener.
            RadioButton rb = (RadioButton) quoteRadioGroup.getChildAt(quoteRadioGroup.getChildCount() - 1);
            rb.setText(dayCount + getResources().getString(R.string.xwc_quote_date));
            //重新报价更新
            requestQuote();
        }
    };

    /**
     * Reads the launch extras. For plugins other than TransferShop and FindShop, sourceType and
     * transferType keep their defaults.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getActivityParamBundle();
        pluginId = bundle.getString("plugin_id");
        businessId = bundle.getInt("BUSINESS_ID");
        quoteId = bundle.getInt(BundleKeys.QUOTE_ID);
        if (PluginType.TransferShop.getValue().equals(pluginId)) {
            transferFee = bundle.getLong("transferFee");
            // An extra of 1 maps to Transfer with source type 12, and 2 maps to Rent with source
            // type 13. Any other value leaves transferType null and sourceType 0.
            if (bundle.getInt(ExtraKeys.TRANSFER_TYPE) == 1) {
                transferType = TransferType.Transfer;
                sourceType = 12;
            } else if (bundle.getInt(ExtraKeys.TRANSFER_TYPE) == 2) {
                transferType = TransferType.Rent;
                sourceType = 13;
            }
        } else if (PluginType.FindShop.getValue().equals(pluginId)) {
            // Area and industry are used only by the FindShop price and bargain calls.
            area = bundle.getInt("area");
            industry = bundle.getInt("industry");
            sourceType = 14;
        }
    }

    /**
     * The order matters. initData must fill serviceCycles before initViews builds radio buttons
     * from it, and bindListeners needs the views that initViews injects.
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.xwc_frag_quotesign, null);
        initData();
        initViews(v);
        bindListeners();
        return v;
    }

    /**
     * Loads the cycle list for the plugin and seeds selectedCycle with the first cycle, which is
     * the one checked by default. It then builds the picker and both remark dialogs.
     */
    private void initData() {
        // Empties any list left from an earlier view creation before a new one is fetched.
        if (null != serviceCycles) {
            serviceCycles.clear();
        }
        if (PluginType.TransferShop.getValue().equals(pluginId)) {
            serviceCycles = SortConstantsProvider.getServiceCycles(PluginType.TransferShop, transferType);
        } else if (PluginType.FindShop.getValue().equals(pluginId)) {
            serviceCycles = SortConstantsProvider.getServiceCycles(PluginType.FindShop, null);
        } else if (PluginType.Recruitment.getValue().equals(pluginId)) {
            serviceCycles = SortConstantsProvider.getServiceCycles(PluginType.Recruitment, null);
        } else if (PluginType.Reservation.getValue().equals(pluginId)) {
            serviceCycles = SortConstantsProvider.getServiceCycles(PluginType.Reservation, null);
        }
        // pluginId must have matched one of the branches above and the list must be non-empty.
        // Otherwise serviceCycles is null or get(0) fails.
        selectedCycle = serviceCycles.get(0).getCycle();
        // The picker starts empty and is filled on the Price_getByChannel response.
        sortDialog = ServiceLocator.getInstance().getDialogFactory().createServicePickerDialog(getActivity());
        sortDialog.setOnPickListener(servicePickListener);
        // remarkText is empty at this point. onClick puts the current text into the dialog before
        // each show.
        remarkDialog = ServiceLocator.getInstance().getDialogFactory().createInputDialog(getActivity(), remarkText, getResources().getString(R.string.xwc_input_remarks), new InputDialog.InputDialogListener() {

            @Override
            public void onConfirm(String remark) {
                artificialRecommendLabel.setText(getString(R.string.xwc_remark_update));
                artificialRecommendContent.setText(remark);
                artificialRecommendContent.setVisibility(View.VISIBLE);
                remarkText = remark;
                KeyboardUtil.hideSoftInput(getActivity(), artificialRecommendLabel);
            }
        });
        // Remarks may be empty and may hold up to 300 characters. The contract remark dialog below
        // uses the same bounds.
        remarkDialog.setMinLength(0);
        remarkDialog.setMaxLength(300);

        contractRemarkDialog = ServiceLocator.getInstance().getDialogFactory().createInputDialog(getActivity(), contractRemarkText, getResources().getString(R.string.xwc_input_remarks), new InputDialog.InputDialogListener() {

            @Override
            public void onConfirm(String remark) {
                remarkUpdateLabel.setText(getString(R.string.xwc_remark_update));
                contractRemarkContent.setText(remark);
                contractRemarkContent.setVisibility(View.VISIBLE);
                contractRemarkText = remark;
                KeyboardUtil.hideSoftInput(getActivity(), remarkUpdateLabel);
            }
        });
        contractRemarkDialog.setMinLength(0);
        contractRemarkDialog.setMaxLength(300);
    }

    /**
     * Injection must come first, because every later step touches the annotated fields.
     */
    private void initViews(View view) {
        ViewInjector.inject(this, view);
        initCycleRadioButtons();
        updateAdvertVisibility();
        // The transferCheck label depends on plugin and transfer type. For other plugins, and for
        // a null transferType, the layout's own text stays.
        if (PluginType.TransferShop.getValue().equals(pluginId)) {
            if (transferType == TransferType.Transfer) {
                transferCheck.setText(getString(R.string.xwc_quote_transfer));
            } else if (transferType == TransferType.Rent) {
                transferCheck.setText(getString(R.string.xwc_quote_rent));
            }
        } else if (PluginType.FindShop.getValue().equals(pluginId)) {
            transferCheck.setText(getString(R.string.xwc_quote_siting));
        }
    }

    /**
     * For TransferShop and FindShop, shows the ad and prepayment sections with the ad switch on
     * and confirm disabled until the fields are filled. For Recruitment, hides the ad and
     * prepayment rows. It is called again when leaving the custom cycle.
     */
    private void updateAdvertVisibility() {
        if (PluginType.TransferShop.getValue().equals(pluginId) || PluginType.FindShop.getValue().equals(pluginId)) {
            needAdvertLayout.setVisibility(View.VISIBLE);
            prepayLayout.setVisibility(View.VISIBLE);
            advertLayout.setVisibility(View.VISIBLE);
            // During initViews no listener is bound yet, so this setChecked causes no quote
            // request. When called later from the cycle listener, a change of state runs
            // onCheckedChanged and requotes.
            advertPointSwitch.setChecked(true);
            confirmEdit.setEnabled(false);
        } else if (PluginType.Recruitment.getValue().equals(pluginId)) {
            needAdvertLayout.setVisibility(View.GONE);
            prepayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one 80x28 dp button per cycle. The first is checked and has no left margin, and the
     * rest are spaced 6 dp apart.
     */
    private void initCycleRadioButtons() {
        quoteRadioGroup.removeAllViews();
        for (int i = 0; i < serviceCycles.size(); i++) {
            RadioButton rb = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_quotesign_radiobutton, null);
            RadioGroup.LayoutParams l = new RadioGroup.LayoutParams(DensityUtil.dp2px(80.0F), DensityUtil.dp2px(28.0F));
            // Checking happens before the group listener is set, so the first cycle is selected
            // without a callback. initData has already set selectedCycle from that cycle.
            if (i == 0) {
                rb.setChecked(true);
                l.setMargins(0, 0, 0, 0);
            } else {
                l.setMargins(DensityUtil.dp2px(6.0F), 0, 0, 0);
            }
            // Using the index as id lets the listener index serviceCycles directly with checkedId.
            rb.setId(i);
            rb.setLayoutParams(l);
            rb.setText(serviceCycles.get(i).getName());
            quoteRadioGroup.addView(rb, l);
        }
        quoteRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // For TransferShop, the last button opens a day chooser instead of quoting. The
                // label shows that entry's cycle until a day count is picked, and the quote then
                // comes from daySelectListener.
                if (PluginType.TransferShop.getValue().equals(pluginId) && checkedId == serviceCycles.size() - 1) {
                    if (null == dropDownWindow) {
                        dropDownWindow = new DaySelectPopup(getActivity());
                        dropDownWindow.setOnDaySelectListener(daySelectListener);
                    }
                    dropDownWindow.showAsDropDown(getActivityTitleBar(), 0, 0);
                    RadioButton childRadiobutton = (RadioButton) quoteRadioGroup.getChildAt(checkedId);
                    childRadiobutton.setText(serviceCycles.get(checkedId).getCycle() + getResources().getString(R.string.xwc_quote_date));
                } else {
                    selectedCycle = serviceCycles.get(checkedId).getCycle();
                    // Custom mode hides the standard ad rows and shows the customer-service
                    // options. It copies the ad days text and the ad switch state into their
                    // custom counterparts, so the choice carries over.
                    if (selectedCycle == -1) {
                        needAdvertLayout.setVisibility(View.GONE);
                        advertLayout.setVisibility(View.GONE);
                        customerServiceLayout.setVisibility(View.VISIBLE);
                        quoteScrollView.scrollTo(0, 0);
                        confirmEdit.setEnabled(true);//客服定制发布时，默认可以下一步
                        customerServiceAdverTimeEdit.setText(advertTimeEdit.getText().toString());
                        advertPopularizeCheck.setChecked(advertPointSwitch.isChecked());
                    } else {
                        updateAdvertVisibility();
                        customerServiceLayout.setVisibility(View.GONE);
                        advertTimeEdit.setText(customerServiceAdverTimeEdit.getText().toString());
                        advertPointSwitch.setChecked(advertPopularizeCheck.isChecked());
                    }
                    // Both branches requote, but the guard in requestQuote may still skip the
                    // request.
                    requestQuote();
                }
            }
        });
    }

    /**
     * Wires every listener. Most watchers call refreshConfirmEnabled first, so the confirm state
     * follows each edit.
     */
    private void bindListeners() {
        chooseAdvertEdit.setOnClickListener(this);
        contractPreLabel.setOnClickListener(this);
        confirmEdit.setOnClickListener(this);
        advertPointSwitch.setOnCheckedChangeListener(this);
        discountPriceSwitch.setOnCheckedChangeListener(this);
        discountPriceEdit.setOnFocusChangeListener(this);
        prepayPriceEdit.setOnFocusChangeListener(this);
        advertTimeEdit.setOnFocusChangeListener(this);

        // With no key listener the confirm field cannot be typed into and acts as a button. The
        // touch listener gives it focus first.
        confirmEdit.setKeyListener(null);
        confirmEdit.setOnTouchListener(this);

        // The ad position field is filled only by the picker, which the touch listener opens.
        chooseAdvertEdit.setKeyListener(null);
        chooseAdvertEdit.setOnTouchListener(this);
        chooseAdvertEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshConfirmEnabled();
                // Bold text marks a chosen position, and an empty field goes back to normal
                // weight.
                if (TextUtils.isEmpty(s.toString())) {
                    chooseAdvertEdit.getPaint().setFakeBoldText(false);

                } else {
                    chooseAdvertEdit.getPaint().setFakeBoldText(true);
                }

            }
        });

        advertTimeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The confirm state is refreshed before parsing, so it follows even text that
                // fails to parse.
                refreshConfirmEnabled();
                if (!TextUtils.isEmpty(s.toString().trim())) {

                    try {
                        // Non-numeric text, such as the date suffix added on focus loss, throws
                        // here and is ignored. advertisingDays then keeps the value onFocusChange
                        // set.
                        int value = Integer.parseInt(s.toString().trim());
                        advertisingDays = value;
                        // Each setText call runs this watcher again. A value of 0 clears the
                        // field, and five or more digits are cut to four: 12345 becomes 1234, and
                        // the second pass sets advertisingDays to 1234 and may requote.
                        if (value == 0) {
                            advertTimeEdit.setText("");
                        } else if (value >= 10000) {
                            advertTimeEdit.setText(s.toString().trim().substring(0, 4));
                            advertTimeEdit.setSelection(4);
                        } else {
                            // Requotes only in a standard cycle with a position already picked,
                            // because the quote needs both.
                            if (selectedCycle != -1 && advertisingCode != 0) {
                                requestQuote();
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        /** TextWatcher的长度和内容校验 */
        discountPriceEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that holds the currency suffix was formatted by onFocusChange and is not
                // parsed again.
                String value = s.toString();
                try {
                    if (!value.contains(getResources().getString(R.string.xwc_quote_rmb))) {
                        // A lone dot is cleared. Empty text makes parse below throw
                        // ParseException, which is caught, so discountPriceValue keeps its last
                        // value.
                        if (value.equals(".") && value.length() == 1) {
                            discountPriceEdit.setText("");
                        }

                        NumberFormat format = DecimalFormat.getInstance();
                        // DecimalFormat.getInstance returns a format for the default locale, so
                        // grouping and decimal symbols follow that locale.
                        discountPriceValue = format.parse(value.trim()).doubleValue();
                        // Values of 10,000,000 or more lose the last typed character. Below that,
                        // more than two decimals are cut: 12.345 gives a subValue of .345 with
                        // length 4, so the text becomes 12.34.
                        if (discountPriceValue < 10000000) {
                            if (value.indexOf(".") != -1) {//判断是否包含.      并且保留两位小数
                                String subValue = value.substring(value.indexOf("."));
                                if (subValue.length() > 3) {
                                    discountPriceEdit.setText(value.substring(0, value.indexOf(".") + 3));
                                    discountPriceEdit.setSelection(discountPriceEdit.getText().length());
                                }
                            }
                        } else {
                            discountPriceEdit.setText(s.toString().substring(0, s.length() - 1));
                            discountPriceEdit.setSelection(discountPriceEdit.getText().length());
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        prepayPriceEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Follows the same dot, size and two-decimal rules as the discount watcher but has
                // no suffix check. Formatted text that fails to parse is caught and leaves
                // prepayValue unchanged.
                refreshConfirmEnabled();
                String value = s.toString();
                try {
                    if (value.equals(".") && value.length() == 1) {
                        prepayPriceEdit.setText("");
                    }

                    NumberFormat format = DecimalFormat.getInstance();
                    prepayValue = format.parse(value.trim()).doubleValue();
                    if (prepayValue < 10000000) {
                        if (value.indexOf(".") != -1) {//判断是否包含.      并且保留两位小数
                            String subValue = value.substring(value.indexOf("."));
                            if (subValue.length() > 3) {
                                prepayPriceEdit.setText(value.substring(0, value.indexOf(".") + 3));
                                prepayPriceEdit.setSelection(prepayPriceEdit.getText().length());
                            }
                        }
                    } else {
                        // Each setText call runs this watcher again with the shortened text, and
                        // that pass parses the new value.
                        prepayPriceEdit.setText(s.toString().substring(0, s.length() - 1));
                        prepayPriceEdit.setSelection(prepayPriceEdit.getText().length());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        // The system match and popularize items are fixed services. Their clicks only show a toast
        // saying they cannot be cancelled.
        systemMatchIcon.setOnClickListener(this);
        popularizeIcon.setOnClickListener(this);
        popularizeArrowCheck.setOnCheckedChangeListener(this);
        advertPopularizeArrowCheck.setOnCheckedChangeListener(this);
        popularizeSub1Layout.setOnClickListener(this);
        advertPopularizeCheck.setOnCheckedChangeListener(this);
        limitedQuantityArrowCheck.setOnCheckedChangeListener(this);
        limitedQuantityCheck.setOnCheckedChangeListener(this);
        visitArrowCheck.setOnCheckedChangeListener(this);
        visitCheck.setOnCheckedChangeListener(this);
        artificialMatchArrowCheck.setOnCheckedChangeListener(this);
        artificialMatchCheck.setOnCheckedChangeListener(this);
        artificialRecommendCheck.setOnCheckedChangeListener(this);
        artificialRecommendLabel.setOnClickListener(this);
        remarkUpdateLabel.setOnClickListener(this);

        // Like chooseAdvertEdit, this field is filled only by the picker opened on touch.
        customerServiceAdverPointEdit.setKeyListener(null);
        customerServiceAdverPointEdit.setOnTouchListener(this);
        customerServiceAdverPointEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshConfirmEnabled();
                if (TextUtils.isEmpty(s.toString())) {
                    customerServiceAdverPointEdit.getPaint().setFakeBoldText(false);
                } else {
                    customerServiceAdverPointEdit.getPaint().setFakeBoldText(true);
                }
            }
        });

        customerServiceAdverTimeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshConfirmEnabled();
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    try {
                        // Typing days in custom mode turns on ad promotion. That check change also
                        // requotes through onCheckedChanged.
                        advertPopularizeCheck.setChecked(true);
                        int value = Integer.parseInt(s.toString().trim());
                        advertisingDays = value;
                        // Follows the same rules as advertTimeEdit: 0 is cleared and five digits
                        // are cut to four. It requotes only in custom mode with a position picked.
                        if (value == 0) {
                            customerServiceAdverTimeEdit.setText("");
                        } else if (value >= 10000) {
                            customerServiceAdverTimeEdit.setText(s.toString().trim().substring(0, 4));
                            customerServiceAdverTimeEdit.setSelection(4);
                        } else {
                            if (selectedCycle == -1 && advertisingCode != 0) {
                                requestQuote();
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        limitedQuantityEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A count of 0 is cleared. Any other count selects rb1, turns the limit on and
                // sets the minimum to 20 per item, so 5 gives 100.0.
                if (!TextUtils.isEmpty(s)) {
                    if (!TextUtils.isEmpty(s) && Integer.parseInt(s.toString()) == 0) {
                        limitedQuantityEdit.setText("");
                    } else {
                        limitedQuantityCheck.setChecked(true);
                        limitedQuantityRadioGroup.check(R.id.rb1);
                        minimumPrice = new BigDecimal(TextUtils.isEmpty(s.toString()) ? 0 : Integer.parseInt(s.toString())).multiply(new BigDecimal(20)).doubleValue();
                        priceDescLabel.setText("最低报价");
                        standardPriceLabel.setText("¥" + minimumPrice);
                    }
                }
            }
        });
        limitedValueEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A value of 0 is cleared. Otherwise rb2 is selected and the minimum becomes the
                // value times BigDecimal(1.1), truncated to one decimal.
                if (!TextUtils.isEmpty(s)) {
                    if (!TextUtils.isEmpty(s) && Integer.parseInt(s.toString()) == 0) {
                        limitedValueEdit.setText("");
                    } else {
                        limitedQuantityCheck.setChecked(true);
                        limitedQuantityRadioGroup.check(R.id.rb2);
                        // new BigDecimal(1.1) carries the double's exact binary value. So 101
                        // gives 111.10000000000000897..., and ROUND_DOWN cuts that to 111.1.
                        minimumPrice = new BigDecimal(TextUtils.isEmpty(s.toString()) ? 0 : Integer.parseInt(s.toString())).multiply(new BigDecimal(1.1)).setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
                        priceDescLabel.setText("最低报价");
                        standardPriceLabel.setText("¥" + minimumPrice);
                    }
                }
            }
        });
        // Switching modes recomputes the minimum from the field that belongs to the new button,
        // treating an empty field as 0. It also turns the limit on.
        this.limitedQuantityRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                limitedQuantityCheck.setChecked(true);
                if (checkedId == R.id.rb1) {
                    minimumPrice = new BigDecimal(TextUtils.isEmpty(limitedQuantityEdit.getText().toString()) ? 0 : Integer.parseInt(limitedQuantityEdit.getText().toString())).multiply(new BigDecimal(20)).doubleValue();

                } else {
                    minimumPrice = new BigDecimal(TextUtils.isEmpty(limitedValueEdit.getText().toString()) ? 0 : Integer.parseInt(limitedValueEdit.getText().toString())).multiply(new BigDecimal(1.1)).setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
                }
                priceDescLabel.setText("最低报价");
                standardPriceLabel.setText("¥" + minimumPrice);
            }
        });
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 mTitleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        mTitleBar.setTitle(getResources().getString(R.string.xwc_quote_title));
        return mTitleBar;
    }

    @Override
    protected void onRegisterControllerActions() {
        // Subscribes to the three actions whose results arrive in updateViewWithSuccessData and
        // updateViewWithFailData.
        super.registerControllerAction(QuotePriceController.getInstance(), ActionType.Price_get, ActionType.Price_bargain, ActionType.Price_getByChannel);
    }

    /**
     * For TransferShop and FindShop, the first quote waits for the ad positions, because the
     * Price_getByChannel handler calls requestQuote. Other plugins quote at once.
     */
    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object extData) {
        showNormalView();
        if (PluginType.TransferShop.getValue().equals(pluginId) || PluginType.FindShop.getValue().equals(pluginId)) {
            QuotePriceController.getInstance().requestAdPositionsByChannel(sourceType, 1);
        } else {
            requestQuote();
        }
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType type, ResponseData data, Bundle extra) {
        if (ActionType.Price_get.matches(type)) {
            hideLoadingDialog();
            SuccessResponse bean = (SuccessResponse) data;
            // The response value is in cents. Going through its String form keeps BigDecimal
            // exact, so 123456 becomes 1234.56.
            minimumPrice = new BigDecimal("" + bean.getValue()).divide(new BigDecimal(100)).doubleValue();
            priceDescLabel.setText(getString(R.string.xwc_quote_standard_price));
            standardPriceLabel.setText("¥" + minimumPrice);
            if (advertTimeEdit.hasFocus()) {
                KeyboardUtil.showSoftInput(getActivity(), advertTimeEdit);
            }
        } else if (ActionType.Price_getByChannel.equals(type)) {
            // Each ad position becomes a picker entry made of its id and title. The first quote is
            // requested only after the picker has data.
            List<AdPositionBean> dataList = ((AdPositionListData) data).getList();
            List<SortConstans> tmp = new ArrayList<SortConstans>();
            for (AdPositionBean t : dataList) {
                tmp.add(new SortConstans(t.id, t.title));
            }
            sortDialog.setData(tmp);
            requestQuote();
            hideLoadingDialog();
        } else if (ActionType.Price_bargain.matches(type)) {
            hideLoadingDialog();
            showToast(getString(R.string.xwc_quote_success));
            // The result code tells the launching screen that the quote went through, before this
            // screen closes.
            getActivity().setResult(RequestCodes.RESULT_QUOTE_SUCCESS);
            finishActivity();
        }
    }

    /**
     * A failed query replaces the content with the error view. A failed bargain only shows a
     * toast, so the form stays editable.
     */
    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType type, ErrorInfo error, Bundle extra) {
        if (ActionType.Price_get.matches(type)) {
            hideLoadingDialog();
            showErrorView(error);
        } else if (ActionType.Price_getByChannel.equals(type)) {
            showErrorView(error);
        } else if (ActionType.Price_bargain.matches(type)) {
            hideLoadingDialog();
            showToast(error);
        }
    }

    /**
     * Skips the query when the ad days exceed the cycle, and checkAdvertDays also clears them in
     * that case. It also skips in custom mode with a limit set, where minimumPrice comes from the
     * limit fields.
     */
    private void requestQuote() {
        if (((advertPointSwitch.isChecked() && checkAdvertDays()) || (selectedCycle == -1 && limitedQuantityCheck.isChecked()))) {
            return;
        }
        showLoadingDialog();
        // Cycle 0 uses the fee-based call and -1 takes the ad choice from advertPopularizeCheck.
        // Other cycles use the cycle call, and ad code and days are sent as 0 when the relevant ad
        // option is off.
        if (PluginType.TransferShop.getValue().equals(pluginId)) {
            if (selectedCycle == 0) {
                QuotePriceController.getInstance().getPriceWithTransferFee(quoteId, advertPointSwitch.isChecked() ? advertisingCode : 0, advertPointSwitch.isChecked() ? advertisingDays : 0, transferFee);
            } else if (selectedCycle == -1) {
                QuotePriceController.getInstance().getPriceWithTransferFee(quoteId, advertPopularizeCheck.isChecked() ? advertisingCode : 0, advertPopularizeCheck.isChecked() ? advertisingDays : 0, transferFee);
            } else {
                QuotePriceController.getInstance().getTransferPriceWithCycle(quoteId, advertPointSwitch.isChecked() ? advertisingCode : 0, advertPointSwitch.isChecked() ? advertisingDays : 0, selectedCycle);
            }
        } else if (PluginType.FindShop.getValue().equals(pluginId)) {
            if (selectedCycle == 0) {
                QuotePriceController.getInstance().getFindShopPrice(quoteId, advertPointSwitch.isChecked() ? advertisingCode : 0, advertPointSwitch.isChecked() ? advertisingDays : 0, area, industry);
            } else if (selectedCycle == -1) {
                QuotePriceController.getInstance().getPriceWithTransferFee(quoteId, advertPopularizeCheck.isChecked() ? advertisingCode : 0, advertPopularizeCheck.isChecked() ? advertisingDays : 0, transferFee);
            } else {
                QuotePriceController.getInstance().getFindShopPriceWithCycle(quoteId, advertPointSwitch.isChecked() ? advertisingCode : 0, advertPointSwitch.isChecked() ? advertisingDays : 0, selectedCycle);
            }
        } else if (PluginType.Recruitment.getValue().equals(pluginId)) {
            // Recruitment quotes depend only on the cycle and ignore the ad fields.
            QuotePriceController.getInstance().getRecruitmentPrice(quoteId, selectedCycle);
        } else if (PluginType.Reservation.getValue().equals(pluginId)) {
        }
    }

    /**
     * An empty discount field means the quoted minimum is used. The yuan value goes through its
     * String form, so 12.34 becomes exactly 1234 cents, and longValue drops any fraction of a
     * cent.
     */
    private long getDiscountPriceCents() {
        long price;
        if (TextUtils.isEmpty(discountPriceEdit.getText().toString().trim())) {
            price = new BigDecimal("" + minimumPrice).multiply(new BigDecimal(100)).longValue();
        } else {
            price = new BigDecimal("" + discountPriceValue).multiply(new BigDecimal(100)).longValue();
        }
        return price;
    }

    /**
     * Prepayment counts only while discountPriceSwitch is on. Otherwise it is 0 cents, which
     * buildSubmitJson then leaves out.
     */
    private long getPrepayPriceCents() {
        double value;
        if (discountPriceSwitch.isChecked()) {
            value = prepayValue;
        } else {
            value = 0;
        }
        // The String form avoids binary rounding, so 0.1 yuan becomes 10 cents rather than
        // 10.000000000000000555.
        long prepayMoney = new BigDecimal("" + value).multiply(new BigDecimal(100)).longValue();
        return prepayMoney;
    }

    /**
     * Returns true when the prepayment is invalid, meaning it is larger than the discount price.
     * It also returns true, and clears the field, when the prepayment is zero while prepayment is
     * on.
     */
    private boolean checkPrepayValid() {
        if (getPrepayPriceCents() > getDiscountPriceCents()) {
            showToast(getResources().getString(R.string.xwc_quote_pre_error));
            return true;
        } else if (getPrepayPriceCents() == 0 && discountPriceSwitch.isChecked()) {
            showToast("预付金额不能为0");
            prepayPriceEdit.setText("");
            return true;
        }

        return false;
    }

    /**
     * Returns true when invalid: in a cycle other than 0 and -1, ad days longer than the cycle.
     * For example, 45 days on a 30-day cycle are reset to 0, the field is cleared and a toast is
     * shown.
     */
    private boolean checkAdvertDays() {
        boolean isNotValid = false;
        if (selectedCycle != -1 && selectedCycle != 0 && advertisingDays > selectedCycle) {
            advertisingDays = 0;
            advertTimeEdit.setText("");
            showToast(getResources().getString(R.string.xwc_quote_advertdays_error));
            isNotValid = true;
        }
        return isNotValid;
    }

    /**
     * Confirm stays disabled while the active ad option lacks a position or days, or while
     * prepayment is on with an empty amount. The custom and standard checks each use their own
     * fields and switches.
     */
    private void refreshConfirmEnabled() {
        if ((selectedCycle == -1 && advertPopularizeCheck.isChecked()) && (TextUtils.isEmpty(customerServiceAdverPointEdit.getText().toString().trim()) || TextUtils.isEmpty(customerServiceAdverTimeEdit.getText().toString().trim()))) {
            confirmEdit.setEnabled(false);
        } else if (selectedCycle != -1 && advertPointSwitch.isChecked() && (TextUtils.isEmpty(chooseAdvertEdit.getText().toString().trim()) || TextUtils.isEmpty(advertTimeEdit.getText().toString().trim()))) {
            confirmEdit.setEnabled(false);
        } else if (discountPriceSwitch.isChecked() && TextUtils.isEmpty(prepayPriceEdit.getText().toString().trim())) {
            confirmEdit.setEnabled(false);
        } else {
            confirmEdit.setEnabled(true);
        }
    }

    /**
     * Checked before bargainCustom: the active limit field must be filled, and a value limit must
     * be at least 100. The discount price in cents may not fall below minimumPrice converted to
     * cents.
     */
    private boolean validateLimitAndPrice() {
        if (limitedQuantityCheck.isChecked()) {
            if (limitedQuantityRadioGroup.getCheckedRadioButtonId() == R.id.rb1) {
                if (TextUtils.isEmpty(limitedQuantityEdit.getText().toString())) {
                    showToast("请填写可查看信息总数量");
                    return false;
                }
            } else {
                if (TextUtils.isEmpty(limitedValueEdit.getText().toString())) {
                    showToast("请填写可查看信息总价值");
                    return false;
                } else {
                    if (Integer.parseInt(limitedValueEdit.getText().toString()) < 100) {
                        showToast("可查看信息总价不能小于100");
                        return false;
                    }
                }
            }
        }
        if (getDiscountPriceCents() < new BigDecimal("" + minimumPrice).multiply(new BigDecimal(100)).longValue()) {
            showToast("价格不能低于最低报价");
            return false;
        }
        return true;
    }


    /**
     * Type 0 is always included because that service cannot be deselected. Sub checks 2 to 6 add
     * types 1 to 5 in order.
     */
    public List getPopularizeInfoTypes() {
        List<Integer> infos = new ArrayList<Integer>();
        infos.add(0);
        if (popularizeSub2Check.isChecked()) {
            infos.add(1);
        }
        if (popularizeSub3Check.isChecked()) {
            infos.add(2);
        }
        if (popularizeSub4Check.isChecked()) {
            infos.add(3);
        }
        if (popularizeSub5Check.isChecked()) {
            infos.add(4);
        }
        if (popularizeSub6Check.isChecked()) {
            infos.add(5);
        }
        return infos;
    }

    /**
     * Builds the payload for bargainCustom. Each option is sent as a 0 or 1 flag, and its details
     * are added only when the option is on.
     */
    public JSONObject buildSubmitJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("mode", 3);
            object.put("checkMatch", 1);
            object.put("infos", new JSONArray(getPopularizeInfoTypes()));

            if (advertPopularizeCheck.isChecked()) {
                object.put("checkAdver", 1);
                object.put("advertising", advertisingCode);
                object.put("advertisingDays", advertisingDays);
            } else {
                object.put("checkAdver", 0);
            }

            if (limitedQuantityCheck.isChecked()) {
                object.put("checkLimitOpp", 1);
                if (limitedQuantityRadioGroup.getCheckedRadioButtonId() == R.id.rb1) {
                    // The count limit goes as upperNum with upperValue 0. The value limit goes in
                    // cents as upperValue (150 becomes 15000) with upperNum 0.
                    object.put("upperNum", new BigDecimal(Integer.parseInt(limitedQuantityEdit.getText().toString())).intValue());
                    object.put("upperValue", 0);
                } else {
                    object.put("upperValue", new BigDecimal(Integer.parseInt(limitedValueEdit.getText().toString())).multiply(new BigDecimal(100)).intValue());//单位分
                    object.put("upperNum", 0);
                }
            } else {
                object.put("checkLimitOpp", 0);
            }

            if (artificialRecommendCheck.isChecked()) {
                object.put("checkManualRecomm", 1);
                object.put("recommRemark", artificialRecommendContent.getText());
            } else {
                object.put("checkManualRecomm", 0);
            }

            if (visitCheck.isChecked()) {
                object.put("checkVisit", 1);
                object.put("visitRemark", visitContent.getText());
            } else {
                object.put("checkVisit", 0);
            }

            if (artificialMatchCheck.isChecked()) {
                object.put("checkManualMatch", 1);
                object.put("matchRemark", artificialMatchContent.getText());
            } else {
                object.put("checkManualMatch", 0);
            }

            if (transferCheck.isChecked()) {
                object.put("checkAll", 1);
            } else {
                object.put("checkAll", 0);
            }
            // Remarks are taken from the displayed texts, which the dialogs update on confirm.
            object.put("remark", contractRemarkContent.getText());
            object.put("discountPrice", getDiscountPriceCents());

            // prepayPrice is left out entirely when no prepayment is set.
            if (getPrepayPriceCents() != 0) {
                object.put("prepayPrice", getPrepayPriceCents());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public void onClick(View v) {
        if (contractPreLabel == v) {
            if (PluginType.Reservation.getValue().equals(pluginId)) {
            }
            // The contract screen opens only with a valid prepayment and a known plugin and
            // business. It receives a price info built from the current selection.
            if (!checkPrepayValid() && pluginId != null && businessId != 0) {
                PriceInfoBean bean = buildPriceInfo();
                ActivityNavigator.gotoContract(getActivity(), null, quoteId, PluginType.fromValue(pluginId), bean);
            }
        } else if (confirmEdit == v) {
            // The submit checks run in order and stop at the first failure: prepayment, then ad
            // days. After that the price must be at least 50000 cents (500 yuan), and so must the
            // prepayment when it is on.
            if (checkPrepayValid() || checkAdvertDays()) {
                return;
            }
            if (getDiscountPriceCents() < 50000) {
                showToast("重新报价不能低于500");
                return;
            }
            if (discountPriceSwitch.isChecked() && getPrepayPriceCents() < 50000) {
                showToast("预付金额不能低于500");
                return;
            }
            // The bargain call follows the same branching as requestQuote but uses businessId. In
            // custom mode it first runs validateLimitAndPrice and then posts the JSON.
            if (PluginType.TransferShop.getValue().equals(pluginId)) {
                if (selectedCycle == 0) {
                    QuotePriceController.getInstance().bargainTransfer(businessId, transferFee, advertPointSwitch.isChecked() ? advertisingCode : 0, advertPointSwitch.isChecked() ? advertisingDays : 0, getDiscountPriceCents(), getPrepayPriceCents());
                } else if (selectedCycle == -1) {
                    if (validateLimitAndPrice()) {
                        QuotePriceController.getInstance().bargainCustom(businessId, buildSubmitJson());
                    } else {
                        return;
                    }
                } else {
                    QuotePriceController.getInstance().bargainTransferWithCycle(businessId, advertPointSwitch.isChecked() ? advertisingCode : 0, advertPointSwitch.isChecked() ? advertisingDays : 0, selectedCycle, getDiscountPriceCents(), getPrepayPriceCents());
                }
            } else if (PluginType.FindShop.getValue().equals(pluginId)) {
                if (selectedCycle == 0) {
                    QuotePriceController.getInstance().bargainFindShop(businessId, area, industry, advertPointSwitch.isChecked() ? advertisingCode : 0, advertPointSwitch.isChecked() ? advertisingDays : 0, getDiscountPriceCents(), getPrepayPriceCents());
                } else if (selectedCycle == -1) {
                    if (validateLimitAndPrice()) {
                        QuotePriceController.getInstance().bargainCustom(businessId, buildSubmitJson());
                    } else {
                        return;
                    }
                } else {
                    QuotePriceController.getInstance().bargainFindShopWithCycle(businessId, area, industry, advertPointSwitch.isChecked() ? advertisingCode : 0, advertPointSwitch.isChecked() ? advertisingDays : 0, selectedCycle, getDiscountPriceCents(), getPrepayPriceCents());
                }
            } else if (PluginType.Recruitment.getValue().equals(pluginId)) {
                QuotePriceController.getInstance().bargainRecruitment(businessId, selectedCycle, getDiscountPriceCents());
            }
            // The Price_bargain success or failure handler hides this dialog again.
            showLoadingDialog();
        } else if (popularizeSub1Layout == v) {
            showToast("此服务内容不可取消");

        } else if (systemMatchIcon == v) {
            showToast("此服务内容不可取消");

        } else if (popularizeIcon == v) {
            showToast("此服务内容不可取消");
            // Clicking the fixed popularize service also expands its sub-options.
            popularizeArrowCheck.setChecked(true);

        } else if (artificialRecommendLabel == v) {
            // The dialog is refilled before showing, so it opens on the last confirmed remark.
            remarkDialog.setContent(remarkText);
            remarkDialog.show();

        } else if (remarkUpdateLabel == v) {
            contractRemarkDialog.setContent(contractRemarkText);
            contractRemarkDialog.show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs before the dispatch for every switch and check box bound in bindListeners.
        refreshConfirmEnabled();
        // Turning ads on or off shows or hides the ad rows and requotes with or without the ad.
        if (advertPointSwitch == buttonView) {
            if (isChecked) {
                advertLayout.setVisibility(View.VISIBLE);
            } else {
                advertLayout.setVisibility(View.GONE);
            }
            requestQuote();

        } else if (discountPriceSwitch == buttonView) {
            // Turning prepayment on clears the field for input. Turning it off shows a hint text
            // in the now disabled field.
            if (isChecked) {
                prepayPriceEdit.setEnabled(true);
                prepayPriceEdit.setText("");
            } else {
                prepayPriceEdit.setEnabled(false);
                prepayPriceEdit.setText(getResources().getString(R.string.xwc_quote_need_pre));
            }
        } else if (popularizeArrowCheck == buttonView) {
            popularizeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        } else if (advertPopularizeArrowCheck == buttonView) {
            advertPopularizeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        } else if (advertPopularizeCheck == buttonView) {
            // Each main option check sets its arrow to the same state, so the details open when
            // the option is chosen.
            advertPopularizeArrowCheck.setChecked(isChecked);
            requestQuote();
        } else if (limitedQuantityArrowCheck == buttonView) {
            limitedQuantityLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        } else if (limitedQuantityCheck == buttonView) {
            // Checking two buttons in turn makes the group listener fire even when the target is
            // already checked, because RadioGroup.check ignores the current id. It ends on the
            // previously chosen mode (rb2 stays rb2, anything else ends on rb1), and the minimum
            // is recomputed.
            if (isChecked) {
                RadioButton rb2 = (RadioButton) limitedQuantityRadioGroup.findViewById(R.id.rb2);
                if (!rb2.isChecked()) {
                    limitedQuantityRadioGroup.check(R.id.rb2);
                    limitedQuantityRadioGroup.check(R.id.rb1);
                } else {
                    limitedQuantityRadioGroup.check(R.id.rb1);
                    limitedQuantityRadioGroup.check(R.id.rb2);
                }
            }
            limitedQuantityArrowCheck.setChecked(isChecked);
            // With the limit on, requestQuote skips in custom mode and the local minimum stands.
            // Turning it off requotes.
            requestQuote();
        } else if (visitArrowCheck == buttonView) {
            visitContent.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        } else if (visitCheck == buttonView) {
            visitArrowCheck.setChecked(isChecked);
        } else if (artificialMatchArrowCheck == buttonView) {
            artificialMatchContent.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        } else if (artificialMatchCheck == buttonView) {
            artificialMatchArrowCheck.setChecked(isChecked);
        } else if (artificialRecommendCheck == buttonView) {
            artificialRecommendLabel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // The remark text row stays hidden until a remark exists.
            artificialRecommendContent.setVisibility(TextUtils.isEmpty(artificialRecommendContent.getText()) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (discountPriceEdit == v) {
            String str;
            Logger.e("mEtDiscountPrice hasFocus " + hasFocus);
            // Focusing the discount field clears it for fresh input. Leaving it parses the value,
            // strikes through and greys the standard price, and appends the currency suffix, which
            // the watcher then skips.
            if (hasFocus) {
                discountPriceEdit.setText("");
                discountPriceValue = 0;
            } else {
                str = discountPriceEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    NumberFormat format;
                    try {
                        format = DecimalFormat.getInstance();
                        discountPriceValue = format.parse(str.trim()).doubleValue();

                        standardPriceLabel.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        standardPriceLabel.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
                        priceDescLabel.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    discountPriceEdit.setText(str + getResources().getString(R.string.xwc_quote_rmb));
                } else {
                    // An empty discount restores the normal standard price styling.
                    standardPriceLabel.getPaint().setFlags(0);
                    standardPriceLabel.setTextColor(getResources().getColor(R.color.xwc_quote_stand_price));
                    priceDescLabel.setTextColor(getResources().getColor(R.color.xw_wallet_radius_font));
                }
            }
        } else if (prepayPriceEdit == v) {
            String str;
            // Prepayment is cleared and reformatted only while it is on, so the disabled hint text
            // is left alone.
            if (hasFocus) {
                if (discountPriceSwitch.isChecked()) {
                    prepayPriceEdit.setText("");
                    prepayValue = 0;
                }
            } else {
                if (discountPriceSwitch.isChecked()) {
                    str = prepayPriceEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(str)) {
                        NumberFormat format;
                        try {
                            format = DecimalFormat.getInstance();
                            prepayValue = format.parse(str.trim()).doubleValue();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        prepayPriceEdit.setText(getResources().getString(R.string.xwc_quote_preview) + str + getResources().getString(R.string.xwc_quote_rmb));
                    }
                }
            }
        } else if (advertTimeEdit == v) {
            String str;
            // Days are set here directly because the date suffix appended on focus loss makes the
            // watcher's parse fail.
            if (hasFocus) {
                advertTimeEdit.setText("");
                advertisingDays = 0;
            } else {
                str = advertTimeEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    advertisingDays = Integer.parseInt(str);
                    advertTimeEdit.setText(str + getResources().getString(R.string.xwc_quote_date));
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the touch continue to the edit text's default handling.
        if (chooseAdvertEdit == v) {
            sortDialog.setSelection(selectedAdvertIndex);
            sortDialog.show();
        } else if (customerServiceAdverPointEdit == v) {
            advertPopularizeCheck.setChecked(true);
            sortDialog.setSelection(selectedAdvertIndex);
            sortDialog.show();
        } else if (confirmEdit == v) {
            // Taking focus makes a focused price or days field run its focus-loss parsing before
            // the click handler reads the values.
            confirmEdit.requestFocus();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a quote success from a screen started for result back to this screen's caller,
        // then closes.
        if (resultCode == RequestCodes.RESULT_QUOTE_SUCCESS) {
            getActivity().setResult(RequestCodes.RESULT_QUOTE_SUCCESS);
            finishActivity();
        }

    }

    /**
     * Custom mode (-1) sets mode 3 with option flags, limit, remarks and popularize types. Cycle 0
     * gives mode 1 and other cycles mode 2, with days equal to selectedCycle, and every mode gets
     * the ad fields and prices in cents.
     */
    public PriceInfoBean buildPriceInfo() {
        PriceInfoBean priceInfoBean = new PriceInfoBean();
        if (selectedCycle == -1) {//客服
            priceInfoBean.mode = 3;
            priceInfoBean.checkMatch = 1;
            if (limitedQuantityCheck.isChecked()) {//限量
                if (limitedQuantityRadioGroup.getCheckedRadioButtonId() == R.id.rb1) {
                    priceInfoBean.upperNum = Integer.parseInt(limitedQuantityEdit.getText().toString());
                } else {
                    // The value limit is stored in cents, so 150 becomes 15000. The other limit
                    // keeps the bean's default.
                    priceInfoBean.upperValue = new BigDecimal(Integer.parseInt(limitedValueEdit.getText().toString())).multiply(new BigDecimal(100));
                }
            }
            priceInfoBean.infos = getPopularizeInfoTypes();
            priceInfoBean.checkManualRecomm = artificialRecommendCheck.isChecked() ? 1 : 0;
            priceInfoBean.recommRemark = artificialRecommendContent.getText().toString();
            priceInfoBean.checkVisit = visitCheck.isChecked() ? 1 : 0;
            priceInfoBean.checkManualMatch = artificialMatchCheck.isChecked() ? 1 : 0;
            priceInfoBean.checkAll = transferCheck.isChecked() ? 1 : 0;
            priceInfoBean.remark = contractRemarkContent.getText().toString();
        } else {
            if (selectedCycle == 0) {
                priceInfoBean.mode = 1;
                priceInfoBean.days = selectedCycle;
            } else {
                priceInfoBean.mode = 2;
                priceInfoBean.days = selectedCycle;
            }
        }
        // Ad code and days are copied for every mode, whichever ad option is on.
        priceInfoBean.advertisingDays = advertisingDays;
        priceInfoBean.advertising = advertisingCode;

        priceInfoBean.discountPrice = new BigDecimal(getDiscountPriceCents());
        priceInfoBean.prepayPrice = new BigDecimal(getPrepayPriceCents());
        return priceInfoBean;
    }

}
