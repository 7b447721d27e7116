/*
 * ViewPager adapter that shows one zoomable photo per upload item. Each page is inflated and its
 * PhotoView is filled from the item's local file when that file exists, or else from the item's
 * URL with a fallback drawable. The page is then added to the container and returned as its own
 * key. destroyItem removes that same view, and isViewFromObject relies on the page and its key
 * being the same object.
 */
package com.xw.common.widget.dialog.photoselect;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.xw.base.component.image.ImageLoader;
import com.xw.base.component.image.ImageResult;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.common.AppResources;
import com.xw.common.servicelocator.ServiceLocator;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class FullScreenSlideLocalAdapter extends PagerAdapter {

	private Context context = null;

	private List<ImgUploadItemImpl> items = null;

	public FullScreenSlideLocalAdapter(Context context, List<ImgUploadItemImpl> items2) {
		this.context = context;
		items = items2;
	}

	@Override
	public int getCount() {
		// The count follows the list given at construction, so a list changed elsewhere needs
		// notifyDataSetChanged on this adapter.
		return items.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createPage(container, position);
	}

	/** 生成每一个页面 */
	public View createPage(ViewGroup vContainer, int position) {
		// Inflated with a null parent; layout params are supplied when the view is added to the
		// container at the end.
		View view = View.inflate(context, AppResources.layout.full_screen_slide_local_item, null);
		final ViewFlipper flipper = (ViewFlipper) view.findViewById(AppResources.id.vf_phone_view);
		flipper.setDisplayedChild(0);
		final PhotoView photoView = (PhotoView) view.findViewById(AppResources.id.pv_deitail_picture);
		String filePath = items.get(position).getFilePath();
		// The local file is used only when the path is non-empty and the file exists on disk.
		// Otherwise the image comes from the item's URL, with the error drawable as fallback.
		if (items != null && !TextUtils.isEmpty(filePath) && new File(items.get(position).getFilePath()).exists()) {
			ServiceLocator.getInstance().getImageLoader()
					.load(items.get(position).getFilePath(),
					new ImageLoader.ImageLoadListener() {
						@Override
						public void onLoaded(Object obj) {
							ImageResult imageResult = (ImageResult) obj;
							photoView.setImageBitmap(imageResult.getBitmap());
							flipper.setDisplayedChild(0);
						}
					});
		} else {
			ServiceLocator
					.getInstance()
					.getImageLoader()
					.displayImage(photoView, items.get(position).getUrl(),
							AppResources.drawable.xw_ic_error_pager_default);
			flipper.setDisplayedChild(0);
		}
		vContainer.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
