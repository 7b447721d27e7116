/*
 * Loads and edits a remark for the service given by "serviceId" in the activity bundle: a
 * description of at most 800 characters plus up to 8 photos. Once the view is created,
 * requestRemark asks for the saved remark, and an Example_Get reply fills the gallery and the text
 * box. The submit button rebuilds the photo list from uploaded gallery items as a JSON array, then
 * either shows a toast for a blank description or shows the loading dialog. An Example_Set success
 * shows a toast and finishes the captured activity, while failures of either action return to the
 * normal view.
 */
package com.xw.customer.view.example;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.viewinject.core.ViewInjector;
import com.lib.viewinjector.view.annotation.ViewInject;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.ui.titlebar.TitleBar2;
import com.xw.base.view.ToastManager;
import com.xw.common.bean.recruitment.Photo;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.common.widget.photochooser.PhotoGalleryBase;
import com.xw.common.widget.photochooser.PhotoGalleryHorizontalMulti;
import com.xw.customer.R;
import com.xw.customer.constants.ActionType;
import com.xw.customer.controller.ExampleController;
import com.xw.customer.view.BaseViewFragment;
import com.xw.customer.viewdata.example.ExampleRemarkData;
import com.xw.fwcore.error.ErrorInfo;
import com.xw.fwcore.interfaces.RequestAction;
import com.xw.fwcore.interfaces.ResponseData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExampleRemarkFragment extends BaseViewFragment implements View.OnClickListener {

	private View rootView;

	@ViewInject(R.id.upLoadGallery_my_service_remark_case)
	private PhotoGalleryHorizontalMulti photoGallery;
	@ViewInject(R.id.tv_my_service_remark_case_pic)
	private TextView picHint;
	@ViewInject(R.id.tv_my_service_remark_case_procedure)
	private TextView countText;
	@ViewInject(R.id.et_my_service_remark_case_procedure_desc)
	private EditText descEdit;
	@ViewInject(R.id.btn_my_service_remark_case)
	private Button submitButton;

	/**
	 * Captured in onCreateContentView and used to finish the activity after a successful
	 * Example_Set.
	 */
	private FragmentActivity activity;

	private int serviceId;
	/**
	 * Refilled from the gallery on a submit click, and only when the gallery has items.
	 */
	private List<Photo> photos = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle SoftnessData = getActivityParamBundle();
		if (SoftnessData != null) {
			serviceId = SoftnessData.getInt("serviceId");
		}
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.xwc_frag_my_service_remark_case, null);
		// Injection must run before the setup calls, which all use the injected fields.
		ViewInjector.inject(this, rootView);

		captureActivity();
		setupGallery();
		setupListeners();

		return rootView;
	}

	private void captureActivity() {
		activity = getActivity();
	}

	private void setupListeners() {
		descEdit.addTextChangedListener(new TextWatcher() {

			// Once the text reaches this length, afterTextChanged cuts it to its first maxLength -
			// 1 characters and shows maxLength in the counter. For example, at 800 characters the
			// text keeps 799 and the counter reads 800/800.
			private int maxLength = 800;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int length = s.toString().length();
				if (length >= maxLength) {
					descEdit.setText(s.toString().subSequence(0, maxLength - 1));
					// Replacing the text resets the cursor, so it is moved back to the end of the
					// trimmed text.
					descEdit.setSelection(descEdit.getEditableText().toString().length());
					length = maxLength;
				}
				StringBuffer buffer = new StringBuffer();
				buffer.append(length).append("/").append(maxLength);
				countText.setText(buffer.toString());
			}
		});

		submitButton.setOnClickListener(this);
	}

	private void setupGallery() {
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
		titleBar.leftAction = ServiceLocator.getInstance().getTitleBarFactory().createBackButton();
		photoGallery.setTitleBarInfo(titleBar);
		// The gallery holds at most 8 photos.
		photoGallery.setMaxCount(8);
		photoGallery.setPrivate(true);

		photoGallery.setPhotoGalleryCallback(new PhotoGalleryBase.PhotoGalleryCallback() {
			@Override
			public void onSelectPhoto() {
				// The picture hint is visible only while the gallery holds no items.
				updatePicHint();
			}

			@Override
			public void onItemRemoved(ImgUploadItemImpl item) {
			}

			@Override
			public void onAllUploaded(List<ImgUploadItemImpl> items) {
			}

			@Override
			public void onItemUploaded(ImgUploadItemImpl item) {
			}

			@Override
			public void onItemUploadFailed(ImgUploadItemImpl item) {
			}
		});
	}

	private void updatePicHint() {
		if (photoGallery.getItems().size() > 0) {
			picHint.setVisibility(View.GONE);
		} else {
			picHint.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public TitleBar2 onCreateTitleBar() {
		TitleBar2 titleBar = ServiceLocator.getInstance().getTitleBarFactory().createTitleBar(getActivity());
		titleBar.setTitle(R.string.xwc_my_service_remark_case);
		return titleBar;
	}

	@Override
	public void onViewCreatedComplete(View view, Bundle savedInstanceState, Object savedInstanceStateObj) {
		ExampleController.getInstance().requestRemark(serviceId);
	}

	@Override
	public void onClick(View v) {
		if (v == submitButton) {
			if (photoGallery.getItems().size() > 0) {
				// The list is cleared first, so repeated clicks do not add the same photos again.
				photos.clear();
				int count = photoGallery.getItems().size();
				for (int i = 0; i < count; i++) {
					ImgUploadItemImpl item = photoGallery.getItems().get(i);
					// Only items with both a file id and a URL are kept, so null items and items
					// without both values are skipped.
					if (item != null && !TextUtils.isEmpty(item.getFileId()) && !TextUtils.isEmpty(item.getUrl())) {
						Photo newphoto = new Photo(item.getFileId(), item.getUrl());
						photos.add(newphoto);
					}
				}
			}
			JSONArray jsonarr = new JSONArray();
			if (photos.size() > 0) {
				for (Photo pt : photos) {
					JSONObject ja = new JSONObject();
					try {
						ja.put("id", pt.getId());
						ja.put("url", pt.getUrl());
						jsonarr.put(ja);
					} catch (JSONException e) {
						// If a put throws, that photo is left out of the array and the loop goes
						// on.
						e.printStackTrace();
					}
				}
			}
			// The check uses the trimmed text, so input made only of spaces counts as blank and
			// shows the toast instead of the loading dialog.
			if (TextUtils.isEmpty(descEdit.getEditableText().toString().trim()))
				ToastManager.getInstance().show("请填写备注");
			else
				super.showLoadingDialog();
		}
	}

	@Override
	protected void onRegisterControllerActions() {
		super.registerControllerAction(ExampleController.getInstance(), ActionType.Example_Get, ActionType.Example_Set);
	}

	@Override
	public void updateViewWithSuccessData(RequestAction action, com.xw.fwcore.interfaces.ActionType type, ResponseData data, Bundle savedInstanceState) {
		// Example_Get fills the form, and Example_Set confirms the save and closes the screen.
		if (ActionType.Example_Get.equals(type)) {
			showNormalView();
			bindRemarkData((ExampleRemarkData) data);
		} else if (ActionType.Example_Set.equals(type)) {
			ToastManager.getInstance().show(R.string.xwc_my_service_remark_case_commit_success);
			activity.finish();
		}
	}

	@Override
	public void updateViewWithFailData(RequestAction action, com.xw.fwcore.interfaces.ActionType type, ErrorInfo error, Bundle savedInstanceState) {
		if (ActionType.Example_Get.equals(type)) {
			if (error.getCode() != -31597) {
			}
			// The normal view is shown even when loading fails, so the form stays editable with
			// empty fields.
			showNormalView();
		} else if (ActionType.Example_Set.equals(type)) {
			showToast(error);
			showNormalView();
		}
	}

	private void bindRemarkData(ExampleRemarkData data) {
		// A null photo list is skipped. setText then fires the text watcher, so the counter
		// reflects the loaded content.
		if (data.getPhotoList() != null)
			photoGallery.addUploadedItems(data.getPhotoList());
		descEdit.setText(data.getContent());
	}

}
