/*
 * Records the outcome of a shop-finding service case in a form and sends it through
 * ExampleController. onCreate reads the service and example ids, onCreateContentView injects views
 * and builds dialogs and listeners, and onViewCreatedComplete either loads an existing case into
 * the form or shows it empty. Dialog picks and the switch write into the shared findshopBean as
 * the user acts, and submitExample copies the remaining widgets into it before sending. On commit,
 * a case with an article URL saves the article first, and that save's success callback runs
 * submitExample. The article, procedure and location screens hand their results back through
 * onActivityResult.
 */
package com.xw.customer.view.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.bean.filtermenubean.SortConstans;
import com.xw.common.bean.recruitment.Photo;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.SortConstantsProvider;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.DecimalInputFilter;
import com.xw.common.widget.EditTextClear;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.SwitchButton;
import com.xw.common.widget.dialog.BizCategoryDialog;
import com.xw.common.widget.dialog.ServicePickerDialog;
import com.xw.common.widget.photochooser.PhotoGalleryBase;
import com.xw.common.widget.photochooser.PhotoGalleryHorizontalMulti;
import com.xw.customer.R;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.ExampleController;
import com.xw.customer.protocolbean.example.ExampleDetailInfoBean;
import com.xw.customer.protocolbean.example.ExampleFindshopBean;
import com.xw.customer.protocolbean.reservation.PhotoParam;
import com.xw.customer.ui.widget.InputClearHelper;
import com.xw.customer.ui.widget.RentMeasurePicker;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.example.ExampleDetailViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own row and button clicks: onClick tells the sources apart by comparing view
 * identity, not by id.
 */
