// Stand-in for the ad library's AdListener (ad services are not rebuilt here): no ad ever loads, so
// onAdLoaded() is only called if someone calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
