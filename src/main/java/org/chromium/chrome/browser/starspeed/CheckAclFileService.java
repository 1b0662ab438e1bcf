/*
 * Runs as an Android service that, on creation, performs a single sequence of startup network jobs
 * on a background thread. The jobs look up the device's IP and location, wait until global
 * settings supply an api url, fetch and cache a route list, download a routes ACL file when its
 * server timestamp changes, start trace reporting, download a splash advertisement image, and
 * upload crash logs. Results are shared through static SDeviceInfo fields, GlobalSettings, SPUtil
 * and SharedPreferences values, and files in app storage. The service also listens for string
 * notifications and shows a toast for two host-check keys.
 */
package org.chromium.chrome.browser.starspeed;

import org.chromium.chrome.browser.syrorel.JiGuangAnalysisHelper;
import org.chromium.chrome.browser.syrorel.GeolocationTrackerDelegate;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.github.wombat.ss.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.chromium.base.ContextUtils;
import org.chromium.base.Log;
import org.chromium.base.setting.GlobalSettings;
import org.chromium.base.simple_notification.SimpleNotificationBridge;
import org.chromium.base.simple_notification.SimpleNotificationStringObserver;
import org.chromium.base.task.AsyncTask;
import org.chromium.chrome.browser.starspeed.model.ADResponseModel;
import org.chromium.chrome.browser.starspeed.model.IpipModel;
import org.chromium.chrome.browser.starspeed.model.IpipModel2;
import org.chromium.chrome.browser.starspeed.model.ResponseModel;
import org.chromium.chrome.browser.syrorel.update.UpdateUtils;
import org.chromium.chrome.browser.starspeed.util.DispatcherUtil;
import org.chromium.chrome.browser.starspeed.util.DownloadUtil;
import org.chromium.chrome.browser.starspeed.util.FileUtil;
import org.chromium.chrome.browser.syrorel.util.HttpUtil;
import org.chromium.chrome.browser.starspeed.util.ILog;
import org.chromium.chrome.browser.starspeed.util.LoggingInterceptor;
import org.chromium.chrome.browser.starspeed.util.NetRequestUtil;
import org.chromium.chrome.browser.starspeed.util.SPUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as a string observer when created so that onNotify receives keys for as long as
 * the service exists; the background steps run once per creation.
 */
public class CheckAclFileService extends Service implements SimpleNotificationStringObserver {

    public String TAG = "CheckAclFileService";
    /**
     * Set true when requestLocationInfo has finished both lookups, whatever their outcome; being
     * public and static, it is shared across instances.
     */
    public static boolean isRequestIdFinish = false;
    /**
     * Set true in onCreate and never reset anywhere in this class.
     */
    public static boolean isRunning = false;

    /**
     * Splash ad details are filled in by getAd's callback and read by loadNetImage; update_at also
     * names the saved image file and is compared with the stored LAST_AD_UPDATE_TIME.
     */
    private String outImgUrl;
    private String update_at;
    private String close_seconds;
    private String show_seconds;

    /**
     * Counts getRoutesList calls; the error and failed callbacks retry only while it is below 3,
     * so the first call makes it 1, two retries take it to 3, and no fourth request is made.
     */
    int requestTimes = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        SimpleNotificationBridge.getInstance().addStringObserver(CheckAclFileService.this);

