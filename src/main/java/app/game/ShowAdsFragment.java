/*
 * Transition screen: a full-screen black overlay fades in over fadeFrames frames. At frame
 * fadeFrames the game is recreated and an interstitial may be posted. After fadeFrames plus
 * holdFrames frames the level menu is requested. onOpen resets the counter, and all input is
 * ignored.
 */
package app.game;

import android.util.Log;

public class ShowAdsFragment extends InputHandler
{
	public GameEngine game;

	public int frameCounter;
	public int fadeFrames = 30;
	public int holdFrames = 30;

	public FadeSprite fadeOverlay;

	public class FadeSprite extends SpriteButton
	{
		/**
		 * Full-screen overlay of size 1 centered at 0.5; it starts fully transparent and keeps
		 * only the back sprite.
		 */
		public FadeSprite()
		{
			super(game.context, null);
			this.shadowSprite = null;
			this.backSprite.texture = game.context.textures.new ResourceTexture(DrawableIds.black);
			this.backSprite.color = new float[]{0,0,0,0};
			this.imageSprite = null;
			this.width = 1;
			this.height = 1;
			this.centerX = 0.5f;
			this.centerY = 0.5f;
		}

		@Override
		public void onClick()
		{}
	}
	
	public ShowAdsFragment(GameEngine game)
	{
		this.game = game;
		fadeOverlay = new FadeSprite();
	}

	@Override
	public void onDraw()
	{
		frameCounter++;

		if(frameCounter - 1<=fadeFrames)
		{
			// Alpha rises as frameCounter / fadeFrames with a floor of 0.02; with 30 frames, frame
			// 1 gives about 0.033 and frame 30 gives 1.
			float alpha = 1f - Math.min(0.98f, 1f - frameCounter * 1f / fadeFrames);
			fadeOverlay.backSprite.color = new float[]{0,0,0, alpha};

			if(frameCounter == fadeFrames)
			{
				App.getMainActivity().createGame(GameActivity.getLevelId());

                // The inner branch repeats the delay and readiness tests and adds a VR check
                // before AdTask is posted to the UI thread.
                if(App.getMainActivity().getAdControl().canShowInterstitial())
                {
                    Log.e("TMP", "canShowInterstitialAd");
                    AdManager adControl = App.getMainActivity().getAdControl();
                    Log.d("AD Control", "showAD");
                    if(App.isVrMode) Log.d("AD Control", "Cant show ads in VR mode!");
                    else if(System.currentTimeMillis() - adControl.lastShownTime < App.getMainActivity().getAdsDelay_ms()) Log.d("AD Control", "AD delay time.");
                    else if(adControl.canShowInterstitial()) App.getMainActivity().runOnUiThread(new AdTask(adControl));
                    else Log.d("AD Control", "canShowInterstitialAd==false");
                }
                else
                {
                    // When askFeedback returns false, the level menu is requested now, not after
                    // the hold.
                    if(!GameActivity.askFeedback()) {game.nextScreen = game.levelMenu;}
                }
			}
		}

		// With 30 and 30, this fires from frame 60 on and sets nextScreen on every frame until the
		// switch.
		if(frameCounter >= fadeFrames+holdFrames)
		{
			game.nextScreen = game.levelMenu;
		}

		fadeOverlay.addToScene();
	}

	@Override
	public void onLeave() {}

	@Override
	public void onMove(float x, float y, long time)
	{}

	@Override
	public void onClick(float x, float y)
	{}

	@Override
	public void onSelect(float x, float y)
	{}

    @Override
	public void deselectAll()
	{}

	@Override
    public void onLayout()
	{
		fadeOverlay.layout();
	}

	@Override
    public void logScreen()
    {
        Log.i("TMP", "nextFragment= ShowAds");
        App.getMainActivity().getMyAnalitics().logScreen("ShowAds");
    }

	@Override
	public void onOpen()
	{
		frameCounter = 0;
	}

	@Override
    public void onBack()
	{}

}
