// A plain stand-in for the Mobile Ads SDK's MobileAds (an ad service); no network.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Nothing to set up: initialize does nothing.
 */
public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
