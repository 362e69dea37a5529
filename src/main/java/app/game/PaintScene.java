package app.game;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.util.Log;

import java.util.ArrayList;

import app.settings.SettingsStore;

/**
 * The dress-up screen. The scene code builds its panels (the girl's dress, hair and hat choices and
 * a colour panel); the panels add themselves to panels, and this screen lays them out, draws them
 * and passes touches to them. Choices and colours are written into the shared arrays the girl is
 * drawn from and saved under each panel's key.
 */
public class PaintScene extends InputHandler {
    public GameEngine game;
    /** Whether the palette bitmap is filtered when it is drawn scaled. */
    public boolean smoothEdges = true;
    public final ArrayList<Panel> panels = new ArrayList<>();

    public PaintScene(GameEngine game) {
        this.game = game;
    }

    /**
     * Every panel adds itself to panels when it is built and never leaves the list. That order
     * sets drawing order and which panel gets a tap first.
     */
    public abstract class Panel {
        public final ArrayList<SpriteButton> buttons = new ArrayList<>();

        public Panel() {
            panels.add(this);
        }

        /** Places the panel's buttons inside the given box, in view fractions. */
        public abstract void layout(float left, float top, float right, float bottom);

        /** A tap: returns whether the panel took it. */
        public abstract boolean onClick(float x, float y);

        /** A press or a drag. */
        public void onSelect(float x, float y) {
        }

        public void addToScene() {
            for (SpriteButton b : buttons) {
                b.addToScene();
            }
        }

        public void deselectAll() {
            for (SpriteButton b : buttons) {
                b.setPressed(false);
            }
        }
    }

    /**
     * A row of outfit choices. The first button, without a price, shows the current outfit; the
     * priced buttons are the choices, numbered in the order they are made.
     */
    public class LevelsPanel extends Panel {
        public final int[] selected;
        public final String key;
        public float sizeRatio = 0.15f;
        /** While locked nothing can be chosen. */
        public boolean locked = true;
        public String collectMessage;
        /** Lets a second tap on the chosen item take it off, which leaves -1. */
        public boolean autoSelect;
        public final ArrayList<LevelButton> choices = new ArrayList<>();
        public SpriteButton messageLabel;
        /**
         * The draws left to show the message; addToScene counts it down once per draw.
         */
        public int messageFrames;

        public LevelsPanel(int[] selected, String key) {
            this.selected = selected;
            this.key = key;
        }

        /** Takes the saved choice when it is still there and affordable, or -1 where allowed. */
        public void restoreSelection() {
            Integer saved = SettingsStore.getInteger(key, App.getContext());
            if (saved == null) {
                return;
            }
            // A saved index that is out of range or now too dear is ignored, and selected keeps
            // its value. -1 is taken only with autoSelect.
            if ((saved == -1 && autoSelect) || (saved >= 0 && saved < choices.size() && affordable(saved))) {
                selected[0] = saved;
            }
        }

        /**
         * index counts in choices, not buttons; the unpriced button is never in choices.
         */
        public boolean affordable(int index) {
            return choices.get(index).price <= App.getMainActivity().getScoreAllLevels();
        }

        /** Returns whether the choice was taken. */
        public boolean choose(int index) {
            if (locked) {
                return false;
            }
            if (!affordable(index)) {
                showMessage();
                return false;
            }
            // With autoSelect, choosing the chosen index again gives -1. The result is saved at
            // once and the previews are redrawn.
            selected[0] = (autoSelect && selected[0] == index) ? -1 : index;
            SettingsStore.putInt(key, App.getContext(), selected[0]);
            refreshPreviews();
            return true;
        }

        public void showMessage() {
            if (collectMessage == null) {
                return;
            }
            // The label is made once, so it keeps the text collectMessage had the first time.
            if (messageLabel == null) {
                messageLabel = new Label(collectMessage);
            }
            messageFrames = 90;
            Log.d("TMP", "PaintScene " + key + ": " + collectMessage);
        }

        @Override
        public void layout(float left, float top, float right, float bottom) {
            // The side in pixels is the least of sizeRatio times the shorter view side, the box
            // width shared by all buttons, and the box height. Example: a 1000x500 view, a 0.66 by
            // 0.3 box and five buttons give 75, 132 and 150, so side is 75 px, w = 0.075 and h =
            // 0.15.
            float side = Math.min(sizeRatio * Math.min(game.context.viewWidth, game.context.viewHeight),
                    Math.min((right - left) * game.context.viewWidth / buttons.size(), (bottom - top) * game.context.viewHeight));
            float w = side / game.context.viewWidth;
            float h = side / game.context.viewHeight;
            for (int i = 0; i < buttons.size(); i++) {
                SpriteButton b = buttons.get(i);
                b.width = w;
                b.height = h;
                b.centerX = left + w * (i + 0.5f);
                b.centerY = top + h * 0.5f;
                b.layout();
            }
            if (messageLabel != null) {
                messageLabel.width = right - left;
                messageLabel.height = h * 0.5f;
                messageLabel.centerX = (left + right) / 2;
                messageLabel.centerY = top + h * 0.5f;
                messageLabel.layout();
            }
        }

