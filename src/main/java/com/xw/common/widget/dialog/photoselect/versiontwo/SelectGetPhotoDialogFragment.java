/*
 * Runs one photo request end to end. A button opens either the camera, writing to a FileProvider
 * output file, or the gallery through GET_CONTENT, and the dialog hides while that activity is
 * open. onActivityResult then collects local paths, dismisses the dialog and hands the paths to
 * the callback. maxCount, selectMode and the pending camera file path are saved in the instance
 * state, since the fragment may be recreated while the other activity is in front. The callback is
 * not saved, so after recreation it must be set again to hear the result.
 */
package com.xw.common.widget.dialog.photoselect.versiontwo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.xw.base.util.Logger;
import com.xw.base.view.ToastManager;
import com.xw.customer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks where photos come from: the camera (拍照) or the gallery (从相册选择). The chosen photos
 * reach the callback as local file paths (gallery images are copied into the app's cache first).
 * The dialog stays added, hidden, while the camera or gallery is open, and goes when their result
 * is in.
 */
public class SelectGetPhotoDialogFragment extends DialogFragment implements View.OnClickListener {

    /** Hears the chosen photos. */
    public interface PhotoSelectCallback {
        /** @param photos local file paths, at most the count the dialog was shown for */
        void onPhotoSelected(List<String> photos);
    }

    /** Request codes of the camera and the gallery. */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_ALBUM = 2;

    /** Select modes: camera only, or camera and gallery. */
    public static final int MODE_CAMERA = 1;
    public static final int MODE_CAMERA_AND_ALBUM = 2;

    /** The tag showDialog uses. */
    public static final String TAG = "SelectGetPhotoDialogFragment";

    /** How many photos may be chosen when the dialog is shown for more than one. */
    public static final int DEFAULT_MAX_COUNT = 9;

    private static final String STATE_MAX_COUNT = "max_count";
    private static final String STATE_CAMERA_FILE = "camera_file";
    private static final String STATE_SELECT_MODE = "select_mode";

    private PhotoSelectCallback callback;
    private int maxCount = 1;
    private int selectMode = MODE_CAMERA_AND_ALBUM;
    /**
     * The path the camera was told to write to; set in openCamera and read back in
     * onActivityResult.
     */
    private String cameraFile;
    /**
     * Null until onCreateView, which is why setSelectMode checks it and onCreateView applies the
     * mode itself.
     */
    private View albumView;

    public void setPhotoSelectCallback(PhotoSelectCallback callback) {
        this.callback = callback;
    }

    /**
     * @param maxCount how many photos may be chosen (at least 1)
     */
    public void show(FragmentManager manager, int maxCount, String tag) {
        // Values below 1 become 1; this must be set before show, because openAlbum and
        // onActivityResult read it.
        this.maxCount = Math.max(1, maxCount);
        show(manager, tag);
    }

    /**
     * Shows the dialog under the tag TAG.
     *
     * @param single true: one photo; false: up to DEFAULT_MAX_COUNT
     */
    public void showDialog(FragmentManager manager, boolean single) {
        // true gives a maximum of 1 and false gives DEFAULT_MAX_COUNT, 9.
        show(manager, single ? 1 : DEFAULT_MAX_COUNT, TAG);
    }

    /** MODE_CAMERA or MODE_CAMERA_AND_ALBUM (the default). */
    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
        if (albumView != null) {
            albumView.setVisibility(selectMode == MODE_CAMERA ? View.GONE : View.VISIBLE);
        }
    }

    public int getMaxCount() {
        return maxCount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE with theme 0 keeps the default dialog theme but drops the title area.
        setStyle(STYLE_NO_TITLE, 0);
        if (savedInstanceState != null) {
            // Saved values replace the fields' current values; each field keeps its value if its
            // key is missing.
            maxCount = savedInstanceState.getInt(STATE_MAX_COUNT, maxCount);
            selectMode = savedInstanceState.getInt(STATE_SELECT_MODE, selectMode);
            cameraFile = savedInstanceState.getString(STATE_CAMERA_FILE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_MAX_COUNT, maxCount);
        outState.putInt(STATE_SELECT_MODE, selectMode);
        outState.putString(STATE_CAMERA_FILE, cameraFile);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xw_dialog_select_photo, container, false);
        view.findViewById(R.id.xw_select_photo_camera).setOnClickListener(this);
        albumView = view.findViewById(R.id.xw_select_photo_album);
        albumView.setOnClickListener(this);
        albumView.setVisibility(selectMode == MODE_CAMERA ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.xw_select_photo_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            // Done in onStart, once the dialog's window exists, to pin it to the bottom at full
            // width and its content's height.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.xw_select_photo_camera) {
            openCamera();
        } else if (id == R.id.xw_select_photo_album) {
            openAlbum();
        } else {
            // Any other click, such as the cancel view, dismisses without a result, and the
            // callback hears nothing.
            dismissAllowingStateLoss();
        }
    }

    private void openCamera() {
        // Uses the external cache when there is one, otherwise the internal cache; the name uses
        // the current milliseconds so each shot gets its own file.
        File dir = getActivity().getExternalCacheDir() != null ? getActivity().getExternalCacheDir() : getActivity().getCacheDir();
        File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        cameraFile = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera receives a content uri from the FileProvider whose authority is the package
        // name plus .fileprovider. A provider with that authority and a path covering this
        // directory must be declared, or getUriForFile throws.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file));
        start(intent, REQUEST_CAMERA);
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Asks for several images only when more than one may be chosen; onActivityResult still
        // cuts the result to maxCount.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        start(intent, REQUEST_ALBUM);
    }

    private void start(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
            // Hidden rather than dismissed, so the fragment stays added and receives
            // onActivityResult.
            if (getDialog() != null) {
                getDialog().hide();
            }
        } catch (Exception e) {
            Logger.e("SelectGetPhotoDialogFragment", "start>>>" + e);
            ToastManager.getInstance().show("无法打开相机或相册");
            dismissAllowingStateLoss();
        }
    }

    /**
     * The camera's or gallery's answer: RESULT_OK with the photo (gallery: the data's uri or
     * clip data; camera: the file it was asked to write) hands the photos to the callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> paths = new ArrayList<String>();
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // A missing or empty file gives length 0 and so no path.
                if (cameraFile != null && new File(cameraFile).length() > 0) {
                    paths.add(cameraFile);
                }
            } else if (requestCode == REQUEST_ALBUM && data != null) {
                List<Uri> uris = new ArrayList<Uri>();
                ClipData clip = data.getClipData();
                // Multiple picks arrive as clip data, while a single pick may come only through
                // getData, so both are read.
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                for (Uri uri : uris) {
                    // Stops at maxCount: with maxCount 3 and five images chosen, only the first
                    // three that can be read are kept.
                    if (paths.size() >= maxCount) {
                        break;
                    }
                    String path = toFile(getActivity(), uri);
                    if (path != null) {
                        paths.add(path);
                    }
                }
            }
        }
        // Dismissed on every result, including a cancel, and before the callback runs.
        dismissAllowingStateLoss();
        // An empty list, from a cancel or from images that could not be read, never reaches the
        // callback.
        if (!paths.isEmpty() && callback != null) {
            callback.onPhotoSelected(paths);
        }
    }

    /** @return the path of a local file holding the image at uri, or null when it can't be read */
    private static String toFile(Context context, Uri uri) {
        if (uri == null || context == null) {
            return null;
        }
        // A file uri already names a local file, so its path is used without copying.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // Every content uri is copied into the internal cache under a new nanoTime-based name
            // with a .jpg suffix, whatever the image's real format.
            File file = new File(context.getCacheDir(), "album_" + System.nanoTime() + ".jpg");
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 or 0.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            Logger.e("SelectGetPhotoDialogFragment", "toFile>>>" + uri + ": " + e);
            return null;
        }
    }
}
