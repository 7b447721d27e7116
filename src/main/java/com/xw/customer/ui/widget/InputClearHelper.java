/*
 * Makes one icon do two jobs for a phone input: it clears the text when there is any, and
 * otherwise opens the contacts picker from the fragment. The pick comes back through the host's
 * onActivityResult, which must pass its arguments here. The number is then read from the returned
 * row, cleaned and written into the input.
 */
package com.xw.customer.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 联系电话输入框旁的按钮：输入框有内容时点击清空，没有内容时点击打开通讯录，选中的联系人号码填进输入框。
 * 界面的onActivityResult须转给这里。
 */
public class InputClearHelper implements View.OnClickListener {

    /** 打开通讯录的请求码 */
    public static final int REQUEST_PICK_CONTACT = 6002;
    private static final String COUNTRY_PREFIX = "+86";

    private final Fragment fragment;
    private final EditText input;

    public InputClearHelper(Fragment fragment, EditText input, ImageView icon) {
        this.fragment = fragment;
        this.input = input;
        icon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (input.length() > 0) {
            input.setText("");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        // Starting from the fragment sends the result to the fragment's onActivityResult with this
        // request code.
        fragment.startActivityForResult(intent, REQUEST_PICK_CONTACT);
    }

    /**
     * 处理通讯录的结果：去掉空格和国家码后填进输入框
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other requests, cancelled picks and empty answers are ignored, so the host
        // may forward every result here.
        if (requestCode != REQUEST_PICK_CONTACT || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null) {
            return;
        }
        Cursor cursor = fragment.getActivity().getContentResolver().query(data.getData(),
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                String number = cursor.getString(0);
                if (number != null) {
                    // Spaces are removed first so that a prefix written "+86 " is still found:
                    // "+86 12 34" becomes "1234".
                    number = number.replaceAll(" ", "");
                    if (number.startsWith(COUNTRY_PREFIX)) {
                        number = number.substring(COUNTRY_PREFIX.length());
                    }
                    input.setText(number);
                    // Puts the text cursor after the filled-in number.
                    input.setSelection(number.length());
                }
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading fails.
            cursor.close();
        }
    }
}
