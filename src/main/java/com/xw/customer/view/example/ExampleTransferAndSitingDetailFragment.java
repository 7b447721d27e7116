/*
 * Shows the detail screen for one transfer or siting case. It reads the case id from the
 * activity's parameters and requests a combined detail bundle. On success it fills the header,
 * video, rating, article, photo strip, service plugin card and deal rows, and only then asks for
 * the favorite state. The favorite handlers read viewData, which exists only after that first
 * response. When no video is visible, scrolling fades the custom title bar from transparent to
 * solid red over headerHeight pixels; the collected flag and collectionData together pick the
 * favorite icon, and the video view follows the fragment lifecycle.
 */
package com.xw.customer.view.example;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.component.district.DistrictCollections;
import com.xw.base.util.DensityUtil;
import com.xw.base.util.Logger;
import com.xw.common.bean.PhotoInfo;
import com.xw.common.component.ImageLoaderHelper;
import com.xw.common.config.AppConfig;
import com.xw.common.constant.MeasureUnits;
import com.xw.common.constant.PluginType;
import com.xw.common.util.DateUtils;
import com.xw.common.util.DrawableUtils;
import com.xw.common.util.ShareHelper;
import com.xw.common.widget.CallPhoneButton;
import com.xw.common.widget.CustomListView;
import com.xw.common.widget.FullScreenSlideNetworkPopupWindow;
import com.xw.common.widget.round.RoundTextView;
import com.xw.common.widget.video.CustomerVideoView;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.constants.RequestCodes;
import com.xw.customer.controller.CollectController;
import com.xw.customer.controller.ExampleController;
import com.xw.customer.controller.OpportunityController;
import com.xw.customer.controller.ServiceRecordController;
import com.xw.customer.controller.UserController;
import com.xw.customer.protocolbean.example.ExampleDetailComboBean;
import com.xw.customer.protocolbean.example.ExampleDetailInfoBean;
import com.xw.customer.protocolbean.opportunity.OppSummaryInfoBean;
import com.xw.customer.protocolbean.opportunity.ServiceSummaryBean;
import com.xw.customer.protocolbean.reservation.PhotoParam;
import com.xw.customer.ui.widget.ObservableScrollView;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.collection.CollectionViewData;
import com.xw.customer.viewdata.example.ExampleDetailViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.share.ShareListener;
import com.xw.share.ShareManager;
import com.xw.share.ShareParameter;
import com.xw.share.platform.SharePlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 接盘与选址-案例详情
 */
public class ExampleTransferAndSitingDetailFragment extends BaseViewFragment implements View.OnClickListener, ObservableScrollView.ScrollViewListener {
    /**
     * Horizontal list of case photos, fed by photoAdapter in fillView; it sits inside
     * photoScrollView, and fillView shows or hides both together.
     */
    @ViewInject(R.id.xwc_clv_example_photos)
    private CustomListView photoListView;
    @ViewInject(R.id.xwc_hsv_example_photos)
    private HorizontalScrollView photoScrollView;
    @ViewInject(R.id.xwc_tv_update_exapmle)
    private TextView updateButton;
    //客服头像
    @ViewInject(R.id.iv_head)
    private ImageView customerHeadView;
    @ViewInject(R.id.xwc_tv_custom_service_name)
    private TextView customerNameView;
    //客服电话
    @ViewInject(R.id.xwc_tv_custom_phone)
    private TextView customerPhoneView;
    @ViewInject(R.id.iv_callphone)
    private CallPhoneButton callPhoneButton;
    //客服优惠
    @ViewInject(R.id.xwc_tv_custom_service_privilege)
    private TextView privilegeView;
    @ViewInject(R.id.xwc_example_plugin)
    private LinearLayout pluginContainer;
    @ViewInject(R.id.xwc_tv_deal_detail_header)
    private TextView dealDetailHeader;
    @ViewInject(R.id.xwc_ll_deal_detail)
    private LinearLayout dealDetailLayout;
    @ViewInject(R.id.xwc_iv_example_complete)
    private ImageView completeImage;
    //案例viewData
    private ExampleDetailViewData viewData;
    //接盘/选址的summary
    private OppSummaryInfoBean summaryBean;
    //服务案例的summary
    private ServiceSummaryBean serviceSummaryBean;
    //标题栏是否已完全不透明
    private boolean collected;

    /**
     * Reports every scroll to onScrolled, which drives the title bar fade and the favorite icon
     * variant.
     */
    @ViewInject(R.id.xwc_osv)
    private ObservableScrollView scrollView;
    //能实现alpha改变的最大高度
    private int headerHeight;

    @ViewInject(R.id.xwbase_TitleBarView_wholeArea)
    private LinearLayout titleBarArea;
    @ViewInject(R.id.xwbase_TitleBarView_leftButton)
    private ImageView leftButton;
    @ViewInject(R.id.xwbase_TitleBarView_rightButton)
    private ImageView rightButton;
    @ViewInject(R.id.xwc_tv_title)
    private TextView titleView;
    @ViewInject(R.id.xwbase_TitleBarView_leftArea)
    private RelativeLayout leftArea;
    @ViewInject(R.id.xwbase_TitleBarView_rightArea)
    private RelativeLayout rightArea;
    //收藏按钮
    @ViewInject(R.id.iv_collection)
    private ImageView collectButton;
    //收藏viewdata
    private CollectionViewData collectionData;
    //案例ID
    private int exampleId;

