/*
 * Shows one HTML page set in a WebView inside a toolbar activity. The page is a bundled asset
 * chosen by an intent extra, or else the saved WebView state, or else a start URL from string
 * resources. A nested WebViewClient tracks the current and last URLs and sends navigation to other
 * apps by scheme through intents. On a load failure it swaps in a blank page and a retry dialog. A
 * nested WebChromeClient answers geolocation prompts, keeping the WebView callback and origin in
 * fields until onRequestPermissionsResult gets the runtime-permission answer. Lifecycle methods
 * forward pause and resume to the WebView by reflection and toggle cookie syncing and the resumed
 * flag.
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

/**
 * Activity hosting one WebView; the WebView may be destroyed and nulled while the activity lives,
 * so later callbacks check it for null first.
 */
public class Html132348 extends AndromoActivity
{
    /**
     * -1 means no theme resolved yet; onCreate asks ThemeHelper only while the field still holds
     * -1, so a value set earlier is kept.
     */
    int themeResId = -1;
    private int requestCode = -1;

	/**
	 * When true, sms and smsto links skip the messaging intent and fall into the generic external
	 * branch of routeUrl, which lets UrlChecker.shouldLoadInWebView decide between the WebView and
	 * an outside app.
	 */
	private boolean handleExternalUrls = false;
	/**
	 * True from onPageStarted to onPageFinished; onCreateOptionsMenu reads it so a menu built
	 * mid-load still starts the refresh animation.
	 */
	private boolean loading = false;
	/**
	 * Read in onCreate to switch WebView geolocation on, and in the chrome client to decide
	 * whether a prompt may be granted; while false, every prompt is answered with a denial.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * One switch for built-in zoom, zoom support, overview mode and wide viewport, all applied
	 * together in onCreate.
	 */
	private boolean zoomEnabled = true;
    /**
     * Pending geolocation answer, set only when a runtime permission request is started and
     * cleared once onRequestPermissionsResult has invoked it.
     */
    private GeolocationPermissions.Callback geolocationCallback = null;
    private String geolocationOrigin = null;
    /**
     * URL of the last page that began loading, not counting about:blank; refresh and retry reload
     * it, and load errors for any other URL are ignored.
     */
    private String currentUrl;
    /**
     * True between onResume and onPause; the connection error dialog is shown only while it is
     * true.
     */
    private boolean resumed;

    WebView webView;
	/**
	 * Null until onCreateOptionsMenu runs; its action view is expanded while a page loads and
	 * collapsed in onPageFinished.
	 */
	MenuItem refreshItem;

