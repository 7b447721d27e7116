/*
 * Lets the user submit a payment voucher made of one uploaded photo, a city, a date and an amount.
 * Layout setup wires the city row to the city picker and the date row to a date dialog, and the
 * photo gallery callbacks track which uploaded image is current. Tapping the title-bar confirm
 * action checks the fields in a fixed order and sends them to PayCertificateController. The
 * controller's create result returns through updateViewWithSuccessData or updateViewWithFailData,
 * which close the screen or show the error.
 */
package com.xw.customer.view.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.component.district.District;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.base.util.KeyboardUtil;
import com.xw.base.view.ToastManager;
import com.xw.common.bean.PhotoInfo;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.DecimalInputFilter;
import com.xw.common.widget.LeftLabelEditText;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.dialog.DateSelectDialog;
import com.xw.common.widget.photochooser.PhotoGalleryBase;
import com.xw.common.widget.photochooser.PhotoGallerySingle;
import com.xw.customer.R;
import com.xw.customer.base.ActivityNavigator;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.PayCertificateController;
import com.xw.customer.controller.UserController;
import com.xw.customer.parameter.DateParameter;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * <p>文件描述：上传打款凭证<p>
 */
public class PayCertificateUploadFragment extends BaseViewFragment implements View.OnClickListener {

    /**
     * 城市
     */
    @ViewInject(R.id.mLL_pay_certificate_city)
    private LeftLabelTextView cityView;

    /**
     * 日期
     */
    @ViewInject(R.id.mLL_pay_certificate_date)
    private LeftLabelTextView dateView;

    /**
     * 金额
     */
    @ViewInject(R.id.mLL_pay_certificate_amount)
    private LeftLabelEditText amountEdit;

    /**
     * 选择相册
     */
    @ViewInject(R.id.xwc_pay_certificate_img)
    private PhotoGallerySingle photoGallery;

    /**
     * 打款凭证tips
     */
    @ViewInject(R.id.xwc_pay_certificate_img_tv)
    private TextView photoTipsText;

    //默认值0
    private int noValue = 0;

    //日期
    private DateSelectDialog datePicker;
    /**
     * End-of-day timestamp of the chosen date; it is only used to format the text shown in the
     * date row.
     */
    private long dateMillis;
    /**
     * Starts with no date set, and submitCertificate treats a year equal to noValue (0) as "no
     * date chosen"; each new pick replaces this object.
     */
    private DateParameter dateParameter = new DateParameter();

    /**
     * Read when the fragment is constructed, so the logged-in user's profile city is preselected;
     * onActivityResult overwrites it when another city is picked.
     */
    private int cityId = UserController.getInstance().getUserInfo().getUserProfile().getCityId();//城市id
    /**
     * 0 means no uploaded photo; refreshPhotoState resets it to 0 when the gallery becomes empty.
     */
    private int photoFileId;            //打款凭证图片id
    private String photoUrl;            //打款凭证图片地址
    /**
     * Updated from the gallery item count in refreshPhotoState.
     */
    private int photoCount = 1;         //相册单选，最多只能选择一张


    @Override
    public void onClick(View view) {
        // Only the city and date rows are registered with this listener, in bindListeners.
        switch (view.getId()) {
            case R.id.mLL_pay_certificate_city:     // 城市
                // The picked city comes back through onActivityResult under this request code.
                UserController.getInstance().selectCity(PayCertificateUploadFragment.this, ExtraKeys.REQUEST_SELECT_CITY);
                break;
            case R.id.mLL_pay_certificate_date:     // 日期
                datePicker.show();
                break;
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_upload_pay_certificate, null);
        initViews(view);
        // Runs after initViews, because both pickers use views that the injection fills in.
        initPickers();
        bindListeners();
        // The title bar is built after the content views exist, so its confirm action can reach
        // submitCertificate.
        super.refreshTitleBar(onCreateTitleBar());
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(R.string.xwc_pay_certificate_upload_title);
        titleBar.rightAction = new TitleBarAction(TitleBarAction.CONFIRM);
        titleBar.rightAction.text = getString(R.string.xwc_resource_confirm);
        return titleBar;
    }

    @Override
    protected boolean onTitleBarNavigationButtonClick(View v, int actionId) {
        boolean handed = false;
        // Only the confirm action is consumed here; any other action id returns false.
        if (TitleBarAction.CONFIRM == actionId) {
            submitCertificate();
            handed = true;
        }
        return handed;
    }