    @ViewInject(R.id.xwc_video_view)
    private CustomerVideoView videoView;
    @ViewInject(R.id.xwc_tv_example_title)
    private TextView exampleTitleView;
    @ViewInject(R.id.xwc_tv_service_time)
    private TextView serviceTimeView;
    @ViewInject(R.id.xwc_tv_end_time)
    private TextView endTimeView;
    @ViewInject(R.id.xwc_tv_service_mode)
    private TextView serviceModeView;
    @ViewInject(R.id.ratingbar)
    private RatingBar ratingBar;
    @ViewInject(R.id.xwc_tv_comment)
    private TextView commentView;
    @ViewInject(R.id.xwc_tv_comment_content)
    private TextView commentContentView;
    @ViewInject(R.id.xwc_tv_article_header)
    private TextView articleHeaderView;
    @ViewInject(R.id.xwc_tv_article_title)
    private TextView articleTitleView;
    @ViewInject(R.id.xwc_ll_article)
    private LinearLayout articleLayout;
    @ViewInject(R.id.xwc_iv_article_photo)
    private ImageView articlePhotoView;
    @ViewInject(R.id.xwc_tv_service_remark_label)
    private TextView serviceRemarkLabel;
    //跳转到服务记录
    @ViewInject(R.id.xwc_tv_goto_service_remark)
    private TextView gotoServiceRemark;
    //服务流程
    @ViewInject(R.id.xwc_tv_example_procedure)
    private TextView procedureView;
    /**
     * Created on the first detail that has photos and reused on later reloads, so a reload only
     * replaces its data.
     */
    private PhotoAdapter photoAdapter;
    /** 当前的activity */
    protected Activity activity = null;
    private int pageIndex = 1;

