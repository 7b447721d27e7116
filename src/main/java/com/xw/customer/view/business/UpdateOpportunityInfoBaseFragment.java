/*
 * Base fragment for editing an existing opportunity record; concrete subclasses supply the
 * business type, the title, the form binding, validation and the actual save. onCreate reads the
 * opportunity id and related values from the activity's bundle, and onViewCreatedComplete requests
 * the summary for that id. The success callback stores status, sales id and finance time, then
 * passes a detail object to bindDetail. Each picker dialog is created lazily, writes its choice
 * into protected fields shared with subclasses and then calls isFormValid. Saving goes through
 * submitUpdate, possibly via a mobile-exists check; a successful update sets RESULT_UPDATED and
 * finishes the host activity.
 */
package com.xw.customer.view.business;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.xw.base.component.bizcategory.BizCategory;
import com.xw.base.component.district.District;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.data.CategoryData;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.bean.PhotoInfo;
import com.xw.common.constant.BusinessStatus;
import com.xw.common.constant.EmptyTransferType;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.TransferType;
import com.xw.common.model.base.BaseModel;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.DialogItem;
import com.xw.common.widget.EditTextClear;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.SwitchItemView;
import com.xw.common.widget.dialog.BizCategoryDialog;
import com.xw.common.widget.dialog.BizCategoryListDialog;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.JobDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.dialog.DistrictDialog;
import com.xw.common.widget.dialog.DistrictListDialog;
import com.xw.common.widget.dialog.IdentityDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.common.widget.dialog.SelectCustomRentRangeDialog;
import com.xw.common.widget.dialog.SingleChoiceDialogs;
import com.xw.common.widget.dialog.photoselect.UpLoadGallery;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.AuthorizationItemController;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.PublishController;
import com.xw.customer.controller.UserController;
import com.xw.customer.ui.widget.InputClearHelper;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.business.OpportunityDetailViewData;
import com.xw.customer.viewdata.opportunity.OpportunitySummaryInfoViewData;
import com.xw.fwcore.data.CheckResponse;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements View.OnClickListener so subclasses can register this fragment on their form rows;
 * onClick dispatches by view id to the pickers and to save.
 */
public abstract class UpdateOpportunityInfoBaseFragment extends BaseViewFragment implements View.OnClickListener {
    /**
     * Host activity used to build dialogs, read resources, set the result and finish the screen.
     * It starts as null and is not assigned anywhere in this class.
     */
    protected Activity activity = null;

    /**
     * 商铺名称
     */
    protected LeftLabelEditText shopNameEdit;
    protected EditTextClear clearableEdit;

    /**
     * Shown on a Transfer selection and hidden on a Rent selection by transferTypeListener; every
     * visibility toggle is null-guarded, so subclasses may leave it unset.
     */
    protected LeftLabelEditText contractPeriodEdit;
    private int lastCheckedStatus = -1;
    protected int state = 0;
    protected int sourceType = 0;
    /**
     * 图片资料
     */
    protected List<PhotoInfo> photos = new ArrayList<>();
    //-------------------------------------------------------------------
    protected LeftLabelTextView industryView;
    protected BizCategoryDialog industryDialog;

    protected BizCategory suitableCategory;

    protected BizCategory industryCategory;

    protected LeftLabelTextView jobCategoryView;

    protected List<CategoryData> jobCategories = new ArrayList<>();
    private JobDialog jobDialog;

    /**
     * Job category ids collected by jobListener, in the same order as the names shown in
     * jobCategoryView.
     */
    protected int[] categoryIds;
    //-------------------------------------------------------------------
    protected LeftLabelTextView cityView;

    protected LeftLabelTextView districtView;

    protected LeftLabelEditText addressEdit;

    /**
     * Set only from a REQUEST_CITY result whose name differs from the one shown; pushed into
     * whichever district dialog exists so the districts match the city.
     */
    protected int cityId;
    /**
     * Multi-select district ids used by the find-shop path; reset to null when the city changes.
     */
    protected int[] districtIds;

    protected List<District> districts = new ArrayList<>();
    private DistrictListDialog districtListDialog;

    /**
     * 地址信息
     */
    protected double longitude, latitude;
    /**
     * Integer-to-integer map shared with subclasses; it is not read or written anywhere in this
     * class.
     */
    protected HashMap<Integer, Integer> fieldErrors = new HashMap<>();

    /**
     * Second level of the district pair (district2 in districtPairListener); primaryDistrict holds
     * the first level. Both are cleared on a city change and by clearSavedData.
     */
    protected District selectedDistrict;
    protected District primaryDistrict;
    private DistrictDialog districtPairDialog;
    //-------------------------------------------------------------------
    protected LeftLabelTextView transferTypeView;
    private IdentityDialog transferTypeDialog;
    protected TransferType transferType;
    protected BaseModel model;
    /**
     * 运营状态
     */
    protected LeftLabelTextView operatingStateView;
    /**
     * 是否可租
     */
    protected LeftLabelTextView emptyTransferView;

