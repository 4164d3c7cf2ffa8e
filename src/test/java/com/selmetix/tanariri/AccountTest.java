/*
 * Runs the app against the test server through AppTestBase helpers and checks the account flows
 * from the user's side. Most tests first seed a known user with register, start the activity, and
 * reach the login screen through drawer item 8. They then type into fields, tap buttons and wait
 * for the server's toast. The validation tests fill one field per tap and check that only the
 * first failing field gets an error while the later ones stay null. The last test runs one user
 * from registration through login, password change, logout and login with the new password.
 */
package com.selmetix.tanariri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selmetix.tanariri.fragments.ChangePasswordFragment;
import com.selmetix.tanariri.fragments.LoginFragment;
import com.selmetix.tanariri.fragments.MainFragment;
import com.selmetix.tanariri.fragments.RegisterFragment;
import com.selmetix.tanariri.fragments.UserDashboardFragment;
import com.selmetix.tanariri.models.NavItem;
import com.selmetix.tanariri.utils.MySharedPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account: login (with forgot password), registration with countries, change password, login state. */
public class AccountTest extends AppTestBase {
    /**
     * Reads the same shared preferences the app writes, so login status, email, name, country and
     * subscribe status can be checked directly.
     */
    private final MySharedPreference prefs = new MySharedPreference();