        @Override
        public void addToScene() {
            for (int i = 0; i < choices.size(); i++) {
                choices.get(i).setPressed(i == selected[0]);
            }
            super.addToScene();
            // The message is added after the buttons so it draws over them. messageLabel is always
            // set when messageFrames is above zero.
            if (messageFrames > 0) {
                messageFrames--;
                messageLabel.layout();
                messageLabel.addToScene();
            }
        }

        @Override
        public boolean onClick(float x, float y) {
            for (int i = 0; i < choices.size(); i++) {
                // A tap on any choice is consumed, even when choose refuses it.
                if (choices.get(i).contains(x, y)) {
                    choose(i);
                    return true;
                }
            }
            return false;
        }

        public class LevelButton extends SpriteButton {
            /** The price in crystals, or -1 for the button that shows the current outfit. */
            public final int price;

            public LevelButton(TextureCache.Texture texture) {
                this(texture, -1);
            }

            public LevelButton(TextureCache.Texture texture, int price) {
                super(game.context, texture);
                this.price = price;
                // Buttons take their row position in creation order. Only priced ones become
                // choices, so choice numbers skip the unpriced button.
                buttons.add(this);
                if (price >= 0) {
                    choices.add(this);
                }
            }

            @Override
            public void onClick() {
            }
        }
    }

    /**
     * A palette and one swatch for each coloured part. The chosen swatch takes the colour picked on
     * the palette.
     */
    public class ColorPanel extends Panel {
        /** Saturation at the top edge of the palette. */
        public float minValue = 0.45f;
        /** Height, from the top, where the colours are full. */
        public float cross = 0.4f;
        /** Brightness at the bottom edge of the palette. */
        public float maxValue = 0.4f;
        public final GradientBar gradientBar = new GradientBar();
        public ColorSwatch palette;
        public final ArrayList<ColorSwatch> swatches = new ArrayList<>();
        public ColorSwatch selectedSwatch;

        public class GradientBar {
            public final Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);

            public void paint() {
                for (int x = 0; x < image.getWidth(); x++) {
                    for (int y = 0; y < image.getHeight(); y++) {
                        image.setPixel(x, y, colorAt((x + 0.5f) / image.getWidth(), (y + 0.5f) / image.getHeight()));
                    }
                }
            }
        }

        /**
         * Hue runs along u. Down to cross the colour goes from pale (saturation minValue) to full;
         * below it, it darkens to the brightness maxValue.
         */
        public int colorAt(float u, float v) {
            u = Math.max(0, Math.min(1, u));
            v = Math.max(0, Math.min(1, v));
            // Example with the defaults: v = 0.2 gives saturation 0.45 + 0.55 × 0.5 = 0.725 at
            // full brightness; v = 1 gives full saturation at brightness 0.4.
            float saturation = v < cross ? minValue + (1 - minValue) * v / cross : 1;
            float value = v < cross ? 1 : 1 - (1 - maxValue) * (v - cross) / (1 - cross);
            return Color.HSVToColor(new float[]{u * 359.9f, saturation, value});
        }

        @Override
        public void layout(float left, float top, float right, float bottom) {
            // The palette is square in pixels and takes at most 60% of the box height. The swatch
            // row gets the space below it.
            float side = Math.min((right - left) * game.context.viewWidth, (bottom - top) * game.context.viewHeight * 0.6f);
            palette.width = side / game.context.viewWidth;
            palette.height = side / game.context.viewHeight;
            palette.centerX = (left + right) / 2;
            palette.centerY = top + palette.height / 2;
            palette.layout();
            float rowTop = top + palette.height;
            float w = (right - left) / swatches.size();
            // Swatches share the width and are square in pixels unless the space left below the
            // palette is shorter.
            float h = Math.min(bottom - rowTop, w * game.context.viewWidth / game.context.viewHeight);
            for (int i = 0; i < swatches.size(); i++) {
                ColorSwatch s = swatches.get(i);
                s.width = w;
                s.height = h;
                s.centerX = left + w * (i + 0.5f);
                s.centerY = rowTop + h / 2;
                s.layout();
            }
        }

        @Override
        public void addToScene() {
            palette.addToScene();
            for (ColorSwatch s : swatches) {
                // Swatches with enabled[0] false are neither drawn nor tappable; the flag is read
                // again each frame.
                if (s.enabled[0]) {
                    s.setPressed(s == selectedSwatch);
                    s.addToScene();
                }
            }
        }

