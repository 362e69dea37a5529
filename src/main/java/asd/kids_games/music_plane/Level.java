/*
 * Builds a lane-runner level from the active piano melody and drives its hero. The constructor
 * seeds a Random with the level id, picks a LevelType from it and calls createLevel. createLevel
 * walks every integer y cell up to levelSize and stores a coin in allBonus for each cell that has
 * a note. Each frame Girl.step() steers toward lane X and looks up the obstacle and coin under its
 * rounded y in allPregradi and allBonus. The level ends through winASD once the hero is past
 * levelSize, or through gameOverASD when an obstacle is hit.
 */
package asd.kids_games.music_plane;

import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import app.game.App;
import app.game.Pose;
import app.game.Vec3;

import java.util.Random;

public class Level extends app.game.Level {
    /**
     * Obstacles keyed by integer y cell; Girl.checkStep finds the one under the hero with
     * Math.round(y), so a cell holds at most one obstacle.
     */
    public final SparseArray<Pregrada> allPregradi = new SparseArray<>();
    /**
     * Coins keyed the same way; Bonus.takeBonus removes the entry, so each cell's coin can be
     * collected once.
     */
    public final SparseArray<Bonus> allBonus = new SparseArray<>();
    public SparseIntArray roadSteps = new SparseIntArray();
    public Random random;
    public static final int RUN_LINES = 2;
    public int levelSize;
    public static int BRIDGE_SIZE = 4;
    public LevelType levelType;

    private void createLevel(int levelId) {
        levelSize = 100 + levelId * 5;
        int melodiSize = 100;
        GameActivity musicActivity = (GameActivity) App.getMainActivity();
        if(musicActivity.pianoMelodies!=null){
            melodiSize = musicActivity.pianoMelodies.defaultLayouts[levelId % musicActivity.pianoMelodies.defaultLayouts.length].length;
        }
        // Rounded down to a whole number of melody lengths plus one more, so the level ends on a
        // melody boundary: levelId 3 gives 115, and with a 100-cell melody 115 / 100 * 100 + 100 =
        // 200.
        levelSize = levelSize / melodiSize * melodiSize + melodiSize;
        // Run limit: once this many cells pass since the last line change, the coin line changes
        // even on a note cell; the first limit is 7..13, later ones 4..13.
        int maxNoGapSize = 7 + random.nextInt(7);

        // Shorter limit that applies only on a cell with no note, so the line tends to change
        // during a pause; the first is 4..6, later ones 2..4.
        int maxGap = 4 + random.nextInt(3);
        int currentGapSize = 0;
        // линия монет: -1, 0 или 1
        int bonusLine = 1;
        for (int i = 0; i < levelSize; i++) {
            // Without a melody set, as in the size lookup above, no cell gets a note.
            int[] nearNotes = musicActivity.pianoMelodies == null ? new int[0] : musicActivity.pianoMelodies.getCandidateIds(i,levelId,1);
            boolean addGap = nearNotes.length == 0 || nearNotes[0] < 0;
            if (currentGapSize > maxNoGapSize || (currentGapSize > maxGap && addGap)) {
                // The line always passes through the centre: an outer line (-1 or 1) goes to 0,
                // and from 0 it goes to a random outer line, so coins never jump straight from -1
                // to 1.
                if (bonusLine != 0) {
                    bonusLine = 0;
                } else {
                    bonusLine = random.nextBoolean() ? -1 : 1;
                }
                maxNoGapSize = 4 + random.nextInt(10);
                maxGap = 2 + random.nextInt(3);
                currentGapSize = 0;
            }

            // Coins go only on note cells, with the current line as x and z 0.
            if (!addGap) {
                Bonus bonus = getBonus(i, bonusLine, 0);
                allBonus.put(i, bonus);
            }

            currentGapSize++;
        }
    }

    public enum GirlAction {Run, Stay, Jump, Fall, Slide}

    public enum BonusType {Coin}

    public class Girl extends Pose {
        public float actionProgress;
        public volatile GirlAction girlAction = GirlAction.Stay;
        public int X = 0;
        public boolean turnRight = false;

        public float bonusTakeRadius = 0.9f;
        public Pregrada failedPregrada;
        public float flyPower = 0;
        public float fallDirectionY = 0;
        public Vec3 moveVector = new Vec3(0, 1, 0);
        public float stepDist;

