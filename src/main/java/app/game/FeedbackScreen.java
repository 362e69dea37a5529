/*
 * Shows a feedback prompt made of a kitten picture, two text lines laid over it, and close and
 * rate buttons side by side below it, all sized as fractions of the view and switched by aspect.
 * onLayout lays out the kitten first, because the label and hint copy its center and size, and
 * onDraw then queues every button's sprites into the interface scene. Taps flow through onSelect
 * for pressed tints and onClick for actions. The rate button and the kitten both reach openMarket,
 * which is throttled by lastMarketOpenMillis and opens the store app or a web page, while onBack
 * hands control to the level menu.
 */
package app.game;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import app.game.TextureCache.ResourceTexture;
import app.game.TextureCache.TextTexture;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedbackScreen  extends InputHandler {

    public CloseButton closeButton;
    public FeedbackLabelButton labelButton;
    public FeedbackHintButton hintButton;
    public RateButton rateButton;
    public KittenButton kitten;
    public GameEngine owner;

    public FeedbackScreen(GameEngine owner) {
        this.owner = owner;
        kitten = new KittenButton();
        labelButton = new FeedbackLabelButton();
        hintButton = new FeedbackHintButton();
        closeButton = new CloseButton();
        rateButton = new RateButton();

        // Only these two go in buttons, so only they get pressed tints and onClick dispatch here;
        // the kitten, label and hint are drawn but never tinted by this screen.
        buttons.add(closeButton);
        buttons.add(rateButton);
    }

    @Override
    public void onLayout() {
        // Must run first: the label and hint layouts read kitten.centerX, centerY, width and
        // height, so a stale kitten would misplace both text lines.
        kitten.layout();
        labelButton.layout();
        hintButton.layout();
        closeButton.layout();
        rateButton.layout();
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onDraw() {
        // Each addToScene lays the button out again before adding its sprites, so the scene gets
        // current positions even if the view size changed since onLayout.
        kitten.addToScene();
        labelButton.addToScene();
        hintButton.addToScene();
        closeButton.addToScene();
        rateButton.addToScene();
    }


    @Override
    public void onLeave() {

    }

    @Override
    public void deselectAll() {
        // Clears every pressed tint; onClick calls it last so no button stays highlighted after a
        // tap.
        for (SpriteButton button:buttons) {
            button.setPressed(false);
        }
    }

    @Override
    public void onSelect(float x, float y) {
        for (SpriteButton button:buttons) {
            // Recomputed for every button on each call, so moving the finger off a button releases
            // its tint and moving onto another presses that one instead.
            button.setPressed(button.contains(x, y));
        }
    }

    @Override
    public void onClick(float x, float y) {
        for (SpriteButton button : buttons) {
            if (button.contains(x, y)) {
                button.onClick();
            }
        }
        // The kitten is hit-tested here instead of through buttons and goes straight to
        // openMarket; if a tap ever counted for both it and the rate button, the 2000 ms throttle
        // would stop a second store launch.
        if (kitten.contains(x, y)) {
            openMarket(FeedbackScreen.this);
        }
        deselectAll();
    }

    public ArrayList<SpriteButton> buttons = new ArrayList<>();
    /**
     * Starts at 0, so the first openMarket call always gets past the throttle.
     */
    public long lastMarketOpenMillis;

    @Override
    public void onMove(float x, float y, long km_accumulate) {

    }

    @Override
    public void logScreen() {
        Log.i("TMP", "nextFragment= " +"AskFeedback");
        // Reports the screen name to analytics, besides the local log line.
        MainActivity.getMainActivity().getMyAnalitics().logScreen("AskFeedback");
    }


    public class CloseButton extends SpriteButton {
        public TextureCache.Texture texture;

        public CloseButton() {
            super(owner.context, null);
            backSprite.texture = owner.context.button0Background;
            shadowSprite.texture = owner.context.button0Decor;
        }

        @Override
        public void onClick() {
            onBack();
        }

        @Override
        public void layout() {
            if (texture == null) {
                float[] scale = new float[1];
                // Built once on first layout; scale[0] is read back into this.scale, which
                // SpriteButton.layout uses to size the text image.
                texture = owner.context.textures.new TextTexture(MainActivity.getContext().getString(StringIds.Close), owner.context.fontSize * 2, Color.WHITE, scale, owner.context.fontSize * 2);
                this.scale = scale[0];
                imageSprite.texture = texture;
            }
            // aspectX above 1 picks the landscape sizes. Example: landscape width 0.2 puts close
            // at centerX 0.4 and rate at 0.6, so they span 0.3 to 0.5 and 0.5 to 0.7, meeting at
            // the middle.
            if (owner.context.aspectX > 1) {
                width = 0.2f;
                height = 0.2f;
                centerX = 0.5f - width/2;
                centerY = 0.85f;
            } else {
                width = 0.5f;
                height = 0.1f;
                centerX = 0.5f - width/2;
                centerY = 0.6f;
            }
            super.layout();
        }



        @Override
        public void addToScene() {
            // Relayout on every draw keeps positions in line with the current aspect before the
            // sprites are queued.
            layout();
            super.addToScene();
        }
    }

    public class RateButton extends SpriteButton {
        /**
         * RGBA green at half alpha; setting it as normalColor makes setPressed(false) go back to
         * this green instead of the renderer's normal color.
         */
        public float[] tint = new float[]{0, 1, 0, 0.5f};
        public TextureCache.Texture texture;

        public RateButton() {
            super(owner.context, null);
            backSprite.texture = owner.context.button0Background;
            shadowSprite.texture = owner.context.button0Decor;
            normalColor = tint;
            backSprite.color = tint;
        }

        @Override
        public void onClick() {
            // Отправляем пользователя на оценку
            openMarket(FeedbackScreen.this);
            // Store is opened before onBack switches the screen; openMarket may return early, yet
            // the screen still ends.
            onBack(); // Ивент, который вызовов предка, приведет к смене экрана игры

        }

        @Override
        public void layout() {
            if (texture == null) {
                float[] scale = new float[1];
                texture = owner.context.textures.new TextTexture(MainActivity.getContext().getString(StringIds.feedback), owner.context.fontSize * 2, Color.WHITE, scale, owner.context.fontSize * 2);
                this.scale = scale[0];
                imageSprite.texture = texture;
            }
            if (owner.context.aspectX > 1) {
                width = 0.2f;
                height = 0.2f;
                // Mirror of the close button about the middle: portrait width 0.5 gives centerX
                // 0.75, spanning 0.5 to 1.0 beside close at 0.0 to 0.5.
                centerX = 0.5f + width/2;
                centerY = 0.85f;
            } else {
                width = 0.5f;
                height = 0.1f;
                centerX = 0.5f + width/2;
                centerY = 0.6f;
            }
            super.layout();
        }

        @Override
        public void addToScene() {
            layout();
            super.addToScene();
        }
    }

    public class KittenButton extends SpriteButton {
        public KittenButton() {
            super(owner.context, null);
            // With no background or shadow only the picture is drawn, and setPressed has nothing
            // to tint.
            backSprite = null;
            shadowSprite = null;
            // Lets the image use the full button height, while the width factor stays at the
            // default 0.8.
            sizeFactors[1] = 1.0f;

        }

        @Override
        public void onClick() {
            openMarket(FeedbackScreen.this);

        }

        @Override
        public void layout() {
            if (imageSprite.texture == null) {
                // Half the smaller view side: 1080 by 1920 gives 540. It is fixed at the first
                // layout, because the texture is created only once.
                int maxSize = (int) (Math.min(owner.context.viewWidth, owner.context.viewHeight) * 0.5f);
                StringUtils.logValue("kitten maxSize=", maxSize, "TMP");

                imageSprite.texture = owner.context.textures.new ResourceTexture(DrawableIds.kitten);
                ((ResourceTexture) imageSprite.texture).maxSize = maxSize;
            }
            if (owner.context.aspectX > 1) {
                // landscape
                centerX = 0.5f;
                centerY = 0.375f;
                height = 0.75f;
            } else {
                // portret
                centerX = 0.5f;
                centerY = 0.3f;
                height = 0.5f;
            }
            // Converts the height fraction into a width fraction so the box is square in pixels:
            // 1080 by 1920 portrait, height 0.5, gives width about 0.889, or 960 by 960 pixels.
            width = height * owner.context.viewHeight / owner.context.viewWidth;
            super.layout();


        }
    }

    public class FeedbackLabelButton extends SpriteButton {

        public FeedbackLabelButton() {
            super(owner.context, null);
            // Text only, with no background sprite, so the label is drawn straight over the kitten
            // picture.
            backSprite = null;
            shadowSprite = null;

            sizeFactors[0] = 1.0f;
            sizeFactors[1] = 1.0f;

            imageSprite.color =  new float[]{171f/256, 13f/256, 154f/256, 1f};
        }

        @Override
        public void onClick() {
        }

        @Override
        public void layout() {
            if (imageSprite.texture == null) {

                int maxSize = owner.context.fontSize*2;
                float[] scale = new float[]{1f};
                TextTexture textTexture = owner.context.textures.new TextTexture(MainActivity.getContext().getString(StringIds.feedback), maxSize, Color.WHITE, scale, maxSize);

                this.scale = scale[0];

                imageSprite.texture = textTexture;

            }

            centerX = kitten.centerX;
            // Sits above the kitten's center: landscape gives 0.375 - 0.75 * 0.3 = 0.15, and
            // portrait gives 0.3 - 0.5 * 0.3 = 0.15.
            centerY = kitten.centerY - kitten.height*0.3f;

            width = kitten.width*0.5f;
            height = kitten.height * 0.1f;

            super.layout();

        }
    }

    public class FeedbackHintButton extends SpriteButton {

        public FeedbackHintButton() {
            super(owner.context, null);
            backSprite = null;
            shadowSprite = null;

            sizeFactors[0] = 1.0f;
            sizeFactors[1] = 1.0f;

            imageSprite.color = new float[]{171f/256, 13f/256, 154f/256, 1f};

        }

        @Override
        public void onClick() {
        }

        @Override
        public void layout() {
            if (imageSprite.texture == null) {

                int maxSize = owner.context.fontSize*2;
                float[] scale = new float[]{1f};
                TextTexture textTexture = owner.context.textures.new TextTexture(
                        MainActivity.getContext().getString(StringIds.feedback3),
                        maxSize,
                        Color.WHITE,
                        scale,
                        maxSize
                );

                this.scale = scale[0];

                imageSprite.texture = textTexture;


            }

            centerX = kitten.centerX;
            // Placed below the label: landscape 0.375 - 0.15 = 0.225, portrait 0.3 - 0.1 = 0.2,
            // each line kitten.height * 0.1 tall.
            centerY = kitten.centerY - kitten.height*0.2f;

            width = kitten.width*0.5f;
            height = kitten.height * 0.1f;

            super.layout();

        }
    }

    public static void openMarket(FeedbackScreen feedbackScreen) {
        // A null screen fails at once, because the throttle timestamp lives on it.
        if (feedbackScreen == null) {
            throw new NullPointerException();
        }
        // Calls less than 2000 ms apart are dropped: a tap at t + 1500 after one at t returns
        // here, while one at t + 2100 goes through.
        if (System.currentTimeMillis() - feedbackScreen.lastMarketOpenMillis < 2000) { // слишком часто
            return;
        }
        try {
            // Stamped before any launch attempt, so a call that then throws still blocks retries
            // for the next two seconds.
            feedbackScreen.lastMarketOpenMillis = System.currentTimeMillis();


            MainActivity.getMainActivity().getMyAnalitics().logEvent("Feedback", "go to market");

            Context context = MainActivity.getMainActivity();
            String MARKET_APP_URI = "market://details?id=";
            String WEB_APP_URI = "https://play.google.com/store/apps/details?id=";

            String packageName = MainActivity.getContext().getPackageName();

            Uri marketUri = Uri.parse(MARKET_APP_URI + packageName);

            Intent i = new Intent(Intent.ACTION_VIEW, marketUri);

            boolean marketFound = false; // find a marketplaces
            final PackageManager manager = context.getPackageManager();
            // Lists every activity that can handle the market URI; the loop then pins the intent
            // to the Play Store package, if it is installed.
            final List<ResolveInfo> list = manager.queryIntentActivities(i, 0);
            for (ResolveInfo res : list) {
                if (res.activityInfo.applicationInfo.packageName.equals("com.android.vending")) { //just for google play
                    ComponentName name = new ComponentName(res.activityInfo.applicationInfo.packageName, res.activityInfo.name);

                    // These flags and the explicit component are set only on the Play Store path;
                    // the web fallback intent starts without them.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.setComponent(name);

                    context.startActivity(i);
                    marketFound = true;
                    break;
                }
            }

            // With no Play Store handler, the same package id is opened as a Play web page
            // instead.
            if (!marketFound) { // if GP not present on device, open web browser
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_APP_URI + packageName));
                context.startActivity(webIntent);
            }
        } catch (Throwable t) {
            // Any failure, such as no activity to handle the web intent, is sent to analytics and
            // swallowed, so callers like RateButton still go on to onBack.
            MainActivity.getMainActivity().getMyAnalitics().sendError(t);
        }
    }


    @Override
    public void onBack() {
        // Only records the level menu as the next screen on owner; this method does not draw or
        // tear down anything itself.
        owner.nextScreen = owner.levelMenu;
    }
}
