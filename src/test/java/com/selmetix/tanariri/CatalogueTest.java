/*
 * Robolectric tests for the catalogue screens: the dashboard list and carousels, the menu grid and
 * links, the therapies grid, therapy detail, About, the static pages and the contact form. Each
 * test calls start(), reads views from the currently shown fragment through fv, acts with clicks,
 * grid taps or raw touches followed by idle(), and then checks the shown fragment, its texts or
 * the intents the activity started. Loads that reach the server are awaited with waitFor
 * conditions rather than fixed delays. Some tests append a path to the static BaseUrl.baserurl so
 * requests fail, then restore it before going on. back() pops the fragment back stack, so one test
 * can visit several screens in turn.
 */
package com.selmetix.tanariri;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.*;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import com.selmetix.tanariri.fragments.*;
import com.selmetix.tanariri.utils.BaseUrl;
import com.selmetix.tanariri.utils.MySharedPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Catalogue and content screens: dashboard, therapies, therapy detail, about, static pages, contact. */
public class CatalogueTest extends AppTestBase {
    /**
     * Toast text that the dashboard, detail and retry cases wait for when the therapy request
     * fails.
     */
    private static final String PROBLEM = "There was a problem in getting therapies . Try again";

    @Test
    public void dashboardListAndCarouselOpenTherapyDetails() throws Exception {
        start();
        RecyclerView list = fv(R.id.recyclerViewdashboard);
        // Requiring a bound child as well as five items matters, because
        // findViewHolderForAdapterPosition returns null until rows are laid out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5 && list.getChildCount() > 0);
        list.scrollToPosition(2);
        // Measuring and laying out at the list's current size, with EXACTLY OR-ed into the size,
        // makes the scroll to position 2 take effect now so its view holder exists.
        list.measure(list.getWidth() | View.MeasureSpec.EXACTLY, list.getHeight() | View.MeasureSpec.EXACTLY);
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("MENOPAUSE", str(row.findViewById(R.id.tvtherapyname)));
        // A DOWN and UP pair at the row's centre goes through the list's dispatchTouchEvent
        // instead of performClick, so whatever reacts to touches on the list sees a full tap.
        touch(list, MotionEvent.ACTION_DOWN, row);
        touch(list, MotionEvent.ACTION_UP, row);
        idle();
        // Row 2 carries product id "7" into the DetailFragment arguments.
        assertDetail("7", "MENOPAUSE");
        // Comparing all six fields as one array reports every mismatch at once.
        assertArrayEquals(new String[]{"MENOPAUSE", "Raga Bageshree - balance", "Support through menopause.",
                "Daily sessions to ease mood swings and sleeplessness during menopause.", "Price : 799", "Validity : 90 Days"},
                new String[]{title(), text(R.id.tvtherapysubname), text(R.id.tvshortdescription), text(R.id.tvdescription),
                        text(R.id.tvprice), text(R.id.tvvalidity)});
        back();
        // The trailing space is part of the page title, and carouselPage compares exactly.
        click(carouselPage("UNBORN CHILD THERAPY "));
        assertDetail("9", "UNBORN CHILD THERAPY");
        back();
        click(carouselPage("MENOPAUSE"));
        assertDetail("7", "MENOPAUSE");
    }

    @Test
    public void carouselsAdvanceWithDotsAndAgainAfterPauseResume() throws Exception {
        start();
        ViewPager top = fv(R.id.viewpagertopslider), special = fv(R.id.viewpagerslider);
        // Before any timed advance both carousels sit on page 0, so dot 0 is the selected one.
        assertDots(0);
        waitFor(() -> top.getCurrentItem() == 1 && special.getCurrentItem() == 1);
        assertDots(1);
        controller.pause();   // as when the Share chooser covers the app
        controller.resume();
        idle();
        // After the resume, advancing goes on: the top carousel reaches page 2 while the special
        // one goes back to page 0.
        waitFor(() -> top.getCurrentItem() == 2 && special.getCurrentItem() == 0);
        assertDots(2);
    }

