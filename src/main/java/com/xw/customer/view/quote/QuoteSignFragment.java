/*
 * Prices and signs a service quote for one business; the plugin id from the activity bundle
 * decides which sections show and which QuotePriceController calls run. onCreate reads the bundle,
 * onCreateContentView builds cycle buttons, dialogs and listeners, and onViewCreatedComplete loads
 * ad positions for the shop plugins or else asks for a price at once. Cycle, ad point, ad days and
 * price inputs live in fields that requestQuote and the confirm handler read; price results arrive
 * in updateViewWithSuccessData. A successful bargain, here or from the contract screen, sets
 * RequestCodes.QUOTE_SUCCESS as result and finishes the activity.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.util.DensityUtil;
import com.xw.base.util.Logger;
import com.xw.base.util.KeyboardUtil;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.bean.pay.ServiceCycleConstans;
import com.xw.common.constant.TransferType;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.widget.SwitchButton;
import com.xw.common.widget.DaySelectPopup;
import com.xw.common.widget.dialog.InputDialog;
import com.xw.common.widget.dialog.ServicePickerDialog;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.QuotePriceController;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.protocolbean.price.AdPositionBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.price.AdPositionListData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.data.LongValueData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, focus, touch and checked-change listener. Each callback tells views apart
 * by comparing the view against the injected fields, so a newly registered view needs a matching
 * branch in that callback.
 */
public class QuoteSignFragment extends BaseViewFragment implements View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {

    @ViewInject(R.id.rg_quote_ra)
    private RadioGroup cycleGroup;

    @ViewInject(R.id.rl_need_advert)
    private RelativeLayout needAdvertLayout;

    @ViewInject(R.id.swbtn_advert_point)
    private SwitchButton advertPointSwitch;
    @ViewInject(R.id.rl_advert)
    private LinearLayout advertLayout;

    @ViewInject(R.id.tv_choose_advert)
    private EditText chooseAdvertEdit;
    @ViewInject(R.id.tv_advert_time)
    private EditText advertTimeEdit;

    @ViewInject(R.id.et_discount_price)
    private EditText discountPriceEdit;

    @ViewInject(R.id.rl_pre)
    private LinearLayout prePriceLayout;
    @ViewInject(R.id.et_pre_price)
    private EditText prePriceEdit;

    @ViewInject(R.id.swbtn_discount_price)
    private SwitchButton discountPriceSwitch;

    /**
     * An EditText used as the confirm button: bindListeners removes its key listener so it cannot
     * be typed into, and onTouch makes it take focus so the price and day fields run their blur
     * formatting first.
     */
    @ViewInject(R.id.bt_quote_confrim)
    private EditText confirmEdit;

    @ViewInject(R.id.tv_contract_pre)
    private TextView contractPreText;

    @ViewInject(R.id.tv_standard_price)
    private TextView standardPriceText;

    @ViewInject(R.id.tv_price_desc)
    private TextView priceDescText;

    /**
     * Shared by the ad point field and the customer-service ad point field; onPick writes the
     * picked name to one of the two, chosen by selectedCycle.
     */
    private ServicePickerDialog pickerDialog;
    /**
     * Created on first use, when the last cycle button is picked under the transfer plugin, and
     * reused afterwards.
     */
    private DaySelectPopup dropDownPopup;
    private InputDialog remarkDialog;
    private InputDialog contractRemarkDialog;
    @ViewInject(R.id.sv_quote_sv)
    private ScrollView scrollView;

    /**
     * Index of the last picked ad position, handed back to the picker so it opens on the previous
     * choice.
     */
    private int selectedPosition;
    /**
     * Cycle value sent with quotes and bargains. It comes from the first cycle entry at start,
     * then from the checked button or the day popup. 0 selects the by-fee and by-area requests; -1
     * switches to the customer-service section and the custom bargain.
     */
    private int selectedCycle = 0;

    @ViewInject(R.id.ll_customer_service)
    private LinearLayout customerServiceLayout;
    @ViewInject(R.id.ll_xwc_quote_system_match)
    private LinearLayout systemMatchLayout;

    @ViewInject(R.id.ar_xwc_quote_info_popularize)
    private CheckBox infoPopularizeArrowBox;
    @ViewInject(R.id.ll_xwc_quote_info_popularize)
    private LinearLayout infoPopularizeLayout;
    @ViewInject(R.id._ll_xwc_quote_info_popularize_sub1)//不可更改
    private LinearLayout infoPopularizeSub1Layout;
    @ViewInject(R.id.xwc_quote_info_popularize_sub2)
    private CheckBox infoPopularizeSub2Box;
    @ViewInject(R.id.xwc_quote_info_popularize_sub3)
    private CheckBox infoPopularizeSub3Box;
    @ViewInject(R.id.xwc_quote_info_popularize_sub4)
    private CheckBox infoPopularizeSub4Box;
    @ViewInject(R.id.xwc_quote_info_popularize_sub5)
    private CheckBox infoPopularizeSub5Box;
    @ViewInject(R.id.xwc_quote_info_popularize_sub6)
    private CheckBox infoPopularizeSub6Box;

    @ViewInject(R.id.xwc_quote_advert_popularize)
    private CheckBox advertPopularizeBox;
    @ViewInject(R.id.ar_xwc_quote_advert_popularize)
    private CheckBox advertPopularizeArrowBox;
    @ViewInject(R.id.ll_xwc_quote_advert_popularize)
    private LinearLayout advertPopularizeLayout;
    @ViewInject(R.id.et_customer_service_adver_point)
    private EditText customerServiceAdverPointEdit;
    @ViewInject(R.id.et_customer_service_adver_time)
    private EditText customerServiceAdverTimeEdit;

    @ViewInject(R.id.xwc_quote_limited_quantity)
    private CheckBox limitedQuantityBox;
    @ViewInject(R.id.ar_xwc_quote_limited_quantity)
    private CheckBox limitedQuantityArrowBox;
    @ViewInject(R.id.ll_xwc_quote_limited_quantity)
    private RelativeLayout limitedQuantityLayout;
    @ViewInject(R.id.xwc_quote_limited_quantity_sub)
    private RadioGroup limitedQuantityGroup;
    @ViewInject(R.id.et_xwc_quote_limited_quantity)
    private EditText limitedQuantityEdit;
    @ViewInject(R.id.et_xwc_quote_limited)
    private EditText limitedEdit;

