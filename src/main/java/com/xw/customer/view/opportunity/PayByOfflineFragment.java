/*
 * Lets the user record a payment made outside the app: a pay date, a pay method, the order amount,
 * a required remark, and upload galleries for payment and contract photos. When the launch bundle
 * carries a non-zero serviceId, the existing contract is loaded through ContractController, its
 * values fill the form, and the confirm action sends an update. Otherwise the form starts from
 * today's date and a default pay method, and confirm sends QuotePriceController.payOffline. The
 * chosen date lives in dateParameter and the chosen method in payWayItem.tag; both are written by
 * the dialogs and read by the submit path. Results of the three registered controller actions
 * arrive in updateViewWithSuccessData and updateViewWithFailData, and a successful submit sets
 * RESULT_OK and closes the activity.
 */
package com.xw.customer.view.opportunity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.util.Logger;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.constant.PayMode;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.SwitchButton;
import com.xw.common.widget.dialog.TimeDialog;
import com.xw.common.widget.dialog.IdentityDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.common.widget.DialogItem;
import com.xw.common.widget.photochooser.versionthree.FullScreenPhotoPopupWindow;
import com.xw.common.widget.photochooser.PhotoGalleryBase;
import com.xw.common.widget.photochooser.PhotoGalleryHorizontalMulti;
import com.xw.customer.R;
import com.xw.customer.controller.ContractController;
import com.xw.customer.controller.QuotePriceController;
import com.xw.customer.controller.UserController;
import com.xw.customer.parameter.DateParameter;
import com.xw.customer.protocolbean.department.DepartmentInfoBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.contract.ContractViewData;
import com.xw.customer.constants.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.result.SuccessResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

/**
 * 用户选择其它付款方式（非APP内付款）线下付款后，确认已支付的页面
 */
