/*
 * Shows bundled HTML pages from the app's assets, or a start URL from resources, in a WebView
 * inside the toolbar-and-ad activity frame. onCreate configures the WebView and picks the first
 * page. ArchiveWebViewClient then sends each navigation through handleUrl, which passes phone,
 * messaging, mail, map, store and video links to other apps as intents and lets ordinary pages
 * load in place. The two clients share state with the activity: currentUrl and loading drive the
 * refresh item and the retry dialog, resumed gates that dialog, and pendingGeoCallback and
 * pendingGeoOrigin carry a geolocation prompt across the runtime permission request to
 * onRequestPermissionsResult.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taltatec.ateezlyrics.ads.AdPlacement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html132341 extends AndromoActivity {
    /**
     * -1 means not yet resolved; onCreate replaces it with ThemeHelper's result only while it
     * still holds -1.
     */
    int themeId = -1;
    WebView webView;
    /**
     * Last non-blank URL a page started loading. Refresh and Retry reload it, and handleLoadError
     * reacts only to errors for this exact URL.
     */
    private String currentUrl;
    MenuItem refreshMenuItem;
    private int reservedIndex = -1;
    /**
     * When false, sms and smsto links go through the messaging intent and unmatched links load in
     * the WebView. When true, the sms branch is skipped and those links reach the external branch
     * of handleUrl instead.
     */
    private boolean externalHandlingEnabled = false;
    /**
     * True from onPageStarted to onPageFinished, so a menu built in the middle of a load can still
     * start the refresh indicator.
     */
    private boolean loading = false;
    /**
     * True between onResume and onPause; handleLoadError shows its dialog only while this is true.
     */
    private boolean resumed;
    /**
     * When false, onCreate leaves WebView geolocation off and every page prompt is denied at once.
     */
    private boolean geolocationEnabled = false;
    /**
     * A single switch for built-in zoom, zoom support, overview mode and wide viewport in
     * onCreate.
     */
    private boolean zoomEnabled = true;
    /**
     * Set together before a permission request and cleared together once the answer is delivered;
     * onRequestPermissionsResult answers the page only while both are non-null.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;
    /**
     * Requested together under request code 1, the code that onRequestPermissionsResult matches.
     */
    private static String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html132341_activity_title);
    }

    @Override
    protected void setContentView() {
        // The layout must contain webView1 and contentAdLayout, which onCreate looks up by id.
        setContentView(R.layout.webview_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (themeId == -1) {
            themeId = ThemeHelper.resolveThemeId(this);
        }

        setToolbarTitle(R.string.Html132341_activity_title);

        // Creates the CookieSyncManager instance that onPause, onResume and onPageFinished later
        // fetch with getInstance().
        CookieSyncManager.createInstance(this);

        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new ArchiveChromeClient());

        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }

        webView.setWebViewClient(new ArchiveWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The database path is built from the package name, so it points into this app's own data
        // directory.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);
        // From Lollipop on, compatibility mode lets secure pages load some plain-http resources,
        // and third-party cookies must be turned on per WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        webView.getSettings().setBuiltInZoomControls(zoomEnabled);

        // The on-screen zoom buttons stay hidden, while pinch zoom follows zoomEnabled.
        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // Hands each download URL to any app that can view its MIME type; if no app matches,
        // BuildFlags.openUrl is used instead.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    BuildFlags.openUrl(Html132341.this.webView.getContext(), url);
                }
            }
        });

        String navigationPage = "";

        Intent intent = getIntent();
        if (intent != null) {
            navigationPage = intent.getStringExtra("com.taltatec.ateezlyrics.NAVIGATION_PAGE");
        }

        // getStringExtra returns null when the extra is absent, so null and empty both fall
        // through to the next case.
        if (navigationPage != null && !navigationPage.equals("")) {
            String url = "file:///android_asset/Html132341" + navigationPage;
            webView.loadUrl(url);
        } else if (savedInstanceState != null) {
            // Restores the WebView's saved history after recreation, but only when no explicit
            // page was requested.
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(getString(R.string.Html132341_webview_content));
        }

        // The same banner call is repeated in onDelayedAdLoad.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, adLayout, AdPlacement.NONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // Stores the WebView history that onCreate hands back to restoreState. It is skipped
            // when a renderer crash has already nulled the view.
            webView.saveState(outState);
        }
    }

    final class ArchiveChromeClient extends WebChromeClient {
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the size the page asked for; for example, an estimate of 5 MB yields a
            // 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (!geolocationEnabled) {
                // Denies without remembering the answer, so the page can ask again later.
                callback.invoke(origin, false, false);
                return;
            }

            // Already allowed?
            if (ContextCompat.checkSelfPermission(Html132341.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(Html132341.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // The second argument grants access and the third, false, keeps the WebView from
                // remembering it, so the prompt returns on later requests.
                callback.invoke(origin, true, false);
                return;
            }

            // Stored first because the user's answer arrives later, in another callback.
            pendingGeoCallback = callback;
            pendingGeoOrigin = origin;

            // The explanation dialog is shown only when the system reports the user declined
            // before; otherwise the permission request goes straight out.
            if (ActivityCompat.shouldShowRequestPermissionRationale(Html132341.this,
                    Manifest.permission.ACCESS_FINE_LOCATION) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(Html132341.this,
                            Manifest.permission.ACCESS_COARSE_LOCATION)) {

                String message = getString(R.string.location_permission_request);

                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int button) {
                        // OK sends the same request as the direct path below; Cancel denies the
                        // page.
                        switch (button) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                // Allowed
                                ActivityCompat.requestPermissions(Html132341.this,
                                        locationPermissions,
                                        1);
                                break;
                        }
                    }
                };

                // Dismissing the dialog with Back or an outside tap counts as a denial.
                DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                    }
                };

                new AlertDialog.Builder(Html132341.this)
                        .setMessage(message)
                        .setPositiveButton("OK", onClickListener)
                        .setNegativeButton("Cancel", onClickListener)
                        .setOnCancelListener(onCancelListener)
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(Html132341.this, locationPermissions, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 1 is handled here; any other code goes to the base class.
        switch (requestCode) {
            case 1: {
                // With no pending prompt there is no page to answer, so the result is passed
                // upward.
                if (pendingGeoCallback == null || pendingGeoOrigin == null) {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    return;
                }

                // Every entry must be granted. For example, fine granted and coarse denied denies
                // the page, and an empty array from an interrupted request also denies it. Both
                // pending fields are cleared after each answer.
                if (grantResults.length > 0) {
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            pendingGeoCallback = null;
                            pendingGeoOrigin = null;
                            return;
                        }
                    }

                    pendingGeoCallback.invoke(pendingGeoOrigin, true, false);
                    pendingGeoCallback = null;
                    pendingGeoOrigin = null;
                } else {
                    pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                    pendingGeoCallback = null;
                    pendingGeoOrigin = null;
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    final class ArchiveWebViewClient extends WebViewClient {
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Once the renderer is gone the WebView is destroyed and nulled. The other members
            // that use webView check it for null first. Returning true keeps the process running.
            if (Html132341.this.webView != null) {
                Html132341.this.webView.destroy();
                Html132341.this.webView = null;
            }

            // Report the renderer crash as handled so the app keeps running
            return true;
        }

        private void handleLoadError(final WebView view, String url) {
            // Errors for other URLs, such as subresources, are ignored. about:blank replaces the
            // error page, and onPageStarted keeps currentUrl on the failed URL, so Retry reloads
            // that page.
            if (Html132341.this.currentUrl != null &&
                    Html132341.this.currentUrl.equals(url)) {
                // URL causing an error
                view.loadUrl("about:blank");

                // The dialog is built only for a resumed activity that is not finishing.
                if (Html132341.this.resumed && !Html132341.this.isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            Html132341.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage(
                            "Please check your connection and try again.");
                    builder.setPositiveButton("Retry",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Html132341.this.currentUrl != null) {
                                        view.loadUrl(Html132341.this.currentUrl);
                                    }
                                }
                            });
                    builder.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is skipped here so that currentUrl keeps pointing at the page that
            // failed.
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }

            // Marks a load in progress and starts the refresh indicator; onPageFinished undoes
            // both.
            loading = true;
            startRefreshing();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is consumed, so nothing loads, and lastUrl records it.
            if (url == null || url.equals("")) {
                lastUrl = url;
                return true;
            }

            Uri uri = Uri.parse(url);
            return handleUrl(view, uri);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The API 24 variant gets the same handling as the string variant.
            Uri uri = request.getUrl();
            return handleUrl(view, uri);
        }

        private boolean launchIntentWithFallback(String action, Uri uri, int failureMessage) {
            // lastUrl is recorded before the launch, so it holds the link even when no app handles
            // it. A failureMessage of 0 means no toast is shown.
            lastUrl = uri.toString();

            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                if (failureMessage != 0) {
                    Toast.makeText(getApplicationContext(), failureMessage, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }

        private boolean launchIntent(Uri uri, String scheme) {
            // The intent comes from BuildFlags.createMessagingIntent; any failure to start it
            // shows the generic no-app toast.
            lastUrl = uri.toString();

            try {
                Intent intent = BuildFlags.createMessagingIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Ends the loading state: collapsing the action view stops the indicator that
            // startRefreshing expanded.
            loading = false;

            if (refreshMenuItem != null) {
                MenuItemCompat.collapseActionView(refreshMenuItem);
            }

            // Flushes the session's cookies to storage after each page.
            CookieSyncManager.getInstance().sync();

            if (url.equals("about:blank")) {
                // Clears history once about:blank is showing, so Back leaves the activity instead
                // of stepping onto the blank page.
                view.clearHistory();
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String url) {
            // Failed to load URL
            handleLoadError(view, url);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Failed to load URL
            handleLoadError(view, request.getUrl().toString());
        }

        /**
         * Last URL that handleUrl saw or launched. It is read when the WebView navigates to
         * about:blank, to decide what to replay.
         */
        String lastUrl = "";

        /**
         * Returns true when the link is consumed and the WebView must not load it, or false to let
         * the WebView load it. Internal links are checked first, then the schemes, then external
         * mode, then two special URLs.
         */
        private boolean handleUrl(WebView view, Uri uri) {
            String scheme = uri.getScheme();

            String originalUrl = uri.toString();

            if (UrlChecker.isInternalLink(uri)) {
                // An internal link is always consumed; a toast appears only when
                // BuildFlags.openInternalLink reports failure.
                if (!BuildFlags.openInternalLink(Html132341.this, uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UrlChecker.displayText(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            }

            if ("tel".equals(scheme)) {
                // Phone links are normalized and rebuilt with UriBuilder before the dial intent
                // starts.
                uri = UriBuilder.build(UrlChecker.normalizePhoneUri(uri), 5432);
                launchIntentWithFallback(Intent.ACTION_DIAL, uri, R.string.dialer_not_available);
                return true;
            } else if (!externalHandlingEnabled
                    && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                uri = UriBuilder.build(uri, 5432);
                launchIntent(uri, scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
                uri = UriBuilder.build(uri, 5418);
                launchIntentWithFallback(Intent.ACTION_VIEW, uri, R.string.no_email_clients_configured);
                return true;
            } else if ("geo".equals(scheme)) {
                uri = UriBuilder.build(uri, 5418);
                launchIntentWithFallback(Intent.ACTION_VIEW, uri, R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                uri = UriBuilder.build(uri, 5432);
                launchIntentWithFallback(Intent.ACTION_VIEW, uri, R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                uri = UriBuilder.build(uri, 5383);
                launchIntentWithFallback(Intent.ACTION_VIEW, uri, R.string.no_app_found_to_open_url);
                return true;
            } else if (externalHandlingEnabled) {
                String url = null;
                Uri externalUri = null;
                try {
                    // Links that UrlChecker keeps in the WebView load there; any other link is
                    // converted by UriBuilder.toExternal and opened outside.
                    if (UrlChecker.shouldLoadInWebView(uri)) {
                        lastUrl = originalUrl;
                        return false;
                    }

                    externalUri = UriBuilder.toExternal(uri);
                    url = externalUri.toString();

                    try {
                        BuildFlags.openUrl(view.getContext(), url);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }

                    lastUrl = url;
                    return true;
                } catch (Exception e) {
                    // The toast depends on how far the attempt got: a WebView link shows its own
                    // text; otherwise a non-null externalUri means the conversion worked and the
                    // opening failed, and a null one means the conversion itself threw.
                    if (UrlChecker.shouldLoadInWebView(uri)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UrlChecker.shorten(UrlChecker.displayText(uri))), Toast.LENGTH_SHORT).show();
                        lastUrl = originalUrl;
                    } else if (externalUri != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UrlChecker.displayText(externalUri)), Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UrlChecker.displayText(uri)), Toast.LENGTH_SHORT).show();
                        lastUrl = originalUrl;
                    }
                }

                return true;
            } else if ("file:///android_asset/webkit/".equals(originalUrl)) {
                return false;
            } else if ("about:blank".equalsIgnoreCase(originalUrl)) {
                // Replays lastUrl. A listed scheme goes through handleUrl again, so a mailto link
                // relaunches the mail intent; any other URL, such as an https page, is loaded back
                // into the WebView.
                String lastScheme = null;
                uri = Uri.parse(lastUrl);
                if (uri != null) {
                    lastScheme = uri.getScheme();
                }

                boolean handled = "andromo".equals(lastScheme) ||
                        "tel".equals(lastScheme) ||
                        "mailto".equals(lastScheme) ||
                        "geo".equals(lastScheme) ||
                        "market".equals(lastScheme) ||
                        "vnd.youtube".equals(lastScheme) ||
                        "sms".equals(lastScheme) ||
                        "smsto".equals(lastScheme);

                if (handled) {
                    handleUrl(view, uri);
                } else {
                    view.loadUrl(lastUrl);
                }

                return true;
            }

            // Unmatched links are remembered and load in the WebView.
            lastUrl = originalUrl;
            return false;
        }
    }

    /**
     * Does nothing before the menu exists; onCreateOptionsMenu catches up by checking loading.
     */
    protected final void startRefreshing() {
        if (refreshMenuItem != null) {
            MenuItemCompat.expandActionView(refreshMenuItem);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first, and uses the default handling when there is no
        // history or the view was destroyed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }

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

        // Kept so that startRefreshing and onPageFinished can expand and collapse the item's
        // action view.
        refreshMenuItem = menu.findItem(R.id.refresh);

        if (loading) {
            startRefreshing();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.refresh:
                if (webView != null) {
                    // Reloading currentUrl instead of calling reload() retries the failed page
                    // after an error has put about:blank on screen; reload() is used only before
                    // any page has started.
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

        // Calls WebView.onPause by name. Stopping cookie sync and clearing resumed also keeps
        // error dialogs from appearing while paused.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Skipped when the renderer-crash handler already destroyed the view and nulled the
            // field.
            webView.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reverses onPause: resumes the WebView, restarts cookie sync and allows error dialogs
        // again.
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
        // Repeats the banner load from onCreate when the base class triggers a delayed ad load.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, adLayout, AdPlacement.NONE);
    }

    // Calls a no-argument WebView method by name, ignoring it when unavailable
    private void invokeWebViewMethod(String methodName) {
        // getMethod finds only public no-argument methods. Exceptions thrown inside the invoked
        // method arrive wrapped in InvocationTargetException and are dropped as well.
        if (webView != null) {
            try {
                Method m = WebView.class.getMethod(methodName);
                m.invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }

}
