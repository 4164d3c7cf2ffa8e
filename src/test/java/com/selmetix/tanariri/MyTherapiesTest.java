/*
 * Robolectric tests for the logged-in My Therapies area. register and server.subscribe seed the
 * test server with a user and subscriptions given as product id and days ago, and login() signs in
 * through the login form until UserDashboardFragment shows. From there the tests check the
 * subscription grid, the profile and therapies tabs, the offline and error cases, subscribed
 * therapy detail and the handbook download. The download tests write the private pdfurl field by
 * reflection, tap the link, and then deliver permission results to the fragment directly with
 * request code 200.
 */
package com.selmetix.tanariri;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.selmetix.tanariri.adapters.UserDashboardAdapter;
import com.selmetix.tanariri.fragments.ChangePasswordFragment;
import com.selmetix.tanariri.fragments.TherapiesFragment;
import com.selmetix.tanariri.fragments.TherapyDetailFragment;
import com.selmetix.tanariri.fragments.UserDashboardFragment;
import com.selmetix.tanariri.models.TherapiesModel;
import com.selmetix.tanariri.utils.MySharedPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import api.ApiServer;

/** My Therapies: user dashboard, subscribed therapy detail, handbook download. */
public class MyTherapiesTest extends AppTestBase {
    /**
     * Credentials shared by register and the login form.
     */
    private static final String EMAIL = "asha@example.com", PW = "secret1";
    /**
     * Order matters: the request intent's names are compared to this array.
     */
    private static final String[] PERMS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Short names for the grant results handed to onRequestPermissionsResult.
     */
    private static final int OK = PackageManager.PERMISSION_GRANTED, NO = PackageManager.PERMISSION_DENIED;

    /** Starts the app and logs in through LoginFragment (drawer row 8) until My Therapies shows. */
    private void login() throws InterruptedException {
        start();
        tapNav(8);
        type(R.id.editemail, EMAIL);
        type(R.id.editpassword, PW);
        tap(R.id.tvlogin);
        // Login finishes only after the server answers, hence the wait.
        waitFor(() -> visible() instanceof UserDashboardFragment);
    }

    /** Logs in a user holding product 9 (5 days ago) and waits for the grid. */
    private GridView loginSubscribed() throws Exception {
        register(EMAIL, PW);
        // Product 9 bought 5 days ago shows later as 85 Days remaining.
        server.subscribe(EMAIL, "9", 5);
        login();
        GridView grid = view(R.id.gridviewtherapies);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        return grid;
    }

    private String text(int id) {
        TextView v = view(id);
        // Returns null when the id is not in the current screen instead of throwing.
        return v == null ? null : v.getText().toString();
    }

