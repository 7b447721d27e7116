/*
 * Shows the "servicing" tab of an opportunity and lets the user act on its service. setViewData
 * stores the summary view data and its serviceId, then asks OpportunityController for the service
 * summary. The controllers answer through updateViewWithSuccessData or updateViewWithFailData,
 * branching on the action types registered in onRegisterControllerActions. A summary result is
 * stored in serviceSummary and rendered by updateSummaryUI, which picks one branch per service
 * status, and then headlines are requested for the auto-scrolling list. Taking the service, adding
 * a record or a remark, and returning from another screen all reload the summary, so the screen is
 * rebuilt from fresh data each time.
 */
package com.xw.customer.view.opportunity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.image.loader.ImageResizer;
import com.xw.base.util.DensityUtil;
import com.xw.base.util.KeyboardUtil;
import com.xw.base.util.Logger;
import com.xw.common.activity.CommonActivity;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.RemarkTypeDict;
import com.xw.common.fragment.BaseFragment;
import com.xw.common.fragment.FragmentCallback;
import com.xw.common.fragment.UpdateContainerListener;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.AutoScrollListView;
import com.xw.common.widget.CircleImageView;
import com.xw.common.widget.FullScreenSlideNetworkPopupWindow;
import com.xw.common.widget.dialog.ConfirmDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.dialog.InputDialog;
import com.xw.customer.R;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.base.CustomerApplication;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.DynamicController;
import com.xw.customer.controller.ExampleController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.ServiceController;
import com.xw.customer.controller.ServiceRecordController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.dynamic.DynamicHeadLinesItemBean;
import com.xw.customer.protocolbean.example.ExampleDetailsBean;
import com.xw.customer.protocolbean.myservice.MyServiceInfoBean;
import com.xw.customer.protocolbean.opportunity.OpportunityRemarkItemBean;
import com.xw.customer.protocolbean.opportunity.ServiceSummaryComboBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.dynamic.DynamicHeadLinesViewData;
import com.xw.customer.viewdata.opportunity.OpportunitySummaryInfoViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.yunfan.base.widget.ptr.PullToRefreshScrollView;
import com.yunfan.base.widget.ptr.PullToRefreshBase;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 服务中
 */
public class ServicingTabFragment extends BaseViewFragment implements View.OnClickListener,FragmentCallback,PullToRefreshBase.OnRefreshListener{

    //view
    @ViewInject(id = R.id.rl_service_remark)
    private RelativeLayout serviceRemarkLayout;
    @ViewInject(id = R.id.rl_service_comment)
    private RelativeLayout serviceCommentLayout;
    @ViewInject(id = R.id.xwc_tv_comment_level)
    private TextView commentLevelText;
    @ViewInject(id = R.id.xwc_tv_comment_content)
    private TextView commentContentText;
    @ViewInject(id = R.id.rl_service_example)
    private RelativeLayout exampleLayout;
    @ViewInject(id = R.id.xwc_ll_example_remark_empty)
    private LinearLayout exampleRemarkEmptyLayout;
    @ViewInject(id = R.id.xwc_ll_example_remark)
    private LinearLayout exampleRemarkLayout;
    @ViewInject(id = R.id.xwc_tv_update_exapmle)
    private TextView updateExampleText;
    @ViewInject(id = R.id.xwc_iv_photo)
    private ImageView photoImage;
    @ViewInject(id = R.id.xwc_tv_photo_count)
    private TextView photoCountText;
    @ViewInject(id = R.id.xwc_tv_exapmle_content)
    private TextView exampleContentText;
    @ViewInject(id = R.id.xwc_tv_add_service_record)
    private TextView addServiceRecordText;
    @ViewInject(id = R.id.xwc_tv_add_service_remark)
    private TextView addServiceRemarkText;
    @ViewInject(id = R.id.xwc_separate)
    private View separatorView;
    @ViewInject(id = R.id.xwc_separate_bellow_example)
    private View separatorBelowExampleView;
    @ViewInject(id = R.id.ll_service_dynamic)
    private LinearLayout dynamicLayout;
    @ViewInject(id = R.id.xwc_list)
    private AutoScrollListView headLinesList;
    @ViewInject(id = R.id.iv_dynamic_icon)
    private ImageView dynamicIconImage;

    //==============================================================================================

    private static int visibleCount = 1;
    /**
     * Set in initViews only when the host is a CommonActivity whose current fragment implements
     * UpdateContainerListener; otherwise it stays null and updateSummaryUI skips pushing the
     * summary bean to the container.
     */
    private UpdateContainerListener updateContainerListener;

    /**
     * Built on the first click of the invite-download operation and reused after that, so the
     * message and click listener are set only once.
     */
    private ConfirmDialog downloadInviteDialog;

    /**
     * Arrives through setViewData and supplies serviceId, sales id, city id, plugin id, merchant
     * id, isCurrent and business id; it is null until setViewData has run.
     */
    private OpportunitySummaryInfoViewData summaryInfo;
    //headline adapter
    private HeadLinesAdapter headLinesAdapter;

    //==============================================================================================

    @ViewInject(id = R.id.xwc_ptrsv)
    private PullToRefreshScrollView pullRefreshScrollView;

    /**
     * Created in initData with the host activity; photoClickListener opens it at a chosen index
     * over a row's photo list.
     */
    private FullScreenSlideNetworkPopupWindow slidePopupWindow;

    /**
     * Created on first use; its confirm button posts a service history record (addServiceHistory),
     * whose result returns as Service_History_Add.
     */
    protected InputDialog businessRemarkDialog;

    /**
     * Created on first use; its confirm button posts a service remark (addServiceRemark), whose
     * result returns as Service_Remarks_Add.
     */
    protected InputDialog serviceRemarkDialog;

    /**
     * Read from the "OPPORTUNITY_ID" argument; it is sent with every summary, headline and
     * record-list request.
     */
    private int opportunityId;

    /**
     * Copied from summaryInfo in setViewData and 0 before that; a value of 0 or less selects the
     * no-merchant state and the invite-download action instead of taking the service.
     */
    private int serviceId;

    /**
     * Read from the "RECOMMEND_ID" argument in initData.
     */
    private String recommendId;

    /**
     * Read from the "PLUGIN_ID" argument; comparing it with PluginType values picks the transfer
     * or siting detail screen and the wording of invite headlines.
     */
    private String pluginId;

    @ViewInject(id = R.id.xwc_tv_current_status)
    private TextView currentStatusText;

    @ViewInject(id = R.id.xwc_tv_operation)
    private TextView operationText;

    @ViewInject(id = R.id.xwc_iv_expand)
    private ImageView expandIcon;

    @ViewInject(id = R.id.xwc_ll_expand)
    private LinearLayout expandLayout;

    /**
     * Latest summary from a successful Opportunity_Get_Service_Summary response, null until the
     * first one; onClick reads its summaryBean, serviceInfo and exampleDetailsBean.
     */
    private ServiceSummaryComboBean serviceSummary;

    @ViewInject(id = R.id.xwc_tv_custom_service_start)
    private TextView customerServiceStartText;

    @ViewInject(id = R.id.xwc_ll_custom_service_start)
    private LinearLayout customerServiceStartLayout;

    @ViewInject(id = R.id.xwc_ll_payTime)
    private LinearLayout payTimeLayout;

    @ViewInject(id = R.id.xwc_tv_pay_info)
    private TextView payInfoText;

    @ViewInject(id = R.id.xwc_ll_tryTime)
    private LinearLayout tryTimeLayout;

    @ViewInject(id = R.id.xwc_tv_try_info)
    private TextView tryInfoText;