    /**
     * Together with switchItemView, toggled by transferTypeListener: visible for Transfer, gone
     * for Rent, left untouched for any other type.
     */
    protected View separatorView;
    protected SwitchItemView switchItemView;
    /**
     * 租金区间
     */
    protected LeftLabelTextView rentRangeView;
    protected SelectCustomRentRangeDialog.Item rentRange;
    /**
     * 对应行业
     */
    protected LeftLabelTextView bizCategoryView;

    private BizCategoryListDialog bizCategoryDialog;
    /**
     * Only read when the biz-category list dialog is first created, to preselect items;
     * bizCategoryListener does not write back to this list.
     */
    public List<BizCategory> bizCategories = new ArrayList<>();
    protected int[] bizCategoryIds;

    private IdentityDialog operatingStateDialog;
    protected BusinessStatus operatingState;
    private IdentityDialog emptyTransferDialog;
    protected EmptyTransferType emptyTransferState;

    protected LeftLabelTextView contractPeriodView;
    //--------------------------------------

    protected String businessName;
    protected int businessType;

    protected String cityName;

    /**
     * 当前修改的类型
     */
    protected String updateType;
    /**
     * 商机id
     */
    protected int opportunityId;
    protected CallDialog abortDialog;

    protected boolean canEditSource = false;
    /**
     * True when the summary's status or its business status equals 2; set before bindDetail, so
     * subclasses can read it while binding.
     */
    protected boolean closed = false;
    /**
     * True when the summary status equals 2; while false, checkEditPermission and
     * checkEditPermissionExt always return true.
     */
    protected boolean finished = false;

    /**
     * These permission flags are computed once, from the current user info, when the fragment
     * instance is constructed. Later changes to the user's permissions are not seen until a new
     * instance is created.
     */
    protected boolean hasOrgPermission = UserController.getInstance().getUserInfo().getOrgId() > 0;
    protected boolean canEditOwnRecord = UserController.getInstance().getUserInfo().getPermissions().containsKey(1146);

    protected boolean canEditRecordExt = UserController.getInstance().getUserInfo().getPermissions().containsKey(1147);

    protected boolean canEditSuitable = UserController.getInstance().getUserInfo().getPermissions().containsKey(1148);

    protected boolean canEditRegion = UserController.getInstance().getUserInfo().getPermissions().containsKey(1149);

    /**
     * Compared with the current user's id in the permission checks; stays 0 until the summary
     * response arrives.
     */
    protected int salesId = 0;
    /** The root height with the keyboard closed (0 until the first layout pass). */
    protected int pageIndex = 0;

    /**
     * Finance timestamp from the summary; 0 skips the grace window in the permission checks.
     */
    protected long financeTime = 0L;

    /**
     * Returns null until showDistrictPicker or initDistrictPairDialog has created the pair dialog.
     */
    public DistrictDialog getDistrictPairDialog() {
        return districtPairDialog;
    }

    /**
     * Registers every action whose results reach updateViewWithSuccessData and
     * updateViewWithFailData. An action left off this list never reaches those callbacks.
     */
    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(BusinessController.getInstance(),
                ActionType.Opportunity_Detail_Info,
                ActionType.Opportunity_Update);

        super.registerControllerAction(PublishController.getInstance(),
                ActionType.Opportunity_CheckMobileExists);
        super.registerControllerAction(AuthorizationItemController.getInstance(), ActionType.Authorization_listCities);

