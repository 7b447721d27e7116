/*
 * Shows the current user's resume in detail and lets the user refresh it, toggle its lock, start
 * identity certification and open the editor from the title bar. Views are injected by annotation,
 * then the identity badge is drawn from the cached certification before any request. Once the view
 * exists it requests the resume with type 1; that success requests the certification list, which
 * replaces the cached certification and redraws the badge. The lock switch sends lock or unlock
 * requests, and on failure it is flipped back while restoringSwitch tells the listener to ignore
 * the change.
 */
package com.xw.customer.view.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.component.image.cache.BitmapCache;
import com.xw.base.image.ImageLoaderManager;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.constant.EducationFormatter;
import com.xw.common.constant.ExperienceFormatter;
import com.xw.common.constant.SalaryFormatter;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.NumberIndicatorPhotoPager;
import com.xw.common.widget.SwitchButton;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.CertificationController;
import com.xw.customer.controller.ResumeController;
import com.xw.customer.controller.UserController;
import com.xw.customer.data.CertificationItem;
import com.xw.customer.protocolbean.user.UserCertifiCationBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.certification.CertificationViewData;
import com.xw.customer.viewdata.resume.ResumeViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import static com.xw.customer.constants.CustomerAction.Certification_List;
import static com.xw.customer.constants.CustomerAction.Resume_Get;
import static com.xw.customer.constants.CustomerAction.Resume_Lock;
import static com.xw.customer.constants.CustomerAction.Resume_Refresh;
import static com.xw.customer.constants.CustomerAction.Resume_unLock;

/**
 * Views are injected from their annotations in bindViews, so every field below is null until
 * onCreateContentView has run.
 */
public class MyResumeFragment extends BaseViewFragment implements View.OnClickListener {

    // 头像
    @ViewInject(id = R.id.iv_icon)
    private ImageView iconView;
    // 姓名
    @ViewInject(id = R.id.tv_name)
    private TextView nameView;
    // 刷新
    @ViewInject(id = R.id.tv_refresh)
    private TextView refreshButton;
    // 年龄
    @ViewInject(id = R.id.tv_age)
    private TextView ageView;
    // 工作经验
    @ViewInject(id = R.id.tv_experience)
    private TextView experienceView;
    // 学历
    @ViewInject(id = R.id.tv_qualifications)
    private TextView qualificationsView;
    // 状态
    @ViewInject(id = R.id.tv_certification)
    private TextView certificationView;
    // 期望薪资
    @ViewInject(id = R.id.tv_pay)
    private TextView payView;
    // 期望地址
    @ViewInject(id = R.id.tv_district)
    private TextView districtView;
    // 期望岗位
    @ViewInject(id = R.id.tv_job)
    private TextView jobView;
    // 工作经历
    @ViewInject(id = R.id.tv_work_history)
    private TextView workHistoryView;
    // 个人介绍
    @ViewInject(id = R.id.tv_introduce)
    private TextView introduceView;
    // 图片
    @ViewInject(id = R.id.photopager)
    private NumberIndicatorPhotoPager photoPager;
    @ViewInject(id = R.id.xwc_text_hint)
    private TextView hintView;
    // 开关
    @ViewInject(id = R.id.xwc_switchbtn)
    private SwitchButton lockSwitch;

    @ViewInject(id = R.id.line1)
    private View line1;
    @ViewInject(id = R.id.line2)
    private View line2;

    /**
     * Taken from the last resume shown and sent with the refresh request; it is 0 before a resume
     * has loaded.
     */
    private int resumeId;