public class FindshopExampleRemarkFragment extends BaseViewFragment implements
        View.OnClickListener {

    /**
     * Read from the activity bundle key "serviceId" and sent with every setExample call; it stays
     * 0 when there is no bundle.
     */
    private int serviceId;
    /**
     * Read from bundle key "example_id"; a nonzero value makes onViewCreatedComplete load that
     * case and is the id used when saving the article, while 0 opens an empty form.
     */
    private int exampleId;

    @ViewInject(value = R.id.xwc_upLoadGallery)
    private PhotoGalleryHorizontalMulti photoGallery;//图片区域
    @ViewInject(value = R.id.tv_uploadgallery_hint)
    private TextView uploadHint;

    @ViewInject(value = R.id.tv_video)
    private LeftLabelTextView videoItem;

    @ViewInject(value = R.id.tv_article)
    private LeftLabelTextView articleItem;//文章标题

    @ViewInject(value = R.id.switchbtn)
    private SwitchButton switchButton;

    @ViewInject(value = R.id.ll_optional)
    private LinearLayout optionalLayout;

    @ViewInject(value = R.id.tv_cause)
    private LeftLabelTextView causeItem;

    @ViewInject(value = R.id.tv_transfer_free)
    private LeftLabelEditText transferFeeInput;//转让费
    @ViewInject(value = R.id.tv_area)
    private LeftLabelEditText areaInput;
    @ViewInject(value = R.id.xwc_et_rent)
    private EditTextClear rentInput;
    @ViewInject(value = R.id.tv_rent_unit)
    private TextView rentUnitText;

    /**
     * Built in initViews around rentUnitText rather than injected, so it is null until initViews
     * runs; submitExample checks for that.
     */
    private RentMeasurePicker rentMeasureSelector; // 计量单位选择---租金
    @ViewInject(value = R.id.tv_shop_name)
    private LeftLabelEditText shopNameInput;

    @ViewInject(value = R.id.et_address)
    private LeftLabelEditText addressInput; //地址
    @ViewInject(value = R.id.tv_old_shop_name)
    private LeftLabelEditText oldShopNameInput; //原店名
    @ViewInject(value = R.id.tv_property)
    private LeftLabelEditText propertyInput; //资产信息

    @ViewInject(value = R.id.xwc_label)
    private TextView phoneLabel;
    @ViewInject(value = R.id.xwc_input)
    private EditTextClear phoneInput;
    @ViewInject(value = R.id.xwc_icon)
    private ImageView phoneIcon;
    /**
     * Created in initViews; onActivityResult passes every result to it.
     */
    private InputClearHelper phoneInputHelper;//清除电话

    @ViewInject(value = R.id.tv_industry)
    private LeftLabelTextView industryItem;
    @ViewInject(value = R.id.et_procedure)
    private LeftLabelTextView procedureItem;//找店流程
    @ViewInject(value = R.id.btn_commit)
    private Button commitButton;

    /**
     * Set only from the location screen's result in onActivityResult, together with latitude.
     */
    private double longitude;
    private double latitude;
    /**
     * The three article fields start null and are filled by bindDetail or by the article editor's
     * result; an empty articleUrl makes commit skip the article save.
     */
    private String articleTitle;
    private String articleUrl;
    private PhotoParam articlePhoto;
    private BizCategoryDialog bizCategoryDialog;
    /**
     * Reused buffer of photos to send; submitExample clears and refills it only when the gallery
     * has at least one item.
     */
    private List<Photo> photos = new ArrayList<Photo>();
    /**
     * Accumulates the case fields: the pickers and the switch write into it as the user acts,
     * submitExample adds the widget values, and toJSONObject turns it into the request body.
     */
    private ExampleFindshopBean findshopBean = new ExampleFindshopBean();

    private ServicePickerDialog endReasonDialog;

    /**
     * The label joins the parent and sub-category names, but only the sub-category id is kept in
     * findshopBean.
     */
    private BizCategoryDialog.BizCategoryListener bizCategoryListener = new BizCategoryDialog.BizCategoryListener(){
        @Override
        public void onSelected(BizCategory bizCategory, BizCategory subBizCategory) {
            String industry = DateUtils.join(new String[]{bizCategory.getName(), subBizCategory.getName()});
            industryItem.setContentText(industry);
            findshopBean.industryId = subBizCategory.getId();
        }

        @Override
        public void onCancel() {}
    };
    /**
     * The ids are read here, before any view exists, so onViewCreatedComplete can choose between
     * loading and an empty form.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle paramBundle = getActivityParamBundle();
        if (paramBundle != null) {
            serviceId = paramBundle.getInt("serviceId");
            exampleId = paramBundle.getInt("example_id");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        // Injection must come before initViews, which uses the injected fields, and initViews
        // before bindListeners, which attaches listeners to the dialogs initViews creates.
        View contentView = inflater.inflate(R.layout.xwc_frag_findshop_example_remark, null);
        ViewInjector.inject(this, contentView);
        initViews();
        bindListeners();
        return contentView;
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState,
                                      Object bundleData) {
        // For an existing case the form stays hidden until the detail callback, success or
        // failure, calls showNormalView.
        if (exampleId != 0){
            ExampleController.getInstance().getExampleDetail(exampleId);
        } else {
            showNormalView();
        }
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(R.string.xwc_my_service_remark_case);
        return titleBar;
    }

    /**
     * One listener instance is shared for the dialog's lifetime and writes into findshopBean.
     */
    private EndReasonListener endReasonListener = new EndReasonListener();

    public class EndReasonListener implements ServicePickerDialog.OnPickListener {

        @Override
        public void onCancel() {
        }

        @Override
        public void onPick(int i, SortConstans SortConstans) {
            // The dialog's code, not its list position, is stored as endReason; bindDetail relies
            // on codes being position plus one.
            causeItem.setContentText(SortConstans.getName());
            findshopBean.endReason = SortConstans.getCode();
        }
    }


    /**
     * Creates the dialogs and picker and applies display, input-type and length limits to the form
     * fields.
     */
    private void initViews() {
        endReasonDialog = ServiceLocator.getInstance().getDialogFactory().createServicePickerDialog(getActivity());
        endReasonDialog.setData(SortConstantsProvider.getEndReasons());

        // Preselecting index 0 matches the first reason shown on causeItem below, so the label and
        // the dialog agree; findshopBean.endReason itself changes only on a pick or in bindDetail.
        endReasonDialog.setSelection(0);
        bizCategoryDialog = ServiceLocator.getInstance().getDialogFactory().createBizCategoryDialog(getActivity());
        bizCategoryDialog.setBizCategories(ServiceLocator.getInstance().getBizCategories());
        phoneInputHelper = new InputClearHelper(this, phoneInput, phoneIcon);

        rentMeasureSelector = new RentMeasurePicker(getActivity(), rentUnitText); // 计量单位选择---租金
        // Default rent unit for a new case; bindDetail replaces it with the stored unit.
        rentMeasureSelector.setSelected(MeasureUnits.yuan_month);

        // A separate title bar with a right button is handed to the gallery for its own screens,
        // apart from this fragment's title bar.
        TitleBar2 titleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar2.rightAction = ServiceLocator.getInstance().getTitleBarFactory().createRightButton();
        photoGallery.setTitleBarInfo(titleBar2);
        // At most 8 photos can be chosen.
        photoGallery.setMaxCount(8);
        photoGallery.setPrivate(true);
        // Only onSelectPhoto does any work: it refreshes the empty-gallery hint.
        photoGallery.setPhotoGalleryCallback(new PhotoGalleryBase.PhotoGalleryCallback() {
            @Override
            public void onAllUploaded(List<ImgUploadItemImpl> list) {

            }

            @Override
            public void onItemUploaded(ImgUploadItemImpl imgUploadItem) {

            }

            @Override
            public void onItemRemoved(ImgUploadItemImpl imgUploadItem) {

            }

            @Override
            public void onItemUploadFailed(ImgUploadItemImpl imgUploadItem) {
            }

            @Override
            public void onSelectPhoto() {
                updatePhotoHint();
            }
        });
        addressInput.setUnitDrawable(R.drawable.xwc_ic_business_team_location);
        addressInput.setUnitVisibility(true);
        // Caps the address, whether typed or filled from the map, at 50 characters.
        addressInput.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        articleItem.setSeparateLineVisibility(false);
        industryItem.setSeparateLineVisibility(false);
        procedureItem.setSeparateLineVisibility(false);

        causeItem.setTriangleVisibility(true);
        causeItem.setContentText(SortConstantsProvider.getEndReasons().get(0).getName());

        industryItem.setTriangleVisibility(true);
        articleItem.setTriangleVisibility(true);
        procedureItem.setTriangleVisibility(true);
        procedureItem.getContentTextView().setSingleLine();

        phoneLabel.setText(getString(R.string.xwc_example_telephone));
        phoneInput.setHint(R.string.xwc_optional);

        transferFeeInput.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The length filter caps the transfer fee at 7 characters in total, and the decimal filter
        // is applied alongside it.
        transferFeeInput.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(7),
                new DecimalInputFilter(4, 2)});
        // Area and rent accept digits only, at most 6 and 8 characters; even 99999999 fits an int,
        // so submitExample's Integer.parseInt fails only on empty input.
        areaInput.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        areaInput.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        rentInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        rentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        shopNameInput.getContentEditText().setSingleLine();
        // Shop names are single-line and capped at 20 characters; the property field is capped at
        // 12.
        shopNameInput.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        oldShopNameInput.getContentEditText().setSingleLine();
        oldShopNameInput.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        propertyInput.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
    }

    /**
     * The hint shows only while the gallery holds no items, e.g. it hides once one photo is
     * picked.
     */
    private void updatePhotoHint() {
        if (photoGallery.getItems().size() > 0) {
            uploadHint.setVisibility(View.GONE);
        } else {
            uploadHint.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Switch on means isSuccess 0 and the optional deal fields show; off means
                // isSuccess 1, the fields hide and submitExample clears their values.
                if(isChecked){
                    optionalLayout.setVisibility(View.VISIBLE);
                    findshopBean.isSuccess = 0;
                }else {
                    optionalLayout.setVisibility(View.GONE);
                    findshopBean.isSuccess = 1;
                }
            }
        });
        // The location icon at the end of the address field opens the map screen.
        addressInput.setUnitOnClickCallBack(new LeftLabelEditText.UnitClickCallback() {
            @Override
            public void onUnitClick() {
                // The result comes back in onActivityResult under REQUEST_LOCATION.
                ActivityNavigator.gotoLocationMap(FindshopExampleRemarkFragment.this, null, null, null, null);
            }
        });

        causeItem.setOnClickListener(this);
        industryItem.setOnClickListener(this);
        articleItem.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        procedureItem.setOnClickListener(this);

        endReasonDialog.setOnPickListener(endReasonListener);
        bizCategoryDialog.setListener(bizCategoryListener);
    }

    @Override
    protected void onRegisterControllerActions() {
        // Registers the three example actions so their results arrive in the two updateView
        // callbacks below.
        this.registerControllerAction(
                ExampleController.getInstance(),
                CustomerActionType.Example_getExampleDetail,
                CustomerActionType.Example_Set,
                CustomerActionType.Example_Set_Article);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action,
                                          ActionType actionType, ResponseData responseData,
                                          Bundle bundleData) {
        // Detail loaded shows the form and fills it; the article save moves on to submitExample
        // with the loading dialog still showing; the case save ends the screen with
        // RESULT_REMARK_CASE_SUCCESS.
        if (CustomerActionType.Example_getExampleDetail.equals(actionType)){
            showNormalView();
            bindDetail((ExampleDetailViewData) responseData);
        }else if (CustomerActionType.Example_Set_Article.equals(actionType)){
            submitExample();
        }else if (CustomerActionType.Example_Set.equals(actionType)){
            hideLoadingDialog();
            ToastManager.getInstance().show(R.string.xwc_my_service_remark_case_commit_success);
            getActivity().setResult(RequestCodes.RESULT_REMARK_CASE_SUCCESS);
            getActivity().finish();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, ActionType actionType,
                                       ErrorInfo errorInfo, Bundle bundleData) {
        // Each failure shows a toast; a failed article save stops there, so the case itself is not
        // submitted.
        if (CustomerActionType.Example_getExampleDetail.equals(actionType)){
            showNormalView();
            showToast(errorInfo);
        }else if (CustomerActionType.Example_Set_Article.equals(actionType)){
            hideLoadingDialog();
            showToast(errorInfo);
        }else if (CustomerActionType.Example_Set.equals(actionType)){
            hideLoadingDialog();
            showToast(errorInfo);
        }
    }


    /**
     * 绑定获取的数据
     * @param bean
     */
    private void bindDetail(ExampleDetailViewData bean) {
        // No video gives hint1; with a video, limit 0 gives hint2 and any other limit gives hint3.
        videoItem.setContentText(bean.getHasVideo() == 0 ?
                getString(R.string.xwc_example_vedio_hint1) :
                bean.getLimit() == 0 ?
                        getString(R.string.xwc_example_vedio_hint2) :
                        getString(R.string.xwc_example_vedio_hint3));
        // Only hasArticle 1 shows the article title, but all three article fields are copied
        // either way for the editor and the commit path.
        articleItem.setContentText(bean.getHasArticle() == 1 ?
                bean.getArticleTitle() : getString(R.string.xwc_my_publish_setup));
        articleTitle = bean.getArticleTitle();
        articleUrl = bean.getArticleUrl();
        articlePhoto = bean.getArticlePhoto();
        // Photos already stored on the case are added to the gallery as uploaded items, so
        // submitExample resends them.
        photoGallery.addUploadedItems(bean.getListPhotos());

        procedureItem.setContentText(bean.getProcedure());

        // isSuccess 0 turns the switch on, the same mapping the switch listener writes back.
        if(bean.getIsSuccess() == 0){
            switchButton.setChecked(true);
        }else {
            switchButton.setChecked(false);
        }

        findshopBean.endReason = bean.getEndReason();
        // End reason codes are 1-based against the provider list: code 3 shows and preselects
        // index 2. Only codes from 1 to size pass this check. Any other code leaves the first
        // entry shown by initViews, while findshopBean still carries the raw code.
        if (bean.getEndReason() > 0 && bean.getEndReason() <= SortConstantsProvider.getEndReasons()
                .size()){
            causeItem.setContentText(SortConstantsProvider.getEndReasons().get(
                    bean.getEndReason() - 1).getName());
            endReasonDialog.setSelection(bean.getEndReason() - 1);
        }
        // The stored industry id is kept so an untouched category is resubmitted unchanged.
        findshopBean.industryId = bean.getIndustryId();
        industryItem.setContentText(bean.getBizCategoryForId());
        // A zero fee leaves the field empty so its hint shows, instead of showing "0".
        transferFeeInput.setContentText(bean.getTransferFeeFixed() == 0 ? "" :
                ""+bean.getTransferFeeFixed());
        phoneInput.setText(bean.getPhone());

        ExampleDetailInfoBean.ContentMap contentMap = bean.getContent();
        // Without content, area, rent, names and address keep what initViews left.
        if (contentMap != null){
            areaInput.setContentText(contentMap.getDealArea() == 0 ? "" : ""+contentMap.getDealArea());
            rentInput.setText(contentMap.getDealRent() == 0 ? "" : ""+contentMap.getDealRent());
            // The unit label and the picker are set from the same stored measure so what is shown
            // matches what submitExample sends.
            rentUnitText.setText(MeasureUnits.getRentUnit(getActivity(), contentMap.getDealRentMeasure()));
            rentMeasureSelector.setSelected(MeasureUnits.fromValue(contentMap.getDealRentMeasure()));
            shopNameInput.setContentText(contentMap.getDealShopName());
            addressInput.setContentText(contentMap.getDealAddress());
            oldShopNameInput.setContentText(contentMap.getDealOldShopName());
            propertyInput.setContentText(contentMap.getDealProperty());
        }

    }

    /**
     * Runs straight from commit when there is no article URL, or from the article save's success
     * callback.
     */
    private void submitExample() {
        if (photoGallery.getItems().size() > 0) {
            photos.clear();
            int count = photoGallery.getItems().size();
            for(int i=0;i<count;i++){
                ImgUploadItemImpl item = photoGallery.getItems().get(i);
                // An item lacking either a file id or a URL is left out of the request.
                if(item != null && !TextUtils.isEmpty(item.getFileId()) && !TextUtils.isEmpty(item.getUrl())){
                    photos.add(new Photo(item.getFileId(),item.getUrl()));
                }
            }
        }
        // Each photo becomes an {"id", "url"} object; one that throws JSONException is skipped and
        // the rest are still sent.
        JSONArray arrayPhoto = new JSONArray();
        if (photos.size() > 0) {
            for (Photo photo:photos){
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id",photo.getId());
                    jsonObject.put("url",photo.getUrl());
                    arrayPhoto.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The fee goes in as trimmed text; the bean's setter does the conversion.
        findshopBean.setTransferFeeFixed(transferFeeInput.getContent().trim());
        // Each parse has its own try, so an empty value keeps only its own earlier value in
        // findshopBean.
        try {
            // "1500" parses to 1500 and is stored as 1500L; empty input throws and leaves rent
            // unchanged.
            findshopBean.rent = new BigDecimal(Integer.parseInt(rentInput.getText().toString().trim())).longValue();
         } catch (NumberFormatException e) {
             e.printStackTrace();
         }
        try {
            findshopBean.area = Integer.parseInt(areaInput.getContent().trim());
         } catch (NumberFormatException e) {
             e.printStackTrace();
         }
        // The unit is copied only when the picker has a selection.
        if (rentMeasureSelector != null && rentMeasureSelector.getSelected() != null) {
            findshopBean.rentMeasure = rentMeasureSelector.getSelected().getValue(); // 计量单位
        }
        findshopBean.address = addressInput.getContent();
        findshopBean.oldShopName = oldShopNameInput.getContent();
        findshopBean.shopName = shopNameInput.getContent();
        findshopBean.phone = phoneInput.getText().toString().trim().trim();
        findshopBean.property = propertyInput.getContent();

        // With the switch off these fields are cleared even though they were just read;
        // rentMeasure, phone, endReason and isSuccess keep their values.
        if(!switchButton.isChecked()){
            findshopBean.transferFee = 0L;
            findshopBean.area = 0;
            findshopBean.rent = 0L;
            findshopBean.shopName = null;
            findshopBean.address = null;
            findshopBean.oldShopName = null;
            findshopBean.property = null;
            findshopBean.industryId = 0;
        }

        // The loading dialog stays up until the Example_Set callback hides it.
        showLoadingDialog();
        // The procedure text travels as its own argument beside the bean's JSON.
        ExampleController.getInstance().setExample(serviceId, arrayPhoto, procedureItem.getContent().trim(),
                findshopBean.toJSONObject());

    }

    @Override
    public void onClick(View view) {
        if (view == causeItem){
            endReasonDialog.show();
        } else if (view == industryItem) {
            bizCategoryDialog.show();
        } else if (view == articleItem) {
            // The editor opens with the current article; onActivityResult reads its
            // REQUEST_EDIT_ARTICLE result.
            ExampleController.getInstance().editArticle(this, articleTitle, articleUrl, articlePhoto);
        } else if (view == procedureItem){
            // The procedure editor gets two screen texts and the current procedure; its result
            // comes back under REQUEST_EDIT_PROCEDURE.
            ExampleController.getInstance().editProcedure(this, getString(R.string.xwc_example_details_find_shop),
                    getString(R.string.xwc_example_details_find_shop4), procedureItem.getContent());
        } else if (view == commitButton){
            // The procedure is required: empty or whitespace-only text shows a toast and nothing
            // is sent.
            if (TextUtils.isEmpty(procedureItem.getContent().trim())) {
                ToastManager.getInstance().show(getString(R.string.xwc_example_details_find_shop3));
            } else {
                showLoadingDialog();
                // An empty articleUrl sends the case directly; otherwise the article is saved
                // first and submitExample runs from that success.
                if (TextUtils.isEmpty(articleUrl) || TextUtils.isEmpty(articleUrl)){
                    submitExample();
                }else {
                    ExampleController.getInstance().setExampleArticle(exampleId,articleUrl,articleTitle,articlePhoto);
                }

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The phone helper sees every result before the checks below; it is null only if initViews
        // has not run.
        if (phoneInputHelper != null) {
            phoneInputHelper.onActivityResult(requestCode, resultCode, data);
        }

        // Only a successful result with data is used; missing coordinates default to 0.
        if (ExtraKeys.REQUEST_LOCATION == requestCode && Activity.RESULT_OK == resultCode
                && data != null) {
            // 定位返回的地址
            String city = data.getStringExtra(ExtraKeys.CITY_NAME);
            String region = data.getStringExtra(ExtraKeys.AREA_NAME);
            String detailAddress = data.getStringExtra(ExtraKeys.ADDRESS);
            double longitudeValue = data.getDoubleExtra(ExtraKeys.LONGITUDE, 0);
            double latitudeValue = data.getDoubleExtra(ExtraKeys.LATITUDE, 0);
            Logger.log((Object) ("cityName:" + city + " areaName:" + region + " address:" + detailAddress + " " +
                    "latitude:" + latitudeValue + " longitude:" + longitudeValue));
            // Only the detailed address reaches the form; city and region are only logged.
            addressInput.setContentText(detailAddress);
            longitude = longitudeValue;
            latitude = latitudeValue;
        }

        // The new article values replace the old ones and decide the path of the next commit.
        if (requestCode == RequestCodes.REQUEST_EDIT_ARTICLE
                && resultCode == RequestCodes.RESULT_EXAMPLE_ARTICLE) { // 更新文章
            articleTitle = data.getStringExtra("key_title");
            articleUrl = data.getStringExtra("key_url");
            articlePhoto = (PhotoParam) data.getSerializableExtra("key_photo");
            articleItem.setContentText(articleTitle);
        } else if (requestCode == RequestCodes.REQUEST_EDIT_PROCEDURE
                && resultCode == RequestCodes.RESULT_EDIT_PROCESS) { // 更新找店流程
            // The edited procedure replaces the row text that commit checks and submitExample
            // sends.
            String procedureText = data.getStringExtra("key_content");
            procedureItem.setContentText(procedureText);
        }
    }

}
