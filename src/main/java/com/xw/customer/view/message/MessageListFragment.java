/*
 * Shows one pull-to-refresh, paged list of messages, either the user list or the admin list,
 * chosen by the "message_type" argument set by MessageFragment (0 user, 1 admin). Only the
 * matching adapter is created. Its refresh and load-more calls go to MessageController with a
 * controller list type, and the results come back through updateViewWithSuccessData or
 * updateViewWithFailData. Tapping a row marks the message read, redraws the list, opens the
 * message's URI through the shared URI handler and resets the tab's red dot from the items still
 * unread. The argument and controller numbering are inverted: the user adapter requests list type
 * 1 and the admin adapter requests list type 0.
 */
package com.xw.customer.view.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.adapter.ViewHolder;
import com.xw.common.util.DateUtils;
import com.xw.common.adapter.BaseListAdapter;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.PullToRefreshLayout;
import com.xw.customer.R;
import com.xw.customer.constants.BundleKeys;
import com.xw.customer.constants.CustomerAction;
import com.xw.customer.controller.MessageController;
import com.xw.customer.protocolbean.message.MessageItemBean;
import com.xw.customer.ui.bridge.ActivityBridge;
import com.xw.customer.view.BaseViewFragment;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.model.ListResponseData;
import com.xw.fwcore.interfaces.ActionType;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