    /**
     * Both location permissions are asked for together under request code 1, the code
     * onRequestPermissionsResult matches.
     */
    private static String[] locationPermissions = new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray( R.array.activity_000_classes );
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html132348_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.webview_main);
    }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );

        if (themeResId == -1) {
            themeResId = ThemeHelper.resolveThemeId(this);
        }

        setToolbarTitle(R.string.Html132348_activity_title);

		// The sync manager must exist before onPageFinished, onPause and onResume call getInstance
		// on it, so it is created before any page loads.
		CookieSyncManager.createInstance(this);

		webView = findViewById(R.id.webView1);

		// The chrome client is installed whatever the flag says, so geolocation prompts are still
		// answered (denied) when the feature is off.
		webView.setWebChromeClient(new GeolocationChromeClient());
		if (geolocationEnabled)
			webView.getSettings().setGeolocationEnabled(true);
		webView.setWebViewClient(new CustomWebViewClient());

		webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);		
		webView.getSettings().setDatabaseEnabled(true);
        // Web SQL databases go under the app's private data directory, built from the package
        // name.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptFileSchemeCookies(true);
        // From Lollipop on, HTTP content inside HTTPS pages loads in compatibility mode and
        // third-party cookies are accepted for this WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);

		// Pinch zoom follows zoomEnabled, while the on-screen zoom buttons stay hidden even when
		// zoom is on.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

        // A download is handed to any app that views the URL with its MIME type; if no app
        // matches, BuildFlags.openUrl gets the bare URL.
        webView.setDownloadListener(new DownloadListener()
        {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    BuildFlags.openUrl(webView.getContext(), url);
                }
            }
        });

		// Start page by priority: a non-empty navigation-page extra, then the saved WebView state,
		// then the start URL from string resources.
		String navPage = "";
		Intent intent = getIntent();
		if (intent != null)
			navPage = intent.getStringExtra("com.taltatec.ateezlyrics.NAVIGATION_PAGE");

		if (navPage != null && !navPage.equals(""))
		{
            String pageUrl = "file:///android_asset/Html132348" + navPage;

            webView.loadUrl(pageUrl);
        }
		else
        {
            if (savedInstanceState != null)
            {

                // Restores the back and forward history saved by onSaveInstanceState instead of
                // loading the start URL again.
                webView.restoreState(savedInstanceState);
            }
            else
            {
                String startUrl = getString(R.string.Html132348_webview_content);

                webView.loadUrl(startUrl);
            }
        }

        // The same banner load runs again from onDelayedAdLoad.
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdPlacement.NONE);
	}

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The WebView can already be null here after its render process has gone.
        if (webView != null)
            webView.saveState(outState);
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String permissions[], int[] grantResults )
    {
        // Only request code 1 with a pending callback and origin is handled here; any other result
        // goes to the superclass.
        if (requestCode == 1 && geolocationCallback != null && geolocationOrigin != null)
        {
            // an empty result counts as denied
            boolean allGranted = grantResults.length > 0;

            // Any single denial makes the answer false, e.g. results {GRANTED, DENIED} stop the
            // loop at the second entry with allGranted false.
            if (grantResults.length > 0)
            {
                for (int result : grantResults)
                {
                    if (result != PackageManager.PERMISSION_GRANTED)
                    {
                        allGranted = false;
                        break;
                    }
                }
            }

            // The WebView gets the answer with retain set to false, so it asks again on a later
            // prompt; the fields are then cleared so no later result reuses this callback.
            geolocationCallback.invoke(geolocationOrigin, allGranted, false);
            geolocationCallback = null;
            geolocationOrigin = null;
        }
        else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Tracks load state for the activity and decides per URL whether the WebView loads it or an
     * intent opens it elsewhere; lastUrl records the last URL routed, launched or attempted.
     */
    final class CustomWebViewClient extends WebViewClient
    {
        /**
         * Starts empty; when the WebView later goes to about:blank, routeUrl uses this value to
         * route the previous URL again or reload it.
         */
        String lastUrl = "";

        @TargetApi(Build.VERSION_CODES.O)
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail)
        {
            // Only the activity's WebView is destroyed and nulled; returning true tells the system
            // the app handled the crash, so the activity stays alive without a page.
            if (webView != null)
            {
                webView.destroy();
                webView = null;
            }

            return true;
        }

        /**
         * Turns a failed main-page load into a blank page and, if the activity is showing, a
         * dialog whose Retry reloads currentUrl into the WebView passed in.
         */
        private void showConnectionErrorDialog(final WebView webView, String url)
        {
            // only for current loading page
            if (currentUrl == null ||
                    !currentUrl.equals(url))
                return;

            // just reset to blank page and post error dialog
            webView.loadUrl("about:blank");

            // When paused or finishing, only the blank page replaces the failed one and no dialog
            // is built.
            if (resumed && !isFinishing())
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(Html132348.this);

                builder.setTitle("No Internet connection");
                builder.setMessage("Please check your connection and try again.");
                builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // currentUrl still names the failed page at this point, because
                        // onPageStarted does not record about:blank.
                        if (currentUrl != null)
                            webView.loadUrl(currentUrl);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }

        }

		@Override
		public void onLoadResource(WebView view, String url)
		{
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // Skipping about:blank keeps currentUrl on the real page after an error, so refresh
            // and retry go back to it.
            if (!url.equals("about:blank"))
                currentUrl = url;

            // Both the flag and the animation are needed: the flag lets a menu built later start
            // the animation itself.
            loading = true;
            startRefreshAnimation();
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            loading = false;

            if (refreshItem != null)
                MenuItemCompat.collapseActionView(refreshItem);

            // Cookies are flushed to storage after each finished page.
            CookieSyncManager.getInstance().sync();

            // Clearing history on the blank page makes canGoBack false, so the back key in
            // onKeyDown leaves the activity instead of returning to the failed page.
            if (url.equals("about:blank"))
                view.clearHistory();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            // The request-based overload also reports errors for sub-resources;
            // showConnectionErrorDialog drops every URL except currentUrl, so only main-page
            // failures show the dialog.
            showConnectionErrorDialog(view, request.getUrl().toString());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failedUrl)
        {
            showConnectionErrorDialog(view, failedUrl);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * API 24 and later use this overload, which goes straight to routeUrl without the
         * empty-URL check of the string overload.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            Uri url = request.getUrl();
            return routeUrl(view, url);
        }

        @Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// A null or empty URL is blocked by returning true and recorded as lastUrl.
			if (url == null || url.equals(""))
			{
                lastUrl = url;
                return true;
			}

            Uri uri = Uri.parse(url);

            return routeUrl(view, uri);
		}

        /**
         * Sets lastUrl first, so even a failed launch is remembered; any exception, not only a
         * missing activity, gives false and a toast unless errorMessageResId is 0.
         */
        private boolean launchIntent(String action, Uri uri, int errorMessageResId)
        {
            lastUrl = uri.toString();

            try
            {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            }
            catch (Exception ex)
            {
                if (errorMessageResId != 0)
                    Toast.makeText(getApplicationContext(), errorMessageResId, Toast.LENGTH_SHORT).show();

                return false;
            }
        }

        /**
         * Same pattern as launchIntent, with the intent built by BuildFlags.createMessagingIntent
         * and a fixed "no app found" toast on failure.
         */
        private boolean launchSchemeIntent(Uri uri, String scheme)
        {
            lastUrl = uri.toString();

            try
            {
                Intent intent = BuildFlags.createMessagingIntent(uri, scheme);
                startActivity(intent);
                return true;
            }
            catch (Exception ex)
            {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Returns true when the URL is handled here and the WebView must not load it, and false
         * when the WebView should load it; checks run in a fixed order, so internal links win over
         * every scheme test.
         */
        private boolean routeUrl(WebView view, Uri uri)
        {
            String scheme = uri.getScheme();
            String url = uri.toString();

            // Internal links are always consumed, even when opening fails, in which case a toast
            // names the link.
            if (UrlChecker.isInternalLink(uri))
            {
                if (!BuildFlags.openInternalLink(Html132348.this, uri))
                {
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.failed_to_open_url, UrlChecker.displayText(uri)),
                            Toast.LENGTH_SHORT)
                            .show();
                }

                lastUrl = uri.toString();
                return true;
            }

            if ("tel".equals(scheme))
            {
                // ACTION_DIAL only fills the dialer; the call still needs the user. The branch
                // returns true whether or not the launch worked.
                launchIntent(Intent.ACTION_DIAL, UriBuilder.build(UrlChecker.normalizePhoneUri(uri), 5432), R.string.dialer_not_available);
                return true;
            }

            // Messaging links use the dedicated intent only while external URLs are not handled
            // generically.
            if (!handleExternalUrls && ("sms".equals(scheme) || "smsto".equals(scheme)))
            {
                launchSchemeIntent(UriBuilder.build(uri, 5432), scheme);
                return true;
            }

            if ("mailto".equals(scheme))
            {
                launchIntent(Intent.ACTION_VIEW, UriBuilder.build(uri, 5418), R.string.no_email_clients_configured);
                return true;
            }

            if ("geo".equals(scheme))
            {
                launchIntent(Intent.ACTION_VIEW, UriBuilder.build(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            }

            if ("market".equals(scheme))
            {
                launchIntent(Intent.ACTION_VIEW, UriBuilder.build(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            }

            if ("vnd.youtube".equals(scheme))
            {
                launchIntent(Intent.ACTION_VIEW, UriBuilder.build(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            }

            // Any exception while checking, converting or opening is caught here and ends in the
            // toast chain below, so this branch always returns true unless the URI stays in the
            // WebView.
            if (handleExternalUrls)
            {
                String newUrl = null;
                Uri newUri = null;

                try
                {
                    // A URI that stays in the WebView returns false, which leaves it to the WebView
                    // instead of opening it externally.
                    if (UrlChecker.shouldLoadInWebView(uri))
                    {
                        lastUrl = url;
                        return false;
                    }

                    // Reached only for URIs that leave the WebView: converted by
                    // UriBuilder.toExternal and opened by BuildFlags.openUrl, with a toast if no
                    // app accepts it.
                    newUri = UriBuilder.toExternal(uri);
                    newUrl = newUri.toString();

                    try
                    {
                        BuildFlags.openUrl(view.getContext(), newUrl);
                    }
                    catch (ActivityNotFoundException ex)
                    {
                        Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                    }

                    lastUrl = newUrl;
                    return true;
                }
                catch (Exception ex)
                {
                }

                // The toast names the furthest point reached, e.g. if toExternal worked but
                // openUrl threw something other than ActivityNotFoundException, newUri is set and
                // the converted link is shown.
                if (UrlChecker.shouldLoadInWebView(uri))
                {
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.failed_to_open_url, UrlChecker.shorten(UrlChecker.displayText(uri))),
                            Toast.LENGTH_SHORT)
                            .show();

                    lastUrl = url;
                }
                else if (newUri != null)
                {
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.failed_to_open_url, UrlChecker.displayText(newUri)),
                            Toast.LENGTH_SHORT)
                            .show();

                    lastUrl = newUrl;
                }
                else
                {
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.failed_to_open_url, UrlChecker.displayText(uri)),
                            Toast.LENGTH_SHORT)
                            .show();

                    lastUrl = url;
                }

                return true;
            }

            // This asset directory URL is always left to the WebView.
            if ("file:///android_asset/webkit/".equals(url))
                return false;

            // A jump to about:blank stands for "go back to what was last handled", so it is
            // consumed and replaced.
            if ("about:blank".equalsIgnoreCase(url))
            {
                Uri last = Uri.parse(lastUrl);

                // route the previous URL again when it used one of the handled schemes
                boolean validLastUrl = false;

                if (last != null)
                {
                    String lastScheme = last.getScheme();

                    if ("andromo".equals(lastScheme) ||
                            "tel".equals(lastScheme) ||
                            "mailto".equals(lastScheme) ||
                            "geo".equals(lastScheme) ||
                            "market".equals(lastScheme) ||
                            "vnd.youtube".equals(lastScheme) ||
                            "sms".equals(lastScheme) ||
                            "smsto".equals(lastScheme))
                        validLastUrl = true;
                }

                if (validLastUrl && last != null)
                {
                    routeUrl(view, last);
                }
                else
                {
                    // Otherwise the WebView reloads lastUrl, e.g. the page last let through by the
                    // final return false below.
                    view.loadUrl(lastUrl);
                }

                return true;
            }

            // Any other URL loads in the WebView and becomes the URL an about:blank navigation
            // returns to.
            lastUrl = url;
            return false;
        }
    }

    /**
     * Grows storage quotas on demand and settles geolocation prompts from the flag, granted
     * permissions, or a runtime permission request.
     */
    final class GeolocationChromeClient extends WebChromeClient
    {
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater)
        {
            // The new quota is twice the estimated size, e.g. an estimate of 5 MB gives a quota of
            // 10 MB.
            long newQuota = estimatedDatabaseSize * 2;
            quotaUpdater.updateQuota(newQuota);
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
        {
            if (geolocationEnabled)
            {
                // With both permissions already granted the prompt is allowed at once, again
                // without retaining the decision.
                if (ContextCompat.checkSelfPermission(Html132348.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(Html132348.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    callback.invoke(origin, true, false);
                }
                else
                {
                    // The callback and origin wait here until onRequestPermissionsResult or the
                    // dialog below answers them.
                    geolocationCallback = callback;
                    geolocationOrigin = origin;

                    // If neither permission needs a rationale, the system request goes out at
                    // once; otherwise the explanation dialog comes first and its OK starts the
                    // same request.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(Html132348.this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                            !ActivityCompat.shouldShowRequestPermissionRationale(Html132348.this, Manifest.permission.ACCESS_COARSE_LOCATION))
                    {
                        ActivityCompat.requestPermissions(Html132348.this, locationPermissions, 1);
                    }
                    else
                    {
                        String message = getString(R.string.location_permission_request);

                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                switch (which)
                                {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Html132348.this, locationPermissions, 1);
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // Cancel and dismissing the dialog both deny the origin
                                        // without asking the system.
                                        geolocationCallback.invoke(geolocationOrigin, false, false);
                                        break;
                                }
                            }
                        };

                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                geolocationCallback.invoke(geolocationOrigin, false, false);
                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(Html132348.this);

                        builder.setMessage(message)
                                .setPositiveButton("OK", listener)
                                .setNegativeButton("Cancel", listener)
                                .setOnCancelListener(cancelListener)
                                .create()
                                .show();
                    }
                }
            }
            else
            {
                // Geolocation switched off: every prompt is denied.
                callback.invoke(origin, false, false);
            }
        }
    }

    /**
     * Does nothing before the menu exists; onCreateOptionsMenu calls it again if a load is still
     * running then.
     */
    protected final void startRefreshAnimation()
    {
        if (refreshItem != null)
        {
            MenuItemCompat.expandActionView(refreshItem);
        }
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back walks the WebView history first and reaches the superclass only when there is
		// nothing to go back to or the WebView is gone.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack())
		{
			webView.goBack();
			
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	

	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    MenuInflater menuInflater = getMenuInflater();
	    menuInflater.inflate(R.menu.webview_options_menu, menu);

        // The menu can be built after a load has started, so the loading flag is checked here to
        // show the animation.
        refreshItem = menu.findItem(R.id.refresh);
        if (loading)
        {
            startRefreshAnimation();
        }

	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId())
		{
            case R.id.refresh:

                if (webView != null)
                {
                    // currentUrl is preferred over reload because after an error the WebView shows
                    // about:blank, and reload would only reload that.
                    if (currentUrl != null)
                        webView.loadUrl(currentUrl);
                    else
                        webView.reload();
                }

                return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

    @Override
    public void onPause()
    {
        super.onPause();
        // The WebView's own pause and resume are reached by reflection, so a missing method is
        // skipped.
        invokeWebViewMethod("onPause");

        // Cookie syncing stops while paused, and clearing resumed stops connection dialogs from
        // opening.
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The WebView can already be destroyed and nulled by onRenderProcessGone.
		if (webView != null)
			webView.destroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
        // Turns cookie syncing back on and allows connection dialogs again.
        invokeWebViewMethod("onResume");

        CookieSyncManager.getInstance().startSync();
        resumed = true;
	}

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Loads the banner into the same layout and placement used in onCreate.
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdPlacement.NONE);
    }

    // calls a no-argument WebView method by name, ignoring failures
    private void invokeWebViewMethod(String methodName)
    {
        if (webView != null)
        {
            Method m = null;

            try {
                // getMethod finds only public methods, inherited ones included; when none matches,
                // the lifecycle call goes on without the WebView step.
                m = WebView.class.getMethod(methodName);
            } catch (NoSuchMethodException e) {
                return;
            }

            try {
                m.invoke(webView);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }
}
