/*
 * Single edit screen that shows one of five sections, chosen by the integer type read from the
 * activity's parameter bundle: nickname, phone number, SMS settings, four medal selectors, or
 * master phone number. onCreate reads type and the employee record, and onCreateContentView then
 * injects the views, reveals the matching section, fills it from the record and wires the
 * listeners. The title bar's confirm action sends the edited values through UserController,
 * EmployeeController or SmsConfigController. The controller callbacks registered in
 * onRegisterControllerActions hide the loading dialog and either finish the activity or show the
 * error. The medal ids and smsStatus are fields that the dialogs and the switch write and the
 * confirm handler reads.
 */
package com.xw.customer.view.work.employee;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.bean.authorization.EmployeeAuthorizationItemBeanViewData;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.DialogItem;
import com.xw.common.widget.EditTextClear;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.SwitchButton;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.dialog.IdentityDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.CustomerAction;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.EmployeeController;
import com.xw.customer.controller.SmsConfigController;
import com.xw.customer.controller.UserController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.employee.EmployeeViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 编辑员工信息的界面
 */
public class EditEmployeeInfoFragment extends BaseViewFragment implements View.OnClickListener {

    /**
     * Set only in onCreate; without a bundle it stays 0, which matches no branch anywhere, so no
     * section is shown and confirm sends nothing.
     */
    private int type;
    /**
     * Read from the "extras_data" key and dereferenced without a null check in every type branch,
     * so a caller using types 1 to 5 has to supply it.
     */
    private EmployeeViewData employeeData;

    @ViewInject(id = R.id.ll_edit_name)
    private LinearLayout nameLayout;

    @ViewInject(id = R.id.xwc_et_name)
    private EditTextClear nameEdit;

    @ViewInject(id = R.id.ll_edit_phone)
    private LinearLayout phoneLayout;

    @ViewInject(id = R.id.xwc_ed_phone)
    private LeftLabelEditText phoneEdit;

    @ViewInject(id = R.id.xwc_tv_phone)
    private LeftLabelTextView phoneView;


    @ViewInject(id = R.id.ll_edit_metal)
    private LinearLayout metalLayout;

    @ViewInject(id = R.id.xwc_tv_transfer)
    private LeftLabelTextView metalView;

    @ViewInject(id = R.id.xwc_tv_findshop)
    private LeftLabelTextView findShopView;

    @ViewInject(id = R.id.xwc_tv_reservation)
    private LeftLabelTextView reservationView;

    @ViewInject(id = R.id.xwc_tv_recruitment)
    private LeftLabelTextView recruitmentView;

    //短信功能
    @ViewInject(id = R.id.ll_edit_sms)
    private LinearLayout smsLayout;

    @ViewInject(id = R.id.mSBTNTransferFee)
    private SwitchButton transferFeeSwitch;

    @ViewInject(id = R.id.tv_has_bean_used)
    private TextView beanUsedText;

    @ViewInject(id = R.id.tv_sms_max)
    private EditText smsMaxEdit;

    @ViewInject(id = R.id.ll_sms_max)
    private LinearLayout smsMaxLayout;

    //修改师傅电话号码
    @ViewInject(id = R.id.ll_edit_master_phone)
    private LinearLayout masterPhoneLayout;

    @ViewInject(id = R.id.xwc_et_master_phone)
    private EditTextClear masterPhoneEdit;

    /**
     * All four dialogs are created whatever the type, because bindListeners attaches
     * metalSelectListener to each of them unconditionally.
     */
    private IdentityDialog metalDialog;
    private IdentityDialog findShopDialog;
    private IdentityDialog reservationDialog;
    private IdentityDialog recruitmentDialog;

    /**
     * Created only when type is 5; every other type leaves it null and never reaches the branch
     * that shows it.
     */
    private CallDialog invalidPhoneDialog;

    /**
     * Medal tags taken from the selector dialogs. They are seeded from employeeData, so a selector
     * the user never opens sends the stored medal back.
     */
    private int metalId;
    private int findShopId;
    private int reservationId;
    private int recruitmentId;

