/*
 * Lets the user choose a destination in one of three ways, then writes it into SessionManager as
 * an entity key and name, sets the refresh flag and finishes. Recent picks come from
 * DatabaseHelper and stay visible until the first search response arrives. Typing at least two
 * characters sends a remote autocomplete request after a one-second pause, and its results are
 * grouped by category. Tapping the around-me label turns a single location reading into a latlon
 * key. The location path re-enters getLocation from three places: after GPS is switched on, after
 * permission is granted, and after the GPS settings prompt returns OK.
 */
package com.bradafen.hcweb;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.bradafen.hcweb.adapter.RecentAdapter;
import com.bradafen.hcweb.adapter.SearchResultAdapter;
import com.bradafen.hcweb.app.AppController;
import com.bradafen.hcweb.helper.DatabaseHelper;
import com.bradafen.hcweb.helper.GpsUtils;
import com.bradafen.hcweb.helper.SessionManager;
import com.bradafen.hcweb.listener.OnRecyclerItemClick;
import com.bradafen.hcweb.model.SavedSearch;
import com.bradafen.hcweb.model.SearchResult;
import com.bradafen.hcweb.model.SearchResultChild;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DestinationActivity extends AppCompatActivity {

    /**
     * searchResultChildren holds the flat parsed response. categories and searchResults are
     * rebuilt from it on each response, and the search adapter displays searchResults.
     */
    private List<SearchResultChild> searchResultChildren = new ArrayList<>();
    private List<String> categories = new ArrayList<>();
    private List<SearchResult> searchResults = new ArrayList<>();
    private List<SavedSearch> savedSearches = new ArrayList<>();

    private TextView tvAroundMe, tvRecent;
    private RecyclerView rvRecent, rvSearch;
    private SessionManager sessionManager;
    private EditText etSearch;
    private SearchResultAdapter searchResultAdapter;
    private RecentAdapter recentAdapter;
    private ProgressBar progressBar;
    private Gson gson;
    private LocationManager locationManager;
    private boolean isGPS = false;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private DatabaseHelper databaseHelper;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination);

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        sessionManager = new SessionManager(getApplicationContext());

        databaseHelper = new DatabaseHelper(getApplicationContext());

        gson = new GsonBuilder().create();

        progressBar = findViewById(R.id.progressBar);

        tvAroundMe = findViewById(R.id.tvAroundMe);
        tvAroundMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the GPS provider is off, OnGPS asks for it first and reaches getLocation from
                // its callback; otherwise the location is requested at once.
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    OnGPS();
                } else {
                    getLocation();
                }
            }
        });

        tvRecent = findViewById(R.id.tvRecent);
        rvRecent = findViewById(R.id.rvRecent);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recentAdapter = new RecentAdapter(savedSearches, getApplicationContext(), new OnRecyclerItemClick() {
            @Override
            public void onItemClick(Object object) {
                if(object instanceof SavedSearch) {
                    // A recent pick reuses its stored key and title and leaves the recent table
                    // unchanged.
                    sessionManager.setEntityKey(((SavedSearch)object).getEntityKey());
                    sessionManager.setEntityName(((SavedSearch)object).getTitle());
                    sessionManager.setRefresh(true);
                    finish();
                }
            }
        });
        rvRecent.setLayoutManager(linearLayoutManager);
        rvRecent.setAdapter(recentAdapter);

        // Recent entries are read from the database once, on the main thread, when the screen
        // opens.
        List<SavedSearch> recent = databaseHelper.getSavedSearches();
        savedSearches.addAll(recent);
        recentAdapter.notifyDataSetChanged();

        rvSearch = findViewById(R.id.rvSearch);
        LinearLayoutManager searchLayoutManager = new LinearLayoutManager(getApplicationContext());
        searchResultAdapter = new SearchResultAdapter(searchResults, getApplicationContext(), new OnRecyclerItemClick() {
            @Override
            public void onItemClick(Object object) {
                if(object instanceof SearchResultChild) {
                    sessionManager.setEntityKey(((SearchResultChild) object).getK());
                    sessionManager.setEntityName(((SearchResultChild) object).getN());
                    sessionManager.setRefresh(true);

                    // Path parts are joined with a comma and space, so ["Rome", "Italy"] becomes
                    // "Rome, Italy". An empty list gives an empty path, and an empty first part
                    // lets the next part start with no leading comma.
                    String path = "";
                    List<String> pathList = ((SearchResultChild) object).getP();
                    for(int i=0; i<pathList.size(); i++) {
                        if(path.length() == 0) {
                            path = pathList.get(i);
                        } else {
                            path = path + ", " + pathList.get(i);
                        }
                    }

                    // deleteRecent runs before insertRecent with the same key, the order needed if
                    // the old entry for that key is to be replaced rather than kept beside the new
                    // one.
                    databaseHelper.deleteRecent(((SearchResultChild) object).getK());
                    databaseHelper.insertRecent(
                            ((SearchResultChild) object).getN(),
                            path, ((SearchResultChild) object).getH(),
                            ((SearchResultChild) object).getK()
                    );

                    finish();
                }
            }
        });
        rvSearch.setLayoutManager(searchLayoutManager);
        rvSearch.setAdapter(searchResultAdapter);

        etSearch = findViewById(R.id.etSearch);
        etSearch.requestFocus();
        etSearch.addTextChangedListener(new TextWatcher() {
            // One Handler per watcher, bound to the thread that creates it, so delayed searches
            // run on the main thread and can all be cancelled at once.
            Handler handler = new Handler();
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each edit that leaves two or more characters cancels the pending search and
                // schedules a new one a second later, so typing "lon" quickly sends only "lon".
                // Going below two characters cancels without scheduling, and the current results
                // stay shown.
                if (charSequence.length() >= 2) {
                    // The text is copied now into a final String, so the delayed search uses the
                    // text as it was when this edit happened.
                    final String search = charSequence.toString();
                    Runnable userStoppedTyping = new Runnable() {
                        @Override
                        public void run() {
                            getDestinations(search);
                        }
                    };
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    } else {
                        handler = new Handler();
                    }
                    handler.postDelayed(userStoppedTyping, 1000);
                } else {
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void getDestinations(String search) {
        // The spinner is hidden again in both the response and the error listener.
        progressBar.setVisibility(View.VISIBLE);

        // The base address comes from the Remote Config key url_root. Results are capped at 10,
        // the stored language goes in languageCode, and Uri.encode escapes the query, so a space
        // is sent as %20.
        String url = mFirebaseRemoteConfig.getString("url_root") + "/AutoUniversal.ashx?limit=10&languageCode=" + sessionManager.getLanguage() + "&search=" + Uri.encode(search);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // Any response, even an empty one, hides the recent list and clears the previous
                // results before parsing, so an empty array leaves the search list blank.
                progressBar.setVisibility(View.GONE);
                rvRecent.setVisibility(View.GONE);
                tvRecent.setVisibility(View.GONE);
                searchResultChildren.clear();
                categories.clear();
                searchResults.clear();

                try {
                    // The body is parsed as a JSONArray only to check that it is a non-empty
                    // array, then Gson maps the same text to SearchResultChild objects. A body
                    // that is not a JSON array throws JSONException, which is printed, and the
                    // lists stay empty.
                    JSONArray jsonArray = new JSONArray(response);
                    if(jsonArray.length() > 0) {
                        searchResultChildren.addAll(Arrays.asList(gson.fromJson(response, SearchResultChild[].class)));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Categories are the distinct getTn values, in first-seen order, of children whose
                // getT is non-empty; each category then collects every child with that getTn.
                // Children with getTn values City, Hotel and City give two groups: City with two
                // children and Hotel with one. A child whose getTn never entered the category list
                // is not shown.
                if(searchResultChildren.size() > 0) {
                    for(SearchResultChild child : searchResultChildren) {
                        if(child.getT().length() > 0 && !categories.contains(child.getTn())) {
                            categories.add(child.getTn());
                        }
                    }
                    for(String category : categories) {
                        SearchResult result = new SearchResult();
                        result.setTitle(category);

                        List<SearchResultChild> childList = new ArrayList<>();
                        for(SearchResultChild child : searchResultChildren) {
                            if(child.getTn().equals(category)) {
                                childList.add(child);
                            }
                        }
                        result.setSearchResultChildren(childList);
                        searchResults.add(result);
                    }
                }

                searchResultAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // On any error only the spinner is hidden; the lists keep what the previous
                // response put there.
                progressBar.setVisibility(View.GONE);

                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                } else if (error instanceof AuthFailureError) {
                }
                else if (error instanceof ServerError) {
                }
                else if (error instanceof NetworkError) {
                }
                else if (error instanceof ParseError) {
                }
            }
        });
        // An earlier search still on its way is cancelled, so its answer can't replace this one's.
        AppController.getInstance().getRequestQueue().cancelAll("req_destinations");
        AppController.getInstance().addToRequestQueue(strReq, "req_destinations");
    }

    private void getLocation() {
        LocationRequest mLocationRequest;
        // Either fine or coarse permission lets the request go ahead, but initPermissions asks for
        // fine only.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            initPermissions();
        } else {
            // High-accuracy updates every 10 seconds, accepted as often as every 3 seconds,
            // delivered on the main looper.
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(10000);
            mLocationRequest.setFastestInterval(3000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, new LocationCallback() {
                        @Override
                        public void onLocationResult(LocationResult locationResult) {
                            super.onLocationResult(locationResult);
                            // The callback unregisters itself on its first result, so each tap
                            // uses one location reading.
                            LocationServices.getFusedLocationProviderClient(DestinationActivity.this).removeLocationUpdates(this);
                            if (locationResult != null && locationResult.getLocations().size() > 0) {
                                // The last location in the batch is taken as the newest. Latitude
                                // 51.5 and longitude -0.12 give the key latlon:51.5,-0.12, with an
                                // empty name because no place name is known.
                                int latestLocationIndex = locationResult.getLocations().size() - 1;
                                double latitude = locationResult.getLocations().get(latestLocationIndex).getLatitude();
                                double longitude = locationResult.getLocations().get(latestLocationIndex).getLongitude();
                                String entityKey = "latlon:" + String.valueOf(latitude) + "," + String.valueOf(longitude);
                                sessionManager.setEntityKey(entityKey);
                                sessionManager.setEntityName("");
                                sessionManager.setRefresh(true);
                                finish();
                            } else {
                                Toast.makeText(DestinationActivity.this, getResources().getString(R.string.unable_to_find_location), Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    Looper.getMainLooper());

        }
    }

    /**
     * The callback shows a Success toast and calls getLocation whatever isGPSEnable reports.
     */
    private void OnGPS() {
        final GpsUtils gpsUtils = new GpsUtils(this);
        gpsUtils.turnGPSOn(new GpsUtils.onGpsListener() {
            @Override
            public void gpsStatus(boolean isGPSEnable) {
                isGPS = isGPSEnable;
                Toast.makeText(DestinationActivity.this, "Success", Toast.LENGTH_SHORT).show();
                getLocation();
            }
        });
    }

    /**
     * Uses the Permissions library to ask for fine location with the given rationale. When it is
     * granted the flow re-enters getLocation; when it is denied nothing is done, so the tap has no
     * visible result.
     */
    private void initPermissions() {
        String rationale = getResources().getString(R.string.provide_location_permission);
        Permissions.Options options = new Permissions.Options()
                .setRationaleDialogTitle("Info")
                .setSettingsDialogTitle("Warning");
        String[] permissions = new String[] { Manifest.permission.ACCESS_FINE_LOCATION };
        Permissions.check(this, permissions, rationale, options, new PermissionHandler() {
            @Override
            public void onGranted() {
                getLocation();
            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from GpsUtils.GPS_REQUEST with RESULT_OK resumes getLocation; a cancelled
        // prompt leaves the screen as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GpsUtils.GPS_REQUEST) {
                getLocation();
                isGPS = true;
            }
        }
    }
}
