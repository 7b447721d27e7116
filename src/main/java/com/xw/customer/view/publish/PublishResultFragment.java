/*
 * Shows the details of one published business opportunity as a list of label/value rows, and lets
 * the user attach a remark to it. onCreate reads the business type and opportunity id from the
 * activity intent's bundle and picks the title. After the view is built, a detail request goes to
 * MyPublishController; its MyPublish_Detail response reaches updateViewWithSuccessData.
 * fillDetailItems then chooses rows by business type and hands the shared detailItems list to
 * PublishDetailAdapter. Tapping the add-remark view opens an input dialog, and confirming it sends
 * the text through RemarkController, whose result returns as a Remark_add action.
 */
package com.xw.customer.view.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.view.ToastManager;
import com.viewinject.core.ViewInjector;
import com.xw.common.constant.TransferType;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.IndustryTypeNames;
import com.xw.common.constant.PreferredTypeNames;
import com.xw.common.constant.EmptyTransferType;
import com.xw.common.constant.InformationSource;
import com.xw.common.constant.BusinessStatus;
import com.xw.common.constant.ContractPeriod;
import com.xw.common.constant.InformationSourceNames;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.widget.dialog.InputDialog;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.controller.MyPublishController;
import com.xw.customer.controller.RemarkController;
import com.xw.customer.protocolbean.mypublish.MyPublishInfoContent;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.mypublish.MyPublishInfoViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.RemarkData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import com.xw.fwcore.interfaces.ActionType;

/**
 * Description：发布结果
 * <p>
 */
public class PublishResultFragment extends BaseViewFragment implements View.OnClickListener {
    /**
     * Filled by ViewInjector.inject in bindViews, so it stays null until onCreateContentView has
     * run.
     */
    @ViewInject(id = R.id.listView)
    private ListView listView;
    @ViewInject(id = R.id.xwc_tv_add_remark)
    private TextView addRemarkView;

    /**
     * Set in setupAdapter and then used for resources in fillDetailItems and for finish() on the
     * complete button, so both paths rely on onCreateContentView having run first.
     */
    private Activity activity = null;

    /**
     * Created on the first tap of the add-remark view and reused on every later tap, so its
     * settings are applied only once.
     */
    private InputDialog remarkDialog;
    private String extraName;
    private String extraValue;

    /**
     * Compared against the ExtraKeys BUSINESS_TYPE_* values. It stays 0 when the bundle lacks the
     * key; then no title is set and fillDetailItems adds only the phone and contact rows.
     */
    private int businessType = 0;// 发布类型
    /**
     * Sent with the detail request and with each remark, and also used to drop detail responses
     * that belong to a different opportunity.
     */
    private int opportunityId = 0;

