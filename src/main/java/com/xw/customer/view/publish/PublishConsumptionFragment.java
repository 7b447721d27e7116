/*
 * Drives a form for publishing a reservation opportunity: a shop name, an industry, a city and
 * district, a map-picked address with coordinates, a contact, a remark and up to eight photos.
 * onCreateContentView injects and configures the views, and onViewCreatedComplete restores saved
 * selections before the first validation pass. The dialog callbacks, activity results and text
 * watchers update shared fields such as subBizCategory, selectedDistrict, longitude and latitude,
 * then call refreshSubmitState to enable or disable the two action buttons. onClick builds a
 * ReservationOpportunityBean from those fields and hands it to PublishController, either to
 * publish it or to publish and take it.
 */
package com.xw.customer.view.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.district.District;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.bean.PhotoInfo;
import com.xw.common.bean.publish.PublishConstants;
import com.xw.common.bean.publish.ReservationOpportunityBean;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.dialog.BizCategoryDialog;
import com.xw.common.widget.dialog.DistrictDialog;
import com.xw.common.widget.photochooser.PhotoGalleryBase;
import com.xw.common.widget.photochooser.PhotoGalleryHorizontalMulti;
import com.xw.customer.R;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.PublishController;
import com.xw.customer.controller.UserController;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title:PublishConsumptionFragment </p>
 * <p>Description:个人预约Fragment </p>
 */
public class PublishConsumptionFragment extends PublishAddBaseFragment implements View.OnClickListener {

    /**
     * 选中的地址（精确到区）
     */
    private District selectedArea;

    /**
     * 选中的位置
     */
    private District selectedDistrict;


    @ViewInject(id = R.id.llayout_pic)
    private LinearLayout picLayout;

    @ViewInject(id = R.id.mTv_pic)
    private TextView picHintView;//提示文字view

    @ViewInject(id = R.id.mUpLoadGallery)
    private PhotoGalleryHorizontalMulti photoGallery;//上传图片的view

    @ViewInject(id = R.id.ed_shop_name)
    private LeftLabelEditText shopNameEdit;//门头名称editview

    @ViewInject(id = R.id.tv_industry)
    private LeftLabelTextView industryView;//具体行业view

    @ViewInject(id = R.id.tv_district)
    private LeftLabelTextView districtView;//地址view

    @ViewInject(id = R.id.ed_addres)
    private LeftLabelEditText addressEdit;//地址edit

    @ViewInject(id = R.id.xwc_llet_contact)
    private LeftLabelEditText contactEdit;//联系方式view

    @ViewInject(id = R.id.ed_remark)
    private LeftLabelEditText remarkEdit;//备注ediit

    @ViewInject(id = R.id.tv_publish)
    private TextView publishButton;//发布按钮

    @ViewInject(id = R.id.tv_get)
    private TextView getButton;//领走按钮

    // ---------------Dialog--------------------------------
    /**
     * 选择行业dialog
     */
    private BizCategoryDialog industryDialog;
    /**
     * 选择城市的View
     */
    @ViewInject(id = R.id.mLLTVCity)
    private LeftLabelTextView cityView;
    /**
     * 选择区域的dialog
     */
    private DistrictDialog districtDialog;

    // ----------------图片-------------------------------
    /**
     * 经纬度
     */
    private double longitude, latitude;
    /**
     * 行业大类
     */
    private BizCategory superBizCategory;
    /**
     * 具体行业
     */
    private BizCategory subBizCategory;

