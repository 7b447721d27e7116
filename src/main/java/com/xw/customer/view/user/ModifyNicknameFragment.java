/*
 * Reuses EditTextFragment's single text field to edit the nickname. The field is prefilled from
 * the current user, and saveNickname passes the text to UserController. The constructor sets
 * action to User_UpdateProfile so the registration and results go through the base class.
 */
package com.xw.customer.view.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xw.common.view.EditTextFragment;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.UserController;
import com.xw.customer.data.UserData;

public class ModifyNicknameFragment extends EditTextFragment {
    public ModifyNicknameFragment() {
        // Set in the constructor so the value is in place before onRegisterControllerActions reads
        // it.
        action = ActionType.User_UpdateProfile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle(R.string.xw_modify_nickname);
    }

    @Override
    public View onCreateViewIfNull(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateViewIfNull(inflater, container, savedInstanceState);
        UserData user = UserController.getInstance().getUserInfo();
        // With no current user, the field keeps whatever the base view put there.
        if (user != null) {
            editText.setText(user.getNickname());
        }
        return contentView;
    }

    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(UserController.getInstance(), action);
    }

    @Override
    protected void saveNickname(String nickname) {
        // Hook called by the base class; the result returns under User_UpdateProfile.
        UserController.getInstance().requestUpdateNickname(nickname);
    }
}
