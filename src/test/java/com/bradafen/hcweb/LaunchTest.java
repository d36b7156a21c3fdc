/*
 * Checks what the splash screen does on launch. That is the country lookup through the proxied
 * server that sets the currency, the language saved from the default locale, the install source
 * read from the Play Store referrer, and the main screen opened two seconds later. launch builds
 * the splash and runs the host until its timer is set. Each test therefore starts with the lookup
 * already answered and the two seconds still ahead.
 */
package com.bradafen.hcweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bradafen.hcweb.host.Host;
import com.bradafen.hcweb.host.StandInServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.Locale;

public class LaunchTest extends HostedTest {

    /** Launches the splash and waits for its answer, up to the moment the 2 s timer is set. */
    private Activity launch() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.idleUntilTimerSet();
        return splash;
    }

    @Test
    public void firstLaunchSavesCountryCurrencyAndLanguageThenOpensMainAfterTwoSeconds() throws Exception {
        Activity splash = launch();
        // The country DE that HostedTest's server gives this machine comes back as EUR.
        assertEquals("EUR", session.getCurrency());
        assertEquals(Locale.getDefault().getLanguage(), session.getLanguage());
        assertEquals(Locale.getDefault().getDisplayLanguage(), session.getDisplayLanguage());

        // After 1900 ms nothing has started yet; the 100 ms more completes the two seconds and the
        // main screen opens.
        Host.idleFor(1900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        Host.idleFor(100);
        Activity main = follow(splash, MainActivity.class).get();
        assertEquals("EUR", text(main, R.id.tvCurrency));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedLookupLeavesCurrencyEmptyAndStillOpensMain() throws Exception {
        // Three failures in turn: a server that knows no address, a cut-off JSON answer, and, once
        // that server stops, no answer at all. Each leaves the currency empty and still opens the
        // main screen.
        server.stop();
        server = new StandInServer(Collections.emptyMap());
        server.useAsProxy();
        assertLaunchLeavesCurrencyEmpty();

        HttpServer malformed = answerAllWith("{\"cou");
        assertLaunchLeavesCurrencyEmpty();

        malformed.stop(0);
        assertLaunchLeavesCurrencyEmpty();
    }

    private void assertLaunchLeavesCurrencyEmpty() throws Exception {
        Activity splash = launch();
        Host.idleFor(2000);
        assertEquals("", session.getCurrency());
        // follow asserts that the main screen was started.
        follow(splash, MainActivity.class);
    }

    @Test
    public void savedCurrencyMakesNoLookup() throws Exception {
        // A saved currency is kept as it is, with no lookup made.
        session.setCurrency("USD");
        Activity splash = launch();
        Host.idleFor(2000);
        assertEquals("USD", session.getCurrency());
        follow(splash, MainActivity.class);
    }

    @Test
    public void firstLaunchSavesInstallSourceFromPlayStoreReferrer() throws Exception {
        // 2023-11-14 22:13:20 UTC is already the 15th in Asia/Kolkata.
        Host.installPlayStore("utm_source=google-ads&utm_medium=cpc-search&gclid=abc", 1700000000L);
        // The referrer's parameters are saved as source, medium and gclid, and its timestamp
        // becomes the date value checked below.
        launch();
        assertEquals("google-ads", session.getUtmSource());
        assertEquals("cpc-search", session.getUtmMedium());
        assertEquals("abc", session.getUtmGclid());
        assertEquals("1511", session.getUtmDate());

        // A parameter without a value sets nothing, and the others are still read.
        session.setUtmSource("");
        session.setUtmMedium("");
        session.setUtmDate("");
        // Source, medium and date were cleared first. Here utm_source has an empty value and gclid
        // has no value at all, so both set nothing: source stays empty and gclid keeps abc, while
        // medium takes its new value.
        Host.installPlayStore("utm_source=&utm_medium=cpc-display&gclid", 1700000000L);
        launch();
        assertEquals("", session.getUtmSource());
        assertEquals("cpc-display", session.getUtmMedium());
        assertEquals("abc", session.getUtmGclid());
    }

    @Test
    public void installSourceIsReadOnceAndNotWithoutPlayStore() throws Exception {
        // With no Play Store installed, no install source is saved.
        Activity splash = launch();
        Host.idleFor(2000);
        assertEquals("", session.getUtmSource() + session.getUtmMedium() + session.getUtmGclid() + session.getUtmDate());
        follow(splash, MainActivity.class);

        // With a source already saved, the referrer is not read on the next launch, so medium also
        // stays empty.
        session.setUtmSource("bing-ads");
        Host.installPlayStore("utm_source=google-ads&utm_medium=cpc-search&gclid=abc", 1700000000L);
        launch();
        assertEquals("bing-ads", session.getUtmSource());
        assertEquals("", session.getUtmMedium());
    }
}
