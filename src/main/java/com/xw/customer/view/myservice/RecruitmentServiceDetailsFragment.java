/*
 * Shows the details of one recruitment service in either of two modes: hall mode, keyed by
 * hallServiceId, or own-service mode, keyed by serviceId, chosen from the activity arguments in
 * onCreate. onCreateContentView builds the views, and onViewCreatedComplete then fires the details
 * request for the current mode. The reply comes back through updateViewWithSuccessData. That
 * method copies ids and statuses into fields, then fills the merchant, service, history and
 * specialist sections and rebuilds the action area and title bar. Title bar buttons, the shared
 * confirm dialog and click handlers read those fields later to abort, cancel an abort, take the
 * service or open other screens. Every request shows a loading dialog that the success and fail
 * callbacks hide again.
 */
package com.xw.customer.view.myservice;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.constant.PublishStatus;
import com.xw.common.constant.FromType;
import com.xw.common.constant.PluginType;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.controller.QuotePriceController;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.controller.UserController;
import com.xw.customer.controller.ExampleController;
import com.xw.customer.protocolbean.myservice.CsDetailsBean;
import com.xw.customer.protocolbean.myservice.MyServiceDetailsComboBean;
import com.xw.customer.protocolbean.myservice.MyServiceInfoBean;
import com.xw.customer.protocolbean.myservice.MyServiceMerchantBean;
import com.xw.customer.protocolbean.myservice.ServiceContentBean;
import com.xw.customer.protocolbean.myservice.ServiceDetailsComboBean;
import com.xw.customer.protocolbean.myservice.ServiceHistoryItemBean;
import com.xw.customer.protocolbean.myservice.ServiceInfoBean;
import com.xw.customer.protocolbean.requirement.RequirementItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.IProtocolBean;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.RemarkData;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.adapter.ViewHolder;
import com.xw.common.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 招聘服务详情页面
 */
public class RecruitmentServiceDetailsFragment extends BaseViewFragment implements View.OnClickListener {

    @ViewInject(id = R.id.ll_look_shop)
    private LinearLayout lookShopLayout;

    // 确认对话框
    private CallDialog dialog;
    // 服务ID
    private int serviceId;
    // 收费模式
    private boolean chargeMode;
    // 大厅模式
    private boolean hallMode;
    // 大厅 服务ID
    private int hallServiceId;
    // 店铺ID
    private int shopId;
    // 询盘id
    private int opportunityId;
    // 插件ID
    private String pluginId;
    // 案例ID
    private int exampleId;
    // 服务状态
    private int serviceStatus;

    // header 布局
    private View headerView;
    // 需求广播ListView适配器
    private RequirementAdapter requirementAdapter;

    /**
     * The views from here to checkRecommendButton are looked up with findViewById on the root
     * layout, because they sit outside the list header.
     */
    private LinearLayout remarkCaseLayout;
    private PullToRefreshLayout refreshLayout;
    private Button markCaseButton;
    private ViewFlipper contentFlipper;
    private TextView remarkText;
    private TextView recommendText;
    private Button checkRecommendButton;
    /**
     * Cached in initContent; showMerchantInfo and the adapter's click target use it, so it is null
     * until initContent has run.
     */
    private FragmentActivity activity;

