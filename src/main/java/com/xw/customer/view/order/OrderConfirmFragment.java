/*
 * Checkout screen for the shopping cart whose id comes from the activity intent's bundle. It lists
 * the cart items and total from ShoppingCartController; once the view is ready, if the total's
 * integer part is positive, it asks OrderController for matching promotions and turns the reply
 * into a selection dialog whose choice updates the displayed total and hint. Submitting builds
 * product beans from the cart, subtracts the chosen promotion's discount and requests order
 * creation. A successful creation triggers a payment request, and an OK result under the confirm
 * request code passes RESULT_OK to the activity and closes it.
 */
package com.xw.customer.view.order;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.DialogItem;
import com.xw.common.widget.LeftLabelTextView;
import com.xw.common.widget.NoScrollListView;
import com.xw.common.widget.dialog.IdentityDialog;
import com.xw.common.widget.dialog.OnDialogItemClickListener;
import com.xw.customer.R;
import com.xw.customer.constants.CustomerActionType;
import com.xw.customer.controller.OrderController;
import com.xw.customer.controller.ShoppingCartController;
import com.xw.customer.model.order.ShoppingCartModel;
import com.xw.customer.protocolbean.activity.ActivityMatchListBean;
import com.xw.customer.protocolbean.order.ProductInfoBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.order.OrderDetailViewData;
import com.xw.customer.viewdata.order.PromotionViewData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 结算界面
 */
public class OrderConfirmFragment extends BaseViewFragment implements View.OnClickListener {

    @ViewInject(id = R.id.mLVGoods)
    private NoScrollListView goodsList;
    @ViewInject(id = R.id.mLLTVPromotion)
    private LeftLabelTextView promotionView;
    @ViewInject(id = R.id.mTVSubmit)
    private TextView submitButton;
    @ViewInject(id = R.id.mTVTotalPrice)
    private TextView totalPriceView;
    @ViewInject(id = R.id.mTVHint)
    private TextView hintView;

    /**
     * Stays 0 when the intent or its bundle is missing; every cart lookup in this class uses it.
     */
    private int cartId;

    private GoodsAdapter goodsAdapter;

    private Activity activity;

    private IdentityDialog<DialogItem> promotionDialog;//优惠活动对话框
    /**
     * Set by promotionSelectListener; its isSelected flag is kept true while the previous choice's
     * flag is cleared.
     */
    private DialogItem selectedPromotion;//选中的优惠活动

    /**
     * Recomputes from the cart total on every pick, so switching promotions never stacks
     * discounts. For example, with a total of 100 and a discount of 15 it shows 85 plus the hint,
     * and picking a promotion with discount 0 afterwards shows 100 with an empty hint.
     */
    private OnDialogItemClickListener promotionSelectListener = new OnDialogItemClickListener() {

        @Override
        public void onItemClick(DialogInterface dialog, int itemIndex, long id, DialogItem item) {
            hintView.setText("");
            BigDecimal totalPrice = ShoppingCartController.getInstance().getTotalPrice(cartId);
            totalPriceView.setText(DateUtils.formatAmount(totalPrice));
            // An item whose tag is not a PromotionViewData leaves the full price shown; only its
            // name is displayed.
            if (item.tag != null && item.tag instanceof PromotionViewData) {
                PromotionViewData data = (PromotionViewData) item.tag;
                if (data.getDiscount().signum() > 0) {
                    hintView.setText(activity.getString(R.string.xwc_order_promotion, DateUtils.formatAmount(data.getDiscount())));
                    totalPriceView.setText(DateUtils.formatAmount(totalPrice.subtract(data.getDiscount())));
                }
            }

            promotionView.setContentText(item.name);
            // Clearing the old flag keeps at most one item marked as selected.
            if (selectedPromotion != null) {
                selectedPromotion.isSelected = false;
            }
            selectedPromotion = item;
            selectedPromotion.isSelected = true;
        }
    };

