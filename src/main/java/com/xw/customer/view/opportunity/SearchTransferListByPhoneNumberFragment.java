/*
 * Shows a pull-to-refresh list of shop-transfer listings found by a phone number taken from the
 * activity bundle, and lets the user open a listing's detail or, when opened with type 2, go on to
 * publish a transfer. onCreateTitleBar reads the bundle and builds queryParam before any view
 * exists; onViewCreatedComplete then sends the first load. The adapter's refresh and load-more
 * callbacks reuse that same queryParam. Every load is tagged with request type 5, and the success
 * and failure callbacks act only on results carrying that tag. Coming back from a refresh-list
 * request, or from a detail screen with RESULT_OK, reloads the view.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.util.PhoneCallHelper;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.PluginType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.PublishController;
import com.xw.customer.parameter.TransferSitingQueryJsonParam;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.opportunity.SitingViewData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

public class SearchTransferListByPhoneNumberFragment extends BaseViewFragment implements AdapterView.OnItemClickListener {

    protected TransferSitingQueryJsonParam queryParam; // 生意转让地址查询条件参数实体

    /** 转铺列表刷新控件 */
    @ViewInject(id = R.id.lv_my_transfershop)
    protected PullToRefreshLayout transferList;

    @ViewInject(id = R.id.tv_tip_info)
    protected TextView tipInfo;

    /**
     * Set in injectViews, so it is non-null only once the content view has been created;
     * initListView builds the adapter with it.
     */
    protected FragmentActivity activity;

    private TransferShopAdapter adapter;

    private SitingViewData selectedItem;

    /**
     * Filled with the class's simple name in onCreateTitleBar.
     */
    private String tag = "";

    /**
     * Fixed values: startPos goes into setCityId and pageNo into setOrderBy on every request.
     */
    private int startPos = 0;
    private int pageNo = 1;
    /**
     * Passed unchanged to gotoTransferDetail for each opened item.
     */
    private int transferType = 3;
    /**
     * Read from the bundle: 1 picks the already-published tip text, and 2 adds the confirm action
     * to the title bar.
     */
    private int fromType = 0;

    private String shopType = PluginType.TransferShop.getValue();
    private String mobile = "";
    // 点击取消按钮时拨打所选条目的电话
    private DialogClickListener confirmListener = new DialogClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_NEGATIVE && selectedItem != null
                    && !TextUtils.isEmpty(selectedItem.getPhone())) {
                PhoneCallHelper.call(activity, selectedItem.getPhone());
            }
        }
    };

    @Override
    public TitleBar2 onCreateTitleBar() {
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            mobile = bundle.getString("mobile");
            fromType = bundle.getInt(BundleKeys.KEY_TYPE);
            queryParam = new TransferSitingQueryJsonParam();
            // The first query uses order-by 1, city id 0 and the bundle's mobile number as the
            // keyword.
            queryParam.setOrderBy(pageNo);
            queryParam.setCityId(startPos);
            queryParam.setKeyword(mobile);
        }
        TitleBar2 bar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        bar.setTitle(getString(R.string.xwc_publish_type_transfer_shop));
        tag = getClass().getSimpleName();
        // Action id 1001 is the one onTitleBarNavigationButtonClick routes to openTransfer; any
        // other fromType gets no right action.
        if (fromType == 2) {
            bar.rightAction = new TitleBarAction(1001);
            bar.rightAction.text = getString(R.string.xwc_publish_confirm);
        } else {
            bar.rightAction = null;
        }
        return bar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View view, int buttonId) {
        boolean result = false;
        switch (buttonId) {
            // Only reachable when fromType is 2, because that is the only case that creates the
            // 1001 action.
            case 1001:
                openTransfer();
                result = true;
                break;

            default:
                result = super.onTitleBarNavigationButtonClick(view, buttonId);
                break;
        }
        return result;
    }

    protected void openTransfer() {
        // The bundle's mobile number is passed for both of the first two arguments.
        PublishController.getInstance().gotoPublishTransfer(this, mobile, mobile, 0);
    }

    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object data) {
        showLoadingDialog();
        // The 5 is the request type that updateViewWithSuccessData and updateViewWithFailData
        // check in the callback bundle.
        OpportunityController.getInstance().loadTransferList(queryParam.toSitingJson(), 5);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_transfershop_list_by_number, null);
        // Injection must come first, because bindListeners and initListView use the injected views
        // and initListView needs the activity set in injectViews.
        injectViews(view);
        bindListeners();
        initListView();
        return view;
    }

    private void injectViews(View rootView) {
        ViewInjector.inject(this, rootView);
        activity = getActivity();
    }

    protected void bindListeners() {
        transferList.setOnItemClickListener(this);
    }

    // 设置listView
    private void initListView() {
        adapter = new TransferShopAdapter(activity, R.layout.xwc_layout_new_transfer_list_by_number_item);
        transferList.setAdapter(adapter, true);

        transferList.setViewEmpty(R.layout.xwc_layout_expend_datanull);
        transferList.setViewError(R.layout.xwc_layout_expend_error);

        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_line_header, null);
        // Because of this header, onItemClick skips position 1 and subtracts 2 from any other
        // position to reach the adapter's data.
        transferList.getListView().addHeaderView(headerView);
        // fromType 1 shows the already-published message; any other value shows the
        // joined-another-partner message.
        tipInfo.setText(getString(fromType == 1 ? R.string.xwc_publish_phone_number_already_publish_info
                : R.string.xwc_publish_phone_number_already_join_other_partner));
    }

    @Override
    protected void onRegisterControllerActions() {
        registerControllerAction(OpportunityController.getInstance(), ActionType.Opportunity_Search_Transfer_List);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ResponseData data,
            Bundle bundle) {
        hideLoadingDialog();
        // Results of the same action type that carry another request type, or no bundle at all,
        // are ignored here, although the loading dialog is still hidden.
        if (ActionType.Opportunity_Search_Transfer_List.matches(actionType) && bundle != null
                && bundle.getInt(BundleKeys.REQUEST_TYPE) == 5) {
            // The response is cast to ListResponseData, so this action must deliver list data.
            adapter.setData((ListResponseData) data);
            showNormalView();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo,
            Bundle bundle) {
        hideLoadingDialog();
        if (ActionType.Opportunity_Search_Transfer_List.matches(actionType) && bundle != null
                && bundle.getInt(BundleKeys.REQUEST_TYPE) == 5) {
            // The adapter gets the error, and the fragment switches to its error view.
            adapter.setError(errorInfo);
            showErrorView(errorInfo);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: a click at position 3 reads adapter item 1; an index with no item yields null
        // and is skipped.
        if (position != 1) {
            SitingViewData selectedItem = adapter.getItem(position - 2);
            if (selectedItem != null) {
                // The result returns to onActivityResult under REQUEST_TRANSFER_DETAIL.
                OpportunityController.getInstance().gotoTransferDetail(this, shopType, selectedItem.getId(), transferType,
                        RequestCodes.REQUEST_TRANSFER_DETAIL);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A refresh-list result reloads whatever the result code, while a detail result reloads
        // only on RESULT_OK.
        if (RequestCodes.REQUEST_REFRESH_LIST == requestCode) {
            refreshView();
        }
        if (RequestCodes.REQUEST_TRANSFER_DETAIL == requestCode && resultCode == Activity.RESULT_OK) {
            refreshView();
        }
    }

    /**
     * BaseListAdapter calls onRefresh and onLoadMore for pull-to-refresh paging and convert for
     * each row.
     */
    private class TransferShopAdapter extends BaseListAdapter<SitingViewData> {

        public TransferShopAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        public void onRefresh() {
            // Before each request the shared queryParam gets the same fixed order-by and city id
            // again, plus -2.0 for latitude and longitude.
            queryParam.setOrderBy(pageNo);
            queryParam.setCityId(startPos);
            queryParam.setLatitude(-2.0);
            queryParam.setLongitude(-2.0);
            OpportunityController.getInstance().loadTransferList(queryParam.toSitingJson(), 5);
        }

        @Override
        public void onLoadMore() {
            queryParam.setOrderBy(pageNo);
            queryParam.setCityId(startPos);
            queryParam.setLatitude(-2.0);
            queryParam.setLongitude(-2.0);
            // Same parameters as onRefresh, but sent through loadMoreTransferList, still tagged
            // with request type 5.
            OpportunityController.getInstance().loadMoreTransferList(queryParam.toSitingJson(), 5);
        }

        @Override
        public void convert(ViewHolder holder, SitingViewData data) {
            if (data != null) {
                ImageView imgCover = (ImageView) holder.getView(R.id.iv_transfershop_cover);
                View line = holder.getView(R.id.l_line);
                // 显示图片
                ServiceLocator.getInstance().getImageLoader().displayImage(imgCover,
                        data.getCoverUrl() != null ? data.getCoverUrl() : "", R.drawable.xw_ic_error);

                CallPhoneButton btnCallPhone = (CallPhoneButton) holder.getView(R.id.iv_call_phone);

                // With no contact name, the call button gets only the phone number.
                if (TextUtils.isEmpty(data.getContactName())) {
                    btnCallPhone.setContactInfo(data.getPhone());
                } else {
                    btnCallPhone.setNameAndNumber(data.getContactName(), data.getPhone());
                }
                // The photo-count badge shows only for a positive count.
                if (data.getPhotoCount() > 0) {
                    holder.getView(R.id.tv_photo_num).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_photo_num, String.valueOf(data.getPhotoCount()));
                } else {
                    holder.getView(R.id.tv_photo_num).setVisibility(View.GONE);
                }
                // The status icon below maps 0, 1, 2 and 3 to unclaimed, on-business, charge and
                // expired, and any other status to closed.
                holder.getView(R.id.mIVIsNew).setVisibility(data.isNew() ? View.VISIBLE : View.GONE);

                // 按状态显示图标
                holder.setImageResource(R.id.iv_status,
                        data.getStatus() == 0 ? R.drawable.xwc_unclaimed
                                : data.getStatus() == 1 ? R.drawable.xwc_on_business
                                        : data.getStatus() == 2 ? R.drawable.xwc_charge
                                                : data.getStatus() == 3 ? R.drawable.xwc_expired
                                                        : R.drawable.xwc_closed);

                holder.setText(R.id.tv_title, data.getTitle());
                holder.setText(R.id.tv_contact_district, data.getDistrictText());
                holder.setText(R.id.tv_area_rent, data.getAreaRentText(getActivity()));

                holder.setText(R.id.tv_publish_time, data.getPublishTimeText(getActivity()));

                // For the divider that follows: with 5 rows, the row at position 4 gives 4 + 1 ==
                // 5, so its line is hidden.
                holder.setText(R.id.tv_service_identity, data.getServiceIdentity());
                // 不是最后一行
                line.setVisibility(holder.getPosition() + 1 != getCount() ? View.VISIBLE : View.GONE);
            }
        }
    }

}
