/*
 * Shows one customer's details, plus a one-item preview of that customer's siting and transfer
 * opportunities. The requests run as a chain: onViewCreatedComplete asks UserController for member
 * info, and that success fills the header and stores queryMobile. Next the siting list is
 * requested, and the siting success in turn requests the transfer list; only the transfer success
 * restores the normal view. List responses are handled only when viewInfo carries REQUEST_TYPE 2,
 * and a failure at any step shows the error view. Taps on the "more" links and on the preview rows
 * open the full list or the detail screen through OpportunityController.
 */
package com.xw.customer.view.dynamic;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.constant.PluginType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.CircleImageView;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.UserController;
import com.xw.customer.parameter.TransferSitingQueryJsonParam;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.opportunity.SitingViewData;
import com.xw.customer.viewdata.user.UserMemberInfoViewData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

import java.util.List;

/**
 * 描述:用户详细信息页面
 */
public class CustomerDetailFragment extends BaseViewFragment implements View.OnClickListener {

    @ViewInject(value = R.id.iv_head)
    private CircleImageView avatarView; // 头像
    @ViewInject(value = R.id.tv_name)
    private TextView nameView; // 姓名
    @ViewInject(value = R.id.tv_phone)
    private TextView phoneView; // 号码
    @ViewInject(value = R.id.cb_show_phone)
    private CheckBox showPhoneCheckBox; // 是否显示号码
    @ViewInject(value = R.id.iv_member)
    private ImageView memberIcon; // 是否是会员
    @ViewInject(value = R.id.btn_callphone)
    private CallPhoneButton callPhoneButton;

    @ViewInject(value = R.id.ll_publish_transfer)
    private LinearLayout transferLayout; // 转让容器
    @ViewInject(value = R.id.ll_publish_transfer_list)
    private LinearLayout transferListLayout; // 转让列表
    @ViewInject(value = R.id.tv_transfer_more)
    private TextView transferMoreView; // “更多”

    @ViewInject(value = R.id.ll_publish_siting)
    private LinearLayout sitingLayout; // 求租容器
    @ViewInject(value = R.id.ll_publish_siting_list)
    private LinearLayout sitingListLayout; // 求租列表
    @ViewInject(value = R.id.tv_siting_more)
    private TextView sitingMoreView; // “更多”

    @ViewInject(value = R.id.tv_publish_transfer_null)
    private TextView transferEmptyView; // 转让为空
    @ViewInject(value = R.id.tv_publish_siting_null)
    private TextView sitingEmptyView; // 求租为空


