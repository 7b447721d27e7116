/*
 * Edit screen for a recruitment business opportunity: it loads an existing opportunity into a
 * form, checks the form and sends the edited fields back as an update request. onCreateContentView
 * injects the views, applies input limits and gallery setup, then attaches listeners. bindDetail
 * later fills the widgets and the inherited selection state (category, districts, city,
 * coordinates, photos) from an OpportunityDetailViewData. isFormValid enables or disables the save
 * button, and submitUpdate builds an OpportunityUpdateRequest from the widgets and that inherited
 * state and passes it to BusinessController. The gallery and the inherited photos list are kept in
 * step by file id.
 */
package com.xw.customer.view.business;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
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
 * 商机编辑-招聘
 */
public class UpdateRecruitmentOpportunityFragment extends UpdateOpportunityInfoBaseFragment {
    /**
     * Log tag used when removing a gallery photo fails inside onItemRemoved.
     */
    private static final String TAG = "UpdateRecruitmentOpportunityFragment";

    /**
     * Root layout whose height is checked on every global layout to show or hide the bottom button
     * bar.
     */
    @ViewInject(id = R.id.rl_rootview)
    private RelativeLayout rootView;
    @ViewInject(id = R.id.rl_button)
    private RelativeLayout buttonLayout;
    /**
     * Picture hint that is visible only while the gallery holds no items; see showAbortDialog.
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
    private LeftLabelTextView industryView3;
    @ViewInject(id = R.id.tv_job)
    private LeftLabelTextView jobView;
    @ViewInject(id = R.id.tv_recruit_number)
    private LeftLabelEditText recruitNumberInput;

    @ViewInject(id = R.id.mLLTVCity)
    private LeftLabelTextView cityView3;
    @ViewInject(id = R.id.tv_district)
    private LeftLabelTextView districtView3;
    @ViewInject(id = R.id.ed_addres)
    private LeftLabelEditText addressInput;
    @ViewInject(id = R.id.ed_shop_describe)
    private LeftLabelEditText describeInput;
    @ViewInject(id = R.id.tv_improve_save)
    private TextView saveView;

    // 标题
    private String title = "";
    /**
     * Copied from the loaded detail; submitUpdate stamps the request with the current time rather
     * than reading this field. The title above is likewise taken from the detail and sent back
     * unchanged.
     */
    private long updateTime = 0;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. initView must come first because it injects the fields that
        // initListeners then uses; initActivity stores the host activity in the inherited activity
        // field.
        View rootView = inflater.inflate(R.layout.xwc_frag_lobby_improve_recruitment, null);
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
     * The length caps match the bounds in isFormValid (contact 12, shop name 20, address 50), so
     * typed text cannot go past the accepted maximum; the description is capped at 1000 but not
     * validated.
     */
    private void initInputLimits() {
        contactInput.getContentEditText().setSingleLine();
        contactInput.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        shopNameInput.getContentEditText().setSingleLine();
        shopNameInput.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        addressInput.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        // With a numeric keyboard and four characters at most, the value parsed in submitUpdate is
        // at most 9999 when only digits are entered.
        recruitNumberInput.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        recruitNumberInput.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        describeInput.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
    }

