/*
 * Builds the recruitment publish form and sends it to PublishController. Views are injected,
 * length-limited and configured in onCreateContentView, and the current city from the city manager
 * is kept in the inherited publishMode (id) and content (name) fields. The industry, district and
 * job dialogs, the city picker and the location map each write into fields and then call
 * refreshSubmitState, which enables both submit buttons only when every required value is set.
 * Either button gathers uploaded photos and form values into a RecruitmentOpportunityBean whose
 * JSON goes to publish or publishAndTake. onSaveInstanceState and onViewCreatedComplete carry the
 * selections across recreation.
 */
package com.xw.customer.view.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.district.District;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.data.CategoryData;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.bean.PhotoInfo;
import com.xw.common.bean.publish.PublishTypes;
import com.xw.common.bean.publish.RecruitmentOpportunityBean;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.dialog.BizCategoryDialog;
import com.xw.common.widget.dialog.DistrictDialog;
import com.xw.common.widget.dialog.JobDialog;
import com.xw.common.widget.photochooser.PhotoGalleryBase;
import com.xw.common.widget.photochooser.PhotoGalleryHorizontalMulti;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerAction;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.controller.PublishController;
import com.xw.customer.controller.UserController;

import java.util.ArrayList;
import java.util.List;

/**
 * 招聘
 */
public class PublishRecruitmentFragment extends PublishAddBaseFragment implements OnClickListener {
    @ViewInject(id = R.id.llayout_mid)
    private LinearLayout midLayout;
    @ViewInject(id = R.id.llayout_pic)
    private LinearLayout picLayout;
    @ViewInject(id = R.id.mTv_pic)
    private TextView picHint;
    @ViewInject(id = R.id.mUpLoadGallery)
    private PhotoGalleryHorizontalMulti photoGallery;
    @ViewInject(id = R.id.ed_shop_name)
    private LeftLabelEditText shopNameEdit;
    @ViewInject(id = R.id.tv_industry)
    private LeftLabelTextView industryView;
    @ViewInject(id = R.id.mLLTVCity)
    private LeftLabelTextView cityView;
    @ViewInject(id = R.id.tv_district)
    private LeftLabelTextView districtView;
    @ViewInject(id = R.id.ed_addres)
    private LeftLabelEditText addressEdit;
    @ViewInject(id = R.id.xwc_llet_contact)
    private LeftLabelEditText contactEdit;
    @ViewInject(id = R.id.tv_job)
    private LeftLabelTextView jobView;
    @ViewInject(id = R.id.ed_remark)
    private LeftLabelEditText remarkEdit;
    @ViewInject(id = R.id.tv_publish)
    private TextView publishButton;
    @ViewInject(id = R.id.tv_get)
    private TextView getButton;

    /**
     * Created on first use and reused; the district dialog is created early in initData because
     * later code calls setCityId on it directly.
     */
    private BizCategoryDialog industryDialog;
    private DistrictDialog districtDialog;
    private JobDialog jobDialog;

    /**
     * Set by the industry dialog; subBizCategory must be non-null for the buttons to enable, and
     * its id is sent as the industry id.
     */
    private BizCategory superBizCategory;
    private BizCategory subBizCategory;
    /**
     * Set by the district dialog and cleared when the city changes; district supplies the district
     * id sent on submit.
     */
    private District district;
    private District area;

