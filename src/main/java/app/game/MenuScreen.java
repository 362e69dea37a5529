/*
 * Runs the main menu screen: a set of top-level buttons, a horizontally scrolling strip of level
 * cells with a title that shifts the strip vertically, and, once a scores list is present, a
 * leaderboard panel with a vertically scrolling list, a name field and an on-screen keyboard. The
 * engine drives it through the InputHandler callbacks: onLayout positions everything, onDraw
 * advances animations and updates sprites each frame, and onMove, onClick, onSelect and
 * deselectAll turn touches into drags, presses and clicks. Drags do not place sprites themselves;
 * they change target offsets and speeds, and the per-frame code eases drawn positions toward them
 * and keeps cells only near the visible window. The inner classes share the outer navigator,
 * levelMap, scores and options fields, so navigator has to be set before any button is built.
 */
package app.game;

import android.graphics.Color;
import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import app.game.TextureCache.ResourceTexture;
import app.game.TextureCache.TextTexture;
import app.game.TextureCache.Texture;
import app.settings.SettingsStore;

/**
 * Screen object that owns every menu widget and routes engine callbacks to them. Widgets are laid
 * out in normalized units: centerX and width are set as fractions, and every branch picks
 * landscape or portrait values from navigator.context.aspectX being above or below 1.
 */
public class MenuScreen extends InputHandler {
    /** Field containing a list of buttons */
    public ArrayList<SpriteButton> buttons = new ArrayList<SpriteButton>();
    /** Field containing a list of scorefields */
    public ArrayList<Object> scoreFields;
    /**
     * Leaderboard entries. Its last entry is compared with the total score of all levels in onDraw
     * and onOpen, and the first frame that finds it non-null creates the Options panel.
     */
    public List<GameRatesClient.RatesSocket.RateEntry> scores;
    /**
     * Engine that owns this screen; its context renderer supplies textures, font size and view
     * size, and assigning its nextScreen field requests a screen change.
     */
    public GameEngine navigator;
    public LevelMap levelMap;
    /** Field containing options*/
    public Options options;

    /**
     * Groups the level title and the level scroller. scrollVelocity eases toward currentLevel,
     * scrollTarget copies it, and every centerY in the strip is computed from scrollTarget, so
     * toggling currentLevel slides the title, frame and cells together.
     */
    public class LevelMap {
        /**
         * When true, the next addToScene lays everything out once and clears the flag.
         */
        public boolean needsLayout = false;

        /**
         * Value of scrollVelocity that the current layout was computed with; addToScene relayouts
         * only when the two differ. In portrait the frame and cells sit at centerY = scrollTarget
         * * 0.18 - 0.045, so moving it from 0 to 1 moves them from -0.045 to 0.135.
         */
        public float scrollTarget;
        /**
         * Eased position that chases currentLevel by speed per frame, despite its name holding a
         * position and not a rate.
         */
        public float scrollVelocity;
        public float speed = 0.1f;
        public LevelTitle titleView;
        /**
         * Either 0 or 1, toggled by clicking the level title.
         */
        public int currentLevel = 0;
        /**
         * The only Scroller this screen creates; scrollBy and the touch handlers reach it as
         * levelMap.scroller.
         */
        public Scroller scroller;

        /**
         * The title is added to the outer buttons list so it receives the generic update, layout
         * and click handling; the scroller builds its frame and reads the starting level.
         */
        public LevelMap(Renderer context) {
            titleView = new LevelTitle(context);
            buttons.add(titleView);
            scroller = new Scroller(context);
        }

        /**
         * Called once per frame from onDraw. It first eases the vertical offset, then advances the
         * horizontal scroll if it has not settled, and finally updates the frame and every cached
         * level cell so their sprites are drawn.
         */
        public void addToScene() {
            if (needsLayout) {
                layout();
                needsLayout = false;
            }

            // Moves scrollVelocity one step of speed toward currentLevel and snaps once closer
            // than a step. From 0 toward 1 it passes 0.1, 0.2 and so on, and when the float
            // remainder drops under 0.1 it lands exactly on 1.
            if (Math.abs(scrollVelocity - currentLevel) < speed)
                scrollVelocity = currentLevel;
            else
            if (currentLevel > scrollVelocity)
                scrollVelocity += speed;
            else
                scrollVelocity -= speed;

            if (scrollTarget != scrollVelocity) {
                scrollTarget = scrollVelocity;
                layout();
            }

            // Runs while the strip is still moving: scrollIndex differs from targetIndex, speed is
            // non-zero, or scrollIndex is more than 0.05 from a whole number. The expression (x +
            // .5) % 1 - .5 gives the signed distance to the nearest integer for non-negative x;
            // for 2.97 it is 3.47 % 1 - .5 = -0.03.
            if (scroller.scrollIndex != scroller.targetIndex || scroller.scrollSpeed != 0 || Math.abs((scroller.scrollIndex + .5f) % 1 - .5f) > .05f) {
                // Snap to the nearest level once the scroll has almost stopped
                if (Math.abs(scroller.scrollSpeed) < .01 && Math.abs((scroller.scrollIndex + .5f) % 1 - .5f) < .05f) {
                    scroller.scrollSpeed = 0;
                    // Rounding targetIndex and copying it to scrollIndex makes the next frame's
                    // condition false, which stops the scroll work until the next drag or click.
                    scroller.scrollIndex = scroller.targetIndex = Math.round(scroller.targetIndex);
                    Log.d("TMP", "fix");
                }
                // scrollIndex takes the target only when it lies in 0..maxLevel; updateLevels then
                // applies inertia through scrollBy, which moves targetIndex again, so the drawn
                // position follows the target one frame behind.
                if (scroller.targetIndex >= 0f && scroller.targetIndex <= scroller.maxLevel) {
                    scroller.scrollIndex = scroller.targetIndex;
                    scroller.updateLevels();
                }
            }

            // Frame and cells are updated after their positions were recomputed above, so each
            // frame draws the current scroll.
            scroller.frame.update();

            for (int i = 0; i < scroller.levelItems.size(); i++) {
                scroller.levelItems.valueAt(i).update();
            }
        }

        /**
         * updateLevels lays out the frame before the title, and the landscape title position reads
         * the frame's height, so this order keeps that height current.
         */
        public void layout() {
            scroller.updateLevels();
            titleView.layout();
        }

        /**
         * Horizontal strip of level cells. targetIndex is where the scroll is heading, scrollIndex
         * is the fractional level drawn at the center, and levelItems, keyed by level index, keeps
         * cells only in a window around scrollIndex.
         */
        public class Scroller {
            /**
             * Highest level that can be selected, refreshed from GameActivity.getLevelId on every
             * updateLevels; scrollBy and LevelItem.onClick clamp to it, and cells above it show
             * the shared frameTexture.
             */
            public int maxLevel = 0;
            public float targetIndex = 0.f;
            /**
             * Overwritten in the constructor with the starting level.
             */
            public float scrollIndex = -1.f;
            public float scrollSpeed = 0.f;
            /**
             * Cap on the drag speed computed in onMove, in levels per update.
             */
            public float maxScroll = 5.f;
            /**
             * Amount removed from scrollSpeed on each updateLevels call while no finger is down.
             */
            public float friction = 0.03f;
            public ScrollFrame frame;
            public SparseArray<LevelItem> levelItems = new SparseArray<LevelItem>();
            /**
             * Non-null while a drag is in progress: onMove sets it when a touch starts inside the
             * frame and deselectAll clears it. Only its x element is updated afterwards.
             */
            public float touchStart[];
            /**
             * Time of the last drag event; boxed so it can be null when no drag is active.
             */
            public Long lastTime;
            /**
             * One texture shared by every cell above maxLevel, created by the first such cell and
             * never released when a cell is dropped.
             */
            public ResourceTexture frameTexture;

            /**
             * Starts both the target and the drawn position at the current level id, so the strip
             * opens centered on it without scrolling.
             */
            public Scroller(Renderer context) {
                frame = new ScrollFrame(context);
                targetIndex = Math.min(Integer.MAX_VALUE, GameActivity.getLevelId());
                scrollIndex = targetIndex;
                Log.i("TMP", "MyScrollable scrollNew=" + targetIndex);
            }