    @Test
    public void loginChecksFieldsInOrderAndRejectsWrongPasswordAndOffline() throws Exception {
        register("asha@example.com", "secret1");
        start();
        // Drawer item 8 opens the login screen while logged out; when logged in, the same item
        // logs out (see loginStateShowsInDrawerAndDashboardUntilLogout).
        tapNav(8);
        tap(R.id.tvlogin);
        assertError(R.id.editemail, "Enter email address");
        // A null error on the password field shows that validation stops at the first failing
        // field.
        assertError(R.id.editpassword, null);
        type(R.id.editemail, "asha@example");
        tap(R.id.tvlogin);
        // "asha@example" has no dot after the @, and the app rejects it before contacting the
        // server.
        assertError(R.id.editemail, "Enter valid e-mail address.");
        assertError(R.id.editpassword, null);
        type(R.id.editemail, "asha@example.com");
        tap(R.id.tvlogin);
        assertError(R.id.editpassword, "Enter password");

        type(R.id.editpassword, "wrong");
        tap(R.id.tvlogin);
        // A well-formed but wrong password reaches the server; the reply's toast is awaited and
        // the screen stays on login.
        waitFor(() -> "Invalid email or password, Try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(visible() instanceof LoginFragment);

        // Going offline after the failed attempt means the correct password is never sent; the
        // connectivity check shows the dialog and the user stays logged out.
        goOffline();
        type(R.id.editpassword, "secret1");
        tap(R.id.tvlogin);
        assertNoConnectionDialog();
        assertTrue(visible() instanceof LoginFragment);
        assertFalse(prefs.getuserstatus(activity));
    }

    @Test
    public void forgotPasswordDialogChecksEmailAndShowsServerReply() throws Exception {
        register("asha@example.com", "secret1");
        start();
        tapNav(8);
        AlertDialog dialog = openForgotDialog();
        // The dialog's email field is found by walking its view tree, since the test looks it up
        // by type, not by id.
        EditText email = editIn(dialog.getWindow().getDecorView());
        email.setText("asha@");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // An invalid address sets the error on the field and the dialog stays open.
        assertEquals("Enter valid e-mail address.", String.valueOf(email.getError()));
        assertTrue(dialog.isShowing());
        email.setText("asha@example.com");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A valid address closes the dialog at once, before the server replies.
        assertFalse(dialog.isShowing());
        waitFor(() -> "A password reset mail has been sent to your email".equals(ShadowToast.getTextOfLatestToast()));

        dialog = openForgotDialog();
        editIn(dialog.getWindow().getDecorView()).setText("nobody@example.com");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An unregistered address gets the server's own message as the toast.
        waitFor(() -> "Email not registered".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerListsCountriesChecksFieldsInOrderAndRejectsExistingEmail() throws Exception {
        register("asha@example.com", "secret1");
        start();
        Spinner spinner = openRegister();
        // The spinner's entries come from the server's country list; openRegister has already
        // waited for all five, so positions 0 and 4 can be read.
        assertEquals("India", ((TextView) spinner.getAdapter().getView(0, null, spinner)).getText().toString());
        assertEquals("Australia", ((TextView) spinner.getAdapter().getView(4, null, spinner)).getText().toString());

        tap(R.id.tvregister);
        assertError(R.id.editname, "Enter name");
        assertError(R.id.editemail, null);
        type(R.id.editname, "Ravi");
        tap(R.id.tvregister);
        assertError(R.id.editemail, "Enter email address");
        type(R.id.editemail, "ravi.example.com");
        tap(R.id.tvregister);
        assertError(R.id.editemail, "Enter valid e-mail address.");
        type(R.id.editemail, "asha@example.com");
        tap(R.id.tvregister);
        assertError(R.id.editmobile, "Enter mobile number");
        type(R.id.editmobile, "987654321");
        tap(R.id.tvregister);
        // Nine digits are rejected; the ten-digit number on the next line passes.
        assertError(R.id.editmobile, "Enter valid mobile number");
        type(R.id.editmobile, "9876543210");
        tap(R.id.tvregister);
        assertError(R.id.editpassword, "Enter password");
        type(R.id.editpassword, "pw1");
        tap(R.id.tvregister);
        // A three-character password such as "pw1" passes; the next error is on state.
        assertError(R.id.editstate, "Enter state");
        type(R.id.editstate, "Goa");
        tap(R.id.tvregister);
        assertError(R.id.editcity, "Enter city");
        type(R.id.editcity, "Panaji");
        tap(R.id.tvregister);
        // The duplicate email is only caught by the server, after every local check has passed,
        // and the screen stays on registration.
        waitFor(() -> "Email already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(visible() instanceof RegisterFragment);
    }

    @Test
    public void changePasswordChecksFieldsAndRejectsWrongOldPassword() throws Exception {
        register("asha@example.com", "secret1");
        start();
        tapNav(8);
        login("asha@example.com", "secret1");
        openChangePassword();
        assertEquals("Change Password", title());
        tap(R.id.tvchangepassword);
        assertError(R.id.editoldpassword, "Enter old password");
        assertError(R.id.editnewpassword, null);
        // The old password is only checked by the server; locally it just has to be non-empty.
        type(R.id.editoldpassword, "bad-old");
        tap(R.id.tvchangepassword);
        assertError(R.id.editnewpassword, "Enter new password");
        assertError(R.id.editconfirmpassword, null);
        type(R.id.editnewpassword, "new1");
        tap(R.id.tvchangepassword);
        assertError(R.id.editconfirmpassword, "Enter confirm password");
        type(R.id.editconfirmpassword, "new2");
        tap(R.id.tvchangepassword);
        // A mismatch is reported on the new-password field, not on the confirm field.
        assertError(R.id.editnewpassword, "New password and confirm password must be same");
        type(R.id.editconfirmpassword, "new1");
        tap(R.id.tvchangepassword);
        // A wrong old password gets the same toast text as a failed login.
        waitFor(() -> "Invalid email or password, Try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(visible() instanceof ChangePasswordFragment);
    }

    @Test
    public void loginStateShowsInDrawerAndDashboardUntilLogout() throws Exception {
        register("asha@example.com", "secret1");
        start();
        tapNav(8);
        login("asha@example.com", "secret1");
        // After login, drawer item 8's title reads "Logout".
        assertEquals("Logout", lastNavTitle());
        tapNav(0);
        tap(R.id.tvloginhere);
        // While logged in, tvloginhere on the main screen only toasts and does not leave
        // MainFragment.
        assertEquals("Already Login !", ShadowToast.getTextOfLatestToast());
        assertTrue(visible() instanceof MainFragment);

        tapNav(8);
        // Tapping item 8 while logged in logs out in place: the screen stays MainFragment, status
        // and email are cleared, and the item reads "Login" again.
        assertTrue(visible() instanceof MainFragment);
        assertFalse(prefs.getuserstatus(activity));
        assertNull(prefs.getuseremail(activity));
        assertEquals("Login", lastNavTitle());
        tap(R.id.tvloginhere);
        assertTrue(visible() instanceof LoginFragment);
    }

    @Test
    public void newUserRegistersLogsInChangesPasswordAndLogsInWithNewOne() throws Exception {
        start();
        Spinner spinner = openRegister();
        type(R.id.editname, "Ravi");
        type(R.id.editemail, "ravi@example.com");
        type(R.id.editmobile, "9123456780");
        type(R.id.editpassword, "first1");
        // Position 3 of the country list is stored as "United Kingdom", as checked after login.
        spinner.setSelection(3);
        type(R.id.editstate, "Kent");
        type(R.id.editcity, "Dover");
        tap(R.id.tvregister);
        waitFor(() -> visible() instanceof LoginFragment);
        assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());

        login("ravi@example.com", "first1");
        assertEquals("Login Successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("MyTherapies", title());
        assertEquals("Ravi", prefs.getusername(activity));
        assertEquals("United Kingdom", prefs.getusercountry(activity));
        // A new user's subscribe status comes back as "0".
        assertEquals("0", prefs.getusersubscribestatus(activity));

        openChangePassword();
        type(R.id.editoldpassword, "first1");
        type(R.id.editnewpassword, "second2");
        type(R.id.editconfirmpassword, "second2");
        tap(R.id.tvchangepassword);
        // A successful change returns to the dashboard rather than staying on the form.
        waitFor(() -> visible() instanceof UserDashboardFragment);
        assertEquals("Password changed Successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("MyTherapies", title());

        // The first tap logs out; the second opens the login screen for the next login.
        tapNav(8);
        assertFalse(prefs.getuserstatus(activity));
        tapNav(8);
        login("ravi@example.com", "second2");
        assertEquals("ravi@example.com", prefs.getuseremail(activity));
    }

    /**
     * Precondition: the login screen is visible. It waits until both the dashboard shows and the
     * stored status is true, since the reply arrives asynchronously.
     */
    private void login(String email, String password) throws InterruptedException {
        assertTrue(visible() instanceof LoginFragment);
        type(R.id.editemail, email);
        type(R.id.editpassword, password);
        tap(R.id.tvlogin);
        waitFor(() -> visible() instanceof UserDashboardFragment && prefs.getuserstatus(activity));
    }

    private Spinner openRegister() throws InterruptedException {
        tapNav(8);
        tap(R.id.tvregisternow);
        assertTrue(visible() instanceof RegisterFragment);
        assertEquals("Register", title());
        Spinner spinner = view(R.id.spinnercountry);
        // The country list arrives asynchronously, so the helper waits until the adapter holds all
        // five entries.
        waitFor(() -> spinner.getAdapter().getCount() == 5);
        return spinner;
    }

    private void openChangePassword() {
        tap(R.id.tvuserprofile);
        tap(R.id.tvchangepassword);
        assertTrue(visible() instanceof ChangePasswordFragment);
    }

    private AlertDialog openForgotDialog() {
        tap(R.id.tvforgotpassword);
        // Robolectric's shadow records the most recently shown dialog, which is the
        // forgot-password dialog just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        return (AlertDialog) dialog;
    }

    private String lastNavTitle() {
        ((DrawerLayout) view(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        idle();
        ListView list = view(R.id.navlist);
        return ((NavItem) list.getAdapter().getItem(8)).getTitle();
    }

    private void assertError(int id, String error) {
        CharSequence actual = ((EditText) view(id)).getError();
        // Passing null asserts that the field has no error at all.
        if (error == null) {
            assertNull(actual);
        } else {
            assertEquals(error, String.valueOf(actual));
        }
    }

    /**
     * Depth-first search of the view tree that returns the first EditText found, or null if there
     * is none.
     */
    private static EditText editIn(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = editIn(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
