/*
 * Stand-in for the Dexati ad client (an ad service, not rebuilt here): it
 * starts nothing and never has an interstitial or exit ad ready.
 */
package com.dexati.adclient;

import android.app.Activity;
import android.app.Application;

public class a_2 {

    /* Starts the ad client */
    public static void a(Application application) {
    }

    /* Is an interstitial ad ready? */
    public static boolean b(Application application) {
        return false;
    }

    /* Is an exit ad ready? */
    public static boolean d(Application application) {
        return false;
    }

    /* Shows the interstitial ad */
    public static void a() {
    }

    /* Shows the exit ad */
    public static void a(Activity activity) {
    }
}
