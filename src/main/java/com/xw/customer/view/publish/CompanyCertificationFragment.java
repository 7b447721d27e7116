/*
 * Edits a company's certification details: name, address, landline, link and four single-photo
 * galleries for registration documents. A CompanyInfo arrives in the activity parameters under
 * "key_data", or is created empty. It fills the views, and on confirm it is overwritten with the
 * edited values and returned under the same key with result RESULT_COMPANY_CERTIFICATION. Tapping
 * the address opens the address picker. onActivityResult copies the returned extras into
 * addressDetail, marks the address as picked and shows its text. Only a picked address changes the
 * stored coordinates and city id, and the fragment makes no server requests, so its controller
 * callbacks are empty.
 */
package com.xw.customer.view.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.component.geomap.GeoPoint;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.util.KeyboardUtil;
import com.xw.base.util.Logger;
import com.xw.common.bean.PhotoInfo;
import com.xw.common.bean.publish.TransferAddressDetailBean;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.base.ui.titlebar.TitleBar;
import com.xw.common.widget.photochooser.PhotoGallerySingle;
import com.xw.customer.R;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.AddressPickerController;
import com.xw.customer.data.CompanyInfo;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 公司认证界面
 */

public class CompanyCertificationFragment extends BaseViewFragment implements View.OnClickListener {
    /**
     * Set in onCreate, which runs before onCreateContentView, so fillData and the confirm handler
     * always have an instance to read and write.
     */
    private CompanyInfo companyInfo;

    @ViewInject(id = R.id.mLLETShopName)
    private LeftLabelEditText shopNameEdit;//公司名称
    @ViewInject(id = R.id.xwc_lltv_address)
    private LeftLabelTextView addressView;//公司地址
    @ViewInject(id = R.id.mLLETPhone)
    private LeftLabelEditText phoneEdit;//固定电话
    @ViewInject(id = R.id.mLLETLink)
    private LeftLabelEditText linkEdit;//公司链接
    @ViewInject(id = R.id.xwc_photo_license)
    private PhotoGallerySingle licensePhotos;//营业执照
    @ViewInject(id = R.id.xwc_photo_permit)
    private PhotoGallerySingle permitPhotos;//许可证
    @ViewInject(id = R.id.xwc_photo_tax)
    private PhotoGallerySingle taxPhotos;//税务登记证
    @ViewInject(id = R.id.xwc_photo_organizational)
    private PhotoGallerySingle organizationPhotos;//组织机构代码证

