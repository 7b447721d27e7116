/*
 * Lists a shop's reservation products with a quantity picker on each row, plus a shopping cart bar
 * that submits the order. onCreate reads the shop id from the intent, and the content view then
 * wires the adapter and the cart to that id. Once the view is complete the list is refreshed.
 * ProductItemAdapter asks ReservationController for pages, and those replies, along with cart
 * refreshes, arrive through the registered actions in updateViewWithSuccessData. Tapping a row
 * opens the details screen, one at a time, and onActivityResult closes this screen after a
 * successful order submission.
 */
package com.xw.customer.view.reservation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.view.ToastManager;
import com.xw.common.activity.ActivityLauncher;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.common.widget.picker.NumberPicker;
import com.xw.customer.R;
import com.xw.customer.controller.OrderController;
import com.xw.customer.controller.ReservationController;
import com.xw.customer.controller.ShoppingCartController;
import com.xw.customer.controller.UserController;
import com.xw.customer.model.order.ShoppingCartModel;
import com.xw.customer.protocolbean.reservation.ProductItemBean;
import com.xw.customer.ui.widget.cart.CartAnimator;
import com.xw.customer.ui.widget.cart.CartEvents;
import com.xw.customer.ui.widget.cart.ShoppingCart;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

/**
 * 预约商品列表页
 */
public class ReservationProductListFragment extends BaseViewFragment implements View.OnClickListener {

    @ViewInject(id = R.id.xwc_ptr_list)
    private PullToRefreshLayout listLayout;
    @ViewInject(id = R.id.mShoppingCart)
    private ShoppingCart shoppingCart;

    private BaseListAdapter adapter;

    /**
     * Read from the intent bundle under "shopId" in onCreate, which runs before the content view
     * is built, so initCart passes the value already read; it is 0 when absent.
     */
    private int shopId;
    private View rootView;
    /**
     * Created once the view is complete; rows use it to animate an added product towards the cart.
     */
    private CartAnimator cartAnimator;

