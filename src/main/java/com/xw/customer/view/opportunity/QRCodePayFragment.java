/*
 * Shows a payment QR code to be scanned and lets the user save or share a screenshot of it.
 * onCreate reads the order id, a URL key, a plugin id, the amount and a merchant id from the
 * launch bundle. onCreateContentView then encodes a pay URL, built from the current user id and
 * that key, into a bitmap with the app logo, and fills the caption. Save and share both snapshot
 * photoContainer to qrCodePath on a worker thread and post the outcome to resultHandler. The
 * handler hides the loading dialog, then either has the file scanned into the media store or opens
 * sharing.
 */
package com.xw.customer.view.opportunity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.component.code.qr.encode.QrBitmapBuilder;
import com.xw.base.util.DensityUtil;
import com.xw.common.config.AppConfig;
import com.xw.common.util.FileConstants;
import com.xw.common.util.ShareHelper;
import com.xw.common.util.ViewShotUtils;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.UserController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;

import java.io.File;
import java.math.BigDecimal;

/**
 * 展示用户扫描的二维码信息（呈现给用户的是二维码图片）
 */
public class QRCodePayFragment extends BaseViewFragment implements
        View.OnClickListener {

    /** 二维码页面截图外层布局 **/
    @ViewInject(id = R.id.ll_qr_code_photo)
    private LinearLayout photoContainer;
    /** 返回按钮 **/
    @ViewInject(id = R.id.xwbase_TitleBarView_left_btn)
    private ImageView backButton;
    /** 二维码图片 **/
    @ViewInject(id = R.id.xwc_qr_code)
    private ImageView qrCodeImage;
    /** 二维码描述文本 **/
    @ViewInject(id = R.id.xwc_qr_code_content)
    private TextView contentText;
    /** 保存图片 **/
    @ViewInject(id = R.id.xwc_save_photo)
    private Button savePhotoButton;
    /** 分享图片 **/
    @ViewInject(id = R.id.xwc_send_photo)
    private Button sendPhotoButton;
    /** 收款人 **/
    @ViewInject(id = R.id.tv_merchant)
    private TextView merchantText;

    /** Activity上下文 **/
    private Activity activity;

    /** 订单支付id */
    private int payOrderId;

    /** 二维码路径 */
    private String qrCodePath;

    /**
     * Key taken from the launch bundle; it goes into the pay URL and also names the saved image
     * file.
     */
    private String qrCodeUrl;

    /**
     * Shown in the caption text.
     */
    private String pluginId;

    /**
     * Amount shown in the caption through its toString.
     */
    private BigDecimal amount;

    /**
     * Zero, which is also the default when the key is absent, keeps merchantText visible; any
     * other value hides it.
     */
    private int merchantId;

    /** 保存图片成功 */
    private static final int SAVE_PHOTO_SUCCESS = 1;
    /** 分享图片 */
    private static final int SEND_PHOTO = 2;

    /** 保存图片结果处理 */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is bound to the looper of the thread that constructs the fragment, so
            // results posted by the worker thread are handled there. Every outcome first closes
            // the loading dialog that onClick opened.
            hideLoadingDialog();
            // -1 is the failure code sent by saveQrPhoto.
            if (msg.what == -1) {
                showToast("操作失败");
            } else if (msg.what == SAVE_PHOTO_SUCCESS) {
                // A media-scan broadcast for the saved file lets gallery apps see it.
                Intent intent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(qrCodePath)));
                getActivity().sendBroadcast(intent);
                showToast(R.string.xwc_qr_code_save_photo_success);
            } else if (msg.what == SEND_PHOTO) {
                // Sharing uses the file that saveQrPhoto has just written to the same path.
                ShareHelper.shareImage(activity, qrCodePath);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getActivityParamBundle();
        if (bundle != null) {
            payOrderId = bundle.getInt(BundleKeys.ORDER_ID);
            qrCodeUrl = bundle.getString("key_url");
            pluginId = bundle.getString("plugin_id");
            amount = (BigDecimal) bundle.getSerializable("amount");
            merchantId = bundle.getInt("merchantId");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_qr_code_pay, null);
        initViews(view);
        generateQrCode();
        bindListeners();
        return view;
    }

    /**
     * 初始化界面元素
     */
    private void initViews(View view) {
        ViewInjector.inject(this, view);
        activity = getActivity();
    }

    /**
     * 生成二维码图片
     */
    private void generateQrCode() {
        Bitmap logoBitmap = BitmapFactory.decodeResource(
                activity.getResources(), R.drawable.xwb_ic_logo);
        // The QR content is the pay URL built from the user id and qrCodeUrl, drawn with the logo
        // at 220dp converted to pixels, with a white color argument.
        Bitmap bitmap = new QrBitmapBuilder().createQrBitmap(AppConfig.buildPayUrl(UserController.getInstance().getUserInfo().getUserId(), qrCodeUrl), logoBitmap,
                DensityUtil.dp2px(220.0F), Color.WHITE);
        qrCodeImage.setImageBitmap(bitmap);
        // One file name per qrCodeUrl, so each save or share overwrites the previous image.
        qrCodePath = FileConstants.IMAGE_DIR + qrCodeUrl + "_ppw_qrcode.jpg";
        contentText.setText(getString(R.string.xwc_qr_code_pay_content,
                UserController.getInstance().getUserInfo().getName(), pluginId, amount.toString()));
        merchantText.setVisibility(merchantId != 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 初始化监听器
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        savePhotoButton.setOnClickListener(this);
        sendPhotoButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            goBack();
        } else if (v == savePhotoButton) {
            showLoadingDialog();
            // The message code is passed through, so once the shot is saved the handler knows
            // whether to scan the file or share it.
            saveQrPhoto(SAVE_PHOTO_SUCCESS);
        } else if (v == sendPhotoButton) {
            showLoadingDialog();
            saveQrPhoto(SEND_PHOTO);
        }
    }

    /**
     * 截图保存二维码
     */
    private void saveQrPhoto(final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = ViewShotUtils.saveViewToFile(photoContainer,
                        qrCodePath);
                if (isSuccess) {
                    resultHandler.sendEmptyMessage(type);
                } else {
                    resultHandler.sendEmptyMessage(-1);
                }
            }
        }).start();
    }

    @Override
    public void onViewCreatedComplete(View v, Bundle savedInstanceState, Object obj) {
            // The base title bar is hidden because this layout has its own back button, wired to
            // goBack.
            hideTitleBar();
            showNormalView();
    }

    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(OpportunityController.getInstance(),
                ActionType.Opportunity_PayOrder);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction model,
            com.xw.fwcore.interfaces.ActionType actionType, ResponseData response, Bundle data) {

    }

    @Override
    public void updateViewWithFailData(RequestAction model,
            com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo error, Bundle data) {

    }
}
