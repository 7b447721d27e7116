/*
 * Shows the list of recommendations for one opportunity and lets users with rights open, annotate
 * or add them. The arguments from newInstance supply the opportunity, plugin and recommendation
 * ids. Once the view exists, onViewCreatedComplete asks RecommendListController for the service
 * summary. Only a successful summary stores the customer-service user id and requests the list
 * page, whose result fills RecommendItemAdapter. The opportunity summary arrives separately
 * through onDataChanged and is kept in summaryInfo; together with the current user id and
 * customerServiceUserId, it decides whether the bottom buttons show and whether a row may be
 * edited.
 */
package com.xw.customer.view.opportunity.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.district.DistrictCollections;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.PluginType;
import com.xw.common.fragment.OnDataChangedListener;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.controller.RecommendListController;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.recommendation.RecommendOpportunityItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.opportunity.OpportunitySummaryInfoViewData;
import com.xw.customer.viewdata.opportunity.ServiceSummaryViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.util.List;

/**
 * 商机转让-推荐Tab
 */
public class TransferRecommendTabFragment extends BaseViewFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnDataChangedListener {
    @ViewInject(id = R.id.xwc_ptrl_list)
    private PullToRefreshLayout recommendListLayout;//推荐信息列表
    @ViewInject(id = R.id.xwc_btn_recommend)
    private Button recommendButton;//推荐
    @ViewInject(id = R.id.xwc_btn_match)
    private Button matchButton;//平台匹配

    @ViewInject(id = R.id.mLLBottom)
    private LinearLayout bottomLayout;//底部布局

    /**
     * Created in initView and handed to recommendListLayout; its onRefresh and onLoadMore issue
     * the list requests for this opportunity.
     */
    private RecommendItemAdapter adapter;


    /**
     * Filled from the arguments in initArguments; opportunityId keys every controller request made
     * here.
     */
    private int opportunityId;
    private String recommendId;
    /**
     * Passed to the match and detail screens, and parsed with PluginType.fromValue when remark
     * editing is opened.
     */
    private String pluginId;

    protected Activity activity = null;

    /**
     * Not reassigned anywhere in this class, so the first fetch, onRefresh and onLoadMore all pass
     * whatever value it holds.
     */
    private int currentPage = 0;//推荐列表分页，从第几页开始
    /**
     * Comes from the service summary response and stays 0 until that arrives. The adapter counts
     * it as one of the user ids that grant remark editing.
     */
    private int customerServiceUserId = 0;
    /**
     * Set only through onDataChanged. Its isCurrent flag, where 0 means a current opportunity,
     * gates the bottom buttons and every permission check in this class.
     */
    private OpportunitySummaryInfoViewData summaryInfo;

    /**
     * Instantiates a new instance.
     *
     * @return the   fragment
     */
    public static TransferRecommendTabFragment newInstance(int opportunityId, String pluginId, String recommendId) {
        // These argument keys must match the ones read back in initArguments.
        TransferRecommendTabFragment instance = new TransferRecommendTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("OPPORTUNITY_ID", opportunityId);//信息id
        bundle.putString("PLUGIN_ID", pluginId);//插件id
        bundle.putString("RECOMMEND_ID", recommendId);//推荐id
        instance.setArguments(bundle);

        return instance;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: initView injects the views that bindListeners then uses, and
        // initArguments sets the ids that the adapter's requests send.
        View contentView = inflater.inflate(R.layout.xwc_frag_information_recommend_tab, null);
        initView(contentView);
        initArguments();
        bindListeners();
        return contentView;
    }

    private void initView(View contentView) {
        // Keeps the host activity for the adapter, the rent unit lookup and the detail navigation.
        activity = getActivity();
        ViewInjector.inject(this, contentView);
        adapter = new RecommendItemAdapter(activity);

        recommendListLayout.setViewEmpty(R.layout.xwc_layout_opportunity_recommend_list_empty);
        recommendListLayout.setViewError(R.layout.xwc_layout_expend_error);
        recommendListLayout.setAdapter(adapter, true);
        // onDataChanged may run before the views exist, when bottomLayout is still null and only
        // summaryInfo gets stored. This reapplies the same rule once injection is done: isCurrent
        // 0 shows the recommend and match bar, and any other value hides it.
        if (summaryInfo != null && bottomLayout != null) {
            if (summaryInfo.getIsCurrent() == 0) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        }


    }

    /**
     * 初始化各参数
     */
    private void initArguments() {
        // Relies on the bundle set by newInstance; a missing OPPORTUNITY_ID reads as 0.
        Bundle bundle = getArguments();
        opportunityId = bundle.getInt("OPPORTUNITY_ID");

        recommendId = bundle.getString("RECOMMEND_ID");
        pluginId = bundle.getString("PLUGIN_ID");
    }

