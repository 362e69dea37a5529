/*
 * Stand-in for the consent SDK, written for this project from its callers in GdprConsent: it asks
 * no server, and its answer is the status that was set on the ConsentInformation.
 */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
