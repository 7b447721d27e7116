/*
 * Builds shareable text for a requirement from the activity's parameters and lets the user copy
 * that text to the clipboard. onCreate reads the title, note, contact name, contact mobile and a
 * key/value list from the activity bundle, and defaults the title and note to empty strings. When
 * the view is created, buildContent renders three cached segments (header, contact line and detail
 * block), plus an alternative contact line built from the signed-in user's profile. refreshContent
 * assembles the visible text from these caches. It runs again whenever the "use my info" check box
 * toggles, so the segments must be built before that listener is attached.
 */
package com.xw.customer.ui.requirement;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.util.KeyValuePair;
import com.xw.base.util.Logger;
import com.xw.base.util.ClipboardUtil;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.protocolbean.user.UserProfileBean;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.fragment.BaseFragment;
import com.xw.common.util.DateUtils;
import com.xw.base.view.ToastManager;
import com.xw.customer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 需求转发。
 */
public class ForwardFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Full-width colon appended after every detail key, whichever colon the key already ended
     * with.
     */
    private static final String FULL_WIDTH_COLON = String.valueOf('：');

    /** 转发内容视图 */
    @ViewInject(R.id.xwc_forward_content)
    private TextView contentView;
    /** 使用我的信息复选框 */
    @ViewInject(R.id.xwc_cb_my_phone)
    private CheckBox myPhoneCheckBox;
    /** 我的手机号码 */
    @ViewInject(R.id.xwc_tv_my_phone)
    private TextView myPhoneView;
    /** 复制按钮 */
    @ViewInject(R.id.xwc_btn_copy)
    private View copyButton;

    /** 转发内容 */
    private String forwardTitle;
    private String forwardNote;
    /**
     * Title and note, each followed by a newline; empty when both are empty, e.g. title "A" with
     * an empty note gives "A\n".
     */
    private String headerText;
    /** 详情键值对 */
    private List<KeyValuePair<String, String>> keyValueList = null;
    /**
     * Key/value lines joined by newlines, with no newline after the last pair.
     */
    private String detailText;
    /** 名片 */
    private String contactName;
    private String contactMobile;
    /**
     * Formatted contact taken from the parameters, ending in a newline; shown while the check box
     * is unchecked.
     */
    private String contactLine;
    /** 我的昵称和手机号，展示用 */
    private String myContactText;

    /** “使用我的信息”监听器。监听联系人信息更新 */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Rebuilds the text only from the cached segments; nothing is re-read from the bundle
			// or the profile.
			refreshContent();
		}
	};


    /*
     * ---------------------------------------------------
     * Override
     * ---------------------------------------------------
     */

    @Override
    public final TitleBar2 onCreateTitleBar() {
        final TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(R.string.xwc_forward_title);
        return titleBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle paramBundle = super.getActivityParamBundle();
        if (paramBundle != null) {
        	forwardTitle = paramBundle.getString(ExtraKeys.FORWARD_TITLE);
        	forwardNote = paramBundle.getString(ExtraKeys.FORWARD_NOTE);
        	contactName = paramBundle.getString(ExtraKeys.CONTACT_NAME);
            contactMobile = paramBundle.getString(ExtraKeys.CONTACT_MOBILE);
            // Unchecked cast: the value under this key must be an ArrayList of KeyValuePair, or a
            // ClassCastException is thrown here.
            keyValueList = (ArrayList<KeyValuePair<String, String>>) paramBundle.getSerializable(ExtraKeys.KEY_VALUE_LIST);
            Logger.info("ForwardFragment", "onCreate>>>mContactMobile=" +contactMobile +",mListKeyValues=" +keyValueList);
        }

        // Only the title and note get defaults; keyValueList may stay null and is then skipped in
        // buildContent.
        if(forwardTitle == null) {
        	forwardTitle = "";
        }
        if(forwardNote == null) {
        	forwardNote = "";
        }
    }

    @Override
    public final View onCreateViewIfNull(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.xwc_frag_forward, null);

        // Order matters: buildContent needs the injected views, and the check-box listener is
        // bound only after the cached segments exist.
        injectViews(rootView);
        buildContent();
        bindListeners();

        return rootView;
    }

    private void injectViews(View rootView) {
        ViewInjector.inject(this, rootView);
    }

    private void buildContent() {
    	StringBuilder sb = new StringBuilder();

    	//头部内容：标题、备注
    	if(!TextUtils.isEmpty(forwardTitle)) {
    		sb.append(forwardTitle).append("\n");
    	}
    	if (!TextUtils.isEmpty(forwardNote)) {
    		sb.append(forwardNote).append("\n");
    	}
    	headerText = sb.toString();

    	//联系人姓名和手机号
    	contactLine = DateUtils.formatContact(contactName, contactMobile).concat("\n");

        //详细内容
        sb = new StringBuilder();
        if(keyValueList != null) {
        	// For pairs (k1, v1) and (k2, v2) this yields "k1：v1\nk2：v2"; the separator is skipped
        	// at the last index.
        	for (int i = 0; i < keyValueList.size(); i++) {
        		KeyValuePair<String, String> pair = keyValueList.get(i);
        		sb.append(withColonSuffix(pair.getKey())).append(pair.getValue());
        		if (i != keyValueList.size() - 1) {
        			sb.append("\n");
        		}
        	}
        }
        detailText = sb.toString();

        //我的手机号
        UserProfileBean userProfileBean  = ServiceLocator.getInstance()
                .getAccountService().getAccountModel().getUserProfileBean();
        // Reset first, so with no profile the checked state contributes only the literal prefix,
        // and myPhoneView keeps its inflated text.
        myContactText = "";
        if (userProfileBean != null) {
        	// A missing mobile is passed as an empty string to both formatters.
        	myContactText = DateUtils.formatContact(userProfileBean.getNickname(),
        			TextUtils.isEmpty(userProfileBean.getMobile()) ? "" : userProfileBean.getMobile()).concat("\n");
        	myPhoneView.setText(DateUtils.formatMobile(TextUtils.isEmpty(userProfileBean.getMobile()) ? "" : userProfileBean.getMobile()));
        }

        // Shows the initial text using the check box's inflated state, before any listener exists.
        refreshContent();
    }

    private void bindListeners() {
    	myPhoneCheckBox.setOnCheckedChangeListener(checkedListener);
        copyButton.setOnClickListener(this);
    }

    /**
     * Normalises a key to end in one full-width colon: "Area:" and "Area：" both become "Area：",
     * and "Area" becomes "Area：". Null or empty input is returned unchanged. Only one trailing
     * colon is stripped, so "Area::" becomes "Area:：".
     */
    private static String withColonSuffix(String saw) {
    	String result = saw;
    	if (!TextUtils.isEmpty(saw)) {
    		char sc = saw.charAt(saw.length() - 1);
    		if (sc == '：' || sc == ':') {
    			saw = saw.substring(0, saw.length() - 1);
    		}
    		result = saw +FULL_WIDTH_COLON;
    	}
    	return result;
    }

    private void refreshContent() {
    	boolean useMyPhone =  myPhoneCheckBox.isChecked();
    	String text = headerText;
    	// Checked: the literal contact prefix followed by the user's own formatted contact.
    	// Unchecked: the contact from the parameters. The header always comes first and the
    	// details last.
    	text += useMyPhone ? "联系：" +myContactText : contactLine;
    	text += detailText;
    	
    	contentView.setText(text);
    }

    /*
     * ---------------------------------------------------
     * View.OnClickListener implementation
     * ---------------------------------------------------
     */

	@Override
	public void onClick(View v) {
        if (v == copyButton) {
        	//拷贝
        	ClipboardUtil.copy(getActivity(),
                    contentView.getText().toString());
        	ToastManager.getInstance().show(R.string.xwc_forward_tips_copy_success);
        }
    }

}
