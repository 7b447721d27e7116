/*
 * A compound form with a mobile-number field, a divider and a contact-name field, plus an icon
 * that opens the system contact picker. Both rows are inflated from the same layout; the name row
 * is relabeled and its icon hidden. Tapping the icon starts the picker through the fragment given
 * to setupFragment, and the host must pass that fragment's activity result into onActivityResult,
 * which reads the chosen contact's name and number from the contacts provider and writes them back
 * into both fields. Every edit to either field, including the write-back, is reported to
 * ContactChooserListener.
 */
package com.xw.common.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xw.base.util.Logger;
import com.xw.common.AppResources;

/**
 * 发现联系人合成控件：联系人手机号+联系人姓名，带通讯录选择按钮
 *
 * 选择联系人后会自动将值回填到控件上，并将对应的值回调
 */
public class ContactChooserView extends LinearLayout implements View.OnClickListener {

    /**
     * Prefixes removed from a picked number; only the first matching entry is stripped.
     */
    private static final String[] countryPrefixes = {"+86"}; //国家码前缀
    private static final String[] contactProjection = { //联系人数据查询字段
            "",
            android.provider.ContactsContract.Contacts.DISPLAY_NAME,
            android.provider.ContactsContract.Contacts.CONTACT_STATUS,
            android.provider.ContactsContract.Data.LOOKUP_KEY
    };

    private LinearLayout mobileRow = null; //视图：联系方式行，包含联系人手机号+通讯录图标
    private View divider = null; //分割线
    private LinearLayout nameRow = null; //视图：联系人行，包含联系人姓名
    private EditTextClear mobileInput = null; //输入框：手机号
    private EditTextClear nameInput = null; //输入框：联系人
    private View contactIcon = null; //通讯录图标

    private Fragment fragment = null; //通过其调用系统通讯录

    private ContactChooserListener listener = null; //回调

    public interface ContactChooserListener {
        void onFieldChanged(EditText field, String value); //输入字符变化
    }

    public ContactChooserView(Context context) {
        super(context);
        initViews();
    }

    public ContactChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @SuppressLint("NewApi")
    public ContactChooserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @SuppressLint("NewApi")
    public ContactChooserView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        super.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(getContext());

        //手机号行
        mobileRow = (LinearLayout) inflater.inflate(AppResources.layout.xw_view_contact_mobile, null);
        // Added through super so the rows go straight into this vertical LinearLayout in the order
        // mobile, divider, name.
        super.addView(mobileRow);

        //分割线
        int gap = getResources().getDimensionPixelOffset(AppResources.dimen.xw_gap_large);
        divider = createDivider(getContext(), gap, gap);
        super.addView(divider);

        //姓名行
        nameRow = (LinearLayout) inflater.inflate(AppResources.layout.xw_view_contact_mobile, null);
        super.addView(nameRow);