            /**
             * Applies inertia when no drag is active, then drops cells that left the window,
             * creates the missing ones and lays out every cached cell. It is called from
             * addToScene while scrolling and from LevelMap.layout.
             */
            public void updateLevels() {
                Log.i("TMP", "MyScrollable init scrollNew=" + targetIndex);
                Log.i("TMP", "MyScrollable init scroll=" + scrollIndex);
                Log.i("TMP", "MyScrollable init scrollSpeed=" + scrollSpeed);
                frame.layout();

                maxLevel = Math.min(Integer.MAX_VALUE, GameActivity.getLevelId());


                // Without a finger down, speed decays by friction each call. Once below friction
                // it becomes a small pull toward the nearest whole level: at scrollIndex 2.3 it is
                // -0.3 * 0.03 = -0.009, and at 2.7 it is 0.3 * 0.03 = +0.009.
                if (scroller.touchStart == null) {
                    if (Math.abs(scrollSpeed) < friction) {
                        if (Math.abs(scrollIndex % 1) < 0.5f)
                            scrollSpeed = -Math.abs(scrollIndex % 1) * friction;
                        else
                            scrollSpeed = (1 - Math.abs(scrollIndex % 1)) * friction;
                    } else if (scrollSpeed > 0)
                        scrollSpeed -= friction;
                    else
                        scrollSpeed += friction;

                    scrollBy(scrollSpeed);
                }

                // Window of cells to keep: three levels either side of scrollIndex, not below 0
                // and not past maxLevel + 2. With scrollIndex 4.5 and maxLevel 5, start is 1 and
                // end is min(7, 7.5) cast to 7, so cells 1 to 7 exist and 6 and 7 use the shared
                // texture.
                int start = (int) Math.max(0, scrollIndex - 3);
                int end = (int) Math.min(maxLevel + 2, scrollIndex + 3);

                // Walks the SparseArray backwards because remove shifts the positions of later
                // entries.
                for (int i = levelItems.size() - 1; i >= 0; i--) {
                    if (levelItems.keyAt(i) < start || levelItems.keyAt(i) > end) {
                        int key = levelItems.keyAt(i);
                        // Locked levels share one texture, so only unlocked ones release theirs
                        if (key <= maxLevel)
                            levelItems.get(key).imageSprite.texture.release();
                        levelItems.remove(key);
                    }
                }
                // Only keys in the window that have no cell get a new LevelItem, so existing cells
                // keep their textures.
                for (int i = start; i <= end; i++) {
                    if (levelItems.get(i) == null)
                        levelItems.put(i, new LevelItem(navigator.context, i));
                }
                // Every cached cell is laid out, because its x position and alpha depend on the
                // new scrollIndex.
                for (int i = 0; i < levelItems.size(); i++) {
                    LevelItem item = levelItems.valueAt(i);
                    item.layout();
                }

                Log.i("TMP", "MyScrollable init end scrollNew=" + targetIndex);
                Log.i("TMP", "MyScrollable init end scroll=" + scrollIndex);
            }

            /**
             * Moves the target by offset levels, clamped to 0..maxLevel; at maxLevel 5 a target of
             * 4.8 plus 0.5 stays at 5.
             */
            public void scrollBy(float offset) {
                levelMap.scroller.targetIndex = Math.min(Math.max(0, levelMap.scroller.targetIndex + offset), levelMap.scroller.maxLevel);

                // The main activity's current level follows the rounded drawn position, not the
                // target; Math.round takes 2.5 to 3.
                int levelInt = Math.round(scrollIndex);
                if (AppContext.getMainActivity().currentLevel != levelInt)
                    AppContext.getMainActivity().currentLevel = levelInt;
            }

            /**
             * Cell for one level index, drawn as the separator background with either the 1-based
             * level number or the shared frameTexture on top.
             */
            public class LevelItem extends SpriteButton {
                public Texture texture;
                public int index;

                public LevelItem(Renderer context, int levelIndex) {
                    super(context);

                    index = levelIndex;
                    backSprite.texture = context.textures.new ResourceTexture(DrawableIds.levels_separator);
                    shadowSprite = null;

                    normalColor = new float[]{1, 1, 1, 1};
                    backSprite.color = normalColor;
                }

                @Override
                public void onClick(){
                    // A click only sets the target, clamped like scrollBy so a locked level is
                    // never selected. The scroll toward it happens over the following frames.
                    targetIndex = Math.min(index, maxLevel);
                    Log.d("TMP", "Click "+(index+1));
                }

                /**
                 * Picks the texture once, then on every call recomputes fade, tint and position
                 * from scrollIndex and scrollTarget.
                 */
                @Override
                public void layout() {
                    if (texture == null) {
                        float[] scale = new float[1];
                        scale[0] = 1.f;

                        // Cells above maxLevel reuse frameTexture, limited to 15% of the smaller
                        // view side, for example 162 pixels on a 1080 by 1920 view; other cells
                        // get a text texture of index + 1.
                        if (index > maxLevel){
                            if (index <= Integer.MAX_VALUE) {
                                if (frameTexture == null) {
                                    frameTexture = navigator.context.textures.new ResourceTexture(DrawableIds.zamok);
                                    int maxSize = (int) (Math.min(navigator.context.viewWidth, navigator.context.viewHeight) * .15f);
                                    Log.d("TMP", "closedLevel maxSize=" + maxSize);
                                    frameTexture.maxSize = maxSize;
                                }
                                texture = frameTexture;
                            }
                        }
                        else
                            texture = navigator.context.textures.new TextTexture(""+(index+1), navigator.context.fontSize, Color.WHITE, scale, navigator.context.fontSize);

                        // TextTexture reports its scale through the one-element array; for the
                        // shared texture the array keeps its initial 1.
                        this.scale = scale[0];
                        imageSprite.texture = texture;
                    }

                    // Alpha falls with distance from the center: one level away gives 1 - 1/2.2 ≈
                    // 0.55, and 2.2 levels away gives 0. The same value goes to normalColor and
                    // the image sprite.
                    normalColor[3] = imageSprite.color[3] = 1 - Math.abs(index - scrollIndex)/2.2f;
                    
                    // Reads two stored counters for this level index from settings.
                    int bonusesCount =  SettingsStore.getInt("bonusesCount_" + index, AppContext.getContext());
                    int bonusesGot = SettingsStore.getInt("level_" + index, AppContext.getContext());

                    // Cells at or above maxLevel are white. For lower ones with a non-zero count,
                    // with r the collected share, red is 1 - 3(r - 0.5) and green is 3(r - 0.5): r
                    // 0.5 gives red 1 and green 0, r 2/3 gives 0.5 and 0.5, and r 1 gives red -0.5
                    // and green 1.5. A zero count leaves the color as it was.
                    if (index >= maxLevel) {
                        imageSprite.color[0] = 1;
                        imageSprite.color[1] = 1;
                        imageSprite.color[2] = 1;
                    } else
                        if (bonusesCount != 0){
                            // Tint passed levels by the share of collected bonuses
                            imageSprite.color[0] = 1 - (3*(((float)bonusesGot)/bonusesCount - .5f));
                            imageSprite.color[1] = 3*(((float)bonusesGot)/bonusesCount - .5f);
                            imageSprite.color[2] = 0;
                        }

                    // In landscape a cell is a fifth of the frame wide, so five cells fill it, and
                    // the cell at scrollIndex sits at x 0.5; with a 0.5 wide frame, cells are 0.1
                    // wide and the one two levels ahead sits at 0.7. In portrait cells are 0.15
                    // wide.
                    if (navigator.context.aspectX > 1.f) {
                        width = frame.width / 5.f;
                        height = frame.height;
                        centerX = (index - scrollIndex) * width + .5f;
                        centerY = scrollTarget * height - height / 2.f;
                    } else {
                        width = .15f;
                        height = .09f;
                        centerX = (index - scrollIndex) * width + .5f;
                        centerY = scrollTarget * .18f - .045f;
                    }

                    super.layout();
                }
            }

            /**
             * Background of the level strip. Its bounds are also where a drag may start, since
             * onMove checks frame.contains before recording touchStart; clicks do nothing.
             */
            public class ScrollFrame extends SpriteButton {
                public ResourceTexture texture;

                public ScrollFrame(Renderer context) {
                    super(context);
                    backSprite.color = new float[]{1, 1, 1, 1};
                    shadowSprite = null;
                    imageSprite = null;

                }

                @Override
                public void onClick() {}

                @Override
                public void layout() {
                    // Texture loaded on first layout, limited to 90% of the smaller view side.
                    if (texture == null) {
                        backSprite.texture = texture = navigator.context.textures.new ResourceTexture(DrawableIds.frame2);
                        int maxSize = (int) (Math.min(navigator.context.viewWidth, navigator.context.viewHeight) * .9f);
                        Log.d("TMP", "frame1 maxSize=" + maxSize);
                        texture.maxSize = maxSize;

                    }

                    // Vertical position tracks scrollTarget like the cells, using the frame's own
                    // height in landscape.
                    if (navigator.context.aspectX > 1.f) {
                        width = 0.5f;
                        height = 0.17f;
                        centerX = 0.5f;
                        centerY = scrollTarget * height - height / 2.f;
                    } else {
                        centerX = 0.5f;
                        centerY = scrollTarget * .18f - .045f;
                        width = 0.8f;
                        height = 0.09f;
                    }
                    super.layout();
                }
            }
        }

