/*
 * Builds every screen of the game once, handing each a reference to this engine, and starts with
 * the loading screen as both the current and the next screen. Screens ask for a switch by
 * assigning nextScreen; the loading screen does this once loading ends. Touch input is turned into
 * fractions of the view size and queued as timestamped TouchEvents in a thread-safe queue.
 */
package app.game;

import java.util.concurrent.ConcurrentLinkedQueue;

public class GameEngine {
	public Renderer context;
	public ShowAdsFragment showAds;
	public MenuScreen levelMenu;
	public MainMenu exitScreen;
	public FeedbackScreen feedbackScreen;
	public SettingsScreen settings;
	public PlayFragment playFragment;
	public PauseFragment pauseFragment;
	public LoadingScreen loadingScreen;
	public PaintScene paint;

	public GameEngine(Renderer context) {
		this.context = context;
		loadingScreen = new LoadingScreen(this);
		// Both fields start on the loading screen, so no switch is requested until a screen
		// assigns nextScreen.
		currentScreen = nextScreen = loadingScreen;
		levelMenu = new MenuScreen(this);
		showAds = new ShowAdsFragment(this);
		playFragment = new PlayFragment(this);
		pauseFragment = new PauseFragment(this);
		exitScreen = new MainMenu(this);
		feedbackScreen = new FeedbackScreen(this);
		settings = new SettingsScreen(this);
		 {
		// The paint button is added to the level menu only when a paint screen is created.
		paint = AppContext.getMainActivity().createPaint(this);
		if (paint != null) {
		// PaintButton is an inner class of MenuScreen, so it is built against the levelMenu
		// instance; levelMenu must already exist at this point.
		MenuScreen.PaintButton paintButton = levelMenu.new PaintButton(levelMenu.navigator.context);
		levelMenu.buttons.add(paintButton);
		}
		}
		// Math.min with Integer.MAX_VALUE always returns the highest unlocked level.
		AppContext.getMainActivity().currentLevel = Math.min(Integer.MAX_VALUE, GameActivity.getLevelId());
	}

	public InputHandler currentScreen;

	/**
	 * A ConcurrentLinkedQueue lets events be added on one thread and polled on another without
	 * extra locking.
	 */
	public final ConcurrentLinkedQueue<TouchEvent> events = new ConcurrentLinkedQueue<GameEngine.TouchEvent>();
	public InputHandler nextScreen;

	public enum EventType {
		Select, DeselectAll, Click, Move
	};

	public class TouchEvent {
		public EventType type;
		public float x;
		public float y;
		public long time;

		public TouchEvent(EventType type, float x, float y) {
			super();
			this.type = type;
			this.x = x;
			this.y = y;
			// The timestamp is wall-clock milliseconds taken when the event is queued, not when it
			// is handled.
			this.time = System.currentTimeMillis();
		}
	}

	public void queueMove(float x, float y) {
		// Dividing by the view size gives a fraction of the view; for example, x = 540 on a
		// 1080-pixel-wide view becomes 0.5, the same 0..1 units the buttons use for centerX and
		// width.
		x = x / context.viewWidth;
		y = y / context.viewHeight;
		events.add(new TouchEvent(EventType.Move, x, y));
	}

	public void queueSelect(float x, float y) {
		x = x / context.viewWidth;
		y = y / context.viewHeight;
		events.add(new TouchEvent(EventType.Select, x, y));
	}

}