    @Override
    protected void onRegisterControllerActions() {
        // Both action types must be registered here for their responses to reach the
        // updateViewWith callbacks.
        super.registerControllerAction(OrderController.getInstance(), CustomerActionType.Order_Activity_Match_List, CustomerActionType.Order_Create);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_order_confirm, null);
        initViews(view);
        bindListeners();
        // Reads cartId from the intent, which the promotion request and the submit handler then
        // rely on.
        setupGoodsList();
        return view;
    }


    private void initViews(View view) {
        ViewInjector.inject(this, view);
        activity = getActivity();
        // Styles the promotion row as a picker: a triangle instead of the goto arrow, and green
        // right-aligned content.
        promotionView.setGotoArrowVisivility(false);
        promotionView.setContentTextColor(getResources().getColor(R.color.xw_color_green));
        promotionView.setTriangleVisibility(true);
        promotionView.getLabelTextView().setTextColor(getResources().getColor(R.color.xwc_textcolor_black));
        promotionView.getContentTextView().setGravity(Gravity.RIGHT);
    }

    private void bindListeners() {
        promotionView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private void setupGoodsList() {
        Intent intent = getActivityIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (bundle != null) {
                cartId = bundle.getInt(ExtraKeys.EXTRA_CART_ID);
            }
        }
        // The same cart items are read again on submit, so the list and the submitted products
        // come from the same source.
        List<ShoppingCartModel.ProductItem> goodsViewDatas = ShoppingCartController.getInstance().getItems(cartId);
        goodsAdapter = new GoodsAdapter(activity, goodsViewDatas);
        goodsList.setAdapter(goodsAdapter);
        totalPriceView.setText(DateUtils.formatAmount(ShoppingCartController.getInstance().getTotalPrice(cartId)));

    }


    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(R.string.xwc_order_confirm);
        return titleBar;
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object viewData) {
        super.onViewCreatedComplete(view, savedInstanceState, viewData);
        showNormalView();
        // intValue truncates, so a total of 0.50 gives 0 and no promotion request is sent; the
        // truncated integer is what gets passed along.
        int totalPrice = ShoppingCartController.getInstance().getTotalPrice(cartId).intValue();
        if (totalPrice > 0) {
            OrderController.getInstance().requestActivityMatchList(cartId,totalPrice);
        }
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, ActionType actionType, ResponseData datas, Bundle savedInstanceState) {
        super.hideLoadingDialog();
        if (CustomerActionType.Order_Activity_Match_List.matches(actionType)) {
            // Assumes the response for this action is a ListResponseData holding PromotionViewData
            // items.
            List<PromotionViewData> promotions = ((com.xw.fwcore.model.ListResponseData) datas).getList();
            // A null or empty list hides the promotion row and leaves promotionDialog unset.
            if (promotions != null && promotions.size() != 0) {
                promotionView.setVisibility(View.VISIBLE);
                List<DialogItem> dialogItems = new ArrayList<DialogItem>();
                for (int i = 0; i < promotions.size(); i++) {
                    PromotionViewData viewData = promotions.get(i);
                    DialogItem item = new DialogItem();
                    item.name = viewData.getTitle();
                    item.tag = viewData;
                    dialogItems.add(item);
                }
                // A new dialog is built for each response, with this fragment's listener attached.
                promotionDialog = ServiceLocator.getInstance().getDialogFactory().createIdentityDialog(activity, dialogItems);
                promotionDialog.setOnItemClickListener(promotionSelectListener);
            } else {
                promotionView.setVisibility(View.GONE);
            }
        } else if (CustomerActionType.Order_Create.matches(actionType)) {
            //创建订单成功
            OrderDetailViewData data = (OrderDetailViewData) datas;
            // With no order data nothing further happens; otherwise payment is requested for the
            // new order number.
            if (data != null) {
                OrderController.getInstance().requestPayment(this, data.getOrderNo(), cartId);
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, ActionType actionType, ErrorInfo info, Bundle savedInstanceState) {
        super.hideLoadingDialog();
        showToast(info);
    }


    @Override
    public void onClick(View v) {
        if (v == promotionView) {
            // Null until a non-empty promotion list has arrived, so taps before then are ignored.
            if (promotionDialog != null) {
                promotionDialog.show();
            }
        } else if (v == submitButton) {
            // Starts from the undiscounted cart total; for example, 100 with a selected discount
            // of 15 is submitted as 85.
            BigDecimal totalMoney = ShoppingCartController.getInstance().getTotalPrice(cartId);
            List<ProductInfoBean> productInfos = new ArrayList<ProductInfoBean>();
            List<ShoppingCartModel.ProductItem> items = ShoppingCartController.getInstance().getItems(cartId);
            for (int i = 0; i < items.size(); i++) {
                ProductInfoBean info = new ProductInfoBean();
                ShoppingCartModel.ProductItem item = items.get(i);
                info.productId = item.productId;
                info.productName = item.productName;
                info.price = item.price;
                info.size = item.quantity;
                productInfos.add(info);
            }

            // This local shadows the activity field; it is sent empty when no promotion is
            // selected.
            ActivityMatchListBean activity = new ActivityMatchListBean();
            if (selectedPromotion != null && selectedPromotion.tag != null) {
                PromotionViewData viewData = (PromotionViewData) selectedPromotion.tag;
                activity.activityId = viewData.getActivityId();
                activity.title = viewData.getTitle();
                BigDecimal discount = viewData.getDiscount();
                // A null or non-positive discount leaves the submitted total unchanged.
                if (discount != null && discount.signum() > 0) {
                    totalMoney = totalMoney.subtract(discount);
                }
            }
            // Both updateViewWith callbacks hide this dialog, whether creation succeeds or fails.
            super.showLoadingDialog();
            OrderController.getInstance().requestCreateOrder(cartId,totalMoney,productInfos, activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the confirm request code closes the screen; any other result
        // leaves it open.
        if (requestCode == ExtraKeys.REQUEST_CODE_ORDER_CONFIRM && resultCode == Activity.RESULT_OK) {
            activity.setResult(Activity.RESULT_OK);
            finishActivity();
        }
    }

    /**
     * Each row shows the product name, the formatted price and the quantity converted to a string.
     */
    class GoodsAdapter extends BaseListAdapter<ShoppingCartModel.ProductItem> {

        public GoodsAdapter(Context context, List<ShoppingCartModel.ProductItem> datas) {
            super(context, datas, R.layout.xwc_order_confirm_goods_item);
        }

        @Override
        public void convert(ViewHolder holder, ShoppingCartModel.ProductItem item) {
            holder.setText(R.id.mTVName, item.productName);
            holder.setText(R.id.mTVPrice, DateUtils.formatAmount(item.price));
            holder.setText(R.id.mTVCount, item.quantity + "");
        }
    }
}
