/*
 * Shows a centred "loading N%" label on a black background until the mesh loader reports idle.
 * Then it asks the engine for the level menu, releases the label image and clears the engine's
 * loadingScreen reference. Layout happens lazily on the first draw if it has not run yet. The
 * label rebuilds its text texture only when the progress text differs from the text already drawn.
 */
package app.game;

import asd.kids_games.music_plane.R;
import android.util.Log;

import app.game.TextureCache.Texture;

public class LoadingScreen extends InputHandler {
	public boolean initialized;
	public LoadingLabel loadingLabel;
	public GameEngine game;

	public LoadingScreen(GameEngine game) {
		this.game = game;
		loadingLabel = new LoadingLabel();	}

	@Override
	public void onClick(float x, float y) {
	}

	@Override
	public void onOpen() {
		
	}
	

	@Override
	public void onLayout() {
		loadingLabel.layout();
		// Once this flag is set, onDraw stops running the lazy layout on later frames.
		initialized = true;
	}

	@Override
	public void onDraw() {
		// If onLayout has not run yet, it runs on the first frame and the progress text is built.
		if (!initialized) {
			onLayout();
			loadingLabel.updateText();
		}
		loadingLabel.addToScene();
		// This check runs on every frame, so the switch happens on the first frame after loading
		// finishes.
		if (this.game.context.meshLoader.isIdle()) {
			this.game.nextScreen = this.game.levelMenu;
			loadingLabel.imageSprite.texture.release();
			game.loadingScreen = null;
		}
	}

	@Override
	public void onSelect(float x, float y) {
	}

	@Override
	public void onMove(float x, float y, long dt) {

	}

	@Override
	public void logScreen() {
		Log.i("TMP", "nextFragment= Loading");
		AppContext.getMainActivity().getMyAnalitics().logScreen("Loading");
	}

	@Override
	public void onLeave() {
		// Releases the text texture and the black background, skipping either one that was never
		// created.
		Texture texture = loadingLabel.texture;
		if (texture != null) {
			texture.release();
		}
		Texture background = loadingLabel.backSprite.texture;
		if (background != null) {
			background.release();
		}
	}

	@Override
	public void deselectAll() {
		
	}

	@Override
	public void onBack() {	}

	public class LoadingLabel extends SpriteButton {
		public Texture texture;
		public String shownText;
		public String progressText;
		public LoadingLabel() {
			super(game.context,null);
			backSprite.texture = game.context.textures.new ResourceTexture(R.drawable.black);
			shadowSprite= null;
			setProgress(0);
			centerX = 0.5f;
			centerY = 0.5f;
			width = height = 1;
			sizeFactors[0] = sizeFactors[1] = 0.3f;
		}
		/**
		 * Releases the previous text texture before creating the new one. TextTexture writes a
		 * scale into size[0], which becomes the sprite scale, and shownText records which text the
		 * texture now holds.
		 */
		public void updateText() {
				if (texture != null) {
					texture.release();
				}
				float[] size = new float[1];
				texture = game.context.textures.new TextTexture(
						progressText
						,
						game.context.fontSize
						,
						0xffffffff
						,
						size
						,
						game.context.fontSize
						)
				;
			scale = size[0];
			imageSprite.texture = texture;
			shownText = progressText;
			layout();
		}

		@Override
		public void onClick() {
		}
		public void setProgress(float percent) {
			// The fraction is scaled and truncated; for example, 0.456 becomes (int) 45.6 = 45,
			// giving the loadingText string followed by " 45%".
			progressText = AppContext.getContext().getString(R.string.loadingText)+" " + (int) (percent*100) + "%" ;
		}
		@Override
		public void addToScene() {
				// Comparing with shownText means a new texture is made only after setProgress has
				// changed the text.
				if (!progressText.equals(shownText)) {
					updateText();
				}
			super.addToScene();
		}
	}

}
