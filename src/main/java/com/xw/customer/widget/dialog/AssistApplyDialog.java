/*
 * Asks for a remark in an alert dialog. On confirm it passes the remark to the listener, with 0 as
 * the user id.
 */
package com.xw.customer.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 申请协助：填写备注后确定；不指定协助人（0），有领取协助权限的人都可领取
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
        // A new EditText is made on each show, so an earlier remark never carries over.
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
                            // The remark is trimmed and may be empty. Without a listener,
                            // confirming only closes the dialog.
                            listener.onAssistApply(0, remarkEdit.getText().toString().trim());
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
