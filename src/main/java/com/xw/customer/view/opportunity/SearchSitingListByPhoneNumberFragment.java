/*
 * Lists sitings that match a phone number from the activity bundle. Depending on the bundle's type
 * value, it also offers a title-bar action that publishes a find-shop entry for that number.
 * onCreateTitleBar reads the bundle and builds queryParam. onViewCreatedComplete and the adapter's
 * refresh and load-more hooks pass that query to OpportunityController, each tagged with request
 * type 5. Results come back through the registered Opportunity_Search_Siting_List callbacks, which
 * fill SitingListAdapter or show an error view. Tapping a row opens the siting detail, and
 * returning from it or from a changed siting reloads the list.
 */
package com.xw.customer.view.opportunity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.util.PhoneCallHelper;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.base.adapter.ViewHolder;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.PluginType;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.PublishController;
import com.xw.customer.parameter.TransferSitingQueryJsonParam;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.opportunity.SitingViewData;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * Row taps reach onItemClick because bindListView registers this fragment on the list.
 */
public class SearchSitingListByPhoneNumberFragment extends BaseViewFragment implements AdapterView.OnItemClickListener  {

    /** 绑定整个列表 */
    @ViewInject(id = R.id.lv_my_transfershop)
    protected PullToRefreshLayout listLayout;

    /** 查询参数 */
    protected TransferSitingQueryJsonParam queryParam;

    /**
     * Set from getActivity() in injectViews; it is used to build the adapter and to place phone
     * calls.
     */
    protected FragmentActivity activity;

    /** 类名标签 */
    private String tag = "";

    /**
     * pageNo is passed through setOrderBy and pageIndex through setCityId on every request.
     * Nothing here changes either value, so refresh and load-more send the same ones.
     */
    private int pageIndex = 0;
    private int pageNo = 1;

    /** 列表适配器 */
    private SitingListAdapter sitingAdapter;

    private SitingViewData sitingData;

    /** 打开详情时传入的类型 */
    private int sitingType = 3;

    /** 参数传入的类型，决定提示文字和标题栏按钮 */
    private int partnerType = 0;

    /** 找店业务类型的参数 */
    private String shopType = PluginType.FindShop.getValue();

    @ViewInject(id = R.id.tv_tip_info)
    protected TextView tipText;

    /**
     * The phone number searched for; it is also passed as both string arguments when publishing.
     */
    private String mobile = "";