    private TitleBar2 titleBarBean;
    private GeoPoint location = new GeoPoint(0, 0);
    /**
     * Final, so the instance passed to the address picker in onClick is the same one filled in
     * onActivityResult and read on confirm.
     */
    private final TransferAddressDetailBean addressDetail = new TransferAddressDetailBean();
    /**
     * Starts false and is set only by a successful picker result. It decides whether confirm
     * copies the coordinates and the city id.
     */
    private boolean addressPicked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            // The returned Intent uses the same key, so the caller reads the edited data back
            // under the key it sent.
            companyInfo = (CompanyInfo) bundle.getSerializable("key_data");
        }
        // Covers both a missing bundle and a bundle without "key_data". In either case the
        // fragment works on a fresh CompanyInfo.
        if (companyInfo == null) {
            companyInfo = new CompanyInfo();
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_company_certification, null);
        initViews(view);
        // fillData needs the views injected by initViews and the companyInfo set in onCreate, so
        // this order matters.
        fillData();
        setupListeners();
        return view;
    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        ViewInjector.inject(this, view);
        styleLineEdit(shopNameEdit);
        // setFilters replaces any filters already on the field. The limits are 50 characters for
        // the name, 13 for the phone and 100 for the link.
        shopNameEdit.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        addressView.setGotoArrowVisivility(true);
        addressView.setGotoArrowIcon(R.drawable.xwc_ic_business_team_location);

        styleLineEdit(phoneEdit);
        phoneEdit.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});

        styleLineEdit(linkEdit);
        linkEdit.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        setupPhotoGallery(licensePhotos);
        setupPhotoGallery(permitPhotos);
        setupPhotoGallery(taxPhotos);
        setupPhotoGallery(organizationPhotos);
    }

    /**
     * 填充数据
     */
    private void fillData() {
        // Text and photos are loaded from companyInfo here and written back on confirm, so a text
        // field the user never touches returns its original value.
        shopNameEdit.setContentText(companyInfo.name);
        addressView.setContentText(companyInfo.address);
        phoneEdit.setContentText(companyInfo.phone);
        linkEdit.setContentText(companyInfo.link);
        licensePhotos.setPhotos(companyInfo.getLicensePhotos());
        permitPhotos.setPhotos(companyInfo.getPermitPhotos());
        taxPhotos.setPhotos(companyInfo.getTaxPhotos());
        organizationPhotos.setPhotos(companyInfo.getOrganizationalPhotos());
    }

    /**
     * 设置监听事件
     */
    private void setupListeners() {
        addressView.setOnClickListener(this);
    }

    /**
     * 美化左右式编辑框
     */
    private void styleLineEdit(LeftLabelEditText tv) {
        tv.getUnit().setTextColor(getResources().getColor(R.color.xw_textcolorGray));
        tv.getLine().setBackgroundColor(getResources().getColor(R.color.xw_bg_layout));
        tv.setSeparateLineVisibility(true);
    }

    /**
     * 设置PhotoGallery
     */
    private void setupPhotoGallery(PhotoGallerySingle photoGallery) {
        // Each gallery shows 70 by 70 items and gets its own TitleBar2, built and styled by the
        // title-bar factory.
        photoGallery.setItemSize(70, 70);
        TitleBar2 title = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        title.style = ServiceLocator.getInstance().getTitleBarFactory().getTitleBarStyle();
        photoGallery.setTitleBarInfo(title);
        //设置是否支持公开照片
        photoGallery.setPrivate(true);
    }

    /**
     * 设置标题栏
     */
    @Override
    public TitleBar2 onCreateTitleBar() {
        titleBarBean = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBarBean.setTitle(R.string.xwc_publish_company_authentication);
        titleBarBean.rightAction = new TitleBarAction(TitleBarAction.CONFIRM);
        titleBarBean.rightAction.text = getString(R.string.xwc_confirm);
        titleBarBean.leftAction = new TitleBarAction(TitleBarAction.BACK);
        titleBarBean.leftAction.iconResId = R.drawable.xwc_ic_white_close;
        // getActivityTitleBar may still return null at this point. In that case the helper does
        // nothing.
        setRightButtonEnabled(true);
        return titleBarBean;
    }

    /**
     * 设置标题栏点击按钮
     */
    @Override
    protected boolean onTitleBarNavigationButtonClick(View view, int icon) {
        boolean ret;
        if (icon == TitleBarAction.CONFIRM) {
            Logger.e("确定");
            Intent intent = new Intent();
            // Every text field is copied from its view, whether or not the user changed it.
            companyInfo.name = shopNameEdit.getContent();
            companyInfo.phone = phoneEdit.getContent();
            companyInfo.link = linkEdit.getContent();
            companyInfo.address = addressView.getContent();
            // Coordinates and city id come from addressDetail, which only the address picker
            // result fills in onActivityResult; without a picked address the stored values are kept.
            // The address text comes from the view, which may still hold companyInfo.address.
            if (addressPicked) {
                companyInfo.latitude = addressDetail.getLatitude();
                companyInfo.longitude = addressDetail.getLongitude();
                companyInfo.cityId = addressDetail.getCityId();
            }
            // Each gallery takes only its first item. An empty gallery leaves the matching photo
            // field as it arrived.
            if (licensePhotos.getItems().size() > 0) {
                ImgUploadItemImpl itemImpl = licensePhotos.getItems().get(0);
                // Only the file id and the URL of the uploaded item are carried into the new
                // PhotoInfo.
                companyInfo.licensePhoto = new PhotoInfo(itemImpl.getFileId(), itemImpl.getUrl(), "");
            }
            if (permitPhotos.getItems().size() > 0) {
                ImgUploadItemImpl itemImpl = permitPhotos.getItems().get(0);
                companyInfo.permitPhoto = new PhotoInfo(itemImpl.getFileId(), itemImpl.getUrl(), "");
            }
            if (taxPhotos.getItems().size() > 0) {
                ImgUploadItemImpl itemImpl = taxPhotos.getItems().get(0);
                companyInfo.taxPhoto = new PhotoInfo(itemImpl.getFileId(), itemImpl.getUrl(), "");
            }
            if (organizationPhotos.getItems().size() > 0) {
                ImgUploadItemImpl itemImpl = organizationPhotos.getItems().get(0);
                companyInfo.organizationalPhoto = new PhotoInfo(itemImpl.getFileId(), itemImpl.getUrl(), "");
            }
            intent.putExtra("key_data", companyInfo);
            // The Intent carries the whole updated companyInfo. The soft keyboard is hidden before
            // the activity finishes.
            getActivity().setResult(RequestCodes.RESULT_COMPANY_CERTIFICATION, intent);
            KeyboardUtil.hideSoftInput(getActivity(), addressView);
            finishActivity();
            ret = true;
        } else {
            ret = super.onTitleBarNavigationButtonClick(view, icon);
        }
        return ret;
    }

    /**
     * 设置确定按钮是否可用
     */
    private void setRightButtonEnabled(boolean enable) {
        TitleBar mTitleBar = getActivityTitleBar();
        if (mTitleBar != null) {
            // Only onCreateTitleBar calls this, and it passes true, so in the shown code the
            // confirm button is only ever enabled here.
            mTitleBar.getRightButton().setEnabled(enable);
        }
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object param) {
        showNormalView();
    }

    @Override
    protected void onRegisterControllerActions() {
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType,
                                          ResponseData responseData, Bundle originalRequestParams) {
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, ActionType actionType,
                                       ErrorInfo errorInfo, Bundle failData) {
    }

    @Override
    public void onClick(View v) {
        if (v == addressView) {//公司地址
            AddressPickerController.getInstance();
            // The picker's result returns as Intent extras to onActivityResult, which copies them
            // into addressDetail.
            AddressPickerController.selectAddress(this, addressDetail, 0, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or a missing Intent leaves addressDetail and addressPicked unchanged,
        // so an address picked earlier is kept.
        if (requestCode == ExtraKeys.REQUEST_CODE_ADDRESS && resultCode == Activity.RESULT_OK && data != null) {//公司地址
            // Any missing numeric extra reads as 0 and any missing string extra as null.
            addressDetail.setCityId(data.getIntExtra("city_id", 0));
            addressDetail.setCityName(data.getStringExtra(ExtraKeys.CITY_NAME));
            addressDetail.setAreaId(data.getIntExtra("area_id", 0));
            addressDetail.setAreaName(data.getStringExtra(ExtraKeys.AREA_NAME));
            addressDetail.setDistrictId(data.getIntExtra("district_id", 0));
            addressDetail.setDistrictName(data.getStringExtra("district"));
            addressDetail.setAddress(data.getStringExtra(ExtraKeys.ADDRESS));
            addressDetail.setLatitude(data.getDoubleExtra(ExtraKeys.LATITUDE, 0));
            addressDetail.setLongitude(data.getDoubleExtra(ExtraKeys.LONGITUDE, 0));
            Logger.e("leon resultBean:" + addressDetail);
            addressPicked = true;
            // Shows the picked address at once. Confirm later reads this text back through
            // addressView.getContent.
            addressView.setContentText(addressDetail.getAddressString());
        }
        // Called after the address is handled and for every request code, so the base class still
        // receives all results, including this one.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