        /**
         * Text label placed just above the frame. Clicking it flips currentLevel, which addToScene
         * turns into an eased vertical slide of the whole strip.
         */
        public class LevelTitle extends SpriteButton {
            public Texture texture;

            public LevelTitle(Renderer context) {
                super(context);
            }

            @Override
            public void onClick() {
                // Alternates 0 and 1: (0 + 1) % 2 = 1 and (1 + 1) % 2 = 0.
                currentLevel = (currentLevel + 1) % 2;
            }

            @Override
            public void update() {
                super.update();
            }

            @Override
            public void layout() {
                // The label text never changes, so its texture is created once.
                if (texture == null) {
                    float[] scale = new float[1];
                    texture = navigator.context.textures.new TextTexture(AppContext.getContext().getString(StringIds.level), navigator.context.fontSize*2, Color.WHITE, scale, navigator.context.fontSize*2);
                    this.scale = scale[0];
                    imageSprite.texture = texture;
                }

                // In landscape the title sits half its height past the frame's scrolled position,
                // using the frame height set by the frame layout that runs first.
                if (navigator.context.aspectX > 1.f) {
                    width = 0.2f;
                    height = 0.14f;
                    centerX = 0.5f;
                    centerY = scrollTarget * scroller.frame.height + height / 2;
                } else {
                    centerX = 0.5f;
                    centerY = scrollTarget * 0.18f + 0.045f;
                    width = 0.4f;
                    height = 0.09f;
                }

                super.layout();
            }
        }
    }
	
	/**
	 * Shows the total score of all levels as text, rebuilding the texture only when that text
	 * changes and releasing the previous one.
	 */
	public class ScoreButton extends SpriteButton {
        public Texture texture;
        public String lastText;
        public String text;

        /**
         * Reads navigator.context, so it can only be built after the constructor has set
         * navigator.
         */
        private ScoreButton() {
            super(navigator.context);
            normalColor = new float[]{1.f, 1.f, 1.f, .5f};
            backSprite.color = normalColor;
        }

        @Override
        public void onClick() {
            Log.d("TMP", "StartButton click");
        }

        @Override
        public void layout() {
            // Recomputed on every layout, so each layout compares the current total with the drawn
            // one.
            text = "" + AppContext.getMainActivity().getScoreAllLevels();

            // A changed score releases the old texture before building the new text texture and
            // remembers the drawn string.
            if (!text.equals(lastText)) {
                if (texture != null)
                    texture.release();
                float[] scale = new float[1];
                texture = navigator.context.textures.new TextTexture(text, navigator.context.fontSize * 2, Color.WHITE, scale, navigator.context.fontSize * 2);
                this.scale = scale[0];
                imageSprite.texture = texture;
                lastText = text;
            }

            if (navigator.context.aspectX > 1.f) {
                centerX = .88f;
                centerY = 0.1f;
                width = 0.24f;
                height = 0.2f;
            } else {
                centerX = .85f;
                centerY = 0.045f;
                width = 0.3f;
                height = 0.09f;
            }

            super.layout();
        }

        @Override
        public void update() {

            // Relayouts only when the stored text differs from the drawn one.
            if (text != null && !text.equals(lastText)) {
                layout();
            }
            super.update();
        }


    }

    /**
     * Large button that starts play. It relayouts on every update so its size pulses over time.
     */
    public class StartButton extends SpriteButton {
        public Texture texture;
        /**
         * Milliseconds per radian of the pulse: the sine argument is (time mod 2π·500) / 500, so
         * one full cycle takes about 3142 ms, and the modulo keeps the argument in 0..2π.
         */
        public float pulsePeriod = 500;
        public float pulsePeriodAlt = 500;
        public Renderer gameContext;

        private StartButton(Renderer context) {
            super(context);
            gameContext = context;
            backSprite.texture = navigator.context.button0Background;
            shadowSprite.texture = navigator.context.button0Decor;
        }

        @Override
        public void onClick() {
            // Scroll inertia is cleared before the play screen is requested.
            levelMap.scroller.scrollSpeed = 0;
            navigator.nextScreen = navigator.playFragment;
            Log.d("TMP", "StartButton click");
        }

        @Override
        public void layout() {
            if (texture == null) {
                float[] scale = new float[1];
                texture = gameContext.textures.new TextTexture(AppContext.getContext().getString(StringIds.startButton), navigator.context.fontSize * 2, Color.WHITE, scale, navigator.context.fontSize * 2);
                this.scale = scale[0];
                imageSprite.texture = texture;
            }

            // Only the size pulses; the center stays fixed.
            centerX = 0.5f;
            centerY = 0.4f;

            // Pulsate the button size over time
            if (gameContext.aspectX > 1) {
                // In landscape width and height swing between 0.18 and 0.22; in portrait width
                // swings 0.47 to 0.53 and height 0.09 to 0.11.
                width = (float) (0.2f + 0.02 * Math.sin((System.currentTimeMillis() % (pulsePeriod * 2 * Math.PI)) / pulsePeriod));
                height = (float) (0.2f + 0.02 * Math.sin((System.currentTimeMillis() % (pulsePeriodAlt * 2 * Math.PI)) / pulsePeriodAlt));
            } else {
                width = (float) (0.5f + 0.03 * Math.sin((System.currentTimeMillis() % (pulsePeriod * 2 * Math.PI)) / pulsePeriod));
                height = (float) (0.1f + 0.01 * Math.sin((System.currentTimeMillis() % (pulsePeriodAlt * 2 * Math.PI)) / pulsePeriodAlt));
            }

            super.layout();
        }

        @Override
        public void update() {
            // Layout runs every frame so the pulse advances even without a layout pass.
            layout();
            super.update();
        }
    }

    /**
     * Icon button in the top-left corner that requests the settings screen.
     */
    public class SettingsButton extends SpriteButton {
        public Renderer gameContext;

        private SettingsButton(Renderer context) {
            super(context);
            gameContext = context;
        }

        @Override
        public void onClick() {
            Log.d("TMP", "SettingsButton click");
            navigator.nextScreen = navigator.settings;
        }

        @Override
        public void layout() {
            // Icon texture loaded on first layout, limited to 20% of the smaller view side.
            if (imageSprite.texture == null) {
                int maxSize = (int) (Math.min(navigator.context.viewWidth, navigator.context.viewHeight) * .2f);
                Log.d("TMP", "settingsMessage maxSize=" + maxSize);
                imageSprite.texture = gameContext.textures.new ResourceTexture(DrawableIds.settings);
                ((ResourceTexture) imageSprite.texture).maxSize = maxSize;
            }
            // The button spans x 0 to 0.12 in landscape and 0 to 0.15 in portrait.
            if (gameContext.aspectX > 1) {
                centerX = .06f;
                centerY = 0.1f;
                width = 0.12f;
                height = 0.2f;
            } else {
                centerX = .075f;
                centerY = 0.045f;
                width = 0.15f;
                height = 0.09f;
            }
            super.layout();
        }
    }

    /**
     * Icon button that requests the paint screen, laid out like the settings button.
     */
    public class PaintButton extends SpriteButton {
        public Renderer gameContext;

        PaintButton(Renderer context) {
            super(context);
            gameContext = context;
        }

        @Override
        public void onClick() {
            Log.d("TMP", "PaintButton click");
            navigator.nextScreen = navigator.paint;
        }

        @Override
        public void layout() {
            // Same loading rule as the settings icon, 20% of the smaller view side.
            if (imageSprite.texture == null) {
                int maxSize = (int) (Math.min(navigator.context.viewWidth, navigator.context.viewHeight) * .2f);
                Log.d("TMP", "settingsMessage maxSize=" + maxSize);
                imageSprite.texture = gameContext.textures.new ResourceTexture(DrawableIds.paint_button);
                ((ResourceTexture) imageSprite.texture).maxSize = maxSize;
            }
            // Centered so its left edge meets the settings button's right edge: 0.12 to 0.24 in
            // landscape and 0.15 to 0.30 in portrait.
            if (gameContext.aspectX > 1) {
                centerX = 0.17999999f;
                centerY = 0.1f;
                width = 0.12f;
                height = 0.2f;
            } else {
                centerX = 0.22500001f;
                centerY = 0.045f;
                width = 0.15f;
                height = 0.09f;
            }
            super.layout();
        }
    }