    /**
     * Rebuilt from the gallery on every submit, so it never holds photos from an earlier tap.
     */
    private List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
    /**
     * Stay 0 until the location map returns; a 0 in either one makes both submit buttons show a
     * toast and stop.
     */
    private double latitude;
    private double longitude;
    /**
     * Derived from jobItems by displayJobItems; not saved directly but rebuilt from the restored
     * jobItems.
     */
    private int[] positionIds;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views must be injected before initData configures them, and listeners are
        // bound last so no watcher fires during setup.
        View rootView = inflater.inflate(R.layout.xwc_frag_publish_recruitment, null);
        initViews(rootView);
        initData();
        bindListeners();
        return rootView;
    }

    private void initViews(View rootView) {
        ViewInjector.inject(this, rootView);

        shopNameEdit.getContentEditText().setSingleLine();
        // Caps input length: shop name 20 on one line, address 50, remark 1000, contact 12; the
        // first two match the ranges refreshSubmitState checks.
        shopNameEdit.getContentEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
        addressEdit.getContentEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
        remarkEdit.getContentEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(1000) });  
        contactEdit.getContentEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });  
    }

    private void initData() {
        // Inherited fields are filled here; an absent intent or bundle leaves requestId and
        // publishType as they were.
        mActivity = getActivity();

        Intent intent = getActivityIntent();
        if (intent != null) {
            Bundle args = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (args != null) {
                requestId = args.getString(ExtraKeys.REQUEST_ID);
                publishType = args.getString(ExtraKeys.PUBLISH_TYPE);
            }
        }

        industryView.setTriangleVisibility(true);
        districtView.setTriangleVisibility(true);
        addressEdit.setSeparateLineVisibility(false);
        remarkEdit.setSeparateLineVisibility(false);
        jobView.setTriangleVisibility(true);
        jobView.setSeparateLineVisibility(false);
        cityView.setTriangleVisibility(true);

        addressEdit.setUnitDrawable(R.drawable.xwc_ic_business_team_location);
        addressEdit.setUnitVisibility(true);

        shopNameEdit.setVisibility(View.VISIBLE);
        industryView.setVisibility(View.VISIBLE);
        picLayout.setVisibility(View.VISIBLE);
        midLayout.setVisibility(View.VISIBLE);
        jobView.setVisibility(View.VISIBLE);

        districtView.setHint(getResources().getString(R.string.xwc_choose_industry_hint));
        
        TitleBar2 tb2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        tb2.style = ServiceLocator.getInstance().getTitleBarFactory().getTitleBarStyle();
        // The gallery gets its own title bar built with the factory style for its picker screen;
        // it holds at most 8 photos.
        photoGallery.setTitleBarInfo(tb2);
        photoGallery.setMaxCount(8);
        photoGallery.setPrivate(true);
        // Every change to the gallery except the final onAllUploaded refreshes the hint, so it
        // tracks the item count.
        photoGallery.setPhotoGalleryCallback(new PhotoGalleryBase.PhotoGalleryCallback() {
            
            @Override
            public void onSelectPhoto() {
                updatePhotoHint();
            }
            
            @Override
            public void onItemUploadFailed(ImgUploadItemImpl item) {
                updatePhotoHint();
            }
            
            @Override
            public void onItemUploaded(ImgUploadItemImpl item) {
                updatePhotoHint();
            }
            
            @Override
            public void onItemRemoved(ImgUploadItemImpl item) {
                updatePhotoHint();
            }
            
            @Override
            public void onAllUploaded(List<ImgUploadItemImpl> items) {
            }
        });

        // 初始化城市代码
        publishMode = ServiceLocator.getInstance().getCityManager().getCityId();
        // 初始化城市内容
        content = ServiceLocator.getInstance().getCityManager().getCityName();
        cityView.setContentText(content);

        // Created here, before any restore or city change, so later setCityId calls find a dialog;
        // it is then pointed at the current city id.
        initDistrictDialog();
        districtDialog.setCityId(publishMode);
    }

    private void bindListeners() {
        industryView.setOnClickListener(this);
        districtView.setOnClickListener(this);
        jobView.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        getButton.setOnClickListener(this);
        cityView.setOnClickListener(this);
        // Only shop name, address and contact re-evaluate the buttons while typing. The dialog-backed
        // fields do so through their callbacks.
        shopNameEdit.addTextChangedListener(contentWatcher);
        addressEdit.addTextChangedListener(contentWatcher);
        contactEdit.addTextChangedListener(contentWatcher);

        // Opens the location map with the city name, the area and district names ("" when none is
        // chosen) and the typed address.
        addressEdit.setUnitOnClickCallBack(new LeftLabelEditText.UnitClickCallback() {

            @Override
            public void onUnitClick() {
                ActivityNavigator.gotoLocationMap(PublishRecruitmentFragment.this, content,
                        area == null ? "" : area.getName(),
                        district == null ? "" : district.getName(),
                        addressEdit.getContent());
            }
        });
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object tag) {
        super.onViewCreatedComplete(view, savedInstanceState, tag);
        // Runs after initData, so saved values override those read from the intent and the city
        // manager.
        if (savedInstanceState != null) {
            // 恢复屏幕旋转之前保存的数据
            requestId = savedInstanceState.getString(ExtraKeys.REQUEST_ID);
            publishType = savedInstanceState.getString(ExtraKeys.PUBLISH_TYPE);
            subBizCategory = (BizCategory) savedInstanceState.getSerializable("sub_biz_category");
            superBizCategory = (BizCategory) savedInstanceState.getSerializable("super_biz_category");
            // Bundle.getInt gives 0 when the key is absent; the restored id is pushed into the
            // district dialog so it lists that city's districts.
            publishMode = savedInstanceState.getInt("city_id");
            districtDialog.setCityId(publishMode);
            content = savedInstanceState.getString(ExtraKeys.CITY_NAME);
            district = (District) savedInstanceState.getSerializable("district");
            area = (District) savedInstanceState.getSerializable("area");
            longitude = savedInstanceState.getDouble(ExtraKeys.LONGITUDE);
            latitude = savedInstanceState.getDouble(ExtraKeys.LATITUDE);
            // positionIds is not saved; displayJobItems below rebuilds it and the job label from
            // these items.
            jobItems = savedInstanceState.getParcelableArrayList("job_items");

            // Labels are rebuilt only when both halves of a pair were saved, e.g. industry needs
            // both super and sub categories.
            if (subBizCategory != null && superBizCategory != null) {
                String labelTextString = DateUtils.join(new String[] { superBizCategory.getName(), subBizCategory.getName() });
                industryView.setContentText(labelTextString);
            }

            if (!TextUtils.isEmpty(content)) {
                cityView.setContentText(content);
            }

            if (district != null && area != null) {
                String labelTextString = DateUtils.join(new String[] { area.getName(), district.getName() });
                districtView.setContentText(labelTextString);
            }

            if (jobItems != null && jobItems.size() > 0) {
                displayJobItems(jobItems);
            }

        }
        // Also runs on first creation: with an empty form the buttons start disabled and the photo
        // hint is shown.
        refreshSubmitState();
        updatePhotoHint();

        showNormalView();
    }

    @Override
    protected void onRegisterControllerActions() {
        // Subscribes this fragment, through the base class, to three PublishController actions.
        super.registerControllerAction(PublishController.getInstance(),
                CustomerAction.Publish_Unlock, CustomerAction.Publish_Add, CustomerAction.Publish_PostAndTake);
    }

    @Override
    public void onClick(View v) {
        // Any exception thrown inside a branch is passed to Logger.error and not rethrown.
        try {
            switch (v.getId()) {
                case R.id.tv_industry:// 行业

                    // Built once on first tap with the category list and listener; later taps only
                    // show it again.
                    if (industryDialog == null) {
                        industryDialog = ServiceLocator.getInstance().getDialogFactory().createBizCategoryDialog(getActivity());
                        industryDialog.setBizCategories(ServiceLocator.getInstance().getBizCategories());
                        industryDialog.setListener(industryCallback);
                    }

                    industryDialog.show();
                    break;

                case R.id.tv_district:// 地区
                    // Does nothing when the dialog already exists, which is the normal case after
                    // initData.
                    initDistrictDialog();
                    districtDialog.show();
                    break;

                case R.id.mLLTVCity:
                    // The chosen city comes back in onActivityResult under CITY_REQUEST_CODE.
                    UserController.getInstance().selectCity(PublishRecruitmentFragment.this, ExtraKeys.CITY_REQUEST_CODE);
                    break;

                case R.id.tv_get: // 先获取再发布
                {
                    // A coordinate of exactly 0 counts as no location chosen; the check runs
                    // before the loading dialog so nothing is shown on early return.
                    if (0 == longitude || 0 == latitude) {
                        ToastManager.getInstance().show("请去地图选择位置");
                        return;
                    }

                    super.showLoadingDialog();

                    // Only gallery items with both a file id and a URL are sent; e.g. three items
                    // where one lacks a URL give two PhotoInfo entries.
                    photos.clear();
                    if (photoGallery.getItems().size() > 0) {
                        PhotoInfo photoInfo;
                        ImgUploadItemImpl itemImpl;

                        for (int i = 0, size = photoGallery.getItems().size(); i < size; i++) {
                            itemImpl = photoGallery.getItems().get(i);
                            if (itemImpl != null && !TextUtils.isEmpty(itemImpl.getFileId()) && !TextUtils.isEmpty(itemImpl.getUrl())) {
                                photoInfo = new PhotoInfo(itemImpl.getFileId(), itemImpl.getUrl(), itemImpl.getDescribe());
                                photos.add(photoInfo);
                            }
                        }
                    }
                    // The contact text is what goes into publishType, the second argument of the
                    // controller call.
                    publishType = contactEdit.getContent();
                    RecruitmentOpportunityBean bean = new RecruitmentOpportunityBean();
                    // district and subBizCategory are read without null checks; this branch runs
                    // from an enabled button, and refreshSubmitState enables it only when both are
                    // set.
                    bean.setAddress(addressEdit.getContent().trim())
                            .setDistrictId(district.getId())
                            .setIndustryId(subBizCategory.getId())
                            .setShopName(shopNameEdit.getContent().trim())
                            .setPositionIds(positionIds)
                            .setLatitude(latitude)
                            .setLongitude(longitude);
                    // An empty photo list is left off the bean rather than set.
                    if (photos.size() > 0) {
                        bean.setPhotos(photos);
                    }
                    // Sends the remark trimmed, separate from the bean JSON, under the recruitment
                    // publish type.
                    PublishController.getInstance().publishAndTake(requestId, publishType,
                            PublishTypes.RECRUITMENT,
                            remarkEdit.getContent().trim(),
                            bean.toJson());
                }
                    break;

                case R.id.tv_publish:// 仅发布
                {
                    if (0 == longitude || 0 == latitude) {
                        ToastManager.getInstance().show("请去地图选择位置");
                        return;
                    }

                    super.showLoadingDialog();

                    photos.clear();
                    if (photoGallery.getItems().size() > 0) {
                        PhotoInfo photoInfo;
                        ImgUploadItemImpl itemImpl;

                        for (int i = 0, size = photoGallery.getItems().size(); i < size; i++) {
                            itemImpl = photoGallery.getItems().get(i);
                            if (itemImpl != null && !TextUtils.isEmpty(itemImpl.getFileId()) && !TextUtils.isEmpty(itemImpl.getUrl())) {
                                photoInfo = new PhotoInfo(itemImpl.getFileId(), itemImpl.getUrl(), itemImpl.getDescribe());
                                photos.add(photoInfo);
                            }
                        }
                    }

                    RecruitmentOpportunityBean bean = new RecruitmentOpportunityBean();
                    bean.setAddress(addressEdit.getContent().trim())
                            .setDistrictId(district.getId())
                            .setIndustryId(subBizCategory.getId())
                            .setShopName(shopNameEdit.getContent().trim())
                            .setPositionIds(positionIds)
                            .setLatitude(latitude)
                            .setLongitude(longitude);
                    if (photos.size() > 0) {
                        bean.setPhotos(photos);
                    }
                    // Here publishType is assigned after the bean is built, but still before the
                    // controller call, so the same contact value is sent as in the other branch.
                    publishType = contactEdit.getContent();

                    // Same payload as the branch above; only the controller method differs.
                    PublishController.getInstance().publish(requestId, publishType,
                            PublishTypes.RECRUITMENT,
                            remarkEdit.getContent().trim(),
                            bean.toJson());
                }
                    break;

                case R.id.tv_job: // 职位
                    // The listener is attached once when the dialog is first built.
                    if (jobDialog == null) {
                        jobDialog = ServiceLocator.getInstance().getDialogFactory().createJobDialog(getActivity());
                        jobDialog.setListener(jobCallback);
                    }
                    // The current jobItems are handed over on every open, not only at creation.
                    jobDialog.setJobItems(jobItems);
                    jobDialog.show();
                    break;

                default:
                    break;
            }
        } catch (Exception imppe) {
            // Logged without rethrowing, so a failed click leaves the screen as it was apart from
            // steps already done.
            Logger.error(imppe);
        }

    }

    /**
     * Creates the dialog and attaches districtCallback only when it does not exist yet, so
     * repeated calls are cheap and keep one listener.
     */
    protected void initDistrictDialog() {
        if (districtDialog == null) {
            districtDialog = ServiceLocator.getInstance().getDialogFactory().createDistrictDialog(getActivity());
            districtDialog.setListener(districtCallback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The location result is used only with RESULT_OK and non-null data; the city branch below
        // checks only for data.
        if (ExtraKeys.REQUEST_LOCATION == requestCode && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                String cityName = data.getStringExtra(ExtraKeys.CITY_NAME);
                String areaName = data.getStringExtra(ExtraKeys.AREA_NAME);
                String address = data.getStringExtra(ExtraKeys.ADDRESS);
                // Missing coordinate extras default to 0, which the submit branches treat as no
                // location chosen.
                double longitude = data.getDoubleExtra(ExtraKeys.LONGITUDE, 0);
                double latitude = data.getDoubleExtra(ExtraKeys.LATITUDE, 0);

                Logger.debug("cityName:" + cityName + " areaName:" + areaName + " address:" + address + " latitude:" + latitude + " longitude:"
                        + longitude);

                // An empty address from the map keeps what the user typed, while the coordinates
                // are replaced in every case.
                if (!TextUtils.isEmpty(address)) {
                    addressEdit.setContentText(address);
                }

                this.longitude = longitude;
                this.latitude = latitude;

                refreshSubmitState();
            }

        } else if (requestCode == ExtraKeys.CITY_REQUEST_CODE && data != null) {// 城市切换
            // Missing extras give city id 0 and a null name; both are stored as they are.
            int cityId = data.getIntExtra("city_id", 0);
            String cityName = data.getStringExtra("city_name");

            publishMode = cityId;
            content = cityName;
            cityView.setContentText(content);

            initDistrictDialog();
            // District and area belong to the old city, so they are cleared and the dialog
            // retargeted; refreshSubmitState then keeps the buttons disabled until a new district
            // is picked.
            district = null;
            area = null;
            districtView.setContentText("");
            districtDialog.setCityId(publishMode);
            refreshSubmitState();
        }

    }

    /**
     * 刷新提交结果.
     */
    @Override
    protected void refreshSubmitState() {
        // Lengths are measured after trim, so a shop name of three spaces has length 0 and fails
        // the 1 to 20 check; both buttons are always switched together.
        if (!DateUtils.isLengthInRange(shopNameEdit.getContent().trim(), 1, 20)
                || subBizCategory == null
                || district == null
                || !DateUtils.isLengthInRange(addressEdit.getContent().trim(), 1, 50)
                || (jobItems == null || jobItems.size() <= 0)
                || TextUtils.isEmpty(contactEdit.getContent())
        ) {
            publishButton.setEnabled(false);
            getButton.setEnabled(false);
        } else {
            publishButton.setEnabled(true);
            getButton.setEnabled(true);
        }
    }

    /**
     * 业务类别选择控制
     */
    private BizCategoryDialog.BizCategoryListener industryCallback = new BizCategoryDialog.BizCategoryListener() {

        @Override
        public void onSelected(BizCategory superBizCategory, BizCategory subBizCategory) {
            // A null category becomes "" in the label, and a null subBizCategory keeps the buttons
            // disabled.
            String name1 = superBizCategory == null ? "" : superBizCategory.getName();
            String name2 = subBizCategory == null ? "" : subBizCategory.getName();
            String labelTextString = DateUtils.join(new String[] { name1, name2 });
            industryView.setContentText(labelTextString);
            PublishRecruitmentFragment.this.subBizCategory = subBizCategory;
            PublishRecruitmentFragment.this.superBizCategory = superBizCategory;

            refreshSubmitState();
        }

        @Override
        public void onCancel() {
            // Cancel changes no selection; it only re-evaluates the buttons.
            refreshSubmitState();
        }
    };

    /**
     * 地区选择控制
     */
    private DistrictDialog.DistrictListener districtCallback = new DistrictDialog.DistrictListener() {

        @Override
        public void onSelected(District area, District district) {
            // The label reads area name then district name, joined by DateUtils.join.
            String labelTextString = DateUtils.join(new String[] { area.getName(), district.getName() });
            districtView.setContentText(labelTextString);
            PublishRecruitmentFragment.this.district = district;
            PublishRecruitmentFragment.this.area = area;

            refreshSubmitState();
        }

        @Override
        public void onCancel() {
            refreshSubmitState();
        }
    };

    /**
     * Starts as an empty list, not null, so refreshSubmitState sees size 0 and keeps the buttons
     * disabled until jobs are picked.
     */
    private ArrayList<CategoryData> jobItems = new ArrayList<CategoryData>();

    /**
     * 工种选择控制
     */
    private JobDialog.JobListener jobCallback = new JobDialog.JobListener() {
        @Override
        public void onSelected(List<CategoryData> resultItems) {
            // A null or empty selection is ignored, keeping the earlier jobs and button state.
            if (null != resultItems && !resultItems.isEmpty()) {
                // The cast requires the dialog to return an ArrayList; jobItems must stay one for
                // putParcelableArrayList in onSaveInstanceState.
                jobItems = (ArrayList<CategoryData>) resultItems;
                displayJobItems(resultItems);
                refreshSubmitState();
            }
        }

        @Override
        public void onCancel() {
            refreshSubmitState();
        }
    };

    /**
     * These three values identify the recruitment form to the base class.
     */
    @Override
    protected String getCategoryId() {
        return PluginType.Recruitment.getValue();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.xwc_publish_type_recruitment);
    }

    @Override
    protected int getPublishType() {
        return ExtraKeys.PUBLISH_RECRUITMENT;
    }

    /**
     * Counts all gallery items, uploaded or not, so one pending photo already hides the hint.
     */
    private void updatePhotoHint() {
        if (photoGallery.getItems().size() > 0) {
            picHint.setVisibility(View.GONE);
        } else {
            picHint.setVisibility(View.VISIBLE);
        }
    }

    private void displayJobItems(List<CategoryData> resultItems) {
        StringBuilder sb = new StringBuilder();
        // E.g. items {3, "Cook"} and {7, "Waiter"} give ids [3, 7] and the label "Cook Waiter",
        // with the trailing space trimmed.
        int[] ids = new int[resultItems.size()];
        int size = resultItems.size();
        for (int i = 0; i < size; i++) {
            ids[i] = resultItems.get(i).getId();
            sb.append(resultItems.get(i).getName());
            sb.append(" ");
        }
        // Replaced as a whole on each call, so it always matches the latest selection.
        positionIds = ids;
        jobView.setContentText(sb.toString().trim());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys written here must match those read in onViewCreatedComplete; photos and typed
        // text are not saved by this method.
        outState.putString(ExtraKeys.REQUEST_ID, requestId);
        outState.putString(ExtraKeys.PUBLISH_TYPE, publishType);
        outState.putSerializable("sub_biz_category", subBizCategory);
        outState.putSerializable("super_biz_category", superBizCategory);
        outState.putInt("city_id", publishMode);
        outState.putString(ExtraKeys.CITY_NAME, content);
        outState.putSerializable("district", district);
        outState.putSerializable("area", area);
        outState.putDouble(ExtraKeys.LONGITUDE, longitude);
        outState.putDouble(ExtraKeys.LATITUDE, latitude);
        outState.putParcelableArrayList("job_items", jobItems);
        // Called last, after this fragment's own values are in the bundle.
        super.onSaveInstanceState(outState);
    }

}
