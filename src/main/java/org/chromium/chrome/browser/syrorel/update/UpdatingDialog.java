/*
 * Downloads the update package into the app cache while showing progress, checks that it has the
 * installed app's package name and signatures, and hands it to the system installer. newInstance
 * stores the listener, activity, URL and file path in static fields that every instance reads. It
 * must therefore run before the dialog is shown, and the latest call wins. onCreateView starts the
 * download, and the OkHttp callback reports progress, success or failure to mHandler by message
 * code. mHandler updates the views, runs installProcess, or deletes the file and shows a failure
 * toast, and installAPK has it end this process 500 ms after the installer starts.
 */
package org.chromium.chrome.browser.syrorel.update;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.DialogFragment;

import com.github.wombat.ss.util.LogUtils;
import com.syrorel.browser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.chromium.base.ContextUtils;
import org.chromium.chrome.browser.FileProviderHelper;
import org.chromium.ui.widget.Toast;

public class UpdatingDialog extends DialogFragment implements View.OnClickListener {


    private static OnItemClickListener onItemClickListener;
    private TextView tvProgress;
    /**
     * Written by the download thread and read by mHandler when a DOWNLOADING message arrives, so
     * the bar shows the latest percent computed.
     */
    private int progressPercent;
    /**
     * Message codes for mHandler: a progress update, a download finished and verified, a download
     * failed or rejected, and the end of the process after the installer starts.
     */
    private static final int DOWNLOADING = 1;
    private static final int DOWNLOADED = 2;
    private static final int DOWNLOAD_FAILED = 3;
    private static final int killProcess = 4;
    private ProgressBar mProgress;
    /**
     * Fixed cache path set by newInstance. Each download overwrites the file and a failure deletes
     * it.
     */
    private static String apkpath = "" ;
    private TextView tv_current_version;

    private OkHttpClient.Builder httpClientBuilder;
    private OkHttpClient okHttpClient;
    private Request request;
    private Call call;