    /**
     * navigator is assigned first because the inner buttons read navigator.context in their
     * constructors. LevelMap is built last; its constructor appends the level title to buttons and
     * reads the starting level.
     */
    public MenuScreen(GameEngine navigator) {
        this.navigator = navigator;
        SettingsButton settingsButton = new SettingsButton(navigator.context);
        StartButton startButton = new StartButton(navigator.context);
        buttons.add(settingsButton);
        buttons.add(startButton);

        ScoreButton scoreButton = new ScoreButton();

        scoreFields = AppContext.getMainActivity().getScoreFieldsForMenu();


        levelMap = new LevelMap(navigator.context);
    }

    /**
     * Per-frame update in fixed order: score fields, level map, leaderboard, then top-level
     * buttons. Any Throwable aborts the rest of the frame and is passed to the analytics error
     * reporter.
     */
    @Override
    public void onDraw() {
        try {
            if (scoreFields != null) {
                // The score fields come in as an untyped list and are cast to buttons. Any entry
                // that is not a SpriteButton throws here, and the catch below reports it.
                for (SpriteButton b : (ArrayList<SpriteButton>) (ArrayList) scoreFields) {
                    b.update();
                }
            }
            levelMap.addToScene();

            // The panel is built once, on the first frame with a scores list.
            if (scores != null && options == null) {
                options = new Options();
            }
            // The leaderboard is shown only while it matches the current total score
            if (scores != null && scores.get(scores.size() - 1).score == AppContext.getMainActivity().getScoreAllLevels() && options != null) {
                options.update();
            }

            for (SpriteButton b : buttons) {
                b.update();
            }
        } catch (Throwable e) {
            AppContext.getMainActivity().getMyAnalitics().sendError(e);
        }
    }

    /**
     * Drag handling. The first move inside the level frame or the rates frame starts a drag there;
     * later moves scroll that list by the finger delta and blend a fling speed. The level strip
     * follows x, the leaderboard follows y.
     */
    @Override
    public void onMove(float x, float y, long time) {
        if (levelMap.scroller.touchStart == null) {
            if (levelMap.scroller.frame.contains(x, y)) {
                levelMap.scroller.touchStart = new float[]{x, y};
                levelMap.scroller.lastTime = time;
            }
        } else {

            // A horizontal finger delta is scaled by 8 and negated, so moving the finger right by
            // 0.05 scrolls back by 0.4 levels.
            levelMap.scroller.scrollBy(-(x - levelMap.scroller.touchStart[0]) * 8);

            // dt is at least 1 so the division cannot be by zero. The speed is -dx * 90 / dt
            // clamped to ±maxScroll; dx 0.05 over 16 ms gives about -0.28.
            long dt = Math.max(1, time - (long)levelMap.scroller.lastTime);
            float speedNew = -(x - levelMap.scroller.touchStart[0]) * 3 * 30 / dt;
            speedNew = Math.max(-levelMap.scroller.maxScroll, speedNew);
            speedNew = Math.min(levelMap.scroller.maxScroll, speedNew);

            // Speeding up takes 80% of the gap to the new speed and slowing down takes 10%, so
            // flings build fast and fade gently; from 0 toward -0.28 the speed becomes -0.224.
            if (Math.abs(speedNew) > Math.abs(levelMap.scroller.scrollSpeed)) {
                levelMap.scroller.scrollSpeed += 0.8f * (speedNew - levelMap.scroller.scrollSpeed);
            } else {
                levelMap.scroller.scrollSpeed += 0.1f * (speedNew - levelMap.scroller.scrollSpeed);
            }

            // The stored start becomes the latest point, so the next event uses only the new
            // delta.
            levelMap.scroller.touchStart[0] = x;
            levelMap.scroller.lastTime = time;
        }

        // Same drag scheme for the leaderboard, measured in rows: a vertical delta of 0.1 with
        // 0.05 cells scrolls 2 rows, and the fling speed is capped by maxSpeed.
        if (options != null) {
            if(options.levelList.dragStart==null){
                if(options.rates.contains(x, y)) {
                    options.levelList.dragStart = new float[]{x, y};
                    options.levelList.lastScore = time;
                }
            }else{
                options.levelList.scrollBy(-(y - options.levelList.dragStart[1]) / options.levelList.cellSize);
                long dt = Math.max(1, time - options.levelList.lastScore);
                float speedNew = -(y - options.levelList.dragStart[1]) / options.levelList.cellSize * 30 / dt;
                speedNew=Math.max(-options.levelList.maxSpeed, speedNew);
                speedNew=Math.min(options.levelList.maxSpeed, speedNew);
                if(Math.abs(speedNew)>Math.abs(options.levelList.scrollSpeed)){
                    options.levelList.scrollSpeed+=.8f*(speedNew-options.levelList.scrollSpeed);
                }else{
                    options.levelList.scrollSpeed+=.1f*(speedNew-options.levelList.scrollSpeed);
                }
                options.levelList.dragStart[1]=y;
                options.levelList.lastScore = time;
            }
            // A touch on the name field opens the keyboard only when no list drag is active.
            if(options.nameField.contains(x, y)) {
                if (options.levelList.dragStart == null) {
                    // Open the keyboard with the cursor at the touched character
                    options.keyboard.visible = true;
                    // Maps the touch x to a fraction across the drawn text, 0 at its left edge and
                    // 1 at its right, from the field's drawn height, scale and the view aspect.
                    float textWidth = options.nameField.drawnHeight * navigator.context.viewHeight * options.nameField.scale / navigator.context.viewWidth;
                    float position = (x - options.nameField.centerX) / textWidth + 0.5f;
                    // The cursor is the index of the character before the insertion point, clamped
                    // to -1..length-1. With login "abcd" and position 0.6 it becomes 2, which
                    // NameField shows as "abc|d"; -1 puts the bar before the first character.
                    options.keyboard.cursor = (int) (position * GameActivity.getLogin().length());
                    options.keyboard.cursor = Math.max(-1, options.keyboard.cursor);
                    options.keyboard.cursor = Math.min(GameActivity.getLogin().length() - 1, options.keyboard.cursor);
                    Log.d("TMP", "keyBoard.editPosition=" + options.keyboard.cursor);
                    options.nameField.needsUpdate = true;
                }
            }
        }
    }

    /**
     * Dispatches a tap: top-level buttons, the rate button, then deselectAll, which also ends any
     * drag, then level cells, the name field and, when shown, each keyboard key. Every hit widget
     * gets onClick, not only the first.
     */
    @Override
    public void onClick(float clickX, float clickY) {

        for (SpriteButton b : buttons)
            if (b.contains(clickX, clickY))
                b.onClick();

        if (options != null && options.rateButton.contains(clickX, clickY))
            options.rateButton.onClick();

        deselectAll();
        // If several cells contain the point, each one's onClick runs; iterating backwards, the
        // smallest key is visited last and decides targetIndex.
        for (int i = levelMap.scroller.levelItems.size() - 1; i >= 0; i--) {
            LevelMap.Scroller.LevelItem c = levelMap.scroller.levelItems.valueAt(i);
            if (c.contains(clickX, clickY)) {
                c.onClick();
            }
        }

        if (options != null) {
            if (options.nameField.contains(clickX, clickY)) {
                options.nameField.onClick();
            }

            if (options.keyboard.visible) {
                for (ArrayList<SpriteButton> array : options.keyboard.rows) {
                    for (SpriteButton b2 : array) {
                        if (b2.contains(clickX, clickY))
                            b2.onClick();
                    }
                }
            }
        }

    }

    /**
     * Reports this screen to the log and to the analytics service.
     */
    @Override
    public void logScreen() {
        Log.i("TMP", "nextFragment= Menu");
        AppContext.getMainActivity().getMyAnalitics().logScreen("Menu");
    }

    /**
     * Pressed highlight follows the finger for top-level buttons and the rate button; level cells
     * and keys get no pressed state here.
     */
    @Override
    public void onSelect(float clickX, float clickY) {
        for (SpriteButton b : buttons)
            b.setPressed(b.contains(clickX, clickY));

        if (options != null)
            options.rateButton.setPressed(options.rateButton.contains(clickX, clickY));
    }

    /**
     * Clears every pressed state and ends both drags, so the next onMove must start inside the
     * frame or the rates area again.
     */
    @Override
    public void deselectAll() {
        for (SpriteButton b : buttons)
            b.setPressed(false);

        if (options != null) {
            options.rateButton.setPressed(false);
        }

        if (levelMap.scroller.touchStart != null) {
            levelMap.scroller.touchStart = null;
            levelMap.scroller.lastTime = null;
        }

        if(options != null && options.levelList.dragStart!=null) {
            options.levelList.dragStart = null;
            options.levelList.lastScore = null;
        }
    }

