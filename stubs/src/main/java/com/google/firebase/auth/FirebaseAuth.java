package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

/**
 * Stand-in for Firebase Auth, which no registry serves, and for its sign-in service. It signs in
 * the user that a Google ID token names: the token's payload (its middle part, base64url JSON)
 * carries the name and the picture. A token it can't read fails the sign-in.
 */
public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final FirebaseApp app;
    private FirebaseUser currentUser;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /**
     * Reads the token's claims with no server check and returns a task already done, unlike
     * Firebase, which verifies the token remotely.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            String payload = credential.idToken.split("\\.")[1];
            JSONObject claims = new JSONObject(new String(Base64.decode(payload, Base64.URL_SAFE), "UTF-8"));
            String picture = claims.optString("picture", null);
            currentUser = new FirebaseUser(claims.getString("name"), picture == null ? null : Uri.parse(picture));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult((AuthResult) new AuthResult() {
        });
    }
}
