/*
 * Tests Up navigation and the parent check. From a section opened at list position 1, Up starts
 * the section list again with FLAG_ACTIVITY_CLEAR_TOP; from the photo detail, Up only finishes the
 * screen. ParentChecker.isReachable is checked on the gallery, the section list and the photo
 * detail. upButton takes the toolbar's first ImageButton child as Up and returns null when there
 * is none, which is how the section list is shown to have no Up.
 */
package com.taltatec.ateezlyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /** The toolbar's Up button, where the screen shows one. */
    private static View upButton(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void upFromASectionGoesBackToTheSectionList() throws Exception {
        Activity list = AppStartTest.startApp();
        // The section list is the top screen, so its toolbar carries no Up button.
        assertNull(upButton(list));
        ((ListView) list.findViewById(R.id.list)).performItemClick(null, 1, 1);
        Activity archive = Robolectric.buildActivity(Html132348.class, shadowOf(list).getNextStartedActivity()).setup().get();

        upButton(archive).performClick();
        Intent back = shadowOf(archive).getNextStartedActivity();
        assertEquals(list.getComponentName(), back.getComponent());
        // CLEAR_TOP brings back the existing section list and removes the screens above it,
        // instead of stacking a new list.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void upFromAPhotoGoesBackToTheGallery() {
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), Gallery203885_Content.class).putExtra("index_position", 0);
        Activity content = Robolectric.buildActivity(Gallery203885_Content.class, detail).setup().get();
        upButton(content).performClick();
        // Up here finishes the detail without starting anything, which leaves the gallery that
        // opened it in view.
        assertTrue(content.isFinishing());
        assertNull(shadowOf(content).getNextStartedActivity());
    }

    @Test
    public void aScreenIsReachableWhenItsParentListsIt() {
        AndromoActivity.ParentChecker checker = new AndromoActivity.ParentChecker();
        // The gallery counts as reachable because its parent lists it; "material" is passed
        // unchanged to every check.
        assertTrue(checker.isReachable(Robolectric.setupActivity(Gallery203885.class), "material"));
        // the section list lists no parent; the photo detail's parent is the gallery, not itself
        assertFalse(checker.isReachable(Robolectric.setupActivity(MainActivity.class), "material"));
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), Gallery203885_Content.class);
        assertFalse(checker.isReachable(Robolectric.buildActivity(Gallery203885_Content.class, detail).setup().get(), "material"));
    }
}
