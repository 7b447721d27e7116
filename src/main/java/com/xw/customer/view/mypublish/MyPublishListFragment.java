/*
 * Shows one pull-to-refresh list of the user's publications for a single category, given by the
 * plugin_id argument that newInstance sets. onRegisterControllerActions reads plugin_id and
 * registers the matching list action with MyPublishController. onViewCreatedComplete requests the
 * first load, and the adapter's onRefresh and onLoadMore repeat the request through the same
 * controller. Results come back to updateViewWithSuccessData, which hands the ListResponseData to
 * the adapter, or to updateViewWithFailData, which shows the error view and a toast. The blank
 * category differs at each step: it sends a LeagueQueryParamsBean with isMyPublish set, binds
 * league fields, and opens details through LeagueController.
 */
package com.xw.customer.view.mypublish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.common.util.DateUtils;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.PublishState;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.controller.LeagueController;
import com.xw.customer.controller.MyPublishController;
import com.xw.customer.protocolbean.league.LeagueQueryParamsBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.mypublish.PublishViewData;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

/**
 * 类描述：我的发布
 */
public class MyPublishListFragment extends BaseViewFragment implements AdapterView.OnItemClickListener {
    /**
     * 我的发布列表
     */
    @ViewInject(id = R.id.lv_publishlist)
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * pageIndex
     */
    private int pageIndex = -1;
    /**
     * plugin_id
     */
    private String pluginId;
    /**
     * fragmentActivity;
     */
    private FragmentActivity activity;
    /**
     * 适配器
     */
    private PublishListAdapter adapter;
    /***联盟的查询参数 **/
    private LeagueQueryParamsBean queryParams = null;

    /**
     * 创建Fragment
     *
     * @return fragment
     */
    public static MyPublishListFragment newInstance(String pluginId) {

        MyPublishListFragment myPublishListFragment = new MyPublishListFragment();

        Bundle bundle = new Bundle();
        // The id is kept in the arguments bundle rather than a field, so it survives fragment
        // recreation; onRegisterControllerActions reads it back under the same key.
        bundle.putString("plugin_id", pluginId);
        myPublishListFragment.setArguments(bundle);

        return myPublishListFragment;
    }

