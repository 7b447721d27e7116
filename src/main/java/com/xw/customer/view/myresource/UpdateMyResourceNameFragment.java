/*
 * Edits the name of one resource and saves it through ResourceController. onCreate reads
 * resourceId and name from the activity intent's bundle, and the content view prefills the
 * EditText with that name. A TextWatcher enables the title bar's right (save) button once the text
 * has at least 2 characters. Pressing it calls saveName, which rejects names over 12 characters
 * and otherwise sends the update. On success the activity finishes with RESULT_CODE_UPDATE; on
 * failure the error view is shown.
 */
package com.xw.customer.view.myresource;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.viewinject.core.ViewInjector;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.base.ui.titlebar.TitleBar;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.ResourceController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

public class UpdateMyResourceNameFragment extends BaseViewFragment implements View.OnClickListener{

    private FragmentActivity activity;
    private View rootView;
    /**
     * Stays 0, and resourceName stays null, when the intent carries no bundle.
     */
    private int resourceId;
    private String resourceName;
    private EditText nameEditText;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in onCreate so the values are ready before onCreateContentView fills the field.
        Intent intent = getActivityIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if(bundle != null) {
                resourceId = bundle.getInt("resourceId");
                resourceName = bundle.getString("name");
            }
        }
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object viewData) {
        Logger.debug("UpdateMyResourceNameFragment", "onViewCreatedComplete");
        showNormalView();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xwc_frag_my_res_upd_name, null);
        ViewInjector.inject(this, rootView);
        initViews(rootView);
        // The watcher is added before initNameInput, so the setText there already fires
        // afterTextChanged.
        addNameWatcher();
        initNameInput();
        return rootView;
    }

    private void initViews(View v){
        activity = getActivity();
        nameEditText = (EditText) v.findViewById(R.id.xw_my_res_name);
    }


    private void addNameWatcher() {
        nameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
               // Counts raw length, spaces included: "a" keeps save disabled, while " a" enables
               // it even though it trims to one character.
               setSaveEnabled(s.length() >= 2);
            }
        });
    }

    private void initNameInput(){
    	
        nameEditText.setText(this.resourceName);
        
        // Runs after setText, so it overrides any enabling done by the watcher; save stays off
        // until the user edits the text.
        setSaveEnabled(false);
    }

    private void setSaveEnabled(boolean val) {
        TitleBar bar = getActivityTitleBar();
        // With no title bar yet, the call does nothing.
        if(bar != null) {
            bar.getRightButton().setEnabled(val);
        }
    }

    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(ResourceController.getInstance(), ActionType.MyResource_Update);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction ra, com.xw.fwcore.interfaces.ActionType at, ResponseData rd, Bundle bundle) {
        if (ActionType.MyResource_Update.equals(at)) {
            ToastManager.getInstance().show(getString(R.string.xwc_my_resource_update_name_success));
            // Returns an empty Intent with RESULT_CODE_UPDATE to the calling activity before
            // closing.
            getActivity().setResult(ExtraKeys.RESULT_CODE_UPDATE, new Intent());
            getActivity().finish();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction ra, com.xw.fwcore.interfaces.ActionType at, ErrorInfo errorInfo, Bundle bundle) {
        if (ActionType.MyResource_Update.equals(at)) {
            showErrorView(errorInfo);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        // Creates a title bar whose right button reads "save"; that is the button this class
        // enables and disables.
        TitleBar2 tittleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xw_save);
        tittleBar.setTitle(getResources().getString(R.string.xwc_my_resource_upd_name));
        return tittleBar;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int btnType) {
        boolean isProcessed = true;

        // Only the right button is handled; other buttons return false so the default handling
        // applies.
        if (TitleBarAction.RIGHT_BUTTON == btnType) {
            saveName();
        } else
            isProcessed = false;
        return isProcessed;
    }

    private void saveName(){
    	try {
			String name =nameEditText.getText().toString().trim();
			// Measured after trimming: 13 characters shows the limit toast and sends nothing. An
			// empty name fails the isEmpty test and goes to the else branch, so it is sent.
			if (!TextUtils.isEmpty(name) && name.length()>12){
				ToastManager.getInstance().show(getString(R.string.xwc_my_resource_name_limit));
			}else{
				ResourceController.getInstance().updateResourceName(resourceId, nameEditText.getText().toString().trim());
				// The local name is updated as soon as the request is sent, before the server
				// replies.
				resourceName=nameEditText.getText().toString().trim();
			}
		} catch (Exception e) {
			Logger.error("UpdateMyResourceNameFragment", "///////////////save/Exception:" + e.getMessage());
			e.printStackTrace();
		}
    }

}
