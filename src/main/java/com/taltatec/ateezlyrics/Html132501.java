/*
 * Shows HTML content in a WebView and routes each link by its scheme: some go to other apps, some
 * to BuildFlags.openInternalLink, and the rest load in place. NavigationWebViewClient keeps
 * currentUrl and lastLoadedUrl up to date and sets pageLoading, which drives the refresh menu
 * animation. ChromeClient answers storage-quota and location prompts; a pending location prompt is
 * parked in geoCallback and geoOrigin until onRequestPermissionsResult answers it. onCreate
 * configures the WebView and picks the first page. The lifecycle methods pause and resume the
 * WebView, start and stop cookie syncing, and set the resumed flag that gates the error dialog.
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

public class Html132501 extends AndromoActivity {

	/**
	 * -1 means no theme has been resolved yet, so onCreate asks ThemeHelper only while the field
	 * still holds -1.
	 */
	int themeId = -1;
	@Override
	protected String getActivityTypeForAnalytics() { return "HTML Archive"; }
	/**
	 * lastLoadedUrl holds the last URL this client loaded or handed to another app, so that a
	 * later about:blank navigation can replay it.
	 */
	final class NavigationWebViewClient extends WebViewClient {
		String lastLoadedUrl = "";

		/**
		 * Destroys the activity's WebView and sets it to null, then returns true so the app
		 * process keeps running; later code checks webView for null before using it.
		 */
		@TargetApi(Build.VERSION_CODES.O)
		@Override
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
			if (webView != null) {
				webView.destroy();
				webView = null;
			}
			return true;
		}

		/**
		 * Acts only when the failing URL is currentUrl, so failures on other URLs are ignored.
		 * Loading about:blank replaces the error page. The dialog appears only while the activity
		 * is resumed and not finishing. Retry reloads currentUrl, which still holds the failed
		 * page because onPageStarted skips about:blank.
		 */
		private void reportLoadError(final WebView view, String loadingUrl) {
			if (currentUrl != null && currentUrl.equals(loadingUrl)) {
				view.loadUrl("about:blank");
				if (Html132501.this.resumed && !isFinishing()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(Html132501.this);
					builder.setTitle("No Internet connection");
					builder.setMessage("Please check your connection and try again.");
					builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (currentUrl != null) {
								view.loadUrl(currentUrl);
							}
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
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// about:blank is excluded so that currentUrl keeps the real page after an error blanks
			// the view; Retry and the refresh item both reload it.
			if (!url.equals("about:blank")) {
				currentUrl = url;
			}
			pageLoading = true;
			startRefreshAnimation();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			pageLoading = false;
			if (refreshItem != null) {
				// Collapsing the action view ends the refresh animation that onPageStarted began.
				MenuItemCompat.collapseActionView(refreshItem);
			}
			CookieSyncManager.getInstance().sync();
			// Once the blanked error page has loaded, the WebView's history is cleared, so Back
			// does not step onto the blank page.
			if (url.equals("about:blank")) {
				view.clearHistory();
			}
		}

		/**
		 * Both onReceivedError overloads pass the failing URL to reportLoadError.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String loadingUrl) {
			reportLoadError(view, loadingUrl);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			reportLoadError(view, request.getUrl().toString());
		}

		@SuppressWarnings("deprecation")
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null or empty URL is swallowed: returning true stops the WebView from loading it,
			// and the value is still recorded in lastLoadedUrl.
			if (url == null || url.equals("")) {
				lastLoadedUrl = url;
				return true;
			}
			else {
				return handleUrlScheme(view, Uri.parse(url));
			}
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			return handleUrlScheme(view, request.getUrl());
		}

		/**
		 * The URI is recorded before launching so that an about:blank replay can reopen it. Any
		 * exception from the launch counts as failure: a toast shows when errorStringId is
		 * non-zero and the method returns false. The callers in handleUrlScheme ignore the result.
		 */
		private boolean launchIntentWithFallback(String intentType, Uri intentData, int errorStringId) {
			lastLoadedUrl = intentData.toString();
			try {
				Intent intent = new Intent(intentType, intentData);
				startActivity(intent);
			}
			catch (Exception ex) {
				if (errorStringId != 0) {
					Toast.makeText(getApplicationContext(), errorStringId, Toast.LENGTH_SHORT).show();
				}
				return false;
			}
			return true;
		}

		/**
		 * Works like launchIntentWithFallback, but BuildFlags.createMessagingIntent builds the
		 * intent from the URI and scheme, and a failure always shows the generic no-app toast.
		 */
		private boolean launchSchemeIntent(Uri uri, String scheme) {
			lastLoadedUrl = uri.toString();
			try {
				Intent intent = BuildFlags.createMessagingIntent(uri, scheme);
				startActivity(intent);
			}
			catch (Exception ex) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
				return false;
			}
			return true;
		}

		/**
		 * Returns true when the WebView must not load the URI itself and false to let it load.
		 * Checks run in a fixed order: internal links, tel, sms and smsto, mailto, geo, market,
		 * vnd.youtube, then the externalAppsOnly catch-all, then the about:blank replay. The first
		 * match wins.
		 */
		private boolean handleUrlScheme(WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String url = uri.toString();
			// App links are handed to BuildFlags.openInternalLink and are never loaded in the WebView.
			// A toast appears only when opening fails.
			if (UrlChecker.isInternalLink(uri)) {
				if (!BuildFlags.openInternalLink(Html132501.this, uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UrlChecker.displayText(uri)), Toast.LENGTH_SHORT).show();
				}
				lastLoadedUrl = uri.toString();
				return true;
			}
			if ("tel".equals(scheme)) {
				// ACTION_DIAL opens the dialer with the number filled in, after
				// UrlChecker.normalizePhoneUri has reshaped the number; it does not place the
				// call.
				launchIntentWithFallback(Intent.ACTION_DIAL, UriBuilder.build(UrlChecker.normalizePhoneUri(uri), 5432), R.string.dialer_not_available);
				return true;
			}
			else if (!externalAppsOnly && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				launchSchemeIntent(UriBuilder.build(uri, 5432), scheme);
				return true;
			}
			else if ("mailto".equals(scheme)) {
				launchIntentWithFallback(Intent.ACTION_VIEW, UriBuilder.build(uri, 5418), R.string.no_email_clients_configured);
				return true;
			}
			else if ("geo".equals(scheme)) {
				launchIntentWithFallback(Intent.ACTION_VIEW, UriBuilder.build(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			}
			else if ("market".equals(scheme)) {
				launchIntentWithFallback(Intent.ACTION_VIEW, UriBuilder.build(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			}
			else if ("vnd.youtube".equals(scheme)) {
				launchIntentWithFallback(Intent.ACTION_VIEW, UriBuilder.build(uri, 5383), R.string.no_app_found_to_open_url);
				return true;
			}
			else if (externalAppsOnly) {
				String newUrl = null;
				Uri newUri = null;
				try {
					if (UrlChecker.shouldLoadInWebView(uri)) {
						lastLoadedUrl = url;
						return false;
					}
					newUri = UriBuilder.toExternal(uri);
					newUrl = newUri.toString();
					try {
						BuildFlags.openUrl(view.getContext(), newUrl);
					}
					catch (ActivityNotFoundException ex) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
					lastLoadedUrl = newUrl;
					return true;
				}
				catch (Exception ex) {
					// Ignore exception
				}
				// Chooses which URL the failure toast names and records: the shortened original if
				// UrlChecker says it is WebView-loadable, else the converted URI if the conversion
				// had produced one, else the original. This path always returns true.
				if (UrlChecker.shouldLoadInWebView(uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UrlChecker.shorten(UrlChecker.displayText(uri))), Toast.LENGTH_SHORT).show();
					lastLoadedUrl = url;
				}
				else if (newUri != null) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UrlChecker.displayText(newUri)), Toast.LENGTH_SHORT).show();
					lastLoadedUrl = newUrl;
				}
				else {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UrlChecker.displayText(uri)), Toast.LENGTH_SHORT).show();
					lastLoadedUrl = url;
				}
				return true;
			}
			// The WebView loads this asset path itself, and lastLoadedUrl stays unchanged.
			if ("file:///android_asset/webkit/".equals(url)) {
				return false;
			}
			// Replays the last handled URL instead of showing a blank page. If its scheme is one
			// of the hand-off schemes, or andromo, it goes back through handleUrlScheme. For
			// example, after a mailto link, a later about:blank navigation runs the mailto branch
			// again. Any other URL is reloaded in the WebView.
			if ("about:blank".equalsIgnoreCase(url)) {
				Uri last = Uri.parse(lastLoadedUrl);
				boolean isScheme = false;
				if (last != null) {
					String lastScheme = last.getScheme();
					isScheme = "andromo".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme) || "geo".equals(lastScheme) || "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) || "sms".equals(lastScheme) || "smsto".equals(lastScheme);
				}
				if (isScheme) {
					handleUrlScheme(view, last);
				}
				else {
					view.loadUrl(lastLoadedUrl);
				}
				return true;
			}
			else {
				// Every other URL is recorded and left for the WebView to load.
				lastLoadedUrl = url;
			}
			return false;
		}
	}

	final class ChromeClient extends WebChromeClient {
		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the size the page asked for; an estimate of 5 MB gives a 10 MB quota.
			quotaUpdater.updateQuota(2 * estimatedSize);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			// Location is refused outright when geolocationEnabled is off. When both location
			// permissions are already held, it is granted without being remembered (the third
			// argument, false, means the answer is not retained).
			if (!geolocationEnabled) {
				callback.invoke(origin, false, false);
				return;
			}
			if (ContextCompat.checkSelfPermission(Html132501.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
			    ContextCompat.checkSelfPermission(Html132501.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				callback.invoke(origin, true, false);
				return;
			}
			// The callback and origin are kept so that onRequestPermissionsResult can answer the
			// page later. Request code 1 must match the check in that method.
			geoCallback = callback;
			geoOrigin = origin;
			if (!ActivityCompat.shouldShowRequestPermissionRationale(Html132501.this, Manifest.permission.ACCESS_FINE_LOCATION) &&
			    !ActivityCompat.shouldShowRequestPermissionRationale(Html132501.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
				ActivityCompat.requestPermissions(Html132501.this, locationPermissions, 1);
				return;
			}
			// When the system says a rationale is due, the explanation dialog comes first. OK
			// requests the permissions; Cancel or dismissing the dialog refuses the page.
			String msg = getString(R.string.location_permission_request);
			final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							ActivityCompat.requestPermissions(Html132501.this, locationPermissions, 1);
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							geoCallback.invoke(geoOrigin, false, false);
							break;
					}
				}
			};
			final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialogInterface) {
					geoCallback.invoke(geoOrigin, false, false);
				}
			};
			new AlertDialog.Builder(Html132501.this)
					.setMessage(msg)
					.setPositiveButton("OK", listener)
					.setNegativeButton("Cancel", listener)
					.setOnCancelListener(cancelListener)
					.create().show();
		}
	}

	private final static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

	WebView webView;
	/**
	 * True between onResume and onPause; reportLoadError reads it before showing a dialog.
	 */
	private boolean resumed;
	private int lastIndex = -1;
	/**
	 * When true, handleUrlScheme hands most links to other apps instead of loading them.
	 */
	private boolean externalAppsOnly = false;
	/**
	 * Set from page start to page finish, so that onCreateOptionsMenu can restart the animation if
	 * the menu is built in the middle of a load.
	 */
	private boolean pageLoading = false;
	private boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;
	/**
	 * Holds a pending location prompt; both fields are cleared once the prompt is answered.
	 */
	private GeolocationPermissions.Callback geoCallback = null;
	private String geoOrigin = null;
	/**
	 * The last page that started loading, other than about:blank.
	 */
	private String currentUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (themeId == -1) {
			themeId = ThemeHelper.resolveThemeId(this);
		}
		setToolbarTitle(R.string.Html132501_activity_title);
		// The CookieSyncManager instance must exist before onPageFinished, onResume and onPause
		// call getInstance.
		CookieSyncManager.createInstance(this);
		webView = findViewById(R.id.webView1);
		webView.setWebChromeClient(new ChromeClient());
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new NavigationWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		String databasePath = "/data/data/" + getPackageName() + "/databases/";
		webView.getSettings().setDatabasePath(databasePath);
		webView.getSettings().setDomStorageEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.setAcceptFileSchemeCookies(true);
		// Mixed-content mode and third-party cookies are set only on Lollipop and later, where
		// those settings exist.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		// zoomEnabled switches every zoom and overview setting together. On-screen zoom buttons
		// stay hidden, leaving pinch zoom.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		// A download asks the system to view the URL with its MIME type. When no app can handle
		// it, BuildFlags.openUrl gets the URL instead.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
										String contentDisposition, String mimetype,
										long contentLength) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(i);
				}
				catch (ActivityNotFoundException ex) {
					BuildFlags.openUrl(webView.getContext(), url);
				}
			}
		});
		String toOpen = "";
		Intent intent = getIntent();
		if (intent != null) {
			toOpen = intent.getStringExtra("com.taltatec.ateezlyrics.NAVIGATION_PAGE");
		}
		if (toOpen != null && !toOpen.equals("")) {
			toOpen = "file:///android_asset/Html132501" + toOpen;
			webView.loadUrl(toOpen);
		}
		else if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		}
		else {
			String initialUrl = getString(R.string.Html132501_webview_content);
			webView.loadUrl(initialUrl);
		}
		AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdPlacement.NONE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saving the WebView state lets a recreated activity restore its history when no page is
		// named in the intent.
		super.onSaveInstanceState(outState);
		if (webView != null) {
			webView.saveState(outState);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 1 with a pending prompt is handled here; everything else goes to the
		// superclass.
		if (requestCode != 1 || geoCallback == null || geoOrigin == null) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
		boolean granted = false;
		// Location is granted only if the results are non-empty and every entry is granted; empty
		// results, as from an interrupted request, count as a refusal.
		if (grantResults.length > 0) {
			boolean notGranted = false;
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					notGranted = true;
					break;
				}
			}
			if (!notGranted) {
				granted = true;
			}
		}
		geoCallback.invoke(geoOrigin, granted, false);
		// Clearing the fields after answering keeps a later result from invoking the same callback
		// again.
		geoCallback = null;
		geoOrigin = null;
	}

	/**
	 * Null until the options menu is inflated, so each user of this field checks it first.
	 */
	MenuItem refreshItem;

	protected final void startRefreshAnimation() {
		if (refreshItem != null) {
			MenuItemCompat.expandActionView(refreshItem);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView's history first. It falls through to the activity only
		// when no earlier page exists or the WebView has been destroyed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Html132501_activity_title);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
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
	protected boolean isParentReachable() {
		// The check is delegated to the shared static parentChecker, with the key "material".
		return parentChecker.isReachable(this, "material");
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
		// If a load is already under way when the menu is built, the animation starts at once.
		refreshItem = menu.findItem(R.id.refresh);
		if (pageLoading) {
			startRefreshAnimation();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.refresh:
				if (webView != null) {
					// Reloading currentUrl rather than calling reload means that after an error
					// has blanked the view, Refresh returns to the failed page. reload is used
					// only when no page has started yet.
					if (currentUrl != null) {
						webView.loadUrl(currentUrl);
					}
					else {
						webView.reload();
					}
				}
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes the WebView by reflection, then resumes cookie syncing before resumed is set to
		// true.
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		resumed = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The WebView is paused and cookie syncing stops, and resumed turns false so that no error
		// dialog opens while paused.
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
		resumed = false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdPlacement.NONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed here unless onRenderProcessGone has already destroyed it and
		// set the field to null.
		if (webView != null) {
			webView.destroy();
		}
	}

	// Calls a no-argument WebView method by name, ignoring any failure.
	private void invokeWebViewMethod(String name) {
		// webView is null after the render process has gone, and then nothing is called.
		if (webView == null) {
			return;
		}
		Method method = null;
		try {
			// getMethod finds only public methods; when the name is not found, the method returns
			// without doing anything.
			method = WebView.class.getMethod(name);
		}
		catch (NoSuchMethodException e) {
			return;
		}
		try {
			method.invoke(webView);
		}
		catch (InvocationTargetException e) {
			// Ignored.
		}
		catch (IllegalAccessException e) {
			// Ignored.
		}
	}

	/**
	 * One static checker serves every instance for isParentReachable.
	 */
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
}
