/*
 * Decides whether ads should be personalized. A choice saved earlier in the settingsMessage
 * preferences wins. Otherwise isPersonalized takes the value of ConsentInformation's d() at once,
 * and a consent lookup for publisherIds starts; its listener may later change that value and save
 * it. A caller reading isPersonalized right after checkConsent sees that first value, not the
 * looked-up one.
 */
package app.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.util.Arrays;

public class GdprConsent
{
	public boolean isPersonalized = true;
    public String[] publisherIds;

	public GdprConsent(String[] pubIds) {
		this.publisherIds = pubIds;
	}

	public void checkConsent(GameActivity mainActivity) {

		SharedPreferences settings = mainActivity.getSharedPreferences("settingsMessage", 0);

		// Stays null when the key was never saved, and that sends control to the lookup branch.
		Boolean savedIsPersonalized = null;
		if (settings.contains("isPersonalized")) {
			savedIsPersonalized = settings.contains("isPersonalized") && settings.getBoolean("isPersonalized", false);
		}

		if (savedIsPersonalized != null) {
			isPersonalized = (boolean) savedIsPersonalized;
			Log.e("GDPR", "restored. isPersonalized= " + isPersonalized);
		} else {
			isPersonalized = ConsentInformation.getInstance(App.getMainActivity()).d();
			Log.e("GDPR", "set from isRequestLocationInEeaOrUnknown. isPersonalized= " + isPersonalized);
			ConsentInformation consentInformation = ConsentInformation.getInstance(mainActivity);
			ConsentInfoUpdateListener listener = new ConsentInfoUpdateListener() {
				@Override
				public void onConsentInfoUpdated(ConsentStatus consentStatus) {
					// An unknown status is not saved, so the next checkConsent runs the lookup
					// again.
					if (consentStatus == ConsentStatus.UNKNOWN) {
						isPersonalized = ConsentInformation.getInstance(App.getMainActivity()).d();
					} else {
						isPersonalized = consentStatus == ConsentStatus.PERSONALIZED;

						Context activity = App.getMainActivity();
						SharedPreferences settings = activity.getSharedPreferences("settingsMessage", 0);
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("isPersonalized", isPersonalized);
						editor.apply();
						Log.e("GDPR", "onConsentInfoUpdated. isPersonalized= " + isPersonalized);
					}
				}

				@Override
				public void onFailedToUpdateConsentInfo(String errorMessage) {
					// On failure, the value set before the lookup is kept.
					Log.e("GDPR", "onFailedToUpdateConsentInfo. isPersonalized= " + isPersonalized);
				}
			};

			String message;
			if (consentInformation.e()) {
				message = "This request is sent from a test device.";
			} else {
				String deviceId = consentInformation.b();
				message = "Use ConsentInformation.getInstance(context).addTestDevice(\"" + deviceId + "\") to get test ads on this device.";
			}
			Log.i("ConsentInformation", message);

			// The listener runs when this task completes, after checkConsent has returned.
			new ConsentInformation.ConsentInfoUpdateTask("https://adservice.google.com/getconfig/pubvendors",
					consentInformation, Arrays.asList(publisherIds), listener).execute();
		}
	}

}
