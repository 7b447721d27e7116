/*
 * Shows a pull-to-refresh list of siting resources for one list type and one originating service,
 * and lets the user contact, annotate, edit, recommend or open each entry. newInstance stores the
 * list type and service id as arguments, and onCreate reads them back. The adapter's onRefresh and
 * onLoadMore choose the latest or reference request from the list type, passing the fragment's tag
 * string and the list type with each request. updateViewWithSuccessData and updateViewWithFailData
 * act only on responses whose extend bundle carries that tag and the same list type, so instances
 * with other list types ignore them. selectedResource is shared state: the row buttons and item
 * clicks set it, and the menu, the call dialog and the recommend result handlers read it.
 */
package com.xw.customer.view.recommendation;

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

import com.xw.base.adapter.ViewHolder;
import com.xw.base.util.PhoneCallHelper;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.ResourceListType;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.DialogItem;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.dialog.ActionDialog;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.RecommendController;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.controller.ServiceRecordController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.myresource.SitingResourceData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐选址——选址列表
 *
 */
public class RecommendSitingResourceListFragment extends BaseViewFragment implements AdapterView.OnItemClickListener {

    protected PullToRefreshLayout pullToRefreshLayout;

    protected FragmentActivity activity;
    private ResourceAdapter adapter;

    /**
     * The resource last acted on. It is set by the more button, the recommend button or an item
     * click, and read by the menu handler, callPhone, callDialogListener and both Recommend_Add
     * handlers. It stays null until one of those clicks happens.
     */
    private SitingResourceData selectedResource;
    private ActionDialog actionDialog;

    /**
     * Compared with ResourceListType values to pick which request to send, and with the KEY_ID of
     * each response to filter results; it stays 0 when the fragment has no arguments.
     */
    private int listType;     // 列表类型
    private int sourceServiceId;    // 发起推荐的服务id

    /**
     * 资源列表项中“更多“菜单点击响应
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // convert stored the row's data object as this view's tag, so the click recovers
            // exactly the resource of that row.
            selectedResource = (SitingResourceData) v.getTag();
            List<DialogItem> lsItems = new ArrayList<DialogItem>();
            // optionMenuListener dispatches on these item names, so the strings here must match
            // the ones compared there.
            lsItems.add(new DialogItem("联系", selectedResource));
            lsItems.add(new DialogItem("备注", selectedResource));
            if (selectedResource.isNew())
                lsItems.add(new DialogItem("修改", selectedResource));    // 新加入的选址才可以修改
            // The recommend option is offered only while RecommendController has no record of this
            // resource being recommended for sourceServiceId.
            if (!RecommendController.getInstance().isRecommended(selectedResource.getId(), sourceServiceId))
                lsItems.add(new DialogItem("推荐", selectedResource));
            // The first DialogItem has an empty name and a null tag; the options built above
            // follow it.
            actionDialog = ServiceLocator.getInstance().getDialogFactory().createActionDialog(getActivity(), new DialogItem("", null), lsItems);
            actionDialog.setOnItemClickListener(optionMenuListener);
            actionDialog.show();
        }
    };

    /**
     * 菜单选项点击响应消息
     */
    private OnDialogItemClickListener optionMenuListener = new OnDialogItemClickListener() {


        @Override
        public void onItemClick(DialogInterface dialog, int which, long id, DialogItem item) {
            // Each option was built with the selected resource as its tag, so this is the same
            // object as selectedResource.
            SitingResourceData tag = (SitingResourceData) item.tag;

            if ("联系".equals(item.name)) {
                callPhone();

            } else if ("备注".equals(item.name)) {
                // The last argument is 1 when the resource status is 3, 4 or 5 and 0 otherwise;
                // for example, status 4 passes 1 and status 2 passes 0.
                ServiceRecordController.getInstance().openRecordList(RecommendSitingResourceListFragment.this, tag.getId(), tag.getResourceStatus() == 3 || tag.getResourceStatus() == 4 || tag.getResourceStatus() == 5 ? 1 : 0);

            } else if ("修改".equals(item.name)) {
                Bundle b = new Bundle();
                b.putString(ExtraKeys.KEY_CONTACT_PHONE, tag.getContactPhone());
                b.putString(ExtraKeys.KEY_CONTACT_NAME, tag.getContactName());
                b.putInt("OPPORTUNITY_ID", tag.getId());
                b.putInt("business_type_key", ExtraKeys.BUSINESS_TYPE_FIND_SHOP);
                // The edit screen is started with EDIT_RESOURCE so that onActivityResult refreshes
                // the view when it returns.
                BusinessController.getInstance().gotoEditOpportunity(RecommendSitingResourceListFragment.this, b, RequestCodes.EDIT_RESOURCE);

            } else if ("推荐".equals(item.name)) {
                // The result comes back as Recommend_Add and is matched against selectedResource's
                // id in both update handlers.
                RecommendController.getInstance().recommend(activity, selectedResource.getId(), sourceServiceId, 0, 2, PluginType.FindShop);

            }

        }
    };

