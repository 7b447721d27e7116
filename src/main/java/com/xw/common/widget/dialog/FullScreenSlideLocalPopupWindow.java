/*
 * Full-screen photo viewer: show() builds a new Dialog that holds a TitleBar and a ViewPager over
 * the caller's list. The pager's page changes keep currentPage and the "n/total" title up to date.
 * Delete goes through confirmDialog, which is built once in the constructor, then to
 * deleteCurrent. deleteCurrent relies on the PopupListener to remove the item from that same list,
 * then rebuilds the pager around what remains. show() must run before any delete, because
 * deleteCurrent and updateTitle use the window, pager and list it sets.
 */
package com.xw.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.ui.titlebar.TitleBar;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.common.widget.dialog.photoselect.FullScreenSlideLocalAdapter;
import com.xw.customer.R;

import java.util.List;

/**
 * The chosen photos full screen, one page each, under a title bar reading "n/total" with back
 * and a delete button. Delete asks first (ConfirmDialog: the second button deletes), then tells
 * the PopupListener the page's position; when no photo is left the window closes.
 */
public class FullScreenSlideLocalPopupWindow implements ViewPager.OnPageChangeListener {

    public interface PopupListener {
        void onDelete(int position);
    }

    private final Context context;
    private final TitleBar2 titleBarInfo;
    private final ConfirmDialog confirmDialog;
    private Dialog window;
    private TitleBar titleBar;
    private ViewPager viewPager;
    private List<ImgUploadItemImpl> items;
    private int currentPage;
    private PopupListener listener;

    public FullScreenSlideLocalPopupWindow(Context context, TitleBar2 titleBarInfo) {
        this.context = context;
        // When the caller gives no title bar, or one without a right action, a default TitleBar2
        // and a 删除 button are supplied, so the delete action always exists.
        this.titleBarInfo = titleBarInfo != null ? titleBarInfo : new TitleBar2(context);
        if (this.titleBarInfo.rightAction == null) {
            this.titleBarInfo.rightAction = new TitleBarAction(TitleBarAction.RIGHT_BUTTON, "删除");
        }
        confirmDialog = new ConfirmDialog(context);
        confirmDialog.setMessage("确认删除这张图片");
        confirmDialog.setButtonTexts("取消", "删除");
        confirmDialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The second button, 删除, reports BUTTON_NEGATIVE, so that is the one that deletes;
                // 取消 only closes the confirmation.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    deleteCurrent();
                }
            }
        });
    }

    public void setPopupListener(PopupListener listener) {
        this.listener = listener;
    }

    /** Shows items from the one at position; the listener removes deleted ones from items. */
    public void show(int position, List<ImgUploadItemImpl> items) {
        this.items = items;
        this.currentPage = position;
        // A new Dialog is created on each show, so the window from an earlier call is no longer
        // referenced here.
        window = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        window.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = View.inflate(context, R.layout.full_screen_slide_local_popup_window, null);
        window.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleBar = (TitleBar) contentView.findViewById(R.id.xw_titlebar);
        titleBar.setTitleBarListener(new TitleBar.TitleBarListener() {
            @Override
            public void onTitleBarClick(View v, int actionId) {
                if (actionId == TitleBarAction.RIGHT_BUTTON) {
                    confirmDialog.show();
                } else {
                    window.dismiss();
                }
            }
        });
        viewPager = (ViewPager) contentView.findViewById(R.id.vp_phone_view);
        viewPager.addOnPageChangeListener(this);
        // The adapter shares the caller's list, the same list the listener is expected to shrink
        // on delete.
        viewPager.setAdapter(new FullScreenSlideLocalAdapter(context, items));
        viewPager.setCurrentItem(currentPage);
        updateTitle();
        window.show();
    }

    private void deleteCurrent() {
        // The page is reported before any change here. If no listener is set, or the listener
        // removes nothing, the pager is rebuilt on the same page.
        if (listener != null && items.size() > 0) {
            listener.onDelete(currentPage);
        }
        if (items.isEmpty()) {
            window.dismiss();
            return;
        }
        // Clamps after removing the last page. For example, with 3 photos on page 2, a delete
        // leaves 2 photos, so currentPage becomes 1 and the title reads 2/2.
        if (currentPage >= items.size()) {
            currentPage = items.size() - 1;
        }
        // A new adapter is set, rather than the old one updated, so the pager re-reads the
        // shortened list before setCurrentItem.
        viewPager.setAdapter(new FullScreenSlideLocalAdapter(context, items));
        viewPager.setCurrentItem(currentPage);
        updateTitle();
    }

    private void updateTitle() {
        // The position is zero-based, hence + 1. For example, page 0 of 4 reads 1/4.
        titleBarInfo.setTitle((currentPage + 1) + "/" + items.size());
        titleBar.setInfo(titleBarInfo);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeping currentPage in step with swipes ensures that delete removes the photo on screen.
        currentPage = position;
        updateTitle();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
