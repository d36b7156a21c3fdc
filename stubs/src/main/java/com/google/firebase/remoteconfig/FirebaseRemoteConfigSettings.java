package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's settings; the stand-in makes no fetch, so nothing reads
 * them.
 */
public class FirebaseRemoteConfigSettings {

    public static class Builder {

        /**
         * The interval is ignored, unlike Firebase, which keeps it.
         */
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