    private DialogClickListener callDialogListener = new DialogClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only BUTTON_NEGATIVE dials. It also needs a selected resource with a non-empty
            // contact phone; otherwise the click does nothing.
            if (which == DialogInterface.BUTTON_NEGATIVE && selectedResource != null) {
                // 拨打联系电话
                if (!TextUtils.isEmpty(selectedResource.getContactPhone()))
                    PhoneCallHelper.call(activity, selectedResource.getContactPhone());
            }
        }
    };

    /**
     * 趋势列表实例
     *
     * @param type             列表类型
     * @param sourceServiceId: 发起推荐的服务id
     */
    public static RecommendSitingResourceListFragment newInstance(int type, int sourceServiceId) {
        RecommendSitingResourceListFragment fragment = new RecommendSitingResourceListFragment();
        Bundle bundle = new Bundle();
        // Values go through the arguments bundle rather than fields, and onCreate reads them back
        // under the same keys.
        bundle.putInt(BundleKeys.KEY_PARAM, type);
        bundle.putInt(BundleKeys.KEY_SERVICE_ID, sourceServiceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, listType and sourceServiceId both stay 0.
        Bundle d = getArguments();
        if (d != null) {
            listType = d.getInt(BundleKeys.KEY_PARAM);
            sourceServiceId = d.getInt(BundleKeys.KEY_SERVICE_ID);
        }

    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.xwc_layout_pull_to_refresh, null);

        // initView must run before initListener, because the listener is attached to the layout
        // that initView looks up.
        initView(contentView);
        initData();
        initListener();

        return contentView;
    }

    private void initView(View contentView) {
        pullToRefreshLayout = (PullToRefreshLayout) contentView.findViewById(R.id.lv_my_service);
        activity = getActivity();
        // activity is assigned on the line above so that the adapter gets a non-null context.
        adapter = new ResourceAdapter(activity);

        pullToRefreshLayout.setViewEmpty(R.layout.xwc_layout_matching_resource_list_empty);
        pullToRefreshLayout.setViewError(R.layout.xwc_layout_expend_error);
        pullToRefreshLayout.setAdapter(adapter, true);

        // 添加分割线
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.xwc_layout_line_header, null);
        // The header takes a list position, which is why onItemClick offsets positions before
        // reading the adapter.
        pullToRefreshLayout.getListView().addHeaderView(view);
    }

    private void initData() {
    }

    private void initListener() {
        pullToRefreshLayout.setOnItemClickListener(this);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object requestBackData) {
        super.onViewCreatedComplete(view, savedInstanceState, requestBackData);
        // The first load starts here once the view exists; refreshList does nothing while the
        // layout has not been created.
        refreshList();
    }

    public void refreshList() {
        if (pullToRefreshLayout != null)
            pullToRefreshLayout.refresh();
    }

    @Override
    protected void onRegisterControllerActions() {
        // The update handlers below react only to these three actions: the two list loads and the
        // recommend action.
        super.registerControllerAction(ResourceController.getInstance(), ActionType.Resource_LatestList, ActionType.Resource_ReferenceList);
        super.registerControllerAction(RecommendController.getInstance(), ActionType.Recommend_Add);

    }


    @SuppressWarnings("unchecked")
    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ResponseData data, Bundle extend) {
        if (ActionType.Resource_LatestList.matches(actionType) || ActionType.Resource_ReferenceList.matches(actionType)) {
            // The "tag" and KEY_ID values checked here are the tag string and listType that
            // onRefresh and onLoadMore pass with each request.
            if (extend != null && "RecommendSitingResourceListFragment".equals(extend.getString("tag"))) {
                if (listType == extend.getInt(BundleKeys.KEY_ID)) {
                    hideLoadingDialog();
                    showNormalView();
                    pullToRefreshLayout.getListView().smoothScrollBy(1, 1);
                    // The cast to ListResponseData is unchecked, which is why the method
                    // suppresses the warning.
                    adapter.setData((ListResponseData) data);
                }
            }
        } else if (ActionType.Recommend_Add.matches(actionType)) {
            // The recommendation is recorded only if the response id matches the resource that is
            // still selected. notifyDataSetChanged then runs convert again, which hides the
            // recommend button and shows the call button and the status.
            if (extend != null && selectedResource != null && selectedResource.getId() == extend.getInt(BundleKeys.KEY_ID)) {
                RecommendController.getInstance().markRecommended(selectedResource.getId(), sourceServiceId);
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void updateViewWithFailData(RequestAction requestAction, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle extend) {
        if (ActionType.Resource_LatestList.matches(actionType) || ActionType.Resource_ReferenceList.matches(actionType)) {
            if (extend != null && "RecommendSitingResourceListFragment".equals(extend.getString("tag"))) {
                if (listType == extend.getInt(BundleKeys.KEY_ID)) {
                    hideLoadingDialog();
                    // A list failure both replaces the list with the error layout and shows a
                    // toast.
                    showErrorView(error);
                    showToast(error);
                }
            }
        } else if (ActionType.Recommend_Add.matches(actionType)) {
            // With error code -30596 for the selected resource, the resource is still marked as
            // recommended for this service.
            if (error.getCode() == -30596 && extend != null && selectedResource != null && selectedResource.getId() == extend.getInt(BundleKeys.KEY_ID))
                RecommendController.getInstance().markRecommended(extend.getInt(BundleKeys.KEY_ID), sourceServiceId);
        }

    }

    /**
     * 资源列表加载列表适配器
     */
    private class ResourceAdapter extends
            BaseListAdapter<SitingResourceData> implements View.OnClickListener {

        /**
         * Rows use the recommend siting item layout; their data arrives through setData in
         * updateViewWithSuccessData.
         */
        public ResourceAdapter(Context context) {
            super(context, R.layout.xwc_layout_recommend_siting_list_item);
        }

        @Override
        public void onRefresh() {
            // Only the LatestInfo and ReferenceInfo types send a request, so any other listType
            // makes a refresh do nothing.
            if (ResourceListType.LatestInfo.getValue() == listType)    // 最新信息
                ResourceController.getInstance().refreshLatestList(sourceServiceId, 1, "RecommendSitingResourceListFragment", listType);
            else if (ResourceListType.ReferenceInfo.getValue() == listType)    // 参考信息
                ResourceController.getInstance().refreshReferenceList(sourceServiceId, 1, "RecommendSitingResourceListFragment", listType);
        }

        @Override
        public void onLoadMore() {
            // The branching matches onRefresh but calls the load-more requests, with the same tag
            // string and listType used for filtering.
            if (ResourceListType.LatestInfo.getValue() == listType)
                ResourceController.getInstance().loadMoreLatestList(sourceServiceId, 1, "RecommendSitingResourceListFragment", listType);
            else if (ResourceListType.ReferenceInfo.getValue() == listType)
                ResourceController.getInstance().loadMoreReferenceList(sourceServiceId, 1, "RecommendSitingResourceListFragment", listType);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void convert(ViewHolder viewHolder, SitingResourceData item) {
            if (item != null) {
                View lline = viewHolder.getView(R.id.l_line);
                CallPhoneButton callPhoneButton = (CallPhoneButton) viewHolder.getView(R.id.iv_call_phone);
                // With no contact name the button is given only the phone number; otherwise it
                // gets both.
                if (TextUtils.isEmpty(item.getContactName()))
                    callPhoneButton.setContactInfo(item.getContactPhone());
                else
                    callPhoneButton.setNameAndNumber(item.getContactName(), item.getContactPhone());

                ImageView more = (ImageView) viewHolder.getView(R.id.iv_view_more);
                ImageView recommend = (ImageView) viewHolder.getView(R.id.iv_recommend);

                viewHolder.getView(R.id.mIVIsNew).setVisibility((item.isNew()) ? View.VISIBLE : View.GONE);

                int state = item.getStatus();
                // Statuses 0 to 3 map to their own icons and any other value falls through to the
                // closed icon; for example, status 7 shows xwc_closed.
                viewHolder.setImageResource(R.id.iv_status, state == 0 ? R.drawable.xwc_unclaimed : state == 1 ? R.drawable.xwc_on_business : state == 2 ? R.drawable.xwc_charge : state == 3 ? R.drawable.xwc_expired : R.drawable.xwc_closed);

                viewHolder.setText(R.id.tv_title, item.getTitle());
                viewHolder.setText(R.id.tv_contact_district, item.getDistrict());
                viewHolder.setText(R.id.tv_area_rent, item.getAreaRent(getActivity()));
                viewHolder.setText(R.id.tv_publish_time, item.getPublishTime(getActivity()));
                if (TextUtils.isEmpty(item.getServiceIdentity()))
                    viewHolder.getView(R.id.tv_service_identity).setVisibility(View.GONE);
                else {
                    viewHolder.getView(R.id.tv_service_identity).setVisibility(View.VISIBLE);
                    viewHolder.setText(R.id.tv_service_identity, item.getServiceIdentity());
                }

                // 设置tag用于“更多”菜单的通用跳转
                more.setTag(item);
                more.setOnClickListener(moreClickListener);
                recommend.setTag(item);
                // The recommend button uses the adapter itself as its listener, so clicks go to
                // the onClick method below.
                recommend.setOnClickListener(this);

                // 未推荐时显示推荐按钮，隐藏“联系”按钮和推荐状态；已推荐时反之
                if (!RecommendController.getInstance().isRecommended(item.getId(), sourceServiceId)) {    // 未推荐
                    viewHolder.getView(R.id.iv_recommend).setVisibility(View.VISIBLE);
                    viewHolder.getView(R.id.iv_call_phone).setVisibility(View.GONE);
                    viewHolder.getView(R.id.tv_recommendstatus).setVisibility(View.GONE);
                } else {
                    viewHolder.getView(R.id.iv_recommend).setVisibility(View.GONE);
                    viewHolder.getView(R.id.iv_call_phone).setVisibility(View.VISIBLE);
                    viewHolder.getView(R.id.tv_recommendstatus).setVisibility(View.VISIBLE);
                }

                // Hides the divider only on the last row; with 5 items, position 4 gives 4 + 1 ==
                // 5, so that row's line is GONE.
                lline.setVisibility(viewHolder.getPosition() + 1 == getCount() ? View.GONE : View.VISIBLE);
            }
        }

        // 推荐
        @Override
        public void onClick(View v) {
            // selectedResource is set before the call so that the Recommend_Add handlers can match
            // the response id to this row.
            selectedResource = (SitingResourceData) v.getTag();
            RecommendController.getInstance().recommend(activity, selectedResource.getId(), sourceServiceId, 0, 2, PluginType.FindShop);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Data rows are offset by two positions, so position 2 opens item 0 and position 3 opens
        // item 1; position 1 is ignored, and so is a null item.
        if (position != 1) {
            SitingResourceData item = adapter.getItem(position - 2);
            if (item != null) {
                selectedResource = item;
                RecommendController.getInstance().openDetail(activity, item.getId(), sourceServiceId);    // 跳转到详情
            }
        }
    }

    private void callPhone() {
        if (selectedResource != null) {
            // The dialog only displays the name and number; dialing happens in callDialogListener,
            // and nothing is shown when no resource is selected.
            CallDialog callDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
            callDialog.setMessage(selectedResource.getContactName() + " " + selectedResource.getContactPhone());
            callDialog.setButtonTexts(getString(R.string.xwc_cancel), getString(R.string.xwc_call));
            callDialog.setDialogClickListener(callDialogListener);
            callDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for EDIT_RESOURCE triggers refreshView, whatever the resultCode.
        if (RequestCodes.EDIT_RESOURCE == requestCode)
            refreshView();
    }
}
