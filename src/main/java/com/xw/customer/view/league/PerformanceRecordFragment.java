/*
 * Drives one screen for registering a sale's performance: amounts, split-order staff, receipt
 * details, invoice, contract, league project and shop address, all sent as one create request.
 * After the view is built, the brand list loads first, and its success handler then loads existing
 * allocations, by record id when one was passed and by league id otherwise. Each picker dialog
 * writes its chosen DialogItem into a field, and submit reads those fields back. The title bar's
 * right button runs checkInput and then submit. Success of the create request sets a result and
 * closes the activity.
 */
package com.xw.customer.view.league;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.district.DistrictCollections;
import com.xw.base.component.district.DistrictRegistry;
import com.xw.base.component.geomap.GeoPoint;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.CustomListView;
import com.xw.common.widget.DialogItem;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.dialog.ConfirmDialog;
import com.xw.common.widget.dialog.DateSelectDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.dialog.InputItemDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.common.widget.dialog.SelectDialog;
import com.xw.common.widget.photochooser.PhotoGalleryMultiLine;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.AddressPickerController;
import com.xw.customer.controller.BrandController;
import com.xw.customer.controller.EmployeeController;
import com.xw.customer.controller.RegisteBusinessController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.brand.BrandItemBean;
import com.xw.customer.protocolbean.employee.EmployeeItem;
import com.xw.customer.protocolbean.registebusiness.BusinessAllocationVoInfoBean;
import com.xw.customer.protocolbean.registebusiness.BusinessInfoItemVoBean;
import com.xw.customer.protocolbean.registebusiness.BusinessPhotoVoInfoBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.view.work.employee.SearchEmployeeListFragment;
import com.xw.customer.viewdata.brand.BrandListViewData;
import com.xw.customer.viewdata.registebusiness.RegisteBusinessDetailViewData;
import com.xw.customer.widget.allocation.AllocationEmployeeDialog;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 描述：业绩登记fragment<br>
 */
public class PerformanceRecordFragment extends BaseViewFragment implements View.OnClickListener {
    /**
     * Sent as the request tag for the brand query and checked again in both response handlers, so
     * brand results requested by other screens are ignored here.
     */
    private final static String TAG = PerformanceRecordFragment.class.getSimpleName();

    @ViewInject(id = R.id.llet_actual_money)
    LeftLabelEditText actualMoneyEdit;
    @ViewInject(id = R.id.llet_record_money)
    LeftLabelEditText recordMoneyEdit;

    @ViewInject(id = R.id.tv_add_order)
    TextView addOrderView;
    @ViewInject(id = R.id.lv_order)
    CustomListView orderListView;
    private AllocationAdapter allocationAdapter;
    /**
     * Built once on first use and reused for every later add; onActivityResult passes the searched
     * employee back into it.
     */
    private AllocationEmployeeDialog addAllocationDialog;
    /**
     * Rebuilt on every edit so its listener captures the entry being edited; onActivityResult
     * hands the searched employee to whichever instance is current.
     */
    private AllocationEmployeeDialog editAllocationDialog;

    @ViewInject(id = R.id.pgf_payment)
    PhotoGalleryMultiLine paymentGallery;
    @ViewInject(id = R.id.lltv_receipt_date)
    LeftLabelTextView receiptDateView;
    @ViewInject(id = R.id.lltv_receipt_mode)
    LeftLabelTextView receiptModeView;
    @ViewInject(id = R.id.lltv_receipt_person)
    LeftLabelTextView receiptPersonView;
    @ViewInject(id = R.id.lltv_receipt_invoice)
    LeftLabelTextView receiptInvoiceView;
    @ViewInject(id = R.id.ll_invoice)
    LinearLayout invoiceLayout;
    @ViewInject(id = R.id.llet_invoice_title)
    LeftLabelEditText invoiceTitleEdit;
    @ViewInject(id = R.id.llet_invoice_amount)
    LeftLabelEditText invoiceAmountEdit;
    @ViewInject(id = R.id.ll_contract_info)
    LinearLayout contractLayout;
    @ViewInject(id = R.id.pgf_contract)
    PhotoGalleryMultiLine contractGallery;
    @ViewInject(id = R.id.lltv_contract)
    LeftLabelTextView contractView;
    @ViewInject(id = R.id.llet_contract_number)
    LeftLabelEditText contractNumberEdit;
    @ViewInject(id = R.id.lltv_league_project)
    LeftLabelTextView leagueProjectView;
    @ViewInject(id = R.id.lltv_shop_address)
    LeftLabelTextView shopAddressView;
    @ViewInject(id = R.id.et_desc)
    EditText descEdit;
    @ViewInject(id = R.id.tv_count)
    TextView countView;

    /**
     * Each picker dialog below is created lazily on first tap, and its items are built only at
     * that time.
     */
    private InputItemDialog receiptModeDialog;
    private SelectDialog receiptPersonDialog;
    private SelectDialog invoiceDialog;
    private SelectDialog contractDialog;
    /**
     * The selected items stay null until the user picks something; submit and checkInput treat
     * null as "not chosen".
     */
    private DialogItem receiptModeItem;
    private DialogItem receiptPersonItem;
    private DialogItem invoiceItem;
    private DialogItem contractItem;
    private DateSelectDialog datePickerDialog;

    private FragmentActivity activity;
    /**
     * recordId is 0 unless an "id" was passed, and a value above 0 makes the allocations load by
     * record instead of by league; leagueId is also stamped on new allocations and passed to the
     * create JSON.
     */
    private int recordId, leagueId;
    /**
     * Milliseconds of the chosen receipt day; 0 means no date picked yet, which checkInput
     * rejects.
     */
    private long receiptDate;