    /**
     * Hides the keyboard and flags the name field so its next update redraws it without the cursor
     * bar.
     */
    @Override
    public void onLeave() {
        if (options != null) {
            options.keyboard.visible = false;
            options.nameField.needsUpdate = true;
        }
    }

    /**
     * Refreshes the total score and, when there are no scores or the last entry's score differs
     * from it, closes any open rates socket and opens a new one. The scroll target then moves one
     * level forward, clamped to maxLevel, so 3 becomes 4 and maxLevel stays put; finally a game is
     * created for the current level id.
     */
    @Override
    public void onOpen() {
        AppContext.getMainActivity().updateScoreAllLevels();
        if ((scores == null)
                || (scores.get(scores.size()-1).score != AppContext.getMainActivity().getScoreAllLevels())) {
            GameRatesClient loader = AppContext.getMainActivity().loader;
            if (loader.client != null)
                GameRatesClient.RatesSocket.closeSocket(loader.client);
            AppContext.getMainActivity().updateScoreAllLevels();
            loader.client = loader.new RatesSocket();
        }
        levelMap.scroller.scrollBy(1.f);


        int levelId = GameActivity.getLevelId();
        AppContext.getMainActivity().createGame(levelId);
    }

    @Override
    public void onLayout() {
        AppContext.getMainActivity().updateScoreAllLevels();

        try {
            for (SpriteButton b : buttons) {
                b.layout();
            }
            if (scoreFields != null) {
                for (SpriteButton b : (ArrayList<SpriteButton>) (ArrayList) scoreFields) {
                    b.layout();
                }
            }

            levelMap.layout();

            if (options != null) {
                options.layoutAll();
            }
        } catch (Throwable e) {
            AppContext.getMainActivity().getMyAnalitics().sendError(e);
        }
    }

    /**
     * Back requests the engine's exit screen.
     */
    @Override
    public void onBack() {
        navigator.nextScreen = navigator.exitScreen;
    }

    /**
     * Leaderboard panel. Every widget is placed relative to header, and header's vertical position
     * depends on zoom, so changing zoom slides the whole panel. mode, flipped by the rate button,
     * is the value zoomTarget eases toward.
     */
    public class Options {

        /**
         * Starts at 2 while zoomTarget and mode start at 1, so the first update snaps zoom to 1
         * and runs layoutAll.
         */
        public float zoom = 2f;
        public float zoomTarget = 1f;
        public float zoomSpeed = 0.1f;

        /**
         * Full panel background; all other panel widgets derive their geometry from it.
         */
        public class RatesBackground extends
                SpriteButton {

            public RatesBackground() {
                super(navigator.context);

                backSprite.texture = null;

                backSprite.color = new float[]{1, 1, 1, 1};

                normalColor = backSprite.color;
                shadowSprite = null;
                imageSprite = null;
            }

            @Override
            public void onClick(){}

            @Override
            public void layout() {
                // Background texture limited to the smaller view side.
                if (backSprite.texture == null) {
                    int maxSize = (int) (Math.min(navigator.context.viewWidth, navigator.context.viewHeight) * 1f);
                    Log.d("TMP", "ratesfon maxSize=" + maxSize);
                    backSprite.texture = navigator.context.textures.new ResourceTexture(DrawableIds.rates_fon);
                    ((ResourceTexture) backSprite.texture).maxSize = maxSize;

                }

                // Half the screen wide in landscape, full width in portrait.
                if (navigator.context.aspectX > 1) {
                    width = 0.5f;
                } else
                    width = 1f;

                height = 0.5f;
                centerX = .5f;
                // With height 0.5, zoom 1 puts the center at 1.175 and zoom 0 puts it at 0.75,
                // where the panel's lower edge lands on 1.
                centerY = 1f - height / 2 + height * 0.85f * zoom;

                super.layout();
            }
        }

        /**
         * Inner frame holding the list rows. onMove starts a list drag only inside it, and the row
         * cells read its bounds.
         */
        public class RatesFrame extends
                SpriteButton {

            public RatesFrame() {
                super(navigator.context);

                backSprite.texture = null;

                backSprite.color = new float[]{1, 1, 1, 1};

                normalColor = backSprite.color;
                shadowSprite = null;
                imageSprite = null;
            }

            @Override
            public void onClick(){}

            @Override
            public void layout() {
                if (backSprite.texture == null) {
                    int maxSize = (int) (Math.min(navigator.context.viewWidth, navigator.context.viewHeight) * 1f);
                    Log.d("TMP", "ratesRamka maxSize=" + maxSize);
                    backSprite.texture = navigator.context.textures.new ResourceTexture(DrawableIds.frame1);
                    ((ResourceTexture) backSprite.texture).maxSize = maxSize;

                }

                // Shifted down by a tenth of the header height, 95% as wide and 70% as tall; a 0.5
                // header gives a 0.35 high frame.
                centerX = header.centerX;
                centerY = header.centerY + header.height * 0.1f;

                width = header.width * 0.95f;
                height = header.height * 0.7f;

                super.layout();
            }
        }

        public RatesBackground header;
        public RatesFrame rates;
        public int mode = 1;

        public RateButton rateButton;
        public NameButton settingsButton;
        public LevelList levelList;
        public Keyboard keyboard;
        public NameField nameField;


        /**
         * LevelList copies the scores reference at construction, and Options.update compares
         * against that copy to spot a new list.
         */
        public Options() {
            header = new RatesBackground();
            rates = new RatesFrame();
            rateButton = new RateButton();
            settingsButton = new NameButton();
            levelList = new LevelList();
            nameField = new NameField();
            keyboard = new Keyboard();
        }

        /**
         * Per-frame update, called from onDraw only while the last score matches the total. It
         * swaps in a new list when scores changed, eases zoom, updates the fixed widgets, advances
         * the list scroll, and updates the rows and, when shown, the keys.
         */
        public void update(){
            // A new scores list, compared by reference, releases the old rows' textures and builds
            // a fresh LevelList for it.
            if (levelList != null && scores != levelList.levels){
                Log.d("TMP", "levelRates!=loadedLevelRates " + scores+ "  "+levelList.levels);
                for (int i = 0; i < levelList.nameLabels.size(); i++) if (levelList.nameLabels.valueAt(i).imageSprite.texture != null) levelList.nameLabels.valueAt(i).imageSprite.texture.release();
                for (int i = 0; i < levelList.medals.size(); i++) if (levelList.medals.valueAt(i).imageSprite.texture != null) levelList.medals.valueAt(i).imageSprite.texture.release();
                for (int i = 0; i < levelList.scoreLabels.size(); i++) if (levelList.scoreLabels.valueAt(i).imageSprite.texture != null) levelList.scoreLabels.valueAt(i).imageSprite.texture.release();
                levelList = null;
            }
            if (levelList == null) {
                levelList = new LevelList();
                levelList.updateItems();
            }

            // zoomTarget steps by 0.1 toward mode and snaps when within a step, the same easing as
            // the level strip's vertical offset.
            if (Math.abs(zoomTarget - mode) < zoomSpeed)
                zoomTarget = mode;
            else if ((float) mode > zoomTarget)
                zoomTarget += zoomSpeed;
            else
                zoomTarget -= zoomSpeed;

            // layoutAll runs only when zoom changed, which keeps the per-frame cost low while the
            // panel is still.
            if (zoom != zoomTarget){
                zoom = zoomTarget;
                layoutAll();
            }

            header.update();
            rates.update();
            rateButton.update();
            settingsButton.update();

            // Same settling test as the level strip. While the list is not at rest and
            // scrollOffset lies in 0..visibleCount, scroll takes the offset and updateItems
            // applies friction and rebuilds the visible rows.
            if (levelList.scroll != levelList.scrollOffset || levelList.scrollSpeed != 0
                    || Math.abs((levelList.scroll + .5f) % 1 - .5f) > .05f) {
                if (levelList.scrollOffset >= 0 && levelList.scrollOffset <= levelList.visibleCount) {
                    levelList.scroll = levelList.scrollOffset;
                    levelList.updateItems();
                }
            }

            for (int i = 0; i < levelList.nameLabels.size(); i++) {
                levelList.nameLabels.valueAt(i).update();
            }
            for (int i = 0; i < levelList.medals.size(); i++) {
                levelList.medals.valueAt(i).update();
            }
            for (int i = 0; i < levelList.scoreLabels.size(); i++) {
                levelList.scoreLabels.valueAt(i).update();
            }

            nameField.update();

            // Keys are drawn only while the keyboard is visible.
            if (keyboard.visible) {
                for (ArrayList<SpriteButton> row : keyboard.rows) {
                    for (SpriteButton key : row) {
                        key.update();
                    }

                }
            }
        }