    private void bindListeners() {
        recommendListLayout.setOnItemClickListener(this);
        recommendButton.setOnClickListener(this);
        matchButton.setOnClickListener(this);
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object data) {
        // Only the summary is requested here. The list request follows in
        // updateViewWithSuccessData, so customerServiceUserId is known before any row is bound.
        RecommendListController.getInstance().getServiceSummary(opportunityId);
    }

    /**
     * The null check covers calls that arrive while the layout field is not yet injected.
     */
    public void finishRefresh() {
        if (recommendListLayout != null)
            recommendListLayout.refresh();
    }

    @Override
    protected void onRegisterControllerActions() {
        // Both the list and the summary results are delivered through RecommendListController.
        registerControllerAction(RecommendListController.getInstance(), ActionType.Recommend_getListOfOpportunity, ActionType.Recommend_Tab_Get_Service_Summary);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType action, ResponseData responseData, Bundle valuesBundle) {
        // A list response goes to the adapter, then the normal view is shown.
        if (ActionType.Recommend_getListOfOpportunity.equals(action)) {
            if (responseData instanceof ListResponseData) {
                ListResponseData rData = (ListResponseData) responseData;

                adapter.setData(rData);
                showNormalView();
            }
        }
        // The list is requested only after the summary succeeds, which keeps the two calls in this
        // order.
        if (ActionType.Recommend_Tab_Get_Service_Summary.equals(action) && responseData instanceof ServiceSummaryViewData) {
            customerServiceUserId = 0;
            customerServiceUserId = ((ServiceSummaryViewData) responseData).getCustomerServiceUserId();

            RecommendListController.getInstance().getListOfOpportunity(opportunityId, currentPage);
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType action, ErrorInfo errorInfo, Bundle valuesBundle) {
        // A list failure is reported inside the list through the adapter. A summary failure means
        // the list was never requested, so it goes to showErrorView instead.
        if (ActionType.Recommend_getListOfOpportunity.equals(action)) {
            adapter.setError(errorInfo);
        }
        if (ActionType.Recommend_Tab_Get_Service_Summary.equals(action)) {
            showErrorView(errorInfo);
        }
    }

    /*
    * 当推荐列表项点击是
    * */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative ids are ignored; any other id is cast and used directly as the adapter position
        // of the clicked item.
        if (id >= 0) {
            RecommendOpportunityItemBean item = adapter.getItem((int) id);

            int userId = UserController.getInstance().getUserInfo().getUserId();//当前用户id
            // The detail screen gets handling rights only for a current opportunity, and only when
            // the user is the recommender, the opportunity's service customer user, the row's
            // operator or the sales user. For example, user 7 on a row with operator 7 gets true
            // when isCurrent is 0, and false when it is 1. Unlike the adapter's checks, this one
            // compares against summaryInfo.getServiceCustomerUserId rather than
            // customerServiceUserId.
            boolean hasHandlePower =  summaryInfo.getIsCurrent() == 0 &&//“当前商机/已失效”
                    (item.getMiddlemanId() == userId//"推荐人"
                            || userId == summaryInfo.getServiceCustomerUserId()//"商机发布人-开放商"
                            || userId == item.getOperator()//当前项负责人
                            || summaryInfo.getSalesId() == userId);//销售


            Logger.e("item:" + item);
            RecommendController.getInstance().gotoRecommendDetail(activity, pluginId, hasHandlePower, item.getId());
        }
    }

    @Override
    public void onClick(View v) {
        //推荐 / 平台匹配
        if (v == recommendButton) {
            Logger.e("推荐");
            RecommendController.getInstance().startRecommend(this, opportunityId, RequestCodes.REQUEST_RECOMMEND);
        } else if (v == matchButton) {
            Logger.e("平台匹配");
            ResourceController.getInstance().gotoMatch(this, pluginId, opportunityId);
        }
    }

