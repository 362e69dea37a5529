/*
 * Pause screen with one pulsing resume button. The button shows as pressed while the pointer is on
 * it, and a release on it sets game.nextScreen to the play fragment; back goes to the level menu
 * instead. The button is laid out again on every draw, and that is what animates its size.
 */
package app.game;

import asd.kids_games.music_plane.R;
import android.util.Log;

public class PauseFragment extends InputHandler
{
	public GameEngine game;
    public StartButton startButton;

    public class StartButton extends SpriteButton
    {
        public TextureCache.Texture resumeSprite;
        public float pulsePeriodA = 500;
        public float pulsePeriodB = 500;

        public StartButton()
        {
            super(game.context, null);
            backSprite.texture = game.context.button0Background;
            shadowSprite.texture = game.context.button0Decor;
        }


        @Override
        public void onClick()
        {
            game.nextScreen = game.playFragment;
            Log.d("TMP","StartButton click");
        }

        @Override
        public void layout()
        {
            // The text texture is built once and reused on later layouts.
            if(resumeSprite==null)
            {
                // One-element array used as an output slot: TextTexture writes a scale into it,
                // and that scale is copied to the button.
                float[] textureScale = new float[]{0};
                resumeSprite = game.context.textures.new TextTexture(App.getContext().getString(R.string.resume), game.context.fontSize*2, 0xFFFFFFFF, textureScale, game.context.fontSize*2);
                scale = textureScale[0];
                imageSprite.texture = resumeSprite;
            }


            if(game.context.aspectX>1)
            {
                centerX = 0.5f;
                centerY = 0.5f;
                // Base size plus amplitude times sin(t / period), where t is the clock reduced to
                // one full cycle; with a 500 ms period a cycle lasts about 3142 ms and width
                // swings between 0.18 and 0.22.
                width = 0.2f + 0.02f*(float)Math.sin((System.currentTimeMillis() % (pulsePeriodA * Math.PI * 2)) / pulsePeriodA);
                height = 0.2f + 0.02f*(float)Math.sin((System.currentTimeMillis() % (pulsePeriodB * Math.PI * 2)) / pulsePeriodB);
            }
            else
            {
                centerX = 0.5f;
                centerY = 0.4f;
                width = 0.5f + 0.03f*(float)Math.sin((System.currentTimeMillis() % (pulsePeriodA * Math.PI * 2)) / pulsePeriodA);
                height = 0.1f + 0.01f*(float)Math.sin((System.currentTimeMillis() % (pulsePeriodB * Math.PI * 2)) / pulsePeriodB);
            }
            super.layout();
        }

        @Override
        public void addToScene()
        {
            layout();
            super.addToScene();
        }
    }
	
	public PauseFragment(GameEngine game)
	{
		this.game = game;
        // Must come after game is assigned, because the StartButton constructor reads
        // game.context.
        startButton = new StartButton();
	}

    @Override
    public void onDraw()
    {
        startButton.addToScene();
    }

    @Override
    public void onLeave() {}

    @Override
    public void onMove(float x, float y, long time)
    {
    }

    @Override
    public void onSelect(float x, float y)
    {
        // The pressed state follows the pointer, so sliding off the button clears it.
        startButton.setPressed(startButton.contains(x, y));
    }

    @Override
	public void onClick(float x, float y)
	{
        if(startButton.contains(x, y)) startButton.onClick();
        // Cleared after every release, whether or not the release hit the button.
        startButton.setPressed(false);
	}

    @Override
    public void deselectAll()
    {
        startButton.setPressed(false);
    }



	@Override
    public void onLayout()
	{
        startButton.layout();
	}

    @Override
    public void logScreen()
    {
        Log.i("TMP", "nextFragment= Pause");
        App.getMainActivity().getMyAnalitics().logScreen("Pause");
    }

	@Override
	public void onOpen() {}

	@Override
	public void onBack()
	{
		game.nextScreen = game.levelMenu;
	}
}