        // The steps run in order on one background task of the thread pool, so the waits below
        // hold up no task of the app-wide serial executor. initDomain, reportTraceLog and
        // getUrl2PostExceptionLog poll global settings every second with no limit, so later steps
        // wait until those values appear. requestLocationInfo runs before initDomain, so its
        // fallback sees whatever api domain is already set.
        new AsyncTask<Void>() {
            @Override
            protected Void doInBackground() {
                requestLocationInfo();
                initDomain();
                getRoutesList();
                getDeviceInfo();
                postRequestRoutes();
                reportTraceLog();
                getAd();
                getUrl2PostExceptionLog();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Runs on the thread that called onCreate, alongside the background task started above,
        // not after it.
        GeolocationTrackerDelegate.getLocation();

    }


    /**
     * Blocks, rechecking once a second, until breakdown_log_url is non-blank; the url itself is
     * not passed on and only gates postExceptionLog. An interrupt is printed and the loop keeps
     * waiting.
     */
    private void getUrl2PostExceptionLog() {
        String exceptionLogUrl = GlobalSettings.getInstance().getStringValue(
                "breakdown_log_url");
        while (StringUtils.isBlank(exceptionLogUrl)) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            exceptionLogUrl = GlobalSettings.getInstance().getStringValue(
                    "breakdown_log_url");
        }
        postExceptionLog();
    }

