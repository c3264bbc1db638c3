package com.elnorix.GraffitiHDWallpaperG;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the content view, makes the layout's Toolbar the action bar
 * and leads Up to the screen's parent.
 */
public abstract class AndromoActivity extends AppCompatActivity
{

    /** Title of the screen, as analytics reports it. */
    protected abstract String getActivityTitleForAnalytics();

    /** Kind of the screen, as analytics reports it. */
    protected abstract String getActivityTypeForAnalytics();

    /** Whether the screen colours its window itself. */
    protected abstract boolean getHandleCustomWindowColor();

    /** Class names of the screen's parents; Up leads to the first. */
    public abstract String[] getParentClassNamesArray();

    /** Whether the screen shows one item of a list. */
    protected abstract boolean isDetailActivity();

    /** Whether Up has a parent to lead to, which shows the Up arrow. */
    protected abstract boolean isParentReachable();

    /** Whether the layout's Toolbar serves as the action bar. */
    protected abstract boolean isToolbarEnabled();

    /** Sets the screen's layout. */
    protected abstract void setContentView();

    /** Called when an ad may be loaded after the screen is shown. */
    public void onDelayedAdLoad()
    {
    }

    /**
     * Subclasses must call this before touching views: it sets the layout and then the action bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set first so that the Toolbar below can be found.
        setContentView();
        if (isToolbarEnabled()) {
            // When the Toolbar is enabled, the layout must hold a Toolbar with id toolbar.
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            if (isParentReachable()) {
                // Not null here, since a Toolbar was just made the bar.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home) {
            // Up returns to the parent screen, reusing it if it is already in the stack.
            Intent intent = new Intent().setClassName(this, getParentClassNamesArray()[0]);
            // Without this flag, a second copy of the parent would be stacked above the old one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Closes this screen so that Back does not lead into it again.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Sets the action bar's title, when there is a bar. */
    protected void setToolbarTitle(int resId)
    {
        // Null when the Toolbar is off and the theme has no action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(resId);
        }
    }

    /** Tells whether a screen has a parent that Up can lead to. */
    public static class ParentReachabilityChecker
    {

        /**
         * True when a class that the activity's parent array names can be loaded and is not the
         * activity's own class. The theme name is not consulted.
         */
        public boolean isReachable(AndromoActivity activity, String theme)
        {
            // An empty array yields false, so no Up arrow is shown.
            for (String name : activity.getParentClassNamesArray()) {
                try {
                    // A screen that names its own class is not its own parent, so the next name is
                    // tried.
                    if (Class.forName(name) != activity.getClass()) {
                        return true;
                    }
                } catch (ClassNotFoundException e) {
                    // Not in this build; try the next parent.
                }
            }
            return false;
        }
    }
}