    /**
     * True only while a failure handler resets the switch, so the change listener sends no new
     * request.
     */
    private boolean restoringSwitch;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.xwc_frag_resume_details, null);
        bindViews(rootView);
        // Must come after bindViews because it writes to injected views; it reads the cached
        // certification, not a fresh one.
        updateIdentityView();
        bindListeners();
        return rootView;
    }

    private void bindViews(View rootView) {
        ViewInjector.inject(this, rootView);
    }

    private void updateIdentityView() {
        hintView.setText(getString(R.string.xwc_resume_lock_hint));
        int iden = UserController.getInstance().getUserInfo().getCertification().getIdentity();
        // -1 and 2 get the normal icon and keep their text; 1 gets the certified icon with empty
        // text; 0 gets the normal icon plus the apply-audit text in the second text color. Any
        // other value changes nothing.
        if (iden == -1 || iden == 2) {
            certificationView.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.xwc_ic_identity_certificate_normal),
                    null, null, null);
        } else if (iden == 1) {
            certificationView.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.xwc_ic_identity_certificate_sl),
                    null, null, null);
            certificationView.setText("");
        } else if (iden == 0) {
            certificationView.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.xwc_ic_identity_certificate_normal),
                    null, null, null);
            certificationView.setTextColor(getResources().getColor(R.color.xwc_textcolorSecond));
            certificationView.setText(getString(R.string.xwc_apply_audit));
        }


    }

    private void bindListeners() {
        refreshButton.setOnClickListener(this);
        certificationView.setOnClickListener(this);

        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Set by the failure handlers around their setChecked calls, so a rollback does
                // not trigger another request.
                if (restoringSwitch) {
                    return;
                }
                showLoadingDialog();
                // Checked means unlocked: turning the switch on sends unlock, turning it off sends
                // lock.
                if (isChecked) {
                    ResumeController.getInstance().unlockResume();
                } else {
                    ResumeController.getInstance().lockResume();
                }
            }
        });
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getResources().getString(R.string.xwc_resume_details));
        // Action id 100 is the value onTitleBarNavigationButtonClick checks for to open the resume
        // editor.
        titleBar.rightAction = new TitleBarAction(100);
        titleBar.rightAction.text = getResources().getString(R.string.xwc_my_resource_update);
        return titleBar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View clickedView, int actionType) {
        if (actionType == 100) {
            ResumeController.getInstance().startEditResume(this, false);
            return true;
        } else {
            // Any other title bar action falls back to the base handling.
            return super.onTitleBarNavigationButtonClick(clickedView, actionType);
        }

    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object object) {
        // Requests with type 1; only responses whose KEY_TYPE is 1 are handled by the two update
        // methods.
        ResumeController.getInstance().getResume(1);
    }

    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(ResumeController.getInstance(), Resume_Get, Resume_Refresh,
                Resume_Lock, Resume_unLock);
        super.registerControllerAction(CertificationController.getInstance(), Certification_List);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, ActionType type, ResponseData result, Bundle args) {
        if (Resume_Get.equals(type)) {
            // The certification list is requested before the resume fields are filled, so the
            // badge update may arrive after the resume is shown.
            if (args.getInt(BundleKeys.KEY_TYPE) == 1) {
                CertificationController.getInstance().requestCertificationList(); // 获取认证信息
                showResumeData((ResumeViewData) result);
            }
        } else if (Resume_Refresh.equals(type)) {
            hideLoadingDialog();
            showToast(getString(R.string.xwc_resume_refresh_success));
        } else if (Resume_Lock.equals(type)) {
            hideLoadingDialog();
        } else if (Resume_unLock.equals(type)) {
            hideLoadingDialog();
        } else if (Certification_List.equals(type)) {
            // The cached certification is replaced only when the result has the expected type; the
            // content view and badge are updated either way, so the badge then reads the new
            // identity.
            if (result instanceof CertificationViewData) {
                showNormalView();

                CertificationViewData data = (CertificationViewData) result;
                UserController.getInstance().getUserInfo().setCertification(
                        new UserCertifiCationBean(
                                data.getTransfer(),
                                data.getSiting(),
                                data.getReservation(),
                                data.getRecruitment(),
                                data.getIdentity()));
            }

            showNormalView();
            updateIdentityView();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, ActionType type, ErrorInfo error, Bundle args) {
        if (Resume_Get.equals(type)) {
            if (args.getInt(BundleKeys.KEY_TYPE) == 1) {
                showErrorView(error);
            }
        } else if (Resume_Refresh.equals(type)) {
            hideLoadingDialog();
            showToast(error);
        } else if (Resume_Lock.equals(type)) {
            hideLoadingDialog();
            // A lock was requested because the switch was turned off, so on failure it goes back
            // to checked (unlocked); the flag is cleared right after so later user changes send
            // requests again.
            restoringSwitch = true;
            lockSwitch.setChecked(true);
            restoringSwitch = false;
            showToast(error);
        } else if (Resume_unLock.equals(type)) {
            hideLoadingDialog();
            // Mirror of the lock case: a failed unlock puts the switch back to unchecked.
            restoringSwitch = true;
            lockSwitch.setChecked(false);
            restoringSwitch = false;
            showToast(error);
        } else if (Certification_List.equals(type)) {
            showErrorView(error);
        }
    }

    private void showResumeData(ResumeViewData result) {

        if (result != null) {


            // Stored for the refresh button, which sends this id.
            resumeId = result.resumeId;
            introduceView.setText(TextUtils.isEmpty(result.introduction) ? getString(R.string.xwc_resume_datanull) : result.introduction);
            nameView.setText(result.realName);
            // Gender 1 gets the male icon; any other value gets the female icon.
            Drawable drawable = getResources().getDrawable(result.gender == 1 ? R.drawable.xwc_ic_gender_man : R.drawable.xwc_ic_gender_woman);
            nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            ageView.setText(result.getAge() + getString(R.string.xwc_recommend_age_unit));
            // Row and divider are made visible first so a row hidden on an earlier call can
            // reappear. Then -1 hides them, 0 shows the formatted text alone, and any other value,
            // such as 3, shows the formatted text with the experience suffix.
            experienceView.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            if (result.workExperience == -1) {
                experienceView.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
            } else if (result.workExperience == 0) {
                experienceView.setText(ExperienceFormatter.format(getActivity(), result.workExperience));
            } else {
                experienceView.setText(ExperienceFormatter.format(getActivity(), result.workExperience) + getString(R.string
                        .xwc_resume_experience));
            }
            qualificationsView.setText(EducationFormatter.format(getActivity(), result.education));
            // Education 0 hides the row and its divider line2.
            if (result.education == 0) {
                qualificationsView.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            } else {
                qualificationsView.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
            }
            // A null or empty list shows the no-data placeholder instead of the joined text;
            // districts and positions below follow the same rule.
            workHistoryView
                    .setText(result.workHistory == null || result.workHistory.size() == 0 ? getString(R.string.xwc_resume_datanull) :
                            result.getWorkHistoryText());
            districtView.setText(result.districts == null || result.districts.size() == 0 ? getString(R.string.xwc_resume_datanull) :
                    result.getDistrictsText());
            jobView.setText(result.positions == null || result.positions.size() == 0 ? getString(R.string.xwc_resume_datanull) : result
                    .getPositionsText());
            payView.setText(SalaryFormatter.format(getActivity(), result.wages));
            // isLock 0 checks the switch, matching the rule that checked means unlocked.
            lockSwitch.setChecked(result.isLock == 0);
            photoPager.setUrls(result.getPhotoUrls());

            if (result.avatar != null) {

                ImageLoaderManager manager = ImageLoaderManager.getInstance();
                ImageLoader imageLoader = null;
                if (manager != null) {
                    imageLoader = new ImageLoader(manager.getRequestQueue(), BitmapCache.getInstance());
                }
                // On success the returned bitmap is set on the avatar view; on error the default
                // avatar is set as its background.
                imageLoader.get(result.avatar.getUrl(), new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        iconView.setImageBitmap(response.getBitmap());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        iconView.setBackgroundResource(R.drawable.xw_ic_avatar_default);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == refreshButton) {
            showLoadingDialog();
            // Sends the id of the last resume shown; the loading dialog is hidden in either
            // Resume_Refresh handler.
            ResumeController.getInstance().refreshResume(resumeId);

        } else if (v == certificationView) {
            // Only identity -1 or 2 opens certification; for 0 or 1 the click does nothing.
            int iden = UserController.getInstance().getUserInfo().getCertification().getIdentity();
            if (iden == -1 || iden == 2) {
                CertificationItem item = new CertificationItem(5,
                        iden,
                        getString(R.string.xwc_certification_identity));
                CertificationController.getInstance().startCertification(this, item, RequestCodes.REQUEST_CERTIFICATION);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both a completed certification and an updated resume call refreshView to load the screen
        // again.
        if (requestCode == RequestCodes.REQUEST_CERTIFICATION
                && resultCode == RequestCodes.CERTIFICATION_RESULT) {
            refreshView();
        }else if (requestCode == RequestCodes.REQUEST_UPDATE_INFO && resultCode == RequestCodes.RESUME_UPDATED) {
            refreshView();
        }
    }
}
