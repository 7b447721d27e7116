/*
 * Shows the details of one service order, whose id is read from the activity bundle in onCreate.
 * findViews inflates a header and a footer around the pull-to-refresh list, initViews builds the
 * adapter and dialogs, and onViewCreatedComplete then requests the details through
 * ServiceController. Replies for the three registered action types come back through
 * updateViewWithSuccessData and updateViewWithFailData. A successful details reply stores
 * pluginId, progressStatus and opportunityId, then fills the merchant, service, contract, history
 * and customer-service sections and picks the flipper child. The click handlers and the
 * requirement adapter later branch on those stored fields, so they only act correctly after that
 * reply.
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
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.FromType;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.PublishStatus;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.DialogItem;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.base.ui.titlebar.TitleBar;
import com.xw.common.widget.dialog.IdentityDialog;
import com.xw.common.widget.dialog.InputDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.InfoDialogController;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.contract.ContractByServiceBean;
import com.xw.customer.protocolbean.myservice.CsDetailsBean;
import com.xw.customer.protocolbean.myservice.MyServiceMerchantBean;
import com.xw.customer.protocolbean.myservice.ServiceContentBean;
import com.xw.customer.protocolbean.myservice.ServiceDetailsComboBean;
import com.xw.customer.protocolbean.myservice.ServiceHistoryItemBean;
import com.xw.customer.protocolbean.myservice.ServiceInfoBean;
import com.xw.customer.protocolbean.requirement.RequirementItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.RemarkData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务单详情。
 */
public class ServiceDetailsFragment extends BaseViewFragment implements View.OnClickListener {
    /**
     * 服务单ID。
     */
    private int serviceId;
    /**
     * 业务单ID。
     */
    private int businessId;

    /**
     * Passed by value to loadRequirements in onLoadMore. It is only ever switched to Offline (when
     * serviceInfo.status exceeds 1) and never set back to Published by a later refresh.
     */
    private PublishStatus publishState = PublishStatus.Published;
    /**
     * 插件ID。
     */
    private String pluginId;

    /**
     * Root of the inflated layout, returned from onCreateContentView.
     */
    private View contentView;

    private View headerView;
    private LinearLayout remarkCaseLayout;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Assigned in initViews. setMerchantInfo reads colours through it, so it must not run before
     * initViews.
     */
    private FragmentActivity activity;
    private Button markCaseButton;//备注案例
    private ViewFlipper viewFlipper;
    private Button remarkButton;//备注
    private Button lookRecommendButton;//查看推荐
    private TextView remarkText;//备注
    private TextView recommendText;//查看推荐
    private Button checkRecommendButton;
    private RelativeLayout serviceHistoryLayout;
    private LinearLayout serviceHistoryContainer;

    /**
     * Created in initViews with a 1 to 300 character limit. Confirming it sends the remark through
     * remarkSubmitListener.
     */
    private InputDialog remarkDialog;//备注dialog
    /**
     * Option dialog shown by checkRecommendButton. Its item tags 0 and 1 are dispatched in
     * optionClickListener.
     */
    private IdentityDialog recommendDialog;

