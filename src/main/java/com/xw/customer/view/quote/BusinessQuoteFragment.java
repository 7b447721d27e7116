/*
 * Lets the user quote a price for a business's service, or a rebate percentage for the Reservation
 * plugin. onCreate reads the plugin id, business id and type from the activity bundle. The view is
 * then built in order: loadCycles fills the service cycles, initViews injects the views and shapes
 * the layout for the plugin, and bindListeners wires the inputs. Changes to the cycle, the wheel
 * or the custom-days field update cycle and sortCode and call requestQuote. A Price_get reply sets
 * standardPrice, which isPriceValid then uses to check the typed price before the confirm button
 * or the title bar action submits it through QuotePriceController.
 */
package com.xw.customer.view.quote;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.DensityUtil;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.adapter.BaseWheelTextAdapter;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.bean.pay.ServiceCycleConstans;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.constant.TransferType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.NumberSeekBar;
import com.xw.base.ui.titlebar.TitleBar;
import com.xw.customer.R;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.controller.QuotePriceController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.data.SuccessResponse;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.List;

import kankan.wheel.widget.WheelView;

/**
 * 商家报价
 */

public class BusinessQuoteFragment extends BaseViewFragment implements View.OnClickListener {

    @ViewInject(id = R.id.hs_quote_hs)
    private HorizontalScrollView quoteScroll;
    @ViewInject(id = R.id.rg_quote_ra)
    private RadioGroup cycleRadioGroup;
    @ViewInject(id = R.id.et_quote_money)
    private EditText moneyEdit;
    @ViewInject(id = R.id.sb_quote_sb)
    private NumberSeekBar progressSeekBar;
    @ViewInject(id = R.id.bt_quote_yes)
    private Button confirmButton;
    @ViewInject(id = R.id.wv_quote_wv)
    private WheelView wheelView;
    @ViewInject(id = R.id.tv_quote_price)
    private TextView priceText;
    @ViewInject(id = R.id.rl_quote)
    private RelativeLayout quoteLayout;

    @ViewInject(id = R.id.tv_quote_fandian)
    private TextView fanDianText;
    @ViewInject(id = R.id.tv_quote_price)
    private TextView tenText;
    @ViewInject(id = R.id.tv_quote_sb)
    private TextView seekBarLabel;

    @ViewInject(id = R.id.rl_quote_youhuijia)
    private RelativeLayout discountLayout;
    @ViewInject(id = R.id.rl_quote_rl)
    private RelativeLayout rateLayout;

    @ViewInject(id = R.id.cb_pre)
    private CheckBox preCheckBox;
    @ViewInject(id = R.id.rl_pre)
    private RelativeLayout preLayout;
    @ViewInject(id = R.id.rl_quote_pre)
    private RelativeLayout prePayLayout;
    @ViewInject(id = R.id.rl_customer_date)
    private RelativeLayout dateLayout;
    @ViewInject(id = R.id.et_quote_pre_money)
    private EditText prePayMoneyEdit;
    @ViewInject(id = R.id.et_customer_date)
    private EditText dateEdit;

    @ViewInject(id = R.id.line1)
    private View divider1;
    @ViewInject(id = R.id.line2)
    private View divider2;
    @ViewInject(id = R.id.line3)
    private View divider3;

    /**
     * Wheel adapter over SortConstantsProvider.getSortList(). Its positions match the indices
     * selectSort reads from that same list.
     */
    private SortItemAdapter sortAdapter;

    private String pluginId;
    private int businessId;
    /**
     * Stays -1 until selectSort runs from a radio or wheel change.
     */
    private int sortCode = -1;
    /**
     * Cycle value passed to price requests and submissions. It comes from the checked radio's
     * cycles entry, or from the day count typed into dateEdit when that field is non-empty.
     */
    private int cycle = 0;
    /**
     * Radio button i in cycleRadioGroup has id i and stands for cycles.get(i). Both listeners rely
     * on that index match.
     */
    private List<ServiceCycleConstans> cycles;
    /**
     * Holds the Price_get value divided by 100. It is zero until a reply arrives, and isPriceValid
     * rejects every input while it is zero.
     */
    private long standardPrice;
    private long transferFee;
    private TransferType transferType; // 转让类型

