package app.game;

import app.game.TextureCache.TextTexture;
import app.game.TextureCache.Texture;

/**
 * Rectangular button in view fractions: centerX and centerY from the top left corner, width and
 * height as parts of view width and height.
 */
public abstract class SpriteButton {
    public volatile float centerX;
    public volatile float centerY;
    public volatile float width;
    public volatile float height;

    public RenderNode backSprite;
    public RenderNode shadowSprite;
    public RenderNode imageSprite;
    public Renderer scene;
    /**
     * These are the renderer's own arrays. setPressed swaps references, so every button shows any
     * change made to them.
     */
    public float[] normalColor = MainActivity.getMainActivity().getGlesView().renderer.normal;
    public float[] pressedColor = MainActivity.getMainActivity().getGlesView().renderer.pressed;

    public float scale = 1.0f; // Во сколько раз размер текстуры должен превосходить разрешение, в котором он нужен,чтобы он не казался размытым

    // фактор относительного размера картинки
    public float[] sizeFactors = new float[]{0.8f, 0.6f};
    public float drawnHeight; // Вечтикальный размер нарисованной картинки

    /**
     * With no texture, the image sprite still exists but has a null texture.
     */
    public SpriteButton(Renderer renderer) {
        this(renderer, null);
    }

    public SpriteButton(Renderer renderer, Texture texture) {
        scene = renderer;
        float[] tempModel = new float[16];
        // Back and shadow sprites share one model matrix array, so positioning the back also moves
        // the shadow.
        RenderNode backSprite = new RenderNode(renderer.planeFigure, 0, renderer.button1Background, tempModel);
        backSprite.color = normalColor;
        this.backSprite = backSprite;
        this.shadowSprite = new RenderNode(renderer.planeFigure, 0, renderer.button1Decor, tempModel);
        // The image has its own matrix so it can be sized apart from the back.
        this.imageSprite = new RenderNode(renderer.planeFigure, 0, texture, new float[16]);
    }

    public void setPressed(boolean pressed) {
        if (backSprite != null) {
            if (pressed) {
                // Only the back changes colour; the image and shadow stay as they are.
                backSprite.color = pressedColor;
            } else {
                backSprite.color = normalColor;
            }
        }
    }

    /**
     * Установка модели и настроек кнопки с учетом текущей позиции и размера
     */
    public void layout() {

        if (backSprite != null) {
            // Converts view fractions to GL clip space: x from 0..1 to -1..1, y flipped because
            // the view's y grows downward. Full size is twice the fraction.
            backSprite.setModelMatrix(2 * centerX - 1.0f, -2 * centerY + 1.0f, 0f, 2 * width, 2 * height, 1.0f, 0.0f, 0.0f, 0.0f);
        }
        if (imageSprite != null) {
            // By default the image gets 80% of the width and 60% of the height.
            layoutImage(width * sizeFactors[0], height * sizeFactors[1], imageSprite.texture, scale);
        }

    }

    // Настарока модели спрайта с параметрами с учетом их реального размера текстуры и целевого размера
    //
    //    float width; // Целевой размер спрайта на экране, относительно ширины вью
    //    float height;  // целевой размер спрайта на экране, относительно высоты вью
    private void layoutImage(float width, float height, Texture texture, float scale) {
        // На каком максимальном уровне должна сразу создаваться текстура мы будем помнить принудительно при помощи поля scale

        int powerOf2;
        if (texture instanceof TextTexture) {
            // В ней есть все, что нужно
            powerOf2 = ((TextTexture) texture).textureSize;
        } else {
            // Так как мы заранее не знаем какого размера выйдет
            // рисунок, то придется попробовать размеры по очереди
            powerOf2 = 1;

            // For loaded pictures, scale is rounded up to the next power of two up to 32, e.g. 3
            // gives 4; at or below 1 it stays 1.
            if (scale > 1) {
                // The loop stops at 32; a scale above 32 leaves powerOf2 at 1.
                for (int i = 0; i < 6; i++) {
                    int tmp = (int) Math.round(Math.pow(2, i));
                    if (scale <= tmp) {
                        powerOf2 = tmp;
                        break;
                    }
                }
            }

        }

        // Без учета ограничения на размер текстуры.
        float tmpWidth = scale / (width * scene.viewWidth / (height * scene.viewHeight)) * width;
        float tmpHeight = height;


        // Учитываем ограничение ширины.
        if (tmpWidth>width) {
            tmpHeight = tmpHeight * (width/tmpWidth);
            tmpWidth = tmpWidth * (width/tmpWidth);
        }


        // Учитываем ограничение на вертикальный размер
        if (tmpHeight > height) {
            tmpWidth = tmpWidth*(height/tmpHeight);
            tmpHeight = tmpHeight*(height/tmpHeight);
        }



        // Widens by powerOf2/scale to undo the padding from rounding the texture up to a power of
        // two.
        float[] newSize = new float[] {(tmpWidth * (powerOf2 / scale)), tmpHeight};

        // For a loaded picture with scale at or below 1, powerOf2 is 1 and the width grows by
        // 1/scale.
        imageSprite.setModelMatrix(2 * centerX - 1.0f, -2 * centerY + 1.0f, 0f, newSize[0] * 2, newSize[1] * 2, 1.0f,
                0.0f, 0.0f, 0.0f);
        // drawnHeight holds the height asked for, not the fitted tmpHeight.
        drawnHeight = height;



    }

    /**
     * x and y are view fractions, the same units as centerX and width.
     */
    public boolean contains(float x, float y) {
        // Strict bounds: a point exactly on an edge is outside.
        return Math.abs(x - centerX) < width / 2 && Math.abs(y - centerY) < height / 2;
    }


    public abstract void onClick();

    /**
     * Adds the button's sprites for this frame; the level menu's buttons are drawn through it.
     */
    public void update() {
        addToScene();
    }

    public void addToScene() {


        if (backSprite != null) {
            // Keys are the current map size, so sprites append in order and draw back, shadow,
            // image. Calling twice adds the sprites again.
            scene.interfaceProgram.nodeListPlugin.nodes.put(scene.interfaceProgram.nodeListPlugin.nodes.size(), backSprite);

        }
        if (shadowSprite != null) {
            scene.interfaceProgram.nodeListPlugin.nodes.put(scene.interfaceProgram.nodeListPlugin.nodes.size(), shadowSprite);
        }
        if (imageSprite != null) {
            scene.interfaceProgram.nodeListPlugin.nodes.put(scene.interfaceProgram.nodeListPlugin.nodes.size(), imageSprite);

        }
    }
}