    /**
     * Taken from serviceInfo.opportunityId. The update-info link opens transfer or find-shop
     * details with this id rather than serviceId.
     */
    private int opportunityId;
    /**
     * Copied from serviceInfo.serviceStatus. It drives setCsInfo and updateFlipper.
     * updateStatusVisibility instead receives serviceInfo.status through a parameter of the same
     * name.
     */
    private int progressStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a bundle, serviceId stays 0 and the details request is still sent with 0.
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            serviceId = bundle.getInt("serviceId");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.xwc_frag_my_service_details, null);
        // The order matters. findViews creates and injects the views that initViews and
        // bindListeners touch, and initViews creates recommendDialog before bindListeners attaches
        // its listener.
        findViews(contentView);
        initViews();
        bindListeners();
        return contentView;
    }

    @Override
    public TitleBar2 onCreateTitleBar() {

        TitleBar2 titleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar2.setTitle(getResources().getString(R.string.xwc_my_service_details_title));

        // The id 100 is the value matched in onTitleBarNavigationButtonClick to open the remark
        // screen.
        titleBar2.rightAction = new TitleBarAction(100);//点击事件
        titleBar2.rightAction.text = getResources().getString(R.string.xwc_remark);

        return titleBar2;
    }

    private void bindListeners() {
        markCaseButton.setOnClickListener(this);
        remarkButton.setOnClickListener(this);
        lookRecommendButton.setOnClickListener(this);
        remarkText.setOnClickListener(this);
        recommendText.setOnClickListener(this);
        checkRecommendButton.setOnClickListener(this);
        serviceHistoryLayout.setOnClickListener(this);
        // updateInfoText is an injected header field, so this works only because
        // ViewInjector.inject already ran in findViews.
        updateInfoText.setOnClickListener(this);

        recommendDialog.setOnItemClickListener(optionClickListener);
    }


    private void initViews() {
        activity = getActivity();

        // The adapter's onRefresh and onLoadMore are what re-request the details and load further
        // requirements.
        requirementAdapter = new RequirementAdapter(activity);//BaseListAdapter
        pullToRefreshLayout.setAdapter(requirementAdapter, true);

        markCaseButton.setText(getResources().getString(R.string.xwc_my_service_take));
        remarkDialog = ServiceLocator.getInstance().getDialogFactory().createInputDialog(getActivity(), null, getString(R.string.xwc_my_business_remarks), remarkSubmitListener);
        remarkDialog.setMinLength(1);
        remarkDialog.setMaxLength(300);
        // The right title-bar button stays disabled until a details reply arrives, when the
        // success handler enables it. It is skipped silently when no title bar exists.
        setTitleBarRightEnabled(false);

        recommendDialog = ServiceLocator.getInstance().getDialogFactory().createOptionDialog(getActivity(), 1);

        serviceCallButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_callphone, 0, 0, 0);
    }

    /**
     * 意见提交回调
     */
    private InputDialog.InputDialogListener remarkSubmitListener = new InputDialog.InputDialogListener() {

        @Override
        public void onConfirm(String result) {
            // The loading dialog opened here is closed by the Service_Remarks_Add branch of the
            // success or fail handler.
            showLoadingDialog();
            ServiceController.getInstance().addServiceRemark(serviceId, 0, result);

            // The dialog closes right after the request is sent, without waiting for the server
            // reply.
            remarkDialog.dismiss();
        }
    };

    private void findViews(View view) {
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        // Inflated with no parent, because the list view attaches it as a header.
        headerView = mInflater.inflate(R.layout.xwc_layout_my_service_details_header, null);
        remarkCaseLayout = (LinearLayout) view.findViewById(R.id.ll_my_service_de_remark_case);
        viewFlipper = (ViewFlipper) view.findViewById(R.id.vf);
        markCaseButton = (Button) view.findViewById(R.id.btn_my_service_de_mark_case);
        remarkButton = (Button) view.findViewById(R.id.btn_remark);
        lookRecommendButton = (Button) view.findViewById(R.id.btn_look_recommend);
        remarkText = (TextView) view.findViewById(R.id.tv_remark);
        recommendText = (TextView) view.findViewById(R.id.tv_recommend);
        checkRecommendButton = (Button) view.findViewById(R.id.btn_check_recommend);

        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.xwc_ptr_my_service_details);
        // Header and footer are added here, before initViews calls setAdapter, which older
        // ListView versions require.
        pullToRefreshLayout.getListView().addHeaderView(headerView);

        // The footer holds the service-history box. setHistoryList fills serviceHistoryContainer,
        // and tapping serviceHistoryLayout opens the full history.
        View footView = mInflater.inflate(R.layout.xwc_layout_my_service_details_foot, null);
        serviceHistoryLayout = (RelativeLayout) footView.findViewById(R.id.rl_service_history);
        serviceHistoryContainer = (LinearLayout) footView.findViewById(R.id.ll_service_history);
        pullToRefreshLayout.getListView().addFooterView(footView);

        // Only headerView is scanned, so each @ViewInject id must exist in the header layout or
        // that field stays null.
        ViewInjector.inject(this, headerView);
    }


    @Override
    protected boolean onTitleBarNavigationButtonClick(View item, int id) {
        boolean bResult = false;
        switch (id) {
            // The title-bar remark action has the same effect as the remark button and text.
            case 100:
                ServiceController.getInstance().gotoRemark(getActivity(), serviceId);
                bResult = true;
                break;
            default:
                bResult = super.onTitleBarNavigationButtonClick(item, id);
                break;
        }

        return bResult;
    }

    private void setTitleBarRightEnabled(boolean enable) {
        TitleBar titleBar = getActivityTitleBar();
        if (titleBar != null) {
            titleBar.getRightButton().setEnabled(enable);
        }
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object transferData) {
        // The first load. RequirementAdapter.onRefresh sends the same request again on
        // pull-to-refresh.
        ServiceController.getInstance().requestHallServiceDetails(serviceId);
    }

    @Override
    protected void onRegisterControllerActions() {
        // Only these three ServiceController action types reach the two update callbacks below.
        registerControllerAction(ServiceController.getInstance()
                , ActionType.Service_Details, ActionType.Service_Take, ActionType.Service_Remarks_Add);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ResponseData data,
                                          Bundle extras) {
        if (ActionType.Service_Details.equals(actionType)) {
            showNormalView();
            ServiceDetailsComboBean dataBean = (ServiceDetailsComboBean) data;
            // pluginId must be stored before the set* calls, because each of them branches on it.
            pluginId = dataBean.serviceInfo.pluginId;

            // A status of 2 or higher marks the requirements as offline for the next load-more
            // call.
            if (dataBean.serviceInfo.status > 1)
                publishState = PublishStatus.Offline;

            // progressStatus is set before setCsInfo and updateFlipper, which read the field and
            // not the bean.
            progressStatus = dataBean.serviceInfo.serviceStatus;
            opportunityId = dataBean.serviceInfo.opportunityId;

            updateLayoutByPlugin();
            setMerchantInfo(dataBean.detailsBean);
            setServiceInfo(dataBean.serviceInfo);
            setContractInfo(dataBean.contractbean);
            // setHistoryList iterates the list directly, so it expects historyList to be non-null.
            setHistoryList(dataBean.historyList);
            setCsInfo(dataBean.mCsDetailsBean);
            updateFlipper(dataBean.serviceInfo);

            setTitleBarRightEnabled(true);

            // After filling the header, the requirement list is reset to a single hidden
            // placeholder row.
            requirementText.setVisibility(View.GONE);
            divisionView.setVisibility(View.GONE);
            resetRequirements();
        } else if (ActionType.Service_Take.equals(actionType)) {
            hideLoadingDialog();
            RemarkData doAction = (RemarkData) data;
            // Taking the service yields a new id in RemarkData. Its details screen opens, the
            // result code SERVICE_TAKE is set, and this screen closes.
            ServiceController.getInstance().gotoServiceDetails(getActivity(), doAction.getValue(), false, pluginId);
            showToast(getResources().getString(R.string.xwc_my_service_take_success));
            getActivity().setResult(RequestCodes.SERVICE_TAKE);
            finishActivity();
        } else if (ActionType.Service_Remarks_Add.equals(actionType)) {
            hideLoadingDialog();
            showToast(getResources().getString(R.string.xwc_my_service_add_remark_success));
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error,
                                       Bundle extras) {

        if (ActionType.Service_Details.equals(actionType)) {
            // Passing the error to the adapter lets the list show its error state alongside the
            // error view.
            requirementAdapter.setError(error);
            showErrorView(error);
        } else if (ActionType.Service_Take.equals(actionType)) {
            hideLoadingDialog();
            showToast(error);
        } else if (ActionType.Service_Remarks_Add.equals(actionType)) {
            hideLoadingDialog();
            showToast(error);
        }
    }

    /**
     * Fills the list with one bean flagged isEmptyBean. RequirementAdapter.convert collapses that
     * bean to a hidden 1-pixel row, so the list shows only its header and footer.
     */
    protected void resetRequirements() {
        if (requirementAdapter != null) {
            // 只放一个占位的空数据
            List<RequirementItemBean> items = new ArrayList<>();
            RequirementItemBean item = new RequirementItemBean();
            item.isEmptyBean = true;
            items.add(item);
            requirementAdapter.setData(0, items);
        }

    }

    /**
     * The fields injected from the header layout begin here. They are null until findViews has
     * run.
     */
    @ViewInject(id = R.id.tv_my_service_de_title)
    private TextView titleText;
    @ViewInject(id = R.id.tv_my_service_de_nameandphone)
    private TextView nameAndPhoneText;
    @ViewInject(id = R.id.tv_my_service_de_end_day)
    private TextView endDayText;
    @ViewInject(id = R.id.tv_my_service_de_start_day)
    private TextView startDayText;
    @ViewInject(id = R.id.tv_my_service_de_type)
    private TextView typeText;
    @ViewInject(id = R.id.tv_my_service_de_fees)
    private TextView feesText;
    @ViewInject(id = R.id.tv_my_service_de_evaluation)
    private TextView evaluationText;
    @ViewInject(id = R.id.tv_my_service_de_remark)
    private TextView remarkDetailText;
    @ViewInject(id = R.id.xwc_btn_phone_my_service_de)
    private CallPhoneButton serviceCallButton;
    @ViewInject(id = R.id.iv_new)
    private ImageView newIcon;
    @ViewInject(id = R.id.ll_my_service_de_evaluation)
    private RelativeLayout evaluationLayout;

    /**
     * For Recruitment and Reservation, the area/rent and name/address blocks are hidden. For every
     * other plugin they are shown, while the contract block, arrow and divider are hidden. The
     * check-recommend block is hidden in both branches.
     */
    private void updateLayoutByPlugin() {
        if (PluginType.Recruitment.getValue().equals(pluginId) || PluginType.Reservation.getValue().equals(pluginId)) {
            areaRentLayout.setVisibility(View.GONE);
            checkRecommendLayout.setVisibility(View.GONE);
            nameAddressLayout.setVisibility(View.GONE);
        } else {
            areaRentLayout.setVisibility(View.VISIBLE);
            checkRecommendLayout.setVisibility(View.GONE);
            nameAddressLayout.setVisibility(View.VISIBLE);
            contractLayout.setVisibility(View.GONE);
            arrowDownIcon.setVisibility(View.GONE);
            divisionView.setVisibility(View.GONE);
        }
    }

    @ViewInject(id = R.id.division)
    private View divisionView;

    @ViewInject(id = R.id.tv_my_service_de_charge_desc)
    private TextView chargeDescText;

    @ViewInject(id = R.id.iv_ic_arrow_down)
    private ImageView arrowDownIcon;

    public void setMerchantInfo(MyServiceMerchantBean dataBean) {
        if (dataBean != null) {
            // The title shows the shop name only for these two plugins. setServiceInfo sets it
            // from the service title for TransferShop and FindShop.
            if (PluginType.Reservation.getValue().equals(pluginId) || PluginType.Recruitment.getValue().equals(pluginId)) {
                titleText.setText(dataBean.shopName);

            }
            // Builds "nickname(mobile)" and colours only the nickname characters. A 3-character
            // nickname gets the span over indices 0 to 3, leaving the parentheses and number in
            // the default colour.
            StringBuffer nameAndPhoneBuffer = new StringBuffer(dataBean.nickname).append("(").append(dataBean.mobile).append(")");
            SpannableString nameAndPhoneSpannablestring = new SpannableString(nameAndPhoneBuffer.toString());
            nameAndPhoneSpannablestring.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.xwc_textcolorPrimary)), 0, dataBean.nickname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameAndPhoneText.setText(nameAndPhoneSpannablestring);

            // Lets the call button dial the merchant under that nickname.
            serviceCallButton.setNameAndNumber(dataBean.nickname, dataBean.mobile);
        }
    }

    @ViewInject(id = R.id.ll_service_contract)
    private LinearLayout contractLayout;

    @ViewInject(id = R.id.ll_name_address)
    private LinearLayout nameAddressLayout;

    @ViewInject(id = R.id.tv_shop_name)
    private TextView shopNameText;

    @ViewInject(id = R.id.tv_address)
    private TextView addressText;

    @ViewInject(id = R.id.ll_area_rent)
    private LinearLayout areaRentLayout;

    @ViewInject(id = R.id.tv_area)
    private TextView areaText;

    @ViewInject(id = R.id.tv_rent)
    private TextView rentText;

    @ViewInject(id = R.id.tv_update_info)
    private TextView updateInfoText;

    @ViewInject(id = R.id.ll_check_recommend)
    private LinearLayout checkRecommendLayout;

    public void setServiceInfo(ServiceInfoBean dataBean) {
        if (dataBean != null) {
            if (PluginType.TransferShop.getValue().equals(pluginId) || PluginType.FindShop.getValue().equals(pluginId)) {
                titleText.setText(dataBean.title);
            	
            }
            businessId = dataBean.businessId;
            // The formatted start date is followed by a fixed suffix string from resources.
            String start = DateUtils.formatDate(dataBean.startAt);
            StringBuffer startBuffer = new StringBuffer(start).append(this.getResources().getString(R.string.xwc_my_service_start));
            startDayText.setText(startBuffer);

            // An endAt of 0 shows a fixed placeholder string instead of a date. setContractType,
            // which runs later, can still overwrite this text for TransferShop mode 1.
            if (dataBean.endAt == 0) {
                endDayText.setText(getResources().getString(R.string.xwc_my_service_null));
            } else {
                endDayText.setText(DateUtils.formatDate(dataBean.endAt));
            }

            // The status decides whether the remark text and the evaluation row are visible.
            updateStatusVisibility(dataBean.status);

            setEvaluationText(evaluationText, dataBean.opinion);

            remarkDetailText.setText(dataBean.remark);

            // content is dereferenced without a null check below, so every details reply must
            // carry it.
            ServiceContentBean serviceContentBean = dataBean.content;

            // FindShop shows industry and rent, and TransferShop shows shop name and fixed cost.
            // Other plugins leave these two texts unchanged.
            if (PluginType.FindShop.getValue().equals(pluginId)) {
                shopNameText.setText(serviceContentBean.getIndustry());
                rentText.setText(serviceContentBean.getRent(getActivity()));
            } else if (PluginType.TransferShop.getValue().equals(pluginId)) {
                shopNameText.setText(serviceContentBean.shopName);
                rentText.setText(serviceContentBean.getFixCost(getActivity()));
            }

            areaText.setText(serviceContentBean.getArea(getActivity(), pluginId));
            addressText.setText(serviceContentBean.getDistrict(getActivity(), pluginId));

            updateInfoText.setText(getString(R.string.xwc_service_look_info));

            // A cssId of 0 shows the "new" icon.
            if (dataBean.cssId == 0) {
                newIcon.setVisibility(View.VISIBLE);
            } else {
                newIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The opinion level is shifted by one before indexing. Level -1 picks entry 0, level 0 picks
     * entry 1, and an index outside the array leaves the text unchanged.
     */
    private void setEvaluationText(TextView textView, int level) {
        int lev = level + 1;
        String[] evaluations = getResources().getStringArray(R.array.xwc_service_evaluate_list);
        if (lev >= 0 && lev < evaluations.length) {
            String evaluation = evaluations[lev];
            textView.setText(evaluation);
        }
    }

    /**
     * Statuses 0 and 1 hide the remark and evaluation, 2 and 3 show them, and any other value
     * leaves their visibility as it was.
     */
    private void updateStatusVisibility(int progressStatus) {
        switch (progressStatus) {
            case 0:
                setRemarkVisible(false);
                break;
            case 1:
                setRemarkVisible(false);
                break;
            case 2:
            case 3:
                setRemarkVisible(true);
                break;
        }
    }

    /**
     * 判断是否显示备注
     */
    private void setRemarkVisible(boolean visible) {
        remarkDetailText.setVisibility(visible ? View.VISIBLE : View.GONE);
        evaluationLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @ViewInject(id = R.id.tv_css_name)
    private TextView cssNameText;

    @ViewInject(id = R.id.tv_state)
    private TextView stateText;

    @ViewInject(id = R.id.tv_css_phone)
    private TextView cssPhoneText;

    @ViewInject(id = R.id.xwc_btn_phone_cs)
    private CallPhoneButton csPhoneButton;

    public void setContractInfo(ContractByServiceBean dataBean) {
        if (dataBean != null) {
            setContractType(typeText, dataBean);
            // Shows the fixed amount followed by the currency suffix. For Reservation both the
            // label and the value are then replaced with the rate as a percentage.
            feesText.setText(String.valueOf(dataBean.getAmountFixed()) + getResources().getString(R.string.xwc_quote_rmb));

            if (PluginType.Reservation.getValue().equals(pluginId)) {
                chargeDescText.setText(getResources().getString(R.string.xwc_my_service_rate_fees));
                feesText.setText(String.valueOf(dataBean.rate) + "%");
            }
        }
    }

    /**
     * Reservation and Recruitment always show the time type with a formatted cycle. TransferShop
     * and FindShop show a fixed label for mode 1 and the cycle otherwise. Any other plugin leaves
     * the text unchanged.
     */
    private void setContractType(TextView textView, ContractByServiceBean contract) {
        if (PluginType.Reservation.getValue().equals(pluginId)) {
            int cycle = contract.cycle;
            textView.setText(getResources().getString(R.string.xwc_my_service_type_time) + "("
                    + formatCycle(cycle) + ")");
        } else if (PluginType.Recruitment.getValue().equals(pluginId)) {
            int cycle = contract.cycle;
            textView.setText(getResources().getString(R.string.xwc_my_service_type_time) + "("
                    + formatCycle(cycle) + ")");
        } else if (PluginType.TransferShop.getValue().equals(pluginId)) {
            if (contract.mode == 1) {
                textView.setText(getResources().getString(R.string.xwc_my_service_transfer));
                // TransferShop mode 1 overwrites the end date set in setServiceInfo, because
                // setContractInfo runs after it.
                endDayText.setText(getResources().getString(R.string.xwc_my_service_transfer_time));
            } else {
                int cycle = contract.cycle;
                textView.setText(getResources().getString(R.string.xwc_my_service_type_time) + "("
                        + formatCycle(cycle) + ")");
            }
        } else if (PluginType.FindShop.getValue().equals(pluginId)) {
            if (contract.mode == 1) {
                textView.setText(getResources().getString(R.string.xwc_my_service_find));
            } else {
                int cycle = contract.cycle;
                textView.setText(getResources().getString(R.string.xwc_my_service_type_time) + "("
                        + formatCycle(cycle) + ")");
            }
        }
    }

    private void setHistoryList(List<ServiceHistoryItemBean> historyList) {
        // Clearing first keeps repeated refreshes from stacking rows.
        serviceHistoryContainer.removeAllViews();
        for (ServiceHistoryItemBean item : historyList) {
            // At most 5 history rows are shown. The loop stops once the container holds 5
            // children.
            if (serviceHistoryContainer.getChildCount() >= 5)
                break;
            View v = View.inflate(getActivity(), R.layout.xwc_layout_service_details_foot_item, null);
            TextView nameText = (TextView) v.findViewById(R.id.tv_name);
            TextView timeText = (TextView) v.findViewById(R.id.tv_time);
            TextView contentText = (TextView) v.findViewById(R.id.tv_content);
            View ismerchantView = v.findViewById(R.id.iv_ismerchant);

            nameText.setText(item.getNickname());
            timeText.setText(DateUtils.formatTime(getActivity(), item.getCreateTime()));
            contentText.setText(item.getContent());
            // The merchant badge appears only when fromType equals FromType.MERCHANT's value.
            ismerchantView.setVisibility(item.getFromType() == FromType.MERCHANT.getValue() ? View.VISIBLE : View.GONE);

            serviceHistoryContainer.addView(v);
        }
    }

    private void setCsInfo(CsDetailsBean dataBean) {
        // The customer-service block appears only for progress 0 (coloured as in progress) or 1
        // (coloured as abandoning). A null bean keeps the block visible with its previous texts.
        if (progressStatus == 0 || progressStatus == 1) {
            cssLayout.setVisibility(View.VISIBLE);

            if (progressStatus == 0) {
                stateText.setText(getString(R.string.xwc_my_service_ing));
                stateText.setTextColor(getResources().getColor(R.color.xwc_progress_drawable));
            } else {
                stateText.setText(getString(R.string.xwc_service_abandoning));
                stateText.setTextColor(getResources().getColor(R.color.xw_remarks_money));
            }

            if (dataBean != null) {
                // Builds "serviceName(tip)" and splits the styling at the first '('. For a
                // 4-character name, indices 0 to 4 get black at 16dp and index 4 to the end gets
                // the tip colour at 12dp. A '(' inside the name would move that split.
                // StringBuffer appends a null serviceName as the text "null".
                StringBuffer cssServiceNameBuffer = new StringBuffer().append(dataBean.serviceName).append("(").append(getString(R.string.xwc_service_current_cs)).append(")");
                SpannableString cssServiceNameSpannablestring = new SpannableString(cssServiceNameBuffer.toString());
                ForegroundColorSpan nameSpan = new ForegroundColorSpan(getResources().getColor(R.color.xwc_textcolor_black));//字体颜色
                ForegroundColorSpan tipSpan = new ForegroundColorSpan(getResources().getColor(R.color.xwc_color_count_press));
                // The second argument true makes these sizes density-independent pixels.
                AbsoluteSizeSpan nameSizeSpan = new AbsoluteSizeSpan(16, true);
                AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(12, true);
                cssServiceNameSpannablestring.setSpan(nameSpan, 0, cssServiceNameBuffer.toString().indexOf('('), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                cssServiceNameSpannablestring.setSpan(tipSpan, cssServiceNameBuffer.toString().indexOf('('), cssServiceNameBuffer.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                cssServiceNameSpannablestring.setSpan(nameSizeSpan, 0, cssServiceNameBuffer.toString().indexOf('('), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                cssServiceNameSpannablestring.setSpan(textSizeSpan, cssServiceNameBuffer.toString().indexOf('('), cssServiceNameBuffer.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                cssNameText.setText(cssServiceNameSpannablestring);

                cssPhoneText.setText(dataBean.phone);
                csPhoneButton.setNameAndNumber(dataBean.serviceName, dataBean.phone);

                // A null avatar is replaced by an empty string, with xwc_ic_head passed to the
                // loader as the default image.
                String avarUrl = dataBean.avator == null ? "" : dataBean.avator;
                ServiceLocator.getInstance().getImageLoader().displayImage(cssPhotoView, avarUrl, R.drawable.xwc_ic_head);
            }
        } else {
            cssLayout.setVisibility(View.GONE);
        }

    }

    @ViewInject(id = R.id.ll_css)
    private LinearLayout cssLayout;

    @ViewInject(id = R.id.iv_css_photo)
    private CircleImageView cssPhotoView;

    @ViewInject(id = R.id.my_service_requirement)
    private TextView requirementText;

    /**
     * The flipper picks one of three action bars. In progress (0), child 1 is shown for
     * Reservation and Recruitment and child 2 for the other plugins. Every other progress value
     * shows child 0.
     */
    private void updateFlipper(ServiceInfoBean bean) {
        if (progressStatus == 0)//服务进行中
        {
            if (PluginType.Reservation.getValue().equals(bean.pluginId) || PluginType.Recruitment.getValue().equals(bean.pluginId)) {
                viewFlipper.setDisplayedChild(1);
            } else {
                viewFlipper.setDisplayedChild(2);
            }
        } else
        {
            viewFlipper.setDisplayedChild(0);
        }
    }

    @Override
    public void onClick(View v) {
        // The result comes back as Service_Take, which opens the taken service and closes this
        // screen.
        if (v == markCaseButton)//备注案例
        {
            showLoadingDialog();
            ServiceController.getInstance().takeService(serviceId);//标记案例
        } else if (v == lookRecommendButton || v == recommendText)//查看推荐
        {
            // Role types 1 and 4 open the history with 0 as the last argument, and all other roles
            // with -1. The footer history row below uses the same rule.
            int userType = UserController.getInstance().getUserInfo().getRoleType();
            if (userType != 1 && userType != 4) {
                ServiceController.getInstance().gotoServiceHistory(getActivity(), serviceId, -1);
            } else {
                ServiceController.getInstance().gotoServiceHistory(getActivity(), serviceId, 0);
            }

        } else if (v == remarkButton || v == remarkText)//备注
        {
            ServiceController.getInstance().gotoRemark(getActivity(), serviceId);
        } else if (v == checkRecommendButton) {
            // The two options are handled by optionClickListener.
            recommendDialog.show();
        } else if (v == serviceHistoryLayout) {
            int userType = UserController.getInstance().getUserInfo().getRoleType();
            if (userType != 1 && userType != 4) {
                ServiceController.getInstance().gotoServiceHistory(getActivity(), serviceId, -1);
            } else {
                ServiceController.getInstance().gotoServiceHistory(getActivity(), serviceId, 0);
            }

        } else if (v == updateInfoText) {
            // Only TransferShop and FindShop react, opening details by opportunityId with the
            // "requirement_query" tag. Other plugins ignore the tap.
            if (PluginType.TransferShop.getValue().equals(pluginId))//转让店铺
            {
                InfoDialogController.getInstance().gotoTransferDetails(this, opportunityId, 0, null, "requirement_query");
            } else if (PluginType.FindShop.getValue().equals(pluginId))//找店铺
            {
                InfoDialogController.getInstance().gotoFindShopDetails(this, opportunityId, 0, null, "requirement_query");
            }
        }
    }

    /**
     * The branches cover every value, so a label is always produced. Below 30 it shows days. 30 to
     * 90 shows whole months by integer division, so 45 gives 1 and 90 gives 3. 91 to 359 shows
     * half a year, and 360 or more shows one year.
     */
    private String formatCycle(long cycle) {
        String cycleStr = "";
        if (cycle < 30) {
            cycleStr = (cycle + "天");
        } else if (cycle <= 90) {
            cycleStr = (cycle / 30 + "个月");
        } else if (cycle > 90 && cycle < 360) {
            cycleStr = ("半年");
        } else if (cycle >= 360) {
            cycleStr = ("1年");
        }
        return cycleStr;
    }

    /**
     * Created in initViews. The null check in resetRequirements guards calls that come before
     * that.
     */
    private RequirementAdapter requirementAdapter;
    /**
     * 需求条目点击
     */
    private android.view.View.OnClickListener requirementClickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The bean comes from the tag set in RequirementAdapter.convert. Reservation rows do
            // nothing, and the other three plugins open their own detail screen with the item id.
            RequirementItemBean item = (RequirementItemBean) v.getTag(R.id.xw_data_item);
            Bundle bundle = new Bundle();
            bundle.putInt("ID", item.id);

            if (!PluginType.Reservation.getValue().equals(pluginId))
            {
                if (PluginType.Recruitment.getValue().equals(pluginId))//代招聘
                {
                    InfoDialogController.getInstance().gotoRecruitmentDetails(ServiceDetailsFragment.this, item.id, 0, null, null, null);
                } else if (PluginType.TransferShop.getValue().equals(pluginId))//转让店铺
                {
                    InfoDialogController.getInstance().gotoTransferDetails(ServiceDetailsFragment.this, item.id, 0, null, null);
                } else if (PluginType.FindShop.getValue().equals(pluginId))//找店铺
                {
                    InfoDialogController.getInstance().gotoFindShopDetails(ServiceDetailsFragment.this, item.id, 0, null, null);
                }
            }

        }
    };

    private OnDialogItemClickListener optionClickListener = new OnDialogItemClickListener() {

        @Override
        public void onItemClick(DialogInterface dialog, int position, long id,
                                      DialogItem item) {
            // The option tag must be an Integer. 0 opens recommendation and 1 opens resource
            // search, and other values are ignored.
            int index = (Integer) item.tag;
            if (index == 0) {
                RecommendController.getInstance().gotoRecommend(getActivity(), pluginId, serviceId);//推荐
            } else if (index == 1) {
                ResourceController.getInstance().openResourceSearch(ServiceDetailsFragment.this, pluginId, serviceId, 1);//资源
            }
        }
    };

    /**
     * Binds requirement rows for the list. Refresh reloads the whole detail, and load-more fetches
     * requirements by serviceId and publish state.
     */
    class RequirementAdapter extends BaseListAdapter<RequirementItemBean> {
        public RequirementAdapter(Context context) {
            super(context, R.layout.xwc_layout_case_details_requirement_item);
        }

        @Override
        public void onRefresh() {
            // A refresh re-requests the full details, whose success handler refills the header and
            // resets the list to the placeholder row.
            ServiceController.getInstance().requestHallServiceDetails(serviceId);
        }

        @Override
        public void onLoadMore() {
            InfoDialogController.getInstance().loadRequirements(serviceId, publishState.getValue());
        }

        @Override
        public void convert(ViewHolder holder, RequirementItemBean data) {
            // Recycled views are shared between the placeholder and real rows. So the placeholder
            // is hidden and shrunk to 1 pixel, and real rows explicitly restore visibility and
            // height.
            if (data.isEmptyBean) {
                holder.getConvertView().setVisibility(View.GONE);
                ViewGroup.LayoutParams params = holder.getConvertView().getLayoutParams();
                params.height = 1;
                holder.getConvertView().setLayoutParams(params);
            } else {
                holder.getConvertView().setVisibility(View.VISIBLE);
                holder.restoreRowHeight();
                holder.getConvertView().setTag(R.id.xw_data_item, data);
                holder.getConvertView().setOnClickListener(requirementClickListener);
                holder.setText(R.id.tv_case_de_rq_item_title, data.title);
                holder.setText(R.id.tv_case_de_rq_item_desc, data.slogan);
                ImageView ivIc = (ImageView) holder.getView(R.id.iv_case_de_rq_item_ic);
                // The icon is shown only when pluginId is "xw:transfer", and a photo loads only
                // when its URL is non-empty. Other plugins leave the icon's visibility untouched.
                if (pluginId != null && pluginId.equals("xw:transfer")) {
                    ivIc.setVisibility(View.VISIBLE);
                    if (data.photo != null && !TextUtils.isEmpty(data.photo
                            .getUrl())) {
                        ServiceLocator.getInstance().getImageLoader().displayImage(ivIc, data.photo.getUrl());
                    }
                }
            }

        }
    }


}
