/*
 * Tests ProfileActivity: it shows the session's currency and language, and a sixth tap on the
 * Hotels row toasts a label built from the UTM date with source, medium or gclid.
 */
package com.bradafen.hcweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends HostedTest {

    /**
     * Builds a fresh screen and clears old toasts on each call, then asserts that five taps show
     * nothing before the sixth returns the label.
     */
    private String label() {
        ShadowToast.reset();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        for (int i = 0; i < 5; i++) {
            profile.findViewById(R.id.tvHotels).performClick();
        }
        assertNull(ShadowToast.getLatestToast());
        profile.findViewById(R.id.tvHotels).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void sixTapsOnHotelsShowTheTrackingLabel() {
        session.setCurrency("EUR");
        session.setDisplayLanguage("German");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("EUR", text(profile, R.id.tvCurrency));
        assertEquals("German", text(profile, R.id.tvLanguage));

        session.setUtmDate("1511");
        session.setUtmSource("facebook-ads");
        session.setUtmMedium("cpc");
        assertEquals("m8_1511_fcpc", label());
        session.setUtmSource("google-play");
        assertEquals("m8_1511_o", label());
        // With an empty source, a set gclid selects the g form of the label.
        session.setUtmSource("");
        session.setUtmGclid("abc");
        assertEquals("m8_1511_g", label());
    }
}