        /**
         * header is laid out first because the other widgets read its geometry, and rates before
         * the rows because updateItems reads rates.height. Keys are laid out even while hidden.
         */
        public void layoutAll(){
            header.layout();
            rates.layout();
            rateButton.layout();
            settingsButton.layout();
            levelList.updateItems();
            nameField.layout();
            for (ArrayList<SpriteButton> row : keyboard.rows) {
                for (SpriteButton key : row) {
                    key.layout();
                }

            }
        }

        /**
         * Scrolling leaderboard rows. Each entry index has a medal, a name and a score cell, kept
         * in three SparseArrays only for the visible rows; scroll is the fractional index of the
         * top row.
         */
        public class LevelList {
            public float cellSize;
            /**
             * Largest scroll offset; recomputed in updateItems from the entry count and the rows
             * that fit.
             */
            public int visibleCount = 10;
            /**
             * The scores list seen when this object was built; Options.update compares it by
             * reference.
             */
            public List<GameRatesClient.RatesSocket.RateEntry> levels;
            public float scrollOffset = 0;
            public float scroll = -1f;
            public float scrollSpeed = 0;
            public float maxSpeed = 5f;
            /**
             * Smaller than the level strip's friction, so a flung list coasts longer.
             */
            public float friction = 0.006f;
            public SparseArray<LevelMedal> medals = new SparseArray<LevelMedal>();
            public SparseArray<NameLabel> nameLabels = new SparseArray<NameLabel>();
            public SparseArray<ScoreLabel> scoreLabels = new SparseArray<ScoreLabel>();
            /**
             * Non-null while a list drag is active; only its y element is updated during the drag.
             */
            public float[] dragStart;
            /**
             * Time of the last list drag event, null when no drag is active.
             */
            public Long lastScore;

            public LevelList(){
                levels = scores;
            }

            /**
             * Returns at once when there is no entry list, leaving cellSize untouched. Otherwise
             * it sets the row height, applies inertia, trims the three caches to the visible
             * range, creates missing cells and lays out every cell.
             */
            public void updateItems(){

                if (levels == null){
                    return;
                }
                cellSize = navigator.context.aspectX > 1 ? 0.1f : 0.05f;
                // rowCount is how many cells fit the frame. For example, height 0.35 with cell
                // 0.05 gives 7 rows, and 20 scores then leave visibleCount 13 to scroll; fewer
                // scores than rows leave 0.
                int rowCount = (int) (rates.height / cellSize);
                visibleCount = Math.max(0, scores.size() - rowCount);
                // Same inertia as the level strip: decay by friction, then a weak pull toward the
                // nearest whole row once slower than friction.
                if(dragStart==null) {
                    if (Math.abs(scrollSpeed) < friction) {
                        if (Math.abs(scroll % 1) < 0.5f)
                            scrollSpeed = -Math.abs(scroll % 1) * friction;
                        else
                            scrollSpeed = (1 - Math.abs(scroll % 1)) * friction;
                    } else if (scrollSpeed > 0) scrollSpeed -= friction;
                    else scrollSpeed += friction;
                    scrollBy(scrollSpeed);
                }

                // A row counts as visible until more than 0.05 of it has scrolled off: scroll 2.04
                // gives start 2, scroll 2.1 gives start 3. end is scroll + rowCount - 1 cut to an
                // int and capped at 20, so scroll 2.1 with 7 rows gives 8.
                int start = (int) (Math.max(0,scroll)+0.95f);
                int end = Math.min(20, (int) (scroll + rowCount - 1));

                // Each cache drops cells outside start..end, releasing their textures, and walks
                // backwards because removal shifts positions.
                for (int i = nameLabels.size() - 1; i >= 0; i--) {
                    if (nameLabels.keyAt(i) < start || nameLabels.keyAt(i) > end) {
                        if (nameLabels.get(nameLabels.keyAt(i)).imageSprite.texture != null)
                            nameLabels.get(nameLabels.keyAt(i)).imageSprite.texture.release();
                        nameLabels.remove(nameLabels.keyAt(i));
                    }
                }
                for (int i = medals.size() - 1; i >= 0; i--) {
                    if (medals.keyAt(i) < start || medals.keyAt(i) > end) {
                        if (medals.get(medals.keyAt(i)).imageSprite.texture != null)
                            medals.get(medals.keyAt(i)).imageSprite.texture.release();
                        medals.remove(medals.keyAt(i));
                    }
                }
                for (int i = scoreLabels.size() - 1; i >= 0; i--) {
                    if (scoreLabels.keyAt(i) < start || scoreLabels.keyAt(i) > end) {
                        if (scoreLabels.get(scoreLabels.keyAt(i)).imageSprite.texture != null)
                            scoreLabels.get(scoreLabels.keyAt(i)).imageSprite.texture.release();
                        scoreLabels.remove(scoreLabels.keyAt(i));
                    }
                }
                // Cells are created only for indices that exist in the entry list.
                for (int i = start; i <= end; i++) {
                    if (i >= 0 && i < levels.size()) {
                        LevelMedal lm = medals.get(i);
                        if (lm == null) {
                            lm = new LevelMedal(navigator.context, i);
                            medals.put(i, lm);
                        }
                        NameLabel nl = nameLabels.get(i);
                        if (nl == null) {
                            nl = new NameLabel(navigator.context, i);
                            nameLabels.put(i, nl);
                        }
                        ScoreLabel sc = scoreLabels.get(i);
                        if (sc == null) {
                            sc = new ScoreLabel(navigator.context, i);
                            scoreLabels.put(i, sc);
                        }
                    }
                }

                for (int i = 0; i < nameLabels.size(); i++) {
                    NameLabel item = nameLabels.valueAt(i);
                    item.layout();
                }
                for (int i = 0; i < medals.size(); i++) {
                    LevelMedal item = medals.valueAt(i);
                    item.layout();
                }
                for (int i = 0; i < scoreLabels.size(); i++) {
                    ScoreLabel item = scoreLabels.valueAt(i);
                    item.layout();
                }
            }

            /**
             * Left column cell. Entries whose level field is 1, 2 or 3 show a gold, silver or
             * bronze image at full size factors; any other value is drawn as text.
             */
            public class LevelMedal extends SpriteButton {
                public int index;
                public Texture texture;

                public LevelMedal(Renderer context, int levelId) {
                    super(context);
                    index = levelId;
                    backSprite = null;
                    shadowSprite = null;

                    normalColor = new float[]{1, 1, 1, 1};
                    imageSprite.color = normalColor;
                }

                @Override
                public void onClick(){}

                @Override
                public void layout() {
                    if (texture == null) {
                        float[] scale = new float[1];
                        scale[0] = 1.f;

                        if (levels.get(index).level == 1) {
                            texture = navigator.context.textures.new ResourceTexture(DrawableIds.gold);
                            sizeFactors[0] = sizeFactors[1] = 1f;
                        } else if (levels.get(index).level == 2) {
                            texture = navigator.context.textures.new ResourceTexture(DrawableIds.silver);
                            sizeFactors[0] = sizeFactors[1] = 1f;
                        } else if (levels.get(index).level == 3) {
                            texture = navigator.context.textures.new ResourceTexture(DrawableIds.bronze);
                            sizeFactors[0] = sizeFactors[1] = 1f;
                        }else
                            texture = navigator.context.textures.new TextTexture("" + scores.get(index).level, navigator.context.fontSize, Color.WHITE, scale, navigator.context.fontSize);

                        this.scale = scale[0];
                        imageSprite.texture = texture;

                        // The last entry gets its blue channel set to 0, tinting it apart from the
                        // others; the name and score cells do the same.
                        if (index == levels.size() - 1) {
                            imageSprite.color[2] = 0;
                        }

                    }

                    // A tenth of the frame wide and centered 0.4 frame widths left of its middle.
                    // centerY = (index - scroll) * cellSize + cellSize / 2 + top; index 5, scroll
                    // 2, cell 0.05 and top 0.2 give 0.375.
                    width = Options.this.rates.width *.1f;
                    height = cellSize;
                    centerX = rates.centerX - Options.this.rates.width *.4f;
                    float top = rates.centerY - rates.height / 2;
                    centerY = (index - scroll) * cellSize + (cellSize / 2 + top);

                    super.layout();
                }
            }

            /**
             * Middle column cell showing the player name, 60% of the frame wide.
             */
            public class NameLabel extends SpriteButton {
                public int index;
                public Texture texture;

                public NameLabel(Renderer context, int levelId) {
                    super(context);
                    index = levelId;
                    backSprite = null;
                    shadowSprite = null;

                    normalColor = new float[]{1, 1, 1, 1};
                    imageSprite.color = normalColor;
                }

                @Override
                public void onClick(){}

