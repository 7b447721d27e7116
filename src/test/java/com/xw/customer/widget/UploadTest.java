/*
 * Uploads files through the ServiceLocator's upload manager against the test server and checks the
 * outcome three ways: the listener call recorded in heard and the upload item's status. On success
 * it also fetches the returned URL over HTTP and compares the served bytes with those written.
 */
package com.xw.customer.widget;

import com.xw.base.component.upload.ImgUploadItemImpl;
import com.xw.base.component.upload.UploadStates.UploadStatus;
import com.xw.base.component.upload.core.UploadListener;
import com.xw.common.servicelocator.ServiceLocator;
import com.xw.customer.AppTestCase;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Uploading an image file for the logged-in user.
 */
public class UploadTest extends AppTestCase {

    /** What the listener heard: "success" or "failure". */
    private final List<String> heard = new ArrayList<String>();

    private ImgUploadItemImpl upload(String path) {
        ImgUploadItemImpl item = new ImgUploadItemImpl(null);
        item.setFilePath(path);
        // The listener records only which outcome arrived; the object it is handed is not checked.
        ServiceLocator.getInstance().getUploadManager().upload(item, new UploadListener() {
            @Override
            public void onSuccess(Object uploaded) {
                heard.add("success");
            }

            @Override
            public void onFailure(Object failed) {
                heard.add("failure");
            }
        });
        // Settling the host runs the pending upload work, so the outcome is known before the
        // caller checks heard or the status.
        host.settle();
        return item;
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Fails at once on any status but 200, before reading the body.
        assertEquals(200, connection.getResponseCode());
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads until the stream's end, where read returns -1; with a 4096-byte buffer, read never
        // returns 0.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void anUploadedFileIsServedBackAtItsUrl() throws Exception {
        login();
        // Arbitrary bytes written to a temporary file; the test only needs the same bytes to come
        // back.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0, 1, 2, 3, 'x', 'w', (byte) 0xD9};
        File file = File.createTempFile("shop", ".jpg");
        file.deleteOnExit();
        Files.write(file.toPath(), bytes);

        ImgUploadItemImpl item = upload(file.getPath());
        assertEquals(Arrays.asList("success"), heard);
        assertEquals(UploadStatus.Uploaded, item.getStatus());
        // The item's URL must end in /file/ and its file id; the failure message shows the URL.
        assertTrue(item.getUrl(), item.getUrl().endsWith("/file/" + item.getFileId()));
        assertArrayEquals(bytes, get(item.getUrl()));
    }

    @Test
    public void aMissingFileFails() {
        login();
        // A path to a file that does not exist reports failure and marks the item Failed.
        ImgUploadItemImpl item = upload(new File("no-such-dir", "gone.jpg").getPath());
        assertEquals(Arrays.asList("failure"), heard);
        assertEquals(UploadStatus.Failed, item.getStatus());
    }
}
