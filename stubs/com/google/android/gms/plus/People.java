// Stand-in for Google Play services' People (Google+ people API). Only the members the app calls.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class People {
    private People() {
    }

    public static class LoadPeopleResult implements Result {
        private final Status status;

        public LoadPeopleResult(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }
}