                public String name;

                @Override
                public void update() {
                    // The last row is the player, whose name can change while the list is shown
                    if ((index == scores.size() - 1)){
                        String name2 = GameActivity.getLogin();
                        // A login shorter than two characters is shown as the enter-name prompt
                        // instead.
                        if (name2.length() < 2) {
                            name2 = AppContext.getContext().getString(StringIds.enterName);
                        }
                        // The texture is rebuilt only when the shown name changes, releasing the
                        // old one and relaying out with the new scale.
                        if (name == null || !(name.equals(name2))) {
                            if (texture != null)
                                texture.release();
                            float[] scale = new float[1];
                            scale[0] = 0.f;
                            name = name2;
                            texture = navigator.context.textures.new TextTexture(name, navigator.context.fontSize, Color.WHITE, scale, navigator.context.fontSize);
                            this.scale = scale[0];
                            imageSprite.texture = texture;
                            layout();
                        }
                    }
                    super.update();
                }

                /**
                 * On first layout the name comes from the entry itself, with the same
                 * two-character rule as update.
                 */
                @Override
                public void layout() {
                    if (texture == null) {
                        float[] scale = new float[1];
                        scale[0] = 0.f;
                        name = levels.get(index).playerName;
                        if (name.length() < 2) {
                            name = AppContext.getContext().getString(StringIds.enterName);
                        }
                        texture = navigator.context.textures.new TextTexture(name, navigator.context.fontSize, Color.WHITE, scale, navigator.context.fontSize);
                        this.scale = scale[0];
                        imageSprite.texture = texture;
                        if (index == levels.size() - 1) {
                            imageSprite.color[2] = 0;
                        }
                    }

                    width = rates.width * 0.6f;
                    height = cellSize;
                    centerX = Options.this.rates.centerX;
                    float top = Options.this.rates.centerY - rates.height / 2;
                    centerY = (index - scroll) * cellSize + (cellSize / 2 + top);

                    super.layout();
                }
            }

            /**
             * Right column cell with the entry's score, 15% of the frame wide and centered 0.4
             * frame widths right of its middle.
             */
            public class ScoreLabel extends SpriteButton {
                public int index;
                public Texture texture;

                public ScoreLabel(Renderer context, int levelId) {
                    super(context);
                    index = levelId;
                    backSprite = null;
                    shadowSprite = null;

                    imageSprite.color = new float[]{1, 1, 1, 1};
                }

                @Override
                public void onClick(){}

                @Override
                public void layout() {
                    if (texture == null) {
                        float[] scale = new float[1];
                        scale[0] = 0.f;
                        texture = navigator.context.textures.new TextTexture("" + scores.get(index).score, navigator.context.fontSize, Color.WHITE, scale, navigator.context.fontSize);
                        this.scale = scale[0];
                        imageSprite.texture = texture;
                        if (index == levels.size() - 1) {
                            imageSprite.color[2] = 0;
                        }
                    }

                    width = rates.width * .15f;
                    height = cellSize;
                    centerX = Options.this.rates.centerX + Options.this.rates.width *.4f;
                    float top = rates.centerY - Options.this.rates.height / 2;
                    centerY = (index - scroll) * cellSize + (cellSize / 2 + top);

                    super.layout();
                }
            }

            public void scrollBy(float y) {
                // The offset is clamped to 0..visibleCount.
                scrollOffset = Math.min(Math.max(0, scrollOffset + y), visibleCount);
            }
        }

        /**
         * Shows the login being edited, with a "|" bar at the cursor while the keyboard is open.
         * It relayouts only when needsUpdate is set and queues its own sprites in its update
         * instead of calling the base update.
         */
        public class NameField extends
                SpriteButton {
            public String shownText;
            public boolean needsUpdate = false;
            public Texture texture;

            public NameField() {
                super(navigator.context);

                backSprite.texture = navigator.context.textures.new ResourceTexture(DrawableIds.frame1);
                shadowSprite = null;
            }
            @Override
            public void onClick(){}

            @Override
            public void update() {
                if (needsUpdate){
                    layout();
                    needsUpdate=false;
                }
                // Nothing is queued while the renderer's node list is empty; otherwise each sprite
                // is put under the next free key, after everything queued so far.
                if (AppContext.getMainActivity().getGlesView().renderer.interfaceProgram.nodeListPlugin.nodes.size() == 0)
                    return;
                // Queue the sprites directly so the field is drawn on top
                if (backSprite != null) {
                    AppContext.getMainActivity().getGlesView().renderer.interfaceProgram.nodeListPlugin.nodes.put(
                            AppContext.getMainActivity().getGlesView().renderer.interfaceProgram.nodeListPlugin.nodes.size(), backSprite);
                }

                if (shadowSprite != null) {
                    AppContext.getMainActivity().getGlesView().renderer.interfaceProgram.nodeListPlugin.nodes.put(
                            AppContext.getMainActivity().getGlesView().renderer.interfaceProgram.nodeListPlugin.nodes.size(), shadowSprite);
                }

                if (imageSprite != null) {
                    AppContext.getMainActivity().getGlesView().renderer.interfaceProgram.nodeListPlugin.nodes.put(
                            AppContext.getMainActivity().getGlesView().renderer.interfaceProgram.nodeListPlugin.nodes.size(), imageSprite);
                }
            }

            @Override
            public void layout() {
                // While the keyboard is open the cursor is clamped to -1..length-1 and the bar
                // goes after cursor + 1 characters: "abcd" with cursor -1 shows "|abcd" and with
                // cursor 3 shows "abcd|". An empty login shows just "|" while editing and the
                // prompt otherwise.
                String s = GameActivity.getLogin();

                if(keyboard.visible){
                    keyboard.cursor=Math.max(-1, keyboard.cursor);
                    keyboard.cursor=Math.min(s.length()-1, keyboard.cursor);
                    s=s.substring(0, keyboard.cursor + 1)+"|"+s.substring(keyboard.cursor+1, s.length());
                }else if (s.length() < 1) {
                    s = AppContext.getContext().getString(StringIds.enterName);

                }
                // A new text texture is built only when the displayed string changes, releasing
                // the previous one.
                if (!s.equals(shownText)) {
                    float[] scale = new float[1];
                    scale[0] = 1.f;
                    if (texture != null) {
                        texture.release();
                    }
                    texture = navigator.context.textures.new TextTexture(s, navigator.context.fontSize, Color.WHITE, scale, navigator.context.fontSize);
                    this.scale = scale[0];
                    imageSprite.texture = texture;
                    shownText = s;
                }

                // Placed in the right part of the header row 0.3 header heights above its center,
                // next to the name label on the left.
                width = header.width * 0.4f;
                height = header.height * 0.1f;

                centerX = header.centerX + header.width * 0.2f;
                centerY = header.centerY - header.height * 0.3f;

                super.layout();

            }
        }

        /**
         * On-screen keyboard of five rows. cursor is the index of the character before the
         * insertion point, with -1 meaning the start; uppercase applies to the next letter and
         * resets after each insert.
         */
        public class Keyboard {
            public boolean visible = false;
            public ArrayList<ArrayList<SpriteButton>> rows = new ArrayList<ArrayList<SpriteButton>>();
            public boolean uppercase = true;
            /**
             * KeyButton recognises the ok, back and up keys by reference against these fields,
             * since the constructor passes these same String objects.
             */
            public String okLabel = "Ok";
            public String backLabel = "back";
            public String upLabel = "up";
            public int cursor;

