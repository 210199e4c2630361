/*
 * Section list screen: two parallel string arrays give each row its title and the class behind it.
 * A click either starts that class as an activity through ActivityNavigator or creates a
 * non-activity class reflectively and calls its runIntent(Context). As the root screen it has no
 * parent and shows no Up.
 */
package com.taltatec.ateezlyrics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The app's start: lists the sections of R.array.activity_000_classes. A screen opens through
 * ActivityNavigator; a store link runs its runIntent.
 */
public class MainActivity extends AndromoActivity implements AdapterView.OnItemClickListener {
    /**
     * Same order as R.array.activity_000_titles; a row's position indexes both arrays.
     */
    private String[] classNames;

    @Override
    protected void setContentView() {
        setContentView(R.layout.section_list_main);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Dashboard";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.app_name);

        classNames = getResources().getStringArray(R.array.activity_000_classes);
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.activity_000_titles)));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Class<?> section = Class.forName(classNames[position]);
            if (Activity.class.isAssignableFrom(section)) {
                ActivityNavigator.start(this, new Intent(this, section));
            } else {
                // Such a class needs a public no-argument constructor and a public
                // runIntent(Context) method, or reflection fails.
                section.getMethod("runIntent", Context.class).invoke(section.newInstance(), this);
            }
        } catch (ReflectiveOperationException e) {
            // Any reflective failure, such as a misspelled class name, crashes the click with the
            // name in the message rather than being ignored.
            throw new IllegalStateException("Section " + classNames[position] + " can't be opened", e);
        }
    }
}
