/*
 * Runs each rule against all four archive screens through a parameterized runner. Each row gives
 * the class name, its row in the section list and the section that its app links point to. Tests
 * open the screen with open, then drive its WebViewClient, WebChromeClient, menu and key events
 * directly. Results are read from Robolectric shadows: the last loaded URL, the next started
 * intent, the latest toast or dialog. Apps.none switches to a device without other apps when a
 * test needs the no-handler path.
 */
package com.taltatec.ateezlyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The four archive screens are four copies of one screen, so each rule is checked on each.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ArchiveTest {
    /**
     * The {0} name puts the screen class in each test's name; the linked sections form a cycle, so
     * every screen links to a different one.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][]{
                {"Html132341", 0, "Html132348"}, {"Html132348", 1, "Html132501"},
                {"Html132501", 2, "Html132502"}, {"Html132502", 3, "Html132341"}});
    }

    private final String name;
    private final int position;
    private final String linkedSection;
    private final Class<? extends Activity> screen;

    public ArchiveTest(String name, int position, String linkedSection) throws ClassNotFoundException {
        this.name = name;
        this.position = position;
        this.linkedSection = linkedSection;
        // asSubclass fails with ClassCastException if a name ever resolves to a non-activity
        // class.
        this.screen = Class.forName("com.taltatec.ateezlyrics." + name).asSubclass(Activity.class);
    }

    private ActivityController<? extends Activity> controller;
    private Activity activity;
    private WebView webView;
    private WebViewClient client;

    private void open(Intent intent) {
        // setup runs the lifecycle through resume, and the idle flushes posted work, so the
        // WebView and its client exist and the first page load has been requested.
        controller = Robolectric.buildActivity(screen, intent).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        webView = activity.findViewById(R.id.webView1);
        client = shadowOf(webView).getWebViewClient();
    }

    private void open() {
        open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * Resource names are built from the screen name, so they are looked up at run time; an unknown
     * name gives id 0, and getString then throws.
     */
    private String string(String resourceName) {
        return activity.getString(activity.getResources().getIdentifier(resourceName, "string", activity.getPackageName()));
    }

    private Intent nextStarted() {
        // Pops the oldest started intent not yet checked, or returns null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensFromTheSectionListOnItsStartPage() throws Exception {
        // The screen is reached the way a user reaches it: start the app, click the screen's own
        // row, then follow the intent it started.
        Activity list = AppStartTest.startApp();
        ((ListView) list.findViewById(R.id.list)).performItemClick(null, position, position);
        open(shadowOf(list).getNextStartedActivity());

        String startPage = string(name + "_webview_content");
        assertEquals(startPage, shadowOf(webView).getLastLoadedUrl());
        // Opening the asset behind the start URL throws IOException if the page is missing from
        // the package.
        activity.getAssets().open(startPage.substring("file:///android_asset/".length())).close();
        assertEquals(string(name + "_activity_title"), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // No banner area is shown on these screens.
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
    }

    @Test
    public void opensAtTheNavigationPage() {
        open(new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("com.taltatec.ateezlyrics.NAVIGATION_PAGE", "/page2.html"));
        // The page path is joined to the screen's own asset folder.
        assertEquals("file:///android_asset/" + name + "/page2.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void linksOfOtherAppsGoToThoseApps() {
        open();
        // Each row is the link, the expected action and the expected uri. tel: is normalized and
        // dialed, smsto: writes, and the rest are viewed as given.
        String[][] links = {
                {"tel:+1 555-0100", Intent.ACTION_DIAL, "tel:+15550100"},
                {"sms:5550100", Intent.ACTION_VIEW, "sms:5550100"},
                {"smsto:5550100", Intent.ACTION_SENDTO, "smsto:5550100"},
                {"mailto:fan@example.com", Intent.ACTION_VIEW, "mailto:fan@example.com"},
                {"geo:37.5,127.0", Intent.ACTION_VIEW, "geo:37.5,127.0"},
                {"market://details?id=x.y", Intent.ACTION_VIEW, "market://details?id=x.y"},
                {"vnd.youtube:abc", Intent.ACTION_VIEW, "vnd.youtube:abc"}};
        for (String[] link : links) {
            // true means the WebView doesn't load the link itself; Robolectric still accepts the
            // intent because checkActivities is off here.
            assertTrue(link[0], client.shouldOverrideUrlLoading(webView, link[0]));
            Intent sent = nextStarted();
            assertEquals(link[0], link[1], sent.getAction());
            assertEquals(link[0], Uri.parse(link[2]), sent.getData());
        }
    }

    @Test
    public void webAndFileLinksLoadInTheWebView() {
        open();
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/lyrics"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "file:///android_asset/" + name + "/page2.html"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "file:///android_asset/webkit/"));
        // An empty link is claimed but starts nothing, as the null check below shows.
        assertTrue(client.shouldOverrideUrlLoading(webView, ""));
        assertNull(nextStarted());
    }

    @Test
    public void appLinksOpenTheNamedSectionOnTheNamedPage() throws Exception {
        open();
        assertTrue(client.shouldOverrideUrlLoading(webView, "andromo://" + linkedSection + "/index.html"));
        Intent sent = nextStarted();
        assertEquals("com.taltatec.ateezlyrics." + linkedSection, sent.getComponent().getClassName());
        assertEquals("/index.html", sent.getStringExtra("com.taltatec.ateezlyrics.NAVIGATION_PAGE"));

        // Starting the linked screen from the sent intent shows that the page extra reaches its
        // WebView.
        Activity linked = Robolectric.buildActivity(
                Class.forName(sent.getComponent().getClassName()).asSubclass(Activity.class), sent).setup().get();
        assertEquals("file:///android_asset/" + linkedSection + "/index.html",
                shadowOf((WebView) linked.findViewById(R.id.webView1)).getLastLoadedUrl());

        // a link to no screen of the app, and one to a class that is no screen
        assertTrue(client.shouldOverrideUrlLoading(webView, "andromo://Nowhere/index.html"));
        assertEquals("Unable to open andromo://Nowhere/index.html", ShadowToast.getTextOfLatestToast());
        // BuildFlags exists but is not an Activity, so the link is claimed and nothing starts.
        assertTrue(client.shouldOverrideUrlLoading(webView, "andromo://BuildFlags/index.html"));
        assertNull(nextStarted());
    }

    @Test
    public void linksWithNoAppForThemSayWhichAppIsMissing() {
        open();
        // From here on, every outbound intent throws ActivityNotFoundException, which the screen
        // turns into a toast naming the kind of app that is missing.
        Apps.none();
        String[][] links = {
                {"tel:5550100", "No dialer app is available."},
                {"sms:5550100", "No app found to open this link."},
                {"mailto:fan@example.com", "No email app is set up."},
                {"geo:37.5,127.0", "No app found to open this map location."},
                {"market://details?id=x.y", "No app found to open this store link."},
                {"vnd.youtube:abc", "No app found to open this link."}};
        for (String[] link : links) {
            assertTrue(client.shouldOverrideUrlLoading(webView, link[0]));
            assertEquals(link[0], link[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void blankPageReplaysTheLastLink() {
        open();
        client.shouldOverrideUrlLoading(webView, "tel:5550100");
        // Discards the original tel: intent, so the next read sees only the replay.
        nextStarted();
        assertTrue(client.shouldOverrideUrlLoading(webView, "about:blank"));
        assertEquals(Uri.parse("tel:5550100"), nextStarted().getData());

        client.shouldOverrideUrlLoading(webView, "https://example.com/lyrics");
        // The web link loaded in the WebView, so the blank page replays it there and starts no
        // app.
        assertTrue(client.shouldOverrideUrlLoading(webView, "about:blank"));
        assertEquals("https://example.com/lyrics", shadowOf(webView).getLastLoadedUrl());
        assertNull(nextStarted());
    }

    @Test
    public void loadErrorOfThePageBlanksItAndOffersRetry() {
        open();
        String page = "https://example.com/lyrics";
        // Marks the lyrics page as the one loading, so only errors for that URL count.
        client.onPageStarted(webView, page, null);

        // a failed image of the page changes nothing
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", "https://example.com/cover.jpg");
        // The client's onPageStarted was called directly, so the shadow's last loaded URL is still
        // the start page.
        assertEquals(string(name + "_webview_content"), shadowOf(webView).getLastLoadedUrl());
        assertNull(ShadowDialog.getLatestDialog());

        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", page);
        client.onPageStarted(webView, "about:blank", null);
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Button clicks may post to the main looper; idling runs that work before the reload is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", page);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Negative dismisses the dialog and leaves the blank page in place.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void refreshReloadsThePageAndShowsProgressWhileLoading() {
        open();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        MenuItem refresh = toolbar.getMenu().findItem(R.id.refresh);
        String page = "file:///android_asset/" + name + "/page2.html";

        client.onPageStarted(webView, page, null);
        // The refresh item's action view is expanded while a page loads, as the progress display,
        // and collapsed when loading finishes.
        assertTrue(refresh.isActionViewExpanded());
        client.onPageFinished(webView, page);
        assertFalse(refresh.isActionViewExpanded());

        webView.loadUrl("about:blank");
        // Refresh reloads the page the client last saw start, not about:blank, which went straight
        // to the WebView.
        toolbar.getMenu().performIdentifierAction(R.id.refresh, 0);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backStepsThroughHistoryThatRotationKeeps() {
        open();
        // the pages the WebView has shown
        shadowOf(webView).pushEntryToHistory(string(name + "_webview_content"));
        shadowOf(webView).pushEntryToHistory("file:///android_asset/" + name + "/page2.html");

        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // The key shows that the view hierarchy state, the WebView's included, went into the
        // bundle.
        assertTrue(saved.containsKey("android:viewHierarchyState"));
        controller.recreate();
        activity = controller.get();
        webView = activity.findViewById(R.id.webView1);
        // Two entries after recreate means that the history survived the rotation.
        assertEquals(2, webView.copyBackForwardList().getSize());

        pressBack();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // After one step back there is no earlier page, so the second Back finishes the screen
        // instead of calling goBack.
        pressBack();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());

        // once the page's renderer has gone, Back closes the screen even with history
        open();
        shadowOf(webView).pushEntryToHistory(string(name + "_webview_content"));
        shadowOf(webView).pushEntryToHistory("file:///android_asset/" + name + "/page2.html");
        // true tells the WebView that the loss of its renderer was handled, so the app's process
        // is not ended.
        assertTrue(client.onRenderProcessGone(webView, null));
        pressBack();
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
        // Ends the lifecycle of the screen created by the second open.
        controller.pause().stop().destroy();
    }

    private void pressBack() {
        // Down then up, as a real key press sends; Activity acts on Back when the up follows a
        // tracked down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void geolocationIsDeniedAndDownloadsGoToAnAppOrTheBrowser() {
        open();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // An array gives the anonymous callback a place to store its answer, since the locals it
        // captures must be effectively final.
        final Object[] answer = new Object[1];
        chrome.onGeolocationPermissionsShowPrompt("https://example.com", new GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                answer[0] = origin + " " + allow + " " + retain;
            }
        });
        // The origin comes back with allow and retain both false: the request is denied and not
        // remembered.
        assertEquals("https://example.com false false", answer[0]);

        String file = "https://example.com/lyrics.pdf";
        shadowOf(webView).getDownloadListener().onDownloadStart(file, "", "", "application/pdf", 10);
        Intent sent = nextStarted();
        // With the default shadow every intent is accepted, so the first try, which carries the
        // MIME type, is the one seen.
        assertEquals(Uri.parse(file), sent.getData());
        assertEquals("application/pdf", sent.getType());

        Apps.none();
        // The only viewer matches https with no MIME type. Android's intent matching rejects an
        // intent that has a type against a filter without one. The first try therefore fails, and
        // the fallback sends the bare uri.
        Apps.viewer("https");
        shadowOf(webView).getDownloadListener().onDownloadStart(file, "", "", "application/pdf", 10);
        sent = nextStarted();
        assertEquals(Uri.parse(file), sent.getData());
        assertNull(sent.getType());
    }
}
