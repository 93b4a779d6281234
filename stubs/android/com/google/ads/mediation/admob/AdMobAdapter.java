/*
 * Stand-in for com.google.ads.mediation.admob.AdMobAdapter from the Google Mobile Ads SDK, which
 * is not served in the needed version. It is NOT the real class: it only serves as the key class
 * passed to AdRequest.Builder.addNetworkExtrasBundle.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
