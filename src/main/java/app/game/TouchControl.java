/*
 * Turns raw touch events into higher-level gestures for a subclass: taps, drags, swipes in four or
 * diagonal directions, and pinch zoom. onTouch runs a small state machine in touchMode (0 idle, 1
 * one finger, 2 pinch) and keeps the down, swipe-start and last points between events. Distance
 * thresholds scale with the renderer's view size, so the same gesture needs similar relative
 * movement on any screen. Subclasses implement the abstract callbacks and may override the two
 * swipe-progress overloads, which do nothing by default. Every event is consumed, and any
 * Throwable from a callback is sent to analytics instead of propagating.
 */
package app.game;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public abstract class TouchControl implements View.OnTouchListener {

    /**
     * Reset on each down, and again on one axis after every swipe, so further swipes measure from
     * there.
     */
    public PointF swipeStart;
    public PointF downPoint;
    /**
     * Updated after every handled event and used for drag deltas.
     */
    public PointF lastPoint;
    /**
     * Finger distance when the second pointer went down, the reference for zoom.
     */
    public float pinchSpan = 1.0F;
    public int touchMode = 0;
    public long downTime;
    public boolean swiped;
    public boolean dragLocked = false;
    /**
     * zoomLevel at the moment the pinch started; zoom is applied relative to it.
     */
    public float zoomBase = 0.5F;
    /**
     * Kept within 0 to 1.
     */
    public float zoomLevel = 0.5F;

    public TouchControl() {
        downPoint = new PointF();
        swipeStart = new PointF();
        lastPoint = new PointF();
    }

    /**
     * Distance between pointers 0 and 1; needs an event that has at least two pointers.
     */
    private float getSpacing(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    public abstract void click(float x, float y);

    public abstract void diagonalSwipe(boolean right, boolean up);

    public abstract void down(float x, float y);

    public abstract void drag(float dx, float dy);

    public abstract void horizontalSwipe(boolean right);

    /**
     * Called on every one-finger move with distance as a fraction of the swipe threshold, before
     * any full swipe is decided.
     */
    public void horizontalSwipe(boolean right, float distance) {
    }

    public abstract void move(float x, float y);

    public abstract void pointerDown(float x, float y);

    public abstract void up(float x, float y);

    public abstract void verticalSwipe(boolean up);

    public void verticalSwipe(boolean up, float distance) {
    }

    public abstract void zoom(float level);

    public boolean onTouch(View view, MotionEvent motionEvent) {
        try {
            // Masking strips the pointer index bits so multi-touch actions match the cases.
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    down(motionEvent.getX(), motionEvent.getY());
                    downPoint.set(motionEvent.getX(), motionEvent.getY());
                    swipeStart.set(motionEvent.getX(), motionEvent.getY());
                    touchMode = 1;
                    downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    up(motionEvent.getX(), motionEvent.getY());
                    // Clearing swiped here ends the drag lock for the next gesture.
                    swiped = false;
                    int dx = (int) Math.abs(motionEvent.getX() - downPoint.x);
                    int dy = (int) Math.abs(motionEvent.getY() - downPoint.y);
                    long elapsed = System.currentTimeMillis() - downTime;
                    // One hundredth of width plus height; a 1080 by 1920 view gives 30 px. A tap
                    // must move less than this on each axis within 500 ms.
                    int clickThreshold = (AppContext.getMainActivity().getGlesView().renderer.viewWidth + AppContext.getMainActivity().getGlesView().renderer.viewHeight) / 100;
                    boolean isClick = elapsed < 500 &&
                            dx < clickThreshold &&
                            dy < clickThreshold;
                    if (isClick) {
                        click(motionEvent.getX(), motionEvent.getY());
                    }
                    touchMode = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    move(motionEvent.getX(), motionEvent.getY());
                    if (touchMode == 1) {
                        float x = swipeStart.x - motionEvent.getX();
                        float y = swipeStart.y - motionEvent.getY();
                        // One twentieth of width plus height, 150 px for a 1080 by 1920 view.
                        int swipeThreshold = (AppContext.getMainActivity().getGlesView().renderer.viewWidth + AppContext.getMainActivity().getGlesView().renderer.viewHeight) / 20;
                        // x is start minus current, so a negative x means the finger moved right;
                        // moving 75 px right reports true with 0.5.
                        horizontalSwipe(x < 0.0F, Math.abs(x) / swipeThreshold);
                        verticalSwipe(y > 0.0F, Math.abs(y) / swipeThreshold);
                        // While locked after a swipe, drags are ignored
                        if (dragLocked && swiped) {
                            // This early return also skips the lastPoint update, so the next
                            // allowed drag measures from the point before the lock.
                            return true;
                        }

                        // Drag delta is from the previous event, so the first move after a down
                        // measures from the down point.
                        this.drag(motionEvent.getX() - this.lastPoint.x, motionEvent.getY() - this.lastPoint.y);
                        // Horizontal is tested first; when both axes pass the threshold the
                        // horizontal branch decides.
                        if (Math.abs(x) > swipeThreshold) {
                            this.swiped = true;
                            // Diagonal if the other axis moved over 0.7 of the threshold, for
                            // example 110 px of 150.
                            if (Math.abs(y) > swipeThreshold * 0.7F) {
                                Log.i("MyTouchControl", "diagonal Swipe");
                                this.diagonalSwipe(x < 0.0F, y > 0.0F);
                            } else if (x < 0.0F) {
                                Log.i("MyTouchControl", "Swipe Left to Right");
                                this.horizontalSwipe(true);
                            } else {
                                Log.i("MyTouchControl", "Swipe Right to Left");
                                this.horizontalSwipe(false);
                            }
                            // Only the swiped axis is reset, so a continued move can fire another
                            // swipe after another threshold distance.
                            this.swipeStart.x = motionEvent.getX();
                        } else if (Math.abs(y) > swipeThreshold) {
                            this.swiped = true;
                            if (Math.abs(x) > swipeThreshold * 0.7F) {
                                Log.i("MyTouchControl", "diagonal Swipe");
                                this.diagonalSwipe(x < 0.0F, y > 0.0F);
                            } else if (y < 0.0F) {
                                Log.i("MyTouchControl", "Swipe Top to Bottom");
                                this.verticalSwipe(false);
                            } else {
                                Log.i("MyTouchControl", "Swipe Bottom to Top");
                                this.verticalSwipe(true);
                            }
                            this.swipeStart.y = motionEvent.getY();
                        }
                    } else if (this.touchMode == 2) {
                        // Spacings of 10 px or less are ignored to avoid near-zero ratios.
                        float spacing = getSpacing(motionEvent);
                        if (spacing > 10.0f) {
                            // Spreading lowers the level: with pinchSpan 200 and base 0.5, spacing
                            // 100 gives 1.0 and spacing 400 gives -0.5, clamped to 0.
                            this.zoomLevel = Math.min(1.0f, Math.max(0.0f, (1.0f - (spacing / this.pinchSpan)) + this.zoomBase));
                            this.zoom(this.zoomLevel);
                            break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    this.pointerDown(motionEvent.getX(), motionEvent.getY());
                    this.pinchSpan = this.getSpacing(motionEvent);
                    // Pinch mode starts only if the fingers are over 10 px apart; otherwise
                    // touchMode is unchanged.
                    if (this.pinchSpan > 10.0f) {
                        this.zoomBase = this.zoomLevel;
                        this.touchMode = 2;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // The remaining finger does not resume dragging or swiping until a new down.
                    this.touchMode = 0;
                    break;
            }
            this.lastPoint.x = motionEvent.getX();
            this.lastPoint.y = motionEvent.getY();
        } catch (Throwable exc) {
            AppContext.getMainActivity().getMyAnalitics().sendError(exc, "TouchControl");
        }
        return true;
    }
}
