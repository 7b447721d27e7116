/*
 * Shows one recommendation's details and lets the user recall or restore it, edit its remark, and
 * open the related resource or its service records. Launch extras read in onCreate supply the
 * recommendation id, plugin id, authority flag and entrance. Once the view exists, a detail
 * request goes to RecommendController, and the Recommendation_Detail result fills the widgets
 * through showDetails while storing the ids and phone number that later clicks need. Recall,
 * restore and remark edits go back through the same controller, and a successful recall or restore
 * reloads the details. The title-bar phone action opens a call dialog that dials the mobile from
 * the last loaded resource info.
 */
package com.xw.customer.view.recommendation;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.image.loader.ImageResizer;
import com.xw.base.util.Logger;
import com.xw.base.util.PhoneCallHelper;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.bean.recruitment.Photo;
import com.xw.common.bean.requirement.RequirementContent;
import com.xw.common.constant.PluginType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.controller.ServiceRecordController;
import com.xw.customer.protocolbean.recommendation.OpportunityInfoBean;
import com.xw.customer.protocolbean.recommendation.ResourceInfoBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.recommendation.RecommendationDetailData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 我的推送-推荐详情界面
 */
public class RecommendationDetailsFragment extends BaseViewFragment implements View.OnClickListener {
    /**
     * 空间信息跳转
     */
    @ViewInject(id = R.id.ll_goto_details)
    private LinearLayout gotoDetailsLayout;

    /** 图片 */
    @ViewInject(id = R.id.rl_photo)
    private RelativeLayout photoLayout;

    /** 封面 */
    @ViewInject(id = R.id.iv_transfershop_cover)
    private ImageView coverImage;

    /** 图片数量 */
    @ViewInject(id = R.id.tv_count)
    private TextView countText;

    /** 标题 */
    @ViewInject(id = R.id.tv_title)
    private TextView titleText;

    /** 地址+来源 */
    @ViewInject(id = R.id.tv_contact_district)
    private TextView contactDistrictText;

    /** 面积租金 */
    @ViewInject(id = R.id.tv_area_rent)
    private TextView areaRentText;

    /** 推荐状态 */
    @ViewInject(id = R.id.tv_info_state)
    private TextView infoStateText;

    /** 推荐人姓名 */
    @ViewInject(id = R.id.tv_contact)
    private TextView contactText;

    /** 推荐人联系电话 */
    @ViewInject(id = R.id.tv_contact_phone)
    private TextView contactPhoneText;

    /** 推荐时间 */
    @ViewInject(id = R.id.tv_recommend_time)
    private TextView recommendTimeText;

    /** 一键拨打 */
    @ViewInject(id = R.id.iv_call_phone)
    private CallPhoneButton callPhoneButton;

    /** 撤回 */
    @ViewInject(id = R.id.tv_recall)
    private TextView recallText;

    /** 撤回人信息 */
    @ViewInject(id = R.id.rl_recall)
    private RelativeLayout recallLayout;

    /** 撤回姓名 */
    @ViewInject(id = R.id.tv_recall_name)
    private TextView recallNameText;

    /** 撤回联系电话 */
    @ViewInject(id = R.id.tv_recall_phone)
    private TextView recallPhoneText;

    /** 撤回时间 */
    @ViewInject(id = R.id.tv_recall_time)
    private TextView recallTimeText;

    /** 恢复推荐 */
    @ViewInject(id = R.id.tv_recommend)
    private TextView recommendText;

    /** 撤回电话 */
    @ViewInject(id = R.id.call_phone2)
    private CallPhoneButton recallCallButton;

    /** 资源名称 */
    @ViewInject(id = R.id.resouce_name)
    private TextView resourceNameText;

    @ViewInject(id = R.id.btn_commit)
    private Button commitButton;

    /**
     * Shows the latest follow-up contact as the name followed by the mobile in parentheses.
     */
    @ViewInject(id = R.id.xwc_tv_finance_name)
    private TextView financeNameText;

    @ViewInject(id = R.id.call_phone3)
    private CallPhoneButton financeCallButton;

    @ViewInject(id = R.id.xwc_tv_finance_time)
    private TextView financeTimeText;

    @ViewInject(id = R.id.tv_content)
    private TextView contentText;

    /** 备注 */
    @ViewInject(id = R.id.tv_pu_tr_desc)
    private TextView remarkButton;

    /**
     * Shown only when the details carry a non-empty finance mobile.
     */
    @ViewInject(id = R.id.ll_remark)
    private LinearLayout remarkLayout;

    /**
     * Opportunity id from the resource info, passed to the remark editor; stays 0 until a load
     * with resource info arrives.
     */
    private int opportunityId;
    private int infoId;
    /**
     * Recommendation id from the launch extras; every detail, recall and restore request uses it.
     */
    private int recommendId;

