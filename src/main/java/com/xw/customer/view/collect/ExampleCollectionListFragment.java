/*
 * Shows one pull-to-refresh page of the user's collected examples, identified by the type code
 * tabIndex from the fragment arguments. onViewCreatedComplete triggers a refresh; the nested
 * adapter's onRefresh and onLoadMore ask CollectController for that type's list. The answers come
 * back through updateViewWithSuccessData or updateViewWithFailData for the registered
 * Collect_My_List action. Both handlers act only when the result bundle's KEY_TYPE equals
 * tabIndex, so results for other type codes are ignored. Tapping a row reads the bean stored on
 * the row view and opens that example's detail.
 */
package com.xw.customer.view.collect;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lib.viewinjector.view.annotation.ViewInject;
import com.viewinject.core.ViewInjector;
import com.xw.base.adapter.ViewHolder;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.PluginType;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.util.DateUtils;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.CustomerAction;
import com.xw.customer.controller.CollectController;
import com.xw.customer.controller.ExampleController;
import com.xw.customer.protocolbean.collect.CollectListAllItemBean;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;

public class ExampleCollectionListFragment extends BaseViewFragment {
    private int tabIndex;
    private FragmentActivity activity;
    @ViewInject(id = R.id.xwc_list)
    private PullToRefreshLayout listLayout;

    private CollectionListAdapter collectionAdapter;
    /**
     * Star values indexed by a row's opinion code, alongside the string array used in convert:
     * opinion 0 shows 5 stars, 1 shows 4, and 2 shows 3.
     */
    private int[] ratings = {5, 4, 3, 0, 0, 0};

    /**
     * Stores the type code under KEY_TYPE in the arguments, which onCreate reads back into
     * tabIndex.
     */
    public static ExampleCollectionListFragment newInstance(int tabIndex) {
        ExampleCollectionListFragment listFragment = new ExampleCollectionListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BundleKeys.KEY_TYPE, tabIndex);
        listFragment.setArguments(bundle);
        return listFragment;
    }

    @Override
    public void updateViewWithSuccessData(RequestAction requestAction, ActionType actionType,
                                          ResponseData responseData,
                                          Bundle bundle) {
        if(actionType.matches(CustomerAction.Collect_My_List)) {
            if (bundle != null) {
                int currentTabIndex = bundle.getInt(BundleKeys.KEY_TYPE);
                if (currentTabIndex == tabIndex) {
                    showNormalView();
                    collectionAdapter.setData((ListResponseData) responseData);
                }
            }
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction requestAction, ActionType actionType,
                                       ErrorInfo errorInfo, Bundle bundle) {
        if(actionType.matches(CustomerAction.Collect_My_List)) {
            if (bundle != null) {
                int currentTabIndex = bundle.getInt(BundleKeys.KEY_TYPE);
                if (currentTabIndex == tabIndex) {
                    showErrorView(errorInfo);
                    showToast(errorInfo);
                }
            }
        }
    }

    @Override
    protected void onRegisterControllerActions() {
        // This registration routes CollectController's Collect_My_List results to the two update
        // methods above.
        registerControllerAction(CollectController.getInstance(), CustomerAction.Collect_My_List);
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
        listLayout.refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept so that initList can build the adapter later, from
        // onCreateContentView.
        activity = getActivity();

        // Without arguments, tabIndex stays 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tabIndex = bundle.getInt(BundleKeys.KEY_TYPE);
        }
        if (savedInstanceState != null) {
            savedInstanceState.getInt(BundleKeys.KEY_TYPE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The type code is saved under the same key that the arguments use.
        outState.putInt(BundleKeys.KEY_TYPE, tabIndex);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.xwc_frag_list, null);
        // initViews must run first, because injection fills listLayout, which initList and
        // bindItemClick both use.
        initViews(contentView);
        initList();
        bindItemClick();
        return contentView;
    }


    private void initViews(View contentView) {
        ViewInjector.inject(this, contentView);
    }

    private void initList() {
        listLayout.setPullEnabled(true, true);
        listLayout.setViewEmpty(R.layout.xwc_layout_collection_empty);
        collectionAdapter = new CollectionListAdapter(activity);

        listLayout.setAdapter(collectionAdapter, true);
    }

    private void bindItemClick() {
        listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // convert tags each row view with its bean under xw_data_item; a row without such
                // a tag is ignored.
                Object itemTag = view.getTag(R.id.xw_data_item);
                if (itemTag instanceof CollectListAllItemBean) {
                    CollectListAllItemBean bean = (CollectListAllItemBean) itemTag;
                    ExampleController.getInstance().gotoExampleDetail(getActivity(), 0, 0, bean.exampleId, PluginType.TransferShop.getValue());
                }
            }
        });
    }

    class CollectionListAdapter extends BaseListAdapter<CollectListAllItemBean> {

        public CollectionListAdapter(Context context) {
            super(context, R.layout.xwc_layout_collection_item_example);
        }

        @Override
        public void onRefresh() {
            CollectController.getInstance().refreshMyList(tabIndex);
        }

        @Override
        public void onLoadMore() {
            CollectController.getInstance().loadMoreMyList(tabIndex);
        }

        @Override
        public void convert(ViewHolder holder, CollectListAllItemBean data) {
            holder.getConvertView().setTag(R.id.xw_data_item, data);

            ImageView exampleIcon = (ImageView) holder.getView(R.id.iv_example_icon);
            ImageView videoIcon = (ImageView) holder.getView(R.id.iv_vedio);
            TextView exampleTitle = (TextView) holder.getView(R.id.tv_example_title);
            TextView exampleArea = (TextView) holder.getView(R.id.tv_example_area);
            View tvGood = holder.getView(R.id.tv_good);
            TextView tvOpinion = (TextView) holder.getView(R.id.tv_opinionReason);
            RatingBar ratingBar = (RatingBar) holder.getView(R.id.ratingbar);
            View exampleLine = holder.getView(R.id.example_line);
            // no divider under the last item
            if (collectionAdapter.getCount() - 1 == holder.getPosition()) {
                exampleLine.setVisibility(View.GONE);
            } else {
                exampleLine.setVisibility(View.VISIBLE);
            }
            tvGood.setVisibility(View.GONE);

            // A row without a photo passes an empty URL together with the placeholder drawable.
            ServiceLocator.getInstance().getImageLoader().displayImage(exampleIcon,
                    data.photo != null ? data.photo.getUrl() : "",
                    R.drawable.xwc_error_160_120);
            exampleTitle.setText(data.title);
            // Joins the city, the shop name (with a trailing space only when present) and the
            // formatted service day; with no shop name, a city C gives "C " followed by the date.
            exampleArea.setText(data.getCity() + " "
                    + (TextUtils.isEmpty(data.shopName) ? "" : data.shopName + " ")
                    + DateUtils.formatDate(data.serviceDay));

            int opinion = data.opinion;
            String[] opinions = getResources().getStringArray(R.array.xwc_service_evaluate_list2);
            // The opinion code indexes both the evaluation strings and ratings; a code outside the
            // string array's range leaves both views as this recycled row last showed them.
            if (opinion >= 0 && opinion < opinions.length) {
                tvOpinion.setText(opinions[opinion]);
                ratingBar.setRating(ratings[opinion]);
            }
            videoIcon.setVisibility(data.hasVideo ? View.VISIBLE : View.GONE);
        }

    }
}
