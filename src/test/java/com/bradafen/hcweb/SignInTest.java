/*
 * Tests Google sign-in through Firebase without Google's screen. The helpers answer the sign-in
 * request with a GoogleSignInAccount carrying a made-up ID token. The tests then check the drawer
 * header after sign-in and the toasts when sign-in is cancelled or the token is rejected. They
 * also check that signing out from the profile screen clears both Firebase and Google and sets the
 * session's refresh flag.
 */
package com.bradafen.hcweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.bradafen.hcweb.host.Host;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.google.android.gms.common.api.Status;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class SignInTest extends HostedTest {

    /** A Google ID token whose payload names the user and the picture. */
    private static String idToken(String name, String picture) throws Exception {
        // Only the middle part carries data: URL-safe base64 of the JSON with no padding or line
        // breaks, framed by fixed first and last parts as a three-part token.
        String payload = new JSONObject().put("name", name).put("picture", picture).toString();
        return "e30." + Base64.encodeToString(payload.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".sig";
    }

    /**
     * Stands in for Google's sign-in screen: answers the request with an account and keeps it where
     * the library keeps the last signed-in one.
     */
    private static void answerSignIn(Activity signIn, String idToken) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(signIn).getNextStartedActivityForResult();
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("id", "1").put("tokenId", idToken)
                .put("expirationTime", Long.MAX_VALUE / 1000).put("obfuscatedIdentifier", "1").put("grantedScopes", new org.json.JSONArray()).toString());
        // Keeping the account there also lets GoogleSignIn.getLastSignedInAccount find it, which
        // the sign-out test asserts.
        zzp.zzd(signIn).zzc(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
        // The result carries the account and a success status as extras; idleFor(0) then runs
        // whatever handling of that result was posted to the main looper.
        shadowOf(signIn).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        Host.idleFor(0);
    }

    private static View header(Activity main) {
        return ((NavigationView) main.findViewById(R.id.navView)).getHeaderView(0);
    }

    @Test
    public void signInFromTheDrawerHeaderShowsTheUser() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        header(main.get()).findViewById(R.id.btnSignIn).performClick();
        SignInActivity signIn = follow(main.get(), SignInActivity.class).get();
        signIn.findViewById(R.id.btnSignIn).performClick();
        // A real 24x24 PNG on disk gives the picture URL something Picasso can load through a file
        // URI; its width is the last check.
        File photo = File.createTempFile("asha", ".png");
        photo.deleteOnExit();
        Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        answerSignIn(signIn, idToken("Asha Rao", Uri.fromFile(photo).toString()));
        assertTrue(signIn.isFinishing());
        assertTrue(session.isRefresh());

        // Sign-in set the refresh flag, so pausing and resuming the main screen makes it start a
        // new one, which follow picks up.
        main.pause().resume();
        MainActivity refreshed = follow(main.get(), MainActivity.class).get();
        View header = header(refreshed);
        assertEquals(View.GONE, header.findViewById(R.id.btnSignIn).getVisibility());
        assertEquals(View.VISIBLE, header.findViewById(R.id.llProfile).getVisibility());
        assertEquals("Asha Rao", text(refreshed, R.id.tvName));
        ImageView ivProfile = header.findViewById(R.id.ivProfile);
        // Picasso decodes on its own thread and hands results over in batches, 200 ms apart.
        for (int i = 0; i < 100 && !(ivProfile.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(25);
            Host.idleFor(200);
        }
        assertEquals(24, ((BitmapDrawable) ivProfile.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void failedSignInSaysSoAndSignsNobodyIn() throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.btnSignIn).performClick();
        // A cancelled result with an empty intent only toasts.
        shadowOf(signIn).receiveResult(shadowOf(signIn).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals("Google sign in failed", ShadowToast.getTextOfLatestToast());

        signIn.findViewById(R.id.btnSignIn).performClick();
        // An account whose token is not in three-part form gets through the Google step, but the
        // Firebase step fails: a toast, no current user, and the screen stays open.
        answerSignIn(signIn, "not-a-token");
        assertEquals("Authentication failed", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(signIn.isFinishing());
    }

    @Test
    public void profileSignsTheUserOutOfFirebaseAndGoogle() throws Exception {
        // Signing out with nobody signed in shows no toast and leaves refresh false.
        ProfileActivity nobody = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        nobody.findViewById(R.id.tvSignOut).performClick();
        assertNull(ShadowToast.getLatestToast());
        assertFalse(session.isRefresh());

        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.btnSignIn).performClick();
        answerSignIn(signIn, idToken("Asha Rao", "http://photos.example/asha.png"));
        // Resetting refresh here means its later true can only come from sign-out.
        session.setRefresh(false);
        assertNotNull(GoogleSignIn.getLastSignedInAccount(RuntimeEnvironment.getApplication()));

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.tvSignOut).performClick();
        // Lets the posted sign-out work finish before its toast and state are checked.
        Host.idleFor(0);
        assertEquals("User signed out", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(GoogleSignIn.getLastSignedInAccount(RuntimeEnvironment.getApplication()));
        assertTrue(session.isRefresh());
        // A newly built main screen offers sign-in again.
        assertEquals(View.VISIBLE, header(Robolectric.buildActivity(MainActivity.class).setup().get()).findViewById(R.id.btnSignIn).getVisibility());
    }
}
