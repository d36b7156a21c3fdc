/*
 * Robolectric tests of MainActivity built on HostedTest's session. They cover the dates, guests
 * and drawer values the screen shows, and the sign-in state of the drawer header. They also cover
 * drawer navigation, the two-press exit and the refusal to search with no room. Session values are
 * set before each activity is built, since the screen reads them during setup.
 */
package com.bradafen.hcweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.bradafen.hcweb.host.Host;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MainScreenTest extends HostedTest {

    @Test
    public void showsDefaultsAndSessionSettings() {
        session.setCurrency("EUR");
        session.setDisplayLanguage("English");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Check-in is expected one day after today and check-out one day after that, in the form
        // "Fri, 08 Jan 2027"; the one Calendar is advanced twice.
        SimpleDateFormat display = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.ENGLISH);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        assertEquals(display.format(day.getTime()), text(main, R.id.tvCheckIn));
        day.add(Calendar.DATE, 1);
        assertEquals(display.format(day.getTime()), text(main, R.id.tvCheckOut));
        assertEquals("Select your destination", text(main, R.id.tvDestination));
        assertEquals("1 room, 2 adults, 0 child", text(main, R.id.tvGuests));
        assertEquals("EUR", text(main, R.id.tvCurrency));
        // Region is not set in this test, so USA is what the screen shows for this session.
        assertEquals("USA", text(main, R.id.tvRegion));
        assertEquals("English", text(main, R.id.tvLanguage));
        View header = ((NavigationView) main.findViewById(R.id.navView)).getHeaderView(0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.btnSignIn).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.llProfile).getVisibility());
    }

    /** The drawer slides on each drawing pass; with no screen, one pass after the slide's time. */
    private static void settle(DrawerLayout drawerLayout) {
        // idleFor(0) after computeScroll runs whatever that drawing step posted, so the drawer's
        // open or closed state is settled before the asserts.
        Host.idleFor(1000);
        drawerLayout.computeScroll();
        Host.idleFor(0);
    }

    @Test
    public void drawerOpensScreensAndBackClosesItThenLeavesOnSecondBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawerLayout = main.findViewById(R.id.drawerLayout);
        main.findViewById(R.id.llNavMenu).performClick();
        settle(drawerLayout);
        assertTrue(drawerLayout.isDrawerOpen(Gravity.START));

        NavigationView navView = main.findViewById(R.id.navView);
        // performIdentifierAction fires a menu item as a tap would; getNextStartedActivity removes
        // the intent it returns, so each check sees only the screen started last.
        navView.getMenu().performIdentifierAction(R.id.navProfile, 0);
        assertEquals(ProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        navView.getMenu().performIdentifierAction(R.id.navSearch, 0);
        assertEquals(DestinationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With the drawer open, back only closes it and starts nothing.
        main.onBackPressed();
        settle(drawerLayout);
        assertFalse(drawerLayout.isDrawerOpen(Gravity.START));
        assertNull(shadowOf(main).getNextStartedActivity());

        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // After 2000 ms the earlier press no longer counts: the next press starts nothing, and the
        // one right after it leaves by sending the home-screen intent.
        Host.idleFor(2000);
        main.onBackPressed();
        assertNull(shadowOf(main).getNextStartedActivity());
        main.onBackPressed();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void destinationFieldNeedsARoomWithAdults() {
        // The room count is kept as a string; with "0" rooms, tapping the search row toasts and
        // opens no screen.
        session.setRoom("0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.llSearch).performClick();
        assertEquals("Please add at least one room", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
