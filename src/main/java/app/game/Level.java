/*
 * Holds the per-level play state: hero, score, bonus count, frame counter and end flags. levelStep
 * advances the hero each frame. After gameOverASD or winASD sets isGameOver, levelStep counts
 * endCountdown down and returns to the menu. On a win, winASD stores the best score and unlocks
 * the next level in settings, flags the level menu for relayout, and replaces the rates socket.
 */
package app.game;

import android.util.Log;

import app.settings.SettingsStore;

abstract public class Level {
	public Pose gameHero;

	public boolean isGameOver;
	public boolean isWin;

	public int endCountdown;

	public final int levelId;

	public int levelScore = 0;
	/**
	 * Both delays are counted in levelStep calls, so 60 means sixty steps after the level ends.
	 */
	public int gameOverFramesDelay = 60;
	public int winFramesDelay = 60;

	public int bonusesCount;

	public int levelFrame = 0;

	public Level(int levelId) {
		this.levelId = levelId;
	}

	public void returnToMenu() {
		AppContext.getMainActivity().resetGameState();
	}

	public void gameOverASD() {
		isGameOver = true;
		Log.e("", "gameOver");

		endCountdown = gameOverFramesDelay;
	}

	public boolean levelStep() {
		levelFrame ++;

		gameHero.step();
		// The countdown starts from the delay loaded by gameOverASD or winASD, and returnToMenu
		// runs once it reaches zero.
		if (isGameOver) {
			endCountdown--;
			if (endCountdown <= 0)
				returnToMenu();
		}

		return true;
	}

	public void winASD() {
		Log.e("", "win");
		isGameOver = true;
		isWin = true;
		// Score and bonus count are written together only when the new score is strictly higher
		// than the stored one, so both keys come from the same best run.
		if (levelScore > SettingsStore.getInt("level_" + levelId, AppContext.getContext())) {
			SettingsStore.putInt("bonusesCount_" + levelId, AppContext.getContext(),
					bonusesCount);
			SettingsStore.putInt("level_" + levelId, AppContext.getContext(), levelScore);
		}
		// The stored unlock is max(levelId + 1, stored value); for example, winning level 3 while
		// level 5 is unlocked leaves 5.
		if (levelId >= GameActivity.getLevelId()) {
			SettingsStore.putInt("levelId", AppContext.getContext(),
					Math.max(levelId + 1, SettingsStore.getInt("levelId", AppContext.getContext())));
		}
		MenuScreen p = AppContext.getMainActivity()
				.getGlesView().renderer.game.levelMenu;
		// Clears the tile texture of the next level, when its tile exists, so it is rebuilt unlocked.
		MenuScreen.LevelMap.Scroller.LevelItem next = p.levelMap.scroller.levelItems.get(levelId + 1);
		if (next != null)
			next.texture = null;
		p.levelMap.needsLayout = true;
		GameRatesClient f = AppContext.getMainActivity().loader;
		// The previous rates socket is closed before the scores are refreshed and a new socket
		// takes its place.
		if (f.client != null) {
			GameRatesClient.RatesSocket.closeSocket(f.client);
		}
		AppContext.getMainActivity()
				.updateScoreAllLevels();
		f.client = f.new RatesSocket();
		endCountdown = winFramesDelay;

	}

	/**
	 * True only while the engine exists and its current screen is either the play fragment or the
	 * ads fragment.
	 */
	public synchronized boolean isPlayInProgress() {
		return AppContext.getMainActivity().getGlesView().renderer.game != null
				&& (AppContext.getMainActivity().getGlesView().renderer.game.currentScreen == AppContext.getMainActivity().getGlesView().renderer.game.playFragment || AppContext
						.getMainActivity().getGlesView().renderer.game.currentScreen == AppContext.getMainActivity()
						.getGlesView().renderer.game.showAds);
	}
}
