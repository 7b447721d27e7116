/*
 * Collects a quote for an opportunity (amount, service mode, an optional number of days and a
 * free-text remark), checks it when the title bar's confirm action is pressed, and sends it
 * through RemarkController. The mode is chosen in an IdentityDialog built in setupInputs. Its
 * listener stores the chosen item's tag in waySelectIndex and shows the day field only for tag 2,
 * and the confirm handler reads that index. onCreate takes the opportunity id, source type and
 * plugin id from the activity bundle, and pluginId decides both the first dialog option and the
 * day limit. The server reply reaches the success and fail callbacks registered for
 * Remark_sendBargainRemark, and each back press first shows a confirmation dialog.
 */
package com.xw.customer.view.opportunity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.constant.PluginType;
import com.xw.common.widget.DecimalInputFilter;
import com.xw.common.widget.DialogItem;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.dialog.IdentityDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.RemarkController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.widget.RemarkView;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class QuoteRemarkFragment extends BaseViewFragment implements OnClickListener {

    /**
     * Quote amount; its text is parsed with new BigDecimal when confirm is pressed.
     */
    @ViewInject(id = R.id.xwc_quote_money)
    private LeftLabelEditText wereEdit;

    @ViewInject(id = R.id.xwc_quote_way)
    private LeftLabelTextView wayView;

    private IdentityDialog wayDialog;

    private CallDialog dialog;

    /**
     * Opportunity id from bundle key "id", sent with the quote; it stays 0 when the activity
     * supplies no bundle.
     */
    private int opportunityId;

    private int sourceType;

    /**
     * Number of service days; it is visible only while the tag-2 mode is selected, and it is read
     * only in that case.
     */
    @ViewInject(id = R.id.xwc_quote_time)
    private LeftLabelEditText timeEdit;

    /**
     * Tag of the chosen service mode: 0 until the user picks one, which makes confirm refuse, then
     * 1, 2 or 3 as set by waySelectListener.
     */
    private int waySelectIndex;

    @ViewInject(id = R.id.xwc_remarkview)
    private RemarkView remarkView;

    /** 业务插件ID */
    private String pluginId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a bundle the fields keep their defaults (0, 0, null). A null pluginId matches
        // neither plugin type, so the dialog gets no tag-1 option and days have no upper limit.
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            opportunityId = bundle.getInt("id");
            sourceType = bundle.getInt(BundleKeys.KEY_TYPE);
            pluginId = bundle.getString("plugin_id");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_opportunity_quote_remark, null);
        // Views must be injected before setupInputs and bindListeners run, because both
        // dereference the injected fields.
        injectViews(view);
        setupInputs();
        bindListeners();
        return view;
    }

    private void injectViews(View view) {
        ViewInjector.inject(this, view);
    }

    private void setupInputs() {
        List<DialogItem> dialogItems = new ArrayList<DialogItem>();
        // The tag-1 option exists only for the transfer-shop and find-shop plugins. Tags 2 and 3
        // are always added, so any other plugin offers just two options.
        if (PluginType.TransferShop.getValue().equals(pluginId)) {
            dialogItems.add(new DialogItem("服务到转出/租出为止", 1));
        } else if (PluginType.FindShop.getValue().equals(pluginId)) {
            dialogItems.add(new DialogItem("服务到找到为止", 1));
        }

        dialogItems.add(new DialogItem("按时间", 2));
        dialogItems.add(new DialogItem("自定义服务", 3));
        wayDialog = ServiceLocator.getInstance().getDialogFactory().createIdentityDialog(getActivity(), dialogItems, new DialogItem("", -1));
        wayDialog.setOnItemClickListener(waySelectListener);

        wereEdit.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);// 限制输入为数字和一个小数点
        wereEdit.getContentEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(10), // 限制输入为最多10个长度
                new DecimalInputFilter(7, 2) // 限制小数为最多2位
        });
        
        timeEdit.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER);// 限制输入为数字
        timeEdit.getContentEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });// 限制输入为最多3个长度
    }

    private void bindListeners() {
        wayView.setOnClickListener(this);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(getString(R.string.xwc_opportunity_remark_quote));
        titleBar.rightAction = new TitleBarAction(TitleBarAction.CONFIRM);
        titleBar.rightAction.text = getString(R.string.xwc_resource_confirm);
        return titleBar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View view, int action) {
        // 点击完成按钮
        if (action == TitleBarAction.CONFIRM) {
            String were = wereEdit.getContent(); // 获取报价金额
            if (TextUtils.isEmpty(were)) {
                showToast("请填写报价");
                return false;
            }

            // For example "12.5" gives 12.5, while a zero amount such as "0.00" is refused below
            // with the same message as an empty field.
            BigDecimal decimal = new BigDecimal(were);
            if (decimal.doubleValue() == 0) {
                showToast("请填写报价");
                return false;
            }

            // 0 means the user has not chosen a mode yet.
            if(waySelectIndex == 0){
                showToast("请选择服务方式");
                return false;
            }
            
            // For modes 1 and 3, days is sent as 0.
            int days = 0;
            if(waySelectIndex == 2){
                String timeStr = timeEdit.getContent();// 获取服务天数
                if(TextUtils.isEmpty(timeStr) || timeStr.equals("0")){
                    showToast("请填写服务天数");
                    return false;
                }
                
                // A parse failure is reported as a toast, and confirm is refused instead of the
                // exception propagating.
                try{
                    days = Integer.parseInt(timeStr);
                }catch(Exception ex){
                    showToast("请填写正确的服务天数");
                    return false;
                }
                
                // Example: 200 days is refused for transfer-shop (limit 180) but accepted for
                // find-shop (limit 365); other plugins have no upper limit here.
                if (PluginType.TransferShop.getValue().equals(pluginId)) {//转店业务
                    if (days > 180) {
                        showToast("服务时间不能大于180天");
                        return false;
                    }
                } else if (PluginType.FindShop.getValue().equals(pluginId)) {//找店业务
                    if (days > 365) {
                        showToast("服务时间不能大于365天");
                        return false;
                    }
                }
            }

            // The loading dialog stays up until one of the two update callbacks hides it.
            showLoadingDialog();
            
            // The amount is sent in hundredths: "12.50" × 100 = 1250, converted with intValue. The
            // mode tag, the day count and the remark text go with it.
            RemarkController.getInstance().sendBargainRemark(opportunityId,decimal.multiply(new BigDecimal(100)).intValue(), waySelectIndex, days, remarkView.getContent());
        }
        // Reached only after a valid submit or for actions other than confirm; each failed check
        // returns false earlier without calling the base class.
        return super.onTitleBarNavigationButtonClick(view, action);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object viewData) {
        // 显示正常界面
        showNormalView();
    }

    /**
     * 注册请求
     */
    @Override
    protected void onRegisterControllerActions() {
        // Subscribes to the submit action whose results the two update callbacks below handle.
        super.registerControllerAction(RemarkController.getInstance(), ActionType.Remark_sendBargainRemark);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction request, com.xw.fwcore.interfaces.ActionType action, ResponseData respData, Bundle extraData) {
        // On success the activity result is set to QUOTE_REMARK_ADDED before the activity
        // finishes.
        if (ActionType.Remark_sendBargainRemark.matches(action)) {
            // 添加点评回调
            hideLoadingDialog();
            showToast(R.string.xwc_publish_add_remark_success);
            getActivity().setResult(RequestCodes.QUOTE_REMARK_ADDED);
            finishActivity();
            return;
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction request, com.xw.fwcore.interfaces.ActionType action, ErrorInfo error, Bundle extraData) {
        // On failure the screen stays open with the input intact, so the user can submit again.
        if (ActionType.Remark_sendBargainRemark.matches(action)) {
            // 添加点评回调
            hideLoadingDialog();
            showToast(error);
            return;
        }
    }

    /** 选择方式回调监听 */
    private OnDialogItemClickListener waySelectListener = new OnDialogItemClickListener() {

        @Override
        public void onItemClick(DialogInterface dialog, int which, long id, DialogItem dialogItem) {
            wayDialog.dismiss();
            // tag holds the Integer given when the DialogItem was built (1, 2 or 3), which the
            // cast relies on.
            waySelectIndex = (Integer) dialogItem.tag;
            if(waySelectIndex == 2){
                timeEdit.setVisibility(View.VISIBLE);
            }else{
                timeEdit.setVisibility(View.GONE);
            }
            wayView.setContentText(dialogItem.name);
        }
    };

    @Override
    public void onClick(View v) {
        if (v == wayView) {
            wayDialog.show();
        }
    }

    @Override
    public boolean onBackPressed() {
        // The dialog is built on the first back press and reused after that.
        if (dialog == null) {
            dialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
            dialog.setMessage(getResources().getString(R.string.xwc_interview_sure_back));
            dialog.setButtonTexts(R.string.xwc_cancel, R.string.xwc_resource_confirm);
            dialog.getNegativeButton().setTextColor(getResources().getColor(R.color.xwc_dialog_negative));
            dialog.getPositiveButton().setTextColor(getResources().getColor(R.color.xw_textcolorThird));
            dialog.setDialogClickListener(new DialogClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the negative button has a case: it dismisses the dialog and closes the
                    // activity, and other buttons do nothing here.
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            QuoteRemarkFragment.this.dialog.dismiss();
                            QuoteRemarkFragment.this.finishActivity();
                            break;
                    }
                }
            });
        }
        dialog.show();
        // Returning true consumes the back press, so the activity closes only through the dialog.
        return true;/** 重写返回键 */
    }

}
