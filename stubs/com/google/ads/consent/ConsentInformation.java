/*
 * Stand-in for the consent SDK, written for this project from its callers in GdprConsent: it asks
 * no server, and its answer is the status that was set on the ConsentInformation.
 */
package com.google.ads.consent;

import android.content.Context;

import java.util.List;

public class ConsentInformation {
    public static final ConsentInformation instance = new ConsentInformation();
    /** What an update answers; UNKNOWN until set. */
    public ConsentStatus status = ConsentStatus.UNKNOWN;
    public boolean inEeaOrUnknown = true;
    public boolean testDevice = false;
    public String deviceId = "0";

    public static ConsentInformation getInstance(Context context) {
        return instance;
    }

    /** Whether the request comes from the EEA or from an unknown place. */
    public boolean d() {
        return inEeaOrUnknown;
    }

    /** Whether this is a test device. */
    public boolean e() {
        return testDevice;
    }

    /** The hashed device id. */
    public String b() {
        return deviceId;
    }

    public static class ConsentInfoUpdateTask {
        public final ConsentInformation information;
        public final ConsentInfoUpdateListener listener;

        public ConsentInfoUpdateTask(String url, ConsentInformation information, List<String> publisherIds,
                                     ConsentInfoUpdateListener listener) {
            this.information = information;
            this.listener = listener;
        }

        /**
         * Answers at once with the set status; the SDK's task asks the url's server.
         */
        public void execute() {
            listener.onConsentInfoUpdated(information.status);
        }
    }
}
