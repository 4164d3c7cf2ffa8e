/*
 * Gives every test a fresh server and helpers that drive MainActivity as a user would. startServer
 * runs before each test and points BaseUrl.baserurl at the server, so every request the app builds
 * goes there. start then builds the activity through its full start-up. The helpers run the main
 * looper so clicks, fragment transactions and server replies take effect. stopAll pauses and stops
 * the activity, if one was started, and stops the server.
 */
package com.selmetix.tanariri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selmetix.tanariri.activities.MainActivity;
import com.selmetix.tanariri.utils.BaseUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import api.ApiServer;

/** Starts the API stand-in and the app's host as the app starts, and drives it as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() {
        server = new ApiServer();
        server.start(0);
        // The static base URL is overwritten before start() creates the activity, so every request
        // URL built from it points at this server.
        BaseUrl.baserurl = server.url();
    }

    @After
    public void stopAll() {
        // controller is null when a test never called start(), so only the server is stopped.
        if (controller != null) controller.pause().stop();
        server.stop();
    }

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs the tasks posted during start-up, such as the first fragment transaction, before
        // the test looks at views.
        idle();
        return activity;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets server replies arrive on the main looper until the condition holds. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 300 times with a 50 ms sleep, about 15 seconds. Server replies are posted
        // to the main looper, so it is idled each round to deliver them.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        // Checked once more after the loop, so a timeout fails with this message instead of
        // continuing silently.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    protected Fragment visible() {
        // Finds the current screen by the tag "visible_fragment", under which the app adds the
        // fragment it shows.
        return activity.getFragmentManager().findFragmentByTag("visible_fragment");
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected void tap(int id) {
        view(id).performClick();
        // Idles after the click so the fragment transactions and toasts it causes are done before
        // the next assertion.
        idle();
    }

    protected void tapNav(int position) {
        ListView list = view(R.id.navlist);
        // Builds the row view from the adapter and passes the position as both position and id, as
        // a real tap on that row would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    protected String title() {
        return ((TextView) view(R.id.toolbar_title)).getText().toString();
    }

    protected void goOffline() {
        // A null active network makes the app's connectivity check report offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /** The app's offline dialog is showing; returns it. */
    protected Dialog assertNoConnectionDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals("No connection try again", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    /** Registers a user on the stand-in directly, as an earlier registration would have. */
    protected void register(String email, String password) throws Exception {
        // Seeds the user by posting the registration form straight to the server, without the app,
        // with fixed profile values and the given email and password URL-encoded.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "api.php?action=registration").openConnection();
        c.setDoOutput(true);
        String body = "name=Asha&mobile=9876543210&country=India&state=Goa&city=Panaji&email="
                + URLEncoder.encode(email, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Only the 200 status is checked; the reply body is never read.
        assertTrue(c.getResponseCode() == 200);
    }
}
