/*
 * Base fragment for opportunity detail screens. onCreate copies the opportunity's parameters from
 * the launching intent's bundle into fields; onCreateContentView then inflates a shared frame,
 * uses those fields to choose which button rows show, and adds the subclass's createContentView
 * result into its content area. Taps on receive, go-to-lobby and the title bar's remarks button go
 * to the controllers, and the actions registered in onRegisterControllerActions cover those
 * requests. mFrag is assigned during view creation, so the dialog listeners and text-styling
 * helpers that use it work only after that. Subclasses call the protected helpers to style status
 * icons and figures and openBusinessPage to pass the same parameters on.
 */
package com.xw.customer.view.business;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.Logger;
import com.xw.base.util.PhoneCallHelper;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.OpportunityStatus;
import com.xw.common.constant.PluginType;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.dialog.InputDialog;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.BusinessController;
import com.xw.customer.controller.CertificationController;
import com.xw.customer.controller.RemarkController;
import com.xw.customer.controller.ReportController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.business.OpportunityDetailViewData;
import com.xw.common.config.AppConfig;
import com.xw.common.servicelocator.ServiceLocator;

/**
 * 我的机会详情页面
 */
public abstract class OpportunityCommonDetailFragment extends BaseViewFragment
    implements View.OnClickListener {
    protected InputDialog mRemarkDialog; // 输入备注的对话框
    protected int mPageIndex = 0;
    protected int mOpportunityStatus; // 机会状态
    protected int opportunityId; // 机会ID
    protected String distance; //距离
    protected int businessId; // 商机ID
    protected long createTime = 1;
    protected boolean isNew = false; // 是否为全新数据
    protected boolean showRemarks = false; // 标题栏是否显示备注按钮，默认为否
    /*布局*/
    protected LinearLayout mContentLayout; // 内容区域布局
    protected LinearLayout trButtonLayout; // 跟进布局
    protected LinearLayout mLobbyButtonLayout; // 前往大厅布局
    protected LinearLayout mGoReButtonLayout;
    protected Button mGoLobbyButton; // 前往大厅按钮
    protected Button mReceiveButton; // 领取机会按钮
    protected String mContactPhone = ""; // 联系电话
    protected String mExtraInfo = "";
    protected String mPluginId = ""; // 方案ID
    protected String mAuxText = "";
    protected String mBusinessName = "";
    protected String mReceiverName = "";
    // 数据成员
    protected OpportunityDetailViewData detailViewData;
    // 宿主页面
    private FragmentActivity mFrag;
    // 认证提示对话框监听
    protected DialogClickListener retryDialogListener = new DialogClickListener() {
        // Hides the loading dialog on any button; only the negative button opens real-name
        // certification, with REQUEST_CERTIFICATION as the request code.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            hideLoadingDialog();
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                // 跳转到实名认证页面
                CertificationController.getInstance().gotoCertification(OpportunityCommonDetailFragment.this,
                    ExtraKeys.REQUEST_CERTIFICATION);
            }
        }
    };
    // 商机点数对话框监听
    protected DialogClickListener quotaDialogListener = new DialogClickListener() {
        // Only the positive button opens the quota record web page; it uses mFrag, which is
        // non-null only after initRemarkDialog has run.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            hideLoadingDialog();
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // 跳转到商机点数记录页面
                BusinessController
                    .getInstance()
                    .openWebPage(
                        mFrag,
                        getString(R.string.xwc_my_business_qouta),
                        AppConfig.getQuotaRecordUrl());
            }
        }
    };
    /**
     * 打电话对话框监听
     */
    protected DialogClickListener mCallDialogListener = new DialogClickListener() {
        // Only the negative button dials mContactPhone; unlike the other two listeners, this one
        // does not hide the loading dialog.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                // 通过电话打开拨号界面
                PhoneCallHelper.call(mFrag, mContactPhone);
            }
        }
    };

    /**
     * 注册controller，添加receive的注册，为领取做回调
     */
    @Override
    protected void onRegisterControllerActions() {
        // BusinessController is registered for three actions, among them MyBusiness_Receive, the
        // action of the request sent by receiveOpportunity; RemarkController is registered for
        // Remark_add, the action of the request sent by the remark dialog's confirm.
        super.registerControllerAction(BusinessController.getInstance(), ActionType.Opportunity_Detail_Info, ActionType.MyBusiness_Receive, ActionType.Quota_Detail_Info);
        super.registerControllerAction(RemarkController.getInstance(), ActionType.Remark_add);
    }

    /**
     * 标题栏设置
     */
    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar;
        // showRemarks must be set before the title bar is created. The extra button is handled in
        // onTitleBarNavigationButtonClick.
        if (showRemarks) {
            titleBar = ServiceLocator
                .getInstance()
                .getTitleBarFactory()
                .createTitleBar(getActivity(), R.string.xwc_opportunity_remarks);
            // Both branches set the same title; only the factory call differs, with the remarks
            // branch passing xwc_opportunity_remarks as an extra argument.
            titleBar.setTitle(getResources().getString(R.string.xwc_recommend_information));

        } else {
            titleBar = ServiceLocator
                .getInstance()
                .getTitleBarFactory()
                .createTitleBar(getActivity());
            titleBar.setTitle(getResources().getString(R.string.xwc_recommend_information));
        }
        return titleBar;
    }

    /**
     * 在页面创建之初的基本操作，页面跳转参数的获取
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivityIntent can return null here, in which case every field keeps its initial
        // value, such as createTime 1 and mPluginId "".
        Intent intent = getActivityIntent();
        if (intent != null) {
            // 获取跳转传理的参数
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (bundle != null) {
                // When the bundle lacks a key, it yields false, 0 or null. So createTime drops
                // from its initial 1 to 0, and mPluginId can become null.
                isNew = bundle.getBoolean("isNew");
                mOpportunityStatus = bundle.getInt("status");
                mPluginId = bundle.getString("PLUGIN_ID");
                createTime = bundle.getLong("createTime");
                opportunityId = bundle.getInt("OPPORTUNITY_ID");
                distance = bundle.getString("distance");
                mBusinessName = bundle.getString(ExtraKeys.KEY_BUSINESS_NAME);
                mReceiverName = bundle.getString(ExtraKeys.KEY_RECEIVER_NAME);
                detailViewData = bundle.getParcelable(ExtraKeys.KEY_OPPORTUNITY_DETAIL);
                // Logs the parsed opportunityId, which reads 0 when the bundle had no
                // OPPORTUNITY_ID.
                Logger.e("//////////////onCreate"+"/"+"opportunityId=" + opportunityId);

            }
        }
    }

    /**
     * 创建布局
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout's own layout parameters are not applied.
        View view = inflater.inflate(R.layout.xwc_frag_my_opportunity_common, null);
        //设置布局，初始化对话框
        initRemarkDialog(view);
        //设置单击/触摸等监听
        setClickListeners();
        //子类中填充的内容部分的布局
        View contentView = createContentView(inflater, container, savedInstanceState);
        // A subclass may return null from createContentView, leaving the content area empty.
        if (contentView != null) {
            mContentLayout.addView(contentView);
        }
        return view;
    }

    /**
     * 创建填充的布局
     */
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container,
                                           Bundle savedInstanceState);

    /**
     * 初始化备注详情对话框
     */
    private void initRemarkDialog(View rootView) {
        // Must run first: it binds mContentLayout and the buttons that setClickListeners and
        // onCreateContentView use next, and it reads mBusinessName and mReceiverName, which
        // onCreate has already filled.
        bindViews(rootView);
        mFrag = getActivity();
        //"填写备注"，回调添加备注的操作（dismiss对话框）
        mRemarkDialog = ServiceLocator
            .getInstance()
            .getDialogFactory()
            .createInputDialog(getActivity(), null, "填写备注", new InputDialog.InputDialogListener() {
                // Sends the remark for the current opportunityId with 0 as the second argument,
                // then closes the dialog without waiting for the Remark_add result.
                @Override
                public void onConfirm(String remark) {
                    // 添加备注
                    RemarkController.getInstance().addRemark(opportunityId, 0, remark);
                    mRemarkDialog.dismiss();
                }
            });
        // Caps a remark at 300 characters.
        mRemarkDialog.setMaxLength(300);
    }

    /**
     * 绑定所需用到的view
     */
    private void bindViews(View rootView) {
        mGoLobbyButton = (Button) rootView.findViewById(R.id.btn_lobby_go_lobby);
        mReceiveButton = (Button) rootView.findViewById(R.id.btn_lobby_receive);
        mLobbyButtonLayout = (LinearLayout) rootView.findViewById(R.id.ll_lobby_btn);
        trButtonLayout = (LinearLayout) rootView.findViewById(R.id.ll_lobby_tr_btn);
        mContentLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_business_content);
        mGoReButtonLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_busi_go_re_btn);

        /*
         * 根据是否有商机名称，来决定跟进布局的显示
         */
        if (!TextUtils.isEmpty(mBusinessName)) {
            // With a business name but no receiver, the follow-up row shows and mGoReButtonLayout
            // keeps whatever visibility the layout gives it.
            if (TextUtils.isEmpty(mReceiverName)) {
                trButtonLayout.setVisibility(View.VISIBLE);
            } else {
                // With both names, the follow-up row hides and the go/receive row shows.
                trButtonLayout.setVisibility(View.GONE);
                mGoReButtonLayout.setVisibility(View.VISIBLE);
            }

        } else {
            // With no business name, both rows hide whatever the receiver name is.
            trButtonLayout.setVisibility(View.GONE);
            mGoReButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 为所有用到的view设置监听器
     */
    private void setClickListeners() {
        // Only these two buttons get this listener here.
        mGoLobbyButton.setOnClickListener(this);
        mReceiveButton.setOnClickListener(this);
    }

    /**
     * 监听的单击/触摸事件处理
     * 领取
     * 去跟进
     * 举报
     *
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_lobby_receive:
                // 领取机会
                receiveOpportunity();

                break;
            case R.id.btn_lobby_go_lobby:
                goToLobby();
                break;

            // setClickListeners does not attach this listener to a view with this id, so this case
            // runs only if another view with tv_accuse_add is given it.
            case R.id.tv_accuse_add:
                openAccuse();
                break;
        }
    }

    /**
     * 获取机会ID，跳转到举报页面
     */
    private void openAccuse() {
        ReportController.getInstance().gotoReport(OpportunityCommonDetailFragment.this, "1", opportunityId, 600);
    }

    /**
     * 标题栏的备注按钮点击事件
     */
    @Override
    protected boolean onTitleBarNavigationButtonClick(View view, int actionId) {
        boolean ret = false;
        // Only the right button is consumed; returning false for other action ids leaves them to
        // whatever handles unconsumed title bar clicks.
        if (TitleBarAction.RIGHT_BUTTON == actionId) {
            RemarkController.getInstance().openRemarks(mFrag, opportunityId);
            ret = true;
        }
        return ret;
    }

    /**
     * 领取机会
     */
    private void receiveOpportunity() {
        // 领取机会
        if (opportunityId != 0) {
            // An id of 0 is what onCreate leaves when the bundle had no OPPORTUNITY_ID, so no
            // request is sent then.
            BusinessController.getInstance().receiveOpportunity(opportunityId);
        }
    }

    public void goToLobby() {
        // Leaves the opportunity unclaimed and closes this screen to return to the lobby.
        getActivity().finish();
    }

    /**
     * 根据机会状态，设置不同的图标
     */
    protected void setStatusDrawable(TextView statusTextView, int opportunityStatus) {
        // Statuses 0 to 4 pick an icon; for any other value drawable stays null and the call at
        // the end removes the text view's right-hand icon.
        Drawable drawable = null;
        switch (opportunityStatus) {
            case 0:
                drawable = getResources().getDrawable(R.drawable.xwc_unclaimed);
                break;
            case 1:
                drawable = getResources().getDrawable(R.drawable.xwc_on_business);
                break;
            case 2:
                // Status 2 shows the "already opened" icon when mPluginId equals the Reservation
                // plugin value and the charge icon for any other plugin.
                if (mPluginId.equals(PluginType.Reservation.getValue())) {
                    drawable = getResources().getDrawable(R.drawable.xwc_already_opened);
                } else {
                    drawable = getResources().getDrawable(R.drawable.xwc_charge);
                }
                break;

            case 3:
                drawable = getResources().getDrawable(R.drawable.xwc_expired);
                break;
            case 4:
                drawable = getResources().getDrawable(R.drawable.xwc_closed);
                break;
        }
        if (drawable != null) {
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // size here; the icon needs them to be drawn.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        statusTextView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 设置数字文字的样式
     */
    protected void highlightText(TextView tv, TextView iconTv, TextView number) {
        // Runs only for a non-null, non-empty number view, and clears the icon view's drawables
        // before restyling the figure.
        if (number != null && !TextUtils.isEmpty(number.getText())) {
            iconTv.setCompoundDrawables(null, null, null, null);
            SpannableString ss = new SpannableString(number.getText());
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(18, true);
            //设置字体前景色
            ss.setSpan(
                new ForegroundColorSpan(mFrag.getResources().getColor(R.color.xwc_bg_primary_red)),
                number.getText().length(), number.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Enlarges the last three characters to 18dip, so the text needs at least three
            // characters; for "1234567" the span covers indices 4 to 7, that is "567".
            ss.setSpan(ass, number.getText().length() - 3, number.getText().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置字体大小 true表示前面的字体大小单位为dip
            number.setText(ss);
        }
    }

    protected void styleValueText(TextView iconTv, TextView number) {
        if (number != null && !TextUtils.isEmpty(number.getText())) {
            iconTv.setCompoundDrawables(null, null, null, null);
            // For CHARGES or EXPIRED status the figure is hidden, though the icon above was
            // already cleared; any other status makes it visible again.
            if (mOpportunityStatus == OpportunityStatus.CHARGES.getValue() || mOpportunityStatus == OpportunityStatus.EXPIRED.getValue()) {
                number.setVisibility(View.GONE);
                return;
            }
            number.setVisibility(View.VISIBLE);
            SpannableString ss = new SpannableString(number.getText());
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(18, true);
            // Two separate span objects are needed because one span instance can be attached only
            // once to a SpannableString.
            AbsoluteSizeSpan ass1 = new AbsoluteSizeSpan(18, true);
            //设置字体前景色
            ss.setSpan(
                new ForegroundColorSpan(mFrag.getResources().getColor(R.color.xwc_bg_primary_red)), 0, 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // For "1234567" the red span covers "1234", this span enlarges "23", and the next one
            // enlarges "567"; the red span needs at least four characters.
            ss.setSpan(ass1, 1, 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(ass, number.getText().length() - 3, number.getText().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置字体大小 true表示前面的字体大小单位为dip
            number.setText(ss);
        }
    }

    /**
     * 方案跳转到的商机详情
     */
    public void openBusinessPage(int businessId) {
        // 根据商机ID申请商机详情
        Bundle bundle = new Bundle();
        // The business id comes from the argument, not the businessId field; the remaining keys
        // match those onCreate reads, so the next page receives the same opportunity parameters.
        bundle.putInt("BUSINESS_ID", businessId);
        bundle.putBoolean("isNew", isNew);
        bundle.putString("isCreateBusiness", "isCreateBusiness");
        bundle.putString("PLUGIN_ID", mPluginId);
        bundle.putInt("OPPORTUNITY_ID", opportunityId);
        bundle.putString("distance", distance);
        bundle.putLong("createTime", createTime);
        bundle.putInt("status", mOpportunityStatus);

        // Each of the four plugin values opens the same business detail page with
        // REQUEST_BUSINESS_DETAIL as the request code; any other value does nothing.
        switch (mPluginId) {
            case "xw:transfer":
                BusinessController.getInstance().gotoBusinessDetail(this, bundle, ExtraKeys.REQUEST_BUSINESS_DETAIL);
                break;
            case "xw:siting":
                BusinessController.getInstance().gotoBusinessDetail(this, bundle, ExtraKeys.REQUEST_BUSINESS_DETAIL);
                break;
            case "xw:recruitment":
                BusinessController.getInstance().gotoBusinessDetail(this, bundle, ExtraKeys.REQUEST_BUSINESS_DETAIL);
                break;
            case "xw:reservation":
                BusinessController.getInstance().gotoBusinessDetail(this, bundle, ExtraKeys.REQUEST_BUSINESS_DETAIL);
                break;

        }
    }

    /**
     * 页面回调
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored: a return from a screen started with request code 500,
        // 300 or REQUEST_REFRESH refreshes the view, whatever its result.
        if (500 == requestCode) {
            refreshView();
        }
        if (300 == requestCode || ExtraKeys.REQUEST_REFRESH == requestCode) {
            refreshView();
        }
    }

    /**
     * 实现返回键的回调
     */
    @Override
    public boolean onBackPressed() {
        // Reports RESULT_BACK with an empty intent to the caller before closing, and returns true
        // to mark the back press as handled.
        getActivity().setResult(ExtraKeys.RESULT_BACK, new Intent());
        getActivity().finish();
        return true;
    }

}