    /*
        * 当“已失效”则不能执行“推荐”、“平台匹配”等相关操作
        * */
    @Override
    public void onDataChanged(Object data) {
        // Only OpportunitySummaryInfoViewData is accepted; any other data leaves summaryInfo and
        // the bottom bar unchanged. When the view is not built yet, only the value is stored, and
        // initView applies it later.
        if (data instanceof OpportunitySummaryInfoViewData) {
            summaryInfo = (OpportunitySummaryInfoViewData) data;
            if (summaryInfo != null && bottomLayout != null) {
                if (summaryInfo.getIsCurrent() == 0) {
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes whatever the request or result code is, so returning from a cancelled screen
        // also reloads the list.
        super.onActivityResult(requestCode, resultCode, data);
        finishRefresh();
    }


    /**
     * 绑定状态颜色
     */
    private void bindStatus(TextView view, String status, int operator) {

        // Operator 0 means no one has handled the row. The given status text is then replaced by
        // 未备注 in color_dcce6d; otherwise the status text shows in color_fe4049.
        if (operator == 0) {
            view.setTextColor(getResources().getColor(R.color.color_dcce6d));
            view.setText("未备注");
        } else {
            view.setTextColor(getResources().getColor(R.color.color_fe4049));
            view.setText(status);
        }

    }

    /**
     * 根据跟进状态(0:未联系，1:已联系，2:看过店，3:已成交)，意向状态(1:有意向，2:不合适，3:不需要，其他:洽谈中) 获取相应跟进状态字符串
     */
    private String getStatusText(int status, int intentionStatus) {
        // The follow-up status picks the base text, and only statuses 1 and 2 append the intention
        // text. For example, (1, 2) gives 已联系不合适, (3, 1) gives 已成交, and an unknown status gives an
        // empty string.
        StringBuffer buffer = new StringBuffer("");
        switch (status) {
            case 0://未联系
                buffer.append("未联系");
                break;
            case 1://已联系
                buffer.append("已联系").append(getIntentionText(intentionStatus));
                break;
            case 2://看过店
                buffer.append("看过店").append(getIntentionText(intentionStatus));
                break;
            case 3://已成交
                buffer.append("已成交");
                break;
            default:
                break;
        }
        return buffer.toString();
    }

    /**
     * 通过意向状态获取相应意向字符串
     */
    private String getIntentionText(int intentionStatus) {
        // Any value other than 1, 2 or 3, including 0, maps to 洽谈中.
        return intentionStatus == 1 ? "有意向" : (intentionStatus == 2 ? "不合适" : (intentionStatus == 3 ? "不需要" : "洽谈中"));
    }

    /**
     * 推荐Adapter
     */
    class RecommendItemAdapter extends BaseListAdapter<RecommendOpportunityItemBean> {
        public RecommendItemAdapter(Context context) {
            super(context, R.layout.xwc_layout_transfer_recommend_item);
        }

        @Override
        public void onRefresh() {
            // Reloads from currentPage with the same call that the fragment's first fetch makes.
            RecommendListController.getInstance().getListOfOpportunity(opportunityId, currentPage);
        }

        @Override
        public void onLoadMore() {
            RecommendListController.getInstance().loadMoreListOfOpportunity(opportunityId, currentPage);
        }

        @Override
        public void convert(final ViewHolder holder, final RecommendOpportunityItemBean item) {
            holder.setText(R.id.xwc_tv_title, item.getTitle());


            TextView buyOrFreeView = (TextView) holder.getView(R.id.xwc_tv_buyOrFree);
            final TextView statusView = (TextView) holder.getView(R.id.xwc_tv_status);
            ImageView iv_b = (ImageView) holder.getView(R.id.iv_recommend_modify_remark);
            // A value of 0 hides the label, and 1 or 2 show the buy or free text. Any other value
            // leaves the recycled view as it was last bound.
            switch (item.getBuyOrFree()) {
                case 0:
                    buyOrFreeView.setText("");
                    buyOrFreeView.setVisibility(View.GONE);
                    break;
                case 1:
                    buyOrFreeView.setText(R.string.xwc_recommend_buy);
                    buyOrFreeView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    buyOrFreeView.setText(R.string.xwc_recommend_free);
                    buyOrFreeView.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
            // Any positive vip value shows the badge; 0 or less hides it.
            holder.getView(R.id.xwc_tv_vip).setVisibility(item.getVip() > 0 ? View.VISIBLE : View.GONE);

            // Read once per bind and captured by both click handlers below.
            final int userId = UserController.getInstance().getUserInfo().getUserId();//当前用户id


            // The intention text comes from getSubType, and the operator decides between this
            // status text and 未备注.
            bindStatus(statusView, getStatusText(item.getStatus(), item.getSubType()), item.getOperator());

            // The edit icon shows only for a current opportunity, and only when the user is the
            // recommender, the customer-service user, the row's operator or the sales user. The
            // click handlers below repeat this check at click time, so changes to summaryInfo or
            // customerServiceUserId after binding still take effect.
            if (summaryInfo.getIsCurrent() == 0 && //"当前商机"
                    (item.getMiddlemanId() == userId//"推荐人"
                            || userId == customerServiceUserId//客服
                            || userId == item.getOperator()//当前项负责人
                            || summaryInfo.getSalesId() == userId)) {
                iv_b.setVisibility(View.VISIBLE);
            } else {
                iv_b.setVisibility(View.GONE);
            }
            // Both click handlers read the item back from this tag on statusView.
            statusView.setTag(R.id.xwc_tv_id, item);

            statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    RecommendOpportunityItemBean item = (RecommendOpportunityItemBean) statusView.getTag(R.id.xwc_tv_id);
                    if (summaryInfo.getIsCurrent() == 0 &&//"当前商机"
                            (item.getMiddlemanId() == userId//"推荐人"
                                    || userId == customerServiceUserId//客服
                                    || userId == item.getOperator()//当前项负责人
                                    || summaryInfo.getSalesId() == userId)) {
                        // Opens remark editing with this row's resource id, the opportunity id,
                        // the recommendation id, the value 1 and the plugin type parsed from
                        // pluginId. Users without rights get a toast instead.
                        RecommendController.getInstance().gotoModifyRemark(TransferRecommendTabFragment.this.getActivity(), item.getResourceId(), opportunityId, item.getId()
                                , 1, PluginType.fromValue(pluginId));
                    } else {
                        ToastManager.getInstance().show("没有权限操作");
                    }


                }
            });
            // The icon's own tag is set, but its handler below reads the item from statusView's
            // tag, which holds the same item.
            iv_b.setTag(R.id.xwc_tv_id, item);
            iv_b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecommendOpportunityItemBean item = (RecommendOpportunityItemBean) statusView.getTag(R.id.xwc_tv_id);
                    if (summaryInfo.getIsCurrent() == 0 &&//"当前商机"
                            (item.getMiddlemanId() == userId//"推荐人"
                                    || userId == customerServiceUserId//客服
                                    || userId == item.getOperator()//当前项负责人
                                    || summaryInfo.getSalesId() == userId)) {
                        RecommendController.getInstance().gotoModifyRemark(TransferRecommendTabFragment.this.getActivity(), item.getResourceId(), opportunityId, item.getId()
                                , 1, PluginType.fromValue(pluginId));
                    } else {
                        ToastManager.getInstance().show("没有权限操作");
                    }
                }
            });