    /**
     * Clicking this row opens the full service history; the header itself lists at most five
     * entries.
     */
    @ViewInject(id = R.id.rl_service_history)
    private RelativeLayout serviceHistoryLayout;// 服务历史
    @ViewInject(id = R.id.ll_service_history)
    private LinearLayout serviceHistoryContainer;
    @ViewInject(id = R.id.tv_my_service_de_title)
    private TextView titleText;
    @ViewInject(id = R.id.tv_my_service_de_nameandphone)
    private TextView nameAndPhoneText;// 联系人和号码
    @ViewInject(id = R.id.ll_evaluation)
    private LinearLayout evaluationLayout;// 服务评价容器
    @ViewInject(id = R.id.tv_evaluate_level_content)
    private TextView evaluateLevelText;// 服务评价等级
    @ViewInject(id = R.id.tv_evaluate_content)
    private TextView evaluateContentText;// 服务评价内容
    @ViewInject(id = R.id.tv_recruitment_position_content)
    private TextView positionContentText;// 招聘岗位
    @ViewInject(id = R.id.xwc_btn_phone_my_service_de)
    private CallPhoneButton myServicePhoneButton;// 电话按钮
    @ViewInject(id = R.id.iv_my_service_de_status)
    private ImageView statusImage;// 服务状态
    @ViewInject(id = R.id.iv_new)
    private ImageView newImage;// 新服务标识
    @ViewInject(id = R.id.tv_abort)
    private TextView abortText;
    @ViewInject(id = R.id.iv_ic_arrow_down)
    private ImageView arrowDownImage;// 下拉箭头
    @ViewInject(id = R.id.ll_service_contract)
    private LinearLayout contractLayout;// 服务协议
    @ViewInject(id = R.id.ll_css)
    private LinearLayout cssLayout;// 客户专员具体信息容器
    @ViewInject(id = R.id.iv_css_photo)
    private CircleImageView cssPhoto;
    @ViewInject(id = R.id.tv_css_name)
    private TextView cssNameText;
    @ViewInject(id = R.id.tv_css_phone)
    private TextView cssPhoneText;
    @ViewInject(id = R.id.xwc_btn_phone_cs)
    private CallPhoneButton csPhoneButton;
    /**
     * Only shown while cssLayout is visible; showCsInfo sets its text and colour in hall mode
     * only.
     */
    @ViewInject(id = R.id.tv_state)
    private TextView stateText;// 客户专员正在处理/专员被终止服务
    /**
     * Starts as Published and switches to Offline when a details reply has status > 1. Nothing
     * here sets it back. onLoadMore sends its value with each requirements request.
     */
    private PublishStatus publishState = PublishStatus.Published;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The single "serviceId" argument fills only one of the two id fields, chosen by the
        // "hall" flag. In own-service mode hallServiceId stays 0 until a MyService_Details reply
        // copies the id in. In hall mode serviceId stays 0.
        Bundle args = getActivityParamBundle();
        if (null != args) {
            hallMode = args.getBoolean("hall");
            if (hallMode) {
                hallServiceId = args.getInt("serviceId");
            } else {
                serviceId = args.getInt("serviceId");
            }
            chargeMode = args.getBoolean("charge");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters below: initViews injects the header fields that initContent touches, and
        // bindListeners needs the dialog that initContent creates.
        View view = inflater.inflate(R.layout.xwc_frag_service_details_recruitment, null);
        initViews(view);
        initContent();
        bindListeners();
        return view;
    }

