/*
 * Plain holder whose setters store the reminder's thresholds and message resource ids in
 * package-visible fields, for other code in the package to read.
 */
package com.velrilin.gifstudio.ads;

import android.app.Activity;

/**
 * The rate-me reminder's settings: after how many days and launches it asks, how many times at
 * most, and the string resources of its title, text and three buttons.
 */
public class AdManager {

    final Activity activity;
    int dayCount;
    int launchCount;
    int reminderCount;
    int[] messages;

    public AdManager(Activity activity) {
        this.activity = activity;
    }

    public void setDayCount(int days) {
        dayCount = days;
    }

    public void setLaunchCount(int launches) {
        launchCount = launches;
    }

    public void setReminderCount(int reminders) {
        reminderCount = reminders;
    }

    public void setMessages(int title, int explanation, int rateNow, int later, int never) {
        // The order is fixed as title, explanation, rate now, later, never, so readers index it 0
        // to 4.
        messages = new int[]{title, explanation, rateNow, later, never};
    }
}