    /**
     * Set in bindViews. Used to inflate the preview rows and to open the list and detail screens.
     */
    private Activity activity = null;
    /**
     * Zero means no id was passed, which makes onViewCreatedComplete look the member up by mobile
     * instead.
     */
    private int memberId; // 可能用户的会员ID
    private String mobile; // 用户的电话号码
    /**
     * Filled from the member info response in showMemberInfo. It is the keyword of both list
     * queries and the filter of the "more" links, so it is null until member info has loaded.
     */
    private String queryMobile; // 查询商机的电话号码
    /**
     * Never changed in this class, so both list queries send 0 through setCityId.
     */
    private int pageIndex = 0; // 分页

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, before the content view and onViewCreatedComplete use memberId and
        // mobile. Without a bundle they keep 0 and null, so the lookup by mobile runs with a null
        // mobile.
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            memberId = bundle.getInt(BundleKeys.ACTIVITY_TYPE);
            mobile = bundle.getString("mobile");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_customer_detail, null);
        // bindViews must run first because it injects the annotated fields and sets activity, and
        // bindListeners dereferences those fields.
        bindViews(view);
        initData();
        bindListeners();
        return view;
    }

    private void bindViews(View view) {
        ViewInjector.inject(this, view);
        // 上下文
        activity = getActivity();
    }

    private void initData() {

    }

    private void bindListeners() {
        transferMoreView.setOnClickListener(this);
        sitingMoreView.setOnClickListener(this);
        // The checkbox listener only switches phoneView between the full mobile and its masked
        // form.
        showPhoneCheckBox.setOnCheckedChangeListener(showPhoneCheckedListener);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getString(R.string.xwc_recommend_information));
        return titleBar;
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object savedData) {
        // Picks the lookup: a non-zero memberId such as 123 calls getMemberInfo(123), while 0
        // falls back to getMemberInfoByMobile(mobile). Either answer continues the chain in
        // updateViewWithSuccessData.
        if (memberId != 0)
            UserController.getInstance().getMemberInfo(memberId);
        else
            UserController.getInstance().getMemberInfoByMobile(mobile);
    }

    /**
     * 注册Controller的Action回调
     */
    @Override
    protected void onRegisterControllerActions() {
        // Registers both member lookups and both opportunity searches. The list fragment registers
        // the same searches with request type 3, which is why the list handlers below act only on
        // type 2.
        super.registerControllerAction(UserController.getInstance(),
                ActionType.User_GetMemberInfo, ActionType.User_GetMemberInfoByMobile);
        super.registerControllerAction(OpportunityController.getInstance(), ActionType.Opportunity_Search_Siting_List,
                ActionType.Opportunity_Search_Transfer_List);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction controller, com.xw.fwcore.interfaces.ActionType actionType, ResponseData viewData,
                                          Bundle viewInfo) {
        if (ActionType.User_GetMemberInfo.matches(actionType) || ActionType.User_GetMemberInfoByMobile.matches(actionType)) {
            // showMemberInfo must run before the query is built, because it sets queryMobile, the
            // keyword of the search.
            showMemberInfo((UserMemberInfoViewData) viewData);

            // 请求求租列表
            TransferSitingQueryJsonParam param = new TransferSitingQueryJsonParam();
            param.setOrderBy(1);
            param.setCityId(pageIndex);
            param.setKeyword(queryMobile);
            // The trailing 2 matches the REQUEST_TYPE value that the siting handler below checks
            // for in viewInfo.
            OpportunityController.getInstance().loadSitingList(param.toSitingJson(), 2);

        } else if (ActionType.Opportunity_Search_Siting_List.matches(actionType)) {
            if (viewInfo != null && viewInfo.getInt(BundleKeys.REQUEST_TYPE) == 2) {

                ListResponseData data = (ListResponseData) viewData;
                List list = data.getList();

                if (list != null && list.size() > 0) {
                    // Only the first result is shown as a preview, and "more" appears only for two
                    // or more results. For example, 3 results show item 0 plus the link, while 1
                    // result shows the item alone.
                    sitingMoreView.setVisibility(list.size() > 1 ? View.VISIBLE : View.GONE);
                    SitingViewData sitingViewData = (SitingViewData) list.get(0);
                    addSitingItem(sitingViewData);
                    sitingLayout.setVisibility(View.VISIBLE);
                    sitingEmptyView.setVisibility(View.GONE);
                } else {
                    // A null or empty list hides the siting container and shows the empty text
                    // instead. The chain still goes on to the transfer request below.
                    sitingEmptyView.setVisibility(View.VISIBLE);
                    sitingLayout.setVisibility(View.GONE);
                }

                // 请求转让列表
                TransferSitingQueryJsonParam param = new TransferSitingQueryJsonParam();
                param.setOrderBy(1);
                param.setCityId(pageIndex);
                param.setKeyword(queryMobile);
                // Sent only after the siting answer, so the two lists load one after the other.
                // Both queries use the same settings and both are serialized with toSitingJson.
                OpportunityController.getInstance().loadTransferList(param.toSitingJson(), 2);
            }
        } else if (ActionType.Opportunity_Search_Transfer_List.matches(actionType)) {
            if (viewInfo != null && viewInfo.getInt(BundleKeys.REQUEST_TYPE) == 2) {

                ListResponseData data = (ListResponseData) viewData;
                List list = data.getList();

                if (list != null && list.size() > 0) {
                    // The preview rule is the same as for siting: the first item is shown, and
                    // "more" appears only for two or more results.
                    transferMoreView.setVisibility(list.size() > 1 ? View.VISIBLE : View.GONE);
                    SitingViewData transferViewData = (SitingViewData) list.get(0);
                    addTransferItem(transferViewData);
                    transferEmptyView.setVisibility(View.GONE);
                    transferLayout.setVisibility(View.VISIBLE);
                } else {
                    transferEmptyView.setVisibility(View.VISIBLE);
                    transferLayout.setVisibility(View.GONE);
                }

                // The transfer answer is the last step of the chain, so this is the only place in
                // the chain that calls showNormalView.
                showNormalView();
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction controller, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error,
                                       Bundle viewInfo) {
        // A member info failure shows the error view before any list is requested.
        if (ActionType.User_GetMemberInfo.matches(actionType) || ActionType.User_GetMemberInfoByMobile.matches(actionType)) {
            showErrorView(error);
        } else if (ActionType.Opportunity_Search_Siting_List.matches(actionType)) {
            // Failures from requests of another type are ignored. A siting failure also means the
            // transfer list is never requested.
            if (viewInfo != null && viewInfo.getInt(BundleKeys.REQUEST_TYPE) == 2) {
                showErrorView(error);
            }
        } else if (ActionType.Opportunity_Search_Transfer_List.matches(actionType)) {
            if (viewInfo != null && viewInfo.getInt(BundleKeys.REQUEST_TYPE) == 2) {
                showErrorView(error);
            }
        }
    }

    private void showMemberInfo(UserMemberInfoViewData data) {
        ServiceLocator.getInstance().getImageLoader().displayImage(avatarView, data.getUserAvatarUrl(),
                R.drawable.xwc_ic_head);
        nameView.setText(data.getUserName());
        // The displayed and dialled number comes from the bundle's mobile. The queryMobile used
        // for the searches comes from the response instead.
        phoneView.setText(mobile);
        callPhoneButton.setNameAndNumber(data.getUserName(), mobile);
        // An isMember value of 1 shows the member badge; any other value hides it.
        memberIcon.setVisibility(data.getIsMember() == 1 ? View.VISIBLE : View.GONE);
        queryMobile = data.getMobile();
    }

    /***
     * 添加转让子项
     */
    private void addTransferItem(SitingViewData data) {
        // Clears the container first, so that a repeated response replaces the preview row instead
        // of adding a second one.
        transferListLayout.removeAllViews();
        View itemView = View.inflate(activity, R.layout.xwc_layout_new_transfer_list_item, null);
        itemView.setBackgroundResource(0);
        ImageView coverView = (ImageView) itemView.findViewById(R.id.iv_transfershop_cover);
        // The preview row hides the more arrow while keeping its space, and also hides the divider
        // line and the call icon.
        itemView.findViewById(R.id.iv_view_more).setVisibility(View.INVISIBLE);
        View viewn=itemView.findViewById(R.id.l_line);
        viewn.setVisibility(View.GONE);
        // A null cover URL is passed as an empty string, leaving xwc_error_160_120 as the fallback
        // image.
        ServiceLocator.getInstance().getImageLoader().displayImage(coverView, data.getCoverUrl() != null ? data.getCoverUrl() : "",
                R.drawable.xwc_error_160_120);
        itemView.findViewById(R.id.iv_call_phone).setVisibility(View.GONE);
        // The photo badge shows only for a positive count: 4 displays "4", while 0 hides the
        // badge.
        if (data.getPhotoCount() > 0) {
            itemView.findViewById(R.id.tv_photo_num).setVisibility(View.VISIBLE);
            ((TextView) itemView.findViewById(R.id.tv_photo_num)).setText(String.valueOf(data.getPhotoCount()));
        } else {
            itemView.findViewById(R.id.tv_photo_num).setVisibility(View.GONE);
        }
        itemView.findViewById(R.id.mIVIsNew).setVisibility(data.isNew() ? View.VISIBLE : View.GONE);
        itemView.findViewById(R.id.iv_status).setVisibility(View.GONE);
        TextView title = ((TextView) itemView.findViewById(R.id.tv_title));
        title.setText(data.getTitle());
        TextView mIVDistricts = ((TextView) itemView.findViewById(R.id.tv_contact_district));
        mIVDistricts.setText(data.getDistrictName());
        TextView areaRent = ((TextView) itemView.findViewById(R.id.tv_area_rent));
        areaRent.setText(data.getAreaRentText(activity));
        TextView mIVPublishTime = ((TextView) itemView.findViewById(R.id.tv_publish_time));
        mIVPublishTime.setText(data.getPublishTimeText(activity));
        TextView serviceText = ((TextView) itemView.findViewById(R.id.tv_service_identity));
        serviceText.setText(data.getServiceName() + "    " + data.getServiceIdentity());

        // The plain tag records the plugin type. The keyed xw_data_item tag holds the row data
        // that transferItemClickListener reads back on click.
        itemView.setTag(PluginType.TransferShop.getValue());
        itemView.setTag(R.id.xw_data_item, data);
        itemView.setOnClickListener(transferItemClickListener);

        transferListLayout.addView(itemView);
    }

    /***
     * 添加求租子项
     */
    private void addSitingItem(SitingViewData data) {
        // Builds the row like addTransferItem, but uses the siting layout, which has no cover or
        // photo badge, and the siting district and area-rent texts.
        sitingListLayout.removeAllViews();
        View itemView = View.inflate(activity, R.layout.xwc_layout_new_siting_list_item, null);
        itemView.setBackgroundResource(0);
        View viewn=itemView.findViewById(R.id.l_line);
        viewn.setVisibility(View.GONE);
        itemView.findViewById(R.id.iv_call_phone).setVisibility(View.GONE);
        itemView.findViewById(R.id.iv_view_more).setVisibility(View.INVISIBLE);
        itemView.findViewById(R.id.mIVIsNew).setVisibility(data.isNew() ? View.VISIBLE : View.GONE);
        itemView.findViewById(R.id.iv_status).setVisibility(View.GONE);

        TextView title = ((TextView) itemView.findViewById(R.id.tv_title));
        title.setText(data.getTitle());
        TextView mIVDistricts = ((TextView) itemView.findViewById(R.id.tv_contact_district));
        mIVDistricts.setText(data.getSitingDistrictName());
        TextView areaRent = ((TextView) itemView.findViewById(R.id.tv_area_rent));
        areaRent.setText(data.getSitingAreaRentText(activity));
        TextView mIVPublishTime = ((TextView) itemView.findViewById(R.id.tv_publish_time));

        mIVPublishTime.setText(data.getPublishTimeText(activity));
        TextView serviceText = ((TextView) itemView.findViewById(R.id.tv_service_identity));
        serviceText.setText(data.getServiceName() + "    " + data.getServiceIdentity());

        // Tagged FindShop rather than TransferShop. The click listener is the same one, and it
        // reads only the data tag.
        itemView.setTag(PluginType.FindShop.getValue());
        itemView.setTag(R.id.xw_data_item, data);
        itemView.setOnClickListener(transferItemClickListener);

        sitingListLayout.addView(itemView);
    }

    @Override
    public void onClick(View v) {
        // Opens the full list for the matching plugin type, filtered by queryMobile. queryMobile
        // is null if member info has not loaded yet.
        if (v == sitingMoreView) {
            OpportunityController.getInstance().openList(activity, PluginType.FindShop.getValue(), queryMobile);
        } else if (v == transferMoreView) {
            OpportunityController.getInstance().openList(activity, PluginType.TransferShop.getValue(), queryMobile);
        }
    }

    private View.OnClickListener transferItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The data comes from the xw_data_item tag set when the row was built. openDetail
            // receives the item id together with 3.
            SitingViewData siting = (SitingViewData) v.getTag(R.id.xw_data_item);
            OpportunityController.getInstance().openDetail(activity, siting.getId(), 3);
        }
    };

    private CompoundButton.OnCheckedChangeListener showPhoneCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checked masks characters four to seven. For example, 12345678901 keeps its first
            // three and last four digits and shows 123****8901; unchecked restores the full
            // number.
            if (isChecked) {
                // A null mobile, or one shorter than seven characters, throws inside the try. The
                // exception is only printed, and phoneView keeps its previous text.
                try {
                    String showString = mobile.substring(0, 3) + "****" + mobile.substring(7);
                    phoneView.setText(showString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                phoneView.setText(mobile);
            }
        }
    };


}
