/*
 * Turns one item into a single base64 upload request and reports the result both to the per-call
 * listener and to the item's scene. upload marks the item Uploading, reads the whole file, then
 * sends the request through RequestSender. The request's success, parse failure and error paths
 * all meet in end, which sets the final status and fires the listener events in order. As a scene
 * itself it ignores ended items; ImgUploadCallback extends it to watch a list.
 */
package com.xw.base.component.upload.manager;

import android.util.Base64;

import com.xw.base.component.upload.ImgUploadCallback;
import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.component.upload.UploadStates.UploadStatus;
import com.xw.base.component.upload.core.UploadListener;
import com.xw.base.component.upload.scene.UploadScene;
import com.xw.common.model.base.ModelRequest;
import com.xw.common.net.RequestCallback;
import com.xw.common.net.RequestError;
import com.xw.common.util.CurrentUser;
import com.xw.fwcore.interfaces.IOpType;
import com.xw.fwcore.network.RequestSender;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads images to the server: the call "upload/image" takes the session, the image file as
 * base64 ("image"), its file name and whether it is private, and answers {id, url}.
 */
public class UploadManager implements UploadScene {

    /** The server call. */
    public static final String PATH = "upload/image";

    /** The operation of an upload request. */
    public static final IOpType OP_UPLOAD = new IOpType() {
        // Matches by identity only, so just this one constant counts as an upload operation.
        @Override
        public boolean matches(Object other) {
            return other == this;
        }

        @Override
        public String toString() {
            return "Upload_Image";
        }
    };

    /**
     * Sends the item's file; the listener and the item's scene hear how it went. A cancelled item
     * is not sent. An item whose file can't be read fails.
     */
    public void upload(final ImgUploadItemImpl item, final UploadListener listener) {
        // An anonymous instance with only the default empty methods, so the code below can call l
        // without null checks.
        final UploadListener l = listener != null ? listener : new UploadListener() {
        };
        // A cancelled item is left untouched: its status stays as it was and the scene is not
        // told.
        if (item.isCanCel()) {
            l.onCanceled();
            return;
        }
        // The status changes before any callback, so onUploading and a scene scan already see
        // Uploading.
        item.setStatus(UploadStatus.Uploading);
        item.setPercent(0);
        l.onStart();
        l.onUploading(item);

        // The whole file is read and encoded in memory on the calling thread before the request is
        // built.
        String image = readBase64(item.getFilePath());
        if (image == null) {
            // Goes through end, so the item becomes Failed and its scene is told just as for a
            // server error.
            end(item, false, l);
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // The image travels as one base64 string, and the file name is only the last path segment,
        // so "/a/b/c.jpg" is sent as "c.jpg".
        params.put("sessionId", CurrentUser.getSessionId());
        params.put("image", image);
        params.put("fileName", new File(item.getFilePath()).getName());
        params.put("isPrivate", item.isPrivate());
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(ModelRequest request, String data) {
                try {
                    JSONObject answer = new JSONObject(data);
                    // getString throws when "id" or "url" is missing, and so does unparsable data;
                    // the catch then ends the item as Failed.
                    item.setFileId(answer.getString("id"));
                    item.setUrl(answer.getString("url"));
                    end(item, true, l);
                } catch (Exception e) {
                    end(item, false, l);
                }
            }

            @Override
            public void onError(RequestError error) {
                end(item, false, l);
            }
        };
        // The same callback goes both into the ModelRequest and into send.
        RequestSender.getInstance().send(new ModelRequest(PATH, OP_UPLOAD, callback), params, callback);
    }

    private void end(ImgUploadItemImpl item, boolean uploaded, UploadListener l) {
        // Cancellation only counts when the send succeeded; a cancelled item whose send failed is
        // reported as an ordinary failure with onFailure and onFinish.
        boolean canceled = uploaded && item.isCanCel();
        if (canceled) {
            // Removed while it was being sent: it is not the screen's any more.
            item.setStatus(UploadStatus.Failed);
            l.onCanceled();
        } else if (uploaded) {
            item.setStatus(UploadStatus.Uploaded);
            // Progress is reported once, at 100, just before onSuccess; no intermediate percents
            // are produced.
            item.setPercent(100);
            l.onProgress(item);
            l.onSuccess(item);
        } else {
            item.setStatus(UploadStatus.Failed);
            l.onFailure(item);
        }
        // onFinish pairs only with onSuccess or onFailure, so a cancelled item never gets it.
        if (!canceled) {
            l.onFinish();
        }
        UploadScene scene = item.getScene();
        if (scene != null) {
            // The scene hears first, so an ImgUploadCallback has already run onUploadComplete
            // before the listener's onAllUploaded below.
            scene.onItemEnded(item);
            // The list is scanned again after the scene runs; if the scene changed statuses or
            // items, the result can differ from what it saw.
            if (scene instanceof ImgUploadCallback && ((ImgUploadCallback) scene).isComplete()) {
                l.onAllUploaded(((ImgUploadCallback) scene).getItems());
            }
        }
    }

    /** @return the file's bytes as base64, or null when it can't be read */
    private static String readBase64(String path) {
        // A null or empty path yields null, which upload treats as a failed item.
        if (path == null || path.length() == 0) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, so looping while the count is above 0 stops there.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            // NO_WRAP leaves out the line breaks the default encoding inserts every 76 characters,
            // so the request value is a single line.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any read error, such as a missing file or no permission, becomes null and so a
            // failed item.
            return null;
        }
    }

    /** A plain manager hears nothing of its items. */
    @Override
    public void onItemEnded(ImgUploadItemImpl item) {
    }
}