    /**
     * The value starts blank, so the loop always sleeps once before the first read, then polls
     * tracking_log_url_undecrypt each second and hands the first non-blank value to the reporter.
     */
    private void reportTraceLog() {
        String trackingLogUrl = "";
        while (StringUtils.isBlank(trackingLogUrl)) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            trackingLogUrl = GlobalSettings.getInstance().getStringValue("tracking_log_url_undecrypt");
        }
        JiGuangAnalysisHelper.getInstance().report(trackingLogUrl);
    }

    /**
     * Downloads the image only when url is non-blank and the stored LAST_AD_UPDATE_TIME differs
     * from update_at; for example, a stored "100" with a new update_at of "100" skips the
     * download, while "101" loads it.
     */
    private void requestAd(String url) {
        String lastTime = (String) SPUtil.get("LAST_AD_UPDATE_TIME", "");
        ILog.e15("response lastTime : " + lastTime + url);
        if (!StringUtils.isBlank(url) && !lastTime.equals(update_at)) {
            ILog.e15("response begin loading : " + lastTime);
            loadNetImage(url);
        }
    }

    /**
     * Tries device_info_url first and, only if that yields no ip, falls back to the api domain's
     * location endpoint. Whatever happens, it then marks isRequestIdFinish and stores the
     * SDeviceInfo JSON under vpnHostInfo, even when both lookups failed.
     */
    private void requestLocationInfo() {
        ILog.e48("requestLocationInfo request_ip 1 : " + SDeviceInfo.request_ip);
        NetRequestUtil netRequestUtil1 = new NetRequestUtil();
        String response1 = netRequestUtil1.requestGet2(AppConstants.device_info_url);
        ILog.e48("requestLocationInfo request_ip 2 : " + response1);
        if (!StringUtils.isBlank(response1)) {
            IpipModel ipipModel = null;
            try {
                ipipModel = new Gson().fromJson(response1, IpipModel.class);
            } catch (JsonSyntaxException e) {
                // A body that is not JSON, such as an error page, counts as no answer.
                e.printStackTrace();
            }
            if (ipipModel != null && ipipModel.getData() != null) {
                // The location list must hold at least five entries; indexes 0, 1, 2 and 4 give
                // country, province, city and operator, and index 3 is not read. The ip below is
                // taken whenever data is present, even with a short list.
                if (ipipModel.getData().getLocation() != null && ipipModel.getData().getLocation().size() >= 5) {
                    SDeviceInfo.country = ipipModel.getData().getLocation().get(0);
                    SDeviceInfo.province = ipipModel.getData().getLocation().get(1);
                    SDeviceInfo.city = ipipModel.getData().getLocation().get(2);
                    SDeviceInfo.operator = ipipModel.getData().getLocation().get(4);
                }
                SDeviceInfo.request_ip = ipipModel.getData().getIp();
            }
        }

        // Needs a known api domain; because initDomain has not yet run, this depends on a domain
        // already being set before the service started.
        if (StringUtils.isBlank(SDeviceInfo.request_ip) && !StringUtils.isBlank(SDeviceInfo.getApi_domain())) {
            NetRequestUtil netRequestUtil2 = new NetRequestUtil();
            String api = "/api/client/society_v2/commons/location";
            String response2 = netRequestUtil2.requestPost(SDeviceInfo.getApi_domain()+api);
            IpipModel2 ipipModel2 = null;
            try {
                ipipModel2 = new Gson().fromJson(response2, IpipModel2.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (ipipModel2 != null && ipipModel2.getData() != null) {
                SDeviceInfo.country = ipipModel2.getData().getCountry();
                SDeviceInfo.province = ipipModel2.getData().getProvince();
                SDeviceInfo.city = ipipModel2.getData().getCity();
                SDeviceInfo.request_ip = ipipModel2.getData().getClient_ip();
            }
        }
        // Set after both attempts, so a reader seeing true may still find a blank request_ip.
        isRequestIdFinish = true;
        GlobalSettings.getInstance().setStringValue( "vpnHostInfo", new SDeviceInfo().toJsonObj().toString());
    }

    /**
     * Blocks the background task, rechecking each second, until api_url is non-null and non-empty;
     * it returns nothing, so its only effect is to hold back the later steps.
     */
    private void initDomain() {
        boolean isGotGlobalSettingApiUrl = canGetGlobalSettingApiUrl();
        while (!isGotGlobalSettingApiUrl) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            isGotGlobalSettingApiUrl = canGetGlobalSettingApiUrl();
        }
    }

    private boolean canGetGlobalSettingApiUrl() {
        String getGlobalSettingApiUrl = GlobalSettings.getInstance().
                getStringValue("api_url");
        return (getGlobalSettingApiUrl != null && !getGlobalSettingApiUrl.equals(""));
    }

    private void postRequestRoutes() {
        // Any exception while parsing or starting the download is caught and printed so the
        // callback never throws; error and failed replies are ignored.
        HttpUtil.getInstance().postRequestRoutes(new HttpUtil.HttpResultListener() {
            @Override
            public void success(String response) {
                try {
                    if (response != null) {
                        parseResponse(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error() {

            }

            @Override
            public void failed() {
            }
        });
    }

    /**
     * Gathers the crash directory's files into a JSON array and uploads only when there is at
     * least one entry; the directory is deleted only after a successful upload, so a failed upload
     * keeps the files for a later run.
     */
    private void postExceptionLog() {
        String crashDirPath = FileUtil.getCrashDir(this);
        JSONArray jsonArray = FileUtil.getFileContentJA(crashDirPath);
        if(jsonArray!=null && jsonArray.length() > 0) {
            HttpUtil.getInstance().postRequestUploadCrashLog(jsonArray, new HttpUtil.HttpResultListener() {
                @Override
                public void success(String response) {
                    FileUtil.delete(crashDirPath);
                }

                @Override
                public void error() {

                }

                @Override
                public void failed() {

                }
            });
        }
    }

    /**
     * Does nothing when the reply or its data is blank. Otherwise, when the server's updated_at
     * differs from the stored time, it deletes the old gfwlist.acl, downloads a new one, and saves
     * the new time only on success, so a failed download is tried again on the next start.
     */
    private void parseResponse(String json) {
        ApiResponse<RoutesResponse> response = parse(json);
        if (StringUtils.isBlank(response) || StringUtils.isBlank(response.getData())) {
            return;
        }
        RoutesResponse routes = response.getData();
        long updated_at = routes.getUpdated_at();

        // The stored time defaults to 0, so on a first run any nonzero server time triggers a
        // download.
        if (updated_at != getLocalRoutesUpdatedTime()) {
            String dir = ContextUtils.getApplicationContext().getFilesDir() + File.separator;
            File dbFile = new File(dir + "gfwlist.acl");
            if (dbFile.exists()) {
                // Deleted before the download, so if the download fails no ACL file remains until
                // a later attempt succeeds.
                dbFile.delete();
            }
            DownloadUtil.get().download(routes.getGfwlist(), dir, "gfwlist.acl", new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    saveLocalRoutesUpdatedTime(updated_at);
                }

                @Override
                public void onDownloading(int progress) {

                }

                @Override
                public void onDownloadFailed(Exception e) {

                }
            });
        }
    }


    private ApiResponse<RoutesResponse> parse(String json) {
        return new ApiResponse<RoutesResponse>().fromJson(json);
    }


    private long getLocalRoutesUpdatedTime() {
        SharedPreferences prefs =
                ContextUtils.getApplicationContext()
                        .getSharedPreferences("SyroRel", Context.MODE_PRIVATE);
        return prefs.getLong("routes_updated_at", 0L);
    }

    /**
     * apply() writes asynchronously, so an immediate read in another process could still see the
     * old time.
     */
    private void saveLocalRoutesUpdatedTime(long update_at) {
        SharedPreferences prefs =
                ContextUtils.getApplicationContext()
                        .getSharedPreferences("SyroRel", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("routes_updated_at", update_at);
        editor.apply();
    }

    public void getDeviceInfo() {
        SDeviceInfo.getApi_domain();
    }

    /**
     * Builds the query from a fixed app name, platform and agent id plus the current version, then
     * requests the advertisements route; the callback picks the splash entry and passes its image
     * url to requestAd.
     */
    private void getAd() {
        String reqUrl = "app_version=" + "xingsu" +
                "&platform=" + "android" +
                "&app_version_number=" + UpdateUtils.getCurrentVersion() +
                "&agent_id=" + "0Y0NKZ";
        ILog.e15("request url : " + reqUrl);
        Log.d("request url", reqUrl);
        new NetRequestUtil().requestRouteOriginal(reqUrl, "commons/advertisements", new HttpUtil.HttpResultListener() {
            @Override
            public void success(String response) {
                ILog.e("广告", "response url : " + response);
                // An empty reply ends here, so update_at keeps its previous value and no download
                // is tried.
                if (StringUtils.isEmpty(response)) {
                    return;
                }
                response.replace("\\", "");
                Type type = new TypeToken<ResponseModel<ADResponseModel>>() {
                }.getType();
                ResponseModel<ADResponseModel> responseModel = new Gson().fromJson(response, type);
                ADResponseModel adResponseModel = responseModel.getData();
                ILog.e("广告", "2 response data : " + adResponseModel);
                update_at = String.valueOf(adResponseModel.getUpdate_at());
                String s = "";
                for (int i = 0; i < adResponseModel.getPage_datas().size(); i++) {
                    ADResponseModel.PageDatas pageDatas = adResponseModel.getPage_datas().get(i);
                    // Each entry whose adv_flag equals 开屏广告 overwrites the image url and timings,
                    // so if several match, the last one wins.
                    if (pageDatas.getAdv_flag().equals("开屏广告")) {

                        s = pageDatas.getImg_url();
                        close_seconds = String.valueOf(pageDatas.getClose_seconds());
                        show_seconds = String.valueOf(pageDatas.getShow_seconds());

                        try {
                            String str = pageDatas.getLink_url();
                            // Backslashes are removed so that an escaped JSON string in link_url
                            // can be parsed; a parse failure leaves outImgUrl unchanged but keeps
                            // the image url already taken.
                            str = str.replace("\\", "");
                            JSONObject jsonObject = new JSONObject(str);
                            outImgUrl  = jsonObject.getString("value");
                            Log.d("outImgUrl",outImgUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                requestAd(s);
            }

            @Override
            public void error() {

            }

            @Override
            public void failed() {

            }
        });
    }

    private String parseAd(String response) {
        String cover_url = "";
        try {
            JSONObject object = new JSONObject(response);
            if (object.getBoolean("success")) {
                JSONObject data = object.getJSONObject("data");
                if (data != null) {
                    JSONArray page_datas = data.getJSONArray("page_datas");
                    update_at = String.valueOf(data.getLong("update_at"));
                    close_seconds = String.valueOf(data.getLong("close_seconds"));
                    show_seconds = String.valueOf(data.getLong("show_seconds"));
                    ILog.e15("response url : update_at " + update_at);
                    if (page_datas == null || page_datas.length() == 0) {
                        return "";
                    }
                    for (int i = 0; i < page_datas.length(); i++) {
                        JSONObject jsonObject = page_datas.getJSONObject(i);
                        if (jsonObject != null) {
                            String url = jsonObject.getString("link_url");
                            if (url != null && url.contains("outer")) {
                                cover_url = jsonObject.getString("img_url");
                                ILog.e15("response url : " + cover_url);
                            }
                        }
                    }
                }
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cover_url;
    }

    /**
     * Streams the body into a file ending in .temp and, only after a full copy, records update_at
     * and both timings and renames the file to its final name. A partial download is therefore
     * never left under the final name, and an exception leaves the stored time unchanged, so the
     * next start downloads again.
     */
    private void loadNetImage(final String url) {
        InputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new LoggingInterceptor())
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = client.newCall(request).execute();
            if (!response.isSuccessful()) {
                // An error reply is no image: nothing is saved, so the next start tries again.
                response.close();
                return;
            }
            inputStream = response.body().byteStream();
            String adPath = DispatcherUtil.getAdPath(update_at);
            // The suffix is five characters long, which is why the rename below cuts exactly five
            // characters.
            adPath = adPath + ".temp";
            ILog.e15("response begin loading path : " + adPath);
            outputStream = new BufferedOutputStream(new FileOutputStream(adPath));
            int data;
            while ((data = inputStream.read()) != -1) {
                outputStream.write(data);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            // When update_at is null, the temp file stays in place and no time is recorded, so
            // requestAd will try again.
            if (update_at != null) {
                SPUtil.put("LAST_AD_UPDATE_TIME", update_at);
                SPUtil.put("SP_LAST_AD_CLOSE_SECONDS", close_seconds);
                SPUtil.put("SP_LAST_AD_SHOW_SECONDS", String.valueOf(show_seconds));
                // Drop the ".temp" suffix once the download is complete
                File f = new File(adPath);
                // For example, "ad123.temp" minus its last five characters becomes "ad123".
                f.renameTo(new File(adPath.substring(0, adPath.length() - 5)));
                ILog.e15("response finish path : " + adPath.substring(0, adPath.length() - 5));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    /**
     * The keys are compared ignoring case; each of the two known keys posts a long toast to the
     * main looper, because a toast must be shown from a thread with a looper and this callback's
     * thread is not fixed here.
     */
    @Override
    public void onNotify(String key, String value) {
        if ("check_all_host_failed".equalsIgnoreCase(key)) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    org.chromium.ui.widget.Toast.makeText(CheckAclFileService.this, "获取资源失败，请稍后再试", org.chromium.ui.widget.Toast.LENGTH_LONG).show();
                }
            });


        }

        if("check_last_host_failed".equalsIgnoreCase(key)) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    org.chromium.ui.widget.Toast.makeText(CheckAclFileService.this, "资源更新成功，请重启浏览器", org.chromium.ui.widget.Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Increments requestTimes before each request, including retries, so the limit in the
     * callbacks counts every attempt.
     */
    private void getRoutesList() {

        requestTimes++;

        HttpUtil.getInstance().getRouteList(new HttpUtil.HttpResultListener() {
            @Override
            public void success(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The data field can arrive as a JSON string; it is parsed and put back as an
                    // object so that the stored value nests properly. An empty data field stores
                    // nothing.
                    String s = jsonObject.optString("data");
                    if (!StringUtils.isEmpty(s)){
                        JSONObject object = new JSONObject(s);
                        jsonObject.put("data",object);
                        SPUtil.put("SP_ROUTES_LIST", jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error() {
                if (requestTimes < 3) {
                    // Each retry is a recursive call that increments requestTimes again, which
                    // bounds the chain at three requests in total.
                    getRoutesList();
                }
            }

            @Override
            public void failed() {
                if (requestTimes < 3) {
                    getRoutesList();
                }
            }
        });
    }
}
