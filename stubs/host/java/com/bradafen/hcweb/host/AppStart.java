package com.bradafen.hcweb.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bradafen.hcweb.MainActivity;
import com.bradafen.hcweb.R;
import com.bradafen.hcweb.SplashActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Starts the app as Android does, with Robolectric as the host: launches the manifest's launcher
 * activity, lets the splash's 2 s pass and prints what the main screen shows. The stand-in server
 * gives this machine's address (127.0.0.1) a country, so the first launch saves its currency.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(Collections.singletonMap("127.0.0.1", System.getProperty("country", "IN")));
        server.useAsProxy();
        Host.installProviders();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Host.idleUntilTimerSet();
        Host.idleFor(2000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Android would start the next activity itself when the splash calls startActivity; here
        // the intent is only recorded, so the main screen is built from it by hand and the splash
        // stays alive.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        NavigationView navView = main.findViewById(R.id.navView);
        System.out.println("Main screen (" + next.getComponent().getShortClassName() + ")");
        System.out.println("  Destination: " + text(main, R.id.tvDestination));
        System.out.println("  Check-in:    " + text(main, R.id.tvCheckIn) + " " + text(main, R.id.tvCheckInDay));
        System.out.println("  Check-out:   " + text(main, R.id.tvCheckOut) + " " + text(main, R.id.tvCheckOutDay));
        System.out.println("  Guests:      " + text(main, R.id.tvGuests));
        System.out.println("  Drawer:      Currency " + text(main, R.id.tvCurrency) + ", Region " + text(main, R.id.tvRegion) + ", Language " + text(main, R.id.tvLanguage));
        System.out.println("  Header:      " + ((TextView) navView.getHeaderView(0).findViewById(R.id.btnSignIn)).getText());
        server.stop();
    }

    private static CharSequence text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
