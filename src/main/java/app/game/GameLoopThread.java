/*
 * Calls the main activity's update about every 30 ms on its own thread, reporting any failure from
 * it to analytics and carrying on, until the thread is interrupted or replaced as the activity's
 * game loop thread.
 */
package app.game;

import android.util.Log;

import java.util.concurrent.TimeUnit;

public class GameLoopThread extends Thread {
    public GameLoopThread() {
        setName("gameControl/MyTimerThread");
        setPriority(9);
    }

    @Override
    public void run() {
        long time = System.currentTimeMillis();
        Log.d("MyTimer", "started");
        while (!isInterrupted()) {
            try {
                if (System.currentTimeMillis() - time > 60)
                    Log.i("TIME", "step time=" + (System.currentTimeMillis() - time));
                time = System.currentTimeMillis();
                // Once the activity holds a different loop thread, this one returns at its next
                // step.
                if (AppContext.getMainActivity().gameLoopThread != this)
                    return;
                try {
                    AppContext.getMainActivity().update();
                } catch (Exception | Error ex) {
                    AppContext.getMainActivity().getMyAnalitics().sendError(ex, "gameControl/MyTimerThread");
                }
                // An update taking 12 ms leaves an 18 ms sleep; past 30 ms the delay is negative
                // and TimeUnit.sleep returns at once.
                int delay = 30 - (int) (System.currentTimeMillis() - time);
                if (delay > 30)
                    delay = 30;
                TimeUnit.MILLISECONDS.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            } catch (Throwable ex) {
                AppContext.getMainActivity().getMyAnalitics().sendError(ex);
            }
        }
        super.run();
        Log.d("MyTimer", "end");
    }
}
