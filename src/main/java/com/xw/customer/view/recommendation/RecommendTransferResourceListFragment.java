/*
 * Shows a page of transfer-shop resources for one service, either the latest list or the reference
 * list depending on the list type passed to newInstance, and lets the user recommend, call,
 * annotate or edit each one. The adapter's refresh and load-more callbacks ask ResourceController
 * for the chosen list and tag the request with this class name and the list type; the success and
 * failure handlers apply only responses carrying that same tag and type. The selectedItem field is
 * shared by the row buttons, the action menu, the call dialog and the Recommend_Add handlers, so
 * each click sets it before the dialog or request that later reads it. Recommended state is kept
 * in RecommendController by resource id and service id, and every row rebind reads it to choose
 * which buttons to show.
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
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.constant.ResourceListType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.dialog.ActionDialog;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.common.widget.DialogItem;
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

public class RecommendTransferResourceListFragment extends BaseViewFragment implements AdapterView.OnItemClickListener {
    protected FragmentActivity activity;
    protected PullToRefreshLayout refreshLayout;

    private TransferResourceAdapter adapter;
    /**
     * Service whose resources are listed; it goes out with every list, recommend and detail
     * request and, together with the resource id, is the key for recommended state.
     */
    private int serviceId;
    /**
     * Compared with ResourceListType.LatestInfo and ReferenceInfo to pick the list to load; it is
     * also sent with each list request and must come back in the response bundle for that response
     * to be applied.
     */
    private int listType;
    private ActionDialog actionDialog;
    /**
     * Row last touched by a row button, the action menu or a tap; the call dialog reads it later,
     * and the Recommend_Add handlers compare its id with the response.
     */
    private SitingResourceData selectedItem;

    /**
     * Stores the list type under KEY_ID and the service id under KEY_SERVICE_ID; onCreate reads
     * them back, and without arguments both stay 0.
     */
    public static RecommendTransferResourceListFragment newInstance(int listType, int serviceId) {
        RecommendTransferResourceListFragment instance = new RecommendTransferResourceListFragment();
        Bundle args = new Bundle();
        args.putInt(BundleKeys.KEY_ID, listType);
        args.putInt(BundleKeys.KEY_SERVICE_ID, serviceId);
        instance.setArguments(args);

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            listType = b.getInt(BundleKeys.KEY_ID);
            serviceId = b.getInt(BundleKeys.KEY_SERVICE_ID);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.xwc_layout_pull_to_refresh, null);
        // Views are built and listeners attached here, while the first load waits for
        // onViewCreatedComplete.
        initView(v);
        initData();
        initListener();
        return v;
    }

    private void initView(View v) {
        refreshLayout = (PullToRefreshLayout) v.findViewById(R.id.lv_my_service);

        activity = getActivity();
        adapter = new TransferResourceAdapter(activity);

        refreshLayout.setViewEmpty(R.layout.xwc_layout_matching_resource_list_empty);
        refreshLayout.setViewError(R.layout.xwc_layout_expend_error);

        refreshLayout.setAdapter(adapter, true);

        // 占位
        View headView = LayoutInflater.from(getActivity()).inflate(
                R.layout.xwc_layout_line_header, null);
        // This header is one of the leading list rows that onItemClick steps over when mapping a
        // tap to an adapter item.
        refreshLayout.getListView().addHeaderView(headView);
    }

    private void initData() {

    }

    private void initListener() {
        refreshLayout.setOnItemClickListener(this);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
        super.onViewCreatedComplete(view, savedInstanceState, data);

        // Starts the first load once the view exists.
        refreshList();
    }

    public void refreshList() {
        // Does nothing before the view is built, because refreshLayout is still null then.
        if (null != refreshLayout) {
            refreshLayout.refresh();
        }
    }

    @Override
    protected void onRegisterControllerActions() {
        // Registers the two list actions and Recommend_Add, the only action types the update
        // methods below handle.
        super.registerControllerAction(ResourceController.getInstance(),
                        ActionType.Resource_LatestList, ActionType.Resource_ReferenceList);
        super.registerControllerAction(RecommendController.getInstance(), ActionType.Recommend_Add);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType,
                    ResponseData responseData, Bundle bundle) {
        if (ActionType.Resource_LatestList.matches(actionType)
                        || ActionType.Resource_ReferenceList.matches(actionType)) {
            // The tag and list type sent with the request must come back in the bundle; for
            // example, an instance showing the latest list ignores a response whose bundle holds
            // the reference list type.
            if (bundle != null
                            && "RecommendTransferResourceListFragment".equals(bundle
                                            .getString("tag"))
                            && listType == bundle.getInt(BundleKeys.KEY_ID)) {
                hideLoadingDialog();
                showNormalView();
                refreshLayout.getListView().smoothScrollBy(1, 1);
                // The cast expects both list actions to deliver a ListResponseData.
                adapter.setData((ListResponseData) responseData);
            }
        } else if (ActionType.Recommend_Add.matches(actionType)) {
            // Applies the result only when it belongs to the row last selected, compared by
            // resource id.
            if (bundle != null
                            && selectedItem != null
                            && selectedItem.getId() == bundle.getInt(BundleKeys.KEY_ID)){
                // Records the recommendation so that convert, run again through
                // notifyDataSetChanged, hides the recommend button and shows the call button and
                // status text.
                RecommendController.getInstance().markRecommended(selectedItem.getId(), serviceId);

                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType,
                    ErrorInfo errorInfo, Bundle bundle) {
        if (ActionType.Resource_LatestList.matches(actionType)
                        || ActionType.Resource_ReferenceList.matches(actionType)) {
            if (bundle != null
                            && "RecommendTransferResourceListFragment".equals(bundle
                                            .getString("tag"))
                            && listType == bundle.getInt(BundleKeys.KEY_ID)) {
                hideLoadingDialog();
                showErrorView(errorInfo);
                showToast(errorInfo);
            }
        }else if(ActionType.Recommend_Add.matches(actionType)){
            // Error code -30596 is handled like a success for the selected row: the resource is
            // still marked recommended. No adapter refresh follows here, so the row changes on its
            // next rebind.
            if(errorInfo.getCode() == -30596){
                if(bundle!=null && selectedItem != null && selectedItem.getId() == bundle.getInt(BundleKeys.KEY_ID)){
                    RecommendController.getInstance().markRecommended(bundle.getInt(BundleKeys.KEY_ID), serviceId);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        // Position 1 is ignored, and a tap at position p opens adapter item p - 2; for example,
        // position 2 maps to item 0.
        if (position != 1) {
            SitingResourceData resData = adapter.getItem(position - 2);
            if (null != resData) {
                // Remembered as the selected row before its detail screen opens.
                selectedItem = resData;
                RecommendController.getInstance().gotoResourceDetail(activity, resData.getId(), serviceId);
            }
        }
    }

    private class TransferResourceAdapter extends BaseListAdapter<SitingResourceData> implements
                    View.OnClickListener {
        public TransferResourceAdapter(Context context) {
            super(context, R.layout.xwc_layout_recommend_transfer_list_item);
        }

        @Override
        public void onLoadMore() {
            // No request is sent when the list type matches neither LatestInfo nor ReferenceInfo;
            // the class name and list type go with the request as the tag that the update methods
            // check.
            if (ResourceListType.LatestInfo.getValue() == listType) {
                ResourceController.getInstance().loadMoreLatestList(serviceId, 1,
                                "RecommendTransferResourceListFragment",
                                listType);
            } else if (ResourceListType.ReferenceInfo.getValue() == listType) {
                ResourceController.getInstance().loadMoreReferenceList(serviceId, 1,
                                "RecommendTransferResourceListFragment",
                                listType);
            }

        }

        @Override
        public void onRefresh() {
            // Same list choice and tag as onLoadMore, calling the refresh variant of each list
            // request.
            if (ResourceListType.LatestInfo.getValue() == listType) {
                ResourceController.getInstance().refreshLatestList(serviceId, 1,
                                "RecommendTransferResourceListFragment",
                                listType);
            } else if (ResourceListType.ReferenceInfo.getValue() == listType) {
                ResourceController.getInstance().refreshReferenceList(serviceId, 1,
                                "RecommendTransferResourceListFragment",
                                listType);
            }

        }

        @Override
        public void convert(ViewHolder holder, SitingResourceData data) {
            if (data != null) {
                ImageView contentImg = (ImageView) holder.getView(R.id.iv_transfershop_cover);
                ImageView moreImg = (ImageView)holder.getView(R.id.iv_view_more);
                ImageView recommendImg = (ImageView)holder.getView(R.id.iv_recommend);
                View line = holder.getView(R.id.l_line);
                ServiceLocator
                                .getInstance()
                                .getImageLoader()
                                .displayImage(contentImg, data.getCoverUrl() != null ? data.getCoverUrl() : "",
                                                R.drawable.xw_ic_error);
                CallPhoneButton btnCall = (CallPhoneButton)holder.getView(R.id.iv_call_phone);
                // With no contact name, the button gets only the phone number.
                if(TextUtils.isEmpty(data.getContactName())){
                    btnCall.setContactInfo(data.getContactPhone());
                }else{
                    btnCall.setNameAndNumber(data.getContactName(), data.getContactPhone());
                }

                // The photo count badge shows only for a positive count; 0 or less hides it.
                if (0 < data.getPhotoCount()) {
                    holder.getView(R.id.tv_photo_num).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_photo_num, String.valueOf(data.getPhotoCount()));
                } else {
                    holder.getView(R.id.tv_photo_num).setVisibility(View.GONE);
                }
                holder.getView(R.id.mIVIsNew).setVisibility(data.isNew() ? View.VISIBLE : View.GONE);

                // Status 0 to 3 pick the unclaimed, on-business, charge and expired icons; any
                // other value, such as 4 or -1, shows the closed icon.
                holder.setImageResource(
                                R.id.iv_status,
                                data.getStatus() == 0 ? R.drawable.xwc_unclaimed
                                                : data.getStatus() == 1 ? R.drawable.xwc_on_business
                                                                : data.getStatus() == 2 ? R.drawable.xwc_charge
                                                                                : data.getStatus() == 3 ? R.drawable.xwc_expired
                                                                                                : R.drawable.xwc_closed);
                holder.setText(R.id.tv_title, data.getTitle());
                holder.setText(R.id.tv_contact_district, data.getDistrict());
                holder.setText(R.id.tv_area_rent, data.getAreaRent(getActivity()));
                holder.setText(R.id.tv_publish_time, data.getPublishTime(getActivity()));

                if (TextUtils.isEmpty(data.getServiceIdentity())) {
                    holder.getView(R.id.tv_service_identity).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.tv_service_identity).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_service_identity, data.getServiceIdentity());
                }

                // The row's data travels in the view tag, which moreClickListener and the
                // adapter's onClick read back.
                moreImg.setTag(data);
                moreImg.setOnClickListener(moreClickListener);

                recommendImg.setTag(data);
                recommendImg.setOnClickListener(this);

                // A row not yet recommended for this service shows the recommend button and hides
                // the call button and status text; once it is recommended, the three swap.
                if(!RecommendController.getInstance().isRecommended(data.getId(), serviceId)){
                    holder.getView(R.id.iv_recommend).setVisibility(View.VISIBLE);
                    holder.getView(R.id.iv_call_phone).setVisibility(View.GONE);

                    holder.getView(R.id.tv_recommendstatus).setVisibility(View.GONE);
                }else{
                    holder.getView(R.id.iv_recommend).setVisibility(View.GONE);
                    holder.getView(R.id.iv_call_phone).setVisibility(View.VISIBLE);

                    holder.getView(R.id.tv_recommendstatus).setVisibility(View.VISIBLE);
                }

                // The divider is hidden only on the last row; with 5 items, the row at position 4
                // gets none.
                line.setVisibility((holder.getPosition()+1 != getCount())?View.VISIBLE:View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // Setting selectedItem lets the Recommend_Add handlers match the response to this row
            // by id.
            selectedItem = (SitingResourceData) view.getTag();
            RecommendController.getInstance().recommend(activity, selectedItem.getId(), serviceId, 0, 2, PluginType.TransferShop);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Edits opened from the action menu use REQUEST_MODIFY; any other result is ignored.
        if (RequestCodes.REQUEST_MODIFY == requestCode) {
            refreshView();
        }
    }

    private DialogClickListener callDialogListener = new DialogClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // Only the negative button places the call, and only when the selected row has a
                // phone number; callPhone sets the button texts to cancel and call, in that order.
                case DialogInterface.BUTTON_NEGATIVE:
                    if (selectedItem != null
                                    && !TextUtils.isEmpty(selectedItem.getContactPhone())) {
                        PhoneCallHelper.call(activity, selectedItem.getContactPhone());
                    }
                    break;
            }
        }
    };

    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedItem = (SitingResourceData) v.getTag();
            // The contact and remark entries are always offered; edit appears only for new
            // resources, and recommend only while the resource is not yet recommended for this
            // service.
            List<DialogItem> itemList = new ArrayList<>();
            itemList.add(new DialogItem("联系", selectedItem));
            itemList.add(new DialogItem("备注", selectedItem));
            if (selectedItem.isNew()) {
                itemList.add(new DialogItem("修改", selectedItem));
            }
            if (!RecommendController.getInstance().isRecommended(selectedItem.getId(), serviceId)){
                itemList.add(new DialogItem("推荐", selectedItem));
            }
            actionDialog = ServiceLocator.getInstance().getDialogFactory()
                            .createActionDialog(getActivity(), new DialogItem("", null), itemList);
            actionDialog.setOnItemClickListener(menuItemListener);
            actionDialog.show();
        }
    };

    private OnDialogItemClickListener menuItemListener = new OnDialogItemClickListener() {
        @Override
        public void onItemClick(DialogInterface dialog, int which, long id,
                        DialogItem item) {
            // Each entry carries the row's data in its tag, set when the menu was built; the entry
            // name decides the action.
            SitingResourceData itemData = (SitingResourceData) item.tag;
            if ("联系".equals(item.name)) {
                callPhone();
            } else if ("备注".equals(item.name)) {
                // Resource status 3, 4 or 5 passes 1 to the record list; any other status passes
                // 0.
                ServiceRecordController.getInstance().openRecordList(
                                RecommendTransferResourceListFragment.this, itemData.getId(),
                                itemData.getResourceStatus() == 3 || itemData.getResourceStatus() == 4 || itemData.getResourceStatus() == 5 ? 1
                                                : 0);
            } else if ("修改".equals(item.name)) {
                // The contact phone, name, resource id and transfer-shop business type go to the
                // edit screen, whose result comes back through onActivityResult.
                Bundle bundle = new Bundle();
                bundle.putString(ExtraKeys.KEY_CONTACT_PHONE,
                                itemData.getContactPhone());
                bundle.putString(ExtraKeys.KEY_CONTACT_NAME, itemData.getContactName());
                bundle.putInt("OPPORTUNITY_ID", itemData.getId());
                bundle.putInt("business_type_key", ExtraKeys.BUSINESS_TYPE_TRANSFER_SHOP);
                BusinessController.getInstance()
                                .gotoEditOpportunity(
                                                RecommendTransferResourceListFragment.this,
                                                bundle, RequestCodes.REQUEST_MODIFY);
            } else if ("推荐".equals(item.name)){
                // Uses selectedItem, which is the row the menu was built for.
                RecommendController.getInstance().recommend(activity, selectedItem.getId(), serviceId, 0, 2, PluginType.TransferShop);
            }
        }
    };

    private void callPhone() {
        if (selectedItem != null) {
            CallDialog d = ServiceLocator.getInstance().getDialogFactory()
                            .createCallDialog(getActivity());
            // The message is the contact name and phone joined by a space.
            d.setMessage(selectedItem.getContactName() + " " + selectedItem.getContactPhone());
            d.setButtonTexts(getString(R.string.xwc_cancel), getString(R.string.xwc_call));
            d.setDialogClickListener(callDialogListener);
            d.show();
        }
    }

}
