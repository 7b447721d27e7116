/*
 * Collects the fields of a new brand listing on one form and submits them as a brand-publish
 * request. Picker dialogs and text-input screens write their choices back into label views, and
 * some choices also go straight into the shared createObject. The commit button runs validateForm,
 * which checks the fields in a fixed order and copies the rest into createObject. Only when that
 * returns false does onClick send createObject as JSON through BrandController. The Brand_Set
 * response then either closes the host activity with a published result or shows the error.
 */
package com.xw.customer.view.publish;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.component.district.District;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.util.Logger;
import com.xw.common.constant.CooperationMode;
import com.xw.common.widget.dialog.DialogFactory;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.DecimalInputFilter;
import com.xw.common.widget.DialogItem;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.dialog.DistrictPickerDialog;
import com.xw.common.widget.dialog.IdentityDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.common.widget.photochooser.PhotoGallerySingle;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.BrandController;
import com.xw.customer.data.BrandInfo;
import com.xw.customer.parameter.BrandCreateObject;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.widget.industry.IndustryPicker;
import com.xw.customer.widget.picker.MultiPickerDialog;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布品牌Fragment
 */
public class PublishBrandFragment extends BaseViewFragment implements View.OnClickListener {

    public static int defaultRequestCode = 1;
    public static int alternateRequestCode = 2;

    /**
     * Set in initViews from getActivity(). It is the context for every picker and dialog built in
     * initData, and it receives the result code after a successful publish.
     */
    private FragmentActivity hostActivity;
    @ViewInject(R.id.xwc_photo_logo)
    private PhotoGallerySingle logoPhotoGallery;//品牌logo
    @ViewInject(R.id.mLLETShopName)
    private LeftLabelEditText shopNameInput;//品牌名称输入框
    @ViewInject(R.id.tv_industry)
    private LeftLabelTextView industryView;//所属行业
    /**
     * Bound to industryView. validateForm reads getSelectedIndustry() only after industryView has
     * non-blank text, so a selection is expected to exist by then.
     */
    private IndustryPicker industryPicker;

    @ViewInject(R.id.tv_cooperation_mode)
    private LeftLabelTextView cooperationModeView;//合作模式
    /**
     * Multi-choice dialog whose listener keeps cooperationModeView's text and
     * createObject.cooperationModes in step.
     */
    private MultiPickerDialog cooperationModeDialog;

    /* 品牌详情区域 */
    @ViewInject(R.id.mETMinMoney)
    private EditText minInvestmentEdit;//最少投资额
    @ViewInject(R.id.mETMaxMoney)
    private EditText maxInvestmentEdit;//最多投资额
    @ViewInject(R.id.mETMinArea)
    private EditText minAreaEdit;//最小面积
    @ViewInject(R.id.mETMaxArea)
    private EditText maxAreaEdit;//最大面积
    @ViewInject(R.id.xw_input_join_money)
    private EditText leagueFeeEdit;//加盟费
    @ViewInject(R.id.mLLTVDistrict)
    private LeftLabelTextView districtView;//招商区域
    /**
     * Built in initData with no limit on how many districts can be picked. The districts list
     * below is fed back into it each time it opens.
     */
    private DistrictPickerDialog districtDialog;

