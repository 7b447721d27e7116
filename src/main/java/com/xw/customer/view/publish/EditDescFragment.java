/*
 * A reusable multi-line text editor screen. The title, hint, initial text, length limit, close
 * icon and whether an empty result is allowed all come from the activity parameter bundle. A
 * TextWatcher keeps a "current/max" counter in step with the field. On confirm the trimmed text is
 * returned as the "desc" extra with RESULT_OK and the screen closes, unless the text is blank and
 * empty results are not allowed.
 */
package com.xw.customer.view.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.util.KeyboardUtil;
import com.xw.base.util.Logger;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.R;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 编辑描述界面
 */

public class EditDescFragment extends BaseViewFragment {
    private FragmentActivity activity;
    private String titleText;//标题文本
    private String tagText;//提示文本

    private TitleBar2 titleBar;
    @ViewInject(id = R.id.xwm_et_desc)
    private EditText descEdit;//描述编辑框
    @ViewInject(id = R.id.xwm_tv_count)
    private TextView countView;//字数计数

    /**
     * Overwritten by a positive "id" from the bundle, which is then set as the title bar's left
     * icon.
     */
    int closeIconRes = R.drawable.xwm_ic_close;//关闭按钮icon

    /**
     * Set from "should_empty". When true, confirm returns even a blank text.
     */
    private boolean shouldEmpty = false;//能否内容为空

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateCount();
        }
    };
    /**
     * The default limit, kept when the bundle gives no positive "max_length". Both the counter and
     * the length filter use this value.
     */
    private int maxLength = 1000;//最大字数

    /**
     * 更新字数统计
     */
    private void updateCount() {
        // Counts raw characters, spaces included, while confirm returns trimmed text. For "  ab"
        // the counter shows 4/1000, but "ab" is returned.
        countView.setText(descEdit.getText().length() + "/" + maxLength);
    }

    /**
     * 设置标题栏
     */
    @Override
    public TitleBar2 onCreateTitleBar() {
        titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        // Kept in a field because readArguments later changes its title and left icon.
        // readArguments therefore depends on onCreateTitleBar having already run.
        titleBar.rightAction = new TitleBarAction(TitleBarAction.CONFIRM, getString(R.string.xwc_confirm));
        return titleBar;
    }

    /**
     * 设置标题栏点击按钮
     */
    @Override
    protected boolean onTitleBarNavigationButtonClick(View view, int icon) {
        boolean ret;
        if (icon == TitleBarAction.CONFIRM) {
            Logger.e("确定");
            // Example: "   " with should_empty false trims to an empty string, so nothing is
            // returned and the screen stays open.
            if (!TextUtils.isEmpty(descEdit.getText().toString().trim()) || shouldEmpty) {
                Intent intent = new Intent();
                intent.putExtra("desc", descEdit.getText().toString().trim());
                getActivity().setResult(Activity.RESULT_OK, intent);
                KeyboardUtil.hideSoftInput(getActivity(), descEdit);
                finishActivity();
                ret = true;
            } else {
                // The method still returns true, so the base handler is not called for this click.
                ret = true;
            }
        } else {
            ret = super.onTitleBarNavigationButtonClick(view, icon);
        }
        return ret;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_publish_edit_desc, container, false);
        initViews(view);

        setupTextWatcher();
        // Runs after setupTextWatcher, so the initial setText inside readArguments already updates
        // the counter.
        readArguments();
        return view;
    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        ViewInjector.inject(this, view);
        activity = getActivity();
    }

    /**
     * 设置字数统计监听事件
     */
    private void setupTextWatcher() {
        descEdit.addTextChangedListener(textWatcher);
    }

    /**
     * 读取arguments
     */
    private void readArguments() {
        Bundle bundle = getActivityParamBundle();
        if(bundle != null){
            titleText = bundle.getString("title");
            tagText = bundle.getString("tag");
            int length = bundle.getInt("max_length");
            int id = bundle.getInt("id");
            if (id > 0) {
                closeIconRes = id;
                titleBar.leftAction.iconResId = closeIconRes;
                refreshTitleBar(titleBar);
            }
            shouldEmpty = bundle.getBoolean("should_empty", false);
            // maxLength is updated before the initial text is set, so the watcher fired by setText
            // already shows the new limit. For example, max_length 200 with desc "hello" gives
            // "5/200".
            if (length > 0) {
                maxLength = length;
            }
            String desc = bundle.getString("desc");
            if (!TextUtils.isEmpty(titleText)) {
                titleBar.setTitle(titleText);
                refreshTitleBar(titleBar);
            }
            if (!TextUtils.isEmpty(tagText)) {
                descEdit.setHint(tagText);
            }
            if (!TextUtils.isEmpty(desc)) {
                descEdit.setText(desc);
            }
        }
        // The filter is installed after the initial text is set, so it limits later edits and does
        // not cut a longer initial desc.
        descEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // Needed when no initial text is set, because the watcher then never fires.
        countView.setText(descEdit.getText().length() + "/" + maxLength);
        // Refreshes the title bar in every case, including a null bundle, where neither earlier
        // refresh ran.
        refreshTitleBar(titleBar);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object param) {
        showNormalView();
    }

    @Override
    protected void onRegisterControllerActions() {

    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType,
                                          ResponseData responseData, Bundle originalRequestParams) {

    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, ActionType actionType,
                                       ErrorInfo errorInfo, Bundle failData) {

    }
}