        public Girl() {
            super();
            size = 0.9f;
            x = 0;
            z = 0;
            y = -3;
            // Speed grows by 0.003 per level from 0.15 and stops at 0.25, first reached at levelId
            // 34 (0.15 + 34 * 0.003 = 0.252).
            stepDist = (0.15f + levelId * 0.003f);
            stepDist = Math.min(stepDist, 0.25f);
        }

        @Override
        public void step() {
            if (isGameOver) {
                //бежать до конца в случае победы
                if(isWin) {
                    moveVector.values[0] = 0;
                    moveVector.values[1] = 1;
                    moveVector.scale(stepDist);
                }else{
                    // After a loss every frame replays the fall of the obstacle that was hit,
                    // which also cuts the hero's step distance by 10% each frame.
                    failedPregrada.fall(this);
                }
            } else {
                checkStep();
                checkBonus();

                // A hit or a win during the checks skips this frame's steering, so the next frame
                // takes the game-over branch.
                if (isGameOver) return;

                // Closes 60% of the gap to the target lane before scaling, so sideways motion
                // eases in: going from x 0 to lane 1, the first frame asks for 0.6 and the next
                // for 0.24.
                float xTarget = (X - x) * 0.6f;
                moveVector.values[0] = xTarget;
                moveVector.values[1] = 1;

                //отработка перемещения
                moveVector.scale(stepDist);
                // Tilt grows with the remaining offset from the target lane and is zero once the
                // hero sits on it.
                turnZ = (x - X) * 60;
            }

            // Position changes only here, after the vector is built; nothing moves while in Stay,
            // and a falling hero also rises in z by 0.01 a frame, up to 0.2.
            if (isPlayInProgress() && girlAction != GirlAction.Stay) {
                y += moveVector.getY();
                x += moveVector.getX();
                if (isGameOver && !isWin) {
                    z = Math.min(0.2f, z + 0.01f);
                }
            }
            //stay чтобы там ни было, а выйти из начального прюст позиции
            if (isPlayInProgress() && girlAction == GirlAction.Stay) {
                girlAction = GirlAction.Run;
            }

            if (!isGameOver || isWin) {
                // Jump and Slide each end once progress passes 0.97, which at 0.03 a frame takes
                // 33 frames counted from zero; Run progress grows by 0.3 a frame with no limit.
                if (girlAction == GirlAction.Jump) {
                    actionProgress = actionProgress + 0.03f;
                    if (actionProgress >= 0.97f) {
                        girlAction = GirlAction.Run;
                    }
                }
                if (girlAction == GirlAction.Slide) {
                    actionProgress = actionProgress + 0.03f;
                    if (actionProgress > 0.97f) {
                        girlAction = GirlAction.Run;
                    }
                }
                if (girlAction == GirlAction.Run) {
                    actionProgress = actionProgress + 0.3f;
                }
            }
        }

        private void checkStep() {
            // Being past levelSize wins before any obstacle in the last cell is checked.
            if (y > levelSize && !isGameOver) {
                winASD();
                return;
            }

            Pregrada pregrada1 = allPregradi.get(Math.round(y), null);
            if (pregrada1 == null) return;
            if (!pregrada1.isValidPosition()) {
                pregrada1.makeDamage();
            }
        }

        public void checkBonus() {
            Bonus bonus_1 = allBonus.get(Math.round(y), null);
            if (bonus_1 != null) {
                // Distance is measured from the target lane X, not the current x, so a coin in the
                // lane being moved to can be taken before the hero arrives.
                double dist = Math.hypot(X - bonus_1.x, getY() - bonus_1.y);
                if (dist < bonusTakeRadius) {
                    bonus_1.takeBonus();
                }
            }
        }
    }


    public abstract class Pregrada {
        public float x;
        public int y;
        public float size;
        public float turnZ;
        public Vec3 fallDirection = new Vec3(0, 1, 0);

        public Pregrada(int y) {
            this.y = y;
            // Draws from the level's shared Random, so creating obstacles shifts every later roll
            // of the level-id seed.
            this.x = random.nextInt(2) - 1; // -1 или 0
            this.size = 0.9f;
            this.turnZ = 0;
        }

