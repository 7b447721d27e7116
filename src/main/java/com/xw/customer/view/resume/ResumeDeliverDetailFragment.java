/*
 * Shows the details of one resume delivery and lets the user abandon it or call its contact.
 * onCreateContentView reads the delivery id from the activity intent, injects views and binds
 * click listeners. onViewCreatedComplete then asks ResumeController to load the detail. Results
 * come back through the two registered controller actions: a detail result is stored in
 * deliverData and rendered by bindDetail, and an abandon result triggers a fresh detail load. The
 * abandon and call dialogs are built lazily on first click and reuse deliverData and resumeId;
 * PositionAdapter and describeRequirements render the shop's position list.
 */
package com.xw.customer.view.resume;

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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.image.loader.ImageResizer;
import com.xw.base.component.geomap.GeoPoint;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.util.Logger;
import com.xw.base.util.PhoneCallHelper;
import com.xw.common.constant.HolidayMode;
import com.xw.common.constant.WagesType;
import com.xw.common.constant.WorkExperience;
import com.xw.common.constant.AgeRange;
import com.xw.common.constant.Gender;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.util.DateUtils;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.NoScrollListView;
import com.xw.common.widget.DialogItem;
import com.xw.common.widget.dialog.IdentityDialog;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.customer.R;
import com.xw.customer.controller.ResumeController;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.ResumeDeliveryStatus;
import com.xw.customer.protocolbean.resume.ResumeDeliveryInfoBean.HandleResult;
import com.xw.customer.protocolbean.resume.ResumeDeliveryInfoBean.PositionInfoItem;
import com.xw.customer.protocolbean.resume.ResumeDeliveryInfoBean.ShopInfo;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.resume.ResumeDeliveryData;
import com.xw.fwcore.model.AbandonResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.List;

/**
 * 职位推荐详情界面
 */
public class ResumeDeliverDetailFragment extends BaseViewFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Hidden together with the welfare text when the delivery has no welfares.
     */
    @ViewInject(id = R.id.v_l_top)
    private View topView;
    // **保存页面状态变量**
    protected View rootView;
    protected FragmentActivity activity;
    // **相关数据变量**
    protected CallDialog contactDialog;
    /**
     * Stays 0 when the intent or its bundle is missing; the same id is used both to load the
     * detail and to abandon the delivery.
     */
    private int resumeId;
    /**
     * Null until the first successful detail response; the click and dial handlers check it before
     * reading contact data.
     */
    private ResumeDeliveryData deliverData;

    // 公司信息视图
    @ViewInject(id = R.id.mIVPhoto)
    private ImageView shopPhotoView;
    @ViewInject(id = R.id.mTVShopName)
    private TextView shopNameView;
    @ViewInject(id = R.id.mTVShopAddress)
    private TextView shopAddressView;
    @ViewInject(id = R.id.mTVShopDistance)
    private TextView shopDistanceView;
    @ViewInject(id = R.id.mTVShopWelfare)
    private TextView shopWelfareView;
    @ViewInject(id = R.id.mTVShopDescription)
    private TextView shopDescriptionView;
    @ViewInject(id = R.id.mLLPositionDescription)
    private LinearLayout positionDescriptionLayout;
    // 公司职位视图
    @ViewInject(id = R.id.mLVPositions)
    private NoScrollListView positionListView;
    // 底部状态视图
    @ViewInject(id = R.id.mTVAbandon)
    private TextView abandonView;
    @ViewInject(id = R.id.mTVContact)
    private TextView contactView;
    // 职位列表适配器
    private PositionAdapter positionAdapter;

    // 处理结果视图
    @ViewInject(id = R.id.mLLHandleResult)
    private LinearLayout handleResultLayout;
    @ViewInject(id = R.id.mTVHandleResult)
    private TextView handleResultView;
    @ViewInject(id = R.id.mTVHandleTime)
    private TextView handleTimeView;
    @ViewInject(id = R.id.mTVDeliverHandleRemark)
    private TextView handleRemarkView;
    @ViewInject(id = R.id.iv_ic_arrow_down)
    private ImageView arrowDownView;
    // 联系方式
    @ViewInject(id = R.id.mLLContactInfo)
    private LinearLayout contactInfoLayout;
    @ViewInject(id = R.id.mTVContactName)
    private TextView contactNameView;
    @ViewInject(id = R.id.mTVContactTelephone)
    private TextView contactTelephoneView;
    // 放弃提示文本
    @ViewInject(id = R.id.mTVWarning)
    private TextView warningView;

    // 放弃原因选择Dialog
    private IdentityDialog abandonDialog;

    @Override
    public TitleBar2 onCreateTitleBar() {
        // The title bar comes from the shared factory, so its look is set outside this fragment.
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory()
                .createTitleBar(getActivity());
        titleBar.setTitle(getResources().getString(R.string.xwc_recommend_information));
        return titleBar;
    }

    @Override
    public View onCreateContentView(LayoutInflater layoutInflater, ViewGroup viewGroup,
            Bundle savedInstanceState) {
        // Inflated without a parent; this must happen before injectViews, because injection
        // searches inside rootView.
        rootView = layoutInflater.inflate(R.layout.xwc_frag_resume_deliver_detail, null);
        Intent intent = getActivityIntent();
        if (intent != null) {
            // The id sits inside a nested bundle under ExtraKeys.BUNDLE with key "ID", not
            // directly in the intent extras.
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (bundle != null)
                resumeId = bundle.getInt("ID");
        }
        // Order matters: the listeners are set on injected fields, so bindListeners before
        // injectViews would hit null views.
        injectViews();
        initPlaceholder();
        bindListeners();
        return rootView;
    }

    /** 注入View */
    private void injectViews() {
        ViewInjector.inject(this, rootView);
        // The activity is cached here and later used for date formatting, dialogs, string lookups
        // and opening positions.
        activity = getActivity();
    }

    private void initPlaceholder() {
    }

