/*
 * Drives a menu with exit and resume buttons and, when a promoted app is available, its image, an
 * "ads" caption, a "try new game" text and a clickable background that opens the app's store page.
 * Every ad element checks adButton.texture. That texture is set only in AdButton.layout when the
 * promo has both an app name and a bitmap, so without a promo the ad elements are neither laid out
 * nor drawn. Exit and resume move to the vertical centre in that case. A back press within one
 * second of opening closes the app; otherwise it returns to the level menu. A click goes to every
 * listed button under the point, plus the rate button.
 */
package app.game;

import asd.kids_games.music_plane.R;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.game.TextureCache.ResourceTexture;
import app.game.TextureCache.Texture;

public class MainMenu extends InputHandler {
	public ExitButton exitButton;
	public ResumeButton resumeButton;
	public AdsLabel adsLabel;
	public GameEngine game;

	/**
	 * RateButton compares against this value to ignore clicks that come within 2000 ms of its last
	 * accepted click.
	 */
	public long lastClickTime;
	public RateButton rateButton;
	public NewGameButton newGameButton;
	public AdButton adButton;
	/**
	 * Used for press highlighting and click dispatch; rateButton and adButton are not in it, which
	 * is why onClick tests rateButton separately.
	 */
	public ArrayList<SpriteButton> buttons = new ArrayList<SpriteButton>();
	/**
	 * RGBA values shared by reference as the resume button's back colour and normal colour.
	 */
	public float[] tint = new float[]{0,1,0,.5f};
	/**
	 * Set in onOpen and read by onBack for the one-second double-back window.
	 */
	public long pauseTime;
	
	public MainMenu(GameEngine game) {
		this.game = game;
		newGameButton = new NewGameButton();
		adButton = new AdButton();
		rateButton = new RateButton();
		buttons.add(newGameButton);
		buttons.add(exitButton = new ExitButton());
		buttons.add(resumeButton = new ResumeButton());
		buttons.add(adsLabel = new AdsLabel());
	}
	
	public class NewGameButton extends SpriteButton {
		public Texture texture;
		private NewGameButton() {
			super(game.context,null);
			backSprite= null;
			shadowSprite= null;
			sizeFactors[0] = sizeFactors[1] = 1;
		}
		@Override
		public void onClick() {
		}
		@Override
		public void addToScene() {
			// The ad image is drawn here before this button's own text.
			if (adButton.texture == null) return;
			adButton.addToScene();
			super.addToScene();
		}
		@Override
		public void layout() {
			if (adButton.texture == null) return;
			// The text texture is built once and then kept; later calls only set the position.
			if (texture == null) {
				float[] size = new float[1];
				texture = game.context.textures.new TextTexture(AppContext.getContext().getString(R.string.tryNewGame)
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
			}
			// One of two fixed placements is chosen by aspectX; this button sits below the ad
			// image in both.
			if (game.context.aspectX > 1) {
				centerY = 0.2f;
				width = 0.25f;
				height = 0.1f;
			} else {
				centerY = 0.3f;
				width = 0.4f;
				height = 0.05f;
			}
			centerX = 0.5f;
			
			super.layout();
		}
	}

