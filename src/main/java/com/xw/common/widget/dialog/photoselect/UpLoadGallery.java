/*
 * A LinearLayout that lets the user pick photos, shows them as thumbnails, and tracks their upload
 * items in one shared list. The picker dialog returns file paths to addPhotos. Each path is loaded
 * through the image loader, and GalleryView.addPicture turns the result into an upload item that
 * joins the list. Already-uploaded images enter through addItems instead. The same list is handed
 * to the ImgUploadCallback, so upload completion, the full-screen preview (built by
 * setTitleBarInfo) and deletions all work on one list. configure must run before any images are
 * added, because it fixes the DisplayMode that every later branch switches on.
 */
package com.xw.common.widget.dialog.photoselect;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xw.base.component.image.ImageLoader;
import com.xw.base.component.image.ImageLoader.ImageLoadListener;
import com.xw.base.component.image.ImageResult;
import com.xw.base.component.upload.ImgUploadCallback;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.component.upload.UploadStates;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.util.DensityUtil;
import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.common.AppResources;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.dialog.FullScreenSlideLocalPopupWindow;
import com.xw.common.widget.dialog.photoselect.versiontwo.SelectGetPhotoDialogFragment;
import com.xw.common.widget.dialog.photoselect.versiontwo.SelectGetPhotoDialogFragment.PhotoSelectCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传图片缩略图展示视图
 */
public class UpLoadGallery extends LinearLayout {
	/**
	 * Passed to the photo dialog's setSelectMode each time the add button opens it.
	 */
	private int addPriceModle = 2;

	public static enum DisplayMode {
		/** 横向滚动显示 */
		SROLL,
		/** 图片数量显示 */
		NUM,
		/** 显示一张图片 */
		ONE,
		/**
		 * 纵向排列，即显示图又显示描述
		 */
		SROLL_DESCRIBE
	}

	/**
	 * 上传图片的监听接口
	 */
	public interface Callback {
		public void onItemUploaded(ImgUploadItemImpl item);

		public void onItemRemoved(ImgUploadItemImpl item);

		public void onItemsChanged(List<ImgUploadItemImpl> items);

		public void onItemClicked(ImgUploadItemImpl item);
	}

	private LinearLayout contentView;
	private LinearLayout galleryContainer;// gallery容器
	private LinearLayout.LayoutParams itemLayoutParams;

	private TitleBar2 titleBarInfo;
	private FullScreenSlideLocalPopupWindow popupWindow = null;
	/**
	 * The live list of upload items, shared by reference with the uploader, the preview window and
	 * callers of getItems. Its order is the order that onDelete's position indexes into.
	 */
	private final List<ImgUploadItemImpl> items = new ArrayList<ImgUploadItemImpl>();// 当前图片
	private SelectGetPhotoDialogFragment photoDialog;// 拍照或从相册选取照片的dialog
	private ImgUploadCallback uploader;
	private DisplayMode mode = DisplayMode.ONE;// 默认一张图片显示类型
	private Callback callback;
	private GalleryView oneGallery;// 待填写状态为一张缩略图的视图
	private GalleryView countGallery;// 待填写状态为数量和一张缩略图的视图
	private TextView countText; // 显示图片数量文本
	/**
	 * Kept as a float so the percentage in onUploadSuccess uses fractional division instead of
	 * integer division, which would truncate to 0 until every upload finished.
	 */
	private float totalSize;// 总共的图片数量
	private int uploadedCount = 0;// 已经上传图片完成数量
	private boolean privateFlag;// 是否为隐私图片
	private int maxCount = 1;// 图片最大上传数量

	protected String tag = null;

	private Context context;