    @ViewInject(id = R.id.xwc_ll_service_history)
    private LinearLayout serviceHistoryLayout;

    @ViewInject(id = R.id.xwc_ll_see_more_service_record)
    private LinearLayout seeMoreServiceRecordLayout;

    @ViewInject(id = R.id.xwc_ll_remark)
    private LinearLayout remarkListLayout;

    @ViewInject(id = R.id.xwc_ll_see_more_remark)
    private LinearLayout seeMoreRemarkLayout;

    @ViewInject(id = R.id.rl_service_record)
    private RelativeLayout serviceRecordLayout;

    /**
     * Captured in initData and used as the Context for dialogs, date formatting, colours and
     * navigation.
     */
    protected Activity activity = null;


    /**
     * 创建新的服务实例
     * @param opportunityId
     * @param pluginId
     * @param recommendId
     * @return
     */
    public static ServicingTabFragment newInstance(int opportunityId, String pluginId, String recommendId) {
        // The argument keys written here must match the ones initData reads back; a fragment
        // created without this factory has no arguments, and initData would then fail on
        // getArguments().
        ServicingTabFragment fragment = new ServicingTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("OPPORTUNITY_ID", opportunityId);
        bundle.putString("PLUGIN_ID", pluginId);
        bundle.putString("RECOMMEND_ID", recommendId);
        fragment.setArguments(bundle);

        return fragment;
    }


    /**
     * 为商机提供下载服务的弹出框
     */
    private DialogClickListener downloadConfirmListener = new DialogClickListener() {

        /**
         * @param dialog
         * @param which
         *            DialogInterface.BUTTON_POSITIVE 为 -1
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button acts; any other button just closes the dialog without
            // sending anything.
            if (which == -1) {
                Logger.e("下载");
                // The download SMS needs a business id above 0; without one the user is told to
                // claim the business first.
                if(summaryInfo != null && summaryInfo.getBusinessId() > 0) {
                    BusinessController.getInstance().sendDownloadSms(summaryInfo.getBusinessId());
                }else {
                    showToast("请先领取业务!");
                }
            }
        }
    };


    /**
     * Asks for more headlines when the list reaches its last screen: first visible index equals
     * item count minus visibleCount. With visibleCount 1 and 5 items the request fires at index 4,
     * and the reply replaces the adapter data in updateViewWithSuccessData.
     */
    private AutoScrollListView.OnAutoScrollListener autoScrollListener = new AutoScrollListView.OnAutoScrollListener() {

        @Override
        public void onScrollEnd(int firstVisibleItem) {
            // 最后一屏了，请求更多
            if(firstVisibleItem == headLinesList.getAdapter().getCount()-visibleCount) {
                DynamicController.getInstance().loadHeadLines(opportunityId);
            }
        }


        @Override
        public void onScrollStart(int scrollDistance) {

        }
    };



    /**
     * 列表点击后的监听处理
     */
    View.OnClickListener remarkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the row bean set in showHistoryList or showRemarkList; this listener is
            // only attached to rows with a non-empty jumpUrl.
            OpportunityRemarkItemBean bean = (OpportunityRemarkItemBean) v.getTag();
            // Type 5 treats jumpUrl as a web address; every other type treats it as a numeric
            // detail id, and a non-numeric value is caught and logged, so nothing opens.
            if(bean.type == 5){
                ActivityNavigator.openUrl(activity, bean.jumpUrl);
            }else{
                try {
                    // A transfer-shop plugin opens the transfer detail; any other plugin id, null
                    // included, opens the siting detail.
                    if (PluginType.TransferShop.getValue().equals(pluginId)) {
                        OpportunityController.getInstance().gotoTransferDetail(ServicingTabFragment.this, Integer.parseInt(bean.jumpUrl), 0);
                    } else {
                        OpportunityController.getInstance().gotoSitingDetail(ServicingTabFragment.this, Integer.parseInt(bean.jumpUrl), 0);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 点击查看大图
     */
    View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is a two-element list built by the row builders: element 0 is the tapped
            // photo's index and element 1 is the row's full photo info list, so the viewer starts
            // on the tapped photo.
            LinkedList<Object> photoInfo = (LinkedList<Object>) v.getTag(R.id.xw_data_item);
            slidePopupWindow.show((Integer) photoInfo.get(0), (ArrayList) photoInfo.get(1));
        }
    };

    /**
     * 动态头条的监听
     */
    private View.OnClickListener headLineClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does the same as tapping dynamicLayout: opens the dynamic list for this opportunity
            // under the current user's account.
            DynamicController.getInstance().openDynamicList(ServicingTabFragment.this, opportunityId, UserController.getInstance().getUserInfo().getAccount());
        }
    };

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is inflated without a parent. initViews must run first because initData,
        // initAdapter and bindClickListeners all use fields that ViewInjector fills.
        View view = inflater.inflate(R.layout.xwc_frag_information_servicing_tab,
                null);
        initViews(view);
        initData();
        bindClickListeners();