    /**
     * 上传的照片info
     */
    private List<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null root, so the layout's own root layout parameters are not applied
        // against the container here; the base class decides where the returned view is attached.
        View contentView = inflater.inflate(R.layout.xwc_frag_publish_consumption, null);
        // The order matters: initViews injects every @ViewInject field, and initViewData and
        // bindListeners both dereference those fields, so calling either one first would hit null
        // views.
        initViews(contentView);
        initViewData();
        bindListeners();
        return contentView;
    }

    private void initViews(View contentView) {
        // Fills every @ViewInject field from contentView by its id; all the configuration below
        // depends on this having run.
        ViewInjector.inject(this, contentView);
        shopNameEdit.getContentEditText().setSingleLine();
        // The 20-character cap matches the 1 to 20 range that refreshSubmitState checks after
        // trimming, so only whitespace-only or empty input can fail that check.
        InputFilter[] filtersShop = {new InputFilter.LengthFilter(20)};
        shopNameEdit.getContentEditText().setFilters(filtersShop);

        InputFilter[] filtersAddress = {new InputFilter.LengthFilter(50)};
        // The 50-character cap lines up with the 1 to 50 address range checked in
        // refreshSubmitState; the remark and contact caps below have no matching range check.
        addressEdit.getContentEditText().setFilters(filtersAddress);

        InputFilter[] filtersRemark = {new InputFilter.LengthFilter(1000)};
        remarkEdit.getContentEditText().setFilters(filtersRemark);

        InputFilter[] filtersContact = {new InputFilter.LengthFilter(12)};
        contactEdit.getContentEditText().setFilters(filtersContact);

    }

    private void initViewData() {
        mActivity = this.getActivity();
        // The request id and publish type from the launching intent are read only if both the
        // intent and its nested ExtraKeys.BUNDLE are present; otherwise the inherited fields keep
        // their values, and a saved-state bundle may overwrite them later in
        // onViewCreatedComplete.
        Intent intent = getActivityIntent();
        if (null != intent) {
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (null != bundle) {
                requestId = bundle.getString(ExtraKeys.KEY_REQUEST_ID);
                publishType = bundle.getString(ExtraKeys.KEY_PUBLISH_TYPE);
            }
        }
        industryView.setTriangleVisibility(true);
        districtView.setTriangleVisibility(true);
        cityView.setTriangleVisibility(true);
        addressEdit.setSeparateLineVisibility(false);
        remarkEdit.setSeparateLineVisibility(false);

        addressEdit.setUnitDrawable(R.drawable.xwc_ic_business_team_location);
        addressEdit.setUnitVisibility(true);
        shopNameEdit.setVisibility(View.VISIBLE);
        industryView.setVisibility(View.VISIBLE);
        picLayout.setVisibility(View.VISIBLE);
        // The district row shows the string resource named for the industry hint, exactly as it is
        // referenced here.
        districtView.setHint(getResources().getString(R.string.xwc_choose_industry_hint));

        // The gallery gets a title bar, with a right button, built by the shared factory for the
        // screens it opens.
        TitleBar2 titleBarInfo = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBarInfo.rightAction = ServiceLocator.getInstance().getTitleBarFactory().createRightButton();
        photoGallery.setTitleBarInfo(titleBarInfo);
        // At most eight photos can be chosen; setPrivate is passed true for this gallery.
        photoGallery.setMaxCount(8);
        photoGallery.setPrivate(true);
        // Every add, remove, upload success or upload failure re-checks the item count, so the
        // "add pictures" hint hides as soon as the first item exists and returns when the last one
        // is removed.
        photoGallery.setPhotoGalleryCallback(new PhotoGalleryBase.PhotoGalleryCallback() {

            @Override
            public void onItemRemoved(ImgUploadItemImpl imgUploadItemImpl) {
                updatePicHint();
            }

            @Override
            public void onItemUploadFailed(ImgUploadItemImpl imgUploadItemImpl) {
                updatePicHint();
            }

            @Override
            public void onItemUploaded(ImgUploadItemImpl imgUploadItemImpl) {
                updatePicHint();
            }

            @Override
            public void onSelectPhoto() {
                updatePicHint();
            }

            // Left empty because publishing collects finished uploads itself in onClick and does
            // not wait for this event.
            @Override
            public void onAllUploaded(List<ImgUploadItemImpl> items) {
            }
        });
        // Defaults the city to the one the city manager currently holds: publishMode carries the
        // city id and content carries the city name, and the location map and city-change code
        // both read these two fields.
        publishMode = ServiceLocator.getInstance().getCityManager().getCityId();
        content = ServiceLocator.getInstance().getCityManager().getCityName();
        cityView.setContentText(content);
        // The district dialog is created lazily, so it must be created here before setCityId, or
        // that call would run on a null reference.
        initDistrictDialog();
        districtDialog.setCityId(publishMode);
    }

    private void bindListeners() {
        industryView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        districtView.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        getButton.setOnClickListener(this);
        // Only the shop name, address and contact fields get the inherited contentWatcher; the
        // remark is not registered, which matches refreshSubmitState never looking at it.
        shopNameEdit.addTextChangedListener(contentWatcher);
        addressEdit.addTextChangedListener(contentWatcher);
        contactEdit.addTextChangedListener(contentWatcher);
        addressEdit.setUnitOnClickCallBack(new LeftLabelEditText.UnitClickCallback() {

            @Override
            public void onUnitClick() {
                // Opens the location map with the current city name plus the area and district
                // names, passing empty strings for any level not yet chosen, and the address typed
                // so far; its result comes back in onActivityResult under REQUEST_LOCATION.
                ActivityNavigator.gotoLocationMap(PublishConsumptionFragment.this, content, selectedArea != null ? selectedArea.getName() : "", selectedDistrict != null ? selectedDistrict.getName() : "", addressEdit.getContent());
            }
        });
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle paramBundle, Object paramObject) {
        // Runs after onCreateContentView, so districtDialog already exists when setCityId is
        // called below.
        super.onViewCreatedComplete(contentView, paramBundle, paramObject);
        // Restores what onSaveInstanceState wrote; missing numeric keys read as 0, so a missing
        // city id becomes 0 and missing coordinates still block publishing in onClick.
        if (null != paramBundle) {
            requestId = paramBundle.getString(ExtraKeys.KEY_REQUEST_ID);
            publishType = paramBundle.getString(ExtraKeys.KEY_PUBLISH_TYPE);

            subBizCategory = (BizCategory) paramBundle.getSerializable("sub_biz_category");
            superBizCategory = (BizCategory) paramBundle.getSerializable("super_biz_category");
            selectedDistrict = (District) paramBundle.getSerializable("district");
            selectedArea = (District) paramBundle.getSerializable("area");
            longitude = paramBundle.getDouble(ExtraKeys.KEY_LONGITUDE);
            latitude = paramBundle.getDouble(ExtraKeys.KEY_LATITUDE);

            publishMode = paramBundle.getInt("city_id");
            districtDialog.setCityId(publishMode);
            content = paramBundle.getString(ExtraKeys.KEY_CITY_NAME);
            // The industry text is rebuilt only when both the category and its sub-category came
            // back; if only one is present the field stays blank while subBizCategory may still be
            // set.
            if (null != subBizCategory && null != superBizCategory) {
                String industry = DateUtils.join(new String[]{superBizCategory.getName(), subBizCategory.getName()});
                industryView.setContentText(industry);
            }

            // An empty or missing saved city name leaves the text set by initViewData in place.
            if (!TextUtils.isEmpty(content)) {
                cityView.setContentText(content);
            }

            if (null != selectedDistrict && null != selectedArea) {
                String district = DateUtils.join(new String[]{selectedArea.getName(), selectedDistrict.getName()});
                districtView.setContentText(district);
            }
        }
        // Runs whether or not a bundle was given, so the buttons start in the right state and the
        // picture hint matches the gallery before showNormalView reveals the form.
        refreshSubmitState();
        updatePicHint();
        showNormalView();
    }

    /**
     * 图片提示
     */
    private void updatePicHint() {
        // The hint is driven by every gallery item, including ones still uploading or failed, not
        // only by finished uploads.
        if (photoGallery.getItems().size() > 0) {
            picHintView.setVisibility(View.GONE);
        } else {
            picHintView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 选择行业dialog回调
     */
    private BizCategoryDialog.BizCategoryListener industryCallback = new BizCategoryDialog.BizCategoryListener() {

        @Override
        public void onSelected(BizCategory superBizCategory, BizCategory subBizCategory) {
            // Joins the main and sub-category names through DateUtils.join for display; only the
            // sub-category's id is later sent as the industry id.
            String industry = DateUtils.join(new String[]{superBizCategory.getName(), subBizCategory.getName()});
            industryView.setContentText(industry);
            PublishConsumptionFragment.this.subBizCategory = subBizCategory;
            PublishConsumptionFragment.this.superBizCategory = superBizCategory;
            refreshSubmitState();
        }

        @Override
        public void onCancel() {
            // Cancelling changes no selection but still re-runs validation, so the buttons match
            // the current fields.
            refreshSubmitState();
        }

    };

    /**
     * 选择区域dialog回调
     */
    private DistrictDialog.DistrictListener districtCallback = new DistrictDialog.DistrictListener() {

        @Override
        public void onSelected(District areaDis, District factory) {
            // The first argument is the area and the second the district inside it; the area name
            // is shown first and the district's id is what gets published.
            String district = DateUtils.join(new String[]{areaDis.getName(), factory.getName()});
            districtView.setContentText(district);
            selectedDistrict = factory;
            selectedArea = areaDis;
            refreshSubmitState();
        }

        @Override
        public void onCancel() {
            refreshSubmitState();
        }
    };

    @Override
    protected void onRegisterControllerActions() {
        // Registers for the unlock, add and post-and-take actions from PublishController, covering
        // the replies to the two requests sent from onClick.
        super.registerControllerAction(PublishController.getInstance(), ActionType.Publish_Unlock, ActionType.Publish_Add, ActionType.Publish_PostAndTake);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.tv_industry:
                    // The industry dialog is built once and kept; its category list is set only at
                    // creation, so later changes to the shared categories do not reach it.
                    if (null == industryDialog) {
                        industryDialog = ServiceLocator.getInstance().getDialogFactory().createBizCategoryDialog(getActivity());
                        industryDialog.setBizCategories(ServiceLocator.getInstance().getBizCategories());
                        industryDialog.setListener(industryCallback);
                    }
                    industryDialog.show();
                    break;
                case R.id.tv_district:
                    // Creates the district dialog if it is still null, since show would otherwise
                    // run on a null reference.
                    initDistrictDialog();
                    districtDialog.show();
                    break;
                case R.id.mLLTVCity:
                    // The chosen city returns in onActivityResult under REQUEST_CODE_CHOOSE_CITY.
                    UserController.getInstance().selectCity(this, ExtraKeys.REQUEST_CODE_CHOOSE_CITY);
                    break;
                case R.id.tv_publish: //发布
                    // The coordinates are not part of refreshSubmitState, so they are checked
                    // here; a value of exactly 0 in either one counts as no location. For example,
                    // a map result without a latitude extra reads as 0 and stops the request with
                    // a toast.
                    if (longitude == 0 || latitude == 0) {
                        ToastManager.getInstance().show("请去地图选择位置");
                        return;
                    }
                    super.showLoadingDialog();
                    // Cleared first so that pressing again does not append the same photos twice.
                    photoInfos.clear();
                    if (photoGallery.getItems().size() > 0) {
                        int size = photoGallery.getItems().size();
                        for (int i = 0; i < size; i++) {
                            ImgUploadItemImpl item = photoGallery.getItems().get(i);
                            // Only items that have both a file id and a URL are sent. For example,
                            // with three items where one has no file id yet, two PhotoInfo entries
                            // are built.
                            if (null != item && !TextUtils.isEmpty(item.getFileId()) && !TextUtils.isEmpty(item.getUrl())) {
                                photoInfos.add(new PhotoInfo(item.getFileId(), item.getUrl(), item.getDescribe()));
                            }
                        }
                    }
                    // The contact field's text is stored in publishType and passed as that
                    // argument to the controller.
                    publishType = contactEdit.getContent();
                    ReservationOpportunityBean data = new ReservationOpportunityBean();
                    // Relies on selectedDistrict and subBizCategory being non-null, which
                    // refreshSubmitState requires before enabling this button; any exception in
                    // this block is caught and logged below.
                    data.setAddress(addressEdit.getContent().trim()).setDistrictId(selectedDistrict.getId()).setIndustryId(subBizCategory.getId()).setShopName(shopNameEdit.getContent().trim()).setLatitude(latitude).setLongitude(longitude);

                    // The photo list is attached only when it is not empty, so a request without
                    // photos leaves that property unset on the bean.
                    if (photoInfos.size() > 0) {
                        data.setPhotos(photoInfos);
                    }
                    // Sends the remark and the bean's JSON as a reservation; the reply arrives
                    // through the Publish_Add-style actions registered in
                    // onRegisterControllerActions.
                    PublishController.getInstance().publish(requestId, publishType, PublishConstants.RESERVATION, remarkEdit.getContent().trim(), data.toJson());
                    break;
                // Builds exactly the same payload as the publish branch, but calls publishAndTake
                // so the item is published and taken in one request.
                case R.id.tv_get://直接领走
                    if (longitude == 0 || latitude == 0) {
                        ToastManager.getInstance().show("请去地图选择位置");
                        return;
                    }
                    super.showLoadingDialog();

                    photoInfos.clear();
                    if (photoGallery.getItems().size() > 0) {
                        int size = photoGallery.getItems().size();
                        for (int i = 0; i < size; i++) {
                            ImgUploadItemImpl item = photoGallery.getItems().get(i);
                            if (null != item && !TextUtils.isEmpty(item.getFileId()) && !TextUtils.isEmpty(item.getUrl())) {
                                photoInfos.add(new PhotoInfo(item.getFileId(), item.getUrl(), item.getDescribe()));
                            }
                        }
                    }
                    publishType = contactEdit.getContent();
                    ReservationOpportunityBean data1 = new ReservationOpportunityBean();
                    data1.setAddress(addressEdit.getContent().trim()).setDistrictId(selectedDistrict.getId()).setIndustryId(subBizCategory.getId()).setShopName(shopNameEdit.getContent().trim()).setLatitude(latitude).setLongitude(longitude);

                    if (photoInfos.size() > 0) {
                        data1.setPhotos(photoInfos);
                    }
                    PublishController.getInstance().publishAndTake(requestId, publishType, PublishConstants.RESERVATION, remarkEdit.getContent().trim(), data1.toJson());
                    break;
            }
        } catch (Exception e) {
            // Any exception in a click branch is logged rather than thrown; by then the loading
            // dialog may already be showing.
            Logger.logException(e);
        }
    }

    /**
     * 懒加载
     */
    protected void initDistrictDialog() {
        // Shared by initViewData, the district click and the city-change result, so the dialog is
        // built once and its listener is set once.
        if (null == districtDialog) {
            districtDialog = ServiceLocator.getInstance().getDialogFactory().createDistrictDialog(getActivity());
            districtDialog.setListener(districtCallback);
        }
    }

    @Override
    protected void refreshSubmitState() {
        // Both buttons are enabled only when the trimmed shop name is 1 to 20 characters, an
        // industry and a district are chosen, the trimmed address is 1 to 50 characters and the
        // contact is not empty. For example, a shop name of three spaces trims to length 0 and
        // disables both buttons.
        if (DateUtils.isLengthInRange(shopNameEdit.getContent().trim(), 1, 20) && subBizCategory != null && selectedDistrict != null && DateUtils.isLengthInRange(addressEdit.getContent().trim(), 1, 50) && !TextUtils.isEmpty(contactEdit.getContent())) {
            publishButton.setEnabled(true);
            getButton.setEnabled(true);
        } else {
            publishButton.setEnabled(false);
            getButton.setEnabled(false);
        }
    }

    @Override
    protected String getCategoryId() {
        // Identifies this form to the base class as the Reservation plugin category.
        return PluginType.Reservation.getValue();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.xwc_publish_type_consumption);
    }

    @Override
    protected int getPublishType() {
        return ExtraKeys.PUBLISH_CONSUMPTION;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A map result replaces the address only when a non-empty one came back, but always
        // overwrites both coordinates; missing extras default to 0, which the click check then
        // rejects.
        if (ExtraKeys.REQUEST_LOCATION == requestCode && Activity.RESULT_OK == resultCode) {
            if (null != data) {
                String cityName = data.getStringExtra(ExtraKeys.CITY_NAME);
                String areaName = data.getStringExtra(ExtraKeys.AREA_NAME);
                String address = data.getStringExtra(ExtraKeys.ADDRESS);
                double longitude = data.getDoubleExtra(ExtraKeys.LONGITUDE, 0);
                double latitude = data.getDoubleExtra(ExtraKeys.LATITUDE, 0);
                Logger.log("cityName:" + cityName + " areaName:" + areaName + " address:" + address + " latitude:" + latitude + " longitude:" + longitude);
                if (!TextUtils.isEmpty(address)) {
                    addressEdit.setContentText(address);
                }
                this.longitude = longitude;
                this.latitude = latitude;
                refreshSubmitState();
            }
        }else if (requestCode == ExtraKeys.REQUEST_CODE_CHOOSE_CITY && null != data) {
            int cityId = data.getIntExtra("city_id", 0);
            String cityName = data.getStringExtra("city_name");
            publishMode = cityId;
            content = cityName;
            cityView.setContentText(content);
            initDistrictDialog();
            // Changing the city clears the district selection, since the old district belongs to
            // the previous city; this disables the buttons until a new district is chosen.
            districtView.setContentText("");
            selectedDistrict = null;
            selectedArea = null;
            // Points the district dialog at the new city so its next showing lists that city's
            // districts.
            districtDialog.setCityId(publishMode);
            refreshSubmitState();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle paramBundle) {
        // Writes under the same keys that onViewCreatedComplete reads back; the Serializable
        // category and district objects are stored whole, and a null selection is written as null.
        paramBundle.putString(ExtraKeys.KEY_REQUEST_ID, requestId);
        paramBundle.putString(ExtraKeys.KEY_PUBLISH_TYPE, publishType);
        paramBundle.putSerializable("sub_biz_category", subBizCategory);
        paramBundle.putSerializable("super_biz_category", superBizCategory);
        paramBundle.putSerializable("district", selectedDistrict);
        paramBundle.putSerializable("area", selectedArea);
        paramBundle.putDouble(ExtraKeys.KEY_LONGITUDE, longitude);
        paramBundle.putDouble(ExtraKeys.KEY_LATITUDE, latitude);
        super.onSaveInstanceState(paramBundle);
    }
}