    @ViewInject(R.id.tv_brand_project_advantage)
    private LeftLabelTextView projectAdvantageView;//项目优势
    @ViewInject(R.id.tv_brand_positioning)
    private LeftLabelTextView brandPositioningView;//品牌定位
    @ViewInject(R.id.tv_service_content)
    private LeftLabelTextView serviceContentView;//服务内容
    @ViewInject(R.id.tv_siting_require)
    private LeftLabelTextView sitingRequireView;//选址要求
    @ViewInject(R.id.tv_image_text)
    private LeftLabelTextView imageTextView;//图文详情
    @ViewInject(R.id.et_detail_link)
    private LeftLabelEditText detailLinkInput;//详情链接
    @ViewInject(R.id.et_h5_link)
    private LeftLabelEditText h5LinkInput;//H5链接
    /**
     * Last non-empty district selection. onClick passes it to districtDialog so the earlier picks
     * show as selected when the dialog reopens.
     */
    private List<District> districts = new ArrayList<>();
    @ViewInject(R.id.mLLETName)
    private LeftLabelEditText contactNameInput;//联系人输入
    @ViewInject(R.id.tv_display_link)
    private LeftLabelTextView officialDisplayView;//官方链接展示
    /**
     * officialDisplayOption is the DialogItem handed to this dialog at creation.
     * displayOptionListener overwrites its tag with the chosen item's tag.
     */
    private IdentityDialog officialDisplayDialog;
    private DialogItem officialDisplayOption;
    @ViewInject(R.id.tv_telephone_link)
    private LeftLabelTextView mobileDisplayView;//手机链接展示
    private IdentityDialog mobileDisplayDialog;
    private DialogItem mobileDisplayOption;
    @ViewInject(R.id.tv_brand_direct_sale)
    private LeftLabelEditText chainStoreInput;//直营店个数输入
    @ViewInject(R.id.tv_brand_league)
    private LeftLabelEditText franchiseeInput;//加盟店个数输入
    @ViewInject(R.id.mLLTVAuthentication)
    private LeftLabelTextView authenticationView;
    @ViewInject(R.id.mLLETName_identity)
    private LeftLabelTextView contactIdentityView;
    /**
     * contactOption starts with an empty name and tag -1, and contactIdentityView starts empty, so
     * validateForm rejects the form until a position is picked.
     */
    private IdentityDialog contactPickerDialog;
    private DialogItem contactOption;
    @ViewInject(R.id.mLLETPhone)
    private LeftLabelEditText contactPhoneInput;//手机输入
    @ViewInject(R.id.mLLETPhone_landline)
    private LeftLabelEditText landlineInput;//固定电话输入

    @ViewInject(R.id.tv_commit)
    private TextView commitButton;//提交按钮

    /**
     * Phone number passed in under "mobile". initData uses it to prefill the contact phone field,
     * and it stays null when no parameter bundle is given.
     */
    private String mobileNumber;

    /**
     * Request body built up in two stages. Cooperation modes, districts and the three display
     * options are written as soon as they are picked. All other fields are copied in by
     * validateForm just before sending.
     */
    private BrandCreateObject createObject;
    /**
     * Company certification data. It starts empty, is replaced by the authentication screen's
     * result in onActivityResult, and is merged into createObject by fillCampanyInfo at commit.
     */
    private BrandInfo brandInfo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateContentView, so mobileNumber is already set when initData prefills
        // the phone field.
        Bundle args = getActivityParamBundle();
        if(args!=null){
            mobileNumber = args.getString("mobile");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. initViews injects the view fields, initData builds the dialogs from
        // those views, and bindListeners attaches listeners to dialogs that must already exist.
        View contentView = inflater.inflate(R.layout.xwc_frag_publish_brand, null);
        initViews(contentView);
        initData();
        bindListeners();
        return contentView;
    }

