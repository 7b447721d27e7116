/*
 * Shows one shop's details: photos, facilities, introduction, activities, ratings and up to three
 * products, with actions to reserve, share, call and open more ratings. onCreate reads the shop
 * and source ids from the launching intent, and onCreateContentView then finds the views, sets
 * static text and attaches listeners. onViewCreatedComplete either requests the details or
 * restores saved data, and a successful response is bound through bindData into the activity,
 * rating and product sections. The loaded reservationData is the shared state that the click
 * handlers, the share listener and onSaveInstanceState all read.
 */
package com.xw.customer.view.reservation;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.nineoldandroids.animation.ObjectAnimator;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.util.DensityUtil;
import com.xw.base.view.ToastManager;
import com.xw.common.activity.ActivityLauncher;
import com.xw.common.config.AppConfig;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.constant.PluginType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.util.ShareHelper;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.FullScreenSlideNetworkPopupWindow;
import com.xw.common.widget.NumberIndicatorPhotoPager;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.customer.R;
import com.xw.customer.base.CustomerApplication;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.CustomerAction;
import com.xw.customer.controller.CommentController;
import com.xw.customer.controller.ReservationController;
import com.xw.customer.controller.StatisticsController;
import com.xw.customer.controller.UserController;
import com.xw.customer.data.preference.PreReservationBean;
import com.xw.customer.protocolbean.activity.ActivityItemBean;
import com.xw.customer.protocolbean.rating.RatingItemBean;
import com.xw.customer.protocolbean.reservation.ProductItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.reservation.ReservationDetailsViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.share.ShareListener;
import com.xw.share.ShareManager;
import com.xw.share.ShareParameter;
import com.xw.share.platform.SharePlatform;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Click handlers and the share listener read reservationData, which is only assigned by a
 * successful details response or by a restore from saved state.
 */
public class ReservationBusinessDetailsFragment extends BaseViewFragment implements View.OnClickListener {

    private View rootView;

    /**
     * Gets its image URLs from the details data in bindData.
     */
    private NumberIndicatorPhotoPager photoPager;

    private TextView titleText;
    private ImageView certificationIcon;
    private ImageView payIcon;
    private TextView advertText;
    private ImageView reservationIcon;
    private ImageView wifiIcon;
    private ImageView parkingIcon;
    private ImageView cardPayIcon;//刷卡支付
    private TextView hoursText;
    private TextView addressText;
    private CallPhoneButton callPhoneButton;
    private TextView reserveText;
    private TextView shareText;

    private LinearLayout businessLayout;
    private TextView introText;
    private ImageView expandIcon;
    protected TextView recommendName;
    /**
     * Full line count of the introduction, taken from the layout listener before the text is
     * capped at three lines; toggleExpand uses it as the expanded maxLines value.
     */
    private int introLineCount;
    private boolean expanded = false;//简介默认是收起状态
    /**
     * After each toggle both entries move forward by 180, so the icon always turns the same way:
     * the first toggle animates 0 to 180, the second 180 to 360, the third 360 to 540.
     */
    private float[] rotationAngles = {0, 180};//默认0度,展开180度

    private LinearLayout productLayout;

    private LinearLayout productListLayout; //商品列表布局
    /**
     * The three product slots are fixed in the layout; ProductHolder picks each slot's child view
     * ids by its 1-based index.
     */
    private RelativeLayout productItemLayout1; //商品信息 item 布局
    private RelativeLayout productItemLayout2; //商品信息 item 布局
    private RelativeLayout productItemLayout3; //商品信息 item 布局
    /**
     * initViews also assigns this field with findViewById, so it holds the view whether or not the
     * annotation is processed.
     */
    @ViewInject(id = R.id.tv_more)
    private TextView moreText;

    private LinearLayout ratingListLayout; //评论列表布局
    protected TextView recommendText;
    private TextView ratingMoreText;

    protected Button recommendButton;//我要推荐button

    private LinearLayout activityListLayout;//活动主体布局
    /**
     * A single dialog is shared by all activity rows; activityHolder rewrites its content before
     * each show.
     */
    private CallDialog activityDialog;
    private ActivityHolder activityHolder;

    private View dividerView;
    protected LinearLayout recommendLayout;
    /**
     * 活动类型图标
     */
    private int[] activityIcons = {R.drawable.xwc_ic_activity_sale, R.drawable.xwc_ic_activity_special,
            R.drawable.xwc_ic_activity_reducel, R.drawable.xwc_ic_activity_give, R.drawable.xwc_ic_activity_normal};