    private void initWidgets() {
        // Triangles mark the industry, job, city and district rows, whose clicks are routed to
        // this fragment in initListeners; separator lines are switched per row.
        industryView3.setTriangleVisibility(true);
        jobView.setTriangleVisibility(true);
        jobView.setSeparateLineVisibility(false);
        cityView3.setTriangleVisibility(true);
        districtView3.setTriangleVisibility(true);
        districtView3.setSeparateLineVisibility(true);
        addressInput.setSeparateLineVisibility(true);
        addressInput.setUnitDrawable(R.drawable.xwc_ic_business_team_location);
        addressInput.setUnitVisibility(true);
        describeInput.setSeparateLineVisibility(false);
        picGallery.setPrivate(true);
        picGallery.setTitleBarInfo(ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity()));
        // Uploads, clicks and removals each refresh the picture hint. A removal also deletes the
        // matching entry from photos, so that list no longer carries the removed picture.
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
                    // Linear search by file id; only the first match is removed and the loop stops
                    // at once, so the cached size is never used after the list shrinks. A null
                    // file id on a stored photo throws here; the exception is caught and logged,
                    // and the hint is left unchanged.
                    int size = photos.size();
                    for (int i = 0; i < size; i++) {
                        if (photos.get(i).getFileId().equals(imageRemoved.getFileId())) {
                            photos.remove(i);
                            break;
                        }
                    }
                    showAbortDialog();
                } catch (Exception e) {
                    Logger.e(TAG, "/////////////delete/Exception:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }, 8);
    }

    /**
     * Toggles the picture hint: hidden when the gallery has one or more items, shown when it has
     * none.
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
     * Changes to contact, shop name and address go to the inherited emptyTextWatcher; the
     * industry, job, city and district rows and the save button send clicks to this fragment's
     * onClick.
     */
    private void initListeners() {
        contactInput.addTextChangedListener(emptyTextWatcher);
        shopNameInput.addTextChangedListener(emptyTextWatcher);
        industryView3.setOnClickListener(this);
        jobView.setOnClickListener(this);
        cityView3.setOnClickListener(this);
        districtView3.setOnClickListener(this);
        addressInput.addTextChangedListener(emptyTextWatcher);
        saveView.setOnClickListener(this);

        addressInput.setUnitOnClickCallBack(new LeftLabelEditText.UnitClickCallback() {
            @Override
            public void onUnitClick() {
                // The address's location icon opens the map with the city name, the area and
                // district names (an empty string for either when not chosen) and the current
                // address text.
                ActivityNavigator.gotoLocationMap(UpdateRecruitmentOpportunityFragment.this, cityName,
                        primaryDistrict == null ? "" : primaryDistrict.getName(),
                        selectedDistrict == null ? "" : selectedDistrict.getName(), addressInput.getContent());
            }
        });

        // The first layout records the full height in pageIndex; afterwards the button bar is
        // shown and clickable only at that height. Example: a first layout of 1200 px sets
        // pageIndex to 1200, a later 700 px layout hides the bar, and a return to 1200 shows it
        // again.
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
     * A null detail is ignored and leaves the form as it is; otherwise the basic fields are filled
     * first, then location, texts and photos.
     */
    @Override
    protected void bindDetail(OpportunityDetailViewData odv) {
        if (odv != null) {
            fillBasicInfo(odv);
            fillDetailInfo(odv);
        }
    }

    /**
     * Copies coordinates and the industry category into the inherited selection state and points
     * the inherited view fields at this layout's widgets; jobCategories is taken from the
     * content's categoryDatas.
     */
    private void fillBasicInfo(OpportunityDetailViewData odv) {
        latitude = odv.getContent().getLatitude();
        longitude = odv.getContent().getLongitude();
        suitableCategory = new BizCategory(odv.getContent().getIndustryId(),
                odv.getContent().getBizCategoryForId());
        industryView = industryView3;
        jobCategoryView = jobView;
        cityView = cityView3;
        districtView = districtView3;
        addressEdit = addressInput;
        updateTime = odv.getUpdateTime();
        jobCategories = odv.getContent().categoryDatas;
        contactInput.setContentText(odv.getContact());
        shopNameInput.setContentText(odv.getContent().getShopName());
        recruitNumberInput.setContentText(String.valueOf(odv.getContent().getRecruitNumber()));
    }

    private void fillDetailInfo(OpportunityDetailViewData odv) {
        // photos is replaced only when the content reports a non-null photo list; otherwise it
        // keeps what it already held, and the loop below turns that into gallery items.
        if (odv != null && odv.getContent().getPhotos() != null) {
            photos = odv.getContent().getMphotos();
        }
        industryView3.setContentText(odv.getContent().getBizCategoryForId());
        jobView.setContentText(odv.getContent().getPositionArraysForIds());
        cityId = odv.getContent().getCollectionsByDistrictId().getCity().getId();
        cityName = odv.getContent().getCollectionsByDistrictId().getCity().getName();
        // A missing district, or one with id -1, falls back to the area, so selectedDistrict is
        // reassigned on every bind. Example: with district id -1, selectedDistrict and
        // primaryDistrict are both the area, and the label below joins the area's name twice.
        if (odv.getContent().getCollectionsByDistrictId().getDistrict() != null && odv.getContent().getCollectionsByDistrictId().getDistrict().getId() != -1) {
            selectedDistrict = odv.getContent().getCollectionsByDistrictId().getDistrict();
        } else {
            selectedDistrict = odv.getContent().getCollectionsByDistrictId().getArea();
        }
        primaryDistrict = odv.getContent().getCollectionsByDistrictId().getArea();
        cityView3.setContentText(cityName);
        // The pair dialog is created, then limited to the loaded city without the show-all option.
        initDistrictPairDialog();
        getDistrictPairDialog().setShowAllOption(false);
        getDistrictPairDialog().setCityId(cityId);
        districtView3.setContentText(
                DateUtils.join(new String[]{primaryDistrict.getName(), selectedDistrict.getName()}));
        addressInput.setContentText(odv.getContent().getAddress());
        describeInput.setContentText(odv.getDescription());

        // Each PhotoInfo becomes an upload item that carries only its file id and url; the file id
        // is what onItemRemoved later matches against photos.
        List<ImgUploadItemImpl> photoItems = new ArrayList<>();
        int size = photos.size();
        for (int i = 0; i < size; i++) {
            PhotoInfo object = photos.get(i);
            ImgUploadItemImpl imgUploadItemImpl = new ImgUploadItemImpl(null);
            imgUploadItemImpl.setFileId(object.getFileId());
            imgUploadItemImpl.setUrl(object.getUrl());
            photoItems.add(imgUploadItemImpl);
        }
        title = odv.getTitle();
        picGallery.addItems(photoItems);
    }


    /**
     * The checks run in order; the first failure disables save and returns false, and save is
     * enabled only when all of them pass. Lengths are measured after trim, so a shop name of only
     * spaces fails the 1 to 20 range. The recruit number, job and description are not checked
     * here.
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

        if (suitableCategory == null) {
            saveView.setEnabled(false);
            return false;
        }
        if (selectedDistrict == null) {
            saveView.setEnabled(false);
            return false;
        }

        if (!DateUtils.isLengthInRange(addressInput.getContent().trim(), 1, 50)) {
            saveView.setEnabled(false);
            return false;
        }

        saveView.setEnabled(true);
        return true;
    }


    @Override
    protected PluginType getBusinessType() {
        return PluginType.Recruitment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.xwc_lobby_improve;
    }

    /**
     * Precondition: selectedDistrict and suitableCategory are non-null, which isFormValid requires
     * before it enables save.
     */
    @Override
    protected void submitUpdate(int i) {
        // collectPhotos is given the gallery before photos is read further down.
        if (picGallery != null) {
            collectPhotos(picGallery);
        }

        OpportunityUpdateRequest request = new OpportunityUpdateRequest();
        request.setAddress(addressInput.getContent().trim());
        request.setDistrictId(selectedDistrict.getId());
        request.setIndustryId(suitableCategory.getId());
        request.setShopName(shopNameInput.getContent().trim());
        // Position ids come from the inherited categoryIds.
        request.setPositionIds(categoryIds);
        request.setLatitude(latitude);
        request.setLongitude(longitude);

        // When there are no photos, an explicit empty list is sent instead of leaving the field
        // unset.
        if (photos.size() > 0) {
            request.setPhotos(photos);
        } else {
            request.setPhotos(new ArrayList<PhotoInfo>());
        }
        // An empty recruit number leaves the field unset; otherwise the digits are parsed, so "15"
        // becomes 15.
        if (!TextUtils.isEmpty(recruitNumberInput.getContent())) {
            request.setRecruitNumber(Integer.valueOf(recruitNumberInput.getContent()));
        }
        request.setContact(contactInput.getContent().trim());
        request.setPluginStr(getBusinessType().getValue());
        request.setTitle(title);
        request.setDescription(describeInput.getContent());
        // The update time is the current device clock in milliseconds, not the updateTime loaded
        // from the detail.
        request.setUpdateTime(new Date().getTime());
        request.setContact(contactInput.getContent());
        request.setCityId(cityId);
        // Sends the request as JSON for the inherited opportunityId; this method does not read any
        // result.
        BusinessController.getInstance().updateOpportunity(opportunityId, request.toJSONObject());
    }
}