    // 提交打款凭证
    private void submitCertificate() {
        // Checks run in order photo, city, date, amount, and the first missing field stops the
        // submit with its own toast.
        if (photoFileId == noValue) {
            ToastManager.getInstance().show(R.string.xwc_pay_certificate_please_select_photo);
        } else if (cityId == noValue) {
            ToastManager.getInstance().show(R.string.xwc_pay_certificate_please_select_city);
        } else if (dateParameter.getYear() == noValue) {
            ToastManager.getInstance().show(R.string.xwc_pay_certificate_please_select_date);
        } else if (TextUtils.isEmpty(amountEdit.getContent())) {
            ToastManager.getInstance().show(R.string.xwc_pay_certificate_please_input_amount);
        } else if (amountEdit.getContent().trim().equals("0")) {
            ToastManager.getInstance().show(R.string.xwc_pay_certificate_amount_limit);
        } else {
            showLoadingDialog();
            KeyboardUtil.hideSoftInput(getActivity(), amountEdit);
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.setFileId(String.valueOf(photoFileId));
            photoInfo.setUrl(photoUrl);
            // The amount is sent in hundredths of the typed value, e.g. "12.5" becomes 1250 and is
            // passed on as 1250.0.
            BigDecimal money = new BigDecimal(amountEdit.getContent().trim()).multiply(new BigDecimal(100));

            // The loading dialog shown above is hidden in updateViewWithSuccessData or
            // updateViewWithFailData when the PayCertificate_Create action returns.
            PayCertificateController.getInstance().createPayCertificate(photoInfo.toJson(), cityId, money.doubleValue(), dateParameter);
        }
    }

