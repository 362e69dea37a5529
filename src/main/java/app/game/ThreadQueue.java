/*
 * Throttles background load jobs. createLoadThread wraps a job in a thread that reports any
 * throwable and queues it without starting it. startNext starts the queue head only while at most
 * three threads are tracked as running. removeFinished drops dead threads from that list, and
 * cancelAll empties the queue and interrupts the running threads. Only startNext starts jobs, so
 * it must be called repeatedly, with removeFinished, to drain the queue. The pendingThreads
 * monitor guards both lists.
 */
package app.game;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.concurrent.RejectedExecutionException;

public class ThreadQueue {

    public final LinkedList<Thread> pendingThreads = new LinkedList<>();

    public ArrayList<Thread> runningThreads = new ArrayList<>();

    public Thread createLoadThread(final Runnable runnable) {
        Thread handlerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable thr) {
                    AppContext.getMainActivity().getMyAnalitics().sendError(thr);
                }
            }
        });
        synchronized (pendingThreads){
            pendingThreads.add(handlerThread);
        }
        return handlerThread;
    }

    public void cancelAll(){
        synchronized (pendingThreads) {
            try {
                pendingThreads.clear();
                for (int i = runningThreads.size() - 1; i >= 0; i--) {
                    // Interrupt only sets a flag that the job must check. The thread stays listed
                    // until removeFinished sees it dead.
                    runningThreads.get(i).interrupt();
                }
            } catch (Throwable e) {
                AppContext.getMainActivity().getMyAnalitics().sendError( e);
            }
        }
    }

    public final void removeFinished(){
        synchronized (pendingThreads){
            for (int i=runningThreads.size()-1; i>=0; i--) {
                if(!runningThreads.get(i).isAlive()){
                    runningThreads.remove(i);
                }
            }
        }
    }

    public final void startNext(){
        // A quick unlocked check: starting stops once four threads are tracked.
        if(pendingThreads.isEmpty() || runningThreads.size()>3) {
            return;
        }
        Log.d("TMP", "_Interface. !allRunnables.isEmpty()");

        Thread sendRun = null;
        try {
            synchronized (pendingThreads) {
                sendRun = pendingThreads.getFirst();
            }
        } catch (NoSuchElementException e) {
            e.printStackTrace();
        }
        try {
            if (sendRun != null) {
                synchronized (pendingThreads){
                    // Another caller may have started it, or cancelAll dropped it, since the peek.
                    if (pendingThreads.peekFirst() != sendRun) return;
                    // Adding and starting under the lock keeps removeFinished from seeing the
                    // thread before it is alive and dropping it.
                    runningThreads.add(sendRun);
                    sendRun.start();
                    pendingThreads.removeFirst();
                }
            }
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }
}
