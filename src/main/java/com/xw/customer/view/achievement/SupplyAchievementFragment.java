/*
 * Lets a user add a supplementary performance record, meaning payment date, payment method,
 * amount, owner, remark and payment-proof photos, to a target, or edit an existing one. The mode
 * and the record being edited come from the activity bundle in onCreate. onCreateContentView then
 * injects views, fills defaults or the edited record's values, and binds listeners, in that order.
 * Dialog and picker callbacks write into shared fields (payType, payYear/Month/Day, userId). The
 * title bar's right button validates these and sends an add or update request through
 * AchievementController. Results come back through updateViewWithSuccessData and
 * updateViewWithFailData, which also render the history list that is loaded only in add mode.
 */
package com.xw.customer.view.achievement;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.Logger;
import com.xw.common.constant.PayType;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.DecimalInputFilter;
import com.xw.common.widget.DialogItem;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.dialog.IdentityDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.common.widget.dialog.TimeDialog;
import com.xw.common.widget.photochooser.versionthree.FullScreenPhotoPopupWindow;
import com.xw.common.widget.photochooser.PhotoGalleryBase;
import com.xw.common.widget.photochooser.PhotoGalleryHorizontalMulti;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.AchievementController;
import com.xw.customer.controller.EmployeeController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.achievement.SupplyAchievementItemBean;
import com.xw.customer.protocolbean.department.DepartmentInfoBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.view.work.employee.SearchEmployeeListFragment;
import com.xw.customer.viewdata.achievement.AchievementListData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 补充业绩
 */
public class SupplyAchievementFragment extends BaseViewFragment implements View.OnClickListener {

    /** 补充业绩 父布局 **/
    @ViewInject(id = R.id.ll_achievement_supply)
    private LinearLayout supplyLayout;

    /** 支付凭证照片列表 **/
    @ViewInject(id = R.id.xwc_photo_payment)
    private PhotoGalleryHorizontalMulti photoGallery;

    /**
     * Hint shown only while the photo gallery holds no items; updatePicHint toggles it.
     */
    @ViewInject(id = R.id.mTv_pic)
    private TextView picHint;


    /** 收款日期 **/
    @ViewInject(id = R.id.xwc_supply_time)
    private LeftLabelTextView supplyTimeView;

    /** 收款方式 **/
    @ViewInject(id = R.id.xwc_supply_way)
    private LeftLabelTextView supplyWayView;

    /** 收款金额 **/
    @ViewInject(id = R.id.xwc_supply_money)
    private LeftLabelEditText supplyMoneyInput;

    /** 业绩归属 **/
    @ViewInject(id = R.id.xwc_supply_name)
    private LeftLabelTextView supplyNameView;

    /** 补充业绩记录 **/
    @ViewInject(id = R.id.tv_history_hint)
    private TextView historyHintView;

    /** 备注输入框 **/
    @ViewInject(id = R.id.et_remark)
    private EditText remarkEdit;

    /** 备注：0/300 **/
    @ViewInject(id = R.id.tv_count)
    private TextView remarkCountText;

    /** 补充业绩记录：无记录 **/
    @ViewInject(id = R.id.tv_record_null)
    private TextView recordNullText;

    /** 补充业绩记录列表 **/
    @ViewInject(id = R.id.ll_record)
    private LinearLayout recordLayout;

    /** 补充业绩记录提示框 **/
    @ViewInject(id = R.id.ll_record_hint)
    private LinearLayout recordHintLayout;

    /**
     * Date picker for the payment date; created in initData and given its listener in
     * bindListeners, so bindListeners must run after initData.
     */
    private TimeDialog datePickerDialog;

    /** 弹框 收款方式 **/
    private IdentityDialog wayPickerDialog;

    /**
     * Host activity cached in initViews; used for string lookups, the pay-type dialog and
     * inflating history rows.
     */
    private Activity activity;

    /**
     * Target id from the bundle; used for adding a record, for loading the history list and for
     * opening the edit screen.
     */
    private int targetId;

    /**
     * Performance owner id sent with the request: the logged-in user by default, the edited
     * record's userId in edit mode, or the employee picked in onActivityResult.
     */
    private int userId;

    /** 修改: 0 补充 / 1 修改 */
    private int mode;

    /**
     * Integer value of the chosen PayType; defaults to PayType.QR_CODE and changes only when a
     * pick has a non-negative value.
     */
    private int payType;

    /**
     * Year, month and day are kept as separate ints because the controller calls take them
     * separately; they are set in initData and updated by datePickerListener.
     */
    private int payYear;

    private int payMonth;

    private int payDay;