    @Override
    public void onViewCreatedComplete(View viewLayout, Bundle savedInstanceState, Object parameter) {
        super.onViewCreatedComplete(viewLayout, savedInstanceState, parameter);
        // Only the blank category gets a fresh query bean with isMyPublish = 1; for every other
        // category queryParams stays null when passed to the controller. This comparison needs
        // pluginId, which is assigned only in onRegisterControllerActions.
        if (PluginType.Blank.getValue().equals(pluginId)) {
            queryParams = new LeagueQueryParamsBean();
            queryParams.isMyPublish = 1;
        }

        // The same pageIndex field is passed here and from onRefresh and onLoadMore; nothing in
        // this class changes it from -1.
        MyPublishController.getInstance().refreshList(pageIndex, pluginId, queryParams);
    }


    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_publish_list, null);
        // initViews must come first: setListeners and initAdapter both use the injected
        // pullToRefreshLayout, and initAdapter also needs the activity that initViews stores.
        initViews(view);
        setListeners();
        initAdapter();
        return view;
    }


    /**
     * 初始化view
     */
    private void initViews(View view) {
        ViewInjector.inject(this, view);
        activity = getActivity();
    }

    private void setListeners() {
        pullToRefreshLayout.setOnItemClickListener(this);
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        adapter = new PublishListAdapter(activity, R.layout.xwc_frag_publish_list_item);

        pullToRefreshLayout.setAdapter(adapter, true);
        // The empty and error layouts come from the base class, so the list shows them when there
        // is no data or a request fails.
        pullToRefreshLayout.setViewEmpty(getLayoutResIdForEmpty());
        pullToRefreshLayout.setViewError(getLayoutResIdForError());
    }

    @Override
    protected void onRegisterControllerActions() {
        // If the id matches none of the five categories below, no controller action is registered
        // for this fragment.
        pluginId = getArguments().getString("plugin_id");

        if (PluginType.TransferShop.getValue().equals(pluginId)) {
            // Each category registers its own list action type with the shared controller, so this
            // instance is registered only for its category's list.
            super.registerControllerAction(MyPublishController.getInstance(), CustomerActionType.MyPublish_Transfer_List);
        } else if (PluginType.FindShop.getValue().equals(pluginId)) {
            super.registerControllerAction(MyPublishController.getInstance(), CustomerActionType.MyPublish_Findshop_List);
        } else if (PluginType.Blank.getValue().equals(pluginId)) {
            super.registerControllerAction(MyPublishController.getInstance(), CustomerActionType.MyPublish_League_List);
        } else if (PluginType.Recruitment.getValue().equals(pluginId)) {
            super.registerControllerAction(MyPublishController.getInstance(), CustomerActionType.MyPublish_Recruitment_List);
        } else if (PluginType.Reservation.getValue().equals(pluginId)) {
            super.registerControllerAction(MyPublishController.getInstance(), CustomerActionType.MyPublish_Reservation_List);
        }
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, ActionType actionType, ResponseData responseData,
                                          Bundle savedData) {
        super.hideLoadingDialog();
        super.showNormalView();
        // The cast assumes each successful response for this fragment's action is a
        // ListResponseData; loading dialog and normal view are reset before the adapter receives
        // it.
        adapter.setData((ListResponseData) responseData);

    }

    @Override
    public void updateViewWithFailData(RequestAction action, ActionType actionType, ErrorInfo error,
                                       Bundle savedData) {
        // The error goes to the adapter, to the base error view and to a toast.
        adapter.setError(error);
        super.showErrorView(error);
        showToast(error);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The clicked position is reduced by one to get the adapter index, so position 1 reads
        // item 0; a null item makes the click do nothing.
        PublishViewData publishViewData = adapter.getItem(position - 1);
        if (publishViewData != null) {
            if (PluginType.Blank.getValue().equals(pluginId)) {
                // Blank items open through LeagueController with the id alone; other categories
                // pass id, title and the item's own plugin id to MyPublishController.
                LeagueController.getInstance().openLeagueDetail(this, publishViewData.getId());//联盟调到详情页
            } else {
                MyPublishController.getInstance().openPublishDetail(this, publishViewData.getId(), publishViewData.getTitle(), publishViewData.getPluginId());
            }
        }
    }

    /**
     * 适配器内部类(publishListAdapter)
     */
    private class PublishListAdapter extends BaseListAdapter<PublishViewData> {
        public PublishListAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public void onRefresh() {
            if (PluginType.Blank.getValue().equals(pluginId)) {
                // Rebuilt on each refresh, exactly as on the first load, so a refresh sends the
                // same query as the initial request.
                queryParams = new LeagueQueryParamsBean();
                queryParams.isMyPublish = 1;
            }
            MyPublishController.getInstance().refreshList(pageIndex, pluginId, queryParams);
        }

        @Override
        public void onLoadMore() {
            if (PluginType.Blank.getValue().equals(pluginId)) {
                queryParams = new LeagueQueryParamsBean();
                queryParams.isMyPublish = 1;
            }
            // Same arguments as a refresh, but routed to loadMoreList.
            MyPublishController.getInstance().loadMoreList(pageIndex, pluginId, queryParams);
        }

        @Override
        public void convert(ViewHolder holder, PublishViewData data) {
            // A null item leaves every view in the row untouched.
            if (data != null) {
                ImageView ivIcon = (ImageView) holder.getView(R.id.iv_pu_icon);
                TextView tvName = (TextView) holder.getView(R.id.tv_pu_name);
                TextView tvState = (TextView) holder.getView(R.id.tv_pu_state);
                TextView tvType = (TextView) holder.getView(R.id.tv_pu_type);
                TextView tvTime = (TextView) holder.getView(R.id.tv_pu_time);
                TextView paidRecommendTime = (TextView) holder.getView(R.id.tv_paid_recommendation);
                View llPU = holder.getView(R.id.l_pu);
                // Blank rows hide the icon and state, label the type from the blank constant, and
                // show the league title and league time.
                if (PluginType.Blank.getValue().equals(pluginId)) {//求加盟--iconView 影藏
                    ivIcon.setVisibility(View.GONE);
                    applyTypeStyle(tvType, PluginType.Blank.getValue());//求加盟
                    tvName.setText(data.getLeagueTitle());
                    tvTime.setText(DateUtils.formatDate(data.getLeagueTime()));//发布时间
                    tvState.setVisibility(View.GONE);
                    // The l_pu view is hidden only on the last row: with 5 items, position 4 gives
                    // 4 + 1 == 5 and hides it, while positions 0 to 3 show it.
                    llPU.setVisibility(holder.getPosition() + 1 == getCount() ? View.GONE : View.VISIBLE);
                } else {
                    // 已发布信息名称
                    tvName.setText(data.getTitle());
                    // 已发布信息发布时间
                    tvTime.setText(DateUtils.formatDate(data.getPublishTime()));
                    // 商铺求转让--icon
                    if (PluginType.TransferShop.getValue().equals(pluginId)) {
                        ivIcon.setVisibility(View.VISIBLE);
                        // Only transfer rows show an image; a null photo URL is replaced by an
                        // empty string, and xw_ic_error is passed as the drawable argument.
                        ServiceLocator.getInstance().getImageLoader().displayImage(ivIcon, data.getPhotoUrl() != null ? data.getPhotoUrl() : "", R.drawable.xw_ic_error);
                    } else {
                        ivIcon.setVisibility(View.GONE);
                    }
                    // 类型--咖啡/蓝色
                    if (data.getPluginId() != null) {
                        // The type label follows the item's own plugin id; the null check matters
                        // because a switch on a null String throws NullPointerException.
                        applyTypeStyle(tvType, data.getPluginId());
                    }
                    // 付费推荐
                    if (data.isPaidRecommend()) {
                        // Visibility is set in both branches so a reused row never keeps the
                        // previous item's paid-recommend marker.
                        paidRecommendTime.setVisibility(View.VISIBLE);
                    } else {
                        paidRecommendTime.setVisibility(View.GONE);
                    }
                    // 状态
                    tvState.setText(PublishState.getStateText(activity, data.getStatus()));
                    // EFFECTIVE status is coloured xwc_paid_recommend_state and every other status
                    // xwc_color_count_press, set in both branches for the same reuse reason.
                    if(PublishState.EFFECTIVE.getCode()==data.getStatus()) {
                        tvState.setTextColor(MyPublishListFragment.this.getResources().getColor(R.color.xwc_paid_recommend_state));
                    }else{
                        tvState.setTextColor(MyPublishListFragment.this.getResources().getColor(R.color.xwc_color_count_press));
                    }
                    llPU.setVisibility(holder.getPosition() + 1 == getCount() ? View.GONE : View.VISIBLE);
                }
            }
        }
    }

    /**
     * 动态改变 类型textView的文字和背景：咖啡:findshop,transfer,blank
     * 蓝色:recruitment,reservation
     *
     * @param tvType textView
     * @param type   type
     */
    private static void applyTypeStyle(TextView tvType, String type) {
        // Matches the literal strings; any other value, including an unknown plugin id, leaves the
        // text and background as they were.
        switch (type) {
            case "xw:transfer":
                tvType.setText(R.string.xwc_transfer);
                tvType.setBackgroundResource(R.drawable.xwc_coffee_frame);
                break;
            case "xw:siting":
                tvType.setText(R.string.xwc_siting);
                tvType.setBackgroundResource(R.drawable.xwc_coffee_frame);
                break;
            case "xw:recruitment":
                tvType.setText(R.string.xwc_recruitment);
                tvType.setBackgroundResource(R.drawable.xwc_bule_frame);
                break;
            case "xw:reservation":
                tvType.setText(R.string.xwc_consumption);
                tvType.setBackgroundResource(R.drawable.xwc_bule_frame);
                break;
            case "xw:blank":
                tvType.setText(R.string.xwc_push_join);
                tvType.setBackgroundResource(R.drawable.xwc_coffee_frame);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
