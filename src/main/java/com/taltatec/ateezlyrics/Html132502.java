/*
 * Shows one screen of web content in a WebView, loading either a bundled asset page named by an
 * intent extra, the restored WebView state, or a configured URL string. LinkWebViewClient decides
 * for each link whether the WebView loads it or a device app takes it (dialer, messaging, mail,
 * maps, store, video). It also tracks the current page for refresh and for the retry dialog shown
 * on load errors. ChromeClient answers page geolocation prompts, parking the page's callback in
 * geoCallback and geoOrigin until onRequestPermissionsResult delivers the runtime permission
 * answer under request code 1. The lifecycle methods keep the resumed flag, WebView pausing and
 * cookie syncing in step.
 */
package com.taltatec.ateezlyrics;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.taltatec.ateezlyrics.ads.AdPlacement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html132502 extends AndromoActivity {
    /**
     * Set in onCreate and set back to null by onRenderProcessGone, which is why the lifecycle,
     * menu and key handlers check it for null first.
     */
    WebView webView;

    /**
     * -1 means not yet resolved; onCreate resolves it only while it still holds that value.
     */
    int themeId = -1;

    /**
     * Captured in onCreateOptionsMenu, so it is null until the menu exists; page start expands it
     * and page finish collapses it.
     */
    MenuItem refreshItem;
    /**
     * Last page URL seen in onPageStarted other than about:blank; refresh, the error retry and the
     * check on which errors count all use it.
     */
    private String currentUrl;
    /**
     * True between onResume and onPause; the error dialog is only shown while it is true.
     */
    private boolean resumed;

    private int lastValue = -1;

    /**
     * When true, sms links fall to the generic branch of handleUrl and URLs the WebView should not
     * load are opened outside the app; it starts false here.
     */
    private boolean handleExternally = false;

    /**
     * True from onPageStarted to onPageFinished, so a menu built in the middle of a load can still
     * start the refresh animation.
     */
    private boolean loading = false;

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    private static AndromoActivity.ParentChecker parentChecker = new ParentChecker();

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html132502_activity_title);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
    return false;
}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.themeId == -1) {
            this.themeId = ThemeHelper.resolveThemeId(this);
        }
        setToolbarTitle(R.string.Html132502_activity_title);

        // The sync manager has to exist before onPause, onResume and onPageFinished call
        // CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(this);

        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeClient());
        // Field initialisers run at construction, before onCreate, so this sees the value set
        // where the field is declared; ChromeClient checks the same flag before granting any
        // prompt.
        if (geolocationEnabled) webView.getSettings().setGeolocationEnabled(true);
        webView.setWebViewClient(new LinkWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);

        // Database settings
        webView.getSettings().setDatabaseEnabled(true);
        // Web databases are stored under the app's own data directory, built from the package
        // name.
        String databasePath = "/data/data/" + getPackageName() + "/databases/";
        webView.getSettings().setDatabasePath(databasePath);
        webView.getSettings().setDomStorageEnabled(true);

        // Cookie and file access
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.setAcceptFileSchemeCookies(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop the WebView blocks mixed content and third-party cookies by default,
            // so both are relaxed here.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        // Zoom settings
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // All zoom settings follow zoomEnabled together; the on-screen zoom buttons stay hidden,
        // so pinch zoom works without them.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // A download is handed to any app that can view the URL with its MIME type; if
                // none exists, BuildFlags.openUrl is tried instead.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    BuildFlags.openUrl(webView.getContext(), url);
                }
            }
        });

        // Load the HTML
        String loadPath = "";
        Intent intent = getIntent();
        if (intent != null) {
            loadPath = intent.getStringExtra("com.taltatec.ateezlyrics.NAVIGATION_PAGE");
        }
        // getStringExtra returns null when the extra is absent, so both null and empty fall
        // through to the other two sources.
        if (loadPath != null && !loadPath.equals("")) {
            String fullUrl = "file:///android_asset/Html132502" + loadPath;
            webView.loadUrl(fullUrl);
        } else {
            if (savedInstanceState != null) {
                // Restored history is used only when no page was named, so an explicit navigation
                // always wins over state kept across recreation.
                webView.restoreState(savedInstanceState);
            } else {
                webView.loadUrl(getString(R.string.Html132502_webview_content));
            }
        }

        AdBannerLoader.loadBanner(this,
                findViewById(R.id.contentAdLayout),
                AdPlacement.NONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The WebView writes its own back/forward history into the bundle, and the restoreState
        // branch in onCreate reads it back.
        if (webView != null) webView.saveState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is the request code ChromeClient passes to requestPermissions; results with any
        // other code, or with no prompt waiting, go to the superclass.
        if (requestCode == 1 && geoCallback != null && geoOrigin != null) {
            boolean allowed = false;
            // Every permission in the result must be granted. An empty result, as from an
            // interrupted request, counts as denied; so does [GRANTED, DENIED].
            if (grantResults.length > 0) {
                allowed = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allowed = false;
                        break;
                    }
                }
            }
            // The last argument false stops the WebView from remembering the answer. The fields
            // are then cleared so a later result cannot reach an old callback.
            geoCallback.invoke(geoOrigin, allowed, false);
            geoCallback = null;
            geoOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected final void animateRefresh() {
        if (refreshItem != null) {
            // Does nothing until the options menu has been built; onCreateOptionsMenu replays the
            // call if a load is already running.
            MenuItemCompat.expandActionView(refreshItem);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        refreshItem = menu.findItem(R.id.refresh);
        // Covers a page that began loading before the menu was built, when animateRefresh had no
        // item to act on.
        if (loading) animateRefresh();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                if (webView != null) {
                    // Load the website URL
                    if (currentUrl != null) {
                        webView.loadUrl(currentUrl);
                    } else {
                        webView.reload();
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The WebView's pause and resume methods are called by name through reflection; see
        // invokeWebViewMethod.
        invokeWebViewMethod("onPause");

        CookieSyncManager.getInstance().stopSync();

        // Clearing the flag keeps load errors from opening a dialog while the screen is not in
        // front.
        resumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) webView.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBannerLoader.loadBanner(this,
                findViewById(R.id.contentAdLayout),
                AdPlacement.NONE);
    }

    /**
     * Looks up a public no-argument WebView method by name and calls it. A missing method or a
     * failed call is swallowed, so the call quietly does nothing.
     */
    private void invokeWebViewMethod(String name) {
        if (webView != null) {
            try {
                Method m = WebView.class.getMethod(name);
                m.invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

    private boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;

    /**
     * Handles page loads for the WebView: it records which page is current, drives the refresh
     * indicator, shows the retry dialog on errors and sends link clicks through handleUrl.
     */
    final class LinkWebViewClient extends WebViewClient {
        /**
         * The URL most recently loaded or handed to another app; a later navigation to about:blank
         * replays it.
         */
        String lastUrl = "";

        @Override
        public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // The render process is gone; release the WebView.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The older and newer error callbacks both funnel into handleLoadError, so behaviour
            // is the same on every API level.
            handleLoadError(view, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            handleLoadError(view, request.getUrl().toString());
        }

        private void handleLoadError(WebView view, String failingUrl) {
            // Only a failure of the current main page reacts; for example, a failing image inside
            // the page has a different URL and is ignored.
            if (currentUrl == null || !currentUrl.equals(failingUrl)) return;
            // The error page is replaced by a blank one. onPageStarted does not record
            // about:blank, so currentUrl keeps the failed URL for the retry, and onPageFinished
            // clears history so Back cannot land on the blank page.
            view.loadUrl("about:blank");

            // Showing a dialog from an activity that is paused or finishing could fail to attach a
            // window, so in those cases the blank page stays without a prompt.
            if (resumed && !isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Html132502.this);
                builder.setTitle("No Internet connection");
                builder.setMessage("Please check your connection and try again.");
                builder.setPositiveButton("Retry",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // Reads currentUrl when the button is pressed, not when the dialog
                                // was built.
                                if (currentUrl != null) view.loadUrl(currentUrl);
                            }
                        });
                builder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public final void onLoadResource(WebView view, String url) {
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // An empty or null URL is swallowed and the WebView stays where it is.
            if (url == null || url.equals("")) {
                lastUrl = url;
                return true;
            }
            return handleUrl(view, Uri.parse(url));
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(view, request.getUrl());
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Skipping the blank page keeps currentUrl pointing at the real page for refresh and
            // retry after an error.
            if (!url.equals("about:blank")) currentUrl = url;
            loading = true;
            animateRefresh();
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            loading = false;
            if (refreshItem != null) MenuItemCompat.collapseActionView(refreshItem);
            CookieSyncManager.getInstance().sync();
            // Clearing history here means Back never returns to the blank page that replaced an
            // error.
            if (url.equals("about:blank")) view.clearHistory();
        }

        /**
         * Starts an activity for action and uri and reports whether it started; on failure it
         * shows notAvailableMsg unless that is 0. handleUrl ignores the result and returns true
         * either way, so the WebView never tries to load these schemes itself.
         */
        private boolean launchIntent(String action, Uri uri, int notAvailableMsg) {
            lastUrl = uri.toString();
            try {
                Intent i = new Intent(action, uri);
                startActivity(i);
                return true;
            } catch (Exception e1) {
                if (notAvailableMsg != 0) {
                    Toast.makeText(getApplicationContext(), notAvailableMsg, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        /**
         * Like launchIntent, but BuildFlags builds the messaging intent from the URI and scheme,
         * and failures always show the generic no-app message.
         */
        private boolean launchIntentForUri(Uri uri, String scheme) {
            lastUrl = uri.toString();
            try {
                Intent i = BuildFlags.createMessagingIntent(uri, scheme);
                startActivity(i);
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),
                        R.string.no_app_found_to_open_url,
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Returns true when the link was handled here, so the WebView must not load it, and false
         * to let the WebView load it. Internal links are checked first, then the fixed schemes,
         * then the generic rules, so a URL matching more than one test takes the first branch.
         */
        private boolean handleUrl(WebView view, Uri uri) {
            String scheme = uri.getScheme();
            String url = uri.toString();

            // Handle special URLs
            if (UrlChecker.isInternalLink(uri)) {
                // A failed internal link still returns true, so the WebView never tries to load it
                // as a web page.
                if (!BuildFlags.openInternalLink(Html132502.this, uri)) {
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.failed_to_open_url, UrlChecker.displayText(uri)),
                            Toast.LENGTH_SHORT
                    ).show();
                }
                lastUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // The phone URI is normalised before dialing; ACTION_DIAL opens the dialer with
                // the number filled in but does not place the call.
                launchIntent(Intent.ACTION_DIAL, UriBuilder.build(UrlChecker.normalizePhoneUri(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if (!handleExternally
                    && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                launchIntentForUri(UriBuilder.build(uri, 5432), scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriBuilder.build(uri, 5418), R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriBuilder.build(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriBuilder.build(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriBuilder.build(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            } else {
                // Other URL schemes
                if (handleExternally) {
                    Uri fullPathUri = null;
                    String fullPathUrl = null;
                    try {
                        // Links the WebView should show itself are left to it even in external
                        // mode.
                        if (UrlChecker.shouldLoadInWebView(uri)) {
                            lastUrl = url;
                            return false;
                        }

                        fullPathUri = UriBuilder.toExternal(uri);
                        fullPathUrl = fullPathUri.toString();

                        // The inner catch handles only a missing target app; any other exception
                        // falls to the outer catch below.
                        try {
                            BuildFlags.openUrl(view.getContext(), fullPathUrl);
                        } catch (ActivityNotFoundException e) {
                            // If no application can handle the URL, let the user know.
                            Toast.makeText(
                                    getApplicationContext(),
                                    R.string.no_app_found_to_open_url,
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                        lastUrl = fullPathUrl;
                        return true;
                    } catch (Exception e) {
                        // The failure toast names the most useful form of the link: the original
                        // if the WebView could load it, else the converted external URL if
                        // conversion succeeded, else the original.
                        if (UrlChecker.shouldLoadInWebView(uri)) {
                            Toast.makeText(
                                    getApplicationContext(),
                                    getString(R.string.failed_to_open_url, UrlChecker.shorten(UrlChecker.displayText(uri))),
                                    Toast.LENGTH_SHORT
                            ).show();
                            lastUrl = url;
                        } else if (fullPathUri != null) {
                            Toast.makeText(
                                    getApplicationContext(),
                                    getString(R.string.failed_to_open_url, UrlChecker.displayText(fullPathUri)),
                                    Toast.LENGTH_SHORT
                            ).show();
                            lastUrl = fullPathUrl;
                        } else {
                            Toast.makeText(
                                    getApplicationContext(),
                                    getString(R.string.failed_to_open_url, UrlChecker.displayText(uri)),
                                    Toast.LENGTH_SHORT
                            ).show();
                            lastUrl = url;
                        }
                        return true;
                    }
                }

                // The asset webkit root is always loaded in the WebView.
                if ("file:///android_asset/webkit/".equals(url)) {
                    // Let the WebView load the URL
                    return false;
                } else if ("about:blank".equalsIgnoreCase(url)) {
                    // A move to about:blank replays lastUrl. A pseudo-scheme such as mailto goes
                    // through handleUrl again and relaunches its app; any other URL is reloaded in
                    // the WebView. In both cases the blank page itself is never shown.
                    Uri lastUri = Uri.parse(lastUrl);
                    boolean isPseudoscheme = false;
                    if (lastUri != null) {
                        String lastScheme = lastUri.getScheme();
                        if ("andromo".equals(lastScheme)
                                || "tel".equals(lastScheme)
                                || "mailto".equals(lastScheme)
                                || "geo".equals(lastScheme)
                                || "market".equals(lastScheme)
                                || "vnd.youtube".equals(lastScheme)
                                || "sms".equals(lastScheme)
                                || "smsto".equals(lastScheme)) {
                            isPseudoscheme = true;
                        }
                    }
                    if (isPseudoscheme) {
                        handleUrl(view, lastUri);
                    } else {
                        view.loadUrl(lastUrl);
                    }
                    return true;
                } else {
                    // An ordinary link is recorded and then loaded by the WebView.
                    lastUrl = url;
                    return false;
                }
            }
        }
    }

    /**
     * Hold a geolocation prompt while the runtime permission request is open;
     * onRequestPermissionsResult answers the prompt and clears both.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;
    /**
     * Fine and coarse location are always requested together, and a prompt is granted only when
     * both are held.
     */
    private static String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Answers the WebView's browser-level requests for storage quota and geolocation.
     */
    final class ChromeClient extends WebChromeClient {
        @Override
        public final void onExceededDatabaseQuota(String url,
                                                  String databaseIdentifier,
                                                  long currentQuota,
                                                  long estimatedSize,
                                                  long totalUsedQuota,
                                                  WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the size the page estimates it needs, e.g. an estimate of 5 MB gets a
            // 10 MB quota.
            quotaUpdater.updateQuota(
                    estimatedSize * 2);
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(final String origin,
                                                             final GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                // With both permissions already held, the page is answered at once and nothing is
                // kept for later.
                if (ContextCompat.checkSelfPermission(Html132502.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(Html132502.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                } else {
                    geoCallback = callback;
                    geoOrigin = origin;

                    // If the system says the user should see a reason first, an explanation dialog
                    // comes before the permission request; otherwise the request goes out
                    // directly.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html132502.this, Manifest.permission.ACCESS_FINE_LOCATION)
                            || ActivityCompat.shouldShowRequestPermissionRationale(Html132502.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        String description = getString(R.string.location_permission_request);

                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Ask for the permission again
                                        ActivityCompat.requestPermissions(Html132502.this, locationPermissions, 1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // Deny location access
                                        geoCallback.invoke(geoOrigin, false, false);
                                        break;
                                }
                            }
                        };
                        new AlertDialog.Builder(Html132502.this)
                                .setMessage(description)
                                .setPositiveButton("OK", listener)
                                .setNegativeButton("Cancel", listener)
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        // Dismissing the dialog by Back or by tapping outside it
                                        // denies location, just like Cancel.
                                        geoCallback.invoke(geoOrigin, false, false);
                                    }
                                })
                                .create()
                                .show();
                    } else {
                        ActivityCompat.requestPermissions(Html132502.this, locationPermissions, 1);
                    }
                }
            } else {
                // With geolocation switched off, every prompt is refused.
                callback.invoke(origin, false, false);
            }
        }
    }
}