    private void initViews(View rootView) {
        // The header is inflated on its own, added to the list, and then used as the injection
        // root. The @ViewInject fields therefore live inside the scrolling list header.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_service_details_recruitment_header, null);
        remarkCaseLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_service_de_remark_case);
        contentFlipper = (ViewFlipper) rootView.findViewById(R.id.vf);
        markCaseButton = (Button) rootView.findViewById(R.id.btn_my_service_de_mark_case);
        remarkText = (TextView) rootView.findViewById(R.id.tv_remark);
        recommendText = (TextView) rootView.findViewById(R.id.tv_recommend);
        checkRecommendButton = (Button) rootView.findViewById(R.id.btn_check_recommend);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.xwc_ptr_my_service_details);
        // The header is added here, before initContent hands the adapter to refreshLayout.
        refreshLayout.getListView().addHeaderView(headerView);
        ViewInjector.inject(this, headerView);
    }

    private void initContent() {
        // One dialog serves both abort and cancel-abort; onTitleBarNavigationButtonClick sets the
        // message just before each show.
        dialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
        dialog.setButtonTexts(R.string.xwc_confirm, R.string.xwc_cancel);
        activity = getActivity();
        requirementAdapter = new RequirementAdapter(activity);

        refreshLayout.setAdapter(requirementAdapter, true);
        // Kept invisible until showServiceInfo decides from cssId whether the new-service badge
        // applies.
        newImage.setVisibility(View.INVISIBLE);
        // The status icon is never shown in hall mode.
        statusImage.setVisibility(hallMode ? View.INVISIBLE : View.VISIBLE);
        myServicePhoneButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_callphone, 0, 0, 0);
    }

    private void bindListeners() {
        markCaseButton.setOnClickListener(this);
        remarkText.setOnClickListener(this);
        recommendText.setOnClickListener(this);
        checkRecommendButton.setOnClickListener(this);
        serviceHistoryLayout.setOnClickListener(this);
        lookShopLayout.setOnClickListener(this);

        // The positive button acts on serviceStatus from the latest details reply: 0 asks to
        // abort, 1 cancels a pending abort, and any other value does nothing. The loading dialog
        // shown here is hidden by the success or fail callback.
        dialog.setDialogClickListener(new DialogClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (serviceStatus == 0) {
                            showLoadingDialog();
                            ServiceController.getInstance().abortService(serviceId);
                        } else if (serviceStatus == 1) {
                            showLoadingDialog();
                            ServiceController.getInstance().cancelAbortService(serviceId);
                        }
                        break;
                }
            }
        });


    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View view, int buttonId) {
        // Ids 100 to 103 match the actions built in updateTitleBar and buildTitleBar. 100 and 101
        // only open the confirm dialog, and the request is sent from its listener. 103 opens sign
        // details and still returns the base class result. 102 opens work remarks. Each handled id
        // except 103 returns true.
        if (buttonId == 100) {
            dialog.setMessage(getResources().getString(R.string.xwc_my_service_abort_dialog_hint));
            dialog.show();
        } else if (buttonId == 101) {
            dialog.setMessage(getResources().getString(R.string.xwc_my_service_abort_cancel_dialog_hint));
            dialog.show();
        } else if (buttonId == 103) {// 签约详情
            QuotePriceController.getInstance().gotoSignDetails(getActivity(), pluginId, hallServiceId);
            return super.onTitleBarNavigationButtonClick(view, buttonId);
        } else if (buttonId == 102) {// 工作备注
            ServiceController.getInstance().gotoRemark(getActivity(), hallServiceId);
        } else {
            return super.onTitleBarNavigationButtonClick(view, buttonId);
        }
        return true;
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
        // The first load uses the same mode-based choice as the adapter's onRefresh.
        if (hallMode) {
            ServiceController.getInstance().requestHallServiceDetails(hallServiceId);
        } else {
            ServiceController.getInstance().requestMyServiceDetails(serviceId);
        }
    }

    @Override
    protected void onRegisterControllerActions() {
        // These five action types are the only ones routed to the success and fail callbacks
        // below.
        registerControllerAction(ServiceController.getInstance(), CustomerActionType.Service_Details,
                CustomerActionType.MyService_Details, CustomerActionType.Service_Abort,
                CustomerActionType.Service_CancelAbort, CustomerActionType.Service_Take);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, ActionType type,
                                          ResponseData data, Bundle args) {
        // Own-service reply. Unlike the hall branch, it also copies the service id into
        // hallServiceId and stores exampleId. Those values feed later navigation such as
        // gotoExample, gotoRemark and gotoServiceHistory. Example: a service that started with
        // serviceId 42 leaves hallServiceId at 42 afterwards.
        if (CustomerActionType.MyService_Details.equals(type)) {
            MyServiceDetailsComboBean comboBean = (MyServiceDetailsComboBean) data;
            // pluginId must be set before showMerchantInfo, which decides from it whether to show
            // the shop name as the title.
            pluginId = comboBean.serviceInfo.pluginId;
            if (comboBean.serviceInfo.status > 1) {
                publishState = PublishStatus.Offline;
            }

            // showCsInfo, updateActionState and the dialog listener read these fields rather than
            // parameters, so they are stored before any section is drawn.
            serviceStatus = comboBean.serviceInfo.serviceStatus;
            hallServiceId = comboBean.serviceInfo.serviceId;
            exampleId = comboBean.serviceInfo.exampleId;
            opportunityId = comboBean.serviceInfo.opportunityId;

            showMerchantInfo(comboBean.detailsBean);
            showServiceInfo(comboBean.serviceInfo);
            showServiceHistory(comboBean.historyList);
            updateActionState(comboBean.serviceInfo.status);
            updateTitleBar(comboBean.serviceInfo.serviceStatus);
            showCsInfo(comboBean.mCsDetailsBean);
            loadRequirementPlaceholder();
            showNormalView();
        } else if (CustomerActionType.Service_Details.equals(type)) {
            // Hall reply. hallServiceId already came from the arguments, so only plugin, status
            // and opportunity are taken; exampleId is left as it was.
            ServiceDetailsComboBean comboBean = (ServiceDetailsComboBean) data;
            pluginId = comboBean.serviceInfo.pluginId;
            if (comboBean.serviceInfo.status > 1) {
                publishState = PublishStatus.Offline;
            }
            serviceStatus = comboBean.serviceInfo.serviceStatus;
            opportunityId = comboBean.serviceInfo.opportunityId;

            showMerchantInfo(comboBean.detailsBean);
            showServiceInfo(comboBean.serviceInfo);
            showServiceHistory(comboBean.historyList);
            showCsInfo(comboBean.mCsDetailsBean);
            updateActionState(comboBean.serviceInfo.status);
            updateTitleBar(comboBean.serviceInfo.serviceStatus);
            loadRequirementPlaceholder();
            showNormalView();
        } else if (CustomerActionType.Service_Abort.equals(type)) {
            hideLoadingDialog();
            String abortSuccess = getResources().getString(R.string.xwc_my_service_abort_success);
            showToast(abortSuccess);
            refreshLayout.refresh();
        } else if (CustomerActionType.Service_CancelAbort.equals(type)) {
            hideLoadingDialog();
            String cancelAbortSuccess = getResources().getString(R.string.xwc_my_service_cancel_abort_success);
            showToast(cancelAbortSuccess);
            refreshLayout.refresh();
        } else if (CustomerActionType.Service_Take.equals(type)) {
            hideLoadingDialog();
            // The take request returns a value that is passed as the id of the service to open
            // next. That screen opens in non-hall mode as a recruitment service, and this activity
            // finishes with RESULT_SERVICE_TAKEN.
            RemarkData takeResult = (RemarkData) data;
            ServiceController.getInstance().gotoServiceDetails(getActivity(), takeResult.getValue(), false,
                    PluginType.Recruitment.getValue());
            showToast(getResources().getString(R.string.xwc_my_service_take_success));
            getActivity().setResult(RequestCodes.RESULT_SERVICE_TAKEN);
            finishActivity();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, ActionType type,
                                       ErrorInfo error, Bundle args) {
        // A failed details load puts the error both on the list adapter and on the page-level
        // error view; the action failures only need a toast.
        if (CustomerActionType.MyService_Details.equals(type) || CustomerActionType.Service_Details.equals(type)) {
            requirementAdapter.setError(error);
            showErrorView(error);
        } else if (CustomerActionType.Service_Abort.equals(type)) {
            hideLoadingDialog();
            showToast(error);
        } else if (CustomerActionType.Service_CancelAbort.equals(type)) {
            hideLoadingDialog();
            showToast(error);
        } else if (CustomerActionType.Service_Take.equals(type)) {
            hideLoadingDialog();
            showToast(error);
        }
    }

    /**
     * 显示商家信息
     */
    public void showMerchantInfo(MyServiceMerchantBean mCsDetailsBean) {
        // A null bean leaves the header as it was. The shop name replaces the title only for
        // reservation and recruitment plugins.
        if (null != mCsDetailsBean) {
            if (PluginType.Reservation.getValue().equals(pluginId) || PluginType.Recruitment.getValue().equals(pluginId)) {
                titleText.setText(mCsDetailsBean.shopName);
            }
            // The text is built as nickname(mobile), and the colour span covers only the nickname.
            // Example: nickname "abc" gives span 0..3, so the brackets and number keep the default
            // colour.
            StringBuffer sb = new StringBuffer(mCsDetailsBean.nickname).append("(").append(mCsDetailsBean.mobile)
                    .append(")");
            SpannableString spannableString = new SpannableString(sb.toString());
            spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(
                    R.color.xwc_textcolorPrimary)), 0, mCsDetailsBean.nickname.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameAndPhoneText.setText(spannableString);
            myServicePhoneButton.setNameAndNumber(mCsDetailsBean.nickname, mCsDetailsBean.mobile);
        }
    }

    /**
     * 显示服务信息（招聘案例特有，评价指数、评价内容、招聘职位）
     */
    private void showServiceInfo(IProtocolBean infoBean) {
        // Both bean types carry the same fields and get the same handling. Any other IProtocolBean
        // type, or null, leaves the section unchanged.
        if (null != infoBean) {
            if (infoBean instanceof MyServiceInfoBean) {
                MyServiceInfoBean serviceInfoBean = (MyServiceInfoBean) infoBean;
                shopId = serviceInfoBean.shopId;
                setEvaluateText(evaluateLevelText, serviceInfoBean.opinion);
                // An empty remark hides the evaluation text. This method has no step that shows it
                // again.
                if (TextUtils.isEmpty(serviceInfoBean.remark)) {
                    evaluateContentText.setVisibility(View.GONE);
                }
                evaluateContentText.setText(serviceInfoBean.remark);
                int status = serviceInfoBean.serviceStatus;
                // Status 0 and 1 share the in-progress icon, 2 shows aborted and 3 shows finished.
                // Any other value keeps whatever background was set before.
                if (status == 0 || status == 1) {
                    statusImage.setBackgroundResource(R.drawable.xwc_ic_service_ing);
                } else if (status == 2) {
                    statusImage.setBackgroundResource(R.drawable.xwc_ic_service_abort);
                } else if (status == 3) {
                    statusImage.setBackgroundResource(R.drawable.xwc_ic_service_finish);
                }

                // A cssId of 0 marks the service as new and shows the badge; any other id hides
                // it.
                if (serviceInfoBean.cssId == 0) {
                    newImage.setVisibility(View.VISIBLE);
                } else {
                    newImage.setVisibility(View.GONE);
                }

                ServiceContentBean content = serviceInfoBean.content;
                if (null != content) {
                    // A null content object leaves the position text untouched, while empty
                    // position names fall back to the placeholder string.
                    positionContentText.setText(content.positionNames);
                    if (TextUtils.isEmpty(content.positionNames)) {
                        positionContentText.setText(getString(R.string.xwc_service_recruitment_position_null));
                    }
                }
            } else if (infoBean instanceof ServiceInfoBean) {
                ServiceInfoBean info = (ServiceInfoBean) infoBean;
                shopId = info.shopId;
                setEvaluateText(evaluateLevelText, info.opinion);
                if (TextUtils.isEmpty(info.remark)) {
                    evaluateContentText.setVisibility(View.GONE);
                }
                evaluateContentText.setText(info.remark);
                int status = info.serviceStatus;
                if (status == 0 || status == 1) {
                    statusImage.setBackgroundResource(R.drawable.xwc_ic_service_ing);
                } else if (status == 2) {
                    statusImage.setBackgroundResource(R.drawable.xwc_ic_service_abort);
                } else if (status == 3) {
                    statusImage.setBackgroundResource(R.drawable.xwc_ic_service_finish);
                }

                if (info.cssId == 0) {
                    newImage.setVisibility(View.VISIBLE);
                } else {
                    newImage.setVisibility(View.GONE);
                }

                ServiceContentBean content = info.content;
                if (null != content) {
                    positionContentText.setText(content.positionNames);
                    if (TextUtils.isEmpty(content.positionNames)) {
                        positionContentText.setText(getString(R.string.xwc_service_recruitment_position_null));
                    }
                }
            }

        }
    }

    /**
     * 根据评分设置评价星级文案
     */
    private void setEvaluateText(TextView textView, int evaluate) {
        // The score is shifted by one before indexing. An opinion of -1 takes the first string,
        // and an opinion of 2 takes index 3. Results outside the array leave the view's text
        // unchanged.
        evaluate = evaluate + 1;
        String[] evaluates = getResources().getStringArray(R.array.xwc_service_evaluate_list);
        if (evaluate >= 0 && evaluate < evaluates.length) {
            textView.setText(evaluates[evaluate]);
        }
    }

    // 服务历史
    private void showServiceHistory(List<ServiceHistoryItemBean> list) {
        // The container is cleared first, so repeated replies replace the entries instead of
        // piling them up.
        serviceHistoryContainer.removeAllViews();
        for (ServiceHistoryItemBean bean : list) {
            // Counting children instead of a loop index caps the list at five rows; for a list of
            // eight items, items six to eight are skipped.
            if (serviceHistoryContainer.getChildCount() >= 5) {// 最多显示5条记录
                break;
            }
            View itemView = View.inflate(getActivity(), R.layout.xwc_layout_service_details_foot_item, null);
            TextView nameText = (TextView) itemView.findViewById(R.id.tv_name);
            TextView timeText = (TextView) itemView.findViewById(R.id.tv_time);
            TextView contentText = (TextView) itemView.findViewById(R.id.tv_content);
            View ismerchantView = itemView.findViewById(R.id.iv_ismerchant);
            nameText.setText(bean.getNickname());
            timeText.setText(DateUtils.formatTime(getActivity(), bean.getCreateTime()));
            contentText.setText(bean.getContent());
            // The merchant marker shows only when fromType equals the MERCHANT value; every other
            // source hides it.
            ismerchantView.setVisibility(bean.getFromType() == FromType.MERCHANT.getValue() ? View.VISIBLE : View.GONE);
            serviceHistoryContainer.addView(itemView);
        }
    }

    /**
     * 根据服务的状态决定操作按钮、下拉箭头、服务协议、客户评价等的显示
     */
    private void updateActionState(int status) {
        // Child 1 is the default panel. Status > 1 switches to child 0, labels the button as
        // mark-case, and swaps contract, arrow and shop links for the evaluation block.
        contentFlipper.setDisplayedChild(1);
        if (status > 1) {
            markCaseButton.setText(getResources().getString(R.string.xwc_my_service_remark_case));
            arrowDownImage.setVisibility(View.GONE);
            contractLayout.setVisibility(View.GONE);
            lookShopLayout.setVisibility(View.GONE);
            evaluationLayout.setVisibility(View.VISIBLE);
            contentFlipper.setDisplayedChild(0);
        }

        //大厅模式
        if (hallMode) {
            // Hall mode then overrides the panel choice from serviceStatus alone. Any value other
            // than 0 shows child 0 with the take label, and 0 goes back to child 1. Example:
            // status 2 with serviceStatus 0 hides the contract views but still ends on child 1.
            if (serviceStatus != 0) {
                markCaseButton.setText(getResources().getString(R.string.xwc_my_service_take));
                contentFlipper.setDisplayedChild(0);
            } else {
                contentFlipper.setDisplayedChild(1);
            }
        }
    }

    /**
     * 根据不同情况更新标题栏
     */
    private void updateTitleBar(int status) {
        // The argument is serviceStatus. 1 offers cancel-abort (101) and shows the abort notice. 0
        // offers apply-abort (100). 2 offers only sign details (103), and 3 offers work remarks
        // (102). Other values leave the title bar as it was.
        if (status == 1) {
            abortText.setVisibility(View.VISIBLE);
            TitleBar2 titleBar = buildTitleBar(getString(R.string.xwc_my_service_abort_cancel), 101);
            refreshTitleBar(titleBar);
        } else if (status == 0) {
            abortText.setVisibility(View.GONE);

            TitleBar2 titleBar = buildTitleBar(getString(R.string.xwc_my_service_abort_apply), 100);
            refreshTitleBar(titleBar);
        } else if (status == 2) {
            abortText.setVisibility(View.GONE);
            TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
            titleBar.setTitle(getResources().getString(R.string.xwc_my_service_details_title));
            titleBar.rightAction = new TitleBarAction(103);
            titleBar.rightAction.text = getResources().getString(R.string.xwc_sign_details_title);
            refreshTitleBar(titleBar);
        } else if (status == 3) {
            abortText.setVisibility(View.GONE);
            TitleBar2 titleBar = buildTitleBar(getString(R.string.xwc_service_work_remarks), 102);
            refreshTitleBar(titleBar);
        }

        //收费模式
        if (chargeMode) {
            abortText.setVisibility(View.GONE);
            TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
            titleBar.setTitle(getResources().getString(R.string.xwc_my_service_details_title));
            titleBar.rightAction = new TitleBarAction(103);
            titleBar.rightAction.text = getResources().getString(R.string.xwc_sign_details_title);
            refreshTitleBar(titleBar);
        }
        //大厅模式
        if (hallMode) {
            abortText.setVisibility(View.GONE);
            TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
            titleBar.setTitle(getResources().getString(R.string.xwc_my_service_details_title));
            titleBar.rightAction = new TitleBarAction(102);
            titleBar.rightAction.text = getResources().getString(R.string.xwc_remark);
            refreshTitleBar(titleBar);
        }

    }

    /**
     * 创建标题栏
     */
    private TitleBar2 buildTitleBar(String hint, int titleBarAction) {
        // The bar always has two text actions: the requested id first, then sign details (103),
        // with the same background on both.
        List<TitleBarAction> barActions = new ArrayList<TitleBarAction>();
        TitleBarAction action = new TitleBarAction(titleBarAction);
        action.text = hint;
        action.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
        barActions.add(action);

        action = new TitleBarAction(103);
        action.text = getString(R.string.xwc_sign_details_title);
        action.backgroundRes = R.drawable.xwbase_sl_titlebar_text_btn_black;
        barActions.add(action);
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), barActions);
        titleBar.setTitle(getResources().getString(R.string.xwc_my_service_details_title));
        return titleBar;
    }

    /**
     * 显示客户专员信息
     */
    private void showCsInfo(CsDetailsBean csDetailsBean) {
        // In hall mode the specialist block shows for serviceStatus 0 (in progress) or 1
        // (abandoning); in own-service mode it shows only for 2. Otherwise it is hidden, though
        // the text below is still filled in.
        if (hallMode) {
            if (serviceStatus == 0 || serviceStatus == 1) {
                cssLayout.setVisibility(View.VISIBLE);
                if (serviceStatus == 0) {
                    // 正在处理
                    stateText.setText(getString(R.string.xwc_my_service_ing));
                    stateText.setTextColor(getResources().getColor(R.color.xwc_progress_drawable));
                } else {
                    stateText.setText(getString(R.string.xwc_service_abandoning));
                    stateText.setTextColor(getResources().getColor(R.color.xw_remarks_money));
                }
            } else {
                cssLayout.setVisibility(View.GONE);
            }
        } else {
            if (serviceStatus == 2) {
                // 专员被终止
                cssLayout.setVisibility(View.VISIBLE);
            } else {
                cssLayout.setVisibility(View.GONE);
            }
        }

        if (null != csDetailsBean) {
            String serviceName = csDetailsBean.serviceName;
            StringBuffer sb = new StringBuffer();
            // The label reads name(current-specialist label). The first "(" splits it into a black
            // 16dp part and a coloured 12dp part. Example: name "abc" puts the split at index 3. A
            // name that itself contains "(" moves the split to that earlier bracket.
            sb.append(serviceName).append("(").append(getString(R.string.xwc_service_current_cs)).append(")");
            SpannableString spannableString = new SpannableString(sb.toString());
            ForegroundColorSpan textColorBlacklSpan = new ForegroundColorSpan(
                    getResources().getColor(R.color.xwc_textcolor_black));
            ForegroundColorSpan colorCountSpan = new ForegroundColorSpan(
                    getResources().getColor(R.color.xwc_color_count_press));
            AbsoluteSizeSpan textSize16Span = new AbsoluteSizeSpan(16, true);
            AbsoluteSizeSpan textSize12Span = new AbsoluteSizeSpan(12, true);
            // 设置段落文字属性
            spannableString.setSpan(textColorBlacklSpan, 0, sb.indexOf("("), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(colorCountSpan, sb.indexOf("("), sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(textSize16Span, 0, sb.indexOf("("), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(textSize12Span, sb.indexOf("("), sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            cssNameText.setText(spannableString);

            cssPhoneText.setText(csDetailsBean.phone);
            csPhoneButton.setNameAndNumber(csDetailsBean.serviceName, csDetailsBean.phone);
            // A null avatar is passed as an empty string so the loader falls back to the default
            // head image.
            ServiceLocator.getInstance().getImageLoader()
                    .displayImage(cssPhoto, csDetailsBean.avator == null ? "" : csDetailsBean.avator, R.drawable.xwc_ic_head);

        }
    }

    @Override
    public void onClick(View v) {
        // In hall mode the main button takes the service, and the reply comes back as
        // Service_Take. Otherwise it opens the example with the stored plugin, service and example
        // ids.
        if (v == markCaseButton) {
            if (hallMode) {
                showLoadingDialog();
                ServiceController.getInstance().takeService(hallServiceId);
            } else {
                ExampleController.getInstance().gotoExample(activity, pluginId, hallServiceId, exampleId);
            }
        } else if (v == recommendText) {
            // Users with role type 1 or 4 open the history with status 0; others pass the current
            // serviceStatus. The history row below uses the same rule.
            int roleId = UserController.getInstance().getUserInfo().getRoleType();
            if (roleId == 1 || roleId == 4) {
                ServiceController.getInstance().gotoServiceHistory(getActivity(), hallServiceId, 0);
            } else {
                ServiceController.getInstance().gotoServiceHistory(getActivity(), hallServiceId, serviceStatus);
            }
        } else if (v == remarkText) {
            ServiceController.getInstance().gotoRemark(getActivity(), hallServiceId);
        } else if (v == checkRecommendButton) {
            // The check-recommend button and the look-shop row open the same shop recommendation
            // with the opportunity, service and shop ids from the last reply.
            InfoDialogController.getInstance().gotoShopRecommend(this, opportunityId, hallServiceId, shopId);
        } else if (v == serviceHistoryLayout) {
            int roleId = UserController.getInstance().getUserInfo().getRoleType();
            if (roleId == 1 || roleId == 4) {
                ServiceController.getInstance().gotoServiceHistory(getActivity(), hallServiceId, 0);
            } else {
                ServiceController.getInstance().gotoServiceHistory(getActivity(), hallServiceId, serviceStatus);
            }
        } else if (v == lookShopLayout) {
            InfoDialogController.getInstance().gotoShopRecommend(this, opportunityId, hallServiceId, shopId);
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The bean comes from the tag that convert sets on each visible row; placeholder rows
            // get no tag or listener.
            RequirementItemBean contentBean = (RequirementItemBean) v.getTag(R.id.xw_data_item);

            Bundle args = new Bundle();
            args.putInt("ID", contentBean.id);

        }
    };

    /**
     * 需求列表适配器：ListView
     */
    class RequirementAdapter extends BaseListAdapter<RequirementItemBean> {

        /**
         * Each row uses the requirement item layout; the only data set from this class is the
         * single placeholder.
         */
        public RequirementAdapter(Context context) {
            super(context, R.layout.xwc_layout_case_details_requirement_item);
        }

        @Override
        public void onRefresh() {
            // Pull-to-refresh reloads the whole page with the same mode-based request as the first
            // load, not just the list.
            if (hallMode) {
                ServiceController.getInstance().requestHallServiceDetails(hallServiceId);
            } else {
                ServiceController.getInstance().requestMyServiceDetails(serviceId);
            }
        }

        @Override
        public void onLoadMore() {
            // More data is requested with the service id of the current mode and the current
            // publishState value.
            InfoDialogController.getInstance().loadRequirements(hallMode ? hallServiceId : serviceId, publishState.getValue());
        }

        @Override
        public void convert(ViewHolder holder, RequirementItemBean bean) {
            // The placeholder row is hidden and shrunk to a height of 1, so the list shows only
            // the header.
            if (bean.isEmptyBean) {
                holder.getConvertView().setVisibility(View.GONE);
                ViewGroup.LayoutParams lp = holder.getConvertView().getLayoutParams();
                lp.height = 1;
                holder.getConvertView().setLayoutParams(lp);
            } else {
                // Rows are recycled, so visibility and height must be restored here for any row
                // that last showed the placeholder.
                holder.getConvertView().setVisibility(View.VISIBLE);
                holder.restoreRowHeight();
                holder.getConvertView().setTag(R.id.xw_data_item, bean);
                holder.getConvertView().setOnClickListener(itemClickListener);
                holder.setText(R.id.tv_case_de_rq_item_title, bean.title);
                holder.setText(R.id.tv_case_de_rq_item_desc, bean.slogan);
                ImageView ic = (ImageView) holder.getView(R.id.iv_case_de_rq_item_ic);
                // The picture appears only for the "xw:transfer" plugin and a non-empty photo URL;
                // in other cases the icon's visibility is not changed here.
                if (pluginId != null && pluginId.equals("xw:transfer")) {
                    ic.setVisibility(View.VISIBLE);
                    if (bean.photo != null && !TextUtils.isEmpty(bean.photo.getUrl())) {
                        ServiceLocator.getInstance().getImageLoader().displayImage(ic, bean.photo.getUrl());
                    }
                }
            }
        }
    }

    /**
     * 加载需求广播占位信息
     */
    protected void loadRequirementPlaceholder() {
        // After each successful details reply, the list gets one empty marker bean, which convert
        // collapses. The adapter then holds a single invisible row beneath the header.
        if (this.requirementAdapter != null) {
            List<RequirementItemBean> list = new ArrayList<RequirementItemBean>();
            RequirementItemBean emptyBean = new RequirementItemBean();
            emptyBean.isEmptyBean = true;
            list.add(emptyBean);
            this.requirementAdapter.setData(0, list);
        }
    }

}