    private String rowText(GridView grid, int position, int id) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(id)).getText().toString();
    }

    private boolean gone(int id) {
        return view(id).getVisibility() == View.GONE;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private UserDashboardFragment dashboardWithPdf(String url) throws Exception {
        UserDashboardFragment f = (UserDashboardFragment) visible();
        // pdfurl is private, so it is written by reflection on the shown dashboard before the
        // download is tapped.
        Field pdfurl = UserDashboardFragment.class.getDeclaredField("pdfurl");
        pdfurl.setAccessible(true);
        pdfurl.set(f, url);
        return f;
    }

    @Test
    public void dashboardShowsUserTabsAndSubscriptions() throws Exception {
        register(EMAIL, PW);
        server.subscribe(EMAIL, "9", 5);
        server.subscribe(EMAIL, "5", 40);
        login();
        GridView grid = view(R.id.gridviewtherapies);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("UNBORN CHILD THERAPY", rowText(grid, 0, R.id.tvtherapyname));
        // Product 9, 5 days ago, shows 85 Days; product 5, 40 days ago, shows 0 Days.
        assertEquals("85 Days", rowText(grid, 0, R.id.tvtherapyvalidity));
        assertEquals("Sleep Therapy", rowText(grid, 1, R.id.tvtherapyname));
        assertEquals("0 Days", rowText(grid, 1, R.id.tvtherapyvalidity));
        // Only the first model has days remaining; getView(1, row) reuses row 0's view, and the
        // validity must come out empty rather than keep "12".
        ArrayList<TherapiesModel> noDays = new ArrayList<>(Arrays.asList(new TherapiesModel(), new TherapiesModel()));
        noDays.get(0).setDaysremaining("12");
        UserDashboardAdapter recycling = new UserDashboardAdapter(activity, noDays);
        View row = recycling.getView(0, null, grid);
        assertEquals("", ((TextView) recycling.getView(1, row, grid).findViewById(R.id.tvtherapyvalidity)).getText().toString());
        // The latest toast names the expired Sleep Therapy.
        assertEquals("Your Sleep Therapy is Expired ", toast());
        assertEquals("MyTherapies", text(R.id.toolbar_title));
        // The double spaces around the name are part of the expected text.
        assertEquals("Welcome  Asha  to Tanariri Music Therapy", text(R.id.tvview));
        assertFalse(gone(R.id.tvdownloadpdf));

        // The profile tab hides the therapies container and shows the profile fields.
        tap(R.id.tvuserprofile);
        assertTrue(gone(R.id.lineartherapiescontainer));
        assertFalse(gone(R.id.linearprofilecontainer));
        assertEquals("Welcome  Asha  to Tanariri Music Therapy", text(R.id.tvwelcomeuser));
        assertEquals("Asha", text(R.id.tvusername));
        assertEquals(EMAIL, text(R.id.tvemail));
        assertEquals("9876543210", text(R.id.tvphone));
        assertEquals("India", text(R.id.tvcountry));
        assertEquals("Goa", text(R.id.tvstate));
        assertEquals("Panaji", text(R.id.tvcity));

        tap(R.id.tvusertherapies);
        assertFalse(gone(R.id.lineartherapiescontainer));
        assertTrue(gone(R.id.linearprofilecontainer));
        tap(R.id.tvviewalltherapies);
        assertTrue(visible() instanceof TherapiesFragment);
    }

    @Test
    public void statusZeroAndUnsavedStatusHideTheList() throws Exception {
        register(EMAIL, PW);
        login(); // subscribe "0"
        // Without subscriptions the grid, both headings and the download link are gone.
        for (int id : new int[]{R.id.gridviewtherapies, R.id.subscribed, R.id.your, R.id.tvdownloadpdf}) {
            assertTrue(gone(id));
        }
        assertEquals("Asha", text(R.id.tvusername));
        tap(R.id.tvuserprofile);
        tap(R.id.tvchangepassword);
        assertTrue(visible() instanceof ChangePasswordFragment);

        // Status never saved (null): list hidden, download link left as laid out.
        tapNav(8); // logout clears the stored user
        // Register data is saved without any status, so the status read back is null.
        new MySharedPreference().saveregisterdata(activity, "1", "Asha", EMAIL, "9876543210", "India", "Goa", "Panaji");
        // Drawer row 4 is My Therapies.
        tapNav(4);
        assertTrue(visible() instanceof UserDashboardFragment);
        assertTrue(gone(R.id.gridviewtherapies));
        assertTrue(gone(R.id.subscribed));
        assertTrue(gone(R.id.tvviewalltherapies));
        assertFalse(gone(R.id.tvdownloadpdf));
    }

    @Test
    public void subscribedDashboardOfflineOrRefusedByServer() throws Exception {
        loginSubscribed();
        // Offline: the no-connection dialog instead of the list.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is how the app sees being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        tapNav(4);
        assertNoConnectionDialog().dismiss();
        tap(R.id.tvuserprofile); // the tabs still switch
        assertFalse(gone(R.id.linearprofilecontainer));

        // Back online with a stored user id the server does not know: error "1" -> retry toast.
        shadowOf(cm).setActiveNetworkInfo(online);
        // User id "99" is unknown to the server, so the request answers error "1".
        new MySharedPreference().saveregisterdata(activity, "99", "Asha", EMAIL, "", "", "", "");
        tapNav(4);
        waitFor(() -> "There was a problem in getting therapies . Try again".equals(toast()));
        GridView grid = view(R.id.gridviewtherapies);
        // On error the grid never receives an adapter.
        assertNull(grid.getAdapter());
    }

    @Test
    public void subscribedTherapiesSurviveRecreationAndOpenTheirDetail() throws Exception {
        loginSubscribed();
        controller.recreate(); // as on rotation
        // recreate() replaces the activity, so the field is reassigned before views are looked up.
        activity = controller.get();
        idle();
        GridView grid = view(R.id.gridviewtherapies);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        idle();
        // Both the fragment and its loaded remaining days are awaited, since the detail arrives
        // from the server.
        waitFor(() -> visible() instanceof TherapyDetailFragment && "85 Days".equals(text(R.id.tvdaysremaining)));
        assertEquals("UNBORN CHILD THERAPY", text(R.id.tvtherapyname));
        assertEquals("UNBORN CHILD THERAPY", text(R.id.toolbar_title));
        assertEquals("Raga Todi - mother and child", text(R.id.tvtherapysubname));
        assertEquals("Gentle sessions for expecting mothers and the unborn child.", text(R.id.tvdescription));
        assertEquals("https://videos.example.com/therapy/unborn.mp4", text(R.id.tvlink));
    }

    @Test
    public void therapyNotHeldShowsRetryToast() throws Exception {
        loginSubscribed();
        // Product "6" is one the user does not hold.
        TherapyDetailFragment detail = new TherapyDetailFragment();
        Bundle args = new Bundle();
        args.putString("productid", "6");
        detail.setArguments(args);
        activity.getFragmentManager().beginTransaction().replace(R.id.fragment_container, detail, "visible_fragment").commit();
        waitFor(() -> "There was a problem in getting therapies . Try again".equals(toast()));
        // After the failure, remaining days stay empty.
        assertEquals("", text(R.id.tvdaysremaining));
    }

    @Test
    public void grantedDownloadSavesHandbook() throws Exception {
        loginSubscribed();
        UserDashboardFragment f = dashboardWithPdf(server.handbookUrl());
        // The handbook is written under the external storage directory at this path.
        File pdf = new File(Environment.getExternalStorageDirectory(), "Tanariri/naturecure.pdf");
        tap(R.id.tvdownloadpdf);
        // Tapping download first asks for both storage permissions, which Robolectric records as
        // an activity started for result with the request-permissions action.
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.intent.getAction());
        assertArrayEquals(PERMS, ask.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        assertFalse(pdf.exists()); // waits for the answer
        shadowOf(activity.getApplication()).grantPermissions(PERMS);
        // The grant is recorded in the application and the result is delivered straight to the
        // fragment.
        f.onRequestPermissionsResult(200, PERMS, new int[]{OK, OK});
        waitFor(() -> toast().startsWith("Download Completed!"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // progress closed
        // The saved file must hold exactly the handbook bytes the server served.
        assertArrayEquals(ApiServer.HANDBOOK, Files.readAllBytes(pdf.toPath()));
    }

    @Test
    public void failedOrRefusedDownload() throws Exception {
        loginSubscribed();
        // missing.pdf is not served, so the download fails with the error toast.
        UserDashboardFragment f = dashboardWithPdf(server.url() + "missing.pdf");
        tap(R.id.tvdownloadpdf);
        shadowOf(activity.getApplication()).grantPermissions(PERMS);
        f.onRequestPermissionsResult(200, PERMS, new int[]{OK, OK});
        waitFor(() -> "error! please try again".equals(toast()));

        // One permission denied opens an alert asking for both.
        f.onRequestPermissionsResult(200, PERMS, new int[]{OK, NO});
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof android.app.AlertDialog && dialog.isShowing());
        assertEquals("You need to allow access to both the permissions",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
