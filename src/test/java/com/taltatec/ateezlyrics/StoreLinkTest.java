/*
 * Tests the store links at section-list positions 5 and 6, and the runIntent method of both Market
 * classes. Apps.none and Apps.viewer set up, before each tap, which link schemes the device can
 * open. open() starts the app once per test, taps an entry and returns the data uri of the intent
 * that was started, or null if none was. withSublink gives runIntent a context whose application
 * resources return one chosen string, so the web address built from each kind of sublink can be
 * checked.
 */
package com.taltatec.ateezlyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreLinkTest {
    private Activity list;

    /**
     * Reuses the list within a test, so a second tap reads its intent from the same activity.
     */
    private Uri open(int position) throws Exception {
        if (list == null) {
            list = AppStartTest.startApp();
        }
        ((ListView) list.findViewById(R.id.list)).performItemClick(null, position, position);
        Intent intent = shadowOf(list).getNextStartedActivity();
        return intent == null ? null : intent.getData();
    }

    @Test
    public void withNoStoreAppTheWebPageOpens() throws Exception {
        Apps.none();
        Apps.viewer("http");
        // With only an http viewer available, both entries open their web page on the store site.
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=com.taltatec.ateezlyrics"), open(5));
        assertEquals(Uri.parse("http://play.google.com/store/apps/developer?id=Taltatec"), open(6));
    }

    @Test
    public void withNothingToOpenItThatIsSaid() throws Exception {
        Apps.none();
        // When nothing can open the link, no intent is recorded and a toast reports it.
        assertNull(open(5));
        assertEquals("Unable to open the store link.", ShadowToast.getTextOfLatestToast());
    }

    /** A context whose app resources give every string as sublink, so runIntent reads it. */
    private Context withSublink(final String sublink) throws Exception {
        list = AppStartTest.startApp();
        // Built on the list's own assets and metrics, and overrides only getString, so every
        // string id returns the sublink.
        final Resources resources = new Resources(list.getAssets(), list.getResources().getDisplayMetrics(),
                list.getResources().getConfiguration()) {
            @Override
            public String getString(int id) {
                return sublink;
            }
        };
        final ContextWrapper app = new ContextWrapper(list.getApplicationContext()) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
        // The outer wrapper delegates startActivity to the list, so the intent runIntent starts is
        // recorded on the list's shadow.
        return new ContextWrapper(list) {
            @Override
            public Context getApplicationContext() {
                return app;
            }
        };
    }

    @Test
    public void webPagesFollowTheKindOfLink() throws Exception {
        Apps.none();
        Apps.viewer("http");
        Apps.viewer("https");
        // Each pair is a sublink and the web uri it must become: details and developer links go
        // under /store/apps/ over http, search goes under /store/ without apps, and the dev kind
        // uses https.
        String[][] links = {
                {"details?id=a.b", "http://play.google.com/store/apps/details?id=a.b"},
                {"developer?id=Dev", "http://play.google.com/store/apps/developer?id=Dev"},
                {"dev?id=123", "https://play.google.com/store/apps/dev?id=123"},
                {"search?q=lyrics", "http://play.google.com/store/search?q=lyrics"}};
        for (String[] link : links) {
            // withSublink starts a new list each time and stores it in list, so the shadow read
            // below is the one runIntent just used; both Market classes must build the same
            // address.
            new Market303919().runIntent(withSublink(link[0]));
            assertEquals(Uri.parse(link[1]), shadowOf(list).getNextStartedActivity().getData());
            new Market304036().runIntent(withSublink(link[0]));
            assertEquals(Uri.parse(link[1]), shadowOf(list).getNextStartedActivity().getData());
        }
    }
}
