/*
 * Stand-in for the Chromium host's org.chromium.chrome.browser.tab.Tab: one browser tab. It holds its
 * URL, title, incognito flag, back/forward history and loading state; loadUrl, goBack, goForward,
 * reload and stopLoading change them and report to its TabObservers on the main thread. No page is
 * rendered: an http(s) page is fetched once to learn whether it loads (and its <title>); browser
 * pages (chrome:, chrome-search:, about: ...) always load. A load that cannot reach its server ends
 * in onPageLoadFailed with the network error code (for example -102 connection refused).
 */
package org.chromium.chrome.browser.tab;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.chromium.base.task.PostTask;
import org.chromium.base.task.TaskTraits;
import org.chromium.chrome.browser.ChromeActivity;
import org.chromium.chrome.browser.ntp.NewTabPage;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.content_public.browser.NavigationHandle;
import org.chromium.content_public.browser.WebContents;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tab {
    private static final String TAG = "Tab";
    public static final int INVALID_TAB_ID = -1;

    /** Net error codes, as the browser reports them. */
    public static final int ERR_FAILED = -2;
    public static final int ERR_FILE_NOT_FOUND = -6;
    public static final int ERR_TIMED_OUT = -7;
    public static final int ERR_CONNECTION_REFUSED = -102;
    public static final int ERR_NAME_NOT_RESOLVED = -105;
    public static final int ERR_INVALID_URL = -300;
    public static final int ERR_UNKNOWN_URL_SCHEME = -301;

    /** TabLoadStatus passed to onLoadUrl. */
    private static final int DEFAULT_PAGE_LOAD = 1;
    private static final float START_PROGRESS = 0.1f;
    private static final int FETCH_TIMEOUT_MS = 10000;
    private static final int TITLE_SCAN_BYTES = 64 * 1024;
    private static final Pattern TITLE = Pattern.compile(
            "<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private static final AtomicInteger sNextId = new AtomicInteger(1);

    private final int mId;
    private final boolean mIncognito;
    private final int mLaunchType;
    private final int mParentId;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<TabObserver> mObservers = new CopyOnWriteArrayList<>();
    private final WebContents mWebContents;

    private volatile ChromeActivity mActivity;
    private volatile TabModel mTabModel;

    // Navigation state; written on the main thread, read from any thread under this lock.
    private final List<String> mHistory = new ArrayList<>();
    private int mHistoryIndex = -1;
    private String mUrl = "";
    private String mTitle = "";
    private boolean mLoading;
    private float mProgress;
    private boolean mShowingErrorPage;
    private boolean mHidden = true;
    private boolean mClosing;
    private boolean mDestroyed;
    private int mLoadId;

    /**
     * A new, empty tab of the activity. Tab creators make tabs; the tab is not in any tab model
     * until one adds it.
     */
    public Tab(ChromeActivity activity, boolean incognito, int launchType, int parentId) {
        mId = sNextId.getAndIncrement();
        mActivity = activity;
        mIncognito = incognito;
        mLaunchType = launchType;
        mParentId = parentId;
        mWebContents = new WebContents(new WebContents.ProgressSource() {
            @Override
            public int getProgressPercent() {
                synchronized (Tab.this) {
                    return (int) (mProgress * 100);
                }
            }
        });
    }

    public int getId() {
        return mId;
    }

    public int getParentId() {
        return mParentId;
    }

    public int getLaunchType() {
        return mLaunchType;
    }

    public boolean isIncognito() {
        return mIncognito;
    }

    /** The activity showing the tab, or null while it is detached from any. */
    public ChromeActivity getActivity() {
        return mActivity;
    }

    /** The tab model holding the tab, or null. */
    public TabModel getTabModel() {
        return mTabModel;
    }

    /** Called by TabModel when it takes in or lets go of the tab. */
    public void setTabModel(TabModel model) {
        mTabModel = model;
    }

    /** Moves the tab to another activity (null: detached) and reports the change. */
    public void attach(final ChromeActivity activity) {
        if (mActivity == activity) return;
        mActivity = activity;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (TabObserver o : mObservers) o.onActivityAttachmentChanged(Tab.this, activity != null);
            }
        });
    }

    public WebContents getWebContents() {
        return mWebContents;
    }

    public void addObserver(TabObserver observer) {
        if (observer != null && !mObservers.contains(observer)) mObservers.add(observer);
    }

    public void removeObserver(TabObserver observer) {
        mObservers.remove(observer);
    }

    /** The URL of the current history entry, "" before the first load. */
    public synchronized String getUrl() {
        return mUrl;
    }

    /** The page title, the URL when the page has none. */
    public synchronized String getTitle() {
        return mTitle;
    }

    public synchronized boolean isLoading() {
        return mLoading;
    }

    /** Load progress from 0 to 1. */
    public synchronized float getProgress() {
        return mProgress;
    }

    public synchronized boolean isShowingErrorPage() {
        return mShowingErrorPage;
    }

    public synchronized boolean canGoBack() {
        return !mDestroyed && mHistoryIndex > 0;
    }

    public synchronized boolean canGoForward() {
        return !mDestroyed && mHistoryIndex >= 0 && mHistoryIndex < mHistory.size() - 1;
    }

    public synchronized boolean isHidden() {
        return mHidden;
    }

    public synchronized boolean isDestroyed() {
        return mDestroyed;
    }

    /** Opens the URL as a new history entry; entries ahead of the current one are dropped. */
    public void loadUrl(final LoadUrlParams params) {
        if (params == null) return;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                String url = params.getUrl() == null ? "" : params.getUrl().trim();
                synchronized (Tab.this) {
                    if (mDestroyed) return;
                    while (mHistory.size() > mHistoryIndex + 1) {
                        mHistory.remove(mHistory.size() - 1);
                    }
                    mHistory.add(url);
                    mHistoryIndex = mHistory.size() - 1;
                }
                for (TabObserver o : mObservers) o.onLoadUrl(Tab.this, params, DEFAULT_PAGE_LOAD);
                startLoad(url);
            }
        });
    }

    public void goBack() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                String url;
                synchronized (Tab.this) {
                    if (mDestroyed || mHistoryIndex <= 0) return;
                    mHistoryIndex--;
                    url = mHistory.get(mHistoryIndex);
                }
                startLoad(url);
            }
        });
    }

    public void goForward() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                String url;
                synchronized (Tab.this) {
                    if (mDestroyed || mHistoryIndex < 0 || mHistoryIndex >= mHistory.size() - 1) return;
                    mHistoryIndex++;
                    url = mHistory.get(mHistoryIndex);
                }
                startLoad(url);
            }
        });
    }

    /** Loads the current entry again; nothing happens before the first load. */
    public void reload() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                String url;
                synchronized (Tab.this) {
                    if (mDestroyed || mHistoryIndex < 0) return;
                    url = mHistory.get(mHistoryIndex);
                }
                startLoad(url);
            }
        });
    }

    /** Drops the load in progress, if any, and reports onLoadStopped. */
    public void stopLoading() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                synchronized (Tab.this) {
                    if (!mLoading) return;
                    mLoadId++;
                    mLoading = false;
                }
                for (TabObserver o : mObservers) o.onLoadStopped(Tab.this, true);
            }
        });
    }

    /** Shows the tab (it became the selected tab of its model); type is a TabSelectionType. */
    public void show(final int type) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                synchronized (Tab.this) {
                    if (mDestroyed || !mHidden) return;
                    mHidden = false;
                }
                for (TabObserver o : mObservers) o.onShown(Tab.this, type);
            }
        });
    }

    /** Hides the tab (another one was selected, or it is closing). */
    public void hide(final int type) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                synchronized (Tab.this) {
                    if (mDestroyed || mHidden) return;
                    mHidden = true;
                }
                for (TabObserver o : mObservers) o.onHidden(Tab.this, type);
            }
        });
    }

    public void setClosing(final boolean closing) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                synchronized (Tab.this) {
                    if (mClosing == closing) return;
                    mClosing = closing;
                }
                for (TabObserver o : mObservers) o.onClosingStateChanged(Tab.this, closing);
            }
        });
    }

    /** Ends the tab: a load in progress is dropped, observers get onDestroyed and are removed. */
    public void destroy() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                synchronized (Tab.this) {
                    if (mDestroyed) return;
                    mDestroyed = true;
                    mLoadId++;
                    mLoading = false;
                }
                for (TabObserver o : mObservers) o.onDestroyed(Tab.this);
                mObservers.clear();
                mActivity = null;
            }
        });
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mMainHandler.post(r);
        }
    }

    /** Main thread: begins loading the URL of the current entry. */
    private void startLoad(final String url) {
        final int loadId;
        synchronized (this) {
            if (mDestroyed) return;
            loadId = ++mLoadId;
            mUrl = url;
            mLoading = true;
            mProgress = START_PROGRESS;
            mShowingErrorPage = false;
        }
        final NavigationHandle navigation = new NavigationHandle(url);
        for (TabObserver o : mObservers) o.onDidStartNavigation(this, navigation);
        for (TabObserver o : mObservers) o.onLoadStarted(this, true);
        for (TabObserver o : mObservers) o.onPageLoadStarted(this, url);
        for (TabObserver o : mObservers) o.onUpdateUrl(this, url);
        for (TabObserver o : mObservers) o.onUrlUpdated(this);
        for (TabObserver o : mObservers) o.onLoadProgressChanged(this, START_PROGRESS);

        // The result always arrives in a later main-thread task, so observers added right after
        // the load was started still see it finish.
        if (isHttp(url)) {
            PostTask.postTask(TaskTraits.BEST_EFFORT_MAY_BLOCK, new Runnable() {
                @Override
                public void run() {
                    final LoadResult result = fetch(url);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            finishLoad(loadId, navigation, result);
                        }
                    });
                }
            });
        } else {
            final LoadResult result = loadLocal(url);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    finishLoad(loadId, navigation, result);
                }
            });
        }
    }

    /** Main thread: reports the end of a load, unless a newer load, a stop or destroy replaced it. */
    private void finishLoad(int loadId, NavigationHandle navigation, LoadResult result) {
        final String url;
        synchronized (this) {
            if (mDestroyed || loadId != mLoadId) return;
            url = mUrl;
            mLoading = false;
            mShowingErrorPage = result.errorCode != 0;
            mTitle = result.title != null && result.title.length() > 0 ? result.title : url;
            if (result.errorCode == 0) mProgress = 1.0f;
        }
        navigation.didFinish(result.errorCode == 0, result.errorCode);
        for (TabObserver o : mObservers) o.onDidFinishNavigation(this, navigation);
        for (TabObserver o : mObservers) o.onTitleUpdated(this);
        if (result.errorCode == 0) {
            for (TabObserver o : mObservers) o.onLoadProgressChanged(this, 1.0f);
            for (TabObserver o : mObservers) o.onPageLoadFinished(this, url);
        } else {
            Log.w(TAG, "load failed " + result.errorCode + " " + result.errorDescription + ": " + url);
            for (TabObserver o : mObservers) {
                o.onDidFailLoad(this, true, result.errorCode, result.errorDescription, url);
            }
            for (TabObserver o : mObservers) o.onPageLoadFailed(this, result.errorCode);
        }
        for (TabObserver o : mObservers) o.onLoadStopped(this, true);
    }

    private static final class LoadResult {
        final int errorCode;
        final String errorDescription;
        final String title;

        LoadResult(int errorCode, String errorDescription, String title) {
            this.errorCode = errorCode;
            this.errorDescription = errorDescription;
            this.title = title;
        }

        static LoadResult ok(String title) {
            return new LoadResult(0, "", title);
        }

        static LoadResult error(int code, String description) {
            return new LoadResult(code, description, null);
        }
    }

    private static boolean isHttp(String url) {
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** Pages the browser makes itself, and local files. */
    private static LoadResult loadLocal(String url) {
        if (url.length() == 0) return LoadResult.error(ERR_INVALID_URL, "net::ERR_INVALID_URL");
        String scheme;
        try {
            scheme = new URI(url).getScheme();
        } catch (Exception e) {
            int colon = url.indexOf(':');
            scheme = colon > 0 ? url.substring(0, colon) : null;
        }
        if (scheme == null) return LoadResult.error(ERR_INVALID_URL, "net::ERR_INVALID_URL");
        scheme = scheme.toLowerCase();
        switch (scheme) {
            case "chrome":
            case "chrome-search":
            case "chrome-native":
            case "about":
            case "data":
                return LoadResult.ok(NewTabPage.isNTPUrl(url) ? NewTabPage.TITLE : url);
            case "file":
                try {
                    File file = new File(new URI(url));
                    return file.exists() ? LoadResult.ok(file.getName())
                            : LoadResult.error(ERR_FILE_NOT_FOUND, "net::ERR_FILE_NOT_FOUND");
                } catch (Exception e) {
                    return LoadResult.error(ERR_INVALID_URL, "net::ERR_INVALID_URL");
                }
            default:
                return LoadResult.error(ERR_UNKNOWN_URL_SCHEME, "net::ERR_UNKNOWN_URL_SCHEME");
        }
    }

    /**
     * Background thread: requests the page. Any HTTP answer (also 404 or 500) is a loaded page;
     * only a request that gets no answer fails.
     */
    private static LoadResult fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(FETCH_TIMEOUT_MS);
            connection.setReadTimeout(FETCH_TIMEOUT_MS);
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String title = null;
            if (in != null) {
                try {
                    title = findTitle(in);
                } finally {
                    in.close();
                }
            }
            return LoadResult.ok(title);
        } catch (MalformedURLException | IllegalArgumentException e) {
            return LoadResult.error(ERR_INVALID_URL, "net::ERR_INVALID_URL");
        } catch (UnknownHostException e) {
            return LoadResult.error(ERR_NAME_NOT_RESOLVED, "net::ERR_NAME_NOT_RESOLVED");
        } catch (ConnectException e) {
            return LoadResult.error(ERR_CONNECTION_REFUSED, "net::ERR_CONNECTION_REFUSED");
        } catch (SocketTimeoutException e) {
            return LoadResult.error(ERR_TIMED_OUT, "net::ERR_TIMED_OUT");
        } catch (IOException e) {
            return LoadResult.error(ERR_FAILED, "net::ERR_FAILED");
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String findTitle(InputStream in) throws IOException {
        byte[] buffer = new byte[TITLE_SCAN_BYTES];
        int total = 0;
        int n;
        while (total < buffer.length && (n = in.read(buffer, total, buffer.length - total)) > 0) {
            total += n;
        }
        Matcher m = TITLE.matcher(new String(buffer, 0, total, StandardCharsets.UTF_8));
        return m.find() ? m.group(1).trim() : null;
    }
}