    /**
     * Guards against opening a second details screen while one is open; reset in onActivityResult
     * when the details request returns.
     */
    private boolean detailsOpening = false;
    private CartEvents.OnSubmitListener cartChangeListener = new CartEvents.OnSubmitListener() {

        public void onSubmit() {

            // A user who is not logged in is sent to the login screen and nothing is submitted.
            if (!UserController.getInstance().getUserInfo().isLogin()) {
                ActivityLauncher.gotoLogin();
                return;
            }

            // When the shop's order limit is reached only a hint is shown; otherwise order
            // submission starts from this fragment for this shop.
            if (ShoppingCartController.getInstance().isOrderLimitReached(shopId)) {
                ToastManager.getInstance().show(R.string.xwc_reservation_order_max_hint);
            } else {
                OrderController orderController = OrderController.getInstance();
                orderController.startSubmitOrder(ReservationProductListFragment.this, shopId);
            }
        }
    };

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.xwc_frag_reservation_product_list, null);
        ViewInjector.inject(this, rootView);
        // initCart needs both the injected views and the shopId read in onCreate.
        initCart();
        bindListeners();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getActivityIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra(ExtraKeys.BUNDLE);
            if (bundle != null) {
                shopId = bundle.getInt("shopId");
            }
        }

    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object viewCreated) {
        cartAnimator = CartAnimator.create(getActivity());
        // Creates the animator used by onIncrease, then starts the list's first refresh.
        listLayout.refresh();
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar.setTitle(R.string.xwc_reservation_goods_list);
        return titleBar;
    }

    private void initCart() {

        shoppingCart.setShopId(shopId);
        // The adapter is also the page source: its onRefresh and onLoadMore ask
        // ReservationController for this shop's pages.
        adapter = new ProductItemAdapter(getActivity(), R.layout.xwc_layout_reservation_product_list_item);
        listLayout.setAdapter(adapter, true);
        shoppingCart.setOnShoppingCartChangeListener(cartChangeListener);
        shoppingCart.refresh();

    }

    private void bindListeners() {
        listLayout.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(ReservationController.getInstance(), com.xw.customer.constants.ActionType.Reserveation_Product_List);
        super.registerControllerAction(ShoppingCartController.getInstance(), com.xw.customer.constants.ActionType.Shopping_Cart_Refresh);
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, ActionType actionType, ResponseData responseData, Bundle reservedData) {
        // A cart refresh is recognised by both the controller and the action. Every other success
        // is treated as a product list page, so its data must be a list page.
        if (action == ShoppingCartController.getInstance() && com.xw.customer.constants.ActionType.Shopping_Cart_Refresh.matches(actionType)) {
            refreshCart();
        } else {
            // A null list or an empty first page shows the empty view and leaves the adapter's
            // earlier data in place. An empty later page adds no rows to those already shown.
            if (((ListResponseData) responseData).getList() == null
                    || (((ListResponseData) responseData).getList().size() == 0 && ((ListResponseData) responseData).isFirstPage())) {
                showEmptyView();
            } else {
                adapter.setData((ListResponseData) responseData);
                showNormalView();
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, ActionType actionType, ErrorInfo errorInfo, Bundle reservedData) {
        // Any failure, a cart refresh included, replaces the list with the error view.
        showErrorView(errorInfo);
    }

    @Override
    public void onClick(View v) {
    }

    /** refresh shopping cart ui */
    private void refreshCart() {
        // Rebinding every row makes each picker re-read its count from the cart controller in
        // convert; the cart bar is then updated.
        adapter.notifyDataSetChanged();
        shoppingCart.refresh();
    }

    public void onLowMemory() {
        if (cartAnimator != null) {
            // Releases the cart animation's resources under memory pressure before the default
            // handling runs.
            cartAnimator.release();
        }
        super.onLowMemory();
    }

    class ProductItemAdapter extends BaseListAdapter<ProductItemBean> {

        public ProductItemAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onRefresh() {
            // Both page requests pass 0 and the shop id; which page is fetched depends on whether
            // the refresh or the load-more call is made.
            ReservationController.getInstance().refreshProductList(0, shopId);
        }

        @Override
        public void onLoadMore() {
            ReservationController.getInstance().loadMoreProductList(0, shopId);
        }

        @Override
        public void convert(ViewHolder viewHolder, final ProductItemBean bean) {
            // The bean is tagged on the row so productClickListener can find which product was
            // tapped.
            viewHolder.getConvertView().setTag(R.id.xw_data_item, bean);
            ImageView iv_photo = (ImageView) viewHolder.getView(R.id.iv_photo);
            ImageView iv_featured = (ImageView) viewHolder.getView(R.id.iv_featured);
            TextView tv_title = (TextView) viewHolder.getView(R.id.tv_title);
            TextView tv_remark = (TextView) viewHolder.getView(R.id.tv_remark);
            TextView tv_discount = (TextView) viewHolder.getView(R.id.tv_price);
            TextView tv_orginal = (TextView) viewHolder.getView(R.id.mTVOriginalPrice);
            // Same price rule as the details screen: discounted or special rows show discountPrice
            // and strike through the regular price.
            if (!bean.isDiscount() && !bean.isSpecial()) {
                tv_discount.setText(DateUtils.formatAmount(bean.getPrice()));
                tv_orginal.setVisibility(View.GONE);
            } else {
                tv_discount.setText(DateUtils.formatAmount(bean.getDiscountPrice()));
                tv_orginal.setText(DateUtils.formatAmount(bean.getPrice()));
                tv_orginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tv_orginal.setVisibility(View.VISIBLE);
            }
            final NumberPicker numberPicker = (NumberPicker) viewHolder.getView(R.id.mNP);
            // The listener is replaced on each bind, so a recycled row acts on the product it now
            // shows.
            numberPicker.setOnNumberChangeListener(new NumberPicker.OnNumberChangeListener() {

                @Override
                public void onIncrease() {
                    ShoppingCartModel.ProductItem item = new ShoppingCartModel.ProductItem();
                    item.productId = bean.getId();
                    // Each tap sends a one-unit item to the cart widget.
                    item.quantity = 1;
                    item.originalPrice = bean.getPrice();
                    item.price = (!bean.isDiscount() && !bean.isSpecial()) ? bean.getPrice() : bean.getDiscountPrice();
                    item.productName = bean.getName();
                    shoppingCart.addProduct(item);
                    int[] startLocation = new int[2];
                    // The flying item starts at the plus button's x,y position in the window and
                    // ends at the cart's location.
                    numberPicker.getPlus().getLocationInWindow(startLocation);
                    int[] endLocation = shoppingCart.getCartLocation();
                    cartAnimator.startAnimation(startLocation, endLocation);
                }

                @Override
                public void onDecrease() {
                    ShoppingCartModel.ProductItem item = new ShoppingCartModel.ProductItem();
                    item.productId = bean.getId();
                    item.quantity = 1;
                    item.originalPrice = bean.getPrice();
                    item.price = (!bean.isDiscount() && !bean.isSpecial()) ? bean.getPrice() : bean.getDiscountPrice();
                    item.productName = bean.getName();
                    shoppingCart.removeProduct(item);
                }
            });
            // The shown count comes from the cart controller, not from the bean, so it reflects
            // additions made here and on the details screen.
            int count = ShoppingCartController.getInstance().getProductCount(bean.getShopId(), bean.getId());
            numberPicker.setNum(count);

            tv_title.setText(bean.getName());
            int drawableRight = 0;
            // The special badge wins over the sale badge; 0 removes any right drawable left over
            // from a recycled row.
            if (bean.isSpecial()) {
                drawableRight = R.drawable.xwc_ic_activity_special;
            } else if (bean.isDiscount()) {
                drawableRight = R.drawable.xwc_ic_activity_sale;
            }
            tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRight, 0);
            tv_remark.setText(bean.getSlogan());
            iv_featured.setVisibility(bean.getFeatured() == 1 ? View.VISIBLE : View.GONE);
            // A missing photo URL is passed to the loader as an empty string rather than null.
            ServiceLocator.getInstance().getImageLoader().displayImage(iv_photo, bean.getPhotoUrl() != null ? bean.getPhotoUrl() : "");
        }

    }

    private View.OnClickListener productClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object obj = v.getTag(R.id.xw_data_item);
            if (obj instanceof ProductItemBean) {
                ProductItemBean bean = (ProductItemBean) obj;
                // Only the first tap opens details; later taps are ignored until the details
                // request returns and clears the flag.
                if (!detailsOpening) {
                    detailsOpening = true;
                    ReservationController.getInstance().openProductDetails(ReservationProductListFragment.this, bean.getId());
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful order submission closes the product list, and any result from the details
        // screen, OK or not, allows details to be opened again.
        if (requestCode == ExtraKeys.REQUEST_CODE_SUBMIT_ORDER && resultCode == Activity.RESULT_OK) {
            finishActivity();
        } else if (requestCode == ExtraKeys.REQUEST_CODE_PRODUCT_DETAILS) {
            detailsOpening = false;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Forwards the tapped row to productClickListener, which reads the bean from the row's
            // tag.
            productClickListener.onClick(view);
        }

    };
}