    /* adapter */
    private PublishDetailAdapter detailAdapter;
    /**
     * The same list instance goes to the adapter constructor and to setData; fillDetailItems
     * appends rows to it.
     */
    private List<DetailItem> detailItems = new ArrayList<DetailItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Either the intent or its bundle may be missing, and then every field keeps its default.
        // Bundle.getInt returns 0 for an absent key and getString returns null.
        Intent intent = getActivityIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (bundle != null) {
                businessType = bundle.getInt("business_type_key");
                opportunityId = bundle.getInt("ID");
                extraName = bundle.getString(ExtraKeys.KEY_EXTRA_NAME);
                extraValue = bundle.getString(ExtraKeys.KEY_EXTRA_VALUE);
                // An unmatched business type leaves whatever title was set before;
                // onCreateTitleBar copies getTitle() into the bar.
                if (businessType == ExtraKeys.BUSINESS_TYPE_RECRUITMENT) {
                    super.setTitle(R.string.xwc_publish_type_recruitment);
                } else if (businessType == ExtraKeys.BUSINESS_TYPE_CONSUMPTION) {
                    super.setTitle(R.string.xwc_publish_type_consumption);
                } else if (businessType == ExtraKeys.BUSINESS_TYPE_FIND_SHOP) {
                    super.setTitle(R.string.xwc_publish_type_find_shop);
                } else if (businessType == ExtraKeys.BUSINESS_TYPE_TRANSFER_SHOP) {
                    super.setTitle(R.string.xwc_publish_type_transfer_shop);
                }
            }
        }
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object intentData) {
        super.onViewCreatedComplete(view, savedInstanceState, intentData);
        // Shows the content view while the request is outstanding; fillDetailItems calls
        // showNormalView again once rows are in place.
        showNormalView();

        // 请求发布详情。
        MyPublishController.getInstance().requestDetail(opportunityId);
    }

    @Override
    protected void onRegisterControllerActions() {
        // Pairs each controller with the action type it reports. Only these two action types are
        // handled by the update callbacks below.
        super.registerControllerAction(MyPublishController.getInstance(), CustomerActionType.MyPublish_Detail);
        super.registerControllerAction(RemarkController.getInstance(), CustomerActionType.Remark_add);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        // The title bar carries the complete action, and its left button is removed. Leaving
        // through the title bar therefore goes through the RIGHT_BUTTON branch below.
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xw_complete);
        titleBar.leftAction = null;
        titleBar.setTitle(getTitle());
        return titleBar;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run before setupAdapter and setupListeners, because both read views that
        // the injection assigns.
        View view = inflater.inflate(R.layout.xwc_frag_publish_result, null);
        bindViews(view);
        setupAdapter();
        setupListeners();
        return view;
    }

    private void setupAdapter() {
        activity = getActivity();
        // Passing detailItems here means that later appends in fillDetailItems are visible to the
        // adapter once it is notified.
        detailAdapter = new PublishDetailAdapter(activity, detailItems, R.layout.xwc_layout_publish_result_list_item);
        listView.setAdapter(detailAdapter);
    }

    private void setupListeners() {
        addRemarkView.setOnClickListener(this);
    }

    private void bindViews(View view) {
        ViewInjector.inject(this, view);
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int flag) {
        boolean isBarItemClicked = false;
        // Returns true only for the right (complete) button, which closes the hosting activity;
        // any other flag returns false.
        if (TitleBarAction.RIGHT_BUTTON == flag) {
            activity.finish();
            isBarItemClicked = true;
        }
        return isBarItemClicked;
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, ActionType actionType, ResponseData result, Bundle outState) {
        // The action type decides the branch, and the instanceof checks make a payload of another
        // type fall through without effect.
        if (CustomerActionType.MyPublish_Detail.matches(actionType)) {
            // 发布详情。
            if (result instanceof MyPublishInfoViewData) {
                MyPublishInfoViewData viewData = (MyPublishInfoViewData) result;
                fillDetailItems(viewData);
            }
        } else if (CustomerActionType.Remark_add.matches(actionType)) {
            // 添加备注。
            if (result instanceof RemarkData) {
                // Closes the loading dialog that onConfirm opened before sending the remark.
                hideLoadingDialog();
                RemarkData viewData = (RemarkData) result;
                ToastManager.getInstance().show(R.string.xwc_publish_add_remark_success);
            }
        }
    }

    private void fillDetailItems(MyPublishInfoViewData viewData) {
        // content may be null; then every business-type branch below is skipped, leaving only the
        // phone and contact rows.
        MyPublishInfoContent content = viewData.getContent();

        // Ignores a response for another opportunity. For example, with opportunityId 12, a
        // response carrying id 15 adds no rows and leaves the adapter untouched.
        if (viewData == null || viewData.getOpportunityId() != opportunityId) {
            return;
        }

        // 手机号
        detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_phone),
                viewData.getMobile()));
        // The phone and contact rows are added for every business type, ahead of the type-specific
        // rows.
        detailItems.add(new DetailItem(activity.getResources().getString(R.string.xw_contact_name),
                viewData.getContact()));

        // Recruitment rows are shop, industry, district, address and positions, plus a description
        // row only when the description is non-empty.
        if (businessType == ExtraKeys.BUSINESS_TYPE_RECRUITMENT) {
            if (content != null) {
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_shop_name),
                        content.getShopName()));
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_industry),
                        content.getBizCategoryForId()));
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_district),
                        content.getDistrictForId()));
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_addres),
                        content.getAddress()));
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_job),
                        content.getPositionForIds()));
                if (!TextUtils.isEmpty(viewData.getDescription())) {
                    detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_business_describe),
                            viewData.getDescription()));
                }
            }
        } else if (businessType == ExtraKeys.BUSINESS_TYPE_CONSUMPTION) {
            // Consumption shows the same rows as recruitment, without the positions row.
            if (content != null) {
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_shop_name),
                        content.getShopName()));
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_industry),
                        content.getBizCategoryForId()));
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_district),
                        content.getDistrictForId()));
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_addres),
                        content.getAddress()));
                if (!TextUtils.isEmpty(viewData.getDescription())) {
                    detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_business_describe),
                            viewData.getDescription()));
                }
            }
        } else if (businessType == ExtraKeys.BUSINESS_TYPE_FIND_SHOP) {
            // Find-shop rows mix fields from the view data (city, title, description) with fields
            // from content, each turned into display text by the name helpers.
            if (content != null) {
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_industry),
                        content.getBizCategoryForId()));
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_publish_city),
                        viewData.getCityName()));
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_district),
                        content.getAreaIdsNameString()));
                // Joins the two bounds with "~" and adds the area unit string; min 50 and max 120
                // give "50~120" followed by that unit.
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_area),
                        content.getMinArea() + "~" + content.getMaxArea() + activity.getResources().getString(R.string.xw_unit_area)));
                // Only the case where both bounds are 0 counts as negotiable. Min 3000 and max
                // 5000 print both through formatMoney, joined by "-" and followed by the unit
                // chosen by rentMeasure. Min 0 with max 5000 still prints a range starting at
                // zero.
                if (0 == content.getMinRent() && 0 == content.getMaxRent()) {
                    detailItems.add(
                            new DetailItem(activity.getString(R.string.xwc_lobby_expected_rent), activity.getString(R.string.xwc_my_publish_negotiable)));
                } else {
                    detailItems.add(new DetailItem(activity.getString(R.string.xwc_lobby_expected_rent),
                            DateUtils.formatMoney(new BigDecimal(content.getMinRent())) + "-" +
                                    DateUtils.formatMoney(new BigDecimal(content.getMaxRent())) +
                                    MeasureUnits.getRentUnit(activity, content.getRentMeasure())));
                }

                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_my_publish_title),
                        viewData.getTitle()));
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_my_publish_slogan),
                        content.getSlogan()));
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_my_publish_industry_type),
                        IndustryTypeNames.getName(activity, content.getIndustryType())));
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_my_publish_band_name),
                        content.getBrandName()));
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_my_publish_preferred_type),
                        PreferredTypeNames.getName(activity, content.getType())));
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_my_publish_source),
                        InformationSourceNames.getName(activity, content.getInformationSource())));
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_my_publish_property_facilities),
                        content.getPeropertiesMatingString(activity)));
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_my_publish_shortest_lease),
                        ContractPeriod.getName(activity, content.getContractPeriod())));

                // A width of exactly 0.0 is shown as unknown; any other value is formatted with
                // formatNumber and suffixed with "米" (metres).
                if (0.0d == content.getDoorWidthFixed()) {
                    detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_my_publish_door_width),
                            activity.getResources().getString(R.string.xwc_my_business_unknown)));
                } else {
                    detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_my_publish_door_width),
                            DateUtils.formatNumber(content.getDoorWidthFixed()) + "米"));
                }

                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_my_publish_qq),
                        content.getQqNumber()));
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_my_publish_wechat),
                        content.getWechatNumber()));
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_my_publish_native_place),
                        content.getNativePlace()));
                if (!TextUtils.isEmpty(viewData.getDescription())) {
                    detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_memo),
                            viewData.getDescription()));
                }
            }
        } else if (businessType == ExtraKeys.BUSINESS_TYPE_TRANSFER_SHOP) {
            // For transfer-shop listings, the type field decides the category text and also
            // changes some labels further down.
            if (content != null) {
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_category),
                        TransferType.getName(activity, content.getType())));
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_my_publish_source),
                        InformationSource.getName(activity, content.getInformationSource())));
                // shopName is labelled as a shop name for Transfer and as a property for Rent. For
                // any other type value, no row shows shopName.
                if (content.getType() == TransferType.Transfer.getValue()) {
                    detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_shop_name),
                            content.getShopName()));
                } else if (content.getType() == TransferType.Rent.getValue()) {
                    detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_houses),
                            content.getShopName()));
                }
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_industry),
                        content.getBizCategoryForId()));
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_district),
                        content.getDistrictForId()));
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_addres),
                        content.getAddress()));
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_my_publish_title),
                        viewData.getTitle()));
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_my_publish_slogan),
                        content.getSlogan()));
                // The area and rent rows are added only for positive values, so 0 hides them
                // instead of printing zero.
                if (content.getArea() > 0) {
                    detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_area),
                            content.getArea() + activity.getResources().getString(R.string.xw_unit_area)));
                }
                if (content.getRent() > 0) {
                    detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_rent),
                            DateUtils.formatMoney(new BigDecimal(content.getRent())) + MeasureUnits.getRentUnit(activity, content.getRentMeasure())));
                }

                // A negotiable flag of 1 shows the negotiable text. Otherwise a fee row appears
                // only when the fee is above zero: 0.00 gives no row, while 2.5 gives "2.5" plus
                // the million-yuan unit. compareTo ignores BigDecimal scale, so 0 and 0.00 are
                // treated alike.
                if (1 == content.getNegotiable()) {
                    detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_transfer_fee),
                            activity.getString(R.string.xwc_my_publish_negotiable)));
                } else {
                    if (new BigDecimal("0").compareTo(content.getTransferFeeFixed()) < 0) {
                        detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_transfer_fee),
                                new StringBuffer().append(String.valueOf(content.getTransferFeeFixed()))
                                        .append(activity.getResources().getString(R.string.xw_unit_million_yuan)).toString()));
                    }
                }

                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_my_publish_property_facilities),
                        content.getPeropertiesMatingString(activity)));
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_operating_state),
                        BusinessStatus.getName(activity, content.getBusinessStatus())));

                // The same contract period value is labelled as the residual period for Transfer
                // and as the contract period for Rent; other types get no period row.
                if (content.getType() == TransferType.Transfer.getValue()) {
                    detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_my_publish_residual_contract_period),
                            ContractPeriod.getName(activity, content.getContractPeriod())));
                } else if (content.getType() == TransferType.Rent.getValue()) {
                    detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_my_publish_contract_period),
                            ContractPeriod.getName(activity, content.getContractPeriod())));
                }

                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_empty_transfer),
                        EmptyTransferType.getName(activity, content.getEmptyTransfer())));
                // The suitable-industry row is skipped when the joined name string is null or
                // empty.
                String suitNameString = content.getSuitNameString();
                if (!TextUtils.isEmpty(suitNameString)) {
                    detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_my_publish_suitable_industy),
                            suitNameString));
                }
                if (!TextUtils.isEmpty(viewData.getDescription())) {
                    detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_business_describe),
                            viewData.getDescription()));
                }
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_my_publish_qq),
                        content.getQqNumber()));
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_my_publish_wechat),
                        content.getWechatNumber()));
                detailItems.add(new DetailItem(activity.getResources().getString(R.string.xwc_my_publish_other_mobile),
                        content.getOtherContact()));
            }
        }

        // setData and notifyDataSetChanged are needed for the ListView to redraw with the appended
        // rows; the view is then shown again.
        detailAdapter.setData(detailItems);
        detailAdapter.notifyDataSetChanged();
        showNormalView();
    }

    @Override
    public void updateViewWithFailData(RequestAction action, ActionType actionType, ErrorInfo error, Bundle outState) {
        if (CustomerActionType.MyPublish_Detail.matches(actionType)) {
            // A failed detail request only closes the loading dialog, with no toast, and the list
            // keeps its current rows.
            hideLoadingDialog();
        } else if (CustomerActionType.Remark_add.matches(actionType)) {
            // A failed remark closes the loading dialog opened in onConfirm and shows the error as
            // a toast.
            hideLoadingDialog();
            showToast(error);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the add-remark view is handled. The dialog is built with the prompt text and
        // remarkSubmitListener, input mode 1 and a 300-character limit.
        if (v == addRemarkView) {
            if (remarkDialog == null) {
                remarkDialog = ServiceLocator.getInstance().getDialogFactory().createInputDialog(getActivity(), null, getResources().getString(R.string.xwc_input_remarks),
                        remarkSubmitListener);
                remarkDialog.setInputMode(1);
                remarkDialog.setMaxLength(300);
            }
            remarkDialog.show();
        }
    }

    /**
     * Initialized along with the fragment instance, so it already exists when onClick first builds
     * the dialog. On confirm it shows the loading dialog and sends the text with opportunityId and
     * 0. That loading dialog is closed by the Remark_add success or failure callback.
     */
    private InputDialog.InputDialogListener remarkSubmitListener = new InputDialog.InputDialogListener() {
        @Override
        public void onConfirm(String text) {
            showLoadingDialog();
            RemarkController.getInstance().addRemark(opportunityId, 0, text);
            remarkDialog.dismiss();
        }
    };

    /**
     * One displayed row as a label and value pair, fixed at construction. The value may be null
     * when the source field is absent.
     */
    class DetailItem {
        private String name;
        private String value;

        public DetailItem(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Binds each DetailItem to a row of the list item layout, which must contain the mTv_name and
     * mTv_value text views.
     */
    class PublishDetailAdapter extends BaseListAdapter<DetailItem> {

        public PublishDetailAdapter(Context context, List<DetailItem> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, DetailItem item) {
            TextView nameView = (TextView) holder.getView(R.id.mTv_name);
            TextView valueView = (TextView) holder.getView(R.id.mTv_value);
            // A colon is appended to the label, so "Phone" is shown as "Phone:"; the value is set
            // as given.
            nameView.setText(item.getName() + ":");
            valueView.setText(item.getValue());
        }
    }
}