    /** 编辑 补充业绩数据 **/
    private SupplyAchievementItemBean editingBean;

    /**
     * Holder object passed to createPayTypeDialog; its tag is replaced on every pick and set from
     * the edited record in initData.
     */
    private final DialogItem wayTagHolder = new DialogItem();


    /** 选择收款方式弹框 选项监听 **/
    private OnDialogItemClickListener wayPickerListener = new OnDialogItemClickListener() {

        @Override
        public void onItemClick(DialogInterface dialogInterface, int position, long id, DialogItem di) {
            // The picked PayType is stored in the holder even when it is null or negative, but the
            // label and payType change only for a non-null tag with a value of 0 or more.
            PayType tag = (PayType) di.tag;
            wayTagHolder.tag = tag;
            if (tag != null && tag.getValue() >= 0) {
                supplyWayView.setContentText(activity.getString(tag.getNameRes()));
                payType = tag.getValue();
            }
        }
    };

    /** 选择收款日期弹框 完成/取消 监听 **/
    private TimeDialog.TimeListener datePickerListener = new TimeDialog.TimeListener() {

        @Override
        public void onTimeSelected(String year, String month, String day, String hour, String minute) {
            // The dialog's strings are shown verbatim, so the label keeps whatever padding the
            // dialog uses; for example "2024", "03", "05" shows as 2024-03-05 and parses to 2024,
            // 3 and 5.
            supplyTimeView.setContentText(year + "-" + month + "-" + day);

            payYear = Integer.parseInt(year);
            payMonth = Integer.parseInt(month);
            payDay = Integer.parseInt(day);
        }

        @Override
        public void onCancel() {

        }
    };

    /** 补充业绩状态 对应的颜色资源 **/
    private int[] statusColors = {R.color.color_fe4049, R.color.color_28d378, R.color.color_888888};

