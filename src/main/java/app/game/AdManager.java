/*
 * Keeps ad networks in a SparseArray keyed by id, and adIds gives the order in which those ids are
 * tried. Each lifecycle method passes the same callback to every registered network. Any Throwable
 * is reported, so one failing network does not stop the rest. canShowInterstitial and AdTask share
 * lastShownTime: AdTask sets it after a show, and the check refuses until the activity's ad delay
 * has passed. PromoAd loads a square promo image sized from the GL view.
 */
package app.game;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class AdManager
{
    /**
     * Ids in the order they are tried; an id with no entry in ads is skipped.
     */
    public List<Integer> adIds = new ArrayList<>();
    public PromoAd promoAd = new PromoAd();
    public SparseArray<AdNetwork> ads = new SparseArray<>();
    /**
     * Epoch milliseconds of the last show attempt; it stays 0 until AdTask first runs, so the
     * first delay check passes for any ordinary delay.
     */
    public long lastShownTime;

    public void onStart()
    {
        for(int i=0; i<ads.size(); i++)
        {
            AdNetwork ad = ads.valueAt(i);
            try
            {
                Log.d("AD Control", "onStart " + ad.adName);
                ad.onStart();
            }
            catch (Throwable e)
            {
                // The error is reported and not rethrown, so the loop goes on to the next network.
                App.getMainActivity().getMyAnalitics().sendError(e, "AD Control");
            }
        }
    }

    public void onResume()
    {
        for(int i=0; i<ads.size(); i++)
        {
            AdNetwork ad = ads.valueAt(i);
            try
            {
                Log.d("AD Control", "onResume " + ad.adName);
                ad.onResume();
            }
            catch (Throwable e)
            {
                App.getMainActivity().getMyAnalitics().sendError(e, "AD Control");
            }
        }
    }

    public void onPause()
    {
        for(int i=0; i<ads.size(); i++)
        {
            AdNetwork ad = ads.valueAt(i);
            try
            {
                Log.d("AD Control", "onPause " + ad.adName);
                ad.onPause();
            }
            catch (Throwable e)
            {
                App.getMainActivity().getMyAnalitics().sendError(e, "AD Control");
            }
        }
    }

    public void onStop()
    {
        for(int i=0; i<ads.size(); i++)
        {
            AdNetwork ad = ads.valueAt(i);
            try
            {
                Log.d("AD Control", "onStop " + ad.adName);
                ad.onStop();
            }
            catch (Throwable e)
            {
                App.getMainActivity().getMyAnalitics().sendError(e, "AD Control");
            }
        }
    }

    public void onDestroy()
    {
        for(int i=0; i<ads.size(); i++)
        {
            AdNetwork ad = ads.valueAt(i);
            try
            {
                Log.d("AD Control", "onDestroy " + ad.adName);
                ad.onDestroy();
            }
            catch (Throwable e)
            {
                App.getMainActivity().getMyAnalitics().sendError(e, "AD Control");
            }
        }
    }

    public boolean canShowInterstitial()
    {
        boolean canShow = false;

        // Returns false until getAdsDelay_ms milliseconds have passed since lastShownTime; with a
        // 60000 ms delay, a check made 59000 ms after a show fails.
        if(System.currentTimeMillis()- lastShownTime < App.getMainActivity().getAdsDelay_ms())
        {
            Log.d("AD Control", "AD delay time.");
            return false;
        }

        // True if at least one id in adIds maps to a network with isReady set; an empty adIds
        // gives false.
        for(int i = 0; i< adIds.size(); i++)
        {
            AdNetwork ad = ads.get(adIds.get(i));
            if(ad!=null && ad.isReady)
            {
                canShow = true;
            }
        }
        return canShow;
    }


    public class PromoAd
    {
        public int promoSize;
        public String appName = null;
        public String loadedAppName = null;
        public Bitmap bitmap = null;
        public final Object bitmapLock = new Object();
        public int imageSize;

        public Runnable loadTask = new Runnable()
        {
            @Override
            public void run()
            {
                if(appName== null)
                {
                    Log.e("AD Control", "no app to promoute :(");
                    return;
                }
                promoSize = Math.min(App.getMainActivity().getGlesView().renderer.viewWidth, App.getMainActivity().getGlesView().renderer.viewHeight);
                // Two thirds of the shorter view side, capped at 512: a 1080 px short side gives
                // 720, capped to 512; a 600 px side gives 400.
                imageSize = Math.min((int) (promoSize * 2) / 3, 512);
                int actualSize = 1;
                // round the size down to a power of two, at most 512
                for (int p = 3; p < 10; p++)
                {
                    // Keeps the largest 2^p, with p from 3 to 9, that is not above imageSize: 400
                    // stops at p=9 because 512 > 400, leaving 256; anything below 8 leaves 1.
                    if (imageSize < Math.round(Math.pow(2, p))) break;
                    actualSize = (int)Math.round(Math.pow(2, p));
                }

                imageSize = actualSize;
                Log.e("AD Control", "start read appToPromouteFile " + appName+ "  adImageSize="+ imageSize);

                if(bitmap != null)
                {
                    // The old bitmap is replaced and recycled under bitmapLock, so code holding
                    // the same lock never sees it after it is recycled.
                    synchronized (bitmapLock)
                    {
                        final Bitmap oldBitmap = bitmap;
                        bitmap = App.getMainActivity().bitmapLoader.loadScaledFile(App.getContext(), appName + ".jpg", imageSize, imageSize);
                        oldBitmap.recycle();
                    }
                }
                else
                {
                    bitmap = App.getMainActivity().bitmapLoader.loadScaledFile(App.getContext(), appName+".jpg", imageSize, imageSize);
                }
                // loadedAppName changes only when a load returned a bitmap.
                if(bitmap != null) loadedAppName = appName;
            }
        };

        public PromoAd()
        {
            // Points the outer promoAd at this instance, the same object the field initializer
            // stores.
            promoAd = this;
        }
    }
}
