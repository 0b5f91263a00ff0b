// A plain stand-in for the Mobile Ads SDK's AdListener (an ad service); no network.
package com.google.android.gms.ads;

/**
 * Receives the events of an ad; both do nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
