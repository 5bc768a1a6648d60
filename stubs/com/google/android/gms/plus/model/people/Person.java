// Stand-in for Google Play services' Person (a Google+ profile). Only the members the app calls.
package com.google.android.gms.plus.model.people;

public interface Person {
    String getDisplayName();

    Image getImage();

    interface Image {
        String getUrl();
    }
}