            /**
             * One key; row and column must match its place in rows, because layout sizes it from
             * its row's length and places it by column.
             */
            public class KeyButton extends
                    SpriteButton {
                public int row, column;
                public String label;
                public Texture labelTexture, upperTexture;

                public KeyButton(String text, int rowN, int col) {
                    super(navigator.context);
                    row = rowN;
                    column = col;
                    label = text;

                    backSprite.texture = navigator.context.textures.new ResourceTexture(DrawableIds.frame1);
                    shadowSprite = null;
                    backSprite.color = new float[]{1, 1, 1, 1};
                    sizeFactors[0] = 0.9f;

                }
                /**
                 * Texture is chosen each frame, so pressing up changes every letter key on the
                 * next frame.
                 */
                @Override
                public void update(){
                    if (uppercase)
                        imageSprite.texture = upperTexture;
                    else
                        imageSprite.texture = labelTexture;

                    super.update();
                }


                @Override
                public void layout() {
                    // Textures are created once. Back and up show images for both cases; letter
                    // keys get lower and upper text textures forced to the same size.
                    if (labelTexture == null) {
                        float[] scale = new float[1];
                        scale[0] = 1.f;
                        if (label == backLabel) {
                            upperTexture = labelTexture = navigator.context.textures.new ResourceTexture(DrawableIds.back);
                        } else if (label == upLabel) {
                            upperTexture = labelTexture = navigator.context.textures.new ResourceTexture(DrawableIds.up);
                        } else {
                            upperTexture = navigator.context.textures.new TextTexture(label.toUpperCase(), navigator.context.fontSize, Color.WHITE, scale, navigator.context.fontSize);
                            labelTexture = navigator.context.textures.new TextTexture(label, navigator.context.fontSize, Color.WHITE, scale, navigator.context.fontSize);
                            // Both cases share one texture size so the letters do not jump when switching case
                            ((TextTexture) upperTexture).textureSize = ((TextTexture) labelTexture).textureSize = Math.max(((TextTexture) upperTexture).textureSize, ((TextTexture) labelTexture).textureSize);
                        }

                        this.scale = scale[0];
                        imageSprite.texture = labelTexture;
                        imageSprite.color[2] = 0;
                    }

                    // Each key is 1/row-size wide and 0.07 high: the ten-key rows give 0.1 wide
                    // keys, the seven-key row about 0.143. Row 0 is centered at y 0.965 and row 4
                    // at 0.685.
                    float btnWidth = 1f / rows.get(row).size();
                    float btnHeight = .07f;

                    width = btnWidth;
                    height = btnHeight;

                    centerX = btnWidth / 2 + btnWidth * column;
                    centerY = 1f - btnHeight / 2 - btnHeight * row;

                    super.layout();
                }

                /**
                 * Edits the stored login at the clamped cursor. ok hides the keyboard; back
                 * deletes the character before the insertion point and moves left, so "abcd" with
                 * cursor 2 becomes "abd" with cursor 1, and does nothing at -1; up toggles case.
                 */
                @Override
                public void onClick() {
                    String name = GameActivity.getLogin();
                    keyboard.cursor = Math.max(-1, keyboard.cursor);
                    keyboard.cursor = Math.min(name.length() - 1, keyboard.cursor);
                    if (label == okLabel) {
                        keyboard.visible = false;
                        nameField.needsUpdate=true;
                    } else if (label == backLabel) {
                        int cursor = keyboard.cursor;
                        if(cursor>-1) {
                            name = name.substring(0, keyboard.cursor) + name.substring(keyboard.cursor + 1, name.length());
                            SettingsStore.putString("login", AppContext.getContext(), name);
                            keyboard.cursor=cursor-1;
                        }
                    } else if (label == upLabel) {
                        keyboard.uppercase = !keyboard.uppercase;
                    } else {
                        // Inserts stop once the login is longer than 15 characters, so it tops out
                        // at 16.
                        if (name.length() > 15) {
                            return;
                        }
                        // Inserts after the cursor and moves it past the new character: "ab" with
                        // cursor 1 and key "c" gives "abc" with cursor 2. The result is written
                        // under the "login" key and case drops to lower.
                        name = name.substring(0, keyboard.cursor+1) + (keyboard.uppercase ? label.toUpperCase() : label) + name.substring(keyboard.cursor + 1, name.length());
                        SettingsStore.putString("login", AppContext.getContext(), name);
                        keyboard.cursor++;
                        keyboard.uppercase = false;
                    }

                    Log.d("TMP", "keyBoard.editPosition=" + keyboard.cursor);
                    // Every key, including a blocked insert of nothing, flags the name field to
                    // redraw; the early return above skips this.
                    nameField.needsUpdate = true;
                }
            }

            /**
             * Builds the rows top to bottom; each key's row and column arguments match its list
             * position, which layout relies on.
             */
            public Keyboard() {
                ArrayList<SpriteButton> row = new ArrayList<SpriteButton>();
                row.add(new KeyButton("!", 0, 0));
                row.add(new KeyButton("@", 0, 1));
                row.add(new KeyButton("^", 0, 2));
                row.add(new KeyButton(".", 0, 3));
                row.add(new KeyButton("_", 0, 4));
                row.add(new KeyButton(",", 0, 5));
                row.add(new KeyButton(okLabel, 0, 6));
                rows.add(row);

                row = new ArrayList<SpriteButton>();
                row.add(new KeyButton(upLabel, 1, 0));
                row.add(new KeyButton("z", 1, 1));
                row.add(new KeyButton("x", 1, 2));
                row.add(new KeyButton("c", 1, 3));
                row.add(new KeyButton("v", 1, 4));
                row.add(new KeyButton("b", 1, 5));
                row.add(new KeyButton("n", 1, 6));
                row.add(new KeyButton("m", 1, 7));
                row.add(new KeyButton(backLabel, 1, 8));
                rows.add(row);

                row = new ArrayList<SpriteButton>();
                row.add(new KeyButton("a", 2, 0));
                row.add(new KeyButton("s", 2, 1));
                row.add(new KeyButton("d", 2, 2));
                row.add(new KeyButton("f", 2, 3));
                row.add(new KeyButton("g", 2, 4));
                row.add(new KeyButton("h", 2, 5));
                row.add(new KeyButton("j", 2, 6));
                row.add(new KeyButton("k", 2, 7));
                row.add(new KeyButton("l", 2, 8));
                rows.add(row);

                row = new ArrayList<SpriteButton>();
                row.add(new KeyButton("q", 3, 0));
                row.add(new KeyButton("w", 3, 1));
                row.add(new KeyButton("e", 3, 2));
                row.add(new KeyButton("r", 3, 3));
                row.add(new KeyButton("t", 3, 4));
                row.add(new KeyButton("y", 3, 5));
                row.add(new KeyButton("u", 3, 6));
                row.add(new KeyButton("i", 3, 7));
                row.add(new KeyButton("o", 3, 8));
                row.add(new KeyButton("p", 3, 9));
                rows.add(row);

                row = new ArrayList<SpriteButton>();
                row.add(new KeyButton("1", 4, 0));
                row.add(new KeyButton("2", 4, 1));
                row.add(new KeyButton("3", 4, 2));
                row.add(new KeyButton("4", 4, 3));
                row.add(new KeyButton("5", 4, 4));
                row.add(new KeyButton("6", 4, 5));
                row.add(new KeyButton("7", 4, 6));
                row.add(new KeyButton("8", 4, 7));
                row.add(new KeyButton("9", 4, 8));
                row.add(new KeyButton("0", 4, 9));
                rows.add(row);
            }
        }

        /**
         * Static label showing the enter-name prompt to the left of the name field; clicks do
         * nothing.
         */
        public class NameButton extends SpriteButton {

            public NameButton() {
                super(navigator.context);
                backSprite = null;
                shadowSprite = null;
                sizeFactors[1] = 0.9f;
            }
            @Override
            public void onClick(){}

            public Texture nameTexture;

            @Override
            public void layout() {
                if (nameTexture == null) {
                    float[] scale = new float[1];
                    scale[0] = 0.f;
                    nameTexture = navigator.context.textures.new TextTexture(AppContext.getContext().getString(StringIds.enterName), navigator.context.fontSize, Color.WHITE, scale, navigator.context.fontSize);
                    this.scale = scale[0];
                    imageSprite.texture = nameTexture;
                    imageSprite.color[2] = 0;
                }

                // Centered 0.2 header widths left of center at the same height as the name field.
                width = header.width * 0.3f;
                height = header.height * 0.12f;
                centerX = header.centerX - header.width * 0.2f;
                centerY = header.centerY - header.height * 0.3f;

                super.layout();
            }
        }

        /**
         * Button labelled with the game rates string that slides the panel in and out.
         */
        public class RateButton extends SpriteButton {

            public RateButton() {
                super(navigator.context);
                sizeFactors[1] = 0.9f;
            }
            @Override
            public void onClick(){
                // Flips mode between 0 and 1, which Options.update then eases zoom toward; the
                // keyboard is also hidden and the name field flagged to drop its cursor bar.
                mode = (mode + 1) % 2;
                keyboard.visible = false;
                nameField.needsUpdate = true;
            }
            public Texture labelTexture;

            @Override
            public void layout() {
                if (labelTexture == null) {
                    float[] scale = new float[1];
                    scale[0] = 0.f;
                    labelTexture = navigator.context.textures.new TextTexture(AppContext.getContext().getString(StringIds.gameRates), navigator.context.fontSize, Color.WHITE, scale, navigator.context.fontSize);
                    this.scale = scale[0];
                    imageSprite.texture = labelTexture;
                }

                // Widest of the header widgets, 60% of the header, placed 0.43 header heights
                // above its center, above the name row.
                width = header.width * 0.6f;
                height = header.height * 0.12f;
                centerX = header.centerX;
                centerY = header.centerY - header.height * 0.43f;

                super.layout();

            }
        }
    }
}