    @Override
    public TitleBar2 onCreateTitleBar() {
        // queryParam is built only when a bundle is present. The initial load and the adapter
        // hooks all use this object.
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            mobile = bundle.getString("mobile");
            partnerType = bundle.getInt(BundleKeys.KEY_TYPE);
            queryParam = new TransferSitingQueryJsonParam();
            queryParam.setOrderBy(pageNo);
            queryParam.setCityId(pageIndex);
            queryParam.setKeyword(mobile);
        }
        TitleBar2 titleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar2.setTitle(getString(R.string.xwc_publish_type_find_shop));
        tag = getClass().getSimpleName();
        // Only partnerType 2 gets a right action, with custom id 1001, which
        // onTitleBarNavigationButtonClick handles; any other value leaves the bar without one.
        if (partnerType == 2) {
            titleBar2.rightAction = new TitleBarAction(1001);
            titleBar2.rightAction.text = getString(R.string.xwc_publish_confirm);
        } else {
            titleBar2.rightAction = null;
        }
        return titleBar2;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View view, int action) {
        // 1001 matches the id given to the right action in onCreateTitleBar, and returning true
        // skips the base handling for it.
        if (action == 1001) {
            contactOwner();
            return true;
        }
        return super.onTitleBarNavigationButtonClick(view, action);
    }

    protected void contactOwner() {
        PublishController.getInstance();
        // The same mobile number fills both string parameters.
        PublishController.getInstance().publishFindShop(this, mobile, mobile);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object viewData) {
        // Both result handlers hide this loading dialog, whether the load succeeds or fails.
        showLoadingDialog();
        // The 5 must match the REQUEST_TYPE checks in both result handlers, which ignore results
        // carrying any other type.
        OpportunityController.getInstance().loadSitingList(queryParam.toSitingJson(), 5);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_transfershop_list_by_number, null);
        // Injection comes first because bindListView and setupListView use the injected views and
        // the activity field set there.
        injectViews(view);
        bindListView();
        setupListView();
        return view;
    }

    private void injectViews(View view) {
        ViewInjector.inject(this, view);
        activity = getActivity();
    }

    /**
     * 绑定列表事件
     */
    protected void bindListView() {
        listLayout.setOnItemClickListener(this);
    }

    /**
     * 设置列表布局
     */
    private void setupListView() {
        sitingAdapter = new SitingListAdapter(activity, R.layout.xwc_layout_new_siting_list_by_number_item);
        listLayout.setAdapter(sitingAdapter, true);
        listLayout.setViewEmpty(R.layout.xwc_layout_expend_datanull);
        listLayout.setViewError(R.layout.xwc_layout_expend_error);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_line_header, null);
        // One header row sits above the items, so ListView positions do not equal adapter indices.
        listLayout.getListView().addHeaderView(view);
        // partnerType 1 shows the already-published message, and any other value shows the
        // joined-another-partner message.
        tipText.setText(getString(partnerType == 1 ? R.string.xwc_publish_phone_number_already_publish_info
                : R.string.xwc_publish_phone_number_already_join_other_partner));
    }

    private class SitingListAdapter extends BaseListAdapter<SitingViewData> {

        public SitingListAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onRefresh() {
            // Refresh resends the same query with latitude and longitude set to -2. It uses
            // request type 5 like the initial load, so both handlers accept the result.
            queryParam.setOrderBy(pageNo);
            queryParam.setCityId(pageIndex);
            queryParam.setLatitude(-2);
            queryParam.setLongitude(-2);
            OpportunityController.getInstance().loadSitingList(queryParam.toSitingJson(), 5);
        }

        @Override
        public void onLoadMore() {
            queryParam.setOrderBy(pageNo);
            queryParam.setCityId(pageIndex);
            queryParam.setLatitude(-2);
            queryParam.setLongitude(-2);
            // Load-more calls loadMoreSitingList with the same parameters and request type 5; the
            // paging values are not advanced here.
            OpportunityController.getInstance().loadMoreSitingList(queryParam.toSitingJson(), 5);
        }

        @Override
        public void convert(ViewHolder viewHolder, SitingViewData item) {
            if (item != null) {
                View lineView = viewHolder.getView(R.id.l_line);
                CallPhoneButton callPhoneButton = (CallPhoneButton) viewHolder.getView(R.id.iv_call_phone);
                // Without a contact name, the button is given only the number.
                if (TextUtils.isEmpty(item.getContactName())) {
                    callPhoneButton.setContactInfo(item.getMobile());
                } else {
                    callPhoneButton.setNameAndNumber(item.getContactName(), item.getMobile());
                }

                // 新增一个角标是否为new
                viewHolder.getView(R.id.mIVIsNew).setVisibility(item.isNew() ? View.VISIBLE : View.GONE);

                // Statuses 0 to 3 map to the unclaimed, on-business, charge and expired icons; any
                // other status shows the closed icon.
                viewHolder.setImageResource(R.id.iv_status, item.getStatus() == 0 ? R.drawable.xwc_unclaimed : (item.getStatus() == 1 ? R.drawable.xwc_on_business
                        : item.getStatus() == 2 ? R.drawable.xwc_charge : (item.getStatus() == 3 ? R.drawable.xwc_expired : R.drawable.xwc_closed)));
                viewHolder.setText(R.id.tv_title, item.getTitle());
                viewHolder.setText(R.id.tv_contact_district, item.getDistrictText());
                viewHolder.setText(R.id.tv_area_rent, item.getAreaRentText(getActivity()));
                viewHolder.setText(R.id.tv_publish_time, item.getPublishTimeText(getActivity()));
                viewHolder.setText(R.id.tv_service_identity, item.getServiceIdentity());

                // The divider is hidden only under the last row: with 5 items, position 4 gives 4
                // + 1 == 5, so the line is gone.
                lineView.setVisibility(viewHolder.getPosition() + 1 == getCount() ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * 注册消息
     */
    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(OpportunityController.getInstance(), ActionType.Opportunity_Search_Siting_List);
    }

    /**
     * 接收返回数据，刷新列表
     */
    @Override
    public void updateViewWithSuccessData(RequestAction request, com.xw.fwcore.interfaces.ActionType action, ResponseData respData, Bundle extraData) {
        // The loading dialog is hidden for every delivered action, before the action and request
        // type are checked.
        hideLoadingDialog();
        if (ActionType.Opportunity_Search_Siting_List.matches(action)) {
            if (extraData != null && extraData.getInt(BundleKeys.REQUEST_TYPE) == 5) {
                sitingAdapter.setData((ListResponseData) respData);
                showNormalView();
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction request, com.xw.fwcore.interfaces.ActionType action, ErrorInfo error, Bundle extraData) {
        hideLoadingDialog();
        if (ActionType.Opportunity_Search_Siting_List.matches(action)) {
            if (extraData != null && extraData.getInt(BundleKeys.REQUEST_TYPE) == 5) {
                // Both the adapter and the page receive the error: the adapter through setError
                // and the page through showErrorView.
                sitingAdapter.setError(error);
                // 加载失败
                showErrorView(error);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 is ignored. Any other position is looked up in the adapter at position - 2,
        // and nothing opens when that lookup gives null.
        if (position == 1) {
            return;
        }
        SitingViewData item = sitingAdapter.getItem(position - 2);
        if (item != null) {
            // shopType (find-shop) and sitingType 3 are fixed. The detail's result comes back to
            // onActivityResult under SITING_DETAIL.
            OpportunityController.getInstance().gotoSitingDetail(this, shopType, item.getId(), sitingType, RequestCodes.SITING_DETAIL);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SITING_CHANGED reloads whatever the result code is, while SITING_DETAIL reloads only
        // when the detail returned RESULT_OK.
        if (RequestCodes.SITING_CHANGED == requestCode) {
            refreshView();
        }

        // 详情页返回后刷新页面
        if (RequestCodes.SITING_DETAIL == requestCode && resultCode == Activity.RESULT_OK) {
            refreshView();
        }
    }
    
    /**
     * On the negative button it dials sitingData's mobile when sitingData and a non-empty number
     * are present; other buttons do nothing.
     */
    private DialogClickListener callDialogListener = new DialogClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    if (sitingData != null && !TextUtils.isEmpty(sitingData.getMobile())) {
                        // 直接拨打电话
                        PhoneCallHelper.call(activity, sitingData.getMobile());
                    }
                    break;
            }
        }
        
    };

}