        super.registerControllerAction(OpportunityController.getInstance(), ActionType.Opportunity_Get_Summary_Info);
    }

    /**
     * Final, so every subclass gets a back icon on the left; only the title text varies, through
     * getTitleResId.
     */
    @Override
    public final TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.leftAction.iconResId = R.drawable.xwc_ic_back;
        titleBar.setTitle(getTitleResId());
        return titleBar;
    }

    /**
     * Depends on onCreate having already read opportunityId; the summary arrives later through
     * updateViewWithSuccessData as Opportunity_Get_Summary_Info.
     */
    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
        OpportunityController.getInstance().getSummaryInfo(this.opportunityId, 3);
    }

    /**
     * When the intent or its bundle is absent, every field keeps its default. With opportunityId
     * at 0, both permission checks return true at once, because their first condition needs an id
     * greater than 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivityIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (bundle != null) {
                this.businessName = bundle.getString(ExtraKeys.EXTRA_BUSINESS_NAME);
                this.businessType = bundle.getInt("business_type_key");
                this.opportunityId = bundle.getInt("OPPORTUNITY_ID");
                this.updateType = bundle.getString("updateType");
                this.sourceType = bundle.getInt(BundleKeys.SOURCE_TYPE);
            }
        }
    }

    protected abstract PluginType getBusinessType();

    protected abstract int getTitleResId();

    /**
     * The permission gate here uses the subclass's PluginType, whereas showDistrictPicker tests
     * the int businessType read from the bundle. A subclass must keep the two consistent. For
     * FindShop, a denied check shows a toast naming 城市 and no picker opens.
     */
    protected void selectCity(Fragment fragment) {
        if (getBusinessType().getValue().equals(PluginType.FindShop.getValue())) {
            if (checkEditPermission("城市")) {
                UserController.getInstance().selectCity(fragment, ExtraKeys.REQUEST_CITY);
            }
        } else {
            UserController.getInstance().selectCity(fragment, ExtraKeys.REQUEST_CITY);
        }
    }

    protected abstract boolean isFormValid();

    /**
     * Each view id maps to exactly one picker or action. Note that tv_category opens the
     * transfer-type dialog through showBizCategoryPicker, while mLLTVSuitableIndustry opens the
     * biz-category list through showTransferTypePicker.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_industry://行业
                showIndustryPicker();
                break;
            case R.id.tv_district://区域
                showDistrictPicker(true);
                break;
            case R.id.mLLTVCity://城市
                selectCity(this);
                break;
            case R.id.tv_improve_save:
                onSaveClicked();
                break;
            case R.id.tv_job://岗位
                showJobPicker();
                break;
            case R.id.tv_category:
                showBizCategoryPicker();
                break;
            case R.id.ed_operating_state://运营状态
                showOperatingStatePicker();
                break;
            case R.id.ed_empty_transfer://可租、可转
                showEmptyTransferPicker();
                break;
            case R.id.mLLTVSuitableIndustry://适用行业
                showTransferTypePicker();
                break;
        }
    }

    /**
     * Responses are told apart by action type; any other registered action, such as
     * Opportunity_Detail_Info or Authorization_listCities, only hides the loading dialog here.
     */
    @Override
    public void updateViewWithSuccessData(RequestAction action,
                                          com.xw.fwcore.interfaces.ActionType actionType, ResponseData data, Bundle transferData) {

        super.hideLoadingDialog();

        // finished, salesId and financeTime are stored before bindDetail runs, so any permission
        // check made during binding already sees the loaded state.
        if (ActionType.Opportunity_Get_Summary_Info.matches(actionType)) {
            showNormalView();

            //状态用于权限判断
            this.finished = ((OpportunitySummaryInfoViewData) data).getStatus() == 2;
            this.salesId = ((OpportunitySummaryInfoViewData) data).getSalesId();
            this.financeTime = ((OpportunitySummaryInfoViewData) data).getFinanceTime();

            OpportunityDetailViewData opportunityDetailViewData = new OpportunityDetailViewData((OpportunitySummaryInfoViewData) data);
            // All four conditions must hold: permission keys 1020 and 1014, a city permission for
            // the opportunity's city, and a FindShop plugin id. If any one fails, canEditSource is
            // false.
            canEditSource = UserController.getInstance().getUserInfo().getPermissions().containsKey(1020)
                    && UserController.getInstance().getUserInfo().getCityPermissions().containsKey(opportunityDetailViewData.getContent().getCityId())
                    && PluginType.FindShop.getValue().equals(opportunityDetailViewData.getPluginId())
                    && UserController.getInstance().getUserInfo().getPermissions().containsKey(1014);

            this.closed = opportunityDetailViewData.getStatus() == 2
                    || opportunityDetailViewData.getBusinessStatus() == 2;
            bindDetail(opportunityDetailViewData);

        } else if (ActionType.Opportunity_Update.matches(actionType)) {
            // The saved-data fields are cleared before RESULT_UPDATED is set and the activity
            // finishes; the caller learns about the change through that result code.
            ToastManager.getInstance().show(getString(R.string.xwc_my_business_save_success));
            clearSavedData();
            activity.setResult(RequestCodes.RESULT_UPDATED);
            activity.finish();
        } else if (ActionType.Opportunity_CheckMobileExists.matches(actionType)) {
            // When the mobile number already exists, the user is asked through
            // showPhoneExistDialog; otherwise the update is submitted straight away with 0.
            if (data instanceof CheckResponse) {
                if (((CheckResponse) data).isExisting()) {
                    hideLoadingDialog();
                    showPhoneExistDialog();
                } else {
                    submitUpdate(0);
                }

            }
        }
    }

    protected abstract void bindDetail(OpportunityDetailViewData data);

    /**
     * Load failures switch to the error view, while update and city-list failures only show a
     * toast.
     */
    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error,
                                       Bundle bundle) {

        super.hideLoadingDialog();
        if (ActionType.Opportunity_Detail_Info.matches(actionType)
                || ActionType.Opportunity_Get_Summary_Info.matches(actionType)) {
            showErrorView(error);
        } else if (ActionType.Opportunity_Update.matches(actionType)) {
            ToastManager.getInstance().show(error.getMessage());
        } else if (ActionType.Opportunity_CheckMobileExists.matches(actionType)) {
            // A failed mobile check still goes on to submit. Error code -31986 is passed through
            // as the argument with no toast, so submitUpdate(-31986) is called. Any other code
            // shows a toast and then calls submitUpdate(0).
            int noCheck = 0;
            if (-31986 == error.getCode()) {
                noCheck = error.getCode();
            } else {
                showToast(error);
            }
            submitUpdate(noCheck);
        } else if (ActionType.Authorization_listCities.matches(actionType)) {
            ToastManager.getInstance().show(error.getMessage());
        }
    }

    /**
     * Returning true consumes the back press, so leaving this screen by back always goes through
     * the abort dialog.
     */
    @Override
    public boolean onBackPressed() {
        showAbortDialog();
        return true;
    }

    /**
     * Resets the picked values once an update succeeds. photos becomes null, not an empty list, so
     * collectPhotos would fail on clear() if it ran afterwards.
     */
    private void clearSavedData() {
        this.businessName = null;
        this.cityName = null;

        this.suitableCategory = null;
        this.industryCategory = null;

        this.selectedDistrict = null;
        this.primaryDistrict = null;

        this.photos = null;
    }

    private void onSaveClicked() {
        submitUpdate(0);
    }

    protected abstract void submitUpdate(int checkMobileExists);

    /**
     * The dialog is built once and reused on later back presses. Only the negative button finishes
     * the activity, discarding unsaved edits; the other button only closes the dialog.
     */
    private void showAbortDialog() {
        if (abortDialog == null) {
            abortDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(activity);
            abortDialog.setMessage(activity.getResources().getString(R.string.xwc_abort_edit));
            abortDialog.setButtonTexts(R.string.xwc_cancel, R.string.xwc_resource_confirm);
            abortDialog.getNegativeButton().setTextColor(
                    getResources().getColor(R.color.xwc_dialog_negative));
            abortDialog.getPositiveButton().setTextColor(
                    getResources().getColor(R.color.xw_textcolorThird));
            abortDialog.setDialogClickListener(new DialogClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            activity.finish();
                            break;
                    }
                }
            });
        }
        abortDialog.show();
    }

    /**
     * A new dialog is built on each call, unlike the abort dialog, and it uses cancelListener.
     */
    private void showPhoneExistDialog() {
        CallDialog dialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(activity);
        dialog.setMessage(getResources().getString(R.string.xwc_my_publish_other_phone_exist_hint));
        dialog.setButtonTexts(R.string.xwc_cancel, R.string.xwc_continue);
        dialog.getPositiveButton().setTextColor(
                activity.getResources().getColor(R.color.xwc_bg_primary_red));
        dialog.setDialogClickListener(cancelListener);
        dialog.show();
    }

    /**
     * A negative-button press resubmits the update with 0; any other button does nothing further.
     */
    private DialogClickListener cancelListener = new DialogClickListener() {

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                submitUpdate(0);
            }
        }
    };

    protected TextWatcher emptyTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The category list is set only when the dialog is first created. For FindShop, that set
     * depends on the 行业 permission, and the show is then checked again with an empty label, so a
     * denial gives at most one toast. Later calls re-check only FindShop before showing.
     */
    private void showIndustryPicker() {
        if (industryDialog == null) {
            industryDialog = ServiceLocator.getInstance().getDialogFactory().createBizCategoryDialog(getActivity());
            if (PluginType.TransferShop.equals(getBusinessType())) {
                industryDialog.setBizCategories(ServiceLocator.getInstance().getBizCategories());
            } else if (PluginType.FindShop.equals(getBusinessType())) {//求租
                if (checkEditPermission("行业")) {
                    industryDialog.setBizCategories(ServiceLocator.getInstance().getBizCategories());
                }
            } else if (PluginType.Recruitment.equals(getBusinessType())
                    || PluginType.Reservation.equals(getBusinessType())) {//招聘 预定
                industryDialog.setBizCategories(ServiceLocator.getInstance().getBizCategories());
            }
            industryDialog.setListener(industryListener);
            if (!PluginType.FindShop.equals(getBusinessType()) || checkEditPermission("")) {
                industryDialog.show();
            }
        } else {
            if (PluginType.FindShop.equals(getBusinessType())) {//求租
                if (checkEditPermission("行业")) {
                    industryDialog.show();
                }
            } else {
                industryDialog.show();
            }
        }
    }

    /**
     * Permission is re-checked at selection time with the label 求租行业. The displayed text changes
     * only when both levels and industryView are non-null, but either level is stored on its own
     * when it is non-null.
     */
    private BizCategoryDialog.BizCategoryListener industryListener = new BizCategoryDialog.BizCategoryListener() {
        @Override
        public void onSelected(BizCategory bizCategory, BizCategory category) {
            if (checkEditPermission("求租行业")) {
                if (bizCategory != null && category != null && industryView != null) {
                    String businessName = DateUtils.join(new String[]{bizCategory.getName(), category.getName()});
                    industryView.setContentText(businessName);
                }
                if (category != null) {
                    suitableCategory = category;
                }
                if (bizCategory != null) {
                    industryCategory = bizCategory;
                }
                isFormValid();
            }
        }

        @Override
        public void onCancel() {
            isFormValid();
        }
    };

    /**
     * The dialog is reused, but its items are refreshed from jobCategories on every open, so it
     * reflects the last selection.
     */
    private void showJobPicker() {
        if (jobDialog == null) {
            jobDialog = ServiceLocator.getInstance().getDialogFactory().createJobDialog(getActivity());
            jobDialog.setListener(jobListener);
        }
        jobDialog.setJobItems(jobCategories);
        jobDialog.show();
    }

    /**
     * An empty or null selection is ignored, leaving the previous categories in place. For
     * example, picking A (id 3) and B (id 7) gives categoryIds {3, 7} and the text "A B"; trim
     * drops the trailing space.
     */
    private JobDialog.JobListener jobListener = new JobDialog.JobListener() {
        @Override
        public void onSelected(List<CategoryData> categories) {
            if (categories != null && !categories.isEmpty()) {
                jobCategories = categories;
                StringBuilder stringBuilder = new StringBuilder();
                int[] jobTypes = new int[categories.size()];
                for (int i = 0, count = categories.size(); i < count; i++) {
                    jobTypes[i] = categories.get(i).getId();
                    stringBuilder.append(categories.get(i).getName());
                    stringBuilder.append(" ");
                }
                categoryIds = jobTypes;
                jobCategoryView.setContentText(stringBuilder.toString().trim());
                isFormValid();
            }
        }

        @Override
        public void onCancel() {
            isFormValid();
        }
    };

    /**
     * With ExtraKeys.BUSINESS_TYPE_FIND_SHOP the user picks several districts, gated by the
     * "区域" permission. Otherwise a two-level district pair is picked with no permission check.
     * isShow false only creates the pair dialog.
     */
    protected void showDistrictPicker(boolean isShow) {
        // This branch tests the int businessType from the bundle, not getBusinessType(). The list
        // dialog's city and preselection are refreshed from cityId and districts each time before
        // it is shown.
        if (businessType == ExtraKeys.BUSINESS_TYPE_FIND_SHOP) {
            if (checkEditPermission("区域")) {
                showDistrictListDialog();
                districtListDialog.setCityId(cityId);
                districtListDialog.setSelectedDistricts(districts);
                districtListDialog.show();
            }
        } else {
            initDistrictPairDialog();
            if (isShow) {
                districtPairDialog.show();
            }
        }
    }

    /**
     * Lazily creates the pair dialog and attaches districtPairListener once; calling it again has
     * no effect.
     */
    protected void initDistrictPairDialog() {
        if (districtPairDialog == null) {
            districtPairDialog = ServiceLocator.getInstance().getDialogFactory().createDistrictDialog(getActivity());
            districtPairDialog.setListener(districtPairListener);
        }
    }

    /**
     * Despite the name, this only creates the list dialog and wires its listener; callers show it
     * themselves.
     */
    protected void showDistrictListDialog() {
        if (districtListDialog == null) {
            districtListDialog = ServiceLocator.getInstance().getDialogFactory().createDistrictListDialog(getActivity());
            districtListDialog.setOnDistrictSelectedListener(districtListener);
        }
    }

    /**
     * Re-checks the 区域 permission on selection and ignores an empty list. The local districtIds
     * array shadows the field, so the field is set through the outer-class reference; ids and the
     * space-joined names are built in selection order.
     */
    private DistrictListDialog.OnDistrictSelectedListener districtListener = new DistrictListDialog.OnDistrictSelectedListener() {
        @Override
        public void onDistrictsSelected(List<District> districtList) {
            if (checkEditPermission("区域")) {
                if (districtList != null && !districtList.isEmpty()) {
                    districts = districtList;
                    StringBuilder stringBuilder = new StringBuilder();
                    int[] districtIds = new int[districtList.size()];
                    for (int i = 0, count = districtList.size(); i < count; i++) {
                        districtIds[i] = districtList.get(i).getId();
                        stringBuilder.append(districtList.get(i).getName());
                        stringBuilder.append(" ");
                    }
                    UpdateOpportunityInfoBaseFragment.this.districtIds = districtIds;
                    districtView.setContentText(stringBuilder.toString().trim());
                    isFormValid();
                }
            }
        }

        @Override
        public void onCancel() {
            isFormValid();
        }
    };

    /**
     * district1 becomes primaryDistrict and district2 becomes selectedDistrict; their names are
     * joined for display. There is no permission check here, in contrast to the list-dialog path.
     */
    private DistrictDialog.DistrictListener districtPairListener = new DistrictDialog.DistrictListener() {
        @Override
        public void onSelected(District district1, District district2) {

            String businessName = DateUtils.join(new String[]{district1.getName(), district2.getName()});
            districtView.setContentText(businessName);
            selectedDistrict = district2;
            primaryDistrict = district1;
            isFormValid();
        }

        @Override
        public void onCancel() {
            isFormValid();
        }
    };

    /**
     * Opens the transfer-type dialog, not a biz-category dialog; it is created once and reused.
     */
    private void showBizCategoryPicker() {
        if (transferTypeDialog == null) {
            transferTypeDialog = ServiceLocator.getInstance().getDialogFactory().createTransferTypeDialog(getActivity(), null);
            transferTypeDialog.setOnItemClickListener(transferTypeListener);
        }
        transferTypeDialog.show();
    }

    /**
     * Stores the picked TransferType taken from the item's tag. Transfer labels the name field as
     * a shop and shows the transfer-only rows, using the residual-contract label. Rent labels it
     * as houses and hides those rows. Any other type only updates the displayed text.
     */
    private OnDialogItemClickListener transferTypeListener = new OnDialogItemClickListener() {
        @Override
        public void onItemClick(DialogInterface dialogInterface, int i, long l, DialogItem dialogItem) {
            TransferType tempType = (TransferType) dialogItem.tag;
            transferType = tempType;
            if (transferTypeView != null) {
                transferTypeView.setContentText(getString(tempType.getNameRes()));
            }
            if (tempType != null && tempType.getValue() == TransferType.Transfer.getValue()) {
                shopNameEdit.setLabel(activity.getResources().getString(R.string.xwc_shop_name));
                shopNameEdit.setHint(activity.getResources().getString(R.string.xwc_input_shop_name_hint));
                if (separatorView != null) {
                    separatorView.setVisibility(View.VISIBLE);
                }
                if (switchItemView != null) {
                    switchItemView.setVisibility(View.VISIBLE);
                }
                if (contractPeriodEdit != null) {
                    contractPeriodEdit.setVisibility(View.VISIBLE);
                }
                if (industryView != null) {
                    industryView.setVisibility(View.VISIBLE);
                }
                if (contractPeriodView != null) {
                    contractPeriodView.setLabel(getString(R.string.xwc_my_publish_residual_contract_period));
                }
                if (operatingStateView != null) {
                    operatingStateView.setVisibility(View.VISIBLE);
                }
                if (emptyTransferView != null) {
                    emptyTransferView.setVisibility(View.VISIBLE);
                }
            } else if (tempType != null && tempType.getValue() == TransferType.Rent.getValue()) {
                shopNameEdit.setLabel(activity.getResources().getString(R.string.xwc_houses));
                shopNameEdit.setHint(activity.getResources().getString(R.string.xwc_input_houses_hint));
                if (separatorView != null) {
                    separatorView.setVisibility(View.GONE);
                }
                if (switchItemView != null) {
                    switchItemView.setVisibility(View.GONE);
                }
                if (contractPeriodEdit != null) {
                    contractPeriodEdit.setVisibility(View.GONE);
                }
                if (industryView != null) {
                    industryView.setVisibility(View.GONE);
                }
                if (contractPeriodView != null) {
                    contractPeriodView.setLabel(getString(R.string.xwc_my_publish_contract_period));
                }
                if (operatingStateView != null) {
                    operatingStateView.setVisibility(View.GONE);
                }
                if (emptyTransferView != null) {
                    emptyTransferView.setVisibility(View.GONE);
                }
            }
            isFormValid();
        }
    };

    /**
     * Operating-state dialog, created once; its selection is stored in operatingState as a
     * BusinessStatus from the item's tag.
     */
    private void showOperatingStatePicker() {
        if (operatingStateDialog == null) {
            operatingStateDialog = ServiceLocator.getInstance().getDialogFactory().createOperatingStateDialog(getActivity(), null);
            operatingStateDialog.setOnItemClickListener(operatingStateListener);
        }
        operatingStateDialog.show();
    }

    private OnDialogItemClickListener operatingStateListener = new OnDialogItemClickListener() {
        @Override
        public void onItemClick(DialogInterface dialogInterface, int i, long l, DialogItem dialogItem) {
            BusinessStatus tempStatus = (BusinessStatus) dialogItem.tag;
            operatingState = tempStatus;
            operatingStateView.setContentText(getString(tempStatus.getNameRes()));
            isFormValid();
        }
    };

    /**
     * Empty/transfer dialog, created once; its selection is stored in emptyTransferState from the
     * item's tag.
     */
    private void showEmptyTransferPicker() {
        if (emptyTransferDialog == null) {
            emptyTransferDialog = ServiceLocator.getInstance().getDialogFactory().createEmptyTransferDialog(getActivity(), null);
            emptyTransferDialog.setOnItemClickListener(emptyTransferListener);
        }
        emptyTransferDialog.show();
    }

    private OnDialogItemClickListener emptyTransferListener = new OnDialogItemClickListener() {
        @Override
        public void onItemClick(DialogInterface dialogInterface, int i, long l, DialogItem dialogItem) {
            EmptyTransferType tempType = (EmptyTransferType) dialogItem.tag;
            emptyTransferState = tempType;
            emptyTransferView.setContentText(getString(tempType.getNameRes()));
            isFormValid();
        }
    };

    private SingleChoiceDialogs.SelectListener<SelectCustomRentRangeDialog.Item> rentRangeListener =
            new SingleChoiceDialogs.SelectListener<SelectCustomRentRangeDialog.Item>() {
                @Override
                public void onSelected(SelectCustomRentRangeDialog.Item item) {
                    rentRange = item;
                    rentRangeView.setContentText(DateUtils.formatRange((double) item.minRent, (double) item.maxRent));
                    isFormValid();
                }

                @Override
                public void onCancel() {
                    isFormValid();
                }
            };

    /**
     * Records only the ids and the space-joined names; the public bizCategories list is left
     * unchanged. An empty or null selection keeps the previous ids.
     */
    private BizCategoryListDialog.BizCategoryListListener bizCategoryListener = new BizCategoryListDialog.BizCategoryListListener() {
        @Override
        public void onBizCategoriesSelected(List<BizCategory> bizCategories) {
            if (bizCategories != null && !bizCategories.isEmpty()) {
                StringBuilder stringBuilder = new StringBuilder();
                int[] bizCategoryIds = new int[bizCategories.size()];
                for (int i = 0, count = bizCategories.size(); i < count; i++) {
                    bizCategoryIds[i] = bizCategories.get(i).getId();
                    stringBuilder.append(bizCategories.get(i).getName());
                    stringBuilder.append(" ");
                }
                UpdateOpportunityInfoBaseFragment.this.bizCategoryIds = bizCategoryIds;
                bizCategoryView.setContentText(stringBuilder.toString().trim());
                isFormValid();
            }
        }

        @Override
        public void onCancel() {
            isFormValid();
        }
    };

    /**
     * Opens the biz-category list dialog. Its background, industries and preselection from
     * bizCategories are applied only on first creation, so later changes to bizCategories do not
     * reach an existing dialog.
     */
    private void showTransferTypePicker() {
        if (bizCategoryDialog == null) {
            bizCategoryDialog = ServiceLocator.getInstance().getDialogFactory().createBizCategoryListDialog(getActivity());
            bizCategoryDialog.setListener(bizCategoryListener);
            bizCategoryDialog.getView().setBackgroundColor(getResources().getColor(R.color.xwc_titlebar_bg));
            bizCategoryDialog.setIndustries(ServiceLocator.getInstance().getBizCategories());
            bizCategoryDialog.setSelected(bizCategories);
        }
        bizCategoryDialog.show();
    }

    /**
     * activityResultHandler gets every result first, before the location and city handling below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultHandler != null) {
            activityResultHandler.onActivityResult(requestCode, resultCode, data);
        }
        // A location result needs RESULT_OK and data. A missing address is shown as an empty
        // string, and missing coordinates fall back to 0.0.
        if (ExtraKeys.REQUEST_LOCATION == requestCode && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                String cityName = data.getStringExtra(ExtraKeys.CITY_NAME);
                String areaName = data.getStringExtra(ExtraKeys.AREA_NAME);
                String displayAddress;
                if (TextUtils.isEmpty(data.getStringExtra(ExtraKeys.ADDRESS))) {
                    displayAddress = "";
                } else {
                    displayAddress = data.getStringExtra(ExtraKeys.ADDRESS);
                }
                double longitude = data.getDoubleExtra(ExtraKeys.LONGITUDE, 0.0);
                double latitude = data.getDoubleExtra(ExtraKeys.LATITUDE, 0.0);
                Logger.d("cityName:" + cityName + " areaName:" + areaName + " address:"
                        + displayAddress + " latitude:" + latitude + " longitude:" + longitude);
                addressEdit.setContentText(displayAddress);
                this.longitude = longitude;
                this.latitude = latitude;
                isFormValid();
            }
        } else if (requestCode == ExtraKeys.REQUEST_CITY) {
            if (data != null) {
                int cityId = data.getIntExtra("city_id", 0);
                String cityName = data.getStringExtra("city_name");
                if (!cityView.getContent().equals(cityName)) {
                    this.cityId = cityId;
                    this.cityName = cityName;
                    cityView.setContentText(this.cityName);
                    // For find-shop, the list dialog is created if needed, the chosen districts
                    // and ids are cleared, and the dialog is pointed at the new city.
                    if (businessType == ExtraKeys.BUSINESS_TYPE_FIND_SHOP) {
                        showDistrictListDialog();
                        districts = new ArrayList<>();
                        this.districtIds = null;
                        districtView.setContentText("");
                        if (districtListDialog != null) {
                            districtListDialog.setCityId(cityId);
                        }
                    } else {
                        // For other types, the pair dialog is created without being shown, the
                        // pair selection is cleared, and the dialog is pointed at the new city.
                        showDistrictPicker(false);
                        districtView.setContentText("");
                        selectedDistrict = null;
                        primaryDistrict = null;

                        if (districtPairDialog != null) {
                            districtPairDialog.setCityId(cityId);
                        }
                    }
                }
                isFormValid();
            }
        }
    }

    /**
     * Optional delegate that receives every onActivityResult call; when null, it is skipped.
     */
    protected InputClearHelper activityResultHandler;

    /**
     * Opens the loading dialog but does not close it; hiding happens in the response callbacks.
     * The photo list is rebuilt only when the gallery has items, and items lacking a file id or
     * URL are dropped. An empty gallery leaves the earlier photos in place.
     */
    protected void collectPhotos(UpLoadGallery upLoadGallery) {
        super.showLoadingDialog();
        if (upLoadGallery.getItems().size() > 0) {
            this.photos.clear();
            for (int i = 0, size = upLoadGallery.getItems().size(); i < size; i++) {
                ImgUploadItemImpl item = upLoadGallery.getItems().get(i);
                if (item != null && !TextUtils.isEmpty(item.getFileId()) && !TextUtils.isEmpty(item.getUrl())) {
                    PhotoInfo photo = new PhotoInfo(item.getFileId(), item.getUrl(), item.getDescribe());
                    this.photos.add(photo);
                }
            }
        }
    }

    /**
     * Allows editing unless the opportunity exists, the user has no org, and it is finished. Even
     * then, a finance time whose daysUntil value is 0, -1 or -2 allows editing; -3 does not.
     * Otherwise, canEditRegion allows it. If that is absent, the assigned sales user needs
     * canEditSuitable, and everyone else is refused. A refusal shows a toast only when the label
     * is non-empty.
     */
    public boolean checkEditPermission(String label) {
        if (opportunityId > 0 && !hasOrgPermission) {
            if (finished) {
                if (financeTime > 0L) {
                    int days = DateUtils.daysUntil(financeTime);

                    if (days <= 0 && days > -3) return true;
                }
                if (!canEditRegion) {
                    if (salesId == UserController.getInstance().getUserInfo().getUserId()) {
                        if (!canEditSuitable) {
                            if (!TextUtils.isEmpty(label)) {
                                showToast("您暂无权限修改" + label);
                            }
                            return false;
                        }
                    } else {
                        if (!TextUtils.isEmpty(label)) {
                            showToast("您暂无权限修改" + label);
                        }
                        return false;
                    }
                }
            }

        }
        return true;
    }

    /**
     * Same flow as checkEditPermission, but the general override is canEditRecordExt and the
     * assigned sales user needs canEditOwnRecord; the refusal toast is likewise skipped for an
     * empty label.
     */
    public boolean checkEditPermissionExt(String label) {
        if (opportunityId > 0 && !hasOrgPermission) {
            if (finished) {
                if (financeTime > 0L) {
                    int days = DateUtils.daysUntil(financeTime);

                    if (days <= 0 && days > -3) return true;
                }
                if (!canEditRecordExt) {
                    if (salesId == UserController.getInstance().getUserInfo().getUserId()) {
                        if (!canEditOwnRecord) {
                            if (!TextUtils.isEmpty(label)) {
                                showToast("您暂无权限修改" + label);
                            }
                            return false;
                        }
                    } else {
                        if (!TextUtils.isEmpty(label)) {
                            showToast("您暂无权限修改" + label);
                        }
                        return false;
                    }
                }
            }

        }
        return true;
    }
}
