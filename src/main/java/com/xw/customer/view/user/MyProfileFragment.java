/*
 * Shows the signed-in user's profile (avatar, nickname, city, certification state and medals) and
 * lets the user change each of them. Loading is a chain: once the view exists it asks
 * UserController for the user info, that success requests the certification list, and that success
 * shows the content and fills the rows through initData. Clicks open the photo dialog, a nickname
 * dialog or editor, the city picker, certification or the medal screen. Their outcomes come back
 * through onActivityResult or the controller callbacks, which mostly call refreshView. A picked
 * avatar is uploaded through the upload manager, and the returned file id and URL go to
 * updateAvatar.
 */
package com.xw.customer.view.user;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.base.adapter.SimpleListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.district.District;
import com.xw.base.component.upload.ImgUploadCallback;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.component.upload.core.UploadListener;
import com.xw.base.component.upload.UploadStates.UploadStatus;
import com.xw.base.image.loader.ImageResizer;
import com.xw.base.util.Logger;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.view.ToastManager;
import com.xw.common.constant.CommonRequestCodes;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.Gender;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.AvatarItemView;
import com.xw.common.widget.DialogItem;
import com.xw.common.widget.NoScrollGridView;
import com.xw.common.widget.SettingItemView;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.common.widget.dialog.photoselect.versiontwo.SelectGetPhotoDialogFragment;
import com.xw.customer.R;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.CertificationController;
import com.xw.customer.controller.UserController;
import com.xw.customer.data.CertificationItem;
import com.xw.customer.data.UserData;
import com.xw.customer.util.PrizeMedal;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.certification.CertificationViewData;
import com.xw.customer.viewdata.user.UserInfoViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

import static com.xw.customer.constants.CustomerAction.Certification_List;
import static com.xw.customer.constants.CustomerAction.User_ChangeCity;
import static com.xw.customer.constants.CustomerAction.User_GetUserInfo;
import static com.xw.customer.constants.CustomerAction.User_RebuildNickName;
import static com.xw.customer.constants.CustomerAction.User_UpdateProfile;

/**
 * <p>
 * 描述: 我的资料
 */