public class PayByOfflineFragment extends BaseViewFragment implements
        View.OnClickListener {
    /**
     * 付款凭证
     **/
    @ViewInject(id = R.id.xwc_photo_payment)
    private PhotoGalleryHorizontalMulti paymentPhotoGallery;
    /**
     * 合同凭证
     **/
    @ViewInject(id = R.id.xwc_photo_contract)
    private PhotoGalleryHorizontalMulti contractPhotoGallery;
    /**
     * 合同凭证布局
     **/
    @ViewInject(id = R.id.ll_xwc_photo_contract)
    private LinearLayout contractPhotoContainer;
    /**
     * Hint next to the payment gallery, shown while that gallery holds no items; refreshPicHint
     * and fillContractData toggle it.
     */
    @ViewInject(id = R.id.mTv_pic1)
    private TextView paymentPicHint;
    /**
     * Same role as paymentPicHint, for the contract gallery.
     */
    @ViewInject(id = R.id.mTv_pic2)
    private TextView contractPicHint;
    /**
     * 是否有合同开关按钮
     **/
    @ViewInject(id = R.id.xwc_switchbtn)
    private SwitchButton contractSwitch;
    /**
     * 内容容器
     **/
    @ViewInject(id = R.id.xwc_ll_container)
    private LinearLayout contentContainer;
    /**
     * 付款日期
     **/
    @ViewInject(id = R.id.xwc_lltv_pay_day)
    private LeftLabelTextView payDayText;
    /**
     * 选择付款方式
     **/
    @ViewInject(id = R.id.xwc_lltv_pay_way)
    private LeftLabelTextView payWayText;
    /**
     * 付款金额
     **/
    @ViewInject(id = R.id.xwc_lltv_sum_money)
    private LeftLabelTextView sumMoneyText;
    /**
     * 备注
     **/
    @ViewInject(id = R.id.xwc_et_desc)
    private EditText descEditText;
    /**
     * 备注字数统计
     **/
    @ViewInject(id = R.id.xwc_tv_count)
    private TextView countText;

    /**
     * 上下文
     **/
    protected Activity activity = null;
    /**
     * 业务id
     **/
    private int businessId;
    /**
     * 订单付款金额
     **/
    private long payMoney;
    /**
     * 服务id
     */
    private int serviceId;

    /**
     * 合同ID
     */
    private int contractId;

    /**
     * 备注最大字数
     **/
    private int maxDescLength = 300;
    /**
     * 日期选择框
     **/
    private TimeDialog datePickerDialog;
    /**
     * 日期参数类
     */
    private DateParameter dateParameter;
    /**
     * 支付方式选择
     **/
    private IdentityDialog<DialogItem> payWayDialog;
    /**
     * 日期选择回调接口
     **/
    private TimeDialog.TimeListener dateSelectListener = new TimeDialog.TimeListener() {

        @Override
        public void onTimeSelected(String year, String month, String day,
                      String hour, String minute) {
            // A new DateParameter replaces the one built in initData and keeps the month 1-based,
            // as the dialog delivers it, so the submit path must convert it where a Calendar needs
            // it.
            dateParameter = new DateParameter();
            // GregorianCalendar months are zero-based, so the dialog's month is reduced by one:
            // month "3" becomes index 2, which is March. Hour and minute from the dialog are
            // ignored.
            GregorianCalendar gregorianCalendar = new GregorianCalendar(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
            dateParameter.setYear(Integer.valueOf(year));
            dateParameter.setMonth(Integer.valueOf(month));
            dateParameter.setDay(Integer.valueOf(day));
            payDayText.setContentText(DateUtils.formatDate(gregorianCalendar.getTimeInMillis()));
        }

        @Override
        public void onCancel() {
        }

    };
    /**
     * 选择支付方式
     **/
    private final DialogItem payWayItem = new DialogItem(null, null);
    /**
     * 选择支付方式回调
     **/
    private OnDialogItemClickListener payWayCallback = new OnDialogItemClickListener() {

        @Override
        public void onItemClick(DialogInterface dialog, int pos, long id, DialogItem item) {
            // The tag is stored even when it is null or its value is negative; only the label
            // update below is skipped in those cases.
            PayMode tag = (PayMode) item.tag;
            payWayItem.tag = tag;
            if (null != tag && tag.getValue() >= 0) {
                payWayText.setContentText(activity.getString(tag.getNameRes()));
            }
        }
    };

    /**
     * 描述Edittext监听器
     **/
    private TextWatcher descTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the remark's current length against maxDescLength; for example, 12 characters
            // display as "12/300".
            countText.setText(descEditText.getText().length() + "/" + maxDescLength);
        }
    };

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 tBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xwc_resource_confirm);
        tBar.setTitle(R.string.xwc_sign_has_paid_offline);
        return tBar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View view, int part) {
        // Only the right-hand title-bar action submits. Checks run in order: a non-blank remark is
        // required, then, if the contract switch is on, at least one successfully uploaded
        // contract photo.
        if (TitleBarAction.RIGHT_BUTTON == part) {
            String lastRemark = descEditText.getText().toString().trim();
            if (TextUtils.isEmpty(lastRemark)) {
                showToast(R.string.xwc_opportunity_pay_offline_remark_hint);
            } else if (contractSwitch.isChecked() && contractPhotoGallery.getSuccessItems().size() == 0) {
                showToast("合同凭证不能为空");
            } else {
                // payWayItem.tag is set by initData, fillContractData or the pay-way dialog, and
                // the numeric value of that PayMode is what gets sent.
                int payMethod = ((PayMode) payWayItem.tag).getValue();
                // The loading dialog stays up until the success or failure callback for the sent
                // action hides it.
                showLoadingDialog();
                // Only photos that finished uploading are sent, each as an int parsed from the
                // item's file id string.
                List<Integer> payImages = new ArrayList<Integer>();
                if (paymentPhotoGallery.getSuccessItems().size() > 0) {
                    List<ImgUploadItemImpl> itemImpls = paymentPhotoGallery.getSuccessItems();
                    Iterator<ImgUploadItemImpl> iterator = itemImpls.iterator();
                    while (iterator.hasNext()) {
                        ImgUploadItemImpl impl = iterator.next();
                        payImages.add(Integer.parseInt(impl.getFileId()));
                    }
                }
                // Built the same way from the contract gallery, whatever the switch state.
                List<Integer> contractImages = new ArrayList<Integer>();
                if (contractPhotoGallery.getSuccessItems().size() > 0) {
                    List<ImgUploadItemImpl> itemImpls = contractPhotoGallery.getSuccessItems();
                    Iterator<ImgUploadItemImpl> iterator = itemImpls.iterator();
                    while (iterator.hasNext()) {
                        ImgUploadItemImpl impl = iterator.next();
                        contractImages.add(Integer.parseInt(impl.getFileId()));
                    }
                }
                try {
                    // A non-zero serviceId means the form came from an existing contract, so that
                    // contract is updated by contractId instead of creating a new offline payment.
                    if(serviceId!=0){
                        Calendar calendar = Calendar.getInstance();
                        // dateParameter keeps a 1-based month, so one is subtracted for Calendar.
                        // Only year, month and day are set, so the time of day stays the current
                        // time.
                        calendar.set(dateParameter.getYear(), dateParameter.getMonth()-1, dateParameter.getDay());
                         // Contract photos go out only when the switch is on; otherwise an empty
                         // list is sent together with hasContract false.
                         ContractController.getInstance().updateContract(contractId, payMethod, calendar.getTimeInMillis(), contractSwitch.isChecked(), lastRemark, contractSwitch.isChecked() ? contractImages : new ArrayList<Integer>(),payImages);
                    }else{
                        // The new-payment path passes the 1-based month unchanged and sends both
                        // image lists as JSON arrays, including the contract list even when the
                        // switch is off.
                        QuotePriceController.getInstance().payOffline(businessId, payMethod, dateParameter.getYear(), dateParameter.getMonth(), dateParameter.getDay(), lastRemark, contractSwitch.isChecked(), new JSONArray(payImages),
                                new JSONArray(contractImages));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // true is returned only after a request has gone out; a failed check or any other
                // title-bar part returns false.
                return true;
            }
        }
        return false;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_pay_by_offline, null);
        // Order matters: views are injected first, initData then fills them and creates the date
        // dialog, and bindListeners must run last because it attaches a listener to that dialog.
        initViews(view);
        initData();
        bindListeners();
        return view;
    }

    /**
     * 初始化界面元素
     **/
    private void initViews(View view) {
        ViewInjector.inject(this, view);
        activity = getActivity();
        // Gives the initial focus to the container rather than to the remark field.
        contentContainer.requestFocus();

        // The pay-day row shows a calendar icon as its arrow; tapping it opens the date dialog
        // through onClick.
        payDayText.setGotoArrowVisivility(true);
        payDayText.setGotoArrowIcon(R.drawable.xwc_ic_calendar_blue);

        payWayText.setTriangleVisibility(true);

        // Both galleries get identical settings, each with its own callback bound to that gallery.
        setupPhotoGallery(paymentPhotoGallery);
        setupPhotoGallery(contractPhotoGallery);
    }

    /**
     * Limits a gallery to 8 private photos, gives it a full-screen preview title bar, and makes
     * every upload or removal event refresh that gallery's hint.
     */
    private void setupPhotoGallery(final PhotoGalleryHorizontalMulti photoGallery) {
        TitleBar2 titleBarInfopg = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBarInfopg.style = ServiceLocator.getInstance().getTitleBarFactory().getTitleBarStyle();
        photoGallery.setTitleBarInfoAndListener(titleBarInfopg, new FullScreenPhotoPopupWindow.InfoListener() {
            @Override
            public void onTitleInfo(String des, TitleBar2 titleBar) {
                // In the full-screen preview the title shows the photo's description and the right
                // action is removed.
                titleBar.setTitle(des);
                titleBar.rightAction = null;
            }
        });
        photoGallery.setMaxCount(8);
        photoGallery.setPrivate(true);
        photoGallery.setTitleBarInfo(titleBarInfopg);
        photoGallery.setPhotoGalleryCallback(new PhotoGalleryBase.PhotoGalleryCallback() {
            @Override
            public void onAllUploaded(List<ImgUploadItemImpl> items) {
                // Each callback here, whether an upload finished, failed, or an item was removed,
                // re-evaluates the hint so it follows the gallery's current item count.
                Logger.debug((Object) "dev pgSingle upAllFileSuccess");
                refreshPicHint(photoGallery);
            }

            @Override
            public void onItemRemoved(ImgUploadItemImpl item) {
                Logger.debug((Object) "dev pgSingle delete");
                refreshPicHint(photoGallery);
            }

            @Override
            public void onItemUploaded(ImgUploadItemImpl item) {
                Logger.debug((Object) "dev pgSingle upSuccess");
                refreshPicHint(photoGallery);
            }

            @Override
            public void onItemUploadFailed(ImgUploadItemImpl item) {
                Logger.debug((Object) "dev pgSingle fail");
                refreshPicHint(photoGallery);
            }

			// Picking photos needs no extra handling on this screen.
			@Override
			public void onSelectPhoto() {
			}
        });
    }

    /**
     * Finds out by identity which gallery fired. The hint hides when that gallery has any item at
     * all, because getItems is counted rather than getSuccessItems.
     */
    private void refreshPicHint(final PhotoGalleryHorizontalMulti photoGallery) {
        if (photoGallery == paymentPhotoGallery) {
            if (paymentPhotoGallery.getItems().size() > 0) {
                paymentPicHint.setVisibility(View.GONE);
            } else {
                paymentPicHint.setVisibility(View.VISIBLE);
            }
        } else if (photoGallery == contractPhotoGallery) {
            if (contractPhotoGallery.getItems().size() > 0) {
                contractPicHint.setVisibility(View.GONE);
            } else {
                contractPicHint.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 初始化界面数据
     **/
    private void initData() {
        // Missing keys, or a missing bundle, leave businessId, payMoney and serviceId at 0, and a
        // zero serviceId selects the new-payment path.
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            businessId = bundle.getInt("BUSINESS_ID");
            payMoney = bundle.getLong("pay_money");
            serviceId = bundle.getInt("serviceId");
        }
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so one is added for the label, for the dialog and for
        // dateParameter.
        payDayText.setContentText(year + "-" + (month + 1) + "-" + day);
        datePickerDialog = ServiceLocator.getInstance().getDialogFactory().createTimeDialog(getActivity());
        datePickerDialog.setMode(7);
        // Years before 2016 cannot be picked.
        datePickerDialog.setMinYear(2016);
        // The dialog opens at today, with hour and minute set to zero.
        datePickerDialog.setTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 0, 0);
        // Until the user picks a date, submitting uses today.
        dateParameter = new DateParameter(year, month + 1, day);
        int ownerType = 0;
        DepartmentInfoBean departinfo = UserController.getInstance().getUserInfo().getDepartmentInfo();
        if (departinfo != null) {
            ownerType = departinfo.ownerType;
        }
        //ownerType为3时默认选中RECEIVE_MONEY，否则默认选中QR_CODE
        PayMode payWay = PayMode.QR_CODE;
        if (ownerType == 3) {
            payWay = PayMode.RECEIVE_MONEY;
        }
        payWayItem.tag = payWay;
        payWayText.setContentText(activity.getString(payWay.getNameRes()));
        // payMoney is formatted as money and given the 元 suffix.
        sumMoneyText.setContentText(DateUtils.formatMoney(new BigDecimal(payMoney)).concat("元"));
    }

    /**
     * 初始化监听器
     **/
    private void bindListeners() {
        // Both rows go to onClick, which tells them apart by identity.
        payDayText.setOnClickListener(this);
        payWayText.setOnClickListener(this);

        descEditText.addTextChangedListener(descTextWatcher);

        datePickerDialog.setTimeListener(dateSelectListener);
        // The contract photo section is visible only while the switch is on; fillContractData's
        // setChecked also goes through this listener.
        contractSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                contractPhotoContainer.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState,
                                      Object obj) {
        // With a serviceId, the normal view waits for the contract load and is shown, or replaced
        // by the error view, in the callbacks. Otherwise the empty form is shown at once.
        if(serviceId != 0){
            ContractController.getInstance().loadContractByService(serviceId);
        }else{
            showNormalView();
        }
    }

    @Override
    protected void onRegisterControllerActions() {
        // Subscribes to the three actions this screen sends, so their results reach the two update
        // methods below.
        registerControllerAction(QuotePriceController.getInstance(),
                ActionType.Sign_AutoPayOffline);
        registerControllerAction(ContractController.getInstance(),
                ActionType.Contract_ByService, ActionType.Contract_Update);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction model,
                                          com.xw.fwcore.interfaces.ActionType actionType, ResponseData response, Bundle bundle) {
        if (ActionType.Sign_AutoPayOffline.matches(actionType)) {
            hideLoadingDialog();
            // Only a SuccessResult closes the screen; any other response just hides the loading
            // dialog.
            if (response instanceof SuccessResult) {
                showToast(R.string.xwc_opportunity_pay_offline_success);
                // RESULT_OK is set for the activity that started this one before it finishes.
                getActivity().setResult(Activity.RESULT_OK);
                finishActivity();
            }
        } else if (ActionType.Contract_ByService.matches(actionType)) {
            showNormalView();
            // The loaded contract is cast to ContractViewData and copied into the form.
            fillContractData((ContractViewData) response);
        } else if (ActionType.Contract_Update.matches(actionType)) {
            hideLoadingDialog();
            showToast("修改成功");
            getActivity().setResult(Activity.RESULT_OK);
            finishActivity();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction model,
                                       com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle bundle) {
        // Submit failures keep the form open and toast the error so the user can retry; a failed
        // contract load replaces the content with the error view.
        if (ActionType.Sign_AutoPayOffline.matches(actionType)) {
            hideLoadingDialog();
            showToast(error);
        } else if (ActionType.Contract_ByService.matches(actionType)) {
            showErrorView(error);
        } else if (ActionType.Contract_Update.matches(actionType)) {
            hideLoadingDialog();
            showToast(error);
        }
    }

    /**
     * Copies a loaded contract into the form and keeps its id for updateContract.
     */
    private void fillContractData(ContractViewData data){
        contractId = data.id;
        payDayText.setContentText(DateUtils.formatDate(data.payTime));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(data.payTime);
        int y = calendar.get(Calendar.YEAR);
        int M = calendar.get(Calendar.MONTH);
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        // The dialog takes a 1-based month, hence M+1.
        datePickerDialog.setTime(y, M+1, d, 0, 0);

        PayMode signCreateMode = PayMode.fromValue(data.payMode);
        // The stored PayMode becomes the current selection, just as if it had been picked in the
        // dialog.
        payWayItem.tag = signCreateMode;
        payWayText.setContentText(activity.getString(signCreateMode.getNameRes()));
        // The amount is shown as a whole number because intValue drops the fraction: 1999.50 shows
        // as 1999, without the money formatting and 元 suffix that initData uses.
        sumMoneyText.setContentText(""+data.getAmount().intValue());

        // Already uploaded images are added, and each hint is hidden when its gallery now has
        // items.
        paymentPhotoGallery.addUploadedItems(data.getPayImages());
        if (paymentPhotoGallery.getItems().size() > 0) {
            paymentPicHint.setVisibility(View.GONE);
        }
        contractPhotoGallery.addUploadedItems(data.getContractImages());
        if (contractPhotoGallery.getItems().size() > 0) {
            contractPicHint.setVisibility(View.GONE);
        }
        // When the checked state changes, setChecked runs the switch listener, which shows or
        // hides the contract section. setText below runs descTextWatcher and refreshes the count.
        contractSwitch.setChecked(data.hasContract);
        descEditText.setText(data.remark);
    }


    @Override
    public void onClick(View v) {
        if (v == payDayText) {
            // The date dialog is created once in initData and reused on every tap.
            datePickerDialog.show();
        } else if (v == payWayText) {
            // The pay-way dialog is built on the first tap, from the user's department ownerType
            // (0 when there is none) and the shared payWayItem, and is reused afterwards.
            if (payWayDialog == null) {
                int ownerType = 0;
                DepartmentInfoBean departinfo = UserController.getInstance().getUserInfo().getDepartmentInfo();
                if (departinfo != null) {
                    ownerType = departinfo.ownerType;
                }
                payWayDialog = ServiceLocator.getInstance().getDialogFactory().createPayWayDialog(activity, payWayItem, ownerType);
                payWayDialog.setOnItemClickListener(payWayCallback);
            }
            payWayDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Open dialogs are dismissed and their listeners cleared, so they no longer call back into
        // this fragment after it is destroyed.
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        }
        if (datePickerDialog != null) {
            datePickerDialog.setTimeListener(null);
            datePickerDialog = null;
        }

        if (payWayDialog != null && payWayDialog.isShowing()) {
            payWayDialog.dismiss();
        }
        if (payWayDialog != null) {
            payWayDialog.setOnItemClickListener((OnDialogItemClickListener) null);
            payWayDialog = null;
        }
    }

}
