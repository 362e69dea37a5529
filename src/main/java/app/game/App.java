/*
 * Application subclass holding process-wide statics: onCreate sets appContext, and mainActivity
 * stays null until setMainActivity is called, so getMainActivity returns null before then.
 */
package app.game;

import android.app.Application;
import android.content.Context;

public class App extends Application
{
    public static GameActivity mainActivity;
    public static Context appContext;
    public static boolean isVrMode;

    public static void setMainActivity(GameActivity mainActivity)
    {
        App.mainActivity = mainActivity;
    }

    public static Context getContext()
    {
        return appContext;
    }

    public static GameActivity getMainActivity()
    {
        return mainActivity;
    }


    @Override
    public void onCreate()
    {
        super.onCreate();
        appContext = getApplicationContext();
    }

}
