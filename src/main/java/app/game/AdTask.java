/*
 * Shows one interstitial. It walks adManager.adIds in order and calls show on the first network
 * that exists and is ready, then logs the event, stamps lastShownTime and stops. ShowAdsFragment
 * posts it to the UI thread.
 */
package app.game;

import android.util.Log;

public class AdTask implements Runnable
{
    public final AdManager adManager;

    public AdTask(AdManager adManager)
    {
        this.adManager = adManager;
    }

    @Override
    public void run()
    {
        try
        {
            for(int i = 0; i< adManager.adIds.size(); i++)
            {
                AdNetwork ad = adManager.ads.get(adManager.adIds.get(i));
                if (ad != null && ad.isReady)
                {
                    Log.d("AD Control", "show ads:" + ad.adName);
                    boolean succes = ad.show();
                    App.getMainActivity().getMyAnalitics().logEvent("AD Control",ad.adName);
                    // Stamped even when show returns false, so a failed attempt also starts the
                    // delay window.
                    adManager.lastShownTime = System.currentTimeMillis();
                    if (!succes) Log.d("AD Control", "ad return false");
                    return;
                }
                else
                {
                    Log.d("AD Control", "ad:" + (ad==null?i+"==null":ad.adName+" not ready"));
                }
            }
        }
        catch (Exception | Error e)
        {
            App.getMainActivity().getMyAnalitics().sendError(e);
        }
    }
}
