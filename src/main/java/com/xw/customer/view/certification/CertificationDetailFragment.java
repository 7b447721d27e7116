/*
 * Shows the detail page for one certification item taken from the host activity's intent bundle,
 * and lets the user apply for it. The item's type picks the header icon, the description line, the
 * list of benefits and the grid of steps. For types other than 5, the user enters a remark in an
 * input dialog and the fragment calls applyCertification directly. The result comes back as
 * Certificate_Apply through the registered controller action. Type 5 instead opens the identity
 * screen for a result. Either success path sets CERTIFICATION_RESULT on the host activity and
 * finishes it, which CertificationFragment answers by reloading its list.
 */
package com.xw.customer.view.certification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.util.DensityUtil;
import com.xw.base.view.ToastManager;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.NoScrollGridView;
import com.xw.common.widget.dialog.InputDialog;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.CertificationController;
import com.xw.customer.data.CertificationItem;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.Arrays;
import java.util.List;

/**
 * 认证详情界面Fragment
 */
public class CertificationDetailFragment extends BaseViewFragment implements View.OnClickListener {
    /**
     * Injected fields are filled by ViewInjector in onCreateContentView and stay null until that
     * point.
     */
    @ViewInject(id = R.id.iv_icon)
    private ImageView iconView = null;//头部图片
    @ViewInject(id = R.id.listView)
    private ListView listView = null;//认证条款
    @ViewInject(id = R.id.GV)
    private NoScrollGridView gridView = null;//认证步骤
    @ViewInject(id = R.id.tv_describe)
    private TextView describeView = null;//认证描述

    @ViewInject(id = R.id.tv_apply)
    private TextView applyView = null;//申请按钮

    /**
     * Cached in initViews and used by both adapters, setupContent and the dialog listener, so it
     * is null until the content view is created.
     */
    private Activity activity = null;//context
    /**
     * Read from the bundle in onCreate, before any view exists; its getType() value of 1 to 5
     * drives every type-specific choice below.
     */
    private CertificationItem certification;//要认证的对象
    private HintAdapter hintAdapter = null;//认证说明适配器
    private StepAdapter stepAdapter = null;//认证步骤适配器
    /**
     * Holds the last text confirmed in the dialog; it prefills the dialog on the next open, so a
     * failed apply can be retried without retyping.
     */
    private String remark;
    /**
     * Created lazily on the first apply click and then reused for later clicks.
     */
    private InputDialog remarkDialog;
    /**
     * Built in bindListeners, which runs in onCreateContentView, so it already exists when onClick
     * first creates the dialog with it.
     */
    private InputDialog.InputDialogListener remarkListener;

    /**
     * 认证说明适配器
     */
    class HintAdapter extends BaseListAdapter<String> {

        public HintAdapter(Context context, List<String> mDatas, int itemLayoutResID) {
            super(context, mDatas, itemLayoutResID);
        }

