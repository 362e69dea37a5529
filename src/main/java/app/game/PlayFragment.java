/*
 * In-play overlay: score fields and control buttons come from the main activity once, at
 * construction, and are drawn each frame, while the buttons list handles taps. Back switches to
 * the pause fragment.
 */
package app.game;

import android.util.Log;

import java.util.ArrayList;

public class PlayFragment extends InputHandler
{
	public GameEngine game;

	public ArrayList<Object> scoreFields;
	public ArrayList<Object> controlButtons;
	public ArrayList<Button> buttons = new ArrayList<>();

	public PlayFragment(GameEngine game)
	{
		this.game = game;
		// Either list may be null; every use checks for that first.
		scoreFields = App.getMainActivity().getScoreFieldsForPlay();
		controlButtons = App.getMainActivity().getControlButtons();
	}




	@Override
	public void onDraw()
	{
		// Enabled buttons get their default size back before drawing, and onRelease runs on every
		// button after the draw.
		for(Button button : buttons)
		{
			if(button.enabled) button.resetSize();
		}

		// The lists come in as Object lists and are cast to SpriteButton; any other element type fails
		// here at runtime.
		if(scoreFields!=null)for(SpriteButton field : (ArrayList<SpriteButton>)(ArrayList<?>)scoreFields)
		{
			field.addToScene();
		}
		// Control buttons are drawn only in the button and mixed control modes, and onMove checks
		// them only in those modes.
		if(controlButtons!=null&&(App.getMainActivity().controlType==GameActivity.ControlType.buttons||App.getMainActivity().controlType==GameActivity.ControlType.buttonsAndSwipes)) for(SpriteButton controlButton : (ArrayList<SpriteButton>)(ArrayList<?>)controlButtons)
		{
			controlButton.addToScene();
		}

		for(Button button : buttons)
		{
			button.onRelease();
		}
	}

	@Override
	public void onLeave() {}

	@Override
	public void onMove(float x, float y, long time)
	{
		if(controlButtons!=null&&(App.getMainActivity().controlType==GameActivity.ControlType.buttons||App.getMainActivity().controlType==GameActivity.ControlType.buttonsAndSwipes)) for(SpriteButton button : (ArrayList<SpriteButton>)(ArrayList<?>)controlButtons)
		{
			// Fires on every move event inside a button, so holding or dragging across one calls
			// onClick again and again.
			if(button.contains(x, y)) button.onClick();
		}
	}

	@Override
	public void onSelect(float x, float y)
	{}

    @Override
	public void onClick(float x, float y)
	{
		for(Button button : buttons)
		{
			// Every button containing the point gets onClick, so overlapping buttons all fire.
			if(button.contains(x, y)) button.onClick();
		}
	}

    @Override
	public void deselectAll()
	{}

    @Override
    public void onLayout()
	{
		if(scoreFields!=null)for(SpriteButton field : (ArrayList<SpriteButton>)(ArrayList<?>)scoreFields)
		{
			field.layout();
		}
		// Laid out whatever the control type, so the buttons have positions ready if the type
		// changes to a button mode.
		if(controlButtons!=null) for(SpriteButton controlButton : (ArrayList<SpriteButton>)(ArrayList<?>)controlButtons)
		{
			controlButton.layout();
		}

        for(Button button : buttons)
        {
            button.resetSize();
        }
    }

	@Override
	public void logScreen()
	{
		Log.i("TMP","nextFragment= Play");
        // The screen name carries the level id; level 3 is logged as Play level3.
        App.getMainActivity().getMyAnalitics().logScreen("Play level"+App.getMainActivity().getLevel().levelId);
	}

	@Override
	public void onOpen() {}

	@Override
	public void onBack()
	{
		game.nextScreen = game.pauseFragment;
	}

}
