/*
 * Shows the signed-in user's wallet income and rank above a fixed list of the top ranks.
 * onViewCreatedComplete asks WalletController for ranking info, and a Wallet_RankingInfo success
 * passes the data to showRankingData. showRankingData fills both header texts and builds a new
 * RankingAdapter. Amounts arrive as integers of the smaller unit and are shown divided by 100 with
 * two decimals. Ranks arrive zero-based and are shown plus one. Back press reports a result code
 * to the caller and finishes the activity.
 */
package com.xw.customer.view.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.constant.ExtraKeys;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.UserController;
import com.xw.customer.controller.WalletController;
import com.xw.customer.protocolbean.wallet.RankInfo;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.wallet.WalletRankingInfoViewData;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;
import com.xw.fwcore.error.ErrorInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class WalletRankingFragment extends BaseViewFragment {
    private FragmentActivity activity;
    @ViewInject(R.id.tv_ranking_val)
    private TextView rankingText;
    @ViewInject(R.id.tv_income_val)
    private TextView incomeText;
    @ViewInject(R.id.rankingListView)
    private PullToRefreshLayout rankingList;
    private String userName;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning activity result, whatever its code, reloads the view through the base
        // class's refreshView.
        refreshView();
    }

    private void showIncome(String income) {
        // The label and the value are joined by a line break, so the value sits on its own line.
        String incomeStr = activity.getResources().getString(R.string.xwc_wallet_income) + "\n" + income;
        SpannableString spanIncome = new SpannableString(incomeStr);
        CharacterStyle colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.xwc_textcolor_pink));
        CharacterStyle absoluteSpan = new AbsoluteSizeSpan(60, false);
        // Pink colour and a 60-pixel size (dip flag false) cover from index 7 to the end;
        // EXCLUSIVE_INCLUSIVE also styles text later appended at the end.
        spanIncome.setSpan(colorSpan, 7, incomeStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanIncome.setSpan(absoluteSpan, 7, incomeStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        incomeText.setText(spanIncome);
    }

    private void showRanking(String ranking) {
        String rankStr = activity.getResources().getString(R.string.xwc_wallet_ranking) + "\n" + ranking;
        SpannableString spanRanking = new SpannableString(rankStr);
        CharacterStyle colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.xwc_textcolor_black));
        CharacterStyle absoluteSpan = new AbsoluteSizeSpan(60, false);
        // Same styling as showIncome, but in black and starting at index 2.
        spanRanking.setSpan(colorSpan, 2, rankStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanRanking.setSpan(absoluteSpan, 2, rankStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        rankingText.setText(spanRanking);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xwc_frag_wallet_ranking, null);
        initViews(view);
        initUserName();
        return view;
    }

    @Override
    public void onViewCreatedComplete(View rootView, Bundle savedInstanceState, Object viewCreatedFrom) {
        // The saved state is handed to the controller as it is; it is null on first creation.
        WalletController.getInstance().loadRankingInfo(savedInstanceState);
    }

    @Override
    protected void onRegisterControllerActions() {
        super.registerControllerAction(WalletController.getInstance(), ActionType.Wallet_RankingInfo);
    }

    private void initViews(View view) {
        ViewInjector.inject(this, view);
        activity = getActivity();
    }

    private void initUserName() {
        // Reads the name from the cached user info when the view is built.
        userName = UserController.getInstance().getUserInfo().getName();
    }

    @Override
    public TitleBar2 onCreateTitleBar() {
        TitleBar2 titleBar2 = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
        titleBar2.setTitle(getResources().getString(R.string.xwc_wallet_ranking));
        return titleBar2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        // The result code lets the calling screen know the ranking screen closed; returning true
        // marks the back press as handled.
        getActivity().setResult(ExtraKeys.RESULT_WALLET_RANKING, new Intent());
        getActivity().finish();
        return true;
    }

    @Override
    public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ResponseData data, Bundle savedData) {
        // Matched with equals here, where the opportunity list fragment uses matches.
        if (ActionType.Wallet_RankingInfo.equals(actionType)) {
            showNormalView();
            showRankingData((WalletRankingInfoViewData) data);
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType actionType, ErrorInfo errorInfo, Bundle savedData) {
        if (ActionType.Wallet_RankingInfo.equals(actionType)) {
            showErrorView(errorInfo);
        }
    }

    public void showRankingData(WalletRankingInfoViewData walletRankingInfoViewData) {
        if (walletRankingInfoViewData != null) {
            if (walletRankingInfoViewData.getMyRank() != null) {
                // Divides by 100 to two places with half-even rounding, e.g. 12345 is shown as
                // 123.45.
                showIncome((walletRankingInfoViewData.getMyRank().getIncoming()
                        .divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_EVEN))+"");
                // Rank is zero-based, so 0 is shown as "1".
                showRanking((walletRankingInfoViewData.getMyRank().getRank() + 1) + "");
            }
            if (walletRankingInfoViewData.getTopRanks() != null) {
                // The array is copied into a list for the adapter, and each success builds a fresh
                // adapter instead of updating the old one.
                List<RankInfo> list = new ArrayList<>();
                int len = walletRankingInfoViewData.getTopRanks().length;
                for (int i = 0; i < len; i++) {
                    list.add(walletRankingInfoViewData.getTopRanks()[i]);
                }
                RankingAdapter adapter = new RankingAdapter(activity, R.layout.xwc_frag_wallet_ranking_item);
                adapter.setData(list);
                rankingList.setAdapter(adapter, false);
                // Pull-to-refresh and load-more are both turned off, so the list shows only the
                // ranks from this single load.
                rankingList.setPullEnabled(false, false);
                rankingList.setViewEmpty(getLayoutResIdForEmpty());
                rankingList.setViewError(getLayoutResIdForError());
            }
        }
    }


    class RankingAdapter extends BaseListAdapter<RankInfo> implements AbsListView.OnScrollListener{

        public RankingAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {

        }

        @Override
        public void convert(ViewHolder viewHolder, RankInfo item) {
            TextView name = (TextView) viewHolder.getView(R.id.tv_ranking_name);
            TextView money = (TextView) viewHolder.getView(R.id.tv_ranking_money);
            TextView sort = (TextView) viewHolder.getView(R.id.tv_ranking_sort);
            ImageView head = (ImageView) viewHolder.getView(R.id.iv_wallet_ranking);
            ImageView sortImg = (ImageView) viewHolder.getView(R.id.tv_ranking_img_sort);
            if (item != null) {
                // The top three (ranks 0 to 2) get a medal image and lower ranks get a number,
                // e.g. rank 0 uses medal 1 and rank 5 shows "6".
                if ((item.getRank() + 1) <= 3) {
                    sortImg.setVisibility(View.VISIBLE);
                    sort.setVisibility(View.GONE);
                    setRankImage(item.getRank() + 1, sortImg);
                } else {
                    sort.setVisibility(View.VISIBLE);
                    sortImg.setVisibility(View.GONE);
                    // Width is set in pixels so numbered ranks line up in one column.
                    sort.setWidth(48);
                    sort.setText(String.valueOf(item.getRank() + 1));
                }
                name.setText(item.getNickName());
                // The amount is divided by 100 like the header income, then the currency unit
                // character is appended.
                money.setText((item.getIncoming().divide(new BigDecimal(100),2,BigDecimal.ROUND_HALF_EVEN)) + "元");
                // A null avatar URL becomes an empty string; xw_ic_avatar_default is passed with
                // it.
                ServiceLocator.getInstance().getImageLoader().displayImage(head, item != null && item.getAvatarUrl() != null ? item.getAvatarUrl() : "", R.drawable.xw_ic_avatar_default);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        // 更改排名位置图标
        private void setRankImage(int rank, ImageView imageView) {
            // Index 0 is a placeholder so displayed ranks 1 to 3 index the array directly.
            int[] imageResId = {0, R.drawable.xwc_ranking1, R.drawable.xwc_ranking2, R.drawable.xwc_ranking3};
            if (imageView != null) {
                imageView.setImageResource(imageResId[rank]);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }
}