    private static Activity mActivity;
    private static String update_url;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment. The download callback only sends it message codes, and all view work
     * happens here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOADING:
                    mProgress.setProgress(progressPercent);
                    tvProgress.setText("正在更新"+progressPercent+"% ...");
                    break;
                // installProcess dismisses the dialog, at once when installing is allowed, else
                // once the settings screen it opens for the permission returns to this dialog.
                case DOWNLOADED:
                    installProcess();
                    break;
                case DOWNLOAD_FAILED:
                    if (UpdatingDialog.this != null){
                        UpdatingDialog.this.dismiss();
                    }
                    // A failed or rejected download is removed, so the next download starts with
                    // no file at this path.
                    File downloadfile = new File(apkpath);
                    if (downloadfile.exists()){
                        downloadfile.delete();
                    }
                    Toast.makeText(UpdatingDialog.this.getActivity(), "下载失败", Toast.LENGTH_LONG).show();
                    break;
                // Ends this app's process; installAPK sends this message 500 ms after starting the
                // installer.
                case killProcess:
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
            }
        }
    };

    public static UpdatingDialog newInstance(OnItemClickListener listener, Activity activity, String update_url) {

        Bundle args = new Bundle();

        UpdatingDialog fragment = new UpdatingDialog();
        fragment.setArguments(args);

        UpdatingDialog.onItemClickListener = listener;
        UpdatingDialog.mActivity = activity;
        UpdatingDialog.update_url = update_url;
        UpdatingDialog.apkpath = ContextUtils.getApplicationContext().getCacheDir() + "/Downloads/xinghai.apk";

        // Back presses and outside touches cannot close the dialog while the download runs.
        fragment.setCancelable(false);

        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the window background so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = inflater.inflate(R.layout.dialog_updating, container, false);

        mProgress = rootView.findViewById(R.id.progressBar);
        tvProgress = rootView.findViewById(R.id.tv_progress);
        tv_current_version = rootView.findViewById(R.id.tv_current_version);
        tv_current_version.setText("当前版本 " +  UpdateUtils.getCurrentVersion());


        mProgress.setProgress(0);
        // Each creation of the view starts a download. downloadAPK only enqueues the call, so this
        // thread ends soon after.
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadAPK();
            }
        }).start();


        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null){
            onItemClickListener.onItemClick(v);
        }
        this.dismiss();
    }

    public interface OnItemClickListener {
        void onItemClick(View v);
    }

    /**
     * From Android O on, installing needs the per-app unknown-sources permission, and below O it
     * is assumed granted. Without it, this shows a toast and opens the settings screen with
     * request code 10086, keeping the dialog until that screen returns.
     */
    public void installProcess() {
        //开启安装权限
        boolean haveInstallPermission = true;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            haveInstallPermission = UpdatingDialog.mActivity.getPackageManager().canRequestPackageInstalls();
        }

        if (haveInstallPermission) {
            dismiss();
            installAPK();
        } else {
            android.widget.Toast.makeText(UpdatingDialog.mActivity, "安装应用需要打开未知来源权限，请去设置中开启权限", android.widget.Toast.LENGTH_LONG).show();
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startInstallPermissionSettingActivity();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10086 is the request code used in startInstallPermissionSettingActivity. The settings
        // screen returns cancelled even when the permission was granted, so that is asked again.
        if (requestCode == 10086) {
            dismiss();
            if (UpdatingDialog.mActivity.getPackageManager().canRequestPackageInstalls()) {
                installAPK();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        // The package URI opens the unknown-sources setting for this app's own entry.
        Uri packageURI = Uri.parse("package:" + UpdatingDialog.mActivity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, 10086);
    }

    /**
     * Builds a GET for the static update_url and enqueues it, so the body is read on OkHttp's
     * worker thread. Results reach the dialog only as messages to mHandler.
     */
    public void downloadAPK() {

        httpClientBuilder = new OkHttpClient.Builder();
        okHttpClient = new OkHttpClient();
        request = new Request.Builder()
                .url(update_url)
                .build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(e.getMessage());
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                // Copies the body in 2048-byte chunks and sends one progress message per chunk.
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                try {
                    is = response.body().byteStream();
                    // contentLength is -1 when the server sends no length.
                    long total = response.body().contentLength();
                    File file = new File(apkpath);
                    File files = new File(ContextUtils.getApplicationContext().getCacheDir() + "/Downloads");
                    // Creates the Downloads folder in the cache on first use, and FileOutputStream
                    // then truncates any earlier file at apkpath.
                    if (!files.exists()) {//判断是否存在
                        files.mkdirs();
                    }
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // For example, 1,000,000 of 4,000,000 bytes gives 0.25, which becomes 25. An
                        // unknown length (-1) shows 0.
                        float progresss = sum * 1.0f / total;
                        progressPercent = total > 0 ? (int) (progresss * 100) : 0;
                        mHandler.sendEmptyMessage(DOWNLOADING);
                    }
                    // The stream is flushed and closed before the signature check so that the
                    // check reads the whole file, and fos is set to null so finally does not close
                    // it again.
                    fos.flush();
                    fos.close();
                    fos = null;
                    // 下载完成
                    if (hasInstalledAppSignature(file)) {
                        // Only a file with this app's package name and the same signature set goes
                        // on to installing, and any other file takes the failure path and is
                        // deleted.
                        mHandler.sendEmptyMessage(DOWNLOADED);
                    } else {
                        mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                    }
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                    e.printStackTrace();
                    // Any exception while writing or checking counts as a failed download, and
                    // finally still closes whichever stream is open.
                    mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                } finally {
                    if (is != null)
                        is.close();
                    if (fos != null)
                        fos.close();
                }
            }
        });
    }

    /**
     * Goes on only for a file that exists and still passes the signature check, and a file that
     * fails is deleted. The check is repeated because this can run from onActivityResult after the
     * settings screen, not only right after the download.
     */
    public void installAPK() {
        final File file = new File(apkpath);
        if (!file.exists()) return;
        if (!hasInstalledAppSignature(file)) {
            file.delete();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent intent2 = new Intent(Intent.ACTION_VIEW);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // From Android N on, the installer gets a content URI from FileProviderHelper with
            // read permission instead of a file path.
            Uri contentUri = new FileProviderHelper().getContentUriFromFile(file);
            intent2.setDataAndType(contentUri, "application/vnd.android.package-archive");
            mActivity.startActivityForResult(intent2, 111);

            // The killProcess message ends this process 500 ms after the installer is started.
            Message msg = Message.obtain();
            msg.what = killProcess;
            mHandler.sendMessageDelayed(msg,500);
        } else {
            // The installer runs as another user and reads the file by its path, so the file and
            // its folder in the private cache are opened to it.
            file.setReadable(true, false);
            file.getParentFile().setExecutable(true, false);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setDataAndType(Uri.parse("file://" + file.toString()),
                    "application/vnd.android.package-archive");
            mActivity.startActivity(install);

            Message msg = Message.obtain();
            msg.what = killProcess;
            mHandler.sendMessageDelayed(msg,500);
        }
    }

    /**
     * True only when the archive parses, has this app's package name and at least one signature,
     * and its signature set equals the installed app's. Both sides become HashSets, so order and
     * duplicates do not matter. For example, an archive signed with another key, or built for
     * another package, returns false, as does a failed package lookup.
     */
    private static boolean hasInstalledAppSignature(File file) {
        try {
            PackageManager pm = ContextUtils.getApplicationContext().getPackageManager();
            String packageName = ContextUtils.getApplicationContext().getPackageName();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !packageName.equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