        return view;
    }

    private void initViews(View view) {
        // Fills every @ViewInject field from the inflated view; any field read before this call is
        // still null.
        ViewInjector.inject(this, view);

        // Looks for a parent fragment that can show the opportunity header, so that
        // updateSummaryUI can send it the fresh summary bean.
        if(getActivity() instanceof CommonActivity){
            BaseFragment fragment = ((CommonActivity) getActivity()).getCurrentFragment();
            if(fragment instanceof UpdateContainerListener) {
                Logger.e("parent is updateContainerUIListener");
                updateContainerListener = (UpdateContainerListener) fragment;
            }
        }

        pullRefreshScrollView.setOnRefreshListener(this);
        // Only pulling down from the top triggers a refresh, and onRefresh answers it by reloading
        // the service summary.
        pullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }



    private void initData() {
        // Must be assigned before the popup window is built, since that constructor takes this
        // activity.
        activity = getActivity();

        Bundle bundle = getArguments();
        // Relies on the arguments bundle written by newInstance.
        opportunityId = bundle.getInt("OPPORTUNITY_ID");
        recommendId = bundle.getString("RECOMMEND_ID");
        pluginId = bundle.getString("PLUGIN_ID");

        // Built once per view; every photo tap in the history and remark rows reuses this one
        // window.
        slidePopupWindow = new FullScreenSlideNetworkPopupWindow(activity);

        initAdapter();
    }

    private void initAdapter() {
        // Starts with a single invisible placeholder item, so the list has a row before any
        // headlines load.
        headLinesAdapter = new HeadLinesAdapter(getActivity());
        headLinesAdapter.setData(createHeadLinesList());
        headLinesList.setAdapter(headLinesAdapter);
        // visibleCount also sets the trigger point in autoScrollListener, so these two places must
        // use the same value.
        headLinesList.setVisibilityCount(visibleCount);

        // 根据列表的高度来计算滚动距离
        int listHeight = headLinesList.getLayoutParams().height;
        // One scroll step is half the list's layout height; a 120 px high list moves 60 px per
        // step.
        headLinesList.setScrollDistancePx(listHeight/2 );
    }

    private List<DynamicHeadLinesItemBean> createHeadLinesList() {
        // Builds a one-item list whose only entry has isEmpty set, which HeadLinesAdapter draws as
        // an invisible row.
        List<DynamicHeadLinesItemBean> list = new ArrayList<DynamicHeadLinesItemBean>();
        DynamicHeadLinesItemBean empty = new DynamicHeadLinesItemBean();
        empty.isEmpty = true;
        list.add(empty);
        return list;
    }

    @Override
    public void onPause() {
        // Stopping the headline scroll on pause and restarting it in onResume keeps the list from
        // scrolling while the fragment is not in the foreground.
        super.onPause();
        //stop headlines scrolling
        headLinesList.stopScroll();
    }

    @Override
    public void onResume() {
        super.onResume();

        //resume headlines scrolling
        headLinesList.startScroll();
    }

    private void bindClickListeners() {
        // currentStatusText is not wired here; updateSummaryUI attaches or removes its listener
        // depending on status. Photo and detail listeners are attached per row when rows are
        // built.
        operationText.setOnClickListener(this);
        expandIcon.setOnClickListener(this);
        addServiceRecordText.setOnClickListener(this);
        seeMoreServiceRecordLayout.setOnClickListener(this);
        updateExampleText.setOnClickListener(this);
        exampleRemarkLayout.setOnClickListener(this);
        seeMoreRemarkLayout.setOnClickListener(this);
        addServiceRemarkText.setOnClickListener(this);
        // The auto-scroll listener drives paging of headlines rather than reacting to clicks.
        headLinesList.setOnAutoScrollListener(autoScrollListener);
        dynamicIconImage.setOnClickListener(this);
        dynamicLayout.setOnClickListener(this);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
        // Switches the base fragment to its normal content view.
        showNormalView();

        Logger.e("servicing tab view complete");
    }

    @Override
    protected void onRegisterControllerActions() {
        // The action types registered here are the ones that the success and failure handlers
        // below branch on.
        registerControllerAction(OpportunityController.getInstance(),
                ActionType.Opportunity_Get_Service_Summary);
        registerControllerAction(ServiceController.getInstance(),
                ActionType.Service_Take,          // 领取
                ActionType.Service_History_Add,         // 服务记录
                ActionType.Service_Remarks_Add);        // 服务备注

        registerControllerAction(BusinessController.getInstance(),
                ActionType.SendMessageToPersuade);      // 发送邀请
        registerControllerAction(DynamicController.getInstance(),
                ActionType.Interactive_Service_Dynamic_HeadLines);  // 动态头条
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType,
            ResponseData responseData, Bundle data) {
        // Order on a summary response: store it, end the pull-to-refresh indicator, rebuild the
        // UI, then load headlines, so every summary reload also refreshes the headline list.
        if (ActionType.Opportunity_Get_Service_Summary.equals(actionType)) {
            if (responseData instanceof ServiceSummaryComboBean) {
                serviceSummary = (ServiceSummaryComboBean) responseData;
                Logger.e(serviceSummary);

                // Guards against the injected refresh view being null when this response arrives.
                if(pullRefreshScrollView != null) {
                    pullRefreshScrollView.onRefreshComplete();
                }

                updateSummaryUI(serviceSummary);
                DynamicController.getInstance().loadHeadLines(opportunityId);
            }
        }else if (ActionType.Service_Take.equals(actionType)) {
            // 领取(要分是否是点击的 领取按钮)
            int callingId = data.getInt(ExtraKeys.CALLING_ID);
            // 1000 is the calling id that onClick passes to takeService, so only take requests
            // started by this screen's operation button are handled here.
            if (callingId == 1000) {
                // 领取
                hideLoadingDialog();
                showToast(getResources().getString(R.string.xwc_my_service_take_success));
                // 重新加载一次服务数据
                loadServiceSummary();
            }
        } else if (ActionType.SendMessageToPersuade.equals(actionType)) {
            // 发送邀请
            hideLoadingDialog();
            // An invite that succeeds only shows a toast; the summary is not reloaded.
            showToast(getResources().getString(R.string.xwc_opportunity_send_download_success));
        } else if (ActionType.Service_History_Add.matches(actionType)) {
            // 服务记录添加成功
            hideLoadingDialog();
            // Closes the keyboard that showBusinessRemarkDialog opened, then reloads the summary
            // so the new record appears.
            KeyboardUtil.hideSoftInput(getActivity(), addServiceRecordText);
            // 重新加载一次服务数据
            loadServiceSummary();
        } else if (ActionType.Service_Remarks_Add.equals(actionType)) {
            // Same pattern as the record case: close the loading dialog, hide the keyboard opened
            // for the remark dialog, confirm, reload.
            hideLoadingDialog();
            KeyboardUtil.hideSoftInput(getActivity(), addServiceRemarkText);
            showToast(getResources().getString(R.string.xwc_my_service_add_remark_success));
            // 重新加载一次正在服务中的数据
            loadServiceSummary();

        }else if(ActionType.Interactive_Service_Dynamic_HeadLines.equals(actionType)) {
            // Headline replies also end here after an auto-scroll page request.
            hideLoadingDialog();
            KeyboardUtil.hideSoftInput(getActivity(), addServiceRemarkText);

            // 更新动态头条ui
            DynamicHeadLinesViewData viewData = (DynamicHeadLinesViewData) responseData;
            List<DynamicHeadLinesItemBean> messageList = viewData.headLines;
            // A non-empty list replaces the adapter contents, placeholder included. An empty or
            // null list hides the dynamic section and leaves the adapter data as it was.
            if(messageList != null && messageList.size() > 0) {
                dynamicLayout.setVisibility(View.VISIBLE);
                headLinesAdapter.setData(messageList);
            }else {
                dynamicLayout.setVisibility(View.GONE);
            }
        } 

    }

    /**
     * 展示服务记录list
     * @param historyList
     */
    private void showHistoryList(List<OpportunityRemarkItemBean> historyList) {
        // The section is shown and its old rows removed before anything else, so a reload never
        // stacks rows from an earlier response, even when historyList is null.
        serviceRecordLayout.setVisibility(View.VISIBLE);
        serviceHistoryLayout.removeAllViews();
        if (historyList != null) {
            int count = 0;
            // Shows at most 5 entries: a list of 8 builds 5 rows and a list of 3 builds 3.
            while (count < historyList.size() && count < 5) {
                OpportunityRemarkItemBean item = historyList.get(count);
                // Each row is a fresh view with no parent; it is attached to serviceHistoryLayout
                // at the end of the loop.
                View view = View.inflate(getActivity(),
                        R.layout.xwc_layout_remark_item,
                        null);
                // 头像
                CircleImageView ivHead = (CircleImageView) view.findViewById(R.id.iv_head);
                // 内容
                TextView tvRemarkContent = (TextView) view
                        .findViewById(R.id.tv_remark_content);
                // 用户名
                TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                // 时间
                TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
                // 备注类型
                TextView tvType = (TextView) view.findViewById(R.id.tv_type);
                // 查看详情
                TextView tvDetail = (TextView) view.findViewById(R.id.tv_details);
                // 备注类型布局
                RelativeLayout layout_type = (RelativeLayout) view.findViewById(R.id.rl_type);
                // 图片
                HorizontalScrollView svPhotos = (HorizontalScrollView) view.findViewById(R.id.sv_photos);
                // Photo thumbnails for this row go into this container inside the horizontal
                // scroll view.
                final LinearLayout llPhotos = (LinearLayout) view.findViewById(R.id.ll_photos);

                // time
                tvTime.setText(DateUtils.formatRelativeTime(activity, item.createTime));
                // content and name
                tvRemarkContent.setText(item.content);
                tvName.setText(item.nickname);
                // 头像
                ServiceLocator.getInstance().getImageLoader().displayImage(ivHead, item.avatarUrl);

                // photos and type
                int type = item.type;
                // Type 0 shows no type label; any other type shows the name RemarkTypeDict gives
                // for it.
                if (type == 0) {
                    layout_type.setVisibility(View.GONE);
                } else {
                    tvType.setText(RemarkTypeDict.getName(type));
                    layout_type.setVisibility(View.VISIBLE);
                }
                // details show
                if(!TextUtils.isEmpty(item.jumpUrl)) {
                    // The bean is stored as the tag so remarkClickListener can read its type and
                    // jumpUrl.
                    tvDetail.setVisibility(View.VISIBLE);
                    tvDetail.setTag(item);
                    tvDetail.setOnClickListener(remarkClickListener);
                }else {
                    tvDetail.setVisibility(View.GONE);
                }

                // 展示图片
                if (item.photoUrl != null && item.photoUrl.size() != 0) {
                    // Each photo gets a 100×75 dp center-cropped ImageView, with a 5 dp left
                    // margin on every photo after the first; 3 photos produce views at offsets 0,
                    // 105 and 210 dp.
                    int number = item.photoUrl.size();
                    llPhotos.removeAllViews();
                    svPhotos.setVisibility(View.VISIBLE);
                    for (int i = 0; i < number; i++) {
                        ImageView ivHeadPic = new ImageView(getActivity());
                        ivHeadPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                DensityUtil.dp2px(100.0F),
                                DensityUtil.dp2px(75.0F));
                        if (i != 0) {
                            param.leftMargin = DensityUtil.dp2px(5.0F);
                        }
                        ivHeadPic.setLayoutParams(param);

                        LinkedList<Object> photoInfo = new LinkedList<Object>();
                        // Index first, then the whole photo info list, in the order
                        // photoClickListener reads them.
                        photoInfo.add(i);
                        photoInfo.add(item.getPhotoInfos());

                        ivHeadPic.setTag(R.id.xw_data_item, photoInfo);
                        ivHeadPic.setOnClickListener(photoClickListener);
                        // Each thumbnail loads its own URL from photoUrl at the same index i as
                        // the tag.
                        ServiceLocator.getInstance().getImageLoader().displayImage(ivHeadPic, item.photoUrl.get(i));

                        llPhotos.addView(ivHeadPic, param);
                    }
                } else {
                    // Rows without photos hide the scroller and clear its container.
                    svPhotos.setVisibility(View.GONE);
                    llPhotos.removeAllViews();
                }

                // The counter is the loop's only exit apart from the 5-row cap, so it must advance
                // on every pass.
                count++;

                serviceHistoryLayout.addView(view);
            }


            // 控制查看更多服务记录
            if(historyList.size() > 0) {
                // "See more" shows whenever at least one entry exists, even when all of them
                // already fit within the 5 rows.
                seeMoreServiceRecordLayout.setVisibility(View.VISIBLE);
            }else {
                seeMoreServiceRecordLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 展示备注信息
     * @param remarkList
     */
    private void showRemarkList(List<OpportunityRemarkItemBean> remarkList) {
        // Same row layout and row rules as showHistoryList, filled from remarkList into
        // remarkListLayout.
        serviceRemarkLayout.setVisibility(View.VISIBLE);
        remarkListLayout.removeAllViews();
        if (remarkList != null) {
            // Row count is the smaller of the list size and 5: 12 remarks give 5 rows, 2 remarks
            // give 2.
            int length = remarkList.size() < 5 ? remarkList.size() : 5;
            for (int i = 0; i < length; i++) {
                OpportunityRemarkItemBean item = remarkList.get(i);
                View view = View.inflate(getActivity(),
                        R.layout.xwc_layout_remark_item,
                        null);
                // 头像
                CircleImageView ivHead = (CircleImageView) view.findViewById(R.id.iv_head);
                // 内容
                TextView tvRemarkContent = (TextView) view
                        .findViewById(R.id.tv_remark_content);
                // 用户名
                TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                // 时间
                TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
                // 备注类型
                TextView tvType = (TextView) view.findViewById(R.id.tv_type);
                // 查看详情
                TextView tvDetail = (TextView) view.findViewById(R.id.tv_details);
                // 备注类型布局
                RelativeLayout layout_type = (RelativeLayout) view.findViewById(R.id.rl_type);
                // 图片
                HorizontalScrollView svPhotos = (HorizontalScrollView) view.findViewById(R.id.sv_photos);
                // Holds this row's thumbnails; it is cleared before filling so no old photos
                // remain.
                final LinearLayout llPhotos = (LinearLayout) view.findViewById(R.id.ll_photos);

                // time
                tvTime.setText(DateUtils.formatRelativeTime(activity, item.createTime));
                // content and name
                tvRemarkContent.setText(item.content);
                tvName.setText(item.nickname);
                // 头像
                ServiceLocator.getInstance().getImageLoader().displayImage(ivHead, item.avatarUrl);

                // photos and type
                int type = item.type;
                if (type == 0) {
                    layout_type.setVisibility(View.GONE);
                } else {
                    tvType.setText(RemarkTypeDict.getName(type));
                    layout_type.setVisibility(View.VISIBLE);
                }
                // details show
                if(!TextUtils.isEmpty(item.jumpUrl)) {
                    tvDetail.setVisibility(View.VISIBLE);
                    tvDetail.setTag(item);
                    // A tap on details goes to the same listener the history rows use.
                    tvDetail.setOnClickListener(remarkClickListener);
                }else {
                    tvDetail.setVisibility(View.GONE);
                }

                // 展示图片
                if (item.photoUrl != null && item.photoUrl.size() != 0) {
                    int number = item.photoUrl.size();
                    llPhotos.removeAllViews();
                    svPhotos.setVisibility(View.VISIBLE);
                    // Same sizing as in showHistoryList: 100×75 dp, with a 5 dp left margin from
                    // the second photo on.
                    for (int j = 0; j < number; j++) {
                        ImageView ivHeadPic = new ImageView(getActivity());
                        ivHeadPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                DensityUtil.dp2px(100.0F),
                                DensityUtil.dp2px(75.0F));
                        if (j != 0) {
                            param.leftMargin = DensityUtil.dp2px(5.0F);
                        }
                        ivHeadPic.setLayoutParams(param);

                        LinkedList<Object> photoInfo = new LinkedList<Object>();
                        // Index j pairs with the row's photo info list so the viewer opens on this
                        // photo.
                        photoInfo.add(j);
                        photoInfo.add(item.getPhotoInfos());

                        ivHeadPic.setTag(R.id.xw_data_item, photoInfo);
                        ivHeadPic.setOnClickListener(photoClickListener);
                        ServiceLocator.getInstance().getImageLoader().displayImage(ivHeadPic, item.photoUrl.get(j));

                        llPhotos.addView(ivHeadPic, param);
                    }
                } else {
                    svPhotos.setVisibility(View.GONE);
                    llPhotos.removeAllViews();
                }


                // Rows are added in list order, so the first remark appears at the top.
                remarkListLayout.addView(view);
            }

            // 控制查看更多备注的显示
            if(remarkList.size() > 0) {
                // The see-more link opens the remark list (type 1) in onClick.
                seeMoreRemarkLayout.setVisibility(View.VISIBLE);
            }else {
                seeMoreRemarkLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 业务备注
     */
    private void showBusinessRemarkDialog() {
        // Built once. onConfirm sends a text-type (0) history record for serviceId and closes the
        // dialog; the result returns as Service_History_Add.
        if (businessRemarkDialog == null) {
            businessRemarkDialog = ServiceLocator.getInstance().getDialogFactory()
                    .createInputDialog(getActivity(), null, getString(R.string.xwc_my_business_remarks), new InputDialog.InputDialogListener() {

                        @Override
                        public void onConfirm(String remark) {
                            // 业务记录类型
                            int type = 0;// 0 表示文本类型业务记录
                            ServiceController.getInstance().addServiceHistory(serviceId, type, remark);
                            businessRemarkDialog.dismiss();
                        }
                    });
            // Input must be 1 to 300 characters long.
            businessRemarkDialog.setMinLength(1);
            businessRemarkDialog.setMaxLength(300);
            // Closing the dialog in any way hides the keyboard shown before it opened.
            businessRemarkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    Logger.e("ondismiss");
                    KeyboardUtil.hideSoftInput(getActivity(), addServiceRecordText);
                }
            });
        }
        // The keyboard is requested against addServiceRecordText before the dialog shows.
        KeyboardUtil.showSoftInput(getActivity(), addServiceRecordText);
        businessRemarkDialog.show();
    }

    /**
     * 服务备注
     */
    private void showServiceRemarkDialog() {
        // Built once, using the same title string as the record dialog. onConfirm sends a
        // text-type (0) remark; the result returns as Service_Remarks_Add.
        if (serviceRemarkDialog == null) {
            serviceRemarkDialog = ServiceLocator.getInstance().getDialogFactory()
                    .createInputDialog(getActivity(), null, getString(R.string.xwc_my_business_remarks), new InputDialog.InputDialogListener() {

                        @Override
                        public void onConfirm(String remark) {
                            // 业务记录类型
                            int type = 0;// 0 表示文本类型业务记录
                            ServiceController.getInstance().addServiceRemark(serviceId, type, remark);
                            serviceRemarkDialog.dismiss();
                        }
                    });
            // Same 1 to 300 character limit as the record dialog.
            serviceRemarkDialog.setMinLength(1);
            serviceRemarkDialog.setMaxLength(300);
            serviceRemarkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    Logger.e("ondismiss");
                    KeyboardUtil.hideSoftInput(getActivity(), addServiceRemarkText);
                }
            });
        }
        // Anchored on addServiceRemarkText, so the hide calls on dismiss and on the server reply
        // use the same view.
        KeyboardUtil.showSoftInput(getActivity(), addServiceRemarkText);
        serviceRemarkDialog.show();
    }

    /**
     * 更新服务展示界面的ui
     * @param serviceSummary
     */
    private void updateSummaryUI(ServiceSummaryComboBean serviceSummary) {
        //  重置默认显示ui
        exampleRemarkLayout.setVisibility(View.GONE);
        // The example sections start hidden on every update; only the status 6 branch calls
        // updateExampleUI and shows them again.
        exampleRemarkEmptyLayout.setVisibility(View.GONE);
        exampleLayout.setVisibility(View.GONE);
        Logger.e("updateBottomUI");
        // A null summary leaves only the example sections reset above and changes nothing else.
        if (serviceSummary != null) {
            // 更新基本信息
            if(updateContainerListener != null){
                // Sends the summary bean to the parent fragment so its header matches this tab.
                updateContainerListener.updateContainerUI(serviceSummary.summaryBean);
            }

            // Statuses handled below, by the code's own labels: 5 trial, 1 assigned, 3 serving, 2
            // abandoned, 6 completed, 7 paused; 4 goes to the no-merchant state.
            int serviceStatus = serviceSummary.summaryBean.status;

            // 是否有服务权限(销售或者客服)
            boolean isMaintainRole = false;
            // The user has the maintain role when they are the opportunity's sales person or its
            // assigned customer service user. summaryInfo must already be set here.
            if (summaryInfo.getSalesId() == UserController.getInstance().getUserInfo().getUserId()
                    || serviceSummary.summaryBean.customerServiceUserId == UserController.getInstance()
                    .getUserInfo().getUserId()) {
                isMaintainRole = true;
            }

            // 是否有权限修改案例
            boolean isRoleUpdateCase = false;
            // 是否是1029
            if (UserController.getInstance().getUserInfo().getPermissions()
                    .containsKey(1029)) {
                // 是否有城市授权
                if (UserController.getInstance().getUserInfo().getCityPermissions()
                        .containsKey(summaryInfo.getCityId())) {
                    // Editing the example needs permission 1029, a city permission for the
                    // opportunity's city, and 1013 for transfer-shop or 1014 for find-shop. For
                    // example, {1029, 1014} plus a city grant on a find-shop opportunity gives
                    // true.
                    if ((PluginType.TransferShop.getValue().equals(summaryInfo
                            .getPluginId()) && UserController.getInstance().getUserInfo()
                            .getPermissions().containsKey(1013))
                            || (PluginType.FindShop.getValue().equals(summaryInfo
                            .getPluginId()) && UserController.getInstance().getUserInfo()
                            .getPermissions().containsKey(1014))) {
                        isRoleUpdateCase = true;
                    }
                }
            }

            // 添加服务按钮 只有销售或者客服才能添加服务记录
            if ((isMaintainRole && serviceStatus == 2)
                    || serviceStatus == 3) {
                // The add-record button shows for status 3 for any user, or for status 2 when the
                // user has the maintain role.
                addServiceRecordText.setVisibility(View.VISIBLE);
            } else {
                addServiceRecordText.setVisibility(View.GONE);
            }

            // 添加备注按钮 收定金之后才能显示 (1 当前不是在线商机， 2 有tollDate)
            if (summaryInfo != null && summaryInfo.getIsCurrent() == 0
                    && serviceSummary.summaryBean.tollDate > 0) {
                // The add-remark button needs isCurrent equal to 0 and a toll date above 0.
                addServiceRemarkText.setVisibility(View.VISIBLE);
            } else {
                addServiceRemarkText.setVisibility(View.GONE);
            }

            // 更新例子ui(查看更新的权限)
            if (isMaintainRole || isRoleUpdateCase) {
                // The example edit link shows for maintainers or editors; updateServiceInfoUI may
                // hide it again when exampleId is 0.
                updateExampleText.setVisibility(View.VISIBLE);
            } else {
                updateExampleText.setVisibility(View.GONE);
            }

            // Defaults for a normal state. The trial branch and the no-toll-date branch below take
            // away the separator, the expand arrow and the status click.
            separatorView.setVisibility(View.VISIBLE);
            expandIcon.setVisibility(View.VISIBLE);
            currentStatusText.setOnClickListener(this);
            separatorBelowExampleView.setVisibility(View.GONE);

            // The operation button starts hidden; only states that allow taking the service or
            // inviting a download show it again.
            operationText.setVisibility(View.GONE);
            customerServiceStartLayout.setVisibility(View.GONE);


            // Checked before the status switch, so status 4 or a non-positive serviceId always
            // ends in the no-merchant state.
            if (serviceId <= 0 || serviceStatus == 4) {
                //  serviceId无效或者服务状态为4时，展示没有商家的状态
                showNoMerchantState();
            } else {
                // 根据状态展示ui
                if (serviceStatus == 5) {
                    // 试服务
                    operationText.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE keeps the arrow's space in the layout while it
                    // cannot be used.
                    expandIcon.setVisibility(View.INVISIBLE);
                    currentStatusText.setOnClickListener(null);
                    separatorView.setVisibility(View.GONE);
                    currentStatusText.setText(DateUtils
                            .formatDate(serviceSummary.summaryBean.startDate) + " 试用服务");
                    currentStatusText.setTextColor(activity.getResources().getColor(R.color.xw_textcolorGray8));
                } else if (serviceStatus == 1) {
                    // 任务分配
                    if (serviceSummary.summaryBean.tollDate > 0) {
                        // 展示历史纪录
                        showHistoryList(serviceSummary.historyList);

                        // 展示备注列表
                        showRemarkList(serviceSummary.remarkList);
                        // An assigned service with a toll date has no customer service yet, so the
                        // take button is offered.
                        currentStatusText.setText("暂无专属客服");
                        currentStatusText.setTextColor(activity.getResources().getColor(R.color.xw_textcolorOrange3));
                        operationText.setText("领取");
                        operationText.setVisibility(View.VISIBLE);

                        payTimeLayout.setVisibility(View.VISIBLE);
                        payInfoText.setText(DateUtils.formatDate(serviceSummary.summaryBean.tollDate) + " 收费");

                        // The trial line appears only when a start date exists.
                        if (serviceSummary.summaryBean.startDate > 0) {
                            tryTimeLayout.setVisibility(View.VISIBLE);
                            tryInfoText.setText(DateUtils.formatDate(serviceSummary.summaryBean.startDate) + " 试用服务");
                        }
                    } else {
                        // 没有收取定金，展示试服务时间
                        operationText.setVisibility(View.GONE);
                        // With no toll date the row shows only the trial date and cannot be
                        // expanded.
                        expandIcon.setVisibility(View.INVISIBLE);
                        currentStatusText.setOnClickListener(null);
                        separatorView.setVisibility(View.GONE);
                        currentStatusText.setText(DateUtils.formatDate(serviceSummary.summaryBean.startDate) + " 试用服务");
                        currentStatusText.setTextColor(activity.getResources().getColor(R.color.xw_textcolorGray8));
                    }
                } else if (serviceStatus == 3) {
                    // 提供服务
                    // 展示历史纪录
                    showHistoryList(serviceSummary.historyList);
                    // 展示备注列表
                    showRemarkList(serviceSummary.remarkList);

                    //  更新当前状态描述
                    if (serviceSummary.summaryBean.customerServiceCreateTime > 0) {
                        // The status text changes only when a customer service start time exists;
                        // otherwise it keeps its previous text.
                        currentStatusText
                                .setText(DateUtils
                                        .formatDate(serviceSummary.summaryBean.customerServiceCreateTime)
                                        + " "
                                        + serviceSummary.summaryBean.customerServiceNickname
                                        + "成为客服");
                        currentStatusText.setTextColor(activity.getResources().getColor(R.color.xw_textcolorGray8));
                    }

                    // 试用服务时间
                    if (serviceSummary.summaryBean.startDate > 0) {
                        tryTimeLayout.setVisibility(View.VISIBLE);
                        tryInfoText.setText(DateUtils
                                .formatDate(serviceSummary.summaryBean.startDate)
                                + " 试用服务");
                    }
                    // 收取定金时间
                    if (serviceSummary.summaryBean.tollDate > 0) {
                        payTimeLayout.setVisibility(View.VISIBLE);
                        payInfoText.setText(DateUtils
                                .formatDate(serviceSummary.summaryBean.tollDate)
                                + " 收费");
                    }

                    // A service that is being provided cannot be taken, so the button stays
                    // hidden.
                    operationText.setVisibility(View.GONE);
                } else if (serviceStatus == 2) {
                    // 放弃
                    // 展示历史纪录
                    showHistoryList(serviceSummary.historyList);
                    // 展示备注列表
                    showRemarkList(serviceSummary.remarkList);

                    // 更新状态ui
                    currentStatusText.setText("放弃任务");
                    // An abandoned service offers the take action again; onClick sends takeService
                    // for status 2.
                    currentStatusText.setTextColor(activity.getResources().getColor(R.color.xw_textcolorOrange3));
                    operationText.setText("领取");
                    operationText.setVisibility(View.VISIBLE);

                    // 试用服务时间
                    if (serviceSummary.summaryBean.startDate > 0) {
                        tryTimeLayout.setVisibility(View.VISIBLE);
                        tryInfoText.setText(DateUtils
                                .formatDate(serviceSummary.summaryBean.startDate)
                                + " 试用服务");
                    }

                    // 收取定金时间
                    if (serviceSummary.summaryBean.tollDate > 0) {
                        payTimeLayout.setVisibility(View.VISIBLE);
                        payInfoText.setText(DateUtils
                                .formatDate(serviceSummary.summaryBean.tollDate) + " 收费");
                    }

                    // Shows who became customer service and when, if that time is known.
                    if (serviceSummary.summaryBean.customerServiceCreateTime > 0) {
                        customerServiceStartLayout.setVisibility(View.VISIBLE);
                        customerServiceStartText.setText(DateUtils
                                .formatDate(serviceSummary.summaryBean.customerServiceCreateTime)
                                + " "
                                + serviceSummary.summaryBean.customerServiceNickname
                                + "成为客服");
                    }
                } else if (serviceStatus == 6) {
                    // 完成
                    // 展示历史纪录
                    showHistoryList(serviceSummary.historyList);
                    // 展示备注列表
                    showRemarkList(serviceSummary.remarkList);

                    // Status 6 is the only branch that shows the example section;
                    // updateServiceInfoUI runs after it and can hide it again when the service is
                    // paused.
                    updateExampleUI(serviceSummary.exampleDetailsBean);
                    updateServiceInfoUI(serviceSummary.serviceInfo);

                    //  更新状态描述
                    if (serviceSummary.summaryBean.endDate > 0) {
                        // The end date line appears only when endDate is above 0.
                        currentStatusText
                                .setText(DateUtils.formatDate(serviceSummary.summaryBean.endDate)
                                        + " 服务结束");
                        currentStatusText.setTextColor(activity.getResources().getColor(R.color.xw_textcolorGray8));
                    }
                    //  试用服务时间
                    if (serviceSummary.summaryBean.startDate > 0) {
                        tryTimeLayout.setVisibility(View.VISIBLE);
                        tryInfoText.setText(DateUtils
                                .formatDate(serviceSummary.summaryBean.startDate)
                                + " 试用服务");
                    }
                    // 收取定金时间
                    if (serviceSummary.summaryBean.tollDate > 0) {
                        payTimeLayout.setVisibility(View.VISIBLE);
                        payInfoText.setText(DateUtils
                                .formatDate(serviceSummary.summaryBean.tollDate) + " 收费");
                    }

                    // Uses the same customer-service line as statuses 2 and 7.
                    if (serviceSummary.summaryBean.customerServiceCreateTime > 0) {
                        customerServiceStartLayout.setVisibility(View.VISIBLE);
                        customerServiceStartText.setText(DateUtils
                                .formatDate(serviceSummary.summaryBean.customerServiceCreateTime)
                                + " "
                                + serviceSummary.summaryBean.customerServiceNickname
                                + "成为客服");
                    }
                } else if (serviceStatus == 7) {
                    // 暂停服务
                    // 展示历史纪录
                    showHistoryList(serviceSummary.historyList);
                    // 展示备注列表
                    showRemarkList(serviceSummary.remarkList);

                    // Status 7 fills the service info and comment but never calls updateExampleUI,
                    // so the example section stays hidden.
                    updateServiceInfoUI(serviceSummary.serviceInfo);

                    //  更新状态描述
                    currentStatusText
                            .setText(DateUtils.formatDate(serviceSummary.summaryBean.endDate) + " 暂停服务");
                    // The pause line always shows, even when endDate is 0.
                    currentStatusText.setTextColor(activity.getResources().getColor(R.color.xw_textcolorGray8));

                    //  试用服务时间
                    if (serviceSummary.summaryBean.startDate > 0) {
                        tryTimeLayout.setVisibility(View.VISIBLE);
                        tryInfoText.setText(DateUtils
                                .formatDate(serviceSummary.summaryBean.startDate)
                                + " 试用服务");
                    }
                    // 收取定金时间
                    if (serviceSummary.summaryBean.tollDate > 0) {
                        payTimeLayout.setVisibility(View.VISIBLE);
                        payInfoText.setText(DateUtils
                                .formatDate(serviceSummary.summaryBean.tollDate) + " 收费");
                    }
                    if (serviceSummary.summaryBean.customerServiceCreateTime > 0) {
                        customerServiceStartLayout.setVisibility(View.VISIBLE);
                        customerServiceStartText.setText(DateUtils
                                .formatDate(serviceSummary.summaryBean.customerServiceCreateTime)
                                + " "
                                + serviceSummary.summaryBean.customerServiceNickname
                                + "成为客服");
                    }
                }
            }

        }
    }

    /**
     * 更新例子界面的ui
     */
    private void updateExampleUI(ExampleDetailsBean detailsBean) {
        //  案例默认展示，服务暂停时隐藏
        exampleLayout.setVisibility(View.VISIBLE);

        // The separator under the example shows whenever the example section does.
        separatorBelowExampleView.setVisibility(View.VISIBLE);
        // An example counts as present only with an id above 0 and a non-empty procedure;
        // otherwise the empty-example layout shows.
        if (detailsBean == null || detailsBean.id <= 0 || TextUtils.isEmpty(detailsBean.procedure)) {
            // 没有案例的ui
            exampleRemarkEmptyLayout.setVisibility(View.VISIBLE);
            exampleRemarkLayout.setVisibility(View.GONE);
        } else {
            // 有案例
            exampleRemarkEmptyLayout.setVisibility(View.GONE);
            // The filled layout is also the click target that opens the example detail in onClick.
            exampleRemarkLayout.setVisibility(View.VISIBLE);
            // 图片
            if (detailsBean.photos != null && detailsBean.photos.size() > 0 && detailsBean.photos.get(0) != null) {
                // 刷新图片
                ImageResizer.getInstance().displayImage(photoImage, detailsBean.photos.get(0).getUrl());
                // 图片张数
                photoCountText.setText("" + detailsBean.photos.size());
            } else {
                // Without a usable first photo the count text is hidden.
                photoCountText.setVisibility(View.GONE);
            }
            // 案例介绍
            exampleContentText.setText(TextUtils.isEmpty(detailsBean.procedure) ? "" : detailsBean.procedure);

        }
    }

    /**
     * 服务详情的界面的ui
     */
    private void updateServiceInfoUI(MyServiceInfoBean serviceInfo) {
        // A null service info changes nothing here.
        if (serviceInfo != null) {
            // 服务暂停;暂停服务后例子也需要隐藏
            if(serviceInfo.isPause) {
                // Hides the example even after updateExampleUI has just shown it.
                exampleLayout.setVisibility(View.GONE);
            }

            // 如果没有exampleId, 则隐藏 完善案例按钮
            int visibility = updateExampleText.getVisibility();
            // Keeps whatever visibility updateSummaryUI chose unless exampleId is 0, in which case
            // the link is always hidden.
            updateExampleText.setVisibility(serviceInfo.exampleId == 0 ? View.GONE : visibility);

            //设置服务结束状态
            serviceCommentLayout.setVisibility(View.VISIBLE);
            //评价
            int opinion = serviceInfo.opinion + 1;
            //评分
            String[] levels = getResources().getStringArray(R.array.xwc_service_evaluate_list);
            // The opinion is shifted by one before indexing: opinion -1 reads levels[0] and
            // opinion 2 reads levels[3]; an index outside the array leaves the old text in place.
            if(0 <= opinion && opinion < levels.length) {
                commentLevelText.setText(levels[opinion]);
            }
            //评价内容
            if(!TextUtils.isEmpty(serviceInfo.remark)){
                // The comment text shows only when the remark is non-empty.
                commentContentText.setText(serviceInfo.remark);
                commentContentText.setVisibility(View.VISIBLE);
            }else{
                commentContentText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction,
            com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle data) {
        // Failures mirror the success branches: each closes its loading dialog or keyboard and
        // shows the error as a toast.
        if (ActionType.Opportunity_Get_Service_Summary.equals(actionType)) {
            // 服务概要加载失败
            showToast(errorInfo);

        } else if (ActionType.Service_Take.equals(actionType)) {
            // 领取
            int callingId = data.getInt(ExtraKeys.CALLING_ID);
            // As on success, only take requests sent with calling id 1000 are handled.
            if (callingId == 1000) {
                // 领取
                hideLoadingDialog();
                showToast(errorInfo);
            }

        } else if (ActionType.SendMessageToPersuade.equals(actionType)) {
            // 发送邀请
            hideLoadingDialog();
            showToast(errorInfo);

        } else if (ActionType.Service_History_Add.matches(actionType)) {
            // 服务记录添加失败
            hideLoadingDialog();
            KeyboardUtil.hideSoftInput(getActivity(), addServiceRecordText);
            showToast(errorInfo);

        } else if (ActionType.Service_Remarks_Add.equals(actionType)) {
            hideLoadingDialog();
            KeyboardUtil.hideSoftInput(getActivity(), addServiceRemarkText);
            showToast(errorInfo);

        } else if (ActionType.Interactive_Service_Dynamic_Message_List.equals(actionType)) {
            // Matches Interactive_Service_Dynamic_Message_List, which differs from the headline
            // action type registered in onRegisterControllerActions.
            hideLoadingDialog();
            KeyboardUtil.hideSoftInput(getActivity(), addServiceRemarkText);
            showToast(errorInfo);

        }
    }

    @Override
    public void setViewData(Object viewData) {
        // Entry point for the opportunity data; other view data types are ignored.
        if (viewData instanceof OpportunitySummaryInfoViewData) {
            summaryInfo = (OpportunitySummaryInfoViewData) viewData;
            serviceId = summaryInfo.getServiceId();
            Logger.e("servicing tab");
            // 获取serviceId之后去获取服务详情
            if (serviceId > 0) {
                // The summary is requested only for a real service; the reply arrives in
                // updateViewWithSuccessData.
                loadServiceSummary();
            } else {
                Logger.e("service Id 为0");
                // Without a service there is nothing to load, so the no-merchant state shows at
                // once.
                showNoMerchantState();
            }
        }
    }

    private void loadServiceSummary() {
        // Every reload (refresh, take, add record or remark, activity result) goes through this
        // one request.
        OpportunityController.getInstance().getServiceSummary(opportunityId, serviceId);
    }

    private void showNoMerchantState() {
        //  设置当前状态描述
        currentStatusText.setText(R.string.xwc_opportunity_service_no_merchant_hint);
        // Uses a distinct colour for the no-merchant hint, unlike the grey and orange status
        // colours.
        currentStatusText.setTextColor(activity.getResources().getColor(R.color.xwc_dialog_negative));

        // 没有商家时邀请下载
        if(summaryInfo != null && summaryInfo.getMerchantId() <= 0) {
            // The invite action is offered only when the opportunity has no merchant (merchantId 0
            // or less). onClick routes it to the invite dialog because serviceId is not positive
            // or the status is 4 in that case.
            operationText.setText(R.string.xwc_opportunity_download_invite);
            operationText.setVisibility(View.VISIBLE);
        }else {
            operationText.setVisibility(View.GONE);
        }
        ((LinearLayout.LayoutParams) operationText.getLayoutParams()).rightMargin = DensityUtil.dp2px(15.0F);
        // The status cannot be expanded here, so the arrow is hidden but keeps its space.
        expandIcon.setVisibility(View.INVISIBLE);
        separatorView.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // The operation button is either "invite download" or "take". Which one depends on
        // serviceId and status 4 here rather than on the text shown. Every branch after the first reads
        // serviceSummary, so a summary must already have loaded whenever serviceId is positive.
        if (v == operationText) {
            // 领取或者邀请下载
            if (serviceId <= 0 || serviceSummary.summaryBean.status == 4) {
                Logger.e("邀请下载");
                // The dialog is built on the first invite tap and reused afterwards.
                if (downloadInviteDialog == null) {
                    downloadInviteDialog = ServiceLocator.getInstance().getDialogFactory().createConfirmDialog(activity);
                    downloadInviteDialog.setMessage(getString(R.string.xwc_opportunity_download_confrim_hint));
                    downloadInviteDialog.setDialogClickListener(downloadConfirmListener);
                }
                downloadInviteDialog.show();
            } else if (serviceSummary.summaryBean.customerServiceId <= 0) {
                // 有服务Id，但是没有客服
                Logger.e("领取");
                // The loading dialog closes when Service_Take succeeds or fails with calling id
                // 1000.
                showLoadingDialog();
                // 调用领取接口
                if (serviceId > 0) {
                    // Calling id 1000 lets the handlers pick out this request from other take
                    // results.
                    ServiceController.getInstance().takeService(serviceId,
                            1000);
                }
            } else if (serviceSummary.summaryBean.status == 2) {
                // 放弃
                Logger.e("领取");
                // Same take request as above, reached when a customer service exists but the
                // status is 2.
                showLoadingDialog();
                // 调用领取接口
                if (serviceId > 0) {
                    ServiceController.getInstance().takeService(serviceId,
                            1000);
                }
            } else if (serviceSummary.summaryBean.status == 1) {
                // 任务分配
                Logger.e("领取");
                // Same take request, reached when a customer service exists and the status is 1.
                showLoadingDialog();
                // 调用领取接口
                if (serviceId > 0) {
                    ServiceController.getInstance().takeService(serviceId,
                            1000);
                }

            }
        } else if (v == expandIcon
                || v == currentStatusText) {
            // 点击当前状态，切换details的展开
            if (expandLayout.getVisibility() == View.VISIBLE) {
                // Collapsing or expanding switches the arrow between down and up so it matches the
                // details' visibility.
                expandLayout.setVisibility(View.GONE);
                expandIcon.setImageResource(R.drawable.xwc_ic_arrow_down_small_gray);
            } else {
                expandLayout.setVisibility(View.VISIBLE);
                expandIcon.setImageResource(R.drawable.xwc_ic_arrow_up_small_gray);
            }
        } else if (v == addServiceRecordText) {
            Logger.e("添加服务展示");
            // Opens the dialog that adds a service history record.
            showBusinessRemarkDialog();
        } else if (v == seeMoreServiceRecordLayout) {
            // Record type 2 opens the service record list; the remark link below passes 1.
            if (serviceId > 0) {
                ServiceRecordController.getInstance().openRecordList(this,
                      opportunityId,
                      2);
            }
        } else if (v == updateExampleText) {
            Logger.e("完善案例");
            // 跳转到完善案例
            if (serviceSummary != null && serviceSummary.exampleDetailsBean != null && serviceSummary.exampleDetailsBean.id > 0) {
                // Only an example with an id above 0 can be edited; otherwise the tap does
                // nothing.
                ExampleController.getInstance().openExampleEdit(this,pluginId,serviceId, serviceSummary.exampleDetailsBean.id);
            }
        } else if (v == exampleRemarkLayout) {
            // 跳转到案例详情
            ExampleController.getInstance().gotoExampleDetail(activity,
                    serviceId,
                    serviceSummary.serviceInfo.businessId,
                    serviceSummary.exampleDetailsBean.id,
                    pluginId);
        }else if(v == seeMoreRemarkLayout) {
            if (serviceId > 0) {
                // Type 1 opens the remark list for this opportunity.
                ServiceRecordController.getInstance().openRecordList(this, opportunityId,
                        1);
            }
        } else if (v == addServiceRemarkText) {
            Logger.e("添加备注");
            // Opens the dialog that adds a service remark.
            showServiceRemarkDialog();
        }else if (v == dynamicLayout) {
            // Same action as a headline tap: opens the dynamic list for this opportunity.
            DynamicController.getInstance().openDynamicList(this, opportunityId, UserController.getInstance().getUserInfo().getAccount());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a matching request and result code from a service screen reloads the summary; other
        // results are ignored.
        if(requestCode == RequestCodes.REQUEST_CODE_SERVICE
                && resultCode == RequestCodes.RESULT_CODE_SERVICE) {
            loadServiceSummary();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A pull-down refresh reloads the summary, and the indicator stops when the summary
        // response arrives.
        loadServiceSummary();
    }

    /**
     * 只保留前10个字符
     * 
     * @param date
     * @return
     */
    private String truncateDate(String date) {
        // Keeps the first 10 characters: "2016-05-03 10:20" becomes "2016-05-03". Shorter strings
        // are returned unchanged.
        if (date.length() >= 10) {
            date = date.length() >= 10 ? date.substring(0, 10) : "";
        }
        return date;
    }

    /**
     * Feeds AutoScrollListView from DynamicHeadLinesItemBean items; it reads pluginId and
     * headLineClickListener from the fragment.
     */
    private class HeadLinesAdapter extends BaseListAdapter<DynamicHeadLinesItemBean> {

        public HeadLinesAdapter(Context context) {
            // Starts with an empty list; initAdapter fills it with the placeholder right after
            // construction.
            super(context, new ArrayList<DynamicHeadLinesItemBean>(), R.layout.xwc_layout_service_dynamic_headlines_item);
        }


        @Override
        public void convert(ViewHolder viewHolder, DynamicHeadLinesItemBean object) {
            if(object.isEmpty) {        // 空的item,保持占位,便于保持车轮效果
                // Hiding the row rather than removing it keeps its height in the list.
                viewHolder.getConvertView().setVisibility(View.INVISIBLE);
            }else {
                viewHolder.getConvertView().setVisibility(View.VISIBLE);

                TextView tvText = (TextView) viewHolder.getView(R.id.tv_text);
                TextView tvTime = (TextView) viewHolder.getView(R.id.tv_time);

                // Type 3 is a message and shows the first 10 characters of its content; type 1
                // wording depends on the plugin; type 2 is a contact; any other type sets no text.
                if (object.type == 3) {// 留言给您:
                    tvText.setText(object.contacts + "给您留言：" + truncateDate(object.content));
                } else if (object.type == 1) { // 邀约
                    // Only transfer-shop and find-shop have an invite wording; other plugin ids
                    // set no text.
                    if(PluginType.TransferShop.getValue().equals(pluginId)) {
                        tvText.setText(object.contacts + "邀约到您的店铺考察");
                    }else if(PluginType.FindShop.getValue().equals(pluginId)){
                        tvText.setText(object.contacts + "邀约您到店铺考察");
                    }
                } else if(object.type == 2){ //联系了您
                    tvText.setText(object.contacts + "联系了您");
                }
                // Uses the application context for time formatting, so rows do not depend on the
                // fragment's activity.
                tvTime.setText(DateUtils.formatRelativeTime(CustomerApplication.getInstance(), object.createTime));

                // Each visible row stores its bean and opens the dynamic list when tapped.
                viewHolder.getConvertView().setTag(R.id.xw_data_item, object);
                viewHolder.getConvertView().setOnClickListener(headLineClickListener);
            }
        }
    }
}