        //手机行
        mobileInput = (EditTextClear) mobileRow.findViewById(AppResources.id.xw_input); //输入框
        mobileInput.addTextChangedListener(mobileWatcher);
        mobileInput.setMyInputType(4);
        // The mobile field keeps at most 11 characters, which also truncates longer numbers
        // written back from the picker.
        mobileInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)}); //长度限制
        contactIcon = mobileRow.findViewById(AppResources.id.xw_icon); //通讯录
        contactIcon.setOnClickListener(this);

        //姓名行
        TextView label = (TextView) nameRow.findViewById(AppResources.id.xw_label); //标签
        label.setText(AppResources.string.xw_contact_name);
        nameInput = (EditTextClear) nameRow.findViewById(AppResources.id.xw_input); //输入框
        nameInput.addTextChangedListener(nameWatcher);
        nameInput.setHint(AppResources.string.xw_contact_name_hint);
        // The name field keeps at most 12 characters.
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)}); //长度限制
        LinearLayout.LayoutParams params = (LayoutParams) nameInput.getLayoutParams();
        // Only the right margin changes; the name row has no visible icon, so this space lines its
        // input up with the mobile input above.
        params.setMargins(
                params.leftMargin,
                params.topMargin,
                getResources().getDimensionPixelOffset(AppResources.dimen.xw_gap_large), //调整下Margin，让这个跟上面的输入框布局对齐
                params.bottomMargin);

        nameRow.findViewById(AppResources.id.xw_icon).setVisibility(GONE); //通讯录图标
    }

    /**
     * The divider line is inset by the given padding on both sides over a white background, so the
     * gap shows white rather than the line.
     */
    private static View createDivider(Context context, int leftPadding, int rightPadding) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(AppResources.drawable.xw_bg_line);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setPadding(leftPadding, 0, rightPadding, 0);
        imageView.setBackgroundColor(context.getResources().getColor(AppResources.color.xw_white));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(lp);
        return imageView;
    }

    @Override
    public void onClick(View v) {
        if (v == contactIcon) {
            // Without a fragment from setupFragment the icon does nothing; failures to start the
            // picker are printed and ignored.
            if (fragment != null) {
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    // The request code 6001 must match the one checked in handleContactResult, or
                    // the picked contact is ignored.
                    fragment.startActivityForResult(intent, 6001);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private TextWatcher mobileWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The listener is called after every change, including text set by setValues, so
            // filling from the picker also reports both fields.
            if (listener != null) {
                listener.onFieldChanged(mobileInput, s.toString());
            }
        }
    };

    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (listener != null) {
                listener.onFieldChanged(nameInput, s.toString());
            }
        }
    };

    /**
     * 设置值
     *
     * @param mobile
     * @param name
     */
    public void setValues(String mobile, String name) {
        // Each setText fires its field's watcher, so a listener receives the mobile value first
        // and then the name.
        mobileInput.setText(mobile);
        nameInput.setText(name);
    }

    /**
     * 获取号码
     *
     * @return
     */
    public String getMobileNumber() {
        return mobileInput.getText().toString();
    }

    /**
     * 获取姓名
     *
     * @return
     */
    public String getName() {
        return nameInput.getText().toString();
    }

    /**
     * 设置回调
     *
     * @param listener
     */
    public void setContactChooserListener(ContactChooserListener listener) {
        this.listener = listener;
    }

    /**
     * 设置Fragment（用于拉起系统领系统通讯录）
     *
     * @param fragment
     */
    public void setupFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Activity回调结果
     *
     * @param reqCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        try {
            // Any exception thrown while reading the contact is caught here and logged, leaving
            // the fields unchanged.
            handleContactResult(reqCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("ContactChooserView", "onActivityResult>>>e=" + e.toString());
        }
    }

    /**
     * 处理系统通讯录的结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void handleContactResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled picks are ignored, so the host can forward every
        // result here.
        if (requestCode == 6001 && resultCode == Activity.RESULT_OK) { //根据姓名的回调填写内容
            Uri contactData = data.getData(); //获得包含所有数据的URI
            Logger.error("ContactChooserView", "onActivityResult>>>data=" + data);

            String name = null;
            String phoneNumber = null;
            Cursor cur = getContext().getContentResolver().query(contactData, null, null, null, null); //通过ContentResolver查询
            if (cur != null) {
                // Only the first row of the picked contact is read.
                if (cur.moveToNext()) { //从游标中获得联系人的信息
                    Logger.info("ContactChooserView", "onActivityResult>>>1");
                    String contactId = cur.getString(cur.getColumnIndex("")); //获得ID
                    name = cur.getString(cur.getColumnIndexOrThrow(android.provider.ContactsContract.Contacts.DISPLAY_NAME));
                    String hasPhone = cur.getString(cur.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
                    Logger.info("ContactChooserView", "onActivityResult>>>2 hasPhone=" + hasPhone);
                    // The has-phone column is compared with "1"; any other value skips the phone
                    // query and leaves the number null.
                    if (Boolean.parseBoolean(hasPhone.equalsIgnoreCase("1") ? "true" : "false")) {
                        Cursor phones = getContext().getContentResolver().query(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                android.provider.ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{String.valueOf(contactId)}, null); //获得联系号码
                        // Each row overwrites phoneNumber, so a contact with several numbers ends
                        // up with the last one returned.
                        while (phones.moveToNext()) {
                            phoneNumber = phones.getString(phones.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER));
                            Logger.info("ContactChooserView", "onActivityResult>>>3 phoneNumber=" + phoneNumber);
                        }
                        phones.close();
                    }
                }
                cur.close();
            }

            if (phoneNumber != null) {
                // Spaces are removed before the prefix check. Example: "+86 138 0000 1111" becomes
                // "+8613800001111" and then "13800001111".
                phoneNumber = phoneNumber.replaceAll(" ", ""); //去除空格
            }

            if (countryPrefixes != null && phoneNumber != null) { //去除国家码
                for (int i = 0; i < countryPrefixes.length; i++) {
                    if (phoneNumber.startsWith(countryPrefixes[i])) {
                        phoneNumber = phoneNumber.substring(countryPrefixes[i].length());
                        break;
                    }
                }
            }

            // Null name or number are passed on as they are; both fields are written even when
            // only one value was found.
            setValues(phoneNumber, name); //填写到界面上
        }
    }
}
