/*
 * Stand-in for the legacy Google Consent SDK (com.google.android.ads.consent:consent-library),
 * which Maven Central does not serve. It is NOT the real library: the location is always treated
 * as unknown (so the app shows its own consent dialog), the status is kept in SharedPreferences,
 * and the ad provider list is empty.
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
