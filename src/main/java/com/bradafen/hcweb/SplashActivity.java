/*
 * Shows the splash screen while first-run state is prepared, then opens MainActivity after a
 * two-second delay. When no UTM source, medium or date is stored, it reads the install referrer
 * and saves utm_source, utm_medium, gclid and a ddMM click date into SessionManager. This referrer
 * read runs alongside the redirect and is not waited for. When no currency is stored, it looks up
 * the country by IP and maps it to a currency from a bundled JSON asset. Only after that lookup
 * succeeds or fails does the delay begin.
 */
package com.bradafen.hcweb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import androidx.appcompat.app.AppCompatActivity;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bradafen.hcweb.app.AppController;
import com.bradafen.hcweb.helper.SessionManager;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    private SessionManager sessionManager;
    private InstallReferrerClient referrerClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        sessionManager = new SessionManager(getApplicationContext());

        // The gclid is not checked here. Stored UTM values are never overwritten, because the
        // referrer is read only while all three are empty.
        if (sessionManager.getUtmSource().length() == 0 && sessionManager.getUtmMedium().length() == 0 && sessionManager.getUtmDate().length() == 0) {
            initInstallSource();
        }

        // An empty currency triggers the IP lookup. A lookup that stores nothing leaves it empty,
        // so the lookup repeats on the next launch.
        if (sessionManager.getCurrency().length() == 0) {
            getCountryFromIp();
        } else {
            redirectTimer();
        }
    }

    private void redirectTimer() {
        // Falls back to the device locale, for example "en" with display name "English", only when
        // no language has been chosen yet.
        if (sessionManager.getLanguage().length() == 0) {
            String language = Locale.getDefault().getLanguage();
            String displayLanguage = Locale.getDefault().getDisplayLanguage();
            sessionManager.setLanguage(language);
            sessionManager.setDisplayLanguage(displayLanguage);
        }

        // The handler is bound to the calling thread's looper. Both onCreate and the request
        // callbacks reach this point on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(mainIntent);
                finish();
            }
        }, 2000);
    }

    /**
     * Expects a JSON body with a country_code field. A missing field or malformed JSON is caught,
     * and the redirect still runs. A network error also redirects at once, so the splash never
     * waits on failure.
     */
    private void getCountryFromIp() {
        StringRequest strReq = new StringRequest(Request.Method.GET,
                "http://api.ipapi.com/api/check?access_key=YOUR_IPAPI_ACCESS_KEY", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String country_code = obj.getString("country_code");
                    getCountryCurrencyPair(country_code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                redirectTimer();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                redirectTimer();
                if (error instanceof TimeoutError) {

                } else if (error instanceof NoConnectionError) {

                } else if (error instanceof AuthFailureError) {

                } else if (error instanceof ServerError) {

                } else if (error instanceof NetworkError) {

                } else if (error instanceof ParseError) {

                }
            }
        });
        // Sent through the app-wide request queue under the tag "req_country".
        AppController.getInstance().addToRequestQueue(strReq, "req_country");
    }

    /**
     * Reads the whole asset into memory and scans an array of objects holding country_code and
     * currency_code. The first entry matching the upper-cased input wins; for example "in" is
     * compared as "IN". No match, or an unreadable asset, leaves the stored currency unchanged.
     */
    private void getCountryCurrencyPair(String country_code) {
        String json;
        try {
            InputStream is = getApplicationContext().getAssets().open("country_currency.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            json = new String(buffer, "UTF-8");
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; jsonArray.length() > i; i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (object.getString("country_code").equals(country_code.toUpperCase())) {
                        String currency_code = object.getString("currency_code");
                        sessionManager.setCurrency(currency_code);
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The referrer is a query-style string. For example
     * "utm_source=google-ads&utm_medium=cpc&gclid=abc" stores source "google-ads", medium "cpc"
     * and gclid "abc". Unknown keys are ignored. Only the text between the first and second "=" of
     * a parameter is kept as its value.
     */
    private void initInstallSource() {
        referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        try {
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            String referrerUrl = response.getInstallReferrer();
                            String[] referrerUrlArray = referrerUrl.split("&");
                            for (int i = 0; i < referrerUrlArray.length; i++) {
                                String parameter = referrerUrlArray[i];
                                String[] params = parameter.split("=");
                                // A parameter without a value, such as "gclid=", sets nothing.
                                if (params.length < 2) {
                                    continue;
                                }
                                if (params[0] != null && params[0].equals("utm_source")) {
                                    sessionManager.setUtmSource(params[1]);
                                } else if (params[0] != null && params[0].equals("utm_medium")) {
                                    sessionManager.setUtmMedium(params[1]);
                                } else if (params[0] != null && params[0].equals("gclid")) {
                                    sessionManager.setUtmGclid(params[1]);
                                }
                            }
                            // The install-begin time, in seconds, becomes the date part of every
                            // tracking label.
                            long referrerClickTime = response.getInstallBeginTimestampSeconds();
                            setDate(referrerClickTime);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                // The connection is closed for every response code. Any code other than OK stores
                // nothing.
                referrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {

            }
        });
    }
    /**
     * Converts seconds to milliseconds and formats day and month in the Asia/Kolkata zone. For
     * example, timestamp 0 is 05:30 on 1 January there, which gives "0101". The year is dropped.
     */
    private void setDate(long referrerClickTime) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(referrerClickTime * 1000L);
        SimpleDateFormat sdf = new SimpleDateFormat("ddMM");
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        Date currentLocalTime = new Date(referrerClickTime * 1000L);
        String date = sdf.format(currentLocalTime);
        sessionManager.setUtmDate(date);
    }
}