    private int area;
    private int industry;
    private int typeId;

    /**
     * True only while the last TransferShop cycle radio is checked. It gates the quote request
     * made when dateEdit loses focus.
     */
    private boolean customDateSelected;

    /**
     * Text styles SortItemAdapter applies by each row's distance from selectedIndex: selected,
     * adjacent, or farther away.
     */
    private int neighborTextSize = 16;
    private int neighborTextColor = Color.GRAY;
    private int selectedTextSize = 18;
    private int selectedTextColor = 0xff333333;
    private int farTextSize = 14;
    private int farTextColor = 0xffb4b4b4;

    /**
     * Index of the wheel's centred item. The wheel listener updates it, and configureTextView
     * reads it to choose each row's style.
     */
    protected int selectedIndex = 16;

    @Override
    public View onCreateContentView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {

        // loadCycles must run before initViews, which builds one radio per cycle. bindListeners
        // must come after initViews because it uses the injected views.
        View view = layoutInflater.inflate(R.layout.xwc_frag_quote, null);
        loadCycles();
        initViews(view);
        bindListeners();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These arguments must be read here, before onCreateContentView, because loadCycles and
        // initViews branch on pluginId and transferType.
        Bundle args = getActivityParamBundle();
        pluginId = args.getString("plugin_id");
        businessId = args.getInt("BUSINESS_ID");
        typeId = args.getInt(BundleKeys.TYPE_ID);
        if (PluginType.TransferShop.getValue().equals(pluginId)) {
            transferFee = args.getLong("transferFee");
            // A TRANSFER_TYPE other than 1 or 2 leaves transferType null, and that null is then
            // passed to getServiceCycles.
            if (args.getInt(ExtraKeys.TRANSFER_TYPE) == 1) {
                transferType = TransferType.Transfer;
            } else if (args.getInt(ExtraKeys.TRANSFER_TYPE) == 2) {
                transferType = TransferType.Rent;
            }
        } else if (PluginType.FindShop.getValue().equals(pluginId)) {
            // area and industry are read only for FindShop.
            area = args.getInt("area");
            industry = args.getInt("industry");
        }
    }

    private void loadCycles() {
        // Clears any list kept from an earlier build before cycles is reassigned.
        if (cycles != null) {
            cycles.clear();
        }
        // Disables the contract button first. Only Reservation enables it here; the other plugins
        // enable it once a Price_get reply arrives.
        setRightButtonEnabled(false);
        if (PluginType.TransferShop.getValue().equals(pluginId)) {
            cycles = SortConstantsProvider.getServiceCycles(PluginType.TransferShop, transferType);
        } else if (PluginType.FindShop.getValue().equals(pluginId)) {
            cycles = SortConstantsProvider.getServiceCycles(PluginType.FindShop, null);
        } else if (PluginType.Recruitment.getValue().equals(pluginId)) {
            cycles = SortConstantsProvider.getServiceCycles(PluginType.Recruitment, null);
        } else if (PluginType.Reservation.getValue().equals(pluginId)) {
            cycles = SortConstantsProvider.getServiceCycles(PluginType.Reservation, null);
            setRightButtonEnabled(true);
        }
        // Defaults cycle to the first entry, matching the first radio that initViews checks.
        // pluginId must be one of the four types above so that cycles is non-null and non-empty.
        cycle = cycles.get(0).getCycle();
    }

    protected void selectSort(int position) {
        // Maps a wheel position to a sort code through the same list the adapter displays.
        sortCode = SortConstantsProvider.getSortList().get(position).getCode();
    }

