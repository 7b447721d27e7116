/*
 * Edit screen for a reservation business opportunity. It has no job or headcount fields and sends
 * its remark field as the description. onCreateContentView injects views, sets input limits and
 * the photo gallery, then adds listeners. bindDetail fills the widgets and the inherited state
 * (category, city, districts, coordinates, photos) from an OpportunityDetailViewData. isFormValid
 * drives the enabled state of the save button, and submitUpdate builds an OpportunityUpdateRequest
 * marked as consumption and hands it, with opportunityId, to BusinessController. Gallery removals
 * are mirrored into the inherited photos list by file id.
 */
package com.xw.customer.view.business;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.util.Logger;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.bean.PhotoInfo;
import com.xw.common.bean.business.opportunity.OpportunityUpdateRequest;
import com.xw.common.constant.PluginType;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.dialog.photoselect.UpLoadGallery;
import com.xw.customer.R;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.viewdata.business.OpportunityDetailViewData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 商机编辑
 */
public class UpdateReservationOpportunityFragment extends UpdateOpportunityInfoBaseFragment
        implements View.OnClickListener {

    /**
     * Root whose height is compared on each global layout to decide whether the save bar shows.
     */
    @ViewInject(id = R.id.rl_rootview)
    private RelativeLayout rootView;
    @ViewInject(id = R.id.rl_button)
    private RelativeLayout buttonLayout;

    /**
     * Hint shown only while the gallery is empty.
     */
    @ViewInject(id = R.id.mTv_pic)
    private TextView picHintView;
    @ViewInject(id = R.id.mUpLoadGallery)
    private UpLoadGallery picGallery;

    @ViewInject(id = R.id.tv_contact)
    private LeftLabelEditText contactInput;
    @ViewInject(id = R.id.ed_shop_name)
    private LeftLabelEditText shopNameInput;
    @ViewInject(id = R.id.tv_industry)
    private LeftLabelTextView industryView4;
    @ViewInject(id = R.id.mLLTVCity)
    private LeftLabelTextView cityView4;
    @ViewInject(id = R.id.tv_district)
    private LeftLabelTextView districtView4;

    @ViewInject(id = R.id.ed_addres)
    private LeftLabelEditText addressInput;
    @ViewInject(id = R.id.ed_remark)
    private LeftLabelEditText remarkInput;
    @ViewInject(id = R.id.tv_improve_save)
    private TextView saveView;

    // 标题
    private String title = "";
    /**
     * Copied from the detail in fillDetailInfo; submitUpdate stamps the current time instead of
     * reading it.
     */
    private long updateTime = 0;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent. View injection in initView must come before initListeners,
        // which registers listeners on the injected fields.
        View rootView = inflater.inflate(R.layout.xwc_frag_lobby_improve_consumption, null);
        initView(rootView);
        initActivity();
        initListeners();
        return rootView;
    }

    private void initView(View rootView) {
        ViewInjector.inject(this, rootView);

        initWidgets();
        initInputLimits();
    }

    /**
     * The caps agree with isFormValid: contact 12, shop name 20, address 50. The remark may reach
     * 1000 characters and is not validated.
     */
    private void initInputLimits() {
        contactInput.getContentEditText().setSingleLine();
        contactInput.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        shopNameInput.getContentEditText().setSingleLine();
        shopNameInput.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        addressInput.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        remarkInput.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
    }

    private void initWidgets() {
        // Industry, city and district rows get a triangle, and initListeners sends their clicks to
        // onClick. Separators are on for district and address and off under the remark.
        industryView4.setTriangleVisibility(true);
        cityView4.setTriangleVisibility(true);
        districtView4.setTriangleVisibility(true);
        districtView4.setSeparateLineVisibility(true);
        addressInput.setSeparateLineVisibility(true);
        addressInput.setUnitDrawable(R.drawable.xwc_ic_business_team_location);
        addressInput.setUnitVisibility(true);
        remarkInput.setSeparateLineVisibility(false);
        picGallery.setPrivate(true);
        picGallery.setTitleBarInfo(ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity()));
        // Uploads, clicks and removals all refresh the picture hint; items-changed events are
        // ignored.
        picGallery.configure(UpLoadGallery.DisplayMode.SROLL, new UpLoadGallery.Callback() {
            @Override
            public void onItemsChanged(List<ImgUploadItemImpl> imgUploadItems) {
            }

            @Override
            public void onItemUploaded(ImgUploadItemImpl imageLoaded) {
                showAbortDialog();
            }

            @Override
            public void onItemClicked(ImgUploadItemImpl imageClicked) {
                showAbortDialog();
            }

            @Override
            public void onItemRemoved(ImgUploadItemImpl imageRemoved) {
                try {
                    // Stops at the first photo whose file id equals the removed item's, so the
                    // cached size is never used on the shrunken list. Any exception, such as one
                    // from a null stored file id, is logged and skips the hint refresh.
                    int size = photos.size();
                    for (int i = 0; i < size; i++) {
                        if (photos.get(i).getFileId().equals(imageRemoved.getFileId())) {
                            photos.remove(i);
                            break;
                        }
                    }
                    showAbortDialog();
                } catch (Exception e) {
                    Logger.e("UpdateReservationOpportunityFragment", "/////////////delete/Exception:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }, 8);
    }

    /**
     * Hides the picture hint when the gallery has items and shows it when the gallery is empty; it
     * is called after each gallery event.
     */
    private void showAbortDialog() {
        if (picGallery.getItems().size() > 0) {
            picHintView.setVisibility(View.GONE);
        } else {
            picHintView.setVisibility(View.VISIBLE);
        }
    }

    private void initActivity() {
        activity = getActivity();
    }

    /**
     * Contact, shop name and address changes go to the inherited emptyTextWatcher; industry, city,
     * district and save clicks are routed to this fragment's onClick.
     */
    private void initListeners() {
        contactInput.addTextChangedListener(emptyTextWatcher);
        shopNameInput.addTextChangedListener(emptyTextWatcher);
        industryView4.setOnClickListener(this);
        cityView4.setOnClickListener(this);
        districtView4.setOnClickListener(this);
        addressInput.addTextChangedListener(emptyTextWatcher);
        saveView.setOnClickListener(this);

        addressInput.setUnitOnClickCallBack(new LeftLabelEditText.UnitClickCallback() {
            @Override
            public void onUnitClick() {
                // The address's location icon opens the map with the city, area and district names
                // (empty strings when unset) and the typed address.
                ActivityNavigator.gotoLocationMap(UpdateReservationOpportunityFragment.this, cityName,
                        primaryDistrict == null ? "" : primaryDistrict.getName(),
                        selectedDistrict == null ? "" : selectedDistrict.getName(), addressInput.getContent());
            }
        });

        // pageIndex holds the first nonzero root height, and the bar is visible and clickable only
        // when the current height equals it. Example: 1800 is recorded first, a 1000 px layout
        // hides the bar, and a return to 1800 restores it. If the first layout reports 0, the next
        // height becomes the reference.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int displayHeight = rootView.getHeight();
                if (pageIndex == 0) {
                    pageIndex = displayHeight;
                }
                if (displayHeight == pageIndex) {
                    buttonLayout.setVisibility(View.VISIBLE);
                    buttonLayout.setClickable(true);
                } else {
                    buttonLayout.setVisibility(View.INVISIBLE);
                    buttonLayout.setClickable(false);
                }
            }
        });
    }

    /**
     * The checks run in order: shop name 1 to 20, contact 1 to 12 and address 1 to 50 characters
     * after trim, then a chosen category and district. The first failure disables save and returns
     * false.
     */
    @Override
    protected boolean isFormValid() {
        if (!DateUtils.isLengthInRange(shopNameInput.getContent().trim(), 1, 20)) {
            saveView.setEnabled(false);
            return false;
        }
        if (!DateUtils.isLengthInRange(contactInput.getContent().trim(), 1, 12)) {
            saveView.setEnabled(false);
            return false;
        }

        if (!DateUtils.isLengthInRange(addressInput.getContent().trim(), 1, 50)) {
            saveView.setEnabled(false);
            return false;
        }

        if (suitableCategory == null) {
            saveView.setEnabled(false);
            return false;
        }

        if (selectedDistrict == null) {
            saveView.setEnabled(false);
            return false;
        }

        saveView.setEnabled(true);
        return true;
    }


    @Override
    protected PluginType getBusinessType() {
        return PluginType.Reservation;
    }

    @Override
    protected int getTitleResId() {
        return R.string.xwc_lobby_improve;
    }

    /**
     * A null detail is skipped; basic fields are filled before location, texts and photos.
     */
    @Override
    protected void bindDetail(OpportunityDetailViewData odv) {
        if (odv != null) {
            fillBasicInfo(odv);
            fillDetailInfo(odv);
        }
    }

    /**
     * Requires non-null suitableCategory and selectedDistrict, which isFormValid demands before
     * save is enabled. No position ids or recruit number are sent from this form.
     */
    @Override
    protected void submitUpdate(int i) {
        // collectPhotos is given the gallery before photos is checked below.
        if (picGallery != null) {
            collectPhotos(picGallery);
        }
        OpportunityUpdateRequest request = new OpportunityUpdateRequest();
        request.setShopName(shopNameInput.getContent().trim());
        request.setIndustryId(suitableCategory.getId());
        request.setDistrictId(selectedDistrict.getId());
        request.setAddress(addressInput.getContent().trim());
        request.setLatitude(latitude);
        request.setLongitude(longitude);
        // The request is always marked as consumption.
        request.setIsConsumption(true); //将消费型商机置为消费型

        // When photos is empty, the photo field is left unset on the request.
        if (photos.size() > 0) {
            request.setPhotos(photos);
        }

        request.setPluginStr(getBusinessType().getValue());
        request.setTitle(title);
        // The remark text is trimmed and sent as the description.
        request.setDescription(remarkInput.getContent().trim());
        request.setContact(contactInput.getContent().trim());
        request.setCityId(cityId);
        // Stamped with the current device time in milliseconds.
        request.setUpdateTime(new Date().getTime());
        BusinessController.getInstance().updateOpportunity(opportunityId, request.toJSONObject());
    }

    /**
     * Loads coordinates and the industry category into inherited state and aims the inherited
     * industry, city, district and address references at this layout's widgets; no job-category
     * view is assigned here.
     */
    private void fillBasicInfo(OpportunityDetailViewData odv) {

        latitude = odv.getContent().getLatitude();
        longitude = odv.getContent().getLongitude();
        suitableCategory = new BizCategory(odv.getContent().getIndustryId(),
                odv.getContent().getBizCategoryForId());
        industryView = industryView4;
        cityView = cityView4;
        districtView = districtView4;
        addressEdit = addressInput;
        contactInput.setContentText(odv.getContact());
        shopNameInput.setContentText(odv.getContent().getShopName());
    }

    private void fillDetailInfo(OpportunityDetailViewData odv) {
        // photos is replaced from the content only when its photo list is non-null; otherwise the
        // earlier list is kept and shown.
        if (odv != null && odv.getContent().getPhotos() != null) {
            photos = odv.getContent().getMphotos();
        }
        title = odv.getTitle();
        updateTime = odv.getUpdateTime();

        industryView4.setContentText(odv.getContent().getBizCategoryForId());

        cityId = odv.getContent().getCollectionsByDistrictId().getCity().getId();
        cityName = odv.getContent().getCollectionsByDistrictId().getCity().getName();
        // The district is kept when present with an id other than -1; otherwise the area is used,
        // and primaryDistrict is the area either way. Example: with district id 42 the label joins
        // the area name and that district's name, while with id -1 it joins the area's name twice.
        if (odv.getContent().getCollectionsByDistrictId().getDistrict() != null && odv.getContent().getCollectionsByDistrictId().getDistrict().getId() != -1) {
            selectedDistrict = odv.getContent().getCollectionsByDistrictId().getDistrict();
        } else {
            selectedDistrict = odv.getContent().getCollectionsByDistrictId().getArea();
        }
        primaryDistrict = odv.getContent().getCollectionsByDistrictId().getArea();
        cityView4.setContentText(cityName);
        // The pair dialog is created, then limited to the loaded city with no show-all option.
        initDistrictPairDialog();
        getDistrictPairDialog().setShowAllOption(false);
        getDistrictPairDialog().setCityId(cityId);
        districtView4.setContentText(
                DateUtils.join(new String[]{primaryDistrict.getName(), selectedDistrict.getName()}));
        addressInput.setContentText(odv.getContent().getAddress());
        remarkInput.setContentText(odv.getDescription());

        // Gallery items are built from each photo's file id and url only; the file id is the key
        // onItemRemoved matches on.
        List<ImgUploadItemImpl> photoItems = new ArrayList<>();
        int size = photos.size();
        for (int i = 0; i < size; i++) {
            PhotoInfo object = photos.get(i);
            ImgUploadItemImpl imgUploadItemImpl = new ImgUploadItemImpl(null);
            imgUploadItemImpl.setFileId(object.getFileId());
            imgUploadItemImpl.setUrl(object.getUrl());
            photoItems.add(imgUploadItemImpl);
        }
        picGallery.addItems(photoItems);
    }
}
