/*
 * Template for every screen. onCreate asks the subclass for its layout, then makes the toolbar the
 * action bar, with Up shown only where isParentReachable says so. onOptionsItemSelected then
 * handles Up. It either closes a detail screen or returns to MainActivity through
 * ActivityNavigator. Subclasses answer the abstract questions, mostly with constants.
 */
package com.taltatec.ateezlyrics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Base of every screen: sets the layout, makes the layout's toolbar the action bar, and shows Up
 * where the screen has a parent to go back to.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * A screen is reachable from its parent, the section list, when its class is one of the
     * parent's entries. The navigation style is the look of the Up control; every screen uses
     * "material", the toolbar's arrow.
     */
    public static class ParentChecker {
        /**
         * The cast throws ClassCastException for an Activity that isn't an AndromoActivity.
         */
        public boolean isReachable(Activity activity, String navigationStyle) {
            String[] parentClassNames = ((AndromoActivity) activity).getParentClassNamesArray();
            return Arrays.asList(parentClassNames).contains(activity.getClass().getName());
        }
    }

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    public void onDelayedAdLoad() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the toolbar lookup below, since findViewById sees only the views of a
        // layout that is already set.
        setContentView();

        if (isToolbarEnabled()) {
            // On this path the layout must contain R.id.toolbar; setting it is what makes
            // getSupportActionBar non-null on the next line.
            setSupportActionBar(findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        // A detail screen goes back to the screen that opened it; any other screen goes back to
        // the section list.
        if (isDetailActivity()) {
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP finishes the screens above an existing MainActivity, and SINGLE_TOP reuses
            // that instance instead of stacking a second list.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ActivityNavigator.start(this, intent);
        }
        // Returning true marks the Up press as consumed, so no other handler sees it.
        return true;
    }
}