    @ViewInject(R.id.xwc_quote_artificial_recommendation)//人工推荐
    private CheckBox artificialRecommendBox;
    @ViewInject(R.id.tv_xwc_quote_artificial_recommendation)//备注标题
    private TextView artificialRecommendTitle;
    @ViewInject(R.id.xwc_quote_artificial_recommendation_content)//备注内容
    private TextView artificialRecommendContent;

    @ViewInject(R.id.xwc_quote_visit)
    private CheckBox visitBox;
    @ViewInject(R.id.ar_xwc_quote_visit)//展开/收起内容
    private CheckBox visitArrowBox;
    @ViewInject(R.id.xwc_quote_visit_content)//内容
    private TextView visitContent;

    @ViewInject(R.id.xwc_quote_artificial_match)
    private CheckBox artificialMatchBox;
    @ViewInject(R.id.ar_xwc_quote_artificial_match)//展开/收起内容
    private CheckBox artificialMatchArrowBox;
    @ViewInject(R.id.xwc_quote_artificial_match_content)//内容
    private TextView artificialMatchContent;

    @ViewInject(R.id.xwc_quote_transfer)
    private CheckBox transferBox;

    @ViewInject(R.id.tv_remark_contract_update)
    private TextView remarkContractUpdate;
    @ViewInject(R.id.tv_contract_remark_content)
    private TextView contractRemarkContent;


    /**
     * advertCode is the picked ad position's code, 0 until one is picked; advertDays is the parsed
     * day count. Both are sent as 0 whenever advertPointSwitch is off.
     */
    private int advertCode, advertDays;
    /**
     * Service price in yuan as typed; getDiscountPriceCents uses it only while the discount field
     * is not empty.
     */
    private double discountPrice;
    /**
     * Prepayment in yuan; getPrePriceCents treats it as 0 while discountPriceSwitch is off.
     */
    private double prePrice;
    /**
     * Held in yuan, from the last Price_get reply divided by 100.
     */
    private double standardPrice;//门店标价
    private List<ServiceCycleConstans> cycleList;
    private String pluginId;
    /**
     * Passed to every bargain call; the contract link refuses to open while it is 0.
     */
    private int businessId;
    /**
     * Set only for the transfer plugin with TRANSFER_TYPE 1 or 2; otherwise null, and passed as it
     * is to getServiceCycles.
     */
    private TransferType transferType;
    /**
     * Channel value passed to getAdPositionsByChannel: 12 for transfer, 13 for rent, 14 for
     * find-shop, and 0 when no branch in onCreate matches.
     */
    private int shopActionType;
    private int sourceId;

    //转店参数
    private long transferFee;
    //找店
    private int industry, area;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing int key reads as 0 and a missing string as null, so a null pluginId falls
        // through every plugin branch here and later.
        Bundle bundle = getActivityParamBundle();
        pluginId = bundle.getString("plugin_id");
        businessId = bundle.getInt("BUSINESS_ID");
        sourceId = bundle.getInt(BundleKeys.SOURCE_ID);
        // Inputs only the shop plugins use: the transfer fee for transfer quotes, and area and
        // industry for find-shop quotes and bargains.
        if (PluginType.TransferShop.getValue().equals(pluginId)) {
            transferFee = bundle.getLong("transferFee");
            if (bundle.getInt(ExtraKeys.TRANSFER_TYPE) == 1) {
                transferType = TransferType.Transfer;
                shopActionType = 12;
            } else if (bundle.getInt(ExtraKeys.TRANSFER_TYPE) == 2) {
                transferType = TransferType.Rent;
                shopActionType = 13;
            }
        } else if (PluginType.FindShop.getValue().equals(pluginId)) {
            area = bundle.getInt("area");
            industry = bundle.getInt("industry");
            shopActionType = 14;
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_quotesign, null);
        // Order matters: initRemarkDialogs loads cycleList and the picker, bindViews injects views
        // and builds one radio button per cycle from that list, and bindListeners needs the
        // injected views. Because listeners are attached last, setChecked calls made while
        // building do not reach onCheckedChanged.
        initRemarkDialogs();
        bindViews(view);
        bindListeners();