            if (item.getStatus() > 0) {
                // Runs on every bind of a row with a positive status, so rebinding the same row
                // while scrolling calls it again.
                RecommendController.getInstance().markRecommended(item.getResourceId(), opportunityId);
            }
            List<DistrictCollections> addressList = item.getDistrictList();
            StringBuilder addrssb = new StringBuilder();
            addrssb.append(item.getResourceName()).append(" ");
            // For example, one district prints its area name, or its city name when the area name
            // is empty. Two districts give A、B, and three or more give A、B等 using only the first
            // two areas. A null or empty list adds nothing after the resource name.
            if (addressList != null && addressList.size() > 0) {
                if (addressList.size() == 1) {
                    DistrictCollections addressItem = addressList.get(0);
                    addrssb.append(TextUtils.isEmpty(addressItem.getArea().getName()) ? addressItem.getCity().getName() : addressItem.getArea().getName());
                } else if (addressList.size() == 2) {
                    addrssb.append(addressList.get(0).getArea().getName()).append("、");
                    addrssb.append(addressList.get(1).getArea().getName());
                } else {
                    addrssb.append(addressList.get(0).getArea().getName()).append("、");
                    addrssb.append(addressList.get(1).getArea().getName()).append("等");
                }
            }
            // When a business collection is present, the name of its second part is appended after
            // a space.
            if (item.getBizCollection() != null) {
                addrssb.append(" ").append(item.getBizCollection().getSecond().getName());
            }
            holder.setText(R.id.xwc_tv_info_middle, addrssb.toString());
            StringBuilder infoBottom = new StringBuilder();
            // Area range, for example 50-120 followed by the square metre unit string.
            infoBottom.append(item.getMinArea()).append("-").append(item.getMaxArea()).append(" ").append(getString(R.string.xwc_unit_square_meter)).append(" ");
            //租金
            if (item.getMinRent() == 0 && item.getMaxRent() == 0) {
                infoBottom.append(getString(R.string.xwc_my_business_rent_negotiable));
            } else {
                infoBottom.append(DateUtils.formatAmount(new BigDecimal(item.getMinRent()))).append("-").append(DateUtils.formatAmount(new BigDecimal(item.getMaxRent())))
                        .append(MeasureUnits.getRentUnit(activity, item.getRentMeasure()));
            }
            holder.setText(R.id.xwc_tv_info_bottom, infoBottom.toString());
            holder.setText(R.id.xwc_tv_time, DateUtils.formatTime(this.context, item.getRecommendTime()));
            holder.setText(R.id.xwc_tv_recommender, "  " + item.getMiddlemanName() + "推荐");

        }
    }


}
