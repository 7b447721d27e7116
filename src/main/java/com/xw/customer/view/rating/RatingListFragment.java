/*
 * Shows a shop's ratings as a pull-to-refresh list. onCreate reads the shop id from the activity's
 * parameter bundle. The first page is requested once the view is built, and the adapter's refresh
 * and load-more callbacks send further requests to the same comment controller. Results return
 * through the Rating_List action registered with that controller: an empty list switches to the
 * empty view, a non-empty one goes to the adapter, and a failure shows the error view. The adapter
 * binds each row and builds clickable photo thumbnails that open a shared full-screen slide popup.
 */
package com.xw.customer.view.rating;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.util.DensityUtil;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.FullScreenSlideNetworkPopupWindow;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.controller.CommentController;
import com.xw.customer.protocolbean.rating.RatingItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.rating.RatingListViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Description:评价列表页面
 */
public class RatingListFragment extends BaseViewFragment {

    private Activity activity;
    /**
     * Shop whose ratings are loaded. It stays 0 when the activity passed no parameter bundle or no
     * "shopId" key, because Bundle.getInt defaults to 0.
     */
    private int shopId;
    private RatingItemAdapter adapter;
    /**
     * Created once in setupList and shared by every row's thumbnails through photoClickListener.
     */
    private FullScreenSlideNetworkPopupWindow photoPopupWindow;

    @ViewInject(R.id.listview)
    private PullToRefreshLayout listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getActivityParamBundle();
        if (arguments != null) {
            shopId = arguments.getInt("shopId");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_rating_list, null);
        // Injection must come first, because setupList calls setAdapter on listView, which is null
        // until the annotated field is filled here.
        bindViews(view);

        setupList();

        return view;
    }

    private void bindViews(View view) {
        ViewInjector.inject(this, view);
    }

    private void setupList() {
        activity = getActivity();
        photoPopupWindow = new FullScreenSlideNetworkPopupWindow(activity);
        adapter = new RatingItemAdapter(activity, R.layout.xwc_layout_rating_list_item);
        listView.setAdapter(adapter, true);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState,
                                      Object obj) {
        // Requests the first page; the result arrives later in updateViewWithSuccessData or
        // updateViewWithFailData.
        CommentController.getInstance().loadRatingList(shopId);
    }

    @Override
    protected void onRegisterControllerActions() {
        // Without this registration, Rating_List results from the controller would not reach the
        // two update callbacks below.
        registerControllerAction(
                CommentController.getInstance(),
                CustomerActionType.Rating_List);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction,
                                          ActionType actionType, ResponseData data,
                                          Bundle bundle) {
        if (actionType.matches(CustomerActionType.Rating_List)) {
            RatingListViewData listViewData = (RatingListViewData) data;
            // Zero items shows the empty view and leaves the adapter's earlier data untouched.
            if (listViewData.getList().size() == 0) {
                showEmptyView();
            } else {
                showNormalView();
                adapter.setData((RatingListViewData) data);
            }
        }
    }


    @Override
    public void updateViewWithFailData(RequestAction requestAction,
                                       ActionType actionType, ErrorInfo errorInfo,
                                       Bundle bundle) {
        if (actionType.matches(CustomerActionType.Rating_List)) {
            showErrorView(errorInfo);
        }
    }

    /**
     * Binds one RatingItemBean per row from the adapter's data, and turns pull-to-refresh and
     * load-more gestures into new controller requests for the same shop.
     */
    class RatingItemAdapter extends BaseListAdapter<RatingItemBean> {

        public RatingItemAdapter(Context context, int layoutResourceId) {
            super(context, layoutResourceId);
        }

        @Override
        public void onRefresh() {
            CommentController.getInstance().loadRatingList(shopId);
        }

        @Override
        public void onLoadMore() {
            CommentController.getInstance().loadMoreRatingList(shopId);
        }

        @Override
        public void convert(ViewHolder holder, RatingItemBean itemBean) {
            ImageView headView = (ImageView) holder.getView(R.id.rating_head);
            TextView nameTextView = (TextView) holder.getView(R.id.tv_name);
            TextView timeTextView = (TextView) holder.getView(R.id.tv_time);
            TextView contentTextView = (TextView) holder.getView(R.id.tv_content);
            RatingBar ratingBar = (RatingBar) holder.getView(R.id.ratingbar);
            ratingBar.setRating(2.0f);
            LinearLayout photoLL = (LinearLayout) holder.getView(R.id.ll_photos);
            // The divider is hidden only on the last row: with 5 rows, the row at position 4 has 4
            // + 1 == 5 and hides it, while all others show it.
            View line = holder.getView(R.id.line);
            // 最后一项不显示分割线
            line.setVisibility(holder.getPosition() + 1 == adapter.getCount() ? View.GONE : View.VISIBLE);
            int size = itemBean.getUrls().size();
            int photoSize = DensityUtil.dp2px(75.0f);
            // Row views are recycled, so thumbnails from the row's previous item are cleared
            // before one is added per URL of this item.
            photoLL.removeAllViews();
            for (int i = 0; i < size; i++) {
                ImageView photoIV = new ImageView(getActivity());
                photoIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(photoSize, photoSize);
                // Every thumbnail after the first gets a 5dp gap on its left, so three photos take
                // 3 × 75dp plus 2 × 5dp.
                if (i != 0) {
                    params.leftMargin = DensityUtil.dp2px(5.0f);
                }
                photoIV.setLayoutParams(params);

                // 点击时所需的数据：图片位置和全部图片信息
                LinkedList list = new LinkedList<>();
                list.add(i);
                list.add(itemBean.getPhotoInfos());
                // photoClickListener reads this tag back, casting element 0 to Integer and element
                // 1 to ArrayList, so the order and types stored here must match.
                photoIV.setTag(R.id.xw_data_item, list);

                photoIV.setOnClickListener(photoClickListener);

                // A null URL is passed to the image loader as an empty string.
                ServiceLocator.getInstance().getImageLoader().displayImage(photoIV, itemBean.getUrls().get(i) != null ? itemBean.getUrls().get(i) : "");
                photoLL.addView(photoIV, params);
            }

            nameTextView.setText(itemBean.getUserName());
            timeTextView.setText(DateUtils.formatTime(getActivity(), itemBean.getCreateTime()));
            contentTextView.setText(itemBean.getContent());
            // Replaces the fixed 2.0 rating set earlier with the item's score.
            ratingBar.setRating((float) itemBean.getScope());
            // Rows with no avatar, or with an avatar whose URL is null, load an empty URL into the
            // head view.
            if (itemBean.getAvatar() == null) {
                ServiceLocator.getInstance().getImageLoader().displayImage(headView, "");
            } else {
                ServiceLocator.getInstance().getImageLoader().displayImage(headView, itemBean.getAvatar().getUrl() != null ? itemBean.getAvatar().getUrl() : "");
            }
        }
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(R.string.xwc_reservation_rating);
        return titleBar;
    }

    /**
     * Opens the popup at the tapped photo's index among all of that rating's photo infos, both
     * taken from the tag set in convert.
     */
    View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LinkedList list = (LinkedList) v.getTag(R.id.xw_data_item);
            photoPopupWindow.show((Integer) list.get(0), (ArrayList) list.get(1));
        }
    };
}