	public UpLoadGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public UpLoadGallery(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	/**
	 * defStyle is not forwarded; this builds the view the same way as the two-argument
	 * constructor.
	 */
	public UpLoadGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public void setAddPriceModle(int priceModle) {
		addPriceModle = priceModle;
	}

	/**
	 * 配置显示类型、回调及最大上传数量
	 * 
	 * @param mode
	 * @param callback
	 * @param maxCount
	 */
	public void configure(DisplayMode mode, Callback callback, int maxCount) {
		// Stores the mode and limits first, because addItems, addPhotos and every listener branch
		// read these fields later.
		this.mode = mode;
		this.maxCount = maxCount;
		this.callback = callback;
		switch (mode) {
		case ONE:
		case NUM:
			galleryContainer.setOrientation(LinearLayout.HORIZONTAL);
			break;
		// Detaches the gallery container from its inflated parent and wraps it in a new
		// HorizontalScrollView appended to contentView. This lets a row of 70dp thumbnails scroll
		// once it outgrows the width.
		case SROLL:
			((ViewGroup) galleryContainer.getParent())
					.removeView(galleryContainer);
			HorizontalScrollView scrollView = new HorizontalScrollView(context);
			galleryContainer.setOrientation(LinearLayout.HORIZONTAL);
			scrollView.addView(galleryContainer);
			contentView.addView(scrollView);
			break;
		case SROLL_DESCRIBE:
			galleryContainer.setOrientation(LinearLayout.VERTICAL);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取当前上传图片集合
	 * 
	 * @return 集合
	 */
	public List<ImgUploadItemImpl> getItems() {
		// Returns the live list itself, so changes made by the caller also change what this view,
		// the uploader and the preview see.
		return items;
	}

	/**
	 * 初始化视图UI
	 */
	protected void initViews() {

		// A single 70dp x 70dp layout-params object with a 5dp left margin, shared by the NUM and
		// SROLL thumbnails. Setting gravity on it later in NUM also affects every view that shares
		// it.
		itemLayoutParams = new LinearLayout.LayoutParams(
				DensityUtil.dp2px(70), DensityUtil.dp2px(70));
		itemLayoutParams.setMargins(DensityUtil.dp2px(5), 0, 0, 0);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				AppResources.layout.xw_upload_image_gallery, this, true);
		contentView = (LinearLayout) view.findViewById(AppResources.id.content);
		galleryContainer = (LinearLayout) view
				.findViewById(AppResources.id.gallery);

		countText = new TextView(context);
		// The placeholder add-button view always becomes child 0 of the container. Deletion code
		// relies on this and offsets positions by one; only ONE mode removes it.
		addPlaceholderView();

		// Reuses a picker fragment the FragmentManager may already hold, for example after the
		// activity is recreated, so the selection callback is attached to that fragment rather
		// than a duplicate.
		this.photoDialog = findDialogFragment();
		if (this.photoDialog == null) {
			this.photoDialog = new SelectGetPhotoDialogFragment();
		}
		this.photoDialog.setPhotoSelectCallback(dialogListener);
		// Built around the same items list, so the uploader sees every item added here. When
		// uploads finish it reports the whole current list through onItemsChanged.
		uploader = new ImgUploadCallback(items) {
			@Override
			public void onUploadComplete(List<ImgUploadItemImpl> items) {
				if (UpLoadGallery.this.callback != null)
					UpLoadGallery.this.callback.onItemsChanged(UpLoadGallery.this.items);
				for (ImgUploadItemImpl item : items) {
					Logger.print("========" + item.getUrl());
				}
			}
		};
	}

	/**
	 * 获取从相册选取照片的dialog
	 * 
	 * @return dialog
	 */
	private SelectGetPhotoDialogFragment findDialogFragment() {
		Context c = getContext();
		if (c instanceof FragmentActivity) {
			// During construction the tag field is still null, so the lookup from initViews uses
			// the default name.
			String f_tag = tag;
			if (f_tag == null) {
				f_tag = "SelectGetPhotoDialogFragment";
			}
			Fragment f = ((FragmentActivity) c).getSupportFragmentManager()
					.findFragmentByTag(f_tag);
			if (f instanceof SelectGetPhotoDialogFragment) {
				return (SelectGetPhotoDialogFragment) f;
			}
		}
		return null;
	}

	/**
	 * 添加已有的图片; 请之前手动调用setPrivate(boolean privateFlag)方法
	 * 注意：addItems 会一次性对本地图片数量进行修改
	 * 注意：该方法无论本地图片是否存在,都会全部按显示网络图来配置
	 * 
	 * @param items
	 */
	public void addItems(final List<ImgUploadItemImpl> items) {
		// Null or empty input is ignored, leaving views and items unchanged.
		if (null == items || items.isEmpty()) {
			return;
		}
		switch (mode) {
		case NUM:
			countGallery = new GalleryView(context, galleryListener);
			countGallery.setPrivate(isPrivate());
			// The count thumbnail and label are only built while the container holds nothing or
			// just the placeholder. Once they exist, later calls in NUM mode add no items at all.
			if (0 == galleryContainer.getChildCount()
					|| 1 == galleryContainer.getChildCount()) {
				countGallery.setLayoutParams(itemLayoutParams);
				galleryContainer.addView(countGallery);

				itemLayoutParams.gravity = Gravity.BOTTOM;
				countText.setLayoutParams(itemLayoutParams);
				countText.setGravity(Gravity.BOTTOM);
				countText.setTextColor(getResources().getColor(
						AppResources.color.color_888888));
				countText.setTextSize(DensityUtil.dp2px(7));
				galleryContainer.addView(countText);

				countGallery.showNetImage(items.get(0).getFileId(), items.get(0).getUrl());
				int size = items.size();
				for (int i = 0; i < size; i++) {
					// Each supplied image is re-wrapped as a new item already in Uploaded state,
					// with the shared uploader and its file id and URL, so it is shown as a
					// network image and not uploaded again.
					ImgUploadItemImpl item = new ImgUploadItemImpl(uploader, items.get(i).getFileId(), "", items.get(i).getUrl(), UploadStates.UploadStatus.Uploaded, 0, "");
					this.items.add(item);
					this.countText.setText(this.items.size() + "张图");
				}
			}
			break;
		case ONE:
			// ONE mode clears the container, placeholder included, so the single thumbnail takes
			// its place.
			galleryContainer.removeAllViews();
			oneGallery = new GalleryView(context, galleryListener);
			oneGallery.setPrivate(isPrivate());
			LinearLayout.LayoutParams oneItemParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(70), DensityUtil.dp2px(70));
			oneGallery.setLayoutParams(oneItemParams);
			ImgUploadItemImpl item = new ImgUploadItemImpl(uploader, items.get(0).getFileId(), "", items.get(0).getUrl(), UploadStates.UploadStatus.Uploaded, 0, "");
			this.items.add(item);

			galleryContainer.addView(oneGallery);
			oneGallery.setUploaditem(item);
			oneGallery.showNetImage(items.get(0).getFileId(), items.get(0).getUrl());
			break;
		case SROLL:
			int size = items.size();
			for (int i = 0; i < size; i++) {
				final GalleryView view = new GalleryView(context,
						galleryListener);
				view.setLayoutParams(itemLayoutParams);
				view.setPrivate(isPrivate());
				galleryContainer.addView(view);
				ImgUploadItemImpl item1 = new ImgUploadItemImpl(uploader, items.get(i).getFileId(), "", items.get(i).getUrl(), UploadStates.UploadStatus.Uploaded, 0, "");
				view.setUploaditem(item1);
				UpLoadGallery.this.items.add(item1);
				view.showNetImage(items.get(i).getFileId(), items.get(i).getUrl());
			}
			break;
		case SROLL_DESCRIBE:
			int sizeDescribe = items.size();
			for (int i = 0; i < sizeDescribe; i++) {
				final DescribeGalleryView view = new DescribeGalleryView(
						context, galleryListener);
				// Vertical describe rows get fresh full-width, wrap-height params with a 5dp top
				// margin. This replaces the shared field, so the field no longer holds the 70dp
				// square params afterwards.
				itemLayoutParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				itemLayoutParams
						.setMargins(0, DensityUtil.dp2px(5), 0, 0);
				view.setLayoutParams(itemLayoutParams);
				galleryContainer.addView(view);
				ImgUploadItemImpl item2 = new ImgUploadItemImpl(uploader, items.get(i).getFileId(), "", items.get(i).getUrl(), UploadStates.UploadStatus.Uploaded, 0, "");
				view.setUploaditem(item2);
				UpLoadGallery.this.items.add(item2);
				view.showNetImage(items.get(i).getFileId(), items.get(i).getUrl());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 图片展示监听
	 * 
	 * @see com.xw.common.widget.dialog.photoselect.GalleryView.OnUploadListener
	 */
	private final GalleryView.OnUploadListener galleryListener = new GalleryView.OnUploadListener() {

		@Override
		public void onUploadSuccess(ImgUploadItemImpl item) {
			// The client callback is notified first; afterwards only NUM mode updates a progress
			// display.
			if (UpLoadGallery.this.callback != null)
				UpLoadGallery.this.callback.onItemUploaded(item);
			switch (UpLoadGallery.this.mode) {
			case ONE:
				break;
			case NUM:
				uploadedCount++;
				// Percentage of the current batch finished. For example, with 3 photos picked,
				// after the second success 2 / 3.0 * 100 = 66.67, which the int cast truncates to
				// 66.
				int percent = (int) (uploadedCount / totalSize * 100);
				countGallery.setPercent(percent);
				break;
			case SROLL:
				break;
			case SROLL_DESCRIBE:
				break;
			default:
				break;
			}
		}

		@Override
		public void onUploadFailed(ImgUploadItemImpl item) {
			if (UpLoadGallery.this.callback != null)
				UpLoadGallery.this.callback.onItemClicked(item);
		}

		@Override
		public void onItemClick(ImgUploadItemImpl item) {
			// The position in the shared list selects which image the preview opens on. In NUM
			// mode it is forced to 0, because one thumbnail stands for the whole set.
			int position = UpLoadGallery.this.items.indexOf(item);
			if (mode == DisplayMode.NUM) {
				position = 0;
			}
			// The preview window exists only after setTitleBarInfo has been called; before that a
			// click opens nothing.
			if(null != popupWindow)
				popupWindow.show(position, UpLoadGallery.this.items);
			else
				new RuntimeException("fullScreenSlidePopupWindow is null,title is no init!!!");
		}

		@Override
		public void onAddClick() {
			// Remaining room is maxCount minus current items. With maxCount 5 and 3 items, the
			// dialog may pick up to 2. With 5 items, 0 < 1, so a toast shows and no dialog opens.
			if ((maxCount - items.size()) < 1) {
				ToastManager.getInstance().show("只能上传" + maxCount + "张图片");
				return;
			}
			// Requires the view's context to be a FragmentActivity, since the dialog needs its
			// support FragmentManager.
			FragmentActivity tempContext = (FragmentActivity) context;
			// 显示从相册选取照片的dialog
			photoDialog.show(tempContext.getSupportFragmentManager(),
					maxCount - items.size(), tag);
			photoDialog.setSelectMode(addPriceModle);
		}
	};

	/**
	 * 添加默认的占位图view
	 */
	private void addPlaceholderView() {
		// The placeholder uses the privacy flag as it stands during construction, before any
		// setPrivate call can run.
		GalleryView view = new GalleryView(context, galleryListener);
		view.setPrivate(isPrivate());
		view.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dp2px(70), DensityUtil.dp2px(70)));
		galleryContainer.addView(view);
	}

	/**
	 * 添加图片的监听
	 * 
	 * @see com.xw.common.widget.dialog.photoselect.versiontwo.SelectGetPhotoDialogFragment.PhotoSelectCallback
	 */
	private final PhotoSelectCallback dialogListener = new PhotoSelectCallback() {
		@Override
		public void onPhotoSelected(List<String> photos) {
			// Selected photo paths go straight into the mode-specific add logic.
			addPhotos(photos);
		}
	};

	/**
	 * 设置标题栏信息并创建图片全屏预览窗口
	 * 
	 * @param titleBar
	 */
	public void setTitleBarInfo(TitleBar2 titleBar) {
		titleBarInfo = titleBar;
		// Creates the full-screen preview bound to the given title bar and routes its delete
		// events to popupListener. Image clicks depend on this having been called.
		popupWindow = new FullScreenSlideLocalPopupWindow(context, titleBar);
		popupWindow.setPopupListener(popupListener);
	}

	/**
	 * 图片Popup视图的相关数据监听，已相册的方式
	 * 
	 * @see com.xw.common.widget.dialog.FullScreenSlideLocalPopupWindow.PopupListener
	 */
	private final FullScreenSlideLocalPopupWindow.PopupListener popupListener = new FullScreenSlideLocalPopupWindow.PopupListener() {
		@Override
		public void onDelete(int position) {
			// Deletion is skipped entirely when the list is empty or no client callback is set.
			if (UpLoadGallery.this.items.size() > 0) {
				if (UpLoadGallery.this.callback == null)
					return;
				ImgUploadItemImpl item = UpLoadGallery.this.items
						.get(position);
				// An item still uploading cannot be deleted; the user sees a toast and the list
				// stays unchanged.
				if (item.getStatus() == UploadStates.UploadStatus.Uploading) {
					ToastManager.getInstance().show("上传过程中不能删除");
					return;
				} else {
					if (null != item) {
						// The item is removed from the shared list and marked cancelled before the
						// client hears of it, so the uploader and the client see it gone.
						UpLoadGallery.this.items.remove(position).setCanCel(
								true);
						UpLoadGallery.this.callback.onItemRemoved(item);
						switch (UpLoadGallery.this.mode) {
						case SROLL:
							// Child 0 is the placeholder, so item position p lives at child p + 1.
							// For example, deleting item 0 removes child 1.
							UpLoadGallery.this.galleryContainer
									.removeViewAt(position + 1);// 第一个view为默认的占位图添加按钮
							break;
						case SROLL_DESCRIBE:
							UpLoadGallery.this.galleryContainer
									.removeViewAt(position + 1);// 第一个view为默认的占位图添加按钮
							break;
						case ONE:
							// ONE mode keeps its single view and only switches it back to its
							// first displayed child instead of removing it.
							oneGallery.setDisplayedChild(0);
							break;
						case NUM:
							// When the last item goes, child 1 (the count thumbnail) and the count
							// label are removed, leaving just the placeholder. Otherwise only the
							// count text is refreshed.
							if (UpLoadGallery.this.items.size() == 0) {
								UpLoadGallery.this.galleryContainer
										.removeViewAt(1);// 第一个view为默认的占位图添加按钮
								UpLoadGallery.this.galleryContainer
										.removeView(countText);
							} else {
								UpLoadGallery.this.countText
										.setText(UpLoadGallery.this.items.size()
												+ "张图");
							}
							break;
						default:
							break;
						}

						return;
					}
				}

			}
		}
	};

	private void addPhotos(List<String> list) {

		// An empty selection does nothing. Items are appended only inside each image loader's
		// onLoaded, so the list grows asynchronously, in load-completion order.
		if (list.size() > 0) {
			switch (mode) {
			case ONE:
				galleryContainer.removeAllViews();
				oneGallery = new GalleryView(context, galleryListener);
				oneGallery.setPrivate(isPrivate());
				LinearLayout.LayoutParams oneItemParams = new LinearLayout.LayoutParams(
						DensityUtil.dp2px(70), DensityUtil.dp2px(70));
				oneGallery.setLayoutParams(oneItemParams);
				galleryContainer.addView(oneGallery);
				ServiceLocator.getInstance().getImageLoader().load(list.get(0),
						new ImageLoadListener() {
							@Override
							public void onLoaded(Object object) {
								final ImageResult ir = (ImageResult) object;
								oneGallery.setBitmap(ir.getBitmap());
								UpLoadGallery.this.items.add(oneGallery.addPicture(
										ir, uploader));
							}
						});
				break;
			case NUM:
				// A new count thumbnail is made when none exists or the old one was detached by a
				// delete that emptied NUM mode.
				if (countGallery == null || countGallery.getParent() == null) {
					countGallery = new GalleryView(context, galleryListener);
					countGallery.setPrivate(isPrivate());
				}
				if (0 == galleryContainer.getChildCount()
						|| 1 == galleryContainer.getChildCount()) {
					countGallery.setLayoutParams(itemLayoutParams);
					galleryContainer.addView(countGallery);

					itemLayoutParams.gravity = Gravity.BOTTOM;
					countText.setLayoutParams(itemLayoutParams);
					countText.setTextColor(getResources().getColor(
							AppResources.color.color_888888));
					countText.setTextSize(DensityUtil.dp2px(7));
					countText.setGravity(Gravity.BOTTOM);
					galleryContainer.addView(countText);
				}
				// Sets the progress denominator to the size of this batch alone.
				totalSize = list.size();
				for (int i = 0; i < list.size(); i++) {
					ServiceLocator.getInstance().getImageLoader().load(list.get(i),
							new ImageLoadListener() {
								@Override
								public void onLoaded(Object object) {
									final ImageResult ir = (ImageResult) object;
									countGallery.setBitmap(ir.getBitmap());
									UpLoadGallery.this.items
											.add(countGallery.addPicture(ir,
													uploader));
									UpLoadGallery.this.countText
											.setText(UpLoadGallery.this.items.size()
													+ "张图");
								}
							});
				}
				break;
			case SROLL:
				int size = list.size();
				for (int i = 0; i < size; i++) {
					final GalleryView galleryView = new GalleryView(context,
							galleryListener);
					galleryView.setPrivate(isPrivate());
					galleryView.setLayoutParams(itemLayoutParams);
					// Each thumbnail is added at once so the row shows a slot for every picked
					// photo while its image loads.
					galleryContainer.addView(galleryView);
					ServiceLocator.getInstance().getImageLoader().load(list.get(i),
							new ImageLoadListener() {
								@Override
								public void onLoaded(Object object) {
									final ImageResult ir = (ImageResult) object;
									galleryView.setBitmap(ir.getBitmap());
									UpLoadGallery.this.items.add(galleryView
											.addPicture(ir, uploader));
									// After loading, the view is moved to index items.size() so
									// that view order matches list order despite load order. With
									// the placeholder at 0 and two items now listed, the view
									// lands at child 2, which is the slot onDelete computes as
									// position 1 + 1.
									galleryContainer.removeView(galleryView);
									galleryContainer.addView(galleryView, UpLoadGallery.this.items.size());
								}
							});
				}
				break;
			case SROLL_DESCRIBE:
				for (int i = 0; i < list.size(); i++) {
					final DescribeGalleryView view = new DescribeGalleryView(
							context, galleryListener);
					itemLayoutParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					itemLayoutParams
							.setMargins(0, DensityUtil.dp2px(5), 0, 0);
					view.setLayoutParams(itemLayoutParams);
					galleryContainer.addView(view);
					ServiceLocator.getInstance().getImageLoader().load(list.get(i),
							new ImageLoadListener() {

								@Override
								public void onLoaded(Object object) {
									final ImageResult ir = (ImageResult) object;
									view.setBitmap(ir.getBitmap());
									// Unlike the other modes, the describe view receives the
									// privacy flag directly from addPicture.
									UpLoadGallery.this.items.add(view
											.addPicture(ir, uploader, isPrivate()));
								}
							});
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 可以单独在外部设置回调
	 * 
	 * @param callBack
	 */
	public void setCallBack(Callback callBack) {
		// Replaces any callback set by configure; the listeners read this field at event time, so
		// the change applies to later events.
		this.callback = callBack;
	}

	/**
	 * 获取当前图片配置是否为隐私
	 * 
	 * @return 图片当前配置的private配置
	 */
	public boolean isPrivate() {
		return privateFlag;
	}

	/**
	 * 设置图片private或public
	 * 
	 * @param privateFlag
	 */
	public void setPrivate(boolean privateFlag) {
		// Only views created after this call pick up the new flag; thumbnails already built keep
		// the value they were given.
		this.privateFlag = privateFlag;
	}

}
