/*
 * checkUpgrade sends the installed version to the server, parses the answer into UpgradeInfo with
 * Jackson and then takes one of three paths: it reports an error, shows the install dialog, or
 * reports that the check is ignored. A click in the dialog may open the download url and always
 * tells the listener the answer. The found-new flag stays on the manager for later reads, and each
 * callback reads the listener when it runs, so a listener set after checkUpgrade still takes
 * effect.
 */
package com.xw.common.component.upgrade;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.xw.common.model.base.ModelRequest;
import com.xw.common.net.RequestCallback;
import com.xw.common.net.RequestError;
import com.xw.common.widget.dialog.CallDialog;
import com.xw.common.widget.dialog.DialogClickListener;
import com.xw.fwcore.network.RequestSender;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server whether a newer version of the app exists and, if so, whether to install it.
 */
public class UpgradeManager {

    public static final String DIALOG_ASK_INSTALL = "DIALOG_ASK_INSTALL";

    private UpgradeListener mUpgradeListener;

    /** Whether the last check found a newer version (the settings' "about" shows it). */
    private boolean mHasNewVersion;

    public boolean hasNewVersion() {
        return mHasNewVersion;
    }

    public void setUpgradeListener(UpgradeListener listener) {
        mUpgradeListener = listener;
    }

    public void checkUpgrade(final Activity activity) {
        Map<String, Object> params = new HashMap<String, Object>();
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            params.put("versionCode", info.versionCode);
            params.put("versionName", info.versionName);
        } catch (Exception e) {
            // When the package lookup fails, only versionCode 0 is sent, with no versionName.
            params.put("versionCode", 0);
        }
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(ModelRequest request, String data) {
                UpgradeInfo info;
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    // Unknown fields in the answer are ignored instead of failing the parse.
                    mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    info = mapper.readValue(data, UpgradeInfo.class);
                } catch (Exception e) {
                    // Empty or malformed data also ends up here and takes the error path.
                    info = null;
                }
                // Set before branching, so it is false after any parse failure and true whenever
                // the server reported a new version, even when no dialog is shown.
                mHasNewVersion = info != null && info.hasNew;
                if (info == null) {
                    notifyError(null);
                } else if (info.hasNew && !activity.isFinishing()) {
                    askInstall(activity, info);
                } else if (mUpgradeListener != null) {
                    mUpgradeListener.onUpgradeIgnore(info);
                }
            }

            @Override
            public void onError(RequestError error) {
                // A request error gives no UpgradeInfo, and mHasNewVersion keeps its earlier
                // value.
                notifyError(null);
            }
        };
        RequestSender.getInstance().send(new ModelRequest("app/checkUpgrade", null, callback), params, callback);
    }

    private void notifyError(UpgradeInfo info) {
        if (mUpgradeListener != null) {
            mUpgradeListener.onUpgradeError(info);
        }
    }

    private void askInstall(final Activity activity, final UpgradeInfo info) {
        CallDialog dialog = new CallDialog(activity);
        // A null description leaves only the version line; a non-null description goes on a second
        // line.
        dialog.setMessage("发现新版本 " + info.versionName + (info.description != null ? "\n" + info.description : ""));
        dialog.setButtonTexts("下次再说", "立即更新");
        dialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // Only the negative button counts as yes here, and only a yes with a non-null url
                // starts a view intent for that url.
                boolean yes = which == DialogInterface.BUTTON_NEGATIVE;
                if (yes && info.url != null) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.url)));
                }
                if (mUpgradeListener != null) {
                    // The listener hears every click, whether yes or no.
                    mUpgradeListener.onUpgradeDialogClick(info, DIALOG_ASK_INSTALL, yes);
                }
            }
        });
        dialog.show();
    }
}
