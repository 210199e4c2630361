/*
 * Launches the app the way the launcher does, then checks the section list's titles. It also
 * checks that each row starts the expected screen or store intent. A screenshot is saved to the
 * file named by the shot.path system property. startApp is shared with ArchiveTest, which clicks a
 * row and follows the resulting intent.
 */
package com.taltatec.ateezlyrics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start, as Android starts it: the activity that the manifest's launcher filter names.
 * Prints the titles of its list and writes a picture of the screen to the shot.path property.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    static Activity startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest rather than named, so the test follows whichever activity
        // holds the launcher filter.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity from create through resume, so the list is populated before it
        // is read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs work posted to the main looper during startup before anything on the screen is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launcherListsEverySectionAndOpensIt() throws Exception {
        Activity activity = startApp();
        ListView list = activity.findViewById(R.id.list);

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add((String) list.getItemAtPosition(i));
        }
        System.out.println(activity.getTitle() + ": " + String.join(" | ", titles));
        // Order matters: positions 0 to 4 are screens and 5 to 6 are store links, and the clicks
        // below rely on that.
        assertEquals(Arrays.asList("Lyrics I", "Lyrics II", "Lyrics III", "Lyrics IV", "Photos", "Rate this app", "More apps"), titles);
        assertEquals("ATEEZ Lyrics", activity.getTitle().toString());

        View screen = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes draw produce real pixels; without a shot.path property, the
        // FileOutputStream constructor throws.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("shot.path"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Class<?>[] screens = {Html132341.class, Html132348.class, Html132501.class, Html132502.class, Gallery203885.class};
        for (int i = 0; i < screens.length; i++) {
            list.performItemClick(null, i, i);
            // getNextStartedActivity pops the intent, so each click is matched with its own start.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        String[] storeLinks = {"market://details?id=com.taltatec.ateezlyrics", "market://developer?id=Taltatec"};
        for (int i = 0; i < storeLinks.length; i++) {
            // Positions 5 and 6 start market view intents rather than screens.
            list.performItemClick(null, screens.length + i, screens.length + i);
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(Uri.parse(storeLinks[i]), store.getData());
        }
    }
}