    /**
     * 1 while the switch is on and 2 once it has been switched off; it is seeded from
     * employeeData.smsStatus, so an untouched switch sends the stored value back.
     */
    private int smsStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            type = bundle.getInt(BundleKeys.EDIT_TYPE);
            employeeData = (EmployeeViewData) bundle.getSerializable("extras_data");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_employee_update_edit, null);
        // The order matters: initViews injects the fields that initData and bindListeners
        // dereference, and initData creates the dialogs that bindListeners attaches the listener
        // to.
        initViews(view);
        initData();
        bindListeners();
        return view;
    }

    private void initViews(View view) {
        ViewInjector.inject(this, view);

        // type: 1 昵称, 2 号码, 3 短信功能, 4 勋章, 5 师傅号码
        if (1 == type) {
            //修改昵称的界面
            nameLayout.setVisibility(View.VISIBLE);

        } else if (2 == type) {
            //修改号码的界面
            phoneLayout.setVisibility(View.VISIBLE);
        } else if (4 == type) {
            //设置勋章的界面
            metalLayout.setVisibility(View.VISIBLE);
        } else if (3 == type) {
            smsLayout.setVisibility(View.VISIBLE);
        } else if (5 == type) {
            //修改师傅号码的界面
            masterPhoneLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        // Each selector gets its own freshly built list, so all four offer the same
        // permission-filtered medals.
        metalDialog = ServiceLocator.getInstance().getDialogFactory().createIdentityDialog(getActivity(), buildMetalOptions(), new DialogItem("", -1));
        findShopDialog = ServiceLocator.getInstance().getDialogFactory().createIdentityDialog(getActivity(), buildMetalOptions(), new DialogItem("", -1));
        reservationDialog = ServiceLocator.getInstance().getDialogFactory().createIdentityDialog(getActivity(), buildMetalOptions(), new DialogItem("", -1));
        recruitmentDialog = ServiceLocator.getInstance().getDialogFactory().createIdentityDialog(getActivity(), buildMetalOptions(), new DialogItem("", -1));

        if (1 == type) {
            //修改昵称的界面
            setTitle("修改昵称");

            nameEdit.setText(employeeData.nickname);

        } else if (2 == type) {
            //修改号码的界面
            setTitle("修改号码");

            phoneView.setContentText(employeeData.phone);

        } else if (4 == type) {
            //设置勋章的界面
            setTitle("设置勋章");

            metalView.setContentText(employeeData.getTransferMedalName(getActivity()));
            findShopView.setContentText(employeeData.getFindShopMedalName(getActivity()));
            reservationView.setContentText(employeeData.getReservationMedalName(getActivity()));
            recruitmentView.setContentText(employeeData.getRecruitmentMedalName(getActivity()));

            metalId = employeeData.transferMedal;
            findShopId = employeeData.findShopMedal;
            reservationId = employeeData.reservationMedal;
            recruitmentId = employeeData.recruitmentMedal;

        } else if (3 == type) {
            setTitle("短信功能");
            // Only a stored status of 1 starts the switch on. smsCheckListener is not bound until
            // bindListeners, so this setChecked does not run it, which is why the limit row is
            // hidden by hand here and smsStatus is copied below.
            transferFeeSwitch.setChecked(employeeData.smsStatus == 1);
            if (!transferFeeSwitch.isChecked()) {
                smsMaxLayout.setVisibility(View.GONE);
            }
            // A stored limit of 0 shows as an empty field, and confirm turns an empty field back
            // into 0, so an unchanged value goes back to the server unchanged.
            smsMaxEdit.setText(employeeData.smsMax == 0 ? "" : employeeData.smsMax + "");
            beanUsedText.setText(employeeData.smsUsed + "");

            smsStatus = employeeData.smsStatus;
        } else if (5 == type) {
            //修改师傅号码的界面
            setTitle("师傅号码");

            masterPhoneEdit.setText(employeeData.masterPhone);
            // The confirmation dialog exists only for the master-phone section; its positive
            // button resends the number through invalidPhoneListener.
            invalidPhoneDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
            invalidPhoneDialog.setMessage("非有效电话号码，是否继续？");
            invalidPhoneDialog.setDialogClickListener(invalidPhoneListener);
        }
    }

    /**
     * Builds the medal choices as items whose integer tag is the level passed to updateMedals. "无"
     * with tag 0 is always first, and levels 1 to 7 follow in ascending order, each added only
     * when the user's permission map contains its key. For example, a user holding only keys 1021
     * and 1023 gets tags 0, 2 and 5.
     */
    private List<DialogItem> buildMetalOptions() {
        List<DialogItem> options = new ArrayList<DialogItem>();

        // Requires UserController to already hold user info; the map is only queried with
        // containsKey, so its values play no part here.
        Map<Integer, EmployeeAuthorizationItemBeanViewData> data = UserController.getInstance().getUserInfo().getPermissions();

        options.add(new DialogItem("无", 0));

        if (data.containsKey(1049)) {
            options.add(new DialogItem("青铜", 1));
        }

        if (data.containsKey(1021)) {
            options.add(new DialogItem("铜牌", 2));
        }

        if (data.containsKey(1022)) {
            options.add(new DialogItem("银牌", 3));
        }

        if (data.containsKey(1050)) {
            options.add(new DialogItem("白银", 4));
        }

        if (data.containsKey(1023)) {

            options.add(new DialogItem("金牌", 5));
        }

        if (data.containsKey(1024)) {

            options.add(new DialogItem("铂金", 6));

        }

        if (data.containsKey(1051)) {

            options.add(new DialogItem("钻石", 7));

        }

        return options;
    }

    /**
     * The click and switch listeners are bound for every type, but only the section made visible
     * in initViews can be reached by the user.
     */
    private void bindListeners() {
        metalDialog.setOnItemClickListener(metalSelectListener);
        findShopDialog.setOnItemClickListener(metalSelectListener);
        reservationDialog.setOnItemClickListener(metalSelectListener);
        recruitmentDialog.setOnItemClickListener(metalSelectListener);

        metalView.setOnClickListener(this);
        findShopView.setOnClickListener(this);
        recruitmentView.setOnClickListener(this);
        reservationView.setOnClickListener(this);

        transferFeeSwitch.setOnCheckedChangeListener(smsCheckListener);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory()
                .createTitleBar(getActivity());

        titleBar.rightAction = new TitleBarAction(TitleBarAction.CONFIRM);
        titleBar.rightAction.text = getString(R.string.xwc_resource_confirm);

        return titleBar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View view, int id) {
        if (id == TitleBarAction.CONFIRM) {

            if (1 == type) {
                //修改昵称的界面
                showLoadingDialog();
                // Nickname and phone share updateUser, and the field not being edited is passed as
                // an empty string.
                UserController.getInstance().updateUser(employeeData.userId, nameEdit.getText().toString(), "");

            } else if (2 == type) {
                //修改号码的界面
                showLoadingDialog();
                // The new number comes from phoneEdit; phoneView only displays the current number
                // set in initData.
                UserController.getInstance().updateUser(employeeData.userId, "", phoneEdit.getContent());

            } else if (4 == type) {
                //设置勋章的界面
                showLoadingDialog();
                // Values the user never changed are still sent, because initData seeded all four
                // ids from the record.
                EmployeeController.getInstance().updateMedals(employeeData.id, metalId, findShopId, recruitmentId, reservationId);

            } else if (3 == type) {

                showLoadingDialog();
                List<Integer> ids = new ArrayList<Integer>();
                ids.add(employeeData.id);
                // An empty field counts as 0.
                int smsMax = TextUtils.isEmpty(smsMaxEdit.getText().toString()) ? 0 : Integer.parseInt(smsMaxEdit.getText().toString());
                // Limits above 2000 are rejected before any request: the loading dialog shown a
                // few lines up is hidden again and only a toast appears. For example, 2500 is
                // refused while 2000 is sent.
                if (smsMax > 2000) {
                    hideLoadingDialog();
                    showToast("最高条数不能超过2000");
                } else {
                    // The controller takes a list of ids; here it holds just this employee.
                    SmsConfigController.getInstance().setSmsConfig(ids, smsStatus, smsMax);
                }


            } else if (5 == type) {
                //修改师傅号码的界面
                String phone = masterPhoneEdit.getText().toString().trim();

                // A non-empty number shorter than 7 characters first asks for confirmation through
                // invalidPhoneDialog. An empty number, or one of 7 or more characters, is sent at
                // once. For example, "12345" prompts, while "" and "1234567" go straight to
                // updateMasterPhone.
                if (!TextUtils.isEmpty(phone) && phone.length() < 7) {
                    invalidPhoneDialog.show();
                } else {
                    EmployeeController.getInstance().updateMasterPhone(employeeData.id, phone);
                }
            }
        }
        // Runs for every title bar button, so the base class's handling still follows the confirm
        // branch.
        return super.onTitleBarNavigationButtonClick(view, id);
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object requestParams) {
        // Nothing is loaded from the network because all content comes from the bundle, so the
        // normal view is shown at once.
        showNormalView();
    }

    @Override
    protected void onRegisterControllerActions() {
        // Only these three actions reach the callbacks below; medal and master-phone updates both
        // report as Employee_Update.
        super.registerControllerAction(EmployeeController.getInstance(), CustomerAction.Employee_Update);
        super.registerControllerAction(UserController.getInstance(), CustomerAction.User_UpdateUser);
        super.registerControllerAction(SmsConfigController.getInstance(), CustomerAction.SMS_SmsConfig);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, ActionType actionType,
                                          ResponseData data, Bundle responseParams) {
        // Medal and master-phone updates finish without setting a result, unlike the user and SMS
        // branches below.
        if (CustomerAction.Employee_Update.matches(actionType)) {
            hideLoadingDialog();

            finishActivity();

        } else if (CustomerAction.User_UpdateUser.matches(actionType)) {
            hideLoadingDialog();

            //修改用户昵称、电话号码的成功回调
            showToast(getString(R.string.xwc_my_resource_update_name_success));
            // The result is set before finishing so the calling screen receives CHANGE_EMPLOYEE_RESULT.
            getActivity().setResult(RequestCodes.CHANGE_EMPLOYEE_RESULT);
            finishActivity();
        } else if (CustomerAction.SMS_SmsConfig.matches(actionType)) {
            hideLoadingDialog();

            //短信设置
            showToast(getString(R.string.xwc_my_resource_update_name_success));
            // Same result code as the nickname and phone branch, so the caller treats an SMS
            // change like any other employee change.
            getActivity().setResult(RequestCodes.CHANGE_EMPLOYEE_RESULT);
            finishActivity();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, ActionType actionType,
                                       ErrorInfo error, Bundle responseParams) {
        // An Employee_Update failure only hides the loading dialog and shows no error, leaving the
        // screen open for another try.
        if (CustomerAction.Employee_Update.matches(actionType)) {
            hideLoadingDialog();

        } else if (CustomerAction.User_UpdateUser.matches(actionType)) {
            hideLoadingDialog();

            //修改用户昵称、电话号码的失败回调
            showToast(error);

        } else if (CustomerAction.SMS_SmsConfig.matches(actionType)) {

            hideLoadingDialog();
            showToast(error);
        }
    }

    @Override
    public void onClick(View v) {
        if (metalView == v) {
            metalDialog.show();
        } else if (findShopView == v) {
            findShopDialog.show();
        } else if (reservationView == v) {
            reservationDialog.show();
        } else if (recruitmentView == v) {
            recruitmentDialog.show();
        }
    }

    /**
     * One listener serves all four dialogs and tells them apart by identity. The tag is cast to
     * Integer, and buildMetalOptions only ever supplies int tags.
     */
    private OnDialogItemClickListener metalSelectListener = new OnDialogItemClickListener() {
        @Override
        public void onItemClick(DialogInterface dialog, int which, long id, DialogItem item) {
            if (metalDialog == dialog) {
                metalId = (Integer) item.tag;
                metalView.setContentText(item.name);
            } else if (findShopDialog == dialog) {
                findShopId = (Integer) item.tag;
                findShopView.setContentText(item.name);
            } else if (reservationDialog == dialog) {
                reservationId = (Integer) item.tag;
                reservationView.setContentText(item.name);
            } else if (recruitmentDialog == dialog) {
                recruitmentId = (Integer) item.tag;
                recruitmentView.setContentText(item.name);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener smsCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The limit row is visible only while SMS is on; its text is kept and still sent when
            // the switch is off.
            smsMaxLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);

            // Off is 2, not 0; switching off and then on again ends at 1.
            smsStatus = isChecked ? 1 : 2;
        }
    };

    private DialogClickListener invalidPhoneListener = new DialogClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // The field is read again rather than carried over from the confirm handler, so
                // the text current when the button is pressed is what gets sent.
                EmployeeController.getInstance().updateMasterPhone(employeeData.id, masterPhoneEdit.getText().toString().trim());
            }
        }
    };
}
