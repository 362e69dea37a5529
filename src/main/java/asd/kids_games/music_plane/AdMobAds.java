/*
 * Runs one AdMob interstitial for the game's AdNetwork layer. The constructor stores the ad unit
 * and builds a listener. onCreate then starts the SDK, creates the interstitial with that unit and
 * listener, writes a request configuration holding the test-device list, and asks for the first
 * ad. The listener drives the inherited isReady flag: it is set when an ad arrives, and cleared
 * with a fresh load when the shown ad closes. adUnit is read only in onCreate, so a later change
 * is not passed on by this class.
 */
package asd.kids_games.music_plane;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import app.game.AdNetwork;
import app.game.App;
import app.game.GameActivity;

import b.c.b.a.a.c_2;
import b.c.b.a.a.e;
import b.c.b.a.a.k;
import b.c.b.a.a.o;
import b.c.b.a.e.a.bk2;
import b.c.b.a.e.a.yj2;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.Arrays;
import java.util.List;

public class AdMobAds extends AdNetwork {
    public k interstitial_admob;
    public String appId;
    public String adUnit;
    /**
     * Device ids copied into the request configuration's device list in onCreate.
     */
    public String[] testDevices = {
            "6D58631403C14B1D0391C01A582753A8",
            "9C4B1AC7300DE456E775E69BE92F97BC",
            "3760D3A82E1B9786EF4A73C37A3524E4",
            "61AB5FEAD534A0F60A67E6DB8CFD2B17",
            "AB7D52D2F234DF3994CC8D3E5FFA3F61",
            "8B38960A7BD680472AA2C1D76A42FC0C",
            "1A7DE0E6F0DE18B2D3228A5F81ED1026",
            "C77BC122F9D08A23BE332BEEB1800ED6"
    };
    public c_2 adListener;
    public String TAG = "AdMobAds";

    @Override
    public void onCreate() {
        try {
            Log.d(TAG, adName + " - start init()");

            GameActivity mainActivity = App.getMainActivity();
            // Initialize the mobile ads SDK.
            bk2.b().a(mainActivity, null, null);
            // Assigned only here, so it stays null until onCreate gets this far, and load() checks
            // for that.
            interstitial_admob = new k(App.getMainActivity());
            interstitial_admob.a(adUnit);
            interstitial_admob.a(adListener);
            Log.d(TAG, "$adName -  end init()");

            // Starts from the SDK's current request configuration, overrides three settings and
            // the device list, then writes the result back below.
            o.a_2 builder = bk2.b().e
                    .a();
            builder.a(1);
            builder.b(1);
            builder.a("G");

            List<String> list = Arrays.asList(testDevices);

            // Cleared first so the list holds exactly testDevices instead of adding to earlier
            // entries.
            builder.d.clear();
            if (list != null) {
                builder.d.addAll(list);
            }

            o config = new o(builder.a_5, builder.b, builder.c, builder.d, null);


            bk2.b().a(config);

            Log.d(TAG, adName + " -  end init()");

        }
        catch (Exception | Error e){
            // Any Exception or Error during setup is reported to analytics instead of propagating,
            // so the game keeps running without this ad.
            App.getMainActivity().getMyAnalitics().sendError(e);
            Log.d(TAG, adName + " -  init Error");
        }
        // Called even after an init failure; load() then finds no interstitial and returns false.
        load();
    }

    public boolean load() {
        // A loaded ad that has not been shown is kept, and true is returned without a new request.
        if (isReady){
            Log.e(TAG, adName + "  ready!!! skip load");
            return true; }
        if (interstitial_admob == null) return false;
        // Skip when a request is already in flight.
        yj2 interstitialState = interstitial_admob.a_5;
        boolean isLoading;
        try {
            // A failed remote call counts as not loading, so a request is still attempted.
            isLoading = interstitialState.e != null && interstitialState.e.s();
        } catch (RemoteException remoteException) {
            a.c.a.a_2.e("#007 Could not call remote method.", remoteException);
            isLoading = false;
        }
        if (isLoading) {
            Log.e(TAG, adName + "  interstitial_admob.isLoading()");
            return false;
        }
        try {
            Log.d(TAG, adName + " -  start load()");
            e.a_2 builder = new e.a_2();
            Log.d(TAG, "$adName -  start load(). ");
            Bundle extras = new Bundle();
            // npa=1 is the AdMob adapter's non-personalized-ads flag, sent with every request.
            extras.putString("npa", "1");
            builder.a(AdMobAdapter.class, extras);
            e adRequest = new e(builder, null);
            interstitial_admob.a(adRequest);
            // True only means the request was handed over; whether an ad arrives is reported later
            // through adListener.
            return true;
        } catch (Throwable e) {
            Log.d(TAG, adName + " - load Error");
            return false;
        }
    }

    public AdMobAds(String appId, String adUnit)
    {
        super(0);
        this.appId = appId;
        this.adUnit = adUnit;
        adName = "ADMOB";
        // Built in the constructor because onCreate attaches it to the interstitial.
        adListener = new c_2()
        {
            @Override
            public void onAdClosed()
            {
                super.onAdClosed();
                // Must be cleared before load(); otherwise load() would see a ready ad, skip the
                // request and leave nothing for the next show().
                isReady = false;
                load();
            }
            @Override
            public void onAdLoaded() {
                Log.i(TAG, adName + "loaded and ready");
                // Call the super method.
                super.onAdLoaded();
                // This is the only place isReady becomes true, and both show() and load() read it.
                isReady = true;

            }
            @Override
            public void onAdOpened()
            {
                super.onAdOpened();
            }
        };

    }

    @Override
    public boolean show() {
        // Without a loaded ad this returns false and does not touch the interstitial.
        if (isReady)
        {
            interstitial_admob.a();
            return true;
        }
        else
            Log.d(TAG, adName + " - not ready! cant show");

        return false;
    }

    @Override
    public boolean onBackPressed()
    {
        return false;
    }

    @Override
    public void onDestroy() {}
    @Override
    public void onStart() {}
    @Override
    public void onResume() {}
    @Override
    public void onPause() {}
    @Override
    public void onStop() {}

}
