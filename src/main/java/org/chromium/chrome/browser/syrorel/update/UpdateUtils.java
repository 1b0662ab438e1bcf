/*
 * Asks the server whether a newer Android build exists and, if so, offers it and starts its
 * download. checkUpdateVersion starts a thread that calls getUpdateInfo, which sends the request
 * through NetRequestUtil and turns the reply into an UpdateResponseModel or null with
 * parseUpdateResponse. showUpdateInfoDialogIfNeed then compares versions with isSmaller. It either
 * shows UpdateInfoDialog, whose update button leads through updatingApk to UpdatingDialog, or
 * shows an optional toast. Each outcome without the dialog calls the optional
 * DialogDismissListener, and inside the dialog the close button calls it.
 */
package org.chromium.chrome.browser.syrorel.update;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.wombat.ss.util.StringUtils;
import com.syrorel.browser.R;

import org.chromium.base.BuildInfo;
import org.chromium.base.ContextUtils;
import org.chromium.base.Log;
import org.chromium.chrome.browser.omaha.VersionNumber;
import org.chromium.chrome.browser.starspeed.SDeviceInfo;
import org.chromium.chrome.browser.starspeed.ui.dialog.NewLoadingDialog;
import org.chromium.chrome.browser.syrorel.ui.dialog.UpdateInfoDialog;
import org.chromium.chrome.browser.syrorel.util.HttpUtil;
import org.chromium.chrome.browser.starspeed.util.ILog;
import org.chromium.chrome.browser.starspeed.util.NetRequestUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtils {

    /**
     * The request starts on a new thread. mProgressDialog is dismissed and the dialog logic runs
     * on every answer. An empty body, a parse failure, error() or failed() come back as a null
     * model, which counts as no update.
     */
    public void checkUpdateVersion(
            final AppCompatActivity activity,
            final boolean showToast,
            NewLoadingDialog mProgressDialog,
            DialogDismissListener dialogDismissListener)
    {
        (new Thread(new Runnable() {
            @Override
            public void run() {

                UpdateUtils.this.getUpdateInfo(new HttpResponse() {
                    @Override
                    public void httpResponse(UpdateResponseModel data) {
                        // The loading dialog is closed before any result dialog or toast, on
                        // success and on failure alike, and it may be null when the check runs
                        // without one.
                        if(mProgressDialog!=null){
                            mProgressDialog.dismiss();
                        }
                        showUpdateInfoDialogIfNeed(data, activity, showToast, dialogDismissListener);
                    }
                });
            }
        })).start();
    }

    /**
     * Called when the check ends without an update dialog, when showing the result throws, or when
     * the dialog's close button is pressed.
     */
    public interface DialogDismissListener {
        void onDismiss();
    }
    public interface HttpResponse {
        void httpResponse(UpdateResponseModel responseModel);
    }

    /**
     * Returns the installed versionName, or "1.1.5" when the package lookup fails. Each call also
     * passes the PackageInfo to BuildInfo.setBrowserPackageInfo.
     */
    public static String getCurrentVersion() {
        String versionStr = "1.1.5";
        try {
            PackageManager manager = ContextUtils.getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(ContextUtils.getApplicationContext().getPackageName(), 0);
            versionStr = info.versionName;
            BuildInfo.setBrowserPackageInfo(info);
        } catch (PackageManager.NameNotFoundException e) {
            versionStr= "1.1.5";
        }
        return  versionStr;
    }

    /**
     * Builds the query from platform, app tag, current version, device id and channel joined by
     * "&", and sends it to the commons/update_app route. Each of success, error and failed ends by
     * handing httpResponse a model or null.
     */
    private void getUpdateInfo( final  HttpResponse httpResponse) {

        String param = "";
        param += ("platform=android");
        param += "&app_version=xingsu";
        param += "&app_version_number=" + getCurrentVersion();
        param += "&device_uuid=" + SDeviceInfo.device_uuid;
        param += "&app_channel=0Y0NKZ";
        Log.i("requestUrl", "getUpdateInfo" + param);
        NetRequestUtil netRequestUtil = new NetRequestUtil();
        netRequestUtil.requestRouteGet(param, "commons/update_app",
                new HttpUtil.HttpResultListener() {

                    @Override
                    public void success(String responseJson) {
                        ILog.e15("response url : " + responseJson);
                        try {
                            // An empty body reaches the callback as a null model.
                            if (StringUtils.isEmpty(responseJson)) {
                                httpResponse.httpResponse(null);
                                return;
                            }
                            // A body that does not parse also gives a null model. Exceptions thrown
                            // by the callback itself are caught and logged below.
                            UpdateResponseModel responseModel = parseUpdateResponse( responseJson );
                            httpResponse.httpResponse( responseModel );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void error() {
                        // Both error and failed report null, so network problems reach
                        // showUpdateInfoDialogIfNeed the same way as no update.
                        httpResponse.httpResponse(null);
                    }

                    @Override
                    public void failed() {
                        httpResponse.httpResponse(null);
                    }
                });
    }


    private void  showUpdateInfoDialogIfNeed(UpdateResponseModel updateResponseModel, final AppCompatActivity activity, boolean showToast, DialogDismissListener dialogDismissListener) {

        String errorMasg = null;
        String update_url = null;
        final String finalUpdate_url;
        String newVersion;

        try {
            // An IS_UPDATE that is null, or any value other than "0", goes on to the version
            // checks.
            if (updateResponseModel == null || updateResponseModel.getSettings() == null || "0".equals(updateResponseModel.getSettings().getIS_UPDATE())) {
                errorMasg = "无更新版本";
            } else if (updateResponseModel.getSettings().getVersionName() == null ||
                    updateResponseModel.getSettings().getVersionName().equals("")) {
                errorMasg = "无更新版本";
            } else {
                newVersion = updateResponseModel.getSettings().getVersionName();
                String currentVersion = UpdateUtils.getCurrentVersion();
                if (isSmaller(currentVersion,newVersion)) {
                    update_url = updateResponseModel.getSettings().getUPDATE_URL();
                    if (StringUtils.isBlank(update_url)) {
                        errorMasg = "下载地址为空";
                    }
                }else{
                    errorMasg = "当前已是最新版本";
                }
            }
            // Copied into a final local because the click listener below captures it. It holds a
            // non-blank URL whenever errorMasg is still null, the only case in which the dialog is
            // built.
            finalUpdate_url = update_url;

            if (errorMasg == null) {
                UpdateInfoDialog dialog = UpdateInfoDialog.newInstance(new UpdateInfoDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v) {
                        if (v.getId() == R.id.btn_update) {
                            updatingApk(finalUpdate_url, activity);
                        }else if (v.getId() == R.id.iv_close) {
                            if (dialogDismissListener!=null) {
                                dialogDismissListener.onDismiss();
                            }
                        }
                    }
                }, activity, updateResponseModel);
                dialog.show(activity.getSupportFragmentManager(), "dialog");
            } else {
                // The toast is posted to the main looper, so it is shown on the main thread
                // whichever thread calls this method.
                if (showToast) {
                    String errorMasgMsg = errorMasg;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, errorMasgMsg, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                // Called after the toast is queued, whether showToast is set or not, so the caller
                // learns the check ended without a dialog.
                if (dialogDismissListener!=null) {
                    dialogDismissListener.onDismiss();
                }
            }
        } catch (Exception e) {
            // Any exception, for example from showing the dialog, still calls the listener before
            // the trace is printed.
            if (dialogDismissListener!=null) {
                dialogDismissListener.onDismiss();
            }
            e.printStackTrace();
        }
    }

    /**
     * Opens UpdatingDialog with the URL, and that dialog starts the download itself when its view
     * is created. The listener passed here does nothing for any view id.
     */
    private void updatingApk(final String update_url, final AppCompatActivity activity){

        UpdatingDialog updatingDialog = UpdatingDialog.newInstance(new UpdatingDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                switch (v.getId()){

                }
            }
        }, activity, update_url);
        updatingDialog.show(activity.getSupportFragmentManager(), "dialog");
    }


    /**
     * Returns a model only when the reply has "success" true and a "data" object. A missing or
     * non-boolean success, or a data value that is not an object, throws a JSONException and gives
     * null. The "data" test searches the whole serialized reply, so a match found elsewhere still
     * reaches getJSONObject, which then throws.
     */
    private UpdateResponseModel parseUpdateResponse(String responseJson) {
        try {
            JSONObject  result = new JSONObject(responseJson);
            boolean success = result.getBoolean("success");
            String strResult = result.toString();
            if (success && strResult.contains("data")) {
                JSONObject obj = result.getJSONObject("data");
                if (obj!=null) {
                    return new UpdateResponseModel().fromJson(obj.toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isSmaller(String some_version_1, String some_version_2) {
        String[] parts_v1 = some_version_1.split("\\.");
        if (parts_v1.length == 3)
            some_version_1 += ".0";
        else if (parts_v1.length == 2)
            some_version_1 += ".0.0";
        else if (parts_v1.length == 1)
            some_version_1 += ".0.0.0";

        String[] parts_v2 = some_version_2.split("\\.");
        if (parts_v2.length == 3)
            some_version_2 += ".0";
        else if (parts_v2.length == 2)
            some_version_2 += ".0.0";
        else if (parts_v2.length == 1)
            some_version_2 += ".0.0.0";

        VersionNumber currentVersion = VersionNumber.fromString(some_version_1);
        VersionNumber remoteVersion = VersionNumber.fromString(some_version_2);
        if (currentVersion != null && remoteVersion != null)
            return currentVersion.isSmallerThan(remoteVersion);

        return false;
    }


}