public class MessageListFragment extends BaseViewFragment {
    @ViewInject(id = R.id.mlistView)
    private PullToRefreshLayout listView;
    /**
     * A value of 0 builds the user adapter and 1 the admin adapter; any other value builds
     * neither.
     */
    private int messageType = 0;
    private UserMessageAdapter userAdapter;
    private AdminMessageAdapter adminAdapter;
    private FragmentActivity activity = null;
    /**
     * Set by MessageFragment before the page is shown. It stays null otherwise, which is why both
     * click listeners check it.
     */
    private MessageFragment.TabRedPointUpdater tabRedPointUpdater;
    private View.OnClickListener userItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The message is the one stored on the row by UserMessageAdapter.convert. Marking it
            // read and notifying the adapter makes convert recolor that row with the secondary
            // text color.
            MessageItemBean msg = (MessageItemBean) v.getTag(R.id.xw_data_item);
            MessageController.getInstance().markAsRead(msg);
            MessageListFragment.this.userAdapter.notifyDataSetChanged();
            String uri = msg.uri;
            if (!TextUtils.isEmpty(uri)) {
                // If no URI handler is registered yet, one backed by this fragment's activity is
                // installed on the shared ServiceLocator before opening, so later callers reuse
                // it. A loading dialog is shown first; onResume and Message_Hook results hide it.
                if (ServiceLocator.getInstance().getUriHandler() != null) {
                    MessageListFragment.this.showLoadingDialog();
                    ServiceLocator.getInstance().getUriHandler().openUri(R.string.xwc_message_tab_text_user, uri);
                } else {
                    ServiceLocator.getInstance().setUriHandler(new ActivityBridge(MessageListFragment.this.getActivity()));
                    MessageListFragment.this.showLoadingDialog();
                    ServiceLocator.getInstance().getUriHandler().openUri(R.string.xwc_message_tab_text_user, uri);
                }
            }
            // Index 0 is the user tab in MessageFragment. Its dot stays only while some loaded
            // user message is still unread.
            if (MessageListFragment.this.tabRedPointUpdater != null) {
                if (MessageController.getInstance().hasUnread(MessageListFragment.this.userAdapter.getItems())) {
                    MessageListFragment.this.tabRedPointUpdater.setTabRedPoint(0, true);
                } else {
                    MessageListFragment.this.tabRedPointUpdater.setTabRedPoint(0, false);
                }
            }
        }
    };
    /**
     * Follows the same flow as the user listener but for the admin list and tab 1, and it shows no
     * loading dialog.
     */
    private View.OnClickListener adminItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MessageItemBean msg = (MessageItemBean) v.getTag(R.id.xw_data_item);
            MessageController.getInstance().markAsRead(msg);
            MessageListFragment.this.adminAdapter.notifyDataSetChanged();
            String uri = msg.uri;
            if (!TextUtils.isEmpty(uri)) {
                if (ServiceLocator.getInstance().getUriHandler() == null) {
                    ServiceLocator.getInstance().setUriHandler(new ActivityBridge(MessageListFragment.this.getActivity()));
                }
                ServiceLocator.getInstance().getUriHandler().openUri(R.string.xwc_message_tab_text_admin, uri);
            }
            if (MessageListFragment.this.tabRedPointUpdater != null) {
                if (MessageController.getInstance().hasUnread(MessageListFragment.this.adminAdapter.getItems())) {
                    MessageListFragment.this.tabRedPointUpdater.setTabRedPoint(1, true);
                } else {
                    MessageListFragment.this.tabRedPointUpdater.setTabRedPoint(1, false);
                }
            }
        }
    };

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be set, as MessageFragment does; without them getArguments returns null
        // and this line fails.
        this.messageType = getArguments().getInt("message_type");
        View view = inflater.inflate(R.layout.xwc_frag_message_list, null);
        // The activity and views must be bound before setupList, which uses both listView and
        // activity.
        injectViews(view);
        setupList();
        initData();
        return view;
    }

    private void injectViews(View view) {
        this.activity = getActivity();
        ViewInjector.inject(this, view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dismisses the dialog the user click listener shows before opening a URI, once this page
        // is resumed again.
        super.hideLoadingDialog();
    }

    @Override
    public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object data) {
        // Starts loading the list as soon as the view is ready.
        this.listView.refresh();
    }

    @Override
    protected void onRegisterControllerActions() {
        // Both pages register for the same actions, so each page receives the results for both
        // lists and must filter them by list type.
        super.registerControllerAction(MessageController.getInstance(), CustomerAction.Message_List, CustomerAction.Message_Hook);
    }

    private void setupList() {
        this.listView.setImageOfEmtpyView(R.drawable.xwc_ic_message_empty);
        this.listView.setTextOfEmtpyView(R.string.xwc_message_text_empty);
        if (this.messageType == 0) {
            // Both adapters inflate the same item layout. They differ only in controller list type
            // and click listener.
            this.userAdapter = new UserMessageAdapter(this.activity, R.layout.xwc_layout_message_list_admin_item);
            this.listView.setAdapter(this.userAdapter, true);
        } else if (this.messageType == 1) {
            this.adminAdapter = new AdminMessageAdapter(this.activity, R.layout.xwc_layout_message_list_admin_item);
            this.listView.setAdapter(this.adminAdapter, true);
        }
    }

    private void initData() {
    }

    public void setTabRedPointUpdater(MessageFragment.TabRedPointUpdater updater) {
        this.tabRedPointUpdater = updater;
    }

    @Override
    public void updateViewWithSuccessData(RequestAction callFrom, ActionType action, ResponseData resData, Bundle bundle) {
        if (CustomerAction.Message_List.equals(action)) {
            // list type 1 holds the user messages, 0 the admin messages
            int type = bundle.getInt(BundleKeys.LIST_TYPE);
            if (type == 1) {
                // A result for the other page's list finds a null adapter here and is ignored. For
                // example, a type 1 result reaching the admin page (messageType 1) finds
                // userAdapter null and changes nothing.
                if (this.userAdapter != null) {
                    showNormalView();
                    this.userAdapter.setData((ListResponseData) resData);
                }
            } else if (type == 0 && this.adminAdapter != null) {
                showNormalView();
                this.adminAdapter.setData((ListResponseData) resData);
            }
        } else if (CustomerAction.Message_Hook.matches(action)) {
            // Message_Hook is tested with matches rather than equals, so any action it matches
            // ends the loading dialog.
            hideLoadingDialog();
        }
    }

    @Override
    public void updateViewWithFailData(RequestAction callFrom, ActionType action, ErrorInfo errInfo, Bundle bundle) {
        if (CustomerAction.Message_List.equals(action)) {
            int type = bundle.getInt(BundleKeys.LIST_TYPE);
            // Uses the same filtering as the success path, so the error reaches only the page
            // whose adapter exists.
            if (type == 1) {
                if (this.userAdapter != null) {
                    this.userAdapter.setError(errInfo);
                    showErrorView(errInfo);
                }
            } else if (type == 0) {
                if (this.adminAdapter != null) {
                    this.adminAdapter.setError(errInfo);
                    showErrorView(errInfo);
                }
            }
        } else if (CustomerAction.Message_Hook.matches(action)) {
            hideLoadingDialog();
            // After a failed Message_Hook, the dialog closes and the error text appears as a
            // toast.
            showToast(errInfo.getMessage());
        }
    }

    class AdminMessageAdapter extends BaseListAdapter<MessageItemBean> {
        public AdminMessageAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onRefresh() {
            // Refresh requests the admin list, controller type 0, starting from 0.
            MessageController.getInstance().requestMessageList(0, 0);
        }

        @Override
        public void onLoadMore() {
            // The id of the last loaded admin item is the cursor for the next page, so this
            // depends on at least one item being loaded.
            MessageController.getInstance().requestMoreMessages(MessageListFragment.this.adminAdapter.getItems().get(MessageListFragment.this.adminAdapter.getItems().size() - 1).id, 0);
        }

        @Override
        public void convert(ViewHolder holder, MessageItemBean item) {
            TextView messageName = (TextView) holder.getView(R.id.tv_name);
            TextView time = (TextView) holder.getView(R.id.tv_time);
            View line = holder.getView(R.id.item_line);
            messageName.setText(item.content);
            time.setText(DateUtils.formatTime(item.time.longValue()));
            // Read messages use the secondary text color and unread ones the primary color; the
            // click listeners rely on this after markAsRead.
            if (MessageController.getInstance().isRead(item)) {
                messageName.setTextColor(MessageListFragment.this.activity.getResources().getColor(R.color.xwc_textcolorSecond));
            } else {
                messageName.setTextColor(MessageListFragment.this.activity.getResources().getColor(R.color.xwc_textcolorPrimary));
            }
            // Hides the divider only on the last row. With 3 items, position 2 gives 2 + 1 == 3,
            // so the line is gone.
            if (holder.getPosition() + 1 == getCount()) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            // HTML messages get an icon to the right of the time. The else branch clears it
            // because rows are recycled.
            if (item.isHtml()) {
                Drawable d = MessageListFragment.this.activity.getResources().getDrawable(R.drawable.xwc_ic_html);
                time.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
            } else {
                time.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // The tag carries the item to adminItemClickListener, which reads it back with the
            // same id.
            holder.getConvertView().setTag(R.id.xw_data_item, item);
            holder.getConvertView().setOnClickListener(MessageListFragment.this.adminItemClickListener);
        }
    }

    class UserMessageAdapter extends BaseListAdapter<MessageItemBean> {
        public UserMessageAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onRefresh() {
            // Refresh requests the user list, controller type 1, starting from 0.
            MessageController.getInstance().requestMessageList(0, 1);
        }

        @Override
        public void onLoadMore() {
            // The id of the last loaded user item is the cursor for the next page, so at least one
            // item must be loaded.
            MessageController.getInstance().requestMoreMessages(MessageListFragment.this.userAdapter.getItems().get(MessageListFragment.this.userAdapter.getItems().size() - 1).id, 1);
        }

        @Override
        public void convert(ViewHolder holder, MessageItemBean item) {
            TextView messageName = (TextView) holder.getView(R.id.tv_name);
            TextView time = (TextView) holder.getView(R.id.tv_time);
            View line = holder.getView(R.id.item_line);
            messageName.setText(item.content);
            time.setText(DateUtils.formatTime(item.time.longValue()));
            if (MessageController.getInstance().isRead(item)) {
                messageName.setTextColor(MessageListFragment.this.activity.getResources().getColor(R.color.xwc_textcolorSecond));
            } else {
                messageName.setTextColor(MessageListFragment.this.activity.getResources().getColor(R.color.xwc_textcolorPrimary));
            }
            if (holder.getPosition() + 1 == getCount()) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            if (item.isHtml()) {
                Drawable d = MessageListFragment.this.activity.getResources().getDrawable(R.drawable.xwc_ic_html);
                time.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
            } else {
                time.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // The tag carries the item to userItemClickListener, which reads it back with the same
            // id.
            holder.getConvertView().setTag(R.id.xw_data_item, item);
            holder.getConvertView().setOnClickListener(MessageListFragment.this.userItemClickListener);
        }
    }
}