/**
     * 注册点击监听器
     */
    private void bindListeners() {
        abandonView.setOnClickListener(this);
        contactView.setOnClickListener(this);
        positionListView.setOnItemClickListener(this);
    }

    @Override
    public void onViewCreatedComplete(View rootView, Bundle savedInstanceState, Object data) {
        super.onViewCreatedComplete(rootView, savedInstanceState, data);
        // The loading view stays until a detail response calls showNormalView or a failure shows
        // the error view.
        super.showLoadingView();
        ResumeController.getInstance().loadDetail(resumeId);
    }

    @Override
    protected void onRegisterControllerActions() {
        // Only these two action types are delivered to the update methods; other results from
        // ResumeController are not routed here.
        super.registerControllerAction(ResumeController.getInstance(),
                ActionType.Resume_Delivery_Detail, ActionType.Resume_Delivery_Abandon);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType type, ResponseData data,
            Bundle bundle) {
        if (ActionType.Resume_Delivery_Detail.matches(type)) {
            // If the data is not a ResumeDeliveryData, nothing is bound and the loading view
            // remains.
            if (data instanceof ResumeDeliveryData) {
                deliverData = (ResumeDeliveryData) data;
                bindDetail();
                super.showNormalView();
            }
        } else if (ActionType.Resume_Delivery_Abandon.matches(type)) {
            if (data instanceof AbandonResponseData) {
                // 提示放弃成功并刷新详情
                showToast(R.string.xwc_my_service_abort_success);
                // Reloading rebinds the page; with the abandon flag now 1, the abandon button is
                // hidden and the contact block is shown.
                ResumeController.getInstance().loadDetail(resumeId);
            }
        }
    }

