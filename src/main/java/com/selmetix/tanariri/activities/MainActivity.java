/*
 * Hosts the toolbar, a fragment container and a navigation drawer of nine rows: the eight titles
 * plus a last row whose label follows the stored login flag. Tapping a row builds the matching
 * fragment, stores that row as selected in shared preferences and swaps the fragment into the
 * container on the back stack. Fragments lock or unlock the drawer through the Drawerlock method
 * setDrawerenabled, and the toolbar's home button opens it. The stored position is what highlights
 * a row again when the activity is rebuilt.
 */
package com.selmetix.tanariri.activities;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selmetix.tanariri.R;
import com.selmetix.tanariri.adapters.NavAdapter;
import com.selmetix.tanariri.fragments.AboutFragment;
import com.selmetix.tanariri.fragments.BiographyFragment;
import com.selmetix.tanariri.fragments.ContactFragment;
import com.selmetix.tanariri.fragments.LoginFragment;
import com.selmetix.tanariri.fragments.MainFragment;
import com.selmetix.tanariri.fragments.MediaReleaseFragment;
import com.selmetix.tanariri.fragments.TestimonialFragment;
import com.selmetix.tanariri.fragments.TherapiesFragment;
import com.selmetix.tanariri.fragments.UserDashboardFragment;
import com.selmetix.tanariri.interfaces.Drawerlock;
import com.selmetix.tanariri.models.NavItem;
import com.selmetix.tanariri.utils.MySharedPreference;

import java.util.ArrayList;

/**
 * The host: a toolbar, the fragment container and a navigation drawer whose rows swap the screens.
 * The last row reads Login or Logout by the stored login flag.
 */
public class MainActivity extends AppCompatActivity implements Drawerlock {
    DrawerLayout drawerLayout;
    ListView navList;
    NavAdapter navAdapter;
    ArrayList<NavItem> navItems = new ArrayList<>();
    MySharedPreference mySharedPreference = new MySharedPreference();
    /**
     * Row order here fixes the positions onNavItem switches on; icons and select carry one more
     * entry, at index 8, for the login row.
     */
    String[] titles = {"Home", "About", "Biography", "Therapies", "My Therapies", "Media Release", "Testimonial", "Contact"};
    int[] icons = {R.drawable.navhome, R.drawable.navabout, R.drawable.navbiography, R.drawable.navtherapies, R.drawable.navmytherapies,
            R.drawable.navmedia, R.drawable.navtestimonial, R.drawable.navcontact, R.drawable.navlogin};
    int[] select = {R.drawable.navselected, R.drawable.navselected, R.drawable.navselected, R.drawable.navselected, R.drawable.navselected,
            R.drawable.navselected, R.drawable.navselected, R.drawable.navselected, R.drawable.navselected};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbarmain);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        navList = findViewById(R.id.navlist);
        for (int i = 0; i < titles.length; i++) {
            navItems.add(new NavItem(titles[i], icons[i]));
        }
        // The login row takes the icon just past the titles, index 8, so icons must stay one entry
        // longer than titles.
        navItems.add(new NavItem(loginTitle(), icons[titles.length]));
        navAdapter = new NavAdapter(this, navItems, select);
        navList.setAdapter(navAdapter);
        // Only on a fresh start is Home added and stored as selected; after a recreation the
        // fragment manager restores the shown fragment and the stored position is kept.
        if (savedInstanceState == null) {
            mySharedPreference.saveselectedpos(this, 0);
            getFragmentManager().beginTransaction().add(R.id.fragment_container, new MainFragment(), "visible_fragment").commit();
        }
        // Highlights whichever row was last stored, which is 0 on a fresh start.
        navAdapter.setselected(mySharedPreference.getselectedposition(this));
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                // The login state may have changed on another screen since the drawer was last shown.
                navItems.set(titles.length, new NavItem(loginTitle(), icons[titles.length]));
                navAdapter.notifyDataSetChanged();
            }
        });
        navList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onNavItem(position);
            }
        });
    }

    private String loginTitle() {
        return mySharedPreference.getuserstatus(this) ? "Logout" : "Login";
    }

    /**
     * Maps a row position to a new fragment; position 0 and any unknown value fall to the home
     * screen. The row finally highlighted and stored can differ from the tapped one, as after a
     * logout.
     */
    private void onNavItem(int position) {
        Fragment f;
        switch (position) {
            case 1:
                f = new AboutFragment();
                break;
            case 2:
                f = new BiographyFragment();
                break;
            case 3:
                f = new TherapiesFragment();
                break;
            case 4:
                // My Therapies opens the dashboard only when a non-empty email is stored;
                // otherwise the login screen is shown while row 4 stays highlighted.
                String email = mySharedPreference.getuseremail(this);
                if (email != null && !email.isEmpty()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "MyTherapies");
                    f = new UserDashboardFragment();
                    f.setArguments(bundle);
                } else {
                    f = new LoginFragment();
                }
                break;
            case 5:
                f = new MediaReleaseFragment();
                break;
            case 6:
                f = new TestimonialFragment();
                break;
            case 7:
                f = new ContactFragment();
                break;
            case 8:
                // When the flag is set the last row logs out: stored data is cleared, the flag is
                // written false after the clear, and Home is shown with row 0 highlighted instead
                // of 8.
                if (mySharedPreference.getuserstatus(this)) {
                    mySharedPreference.clearSharedpref(this);
                    mySharedPreference.saveuserstatus(this, false);
                    f = new MainFragment();
                    position = 0;
                } else {
                    f = new LoginFragment();
                }
                break;
            default:
                f = new MainFragment();
                break;
        }
        navAdapter.setselected(position);
        navAdapter.notifyDataSetChanged();
        mySharedPreference.saveselectedpos(this, position);
        // Closing the drawer changes its state, which runs the listener set in onCreate and
        // relabels the last row after a login or logout.
        drawerLayout.closeDrawer(GravityCompat.START);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, f, "visible_fragment");
        // Each swap goes on the back stack, so Back returns to the previous screen.
        transaction.addToBackStack(null);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    @Override
    public void setDrawerenabled(boolean enabled) {
        // Locked closed means the drawer cannot be swiped open and stays shut until it is enabled
        // again.
        drawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button carries the menu icon the fragments set in onResume, so here it opens
        // the drawer instead of navigating up.
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes Back first; only with it closed does Back pop the fragment back
        // stack or leave the activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
