package app.game;

/**
 * One interstitial network. It registers itself in the activity's AdManager under its id, the id
 * that AdManager.adIds lists.
 */
public abstract class AdNetwork
{
    public final int id;
    public String adName;
    public volatile boolean isReady;
    public int loads;

    public AdNetwork(int id)
    {
        this.id = id;
        // The constructor reaches the main activity's ad control, so both must exist before any
        // network is built. The network is registered under id.
        App.getMainActivity().getAdControl().ads.put(id, this);
    }

    public abstract void onCreate();

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract boolean show();

    public abstract boolean onBackPressed();
}