    private void initViews(View contentView) {
        hostActivity = getActivity();
        // Fills every @ViewInject field from contentView. Every later line in this method
        // dereferences those fields, so this call must come first.
        ViewInjector.inject(this, contentView);
        //右侧箭头和竖状线设置
        styleLabelView(industryView);
        styleLabelView(districtView);
        styleLabelView(projectAdvantageView);
        styleLabelView(imageTextView);
        styleLabelView(cooperationModeView);
        styleLabelView(brandPositioningView);
        styleLabelView(serviceContentView);
        styleLabelView(sitingRequireView);
        styleLabelView(officialDisplayView);
        styleLabelView(mobileDisplayView);
        styleLabelView(contactIdentityView);
        //品牌名称限输入15字符
        shopNameInput.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        //设置行业选择
        industryPicker = new IndustryPicker(hostActivity, industryView);
        // The picker can only offer the business categories the ServiceLocator holds at this
        // moment.
        industryPicker.setIndustries(ServiceLocator.getInstance().getBizCategories());
        //直营店个数
        chainStoreInput.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        // Digits only, capped at seven characters, so the Integer.parseInt in validateForm gets at
        // most 9999999 and stays well within int range.
        chainStoreInput.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
        //加盟店个数
        franchiseeInput.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        franchiseeInput.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
        //最少投资额
        minInvestmentEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Seven characters in total plus the decimal filter. lengthWatcher also cuts a dot-free
        // value to four digits, so "12345" becomes "1234".
        minInvestmentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7), new DecimalInputFilter(6, 2)});
        //最多投资额
        maxInvestmentEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        maxInvestmentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7), new DecimalInputFilter(6, 2)});
        //加盟费
        leagueFeeEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        leagueFeeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7), new DecimalInputFilter(6, 2)});
        //单行显示
        projectAdvantageView.getContentTextView().setSingleLine();
        brandPositioningView.getContentTextView().setSingleLine();
        serviceContentView.getContentTextView().setSingleLine();
        sitingRequireView.getContentTextView().setSingleLine();
        authenticationView.getContentTextView().setSingleLine();
        imageTextView.getContentTextView().setSingleLine();
        districtView.getContentTextView().setSingleLine();
        
        // The district label starts with the whole-country text. Because of this, the district
        // check in validateForm passes even if the picker is never opened, and in that case
        // createObject.districts is never set here.
        districtView.setContentText(getString(R.string.xwc_whole_country));

        //联系人人限长
        contactNameInput.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        contactPhoneInput.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        // Eleven digits at most for the mobile number. The landline field below allows thirteen
        // characters of any kind, which leaves room for separators.
        contactPhoneInput.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        //固定电话限长
        landlineInput.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        //详情链接和h5链接限长
        detailLinkInput.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        h5LinkInput.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        // Logo thumbnails are 70x70. The gallery's title bar gets its own back button from the
        // shared title-bar factory.
        logoPhotoGallery.setItemSize(70,70);
        TitleBar2 businessLicenseTitle = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        businessLicenseTitle.leftAction = ServiceLocator.getInstance().getTitleBarFactory().createBackButton();
        logoPhotoGallery.setTitleBarInfo(businessLicenseTitle);
        logoPhotoGallery.setPrivate(true);
    }

    private void initData() {
        // Prefills the phone from the launch parameters. When mobileNumber is null, this passes
        // null on to the field.
        contactPhoneInput.setContentText(mobileNumber);
        // A fresh request object and company record for each content-view creation, so values
        // picked on an earlier view are discarded.
        createObject = new BrandCreateObject();
        brandInfo = new BrandInfo();
        //招商区域
        ServiceLocator.getInstance().getDialogFactory();
        // Each picker comes from the shared DialogFactory and uses hostActivity as its context.
        districtDialog = ServiceLocator.getInstance().getDialogFactory().createDistrictPickerDialog(hostActivity);
        //设置最大可选区域
        districtDialog.setMaxCount(Integer.MAX_VALUE);

        //官方链接展示
        List<DialogItem> dialogItems = new ArrayList<>();
        // This is a separate instance from the "默认详情页面" item added to the list. The dialog gets it
        // as the current choice and the listener later rewrites its tag, so the tag holds 0 until
        // the user picks.
        officialDisplayOption = new DialogItem("默认详情页面", 0);
        dialogItems.add(new DialogItem("默认详情页面", 0));
        dialogItems.add(new DialogItem("自定义官网详情网址", 1));
        dialogItems.add(new DialogItem("公司网址", 2));
        officialDisplayDialog = ServiceLocator.getInstance().getDialogFactory().createIdentityDialog(hostActivity, dialogItems, officialDisplayOption);
        //手机链接展示
        dialogItems = new ArrayList<>();
        mobileDisplayOption = new DialogItem("默认详情页面", 0);
        dialogItems.add(new DialogItem("默认详情页面", 0));
        dialogItems.add(new DialogItem("自定义H5网址", 1));
        dialogItems.add(new DialogItem("公司网址", 2));
        mobileDisplayDialog = ServiceLocator.getInstance().getDialogFactory().createIdentityDialog(hostActivity, dialogItems, mobileDisplayOption);
        //联系人身份
        dialogItems = new ArrayList<>();
        // The five positions map to tags 0 to 4. The chosen tag is cast to Integer and stored as
        // createObject.contactPosition.
        contactOption = new DialogItem("", -1);
        dialogItems.add(new DialogItem("经理", 0));
        dialogItems.add(new DialogItem("工作人员", 1));
        dialogItems.add(new DialogItem("主管", 2));
        dialogItems.add(new DialogItem("总监", 3));
        dialogItems.add(new DialogItem("老板", 4));
        contactPickerDialog = ServiceLocator.getInstance().getDialogFactory().createIdentityDialog(hostActivity, dialogItems, contactOption);
        //合作模式选择框选项列表
        cooperationModeDialog = new MultiPickerDialog<>(hostActivity);
        List<DialogItem> mDatasPicker = new ArrayList<>();
        DialogItem eachItem;
        // Adds one unselected item for every CooperationMode except Unknown. Each item carries the
        // mode's value, which the listener later reads back from the item's tag as an int.
        for (CooperationMode mode : CooperationMode.values()) {
            if (!mode.equals(CooperationMode.Unknown)) {
                eachItem = new DialogItem(CooperationMode.getName(hostActivity, mode.getValue()), false, mode.getValue());
                mDatasPicker.add(eachItem);
            }
        }
        // The adapter wraps the item list built above, so the dialog's items follow the enum's
        // declaration order.
        MultiPickerDialog.PickerAdapter pickerAdapter = new MultiPickerDialog.PickerAdapter(hostActivity, mDatasPicker);
        cooperationModeDialog.setAdapter(pickerAdapter);
    }
    /**
     * Must run after initData. Every dialog used here is created there, and calling it earlier
     * would hit null fields.
     */
    private void bindListeners(){
        //合作模式选择
        cooperationModeDialog.setPickerSelectListener(cooperationModeListener);
        //设置显示链接
        contactPickerDialog.setOnItemClickListener(displayOptionListener);
        // All three single-choice dialogs share one listener. It tells them apart by reference
        // comparison with the dialog that fired.
        officialDisplayDialog.setOnItemClickListener(displayOptionListener);
        mobileDisplayDialog.setOnItemClickListener(displayOptionListener);

        officialDisplayView.setOnClickListener(this);
        mobileDisplayView.setOnClickListener(this);
        contactIdentityView.setOnClickListener(this);

        cooperationModeView.setOnClickListener(this);
        districtView.setOnClickListener(this);
        projectAdvantageView.setOnClickListener(this);
        brandPositioningView.setOnClickListener(this);
        serviceContentView.setOnClickListener(this);
        sitingRequireView.setOnClickListener(this);
        imageTextView.setOnClickListener(this);
        authenticationView.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        // Empty selections are ignored by districtListener, so cancelling or clearing the picker
        // leaves the previous districts in place.
        districtDialog.setDistrictSelectListener(districtListener);
        //无小数点时整数部分限4位
        minInvestmentEdit.addTextChangedListener(lengthWatcher);
        // The same watcher instance is shared by the three money fields. It reads only the
        // Editable it is given, so sharing it is fine.
        maxInvestmentEdit.addTextChangedListener(lengthWatcher);
        leagueFeeEdit.addTextChangedListener(lengthWatcher);
        // Every edit of the phone field, including the prefill made in initData, sets
        // mobileChanged to true.
        contactPhoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mobileChanged = true;
            }
        });
    }
    /**
     * Gives a picker-style row its separator line colour, separator and triangle indicator, and
     * hides the go-to arrow. Every row opened with a dialog or text screen goes through this
     * method.
     */
    private void styleLabelView(LeftLabelTextView labelTextView) {
        labelTextView.getLine().setBackgroundColor(getResources().getColor(R.color.xw_bg_layout));
        labelTextView.setSeparateLineVisibility(true);
        labelTextView.setTriangleVisibility(true);
        labelTextView.setGotoArrowVisivility(false);
    }

    /**
     * Limits the integer part to four digits while no decimal point is present. A value such as
     * "1234.56" is left alone, but if its "." is deleted, "123456" is cut to "1234".
     */
    private TextWatcher lengthWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Deleting inside afterTextChanged calls the watcher again. After the cut the length
            // is four, so the second call changes nothing and the recursion stops.
            if (editable.length() > 4 && !editable.toString().contains(".")) {
                editable.delete(4, editable.length());
            }
        }
    };
    @Override
    public TitleBar2 onCreateTitleBar() {
        // A plain title bar with the publish-brand title. Unlike the logo gallery's bar, no back
        // button is added here.
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(R.string.xwc_publish_brand_info);
        return titleBar;
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object dataSource) {
        // The form needs no loaded data, so the normal view is shown as soon as the view exists.
        showNormalView();
    }

    @Override
    protected void onRegisterControllerActions() {
        // Subscribes this fragment to BrandController's Brand_Set and Brand_SetCompany actions.
        // Only Brand_Set is acted on in the two update callbacks below.
        super.registerControllerAction(BrandController.getInstance(),ActionType.Brand_Set,ActionType.Brand_SetCompany);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle outState) {
        // The publish succeeded. The loading dialog shown in onClick is hidden, the host gets
        // RESULT_BRAND_PUBLISHED, and the activity closes.
        if(ActionType.Brand_Set.matches(actionType)){
            showToast("发布成功");
            hideLoadingDialog();
            // This lets the screen that launched the host activity tell a completed publish apart
            // from a plain back press.
            hostActivity.setResult(RequestCodes.RESULT_BRAND_PUBLISHED);
            finishActivity();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle outState) {
        // On failure the form stays open with all its input, so the user can correct it and commit
        // again.
        if(ActionType.Brand_Set.matches(actionType)){
            hideLoadingDialog();
            showToast(errorInfo);
        }
    }
    private boolean mobileChanged = true;
    /**
     * Rebuilds the cooperation-mode label and the int array from the full list of selected items
     * each time, rather than adding to what was there before.
     */
    private MultiPickerDialog.PickerSelectListener cooperationModeListener = new MultiPickerDialog.PickerSelectListener() {
        @Override
        public void onPicked(MultiPickerDialog dialog, List<DialogItem> selectedItem) {
            // The listener only ever receives cooperationModeDialog. This reference check stops it
            // from applying a selection that came from any other dialog.
            if (dialog == cooperationModeDialog) {
                if(selectedItem==null||selectedItem.size()==0){
                    cooperationModeView.setContentText("");
                    createObject.cooperationModes = null;
                }else{
                    // The array follows the order of selectedItem. For example, picking modes with
                    // tags 1 and 3 gives modes = {1, 3}.
                    int[] modes = new int[selectedItem.size()];
                    String name = "";
                    for (int i = 0; i < selectedItem.size(); i++) {
                        modes[i] = (Integer) selectedItem.get(i).tag;
                        name += selectedItem.get(i).name+"、";
                    }
                    // Every name is followed by "、" and the final one is cut off, so "A、B、" is
                    // shown as "A、B". The list is known to be non-empty here, so length-1 is never
                    // negative.
                    cooperationModeView.setContentText(name.substring(0,name.length()-1));
                    createObject.cooperationModes = modes;
                }
            }
        }
    };

    /**
     * Mirrors the cooperation-mode listener for districts. It joins the names with "、", collects
     * the ids for the request, and keeps the District list for reopening the dialog.
     */
    private DistrictPickerDialog.DistrictSelectListener districtListener = new DistrictPickerDialog.DistrictSelectListener() {
        @Override
        public void onDistrictSelected(List<District> datas) {
            Logger.log(datas);
            // A null or empty result changes nothing, so the label keeps either the previous names
            // or the whole-country default.
            if(datas!=null&&datas.size()!=0){
                List<Integer> idArr = new ArrayList<>();
                String name = "";
                for (int i = 0; i < datas.size(); i++) {
                    name+=datas.get(i).getName()+"、";
                    idArr.add(datas.get(i).getId());
                }
                // Stored by reference and handed back to districtDialog.setSelectedDistricts on
                // the next click.
                districts = datas;
                createObject.districts = idArr;
                districtView.setContentText(name.substring(0,name.length()-1));
            }
        }

        @Override
        public void onCancel() {

        }
    };

    /** 单选对话框选项监听 */
    private OnDialogItemClickListener displayOptionListener = new OnDialogItemClickListener() {

        // One handler for all three single-choice dialogs. Each branch copies the picked item's
        // tag into the dialog's current-choice item, shows the picked name, and stores the tag as
        // an int in createObject.
        @Override
        public void onItemClick(DialogInterface dialog, int which, long showTime, DialogItem item) {
            //联系人身份
            if (dialog == contactPickerDialog) {
                // Updating the shared current-choice item makes the dialog treat this pick as the
                // current one when it is shown again.
                contactOption.tag = item.tag;
                contactIdentityView.setContentText(item.name);
                // The tag values come from initData and are 0 to 4 for positions. The display
                // options use 0 to 2.
                createObject.contactPosition = (Integer)item.tag;
            }
            //官方链接展示
            else if (dialog == officialDisplayDialog) {
                officialDisplayOption.tag = item.tag;
                officialDisplayView.setContentText(item.name);
                createObject.officialDisplay = (Integer)item.tag;
            }
            //手机链接展示
            else if (dialog == mobileDisplayDialog) {
                mobileDisplayOption.tag = item.tag;
                mobileDisplayView.setContentText(item.name);
                createObject.mobileDisplay = (Integer)item.tag;
            }
        }
    };
    /**
     * Converts an amount entered in units of ten thousand (wan) into a whole number. It works
     * exactly in BigDecimal, and intValue then drops any fraction below one.
     */
    private int toWanValue(String value){
        // "12.5" becomes 12.5 x 10000 = 125000, and "0.00015" becomes 1.5, which is truncated to
        // 1. A value that BigDecimal cannot parse, such as ".", throws NumberFormatException.
        return new BigDecimal(value).multiply(new BigDecimal("10000")).intValue();
    }


    @Override
    public void onClick(View view) {
        // Routes each clickable row to its dialog or text-input screen, and routes the commit
        // button to validation and publishing.
        if(view == districtView){
            //招商区域
            districtDialog.setSelectedDistricts(districts);
            // Reselects the districts from the previous pick before the dialog is shown.
            districtDialog.show();
        }else if(view == cooperationModeView){
            //合作模式
            cooperationModeDialog.show();
        }else if(view == projectAdvantageView){
            //项目优势
            BrandController.getInstance().openTextInput(this,getString(R.string.xwc_publish_brand_project_advantage),"",projectAdvantageView.getContent(),1000,1);
        }else if(view == brandPositioningView){
            //品牌定位
            BrandController.getInstance().openTextInput(this,getString(R.string.xwc_publish_brand_positioning),"",brandPositioningView.getContent(),300,2);
        }else if(view == serviceContentView){
            //服务内容
            BrandController.getInstance().openTextInput(this,getString(R.string.xwc_publish_brand_sign_service_content),"",serviceContentView.getContent(),1000,3);
        }else if(view == sitingRequireView){
            //选址要求
            BrandController.getInstance().openTextInput(this,getString(R.string.xwc_publish_siting_requirement),"",sitingRequireView.getContent(),300,4);
        }else if(view == imageTextView){
            //图文详情
            BrandController.getInstance().openTextInput(this,getString(R.string.xwc_publish_image_text_details),"",imageTextView.getContent(),1000,5);
        }else if(view == authenticationView){
            // Opens the authentication screen with the current brandInfo. Its result comes back
            // under REQUEST_BRAND_AUTHENTICATION in onActivityResult.
            BrandController.getInstance().openAuthentication(this, brandInfo);
        }else if(view == officialDisplayView){
            //官方链接展示
            officialDisplayDialog.show();
        }else if(view == mobileDisplayView){
            //手机链接展示
            mobileDisplayDialog.show();
        }else if(view == contactIdentityView){
            //联系人身份
            contactPickerDialog.show();
        }else if(view == commitButton){
            // validateForm returns true when a check fails. Publishing happens only on false,
            // which is also the only path where createObject has been fully filled.
            if(!validateForm()){
                showLoadingDialog();
                // The loading dialog stays up until a Brand_Set success or failure callback hides
                // it.
                BrandController.getInstance().publishBrand(createObject.toJSONObject());
            }
        }
    }

    /**
     * Checks the required fields in a fixed order and shows one toast for the first failure. When
     * all checks pass, it copies the form into createObject. It returns true to mean invalid and
     * false to mean the request is ready.
     */
    private boolean validateForm(){
        boolean invalid;
        //校验品牌名
        if(TextUtils.isEmpty(shopNameInput.getContent().trim())){
            showToast("请填写品牌名称");
            invalid = true;
        }else
        //校验所属行业
        if(TextUtils.isEmpty(industryView.getContent().trim())){
            showToast("请选择所属行业");
            invalid = true;
        }else
        //校验招商区域
        if(TextUtils.isEmpty(districtView.getContent().trim())){
            // Labels filled by pickers or text screens are checked through their displayed text,
            // not through createObject.
            showToast("请选择招商地区");
            invalid = true;
        }else
        //校验品牌定位
        if(TextUtils.isEmpty(brandPositioningView.getContent().trim())){
            showToast("请填写品牌定位");
            invalid = true;
        }else
        //校验项目优势
        if(TextUtils.isEmpty(projectAdvantageView.getContent().trim())){
            showToast("请填写项目优势");
            invalid = true;
        }else
        //校验最小投资额
        if(TextUtils.isEmpty(minInvestmentEdit.getText().toString().trim())){
            showToast("请填写最少投资额");
            invalid = true;
        }else
        //校验最大投资额
        if(TextUtils.isEmpty(maxInvestmentEdit.getText().toString().trim())){
            showToast("请填写最多投资额");
            invalid = true;
        }else
        if(TextUtils.isEmpty(minAreaEdit.getText().toString().trim())){
            showToast("请填写最小面积");
            invalid = true;
        }else
        //校验最大面积
        if(TextUtils.isEmpty(maxAreaEdit.getText().toString().trim())){
            showToast("请填写最大面积");
            invalid = true;
        }else
        //校验加盟费
        if(TextUtils.isEmpty(leagueFeeEdit.getText().toString().trim()) || ".".equals(leagueFeeEdit.getText().toString().trim())){
            // A lone "." counts as empty for the league fee. Without this check, toWanValue would
            // receive "." and fail to parse it.
            showToast("请填写加盟费");
            invalid = true;
        }else if(TextUtils.isEmpty(sitingRequireView.getContent().trim())){
            showToast("请填写选址要求");
            invalid = true;
        }
        else if(TextUtils.isEmpty(cooperationModeView.getContent().trim())){
            showToast("请选择合作模式");
            invalid = true;
        }
        else if(TextUtils.isEmpty(serviceContentView.getContent().trim())){
            showToast("请填写服务内容");
            invalid = true;
        }
        //校验联系人
        else if(TextUtils.isEmpty(contactNameInput.getContent().trim())){
            showToast("请填写联系人");
            invalid = true;
        }else if(TextUtils.isEmpty(contactIdentityView.getContent().trim())){
            showToast("请选择联系人身份");
            invalid = true;
        }else if(TextUtils.isEmpty(contactPhoneInput.getContent().trim())&&TextUtils.isEmpty(landlineInput.getContent().trim())){
            // Either a mobile or a landline number is enough. The check fails only when both
            // fields are blank.
            showToast("请填写手机号码");
            invalid = true;
        }else{

            //校验最多投资额>=最少投资额
            BigDecimal minInvest,maxInvest;
            // A field that does not parse as a number fails the check here. BigDecimal.compareTo
            // ignores scale, so "10" and "10.00" count as equal, and equal minimum and maximum
            // values pass.
            try {
                minInvest = new BigDecimal(minInvestmentEdit.getText().toString());
            } catch (Exception e) {
                Logger.logException(e);
                showToast("请填写最少投资额");
                return true;
            }
            try {
                maxInvest = new BigDecimal(maxInvestmentEdit.getText().toString());
            } catch (Exception e) {
                Logger.logException(e);
                showToast("请填写最多投资额");
                return true;
            }
            // The check fails only when the minimum is strictly greater. For example, min 20 and
            // max 10 fails, while 10 and 10.00 passes.
            if (minInvest.compareTo(maxInvest) > 0) {
                showToast(R.string.xwc_publish_league_investment_hint);
                invalid = true;
            }else{
                //校验最大面积>=最小面积
                int minArea = Integer.parseInt(minAreaEdit.getText().toString().trim());
                // The areas are read as whole numbers. "30" parses, but a value with a decimal
                // point would make parseInt throw.
                int maxArea = Integer.parseInt(maxAreaEdit.getText().toString().trim());
                // The check fails only when minArea is strictly larger. For example, 50 and 30
                // gives 20 > 0 and is rejected, while equal values pass.
                if (minArea-maxArea > 0) {
                    showToast(R.string.xwc_service_area_range_invalid);
                    invalid = true;
                }else{
                    // The logo is optional. Only the first gallery item is used, and its file id
                    // must be a numeric string for parseInt.
                    if(logoPhotoGallery.getItems().size()>0){
                        createObject.brandLogo = Integer.parseInt(logoPhotoGallery.getItems().get(0).getFileId());
                    }
                    createObject.brandName = shopNameInput.getContent().trim();
                    // The non-blank industry label checked earlier is taken to mean the picker
                    // holds a selection.
                    createObject.industry = industryPicker.getSelectedIndustry().getId();
                    createObject.brandPositioning = brandPositioningView.getContent();
                    // The store counts are optional and are set only when the field is not empty.
                    // An empty field leaves whatever value createObject already holds.
                    if(!TextUtils.isEmpty(chainStoreInput.getContentEditText().getText().toString())){
                        createObject.chainStore = Integer.parseInt(chainStoreInput.getContentEditText().getText().toString().trim());
                    }
                    if(!TextUtils.isEmpty(franchiseeInput.getContentEditText().getText().toString())){
                        createObject.franchisees = Integer.parseInt(franchiseeInput.getContentEditText().getText().toString().trim());
                    }
                    createObject.introduction = projectAdvantageView.getContent();
                    // The investment and league fee amounts are sent multiplied by 10000 through
                    // toWanValue. An entry of "3.5" is sent as 35000.
                    createObject.minInvestment = toWanValue(minInvestmentEdit.getText().toString().trim());
                    createObject.maxInvestment = toWanValue(maxInvestmentEdit.getText().toString().trim());
                    createObject.minArea = Integer.parseInt(minAreaEdit.getText().toString().trim());
                    createObject.maxArea = Integer.parseInt(maxAreaEdit.getText().toString().trim());
                    createObject.leagueFee = toWanValue(leagueFeeEdit.getText().toString().trim());
                    createObject.siteRequirements = sitingRequireView.getContent();
                    createObject.serviceContent = serviceContentView.getContent();
                    createObject.information = imageTextView.getContent();
                    // The link fields are optional and are sent trimmed, as empty strings when
                    // left blank.
                    createObject.officialDetailsUrl = detailLinkInput.getContent().trim();
                    createObject.h5Url = h5LinkInput.getContent().trim();
                    createObject.contact = contactNameInput.getContent();
                    createObject.mobile = contactPhoneInput.getContent();
                    createObject.landline = landlineInput.getContent();
                    // Merges the company data returned by the authentication screen, or the empty
                    // BrandInfo if that screen never returned a result.
                    createObject.fillCampanyInfo(brandInfo);
                    // Reached only when every check has passed and every field has been copied.
                    invalid = false;
                }
            }

        }
        return invalid;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //项目优势
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Codes 1 to 5 match the openTextInput calls in onClick. Each result's "desc" extra
            // replaces the text of the matching row.
            String desc = data.getStringExtra("desc");
            projectAdvantageView.setContentText(desc);
        }
        //品牌定位
        else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            String desc = data.getStringExtra("desc");
            brandPositioningView.setContentText(desc);
        }
        //服务内容
        else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            String desc = data.getStringExtra("desc");
            serviceContentView.setContentText(desc);
        }
        //选址要求
        else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            String desc = data.getStringExtra("desc");
            sitingRequireView.setContentText(desc);
        }
        //图文详情
        else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            String desc = data.getStringExtra("desc");
            imageTextView.setContentText(desc);
        }
        //认证信息
        else if (requestCode == RequestCodes.REQUEST_BRAND_AUTHENTICATION && resultCode == RequestCodes.RESULT_COMPANY_CERTIFICATION) {
            // The authentication screen returns its own result code rather than RESULT_OK, and
            // sends the company record as a Serializable under "key_data".
            brandInfo = (BrandInfo)data.getSerializableExtra("key_data");
            authenticationView.setContentText(brandInfo.name);
        }
        // The base fragment still receives every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
