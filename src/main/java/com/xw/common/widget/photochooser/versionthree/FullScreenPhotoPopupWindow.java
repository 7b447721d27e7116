/*
 * Shows a full-screen popup for paging through upload items. Its title bar reads position out of
 * total, with a delete icon when allowed and a retry icon for failed items. show must receive the
 * list and a start index; it inflates the layout, wires the listeners, sets the adapter and only
 * then opens the popup, because each step uses views made by the one before. Delete and retry go
 * to ItemActionListener with the current page. The list is held by reference, so when the listener
 * removes from that same list, the popup sees the smaller size and redraws or closes.
 */
package com.xw.common.widget.photochooser.versionthree;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.component.upload.UploadStates.UploadStatus;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.ui.titlebar.TitleBarAction;
import com.xw.base.util.Logger;
import com.xw.customer.R;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.base.ui.titlebar.TitleBar;
import com.xw.common.widget.dialog.ConfirmDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.common.widget.dialog.photoselect.FullScreenSlideLocalAdapter;

import java.util.Collections;
import java.util.List;

import uk.co.senab.photoview.sample.HackyViewPager;

/**
 * 展示当前选了的图片浏览
 */
public class FullScreenPhotoPopupWindow implements ViewPager.OnPageChangeListener {

    /** The id of the title bar's re-upload button. */
    private static final int ACTION_RETRY = 1;

    private Context context = null;
    /**
     * Shared title data that updateTitleBar changes in place on every page change before pushing
     * it to titleBar.
     */
    private final TitleBar2 titleBarInfo; //titleBar数据
    /**
     * titleBar重新上传的action
     */
    private final TitleBarAction retryAction;
    private PopupWindow popupWindow = null;
    private View contentView = null;  //popupWindow的contentView
    private View anchorView = null;

    private LayoutInflater inflater = null;  //布局
    private HackyViewPager viewPager = null; //滑动查看器
    private List<ImgUploadItemImpl> uploadItems = null;
    /**
     * Index of the page in view; onPageSelected keeps it current, and a delete adjusts it.
     */
    private int currentPage = 0;
    private TitleBar titleBar;
    private ConfirmDialog confirmDialog;

    private FullScreenSlideLocalAdapter adapter = null; //图片数据加载器
    /**
     * Called without a null check on delete and retry, so it must be set before the user can tap
     * either.
     */
    public ItemActionListener listener;

    public interface ItemActionListener {
        void onRetry(int location);

        void onDelete(int location);
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Lets a screen adjust the title bar each time it is shown for a photo.
     */
    public interface InfoListener {
        void onTitleInfo(String title, TitleBar2 titleBar);
    }

    private InfoListener infoListener;
    private boolean showDeleteIcon = true;
    private boolean hasDeletePermission = true;

    public void setInfoListener(InfoListener infoListener) {
        this.infoListener = infoListener;
    }

    /** false: no delete button. */
    public void setShowDeleteIcon(boolean showDeleteIcon) {
        this.showDeleteIcon = showDeleteIcon;
    }

    /** false: the user may not delete, so no delete button. */
    public void setHasDeletePermission(boolean hasDeletePermission) {
        this.hasDeletePermission = hasDeletePermission;
    }

    /**
     * Delete is offered only when both flags are true; both start true.
     */
    private boolean canDelete() {
        return showDeleteIcon && hasDeletePermission;
    }

    /**
     * titleBarInfo must be non-null. Its right action is the delete button; a retry action with a
     * refresh icon and no text is kept in retryAction so updateTitleBar can show and hide it.
     */
    public FullScreenPhotoPopupWindow(Context context, TitleBar2 titleBarInfo) {

        this.context = context;
        this.titleBarInfo = titleBarInfo;

        // A missing right action is created here so that updateTitleBar can set its icon without a
        // null check.
        if (this.titleBarInfo.rightAction == null) {
            this.titleBarInfo.rightAction = new TitleBarAction(TitleBarAction.RIGHT_BUTTON);
        }
        // Kept apart from rightAction so it can be placed in rightActions only for failed items.
        retryAction = new TitleBarAction(ACTION_RETRY);
        retryAction.iconResId = R.drawable.xw_city_change_refresh;
        retryAction.text = "";

        // One confirm dialog is built up front and reused each time delete is tapped.
        confirmDialog = ServiceLocator.getInstance().getDialogFactory().createConfirmDialog(context);
        confirmDialog.setMessage("确认删除这张图片");
        confirmDialog.setButtonTexts("取消", "删除");
    }

    private void initView() {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated anew on each show, so viewPager and titleBar refer to the layout from this
        // call.
        contentView = inflater.inflate(R.layout.full_screen_slide_local_popup_window, null);
        int backgroundColor = context.getResources().getColor(R.color.color_000000);
        contentView.setBackgroundColor(backgroundColor);
        viewPager = (HackyViewPager) contentView.findViewById(R.id.vp_phone_view);
        titleBar = (TitleBar) contentView.findViewById(R.id.xw_titlebar);

        // Sets the title now, so it is correct before any page-change event.
        updateTitle();
    }