        @Override
        public void convert(ViewHolder viewHolder, String item) {
            TextView tv_hint = (TextView) viewHolder.getView(R.id.tv_title);
            ImageView iv_code = (ImageView) viewHolder.getView(R.id.iv_title);
            LinearLayout ll_all = (LinearLayout) viewHolder.getView(R.id.ll_all);
            // 根据item的值分别来判断确定具体某个条目
            String hint = getResources().getStringArray(R.array.certification_identity_hint)[1];
            // Only the row whose text equals index 1 of the identity hint array gets special
            // layout: the whole ListView gets a 53dp left margin, the row loses its padding and
            // its bullet icon is hidden. Every other row only has its icon made visible.
            if (hint.equals(item)) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listView.getLayoutParams();
                lp.leftMargin = DensityUtil.dp2px(53.0F);
                listView.setLayoutParams(lp);
                ll_all.setPadding(0, 0, 0, 0);
                iv_code.setVisibility(View.INVISIBLE);
            } else {
                iv_code.setVisibility(View.VISIBLE);
            }
            tv_hint.setText(item);
        }
    }

    /**
     * 认证步骤适配器
     */
    class StepAdapter extends BaseListAdapter<String> {

        public StepAdapter(Context context, List<String> mDatas, int itemLayoutResID) {
            super(context, mDatas, itemLayoutResID);
        }

        @Override
        public void convert(ViewHolder viewHolder, String item) {
            TextView tv_step = (TextView) viewHolder.getView(R.id.tv_step);
            View iv_left = viewHolder.getView(R.id.left_line);
            View iv_right = viewHolder.getView(R.id.right_line);
            ImageView iv_point = (ImageView) viewHolder.getView(R.id.iv_point);
            tv_step.setText(item);
            // 根据位置确定首尾条目
            if (viewHolder.getPosition() == 0) {
                // The first cell (position 0) hides its left connector and gets the red point and
                // title-bar colour.
                iv_left.setVisibility(View.GONE);
                iv_point.setBackgroundResource(R.drawable.xwc_red_point_gaiban);
                tv_step.setTextColor(activity.getResources().getColor(R.color.xwc_titlebar_bg));
            } else if (viewHolder.getPosition() + 1 == getCount()) {
                // The last cell is detected as position + 1 == getCount(); with 3 steps that is
                // position 2. With a single step, position 0 takes the first branch, so its right
                // connector stays visible.
                iv_right.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 创建视图
     */
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: views are injected and the activity is cached before setupContent
        // uses them, and bindListeners comes last.
        View contentView = inflater.inflate(R.layout.xwc_frag_certification_detail, null);
        ViewInjector.inject(this, contentView);
        initViews(contentView);
        setupContent();
        bindListeners();
        return contentView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The item arrives as a Serializable inside the ExtraKeys.BUNDLE extra under
        // BundleKeys.CERTIFICATION.
        Intent intent = getActivityIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);//获取bundle数据
            if (bundle != null) {
                certification = (CertificationItem) bundle.getSerializable(BundleKeys.CERTIFICATION);//获取要认证的对象
            }
        }
        // The item's name becomes the fragment title, which onCreateTitleBar reads back through
        // getTitle().
        super.setTitle(certification.getName());
    }

    @Override
    protected void onRegisterControllerActions() {
        // Registering Certificate_Apply routes the result of applyCertification into
        // updateViewWithSuccessData and updateViewWithFailData.
        super.registerControllerAction(CertificationController.getInstance(), ActionType.Certificate_Apply);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory()
                .createTitleBar(getActivity());
        titleBar.setTitle(getTitle());
        return titleBar;
    }

    /**
     * 控件初始化
     */
    private void initViews(View contentView) {
        ViewInjector.inject(this, contentView);
        activity = getActivity();
    }

    /**
     * 设置内容
     */
    private void setupContent() {

        // The description is built as a fixed prefix, then a type-specific word, then a fixed
        // suffix, and is trimmed before display.
        StringBuffer describe = new StringBuffer();
        describe.append("\u83b7\u53d6");

        String[] hints = null;
        // Types 1 to 5 each choose an icon, a word and a hint array; any other type leaves hints
        // null and the icon unchanged.
        switch (certification.getType()) {
            case 1:
                iconView.setImageResource(R.drawable.xwc_ic_certification_transfer_apply);
                describe.append("\u8f6c\u5e97");
                hints = activity.getResources().getStringArray(R.array.certification_transfer_hint);//转店
                break;
            case 2:
                iconView.setImageResource(R.drawable.xwc_ic_certification_siting_apply);
                describe.append("\u627e\u5e97");
                hints = activity.getResources().getStringArray(R.array.certification_siting_hint);//找店
                break;
            case 3:
                iconView.setImageResource(R.drawable.xwc_ic_certification_recruitment_apply);
                describe.append("\u62db\u8058");
                hints = activity.getResources().getStringArray(R.array.certification_recruitment_hint);//招聘
                break;
            case 4:
                iconView.setImageResource(R.drawable.xwc_ic_certification_consumption_apply);
                describe.append("\u6d88\u8d39");
                hints = activity.getResources().getStringArray(R.array.certification_consumption_hint);//消费
                break;
            case 5:
                iconView.setImageResource(R.drawable.xwc_ic_certification_identity_apply);
                describe.append("\u8eab\u4efd");
                hints = activity.getResources().getStringArray(R.array.certification_identity_hint);//身份
                break;
            default:
                break;
        }
        describe.append("\u8ba4\u8bc1,  \u4f60\u5c31\u80fd:");
        describeView.setText(describe.toString().trim());
        List<String> hintList = Arrays.asList(hints);
        hintAdapter = new HintAdapter(activity, hintList, R.layout.xwc_layout_certification_details_list_item);
        listView.setAdapter(hintAdapter);

        // Type 5 uses the identity step array and its own grid item layout, and widens the grid to
        // 500dp with a 63dp left margin. Other types keep the grid's layout params from XML and
        // use the common step array.
        if (certification.getType() == 5) {
            String[] steps = activity.getResources().getStringArray(R.array.certification_identity_steps_hint);
            stepAdapter = new StepAdapter(activity, Arrays.asList(steps), R.layout.xwc_layout_certification_identity_details_grid_item);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gridView.getLayoutParams();
            lp.width = DensityUtil.dp2px(500.0F);
            lp.leftMargin = DensityUtil.dp2px(63.0F);
            gridView.setLayoutParams(lp);
        } else {
            String[] steps = activity.getResources().getStringArray(R.array.certification_steps_hint);
            stepAdapter = new StepAdapter(activity, Arrays.asList(steps), R.layout.xwc_layout_certification_details_grid_item);
        }
        gridView.setAdapter(stepAdapter);
    }


    private void bindListeners() {
        applyView.setOnClickListener(this);
        remarkListener = new InputDialog.InputDialogListener() {
            @Override
            public void onConfirm(String remark) {
                CertificationDetailFragment.this.remark = remark;
                // After confirm, the keyboard is forced hidden and the loading dialog is shown
                // before submitting the type and remark. The dialog is closed in one of the two
                // update callbacks.
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                CertificationDetailFragment.this.showLoadingDialog();
                CertificationController.getInstance().applyCertification(certification.getType(), CertificationDetailFragment.this.remark);
            }
        };
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_apply://申请
                // Type 5 uses no remark and opens the identity form with CERTIFICATION_REQUEST;
                // its outcome is handled in onActivityResult.
                if (certification.getType() == 5) {
                    CertificationController.getInstance().openIdentityDetail(this, RequestCodes.CERTIFICATION_REQUEST);
                } else {
                    if (remarkDialog == null) {
                        remarkDialog = new InputDialog(activity, remark, activity.getResources().getString(R.string.xwc_remark_input_hint), remarkListener);
                        remarkDialog.setMaxLength(0);
                    }
                    // The dialog is reopened with the remark last confirmed, which is null before
                    // the first confirm.
                    remarkDialog.showWithContent(remark);
                }
                break;
        }
    }

    /**
     * 视图创建完成后操作
     */
    @Override
    public void onViewCreatedComplete(View contentView, Bundle savedInstanceState, Object data) {
        // Nothing is loaded for this page, so the normal view is shown as soon as the view is
        // ready.
        showNormalView();
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestParams, com.xw.fwcore.interfaces.ActionType actionType, ResponseData responseData, Bundle loadingData) {
        if (ActionType.Certificate_Apply.matches(actionType)) {
            hideLoadingDialog();
            ToastManager.getInstance().show(getResources().getString(R.string.xwc_certification_success_hint));
            // CERTIFICATION_RESULT is the code CertificationFragment checks before it requests its
            // list again.
            activity.setResult(RequestCodes.CERTIFICATION_RESULT);
            activity.finish();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestParams, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle loadingData) {
        if (ActionType.Certificate_Apply.matches(actionType)) {
            // On failure the page stays open, and the remark is kept for the next dialog.
            hideLoadingDialog();
            showToast(errorInfo);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.CERTIFICATION_REQUEST) {
            // The identity form reports success with CERTIFICATION_IDENTITY_RESULT. That code is
            // translated into CERTIFICATION_RESULT here so the list page sees the same code as for
            // other types.
            if (RequestCodes.CERTIFICATION_IDENTITY_RESULT == resultCode) {
                activity.setResult(RequestCodes.CERTIFICATION_RESULT);
                activity.finish();
            }
        }
    }
}