    /**
     * Stays null until an address is picked, and submit sends shop region, coordinates and address
     * only when it is set.
     */
    private DistrictCollections district;

    /**
     * Filled by the brand query response and used as the source of the league project choices.
     */
    private ArrayList<BrandItemBean> brandList = new ArrayList<>();
    /**
     * The coordinates and detail text from the last address pick; before any pick they are the
     * defaults given here.
     */
    private GeoPoint geoPoint = new GeoPoint();
    private String address = "";
    /**
     * Every split-order entry shown in the list and sent on submit, both the ones loaded from the
     * server and the ones added here.
     */
    private ArrayList<BusinessAllocationVoInfoBean> allocationList = new ArrayList<>();
    /**
     * Only the entries added or edited on this screen; this list drives the limit of three
     * additions and the duplicate-employee check, while loaded entries are not counted.
     */
    private ArrayList<BusinessAllocationVoInfoBean> addedAllocationList = new ArrayList<>();
    @Override
    protected void onRegisterControllerActions() {
        // Subscribes to the brand query and to both registration actions so their results reach
        // the two update handlers below.
        registerControllerAction(BrandController.getInstance(), ActionType.Brand_Query);
        registerControllerAction(RegisteBusinessController.getInstance(), ActionType.RegisteBusiness_Allocation_Info, ActionType.RegisteBusiness_Create);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType requestType, ResponseData responseData, Bundle reservedData) {
        if(ActionType.Brand_Query.matches(requestType)){
            // The brand query was started with TAG, so any other tag means another screen asked
            // for it and the response is skipped.
            String tag = reservedData.getString("tag");
            if (!TAG.equals(tag)) {
                return;
            }
            brandList.clear();
            brandList.addAll(((BrandListViewData)responseData).brands);
            // Allocation loading is chained after the brand load, so the loading dialog shown at
            // startup stays up until the allocation response hides it.
            if(recordId > 0){
                RegisteBusinessController.getInstance().loadAllocationInfoByRecord(recordId, TAG);
            }else{
                RegisteBusinessController.getInstance().loadAllocationInfoByLeague(leagueId);
            }
        }else if(ActionType.RegisteBusiness_Allocation_Info.matches(requestType)){
            hideLoadingDialog();
            BusinessInfoItemVoBean viewData = (BusinessInfoItemVoBean)responseData;
            // When the response has no allocation list the previous allocationList is kept;
            // otherwise it is copied into a new list owned by this fragment.
            if(viewData.businessAllocationVo != null){
                allocationList = new ArrayList<BusinessAllocationVoInfoBean>(viewData.businessAllocationVo);
            }
            // Resetting the adapter data redraws the split-order rows from allocationList.
            allocationAdapter.setData(allocationList);
        }else if(ActionType.RegisteBusiness_Create.matches(requestType)){
            hideLoadingDialog();
            // Reports RESULT_CODE_LEAGUE to the launching activity before closing the screen.
            getActivity().setResult(RequestCodes.RESULT_CODE_LEAGUE);
            finishActivity();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType requestType, ErrorInfo error, Bundle reservedData) {
        // A failed brand query stops the chain, so no allocation request is sent after it; only a
        // failure tagged with TAG is handled.
        if(ActionType.Brand_Query.matches(requestType)){
            String tag = reservedData.getString("tag");
            if (!TAG.equals(tag)) {
                return;
            }
            hideLoadingDialog();
            showToast(error);
        }else if(ActionType.RegisteBusiness_Allocation_Info.matches(requestType)){
            // Allocation and create failures both just dismiss the loading dialog and show the
            // error, leaving the form as it was so it can be submitted again.
            hideLoadingDialog();
            showToast(error);
        }else if(ActionType.RegisteBusiness_Create.matches(requestType)){
            hideLoadingDialog();
            showToast(error);
        }
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object userData) {
        showNormalView();
        // The dialog shown here is closed by the allocation response or by any of the failure
        // branches.
        showLoadingDialog();
        BrandController.getInstance().queryBrands(TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Without a parameter bundle both ids stay 0, which makes the allocation load go by
        // league.
        Bundle bundle = getActivityParamBundle();
        if(bundle != null){
            recordId = bundle.getInt("id", 0);
            leagueId = bundle.getInt("leagueId");
        }
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        // The confirm-text title bar supplies the right button that
        // onTitleBarNavigationButtonClick treats as submit.
        TitleBar2 titlebar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xwc_resource_confirm);
        titlebar.setTitle("业绩登记");
        return titlebar;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.xwc_frag_performance_record, null);
        initViews(contentView);
        bindClickListeners();
        initData();
        return contentView;
    }

    private void initViews(View contentView) {
        // Injection has to run first, because every @ViewInject field used below is null until
        // then.
        ViewInjector.inject(this, contentView);
        // All three amounts share the same rule: at most 10 characters, decimal keyboard, and a
        // cap of 9999999.99.
        setupMoneyInput(actualMoneyEdit, 10, 9999999.99);
        setupMoneyInput(recordMoneyEdit, 10, 9999999.99);
        setupMoneyInput(invoiceAmountEdit, 10, 9999999.99);

        // A separate back-button title bar is handed to the two photo galleries, presumably for
        // the screens they open, and is not the fragment's own title bar.
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.leftAction = ServiceLocator.getInstance().getTitleBarFactory().createBackButton();

        paymentGallery.setTitleBarInfo(titleBar);
        // Each gallery takes up to 8 photos, and submit reads only the ones that uploaded
        // successfully.
        paymentGallery.setMaxCount(8);
        paymentGallery.setPrivate(true);
        paymentGallery.setHint("付款凭证");

        contractGallery.setTitleBarInfo(titleBar);
        contractGallery.setMaxCount(8);
        contractGallery.setPrivate(true);
        contractGallery.setHint("合同凭证");

        // Invoice title and contract number are each limited to 30 characters.
        invoiceTitleEdit.setMaxLength(30);
        contractNumberEdit.setMaxLength(30);
    }

