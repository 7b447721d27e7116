/*
 * Shows one resume resource and offers delete, complete, refresh and call actions. The resume id
 * is taken from the saved-state bundle or from the activity parameters, and once the view is built
 * ResourceController is asked for the detail. Results for the three registered actions come back
 * through updateViewWithSuccessData and updateViewWithFailData: a loaded detail is stored in
 * resumeData and bound to the views, a delete sets RESULT_OK and finishes the activity, and a
 * refresh shows a toast. A RESULT_OK from the completion screen reloads the detail and sets
 * needRefresh, so a later back press also reports RESULT_OK. Protected hooks let subclasses add
 * views and listeners after injection.
 */
package com.xw.customer.view.myresource;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.util.Logger;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.base.image.loader.ImageResizer;
import com.xw.common.constant.Gender;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.WorkExperience;
import com.xw.common.constant.Education;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerAction;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.controller.ResumeController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.myresource.MyResumeResourceDetailViewData;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.error.ErrorInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 简历详情
 */
public class ResumeDetailFragment extends BaseViewFragment implements View.OnClickListener {

    /**
     * Set in onCreateContentView; it stays null if neither the saved state nor the activity
     * parameters hold it, and that null is passed to loadResumeDetail.
     */
    protected String resumeId;//显示的简历id

    protected FragmentActivity activity;//当前activity
    protected View rootView;//根布局
    /**
     * Built on the first delete click and reused after that.
     */
    protected CallDialog dialog;

    /**
     * Null until the first successful load, so delete, complete and refresh do nothing before data
     * arrives.
     */
    private MyResumeResourceDetailViewData resumeData;//数据

    @ViewInject(R.id.mCIVAvatar)
    private CircleImageView avatar;//头像

    @ViewInject(R.id.mTVName)
    private TextView nameText;//姓名

    @ViewInject(R.id.mTVMobile)
    private TextView mobileText;//电话

    @ViewInject(R.id.mTVAge)
    private TextView ageText;//年龄

    @ViewInject(R.id.mTVExperience)
    private TextView experienceText;//工作经验

    @ViewInject(R.id.mTVQualifications)
    private TextView qualificationsText;//学历

    @ViewInject(R.id.xwc_tv_recommend_times)
    private TextView recommendTimesText;//推荐次数

    @ViewInject(R.id.xwc_tv_refresh)
    private TextView refreshText;//刷新文本

    @ViewInject(R.id.mTVWorkHistory)
    private TextView workHistoryText;//工作经历

    @ViewInject(R.id.xwc_tv_recommend)
    private TextView recommendText;//推荐语

    @ViewInject(R.id.mLine1)
    private View line1;

    @ViewInject(R.id.mLine2)
    private View line2;

    @ViewInject(R.id.mCPBPhone)
    private CallPhoneButton phoneButton;//拨打电话

