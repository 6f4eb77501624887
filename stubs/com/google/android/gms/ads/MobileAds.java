// Stand-in for AdMob's MobileAds: initialize only records the application id; no ads are served.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private static String applicationId;

    private MobileAds() {
    }

    public static synchronized void initialize(Context context, String applicationCode) {
        applicationId = applicationCode;
    }
}
