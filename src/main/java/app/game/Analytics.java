/*
 * Collects analytics in three thread-safe queues: logScreen and logEvent queue their payload and
 * also write it to the Android log, so callers on any thread can record without locking.
 */
package app.game;

import android.util.Log;

import java.util.concurrent.ConcurrentLinkedQueue;

public class Analytics
{
    public final ConcurrentLinkedQueue<String[]> eventStack = new ConcurrentLinkedQueue<>();
    public final ConcurrentLinkedQueue<String> screenStack = new ConcurrentLinkedQueue<>();
    public final ConcurrentLinkedQueue<String[]> errorStack = new ConcurrentLinkedQueue<>();

    public void step()
    {
        throw null;
    }

    public void logScreen(String payload)
    {
        screenStack.add(payload);
        Log.d("SCREEN", payload);
    }

    public void logEvent(String payload, String element)
    {
        // Each event is a pair: the payload first, then the element.
        eventStack.add(new String[]{payload, element});
        Log.d(payload, element);
    }


    public void sendError(Throwable t)
    {
        throw null;
    }

    public void sendError(Throwable t, String source)
    {
        throw null;
    }
}