    private void bindListeners() {
        prePayMoneyEdit.addTextChangedListener(priceWatcher);

        // Only Reservation shows the rate in priceText, so the seek bar listener is bound only for
        // that plugin.
        if (PluginType.Reservation.getValue().equals(pluginId)) {
            initSeekBar();
        }
        confirmButton.setOnClickListener(this);
        cycleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Refreshes sortCode from the wheel before the new cycle is read, so requestQuote
                // sees both values together.
                selectSort(wheelView.getCurrentItem());
                // Walks the radios by index: the checked one turns white and sets cycle, and the
                // others get the third text colour.
                for (int i = 0; i < cycles.size(); i++) {
                    RadioButton radio = (RadioButton) group.getChildAt(i);
                    if (radio.isChecked()) {
                        radio.setTextColor(Color.WHITE);
                        cycle = cycles.get(i).getCycle();
                        if (PluginType.TransferShop.getValue().equals(pluginId)) {
                            // For TransferShop the first cycle hides the sort wheel and every
                            // other cycle shows it.
                            if (i == 0) {
                                wheelView.setVisibility(View.GONE);
                            } else {
                                wheelView.setVisibility(View.VISIBLE);
                            }
                            // Choosing the last cycle opens the custom days field and focuses it.
                            // Any other choice hides it, but its text is kept.
                            if (i == cycles.size() - 1) { // 自定义是最后一个
                                customDateSelected = true;
                                dateLayout.setVisibility(View.VISIBLE);
                                divider3.setVisibility(View.VISIBLE);
                                dateEdit.setFocusable(true);
                                dateEdit.setFocusableInTouchMode(true);
                                dateEdit.requestFocus();
                            } else {
                                customDateSelected = false;
                                dateLayout.setVisibility(View.GONE);
                                divider3.setVisibility(View.GONE);
                            }
                            // For TransferShop, any text left in dateEdit replaces the radio's
                            // cycle value, whichever radio is checked.
                            if (!TextUtils.isEmpty(dateEdit.getText().toString().trim())) {
                                cycle = Integer.parseInt(dateEdit.getText().toString().trim());
                            }
                        } else {
                            wheelView.setVisibility(View.GONE);
                        }
                    } else {
                        radio.setTextColor(getResources().getColor(R.color.xw_textcolorThird));
                    }

                }
                // Re-quotes after every radio change.
                requestQuote();
            }
        });
        wheelView.addChangingListener(new kankan.wheel.widget.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Storing newValue and invalidating the wheel makes configureTextView restyle
                // every row around the new centre.
                selectedIndex = newValue;
                wheel.invalidateWheel(true);
                selectSort(wheelView.getCurrentItem());
                // Re-applies the custom day count, the same way the radio listener does, before
                // requesting a new quote.
                if (!TextUtils.isEmpty(dateEdit.getText().toString().trim())) {
                    cycle = Integer.parseInt(dateEdit.getText().toString().trim());
                }
                requestQuote();
            }

        });

        preCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Shows the prepay amount row only while the prepay box is checked.
                prePayLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        dateEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the custom day count between 1 and 180. "0" is cleared, and a value over
                // 180 is cut to its first two digits: "181" becomes "18" with the cursor at 2.
                // setText fires this watcher again with the shorter text, which is then in range.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    int i = Integer.parseInt(s.toString().trim());
                    Logger.e("int = " + i);
                    if (i == 0) {
                        dateEdit.setText("");
                    } else if (i > 180) {
                        dateEdit.setText(s.toString().trim().substring(0, 2));
                        dateEdit.setSelection(2);
                    }
                }

            }
        });
        dateEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus leaves the days field while the custom cycle is chosen, the typed
                // days are applied and a new quote is requested.
                if (!hasFocus && customDateSelected) {
                    if (!TextUtils.isEmpty(dateEdit.getText().toString().trim())) {
                        cycle = Integer.parseInt(dateEdit.getText().toString().trim());
                    }

                    requestQuote();
                }
            }
        });
    }

    private void initSeekBar() {
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows the seek bar progress as a percentage, for example 12 becomes "12%".
                if (PluginType.Reservation.getValue().equals(pluginId)) {
                    priceText.setText(progress + "%");
                }
            }
        });
    }

    /**
     * inputPrice comes from getInputPrice, which multiplies the typed amount by 100, so each bound
     * multiplies standardPrice by 100. With standardPrice 500 the accepted range is 15000 to
     * 50000. Typing 120 gives 12000, which is below 15000, so the user gets a toast, moneyEdit is
     * cleared and the method returns false. A negative inputPrice skips every check and returns
     * true.
     */
    private boolean isPriceValid(long inputPrice) {
        boolean isValid = true;
        if (inputPrice >= 0) {
            // While no price has arrived yet, the input is rejected without a toast.
            if (standardPrice == 0) {
                isValid = false;
            } else if (inputPrice < standardPrice * 100 * 0.3) {
                ToastManager.getInstance().show("优惠价格不能低于标准报价的30%");
                moneyEdit.setText("");
                isValid = false;
            } else if (inputPrice > standardPrice * 100) {
                ToastManager.getInstance().show("优惠价格不能高于标准报价的100%");
                moneyEdit.setText("");
                isValid = false;
            }
        }
        return isValid;
    }

    /*
     * 有数据变化，就计算报价
     */
    protected void requestQuote() {
        if (PluginType.TransferShop.getValue().equals(pluginId)) {
            this.showLoadingDialog();
            if (cycle == 0) {
            }
        } else if (PluginType.FindShop.getValue().equals(pluginId)) {
            this.showLoadingDialog();
            if (cycle == 0) {
            }
        } else if (PluginType.Recruitment.getValue().equals(pluginId)) {
            // Sends typeId and the current cycle. The loading dialog is hidden when the Price_get
            // reply or failure comes back.
            this.showLoadingDialog();
            QuotePriceController.getInstance().requestPrice(typeId, cycle);
        } else if (PluginType.Reservation.getValue().equals(pluginId)) {
            // Reservation needs no server price, because its rate comes from the seek bar.
            showNormalView();
        }
    }

    private void initViews(View view) {
        // Injection must run first, because every @ViewInject field is null before it.
        ViewInjector.inject(this, view);

        // Reservation uses a 0–30 rebate scale starting at 10. It shows the rate row with 28dp top
        // and 20dp bottom margins, and hides the prepay and discount rows and the first two
        // dividers.
        if (PluginType.Reservation.getValue().equals(pluginId)) { // 代订点
            progressSeekBar.setStartProgress(0);
            progressSeekBar.setMax(30);
            progressSeekBar.setProgress(10);
             LinearLayout.LayoutParams rlLP = (LinearLayout.LayoutParams)
             rateLayout.getLayoutParams();
             rlLP.setMargins(0, DensityUtil.dp2px(28), 0,DensityUtil.dp2px(20));
             rateLayout.setLayoutParams(rlLP);
            preLayout.setVisibility(View.GONE);
            prePayLayout.setVisibility(View.GONE);
            rateLayout.setVisibility(View.VISIBLE);
            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            fanDianText.setText(getString(R.string.xwc_quote_fandian));
            tenText.setText(getString(R.string.xwc_quote_ten));
            seekBarLabel.setText(getString(R.string.xwc_quote_fandian));
            discountLayout.setVisibility(View.GONE);
        } else {
            // The other plugins show the standard-price labels and the discount row instead of the
            // rate row.
            rateLayout.setVisibility(View.GONE);
            fanDianText.setText(getString(R.string.xwc_quote_standard_price));
            seekBarLabel.setText(getString(R.string.xwc_quote_proportion));
            discountLayout.setVisibility(View.VISIBLE);
        }
        progressSeekBar.setTextSize(12);
        progressSeekBar.setTextColor(getResources().getColor(R.color.xw_light_gray));
        progressSeekBar.setTextOffset(32, 17);
        confirmButton.setTextColor(Color.WHITE);
        // The wheel wraps, shows five rows and starts on the last sort item. It stays hidden until
        // a non-first TransferShop cycle is chosen.
        sortAdapter = new SortItemAdapter(getActivity(), SortConstantsProvider.getSortList());
        wheelView.setWheelBackground(R.drawable.wheel_bg_light);
        wheelView.setWheelForeground(R.drawable.wheel_val_light);
        wheelView.setShadowColor(0xaaaaaa, 0xaaaaaa, 0xaaaaaa);
        wheelView.setVisibleItems(5);
        wheelView.setVisibility(View.GONE);
        wheelView.setViewAdapter(sortAdapter);
        wheelView.setCyclic(true);
        wheelView.setCurrentItem(sortAdapter.getItemsCount() - 1);

        // TransferShop Rent and FindShop replace the scroll view's layout params with wrap-content
        // and a 20dp left margin. TransferShop Transfer and the other plugins centre the quote
        // layout instead.
        if (PluginType.TransferShop.getValue().equals(pluginId)) {
            if (transferType == TransferType.Transfer) { // 转让
                quoteLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if (transferType == TransferType.Rent) { // 租赁
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.setMargins(DensityUtil.dp2px(20), 0, 0, 0);
                quoteScroll.setLayoutParams(param);
            }
            preLayout.setVisibility(View.VISIBLE);
            prePayLayout.setVisibility(View.VISIBLE);
        } else if (PluginType.FindShop.getValue().equals(pluginId)) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.setMargins(DensityUtil.dp2px(20), 0, 0, 0);
            quoteScroll.setLayoutParams(param);
            preLayout.setVisibility(View.VISIBLE);
            prePayLayout.setVisibility(View.VISIBLE);
        } else {
            quoteLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        // Recruitment hides both prepay rows, overriding anything set above.
        if (PluginType.Recruitment.getValue().equals(pluginId)) {
            preLayout.setVisibility(View.GONE);
            prePayLayout.setVisibility(View.GONE);
        }
        // Rebuilds the cycle radios as 80×22dp buttons, each spaced 5dp apart after the first.
        // Radio ids are their indices. The first radio is checked before bindListeners adds the
        // group listener, so building the group does not trigger a quote.
        cycleRadioGroup.removeAllViews();
        for (int i = 0; i < cycles.size(); i++) {
            RadioButton radio = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_radiobutton, null);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(DensityUtil.dp2px(80),
                    DensityUtil.dp2px(22));
            if (i != 0) {
                params.setMargins(DensityUtil.dp2px(5), 0, 0, 0);
            } else {
                radio.setChecked(true);
                radio.setTextColor(Color.WHITE);
                params.setMargins(0, 0, 0, 0);
            }
            radio.setId(i);
            radio.setLayoutParams(params);
            radio.setText(cycles.get(i).getName());
            cycleRadioGroup.addView(radio, params);
        }
        // The prepay amount row always starts hidden and appears only when preCheckBox is checked.
        prePayLayout.setVisibility(View.GONE);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 mActivityTitleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        mActivityTitleBar.setTitle(getResources().getString(R.string.xwc_quote));
        // Action id 10086 must match the id checked in onTitleBarNavigationButtonClick.
        mActivityTitleBar.rightAction = new TitleBarAction(10086);
        mActivityTitleBar.rightAction.text = getResources().getString(R.string.xwc_quote_contract);
        return mActivityTitleBar;
    }

    /**
     * 标题栏 右上角按钮设置是否可点
     *
     * @param isEnable 是否可点
     */
    private void setRightButtonEnabled(boolean isEnable) {
        // Does nothing when getActivityTitleBar returns null.
        TitleBar titleBar = getActivityTitleBar();
        if (titleBar != null) {
            titleBar.getRightButton().setEnabled(isEnable);
        }
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int buttonId) {
        // Reservation opens the contract screen with the cycle and the seek bar rate. Other
        // plugins run isPriceValid, which may show a toast and clear moneyEdit. Returning true
        // consumes the click for this id; other ids go to the superclass.
        if (buttonId == 10086) {
            if (PluginType.Reservation.getValue().equals(pluginId)) {
                ActivityNavigator.startContractActivity(getActivity(), businessId, cycle, 0, 0, 0, pluginId, progressSeekBar.getProgress(), 100, 0);
            } else if (isPriceValid(getInputPrice()) && pluginId != null && businessId != 0) {
            }
            return true;
        }
        return super.onTitleBarNavigationButtonClick(v, buttonId);
    }

    private long getInputPrice() {
        // An empty field falls back to standardPrice; otherwise the typed whole number is used.
        // Either way the amount is multiplied by 100, so "250" gives 25000 and an empty field with
        // standardPrice 500 gives 50000.
        long price = TextUtils.isEmpty(moneyEdit.getText().toString().trim()) ? new BigDecimal(standardPrice).multiply
                (new BigDecimal(100)).longValue() : new BigDecimal(Long.parseLong(moneyEdit.getText().toString()
                .trim
                ())) .multiply(new BigDecimal(100)).longValue(); // 不输入钱，
        // 就是标准报价
        return price;
    }

    /**
     * Text adapter for the cyclic sort wheel. configureTextView styles each row by comparing the
     * adapter's currentIndex with selectedIndex.
     */
    private class SortItemAdapter extends BaseWheelTextAdapter<SortConstans> {

        public SortItemAdapter(Context context, List<SortConstans> items) {
            super(context, items);
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Returns null text when the adapter has no items.
            return items != null ? items.get(index).getName() : null;
        }

        @Override
        protected void configureTextView(int index, TextView view) {
            view.setLines(1);
            view.setGravity(Gravity.CENTER);
            // At index 0 the neighbours wrap around: with 6 items, rows 1 and 5 get the neighbour
            // style.
            if (selectedIndex == 0) {
                if (currentIndex == selectedIndex) {
                    view.setTextColor(selectedTextColor);
                    view.setTextSize(selectedTextSize);
                } else if (currentIndex == sortAdapter.getItemsCount() - 1 || currentIndex == selectedIndex + 1) {
                    view.setTextColor(neighborTextColor);
                    view.setTextSize(neighborTextSize);
                } else {
                    view.setTextColor(farTextColor);
                    view.setTextSize(farTextSize);
                }
            } else if (selectedIndex == sortAdapter.getItemsCount() - 1) {
                if (currentIndex == selectedIndex) {
                    view.setTextColor(selectedTextColor);
                    view.setTextSize(selectedTextSize);
                } else if (currentIndex == selectedIndex - 1 || currentIndex == 0) {
                    view.setTextColor(neighborTextColor);
                    view.setTextSize(neighborTextSize);
                } else {
                    view.setTextColor(farTextColor);
                    view.setTextSize(farTextSize);
                }
            } else {
                if (currentIndex == selectedIndex) {
                    view.setTextColor(selectedTextColor);
                    view.setTextSize(selectedTextSize);
                } else if (currentIndex == selectedIndex - 1 || currentIndex == selectedIndex + 1) {
                    view.setTextColor(neighborTextColor);
                    view.setTextSize(neighborTextSize);
                } else {
                    view.setTextColor(farTextColor);
                    view.setTextSize(farTextSize);
                }
            }
            // Fixed 28dp rows with 5dp bottom padding and a sans-serif face, whatever the style
            // chosen above.
            view.setPadding(0, 0, 0, DensityUtil.dp2px(5));
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(28)));
            view.setTypeface(Typeface.SANS_SERIF);
        }
    }

    /**
     * Limits the prepay amount to at most 10,000,000 and two decimal places.
     */
    private TextWatcher priceWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            try {
                // Parses with the default-locale DecimalFormat. Text it cannot parse, such as an
                // empty field, throws ParseException, which is only printed.
                double d = (DecimalFormat.getInstance().parse(prePayMoneyEdit.getText().toString().trim())).doubleValue();
                if (d > 10000000l) {
                    // An amount over the limit drops its last typed character, and the cursor
                    // moves to the end.
                    prePayMoneyEdit.setText(s.toString().substring(0, s.length() - 1));
                    prePayMoneyEdit.setSelection(prePayMoneyEdit.getText().length());
                } else if (str.indexOf(".") != -1 && str.substring(str.indexOf(".")).length() > 3) {
                    prePayMoneyEdit.setText(str.substring(0, str.indexOf(".") + 3));
                    prePayMoneyEdit.setSelection(prePayMoneyEdit.getText().length());
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object viewData) {
        // Shows the content and requests the first quote with the default cycle set in loadCycles.
        showNormalView();
        requestQuote();
    }

    @Override
    protected void onRegisterControllerActions() {
        // Subscribes to the controller's Price_get and Price_bargain results, which arrive in the
        // two updateView methods below.
        super.registerControllerAction(QuotePriceController.getInstance(), CustomerActionType.Price_get, CustomerActionType.Price_bargain);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType, ResponseData responseData, Bundle bundle) {
        if (CustomerActionType.Price_get.matches(actionType)) {
            // Hides the loading dialog only when it is showing.
            if (mLoadingDialog.isShowing()) {
                hideLoadingDialog();
            }
            if (pluginId != null) {
                if(!pluginId.equals(PluginType.Reservation.getValue())) {
                    // Stores the reply divided by 100 through BigDecimal. longValue drops any
                    // fraction, so 50050 becomes 500 and is shown as "500元". Reservation ignores
                    // the value.
                    standardPrice = ((SuccessResponse) responseData).getValue();
                    standardPrice = new BigDecimal(standardPrice).divide(new BigDecimal(100)).longValue();
                    priceText.setText(standardPrice + "元");
                }
            }

            // Enables the contract button once any Price_get reply has arrived.
            setRightButtonEnabled(true);
        } else if (CustomerActionType.Price_bargain.matches(actionType)) {
            // A successful bargain hides the dialog, shows a confirmation toast and closes the
            // screen.
            this.hideLoadingDialog();
            ToastManager.getInstance().show("已向商户报价，发起签约消息通知");
            finishActivity();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {
        // A failed Price_get replaces the content with the error view. A failed bargain only shows
        // a toast, so the user can try again.
        if (CustomerActionType.Price_get.matches(actionType)) {
            hideLoadingDialog();
            showErrorView(errorInfo);
        } else if (CustomerActionType.Price_bargain.matches(actionType)) {
            hideLoadingDialog();
            showToast(errorInfo);
        }
    }


    @Override
    public void onClick(View view) {
        if (view == confirmButton) {
            if (PluginType.Reservation.getValue().equals(pluginId)) {
                // Reservation submits the cycle and the seek bar rate as a rebate.
                QuotePriceController.getInstance().quoteRebate(businessId, cycle, progressSeekBar.getProgress());
                showLoadingDialog();
            } else {
                // Checks run in order: prepay amount present, prepay rule, then the price range.
                // The first check that fails shows its message and stops the rest.
                if (isPreMoneyMissing()) {
                    showToast(R.string.xwc_quote_input_pre_money);
                } else if (!isPreRuleValid()) {
                    showToast(getResources().getString(R.string.xwc_quote_pre_error));
                } else if (isPriceValid(getInputPrice())) {
                    if (PluginType.TransferShop.getValue().equals(pluginId)) {
                        if (cycle == 0) {
                        }
                    } else if (PluginType.FindShop.getValue().equals(pluginId)) {
                        if (cycle == 0) {
                        }
                    } else if (PluginType.Recruitment.getValue().equals(pluginId)) {
                        // Recruitment submits the typed price, or the standard price when the
                        // field is empty, multiplied by 100.
                        QuotePriceController.getInstance().quotePrice(businessId, cycle, getInputPrice());
                    }
                    // The dialog is shown only after validation passes, and the updateView
                    // callbacks hide it.
                    showLoadingDialog();
                }
            }
        }

    }

    private boolean isPreRuleValid() {
        // Accepts every state, so this check never blocks submission.
        return true;
    }

    private boolean isPreMoneyMissing() {
        // The amount counts as missing only when the box is checked and the field is empty. Text
        // made only of spaces counts as present, because it is not trimmed.
        return preCheckBox.isChecked() && TextUtils.isEmpty(prePayMoneyEdit.getText().toString());
    }
}