    /**
     * Only BUTTON_NEGATIVE starts a delete; BUTTON_POSITIVE and any other button just close the
     * dialog.
     */
    protected DialogClickListener confirmListener = new DialogClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    //删除简历
                    if (resumeData != null) {
                        // The loading dialog is hidden by the delete failure handler; on success
                        // the activity finishes.
                        showLoadingDialog();
                        ResourceController.getInstance().deleteResume(resumeData.getId());
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public TitleBar2 onCreateTitleBar() {
        // The actions appear in the order added: delete, then complete.
        List<TitleBarAction> actions = new ArrayList<TitleBarAction>();
        //删除资源
        TitleBarAction deleteResource = new TitleBarAction(TitleBarAction.ID_DELETE);
        deleteResource.text = getString(R.string.xwc_my_resource_resume_delete);
        deleteResource.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
        actions.add(deleteResource);

        //完善资源
        TitleBarAction perfect = new TitleBarAction(TitleBarAction.ID_COMPLETE);
        perfect.text = getString(R.string.xwc_resume_perfection);
        perfect.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
        actions.add(perfect);

        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), actions);
        titleBar.setTitle(getResources().getString(R.string.xwc_resume_resource));
        return titleBar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int identity) {
        boolean handle = true;
        if (identity == TitleBarAction.ID_DELETE) {
            //删除资源
            Logger.error("删除资源");
            if (dialog == null) {
                // Configured once with the message, left-aligned text, button labels and
                // confirmListener.
                dialog = ServiceLocator.getInstance().getDialogFactory().createConfirmDialog(activity);
                dialog.setMessage(getString(R.string.xwc_resume_delete_confirm_hint));
                dialog.getMessageView().setGravity(Gravity.LEFT);
                dialog.setButtonTexts(getString(R.string.xwc_cancel), getString(R.string.xwc_confirm));
                dialog.setDialogClickListener(confirmListener);
            }
            dialog.show();
        } else if (identity == TitleBarAction.ID_COMPLETE) {
            //完善资源
            if (resumeData != null) {
                // Only offered after data has loaded, because it needs resumeData and its mobile
                // number.
                ResourceController.getInstance().gotoAddResource(this, resumeData, resumeData.getMobile(), 1);
            }
        } else {
            handle = super.onTitleBarNavigationButtonClick(v, identity);
        }
        return handle;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xwc_frag_my_resource_resume_detail, null);
        // The saved state is preferred, so after recreation the id does not depend on the activity
        // parameters.
        if (savedInstanceState != null) {
            resumeId = savedInstanceState.getString("KEY_MY_RESOURCE_ID");
        } else {
            Bundle bundle = getActivityParamBundle();
            if (bundle != null) {
                resumeId = bundle.getString(ExtraKeys.KEY_RESOURCE_ID);
            }
        }
        // initRootView injects the views and sets activity; the two later hooks depend on both.
        initRootView();
        initSubviews();
        bindClickListeners();
        return rootView;
    }

    protected void initRootView() {
        ViewInjector.inject(this, rootView);
        activity = getActivity();
    }

    protected void initSubviews() {
    }

    protected void bindClickListeners() {
        refreshText.setOnClickListener(this);
    }

    @Override
    public void onViewCreatedComplete(View view,
                                      Bundle savedInstanceState, Object viewData) {
        // The detail request is sent after base setup; the content is shown only when the success
        // result arrives.
        super.onViewCreatedComplete(view, savedInstanceState, viewData);
        //获取数据
        ResourceController.getInstance().loadResumeDetail(resumeId);
    }

    @Override
    protected void onRegisterControllerActions() {
        // Registers the detail load and delete actions on ResourceController and the refresh on
        // ResumeController; these are the only types handled in the callbacks below.
        super.registerControllerAction(ResourceController.getInstance(), CustomerAction.MyResource_Resume_Get_By_Mobile,
                CustomerAction.MyResource_Resume_Delete);//注册数据请求

        super.registerControllerAction(ResumeController.getInstance(), CustomerAction.Resume_Refresh);//注册刷新请求
    }

    @Override
    public void updateViewWithSuccessData(RequestAction request,
                                          ActionType type, ResponseData data, Bundle extra) {
        if (CustomerAction.MyResource_Resume_Get_By_Mobile.matches(type)) {
            // Data of any other type leaves the view in its current state.
            if (data instanceof MyResumeResourceDetailViewData) {
                resumeData = (MyResumeResourceDetailViewData) data;
                bindResumeData();
                showNormalView();
            }
        } else if (CustomerAction.MyResource_Resume_Delete.matches(type)) {
            //删除成功
            showToast(R.string.xwc_resume_delete_success);
            // RESULT_OK tells the caller that the resume was removed.
            activity.setResult(Activity.RESULT_OK);
            finishActivity();
        } else if (CustomerAction.Resume_Refresh.matches(type)) {
            hideLoadingDialog();
            showToast(R.string.xwc_resume_refresh_success_hint);
        }

    }

    /**
     * Fills every detail view from resumeData; it does nothing while that is null.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void bindResumeData() {
        // The avatar is loaded only when a non-empty URL exists; otherwise the layout's default
        // image stays.
        if (resumeData != null) {
            // UI
            if (resumeData.getAvatar() != null && !TextUtils.isEmpty(resumeData.getAvatar().getUrl())) {
                ImageResizer.getInstance().displayImage(avatar, resumeData.getAvatar().getUrl(), R.drawable.xwc_ic_head);
            }
            nameText.setText(resumeData.getRealName());
            mobileText.setText(resumeData.getMobile());

            //设置性别
            int genderIcon = 0;
            // genderIcon stays 0 for a value that is neither male nor female, and 0 passed to
            // setCompoundDrawablesWithIntrinsicBounds means no icon.
            if (Gender.Male.getValue() == resumeData.getGender()) {
                //男
                genderIcon = R.drawable.xwc_ic_gender_man;
            } else if (Gender.Female.getValue() == resumeData.getGender()) {
                genderIcon = R.drawable.xwc_ic_gender_woman;
            }
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, genderIcon, 0);
            // Age uses years only: the current year minus the birth year, followed by the 岁
            // suffix.
            ageText.setText((Calendar.getInstance().get(Calendar.YEAR) - resumeData.getBirthdayYear()) + "岁");
            // Work experience 0 is still shown, but education must be above 0; each separator line
            // hides when its value is not shown.
            if (resumeData.getWorkExperience() >= 0) {
                experienceText.setText(WorkExperience.getName(activity, resumeData.getWorkExperience()));
                line1.setVisibility(View.VISIBLE);
            } else {
                line1.setVisibility(View.GONE);
            }
            if (resumeData.getEducation() > 0) {
                qualificationsText.setText(Education.getName(activity, resumeData.getEducation()));
                line2.setVisibility(View.VISIBLE);
            } else {
                line2.setVisibility(View.GONE);
            }
            // The count is turned into text by string concatenation.
            recommendTimesText.setText(resumeData.getRecommendedCount() + "");
            workHistoryText.setText(resumeData.getWorkHistoryString());

            recommendText.setText(resumeData.getRemark());
            // The call button gets the same name and number shown above.
            phoneButton.setNameAndNumber(resumeData.getRealName(), resumeData.getMobile());
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction request,
                                       ActionType type, ErrorInfo errorInfo, Bundle extra) {
        if (CustomerAction.MyResource_Resume_Get_By_Mobile.matches(type)) {
            // A failed load replaces the content with the error view built from errorInfo.
            hideLoadingDialog();
            showErrorView(errorInfo);
        } else if (CustomerAction.MyResource_Resume_Delete.matches(type)) {
            hideLoadingDialog();
            showToast(errorInfo);
        } else if (CustomerAction.Resume_Refresh.matches(type)) {
            hideLoadingDialog();
            showToast(errorInfo);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreateContentView reads first.
        outState.putString("KEY_MY_RESOURCE_ID", resumeId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for the complete-resume request code with RESULT_OK; a cancelled edit
        // leaves the view as it is.
        if (requestCode == ExtraKeys.REQUEST_CODE_COMPLETE_RESUME && resultCode == Activity.RESULT_OK) {
            needRefresh = true;
            ResourceController.getInstance().loadResumeDetail(resumeId);
        }
    }

    /**
     * Set only after a successful completion, so the caller is told of a change only when one
     * happened.
     */
    private boolean needRefresh = false;

    @Override
    public boolean onBackPressed() {
        // The result is set before the base class handles the back press, so it is in place when
        // the activity closes.
        if (needRefresh) {
            activity.setResult(Activity.RESULT_OK);
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == refreshText) {
            //刷新
            if (resumeData != null) {
                showLoadingDialog();
                // Refresh is keyed by getResumeId, while delete uses getId.
                ResumeController.getInstance().refreshResume(resumeData.getResumeId());
            }
        }
    }

}
