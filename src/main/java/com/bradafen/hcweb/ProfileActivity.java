/*
 * Runs the profile screen. It fills the currency and language rows from SessionManager, opens
 * SelectionFragment over the layout so the user can pick one or the other, and signs the user out
 * of Firebase and Google. The Firebase user and the last Google account are captured once in
 * onCreate, so onClick acts on that snapshot and does not re-read sign-in state. Tapping the
 * hotels text six or more times shows a tracking label built from the stored UTM values.
 */
package com.bradafen.hcweb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bradafen.hcweb.fragment.SelectionFragment;
import com.bradafen.hcweb.helper.SessionManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tvHotels, tvCurrency, tvLanguage, tvSignOut;
    private ImageView ivBack;
    private RelativeLayout rvLanguage, rvCurrency;
    private FirebaseAuth mAuth;
    private GoogleSignInClient mGoogleSignInClient;
    private SessionManager sessionManager;
    /**
     * Null when no Google account was signed in at the time onCreate ran; it decides whether
     * Google sign-out happens.
     */
    private GoogleSignInAccount account;
    private FirebaseUser currentUser;
    /**
     * Counts taps on tvHotels. The label toast appears only once this reaches 5.
     */
    private int toast_flag = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        sessionManager = new SessionManager(getApplicationContext());
        mAuth = FirebaseAuth.getInstance();

        // The ID token and email options configure the Google client that tvSignOut later uses to
        // sign out.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        account = GoogleSignIn.getLastSignedInAccount(this);
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        currentUser = mAuth.getCurrentUser();
        tvCurrency = (TextView) findViewById(R.id.tvCurrency);
        tvLanguage = (TextView) findViewById(R.id.tvLanguage);
        tvSignOut = (TextView) findViewById(R.id.tvSignOut);
        tvSignOut.setOnClickListener(this);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        rvLanguage = (RelativeLayout) findViewById(R.id.rvLanguage);
        rvLanguage.setOnClickListener(this);
        rvCurrency = (RelativeLayout) findViewById(R.id.rvCurrency);
        rvCurrency.setOnClickListener(this);

        tvHotels = (TextView) findViewById(R.id.tvHotels);
        tvHotels.setOnClickListener(this);
        // Must run after the findViewById calls above, because initView writes into tvCurrency and
        // tvLanguage.
        initView();

    }

    /**
     * Copies the stored currency code and display language into the two rows. It runs from
     * onCreate, so the text matches the session values at creation time.
     */
    public void initView(){
        tvCurrency.setText(sessionManager.getCurrency());
        tvLanguage.setText(sessionManager.getDisplayLanguage());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.rvCurrency:
                // Route 1 tells SelectionFragment to offer currencies, and route 0 below asks for
                // languages. add() stacks the fragment over fragmentLayout without removing the
                // profile views. The back-stack entry means a back press pops the fragment first.
                Bundle currencyBundle = new Bundle();
                currencyBundle.putInt("route", 1);
                FragmentTransaction currencyTransaction = getSupportFragmentManager().beginTransaction();
                Fragment currencyFragment = new SelectionFragment();
                currencyFragment.setArguments(currencyBundle);
                currencyTransaction.add(R.id.fragmentLayout, currencyFragment);
                currencyTransaction.addToBackStack(currencyFragment.getClass().getSimpleName());
                currencyTransaction.commit();
                break;
            case R.id.rvLanguage:
                Bundle languageBundle = new Bundle();
                languageBundle.putInt("route", 0);
                FragmentTransaction languageTransaction = getSupportFragmentManager().beginTransaction();
                Fragment languageFragment = new SelectionFragment();
                languageFragment.setArguments(languageBundle);
                languageTransaction.add(R.id.fragmentLayout, languageFragment);
                languageTransaction.addToBackStack(languageFragment.getClass().getSimpleName());
                languageTransaction.commit();
                break;
            case R.id.tvHotels:
                // Trace: taps one to five only raise toast_flag from 0 to 5. The sixth tap and
                // every later tap show the label.
                if (toast_flag >= 5) {
                    String label = "m8";
                    String utm_source = sessionManager.getUtmSource();
                    String utm_medium = sessionManager.getUtmMedium();
                    String utm_date = sessionManager.getUtmDate();
                    String utm_gclid = sessionManager.getUtmGclid();

                    if (utm_date.length() > 0) {
                        label = label + "_" + utm_date;
                    }

                    // The gclid fallback is used only when the source is empty or "(not%20set)".
                    // An unrecognised source adds no letter and also skips gclid.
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
                        // The medium is appended with no separator and cut to 6 characters.
                        // Example: date "1503", source "google-ads", medium "cpc_search" gives
                        // "m8_1503_gcpc_se".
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

                    Toast.makeText(this, label,  Toast.LENGTH_SHORT).show();
                } else {
                    toast_flag +=1;
                }
                break;
            case R.id.tvSignOut:
                // Firebase sign-out needs a user captured in onCreate. The Google sign-out, the
                // refresh flag and the toast also need a captured Google account.
                if (currentUser != null) {
                    mAuth.signOut();
                    if (account != null) {
                        mGoogleSignInClient.signOut();
                        sessionManager.setRefresh(true);
                        Toast.makeText(this, "User signed out",  Toast.LENGTH_SHORT).show();
                    }

                }
                break;
        }
    }

    /**
     * Restarts this screen with its own intent, suppressing the transition animation on both
     * finish and start. It also marks the session for refresh.
     */
    public void refresh() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        sessionManager.setRefresh(true);
    }


}