public class MyProfileFragment extends BaseViewFragment implements
        View.OnClickListener {

    /**
     * Starts empty so it is never null before the first response; replaced by the User_GetUserInfo
     * result, and its medal drawables feed the adapter built in initData.
     */
    private UserInfoViewData userInfo = new UserInfoViewData(); // 用户信息

    private AvatarItemView avatarView; // 头像显示控件
    private SettingItemView nicknameItem; // 昵称设置控件
    private SettingItemView cityItem; // 城市设置控件
    private SettingItemView certificationItem; // 认证

    private MedalAdapter medalAdapter;
    private NoScrollGridView medalGrid;
    private TextView medalText;
    /**
     * Shared with imgUploadCallback, which is constructed with this same list; each picked photo
     * appends its upload item here.
     */
    private final List<ImgUploadItemImpl> imgUploadItems = new ArrayList<ImgUploadItemImpl>(); // 上传对象列表

    /**
     * Written by genderPickListener when a gender item is chosen.
     */
    private Gender selectedGender = Gender.Unknown; // 当前选中的性别

    /**
     * Last identity value given to showCertificationStatus; onClick reads it to decide whether
     * certification may start. It holds 0 until the certification list arrives, so until then the
     * certification row click returns early.
     */
    private int certificationStatus;

    /**
     * Created on the first avatar click, or recovered from the fragment manager in onCreate after
     * recreation.
     */
    private SelectGetPhotoDialogFragment selectPhotoDialog;

    /**
     * Built in initData, so it only exists once the certification list has loaded; the nickname
     * click shows it.
     */
    private CallDialog refreshNicknameDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.error("MyProfileFragment", "MyProfileFragment->onCreate>>>mSelectGetPhoto="
                + selectPhotoDialog);
        // After recreation the fragment manager re-adds the dialog under its tag; a fresh
        // PhotoSelectListener is set on it so a photo picked in that dialog still reaches this
        // fragment.
        if (savedInstanceState != null) {
            Fragment foundFragment = getFragmentManager().findFragmentByTag(
                    "SelectGetPhotoDialogFragment");
            Logger.error("MyProfileFragment", "MyProfileFragment->onCreate>>>savedInstanceState foundFragment="
                    + foundFragment);
            if (foundFragment instanceof SelectGetPhotoDialogFragment) {
                selectPhotoDialog = (SelectGetPhotoDialogFragment) foundFragment;
                Logger.error("MyProfileFragment",
                        "MyProfileFragment->onCreate>>>setSelectGetPhotoCallBack mSelectGetPhoto="
                                + selectPhotoDialog);
                selectPhotoDialog
                        .setPhotoSelectCallback(new PhotoSelectListener());
            }
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.xwc_frag_my_profile, null);
        initViews(rootView);
        // Must follow initViews, because it sets listeners on the fields that initViews assigns.
        bindClickListeners();
        return rootView;
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState,
            Object object) {
        // Starts the load chain: user info, then certification list, then initData.
        UserController.getInstance().requestUserInfo(getCurrentUser().getUserId());
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(R.string.xw_my_profile);
        return titleBar;
    }

    protected void initViews(View view) {
        avatarView = (AvatarItemView) view.findViewById(R.id.xw_avatar); // 头像
        nicknameItem = (SettingItemView) view.findViewById(R.id.xw_nickname); // 昵称
        cityItem = (SettingItemView) view.findViewById(R.id.xw_city);
        certificationItem = (SettingItemView) view.findViewById(R.id.xw_certification);
        medalText = (TextView) view.findViewById(R.id.mTv_medal);
        medalGrid = (NoScrollGridView) view.findViewById(R.id.mGV);
    }

    private void bindClickListeners() {
        avatarView.setOnClickListener(this);
        nicknameItem.setOnClickListener(this);
        cityItem.setOnClickListener(this);
        certificationItem.setOnClickListener(this);
        medalText.setOnClickListener(this);
    }

    private void initData() {
        // initData runs on every Certification_List success, so this dialog is rebuilt and rebound
        // to nicknameDialogListener each time.
        refreshNicknameDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());

        refreshNicknameDialog.setMessage(getString(R.string.xwc_my_profile_refresh_nickname));
        refreshNicknameDialog.setButtonTexts(getString(R.string.xwc_cancel),
                getString(R.string.xwc_confirm));
        refreshNicknameDialog.getMessageView().setGravity(Gravity.CENTER_HORIZONTAL);
        refreshNicknameDialog
                .setDialogClickListener(nicknameDialogListener);

        final UserData user = getCurrentUser();
        if (user != null) {
            // 呢称
            String nickname = user.getNickname();
            // The nickname goes into the secondary end part when that part is visible, otherwise
            // into the main end part; an empty or null nickname shows the placeholder string.
            TextView endPart = nicknameItem.getSecondaryEndPart();
            if (endPart.getVisibility() != View.VISIBLE) {
                endPart = nicknameItem.getEndPart();
            }
            endPart.setText(TextUtils.isEmpty(nickname) ? getString(R.string.xw_nickname_unknown)
                    : nickname);

            // 城市
            District city = ServiceLocator.getInstance().getDistrictManager().getDistrict(user.getCityId());
            // A city id the district manager cannot resolve leaves the row text empty.
            cityItem.getSecondaryEndPart().setText(city != null ? city.getName() : "");

            // 头像
            ImageResizer.getInstance()
                    .displayImage(avatarView.getImageView(), user.getAvatarUrl(), R.drawable.xw_ic_avatar_default);

            // 奖章
            int level = UserController.getInstance().getUserInfo().getLevelInfo().getLevel();
            Logger.info("MyProfileFragment", "initData>>>level=" + level);
            UserController.getInstance().getUserInfo().getLevelInfo().getPoint();

            // Resolves the medal drawable for the current level; any exception from the lookup is
            // printed and ignored so the rest of initData still runs.
            try {
                getResources().getDrawable(
                        PrizeMedal.getMedalDrawableRes(getHostContext(), level));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 当前总分
            int currentTotalPoint = UserController.getInstance().getUserInfo().getLevelInfo().getCurrentTotalPoint();
            int nextTotalPoint = UserController.getInstance().getUserInfo().getLevelInfo().getNextTotalPoint();
            UserController.getInstance().getUserInfo().getLevelInfo().getLevelPoint();

            Logger.error("initData>>>currentTotalPoint=" + currentTotalPoint
                    + ",nextTotalPoint=" + nextTotalPoint + ",progressMax="
                    + UserController.getInstance().getUserInfo().getLevelInfo().getProgressMax() + ",progressValue="
                    + UserController.getInstance().getUserInfo().getLevelInfo().getProgressValue());
            // 奖章
            if (medalAdapter == null) {
                medalAdapter = new MedalAdapter(getActivity(),
                        userInfo.getDrawableByMedals(), R.layout.xw_view_medal_item);
                medalGrid.setAdapter(medalAdapter);
            }

        }
    }

    /**
     * 获取当前用户。
     *
     * @return 当前登录用户
     */
    private UserData getCurrentUser() {
        // Returns the controller's cached user; onViewCreatedComplete dereferences it without a
        // null check.
        return UserController.getInstance().getUserInfo();
    }

    private Context getHostContext() {
        return MyProfileFragment.this.getActivity();
    }

    @Override
    public boolean onBackPressed() {
        // Reports RESULT_MY_PROFILE with an empty intent and finishes the host; returning true
        // consumes the back press.
        getActivity().setResult(ExtraKeys.RESULT_MY_PROFILE, new Intent());
        getActivity().finish();
        return true;
    }

    @Override
    protected void onRegisterControllerActions() {
        // Only the action types registered here are delivered to the two update handlers below.
        super.registerControllerAction(UserController.getInstance(),
                User_UpdateProfile,
                User_GetUserInfo,
                User_ChangeCity,
                User_RebuildNickName);
        super.registerControllerAction(CertificationController.getInstance(),
                Certification_List);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action,
            ActionType type, ResponseData result, Bundle args) {
        if (User_UpdateProfile.matches(type)) {
            showToast(R.string.xw_modify_success);
            refreshView();
        } else if (User_GetUserInfo.matches(type)) {
            // The response replaces userInfo before the certification request, so initData later
            // reads medals from this data.
            userInfo = (UserInfoViewData) result;
            CertificationController.getInstance().requestCertificationList(); // 获取认证信息
        } else if (User_ChangeCity.equals(type)) {
            hideLoadingDialog();
            // The city id comes from the request args; writing it into the cached user makes the
            // next picker result compare against the new city.
            UserController.getInstance().getUserInfo().setCityId(args.getInt("city_id"));
            showCity(args.getInt("city_id"));
        } else if (Certification_List.matches(type)) {

            // The identity is shown first, then the content view, then initData fills the
            // remaining rows.
            showCertificationStatus(((CertificationViewData) result).getIdentity());
            showNormalView();
            initData();
        } else if (User_RebuildNickName.matches(type)) {
            refreshView();
        }

    }

    @Override
    public void updateViewWithFailData(RequestAction action, ActionType type,
            ErrorInfo error, Bundle args) {
        // A failed profile update still calls refreshView so the screen reloads from the server.
        if (User_UpdateProfile.matches(type)) {
            showToast(error);
            refreshView();
        } else if (User_GetUserInfo.matches(type)) {
            showErrorView(error);
        } else if (User_ChangeCity.equals(type)) {
            // The loading dialog was shown before changeCity in onActivityResult, so both outcomes
            // must hide it.
            hideLoadingDialog();
            showToast(error.getMessage());
        } else if (Certification_List.equals(type)) {
            showErrorView(error);
        } else if (User_RebuildNickName.matches(type)) {
            // The loading dialog was shown by nicknameDialogListener before rebuildNickname.
            hideLoadingDialog();
            showToast(error.getMessage());
        }
    }

    private void showCertificationStatus(int status) {
        this.certificationStatus = status;
        TextView endTxt = certificationItem.getSecondaryEndPart();
        // Both -1 and 2 read as not certified, 0 as under review and 1 as certified; any other
        // value stores the status but leaves the row text unchanged.
        switch (status) {
            case -1:
                endTxt.setText("未认证");
                break;
            case 0:
                endTxt.setText("审核中");
                break;
            case 1:
                endTxt.setText("已认证");
                break;
            case 2:
                endTxt.setText("未认证");
                break;
            default:
                break;
        }
    }

    private void showCity(int cityKey) {
        District city = ServiceLocator.getInstance().getDistrictManager().getDistrict(cityKey);
        cityItem.getSecondaryEndPart().setText(city != null ? city.getName() : "");
    }

    @Override
    public void onClick(View view) {
        // The avatar and nickname rows are matched by view id, the other rows by the view
        // reference.
        int vId = view.getId();
        if (vId == R.id.xw_avatar) {
            Logger.debug("MyProfileFragment", "onClick>>>mSelectGetPhoto="
                    + selectPhotoDialog);
            if (selectPhotoDialog == null) {
                selectPhotoDialog = new SelectGetPhotoDialogFragment();
                selectPhotoDialog
                        .setPhotoSelectCallback(new PhotoSelectListener());
            }
            selectPhotoDialog
                    .showDialog(getFragmentManager(), true);
        } else if (vId == R.id.xw_nickname) { // 昵称
            // When the controller allows a rebuild, the confirm dialog is shown; otherwise the
            // nickname editor opens and reports back through onActivityResult with
            // MODIFY_NICKNAME.
            if (UserController.getInstance().getUserInfo().canRebuildNickname()) {
                refreshNicknameDialog.show();
            } else {
                UserController.getInstance().startEditNickname(this, CommonRequestCodes.MODIFY_NICKNAME);
            }
        } else if (view == cityItem) { // 城市
            UserController.getInstance().selectCity(this, ExtraKeys.REQUEST_SELECT_CITY);
        } else if (view == certificationItem) {
            // 审核中或已认证时不再进入认证
            if (certificationStatus == 0 || certificationStatus == 1) {
                return;
            }

            // Any other status, such as -1 or 2, is passed on so certification starts from the
            // current state; the result returns with REQUEST_CERTIFICATION.
            CertificationController.getInstance().startCertification(this,
                    new CertificationItem(5,
                    certificationStatus, "身份认证"),
                    RequestCodes.REQUEST_CERTIFICATION);
        } else if (view == medalText) {
            ActivityNavigator.showMedals(getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These checks are independent ifs, not an else chain; an update-info request refreshes
        // whatever its result code.
        if (requestCode == CommonRequestCodes.MODIFY_NICKNAME
                && resultCode == Activity.RESULT_OK) {
            refreshView();
        }
        if (requestCode == RequestCodes.REQUEST_UPDATE_INFO) {
            refreshView();
        }
        if (requestCode == RequestCodes.REQUEST_CERTIFICATION
                && resultCode == RequestCodes.CERTIFICATION_RESULT) {
            refreshView();
        }

        if (requestCode == ExtraKeys.REQUEST_SELECT_CITY
                && resultCode == ExtraKeys.RESULT_CITY_SELECTED) {
            // The new id comes from the picker's result. A request and loading dialog happen only
            // when the city actually differs from the user's.
            int oldCityId = UserController.getInstance().getUserInfo()
                    .getCityId();
            // A missing extra gives 0. For example, old city 10 and new city 10 send nothing; old
            // 10 and new 12 show the loading dialog and send changeCity(12).
            int newCityId = data
                    .getIntExtra("city_id", 0);
            if (oldCityId != newCityId) {
                showLoadingDialog();
                UserController.getInstance().changeCity(newCityId);
            }
        }

    }

    /** 性别选择监听器 **/
    private OnDialogItemClickListener genderPickListener = new OnDialogItemClickListener() {

        @Override
        public void onItemClick(DialogInterface dialog, int which,
                long groupId, DialogItem item) {
            // The tag must be a Gender, or this cast throws.
            Gender gender = (Gender) item.tag;
            selectedGender = gender;
            // 更新用户性别
            UserController.getInstance().updateGender(gender);
        }
    };

    private com.xw.common.widget.dialog.DialogClickListener nicknameDialogListener = new com.xw.common.widget.dialog.DialogClickListener() {

        @Override
        public void onClick(DialogInterface di, int btnType) {
            // Only button type -2 starts the rebuild; other buttons just close the dialog, and the
            // outcome arrives as User_RebuildNickName.
            if (-2 == btnType) { // 刷新昵称
                showLoadingDialog();
                UserController.getInstance().rebuildNickname();
            }
        }
    };

    /**
     * Each list item is a drawable resource id, set on the mIV image of its cell.
     */
    class MedalAdapter extends SimpleListAdapter<Integer> {

        public MedalAdapter(Context context, List<Integer> data, int layoutResId) {
            super(context, data, layoutResId);
        }

        @Override
        public void convert(ViewHolder viewHolder, Integer item) {
            ((ImageView) viewHolder.getView(R.id.mIV)).setImageResource(item);
        }
    }

    /** 头像上传回调 **/
    private final ImgUploadCallback imgUploadCallback = new ImgUploadCallback(
            imgUploadItems) {

        // Logs every finished item's URL and shows a toast.
        @Override
        public void onUploadComplete(List<ImgUploadItemImpl> items) {
            for (ImgUploadItemImpl item : items) {
                Logger.error("========" + item.getUrl());
            }
            ToastManager.getInstance().show("修改头像");
        }
    };

    class PhotoSelectListener implements SelectGetPhotoDialogFragment.PhotoSelectCallback {

        @Override
        public void onPhotoSelected(List<String> photos) {
            // Only the first path is uploaded; an empty list does nothing.
            if (photos.size() > 0) {
                ImgUploadItemImpl uploadItem = new ImgUploadItemImpl(imgUploadCallback);
                uploadItem.setFilePath(photos.get(0));
                uploadItem.setStatus(UploadStatus.Waiting);
                imgUploadItems.add(uploadItem);
                // The item is marked Waiting before being handed to the upload manager; the
                // listener reports progress and failure as toasts.
                ServiceLocator.getInstance().getUploadManager()
                        .upload(uploadItem, new UploadListener() {

                            @Override
                            public void onUploading(Object data) {
                                ToastManager.getInstance().show("正在上传头像，请稍后...");

                            }

                            @Override
                            public void onFailure(Object data) {
                                ToastManager.getInstance().show("上传头像不成功");

                            }

                            @Override
                            public void onSuccess(Object data) {
                                // The uploaded item arrives as data; its file id is boxed as an
                                // Integer and sent with the URL to updateAvatar. Any exception on
                                // this path is printed and swallowed.
                                final ImgUploadItemImpl uploadItem = (ImgUploadItemImpl) data;
                                try {
                                    Integer uploadId = new Integer(uploadItem.getFileId());
                                    String url = uploadItem.getUrl();
                                    UserController.getInstance().updateAvatar(uploadId, url);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onAllUploaded(List<ImgUploadItemImpl> uploadItems) {
                            }
                        });
            }

        }

    }
}
