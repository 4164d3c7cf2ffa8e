/*
 * Robolectric tests for MainActivity's drawer and navigation. They check the drawer's nine row
 * titles, open the drawer with a home menu item, close it with back, toggle its lock through
 * setDrawerenabled, and open Contact from a row. settle() steps the looper and the drawer's
 * scrolling by hand so open and close animations finish before the state is read.
 */
package com.selmetix.tanariri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.selmetix.tanariri.fragments.ContactFragment;
import com.selmetix.tanariri.fragments.MainFragment;
import com.selmetix.tanariri.models.NavItem;
import com.selmetix.tanariri.utils.MySharedPreference;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

/** The host: drawer rows, the toolbar's home button, drawer lock, back, row navigation and logout. */
public class MainActivityTest extends AppTestBase {

    private String rowTitle(int position) {
        ListView list = view(R.id.navlist);
        // Adapter items are NavItem objects, so the title comes from the model rather than the row
        // view.
        return ((NavItem) list.getAdapter().getItem(position)).getTitle();
    }

    /** Runs the drawer's slide animation to its end; it steps on each drawing pass. */
    private void settle() {
        // Fifty rounds of 20 ms move the main looper one second in total, with computeScroll
        // called after each in place of a drawing pass.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            view(R.id.drawer_layout).computeScroll();
        }
    }

    @Test
    public void startShowsDashboardAndDrawerRows() {
        start();
        assertTrue(visible() instanceof MainFragment);
        String[] rows = {"Home", "About", "Biography", "Therapies", "My Therapies", "Media Release", "Testimonial", "Contact", "Login"};
        ListView list = view(R.id.navlist);
        assertEquals(rows.length, list.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], rowTitle(i));
        }
    }

    @Test
    public void homeButtonOpensDrawerBackClosesItAndLockKeepsItShut() {
        start();
        DrawerLayout drawer = view(R.id.drawer_layout);
        // A RoboMenuItem with android.R.id.home plays the toolbar's home button.
        MenuItem home = new RoboMenuItem(android.R.id.home);
        activity.onOptionsItemSelected(home);
        settle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, back closes it and the dashboard stays, as the next asserts check.
        activity.onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(visible() instanceof MainFragment);

        activity.setDrawerenabled(false);
        // Disabling locks the drawer closed on the start side; enabling unlocks it again.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        activity.setDrawerenabled(true);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
    }

    @Test
    public void drawerRowOpensItsScreenAndStaysSelected() {
        start();
        tapNav(7);
        assertTrue(visible() instanceof ContactFragment);
        assertEquals("Contact", ((TextView) view(R.id.toolbar_title)).getText().toString());
        // The tapped row index is also saved in shared preferences.
        assertEquals(7, new MySharedPreference().getselectedposition(activity));
    }
}