    // 设置金额输入框：限制长度、数字小数输入及最大金额
    private void setupMoneyInput(final LeftLabelEditText editText, int length, final double maxNum) {
        // The length cap counts every character, decimal point included, so "1234567.89" uses
        // exactly 10.
        editText.setMaxLength(length);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.addTextChangedListener(new TextWatcher() {
            // The cap is turned into a BigDecimal once per field so each edit compares against the
            // same value.
            BigDecimal maxValue = new BigDecimal(maxNum);

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit of the field is passed to DateUtils.limitDecimal along with the cap,
                // which applies the amount limit directly to the Editable.
                DateUtils.limitDecimal(s, maxValue);
            }
        });
    }

    private void bindClickListeners() {
        addOrderView.setOnClickListener(this);
        receiptDateView.setOnClickListener(this);
        receiptModeView.setOnClickListener(this);
        receiptPersonView.setOnClickListener(this);
        receiptInvoiceView.setOnClickListener(this);
        contractView.setOnClickListener(this);
        leagueProjectView.setOnClickListener(this);
        shopAddressView.setOnClickListener(this);

        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current description length against 260, so 12 typed characters display
                // "12/260".
                countView.setText(descEdit.getText().length() + "/260");
            }
        });
    }

    private void initData() {
        // The adapter starts empty and is filled again from allocationList each time that list
        // changes.
        allocationAdapter = new AllocationAdapter(activity);
        orderListView.setAdapter(allocationAdapter);
        // 给进来的分享员工列表信息
        allocationAdapter.setData(allocationList);

        // The current user is the default receipt person, so submit has a recipient even if the
        // receipt-person dialog is never opened.
        EmployeeItem employeeItem = new EmployeeItem();
        employeeItem.nickname = UserController.getInstance().getUserInfo().getNickname();
        employeeItem.userId = UserController.getInstance().getUserInfo().getUserId();
        receiptPersonItem = new DialogItem("我", employeeItem);
        receiptPersonView.setContentText(receiptPersonItem.name);
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View view, int tag) {
        // Only the right button submits, and it consumes the click even when validation fails;
        // every other button uses the base behaviour.
        if (tag == TitleBarAction.RIGHT_BUTTON) {
            if (checkInput()) {
                submit();
            }
            return true;
        } else {
            return super.onTitleBarNavigationButtonClick(view, tag);
        }
    }

    private boolean checkInput() {
        // Checks run in a fixed order and stop at the first failure with a toast, so the user sees
        // one problem at a time.
        if (TextUtils.isEmpty(actualMoneyEdit.getContent().trim())) {
            showToast("请填写实收金额");
            return false;
        }

        if (TextUtils.isEmpty(recordMoneyEdit.getContent().trim())) {
            showToast("请填写业绩金额");
            return false;
        }

        // Only entries added on this screen are compared, so an added employee who matches a
        // loaded entry is not flagged here.
        if(!addedAllocationList.isEmpty()){
            boolean duplicate = false;
            Set<Object> userIdSet = new HashSet<>();
            for(BusinessAllocationVoInfoBean bean : addedAllocationList){
                // HashSet.add returns false when the id is already present; for userIds 5, 7, 5
                // the third add fails and the loop stops with duplicate set to true.
                duplicate = !userIdSet.add(bean.userId);
                if(duplicate){
                    break;
                }
            }
            if(duplicate){
                showToast("请勿重复添加同一员工的分单信息");
                return false;
            }
        }

        if (receiptDate == 0) {
            showToast("请选择收款时间");
            return false;
        }

        // Invoice title and amount are required only when "needed" (tag 1) was chosen; with no
        // choice or tag 0 the invoice fields are skipped.
        if (invoiceItem != null && (int)invoiceItem.tag == 1) {
            if (TextUtils.isEmpty(invoiceTitleEdit.getContent().trim())) {
                showToast("请填写发票抬头");
                return false;
            }
            if (TextUtils.isEmpty(invoiceAmountEdit.getContent().trim())) {
                showToast("请填写发票金额");
                return false;
            }
        }

        // With a contract chosen (tag 1) at least one contract photo must have finished uploading;
        // the contract number itself is optional.
        if (contractItem != null && (int)contractItem.tag == 1) {
            List<ImgUploadItemImpl> list = contractGallery.getSuccessItems();
            if (list.isEmpty()) {
                showToast("请上传合同凭证");
                return false;
            }
        }

        // The league project is the last required field, and submit depends on it being non-null.
        if(leagueProjectItem == null){
            showToast("请选择加盟项目");
            return false;
        }

        return true;
    }

    private void submit() {
        final RegisteBusinessDetailViewData detailViewData = new RegisteBusinessDetailViewData();
        // Amounts are sent as the entered yuan value times 100, so "12.5" becomes 1250; the text
        // was already checked non-empty and must parse as a number.
        detailViewData.setTotalAmount(new BigDecimal(actualMoneyEdit.getContent().trim()).multiply(new BigDecimal(100)));
        detailViewData.setAchievementAmount(new BigDecimal(recordMoneyEdit.getContent().trim()).multiply(new BigDecimal(100)));
        // All allocations are sent, loaded and added alike.
        detailViewData.setBusinessAllocationVos(allocationList);

        // The check uses all gallery items, but only successfully uploaded items become photo
        // entries, so pending or failed uploads are dropped.
        if (paymentGallery.getItems().size() > 0) {
            List<BusinessPhotoVoInfoBean> photoInfoEntityList = new ArrayList<>();
            for (ImgUploadItemImpl imgUploadItem : paymentGallery.getSuccessItems()) {
                BusinessPhotoVoInfoBean businessPhotoVoInfoBean = new BusinessPhotoVoInfoBean();
                // The upload's file id must be a numeric string, since it is parsed into an int
                // photo id.
                businessPhotoVoInfoBean.photoId = Integer.parseInt(imgUploadItem.getFileId());
                businessPhotoVoInfoBean.imageUrl = imgUploadItem.getUrl();
                // Photo type 0 marks payment proof and type 1 below marks contract proof, which is
                // how the two galleries stay apart in the request.
                businessPhotoVoInfoBean.type = 0;
                photoInfoEntityList.add(businessPhotoVoInfoBean);
            }
            detailViewData.setPayPhotoes(photoInfoEntityList);
        }

        // receiptDate is known to be non-zero here because checkInput ran first.
        detailViewData.setRecipientDate(receiptDate);
        if (receiptModeItem != null) {
            detailViewData.setRecipientWay((int)receiptModeItem.tag);
            // Tag 4 is the custom mode typed into the input dialog, so its typed text is also sent
            // as the other pay way; tags 0 to 3 come from the preset list.
            if((int)receiptModeItem.tag == 4){
                detailViewData.setOtherPayWay(receiptModeItem.name);
            }
        }
        if(receiptPersonItem != null){
            EmployeeItem employeeItem = (EmployeeItem)receiptPersonItem.tag;
            // The recipient's id and name come from the EmployeeItem stored as the item's tag,
            // whether it is the current user or a searched employee.
            detailViewData.setRecipientor(employeeItem.userId);
            detailViewData.setRecipientorName(employeeItem.nickname);
        }
        if (invoiceItem != null) {
            // With no invoice choice, hasInvoice is sent as 0 in the else branch below.
            detailViewData.setHasInvoice((int)invoiceItem.tag);
            if ((int)invoiceItem.tag == 1) {
                // 是否开票，0、否 1、是
                detailViewData.setInvoiceHead(invoiceTitleEdit.getContent().trim());
                detailViewData.setInvoiceAmount(new BigDecimal(invoiceAmountEdit.getContent().trim()).multiply(new BigDecimal(100)));
            }
        } else {
            detailViewData.setHasInvoice(0);
        }
        if (contractItem != null) {
            detailViewData.setHasContract((int)contractItem.tag);
            if ((int)contractItem.tag == 1) {
                // 是否有合同,0、否  1、是
                List<BusinessPhotoVoInfoBean> photoInfoEntityList = new ArrayList<>();
                for (ImgUploadItemImpl imgUploadItem : contractGallery.getSuccessItems()) {
                    BusinessPhotoVoInfoBean businessPhotoVoInfoBean = new BusinessPhotoVoInfoBean();
                    businessPhotoVoInfoBean.photoId = Integer.parseInt(imgUploadItem.getFileId());
                    businessPhotoVoInfoBean.imageUrl = imgUploadItem.getUrl();
                    // Contract photos are collected only when a contract was chosen, and the
                    // contract number is sent with them.
                    businessPhotoVoInfoBean.type = 1;
                    photoInfoEntityList.add(businessPhotoVoInfoBean);
                }
                detailViewData.setContractPhotoes(photoInfoEntityList);
                detailViewData.setContractCode(contractNumberEdit.getContent().trim());
            }
        } else {
            detailViewData.setHasContract(0);
        }

        // leagueProjectItem is non-null here because checkInput rejects a missing project, and its
        // tag holds the brand id given in buildLeagueProjects.
        detailViewData.setLeagueProjectId((int) leagueProjectItem.tag);
        detailViewData.setLeagueProjectName(leagueProjectItem.name);
        if (district != null) {
            // City, area and district ids from the picked region are passed to the three shop code
            // setters as written here.
            detailViewData.setShopCityCode(district.getCity().getId());
            detailViewData.setShopDistrictCode(district.getArea().getId());
            detailViewData.setShopAreaCode(district.getDistrict().getId());
            detailViewData.setLongitude(geoPoint.getLongitude());
            detailViewData.setLatitude(geoPoint.getLatitude());
            // Coordinates come from the last address result, and an empty address is sent as "".
            detailViewData.setAddress(TextUtils.isEmpty(address) ? "" : address);
        }
        detailViewData.setRemark(descEdit.getText().toString().trim());

        // The loading dialog stays up until the create request succeeds or fails.
        showLoadingDialog();
        RegisteBusinessController.getInstance().createRecord(detailViewData.toCreateJSON(leagueId));
    }

    @Override
    public void onClick(View v) {
        // One listener serves every clickable row, and each row is told apart by identity.
        if (v == addOrderView) {
            showAddAllocationDialog();
        } else if (v == receiptDateView) {
            showDatePicker();
        } else if (v == receiptModeView) {
            showReceiptModeDialog();
        } else if (v == receiptPersonView) {
            showReceiptPersonDialog();
        } else if (v == receiptInvoiceView) {
            showInvoiceDialog();
        } else if (v == contractView) {
            showContractDialog();
        } else if (v == leagueProjectView) {
            showLeagueProjectDialog();
        } else if (v == shopAddressView) {
            // 编辑地址
            if(district != null){
                // When a region was picked before, the picker opens pre-filled with its ids,
                // names, address and coordinates; the result comes back through onActivityResult
                // with ExtraKeys.REQUEST_CHOOSE_ADDRESS.
                AddressPickerController.getInstance().pickAddress(this,
                        district.getCity().getId(), district.getCity().getName(),
                        district.getArea().getId(), district.getArea().getName(),
                        district.getDistrict().getId(), district.getDistrict().getName(),
                        address, geoPoint.getLatitude(), geoPoint.getLongitude(),
                        1 , 0, 1);
            }else{
                // With no previous region, the picker gets zero ids and empty names but still
                // receives the current geoPoint coordinates.
                AddressPickerController.getInstance().pickAddress(this,
                        0, "", 0, "", 0, "",
                        "", geoPoint.getLatitude(), geoPoint.getLongitude(), 0, 0, 1);
            }
        }
    }

    /**
     * 显示添加员工弹框
     */
    private void showAddAllocationDialog(){
        if(addAllocationDialog == null){
            addAllocationDialog = new AllocationEmployeeDialog(activity);
            addAllocationDialog.setOnAddEmployeeListener(new AllocationEmployeeDialog.OnAddEmployeeListener() {
                @Override
                public void onAddEmployee() {
                    // The employee search result returns under REQUEST_ADD_ALLOCATION and
                    // onActivityResult passes it into this dialog.
                    EmployeeController.getInstance().startSearchForResult(PerformanceRecordFragment.this, SearchEmployeeListFragment.class.getName(), RequestCodes.REQUEST_ADD_ALLOCATION);
                }
            });
            addAllocationDialog.setOnEmployeeSelectedListener(new AllocationEmployeeDialog.OnEmployeeSelectedListener() {
                @Override
                public void onEmployeeSelected(BusinessAllocationVoInfoBean info) {
                    // A confirmed entry goes into both lists, so it is shown, submitted, counted
                    // toward the limit and checked for duplicates.
                    allocationList.add(info);
                    addedAllocationList.add(info);
                    allocationAdapter.setData(allocationList);
                    // Once three entries have been added on this screen the add button is hidden;
                    // it shows again when the count drops below three.
                    if(addedAllocationList.size() >= 3){
                        addOrderView.setVisibility(View.GONE);
                    }else{
                        addOrderView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        // The dialog gets the share still free: 100 minus every listed proportion, so existing
        // shares of 40 and 30 leave 30.
        int lastPer = 100;
        for(BusinessAllocationVoInfoBean bean : allocationList){
            lastPer = lastPer - bean.proportion;
        }
        // 没有编辑则传null
        addAllocationDialog.show(null, lastPer);
    }

    /**
     * 显示编辑员工弹框
     * @param allocation  编辑前的员工信息
     */
    private void showEditAllocationDialog(final BusinessAllocationVoInfoBean allocation){
        // A new dialog each time ensures the listener refers to the entry being edited now.
        editAllocationDialog = new AllocationEmployeeDialog(activity);
        editAllocationDialog.setOnAddEmployeeListener(new AllocationEmployeeDialog.OnAddEmployeeListener() {
            @Override
            public void onAddEmployee() {
                EmployeeController.getInstance().startSearchForResult(PerformanceRecordFragment.this, SearchEmployeeListFragment.class.getName(), RequestCodes.REQUEST_EDIT_ALLOCATION);
            }
        });
        editAllocationDialog.setOnEmployeeSelectedListener(new AllocationEmployeeDialog.OnEmployeeSelectedListener() {
            @Override
            public void onEmployeeSelected(BusinessAllocationVoInfoBean info) {
                // The replacement is put back at the old positions so the list order stays the
                // same; with a null allocation both indexes stay 0 and the new entry goes first.
                int editIndex = 0;
                int addedIndex = 0;
                if(allocation != null){
                    editIndex = allocationList.indexOf(allocation);
                    allocationList.remove(allocation);
                    addedIndex = addedAllocationList.indexOf(allocation);
                    addedAllocationList.remove(allocation);
                }
                allocationList.add(editIndex, info);
                addedAllocationList.add(addedIndex, info);
                allocationAdapter.setData(allocationList);
            }
        });
        // The edited entry's own proportion is skipped, so its current share counts as available:
        // other shares of 40 and 30 leave 30 plus whatever it already held.
        int lastPer = 100;
        for(BusinessAllocationVoInfoBean bean : allocationList){
            if(bean != allocation) {
                lastPer = lastPer - bean.proportion;
            }
        }
        editAllocationDialog.show(allocation, lastPer);
    }

    private void showDatePicker() {
        // The date picker is configured once; its range runs from the start of the year 2000 to
        // the current year.
        if (datePickerDialog == null) {
            datePickerDialog = ServiceLocator.getInstance().getDialogFactory().createDateDialog(activity);
            datePickerDialog.setMaxYear(Calendar.getInstance().get(Calendar.YEAR));
            datePickerDialog.setMinYear(2000);
            datePickerDialog.setMinMonth(1);
            datePickerDialog.setMinDay(1);
            datePickerDialog.setShowDay(true);
            datePickerDialog.setOnDateSelectListener(new DateSelectDialog.OnDateSelectListener() {
                @Override
                public void onDateSelected(String year, String month, String day) {
                    Calendar c = Calendar.getInstance();
                    // Calendar months start at 0, so a picked month "1" is set as 0; the time of
                    // day stays at the current clock time.
                    c.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
                    // This stored value is what the dialog reopens on and what submit sends.
                    receiptDate = c.getTime().getTime();
                    receiptDateView.setContentText(DateUtils.formatDate(receiptDate));
                }

                @Override
                public void onCancel() {

                }
            });
        }
        // Reopening shows the last chosen date, or the dialog's own default while receiptDate is
        // still 0.
        datePickerDialog.show(receiptDate);
    }

    private void showReceiptModeDialog() {
        if (receiptModeDialog == null) {
            // The dialog lists the preset modes and also takes a free-text mode.
            receiptModeDialog = ServiceLocator.getInstance().getDialogFactory().createInputItemDialog(activity, true, true);
            receiptModeDialog.setOnItemClickListener(new OnDialogItemClickListener() {
                @Override
                public void onItemClick(DialogInterface dialogInterface, int position, long id, DialogItem item) {
                    receiptModeItem = item;
                    receiptModeView.setContentText(item.name);
                }
            });
            receiptModeDialog.setOnInputConfirmListener(new InputItemDialog.OnInputConfirmListener() {
                @Override
                public void onInput(DialogInterface dialogInterface, String content) {
                    if (!TextUtils.isEmpty(content)) {
                        // A non-empty custom entry becomes an item with tag 4 and the typed text
                        // as its name; empty input leaves the previous choice unchanged.
                        receiptModeItem = new DialogItem(content, 4);
                        receiptModeView.setContentText(content);
                    }
                }
            });
            receiptModeDialog.setInputHint("自定义收款方式");
            receiptModeDialog.setInputMaxLength(30);
            // The preset items are built once, when the dialog is first created.
            receiptModeDialog.setItems(buildReceiptModes());
        }
        receiptModeDialog.show(receiptModeItem);
    }

    private List<DialogItem> buildReceiptModes() {
        // Each preset label is matched by its exact text to a fixed mode code from 0 to 3, and any
        // string array entry that matches none of them is left out of the list.
        String[] strs = getResources().getStringArray(R.array.xw_league_receipt_mode);
        List<DialogItem> items = new ArrayList<>();
        for (String str : strs) {
            if("银行转账".equals(str)) {
                items.add(new DialogItem(str, 0));
            } else if("现金".equals(str)) {
                items.add(new DialogItem(str, 1));
            } else if("微信支付".equals(str)) {
                items.add(new DialogItem(str, 2));
            } else if("支付宝支付".equals(str)) {
                items.add(new DialogItem(str, 3));
            }
        }
        return items;
    }

    private void showReceiptPersonDialog() {
        if (receiptPersonDialog == null) {
            // Two choices: the current user, or an entry that opens the employee search.
            receiptPersonDialog = ServiceLocator.getInstance().getDialogFactory().createSelectDialog(activity, false, false);
            receiptPersonDialog.setOnItemClickListener(new OnDialogItemClickListener() {
                @Override
                public void onItemClick(DialogInterface dialogInterface, int position, long id, DialogItem item) {
                    // An item whose employee has userId 0 opens the search instead of being
                    // selected, and the result returns under REQUEST_SELECT_EMPLOYEE.
                    if(((EmployeeItem)item.tag).userId == 0){
                        EmployeeController.getInstance().startSearchForResult(PerformanceRecordFragment.this, SearchEmployeeListFragment.class.getName(), RequestCodes.REQUEST_SELECT_EMPLOYEE);
                    }else{
                        receiptPersonItem = item;
                        receiptPersonView.setContentText(item.name);
                    }
                }
            });
            receiptPersonDialog.setItems(buildReceiptPersons());
        }
        // Passing the current item lets the dialog show what is already selected, including the
        // default "我" item set in initData.
        receiptPersonDialog.show(receiptPersonItem);
    }

    private List<DialogItem> buildReceiptPersons() {
        List<DialogItem> items = new ArrayList<>();
        EmployeeItem employeeItem = new EmployeeItem();
        employeeItem.nickname = UserController.getInstance().getUserInfo().getNickname();
        employeeItem.userId = UserController.getInstance().getUserInfo().getUserId();
        items.add(new DialogItem("我", employeeItem));
        items.add(new DialogItem("选择员工", new EmployeeItem()));
        return items;
    }

    private void showInvoiceDialog() {
        if (invoiceDialog == null) {
            // The invoice choice also shows or hides the invoice title and amount fields.
            invoiceDialog = ServiceLocator.getInstance().getDialogFactory().createSelectDialog(activity, false, false);
            invoiceDialog.setOnItemClickListener(new OnDialogItemClickListener() {
                @Override
                public void onItemClick(DialogInterface dialogInterface, int position, long id, DialogItem item) {
                    invoiceItem = item;
                    // Tag 1 means an invoice is needed and reveals its fields; tag 0 hides them,
                    // and checkInput and submit then ignore them.
                    if ((int)invoiceItem.tag == 1) {
                        invoiceLayout.setVisibility(View.VISIBLE);
                    } else {
                        invoiceLayout.setVisibility(View.GONE);
                    }
                    receiptInvoiceView.setContentText(item.name);
                }
            });
            invoiceDialog.setItems(buildInvoiceOptions());
        }
        invoiceDialog.show(invoiceItem);
    }

    private List<DialogItem> buildInvoiceOptions() {
        List<DialogItem> items = new ArrayList<>();
        // Tags 1 and 0 are the values sent as hasInvoice.
        items.add(new DialogItem("需要", 1));
        items.add(new DialogItem("不需要", 0));
        return items;
    }

    private void showContractDialog() {
        if (contractDialog == null) {
            // The contract choice shows or hides both the contract gallery block and the number
            // field.
            contractDialog = ServiceLocator.getInstance().getDialogFactory().createSelectDialog(activity, false, false);
            contractDialog.setOnItemClickListener(new OnDialogItemClickListener() {
                @Override
                public void onItemClick(DialogInterface dialogInterface, int position, long id, DialogItem item) {
                    contractItem = item;
                    // Tag 1 means a contract exists; its photo block and number become visible and
                    // are later validated and sent.
                    if ((int)contractItem.tag == 1) {
                        contractLayout.setVisibility(View.VISIBLE);
                        contractNumberEdit.setVisibility(View.VISIBLE);
                    } else {
                        contractLayout.setVisibility(View.GONE);
                        contractNumberEdit.setVisibility(View.GONE);
                    }
                    contractView.setContentText(item.name);
                }
            });
            contractDialog.setItems(buildContractOptions());
        }
        contractDialog.show(contractItem);
    }

    private List<DialogItem> buildContractOptions() {
        List<DialogItem> items = new ArrayList<>();
        // Tags 1 and 0 are the values sent as hasContract.
        items.add(new DialogItem("有签合同", 1));
        items.add(new DialogItem("无签合同", 0));
        return items;
    }

    private SelectDialog leagueProjectDialog;
    /**
     * Stays null until a project is picked, which checkInput requires before submit runs.
     */
    private DialogItem leagueProjectItem;
    private void showLeagueProjectDialog() {
        if (leagueProjectDialog == null) {
            leagueProjectDialog = ServiceLocator.getInstance().getDialogFactory().createSelectDialog(activity, false, false);
            leagueProjectDialog.setOnItemClickListener(new OnDialogItemClickListener() {
                @Override
                public void onItemClick(DialogInterface dialogInterface, int position, long id, DialogItem item) {
                    leagueProjectItem = item;
                    leagueProjectView.setContentText(item.name);
                }
            });
            // Items are taken from brandList only when the dialog is first created and are kept
            // for later openings.
            leagueProjectDialog.setItems(buildLeagueProjects());
            // The height is capped so a long brand list scrolls inside the dialog.
            leagueProjectDialog.setMaxHeight(360);
        }
        leagueProjectDialog.show(leagueProjectItem);
    }

    private List<DialogItem> buildLeagueProjects() {
        List<DialogItem> items = new ArrayList<>();
        // Each brand becomes an item named by brandName and tagged with its id, and submit sends
        // that id as the league project id.
        for(BrandItemBean bean : brandList){
            items.add(new DialogItem(bean.brandName, bean.id));
        }
        return items;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ExtraKeys.REQUEST_CHOOSE_ADDRESS && resultCode == Activity.RESULT_OK && data != null) {
            // 选择店铺地址
            String province = TextUtils.isEmpty(data.getStringExtra(ExtraKeys.PROVINCE)) ? "" : data.getStringExtra(ExtraKeys.PROVINCE);
            String city = TextUtils.isEmpty(data.getStringExtra(ExtraKeys.CITY_NAME)) ? "" : data.getStringExtra(ExtraKeys.CITY_NAME);
            String district = TextUtils.isEmpty(data.getStringExtra("district")) ? "" : data.getStringExtra("district");
            String addressItem = TextUtils.isEmpty(data.getStringExtra(ExtraKeys.ADDRESS)) ? "" : data.getStringExtra(ExtraKeys.ADDRESS);
            // Missing ids default to 0, which the fallback below uses to choose the most specific
            // level that has a value.
            int districtId = data.getIntExtra("district_id", 0);
            int areaId = data.getIntExtra("area_id", 0);
            int cityId = data.getIntExtra("city_id", 0);
            double latitude = data.getDoubleExtra(ExtraKeys.LATITUDE, 0);
            double longitude = data.getDoubleExtra(ExtraKeys.LONGITUDE, 0);
            DistrictRegistry districtRegistry = ServiceLocator.getInstance().getDistrictManager();
            // The most specific id present wins: district first, then area, then city, so district
            // 0 with area 12 looks up 12.
            districtId = districtId > 0 ? districtId : areaId > 0 ? areaId : cityId;
            // The field is set through this. because the local String named district shadows it
            // inside this branch.
            this.district = districtRegistry.getDistrictCollections(districtId);
            this.geoPoint = new GeoPoint(longitude, latitude);
            this.address = addressItem;
            // Here district is the local name string, so the row shows province, city, district
            // name and detail joined with no separator.
            shopAddressView.setContentText(province + city + district + addressItem);
        } else if(requestCode == RequestCodes.REQUEST_ADD_ALLOCATION){
            if(resultCode == RequestCodes.RESULT_EMPLOYEE_SELECTED && addAllocationDialog != null){
                // The search screen returns the chosen employee under "key_data", and the bean is
                // built from it.
                EmployeeItem employeeItem = (EmployeeItem)data.getSerializableExtra("key_data");
                BusinessAllocationVoInfoBean info = new BusinessAllocationVoInfoBean(employeeItem);
                info.leagueId = leagueId;
                // Type 3 marks a manual split entry, the only type whose row shows edit and delete
                // controls in the adapter.
                info.type = 3;
                // The employee goes back into the still-open add dialog, which then reports the
                // finished entry through its selected listener.
                addAllocationDialog.setEmployee(info);
            }
        } else if(requestCode == RequestCodes.REQUEST_EDIT_ALLOCATION){
            if(resultCode == RequestCodes.RESULT_EMPLOYEE_SELECTED && editAllocationDialog != null){
                EmployeeItem employeeItem = (EmployeeItem)data.getSerializableExtra("key_data");
                BusinessAllocationVoInfoBean info = new BusinessAllocationVoInfoBean(employeeItem);
                info.leagueId = leagueId;
                info.type = 3;
                editAllocationDialog.setEmployee(info);
            }
        } else if(requestCode == RequestCodes.REQUEST_SELECT_EMPLOYEE){
            // This branch replaces the receipt person with the searched employee; a null result
            // still produces an item, with an empty name and an empty EmployeeItem.
            if(resultCode == RequestCodes.RESULT_EMPLOYEE_SELECTED){
                EmployeeItem employeeItem = (EmployeeItem)data.getSerializableExtra("key_data");
                String employeeName = employeeItem == null || TextUtils.isEmpty(employeeItem.nickname) ? "" : employeeItem.nickname;
                // The chosen employee becomes the tag of a new recipient item, and
                // submit reads the recipient id and name from that tag.
                receiptPersonItem = new DialogItem(employeeName, employeeItem == null ? new EmployeeItem() : employeeItem);
                receiptPersonView.setContentText(employeeName);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed and a confirm dialog opens instead; the screen closes only
        // through the listener below.
        ConfirmDialog confirmDialog = ServiceLocator.getInstance().getDialogFactory().createConfirmDialog(getActivity());
        confirmDialog.setMessage("确定要放弃本次登记吗？");
        confirmDialog.setButtonTexts(R.string.xwc_cancel, R.string.xwc_confirm);
        confirmDialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only BUTTON_NEGATIVE closes the screen, and any other button just dismisses the
                // dialog.
                if(which == DialogInterface.BUTTON_NEGATIVE){
                    finishActivity();
                }
            }
        });
        confirmDialog.show();
        // Returning true keeps the default back handling from closing the screen at once.
        return true;
    }

    /**
     * Renders one split-order row per allocation and offers edit and delete only on manual
     * entries.
     */
    private class AllocationAdapter extends CustomListView.ItemAdapter<BusinessAllocationVoInfoBean> {
        public AllocationAdapter(Context context) {
            super(context, new ArrayList<BusinessAllocationVoInfoBean>(), R.layout.xwc_layout_share_order_employee_item);
        }

        @Override
        public void convert(ViewHolder holder, final BusinessAllocationVoInfoBean item) {
            // The bean is stored on the row view under xw_data_item, so other code holding the
            // view can get its entry.
            holder.getConvertView().setTag(R.id.xw_data_item, item);
            holder.setText(R.id.tv_name, TextUtils.isEmpty(item.userName) ? "" : item.userName);
            if(TextUtils.isEmpty(item.departmentName)){
                holder.getView(R.id.ll_department).setVisibility(View.GONE);
            }else{
                holder.getView(R.id.ll_department).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_department, item.departmentName);
            }
            if(TextUtils.isEmpty(item.parentDepartmentName)){
                holder.getView(R.id.ll_parent_department).setVisibility(View.GONE);
            }else{
                holder.getView(R.id.ll_parent_department).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_parent_department, item.parentDepartmentName);
            }
            // The operation row is hidden first and shown again only for type 3, since recycled
            // rows may still show it from an earlier item.
            holder.getView(R.id.ll_operation).setVisibility(View.GONE);
            // Types 0 to 2 label the share as publishing, reception or invitation; type 3 is a
            // manual split. Any other type keeps whatever percent text the recycled row already
            // had.
            if(item.type == 0){
                holder.setText(R.id.tv_share_percent, "发布信息" + item.proportion + "%");
            }else if(item.type == 1){
                holder.setText(R.id.tv_share_percent, "接待" + item.proportion + "%");
            }else if(item.type == 2){
                holder.setText(R.id.tv_share_percent, "邀约" + item.proportion + "%");
            }else if(item.type == 3){
                holder.getView(R.id.ll_operation).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_share_percent, "手工分单" + item.proportion + "%");
            }
            // 编辑信息
            holder.getView(R.id.tv_update).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Editing opens a new dialog bound to this row's bean, and the bean is then
                    // swapped in place within both lists.
                    showEditAllocationDialog(item);
                }
            });
            // 删除员工
            holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConfirmDialog confirmDialog = ServiceLocator.getInstance().getDialogFactory().createConfirmDialog(getActivity());
                    confirmDialog.setMessage("确定删除这条分单信息吗？");
                    confirmDialog.setButtonTexts(R.string.xwc_cancel, R.string.xwc_confirm);
                    confirmDialog.setDialogClickListener(new DialogClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only BUTTON_NEGATIVE deletes, removing the bean from both lists by
                            // equality and refreshing the rows.
                            if(which == DialogInterface.BUTTON_NEGATIVE){
                                allocationList.remove(item);
                                addedAllocationList.remove(item);
                                allocationAdapter.setData(allocationList);
                                // Deleting can bring the added count under three, so the add
                                // button's visibility is recomputed the same way as after an add.
                                if(addedAllocationList.size() >= 3){
                                    addOrderView.setVisibility(View.GONE);
                                }else{
                                    addOrderView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    });
                    confirmDialog.show();
                }
            });
            // The divider is hidden only on the last row, and shown again on other rows because
            // views are recycled.
            if(holder.getPosition() == getCount() -1){
                holder.getView(R.id.line).setVisibility(View.GONE);
            }else{
                holder.getView(R.id.line).setVisibility(View.VISIBLE);
            }
        }
    }

}
