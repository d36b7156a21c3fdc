/*
 * Exercises the destination screen opened from the main screen through three paths: typed search
 * against the server reached through the proxy, recent picks read from the local database, and
 * around-me through location permission, GPS and a simulated location. Each path that picks
 * something is judged by what it leaves in the session (entity key, name, refresh flag) and by the
 * screen finishing. open starts a fresh main screen and follows it to the destination screen.
 * search types the text, waits out the typing delay and the progress bar, then returns the
 * adapter's groups.
 */
package com.bradafen.hcweb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bradafen.hcweb.adapter.SearchResultAdapter;
import com.bradafen.hcweb.helper.DatabaseHelper;
import com.bradafen.hcweb.host.Host;
import com.bradafen.hcweb.model.SavedSearch;
import com.bradafen.hcweb.model.SearchResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

public class DestinationTest extends HostedTest {

    /**
     * Kept so a test can pause and resume the main screen after a pick; each call to open replaces
     * it.
     */
    private ActivityController<MainActivity> main;

    private DestinationActivity open() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.llSearch).performClick();
        return follow(main.get(), DestinationActivity.class).get();
    }

    /**
     * Waits a full second of scheduler time first, since a shorter wait has not started the search
     * yet. It then runs until the progress bar hides again, after the answer is handled.
     */
    private static List<SearchResult> search(DestinationActivity destination, String text) throws Exception {
        ((EditText) destination.findViewById(R.id.etSearch)).setText(text);
        Host.idleFor(1000);
        View progressBar = destination.findViewById(R.id.progressBar);
        Host.idleUntil(() -> progressBar.getVisibility() == View.GONE);
        return ((SearchResultAdapter) ((RecyclerView) destination.findViewById(R.id.rvSearch)).getAdapter()).searchResults;
    }

    @Test
    public void typedSearchGroupsResultsByTypeAndPickSavesDestinationOnce() throws Exception {
        DestinationActivity destination = open();
        EditText etSearch = destination.findViewById(R.id.etSearch);
        // A single letter waited out for a second shows no progress bar. After the text changes to
        // Par, 999 ms is still too short for one to appear.
        etSearch.setText("P");
        Host.idleFor(1000);
        assertEquals(View.GONE, destination.findViewById(R.id.progressBar).getVisibility());
        etSearch.setText("Par");
        Host.idleFor(999);
        assertEquals(View.GONE, destination.findViewById(R.id.progressBar).getVisibility());

        List<SearchResult> results = search(destination, "Par");
        // The answer for Par comes back grouped by type, three groups in this order, with Parma
        // third among the cities.
        assertEquals(3, results.size());
        assertEquals("Cities", results.get(0).getTitle());
        assertEquals("Airports", results.get(1).getTitle());
        assertEquals("Hotels", results.get(2).getTitle());
        assertEquals("Parma", results.get(0).getSearchResultChildren().get(2).getN());
        assertEquals(View.GONE, destination.findViewById(R.id.rvRecent).getVisibility());

        RecyclerView rvSearch = destination.findViewById(R.id.rvSearch);
        // Clicks the group's row first, then the first entry in that group's inner list, which
        // picks Paris.
        item(destination, rvSearch, 0).performClick();
        item(destination, (RecyclerView) rvSearch.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rvSearch), 0).performClick();
        assertTrue(destination.isFinishing());
        assertEquals("city:2988507", session.getEntityKey());
        assertEquals("Paris", session.getEntityName());
        assertTrue(session.isRefresh());

        // Picking Paris a second time must leave a single recent row, not two.
        DestinationActivity again = open();
        search(again, "Paris");
        RecyclerView rvAgain = again.findViewById(R.id.rvSearch);
        item(again, rvAgain, 0).performClick();
        item(again, (RecyclerView) rvAgain.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rvSearch), 0).performClick();
        List<SavedSearch> recent = new DatabaseHelper(RuntimeEnvironment.getApplication()).getSavedSearches();
        assertEquals(1, recent.size());
        assertEquals("Ile-de-France, France", recent.get(0).getSubTitle());

        // The main screen restarts on resume because of the refresh flag, and the new one shows
        // the picked name.
        main.pause().resume();
        assertEquals("Paris", text(follow(main.get(), MainActivity.class).get(), R.id.tvDestination));
    }

    @Test
    public void malformedAnswerShowsNothing() throws Exception {
        // Every request is answered with a cut-off JSON array; the screen shows no groups and
        // stays open.
        HttpServer malformed = answerAllWith("[{\"");
        DestinationActivity destination = open();
        assertEquals(0, search(destination, "Par").size());
        assertFalse(destination.isFinishing());
        malformed.stop(0);
    }

    @Test
    public void recentPicksShowNewestFirstAndTapSavesThem() throws Exception {
        DatabaseHelper databaseHelper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Paris is inserted before Berlin, so newest-first order puts Berlin at position 0.
        databaseHelper.insertRecent("Paris", "Ile-de-France, France", "2130", "city:2988507");
        databaseHelper.insertRecent("Berlin", "Berlin, Germany", "1800", "city:2950159");

        DestinationActivity destination = open();
        RecyclerView rvRecent = destination.findViewById(R.id.rvRecent);
        item(destination, rvRecent, 0).performClick();
        assertEquals(2, rvRecent.getAdapter().getItemCount());
        assertTrue(destination.isFinishing());
        assertEquals("city:2950159", session.getEntityKey());
        assertEquals("Berlin", session.getEntityName());
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Sends one GPS location through the location manager's shadow, then idles for no time so the
     * callbacks it posts run.
     */
    private static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(location);
        Host.idleFor(0);
    }

    @Test
    public void aroundMeSavesTheFixAsLatLonKey() {
        // Permission granted and GPS on beforehand, so the tap goes straight to waiting for a
        // location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A name set beforehand shows that the around-me pick empties it.
        session.setEntityName("Paris");
        DestinationActivity destination = open();
        destination.findViewById(R.id.tvAroundMe).performClick();
        fix(12.5, -3.25);
        assertTrue(destination.isFinishing());
        // The key is latlon: followed by the latitude and longitude joined by a comma, here 12.5
        // and -3.25.
        assertEquals("latlon:12.5,-3.25", session.getEntityKey());
        assertEquals("", session.getEntityName());
        assertTrue(session.isRefresh());
    }

    @Test
    public void aroundMeAsksToTurnGpsOnThenGoesOnToTheFix() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With GPS off, the tap opens the location settings under request code 1000, the code
        // GpsUtils uses.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        DestinationActivity destination = open();
        destination.findViewById(R.id.tvAroundMe).performClick();
        ShadowActivity.IntentForResult request = shadowOf(destination).getNextStartedActivityForResult();
        assertEquals(1000, request.requestCode);

        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS is turned on before the result is sent back, so the screen can go on to wait for the
        // location.
        shadowOf(destination).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        fix(12.5, -3.25);
        assertEquals("latlon:12.5,-3.25", session.getEntityKey());
    }

    /** Answers the screen's permission request, as Android does after the user's choice. */
    private static void answer(DestinationActivity destination, int result) {
        // Only fine location may be asked for, and in a single request.
        String[] permissions = shadowOf(destination).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, permissions);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        }
        // The request shows up as a started activity for result. Sending back the names and
        // results extras is how the answer reaches the screen.
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] { result });
        shadowOf(destination).receiveResult(shadowOf(destination).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
        Host.idleFor(0);
    }

    @Test
    public void aroundMeAsksForThePermissionAndGoesOnOnceGranted() {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        DestinationActivity destination = open();
        destination.findViewById(R.id.tvAroundMe).performClick();
        // After a denial, a location that arrives later changes nothing and the screen stays open.
        answer(destination, PackageManager.PERMISSION_DENIED);
        fix(12.5, -3.25);
        assertFalse(destination.isFinishing());
        assertEquals("", session.getEntityKey());

        // A second tap asks again, and granting lets the same location through.
        destination.findViewById(R.id.tvAroundMe).performClick();
        answer(destination, PackageManager.PERMISSION_GRANTED);
        fix(12.5, -3.25);
        assertTrue(destination.isFinishing());
        assertEquals("latlon:12.5,-3.25", session.getEntityKey());
    }
}