        return view;
    }

    private void initRemarkDialogs() {
        if (cycleList != null) {
            cycleList.clear();
        }
        // Any old list is cleared, then replaced by the cycles for this plugin and transfer type.
        // get(0) needs at least one entry and throws on an empty list; its cycle becomes the
        // initial selection, matching the first radio button being checked.
        cycleList = SortConstantsProvider.getServiceCycles(PluginType.fromValue(pluginId), transferType);
        selectedCycle = cycleList.get(0).getCycle();
        pickerDialog = ServiceLocator.getInstance().getDialogFactory().createServicePickerDialog(getActivity());
        // advertPickListener is attached here, before any touch can open the picker.
        pickerDialog.setOnPickListener(advertPickListener);

        // On confirm the typed text, up to 300 characters over 4 lines, goes into
        // artificialRecommendContent, which buildSignParams sends as recommRemark; the title
        // switches to the update label and the soft keyboard is hidden.
        remarkDialog = ServiceLocator.getInstance().getDialogFactory().createInputDialog(getActivity(), "", getResources().getString(R.string.xwc_input_remarks), new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm(String s) {
                KeyboardUtil.hideSoftInput(getActivity(), artificialRecommendTitle);
                artificialRecommendTitle.setText(getString(R.string.xwc_remark_update));
                artificialRecommendContent.setText(s);
                artificialRecommendContent.setVisibility(View.VISIBLE);
            }
        });
        remarkDialog.setMaxLines(4);
        remarkDialog.setMaxLength(300);

        // Works like the recommendation dialog, but the text goes into contractRemarkContent,
        // which buildSignParams sends as remark.
        contractRemarkDialog = ServiceLocator.getInstance().getDialogFactory().createInputDialog(getActivity(), "", getResources().getString(R.string.xwc_input_remarks), new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm(String s) {
                KeyboardUtil.hideSoftInput(getActivity(), remarkContractUpdate);
                remarkContractUpdate.setText(getString(R.string.xwc_remark_update));
                contractRemarkContent.setText(s);
                contractRemarkContent.setVisibility(View.VISIBLE);
            }
        });
        contractRemarkDialog.setMaxLines(4);
        contractRemarkDialog.setMaxLength(300);
    }

    /**
     * Injects the annotated fields, then sets section visibility, builds the cycle buttons and
     * labels the transfer checkbox by plugin and transfer type; no label is set for other plugins
     * or for a null transfer type.
     */
    private void bindViews(View view) {
        //视图注入
        ViewInjector.inject(this, view);

        //各模块的展示
        updateSectionVisibility();
        initCycleButtons();

        if (PluginType.TransferShop.getValue().equals(pluginId)) {
            //转让或出租
            if (transferType == TransferType.Transfer) {
                transferBox.setText(getString(R.string.xwc_quote_transfer));
            } else if (transferType == TransferType.Rent) {
                transferBox.setText(getString(R.string.xwc_quote_rent));
            }
        } else if (PluginType.FindShop.getValue().equals(pluginId)) {
            //选址
            transferBox.setText(getString(R.string.xwc_quote_siting));
        }
    }

    /**
     * For the shop plugins, shows the ad and prepayment sections and turns the ad point switch on,
     * leaving confirm disabled until updateConfirmEnabled finds the required fields filled. It
     * also runs on each pick of a cycle other than -1 to restore this layout; if the switch flips
     * then, onCheckedChanged requests a quote. Recruitment hides ad and prepayment; other plugins
     * are left unchanged.
     */
    private void updateSectionVisibility() {
        if (PluginType.TransferShop.getValue().equals(pluginId) || PluginType.FindShop.getValue().equals(pluginId)) {//转店与选址
            needAdvertLayout.setVisibility(View.VISIBLE);//是否需要投放广告
            prePriceLayout.setVisibility(View.VISIBLE);//是否收取预付款
            advertLayout.setVisibility(View.VISIBLE);//投放广告模块

            //初始默认打开广告点位开关
            advertPointSwitch.setChecked(true);
            //初始默认不允许确认签单
            confirmEdit.setEnabled(false);
        } else if (PluginType.Recruitment.getValue().equals(pluginId)) {//加盟
            //投放广告和预付款模块隐藏
            needAdvertLayout.setVisibility(View.GONE);
            prePriceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears old buttons so each button id equals its position in cycleList; the change listener
     * relies on that to use checkedId directly as a list index.
     */
    private void initCycleButtons() {
        cycleGroup.removeAllViews();
        for (int i = 0; i < cycleList.size(); i++) {
            RadioButton button = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_quotesign_radiobutton, null);
            // Fixed 80 by 28 dp buttons; every button after the first gets a 6 dp left margin as
            // spacing.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(DensityUtil.dp2px(80.0F), DensityUtil.dp2px(28.0F));
            if (i == 0) {
                // Checking the first button before the group listener is set matches
                // selectedCycle, which initRemarkDialogs took from entry 0, without triggering a
                // quote.
                button.setChecked(true);
                params.setMargins(0, 0, 0, 0);
            } else {
                params.setMargins(DensityUtil.dp2px(6.0F), 0, 0, 0);
            }

            button.setId(i);
            button.setLayoutParams(params);
            button.setText(cycleList.get(i).getName());

            cycleGroup.addView(button, params);
        }

        cycleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // For the transfer plugin the last button opens the day popup instead of using its
                // list value; selectedCycle only changes when a day is picked in dayPopupListener.
                // Example with 4 cycles: checkedId 3 opens the popup, while ids 0 to 2 go to the
                // else branch.
                if (PluginType.TransferShop.getValue().equals(pluginId) && checkedId == cycleList.size() - 1) {
                    if (dropDownPopup == null) {
                        dropDownPopup = new DaySelectPopup(getActivity());
                        dropDownPopup.setOnDaySelectListener(dayPopupListener);
                    }
                    // Anchored under the title bar. Until a day is chosen, the button label shows
                    // that list entry's cycle plus the day suffix.
                    dropDownPopup.showAsDropDown(getActivityTitleBar(), 0, 0);
                    ((RadioButton) cycleGroup.getChildAt(checkedId)).setText(cycleList.get(checkedId).getCycle() + getResources().getString(R.string.xwc_quote_date));
                } else {
                    selectedCycle = cycleList.get(checkedId).getCycle();

                    // Beyond the section switch, -1 scrolls to the top and enables confirm at
                    // once; its confirm path is gated by checkLimitedInputValid rather than
                    // updateConfirmEnabled.
                    if (selectedCycle == -1) {//显示客服服务模块
                        needAdvertLayout.setVisibility(View.GONE);
                        advertLayout.setVisibility(View.GONE);
                        customerServiceLayout.setVisibility(View.VISIBLE);
                        scrollView.scrollTo(0, 0);
                        confirmEdit.setEnabled(true);
                    } else {
                        updateSectionVisibility();
                        customerServiceLayout.setVisibility(View.GONE);
                    }
                    // Re-quotes for the new cycle; requestQuote may still return early on its own
                    // checks.
                    requestQuote();
                }
            }
        });
    }

    /**
     * The ad point and customer-service ad point fields lose their key listeners, so their text
     * only comes from the picker, which onTouch opens.
     */
    private void bindListeners() {
        chooseAdvertEdit.setOnClickListener(this);
        contractPreText.setOnClickListener(this);
        confirmEdit.setOnClickListener(this);
        advertPointSwitch.setOnCheckedChangeListener(this);
        discountPriceSwitch.setOnCheckedChangeListener(this);
        discountPriceEdit.setOnFocusChangeListener(this);
        prePriceEdit.setOnFocusChangeListener(this);
        advertTimeEdit.setOnFocusChangeListener(this);
        confirmEdit.setKeyListener(null);
        confirmEdit.setOnTouchListener(this);
        chooseAdvertEdit.setKeyListener(null);
        chooseAdvertEdit.setOnTouchListener(this);

        chooseAdvertEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change rechecks whether confirm can be enabled; bold text marks that an ad
                // point is chosen.
                updateConfirmEnabled();
                if (TextUtils.isEmpty(s.toString())) {
                    chooseAdvertEdit.getPaint().setFakeBoldText(false);
                } else {
                    chooseAdvertEdit.getPaint().setFakeBoldText(true);
                }
            }
        });

        advertTimeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmEnabled();
                // advertDays is stored before clamping, and each setText re-enters this watcher
                // and stores the corrected value. Example: typing 12345 stores 12345, the text
                // becomes 1234, and the nested pass stores 1234 and may quote. A 0 is cleared,
                // leaving advertDays 0. Text carrying the day suffix added on blur fails parseInt
                // and is ignored. A quote is requested only once an ad point is picked (advertCode
                // not 0).
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    try {
                        int days = Integer.parseInt(s.toString().trim());
                        advertDays = days;
                        if (days == 0) {
                            advertTimeEdit.setText("");
                        } else if (days >= 10000) {
                            advertTimeEdit.setText(s.toString().trim().substring(0, 4));
                            advertTimeEdit.setSelection(4);
                        } else if (advertCode != 0) {
                            requestQuote();
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        discountPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text carrying the currency suffix that onFocusChange appends is skipped, so the
                // decorated value is not parsed again. A lone '.' is cleared. An empty or
                // unparseable string makes parse throw ParseException, which is caught, so
                // discountPrice keeps its previous value.
                String str = s.toString();
                try {
                    if (!str.contains(getResources().getString(R.string.xwc_quote_rmb))) {
                        if (str.equals(".") && str.length() == 1) {
                            discountPriceEdit.setText("");
                        }
                        discountPrice = DecimalFormat.getInstance().parse(str.trim()).doubleValue();
                        // Below 10,000,000 only the decimals are limited: in '12.345' the part
                        // from the point is '.345', length 4 > 3, so the text becomes '12.34'. At
                        // or above the limit the last character is dropped, e.g. '10000000'
                        // becomes '1000000'. Each setText re-enters this watcher with the shorter
                        // text, and the cursor moves to the end.
                        if (discountPrice < 10000000) {
                            if (str.indexOf(".") != -1 && str.substring(str.indexOf(".")).length() > 3) {
                                discountPriceEdit.setText(str.substring(0, str.indexOf(".") + 3));
                                discountPriceEdit.setSelection(discountPriceEdit.getText().length());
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

        prePriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the same limits as the discount field (lone '.', two decimals, below
                // 10,000,000) but has no suffix check, and it also rechecks confirm. The preview
                // text set on blur and the placeholder set when the prepayment switch turns off
                // pass through this parse too; if they fail to parse, prePrice keeps its earlier
                // value.
                updateConfirmEnabled();
                String str = s.toString();
                try {
                    if (str.equals(".") && str.length() == 1) {
                        prePriceEdit.setText("");
                    }
                    prePrice = DecimalFormat.getInstance().parse(str.trim()).doubleValue();
                    if (prePrice < 10000000) {
                        if (str.indexOf(".") != -1 && str.substring(str.indexOf(".")).length() > 3) {
                            prePriceEdit.setText(str.substring(0, str.indexOf(".") + 3));
                            prePriceEdit.setSelection(prePriceEdit.getText().length());
                        }
                    } else {
                        prePriceEdit.setText(s.toString().substring(0, s.length() - 1));
                        prePriceEdit.setSelection(prePriceEdit.getText().length());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        // System match and the first info-popularize item only show a toast in onClick; the other
        // option boxes toggle their sections in onCheckedChanged.
        systemMatchLayout.setOnClickListener(this);

        infoPopularizeArrowBox.setOnCheckedChangeListener(this);
        advertPopularizeArrowBox.setOnCheckedChangeListener(this);
        infoPopularizeSub1Layout.setOnClickListener(this);

        advertPopularizeBox.setOnCheckedChangeListener(this);

        limitedQuantityArrowBox.setOnCheckedChangeListener(this);
        limitedQuantityBox.setOnCheckedChangeListener(this);

        visitArrowBox.setOnCheckedChangeListener(this);
        visitBox.setOnCheckedChangeListener(this);

        artificialMatchArrowBox.setOnCheckedChangeListener(this);
        artificialMatchBox.setOnCheckedChangeListener(this);

        artificialRecommendBox.setOnCheckedChangeListener(this);
        artificialRecommendTitle.setOnClickListener(this);

        remarkContractUpdate.setOnClickListener(this);

        // A click here reaches an empty onClick branch; the picker opens from onTouch, which also
        // checks advertPopularizeBox.
        customerServiceAdverPointEdit.setOnClickListener(this);
        customerServiceAdverPointEdit.setKeyListener(null);
        customerServiceAdverPointEdit.setOnTouchListener(this);

        customerServiceAdverPointEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    customerServiceAdverPointEdit.getPaint().setFakeBoldText(false);
                } else {
                    customerServiceAdverPointEdit.getPaint().setFakeBoldText(true);
                }
            }
        });

        customerServiceAdverTimeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Handles day counts the same way as advertTimeEdit, but any non-empty text first
                // checks advertPopularizeBox, so entering days opts into ad popularization.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    try {
                        advertPopularizeBox.setChecked(true);
                        int days = Integer.parseInt(s.toString().trim());
                        advertDays = days;
                        if (days == 0) {
                            customerServiceAdverTimeEdit.setText("");
                        } else if (days >= 10000) {
                            customerServiceAdverTimeEdit.setText(s.toString().trim().substring(0, 4));
                            customerServiceAdverTimeEdit.setSelection(4);
                        } else if (advertCode != 0) {
                            requestQuote();
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        limitedQuantityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing a quantity checks the limited-quantity box and selects rb1, the branch
                // buildSignParams sends as upperNum.
                limitedQuantityBox.setChecked(true);
                limitedQuantityGroup.check(R.id.rb1);
            }
        });

        limitedEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing here selects rb2, the branch buildSignParams sends as upperValue.
                limitedQuantityBox.setChecked(true);
                limitedQuantityGroup.check(R.id.rb2);
            }
        });

        limitedQuantityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any radio change also checks the box; while that box is checked, requestQuote
                // returns without a request.
                limitedQuantityBox.setChecked(true);
            }
        });
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getResources().getString(R.string.xwc_quote_title));
        return titleBar;
    }

    /**
     * 注册Action
     */
    @Override
    protected void onRegisterControllerActions() {
        // These three action types are the ones whose results updateViewWithSuccessData and
        // updateViewWithFailData handle.
        super.registerControllerAction(QuotePriceController.getInstance(), ActionType.Price_get, ActionType.Price_bargain, ActionType.Price_getByChannel);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object intentExtra) {
        showNormalView();
        // Shop plugins fetch ad positions first; that success branch fills the picker and then
        // calls requestQuote, so both paths reach requestQuote.
        if (PluginType.TransferShop.getValue().equals(pluginId) || PluginType.FindShop.getValue().equals(pluginId)) {
            QuotePriceController.getInstance().getAdPositionsByChannel(shopActionType, 1);//请求位置数据
        } else {
            requestQuote();
        }
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle inputParamBundle) {
        if (ActionType.Price_get.matches(actionType)) {
            hideLoadingDialog();
            LongValueData data = (LongValueData) responseData;
            // The reply is in cents: 12345 becomes 123.45 through BigDecimal, which avoids binary
            // rounding, and dividing by 100 always terminates, so no rounding mode is needed. The
            // value is shown after a yen sign.
            standardPrice = new BigDecimal(data.getValue() + "").divide(new BigDecimal(100)).doubleValue();
            standardPriceText.setText("\u00a5" + standardPrice);
            // If the day field still has focus once the price arrives, the soft keyboard is shown
            // again for it.
            if (advertTimeEdit.hasFocus()) {
                KeyboardUtil.showSoftInput(getActivity(), advertTimeEdit);
            }
        } else if (ActionType.Price_getByChannel.equals(actionType)) {
            AdPositionListData advertData = (AdPositionListData) responseData;
            List<AdPositionBean> positionList = advertData.getList();

            // Each position becomes SortConstans(id, title); onPick reads the code back as
            // advertCode and the name as display text.
            List<SortConstans> sortList = new ArrayList<>();
            for (AdPositionBean bean : positionList) {
                sortList.add(new SortConstans(bean.id, bean.title));
            }
            pickerDialog.setData(sortList);
            // The first quote runs only after the picker has data; no position is chosen yet, so
            // advertCode is still 0.
            requestQuote();
            hideLoadingDialog();

        } else if (ActionType.Price_bargain.matches(actionType)) {//报价成功
            hideLoadingDialog();
            showToast(getString(R.string.xwc_quote_success));
            // The result code tells the launching screen that a quote was made; onActivityResult
            // forwards the same code when the contract screen reports it.
            getActivity().setResult(RequestCodes.QUOTE_SUCCESS);
            finishActivity();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle inputParamBundle) {
        // A failed price request replaces the content with the error view, while a failed bargain
        // keeps the form and only shows a toast.
        if (ActionType.Price_get.matches(actionType)) {
            hideLoadingDialog();
            showErrorView(errorInfo);
        } else if (ActionType.Price_getByChannel.equals(actionType)) {
            showErrorView(errorInfo);
        } else if (ActionType.Price_bargain.matches(actionType)) {//报价失败
            hideLoadingDialog();
            showToast(errorInfo);
        }
    }

    private void requestQuote() {
        // Returns early when the ad switch is on and the days exceed the chosen cycle
        // (checkAdvertDaysValid then resets the days and shows a toast), or whenever the
        // limited-quantity box is checked. && binds tighter than ||, so the day check runs only
        // while the switch is on.
        if (advertPointSwitch.isChecked() && checkAdvertDaysValid() || limitedQuantityBox.isChecked()) {
            return;
        }
        // Cycles 0 and -1 use the fee or area variants, others the by-cycle variants; ad code and
        // days go as 0 while the switch is off. Example: transfer plugin, switch on, advertCode 5,
        // advertDays 10, cycle 30 calls getTransferPriceByCycle(sourceId, 5, 10, 30).
        showLoadingDialog();
        if (PluginType.TransferShop.getValue().equals(pluginId)) {
            if (selectedCycle == 0 || selectedCycle == -1) {
                QuotePriceController.getInstance().getTransferPriceByFee(sourceId, advertPointSwitch.isChecked() ? advertCode : 0, advertPointSwitch.isChecked() ? advertDays : 0, transferFee);
            } else {
                QuotePriceController.getInstance().getTransferPriceByCycle(sourceId, advertPointSwitch.isChecked() ? advertCode : 0, advertPointSwitch.isChecked() ? advertDays : 0, selectedCycle);
            }
        } else if (PluginType.FindShop.getValue().equals(pluginId)) {
            if (selectedCycle == 0 || selectedCycle == -1) {
                QuotePriceController.getInstance().getFindShopPriceByArea(sourceId, advertPointSwitch.isChecked() ? advertCode : 0, advertPointSwitch.isChecked() ? advertDays : 0, area, industry);
            } else {
                QuotePriceController.getInstance().getFindShopPriceByCycle(sourceId, advertPointSwitch.isChecked() ? advertCode : 0, advertPointSwitch.isChecked() ? advertDays : 0, selectedCycle);
            }

        } else if (PluginType.Recruitment.getValue().equals(pluginId)) {
            // Recruitment quotes send only the source and the cycle; its ad section is hidden.
            QuotePriceController.getInstance().getRecruitmentPrice(sourceId, selectedCycle);
        } else if (PluginType.Reservation.getValue().equals(pluginId)) {
            // Reservation sends no request here and closes the loading dialog opened just above.
            hideLoadingDialog();
        }
    }

    private ServicePickerDialog.OnPickListener advertPickListener = new ServicePickerDialog.OnPickListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onPick(int position, SortConstans data) {
            Logger.e(data.getName());
            // setText on either field runs that field's watcher before advertCode is updated;
            // requestQuote below then sees the new code.
            selectedPosition = position;
            if (selectedCycle == -1) {
                customerServiceAdverPointEdit.setText(data.getName());
            } else {
                chooseAdvertEdit.setText(data.getName());
            }
            advertCode = data.getCode();
            requestQuote();
        }
    };
    private DaySelectPopup.OnDaySelectListener dayPopupListener = new DaySelectPopup.OnDaySelectListener() {
        @Override
        public void onDaySelect(int selectedDay) {
            // The picked day count becomes the cycle, so requests take the by-cycle path unless it
            // is 0 or -1, and checkAdvertDaysValid compares ad days against it.
            selectedCycle = selectedDay;
            ((RadioButton) cycleGroup.getChildAt(cycleGroup.getChildCount() - 1)).setText(selectedDay + getResources().getString(R.string.xwc_quote_date));
            //重新计算现价
            requestQuote();
        }
    };

    /**
     * Returns the service price in cents: the standard price when the field is blank, otherwise
     * the typed value. Example: 99.99 goes through the string '99.99', times 100 gives 9999;
     * longValue drops any fraction below a cent.
     */
    private long getDiscountPriceCents() {//服务报价
        long price = 0;
        if (TextUtils.isEmpty(discountPriceEdit.getText().toString().trim())) {//为空取标准价格为服务报价
            price = new BigDecimal(standardPrice + "").multiply(new BigDecimal(100)).longValue();
        } else {
            price = new BigDecimal(discountPrice + "").multiply(new BigDecimal(100)).longValue();
        }
        return price;
    }

    private long getPrePriceCents() {//预付款
        // While discountPriceSwitch is off the prepayment counts as 0, whatever prePrice holds.
        // Example: 50.5 becomes 5050 cents.
        double priceDouble = discountPriceSwitch.isChecked() ? prePrice : 0;
        long price = new BigDecimal(priceDouble + "").multiply(new BigDecimal(100)).longValue();
        return price;
    }

    /**
     * Returns true, after a toast, when the prepayment exceeds the service price; callers stop on
     * true. Example: prepayment 200.00 (20000 cents) against price 150.00 (15000) blocks; equal
     * amounts pass.
     */
    private boolean checkPrePriceValid() {//比较预付款与服务报价
        boolean isPriceSmaller = false;
        if (getPrePriceCents() > getDiscountPriceCents()) {
            showToast(getResources().getString(R.string.xwc_quote_pre_error));
            isPriceSmaller = true;
        }
        return isPriceSmaller;
    }

    /**
     * Returns true when the days are out of range, and then also zeroes advertDays, clears the day
     * field and shows a toast. Only cycles other than 0 and -1 are checked. Example: cycle 30 with
     * 45 days fails; 30 days passes. Clearing the field runs its watcher, which disables confirm
     * while the ad switch is on.
     */
    private boolean checkAdvertDaysValid() {//比较投放天数与购买服务周期
        boolean isAdvertDaysValid = false;
        if (selectedCycle != -1 && selectedCycle != 0) {
            if (advertDays > selectedCycle) {
                advertDays = 0;
                advertTimeEdit.setText("");
                showToast(getResources().getString(R.string.xwc_quote_advertdays_error));
                isAdvertDaysValid = true;
            }
        }
        return isAdvertDaysValid;
    }

    /**
     * Confirm is enabled only when both ad fields are filled, if the ad switch is on, and the
     * prepayment field is filled, if the prepayment switch is on. Example: ad switch on with a
     * point chosen but days empty leaves confirm disabled, whatever the prepayment state.
     */
    private void updateConfirmEnabled() {
        if (advertPointSwitch.isChecked()) {
            if (TextUtils.isEmpty(chooseAdvertEdit.getText().toString().trim()) || TextUtils.isEmpty(advertTimeEdit.getText().toString().trim())) {
                confirmEdit.setEnabled(false);
            } else {
                if (discountPriceSwitch.isChecked()) {
                    if (TextUtils.isEmpty(prePriceEdit.getText().toString().trim())) {
                        confirmEdit.setEnabled(false);
                    } else {
                        confirmEdit.setEnabled(true);
                    }
                } else {
                    confirmEdit.setEnabled(true);
                }
            }
        } else {
            if (discountPriceSwitch.isChecked()) {
                if (TextUtils.isEmpty(prePriceEdit.getText().toString().trim())) {
                    confirmEdit.setEnabled(false);
                } else {
                    confirmEdit.setEnabled(true);
                }
            } else {
                confirmEdit.setEnabled(true);
            }
        }
    }

    /**
     * True only if each checked option has its data: ad popularization needs nonzero ad code and
     * days, and the limit option needs the field matching the checked radio (rb1 the quantity
     * field, otherwise the value field) to be non-empty. Unchecked options count as complete.
     */
    private boolean checkLimitedInputValid() {
        boolean isPopularizeCodeChecked = false;
        boolean isLimitedQuantityChecked = false;

        //投放广告点位
        if (advertPopularizeBox.isChecked()) {
            if (advertCode != 0 && advertDays != 0) {
                isPopularizeCodeChecked = true;
            }
        } else {
            isPopularizeCodeChecked = true;
        }

        if (limitedQuantityBox.isChecked()) {
            if (limitedQuantityGroup.getCheckedRadioButtonId() == R.id.rb1) {
                if (!TextUtils.isEmpty(limitedQuantityEdit.getText().toString())) {
                    isLimitedQuantityChecked = true;
                }
            } else {
                if (!TextUtils.isEmpty(limitedEdit.getText().toString())) {
                    isLimitedQuantityChecked = true;
                }
            }
        } else {
            isLimitedQuantityChecked = true;
        }
        if (isPopularizeCodeChecked && isLimitedQuantityChecked) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the body for bargainCustom from the customer-service section. Each checked option
     * adds a flag of 1 plus its data; each unchecked one adds a flag of 0.
     */
    public JSONObject buildSignParams() {
        JSONObject data = new JSONObject();
        try {
            data.put("mode", 3);
            data.put("checkMatch", 1);

            List<Integer> list = new ArrayList<>();
            // Entry 0 is always present; boxes sub2 to sub6 add 1 to 5. Example: sub3 and sub6
            // checked gives [0, 2, 5].
            list.add(0);
            if (infoPopularizeSub2Box.isChecked()) {
                list.add(1);
            }
            if (infoPopularizeSub3Box.isChecked()) {
                list.add(2);
            }
            if (infoPopularizeSub4Box.isChecked()) {
                list.add(3);
            }
            if (infoPopularizeSub5Box.isChecked()) {
                list.add(4);
            }
            if (infoPopularizeSub6Box.isChecked()) {
                list.add(5);
            }
            JSONArray array = new JSONArray(list);
            data.put("infos", array);

            if (advertPopularizeBox.isChecked()) {
                data.put("checkAdver ", 1);
                data.put("advertising", advertCode);
                data.put("advertisingDays", advertDays);
            } else {
                data.put("checkAdver ", 0);
            }

            if (limitedQuantityBox.isChecked()) {
                data.put("checkLimitOpp", 1);
                if (limitedQuantityGroup.getCheckedRadioButtonId() == R.id.rb1) {
                    data.put("upperNum", limitedQuantityEdit.getText().toString());
                } else {
                    data.put("upperValue", limitedEdit.getText().toString());
                }
            } else {
                data.put("checkLimitOpp ", 0);
            }

            if (artificialRecommendBox.isChecked()) {
                data.put("checkManualRecomm  ", 1);
                data.put("recommRemark", artificialRecommendContent.getText());
            } else {
                data.put("checkManualRecomm  ", 0);
            }

            if (visitBox.isChecked()) {
                data.put("checkVisit", 1);
                data.put("visitRemark", visitContent.getText());
            } else {
                data.put("checkVisit", 0);
            }

            if (artificialMatchBox.isChecked()) {
                data.put("checkManualMatch", 1);
                data.put("matchRemark", artificialMatchContent.getText());
            } else {
                data.put("checkManualMatch", 0);
            }


            if (transferBox.isChecked()) {
                data.put("checkAll", 1);
            } else {
                data.put("checkAll", 0);
            }

            // The contract remark and service price go in every case; prices are in cents, and
            // prepayPrice is left out when it is 0.
            data.put("remark", contractRemarkContent.getText());

            data.put("discountPrice", getDiscountPriceCents());
            if (getPrePriceCents() != 0) {
                data.put("prepayPrice", getPrePriceCents());
            }
            data.put("prepay ", 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public void onClick(View v) {
        if (contractPreText == v) {//合同与协议
            if (PluginType.Reservation.getValue().equals(pluginId)) {
                //服务预约
            }
            // The contract opens only when the prepayment does not exceed the price, a plugin id
            // is present and businessId is nonzero. Shop plugins pass ad code and days (0 with the
            // switch off) and the prepayment; recruitment passes none of those. The contract
            // screen's QUOTE_SUCCESS comes back through onActivityResult.
            if (checkPrePriceValid() || pluginId == null || businessId == 0) {
                return;
            }

            if (PluginType.TransferShop.getValue().equals(pluginId)) {
                ActivityNavigator.startContractActivity(getActivity(), sourceId, selectedCycle, getDiscountPriceCents(), advertPointSwitch.isChecked() ? advertCode : 0, advertPointSwitch.isChecked() ? advertDays : 0, pluginId, 0, 0, getPrePriceCents());
            } else if (PluginType.FindShop.getValue().equals(pluginId)) {
                ActivityNavigator.startContractActivity(getActivity(), sourceId, selectedCycle, getDiscountPriceCents(), advertPointSwitch.isChecked() ? advertCode : 0, advertPointSwitch.isChecked() ? advertDays : 0, pluginId, 0, 0, getPrePriceCents());
            } else if (PluginType.Recruitment.getValue().equals(pluginId)) {
                ActivityNavigator.startContractActivity(getActivity(), sourceId, selectedCycle, getDiscountPriceCents(), 0, 0, pluginId, 0, 100, 0L);
            }
        } else if (confirmEdit == v) {//确认签单
            // Either check can stop the sign-off, each with its own toast; the prepayment check
            // runs first and short-circuits the day check.
            if (checkPrePriceValid() || checkAdvertDaysValid()) {
                return;
            }
            // Cycle -1 sends the custom JSON only if checkLimitedInputValid passes; otherwise the
            // tap has no effect.
            if (selectedCycle == -1) {
                if (checkLimitedInputValid()) {
                    QuotePriceController.getInstance().bargainCustom(businessId, buildSignParams());
                }
            } else {
                // Transfer and find-shop use cycle 0 for the fee or area variant and other values
                // for the by-cycle one; recruitment sends only the cycle and price. The loading
                // dialog opens after the call, except for reservation, for which no bargain call
                // is made here.
                if (PluginType.TransferShop.getValue().equals(pluginId)) {
                    if (selectedCycle == 0) {
                        QuotePriceController.getInstance().bargainTransferByFee(businessId, transferFee, advertPointSwitch.isChecked() ? advertCode : 0, advertPointSwitch.isChecked() ? advertDays : 0, getDiscountPriceCents(), getPrePriceCents());
                    } else {
                        QuotePriceController.getInstance().bargainTransferByCycle(businessId, advertPointSwitch.isChecked() ? advertCode : 0, advertPointSwitch.isChecked() ? advertDays : 0, selectedCycle, getDiscountPriceCents(), getPrePriceCents());
                    }
                } else if (PluginType.FindShop.getValue().equals(pluginId)) {
                    if (selectedCycle == 0) {
                        QuotePriceController.getInstance().bargainFindShop(businessId, area, industry, advertPointSwitch.isChecked() ? advertCode : 0, advertPointSwitch.isChecked() ? advertDays : 0, getDiscountPriceCents(), getPrePriceCents());
                    } else {
                        QuotePriceController.getInstance().bargainFindShopByCycle(businessId, area, industry, advertPointSwitch.isChecked() ? advertCode : 0, advertPointSwitch.isChecked() ? advertDays : 0, selectedCycle, getDiscountPriceCents(), getPrePriceCents());
                    }
                } else if (PluginType.Recruitment.getValue().equals(pluginId)) {
                    QuotePriceController.getInstance().bargainRecruitment(businessId, selectedCycle, getDiscountPriceCents());
                }
                if (!PluginType.Reservation.getValue().equals(pluginId)) {
                    showLoadingDialog();
                }
            }
        } else if (infoPopularizeSub1Layout == v) {//不可取消
            showToast("不可取消");
        } else if (systemMatchLayout == v) {//不可取消
            showToast("不可取消");
        } else if (artificialRecommendTitle == v) {//弹出备注输入框
            remarkDialog.show();
        } else if (remarkContractUpdate == v) {//弹出备注输入框
            contractRemarkDialog.show();
        } else if (customerServiceAdverPointEdit == v) {
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ad code and days only count while this switch is on, so flipping it shows or hides the
        // ad inputs, rechecks confirm and re-quotes.
        if (advertPointSwitch == buttonView) {
            updateConfirmEnabled();
            if (isChecked) {
                advertLayout.setVisibility(View.VISIBLE);
            } else {
                advertLayout.setVisibility(View.GONE);
            }
            requestQuote();
        } else if (discountPriceSwitch == buttonView) {
            // This switch drives the prepayment field: on clears and enables it, off disables it
            // and shows a placeholder. That text change runs the prepayment watcher, which
            // rechecks confirm again; getPrePriceCents returns 0 while off.
            updateConfirmEnabled();
            if (isChecked) {
                prePriceEdit.setEnabled(true);
                prePriceEdit.setText("");
            } else {
                prePriceEdit.setEnabled(false);
                prePriceEdit.setText(getResources().getString(R.string.xwc_quote_need_pre));
            }
        } else if (infoPopularizeArrowBox == buttonView) {
            // Each arrow box expands or collapses its details; the matching option box copies its
            // state into the arrow, so checking an option also expands it and unchecking collapses
            // it.
            infoPopularizeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        } else if (advertPopularizeArrowBox == buttonView) {
            advertPopularizeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        } else if (advertPopularizeBox == buttonView) {
            advertPopularizeArrowBox.setChecked(isChecked);
        } else if (limitedQuantityArrowBox == buttonView) {
            limitedQuantityLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        } else if (limitedQuantityBox == buttonView) {
            limitedQuantityArrowBox.setChecked(isChecked);
        } else if (visitArrowBox == buttonView) {
            visitContent.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        } else if (visitBox == buttonView) {
            visitArrowBox.setChecked(isChecked);
        } else if (artificialMatchArrowBox == buttonView) {
            artificialMatchContent.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        } else if (artificialMatchBox == buttonView) {
            artificialMatchArrowBox.setChecked(isChecked);
        } else if (artificialRecommendBox == buttonView) {
            // The remark title shows with the box; the remark text shows only when it is not
            // empty.
            artificialRecommendTitle.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            artificialRecommendContent.setVisibility(TextUtils.isEmpty(artificialRecommendContent.getText()) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (discountPriceEdit == v) {
            Logger.e("mEtDiscountPrice hasFocus " + hasFocus);
            // Gaining focus clears the field and zeroes discountPrice, so every edit starts from
            // an empty value.
            if (hasFocus) {
                discountPriceEdit.setText("");
                discountPrice = 0;
            } else {
                // On blur a non-empty value is parsed again, the standard price is struck through
                // and greyed, and the currency suffix is appended, which the watcher then skips.
                // An empty field restores the normal look, and getDiscountPriceCents falls back to
                // the standard price.
                String str = discountPriceEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    try {
                        discountPrice = DecimalFormat.getInstance().parse(str.trim()).doubleValue();

                        standardPriceText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                        standardPriceText.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));

                        priceDescText.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    discountPriceEdit.setText(str + getResources().getString(R.string.xwc_quote_rmb));
                } else {
                    standardPriceText.getPaint().setFlags(0);
                    standardPriceText.setTextColor(getResources().getColor(R.color.xwc_quote_stand_price));
                    priceDescText.setTextColor(getResources().getColor(R.color.xw_wallet_radius_font));
                }
            }
        } else if (prePriceEdit == v) {
            // Acts only while the prepayment switch is on, so the placeholder shown when it is off
            // is never cleared or decorated here.
            if (hasFocus) {
                if (discountPriceSwitch.isChecked()) {
                    prePriceEdit.setText("");
                    prePrice = 0;
                }
            } else {//失去焦点
                if (discountPriceSwitch.isChecked()) {
                    String str = prePriceEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(str)) {
                        try {
                            // prePrice is parsed from the bare digits before the preview prefix
                            // and the currency suffix are added.
                            prePrice = DecimalFormat.getInstance().parse(str.trim()).doubleValue();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        prePriceEdit.setText(getResources().getString(R.string.xwc_quote_preview) + str + getResources().getString(R.string.xwc_quote_rmb));
                    }
                }
            }
        } else if (advertTimeEdit == v) {
            // Focus clears the days and zeroes advertDays; blur stores the typed number and
            // appends the day suffix, which the watcher's parseInt then rejects, leaving
            // advertDays as set here.
            if (hasFocus) {
                advertTimeEdit.setText("");
                advertDays = 0;
            } else {
                String timeStr = advertTimeEdit.getText().toString().trim();

                if (!TextUtils.isEmpty(timeStr)) {
                    int days = Integer.parseInt(timeStr);
                    advertDays = days;
                    advertTimeEdit.setText(timeStr + getResources().getString(R.string.xwc_quote_date));
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false, so the EditText still handles the event itself. Both ad point fields open
        // the shared picker at the last chosen position; the customer-service field also checks
        // advertPopularizeBox.
        if (chooseAdvertEdit == v) {
            pickerDialog.setSelection(selectedPosition);
            pickerDialog.show();
        } else if (customerServiceAdverPointEdit == v) {
            advertPopularizeBox.setChecked(true);
            pickerDialog.setSelection(selectedPosition);
            pickerDialog.show();
        } else if (confirmEdit == v) {
            // Taking focus here makes a focused price or day field lose focus first, so its
            // onFocusChange parsing and formatting runs before onClick reads the values.
            confirmEdit.requestFocus();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the contract screen's success code to this activity's caller and closes, as a
        // direct bargain success does.
        if (resultCode == RequestCodes.QUOTE_SUCCESS) {
            getActivity().setResult(RequestCodes.QUOTE_SUCCESS);
            finishActivity();
        }
    }
}
