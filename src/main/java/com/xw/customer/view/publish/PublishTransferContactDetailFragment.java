/*
 * Shows a transfer listing's contact details, passed in as a parcelable under "BEAN", and hands
 * the edited bean back to the caller. initData fills the fields and uses checkEditable to decide
 * whether the contact name is locked; the mobile and the optional other contact are always
 * read-only. The title bar's back action runs saveAndFinish, which writes the four shown fields
 * into the same bean and returns it with RESULT_OK, so closing through that button always reports
 * success.
 */
package com.xw.customer.view.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.KeyboardUtil;
import com.xw.common.bean.publish.TransferContactDetailBean;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.EditTextClear;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.customer.R;
import com.xw.customer.controller.UserController;
import com.xw.customer.ui.widget.InputClearHelper;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;

public class PublishTransferContactDetailFragment extends BaseViewFragment {
    @ViewInject(id = R.id.xwc_llet_contact)
    private LeftLabelEditText contactEdit;
    @ViewInject(id = R.id.xwc_lltv_mobile)
    private LeftLabelTextView mobileView;

    @ViewInject(id = R.id.xwc_view_detail_other_contact)
    private View otherContactLayout;
    @ViewInject(id = R.id.xwc_input)
    private EditTextClear otherContactInput;
    @ViewInject(id = R.id.xwc_icon)
    private ImageView otherContactArrow;

    private InputClearHelper contactHelper;
    @ViewInject(id = R.id.xwc_llet_qq)
    private LeftLabelEditText qqEdit;

    @ViewInject(id = R.id.xwc_llet_wechat)
    private LeftLabelEditText wechatEdit;
    /**
     * Taken from the activity's bundle or created empty. Fields this screen doesn't show, such as
     * the permission flags and sales id, go back to the caller as they came in.
     */
    private TransferContactDetailBean contactDetail;
    protected Activity activity = null;

