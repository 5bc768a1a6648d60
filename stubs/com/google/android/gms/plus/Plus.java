// Stand-in for Google Play services' Plus (Google+ API). Only the members the app calls.
// There is no signed-in account here: no current person, and account calls end in SIGN_IN_REQUIRED.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final Api API = new Api("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Account AccountApi = new Account();
    public static final PeopleApiImpl PeopleApi = new PeopleApiImpl();

    private Plus() {
    }

    public static final class PlusOptions {
        private PlusOptions() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            public PlusOptions build() {
                return new PlusOptions();
            }
        }
    }

    public static final class Account {
        /**
         * Empty body: Play services forgets the account the client chose, so the next connect asks
         * for one again; this stub keeps none to forget.
         */
        public void clearDefaultAccount(GoogleApiClient client) {
        }

        public PendingResult revokeAccessAndDisconnect(GoogleApiClient client) {
            client.disconnect();
            return new PendingResult(new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
        }
    }

    public static final class PeopleApiImpl {
        public Person getCurrentPerson(GoogleApiClient client) {
            return null;
        }

        public PendingResult loadVisible(GoogleApiClient client, String pageToken) {
            return new PendingResult(new People.LoadPeopleResult(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
    }
}
