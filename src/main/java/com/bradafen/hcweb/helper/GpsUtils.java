package com.bradafen.hcweb.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Turns the GPS provider on: reports at once when it is on, else opens the location settings for
 * the user, and the calling activity gets the answer under request code 1000.
 */
public class GpsUtils {

    public static final int GPS_REQUEST = 1000;

    private Context context;
    private LocationManager locationManager;

    /**
     * The context must be an Activity whenever GPS may be off, because the settings screen is
     * started from it for a result.
     */
    public GpsUtils(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * When GPS is on, the listener is called at once if given. Otherwise nothing is reported here:
     * the caller must handle GPS_REQUEST in onActivityResult and check again.
     */
    public void turnGPSOn(onGpsListener onGpsListener) {
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (onGpsListener != null) {
                onGpsListener.gpsStatus(true);
            }
        } else {
            ((Activity) context).startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_REQUEST);
        }
    }

    public interface onGpsListener {
        void gpsStatus(boolean isGPSEnable);
    }
}