    @Override
    public TitleBar2 onCreateTitleBar() {
        //初始化自定义标题栏
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xwc_resource_confirm);
        titleBar.setTitle(R.string.xwc_my_publish_contact_info);
        // The back action gets an X icon, yet pressing it still saves rather than discards.
        titleBar.leftAction.iconResId = R.drawable.xwc_ic_x;
        return titleBar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View target, int navigationAction) {
        if (TitleBarAction.BACK == navigationAction) {
            saveAndFinish();
            return true;
        }
        return false;
    }

    private void saveAndFinish() {

        // Hides the keyboard before the activity closes.
        KeyboardUtil.hideSoftInput(activity, wechatEdit);
        contactDetail.setContact(contactEdit.getContent());
        // The mobile is copied from its read-only view, so it returns unchanged. The other contact
        // isn't copied at all and keeps the incoming value.
        contactDetail.setMobile(mobileView.getContent());
        contactDetail.setQqNumber(qqEdit.getContent());
        contactDetail.setWechatNumber(wechatEdit.getContent());

        Intent intent = new Intent();
        intent.putExtra("BEAN", contactDetail);
        getActivity().setResult(Activity.RESULT_OK, intent);
        finishActivity();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_publish_transfer_contact_detail, null);

        initViews(view);

        initData();

        initListeners();

        return view;
    }

    private void initViews(View parentView) {
        ViewInjector.inject(this, parentView);
        activity = getActivity();
        // Length limits: 12 characters for the contact, 20 digits for QQ (numeric keyboard), 20
        // characters for WeChat. setFilters replaces any filters the field had.
        contactEdit.getContentEditText().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(12)
        });

        qqEdit.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        qqEdit.getContentEditText().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20)
        });
        wechatEdit.getContentEditText().setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20)
        });
        // The WeChat row is the last one, so its separator line is hidden.
        wechatEdit.setSeparateLineVisibility(false);

    }

    private void initData() {
        // A missing bundle or missing bean both fall back to a fresh bean, so later getters never
        // run on null.
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            contactDetail = (TransferContactDetailBean) bundle.getParcelable("BEAN");
        }

        if (contactDetail == null) {
            contactDetail = new TransferContactDetailBean();
        }
        // Null or empty values become "" so the field never shows "null".
        contactEdit.setContentText(TextUtils.isEmpty(contactDetail.getContact()) ? "" : contactDetail.getContact());
        // Passing null means checkEditable shows no toast here. The lock applies only when a name
        // is already present, so an empty contact stays editable even without permission.
        if (!checkEditable(null))
            if (!TextUtils.isEmpty(contactEdit.getContent())) {
                contactEdit.getContentEditText().setTextColor(getResources().getColor(R.color.xw_textcolorGray));
                contactEdit.getContentEditText().setEditable(false);
                contactEdit.getContentEditText().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showToast("您暂无权限修改联系人");
                    }
                });
            }
        // The mobile is always grey, and tapping it only explains that it can't be changed.
        mobileView.setContentText(TextUtils.isEmpty(contactDetail.getMobile()) ? "" : contactDetail.getMobile());
        mobileView.getContentTextView().setTextColor(getResources().getColor(R.color.xw_textcolorGray));
        mobileView.getContentTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("您暂无权限修改手机号码");
            }
        });
        // The other contact row appears only when there is a value, shown grey and not editable;
        // its arrow is hidden either way.
        if (!TextUtils.isEmpty(contactDetail.getOtherContact())) {
            otherContactLayout.setVisibility(View.VISIBLE);
            otherContactInput.setText(TextUtils.isEmpty(contactDetail.getOtherContact()) ? "" : contactDetail.getOtherContact());
            otherContactInput.setTextColor(getResources().getColor(R.color.xw_textcolorGray));
            otherContactInput.setEditable(false);
            otherContactArrow.setVisibility(View.GONE);
        } else {
            otherContactArrow.setVisibility(View.GONE);
            otherContactLayout.setVisibility(View.GONE);
        }
        qqEdit.setContentText(TextUtils.isEmpty(contactDetail.getQqNumber()) ? "" : contactDetail.getQqNumber());
        wechatEdit.setContentText(TextUtils.isEmpty(contactDetail.getWechatNumber()) ? "" : contactDetail.getWechatNumber());

    }

    private void initListeners() {
    }

    @Override
    public void onViewCreatedComplete(View view,
                                      Bundle savedInstanceState, Object customObject) {
        showNormalView();
    }

    @Override
    protected void onRegisterControllerActions() {
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType,
                                          ResponseData responseData, Bundle paramsBundle) {
    }


    @Override
    public void updateViewWithFailData(RequestAction requestAction, ActionType actionType,
                                       ErrorInfo errorInfo, Bundle paramsBundle) {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (contactHelper != null) {
            contactHelper.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Returns false only when all of these hold: role flag at most 0, a charge above 0, a
     * limited-day value outside -2..0, and no assist-edit right. On top of that, either another
     * sales person owns the record, or this user owns it without the self-edit right. Any other
     * case allows editing.
     */
    private boolean checkEditable(String name) {
        boolean returnValue = true;
        if (UserController.getInstance().getUserInfo().getRoleFlag() <= 0) {
            if (contactDetail.getHasCharge() > 0) {
                // Example: a limited-day value of -2 fails both tests, so the contact stays
                // editable. Values of 5 or -3 pass on to the rights checks.
                if ((contactDetail.getLimitedDay() > 0) || (contactDetail.getLimitedDay() <= -3)) {
                    if (contactDetail.getCanUpdateAssistContactInfo() <= 0) {
                        // The owner still needs canUpdateSelfContactInfo above 0; anyone else is
                        // refused at this point.
                        if (contactDetail.getSalesId() == UserController.getInstance().getUserInfo().getUserId()) {
                            if (contactDetail.getCanUpdateSelfContactInfo() <= 0) {
                                // A toast appears only when a field name is given; initData passes
                                // null, so the check stays silent there.
                                if (!TextUtils.isEmpty(name))
                                    showToast("您暂无权限修改" + name);
                                returnValue = false;
                            }
                        } else {
                            if (!TextUtils.isEmpty(name))
                                showToast("您暂无权限修改" + name);
                            returnValue = false;
                        }
                    }
                }
            }
        }

        return returnValue;
    }
}