        public void fall(Girl g) {
            g.moveVector = new Vec3(fallDirection);
            g.stepDist *= 0.9f;
            // With the default fall direction (0, 1, 0) the hero is pitched to -90 degrees.
            g.turnX = (float) fallDirection.getY() * -90f;
            g.moveVector.scale(g.stepDist);
        }


        public boolean isValidPosition() {
            if (((Girl) gameHero).girlAction == GirlAction.Jump)
                return true;
            // The hit test uses x only: with both sizes 0.9 the centres must be more than 0.9
            // apart, so an obstacle at 0 hits a hero at 0.5 but not one at 1; a jump always
            // clears.
            return Math.abs(x - gameHero.getX()) > size / 2 + gameHero.size / 2;
        }

        /**
         * A hit while sliding leaves the hero running, but the game still ends; the fall direction
         * and obstacle are stored for the fall that step() replays.
         */
        public void makeDamage() {
            ((Girl) gameHero).fallDirectionY = (int) fallDirection.getY();
            ((Girl) gameHero).failedPregrada = this;
            ((Girl) gameHero).girlAction = ((Girl) gameHero).girlAction != GirlAction.Slide ? GirlAction.Fall : GirlAction.Run;
            gameOverASD();
        }
    }

    public class Coin extends Bonus {
        public Coin(int y, float x, float z) {
            super(y, x, z);
        }

        @Override
        public void takeBonus() {
            // Removing the map entry first means the next frame's checkBonus on the same rounded y
            // finds nothing, so the coin is counted once.
            super.takeBonus();
            App.getMainActivity().getLevel().levelScore++;
            ((GameRenderer) App.getMainActivity().getGlesView().renderer.levelScene).removeBonus(intY, BonusType.Coin);
        }
    }

    public abstract class Bonus {
        public float x;
        public float y;

        public float z;
        public int intY;

        public float size;
        public float turnZ;

        public Bonus(int y, float x, float z) {
            this.intY = y;
            this.x = x;
            this.z = z;
            this.size = 0.9f;
            this.turnZ = 0;
            this.y = y;
        }

        public void takeBonus() {
            allBonus.remove(intY);
        }
    }


    public enum LevelType {
        MusicForest, MusicDesert, MusicSnow, MusicBeach
    }

    /**
     * Each level type yields a Coin at cell y, lane x and height z.
     */
    public Bonus getBonus(int y, float x, float z) {
        switch (levelType) {
            case MusicForest:
                return new Coin(y, x, z);
            case MusicDesert:
                return new Coin(y, x, z);
            case MusicSnow:
                return new Coin(y, x, z);
            case MusicBeach:
                return new Coin(y, x, z);
        }
        return null;
    }

    /**
     * Returns null for every level type, so this method builds no obstacle.
     */
    public Pregrada getPregrada(int y) {
        switch (levelType) {
            case MusicForest:
                return null;
            case MusicDesert:
                return null;
            case MusicSnow:
                return null;
            case MusicBeach:
                return null;
        }
        return null;
    }

    public Level(int levelId) {
        super(levelId);
        winFramesDelay = 30;
        gameOverFramesDelay = 30;

        Log.e("", "new game" + levelId);
        // Seeded by level id, so the same level with the same melody always gets the same coin
        // lines and obstacle offsets.
        random = new Random(this.levelId);

        // The hero is created before createLevel; its constructor reads levelId for the step
        // distance.
        gameHero = new Girl();
        levelScore = 0;

        levelType = LevelType.MusicBeach;
        // Replaces the value set on the line above: the type cycles through the four values by
        // level id, so level 5 gives MusicDesert.
        levelType = LevelType.values()[this.levelId % LevelType.values().length];
        createLevel(this.levelId);
        // Counted after generation, so it equals the number of note cells that got a coin.
        bonusesCount = allBonus.size();
    }

    @Override
    public void winASD() {
        // Plays the win sound at volume 0.5 before the base class handles the win.
        App.getMainActivity().getSound().playSound(GameActivity.WIN, 0.5f, 10);
        super.winASD();
    }

    @Override
    public void gameOverASD() {
        super.gameOverASD();
    }

    @Override
    public boolean levelStep() {

        return super.levelStep();
    }
}
