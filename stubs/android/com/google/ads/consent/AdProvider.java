/*
 * Stand-in for the legacy Google Consent SDK (com.google.android.ads.consent:consent-library),
 * which Maven Central does not serve. It is NOT the real library: the location is always treated
 * as unknown (so the app shows its own consent dialog), the status is kept in SharedPreferences,
 * and the ad provider list is empty.
 */
package com.google.ads.consent;

public class AdProvider {

    private final String name;
    private final String privacyPolicyUrlString;

    public AdProvider(String name, String privacyPolicyUrlString) {
        this.name = name;
        this.privacyPolicyUrlString = privacyPolicyUrlString;
    }

    public String getName() {
        return name;
    }

    public String getPrivacyPolicyUrlString() {
        return privacyPolicyUrlString;
    }
}
