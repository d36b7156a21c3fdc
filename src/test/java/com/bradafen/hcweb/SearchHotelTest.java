/*
 * Tests the hotel search from the main screen into SearchHotelActivity's WebView. It checks the
 * portal URL built from the session's trip, the loading placeholders and back navigation through
 * page history. It also covers the JavaScript handler that closes the screen and the refusals when
 * the destination or the start date is missing.
 */
package com.bradafen.hcweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SearchHotelTest extends HostedTest {

    @Test
    public void searchLoadsThePortalPageForThePickedTrip() throws Exception {
        session.setEntityKey("city:2988507");
        session.setStartDate("2027-01-08");
        // Both the yyyy-MM-dd dates and the display dates are set; the URL's checkin and checkout
        // take the yyyy-MM-dd forms.
        session.setStEndDate("Tue, 12 Jan 2027");
        session.setStStartDate("Fri, 08 Jan 2027");
        session.setEndDate("2027-01-12");
        session.setLanguage("en");
        session.setCurrency("EUR");
        session.setUtmSource("google-ads");
        session.setUtmMedium("cpc-search");
        session.setUtmDate("1511");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnSearch).performClick();
        SearchHotelActivity search = follow(main, SearchHotelActivity.class).get();

        WebView webView = search.findViewById(R.id.webView);
        // rooms=1&adults_1=2 match the main screen's default guests; in the label, google-ads
        // gives g and cpc-search appears as cpc-se.
        String url = "http://hotels.travel-portal.example/Hotels/Search?destination=city:2988507&checkin=2027-01-08&checkout=2027-01-12"
                + "&languageCode=en&currencyCode=EUR&rooms=1&adults_1=2&Mobile=1&label=m8_1511_gcpc-se";
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        View shimmerHome = search.findViewById(R.id.shimmerHome);
        assertEquals(View.VISIBLE, shimmerHome.getVisibility());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Calling the client directly stands in for the page finishing, which hides the list
        // placeholder.
        client.onPageFinished(webView, url);
        assertEquals(View.GONE, shimmerHome.getVisibility());

        String hotel = "http://hotels.travel-portal.example/Hotel/Search?hotelId=10021";
        // A link the page follows is loaded by the activity itself, and the details placeholder
        // shows while it loads.
        client.shouldOverrideUrlLoading(webView, hotel);
        assertEquals(View.VISIBLE, search.findViewById(R.id.shimmerDetails).getVisibility());
        assertEquals(hotel, shadowOf(webView).getLastLoadedUrl());
        // The page history a WebView keeps of the two pages.
        shadowOf(webView).pushEntryToHistory(url);
        shadowOf(webView).pushEntryToHistory(hotel);
        // Robolectric's WebView goes back through this history, so the first back stays on the
        // screen and the second, with nothing left, finishes it.
        search.onBackPressed();
        assertFalse(search.isFinishing());
        search.onBackPressed();
        assertTrue(search.isFinishing());

        // The handler object is only typed as Object here, so handleCalender is reached by
        // reflection; called with "{}" it finishes the screen.
        SearchHotelActivity again = Robolectric.buildActivity(SearchHotelActivity.class, new Intent().putExtra("search_tag", "&rooms=1")).setup().get();
        Object handler = shadowOf((WebView) again.findViewById(R.id.webView)).getJavascriptInterface("handler");
        handler.getClass().getMethod("handleCalender", String.class).invoke(handler, "{}");
        assertTrue(again.isFinishing());
    }

    @Test
    public void searchNeedsADestinationAndDates() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnSearch).performClick();
        assertEquals("Please select a destination", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        session.setEntityKey("city:2988507");
        // An empty start date makes the screen toast and load no URL, even with a destination set.
        session.setStartDate("");
        SearchHotelActivity search = Robolectric.buildActivity(SearchHotelActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchHotelActivity.class)).setup().get();
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((WebView) search.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