	public class RateButton extends SpriteButton {
		public RateButton() {
			super(game.context,null);
			backSprite.texture = null;
			backSprite.color= new float[] {1,1,1,1};
			shadowSprite= null;
			imageSprite = null;
		}
		// Opens the promoted app in the Play Store app, or in the browser when the store app is missing
		@Override
		public void onClick() {
			if (adButton.texture == null) return;
			// Clicks within two seconds of the last accepted one are dropped, so a double tap
			// opens only one store page.
			if (System.currentTimeMillis() - lastClickTime < 2000) return;
			try {
				lastClickTime = System.currentTimeMillis();
				AppContext.getMainActivity().getMyAnalitics().logEvent("ExitApp", "My Ad click. " + AppContext.getMainActivity().getAdControl().promoAd.appName);
				final String appNameForRate = AppContext.getMainActivity().getAdControl().promoAd.appName;
				Context ctx= AppContext.getMainActivity();
				// The market URI is first resolved against installed activities; only the activity
				// from the package com.android.vending is started directly, as a new task with the
				// RESET_TASK_IF_NEEDED and CLEAR_TOP flags.
				Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appNameForRate ));
				PackageManager pm = ctx.getPackageManager();
				List<ResolveInfo> activities = pm.queryIntentActivities(rateIntent, 0);
				boolean packageFound = false;
				for (ResolveInfo ri : activities) {
					if (ri.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
						ActivityInfo ai = ri.activityInfo;
						ComponentName name = new ComponentName(ai.applicationInfo.packageName, ai.name);
						rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						rateIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						rateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						rateIntent.setComponent(name);
						ctx.startActivity(rateIntent);
						packageFound = true;
						break;
					}
				}
				if (!packageFound) {
					Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appNameForRate ));
					ctx.startActivity(webIntent);
				}
			} catch (Throwable t) {
				// Any throwable is reported through analytics instead of being thrown, so a failed
				// launch does not escape from the click handler.
				AppContext.getMainActivity().getMyAnalitics().sendError(t);
			}
		}
		@Override
		public void addToScene() {
			// Without a promoted app there is no background to draw.
			if (adButton.texture == null) return;
			super.addToScene();
		}
		@Override
		public void layout() {
			if (adButton.texture == null) return;
			if (backSprite.texture == null)  {
				// The smaller view dimension in pixels caps the background texture; for example, a
				// 1080x1920 view gives maxSize 1080.
				int maxSize =(int) (1 * Math.min(game.context.viewWidth, game.context.viewHeight));
				Log.e("TMP", "ratesfon maxSize=" + maxSize);
				backSprite.texture = game.context.textures.new ResourceTexture(R.drawable.rates_fon);
				((ResourceTexture) backSprite.texture).maxSize =  maxSize;
			}
			width = adButton.width;
			// Background spans from the new game button up to the lower part of the ad
			float top = newGameButton.centerY - newGameButton.drawnHeight * 0.5f;
			height = adButton.height * 0.6f + adButton.centerY - top;
			centerX = 0.5f;
			centerY = height / 2 + top;
			Log.e("TMP", "x=" + centerX + " y=" + centerY + " sizeX=" + width + " sizeY=" + height);
			super.layout();
		}
	}

	@Override
	public void onLeave() {
	}
	public class AdButton extends SpriteButton {
		public Texture texture;
		public Bitmap bitmap;
		private AdButton() {
			super(game.context,null);
			shadowSprite= null;
			backSprite = null;
			sizeFactors[0] = sizeFactors[1] = 1;
		}
		@Override
		public void onClick() {
		}
		@Override
		public void addToScene() {
			if (texture == null) return;
			super.addToScene();
		}
		@Override
		public void layout() {
			AdManager.PromoAd promoAd = AppContext.getMainActivity().getAdControl().promoAd;
			// Returning early leaves texture unchanged; on the first run it is still null, which
			// keeps every ad element hidden.
			if (promoAd.appName == null || promoAd.bitmap == null) {
				Log.e("AD Control", "appToPromoute=" + promoAd.appName + "   image=" + promoAd.bitmap);
				return;
			}
			// The texture is rebuilt only when the promo bitmap is a different object, and the old
			// texture is released first.
			if (bitmap != AppContext.getMainActivity().getAdControl().promoAd.bitmap) {
				bitmap = AppContext.getMainActivity().getAdControl().promoAd.bitmap;
				if (texture != null) texture.release();
				texture = game.context.textures.new BitmapTexture(bitmap, true);
				imageSprite.texture = texture;
			}
			centerX = 0.5f;
			if (game.context.aspectX > 1) {
				centerY = 0.5f;
				width = 0.3f;
				height = 0.4f;
			} else {
				centerY = 0.47f;
				width = .5f;
				height = 0.25f;
			}
			super.layout();
		}
	}
	public class AdsLabel extends SpriteButton {
		public Texture texture;
		private AdsLabel() {
			super(game.context,null);
			shadowSprite= null;
			backSprite = null;
			sizeFactors[0] = sizeFactors[1] = 1;
		}
				
		@Override
		public void onClick() {
		}
		@Override
		public void addToScene() {
			if (adButton.texture == null) return;
			adButton.addToScene();
			super.addToScene();
		}
		@Override
		public void layout() {
			if (adButton.texture == null) return;
			if (texture == null) {
				float[] size = new float[1];
				texture = game.context.textures.new TextTexture(AppContext.getContext().getString(R.string.thisIsAds)
						,
						game.context.fontSize
						,
						0xff0000ff
						,
						size
						,
						game.context.fontSize
						)
				;
				scale = size[0];
				imageSprite.texture = texture;
			}
			// Placed by fractions of the ad image; with the ad at 0.5 and 0.47, width 0.5 and
			// height 0.25, this gives centre (0.325, 0.57) and size 0.1 by 0.05.
			centerX = adButton.centerX - adButton.width * 0.35f;
			centerY = adButton.centerY + adButton.height*0.4f;
			width = adButton.width*0.2f;
			height = adButton.height*0.2f;
			super.layout();

		}
	}

	public class ResumeButton extends SpriteButton {
		public Texture texture;
		private ResumeButton() {
			super(game.context,null);
			backSprite.texture = game.context.button0Background;
			shadowSprite.texture =  game.context.button0Decor;

			// Both fields point to the same tint array, so a change to one element of it shows in
			// both.
			backSprite.color= normalColor = tint;
		}
		@Override
		public void onClick() {
			game.nextScreen= game.levelMenu;
		}
		@Override
		public void addToScene() {
			// Layout runs every frame, so the position follows the ad appearing or disappearing.
			layout();
			super.addToScene();
		}
		@Override
		public void layout() { 
			if (texture == null) {
				float[] size = new float[1];
				texture = game.context.textures.new TextTexture(AppContext.getContext().getString(R.string.resume)
						,
						game.context.fontSize*2
						,
						0xffffffff
						,
						size
						,
						game.context.fontSize*2
						)
						;
				scale = size[0];
				imageSprite.texture = texture;
			}
			if (game.context.aspectX > 1) {
				centerY = 0.85f;
				height = 0.2f;
				width = 0.2f;
				// Resume sits right of the centre and Exit left of it; centerX = 0.5 ± width/2
				// makes their edges meet at 0.5.
				centerX = 0.5f + width/2;
			} else {
				centerY = 0.7f;
				height = 0.1f;
				width = .5f;
				centerX = 0.5f + width/2;
			}
			// Without an ad image, the button moves to the vertical centre of the view.
			if (adButton.texture == null) {
				centerY = 0.5f;
			}
			
			super.layout();
		}
	}

	public class ExitButton extends SpriteButton {
		public Texture texture;
		private ExitButton() {
			super(game.context,null);
			backSprite.texture = game.context.button0Background;
			shadowSprite.texture =  game.context.button0Decor;

			
		}
		@Override
		public void onClick() {
			AppContext.getMainActivity().finish();
		}
		@Override
		public void addToScene() {
			layout();
			super.addToScene();
		}
		@Override
		public void layout() { 

			if (texture == null) {
				float[] size = new float[1];
				texture = game.context.textures.new TextTexture(AppContext.getContext().getString(R.string.exit)
						,
						game.context.fontSize*2
						,
						0xffffffff
						,
						size
						,
						game.context.fontSize*2
						)
						;
				scale = size[0];
				imageSprite.texture = texture;
			}
			
			if (game.context.aspectX > 1) {
				centerY = 0.85f;
				height = 0.2f;
				width = 0.2f;
				centerX = 0.5f - width/2;
			} else {
				centerY = 0.7f;
				height = 0.1f;
				width = .5f;
				centerX = 0.5f - width/2;
			}
			if (adButton.texture == null) {
				centerY = 0.5f;
			}
			super.layout();
		}
	}

	@Override
	public void onOpen() {
		pauseTime = System.currentTimeMillis();
	}

	@Override
	public void onSelect(float x, float y) {
		for (SpriteButton b: buttons) {
			// Every listed button under the point is marked pressed and every other button is
			// unpressed.
			b.setPressed(b.contains(x, y));
		}
	}

	@Override
	public void onMove(float x, float y, long dt) {

	}

	// A second back press within a second of leaving the screen closes the app
	@Override
	public void onBack() {
		if (System.currentTimeMillis() - pauseTime < 1000) {
			AppContext.getMainActivity().finish();
			return;
		} 
		game.nextScreen = game.levelMenu;
	}
	@Override
	public void logScreen() {
		Log.i("TMP", "nextFragment= ExitApp");
		AppContext.getMainActivity().getMyAnalitics().logScreen("ExitApp");
	}

	@Override
	public void deselectAll() {
		for (SpriteButton b: buttons) {
			b.setPressed(false);
		}
	}

	@Override
	public void onDraw() {
		// The rate background is added first so it lies behind the ad image, the new game text and
		// the caption.
		rateButton.addToScene();
		newGameButton.addToScene();
		exitButton.addToScene();
		resumeButton.addToScene();
		adsLabel.addToScene();
	}

	@Override
	public void onClick(float x, float y) {
		// Every containing button receives onClick, so buttons that overlap at the point can all
		// fire.
		for (SpriteButton b: buttons) {
			if (b.contains(x, y)) {
				b.onClick();
			}
		}
		if (rateButton.contains(x, y)) {
			rateButton.onClick();
		}
		// Pressed states are cleared after each click, whether or not any button was hit.
		deselectAll();
	}

	@Override
	public void onLayout() {
		// adButton goes first because the other elements check its texture, and newGameButton must
		// come before rateButton, whose height uses the new game button's centerY and drawnHeight.
		adButton.layout();
		newGameButton.layout();
		rateButton.layout();
		exitButton.layout();
		resumeButton.layout();
		adsLabel.layout();
	}

}