    /**
     * bindData copies the industry and city ids into it.
     */
    private PreReservationBean preReservation;
    /**
     * These four values come from the intent bundle in onCreate; a missing int key reads as 0 and
     * a missing name as null. They are protected so subclasses can use them.
     */
    protected int shopId;
    protected int sourceId;
    protected int sourceType;
    protected String sourceName;

    /**
     * Created once in initData and shown by photoClickListener with the tapped photo's index.
     */
    private FullScreenSlideNetworkPopupWindow photoPopup; //图片popup

    private ReservationDetailsViewData reservationData;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the root view's layout params are not taken
        // from the container.
        rootView = inflater.inflate(R.layout.xwc_frag_reservation_business_details, null);
        // initViews must run first, because initData and bindListeners use the views it assigns.
        // onViewReady runs last, so a subclass hook sees listeners already in place.
        initViews();
        initData();
        bindListeners();
        onViewReady();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ids are read from a nested bundle stored under ExtraKeys.BUNDLE. If either the
        // intent or that bundle is absent, the fields keep their defaults of 0 and null.
        Intent i = getActivityIntent();
        if (null != i) {
            Bundle b = i.getBundleExtra(ExtraKeys.BUNDLE);
            if (null != b) {
                shopId = b.getInt("shopId");
                sourceId = b.getInt(BundleKeys.KEY_SOURCE_ID);
                sourceType = b.getInt(BundleKeys.KEY_SOURCE_TYPE);
                sourceName = b.getString(BundleKeys.KEY_SOURCE_NAME);
            }
        }
    }

    /**
     * An empty hook for subclasses, called once the views, static data and listeners are set up.
     */
    protected void onViewReady() {

    }

    private void initViews() {
        photoPager = (NumberIndicatorPhotoPager) rootView.findViewById(R.id.photopager_top);

        titleText = (TextView) rootView.findViewById(R.id.tv_reservation_title);
        certificationIcon = (ImageView) rootView.findViewById(R.id.iv_reservation_is_certification);
        payIcon = (ImageView) rootView.findViewById(R.id.iv_reservation_is_pay);
        advertText = (TextView) rootView.findViewById(R.id.tv_reservation_advert);
        hoursText = (TextView) rootView.findViewById(R.id.tv_hours);
        addressText = (TextView) rootView.findViewById(R.id.tv_adress);
        reserveText = (TextView) rootView.findViewById(R.id.tv_reservation);
        shareText = (TextView) rootView.findViewById(R.id.tv_share);
        introText = (TextView) rootView.findViewById(R.id.tv_business_content);
        recommendText = (TextView) rootView.findViewById(R.id.tv_recommend);
        ratingMoreText = (TextView) rootView.findViewById(R.id.tv_rating);
        moreText = (TextView) rootView.findViewById(R.id.tv_more);
        recommendName = (TextView) rootView.findViewById(R.id.recommend_name);


        expandIcon = (ImageView) rootView.findViewById(R.id.ib_business);
        reservationIcon = (ImageView) rootView.findViewById(R.id.iv_reservation);
        wifiIcon = (ImageView) rootView.findViewById(R.id.iv_wifi);
        parkingIcon = (ImageView) rootView.findViewById(R.id.iv_carspace);
        cardPayIcon = (ImageView) rootView.findViewById(R.id.iv_card);

        callPhoneButton = (CallPhoneButton) rootView.findViewById(R.id.btn_callphone);
        // Puts the phone drawable to the left of the button's text at its intrinsic size.
        callPhoneButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xwc_ic_callphone, 0, 0, 0);

        businessLayout = (LinearLayout) rootView.findViewById(R.id.ll_business);
        activityListLayout = (LinearLayout) rootView.findViewById(R.id.activity_list);

        dividerView = rootView.findViewById(R.id.line1);

        ratingListLayout = (LinearLayout) rootView.findViewById(R.id.rating_list);

        productListLayout = (LinearLayout) rootView.findViewById(R.id.list_product);

        productLayout = (LinearLayout) rootView.findViewById(R.id.ll_product);
        recommendLayout = (LinearLayout) rootView.findViewById(R.id.ll_recommend);

        //商品 item 布局
        productItemLayout1 = (RelativeLayout) rootView.findViewById(R.id.rl_product1);
        productItemLayout2 = (RelativeLayout) rootView.findViewById(R.id.rl_product2);
        productItemLayout3 = (RelativeLayout) rootView.findViewById(R.id.rl_product3);

        recommendButton = (Button) rootView.findViewById(R.id.btn_recommend);

        // The activity dialog's content view is inflated once here and reused for every activity
        // row that is tapped.
        final View activityView = View.inflate(getActivity(), R.layout.xwc_frag_reservation_activity, null);
        activityDialog = ServiceLocator.getInstance().getDialogFactory().createCallDialog(getActivity());
        activityDialog.setContentView(activityView);
        activityHolder = new ActivityHolder(activityView);
    }

    private void initData() {
        //前两个字放大加粗
        SpannableString text = new SpannableString(getResources().getString(R.string.xwc_reservation_return_cash));
        // AbsoluteSizeSpan takes pixels, so 18dp is converted first. Spans cover indexes 0 to 2,
        // so the string must have at least two characters or setSpan throws.
        text.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(18)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        reserveText.setText(text);

        //前两个字放大加粗
        SpannableString shareGetText = new SpannableString(getResources().getString(R.string.xwc_reservation_share_get));
        shareGetText.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(18)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        shareGetText.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        shareText.setText(shareGetText);

        // A fresh bean is filled in bindData with the industry and city ids.
        preReservation = new PreReservationBean();
        photoPopup = new FullScreenSlideNetworkPopupWindow(getActivity());//初始化图片popup
        // The recommendation area starts hidden, and nothing in this class shows it; subclasses
        // can reach it through the protected field.
        recommendLayout.setVisibility(View.GONE);
    }

    private void bindListeners() {
        businessLayout.setOnClickListener(this);
        reserveText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        recommendText.setOnClickListener(this);
        productLayout.setOnClickListener(this);
        ratingMoreText.setOnClickListener(this);
        recommendButton.setOnClickListener(this);

        // The line count is only known after layout. When the text runs past three lines, it is
        // capped at three, the expand icon is shown and the listener removes itself. With three
        // lines or fewer, the icon is hidden and the listener stays attached, so it checks again
        // after bindData sets the real introduction. For example, a five-line introduction stores
        // 5, caps the text at 3 and shows the icon.
        introText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                introLineCount = introText.getLineCount();
                if (introLineCount > 3) {
                    introText.setMaxLines(3);
                    expandIcon.setVisibility(View.VISIBLE);
                    introText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    expandIcon.setVisibility(View.GONE);
                }
            }
        });
        //添加短信分享支持
        ShareManager.getInstance().setShareListener(new ShareListener() {
            @Override
            public void onShare(SharePlatform platform, ShareParameter parameter) {
                // Platforms are compared by enum name.
                if (platform.name().equals(SharePlatform.Sms.name())) {
                    // The SMS text is the app name plus the title, then buildShareContent, then
                    // the click prompt with the URL and a comma, and the speciality last.
                    String smsTitle = CustomerApplication.getInstance().getString(R.string.xwc_reservation_app_name) + parameter.title;
                    String smsContent = buildShareContent();
                    String smsClick = CustomerApplication.getInstance().getString(R.string.xwc_reservation_click) + parameter.url + ",";
                    // TextUtils.isEmpty is true for both null and "", so a missing speciality adds
                    // nothing instead of the text "null".
                    String smsSpeciality = TextUtils.isEmpty(reservationData.getSpeciality()) ? "" : reservationData.getSpeciality();
                    parameter.content = smsTitle + smsContent + smsClick + smsSpeciality;
                }
                //分享数统计
                if (platform.name().equals(SharePlatform.QQ.name()) || platform.name().equals(SharePlatform.Wechat.name())
                        || platform.name().equals(SharePlatform.WechatMoments.name()) || platform.name().equals(SharePlatform.Sms.name())) {
                    // Only QQ, Wechat, WechatMoments and Sms are counted; any other platform is
                    // shared without a statistics call.
                    StatisticsController.getInstance().addShopStatistics(shopId, 2);
                }
            }
        });
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object viewData) {
        // A fresh start requests the details for shopId. A restore shows and rebinds the data saved
        // in onSaveInstanceState without a request, and requests the details again when that data
        // is null.
        if (savedInstanceState == null) {
            // Requests details for shopId; the result reaches updateViewWithSuccessData or
            // updateViewWithFailData through the action registered below.
            ReservationController.getInstance().getReservationDetails("", shopId);
        } else {
            reservationData = (ReservationDetailsViewData) savedInstanceState
                    .getSerializable(BundleKeys.KEY_VIEW_DATA);
            if (reservationData != null) {
                showContent();
                bindData(reservationData);
            } else {
                ReservationController.getInstance().getReservationDetails("", shopId);
            }
        }
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        // The title bar comes from the shared factory and always shows the shop-information title.
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(R.string.xwc_find_shop_information);
        return titleBar;
    }

    @Override
    protected void onRegisterControllerActions() {
        // Registering this action is what routes the details response to the two update methods
        // below.
        super.registerControllerAction(ReservationController.getInstance(), CustomerAction.Reserveation_Details_Info);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType, ResponseData responseData, Bundle savedInstanceState) {
        if (actionType.matches(CustomerAction.Reserveation_Details_Info)) {
            showContent();
            // The response is kept in reservationData so the click handlers and
            // onSaveInstanceState can use it later.
            reservationData = (ReservationDetailsViewData) responseData;
            bindData(reservationData);
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, ActionType actionType, ErrorInfo errInfo, Bundle savedInstanceState) {
        if (actionType.matches(CustomerAction.Reserveation_Details_Info)) {
            // On failure the error view replaces the content and reservationData stays as it was.
            showErrorView(errInfo);
        }
    }

    /**
     * Fills the header fields, the facility icons and the introduction, then the activity, rating
     * and product sections, in that order.
     */
    private void bindData(ReservationDetailsViewData bean) {
        titleText.setText(bean.getName());
        advertText.setText(bean.getSpeciality());
        addressText.setText(bean.getAddress());

        // String concatenation turns the telephone value into text whatever its type.
        callPhoneButton.setNameAndNumber(bean.getName(), "" + bean.getTelephone());

        wifiIcon.setVisibility(bean.isHasWifi() ? View.VISIBLE : View.GONE);
        parkingIcon.setVisibility(bean.isHasParking() ? View.VISIBLE : View.GONE);
        cardPayIcon.setVisibility(bean.isCanCardPay() ? View.VISIBLE : View.GONE);
        reservationIcon.setVisibility(bean.isCanBook() ? View.VISIBLE : View.GONE);
        // Opening hours are hidden when empty, but the text is still assigned.
        hoursText.setVisibility(!TextUtils.isEmpty(bean.getShopHours()) ? View.VISIBLE : View.GONE);

        hoursText.setText(bean.getShopHours());
        photoPager.setUrls(bean.getUrls());
        preReservation.setIndustryId(bean.getIndustryId());
        preReservation.setCityId(bean.getCityId());

        // An empty introduction hides the whole section, so the expand toggle cannot be reached.
        // Otherwise the layout listener decides whether to show the expand icon.
        if (TextUtils.isEmpty(bean.getIntroduction())) {
            businessLayout.setVisibility(View.GONE);
        } else {
            introText.setText(bean.getIntroduction());
        }

        // Only status 3 makes the certification icon visible; any other value leaves it as the
        // layout set it.
        if (bean.getStatus() == 3) {
            certificationIcon.setVisibility(View.VISIBLE);
        }
        //填充活动
        bindActivities(bean.getActivityListViewData());

        //填充评论
        bindRatings(bean.getRatingListViewData());

        //填充商品
        bindProducts(bean.getProductListViewData());
    }

    /**
     * 绑定商品item
     */
    private void bindProducts(List<ProductItemBean> productList) {
        // With no products, both the list and its header area are hidden, and the slots are left
        // untouched.
        if (productList == null || productList.size() == 0) {
            productListLayout.setVisibility(View.GONE);
            productLayout.setVisibility(View.GONE);
            return;
        }
        // With more than three products, the "more" text keeps its layout visibility; three or
        // fewer hide it.
        if (productList.size() <= 3) {
            moreText.setVisibility(View.GONE);
        }

        List<View> productViews = new ArrayList<View>();
        productViews.add(productItemLayout1);
        productViews.add(productItemLayout2);
        productViews.add(productItemLayout3);
        // Each of the three slots gets either the product at that position or null. For example,
        // with two products slots 1 and 2 are filled and slot 3 is hidden by ProductHolder.
        for (int i = 0; i < 3; i++) {
            if (productList.size() > i) {
                // ProductHolder does all of its binding in the constructor, so the instance is not
                // kept.
                new ProductHolder(productViews.get(i), productList.get(i), i + 1);
            } else {
                new ProductHolder(productViews.get(i), null, i + 1);
            }
        }
    }

    /**
     * 绑定活动
     */
    private void bindActivities(List<ActivityItemBean> activityList) {
        // With no activities, the divider keeps its layout visibility and the list gets no rows.
        if (activityList == null || activityList.size() == 0) {
            return;
        }
        dividerView.setVisibility(View.VISIBLE);
        for (ActivityItemBean item : activityList) {
            View activityItem = View.inflate(getActivity(), R.layout.xwc_layout_reservation_activity_item, null);
            ImageView typeIcon = (ImageView) activityItem.findViewById(R.id.action_type);
            TextView titleText = (TextView) activityItem.findViewById(R.id.action_title);
            try {
                // Types are 1-based, so type 1 maps to index 0 and type 5 to index 4. Any other
                // type throws ArrayIndexOutOfBoundsException, which is caught, and the row keeps
                // the layout's icon.
                typeIcon.setImageResource(activityIcons[item.getType() - 1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            titleText.setText(item.getTitle());

            // The bean is stored in the tag so the single shared listener can tell which activity
            // was tapped.
            activityItem.setTag(R.id.xw_data_item, item);
            activityItem.setOnClickListener(activityClickListener);
            activityListLayout.addView(activityItem);
        }
    }

    /**
     * 绑定评论
     */
    private void bindRatings(List<RatingItemBean> ratingList) {
        // A null list hides the "more" link. An empty list also ends with it hidden and adds no
        // rows.
        if (ratingList == null) {
            ratingMoreText.setVisibility(View.GONE);
            return;
        }
        // The link is shown only when there are more ratings than the three rows this section
        // shows.
        if (ratingList.size() > 3) {
            ratingMoreText.setVisibility(View.VISIBLE);
        } else {
            ratingMoreText.setVisibility(View.GONE);
        }
        for (RatingItemBean item : ratingList) {
            // The limit counts the layout's existing children, so rows already present take up
            // part of the three places.
            if (ratingListLayout.getChildCount() < 3) {
                View ratingView = View.inflate(getActivity(), R.layout.xwc_layout_rating_list_item, null);

                ImageView headView = (ImageView) ratingView.findViewById(R.id.rating_head);
                TextView nameText = (TextView) ratingView.findViewById(R.id.tv_name);
                TextView timeText = (TextView) ratingView.findViewById(R.id.tv_time);
                TextView contentText = (TextView) ratingView.findViewById(R.id.tv_content);
                RatingBar ratingBar = (RatingBar) ratingView.findViewById(R.id.ratingbar);
                LinearLayout photosLayout = (LinearLayout) ratingView.findViewById(R.id.ll_photos);
                ratingView.findViewById(R.id.line);


                // Each rating is expected to carry a non-null URL list, one thumbnail per entry.
                int size = item.getUrls().size();
                photosLayout.removeAllViews();
                for (int i = 0; i < size; i++) {
                    ImageView imageView = new ImageView(getActivity());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Thumbnails are 75dp squares, with a 5dp left margin on every one except the
                    // first.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(75f), DensityUtil.dp2px(75f));
                    if (i != 0) {
                        layoutParams.leftMargin = DensityUtil.dp2px(5f);
                    }
                    imageView.setLayoutParams(layoutParams);
                    // The tag is a two-item list of the photo's index, autoboxed to Integer, and
                    // the rating's photo infos. photoClickListener reads it back in that order and
                    // casts them to Integer and ArrayList.
                    LinkedList list = new LinkedList();
                    list.add(i);
                    list.add(item.getPhotoInfos());
                    imageView.setTag(R.id.xw_data_item, list);
                    imageView.setOnClickListener(photoClickListener);
                    // A null URL is passed to the image loader as an empty string.
                    String cacheKey = item.getUrls().get(i) != null ? item.getUrls().get(i) : "";
                    ServiceLocator.getInstance().getImageLoader().displayImage(imageView, cacheKey);
                    photosLayout.addView(imageView, layoutParams);
                }

                nameText.setText(item.getUserName());
                timeText.setText(DateUtils.formatTime(getActivity(), item.getCreateTime()));
                contentText.setText(item.getContent());
                ratingBar.setRating(item.getScope());
                // A missing avatar, or one with a null URL, loads an empty string into the head
                // view.
                if (item.getAvatar() == null) {
                    ServiceLocator.getInstance().getImageLoader().displayImage(headView, "");
                } else {
                    ServiceLocator.getInstance().getImageLoader().displayImage(headView, item.getAvatar().getUrl() != null ? item.getAvatar().getUrl() : "");
                }
                ratingListLayout.addView(ratingView);
            } else {
                //已显示三条且还有更多时直接返回,最后一条的分隔线保留
                return;
            }
        }
        // This is reached only when the loop ends without the early return, so only then is the
        // last row's divider hidden. For example, with three ratings the third row loses its
        // divider. With four, the return happens at the fourth rating and the third row keeps its
        // divider above the "more" link.
        if (ratingListLayout.getChildCount() > 0) {
            View lastLine = ratingListLayout.getChildAt(ratingListLayout.getChildCount() - 1);
            lastLine.findViewById(R.id.line).setVisibility(View.GONE);
        }
    }

    /**
     * Protected so a subclass can add to what happens when content replaces the loading or error
     * state.
     */
    protected void showContent() {
        showNormalView();
    }

    @Override
    public void onClick(View v) {
        if (v == productLayout) {
            // The shop counts as not open when it has no products or its rate is 0; the toast is
            // shown instead of opening the reservation screen.
            if (reservationData.getProductListViewData() == null || reservationData.getProductListViewData().size() == 0
                    || reservationData.getRate() == 0) {
                showToast(getString(R.string.xwc_reservation_shop_yet_opened));
            } else {
                ReservationController.getInstance().gotoReservation(getActivity(), shopId);
            }
        } else if (v == reserveText) {
            // Reserving requires a logged-in user, and anyone else is sent to login. For a shop
            // that is not open, the attempt is also recorded in reserve statistics, which the
            // product-area branch above does not do.
            if (UserController.getInstance().getUserInfo().isLogin()) {
                if (reservationData.getProductListViewData() == null || reservationData.getProductListViewData().size() == 0
                        || reservationData.getRate() == 0) {
                    showToast(getString(R.string.xwc_reservation_shop_yet_opened));
                    StatisticsController.getInstance().addReserveStatistics(shopId);
                } else {
                    ReservationController.getInstance().gotoReservation(getActivity(), shopId);
                }
            } else {
                ActivityLauncher.gotoLogin();
            }
        } else if (v == shareText) {
            shareReservation();
        } else if (v == businessLayout) {
            toggleExpand();
        } else if (v == recommendText) {
            // The recommend text only shows a please-wait toast.
            ToastManager.getInstance().show(getResources().getString(R.string.xwc_please_wait));
        } else if (v == ratingMoreText) {
            CommentController.getInstance().gotoRatingList(getActivity(), shopId);
        } else if (v == recommendButton) {
            // The action is left to subclasses through onRecommendClick.
            onRecommendClick();
        }
    }

    /**
     * Builds the middle of the SMS share text: the return-cash string and a comma, then the
     * address label with the address, then the phone label with the telephone. Only the SMS branch
     * of the share listener calls it.
     */
    private String buildShareContent() {
        StringBuilder sb = new StringBuilder();

        sb.append(CustomerApplication.getInstance().getResources().getString(R.string.xwc_reservation_online_return_cash2))
                .append(",")
                .append(CustomerApplication.getInstance().getResources().getString(R.string.xwc_lobby_address))
                .append(reservationData.getAddress())
                .append(CustomerApplication.getInstance().getResources().getString(R.string.xwc_phone))
                .append(reservationData.getTelephone());

        return sb.toString();
    }

    private void shareReservation() {
        String uid = String.valueOf(UserController.getInstance().getUserInfo().getUserId());
        reservationData.getId();
        // The title is the shop name plus the titles of at most the first two activities. For
        // example, activities A, B and C give "Name,A,B。", and a single activity A gives
        // "Name,A。".
        String aTitle = reservationData.getName();
        List<ActivityItemBean> activities = reservationData.getActivityListViewData();
        if (activities != null && activities.size() != 0) {
            if (activities.size() < 2) {
                aTitle += "," + activities.get(0).getTitle() + "。";
            } else {
                aTitle += "," + activities.get(0).getTitle() + "," + activities.get(1).getTitle() + "。";
            }
        }
        // The share body has the same shape as buildShareContent but uses a different return-cash
        // string and ends with a full stop.
        String aContent = getString(R.string.xwc_reservation_online_return_cash)
                + "," + getString(R.string.xwc_lobby_address)
                + reservationData.getAddress() + getString(R.string.xwc_phone) + reservationData.getTelephone() + "。";
        // The logo is null when there is no photo list, an empty string when the list is empty,
        // and otherwise the first photo's URL.
        String shareLogo = null;
        if (reservationData.getPhotos() == null) {
            shareLogo = null;
        } else if (reservationData.getPhotos().size() == 0) {
            shareLogo = "";
        } else {
            shareLogo = reservationData.getPhotos().get(0).getUrl();
        }
        String shareSource = PluginType.Reservation.getValue();
        // The share URL is built from the reservation plugin's value, and the shop id and user id
        // are passed along with the title, body and logo.
        ShareHelper.share(
                getActivity(),
                AppConfig.getShareUrl(shareSource),
                getString(R.string.xw_share_rule_title), reservationData.getId(), aTitle, aContent,
                shareLogo, uid == null ? "" : uid);
    }

    /**
     * An empty hook run when the recommend button is tapped; subclasses supply the behaviour.
     */
    protected void onRecommendClick() {

    }

    private void toggleExpand() {
        // The state flips before animating, so expanded already holds the new state when the
        // branch below is chosen.
        expanded = !expanded;
        // The icon turns 180 degrees over 100 ms, starting from where the last toggle left it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(expandIcon, "rotation",
                new float[]{rotationAngles[0], rotationAngles[1]});
        animator.setDuration(100L);
        animator.start();
        rotationAngles[0] = rotationAngles[1];
        rotationAngles[1] += 180;

        ObjectAnimator introAnimator;
        // maxLines is animated between 3 and the stored full line count. For example, with six
        // lines expanding goes 3 to 6 and collapsing 6 to 3.
        if (expanded) {
            introAnimator = ObjectAnimator.ofInt(introText, "maxLines",
                    new int[]{3, introLineCount});
            introAnimator.setIntValues(new int[]{3, introLineCount});
            introAnimator.setDuration(100L);
            introAnimator.start();
        } else {
            introAnimator = ObjectAnimator.ofInt(introText, "maxLines",
                    new int[]{introLineCount, 3});
            introAnimator.setIntValues(new int[]{introLineCount, 3});
            introAnimator.setDuration(100L);
            introAnimator.start();
        }
    }

    /**
     * 活动item
     */
    View.OnClickListener activityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityItemBean data = (ActivityItemBean) v.getTag(R.id.xw_data_item);
            activityHolder.bind(data);
            activityDialog.show();
        }
    };

    /**
     * Opens the full-screen photo popup at the tapped thumbnail's index, with all photos of the
     * same rating.
     */
    View.OnClickListener photoClickListener = new View.OnClickListener() {

        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View v) {
            LinkedList<Object> list = (LinkedList<Object>) v.getTag(R.id.xw_data_item);
            int index = (Integer) list.get(0);
            ArrayList photoParams = (ArrayList) list.get(1);
            photoPopup.show(index, photoParams);
        }
    };

    /**
     * Any tapped product opens the reservation screen for the whole shop; the product itself only
     * serves to pass the instanceof check.
     */
    View.OnClickListener productClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag(R.id.xw_data_item);
            if (tag instanceof ProductItemBean) {
                ReservationController.getInstance().gotoReservation(getActivity(), shopId);
            }
        }
    };

    /**
     * Holds the views inside the shared activity dialog. It is created once in initViews and
     * rebound on every activity tap.
     */
    private class ActivityHolder {
        ImageView typeIcon;
        TextView titleText;
        TextView contentText;
        TextView timeText;

        public ActivityHolder(View v) {
            typeIcon = (ImageView) v.findViewById(R.id.iv_type);
            titleText = (TextView) v.findViewById(R.id.tv_title);
            contentText = (TextView) v.findViewById(R.id.tv_content);
            timeText = (TextView) v.findViewById(R.id.tv_time);
        }

        public void bind(ActivityItemBean item) {
            titleText.setText(item.getTitle());
            contentText.setText(item.getRemark());
            // The end date is the formatted offline time followed by the word for "ends".
            timeText.setText(DateUtils.formatDate(item.getOfflineTime()) + "结束");
            // Same 1-based type mapping as bindActivities. A type outside 1 to 5 is caught and
            // leaves the current icon in place.
            try {
                typeIcon.setImageResource(activityIcons[item.getType() - 1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 商品 item
     */
    private class ProductHolder {
        ImageView featuredIcon;
        ImageView productImage;
        TextView nameText;
        TextView priceText;
        TextView originalPriceText;


        /**
         * itemIndex 1, 2 or 3 picks that slot's child view ids. Any other index leaves every field
         * null, and binding a non-null item would then fail.
         */
        public ProductHolder(View v, ProductItemBean item, int itemIndex) {
            if (itemIndex == 1) {
                featuredIcon = (ImageView) v.findViewById(R.id.iv_featured1);
                productImage = (ImageView) v.findViewById(R.id.iv_product1);
                nameText = (TextView) v.findViewById(R.id.tv_name1);
                priceText = (TextView) v.findViewById(R.id.product_price1);
                originalPriceText = (TextView) v.findViewById(R.id.product_original_price1);
            } else if (itemIndex == 2) {
                featuredIcon = (ImageView) v.findViewById(R.id.iv_featured2);
                productImage = (ImageView) v.findViewById(R.id.iv_product2);
                nameText = (TextView) v.findViewById(R.id.tv_name2);
                priceText = (TextView) v.findViewById(R.id.product_price2);
                originalPriceText = (TextView) v.findViewById(R.id.product_original_price2);
            } else if (itemIndex == 3) {
                featuredIcon = (ImageView) v.findViewById(R.id.iv_featured3);
                productImage = (ImageView) v.findViewById(R.id.iv_product3);
                nameText = (TextView) v.findViewById(R.id.tv_name3);
                priceText = (TextView) v.findViewById(R.id.product_price3);
                originalPriceText = (TextView) v.findViewById(R.id.product_original_price3);
            }
            if (item == null) {
                v.setVisibility(View.GONE);
            } else {
                v.setVisibility(View.VISIBLE);
                // For special or discounted products, the discount price is the main price and the
                // fixed price is shown struck through. Otherwise the fixed price is the main price
                // and the original-price text is cleared.
                if (item.isSpecial() || item.isDiscount()) {
                    SpannableString text = new SpannableString("¥" + DateUtils.formatAmount(item.getPriceFixed()));
                    text.setSpan(new StrikethroughSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    priceText.setText("¥" + DateUtils.formatAmount(item.getDiscountPriceFixed()));
                    originalPriceText.setText(text);
                } else {
                    priceText.setText("¥" + DateUtils.formatAmount(item.getPriceFixed()));
                    originalPriceText.setText(null);
                }
                // Height is set to three quarters of the measured width, truncated to an int. For
                // example, width 400 gives height 300, and width 201 gives 150. 0.75 is exact in
                // binary, so the BigDecimal holds exactly 0.75. Before the first layout pass the
                // width is 0, so the height is set again once the image has been laid out.
                int width = productImage.getMeasuredWidth();
                if (width == 0) {
                    final ImageView image = productImage;
                    image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int w = image.getMeasuredWidth();
                            if (w > 0) {
                                image.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                ViewGroup.LayoutParams lp = image.getLayoutParams();
                                lp.height = new BigDecimal(w).multiply(new BigDecimal(0.75)).intValue();
                                image.setLayoutParams(lp);
                            }
                        }
                    });
                }
                // When the width is still 0, this sets a height of 0 for now, and the layout
                // listener above replaces it.
                ViewGroup.LayoutParams layoutParams = productImage.getLayoutParams();
                BigDecimal bigDecimal = new BigDecimal(width);
                layoutParams.height = bigDecimal.multiply(new BigDecimal(0.75)).intValue();
                productImage.setLayoutParams(layoutParams);
                nameText.setText(item.getName());
                // The featured badge is shown only when featured equals 1.
                featuredIcon.setVisibility(item.getFeatured() == 1 ? View.VISIBLE : View.GONE);

                ServiceLocator.getInstance().getImageLoader().displayImage(productImage, item.getPhotoUrl() != null ? item.getPhotoUrl() : "");
                // The bean stored in the tag is what productClickListener checks before opening
                // the reservation screen.
                v.setTag(R.id.xw_data_item, item);
                v.setOnClickListener(productClickListener);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Adds nothing to the base class's back handling.
        return super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the loaded details, or null if none arrived, under the key that
        // onViewCreatedComplete reads back; a null value there leads to a new request.
        outState.putSerializable(BundleKeys.KEY_VIEW_DATA, reservationData);
    }
}