    /** 补充业绩状态 对应的显示文字 **/
    private int[] statusLabels = {R.string.xwc_audit_waiting, R.string.xwc_audit_pass, R.string.xwc_refuse,};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the bundle is missing, mode stays 0 (add) and editingBean stays null.
        Bundle extras = getActivityParamBundle();
        if (extras != null) {
            this.targetId = extras.getInt(BundleKeys.TARGET_ID);
            this.mode = extras.getInt(BundleKeys.MODE);
            // editingBean is read under the key "extras_data" and is expected to be present when
            // mode is 1, because the submit path uses editingBean.id.
            this.editingBean = (SupplyAchievementItemBean) extras.getSerializable("extras_data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.xwc_layout_supply_achievement, null);
        // Views must be injected before initData touches them, and bindListeners needs the date
        // dialog that initData creates.
        this.initViews(inflater, rootView);
        this.initData();
        this.bindListeners();
        return rootView;
    }

    /**
     * 查找并初始化View
     *
     * @param inflater
     * @param container
     */
    private void initViews(LayoutInflater inflater, View container) {
        // 注入所有子View
        ViewInjector.inject(this, container);
        activity = getActivity();

        // Gallery configuration runs after injection because photoGallery is an injected field.
        this.setupPhotoGallery(this.photoGallery);
    }

    private void setupPhotoGallery(PhotoGalleryHorizontalMulti photoGallery) {
        // This title bar belongs to the full-screen photo popup, not to the fragment's own bar.
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(this.getActivity());
        titleBar.style = ServiceLocator.getInstance().getTitleBarFactory().getTitleBarStyle();
        photoGallery.setTitleBarInfoAndListener(titleBar, new FullScreenPhotoPopupWindow.InfoListener() {

            @Override
            public void onTitleInfo(String title, TitleBar2 titleBar) {
                titleBar.setTitle(title);
                // The right action's text is cleared each time the popup sets its title.
                titleBar.rightAction.text = "";
            }
        });

        // At most 8 proof photos can be attached.
        photoGallery.setMaxCount(8);
        photoGallery.setPrivate(true);

        photoGallery.setPhotoGalleryCallback(new PhotoGalleryBase.PhotoGalleryCallback() {
            @Override
            public void onSelectPhoto() {
                // Every change to the gallery (select, upload, failure, removal) refreshes the
                // empty-hint; onAllUploaded does nothing.
                updatePicHint();
            }

            @Override
            public void onAllUploaded(List<ImgUploadItemImpl> imgFiles) {
            }

            @Override
            public void onItemUploaded(ImgUploadItemImpl item) {
                updatePicHint();
            }

            @Override
            public void onItemRemoved(ImgUploadItemImpl item) {
                updatePicHint();
            }

            @Override
            public void onItemUploadFailed(ImgUploadItemImpl item) {
                updatePicHint();
            }

        });
    }

    /**
     * update pic hint view status
     */
    private void updatePicHint() {
        // The check counts all gallery items, so items that failed to upload still hide the hint.
        if (photoGallery.getItems().size() > 0) {
            picHint.setVisibility(View.GONE);
        } else {
            picHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 填充数据
     */
    private void initData() {
        supplyWayView.setTriangleVisibility(true);

        // 收款日期 时间图标
        supplyTimeView.setGotoArrowIcon(R.drawable.xwc_ic_time_picker);
        supplyTimeView.setGotoArrowVisivility(true);

        //业绩归属 右边 icon
        supplyNameView.setGotoArrowIcon(R.drawable.xwc_ic_employee);
        supplyNameView.setGotoArrowVisivility(true);
        supplyNameView.setSeparateLineVisibility(false);

        supplyLayout.setVisibility(View.VISIBLE);

        this.datePickerDialog = ServiceLocator.getInstance().getDialogFactory().createTimeDialog(this.getActivity());
        // The earliest selectable year is 2006.
        this.datePickerDialog.setMode(7);
        this.datePickerDialog.setMinYear(2006);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added; in March get returns 2 and the dialog
        // receives 3.
        this.datePickerDialog.setTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 0, 0);

        // 弹框: 收款方式
        DepartmentInfoBean department = UserController.getInstance().getUserInfo().getDepartmentInfo();
        // With no department the identity passed to the pay-type dialog is 0, otherwise the
        // department's ownerType.
        int mIdentityId = department != null ? department.ownerType : 0;//没有部门时为0
        this.wayPickerDialog = ServiceLocator.getInstance().getDialogFactory().createPayTypeDialog(activity, this.wayTagHolder, mIdentityId);
        this.wayPickerDialog.setOnItemClickListener(wayPickerListener);

        if (editingBean != null) {
            // payTime is read as epoch milliseconds, and the dialog moves from today to the
            // record's date.
            calendar.setTime(new Date(editingBean.payTime));
            this.datePickerDialog.setTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 0, 0);

        }

        // The fields are read back from the dialog, not from the calendar, so both the label and
        // payYear/Month/Day reflect whichever date the dialog was last given.
        supplyTimeView.setContentText(datePickerDialog.getYear() + "-" + datePickerDialog.getMonth() + "-" + datePickerDialog.getDay());
        payYear = Integer.parseInt(datePickerDialog.getYear());
        payMonth = Integer.parseInt(datePickerDialog.getMonth());
        payDay = Integer.parseInt(datePickerDialog.getDay());

        // Payment method defaults to QR code until an edited record or a dialog pick overrides it.
        supplyWayView.setContentText(activity.getString(PayType.QR_CODE.getNameRes()));
        payType = PayType.QR_CODE.getValue();

        // 收款方式        (可选择)
        if (editingBean != null) {
            // The edited record's type overrides the default in three places: the dialog holder,
            // payType and the label.
            wayTagHolder.tag = PayType.fromValue(editingBean.type);
            payType = editingBean.type;
            supplyWayView.setContentText(activity.getString(PayType.fromValue(editingBean.type).getNameRes()));
        }

        //业绩归属人默认值
        //默认为当前登录用户      (可选择)
        supplyNameView.setContentText(UserController.getInstance().getUserInfo().getName());
        // The owner defaults to the logged-in user; in edit mode the next block replaces both the
        // id and the shown name with the record's.
        userId = UserController.getInstance().getUserInfo().getUserId();

        if (editingBean != null) {
            userId = editingBean.userId;
            supplyNameView.setContentText(editingBean.nickname);
        }

        supplyMoneyInput.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The amount field accepts digits and a decimal point, at most 10 characters, and is
        // further limited by DecimalInputFilter with arguments 7 and 2.
        supplyMoneyInput.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), new DecimalInputFilter(7, 2)});

        //补充业绩记录
        historyHintView.setText(this.getString(R.string.xwc_supplementary_record));

        if (editingBean != null) {
            photoGallery.addUploadedItems(editingBean.getListPhotos());
            // The hint is set directly from the item count after the existing photos are added.
            picHint.setVisibility(photoGallery.getItems().size() > 0 ? View.GONE : View.VISIBLE);
            supplyMoneyInput.setContentText(editingBean.getFixAmount() + "");
            remarkEdit.setText(editingBean.remark);
            // In edit mode the history section is hidden, and onViewCreatedComplete does not load
            // it.
            recordHintLayout.setVisibility(View.GONE);
            recordLayout.setVisibility(View.GONE);
        }

    }

    private void bindListeners() {
        datePickerDialog.setTimeListener(datePickerListener);
        supplyTimeView.setOnClickListener(this);
        supplyWayView.setOnClickListener(this);
        supplyNameView.setOnClickListener(this);

        // 备注字数显示
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length after every change; a 12-character remark
                // shows "12/300".
                remarkCountText.setText(s.toString().length() + "/300");
            }
        });
    }


    @Override
    public TitleBar2 onCreateTitleBar() {
        // The right button is labelled submit; onTitleBarNavigationButtonClick treats it as the
        // send action.
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(this.getActivity(), R.string.xwc_submit);
        titleBar.setTitle(this.getString(R.string.xwc_supply_achievement));
        return titleBar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View view, int buttonId) {
        boolean result = true;
        // Only the right button submits; any other button is passed to the base class.
        if (TitleBarAction.RIGHT_BUTTON == buttonId) {
            if (!checkInput()) {
                return false;
            }
            //转化成分
            BigDecimal multiply = new BigDecimal(100).multiply(BigDecimal.valueOf(Double.parseDouble(supplyMoneyInput.getContent().trim())));
            // The amount is converted to cents by multiplying by 100, and intValue drops any
            // fraction; "12.34" becomes 1234 and "12.5" becomes 1250.
            int fixAmount = multiply.intValue();

            List<Object> fileIds = new ArrayList<Object>();
            if (photoGallery.getItems().size() > 0) {
                for (ImgUploadItemImpl impl : photoGallery.getItems()) {
                    // Each gallery item's file id must be an integer string; Integer.parseInt
                    // throws on any other value.
                    fileIds.add(Integer.parseInt(impl.getFileId()));
                }
            }

            // Mode 0 creates a record under targetId. Any other mode updates the record identified
            // by editingBean.id. Both send the trimmed remark and the file ids as a JSON array.
            if (mode == 0) {
                AchievementController.getInstance().addAchievement(targetId, payType, fixAmount,
                        payYear, payMonth, payDay, remarkEdit.getText().toString().trim(), userId, new JSONArray(fileIds));
            } else {
                AchievementController.getInstance().updateAchievement(editingBean.id, payType, fixAmount,
                        payYear, payMonth, payDay, remarkEdit.getText().toString().trim(), userId, new JSONArray(fileIds));
            }
            // false is returned after sending; the outcome arrives later through the success or
            // fail callbacks.
            return false;
        } else {
            result = super.onTitleBarNavigationButtonClick(view, buttonId);
            return result;
        }
    }

    /**
     * 发布前填写项完整性检测
     */
    private boolean checkInput() {
        // Fields are checked in screen order, and only the first empty one is reported by toast.
        // The remark is required. The amount is checked only for emptiness, so a lone "." still
        // reaches Double.parseDouble.
        boolean result = true;

        if (TextUtils.isEmpty(supplyTimeView.getContent())) {
            result = false;
            this.showToast("请填写收款日期");
            return result;
        }

        if (TextUtils.isEmpty(supplyWayView.getContent())) {
            result = false;
            this.showToast("请填写收款方式");
            return result;
        }

        if (TextUtils.isEmpty(supplyMoneyInput.getContent())) {
            result = false;
            this.showToast("请填写收款金额");
            return result;
        }

        if (TextUtils.isEmpty(supplyNameView.getContent())) {
            result = false;
            this.showToast("请填写业绩归属");
            return result;
        }

        if (TextUtils.isEmpty(remarkEdit.getText())) {
            result = false;
            this.showToast("请填写备注");
            return result;
        }

        return result;
    }

    @Override
    protected void onRegisterControllerActions() {
        // Registering these three actions lets controller results for add, list and update reach
        // the update callbacks.
        super.registerControllerAction(AchievementController.getInstance(),
                ActionType.Achievement_Add,
                ActionType.Achievement_List, ActionType.Achievement_Update);
    }

    @Override
    public void onViewCreatedComplete(View rootView, Bundle savedInstanceState, Object data) {

        // Only add mode loads the history list, with arguments 1, 0 and 10; edit mode shows the
        // form at once.
        if (mode == 0) {
            AchievementController.getInstance().queryList(targetId, 1, 0, 10);
        } else {
            // loadFinish, show normal view now.
            this.showNormalView();
        }
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType type, ResponseData data, Bundle extras) {
        // A list result switches from loading to the normal view before rendering the rows.
        if (ActionType.Achievement_List.matches(type)) {
            this.showNormalView();
            AchievementListData tmp_data = (AchievementListData) data;
            List<SupplyAchievementItemBean> list = tmp_data.achievements;
            // A null or empty list only shows the "no record" text.
            if (list == null || list.size() == 0) {
                recordNullText.setVisibility(View.VISIBLE);
            } else {

                recordNullText.setVisibility(View.GONE);
                // Old rows are removed first so that a reload after an update does not duplicate
                // entries.
                recordLayout.removeAllViews();

                for (int i = 0; i < list.size(); i++) {
                    SupplyAchievementItemBean bean = list.get(i);

                    View  itemView = View.inflate(activity,R.layout.xwc_layout_achievement_record_item,null);
                    TextView nameAndPhoneTv = (TextView) itemView.findViewById(R.id.tv_name_phone);
                    TextView moneyTv = (TextView) itemView.findViewById(R.id.tv_money);
                    TextView datetimeTv = (TextView) itemView.findViewById(R.id.tv_time);
                    TextView stateTv = (TextView) itemView.findViewById(R.id.tv_state);
                    final TextView updateTv = (TextView) itemView.findViewById(R.id.tv_update);

                    // Only records created by the logged-in user get an edit link. The bean is
                    // stored as the link's tag and read back in the click handler.
                    if (bean.creator == UserController.getInstance().getUserInfo().getUserId()) {
                        updateTv.setVisibility(View.VISIBLE);
                        updateTv.setTag(bean);

                        updateTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SupplyAchievementItemBean selectedBean = (SupplyAchievementItemBean) v.getTag();
                                // Opens the edit screen for the tagged record, passing 1 as the
                                // mode value.
                                AchievementController.getInstance().openEditView(SupplyAchievementFragment.this, targetId, selectedBean, 1);
                                return;
                            }
                        });

                    } else {
                        updateTv.setVisibility(View.GONE);
                    }
                    // A row shows "nickname(mobile)", the amount with the yuan suffix, and the
                    // formatted creation time.
                    nameAndPhoneTv.setText(bean.nickname + "(" + bean.mobile + ")");
                    moneyTv.setText(bean.getFixAmount().toString() + this.getString(R.string.xwc_publish_reminder_yuan));
                    datetimeTv.setText(DateUtils.formatDate(bean.createTime));
                    //补充业绩状态 (0待审核、1通过、2拒绝)
                    if (bean.status > -1 && bean.status < 3) {
                        stateTv.setText(this.getString(statusLabels[bean.status]));
                        stateTv.setTextColor(this.getResources().getColor(statusColors[bean.status]));
                    }
                    //将条目加入列表中
                    recordLayout.addView(itemView);
                }

            }
        } else if (ActionType.Achievement_Add.matches(type)) {
            this.showToast("申请补充业绩成功");
            // The activity returns RESULT_ACHIEVEMENT_ADDED so its caller can tell that a record
            // was created.
            this.getActivity().setResult(RequestCodes.RESULT_ACHIEVEMENT_ADDED);
            this.finishActivity();
        } else if (ActionType.Achievement_Update.matches(type)) {
            // In add mode a successful update reloads the history list behind a loading dialog; in
            // edit mode the screen simply closes.
            if (mode == 0) {
                showLoadingDialog();
                AchievementController.getInstance().queryList(targetId, 1, 0, 10);
            } else {
                this.finishActivity();
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType type, ErrorInfo error, Bundle extras) {
        if (ActionType.Achievement_List.matches(type)) {
            // A failed list load replaces the content with the error view.
            this.showErrorView(error);
        } else if (ActionType.Achievement_Add.matches(type)) {
            this.hideLoadingDialog();
            this.showToast(error);
        } else if (ActionType.Achievement_Update.matches(type)) {
            // Update failures are shown only in edit mode; in add mode they are ignored.
            if (mode != 0) {
                this.hideLoadingDialog();
                this.showToast(error);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by comparing the view against the three clickable rows.
        if (v == supplyTimeView) {
            datePickerDialog.show();
        } else if (v == supplyWayView) {
            wayPickerDialog.show();
        } else if (v == supplyNameView) {
            // 业绩归属
            Logger.e("mTvName");
            // Opens employee search for a result; the chosen employee is applied in
            // onActivityResult.
            EmployeeController.getInstance().startSearchForResult(this, SearchEmployeeListFragment.class.getName(), RequestCodes.REQUEST_SELECT_EMPLOYEE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The name and id are applied only when both the request code and the result code match.
        // The id falls back to 0 if the extra is missing.
        if (RequestCodes.REQUEST_SELECT_EMPLOYEE == requestCode && RequestCodes.RESULT_EMPLOYEE_SELECTED == resultCode) {
            String name = data.getStringExtra(BundleKeys.NICKNAME);
            int id = data.getIntExtra("id", 0);
            supplyNameView.setContentText(name);
            userId = id;
        }
    }
}
