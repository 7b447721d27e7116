/*
 * A phone-call button that dials one or two stored numbers, either at once or after a confirmation
 * or choice dialog. The dialog is picked by AppConfig.appType and its style is built once through
 * the ServiceLocator dialog factory. The button registers itself as its own click listener and as
 * the listener of every dialog it creates, so all dial paths end in PhoneCallHelper.call and then
 * in CallPhoneListener. Callers set the contact first with setNameAndNumber or setNameAndPhones;
 * which of the two was used decides between the single-number dialog and the two-number list.
 */
package com.xw.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.xw.base.util.PhoneCallHelper;
import com.xw.common.AppResources;
import com.xw.common.config.AppConfig;
import com.xw.common.constant.AppType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.CustomerMultiDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.dialog.MerchantDialog;
import com.xw.common.widget.dialog.MerchantMultiDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 打电话按钮
 *
 */
public class CallPhoneButton extends TextView implements View.OnClickListener, DialogClickListener, OnDialogItemClickListener {

    /**
     * When true, onClick dials at once and skips every dialog, even when phoneNumber is empty or a
     * second number is set.
     */
    private boolean directCall = false; //直接拨打（不经过确认）

    private String contactName = null; //联系人姓名
    private String phoneNumber = null; //电话号码
    /**
     * A non-empty value switches onClick to the two-number list dialog; setNameAndNumber clears it
     * back to null.
     */
    private String secondPhone = null; //第二个电话
    /**
     * Text shown by the customer confirmation dialog, built as name, space, number.
     */
    private String contactDisplay = null;

    private CallPhoneListener callPhoneListener; //拨打/确认回调

    /**
     * The four dialogs are created lazily on first use and then kept, so later clicks reuse the
     * same instance.
     */
    private CallDialog dialog;
    private MerchantDialog merchantDialog;
    private CustomerMultiDialog customerMultiDialog;
    private MerchantMultiDialog merchantMultiDialog;

    /**
     * Read when the merchant dialog is first created and on every click when formatting its
     * contact name; changing it after creation only affects the name text.
     */
    private boolean merchantSingleLine = false;

    public interface CallPhoneListener {
        /**
         * 拨打电话
         *
         * @param button
         * @param name
         * @param number
         */
        void onCall(CallPhoneButton button, String name, String number);

        /**
         * 确认拨打
         *
         * @param button
         * @param name
         * @param number
         */
        public void onDialConfirmed(CallPhoneButton button, String name, String number);
    }

    public CallPhoneButton(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public CallPhoneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public CallPhoneButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
    public CallPhoneButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // 获得这个控件对应的属性。
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AppResources.styleable.CallPhoneButton, defStyleAttr, 0);

        // The default icon is on unless the layout sets isShowDefaultIcon to false; the custom src
        // drawable is only used in that case.
        boolean isShowDefaultIcon = a.getBoolean(AppResources.styleable.CallPhoneButton_isShowDefaultIcon, true);

        int src = a.getResourceId(AppResources.styleable.CallPhoneButton_src, 0);
        // The TypedArray is recycled before any drawable is applied; every value needed afterwards
        // has already been copied into locals.
        a.recycle();

