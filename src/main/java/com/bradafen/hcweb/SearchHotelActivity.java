/*
 * Loads hotel search results in a WebView. The destination key and check-in/out dates come from
 * SessionManager, and the URL adds language, currency, the caller's search_tag and a tracking
 * label. Shimmer placeholders cover the page while list or detail pages load; AppWebViewClients
 * shows and hides them according to the URL path. Back presses walk the WebView history before
 * leaving the screen. Page script can close the activity through the "handler" bridge.
 */
package com.bradafen.hcweb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bradafen.hcweb.app.AppConfig;
import com.bradafen.hcweb.helper.SessionManager;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class SearchHotelActivity extends AppCompatActivity {
    private WebView webView;
    private String entity_key, check_in, check_out, search_tag = "";
    private SessionManager sessionManager;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private ShimmerFrameLayout shimmerHomeHeader, shimmerHomeContainer, shimmerDetailsContainer;
    private LinearLayout shimmerDetails;
    private RelativeLayout shimmerHome;
    /**
     * Registered under the name "handler", so page script calls handleCalender on it. The data
     * argument is ignored, and any call closes this activity. Only methods annotated with
     * JavascriptInterface are visible to script on current Android versions.
     */
    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void handleCalender(String data) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_hotel);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        sessionManager = new SessionManager(getApplicationContext());

        shimmerHome = (RelativeLayout) findViewById(R.id.shimmerHome);
        shimmerDetails = (LinearLayout) findViewById(R.id.shimmerDetails);

        shimmerHomeHeader = (ShimmerFrameLayout) findViewById(R.id.shimmerHomeHeader);
        shimmerHomeContainer = (ShimmerFrameLayout) findViewById(R.id.shimmerHomeContainer);
        shimmerDetailsContainer = (ShimmerFrameLayout) findViewById(R.id.shimmerDetailsContainer);

        // All three placeholders start animating at creation. They are stopped together in
        // onDestroy.
        shimmerHomeHeader.startShimmerAnimation();
        shimmerHomeContainer.startShimmerAnimation();
        shimmerDetailsContainer.startShimmerAnimation();

        entity_key = sessionManager.getEntityKey();
        check_in = sessionManager.getStartDate();
        check_out = sessionManager.getEndDate();

        Intent intent = getIntent();
        // The value is appended directly after the currency code, so it must be empty or begin
        // with & to form its own parameters. A missing extra yields null, which string
        // concatenation writes as the text null.
        search_tag = intent.getStringExtra("search_tag");

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.clearView();
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Older releases need an explicit database path for the WebView. From KitKat on the system
        // manages the path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String databasePath = "/data/data/" + this.getPackageName() + "/databases/";
            webView.getSettings().setDatabasePath(databasePath);
        }
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.OFF);
        webView.setScrollbarFadingEnabled(false);
        // Every page load goes to the network rather than the HTTP cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setInitialScale(1);

        webView.addJavascriptInterface(new WebAppInterface(this), "handler");
        // This replaces the plain WebViewClient set earlier, since a WebView keeps only the last
        // client set.
        webView.setWebViewClient(new SearchHotelActivity.AppWebViewClients());
        // All three session values must be non-empty, or no page is loaded.
        if (!entity_key.equals("") && !check_in.equals("") && !check_out.equals("")) {

            String label = "m8";
            String utm_source = sessionManager.getUtmSource();
            String utm_medium = sessionManager.getUtmMedium();
            String utm_date = sessionManager.getUtmDate();
            String utm_gclid = sessionManager.getUtmGclid();

            // Builds the same label as the profile screen's hidden toast. Example: source empty,
            // gclid present, date "0903" gives "m8_0903_g".
            if (utm_date.length() > 0) {
                label = label + "_" + utm_date;
            }

            if (utm_source.length() > 0 && !utm_source.equals("(not%20set)")) {
                // Only the known ad networks get the medium appended
                boolean appendMedium = true;
                switch (utm_source) {
                    case "taboola-ads":
                        label = label + "_t";
                        break;
                    case "google-play":
                        label = label + "_o";
                        appendMedium = false;
                        break;
                    case "google-ads":
                        label = label + "_g";
                        break;
                    case "facebook-ads":
                        label = label + "_f";
                        break;
                    case "bing-ads":
                        label = label + "_b";
                        break;
                    default:
                        appendMedium = false;
                        break;
                }
                if (appendMedium && utm_medium.length() > 0 && !utm_medium.equals("(not%20set)")) {
                    if (utm_medium.length() > 6) {
                        label = label + utm_medium.substring(0, 6);
                    } else {
                        label = label + utm_medium;
                    }
                }
            } else if (utm_gclid.length() > 0 && !utm_gclid.equals("(not%20set)")) {
                label = label + "_g";
            }
            // Example: key K, dates D1 and D2, language "en", currency C and an empty tag produce
            // .../Hotels/Search?destination=K&checkin=D1&checkout=D2&languageCode=en&currencyCode=C&Mobile=1&label=...
            // with the values inserted unencoded.
            String url =  AppConfig.URL_ROOT + "/Hotels/Search?destination=" + entity_key + "&checkin=" + check_in + "&checkout=" + check_out + "&languageCode=" + sessionManager.getLanguage() + "&currencyCode=" + sessionManager.getCurrency() + search_tag + "&Mobile=1&label=" + label;
            webView.loadUrl(url);
        } else {
            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
        }

        // This runs after either branch, so the list placeholder is also shown when the toast
        // reports missing data.
        shimmerHome.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Steps back through pages visited inside the WebView first. The activity closes only when
        // there is no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shimmerHomeHeader.stopShimmerAnimation();
        shimmerHomeContainer.stopShimmerAnimation();
        shimmerDetailsContainer.stopShimmerAnimation();

    }


    /**
     * Paths containing "/Hotels/Search?destination" drive the list placeholder, and
     * "/Hotel/Search" drives the detail one. The list path does not contain "/Hotel/Search", so
     * the two cases never overlap. Other URLs leave both placeholders untouched.
     */
    public class AppWebViewClients extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("/Hotels/Search?destination")) {
                shimmerHome.setVisibility(View.VISIBLE);
            } else if (url.contains("/Hotel/Search")) {
                shimmerDetails.setVisibility(View.VISIBLE);
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (url.contains("/Hotels/Search?destination")) {
                shimmerHome.setVisibility(View.GONE);
            } else if (url.contains("/Hotel/Search")) {
                shimmerDetails.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (url.contains("/Hotels/Search?destination")) {
                shimmerHome.setVisibility(View.VISIBLE);
            } else if (url.contains("/Hotel/Search")) {
                shimmerDetails.setVisibility(View.VISIBLE);
            }
        }
    }
}
