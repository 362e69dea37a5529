/*
 * Drives Chartboost interstitials at the fixed location "Game Over" for the game's AdNetwork
 * layer. The constructor keeps the app id and signature and builds a delegate. onCreate records
 * GDPR and CCPA consent, starts the SDK with those credentials, installs the delegate and asks for
 * the first interstitial. Caching runs on a parallel thread through the main activity, and results
 * come back only through the delegate: a cached ad sets the inherited isReady flag, and a failed
 * load retries until the inherited loads counter passes 50. show() presents the ad only while
 * isReady is set, and the rewarded-video and click callbacks only log.
 */
package asd.kids_games.music_plane;

import android.util.Log;

import app.game.AdNetwork;
import app.game.App;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.chartboost.sdk.Privacy.model.CCPA;
import com.chartboost.sdk.Privacy.model.GDPR;

public class ChartBoostAds extends AdNetwork {



    public ChartboostDelegate chartboostDelegate;
    /**
     * Read only in onCreate, when the SDK starts. GameActivity.settingsMessage may overwrite this
     * field and appSignature, and only a change made before that point reaches the SDK.
     */
    public String appId;
    public String appSignature;
    public String TAG = "ChartBoostAds";
    public ChartBoostAds(String _appId, String _appSignature)
    {
        super(3);
        appId = _appId;
        appSignature = _appSignature;
        adName = "CHARTBOOST";
        chartboostDelegate = new ChartboostDelegate(){
            @Override
            public void didCacheInterstitial(String location) {
                Log.i(adName, "DID CACHE INTERSTITIAL '" + (location != null ? location : "null")+"");
                Log.d(TAG, adName + " - loaded and ready");
                // This is the only place isReady becomes true, and load() clears it again before
                // each cache request.
                isReady = true;
            }
            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                Log.i(adName, "DID FAIL TO LOAD INTERSTITIAL '" + (location != null ? location : "null") + " Error: " + error.name());
                Log.d(TAG, adName +  " - failed load()");
                // Each failure increments the inherited loads count and requests again at once.
                // For example, if loads starts at 0, failures 1 to 50 each retry and the 51st
                // stops. This class never resets the count.
                if (++loads > 50) {
                    Log.d(TAG, adName + " -too many loads. Stop!");
                } else {
                    load();
                }
            }

            @Override
            public boolean shouldDisplayInterstitial(String location) {
                Log.i(adName, "SHOULD DISPLAY INTERSTITIAL '" + (location != null ? location : "null"));
                // Returning true lets every cached interstitial be shown when the SDK asks.
                return true;
            }
            @Override
            public boolean shouldRequestInterstitial(String location) {
                Log.i(adName, "SHOULD REQUEST INTERSTITIAL '" + (location != null ? location : "null"));
                // Returning true lets the SDK fetch an interstitial whenever it asks.
                return true;
            }
            @Override
            public void didCloseInterstitial(String location) {
                // Closing only logs; isReady and caching are left unchanged here.
                Log.i(adName, "DID CLOSE INTERSTITIAL: " + (location != null ? location : "null"));
            }
            @Override
            public void didClickInterstitial(String location) {
                Log.i(adName, "DID CLICK INTERSTITIAL: " + (location != null ? location : "null"));
            }
            @Override
            public void didDismissInterstitial(String location) {
                Log.i(adName, "DID DISMISS INTERSTITIAL: " + (location != null ? location : "null"));
            }
            @Override
            public void didDisplayInterstitial(String location) {
                Log.i(adName, "DID DISPLAY INTERSTITIAL: " + (location != null ? location : "null"));
            }
            @Override
            public void didCacheRewardedVideo(String location) {
                // This class caches only interstitials, so the rewarded-video callbacks from here
                // down log and change no state.
                Log.i(adName, String.format("DID CACHE REWARDED VIDEO: '%s'", location != null ? location : "null"));
            }
            @Override
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                Log.i(adName, String.format("DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s", location != null ? location : "null", error.name()));
            }
            @Override
            public void didDismissRewardedVideo(String location) {
                Log.i(adName, String.format("DID DISMISS REWARDED VIDEO '%s'", location != null ? location : "null"));
            }
            @Override
            public void didCloseRewardedVideo(String location) {
                Log.i(adName, String.format("DID CLOSE REWARDED VIDEO '%s'", location != null ? location : "null"));
            }
            @Override
            public void didClickRewardedVideo(String location) {
                Log.i(adName, String.format("DID CLICK REWARDED VIDEO '%s'", location != null ? location : "null"));
            }
            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                Log.i(adName, String.format("DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d", location != null ? location : "null", reward));
            }
            @Override
            public void didDisplayRewardedVideo(String location) {
                Log.i(adName, String.format("DID DISPLAY REWARDED VIDEO '%s' FOR REWARD",location));
            }
            @Override
            public void didFailToRecordClick(String location, CBError.CBClickError error) {
                Log.i(adName, "DID FAILED TO RECORD CLICK " + (location != null ? location : "null") + ", error: " + error.name());
            }
            @Override
            public boolean shouldDisplayRewardedVideo(String location) {
                Log.i(adName, String.format("SHOULD DISPLAY REWARDED VIDEO: '%s'", location != null ? location : "null"));
                return true;
            }
            @Override
            public void willDisplayVideo(String location) {
                Log.i(adName, String.format("WILL DISPLAY VIDEO '%s",location));
            }
        };
    }

    @Override
    public void onCreate() {
        Log.d(TAG, adName + " - start initialize()" );
        try {
            // Consent is recorded before startWithAppId, so it is already present when the SDK
            // starts.
            Chartboost.addDataUseConsent(App.getContext(), new GDPR(GDPR.GDPR_CONSENT.NON_BEHAVIORAL));
            Chartboost.addDataUseConsent(App.getContext(), new CCPA(CCPA.CCPA_CONSENT.OPT_OUT_SALE));
            Log.d(TAG, "$adName -  start initialize().");
            Chartboost.startWithAppId(App.getContext(), appId, appSignature);
            Chartboost.setShouldHideSystemUI(false);

            // You can set your Chartboost delegate to handle any one or all ad lifecycle callbacks.
            Chartboost.setDelegate(chartboostDelegate);
            Log.d(TAG, adName + " end initialize()" );
        }
        catch (Exception | Error e){
            // After a failure the error is reported, and load() below still runs.
            App.getMainActivity().getMyAnalitics().sendError(e);
            Log.d(TAG, adName + " - initialize Error");
        }
        load();
    }

    private void load() {
        // Handed to the main activity's parallel thread, so load() returns before the request is
        // made.
        App.getMainActivity().runIt_parallelThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, adName + " -  start load()");
                    // Cleared before caching, so show() refuses while a new ad is pending.
                    isReady = false;
                    Chartboost.cacheInterstitial("Game Over");
                } catch (Throwable e) {
                    App.getMainActivity().getMyAnalitics().sendError(e,"load Chartboost");
                }
            }
        });
    }
    @Override
    public boolean show() {
        if (isReady)
        {
            // Uses the same "Game Over" location that load() caches.
            Chartboost.showInterstitial("Game Over");
            return true;
        }
        else
            Log.d(TAG, adName + " - not ready! cant show");

        return false;
    }

    @Override
    public boolean onBackPressed() { return Chartboost.onBackPressed();}

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStart() {
    }
    @Override
    public void onResume() {
    }
    @Override
    public void onPause() {
    }
    @Override
    public void onStop() {
    }


}