    /**
     * 添加标题栏
     */
    private void updateTitleBar(final String name, ImgUploadItemImpl item) {
        // Right action becomes the delete icon (when deleting is allowed); the retry action
        // appears only while the current item is Failed.
        if (titleBarInfo != null) {
            titleBarInfo.setTitle(name);
            titleBarInfo.rightAction.text = "";
            // An icon id of 0 leaves the delete button without an icon when deleting is not
            // allowed.
            titleBarInfo.rightAction.iconResId = canDelete() ? R.drawable.xw_ic_delete_red : 0;
            titleBarInfo.rightActions = item.getStatus() == UploadStatus.Failed ? Collections.singletonList(retryAction) : null;
            // The listener runs after the defaults are set, so any changes it makes to titleBar2
            // are the ones setInfo pushes.
            if (infoListener != null) {
                infoListener.onTitleInfo(name, titleBarInfo);
            }
            titleBar.setInfo(titleBarInfo);
        }
    }

    private void setupListeners() {
        confirmDialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (DialogInterface.BUTTON_POSITIVE == which) {

                } else if (DialogInterface.BUTTON_NEGATIVE == which) {
                    //删除一条数据
                    if (uploadItems.size() > 0) {
                        // The negative button is the one that deletes here; the listener removes
                        // the item, and because uploadItems is that same list, its size is read
                        // again afterwards.
                        listener.onDelete(currentPage);
                    }
                    if (uploadItems.size() == 0) {
                        // Deleting the last remaining item closes the popup.
                        popupWindow.dismiss();
                    } else {
                        // A new adapter is set so that the pager drops the removed page.
                        adapter = new FullScreenSlideLocalAdapter(context, uploadItems);
                        // Worked case: deleting page 2 of [a,b,c] moves currentPage to 1 and shows
                        // b as 2/2; deleting page 0 keeps page 0 and shows the former second item
                        // as 1/2.
                        if (currentPage > 0) {
                            currentPage--;
                        }
                        updateTitle();
                        viewPager.setAdapter(adapter);
                        viewPager.setCurrentItem(currentPage);
                    }
                }
            }
        });
        // 重置标题栏的上边距
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleBar
                .getLayoutParams();
        // The cast requires the title bar to sit inside a LinearLayout.
        layoutParams.topMargin = 0;
        titleBar.setLayoutParams(layoutParams);
        titleBar.setTitleBarListener(new TitleBar.TitleBarListener() {

            @Override
            public void onTitleBarClick(View v, int serialAction) {
                if (TitleBarAction.BACK == serialAction) {
                    popupWindow.dismiss();
                } else if (TitleBarAction.RIGHT_BUTTON == serialAction && canDelete()) {
                    //删除当前
                    confirmDialog.show();
                } else if (ACTION_RETRY == serialAction) {
                    Logger.error("robin 重新上传");
                    if (uploadItems.size() > 0) {
                        // After the listener acts, the title is redrawn, so the retry icon
                        // disappears if the item is no longer Failed.
                        listener.onRetry(currentPage);
                        updateTitle();
                    }
                }
            }
        });
        viewPager.setOnPageChangeListener(this);
    }

    private void showPopup() {
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        // On older Android versions, PopupWindow needs a background drawable for outside touches
        // to dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // Width and height are set to MATCH_PARENT again after construction, so the popup fills
        // the screen whatever the content height.
        popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // Falls back to the activity's window when no anchor has been set.
        popupWindow.showAtLocation(anchorView != null ? anchorView : ((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void show(int location, List<ImgUploadItemImpl> uploadItems) {
        this.uploadItems = uploadItems;
        // location is not range-checked; an index outside the list only logs and leaves the title
        // unset.
        this.currentPage = location;

        // Order matters: setupListeners needs the views that initView inflates, and showPopup
        // needs contentView.
        initView();
        setupListeners();
        setupAdapter();
        showPopup();
    }


    private void setupAdapter() {

        adapter = new FullScreenSlideLocalAdapter(this.context, this.uploadItems);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPage);
    }

    public void setAnchor(View view) {
        anchorView = view;
    }

    @Override
    public void onPageSelected(int position) {
        // Each swipe updates currentPage before the title, so delete and retry act on the page in
        // view.
        this.currentPage = position;
        updateTitle();
    }

    private void updateTitle() {

        if (uploadItems != null) {
            // Out-of-range pages only log; for example, page 0 of three items gives the title 1/3.
            if (currentPage >= 0 && currentPage < uploadItems.size()) {
                if (uploadItems.size() >= 1) {
                    updateTitleBar((currentPage + 1) + "/" + uploadItems.size(), uploadItems.get(currentPage));
                } else {
                    updateTitleBar("", uploadItems.get(currentPage));
                }
            } else {
                Logger.error("mCurrentPage:" + currentPage + " uploadItems size:" + uploadItems.size());
            }
        }

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