    /**
     * Full-screen viewer rebuilt from the current photo list each time fillView finds photos; the
     * thumbnail click handler opens it at the tapped index.
     */
    private FullScreenSlideNetworkPopupWindow photoPopup;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be injected before readArguments and bindListeners run, because bindListeners
        // attaches listeners to injected fields.
        View rootView = inflater.inflate(R.layout.xwc_frag_transfer_and_siting_example_detail, null);
        initViews(rootView);
        readArguments();
        bindListeners();
        return rootView;
    }

    /**
     * Binds each PhotoParam to one thumbnail in the horizontal strip; the list starts empty and is
     * filled through setData in fillView.
     */
    private class PhotoAdapter extends CustomListView.ItemAdapter<PhotoParam> {

        public PhotoAdapter(Context context) {
            super(context, new ArrayList<PhotoParam>(), R.layout.xwc_example_photos_item);
        }

        @Override
        public void convert(final ViewHolder holder, PhotoParam photoParam) {
            ImageView photoImageView = (ImageView) holder.getView(R.id.xwc_iv_photo);
            photoImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The holder position matches the popup's index because fillView builds the
                    // adapter data and the popup list from the same photos array, in the same
                    // order.
                    if (photoPopup != null)
                        photoPopup.show(holder.getPosition());
                }
            });
            // Each bind reloads the image from the photo URL, so recycled holders always show the
            // current item.
            ImageLoaderHelper.getInstance().getImageLoader().displayImage(photoImageView, photoParam.getUrl());
        }

    }

    private void initViews(View rootView) {
        // Fills every @ViewInject field from rootView; any use of those fields before this call
        // would find them null.
        ViewInjector.inject(this, rootView);
        // Cached here because the share listener, the inflaters and the string lookups all read
        // this field instead of calling getActivity again.
        activity = getActivity();
        hideTitleBar();//隐藏掉老的titleBarView，在布局文件重新定义了titlebar

        // The title text starts at alpha 0, so the case title appears only as onScrolled raises
        // the alpha.
        titleView.setTextColor(Color.argb(0, 66, 66, 66));

        // Both badges get a rounded rectangle with a 2dp corner radius converted to pixels, a
        // translucent fill and a border width argument of 1; the update button's border is light
        // grey and the privilege badge's border is red.
        updateButton.setBackgroundDrawable(DrawableUtils.createRoundRectDrawable(DensityUtil.dp2px(2f),
                getResources().getColor(R.color.xw_gap_fbfbfb_50_percent),
                1,
                getResources().getColor(R.color.xw_gap_f0f0f0_50_percent)));

        privilegeView.setBackgroundDrawable(DrawableUtils.createRoundRectDrawable(DensityUtil.dp2px(2f),
                getResources().getColor(R.color.xw_gap_fbfbfb_50_percent),
                1,
                getResources().getColor(R.color.xw_color_red)));

    }

    private void readArguments() {
        Bundle arg = getActivityParamBundle();
        if (arg != null) {
            // If the bundle lacks the key, Bundle.getInt returns 0. With exampleId 0 the edit
            // click does nothing, because that path requires a positive id.
            exampleId = arg.getInt("example_id");
        }

        // 标题栏透明度渐变的最大滚动距离
        headerHeight = DensityUtil.dp2px(70f);
    }

    private void bindListeners() {
        leftArea.setOnClickListener(this);
        rightArea.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        articleLayout.setOnClickListener(this);
        gotoServiceRemark.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        pluginContainer.setOnClickListener(this);
        // The listener is set on a shared singleton, so it replaces any listener set elsewhere
        // until onDestroy clears it. Only the SMS platform is rewritten: its content becomes the
        // hint string followed by the share URL built from exampleId. Other platforms keep what
        // ShareHelper.share passed in.
        ShareManager.getInstance().setShareListener(new ShareListener() {
            @Override
            public void onShare(SharePlatform platform, ShareParameter shareParameter) {
                if (platform.name().equals(SharePlatform.Sms.name())) {
                    StringBuffer stringBuffer = new StringBuffer();
                    String url = AppConfig.getExampleShareUrl(exampleId);
                    stringBuffer.append(activity.getString(R.string.xwc_example_sms_share_hint)).append(url);
                    shareParameter.content = stringBuffer.toString();
                }
            }
        });
        scrollView.setScrollViewListener(this);
    }

    @Override
    public void onViewCreatedComplete(View rootView, Bundle savedInstanceState, Object savedViewData) {
        // The loading view stays up through the detail response and is replaced either by the
        // error view or when the favorite lookup returns, whether it succeeds or fails.
        showLoadingView();
        loadDetail();
    }

    private void loadDetail() {
        // The result arrives asynchronously under Example_getExampleDetailCombo in the update
        // methods; onActivityResult calls this again to refresh after an edit.
        ExampleController.getInstance().getExampleDetailCombo(exampleId);
    }

    @Override
    protected void onRegisterControllerActions() {
        // Only these registered actions reach updateViewWithSuccessData and
        // updateViewWithFailData: the detail bundle, plus collect, cancel and lookup for
        // favorites.
        registerControllerAction(ExampleController.getInstance(), ActionType.Example_getExampleDetailCombo);
        registerControllerAction(CollectController.getInstance(), ActionType.Collect_Example, ActionType.Collect_Cancel,
                ActionType.Collect_Get);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType type, ResponseData responseData, Bundle requestParams) {
        if (ActionType.Example_getExampleDetailCombo.matches(type)) {
            // A response of any other type under this action is ignored, and the loading view
            // stays up.
            if (responseData instanceof ExampleDetailComboBean) {
                ExampleDetailComboBean bean = (ExampleDetailComboBean) responseData;
                // Both summary beans must be stored before fillView runs, because fillView
                // compares their ids with the current user to decide whether the update button
                // shows.
                summaryBean = bean.summaryBean;
                serviceSummaryBean = bean.serviceSummaryBean;

                // A new view data object is built on every response, so a reload after editing
                // fully replaces the old values.
                viewData = new ExampleDetailViewData();
                viewData.fillDataWithBean(bean.detailBean);
                fillView(viewData);
                //更新服务流程和案例信息
                updateContentByPlugin(viewData);
                //更新交接详情
                showDealDetails(viewData);
                //发送获取是否收藏的接口
                CollectController.getInstance().requestCollectState(CollectController.TYPE_EXAMPLE, exampleId);
            }
        } else if (ActionType.Collect_Example.matches(type)) {
            // After a successful collect, collected (true once the bar is fully opaque) selects
            // the white icon. A case with a video always gets white, because its title bar stays
            // transparent over the video.
            if (collected) {
                collectButton.setImageResource(R.drawable.xwc_ic_collect_add_white);
            } else {
                collectButton.setImageResource(R.drawable.xwc_ic_collect_add);
            }
            if (viewData.getHasVideo() == 1) {
                collectButton.setImageResource(R.drawable.xwc_ic_collect_add_white);
            }
            // An empty CollectionViewData only marks the case as collected; onClick and onScrolled
            // test this field just for null.
            collectionData = new CollectionViewData();
            hideLoadingDialog();
            showToast(getString(R.string.xwc_collection_success));
        } else if (ActionType.Collect_Get.matches(type)) {
            // This response follows the detail load, so showing the normal view here ends the
            // loading view started in onViewCreatedComplete.
            super.showNormalView();
            // Any successful lookup counts as collected: the response becomes collectionData and
            // the filled icon is shown, in white for video cases.
            collectionData = (CollectionViewData) responseData;
            collectButton.setImageResource(R.drawable.xwc_ic_collect_add);
            if (viewData.getHasVideo() == 1) {
                collectButton.setImageResource(R.drawable.xwc_ic_collect_add_white);
            }
        } else if (ActionType.Collect_Cancel.matches(type)) {
            hideLoadingDialog();
            // Null marks the case as not collected, so the next tap on the favorite button sends a
            // collect request instead of a cancel.
            collectionData = null;
            if (collected) {
                collectButton.setImageResource(R.drawable.xwc_ic_collect_cancel_white);
            } else {
                collectButton.setImageResource(R.drawable.xwc_ic_collect_cancel);
            }
            if (viewData.getHasVideo() == 1) {
                collectButton.setImageResource(R.drawable.xwc_ic_collect_cancel_white);
            }
            showToast(getString(R.string.xwc_collection_cancel_success));
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType type, ErrorInfo error, Bundle requestParams) {
        if (ActionType.Example_getExampleDetailCombo.matches(type)) {
            // A failed detail load shows the error view; the favorite state is never requested in
            // that case.
            hideLoadingDialog();
            showErrorView(error);
        } else if (ActionType.Collect_Example.matches(type)) {
            hideLoadingDialog();
            showToast(error);
        } else if (ActionType.Collect_Get.matches(type)) {
            // A failed lookup is treated as not collected. The normal view is still shown so the
            // already filled detail remains usable.
            super.showNormalView();
            collectionData = null;
            if (collected) {
                collectButton.setImageResource(R.drawable.xwc_ic_collect_cancel_white);
            } else {
                collectButton.setImageResource(R.drawable.xwc_ic_collect_cancel);
            }
        } else if (ActionType.Collect_Cancel.matches(type)) {
            hideLoadingDialog();
            showToast(error);
        }
    }

    @Override
    public void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // The fade applies only when no video is visible. With a video, fillView's transparent bar
        // and white icons stay unchanged while scrolling.
        if (videoView == null || videoView.getVisibility() != View.VISIBLE) {
            // At the top the bar and title are fully transparent, the red icon variants are used
            // and collected is cleared, so favorite responses pick the non-white icons.
            if (y <= 0) {
                leftButton.setImageResource(R.drawable.xwc_titlebarbtn_back_red);
                rightButton.setImageResource(R.drawable.xwc_titlebarbtn_share_red);

                titleView.setTextColor(Color.argb(0, 0xff, 0xff, 0xff));
                titleBarArea.setBackgroundColor(Color.argb(0, 254, 68, 77));
                collected = false;
                if (collectionData != null) {
                    collectButton.setImageResource(R.drawable.xwc_ic_collect_add);
                } else {
                    collectButton.setImageResource(R.drawable.xwc_ic_collect_cancel);
                }

            } else if (y > 0 && y < headerHeight) {
                // Alpha grows linearly with y. If headerHeight were 200 px and y were 50, alpha =
                // 50 / 200 * 255 = 63.75, cast to 63. This band leaves collected and the favorite
                // icon as the last edge set them.
                float alphaY = 0;
                alphaY = (float) (y) / headerHeight * 255;
                titleView.setTextColor(Color.argb((int) alphaY, 0xff, 0xff, 0xff));
                titleBarArea.setBackgroundColor(Color.argb((int) alphaY, 254, 68, 77));
                leftButton.setImageResource(R.drawable.xwc_titlebarbtn_back_red);
                rightButton.setImageResource(R.drawable.xwc_titlebarbtn_share_red);

            } else {
                // At or past headerHeight the bar is fully opaque red. Setting collected makes the
                // favorite handlers choose white icons that contrast with it.
                collected = true;
                if (collectionData != null) {
                    collectButton.setImageResource(R.drawable.xwc_ic_collect_add_white);
                } else {
                    collectButton.setImageResource(R.drawable.xwc_ic_collect_cancel_white);
                }
                leftButton.setImageResource(R.drawable.xwc_sl_titlebarbtn_back);
                rightButton.setImageResource(R.drawable.xwc_titlebarbtn_share_normal);
                titleView.setTextColor(Color.argb(255, 0xff, 0xff, 0xff));
                titleBarArea.setBackgroundColor(Color.argb(255, 254, 68, 77));

            }
        }
    }

    /**
     * One label and value row in the deal detail list, built in showDealDetails and inflated into
     * dealDetailLayout.
     */
    private static class DealDetailItem {
        String label;
        String content;

        public DealDetailItem(String label, String content) {
            this.label = label;
            this.content = content;
        }
    }

    private void showDealDetails(ExampleDetailViewData viewDetail) {
        ExampleDetailInfoBean.ContentMap content = viewDetail.getContent();
        // Rows are gathered first and inflated afterwards, so the header and container visibility
        // can follow the final count.
        if ((viewDetail != null) && (content != null)) {
            List<DealDetailItem> items = new ArrayList<ExampleTransferAndSitingDetailFragment.DealDetailItem>();

            // For a transfer case, rows come from the catcher, the new shop name, and the
            // industry; the industry row appears only when its id is positive.
            if (PluginType.TransferShop.getValue().equals(viewDetail.getPluginId())) {
                if (!TextUtils.isEmpty(content.getDealCatcher())) {
                    items.add(new DealDetailItem(activity.getString(R.string.xwc_example_take_over_name),
                            content.getDealCatcher()));
                }
                if (!TextUtils.isEmpty(content.getDealNewShopName())) {
                    items.add(new DealDetailItem(activity.getString(R.string.xwc_example_new_shop_name),
                            content.getDealNewShopName()));
                }
                if (content.getDealIndustryId() > 0) {
                    items.add(new DealDetailItem(activity.getString(R.string.xwc_example_industry),
                            content.getDealIndustryString()));
                }
            } else if (PluginType.FindShop.getValue().equals(viewDetail.getPluginId())) {
                // For a siting case, the shop name and address rows appear only when non-empty.
                if (!TextUtils.isEmpty(content.getDealShopName())) {
                    items.add(new DealDetailItem(activity.getString(R.string.xwc_example_shop_name),
                            content.getDealShopName()));
                }
                if (!TextUtils.isEmpty(content.getDealAddress())) {
                    items.add(new DealDetailItem(activity.getString(R.string.xwc_addres),
                            content.getDealAddress()));
                }
                // The area gets a unit suffix; for example, area 80 gives "80平米".
                if (content.getDealArea() > 0) {
                    items.add(new DealDetailItem(activity.getString(R.string.xwc_area),
                            content.getDealArea() + "平米"));
                }
                // The rent row needs a positive rent and a non-negative measure.
                // MeasureUnits.fromValue maps the measure to a unit string that is appended to the
                // number, and a negative measure drops the row.
                if (content.getDealRent() > 0 && content.getDealRentMeasure() >= 0) {
                    MeasureUnits rentUnit = MeasureUnits.fromValue(content.getDealRentMeasure());
                    items.add(new DealDetailItem(activity.getString(R.string.xwc_rent),
                            content.getDealRent() + activity.getResources().getString(rentUnit.getUnitResId())));
                }
            }

            // Clearing first keeps a reload from stacking a second copy of the rows.
            dealDetailLayout.removeAllViews();
            for (int i = 0; i < items.size(); i++) {
                View itemView = View.inflate(activity, R.layout.xwc_layout_deal_detail_item, null);
                TextView labelView = (TextView) itemView.findViewById(R.id.xwc_tv_label);
                TextView contentView = (TextView) itemView.findViewById(R.id.xwc_tv_content);
                labelView.setText(items.get(i).label);
                contentView.setText(items.get(i).content);

                dealDetailLayout.addView(itemView);
            }

            // With no rows, both the section header and its container are hidden, so no empty
            // section appears.
            dealDetailHeader.setVisibility(items.size() > 0 ? View.VISIBLE : View.GONE);
            dealDetailLayout.setVisibility(items.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 通过不同的插件id加载详情的插件展示
     */
    private void updateContentByPlugin(ExampleDetailViewData viewData) {
        // For a plugin id that is neither transfer nor siting, nothing is added, and
        // pluginContainer keeps whatever it held before.
        if (viewData != null) {
            ExampleDetailInfoBean.ContentMap content = viewData.getContent();
            int type = viewData.getType();
            if (content != null) {
                if (PluginType.TransferShop.getValue().equals(viewData.getPluginId())) {
                    //接盘加载布局
                    bindTransferInfo(content, type);
                } else if (PluginType.FindShop.getValue().equals(viewData.getPluginId())) {
                    //找铺加载服务插件布局
                    bindFindShopInfo(content);
                }
            }
        }
    }

    /**
     * 找铺服务插件
     */
    private void bindFindShopInfo(ExampleDetailInfoBean.ContentMap content) {
        // Inflates the siting card. Its second line reads "min-max平米 • business area name"; for
        // example, min 50 and max 100 give "50-100平米 • " followed by the name.
        View findShopInfoView = View.inflate(activity, R.layout.xwc_layout_example_find_shop_info, null);
        TextView title = (TextView) findShopInfoView.findViewById(R.id.xwc_tv_title);
        TextView middle = (TextView) findShopInfoView.findViewById(R.id.xwc_tv_bottom);
        LinearLayout findShopDetailView = (LinearLayout) findShopInfoView.findViewById(R.id.xwc_ll_plugin_detail);
        title.setText(TextUtils.isEmpty(content.getTitle()) ? "" : content.getTitle());
        middle.setText(content.getMinArea() + "-" + content.getMaxArea() + "平米" + " • " + content.getBizCollection().getSecond().getName());
        // Removing first makes a reload replace the card instead of appending another one.
        pluginContainer.removeAllViews();
        pluginContainer.addView(findShopInfoView);
        // Tapping the card body opens the linked opportunity through openOpportunityDetail, which
        // does nothing without a positive opportunity id.
        findShopDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openOpportunityDetail();
            }
        });
    }

    /**
     * 接盘和选址服务插件
     */
    private void bindTransferInfo(ExampleDetailInfoBean.ContentMap content, int type) {
        // Inflates the transfer card. Type 1 and type 2 each set their own header text, badge text
        // and badge color; any other type keeps the layout's defaults.
        View transferInfoView = View.inflate(activity, R.layout.xwc_layout_example_transfer_info, null);
        TextView pluginDetailHeader = (TextView) transferInfoView.findViewById(R.id.xwc_plugin_detail_header);
        ImageView photoImageView = (ImageView) transferInfoView.findViewById(R.id.xwc_iv_photo);

        TextView photoCount = (TextView) transferInfoView.findViewById(R.id.xwc_tv_photo_count);
        TextView title = (TextView) transferInfoView.findViewById(R.id.xwc_tv_title);
        TextView middle = (TextView) transferInfoView.findViewById(R.id.xwc_tv_info_middle);
        TextView bottom = (TextView) transferInfoView.findViewById(R.id.xwc_tv_info_bottom);
        RoundTextView rtvType = (RoundTextView) transferInfoView.findViewById(R.id.rtv_type);
        if (type == 1) {// 接盘
            pluginDetailHeader.setText(R.string.xwc_recruitment_shop_detail);
            rtvType.setText(R.string.xwc_example_transfer);
            rtvType.getDelegate().setBackgroundColor(activity.getResources().getColor(R.color.color_0091de));
        } else if (type == 2) {// 租址
            pluginDetailHeader.setText(R.string.xwc_example_property_detail);
            rtvType.setText(R.string.xwc_opportunity_rent);
            rtvType.getDelegate().setBackgroundColor(activity.getResources().getColor(R.color.color_1ccda6));
        }
        // With no photos the URL stays empty and the count badge is hidden. With photos, the first
        // photo is shown and the badge shows content.getNum(), not the array length.
        String imageUrl = "";
        if (content.getPhotos() != null && content.getPhotos().length > 0) {
            imageUrl = content.getPhotos()[0].getUrl();//显示的图片，0为第一张
            photoCount.setText(content.getNum() + "");//照片总数
            photoCount.setVisibility(View.VISIBLE);
        } else {
            photoCount.setVisibility(View.GONE);
        }
        ImageLoaderHelper.getInstance().getImageLoader().displayImage(photoImageView, imageUrl);
        title.setText(TextUtils.isEmpty(content.getShopName()) ? "" : content.getShopName());
        DistrictCollections collectionsByDistrictId = content.getCollectionsByDistrictId();
        // The middle line joins the area name and the district name with no separator.
        middle.setText(collectionsByDistrictId.getArea().getName() + collectionsByDistrictId.getDistrict().getName());
        StringBuilder bottomInfo = new StringBuilder();
        // For example, area 60 with business area name X gives "60平 • X". Without a name, only
        // "60平 " remains.
        bottomInfo.append(content.getArea()).append("平 ");// 接盘面积
        if (!TextUtils.isEmpty(content.getBizCollection().getSecond().getName())) {
            bottomInfo.append("• ").append(content.getBizCollection().getSecond().getName());// 接盘商圈
        }
        bottom.setText(bottomInfo.toString());

        pluginContainer.removeAllViews();
        pluginContainer.addView(transferInfoView);
        // The clickable region is looked up inside the inflated card, which by now is already
        // attached to the container.
        RelativeLayout transferDetailView = (RelativeLayout) transferInfoView.findViewById(R.id.xwc_rl_plugin_detail);
        transferDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openOpportunityDetail();
            }
        });
    }

    // 打开接盘选址详情页
    private void openOpportunityDetail() {
        Logger.debug("mika 跳转到信息详情");
        // Navigation needs a loaded case and a positive opportunity id. The plugin id picks the
        // transfer or siting detail screen, and both calls receive 0 as their last argument.
        if (viewData == null || viewData.getOppId() <= 0) {
            return;
        }
        if (PluginType.TransferShop.getValue().equals(viewData.getPluginId())) {
            OpportunityController.getInstance().gotoTransferDetail(this, viewData.getOppId(), 0);
        } else if (PluginType.FindShop.getValue().equals(viewData.getPluginId())) {
            OpportunityController.getInstance().gotoSitingDetail(this, viewData.getOppId(), 0);
        }
    }

    /**
     * 填充案例详情的基础信息
     */
    private void fillView(ExampleDetailViewData viewData) {
        // The initial value is replaced at the end of this method by the permission check.
        boolean showUpdateBtn = false;//是否显示完善按钮
        // The video area appears only when a video URL exists and limit is not 1. Otherwise the
        // video is hidden and the red back and share icons suit the transparent bar over plain
        // content.
        if (!TextUtils.isEmpty(viewData.getUrl()) && viewData.getLimit() != 1) {
            leftButton.setImageResource(R.drawable.xwc_sl_titlebarbtn_back);
            rightButton.setImageResource(R.drawable.xwc_titlebarbtn_share_normal);
            titleBarArea.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
            videoView.setVisibility(View.VISIBLE);
            // When the poster photo or its URL is missing, an empty string is passed as the cover.
            videoView.setVideo(viewData.getUrl(), viewData.getVideoPhoto() != null && viewData.getVideoPhoto().getUrl() != null ? viewData.getVideoPhoto().getUrl() : "");
        } else {
            videoView.setVisibility(View.GONE);
            leftButton.setImageResource(R.drawable.xwc_titlebarbtn_back_red);
            rightButton.setImageResource(R.drawable.xwc_titlebarbtn_share_red);
            titleBarArea.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        }
        exampleTitleView.setText(TextUtils.isEmpty(viewData.getExampleTitle()) ? "" : viewData.getExampleTitle());//案例标题

        titleView.setText(TextUtils.isEmpty(viewData.getExampleTitle()) ? "" : viewData.getExampleTitle());//案例标题

        String serviceTime;
        // Cycle days become months and days in 30-day months. For example, 20 gives "20天", 60
        // gives "2个月", and 75 gives "2个月15天".
        if (viewData.getCycle() < 30) {// 不满一个月
            serviceTime = viewData.getCycle() + "天";
        } else {// 大于一月
            if (viewData.getCycle() % 30 == 0) {// 刚好整月
                serviceTime = "" + viewData.getCycle() / 30 + "个月";
            } else {
                serviceTime = "" + viewData.getCycle() / 30 + "个月"
                        + viewData.getCycle() % 30 + "天";
            }
        }
        serviceTimeView.setText(serviceTime);// 服务周期时间

        // The same local variable is reused to hold the formatted end date.
        serviceTime = DateUtils.formatDate(viewData.getEndTime());//结束时间
        endTimeView.setText(serviceTime);
        // Mode 1 selects the pay-for-result string; every other mode value selects the by-time
        // string.
        String serviceModle = viewData.getMode() == 1 ? activity.getString(R.string.xwc_example_for_result) : activity.getString(R.string.xwc_resource_filter_order_by_time);// 收费模式
        serviceModeView.setText(serviceModle);

        int[] rateArray = {5,4,3,0,0,0};//评价等级转换为星级：0->5星，1->4星，2->3星，其余为0星
        // The guard admits opinion values 0 to 4, so 3 and 4 give 0 stars. A negative value, or
        // one of 5 or more, leaves the rating bar unchanged.
        if (viewData.getOpinion() >= 0 && viewData.getOpinion() < (rateArray.length - 1)) {
            ratingBar.setRating(rateArray[viewData.getOpinion()]);
        }

        //评价等级不低于4时隐藏分享按钮
        rightArea.setVisibility(viewData.getOpinion() >= 4 ? View.GONE : View.VISIBLE);

        commentView.setText(viewData.getOpinionStr());
        commentContentView.setText(TextUtils.isEmpty(viewData.getOpinionReason()) ? "" : viewData.getOpinionReason());
        // The completion mark is shown only when isSuccess equals 0.
        completeImage.setVisibility(viewData.getIsSuccess() == 0 ? View.VISIBLE : View.GONE);

        articleTitleView.setText(TextUtils.isEmpty(viewData.getArticleTitle()) ? "" : viewData.getArticleTitle());
        //取hasArticle是否为1来判断是否有新闻
        if (viewData.getHasArticle() == 1) {
            //有新闻
            articleLayout.setVisibility(View.VISIBLE);
            articleHeaderView.setVisibility(View.VISIBLE);
            // Without a usable article photo URL, the photo view is hidden and the title alone
            // fills the row.
            if (viewData.getArticlePhoto() != null && !TextUtils.isEmpty(viewData.getArticlePhoto().getUrl())) {//加载图片
                articlePhotoView.setVisibility(View.VISIBLE);
                ImageLoaderHelper.getInstance().getImageLoader().displayImage(articlePhotoView, viewData.getArticlePhoto().getUrl());
            } else {
                articlePhotoView.setVisibility(View.GONE);
            }
        } else {
            articleHeaderView.setVisibility(View.GONE);
            articleLayout.setVisibility(View.GONE);
        }

        //显示服务流程、处理为空情况
        procedureView.setText(TextUtils.isEmpty(viewData.getProcedure()) ? "" : viewData.getProcedure());

        // An empty procedure hides the view entirely instead of leaving a blank gap.
        if (TextUtils.isEmpty(viewData.getProcedure())) {
            procedureView.setVisibility(View.GONE);
        } else {
            procedureView.setVisibility(View.VISIBLE);
        }
        //显示客服头像
        ImageLoaderHelper.getInstance().getImageLoader().displayImage(customerHeadView,
                viewData.getCustomerPhoto() != null ? viewData.getCustomerPhoto().getUrl() : "");
        // A missing nickname falls back to the default assistant name and a missing phone to an
        // empty string; the call button receives these same values.
        String customerName = TextUtils.isEmpty(viewData.getCustomerNickName()) ? "小助手" : viewData.getCustomerNickName();//显示客服昵称
        customerNameView.setText(customerName);
        String customerPhone = TextUtils.isEmpty(viewData.getCustomerPhone()) ? "" : viewData.getCustomerPhone();//显示客服电话
        customerPhoneView.setText(customerPhone);
        callPhoneButton.setNameAndNumber(customerName,customerPhone);

        // The label depends on both plugin and type. A transfer case with a type other than 1 or
        // 2, or an unknown plugin, keeps the label's current text.
        if (PluginType.TransferShop.getValue().equals(viewData.getPluginId())) {// 类型1为接盘，2为租址
            if (viewData.getType() == 1) {
                serviceRemarkLabel.setText(R.string.xwc_example_details_transfer_shop);
            } else if (viewData.getType() == 2) {
                serviceRemarkLabel.setText(R.string.xwc_example_rent_procedure);
            }
        } else if (PluginType.FindShop.getValue().equals(viewData.getPluginId())) {
            serviceRemarkLabel.setText(R.string.xwc_example_details_find_shop);
        }
        //显示照片
        PhotoParam[] photos = viewData.getPhotos();
        // Without photos, both the scroll container and the list are hidden, and the previous
        // popup is kept.
        if (photos != null && photos.length > 0) {// 设置图片
            if (photoAdapter == null) {
                photoAdapter = new PhotoAdapter(activity);
            }
            photoListView.setOrientation(LinearLayout.HORIZONTAL);
            photoListView.setAdapter(photoAdapter);
            photoListView.setVisibility(View.VISIBLE);
            photoScrollView.setVisibility(View.VISIBLE);
            // The adapter data and the popup list come from the same array in the same order. Each
            // PhotoInfo takes the numeric photo id as a string, plus the URL.
            photoAdapter.setData(Arrays.asList(photos));
            List<PhotoInfo> netPhotoList = new ArrayList<PhotoInfo>();
            for (int i = 0; i < photos.length; i++) {
                netPhotoList.add(new PhotoInfo(photos[i].getId() + "", photos[i].getUrl(), ""));
            }
            photoPopup = new FullScreenSlideNetworkPopupWindow(activity, netPhotoList);

        } else {
            photoScrollView.setVisibility(View.GONE);
            photoListView.setVisibility(View.GONE);
        }

        //判断当前是否为服务人员
        boolean isMine = (summaryBean != null && summaryBean.salesId == UserController.getInstance().getUserInfo().getUserId()) || (serviceSummaryBean != null && serviceSummaryBean.customerServiceUserId == UserController.getInstance().getUserInfo().getUserId());
        //判断是否有编辑权限
        boolean canEdit = false;
        // Editing needs permission key 1029, a summary bean, the case's city in the user's city
        // permissions, and the plugin-specific key: 1013 for transfer or 1014 for siting.
        if (UserController.getInstance().getUserInfo().getPermissions().containsKey(1029) && summaryBean != null
                && UserController.getInstance().getUserInfo().getCityPermissions().containsKey(summaryBean.cityId)
                && ((PluginType.TransferShop.getValue().equals(summaryBean.pluginId)
                && UserController.getInstance().getUserInfo().getPermissions().containsKey(1013))
                || (PluginType.FindShop.getValue().equals(summaryBean.pluginId)
                && UserController.getInstance().getUserInfo().getPermissions().containsKey(1014)))) {
            canEdit = true;
        }
        //只有满足条件才显示 完善按钮
        showUpdateBtn = isMine || canEdit;

        // The update button shows when the user is the case's sales or service person, or passes
        // the permission check.
        if (showUpdateBtn) {
            updateButton.setVisibility(View.VISIBLE);
        } else {
            updateButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves every button, and each branch is chosen by comparing the clicked
        // view's identity.
        if (v == leftArea) {
            getActivity().onBackPressed();
        } else if (v == rightArea) {
            Logger.log("分享");
            // Sharing needs loaded data. The first photo URL, if present, becomes the image; the
            // current user id goes in as a string with the title, the description and exampleId.
            if (viewData != null) {//有图片时取第一张图片作为分享图
                String imgUrl = "";
                if (viewData.getPhotos() != null && viewData.getPhotos().length > 0 && viewData.getPhotos()[0].getUrl() != null) {
                    imgUrl = viewData.getPhotos()[0].getUrl();
                }
                String userJobNum = String.valueOf(UserController.getInstance().getUserInfo().getUserId());
                String title = activity.getString(R.string.xwc_reservation_app_name) + viewData.getExampleTitle();
                String desc = activity.getString(R.string.xwc_example_share_desc);
                ShareHelper.share(activity, imgUrl, userJobNum, title, desc, exampleId);
            }
        } else if (v == articleLayout) {//点击新闻布局跳转到新闻
            // The article opens in a web page only when a URL exists, even though the layout may
            // be visible.
            if (viewData != null && !TextUtils.isEmpty(viewData.getArticleUrl())) {
                ExampleController.getInstance().openWebPage(getActivity(), "媒体报道", viewData.getArticleUrl());
            }
        } else if (v == gotoServiceRemark) {
            Logger.log("跳转到服务记录");
            // Opens the service record list for this case's opportunity id, passing the fixed
            // value 2.
            ServiceRecordController.getInstance().openRecordList(this, viewData.getOppId(), 2);
        } else if (v == updateButton) {
            Logger.log("完善案例");
            // Editing needs loaded data and a positive case id. The edit screen's result returns
            // through onActivityResult, which reloads the detail.
            if (viewData != null && exampleId > 0) {
                ExampleController.getInstance().openExampleEdit(this, viewData.getPluginId(), viewData.getServiceId(), exampleId);
            }
        } else if (v == collectButton) {
            // The dialog shown here is dismissed by the collect or cancel handlers, on success or
            // failure.
            showLoadingDialog();
            // A non-null collectionData means the case is already collected, so the tap cancels;
            // otherwise it collects.
            if (collectionData != null) {
                CollectController.getInstance().cancelCollect(CollectController.TYPE_EXAMPLE, exampleId);
            } else {
                CollectController.getInstance().collectExample(exampleId);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either success result code from the edit screen triggers a full reload; any other result
        // leaves the screen unchanged.
        if (requestCode == RequestCodes.REQUEST_EXAMPLE_UPDATE && (resultCode == RequestCodes.RESULT_REMARK_CASE_SUCCESS || resultCode == RequestCodes.RESULT_REMARK_SUCCESS)) {
            loadDetail();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press while the video plays, so the fragment stays
        // open.
        if (videoView != null && videoView.isPlaying()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onPause() {
        if (videoView != null) {
            // Playback is paused before the superclass pause and resumed before the superclass
            // resume.
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (videoView != null) {
            videoView.resume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (videoView != null) {
            // The video player is released, the photo viewer reference is dropped, and the shared
            // share listener is cleared, so the singleton no longer holds this fragment's
            // callback.
            videoView.release();
        }
        super.onDestroy();
        photoPopup = null;
        ShareManager.getInstance().setShareListener((ShareListener) null);
    }
}