        if (isShowDefaultIcon) {
            AppType type = AppConfig.appType;
            // Any app type other than the two checked below also gets this customer icon.
            int resId = AppResources.drawable.xwc_ic_phone; //默认样式，客户端
            if (AppType.XwCustomer.equals(type)) {
                resId = AppResources.drawable.xwc_ic_phone;
            } else if (AppType.XwMerchant.equals(type)) {
                resId = AppResources.drawable.xw_ic_phone_green;
            }
            super.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        } else {
            if (src != 0) {
                super.setCompoundDrawablesWithIntrinsicBounds(src, 0, 0, 0);
            } else {
                super.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        // The button listens to its own clicks; calling setOnClickListener from outside replaces
        // this listener and disables all dialing.
        super.setOnClickListener(this);
    }

    /**
     * 是否直接拨打，不需要经过确认对话框
     *
     * @param flag
     */
    public void setIsDirectCall(boolean flag) {
        directCall = flag;
    }

    /**
     * 设置拨打对话框的样式（多行、单行）
     *
     * @param flag
     */
    public void setMerchantDialogSingleLine(boolean flag) {
        merchantSingleLine = flag;
    }

    /**
     * 设置联系人信息
     *
     * @param number 号码
     */
    public void setContactInfo(String number) {
        setNameAndNumber(null, number);
    }

    /**
     * 设置联系人信息
     *
     * @param name
     * @param number
     */
    public void setNameAndNumber(String name, String number) {
        // A null name becomes "" both in the field and in the local, so the concat calls below
        // never run on null. Example: name null, number "123" gives contactDisplay " 123"; a null
        // number gives "name ".
        contactName = name;
        if (contactName == null) {
            contactName = "";
            name = "";
        }
        phoneNumber = number;
        // Clearing the second number makes onClick use the single-number dialog after this call.
        secondPhone = null;
        contactDisplay = name.concat(" ").concat(number == null ? "" : number);
    }


    /**
     * 设置联系人信息
     *
     * @param name         姓名
     * @param number       电话号码
     * @param secondNumber 第二个电话号码
     */
    public void setNameAndPhones(String name, String number, String secondNumber) {
        contactName = name;
        if (contactName == null) {
            contactName = "";
            name = "";
        }

        phoneNumber = number;
        // A null or empty second number keeps onClick on the single-number path; a non-empty one
        // shows the two-item list.
        secondPhone = secondNumber;

        contactDisplay = name.concat(" ").concat(number == null ? "" : number);
    }

    private void callNumber() {
        // Dials phoneNumber as stored, then reports the same name and number to the listener.
        PhoneCallHelper.call(getContext(), phoneNumber);

        if (callPhoneListener != null) {
            callPhoneListener.onCall(getThis(), contactName, phoneNumber);
        }
    }

    @Override
    public void onClick(View v) {
        if (directCall) {
            callNumber();
        } else if (!TextUtils.isEmpty(phoneNumber) && TextUtils.isEmpty(secondPhone)) {
            if (AppConfig.appType.equals(AppType.XwCustomer)) {
                if (dialog == null) {
                    dialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getContext());

                    dialog.setButtonTexts(AppResources.string.xw_cancel, AppResources.string.xw_btn_dial);

                    dialog.setDialogClickListener(this);
                }
                // The message is reset on every click so a reused dialog shows the current
                // contact.
                dialog.setMessage(contactDisplay);
                dialog.show();
            } else if (AppConfig.appType.equals(AppType.XwMerchant)) {
                if (merchantDialog == null) {
                    merchantDialog = ServiceLocator.getInstance().getDialogFactory().createMerchantDialog(getContext(), merchantSingleLine);
                    merchantDialog.setDialogClickListener(this);
                }
                // In single-line style the name and number are joined with no separator, e.g. "Li"
                // and "123" give "Li123".
                merchantDialog.setContactName(merchantSingleLine ? contactName + phoneNumber : contactName);
                merchantDialog.setPhoneNumber(phoneNumber);
                merchantDialog.show();
            }
        } else if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(secondPhone)) {
            // The item list is rebuilt on each click from the current numbers; each item carries
            // the number as its name, which onItemClick later dials.
            List<DialogItem> items = new ArrayList<DialogItem>();
            items.add(new DialogItem(phoneNumber, null));
            items.add(new DialogItem(secondPhone, null));
            if (AppConfig.appType.equals(AppType.XwCustomer)) {
                if (customerMultiDialog == null) {
                    customerMultiDialog = ServiceLocator.getInstance().getDialogFactory().createCustomerMultiDialog(this.getContext(), items);
                    customerMultiDialog.setOnItemClickListener(this);
                }
                // Items are set again even right after creation so a reused dialog shows the
                // current numbers.
                customerMultiDialog.setItems(items);
                customerMultiDialog.show();
            } else if (AppConfig.appType.equals(AppType.XwMerchant)) {
                if (merchantMultiDialog == null) {
                    merchantMultiDialog = ServiceLocator.getInstance().getDialogFactory().createMerchantMultiDialog(this.getContext(), true, true);
                    merchantMultiDialog.setOnItemClickListener(this);
                }
                merchantMultiDialog.setItems(items);
                merchantMultiDialog.show();
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        // The negative button places the call and fires onCall; the positive button only fires
        // onDialConfirmed and does not dial here.
        if (button == DialogInterface.BUTTON_NEGATIVE) {
            callNumber();
        } else if (button == DialogInterface.BUTTON_POSITIVE) {
            if (callPhoneListener != null) {
                callPhoneListener.onDialConfirmed(getThis(), contactName, phoneNumber);
            }
        }
    }

    /**
     * 设置拨打电话回调
     *
     * @param listener
     */
    public void setCallPhoneListener(CallPhoneListener listener) {
        this.callPhoneListener = listener;
    }

    /**
     * 获得拨打电话回调
     *
     * @return
     */
    public CallPhoneListener getCallPhoneListener() {
        return callPhoneListener;
    }

    private CallPhoneButton getThis() {
        return this;
    }

    @Override
    public void onItemClick(DialogInterface dialog, int which, long id, DialogItem item) {
        // Dials the chosen item's name, which holds one of the two numbers, and reports it with
        // the stored contact name.
        PhoneCallHelper.call(getContext(), item.name);

        if (callPhoneListener != null) {
            callPhoneListener.onCall(getThis(), contactName, item.name);
        }
    }

}
