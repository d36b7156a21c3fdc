package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

/**
 * Stand-in for the permissions library, which no registry serves: onGranted when every permission
 * is granted; else it asks for the missing ones through the activity with Android's runtime
 * permission request, then calls onGranted if all are granted, or onDenied with those still denied.
 * It shows no dialog of its own.
 */
public class Permissions {

    /**
     * The rationale and the options are ignored; the library shows them in dialogs.
     */
    public static void check(Context context, String[] permissions, String rationale, Options options, PermissionHandler handler) {
        ArrayList<String> denied = denied(context, permissions);
        if (denied.isEmpty()) {
            handler.onGranted();
        } else {
            PermissionsFragment fragment = new PermissionsFragment();
            fragment.permissions = denied.toArray(new String[0]);
            fragment.handler = handler;
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
            fragment.requestPermissions(fragment.permissions, 1);
        }
    }

    private static ArrayList<String> denied(Context context, String[] permissions) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Headless fragment that makes the request; on the answer, a cancelled one included, it hands
     * the handler what is still denied.
     */
    public static class PermissionsFragment extends Fragment {

        private String[] permissions;
        private PermissionHandler handler;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] answered, @NonNull int[] grantResults) {
            Context context = getActivity();
            getFragmentManager().beginTransaction().remove(this).commit();
            ArrayList<String> denied = denied(context, permissions);
            if (denied.isEmpty()) {
                handler.onGranted();
            } else {
                handler.onDenied(context, denied);
            }
        }
    }

    /** The dialogs' titles; the stand-in shows no dialog, so nothing reads them. */
    public static class Options {

        public Options setRationaleDialogTitle(String title) {
            return this;
        }

        public Options setSettingsDialogTitle(String title) {
            return this;
        }
    }
}
