/*
 * The app's home screen for a hotel search. It restores the saved language, binds the search form
 * and navigation drawer, and fills them from SessionManager: the signed-in user, the destination,
 * the check-in and check-out dates and the currency, region and language labels. Taps open other
 * activities, or add a selection or guest fragment over the screen and set the away flag so Back
 * pops it. The search button turns the in-memory room list into a query string for
 * SearchHotelActivity. A refresh flag set in the session makes onResume restart the activity so
 * new settings take effect.
 */
package com.bradafen.hcweb;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bradafen.hcweb.fragment.GuestFragment;
import com.bradafen.hcweb.fragment.SelectionFragment;
import com.bradafen.hcweb.helper.SessionManager;
import com.bradafen.hcweb.model.Room;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {


    /**
     * Layout rows in the drawer header (llProfile) and drawer body (currency, region, language)
     * are looked up from different roots in onCreate; the rest come from the activity layout.
     */
    private LinearLayout llSearch, llProfile, llCheckIn, llCheckOut, llNavMenu, llCurrency, llRegion, llLanguage, llGuests;
    private TextView tvDestination, tvCheckIn, tvCheckOut, tvCheckInDay, tvCheckOutDay, tvGuests, tvName, tvCurrency, tvRegion, tvLanguage;
    /**
     * check_in/check_out hold yyyy-MM-dd dates for storage and st_check_in/st_check_out hold the
     * long English display form; they are only set when initView writes default dates.
     */
    private String check_in, st_check_in, check_out, st_check_out;

    /**
     * Guest counts shown in the summary label; they change only through setGuests, which also
     * rebuilds the label.
     */
    private int rooms = 1, adults = 2, children = 0;
    private  boolean is_nav_open = false;

    /**
     * Per-room details used to build the search query; onCreate seeds it with one Room so a search
     * is possible before the guest picker is opened.
     */
    private ArrayList<Room> roomsList = new ArrayList<>();


    private Button btnSignIn, btnSearch;
    private CircleImageView ivProfile;
    private ImageView navIcon;



    /**
     * Set by the first Back press on the bare screen and cleared by a delayed task after 2000 ms;
     * a second press inside that window leaves to the home screen.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * True while a fragment added with addToBackStack is showing, so onBackPressed pops it instead
     * of handling the drawer or exit logic.
     */
    private boolean away = false;


    private DrawerLayout drawerLayout;
    private NavigationView navView;


    /**
     * Locale for the date formatters in initView, matching the saved language or English when none
     * is saved.
     */
    private Locale locale;


    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private SessionManager sessionManager;
    private FirebaseAuth mAuth;
    private FirebaseUser currentUser;

    /**
     * The saved language is applied before setContentView so the inflated layout and string
     * resources use it. Views are bound next, then initView fills them, so initView must not run
     * before all these lookups.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sessionManager = new SessionManager(getApplicationContext());

        String lang = sessionManager.getLanguage();
        // An empty saved language leaves the system configuration alone and only picks English for
        // date formatting.
        if (lang.length() > 0) {
            setLocale(this, lang);
            locale = new Locale(lang);
        } else {
            locale = new Locale("en");
        }

        setContentView(R.layout.activity_main);


        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // A minimum fetch interval of 3600 seconds means fetchAndActivate within an hour of a
        // fetch is served from the cache; the XML defaults apply until a fetch succeeds.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);



        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                if (task.isSuccessful()) {
                    boolean updated = task.getResult();
                }

            }
        });


        mAuth = FirebaseAuth.getInstance();
        currentUser = mAuth.getCurrentUser();

        tvDestination = (TextView) findViewById(R.id.tvDestination);
        tvCheckIn = (TextView) findViewById(R.id.tvCheckIn);
        tvCheckOut = (TextView) findViewById(R.id.tvCheckOut);
        tvCheckInDay = (TextView) findViewById(R.id.tvCheckInDay);
        tvCheckOutDay = (TextView) findViewById(R.id.tvCheckOutDay);
        tvGuests = (TextView) findViewById(R.id.tvGuests);

        llSearch = (LinearLayout) findViewById(R.id.llSearch);
        llGuests = (LinearLayout) findViewById(R.id.llGuests);

        llSearch.setOnClickListener(this);

        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(this);

        llCheckOut = (LinearLayout) findViewById(R.id.llCheckOut);
        llCheckIn = (LinearLayout) findViewById(R.id.llCheckIn);

        llCheckIn.setOnClickListener(this);
        llCheckOut.setOnClickListener(this);
        llGuests.setOnClickListener(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        navView = (NavigationView) findViewById(R.id.navView);
        navView.setNavigationItemSelectedListener(this);

        // Header views live inside the NavigationView header, so they must be found through
        // headerView rather than the activity.
        View headerView = navView.getHeaderView(0);


        btnSignIn = (Button) headerView.findViewById(R.id.btnSignIn);
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), SignInActivity.class);
                startActivity(intent);
            }
        });


        llProfile = (LinearLayout) headerView.findViewById(R.id.llProfile);
        ivProfile = (CircleImageView) headerView.findViewById(R.id.ivProfile);
        tvName = (TextView) headerView.findViewById(R.id.tvName);


        tvCurrency = (TextView) findViewById(R.id.tvCurrency);
        tvRegion = (TextView) findViewById(R.id.tvRegion);
        llRegion = (LinearLayout) findViewById(R.id.llRegion);
        tvLanguage = (TextView) findViewById(R.id.tvLanguage);
        llLanguage = (LinearLayout) findViewById(R.id.llLanguage);
        llCurrency = (LinearLayout) findViewById(R.id.llCurrency);

        llCurrency.setOnClickListener(this);
        llRegion.setOnClickListener(this);
        llLanguage.setOnClickListener(this);



        llNavMenu =  (LinearLayout) findViewById(R.id.llNavMenu);
        llNavMenu.setOnClickListener(this);



        // The list is always empty on a new instance, so the single default room is added on every
        // create, including the restart done by refresh.
        if (roomsList.size() == 0) {
            Room room = new Room(2,
                    0,
                    0,
                    0,
                    0,
                    0);
            roomsList.add(room);
        }

        initView();


    }


    /**
     * Sets the JVM default locale and the resource configuration of the given activity;
     * Configuration.setLocale exists only from API 17, so older devices update only the default
     * locale before updateConfiguration.
     */
    public static void setLocale(Activity activity, String languageCode) {

        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        }
        resources.updateConfiguration(config, resources.getDisplayMetrics());

    }


    /**
     * Rebuilds every label from the current user, SessionManager and the guest counts; it can be
     * called repeatedly, as setGuests does, so it reads the signed-in user again each time.
     */
    public void initView() {


        currentUser = mAuth.getCurrentUser();

        if (currentUser != null) {
            btnSignIn.setVisibility(View.GONE);
            llProfile.setVisibility(View.VISIBLE);
            tvName.setText(currentUser.getDisplayName());
            Picasso.get().load(currentUser.getPhotoUrl()).into(ivProfile);
        } else {
            btnSignIn.setVisibility(View.VISIBLE);
            llProfile.setVisibility(View.GONE);
        }

        // An empty entity name means no destination was chosen, so a prompt string is shown
        // instead.
        if (!sessionManager.getEntityName().equals("")) {
            tvDestination.setText(sessionManager.getEntityName());
        } else {
            tvDestination.setText(getResources().getString(R.string.select_your_destination));
        }


        // ft is the stored format; st fixes English so the stored display strings do not depend on
        // the chosen language, while dmm and day follow the app locale.
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd", locale); // app data format
        SimpleDateFormat st = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.ENGLISH); //  Display purpose
        SimpleDateFormat dmm = new SimpleDateFormat("dd MMM", locale);
        SimpleDateFormat day = new SimpleDateFormat("EEEE", locale);


        // The display date is tested for emptiness but the yyyy-MM-dd value is parsed; both are
        // written together below, so they are expected to be empty or set as a pair.
        if (!sessionManager.getStStartDate().equals("")) {
            Date startDate = null;
            try {
                startDate = ft.parse(sessionManager.getStartDate());
                tvCheckIn.setText(dmm.format(startDate));
                tvCheckInDay.setText(day.format(startDate));
            } catch (ParseException e) {
                // A parse failure leaves the check-in labels unchanged.
                e.printStackTrace();
            }

        } else {
            // With no saved date, check-in defaults to tomorrow and is stored in both formats;
            // only tvCheckIn gets the long form and the day label is not set here.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, 1);
            check_in = ft.format(cal.getTime());
            st_check_in = st.format(cal.getTime());
            sessionManager.setStartDate(check_in);
            sessionManager.setStStartDate(st_check_in);
            tvCheckIn.setText(st_check_in);
        }

        if (!sessionManager.getStEndDate().equals("")) {

            Date endDate = null;
            try {

                endDate = ft.parse(sessionManager.getEndDate());
                tvCheckOut.setText(dmm.format(endDate));
                tvCheckOutDay.setText(day.format(endDate));

            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            // Check-out defaults to two days from today, giving a one-night stay after the default
            // check-in.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, 2);
            check_out = ft.format(cal.getTime());
            st_check_out = st.format(cal.getTime());
            sessionManager.setEndDate(check_out);
            sessionManager.setStEndDate(st_check_out);
            tvCheckOut.setText(st_check_out);
        }

        // Builds the guest label by chaining: room feeds adult, which feeds child. With 1 room, 2
        // adults and 0 children the result is "1 <room>, 2 <adults>, 0 <child>"; only counts above
        // 1 take the plural strings, so 0 uses the singular.
        String room = String.valueOf(rooms);
        if (rooms > 1) {
            room = room + " " + getResources().getString(R.string.rooms) + ", ";
        } else {
            room = room + " " + getResources().getString(R.string.room) + ", ";
        }

        String adult = String.valueOf(adults);
        if (adults > 1) {
            adult = room + adult + " " + getResources().getString(R.string.adults) + ", ";
        } else {
            adult = room + adult + " " + getResources().getString(R.string.adult) + ", ";
        }

        String child = String.valueOf(children);
        if (children > 1) {
            child = adult + child + " " + getResources().getString(R.string.children);
        } else {
            child = adult + child + " " + getResources().getString(R.string.child);
        }


        tvGuests.setText(child);
        tvCurrency.setText(sessionManager.getCurrency());
        tvRegion.setText(sessionManager.getRegion());
        tvLanguage.setText(sessionManager.getDisplayLanguage());


    }

    @Override
    protected void onResume() {
        super.onResume();


        // The flag is cleared right after refresh is called; the restarted instance resumes later
        // and would otherwise see it set and restart again without end.
        if (sessionManager.isRefresh()) {
            refresh();
            sessionManager.setRefresh(false);
        }

    }


    /**
     * Takes new counts and rooms and redraws the labels; the list is cleared and refilled rather
     * than replaced, so roomsList keeps the same object.
     */
    public void setGuests(int _rooms, int _adults, int _children, ArrayList<Room> roomList) {
        this.rooms = _rooms;
        this.adults = _adults;
        this.children = _children;
        this.roomsList.clear();
        this.roomsList.addAll(roomList);
        initView();
    }

    /**
     * Returns a new three-element array ordered rooms, adults, children.
     */
    public int[] getGuests() {
        int [] guest = {this.rooms, this.adults, this.children};
        return guest;
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            case R.id.navProfile: {
                startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
                break;
            }
            case R.id.navSearch: {
                startActivity(new Intent(getApplicationContext(), DestinationActivity.class));
                break;
            }
            default:
                break;
        }
        // Returning false leaves the tapped menu item not shown as selected.
        return false;
    }


    @Override
    public void onClick(View view) {

        Intent intent;
        FragmentTransaction fragmentTransaction;
        Fragment fragment;
        int route;
        Bundle args;

        switch (view.getId()) {
            case R.id.llSearch: {
                // The counts come from SessionManager as strings; Integer.valueOf throws
                // NumberFormatException if either is not a number.
                if (Integer.valueOf(sessionManager.getAdults()) > 0 && Integer.valueOf(sessionManager.getRoom()) > 0) {
                    startActivity(new Intent(getApplicationContext(), DestinationActivity.class));
                } else {
                    Toast.makeText(this, "Please add at least one room", Toast.LENGTH_SHORT).show();
                }
                break;

            }


            // Currency and language open the same SelectionFragment, told apart only by the route
            // argument, 1 here and 0 below. The drawer is closed and away is set so Back removes
            // the fragment.
            case R.id.llCurrency: {

                drawerLayout.closeDrawer(Gravity.START);
                is_nav_open = false;
                away =true;
                route = 1;
                args = new Bundle();
                args.putInt("route", route);

                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragment = new SelectionFragment();
                fragment.setArguments(args);
                // add, not replace, puts the fragment over the current content in fragmentLayout;
                // the back stack entry is named after the fragment class.
                fragmentTransaction.add(R.id.fragmentLayout, fragment);
                fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
                fragmentTransaction.commit();
                break;
            }
            case R.id.llLanguage: {

                drawerLayout.closeDrawer(Gravity.START);
                is_nav_open = false;
                away = true;
                route = 0;
                args = new Bundle();
                args.putInt("route", route);

                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragment = new SelectionFragment();
                fragment.setArguments(args);
                fragmentTransaction.add(R.id.fragmentLayout, fragment);
                fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
                fragmentTransaction.commit();
                break;
            }

            // Both date rows open the same calendar screen.
            case R.id.llCheckIn:
            case R.id.llCheckOut: {
                startActivity(new Intent(getApplicationContext(), CalenderActivity.class));
                break;
            }
            case R.id.btnSearch: {


                // Room count and per-room ages come from roomsList, not from the rooms, adults and
                // children fields, so they can differ if setGuests was given mismatched values.
                if (roomsList.size() > 0) {


                    // An empty entity key means no destination is chosen, so the search is not
                    // started.
                    if (sessionManager.getEntityKey().length() > 0) {

                        // Query string with the room count, adults and child ages per room
                        String search_tag = "";

                        // Rooms are numbered from 1. With two rooms, the first with 2 adults and
                        // no children and the second with 1 adult and children aged 5 and 8, the
                        // result is "&rooms=2&adults_1=2&adults_2=1&childages_2=5,8".
                        search_tag = search_tag + "&rooms=" + String.valueOf(roomsList.size());

                        for (int i = 0; i < roomsList.size(); i++) {
                            Room room = roomsList.get(i);
                            // A room with 0 adults gets no adults_N parameter, though it still
                            // counts in rooms.
                            if(room.getAdults() > 0){
                                search_tag = search_tag + "&adults_" + String.valueOf(i + 1) + "=" + String.valueOf(room.getAdults()) ;
                            }

                            // Only child counts 1 to 4 produce a childages_N parameter; any other
                            // count, including 0, adds nothing for that room.
                            switch (room.getChildren()) {
                                case 1: {
                                    search_tag = search_tag + "&childages_" + String.valueOf(i + 1) + "=" + String.valueOf(room.getAge_child_1()) ;
                                    break;
                                }

                                case 2: {
                                    search_tag = search_tag + "&childages_" + String.valueOf(i + 1) + "=" + String.valueOf(room.getAge_child_1()) + "," + String.valueOf(room.getAge_child_2());
                                    break;
                                }
                                case 3: {
                                    search_tag = search_tag + "&childages_" + String.valueOf(i + 1) + "=" + String.valueOf(room.getAge_child_1()) + "," + String.valueOf(room.getAge_child_2()) + "," + String.valueOf(room.getAge_child_3()) ;
                                    break;
                                }
                                case 4: {
                                    search_tag = search_tag + "&childages_" + String.valueOf(i + 1) + "=" + String.valueOf(room.getAge_child_1()) + "," + String.valueOf(room.getAge_child_2()) + "," + String.valueOf(room.getAge_child_3()) + "," + String.valueOf(room.getAge_child_4()) ;
                                    break;
                                }
                            }
                        }


                        intent = new Intent(getApplicationContext(), SearchHotelActivity.class);
                        intent.putExtra("search_tag", search_tag);
                        startActivity(intent);

                    } else {
                        Toast.makeText(this, "Please select a destination", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(this, "Please add at least one room and adult", Toast.LENGTH_SHORT).show();
                }

                break;


            }

            case R.id.llGuests: {

                // away is set so Back removes the guest fragment; the drawer is not touched here.
                away = true;

                args = new Bundle();
                // Passes the live roomsList object. GuestFragment copies its rooms, so results
                // are sent back through setGuests.
                args.putSerializable("rooms", roomsList);

                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragment = new GuestFragment();
                fragment.setArguments(args);
                fragmentTransaction.add(R.id.fragmentLayout, fragment);
                fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
                fragmentTransaction.commit();

                break;
            }

            case R.id.llNavMenu:{

                // is_nav_open is set here and cleared when a drawer item closes the drawer, but
                // not when the drawer is closed in other ways.
                drawerLayout.openDrawer(Gravity.START);
                is_nav_open = true;
                break;

            }


        }


    }

    /**
     * Static so any activity can use it; the focused view, or a throwaway one, supplies the window
     * token that hideSoftInputFromWindow needs, and flag 0 asks for no special hide behaviour.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    @Override
    public void onBackPressed() {
        // Pops the top back-stack fragment and clears away; with two fragments stacked, the second
        // Back press falls through to the drawer and exit checks.
        if (away){
            super.onBackPressed();
            away = false;
        } else if(drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
        else {
            if (doubleBackToExitPressedOnce) {

                // Sends the user to the home screen instead of finishing, so this activity stays
                // in its task.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return;
            }
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // The Handler is made on the main thread, so the reset runs on it 2000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Restarts the activity with the same intent and no animations, so onCreate reads the session
     * again and new language or settings apply. overridePendingTransition is called around finish
     * to suppress both exit and entry transitions.
     */
    public void refresh() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

}