    // 初始化布局
    private void initViews(View rootView) {
        // Fills every @ViewInject field from rootView; the calls below would hit null fields
        // without it.
        ViewInjector.inject(PayCertificateUploadFragment.this, rootView);
        cityView.setTriangleVisibility(true);
        dateView.setTriangleVisibility(true);
        amountEdit.getContentEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amountEdit.getContentEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});

        // setFilters replaces the whole filter array, so this decimal filter, not the length
        // filter set just above, is what stays on the field.
        amountEdit.getContentEditText().setFilters(new InputFilter[]{new DecimalInputFilter(7, 2)});
    }

    //初始化选择器
    private void initPickers() {
        initDatePicker();   // 日期选择器
        refreshCityName(); // 城市
    }

    //刷新城市信息
    private void refreshCityName() {
        // Looks up the profile city again rather than reading cityId; when the lookup finds no
        // district the row is left blank.
        District city = ServiceLocator.getInstance().getDistrictManager().getDistrict(UserController.getInstance().getUserInfo().getUserProfile().getCityId());
        cityView.setContentText(city != null ? city.getName() : "");
    }

    // 初始化日期选择器
    private void initDatePicker() {
        datePicker = ServiceLocator.getInstance().getDialogFactory().createDateDialog(getActivity());
        datePicker.setMaxYear(Calendar.getInstance().get(Calendar.YEAR));
        // The year range covers the current year and the 11 before it, 12 years in all.
        datePicker.setMinYear(Calendar.getInstance().get(Calendar.YEAR) - 11);
        datePicker.setMinMonth(1);
        datePicker.setMinDay(1);
        datePicker.setShowDay(true);
        // Picks are delivered to datePickerCallback, which fills dateParameter and the date row.
        datePicker.setOnDateSelectListener(datePickerCallback);
    }

    //绑定监听器
    private void bindListeners() {
        initPhotoGallery();                 // 初始化相册
        cityView.setOnClickListener(this);
        dateView.setOnClickListener(this);
    }


    // 初始化相册
    private void initPhotoGallery() {
        photoGallery.setPrivate(true);
        photoGallery.setPhotoGalleryCallback(photoGalleryCallback);
        // The gallery gets its own title bar for the photo picking screen.
        photoGallery.setTitleBarInfo(ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity()));
    }

    // 刷新图片控件相关状态的方法
    protected void refreshPhotoState() {
        // Photo state is taken from the gallery contents each time, so removals and failed uploads
        // are reflected the same way as successful ones.
        photoCount = photoGallery.getItems().size(); // 更新照片数量
        if (photoCount > 0) { // 有已添加的图片，则隐藏上传提示
            photoTipsText.setText("");
        } else {
            // With no photos left the stored id and URL are cleared, so submitCertificate rejects
            // the form again.
            photoUrl = "";
            photoFileId = 0;
            // 无已添加的图片，则设置上传提示
            photoTipsText.setText(getResources().getString(R.string.xwc_pay_certificate_select_photo_tips));
        }
    }

    ///////////// 监听器 ////////////////

    // 日期选择器选择监听
    private DateSelectDialog.OnDateSelectListener datePickerCallback = new DateSelectDialog.OnDateSelectListener() {

        @Override
        public void onCancel() {
        }

        @Override
        public void onDateSelected(String year, String month, String day) {
            // A fresh object is made for each pick, so nothing from an earlier pick carries over.
            dateParameter = new DateParameter();
            // GregorianCalendar months count from 0, hence the minus one; dateParameter below
            // keeps the month as picked, from 1.
            GregorianCalendar gc = new GregorianCalendar(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
            dateMillis = gc.getTimeInMillis();
            dateParameter.setYear(Integer.valueOf(year));
            dateParameter.setMonth(Integer.valueOf(month));
            dateParameter.setDay(Integer.valueOf(day));
            // 86399999 ms is one day less one millisecond (24*60*60*1000 - 1), so midnight of the
            // picked day moves to 23:59:59.999 of the same day.
            dateMillis = gc.getTimeInMillis() + 86399999L; // 设置为当前点的一天最后时刻 23：59：59  23*60*60*1000+59*60*1000+59*1000+999;
            String timeStr = DateUtils.formatDate(dateMillis);
            dateView.setContentText(timeStr);
        }
    };

    // 相册
    private PhotoGalleryBase.PhotoGalleryCallback photoGalleryCallback = new PhotoGalleryBase.PhotoGalleryCallback() {

        @Override
        public void onSelectPhoto() { // 选择图片回调
        }

        @Override
        public void onItemRemoved(ImgUploadItemImpl item) { // 删除图片回调
            refreshPhotoState();
        }

        @Override
        public void onItemUploaded(ImgUploadItemImpl item) { // 被上传图片回调
            // Runs before the id and URL are stored, so the reset it does for an empty gallery
            // cannot wipe out the values of the item just uploaded.
            refreshPhotoState();

            if (item != null) {
                // Each upload replaces the stored id and URL, so the most recent upload is the one
                // submitted.
                photoFileId = Integer.valueOf(item.getFileId());
                photoUrl = item.getUrl();
            }
        }

        @Override
        public void onAllUploaded(List<ImgUploadItemImpl> items) { // 全部上传回调
            // Ends a loading dialog left open while uploads ran.
            hideLoadingDialog();
            refreshPhotoState();
        }

        @Override
        public void onItemUploadFailed(ImgUploadItemImpl item) { // 上传失败回调
            refreshPhotoState();
        }
    };

    @Override
    protected void onRegisterControllerActions() {
        // Without this registration the create result would not reach the two updateView methods
        // below.
        super.registerControllerAction(PayCertificateController.getInstance(), ActionType.PayCertificate_Create);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction request, com.xw.fwcore.interfaces.ActionType action, ResponseData data, Bundle executeBundle) {
        hideLoadingDialog();
        if (action.matches(ActionType.PayCertificate_Create)) {
            ToastManager.getInstance().show(R.string.xwc_pay_certificate_upload_success);
            // On success the hosting activity is closed after the toast.
            finishActivity();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction request, com.xw.fwcore.interfaces.ActionType action, ErrorInfo error, Bundle executeBundle) {
        hideLoadingDialog();
        if (action.matches(ActionType.PayCertificate_Create)) {
            ToastManager.getInstance().show(error.getMessage());
        }
    }

    @Override
    public void onViewCreatedComplete(View rootView, Bundle savedInstanceState, Object executeResult) {
        super.showNormalView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the city-selected result code must match; any other result
        // leaves the current city in place.
        if (requestCode == ExtraKeys.REQUEST_SELECT_CITY && resultCode == ExtraKeys.RESULT_CITY_SELECTED) {
            // 接收选择的城市
            int selectedCityId = ServiceLocator.getInstance().getCityManager().getCityId(); // 获取从城市列表界面回来的城市id
            showLoadingDialog();
            cityId = selectedCityId;
            // 展示
            District city = ServiceLocator.getInstance().getDistrictManager().getDistrict(selectedCityId);
            // An id with no known district shows an empty row, but cityId still keeps that id.
            cityView.setContentText(city != null ? city.getName() : "");
            hideLoadingDialog();
        }
    }
}
