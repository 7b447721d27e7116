/*
 * Shows one contract audit record and lets the current user pass, reject or revoke an audit step.
 * onViewCreatedComplete asks AllocationAuditController for the whole page, and results come back
 * through updateViewWithSuccessData or updateViewWithFailData, keyed by action type and a TYPE
 * value in the bundle. A page result goes to fillDetail, which fills the fields and photo strips
 * and then calls updateAuditStatus to set the bottom buttons and audit record rows. The three
 * pending flags and contractAuditId that these steps set are what onClick reads when it picks an
 * audit request, so the buttons only act after a page load has succeeded. Each successful audit or
 * revoke calls refreshView and shows a success toast.
 */
package com.xw.customer.view.audit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.view.ToastManager;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.bean.PhotoInfo;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.CustomListView;
import com.xw.common.widget.FullScreenSlidePhotoWithShareTitleBarPopupWindow;
import com.xw.common.widget.round.RoundTextView;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.AllocationAuditController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.reservation.PhotoParam;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.contract.ContractAuditViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContractAuditDetailFragment extends BaseViewFragment implements View.OnClickListener {

    private String className = "";
    /**
     * Host activity, stored in onCreate and again in injectViews. fillDetail uses it to build
     * adapters and photo popups, and onBackPressed sets the result on it.
     */
    private FragmentActivity activity = null;

    /**
     * Says which audit step the bottom pass and reject buttons act on. updateAuditStatus clears
     * all three on every load and then sets at most one, checking chief, then finance, then
     * service. onClick tests them in the same order.
     */
    private boolean chiefAuditPending = false;
    private boolean financeAuditPending = false;
    private boolean serviceAuditPending = false;

    @ViewInject(R.id.ll_contract_voucher)
    private LinearLayout contractVoucherLayout;
    @ViewInject(R.id.xwc_hsv_contract_photos)
    private HorizontalScrollView contractPhotosScroll;
    @ViewInject(R.id.xwc_clv_contract_photos)
    private CustomListView contractPhotosList;
    /**
     * Created on the first fillDetail that finds contract photos, then reused on later loads. Its
     * popup is rebuilt on each such load and stays null until then, so a thumbnail click does
     * nothing before a popup exists.
     */
    private ContractPhotoAdapter contractPhotoAdapter;
    private FullScreenSlidePhotoWithShareTitleBarPopupWindow paymentPhotoPopup;
    private FullScreenSlidePhotoWithShareTitleBarPopupWindow contractPhotoPopup;

    @ViewInject(R.id.ll_service_contact)
    private LinearLayout serviceContactLayout;
    @ViewInject(R.id.tv_ser_title)
    private TextView serviceTitleText;
    @ViewInject(R.id.tv_round_type)
    private RoundTextView roundTypeText;//是否转让还是选址
    @ViewInject(R.id.tv_contact_info)
    private TextView contactInfoText;

    @ViewInject(R.id.ll_bottom_button)
    private LinearLayout bottomButtonLayout;
    @ViewInject(R.id.btn_rejected)
    private Button rejectButton;
    @ViewInject(R.id.btn_passed)
    private Button passButton;
    @ViewInject(R.id.tv_null_data)
    private TextView nullDataText;

    @ViewInject(R.id.rl_chief_audit)
    private RelativeLayout chiefAuditLayout;
    @ViewInject(R.id.tv_chief_name)
    private TextView chiefNameText;
    @ViewInject(R.id.tv_chief_time)
    private TextView chiefTimeText;
    @ViewInject(R.id.tv_chief_content)
    private TextView chiefContentText;
    @ViewInject(R.id.tv_cancel_chief)
    private TextView cancelChiefText;

    @ViewInject(R.id.rl_finance_audit)
    private RelativeLayout financeAuditLayout;
    @ViewInject(R.id.tv_finance_name)
    private TextView financeNameText;
    @ViewInject(R.id.tv_finance_time)
    private TextView financeTimeText;
    @ViewInject(R.id.tv_finance_content)
    private TextView financeContentText;
    @ViewInject(R.id.tv_cancel_finance)
    private TextView cancelFinanceText;

    @ViewInject(R.id.rl_validation_audit)
    private RelativeLayout validationAuditLayout;
    @ViewInject(R.id.tv_validation_name)
    private TextView validationNameText;
    @ViewInject(R.id.tv_validation_time)
    private TextView validationTimeText;
    @ViewInject(R.id.tv_validation_content)
    private TextView validationContentText;
    @ViewInject(R.id.tv_cancel_validation)
    private TextView cancelValidationText;


    /**
     * Read from the intent bundle in onCreateTitleBar, then overwritten from the activity
     * parameter bundle in onViewCreatedComplete before the page request is sent. For any key the
     * bundle lacks, Bundle.getInt gives 0.
     */
    private int contractId;
    private int entrance;
    private int contactId;

    /**
     * Taken from ContractAuditViewData.getAuditId in fillDetail. Every audit and revoke request
     * sends this id, and it is 0 until a page load succeeds.
     */
    private int contractAuditId;
    @ViewInject(R.id.rl_basic_achievement)
    private RelativeLayout basicAchievementLayout;
    @ViewInject(R.id.tv_apply_date_value)
    private TextView applyDateText;
    @ViewInject(R.id.tv_real_amount_value)
    private TextView realAmountText;
    @ViewInject(R.id.tv_real_amount_tip)
    private TextView realAmountTipText;
    @ViewInject(R.id.ll_salesman)
    private LinearLayout salesmanLayout;
    @ViewInject(R.id.tv_salesman_value)
    private TextView salesmanText;
    @ViewInject(R.id.tv_salesman_tip)
    private TextView salesmanTipText;
    @ViewInject(R.id.iv_salesman_call_phone)
    private CallPhoneButton salesmanCallButton;
    @ViewInject(R.id.tv_receipt_value)
    private TextView receiptText;
    @ViewInject(R.id.tv_paymode_value)
    private TextView payModeText;
    @ViewInject(R.id.tv_remark_value)
    private TextView remarkText;
    @ViewInject(R.id.iv_status)
    private ImageView statusImage;

    @ViewInject(R.id.ll_customer_info)
    private LinearLayout customerInfoLayout;
    @ViewInject(R.id.tv_customer_info_value)
    private TextView customerInfoText;
    @ViewInject(R.id.tv_customer_info_tip)
    private TextView customerInfoTipText;
    @ViewInject(R.id.iv_customer_info_call_phone)
    private CallPhoneButton customerCallButton;
    @ViewInject(R.id.tv_city_value)
    private TextView cityText;
    @ViewInject(R.id.tv_cooperation_value)
    private TextView cooperationText;

    @ViewInject(R.id.ll_advertising_position)
    private LinearLayout advertisingPositionLayout;
    @ViewInject(R.id.tv_advertising_position_value)
    private TextView advertisingPositionText;

    @ViewInject(R.id.ll_payment_voucher)
    private LinearLayout paymentVoucherLayout;
    @ViewInject(R.id.xwc_hsv_payment_photos)
    private HorizontalScrollView paymentPhotosScroll;
    @ViewInject(R.id.xwc_clv_payment_photos)
    private CustomListView paymentPhotosList;
    private PaymentPhotoAdapter paymentPhotoAdapter;

    /**
     * The PhotoInfo lists the full-screen popups slide through. fillDetail replaces each list on
     * every load that has photos. The adapters' click handlers read these fields when a tap
     * happens, so a popup always opens on the latest list.
     */
    private List<PhotoInfo> paymentPhotos = new ArrayList<>();
    private List<PhotoInfo> contractPhotos = new ArrayList<>();

    /**
     * Reloads the page whenever a child screen returns, whatever the request or result code. This
     * keeps the audit state current after work done elsewhere.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        refreshView();
    }

    /**
     * Subscribes to these AllocationAuditController action types, so each request's outcome is
     * delivered to updateViewWithSuccessData or updateViewWithFailData below.
     */
    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(AllocationAuditController.getInstance(),
                ActionType.Contract_Whole_Page_Info,//整页信息
                ActionType.Contract_Chief_Audit,//业务总监 成功or 拒绝
                ActionType.Contract_Finance_Audit,//财务通过或者拒绝
                ActionType.Contract_Validation_Audit,//客服通过或拒绝
                ActionType.Contract_Cancel_Chief_Audit,//撤销 总监
                ActionType.Contract_Cancel_Finance_Audit,//撤销 财务
                ActionType.Contract_Cancel_Refuse_Audit);//撤销 客服
    }


    /**
     * Sorts taps by view id. Reject sends result code 1 and pass sends code 2, the same codes
     * appendAuditResult reads as rejected and passed, together with a fixed remark, to the request
     * for the pending step. For example, if a load has chief result 2, finance result 0 and the
     * user holds the finance permission key, financeAuditPending is set, and pass calls
     * financeAudit(contractAuditId, 2, ...).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_service_contact:
                // Opens the linked opportunity for contactId. The 4 is passed to openDetail as it
                // stands.
                OpportunityController.getInstance().openDetail(getActivity(), contactId, 4);
                break;
            case R.id.btn_rejected:
                showLoadingDialog();
                if (chiefAuditPending) {//1总监 拒绝
                    AllocationAuditController.getInstance().chiefAudit(contractAuditId, 1, "总监已拒绝");
                } else if (financeAuditPending) {//2财务拒绝
                    AllocationAuditController.getInstance().financeAudit(contractAuditId, 1, "财务已拒绝");
                } else if (serviceAuditPending) {//3客服拒绝
                    AllocationAuditController.getInstance().validationAudit(contractAuditId, 1, "客服已拒绝");
                }

                break;
            case R.id.btn_passed:
                showLoadingDialog();
                if (chiefAuditPending) {
                    AllocationAuditController.getInstance().chiefAudit(contractAuditId, 2, "总监已通过");
                } else if (financeAuditPending) {
                    AllocationAuditController.getInstance().financeAudit(contractAuditId, 2, "财务已通过");
                } else if (serviceAuditPending) {
                    AllocationAuditController.getInstance().validationAudit(contractAuditId, 2, "客服已通过");
                }
                break;
            case R.id.tv_cancel_chief://总监审核撤销
                // Revoke requests send only contractAuditId. Their links appear only when
                // updateAuditStatus's rules let the current user revoke that step.
                AllocationAuditController.getInstance().cancelChiefAudit(contractAuditId);
                break;
            case R.id.tv_cancel_finance://财务审核撤销
                AllocationAuditController.getInstance().cancelFinanceAudit(contractAuditId);
                break;
            case R.id.tv_cancel_validation://客服撤销
                AllocationAuditController.getInstance().cancelValidationAudit(contractAuditId);
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        className = getClass().getSimpleName();
        activity = getActivity();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_contract_contact_item, null);
        injectViews(view);
        bindClickListeners();
        prepareData();
        return view;
    }

    /**
     * Builds the title bar from the service locator's factory and reads the ids from the bundle
     * stored under ExtraKeys.BUNDLE in the activity intent. If there is no intent or no bundle,
     * the fields keep their defaults of 0.
     */
    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        Intent intent = getActivityIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (bundle != null) {
                // contactId opens the linked opportunity; the page load reads contractId itself.
                contractId = bundle.getInt("id");
                contactId = bundle.getInt(BundleKeys.CONTACT_ID);
                entrance = bundle.getInt("entrance");
            }
        }
        titleBar.setTitle(getString(R.string.xwc_achievement_contract_audit));
        return titleBar;
    }


    /**
     * Reloads on resume only while the error view is showing, for example after
     * updateViewWithFailData has reported a failed page load. A page already showing content is
     * not reloaded here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isErrorViewStatus())
            refreshView();
    }

    /**
     * Starts the page load. The assignment inside the call argument saves the id from the activity
     * parameter bundle into contractId, replacing the value onCreateTitleBar read from the intent.
     */
    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object customParams) {
        showLoadingDialog();
        // Loads using the contractId the controller passed.
        AllocationAuditController.getInstance().getContractWholePageInfo(contractId = getActivityParamBundle().getInt("id"));
    }

    /**
     * A failed page load with TYPE 1 hides the dialog and swaps the content for the error view,
     * which onResume then retries. An audit failure with TYPE 1 or 2, and any revoke failure,
     * hides the dialog and toasts the error's message. Audit results with other TYPE values match
     * no branch.
     */
    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle bundle) {
        // The page request must report TYPE 1 for either handler to act on it.
        if (ActionType.Contract_Whole_Page_Info.equals(actionType) && bundle.getInt(BundleKeys.TYPE) == 1) {
            hideLoadingDialog();
            showErrorView(error);
        }
        if (ActionType.Contract_Chief_Audit.equals(actionType) && bundle.getInt(BundleKeys.TYPE) == 1) {//总监收到拒绝
            hideLoadingDialog();
            ToastManager.getInstance().show(error.getMessage());
        }
        if (ActionType.Contract_Chief_Audit.equals(actionType) && bundle.getInt(BundleKeys.TYPE) == 2) {//总监收到通过
            hideLoadingDialog();
            ToastManager.getInstance().show(error.getMessage());
        }
        if (ActionType.Contract_Finance_Audit.equals(actionType) && bundle.getInt(BundleKeys.TYPE) == 1) {//财务拒绝
            hideLoadingDialog();
            ToastManager.getInstance().show(error.getMessage());
        }
        if (ActionType.Contract_Finance_Audit.equals(actionType) && bundle.getInt(BundleKeys.TYPE) == 2) {//财务通过
            hideLoadingDialog();
            ToastManager.getInstance().show(error.getMessage());
        }
        if (ActionType.Contract_Validation_Audit.equals(actionType) && bundle.getInt(BundleKeys.TYPE) == 1) {//客服收到拒绝
            hideLoadingDialog();
            ToastManager.getInstance().show(error.getMessage());
        }
        if (ActionType.Contract_Validation_Audit.equals(actionType) && bundle.getInt(BundleKeys.TYPE) == 2) {//客服收到通过
            hideLoadingDialog();
            ToastManager.getInstance().show(error.getMessage());
        }
        if (ActionType.Contract_Cancel_Chief_Audit.equals(actionType)) {
            hideLoadingDialog();
            ToastManager.getInstance().show(error.getMessage());
        }
        if (ActionType.Contract_Cancel_Finance_Audit.equals(actionType)) {
            hideLoadingDialog();
            ToastManager.getInstance().show(error.getMessage());
        }
        if (ActionType.Contract_Cancel_Refuse_Audit.equals(actionType)) {
            hideLoadingDialog();
            ToastManager.getInstance().show(error.getMessage());
        }


    }

    /**
     * A page result with TYPE 1 goes to fillDetail. An audit success with TYPE 1 or 2 calls
     * refreshView and toasts the shared success string. A revoke success also hides the loading
     * dialog before reloading.
     */
    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData data, Bundle bundle) {
        // The response is cast to ContractAuditViewData, so the controller must deliver that type
        // for this action.
        if (ActionType.Contract_Whole_Page_Info.equals(actionType) && bundle.getInt(BundleKeys.TYPE) == 1) {
            fillDetail((ContractAuditViewData) data);
        }
        if (ActionType.Contract_Chief_Audit.equals(actionType) && bundle.getInt(BundleKeys.TYPE) == 1) {//总监收到拒绝
            refreshView();
            ToastManager.getInstance().show(R.string.xwc_recommend_success_operator);
        }
        if (ActionType.Contract_Chief_Audit.equals(actionType) && bundle.getInt(BundleKeys.TYPE) == 2) {//总监收到通过
            refreshView();
            ToastManager.getInstance().show(R.string.xwc_recommend_success_operator);
        }
        if (ActionType.Contract_Finance_Audit.equals(actionType) && bundle.getInt(BundleKeys.TYPE) == 1) {//财务拒绝
            refreshView();
            ToastManager.getInstance().show(R.string.xwc_recommend_success_operator);
        }
        if (ActionType.Contract_Finance_Audit.equals(actionType) && bundle.getInt(BundleKeys.TYPE) == 2) {//财务通过
            refreshView();
            ToastManager.getInstance().show(R.string.xwc_recommend_success_operator);
        }
        if (ActionType.Contract_Validation_Audit.equals(actionType) && bundle.getInt(BundleKeys.TYPE) == 1) {//客服收到拒绝
            refreshView();
            ToastManager.getInstance().show(R.string.xwc_recommend_success_operator);
        }
        if (ActionType.Contract_Validation_Audit.equals(actionType) && bundle.getInt(BundleKeys.TYPE) == 2) {//客服收到通过
            refreshView();
            ToastManager.getInstance().show(R.string.xwc_recommend_success_operator);
        }
        if (ActionType.Contract_Cancel_Chief_Audit.equals(actionType)) {
            hideLoadingDialog();
            refreshView();
            ToastManager.getInstance().show(R.string.xwc_recommend_success_operator);
        }
        if (ActionType.Contract_Cancel_Finance_Audit.equals(actionType)) {
            hideLoadingDialog();
            refreshView();
            ToastManager.getInstance().show(R.string.xwc_recommend_success_operator);
        }
        if (ActionType.Contract_Cancel_Refuse_Audit.equals(actionType)) {
            hideLoadingDialog();
            refreshView();
            ToastManager.getInstance().show(R.string.xwc_recommend_success_operator);
        }
    }

    private void prepareData() {

    }

    /**
     * Makes this fragment the single click listener for all six tappable views, and onClick tells
     * them apart by view id. A new clickable view needs both a line here and a case in onClick.
     */
    private void bindClickListeners() {
        rejectButton.setOnClickListener(this);
        passButton.setOnClickListener(this);
        serviceContactLayout.setOnClickListener(this);
        cancelChiefText.setOnClickListener(this);
        cancelFinanceText.setOnClickListener(this);
        cancelValidationText.setOnClickListener(this);
    }

    private void injectViews(View contentView) {
        activity = getActivity();
        ViewInjector.inject(this, contentView);

    }

    private void fillDetail(ContractAuditViewData data) {
        // With null data nothing changes, and showNormalView is not reached either.
        if (data != null) {
            contractAuditId = data.getAuditId();
            applyDateText.setText(data.getApplyDate());
            realAmountText.setText(data.getRealAmount());
            realAmountTipText.setText(data.getRealAmountTip());
            // The salesman row is shown only when a phone number is present, and the phone goes
            // into the tip text. The name and the call button are filled either way.
            if (!TextUtils.isEmpty(data.getSalesmanPhone())) {
                salesmanLayout.setVisibility(View.VISIBLE);
                salesmanTipText.setText(data.getSalesmanPhone());
            } else {
                salesmanLayout.setVisibility(View.GONE);
            }
            salesmanText.setText(data.getSalesmanName());
            salesmanCallButton.setNameAndNumber(data.getSalesmanName(), data.getSalesmanPhone());
            receiptText.setText(data.getReceipt());
            payModeText.setText(data.getPayMode());
            remarkText.setText(data.getRemark());
            // The customer row's visibility follows the customer phone in the same way. Its name,
            // phone tip and call button are filled after this branch.
            if (!TextUtils.isEmpty(data.getCustomerPhone())) {
                customerInfoLayout.setVisibility(View.VISIBLE);
                customerInfoTipText.setText(data.getSalesmanPhone());
            } else {
                customerInfoLayout.setVisibility(View.GONE);
            }
            customerInfoText.setText(data.getCustomerName());
            customerInfoTipText.setText(data.getCustomerPhone());
            customerCallButton.setNameAndNumber(data.getCustomerName(), data.getCustomerPhone());
            cityText.setText(data.getCity());
            cooperationText.setText(data.getCooperation());
            // Visibility is decided by the position code, but the text shown is
            // getAdvertisingPosition.
            if (TextUtils.isEmpty(data.getAdvertisingPositionCode())) {
                advertisingPositionLayout.setVisibility(View.GONE);
            } else {
                advertisingPositionLayout.setVisibility(View.VISIBLE);
                advertisingPositionText.setText(data.getAdvertisingPosition());
            }


            // The payment strip is shown only for a non-null, non-empty array. The adapter is
            // created once and reattached each time. It receives Arrays.asList of the array, and
            // infoList is built index for index with the id turned into a string. Because of this,
            // the position a thumbnail click passes points to the same photo in the popup: three
            // photos give thumbnails 0 to 2 and three PhotoInfo entries.
            if (data.getPaymentPhotos() != null && data.getPaymentPhotos().length > 0) {
                paymentVoucherLayout.setVisibility(View.VISIBLE);
                if (paymentPhotoAdapter == null) {
                    paymentPhotoAdapter = new PaymentPhotoAdapter(activity);
                }
                paymentPhotosList.setOrientation(LinearLayout.HORIZONTAL);
                paymentPhotosList.setAdapter(paymentPhotoAdapter);
                paymentPhotosList.setVisibility(View.VISIBLE);
                paymentPhotosScroll.setVisibility(View.VISIBLE);
                paymentPhotoAdapter.setData(Arrays.asList(data.getPaymentPhotos()));
                List<PhotoInfo> infoList = new ArrayList<>();
                for (int i = 0; i < data.getPaymentPhotos().length; i++) {
                    infoList.add(new PhotoInfo(data.getPaymentPhotos()[i].getId() + "", data.getPaymentPhotos()[i].getUrl(), ""));
                }
                paymentPhotos = infoList;
                // Each popup gets its own title bar with a share action and the share icon, and a
                // new popup replaces the old one on every load that has photos. When a later load
                // has none, the old popup and list stay in place, but the strip is hidden, so
                // nothing can open them.
                TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
                titleBar.rightAction = new TitleBarAction(TitleBarAction.SHARE);
                titleBar.rightAction.iconResId = R.drawable.xwc_titlebarbtn_share_normal;
                paymentPhotoPopup = new FullScreenSlidePhotoWithShareTitleBarPopupWindow(activity, titleBar);
            } else {
                // Hides the section, its scroller and its list together, so no empty frame is left
                // behind.
                paymentVoucherLayout.setVisibility(View.GONE);
                paymentPhotosScroll.setVisibility(View.GONE);
                paymentPhotosList.setVisibility(View.GONE);
            }


            // Contract photos go through the same steps as payment photos, using their own
            // adapter, list field and popup.
            if (data.getContractPhotos() != null && data.getContractPhotos().length > 0) {
                contractVoucherLayout.setVisibility(View.VISIBLE);
                if (contractPhotoAdapter == null) {
                    contractPhotoAdapter = new ContractPhotoAdapter(activity);
                }
                contractPhotosList.setOrientation(LinearLayout.HORIZONTAL);
                contractPhotosList.setAdapter(contractPhotoAdapter);
                contractPhotosList.setVisibility(View.VISIBLE);
                contractPhotosScroll.setVisibility(View.VISIBLE);
                contractPhotoAdapter.setData(Arrays.asList(data.getContractPhotos()));

                List<PhotoInfo> infoList = new ArrayList<>();
                for (int i = 0; i < data.getContractPhotos().length; i++) {
                    infoList.add(new PhotoInfo(data.getContractPhotos()[i].getId() + " ", data.getContractPhotos()[i].getUrl(), ""));
                }
                contractPhotos = infoList;
                TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
                titleBar.rightAction = new TitleBarAction(TitleBarAction.SHARE);
                titleBar.rightAction.iconResId = R.drawable.xwc_titlebarbtn_share_normal;
                contractPhotoPopup = new FullScreenSlidePhotoWithShareTitleBarPopupWindow(activity, titleBar);
            } else {
                contractVoucherLayout.setVisibility(View.GONE);
                contractPhotosScroll.setVisibility(View.GONE);
                contractPhotosList.setVisibility(View.GONE);
            }

            // Resets the pending flags and sets the buttons and audit rows from this data. After
            // this runs, onClick acts on the step this load allows.
            updateAuditStatus(data);

            // A plugin type equal to the TransferShop value shows the transfer text, and any other
            // non-empty value shows the siting text. An empty value leaves the label's previous
            // text.
            if (!TextUtils.isEmpty(data.getPluginType())) {
                roundTypeText.setText(PluginType.TransferShop.getValue().equals(data.getPluginType()) ? getString(R.string.xwc_transfer) : getString(R.string.xwc_siting));
            }
            serviceTitleText.setText(data.getServiceTitle());
            contactInfoText.setText(data.getContactInfo());
            // Making the basic achievement section focusable in touch mode and requesting focus
            // moves focus to that section once it has been filled.
            basicAchievementLayout.setFocusable(true);
            basicAchievementLayout.setFocusableInTouchMode(true);
            basicAchievementLayout.requestFocus();

            // Switches the fragment to its content view. This is reached only with non-null data.
            super.showNormalView();

        }
    }

    /**
     * Uses the overall audit status. Codes 0 and 1 show the pending image and may offer one step's
     * buttons, 2 shows passed, and 3 shows rejected. Any other code leaves the status image and
     * buttons as they were. Permission is checked as three containsKey lookups on the current
     * user's permission map, and the number keys are used as they stand.
     */
    private void updateAuditStatus(ContractAuditViewData data) {
        chiefAuditPending = false;
        financeAuditPending = false;
        serviceAuditPending = false;
        boolean hasChiefAuditPermission = UserController.getInstance().getUserInfo().getPermissions().containsKey(1068);
        boolean hasFinanceAuditPermission = UserController.getInstance().getUserInfo().getPermissions().containsKey(1069);
        boolean hasValidationAuditPermission = UserController.getInstance().getUserInfo().getPermissions().containsKey(1070);
        switch (data.getAuditStatus()) {
            case 0:
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.xwc_ic_pending_audit);

                // For status 0, the buttons go to the first step, in order chief, finance,
                // service, whose result is 0 and whose permission key the user holds. For example,
                // a user without the chief key who holds the finance key gets the finance buttons
                // even while the chief result is still 0.
                if (data.getChiefAuditResult() == 0 && hasChiefAuditPermission) {
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                    chiefAuditLayout.setVisibility(View.GONE);
                    financeAuditLayout.setVisibility(View.GONE);
                    validationAuditLayout.setVisibility(View.GONE);
                    passButton.setText(getString(R.string.xwc_director_audit_successed));//总监审核通过
                    rejectButton.setText(getString(R.string.xwc_director_audit_rejected));//总监审核拒绝
                    chiefAuditPending = true;
                } else if (data.getFinanceAuditResult() == 0 && hasFinanceAuditPermission) {
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                    financeAuditPending = true;
                    chiefAuditLayout.setVisibility(View.VISIBLE);
                    financeAuditLayout.setVisibility(View.GONE);
                    validationAuditLayout.setVisibility(View.GONE);
                    passButton.setText(getString(R.string.xwc_financial_adoption_successed));//财务审核通过
                    rejectButton.setText(getString(R.string.xwc_financial_rejection));//财务审核拒绝
                } else if (data.getValidationAuditResult() == 0 && hasValidationAuditPermission) {
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                    serviceAuditPending = true;
                    chiefAuditLayout.setVisibility(View.VISIBLE);
                    financeAuditLayout.setVisibility(View.VISIBLE);
                    validationAuditLayout.setVisibility(View.GONE);
                    passButton.setText(getString(R.string.xwc_customer_service_audit_successed));//客服审核通过
                    rejectButton.setText(getString(R.string.xwc_customer_service_audit_rejected));//客服审核拒绝
                } else {
                    bottomButtonLayout.setVisibility(View.GONE);
                }


                break;
            case 1:
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.xwc_ic_pending_audit);

                // Status 1 uses the same chief and finance rules as status 0, but sets the button
                // bar last in each branch.
                if (data.getChiefAuditResult() == 0 && hasChiefAuditPermission) {
                    chiefAuditLayout.setVisibility(View.GONE);
                    financeAuditLayout.setVisibility(View.GONE);
                    validationAuditLayout.setVisibility(View.GONE);
                    passButton.setText(getString(R.string.xwc_director_audit_successed));//总监审核通过
                    rejectButton.setText(getString(R.string.xwc_director_audit_rejected));//总监审核拒绝
                    chiefAuditPending = true;
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                } else if (data.getFinanceAuditResult() == 0 && hasFinanceAuditPermission) {
                    financeAuditPending = true;
                    chiefAuditLayout.setVisibility(View.VISIBLE);
                    financeAuditLayout.setVisibility(View.GONE);
                    validationAuditLayout.setVisibility(View.GONE);
                    passButton.setText(getString(R.string.xwc_financial_adoption_successed));//财务审核通过
                    rejectButton.setText(getString(R.string.xwc_financial_rejection));//财务审核拒绝
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                } else if (data.getValidationAuditResult() == 0 && hasValidationAuditPermission && data.getFinanceAuditResult() == 2) {
                    serviceAuditPending = true;
                    chiefAuditLayout.setVisibility(View.VISIBLE);
                    financeAuditLayout.setVisibility(View.VISIBLE);
                    validationAuditLayout.setVisibility(View.GONE);
                    passButton.setText(getString(R.string.xwc_customer_service_audit_successed));//客服审核通过
                    rejectButton.setText(getString(R.string.xwc_customer_service_audit_rejected));//客服审核拒绝
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomButtonLayout.setVisibility(View.GONE);
                }

                break;
            // A passed contract offers no buttons. The record block below still decides which
            // audit rows stay visible.
            case 2://通过
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.xwc_ic_have_passed);
                chiefAuditLayout.setVisibility(View.VISIBLE);
                financeAuditLayout.setVisibility(View.VISIBLE);
                validationAuditLayout.setVisibility(View.VISIBLE);
                bottomButtonLayout.setVisibility(View.GONE);
                break;
            case 3://拒绝
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.xwc_ic_rejected);
                bottomButtonLayout.setVisibility(View.GONE);
                break;
        }
        // Runs after the switch and sets the final visibility of the three record rows, overriding
        // what the switch set. With no auditor id above 0, all rows are hidden and the empty text
        // shows. Otherwise every row starts hidden with the empty text showing, and each row that
        // is shown hides the text. Finance and validation rows also need a chief auditor id above
        // 0: chief id 0 with finance id 5 shows no rows and leaves the empty text visible.
        if (data.getChiefAuditorId() <= 0 && data.getFinanceAuditorId() <= 0 && data.getValidationAuditorId() <= 0) {
            chiefAuditLayout.setVisibility(View.GONE);
            financeAuditLayout.setVisibility(View.GONE);
            validationAuditLayout.setVisibility(View.GONE);
            nullDataText.setVisibility(View.VISIBLE);
        } else {
            chiefAuditLayout.setVisibility(View.GONE);
            financeAuditLayout.setVisibility(View.GONE);
            validationAuditLayout.setVisibility(View.GONE);
            nullDataText.setVisibility(View.VISIBLE);
            if (data.getChiefAuditorId() > 0) {
                chiefAuditLayout.setVisibility(View.VISIBLE);
                chiefNameText.setText(data.getChiefAuditorName() + " (" + data.getChiefAuditorLabel() + ")");
                chiefTimeText.setText(DateUtils.formatDateTime(data.getChiefAuditTime()));
                chiefContentText.setText(appendAuditResult("总监", data.getChiefAuditResult()));
                // The chief revoke link appears only when the user holds the chief key, the chief
                // result is 2, the finance result is 0 or 1, and the overall status is at most 1.
                if (hasChiefAuditPermission && data.getChiefAuditResult() == 2 && (data.getFinanceAuditResult() == 0 || data.getFinanceAuditResult() == 1) && data.getAuditStatus() <= 1) {
                    cancelChiefText.setVisibility(View.VISIBLE);
                } else {
                    cancelChiefText.setVisibility(View.GONE);
                }
                nullDataText.setVisibility(View.GONE);
            }
            if (data.getFinanceAuditorId() > 0 && data.getChiefAuditorId() > 0) {
                financeAuditLayout.setVisibility(View.VISIBLE);
                financeNameText.setText(data.getFinanceAuditorName() + " (" + data.getFinanceAuditorLabel() + ")");
                financeTimeText.setText(DateUtils.formatDateTime(data.getFinanceAuditTime()));
                // A fixed received-payment note is added to the finance line whatever the finance
                // result is.
                financeContentText.setText(appendAuditResult("财务", data.getFinanceAuditResult()) + ",已收到款");
                // The finance revoke link needs a finance result of 1 or 2, a validation result of
                // 0 or 1, and an overall status of at most 1.
                if (hasFinanceAuditPermission && (data.getFinanceAuditResult() == 2 || data.getFinanceAuditResult() == 1) && (data.getValidationAuditResult() == 0 || data.getValidationAuditResult() == 1) && data.getAuditStatus() <= 1) {
                    cancelFinanceText.setVisibility(View.VISIBLE);
                } else {
                    cancelFinanceText.setVisibility(View.GONE);
                }
                nullDataText.setVisibility(View.GONE);
            }
            if (data.getValidationAuditorId() > 0 && data.getChiefAuditorId() > 0) {
                validationAuditLayout.setVisibility(View.VISIBLE);
                validationNameText.setText(data.getValidationAuditorName() + " (" + data.getValidationAuditorLabel() + ")");
                validationTimeText.setText(DateUtils.formatDateTime(data.getValidationAuditTime()));
                validationContentText.setText(appendAuditResult("客服", data.getValidationAuditResult()));
                // The validation revoke link is offered only after a validation rejection (result
                // 1), and only while the overall status is at most 1.
                if (hasValidationAuditPermission && data.getValidationAuditResult() == 1 && data.getAuditStatus() <= 1) {
                    cancelValidationText.setVisibility(View.VISIBLE);
                } else {
                    cancelValidationText.setVisibility(View.GONE);
                }

                nullDataText.setVisibility(View.GONE);
            }
        }


    }

    /**
     * 设置审核文案
     *
     * @param type 审核角色
     * @param code 状态码
     * @return string
     */
    public String appendAuditResult(String type, int code) {
        // Builds the role name followed by the result text. For example, role plus code 2 gives
        // role plus the passed text, and role plus code 1 gives role plus the rejected text. Any
        // other code, such as 0 for a step not yet acted on, returns only the role name.
        StringBuffer sb = new StringBuffer(type);
        //审核状态(1:审核拒绝，2:审核通过)
        if (code == 1) {
            sb.append("审核拒绝");
        } else if (code == 2) {
            sb.append("审核通过");
        }
        return sb.toString();
    }

    /**
     * Sets RESULT_CONTRACT_AUDIT on the host activity before the default back handling, so the
     * screen that launched it receives that code in its onActivityResult.
     */
    @Override
    public boolean onBackPressed() {
        activity.setResult(RequestCodes.RESULT_CONTRACT_AUDIT);
        return super.onBackPressed();
    }

    /**
     * Binds each PhotoParam to an ImageView from the shared photo item layout and loads its URL
     * through the service locator's image loader. It starts with an empty list, and fillDetail
     * supplies the data.
     */
    private class ContractPhotoAdapter extends CustomListView.ItemAdapter<PhotoParam> {

        public ContractPhotoAdapter(Context context) {
            super(context, new ArrayList<PhotoParam>(), R.layout.xwc_contract_photos_item);
        }

        @Override
        public void convert(final ViewHolder holder, PhotoParam item) {
            final ImageView iv_photo = (ImageView) holder.getView(R.id.xwc_iv_photo);
            // The listener is set on every bind and reads the popup and contractPhotos fields at
            // tap time. It opens the popup at the holder's position, which matches the index in
            // contractPhotos.
            iv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contractPhotoPopup != null) {
                        contractPhotoPopup.show(holder.getPosition(), contractPhotos);
                    }

                }
            });
            ServiceLocator.getInstance().getImageLoader().displayImage(iv_photo, item.getUrl());
        }
    }

    /**
     * Works the same as ContractPhotoAdapter but opens paymentPhotoPopup over paymentPhotos. Both
     * use the same item layout.
     */
    private class PaymentPhotoAdapter extends CustomListView.ItemAdapter<PhotoParam> {

        public PaymentPhotoAdapter(Context context) {
            super(context, new ArrayList<PhotoParam>(), R.layout.xwc_contract_photos_item);
        }

        @Override
        public void convert(final ViewHolder holder, PhotoParam item) {
            final ImageView iv_photo = (ImageView) holder.getView(R.id.xwc_iv_photo);
            // Like the contract handler, this reads paymentPhotoPopup and paymentPhotos at tap
            // time, so it follows the latest fillDetail.
            iv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (paymentPhotoPopup != null) {
                        paymentPhotoPopup.show(holder.getPosition(), paymentPhotos);
                    }

                }
            });
            ServiceLocator.getInstance().getImageLoader().displayImage(iv_photo, item.getUrl());
        }
    }


}