/** 绑定详情页面 */
    private void bindDetail() {
        // A missing handle result skips all binding, including the shop info and position list,
        // not just the result section.
        if (null != deliverData && null != deliverData.getHandleResult()) {
            // 绑定处理结果
            HandleResult handleResult = deliverData.getHandleResult();
            // The server status code is mapped to a ResumeDeliveryStatus. Wait hides the result
            // section, and every other case fills in the result label, the formatted handle time
            // and the remark.
            ResumeDeliveryStatus status = ResumeDeliveryStatus.fromValue(handleResult.getStatus());
            switch (status) {
            case Wait:
                // 待处理
                handleResultLayout.setVisibility(View.GONE);
                arrowDownView.setVisibility(View.GONE);
                break;
            case Invitation:
                // 受邀请
                handleResultView.setText(R.string.xwc_resource_deliver_result_invitation);
                // The empty-string prefix turns the formatted time into the String passed to
                // setText.
                handleTimeView.setText(""
                        + DateUtils.formatTime(activity, handleResult.getHandleTime()));
                handleRemarkView.setText(handleResult.getRemark());
                break;
            case Interviewed:
                // 经面试
                handleResultView.setText(R.string.xwc_resource_deliver_result_interviewed);
                handleTimeView.setText(""
                        + DateUtils.formatTime(activity, handleResult.getHandleTime()));
                handleRemarkView.setText(handleResult.getRemark());
                break;
            case not_fit:
                // 不合适
                handleResultView.setText(R.string.xwc_title_inappropriate);
                handleTimeView.setText(""
                        + DateUtils.formatTime(activity, handleResult.getHandleTime()));
                handleRemarkView.setText(handleResult.getRemark());
                break;
            case Hire:
                // 入职成功
                handleResultView.setText(R.string.xwc_resource_deliver_result_hire);
                handleTimeView.setText(""
                        + DateUtils.formatTime(activity, handleResult.getHandleTime()));
                handleRemarkView.setText(handleResult.getRemark());
                break;
            case Time_out:
                // 超时未处理
                handleResultView.setText(R.string.xwc_resource_deliver_result_time_out);
                handleTimeView.setText(""
                        + DateUtils.formatTime(activity, handleResult.getHandleTime()));
                handleRemarkView.setText(handleResult.getRemark());
                break;
            }

            // Contact details replace the abandon button once the delivery is finished (Hire,
            // not_fit, Time_out) or abandoned. For example, Invitation with abandon 0 shows the
            // abandon button, while Invitation with abandon 1 shows the contact name and phone.
            if (status == ResumeDeliveryStatus.Hire || status == ResumeDeliveryStatus.not_fit
                    || status == ResumeDeliveryStatus.Time_out
                    || deliverData.getAbandon() == 1) {
                contactInfoLayout.setVisibility(View.VISIBLE);
                abandonView.setVisibility(View.GONE);
                contactNameView.setText(deliverData.getContactName());
                contactTelephoneView.setText(deliverData.getTelephone());
            } else {
                contactInfoLayout.setVisibility(View.GONE);
                abandonView.setVisibility(View.VISIBLE);
            }

            // The warning depends only on the abandon flag, not on the status.
            warningView.setVisibility(deliverData.getAbandon() == 1 ? View.VISIBLE
                    : View.GONE);

            // 绑定公司信息
            if (deliverData.getPhoto() != null
                    && !TextUtils.isEmpty(deliverData.getPhoto().getUrl())) {
                // The photo is loaded asynchronously by ImageResizer; without a URL the view is
                // hidden rather than left blank.
                ImageResizer.getInstance().displayImage(shopPhotoView, deliverData.getPhoto().getUrl());
            } else {
                shopPhotoView.setVisibility(View.GONE);
            }
            ShopInfo shopInfo = deliverData.getShopInfo();
            if (null != shopInfo) {
                shopNameView.setText(shopInfo.getShopName());
                shopAddressView.setText(shopInfo.getAddress());
                // The GeoPoint is built longitude first, then latitude. The returned value is
                // divided by 1000.0 before formatting, so 2500 is passed as 2.5. Zero or a
                // negative value shows no distance text.
                double distance = ServiceLocator.getInstance().getLocationManager()
                        .getDistance(new GeoPoint(shopInfo.getLongitude(), shopInfo.getLatitude()));
                shopDistanceView.setText(distance > 0 ? "("
                        + DateUtils.formatDistance(distance / 1000.0) + ")" : "");
            }
            // A null or empty welfare array hides both the welfare text and topView.
            if (deliverData.getWelfares() == null || deliverData.getWelfares().length <= 0) {
                shopWelfareView.setVisibility(View.GONE);
                topView.setVisibility(View.GONE);
            } else {
                shopWelfareView.setText(deliverData.getWelfareText(activity));
            }
            if (!TextUtils.isEmpty(deliverData.getDescription())) {
                shopDescriptionView.setText(deliverData.getDescription());
            } else {
                // An empty description hides the whole description layout, not just the text view.
                positionDescriptionLayout.setVisibility(View.GONE);
            }

            // 绑定职位列表
            positionAdapter = new PositionAdapter(activity, deliverData.getPositionList());
            Logger.log("position size:" + deliverData.getPositionList().size());
            positionListView.setAdapter(positionAdapter);

            // The shop name view is made focusable and given focus after the position list is set.
            shopNameView.setFocusable(true);
            shopNameView.setFocusableInTouchMode(true);
            shopNameView.requestFocus();
        }
    }

    @Override
    public void updateViewWithFailData(final RequestAction action, final com.xw.fwcore.interfaces.ActionType type,
            final ErrorInfo error, final Bundle bundle) {
        // Only detail failures are handled: the loading dialog is hidden and the error view is
        // shown. Abandon failures produce no feedback here.
        if (ActionType.Resume_Delivery_Detail.matches(type)) {
            super.hideLoadingDialog();
            showErrorView(error);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == abandonView) {
            // The reason dialog is created once and reused; its item listener is attached only at
            // creation.
            if (null == abandonDialog) {
                abandonDialog = ServiceLocator.getInstance().getDialogFactory()
                        .createIdentityDialog(activity);
                abandonDialog.setOnItemClickListener(abandonListener);
            }
            abandonDialog.show();
        } else if (view == contactView) {
            if (null == contactDialog) {
                // The call dialog is also created once, with cancel and dial button labels and
                // dialListener attached.
                contactDialog = ServiceLocator.getInstance().getDialogFactory()
                        .createCallDialog(activity);
                contactDialog.setButtonTexts(R.string.xw_cancel, R.string.xw_btn_dial);
                contactDialog.setDialogClickListener(dialListener);
            }
            // The dialog opens only when both the name and the phone are non-empty; its message is
            // the name, a space, then the phone.
            if (deliverData != null && !TextUtils.isEmpty(deliverData.getContactName())
                    && !TextUtils.isEmpty(deliverData.getTelephone())) {
                contactDialog.setMessage(deliverData.getContactName().concat(" ")
                        .concat(deliverData.getTelephone()));
                contactDialog.show();
            }
        }
    }

    // 电话Dialog：拨打电话
    protected DialogClickListener dialListener = new DialogClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Dialing happens only on BUTTON_NEGATIVE; any other button does nothing here.
            switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                // This guard checks the phone again at dial time, because deliverData can be
                // replaced by a reload while the dialog is open.
                if (deliverData == null || TextUtils.isEmpty(deliverData.getTelephone())) {
                    Logger.log("电话号码为空！");
                    return;
                }
                PhoneCallHelper.call(activity, deliverData.getTelephone());
                break;
            }
        }
    };

    /**
     * The selected item's name is sent as the abandon reason; items with an empty name are
     * ignored. The result arrives as Resume_Delivery_Abandon.
     */
    private OnDialogItemClickListener abandonListener = new OnDialogItemClickListener() {
        @Override
        public void onItemClick(DialogInterface dialog, int position, long id, DialogItem item) {
            if (!TextUtils.isEmpty(item.name)) {
                ResumeController.getInstance().abandonDelivery(resumeId, item.name);
            }
        }
    };

    /**
     * 职位列表适配器
     */
    class PositionAdapter extends BaseAdapter {
        protected Context context;
        /**
         * May be null; getCount treats null as an empty list, but the other lookups index it
         * directly.
         */
        private List<PositionInfoItem> items;

        @Override
        public Object getItem(int position) {
            return getPositionItem(position);
        }

        public PositionAdapter(Context context, List<PositionInfoItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // Returning 0 for a null list makes the list show no rows instead of failing.
            return items == null ? 0 : items.size();
        }

        public PositionInfoItem getPositionItem(int index) {
            return items.get(index);
        }

        @Override
        public long getItemId(int position) {
            // The id equals the position, which onItemClick relies on when it uses the id as a
            // list index.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 means the position has no middle names, so the deliverer line is hidden; type
            // 0 means it does.
            return TextUtils.isEmpty(items.get(position).getMiddleNames()) ? 1 : 0;
        }

        @Override
        public int getViewTypeCount() {
            // BaseAdapter reports one view type, so this yields 2, matching the two values from
            // getItemViewType.
            return super.getViewTypeCount() + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PositionViewHolder vHolder;
            if (convertView == null) {
                int type = getItemViewType(position);
                convertView = View.inflate(context, R.layout.xwc_layout_resume_deliver_positions_item, null);
                // The deliverer line's visibility is set only when a row is inflated. This is
                // enough because recycled views are handed back only for rows of the same view
                // type.
                switch (type) {
                case 0:
                    convertView.findViewById(R.id.mTVDeliverer).setVisibility(View.VISIBLE);
                    break;
                case 1:
                    convertView.findViewById(R.id.mTVDeliverer).setVisibility(View.GONE);
                    break;
                }
                vHolder = new PositionViewHolder();
                vHolder.positionView = (TextView) convertView.findViewById(R.id.xwc_position);
                vHolder.numberView = (TextView) convertView.findViewById(R.id.xwc_number);
                vHolder.salaryView = (TextView) convertView.findViewById(R.id.tv_salary);
                vHolder.requirementView = (TextView) convertView.findViewById(R.id.xwc_requirement);
                vHolder.delivererView = (TextView) convertView.findViewById(R.id.mTVDeliverer);
                vHolder.lineView = convertView.findViewById(R.id.xwc_line);
                convertView.setTag(vHolder);
            } else {
                vHolder = (PositionViewHolder) convertView.getTag();
            }
            // Each row is filled from the list on every call, so recycled rows get fresh values
            // except the position name, which is set only when non-empty.
            final PositionInfoItem item = items.get(position);
            if (!TextUtils.isEmpty(item.getPositionName())) {
                vHolder.positionView.setText(item.getPositionName());
            }
            vHolder.numberView.setText("" + item.getRecrNum());
            // A negotiable wage shows a fixed label; any other wage is prefixed with the fullwidth
            // yen sign.
            if (WagesType.Interview.equals(WagesType.fromValue(item.getWages()))) {
                vHolder.salaryView.setText(context.getString(R.string.xwc_resume_salary_negotiable));
            } else {
                vHolder.salaryView.setText("\uffe5" + WagesType.getText(context, item.getWages()));
            }
            // The requirement line is built by the fragment's describeRequirements, which uses the
            // cached activity rather than the adapter's context.
            vHolder.requirementView.setText(describeRequirements(item));
            if (!TextUtils.isEmpty(item.getMiddleNames())) {
                // The deliverer text is built from a format string with the middle names as its
                // argument.
                vHolder.delivererView.setText(context.getString(R.string.xwc_resume_deliverer_info,
                        item.getMiddleNames()));
            }
            // The divider is hidden only on the last row; with 3 rows, position 2 has no divider.
            vHolder.lineView.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
            return convertView;
        }
    }

    /**
     * 将岗位要求描述成“经验 / 性别 / 年龄 / 休息安排”
     */
    private String describeRequirements(PositionInfoItem item) {
        // The pieces are joined with " / " in a fixed order: experience, gender, age, holiday
        // mode. With no experience, unknown gender and no age limit, the result is the three
        // "unlimited" strings followed by the holiday mode name.
        String requirements;
        if (WorkExperience.None.equals(WorkExperience.fromValue(item.getWorkExperience()))) {
            requirements = "" + activity.getString(R.string.xwc_resume_experience_unlimited);
        } else {
            // A specific experience is its name followed by the experience suffix string.
            requirements = WorkExperience.getName(activity, item.getWorkExperience())
                    + activity.getString(R.string.xwc_resume_experience);
        }
        if (Gender.Unknown.equals(Gender.fromValue(item.getGender()))) {
            requirements = requirements + " / " + activity.getString(R.string.xw_gender_requirement_nolimit);
        } else {
            requirements = requirements + " / "+ Gender.getName(activity, item.getGender());
        }
        if (AgeRange.NoLimit.equals(AgeRange.fromValue(item.getAge()))) {
            requirements = requirements + " / " + activity.getString(R.string.xwc_resume_age_unlimited);
        } else {
            requirements = requirements + " / "+ AgeRange.getName(activity, item.getAge());
        }
        // Holiday mode has no "unlimited" branch and is always appended by name.
        requirements = requirements + " / "+ HolidayMode.getName(activity, item.getHolidayMode());
        return requirements;
    }

    /**
     * Caches the row's child views so recycled rows skip repeated findViewById calls.
     */
    private static class PositionViewHolder {
        public TextView positionView;
        public TextView numberView;
        public TextView salaryView;
        public TextView requirementView;
        public TextView delivererView;
        public View lineView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative ids are ignored; valid ids equal the row position, as set in getItemId.
        if (id < 0) {
            return;
        }
        PositionInfoItem item = positionAdapter.getPositionItem((int) id);
        // Opening a position needs its id from the item, so a null entry returns without
        // navigating.
        if (null == item) {
            return;
        }
        // 点击跳转到职位详情页
        ResumeController.getInstance().openPosition(activity, item.getId());
    }
}
