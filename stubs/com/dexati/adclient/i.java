/*
 * Stand-in for the Dexati ad client (an ad service, not rebuilt here): banners
 * show nothing; the featured apps are listed from what the caller hands in,
 * with no network.
 */
package com.dexati.adclient;

import android.app.Application;
import android.widget.LinearLayout;
import android.widget.TextView;

public class i {

    /* Shows a banner of the given size for a placement */
    public static void a(Application application, LinearLayout layout, String placement, int width, int height) {
    }

    /* Adds at most count featured apps to the layout, each as its icon with its title */
    public static void a(Application application, LinearLayout layout, int count, String[] keys, String[] titles, String[] packages, Integer[] icons) {
        for (int k = 0; k < count && k < keys.length; k++) {
            TextView app = new TextView(layout.getContext());
            app.setCompoundDrawablesWithIntrinsicBounds(icons[k], 0, 0, 0);
            app.setText(titles[k]);
            layout.addView(app);
        }
    }
}
