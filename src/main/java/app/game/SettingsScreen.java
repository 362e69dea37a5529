/*
 * Builds and runs a settings screen made of a backdrop panel, a frame, a version label, a close
 * control, a volume bar and, when the activity reports control types, a list of selectable control
 * types with on/off markers. Each piece is a SpriteButton inner class whose layout() sets width,
 * height and center as screen fractions, and most of them measure from ratesButton, so ratesButton
 * has to be laid out first, as onLayout does. Touches in onSelect write the music stream volume
 * and the chosen control type, then re-lay out the affected pieces. onDraw adds the pieces to the
 * scene and re-lays out the volume bar when the system volume no longer matches the level it last
 * used.
 */
package app.game;

import app.settings.SettingsStore;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SettingsScreen extends InputHandler {

	/**
	 * Backdrop panel that most other pieces take their size and position from.
	 */
	public RatesButton ratesButton;
	public GameEngine gameContext;
	public VersionLabel versionLabel;
	public CloseButton closeButton;
	public FrameButton frameButton; 
	public VolumeControl volumeControl;
	/**
	 * Stays null when the activity reports no control types, so every use checks for null.
	 */
	public ControlPanel controlPanel;
	
	public class RatesButton extends SpriteButton {
		public RatesButton() {
			super(gameContext.context, null);
			backSprite.texture = gameContext.context.textures.new ResourceTexture(DrawableIds.rates_fon);
			backSprite.color = normalColor = new float[] {
				1.0f,1.0f,1.0f,1.0f
			};
			shadowSprite = null;
			imageSprite = null;
		}

		@Override
		public void layout() {
			
			// With aspectX above 1 the panel takes the middle half of the width at full height;
			// otherwise it takes the full width and half the height, centered at 0.4.
			if (gameContext.context.aspectX > 1.0f) {
				width = 0.5f;
				height = 1.0f;
				centerX = 0.5f;
				centerY = 0.5f;
			} else {
				width = 1.0f;
				height = 0.5f;
				centerX = 0.5f;
				centerY = 0.4f;
			}
				
			super.layout();
		}

		@Override
		public void onClick() {
		}
		
	}
	
	public class VersionLabel extends SpriteButton {
		public TextureCache.Texture versionTexture;

		public VersionLabel() {
			super(gameContext.context, null);
			backSprite = null;
			shadowSprite = null;
			sizeFactors[0] = 1.0f;
			sizeFactors[1] = 1.0f;
		}

		@Override
		public void layout() {
			
			// The text texture is built on the first layout only and reused afterwards. SX is
			// passed in and its first element is read back as the sprite scale.
			if (versionTexture == null) {
				float[] SX = new float[1];

				String txt;
				// If the version lookup throws, the label is built from an empty string, so layout
				// still finishes.
				try {
					txt = 
						App.getContext().getString(StringIds.version)
						+ ":  "
						+ App.getContext().getPackageManager()
								.getPackageInfo(App.getContext().getPackageName(), 0).versionName;
				} catch (Throwable e) {
					e.printStackTrace();
					txt = "";
				}
				versionTexture = gameContext.context.textures.new TextTexture(txt,
								gameContext.context.fontSize*2, 0xffffff00, SX,
								gameContext.context.fontSize*2);
				this.scale = SX[0];
				imageSprite.texture = versionTexture;
			}
			
			if (gameContext.context.aspectX > 1.0f) {
				width = 0.25f;
				height = 0.1f;
				centerX = 0.5f;
				centerY = height * 0.7f;
			} else {
				width = 0.5f;
				height = 0.07f;
				centerX = 0.5f;
				// Puts the label's bottom edge on the panel's bottom edge: with the panel at
				// centerY 0.4 and height 0.5, a label of height 0.07 gets 0.4 - 0.25 + 0.035 =
				// 0.185.
				centerY = ratesButton.centerY - ratesButton.height/2f + height/2f;
			}
			
			super.layout();
		}

		@Override
		public void onClick() {
		}
	}

	public class FrameButton extends SpriteButton {
		public FrameButton() {
			super(gameContext.context, null);
			backSprite.texture = 
				gameContext.context.textures.new ResourceTexture(DrawableIds.frame1);
			backSprite.color = normalColor = new float[]{
				1f,1f,1f,1f
			};
			shadowSprite = null;
			imageSprite = null;
		}

		@Override
		public void layout() {
			
			// Slightly inset from the panel, which is 0.5 by 1.0 here and 1.0 by 0.5 in the other
			// case.
			if (gameContext.context.aspectX > 1.0f) {
				width = 0.45f;
				height = 0.7f;
				centerX = 0.5f;
				centerY = 0.5f;
			} else {
				width = 0.9f;
				height = 0.35f;
				centerX = 0.5f;
				centerY = 0.4f;
			}
				
			super.layout();
		}

		@Override
		public void onClick() {
		}
		
	}
	
	public class CloseButton extends SpriteButton {
		
		public TextureCache.Texture closeTexture;

		public CloseButton() {
			super(gameContext.context, null);
		}

		@Override
		public void onClick() {
			// Leaves the screen by naming the level menu as the engine's next screen.
			gameContext.nextScreen = gameContext.levelMenu;
		}

		@Override
		public void layout() {
			if (closeTexture == null) {
				String txt = App.getContext().getString(StringIds.Close);
				
				float[] SX = new float[1];				
				closeTexture = gameContext.context.textures.new TextTexture(txt,
								gameContext.context.fontSize*2, 0xffffffff, SX,
								gameContext.context.fontSize*2);
				scale = SX[0];
				imageSprite.texture = closeTexture;
			}
			
			if (gameContext.context.aspectX > 1.0f) {
				width = ratesButton.width * 0.5f;
				height = ratesButton.height * 0.15f;
				centerX = 0.5f;
				// Near the panel's top end: with the panel at centerY 0.5 and height 1.0 this
				// gives 0.92.
				centerY = ratesButton.centerY + ratesButton.height * 0.42f;
			} else {
				width = ratesButton.width * 0.5f;
				height = ratesButton.height * 0.15f;
				centerX = 0.5f;
				centerY = ratesButton.centerY + ratesButton.height * 0.42f;
			}
			super.layout();
		}
	}
	
	public class VolumeControl {
		public VolumeLabel label;
		public VolumeBackground background;
		public VolumeSliderBar sliderBar;
		public float level;
		
		public class VolumeSliderBar extends SpriteButton {
			public VolumeSliderBar() {
				super(gameContext.context, null);
				backSprite.texture = 
					gameContext.context.textures.new ResourceTexture(DrawableIds.button_0_fon);
				backSprite.color = normalColor = new float[]{
					0f,1f,0f,1f
				};
				shadowSprite = null;
				imageSprite = null;
			}

			@Override
			public void layout() {
				// The fill width is the stored system volume fraction; it must be read before
				// computing width and centerX, and it is saved in level so onDraw can detect
				// outside changes.
				level = App.getMainActivity().getSound().systemVolume;
				// With level 0.4 and a background width of 0.225, the fill is 0.09 wide and its
				// center moves left by 0.225 * 0.5 * 0.6 = 0.0675, so both left edges coincide.
				width = background.width * level;
				height = background.height;
				// the filled part stays aligned with the left edge of the background bar
				centerX = background.centerX - background.width * 0.5f * (1f-level);
				centerY = background.centerY;
				super.layout();
			}

			@Override
			public void onClick() {
			}			
		}

		public class VolumeBackground extends SpriteButton {

			public VolumeBackground() {
				super(gameContext.context, null);
				backSprite.texture = 
					gameContext.context.textures.new ResourceTexture(DrawableIds.button_0_fon);
				backSprite.color = normalColor = new float[] {
					1f,1f,1f,1f
				};
				shadowSprite = null;
				imageSprite = null;
			}

			@Override
			public void layout() {
				// With the panel 0.5 wide, 1.0 high and centered at 0.5, the bar is 0.225 by 0.03,
				// centered at x 0.6 and y 0.36. onSelect and the slider fill both read these
				// values.
				width = ratesButton.width * 0.45f;
				height = ratesButton.height * 0.03f;
				centerX = 0.5f + ratesButton.width * 0.2f;
				centerY = ratesButton.centerY - ratesButton.height * 0.28f;
				super.layout();
			}

			@Override
			public void onClick() {
			}
		}

		public class VolumeLabel extends SpriteButton {
			public TextureCache.Texture labelTexture;

			public VolumeLabel() {
				super(gameContext.context, null);
				backSprite = null;
				shadowSprite = null;
				sizeFactors[0] = 1.0f;
				sizeFactors[1] = 1.0f;
			}

			@Override
			public void layout() {
				if (labelTexture == null) {
					float[] SX = new float[1];

					labelTexture = gameContext.context.textures.new TextTexture(
							App.getContext().getString(StringIds.volume),
							gameContext.context.fontSize*2, 0xffffffff, SX,
							gameContext.context.fontSize*2);
					scale = SX[0];
					imageSprite.texture = labelTexture;
				}
				// Placed left of the volume bar, at 0.5 minus a quarter of the panel width.
				width = ratesButton.width * 0.3f;
				height = ratesButton.height * 0.15f;
				centerX = 0.5f - ratesButton.width * 0.25f;
				centerY = ratesButton.centerY - ratesButton.height * 0.25f;
				super.layout();
			}

			@Override
			public void onClick() {
			}
		}
		
		public VolumeControl() {
			label = new VolumeLabel();
			background = new VolumeBackground();
			sliderBar = new VolumeSliderBar();
		}		
	}
	
	public class ControlPanel {
		/**
		 * Both lists are filled in pairs by the SettingsScreen constructor, so the same index
		 * holds the name and the marker of the same control type, and that index sets the row.
		 */
		public ArrayList<ControlButton> controlButtons;
		public ArrayList<ControlTypeButton> typeButtons;
		public TextureCache.Texture offState;
		public TextureCache.Texture onState;
		public ControlTypeLabel titleLabel;
		
		public class ControlTypeButton extends SpriteButton {
			public GameActivity.ControlType controlType; 
			public ControlTypeButton(GameActivity.ControlType controlType) {
				super(gameContext.context, offState);
				this.controlType = controlType;
				backSprite = null;
				shadowSprite = null;
				sizeFactors[0] = 1.0f;
				sizeFactors[1] = 1.0f;
			}

			@Override
			public void onClick() {
			}

			@Override
			public void layout() {
				// Shows the on texture only for the type the activity currently holds, so a
				// re-layout is what moves the marker after a selection.
				TextureCache.Texture s = (controlType == App.getMainActivity().controlType ? onState : offState);
				imageSprite.texture = s;
				width =  ratesButton.width * 0.15f;
				height = ratesButton.height * 0.1f;
				centerX = 0.5f;
				// Row i is centered at panel centerY - 0.1 * panel height + i * row height; with
				// the panel at 0.5 and height 1.0, three rows sit at 0.4, 0.5 and 0.6.
				centerY = ratesButton.centerY - ratesButton.height * 0.1f + height * typeButtons.indexOf(this);
				super.layout();
			}
		}

		public class ControlButton extends SpriteButton {
			public GameActivity.ControlType controlTypeValue;
			public String controlName;
			
			public ControlButton(String controlName, GameActivity.ControlType controlTypeValue) {
				super(gameContext.context, null);
				this.controlName = controlName;
				this.controlTypeValue = controlTypeValue;
				backSprite = null;
				shadowSprite = null;
				sizeFactors[0] = 1.0f;
				sizeFactors[1] = 1.0f;
			}
			
			public TextureCache.Texture label;

			@Override
			public void onClick() {
			}

			@Override
			public void layout() {
				if (label == null) {
					float[] SX = new float[1];
					label = gameContext.context.textures.new TextTexture(controlName,
									gameContext.context.fontSize*2, 0xffffffff, SX,
									gameContext.context.fontSize*2);
					scale = SX[0];
					imageSprite.texture = label;
				}
				width =  ratesButton.width * 0.3f;
				height = ratesButton.height * 0.1f;
				// Name text sits right of the center column where the markers are.
				centerX = 0.5f + ratesButton.width * 0.25f;
				centerY = ratesButton.centerY - ratesButton.height * 0.1f + height * controlButtons.indexOf(this);
				super.layout();
			}
		}

		public class ControlTypeLabel extends SpriteButton {
			public TextureCache.Texture titleTexture;

			public ControlTypeLabel() {
				super(gameContext.context, null);
				backSprite = null;
				shadowSprite = null;
				sizeFactors[0] = 1.0f;
				sizeFactors[1] = 1.0f;
			}

			@Override
			public void onClick() {
			}

			@Override
			public void layout() {
				if (titleTexture == null) {
					float[] SX = new float[1];
					titleTexture = gameContext.context.textures.new TextTexture(App.getContext().getString(StringIds.controlType),
							gameContext.context.fontSize*2, 0xffffffff, SX,
							gameContext.context.fontSize*2);
					scale = SX[0];
					imageSprite.texture = titleTexture;
				}
				width = ratesButton.width * 0.3f;
				height = ratesButton.height * 0.15f;
				centerX = 0.5f - ratesButton.width * 0.25f;
				// Centers the title on the rows: with three rows at 0.4, 0.5 and 0.6 it gets 0.4 +
				// 0.1 * 2 / 2 = 0.5; with one row it matches that row.
				centerY = ratesButton.centerY - ratesButton.height * 0.1f + ratesButton.height * 0.1f * (controlButtons.size() - 1) / 2f;
				super.layout();
			}
		}
		
		public ControlPanel() {
			controlButtons = new ArrayList<ControlPanel.ControlButton>();
			typeButtons = new ArrayList<ControlPanel.ControlTypeButton>();
			// Both marker textures are created here, before any ControlTypeButton, whose
			// constructor passes offState to its superclass.
			offState = gameContext.context.textures.
					new ResourceTexture(DrawableIds.off);
			onState = gameContext.context.textures.
					new ResourceTexture(DrawableIds.on);
			titleLabel = new ControlTypeLabel();
		}
		
		/**
		 * Re-lays out the title and every row so the markers follow the current control type; it
		 * reads ratesButton, which must already be laid out.
		 */
		public void onClick() {
			titleLabel.layout();
			for (ControlButton b : controlButtons) {
				b.layout();
			}
			for (ControlTypeButton t : typeButtons) {
				t.layout();
			}
		}
	}
	
	public SettingsScreen(GameEngine gameContext) {
		// Must be set before any piece is built, since every inner constructor reads
		// gameContext.context.
		this.gameContext = gameContext;
		
		ratesButton = new RatesButton();
		
		versionLabel = new VersionLabel();
		
		frameButton = new FrameButton();

		closeButton = new CloseButton();
		
		volumeControl = new VolumeControl();

		// The panel is created on the first entry only, so a null or empty map leaves controlPanel
		// null; rows follow the HashMap's iteration order, which is not defined.
		HashMap<String, GameActivity.ControlType> types = App.getMainActivity().getControlTypes();
		if (types != null) {
			for (Map.Entry<String, GameActivity.ControlType> e : types.entrySet()) {
				if (controlPanel == null) {
					controlPanel = new ControlPanel();
				}
				controlPanel.controlButtons.add(controlPanel.new ControlButton(e.getKey(), e.getValue()));
				controlPanel.typeButtons.add(controlPanel.new ControlTypeButton(e.getValue()));
			}
		}
	}

	@Override
	public void onLayout() {
		// ratesButton goes first because the later pieces read its size and center.
		ratesButton.layout();
		versionLabel.layout();
		frameButton.layout();
		closeButton.layout();
		volumeControl.label.layout();
		volumeControl.background.layout();
		volumeControl.sliderBar.layout();
		
		if (controlPanel != null) {
			controlPanel.onClick();
		}
	}

	@Override
	public void onOpen() {
	}

	@Override
	public void deselectAll() {
		// Clears the pressed look that onSelect may have set on the close control.
		closeButton.setPressed(false);
	}

	@Override
	public void onMove(float x, float y, long timeMicro) {
	}

	@Override
	public void onLeave() {
	}

	@Override
	public void onSelect(float x, float y) {
		closeButton.setPressed(closeButton.contains(x,y));
		
		// a touch close to the volume bar sets the music stream volume from the touch position
		float distanceY = Math.abs(y - volumeControl.background.centerY);
		// Only the vertical distance is checked, so a touch anywhere across the screen within two
		// bar heights of the bar counts, and x is then clamped.
		if (distanceY < volumeControl.background.height * 2) {
			VolumeControl.VolumeSliderBar s = volumeControl.sliderBar;
			// Maps x across the bar to 0..1: the bar's left edge gives (-w/2)/w + 0.5 = 0, its
			// center 0.5, its right edge 1, and anything beyond is clamped.
			float vol = Math.min(1f, Math.max(0f, (x - volumeControl.background.centerX)/volumeControl.background.width + 0.5f));
			{
				AudioManager audioManager = (AudioManager) App.getContext().getSystemService(Context.AUDIO_SERVICE);
				// The fraction is scaled to the stream's maximum index and truncated, e.g. 0.5 of
				// 15 gives 7; flag 0 passes no extra flags.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (vol * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);
				// Runs before s.layout(), which reads getSound().systemVolume to size the fill.
				SoundManager.readSystemVolume();
			}
			s.layout();
		}
		
		ControlPanel c = controlPanel;
		if (c != null) {
			// A touch on a type's name or on its marker selects that type, stores its enum name
			// under "controlType", then re-lays out the panel so the markers update.
			for (ControlPanel.ControlButton b : c.controlButtons) {
				if (b.contains(x, y)) {
					App.getMainActivity().controlType = b.controlTypeValue;
					SettingsStore.putString("controlType", App.getContext(), b.controlTypeValue.name());
					c.onClick();						
				}
			}
	
			for (ControlPanel.ControlTypeButton b : c.typeButtons) {
				if (b.contains(x, y)) {
					App.getMainActivity().controlType = b.controlType;
					SettingsStore.putString("controlType", App.getContext(), b.controlType.name());
					c.onClick();						
				}
			}
		}
		
	}

	@Override
	public void onDraw() {
		ratesButton.addToScene();
		versionLabel.addToScene();
		frameButton.addToScene();
		closeButton.addToScene();
		
		VolumeControl v = volumeControl;
		// the system volume may have been changed outside the screen
		if (App.getMainActivity().getSound().systemVolume != v.level) {
			v.label.layout();
			v.background.layout();
			v.sliderBar.layout();
		}

		v.label.addToScene();
		v.background.addToScene();
		v.sliderBar.addToScene();
		
		ControlPanel c = controlPanel;
		// Draws the control type rows only when a panel was built.
		if (c != null) {
			c.titleLabel.addToScene();
			for (ControlPanel.ControlButton b : c.controlButtons) {
				b.addToScene();
			}
			for (ControlPanel.ControlTypeButton b : c.typeButtons) {
				b.addToScene();
			}
		}

	}

	@Override
	public void onClick(float x, float y) {
		// Leaving happens on click; onSelect only shows the pressed state.
		if (closeButton.contains(x,y)) 
			closeButton.onClick();	
	}

	@Override
	public void onBack() {
		// Back does the same as the close control.
		gameContext.nextScreen = gameContext.levelMenu;
	}

	@Override
	public void logScreen() {
		// Logs the screen locally and reports it to the activity's analytics under "Settings".
		Log.i("TMP", "nextFragment= Settings");
		App.getMainActivity().getMyAnalitics().logScreen("Settings");
	}
}