        @Override
        public boolean onClick(float x, float y) {
            // Only swatches are checked here; the palette reacts to presses and drags through
            // onSelect.
            for (ColorSwatch s : swatches) {
                if (s.enabled[0] && s.contains(x, y)) {
                    selectedSwatch = s;
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onSelect(float x, float y) {
            if (palette.contains(x, y)) {
                // Converts the point to palette fractions, 0 at the top left corner and 1 at the
                // bottom right.
                pick((x - palette.centerX) / palette.width + 0.5f, (y - palette.centerY) / palette.height + 0.5f);
            }
        }

        /** Gives the selected swatch the palette colour at (u, v) and saves it. */
        public void pick(float u, float v) {
            if (selectedSwatch == null || !selectedSwatch.enabled[0]) {
                return;
            }
            int color = colorAt(u, v);
            selectedSwatch.setColor(color);
            SettingsStore.putInt(selectedSwatch.key, App.getContext(), color);
            refreshPreviews();
        }

        public class ColorSwatch extends SpriteButton {
            public float[] color;
            public String key;
            public final boolean[] enabled = {true};

            /** The palette itself, drawn from the gradient bitmap. */
            public ColorSwatch(TextureCache.Texture texture) {
                super(game.context, texture);
                // The bitmap is painted when the palette is built, from the current cross,
                // minValue and maxValue. Later changes to them do not repaint it.
                gradientBar.paint();
                if (texture != null) {
                    texture.minFilter = texture.magFilter = smoothEdges ? GLES20.GL_LINEAR : GLES20.GL_NEAREST;
                }
                palette = this;
                buttons.add(this);
            }

            /**
             * A part's swatch: color is the part's colour array. It starts with the saved colour,
             * or the palette colour at point.
             */
            public ColorSwatch(TextureCache.Texture texture, float[] color, float[] point, String key) {
                super(game.context, texture);
                this.color = color;
                this.key = key;
                Integer saved = SettingsStore.getInteger(key, App.getContext());
                // Saved colours are packed colour ints. Only red, green and blue go into the
                // array; its other entries are left as they are.
                setColor(saved != null ? saved : colorAt(point[0], point[1]));
                swatches.add(this);
                buttons.add(this);
                if (selectedSwatch == null) {
                    selectedSwatch = this;
                }
            }

            public void setColor(int c) {
                color[0] = Color.red(c) / 255f;
                color[1] = Color.green(c) / 255f;
                color[2] = Color.blue(c) / 255f;
            }

            @Override
            public void onClick() {
            }
        }
    }

    /** A line of text over a panel. */
    public class Label extends SpriteButton {
        public Label(String text) {
            super(game.context, null);
            float[] size = new float[1];
            imageSprite.texture = game.context.textures.new TextTexture(text, game.context.fontSize, Color.WHITE, size, game.context.fontSize);
            scale = size[0];
            shadowSprite = null;
        }

        @Override
        public void onClick() {
        }
    }

    /** Makes every girl preview render again, so it shows the new outfit. */
    public void refreshPreviews() {
        for (Panel p : panels) {
            for (SpriteButton b : p.buttons) {
                if (b.imageSprite != null && b.imageSprite.texture instanceof TextureCache.FramebufferTexture) {
                    ((TextureCache.FramebufferTexture) b.imageSprite.texture).rendered = false;
                }
            }
        }
    }

    @Override
    public void onLayout() {
        // Choice rows on the left, one under another; the colour panel on the right.
        int rows = 0;
        for (Panel p : panels) {
            if (p instanceof LevelsPanel) rows++;
        }
        int row = 0;
        for (Panel p : panels) {
            if (p instanceof LevelsPanel) {
                // The rows share 94% of the height equally. With three rows, row 0 runs from 0.03
                // to about 0.343.
                p.layout(0.02f, 0.03f + row * 0.94f / rows, 0.68f, 0.03f + (row + 1) * 0.94f / rows);
                row++;
            } else {
                p.layout(0.72f, 0.05f, 0.98f, 0.95f);
            }
        }
    }

    @Override
    public void onOpen() {
        // Refreshes the total score that affordable compares prices against.
        AppContext.getMainActivity().updateScoreAllLevels();
    }

    @Override
    public void onDraw() {
        for (Panel p : panels) {
            p.addToScene();
        }
    }

    @Override
    public void onSelect(float x, float y) {
        for (Panel p : panels) {
            p.onSelect(x, y);
        }
    }

    @Override
    public void onMove(float x, float y, long time) {
    }

    @Override
    public void onClick(float x, float y) {
        for (Panel p : panels) {
            // The first panel in creation order that takes the tap ends the search.
            if (p.onClick(x, y)) {
                return;
            }
        }
    }

    @Override
    public void deselectAll() {
        for (Panel p : panels) {
            p.deselectAll();
        }
    }

    @Override
    public void onLeave() {
    }

    @Override
    public void logScreen() {
        Log.i("TMP", "nextFragment= Paint");
        AppContext.getMainActivity().getMyAnalitics().logScreen("Paint");
    }

    @Override
    public void onBack() {
        game.nextScreen = game.levelMenu;
    }
}
