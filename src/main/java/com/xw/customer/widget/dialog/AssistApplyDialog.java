package com.xw.customer.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.xw.customer.controller.UserController;

/**
 * 申请协助：填写备注后确定，以当前用户申请
 */
public class AssistApplyDialog {

    /**
     * 确定申请的回调
     */
    public interface OnAssistApplyListener {
        void onAssistApply(int userId, String remark);
    }

    private final Context context;
    private OnAssistApplyListener listener;

    public AssistApplyDialog(Context context) {
        this.context = context;
    }

    public void setOnAssistApplyListener(OnAssistApplyListener listener) {
        this.listener = listener;
    }

    public void show() {
        final EditText remarkEdit = new EditText(context);
        remarkEdit.setHint("请输入申请协助的说明");
        remarkEdit.setMinLines(3);
        new AlertDialog.Builder(context)
                .setTitle("申请协助")
                .setView(remarkEdit)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            int userId = UserController.getInstance().getUserInfo().getUserId();
                            listener.onAssistApply(userId, remarkEdit.getText().toString().trim());
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