    /**
     * Holds the same resource opportunity id, used to open the resource detail and the service
     * record list.
     */
    private int resourceOpportunityId;
    /**
     * Plugin value compared with PluginType values to pick the layout and the detail screen to
     * open.
     */
    private String pluginId;
    /**
     * When true, the remark button is made visible on every detail refresh.
     */
    private boolean hasAuthority;
    private String mobile;
    /**
     * Entrance value from the extras; value 2 stops a non-current opportunity from showing the
     * remark button.
     */
    private int entrance;
    private CallDialog callDialog;
    /**
     * Set in showDetails as the contact, a space and the mobile; stays null until details load.
     */
    private String contactInfo; // 联系人名及其电话

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read once here; without a bundle, recommendId and entrance stay 0,
        // hasAuthority stays false and pluginId stays null, so no plugin-specific layout or
        // navigation applies.
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            recommendId = bundle.getInt("recommend_id");
            pluginId = bundle.getString("plugin_id");
            hasAuthority = bundle.getBoolean("authority");
            entrance = bundle.getInt("entrance");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.xwc_frag_recommendation_details, null);
        // Views are injected before listeners are bound, because the annotated fields stay null
        // until ViewInjector.inject runs.
        bindViews(v);
        initData();
        bindListeners();
        return v;
    }

    /**
     * @Description: 关联各个视图
     * @param view
     */
    private void bindViews(View view) {
        ViewInjector.inject(RecommendationDetailsFragment.this, view);
    }

    /**
     * @Description: 初始化数据
     */
    private void initData() {

    }

    /**
     * @Description: 绑定监听器
     */
    private void bindListeners() {
        // Each listener here routes to onClick, which tells the views apart by identity; the call
        // buttons are not registered here.
        gotoDetailsLayout.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        recallText.setOnClickListener(this);
        recommendText.setOnClickListener(this);
        remarkButton.setOnClickListener(this);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(R.string.xwc_recommend_details);
        // Adds a phone action to the right of the title; its taps arrive in
        // onTitleBarNavigationButtonClick as ID_PHONE.
        titleBar.rightAction = new TitleBarAction(TitleBarAction.ID_PHONE);
        titleBar.rightAction.iconResId = R.drawable.xwc_ic_phone_white;
        return titleBar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View title, int buttonType) {
        if (TitleBarAction.ID_PHONE == buttonType) {
            Logger.e("callphone...................................");
            // The dialog is created once, but its message is reset on each tap so it shows the
            // contact from the most recent detail load.
            if (null == callDialog) {
                callDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
                callDialog.setButtonTexts(R.string.xw_cancel, R.string.xw_btn_dial);
                callDialog.setDialogClickListener(dialogListener);
            }
            callDialog.setMessage(contactInfo);
            callDialog.show();
        }
        // Each button type, including the phone action, still goes on to the base handler.
        return super.onTitleBarNavigationButtonClick(title, buttonType);
    }

    @Override
    protected void onRegisterControllerActions() {
        // Only these three RecommendController actions reach the updateViewWith callbacks below.
        super.registerControllerAction(RecommendController.getInstance(), ActionType.Recommendation_Detail, ActionType.Recommend_Cancel, ActionType.Recommend_Set_Remarks);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object viewData) {
        // The first detail load starts here; later loads follow a successful recall or restore.
        RecommendController.getInstance().requestDetail(recommendId);
    }

    @Override
    public void updateViewWithSuccessData(final RequestAction action, final com.xw.fwcore.interfaces.ActionType actionType,
                                          final ResponseData data, final Bundle extra) {
        if (ActionType.Recommendation_Detail.matches(actionType)) {
            hideLoadingDialog();
            // 刷新界面
            showNormalView();
            RecommendationDetailData detailData = (RecommendationDetailData) data;
            // A response without resource info leaves opportunityId at its previous value.
            if (detailData.getResourceInfo() != null) {
                opportunityId = detailData.getResourceInfo().opportunityId;
            }
            showDetails(detailData);
        } else if (ActionType.Recommend_Cancel.matches(actionType)) {
            if (extra != null) {
                // The handleStatus flag in extra picks the toast: true shows the restore message
                // and false the recall message; with no extra no toast appears, but the details
                // reload either way.
                if (extra.getBoolean("handleStatus")) {
                    // 恢复推荐成功
                    showToast(getString(R.string.xwc_recommend_recovery_success));
                } else {
                    showToast(getString(R.string.xwc_recommend_recall_success));
                }
            }
            // 重新获取详情
            showLoadingDialog();
            RecommendController.getInstance().requestDetail(recommendId);
        } else if (ActionType.Recommend_Set_Remarks.matches(actionType)) {
            // A saved remark is handled by refreshView, not by a new detail request.
            refreshView(); // 刷新自己的界面
        }
    }

    @Override
    public void updateViewWithFailData(final RequestAction action, final com.xw.fwcore.interfaces.ActionType actionType,
                                       final ErrorInfo error, final Bundle extra) {
        if (ActionType.Recommendation_Detail.matches(actionType)) {
            // 隐藏等待
            hideLoadingDialog();
            // 显示错误视图
            showErrorView(error);
        } else if (ActionType.Recommend_Cancel.matches(actionType)) {
            // A failed recall or restore shows a toast and leaves the current details on screen.
            showToast("操作失败");
        }
    }


    /**
     * @Description: 显示详情
     * @param listData
     */
    private void showDetails(RecommendationDetailData listData) {
        // Each section is filled independently; a missing resource, opportunity or recommender
        // section leaves its widgets showing what they showed before.
        if (listData.getResourceInfo() != null) {
            ResourceInfoBean data = listData.getResourceInfo();

            resourceOpportunityId = data.opportunityId;
            // contactInfo becomes the call dialog message and mobile is the number dialPhone uses.
            contactInfo = data.contact + " " + data.mobile;
            mobile = data.mobile;
            titleText.setText(data.title);
            RequirementContent content = data.content;
            // pluginId selects the layout: find-shop shows photos and single area, rent and fee
            // values, transfer hides photos and shows ranges, and other plugins only get the
            // title.
            if (PluginType.FindShop.getValue().equals(pluginId)) {
                if (content != null) {
                    Photo[] photos = content.getPhotos();
                    // With no photos only the count is hidden; otherwise the first photo becomes
                    // the cover and the count shows the array length, so 4 photos show 4.
                    if (photos == null || photos.length == 0) {
                        countText.setVisibility(View.GONE);
                    } else {
                        ImageResizer.getInstance().displayImage(coverImage, photos[0].getUrl());
                        countText.setText(photos.length + "");
                    }
                    content.getDistrict();
                    contactDistrictText.setText(data.contact + " " + content.getDistrict().getName() + " " + content.getBusinessCategoryForIndustryId().getName());
                    String areaRentAndFee;
                    // The line reads area plus the square-metre unit, then rent, then transfer
                    // fee, each followed by a space; a zero rent or fee shows the negotiable text
                    // instead, so rent 0 shows negotiable and rent 5000 shows 5000 with the
                    // yuan-per-month unit.
                    areaRentAndFee = content.getArea() + getString(R.string.xwc_unit_square_meter) + " ";
                    // 求租面积和租金
                    areaRentAndFee = areaRentAndFee + (content.getRentFixed() == 0 ? getString(R.string.xwc_my_publish_negotiable) : (content.getRentFixed() + getString(R.string.xwc_unit_yuan_month))) + " ";
                    // The fee is compared as a double, so any fee whose value equals 0.0 counts as
                    // negotiable.
                    areaRentAndFee = areaRentAndFee + (content.getTransferFeeFixed().doubleValue() == 0.0 ? getString(R.string.xwc_my_publish_negotiable) : (content.getTransferFeeFixed() + getString(R.string.xwc_unit_million_yuan))) + " ";
                    areaRentText.setText(areaRentAndFee);
                }


            } else if (PluginType.TransferShop.getValue().equals(pluginId)) {
                //转让此项发布无照片显示
                if (content != null) {
                    // Transfer items show no photos, so the whole photo area is hidden.
                    photoLayout.setVisibility(View.GONE);
                    content.getDistrict();
                    contactDistrictText.setText(data.contact + "  " + content.getDistrict().getName() + "  " + content.getBusinessCategoryForIndustryId().getName());
                    String areaRentAndFee;
                    areaRentAndFee = content.getMinArea() + "-" + content.getMaxArea() + getString(R.string.xwc_unit_square_meter) + " ";
                    // Only the maximum rent decides negotiable: a max of 0 shows the negotiable
                    // text even when a min is set; otherwise the range reads min-max with the
                    // monthly unit, such as 3000-5000.
                    areaRentAndFee += content.getMaxRentFixed() == 0 ? getString(R.string.xwc_my_publish_negotiable) : (content.getMinRentFixed() + "-" + content.getMaxRentFixed() + getString(R.string.xwc_unit_yuan_month));
                    areaRentText.setText(areaRentAndFee);
                }

            }
        }

        // 获取被推荐人的信息
        if (listData.opportunityInfo != null) {
            OpportunityInfoBean temp = listData.opportunityInfo;
            infoId = temp.id;
            // Contact and title are joined with no separator.
            resourceNameText.setText(temp.contact + temp.title);
            // The remark button is shown only for a non-current opportunity outside entrance 2;
            // nothing in this method hides it again, so once shown it stays visible across
            // reloads.
            if (temp.isCurrent == 0 && entrance != 2) {
                remarkButton.setVisibility(View.VISIBLE);
            }
        }

        // 付费状态
        infoStateText.setText(listData.getPaidStatus() == 1 ? getString(R.string.xwc_recommend_info_paid2) : getString(R.string.xwc_recommend_info_unpaid_try2));
        // 推荐人信息
        if (listData.getRecommenderInfo() != null) {
            contactText.setText(listData.getRecommenderInfo().userName);
            contactPhoneText.setText(listData.getRecommenderInfo().mobile);
            recommendTimeText.setText(DateUtils.formatTime(listData.getRecommenderInfo().time));
            callPhoneButton.setNameAndNumber(listData.getRecommenderInfo().userName, listData.getRecommenderInfo().mobile);
        }
        // 撤回人信息
        recallLayout.setVisibility(listData.recallInfo == null ? View.GONE : View.VISIBLE);
        // A recall record with a non-zero user id shows who recalled and hides the recall action;
        // otherwise, including a record with user id 0, the recall details are hidden and the
        // recall action is offered.
        if (listData.recallInfo != null && listData.recallInfo.userId != 0) {
            recallText.setVisibility(View.GONE);
            recallLayout.setVisibility(View.VISIBLE);
            recallNameText.setText(listData.recallInfo.userName);
            recallPhoneText.setText(listData.recallInfo.mobile);
            recallTimeText.setText(DateUtils.formatTime(listData.recallInfo.time));
            recallCallButton.setNameAndNumber(listData.recallInfo.userName, listData.recallInfo.mobile);
        } else {
            recallLayout.setVisibility(View.GONE);
            recallText.setVisibility(View.VISIBLE);
        }

        // 刷新备注
        if (hasAuthority) {
            remarkButton.setVisibility(View.VISIBLE);
        }
        // The finance mobile decides both whether the follow-up section shows and whether the
        // button reads as add remark or update remark.
        if (TextUtils.isEmpty(listData.getFinanceMobile())) {
            remarkLayout.setVisibility(View.GONE);
            remarkButton.setText(getString(R.string.xwc_remark));
        } else {
            remarkLayout.setVisibility(View.VISIBLE);
            remarkButton.setText(getString(R.string.xwc_remark_update));
        }

        contentText.setText(listData.getContent());
        // 刷新最新跟进信息
        financeNameText.setText(listData.getFinanceName() + "(" + listData.getFinanceMobile() + ")");
        financeCallButton.setNameAndNumber(listData.getFinanceName(), listData.getFinanceMobile());
        financeTimeText.setText(DateUtils.formatDate(listData.getFinanceTime()));
    }

    @Override
    public void onClick(View view) {
        if (view == gotoDetailsLayout) {
            // Only the transfer and find-shop plugins open a resource detail; other plugin values
            // ignore the tap.
            if (PluginType.TransferShop.getValue().equals(pluginId)) {
                OpportunityController.getInstance().gotoTransferDetail(this, resourceOpportunityId, 0);
            } else if (PluginType.FindShop.getValue().equals(pluginId)) {
                OpportunityController.getInstance().gotoSitingDetail(this, resourceOpportunityId, 0);
            }
        } else if (view == commitButton) {
            // Opens the service record list for the loaded resource opportunity.
            ServiceRecordController.getInstance().openRecordList(this, resourceOpportunityId, 0);
        } else if (view == recallText) {
            // Recall and restore both call cancelRecommend and differ only in the boolean; the
            // outcome returns as Recommend_Cancel.
            RecommendController.getInstance().cancelRecommend(recommendId, true); // 确认撤回推荐

        } else if (view == recommendText) {
            RecommendController.getInstance().cancelRecommend(recommendId, false); // 确认恢复推荐
        } else if (view == remarkButton) {
            // Remark editing needs opportunityId and infoId from the last detail load; before a
            // load both are 0.
            RecommendController.getInstance().gotoModifyRemark(getActivity(), opportunityId, infoId, recommendId, 1, PluginType.fromValue(pluginId));
        }
    }

    // Calldialog 提示
    private DialogClickListener dialogListener = new DialogClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the negative button leads to dialing; other buttons do nothing here.
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialPhone();
            }
        }
    };

    private void dialPhone() {

        // Dials the resource mobile stored by showDetails.
        PhoneCallHelper.call(getActivity(), mobile);
    }


}