    @Test
    public void menuGridAndLinksOpenTheirScreens() throws Exception {
        start();
        // Menu grid positions 0 to 4 open these fragments in this order.
        Class<?>[] screens = {AboutFragment.class, TherapiesFragment.class, LoginFragment.class,
                MediaReleaseFragment.class, TestimonialFragment.class};
        for (int i = 0; i < screens.length; i++) {
            gridTap(R.id.gridviewmain, i);
            assertTrue("grid " + i, screens[i].isInstance(visible()));
            back();
        }
        // Position 5 opens no screen: the dashboard stays and a plain-text send intent with the
        // store link is started.
        gridTap(R.id.gridviewmain, 5);
        assertTrue(visible() instanceof MainFragment);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.selmetix.tanariri",
                share.getStringExtra(Intent.EXTRA_TEXT).trim());

        // Each link is paired by index with the fragment it must open.
        int[] links = {R.id.tvloginhere, R.id.tvregisternow, R.id.tvviewalltherapies};
        Class<?>[] targets = {LoginFragment.class, RegisterFragment.class, TherapiesFragment.class};
        for (int i = 0; i < links.length; i++) {
            click(fv(links[i]));
            assertTrue("link " + i, targets[i].isInstance(visible()));
            back();
        }
        // With register data saved, the login link refuses with a toast and the dashboard stays
        // shown.
        new MySharedPreference().saveregisterdata(activity, "1", "Asha", "asha@example.com", "9876543210", "India", "Goa", "Panaji");
        click(fv(R.id.tvloginhere));
        assertEquals("Already Login !", ShadowToast.getTextOfLatestToast());
        assertTrue(visible() instanceof MainFragment);
    }

    @Test
    public void therapiesGridShowsAllAndOpensTappedTherapy() throws Exception {
        start();
        // Drawer row 3 is Therapies.
        tapNav(3);
        assertEquals("Therapies", title());
        AdapterView<?> grid = fv(R.id.gridviewtherapies);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
        String[] names = new String[5];
        // cell builds each grid view from the adapter, so names are read for all five positions
        // even if not all are on screen.
        for (int i = 0; i < 5; i++) names[i] = str(cell(grid, i).findViewById(R.id.tvtherapyname));
        assertArrayEquals(new String[]{"Sleep Therapy", "Stress Relief", "MENOPAUSE", "Concentration",
                "UNBORN CHILD THERAPY"}, names);
        // Grid position 3 is Concentration, which carries product id "8".
        gridTap(R.id.gridviewtherapies, 3);
        assertDetail("8", "Concentration");
    }

    @Test
    public void offlineDashboardAndDetailShowNoConnectionDialog() throws Exception {
        // Going offline before start makes the very first dashboard load meet no connection.
        goOffline();
        start();
        Dialog first = assertNoConnectionDialog();
        first.dismiss();
        gridTap(R.id.gridviewmain, 0); // local menu items still open
        assertTrue(visible() instanceof AboutFragment);
        back();
        click(carouselPage("MENOPAUSE"));
        assertTrue(visible() instanceof DetailFragment);
        // assertNotSame shows the detail screen raises its own dialog rather than leaving the
        // dismissed one.
        assertNotSame(first, assertNoConnectionDialog());
    }

    @Test
    public void serverErrorAndUnknownTherapyShowProblemToast() throws Exception {
        // Every request now goes to the broken action; the toast appears and the list never gets
        // an adapter.
        BaseUrl.baserurl = server.url() + "api.php?action=broken&x="; // the stand-in answers error "1"
        start();
        RecyclerView list = fv(R.id.recyclerViewdashboard);
        waitFor(() -> PROBLEM.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(list.getAdapter());

        BaseUrl.baserurl = server.url();
        ShadowToast.reset();
        // The DetailFragment is built by hand with product id "42", which no therapy has, and put
        // in the container under the tag "visible_fragment".
        Fragment unknown = new DetailFragment();
        unknown.setArguments(new Bundle());
        unknown.getArguments().putString("productid", "42");
        activity.getFragmentManager().beginTransaction().replace(R.id.fragment_container, unknown, "visible_fragment").commit();
        idle();
        waitFor(() -> PROBLEM.equals(ShadowToast.getTextOfLatestToast()));
        // After the failed detail request the name view stays empty.
        assertEquals("", text(R.id.tvtherapyname));
    }

    @Test
    public void dashboardListReloadsAfterFailedFirstLoadAndRecreation() throws Exception {
        BaseUrl.baserurl = server.url() + "api.php?action=broken&x=";
        start();
        waitFor(() -> PROBLEM.equals(ShadowToast.getTextOfLatestToast()));
        // Restoring the URL after the failed first load, then visiting About and coming back,
        // rebuilds the dashboard, which must load all five rows.
        BaseUrl.baserurl = server.url();
        gridTap(R.id.gridviewmain, 0);
        back();
        waitFor(() -> dashboardCount() == 5);
        controller.recreate(); // as on rotation
        // recreate() replaces the activity, so the field is reassigned or the helpers would read
        // the old instance.
        activity = controller.get();
        idle();
        waitFor(() -> dashboardCount() == 5);
    }

    private int dashboardCount() {
        RecyclerView list = fv(R.id.recyclerViewdashboard);
        // -1 for no adapter keeps it apart from an empty list, so waitFor keeps waiting until a
        // real count of 5 appears.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void aboutLoadsVideoAndEntersAndLeavesFullScreen() throws Exception {
        start();
        // Drawer row 1 is About.
        tapNav(1);
        assertEquals("About", title());
        WebView web = fv(R.id.webviewabout);
        assertEquals("https://youtu.be/qvOLW30kkwk", shadowOf(web).getLastLoadedUrl());
        // The intro text is the html string resource run through Html.fromHtml and compared as
        // plain text.
        assertEquals(Html.fromHtml(activity.getString(R.string.html)).toString(), text(R.id.tvdemo));
        FrameLayout box = fv(R.id.aboutcustomViewContainer);
        // The WebChromeClient is called directly with a plain View as the full-screen video; the
        // callback sets hidden[0] when onHideCustomView invokes it.
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        View video = new View(activity);
        boolean[] hidden = {false};
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertSame(box, video.getParent());
        assertEquals(View.GONE, web.getVisibility());
        assertFalse(activity.getSupportActionBar().isShowing());
        chrome.onHideCustomView();
        assertEquals(View.GONE, box.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(activity.getSupportActionBar().isShowing());
        assertTrue(hidden[0]);
    }

    @Test
    public void staticPagesShowTitlesTextsAndMediaImages() throws Exception {
        start();
        tapNav(2);
        assertEquals("Biography", title());
        // The page text is the first child of the fragment's root view.
        assertEquals(activity.getString(R.string.biographytext), str(((ViewGroup) visible().getView()).getChildAt(0)));
        tapNav(6);
        assertEquals("Testimonial", title());
        assertEquals(activity.getString(R.string.testimonialtext), str(((ViewGroup) visible().getView()).getChildAt(0)));
        tapNav(5);
        assertEquals("Media Release", title());
        AdapterView<?> media = fv(R.id.gridviewmedia);
        assertEquals(4, media.getAdapter().getCount());
        // cell 3 is built from the adapter, so its image is checked without scrolling.
        assertNotNull(((ImageView) cell(media, 3).findViewById(R.id.imgmedia)).getDrawable());
    }

    @Test
    public void contactChecksFieldsInOrderThenOpensMailChooser() throws Exception {
        start();
        tapNav(7);
        // Email and phone appear twice: first the empty check, then the format check.
        int[] ids = {R.id.editname, R.id.editemail, R.id.editemail, R.id.editphonenumber, R.id.editphonenumber, R.id.editmessage};
        String[] errors = {"Enter name", "Enter email address", "Enter valid e-mail address.",
                "Enter phone number", "Enter valid phone number", "Enter message"};
        // Each fix clears only the current error; "asha@" passes the empty check but fails the
        // format check, as does "98765" for the phone.
        String[] fixes = {"Asha", "asha@", "asha@example.com", "98765", "9876543210", "Hello"};
        for (int i = 0; i < ids.length; i++) {
            click(fv(R.id.tvsendmessage));
            assertEquals(errors[i], String.valueOf(((EditText) fv(ids[i])).getError()));
            // Later fields with other ids must have no error, so validation stops at the first
            // failing field; the repeated id at i + 1 is skipped.
            for (int j = i + 1; j < ids.length; j++) if (ids[j] != ids[i]) assertNull(((EditText) fv(ids[j])).getError());
            // While any field fails, no intent is started.
            assertNull(shadowOf(activity).getNextStartedActivity());
            ((EditText) fv(ids[i])).setText(fixes[i]);
        }
        // With all fields valid, a chooser wraps a send intent whose subject is the name and whose
        // body joins phone and message.
        click(fv(R.id.tvsendmessage));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"info@contact.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Asha", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Phone number :9876543210\n\n Message :Hello", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T fv(int id) { // looked up in the shown screen, not in one still fading out
        // The unchecked cast means a wrong view type fails with ClassCastException at the caller's
        // assignment.
        return (T) visible().getView().findViewById(id);
    }

    private static String str(View v) {
        // Any view that is not a TextView throws ClassCastException here.
        return ((TextView) v).getText().toString();
    }

    private String text(int id) {
        return str(fv(id));
    }

    private static View cell(AdapterView<?> grid, int i) {
        // No recycled view is passed, so the adapter builds a new view for that position.
        return grid.getAdapter().getView(i, null, grid);
    }

    /** What the platform's back press does (Robolectric's Activity.onBackPressed only finishes). */
    private void back() {
        // The assertion fails the test when the back stack is empty.
        assertTrue(activity.getFragmentManager().popBackStackImmediate());
        idle();
    }

    private void click(View v) {
        v.performClick();
        idle();
    }

    private void gridTap(int id, int position) {
        AdapterView<?> grid = fv(id);
        // The position is passed as both position and row id.
        grid.performItemClick(cell(grid, position), position, position);
        idle();
    }

    private void touch(RecyclerView list, int action, View row) {
        long t = SystemClock.uptimeMillis();
        // Row left and top are relative to the list, so the centre point is in the list's own
        // coordinates; down time and event time are the same and meta state is 0.
        MotionEvent e = MotionEvent.obtain(t, t, action, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0);
        list.dispatchTouchEvent(e);
        // The event goes back to the pool once dispatched.
        e.recycle();
    }

    private View carouselPage(String name) {
        ViewPager pager = fv(R.id.viewpagerslider);
        // Only attached pager children are searched, so a page not currently built throws the
        // AssertionError below.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (name.equals(str(pager.getChildAt(i).findViewById(R.id.tvtitle)))) return pager.getChildAt(i);
        throw new AssertionError("no carousel page " + name);
    }

    private void assertDetail(String productId, String name) throws InterruptedException {
        assertTrue(visible() instanceof DetailFragment);
        assertEquals(productId, visible().getArguments().getString("productid"));
        // The name is filled only after the detail request answers, so it is awaited before being
        // compared.
        waitFor(() -> text(R.id.tvtherapyname).length() > 0);
        assertEquals(name, text(R.id.tvtherapyname));
    }

    private void assertDots(int selected) {
        LinearLayout dots = fv(R.id.pageindicator);
        // Six dots are checked; each must have been created from the selected drawable only at the
        // given index and from notselected elsewhere.
        for (int i = 0; i < 6; i++) assertEquals("dot " + i, i == selected ? R.drawable.selected : R.drawable.notselected,
                shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
    }
}
