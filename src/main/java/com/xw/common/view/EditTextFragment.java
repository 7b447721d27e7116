/*
 * Base screen for editing a single text. Pressing the title bar's save button trims the text and,
 * unless it is empty, shows a loading dialog and calls the subclass's saveNickname. The subclass
 * sends a request and sets action to that request's type; the success and failure callbacks react
 * only to that type, closing the screen or showing the error.
 */
package com.xw.common.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.R;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.view.AbsXwViewFragment;

/**
 * A screen that edits one text: the title bar's 保存 hands the text to saveNickname; when the
 * answer of action comes the screen closes (or shows the error).
 */
public abstract class EditTextFragment extends AbsXwViewFragment {

    /** The action whose answer ends the editing. */
    protected ActionType action;
    /**
     * Set in onCreateViewIfNull; the save handler reads it, so it relies on the view having been
     * created first.
     */
    protected EditText editText;

    @Override
    public TitleBar2 onCreateTitleBar() {
        // The title bar is made with a save button on the right; its click arrives in
        // onTitleBarNavigationButtonClick as RIGHT_BUTTON.
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity(), R.string.xw_save);
        titleBar.setTitle(getTitle());
        return titleBar;
    }

    @Override
    public View onCreateViewIfNull(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xw_frag_edit_text, container, false);
        editText = (EditText) view.findViewById(R.id.xw_edit_text);
        return view;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View view, int actionId) {
        if (actionId == TitleBarAction.RIGHT_BUTTON) {
            // Trimming means text made only of spaces is treated as empty, so it is refused with a
            // toast and no request is sent.
            String text = editText.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                showToast("请输入内容");
            } else {
                // The dialog is shown before the request is sent; only an answer whose type equals
                // action hides it again.
                showLoadingDialog();
                saveNickname(text);
            }
            // Returning true marks the right-button click as handled, so the parent's default
            // handling is skipped.
            return true;
        }
        return super.onTitleBarNavigationButtonClick(view, actionId);
    }

    /** Sends the text typed. */
    protected abstract void saveNickname(String text);

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType, ResponseData responseData, Bundle bundle) {
        // Types are compared by reference, so answers to other requests this screen makes are
        // ignored here.
        if (actionType == action) {
            hideLoadingDialog();
            finishActivity();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, ActionType actionType, ErrorInfo errorInfo, Bundle bundle) {
        // On failure the screen stays open with the typed text kept, so the user can try again.
        if (actionType == action) {
            hideLoadingDialog();
            showToast(errorInfo);
        }
    }
}
