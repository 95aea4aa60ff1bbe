/*
 * Robolectric tests drive the canvas's touch handling with barrel 3 and grip 2 stacked as the
 * class comment describes, the grip on top. They check hit testing and selection and one-finger
 * moves. They also check two-finger scaling and turning under each UI mode, which the D-pad centre
 * key steps through. Last, they check that adding or lifting a second finger makes no jump.
 * Gestures come from Drive; touch sends raw MotionEvents where a test needs exact pointer changes.
 */
package com.jalmeza.weaponbuilder;

import static com.jalmeza.weaponbuilder.Drive.click;
import static com.jalmeza.weaponbuilder.Drive.drag;
import static com.jalmeza.weaponbuilder.Drive.images;
import static com.jalmeza.weaponbuilder.Drive.pick;
import static com.jalmeza.weaponbuilder.Drive.shown;
import static com.jalmeza.weaponbuilder.Drive.twoFingers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.jalmeza.weaponbuilder.view.Image;
import com.jalmeza.weaponbuilder.view.ImageHandlerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Parts are placed with their centre at (150, 235): barrel 3 spans x 73..227 and y 213..257, grip 2
 * spans x 119..181 and y 185..285, drawn over it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchTest {

    private MainActivity activity;
    private ImageHandlerView canvas;
    private Image barrel, grip;

    @Before
    public void addBarrelAndGrip() {
        activity = Drive.start();
        canvas = Drive.canvas(activity);
        pick(activity, R.id.spnr_barrel, 3);
        pick(activity, R.id.spnr_grip, 2);
        barrel = images(activity).get(0);
        grip = images(activity).get(1);
    }

    @Test
    public void touchSelectsTheTopmostPartHighlightsItAndShowsItsStates() {
        // x 90 lies in the barrel's 73..227 but outside the grip's 119..181, so the barrel is hit.
        drag(canvas, 90, 235);
        assertTrue(barrel.isCurrentlySelected());
        click(activity, R.id.btn_lock);
        assertEquals(R.drawable.toogle_lock, shown(activity, R.id.btn_lock));

        // Both parts cover (150, 235); the topmost grip wins.
        drag(canvas, 150, 235);
        assertTrue(grip.isCurrentlySelected());
        assertFalse(barrel.isCurrentlySelected());
        // The lock icon follows the new selection, and the grip is unlocked.
        assertEquals(R.drawable.toogle, shown(activity, R.id.btn_lock));
        // Near the grip's left edge at half height, the selection glow is drawn into its bitmap,
        // greener than red.
        int glow = grip.getDrawable().getBitmap().getPixel(6, 50);
        assertTrue(Color.alpha(glow) > 0 && Color.green(glow) > Color.red(glow));

        drag(canvas, 90, 235);
        assertEquals(R.drawable.toogle_lock, shown(activity, R.id.btn_lock));

        // A touch on neither part clears the selection.
        drag(canvas, 300, 400);
        assertFalse(barrel.isCurrentlySelected() || grip.isCurrentlySelected());
    }

    @Test
    public void oneFingerDragMovesThePartByTheFingersTravel() {
        // The finger travels +40, +20, so the centre goes from (150, 235) to (190, 255), minX to
        // 190 - 31 = 159 and maxY to 255 + 50 = 305.
        drag(canvas, 150, 235, 170, 245, 190, 255);
        assertEquals(190, grip.getCenterX(), 0.01);
        assertEquals(255, grip.getCenterY(), 0.01);
        assertEquals(159, grip.getMinX(), 0.01);
        assertEquals(305, grip.getMaxY(), 0.01);
        assertEquals(150, barrel.getCenterX(), 0.01);
    }

    @Test
    public void pinchScalesTurningRotatesAndTheCentreKeyCyclesTheMode() {
        // UI mode 1: uniform scale and rotation.
        float[] across = {130, 235, 170, 235};
        // The fingers go from 40 apart to 60 apart: scale 60 / 40 = 1.5, so minX is 150 - 31 * 1.5
        // = 103.5.
        twoFingers(canvas, across, new float[]{120, 235, 180, 235});
        assertEquals(1.5f, grip.getScaleX(), 0.001);
        assertEquals(1.5f, grip.getScaleY(), 0.001);
        assertEquals(150 - 31 * 1.5f, grip.getMinX(), 0.01);
        // The same 40 distance turned to vertical rotates by pi / 2 and leaves the scale alone.
        twoFingers(canvas, across, new float[]{150, 215, 150, 255});
        assertEquals(Math.PI / 2, grip.getAngle(), 0.001);
        assertEquals(1.5f, grip.getScaleX(), 0.001);

        // Mode 2: x and y scale apart, no rotation.
        centreKey();
        // mUIMode is a static field on the view class, read directly.
        assertEquals(2, ImageHandlerView.mUIMode);
        float[] diagonal = {130, 215, 170, 255};
        // A 40 by 40 diagonal grows to 80 by 80, doubling both scales from 1.5 to 3.
        twoFingers(canvas, diagonal, new float[]{110, 195, 190, 275});
        assertEquals(3f, grip.getScaleX(), 0.001);
        assertEquals(3f, grip.getScaleY(), 0.001);
        // 40 by 40 to 100 by 20 scales x by 100 / 40 and y by 20 / 40, and the turn of the pair is
        // ignored, so the angle stays pi / 2.
        twoFingers(canvas, diagonal, new float[]{100, 225, 200, 245});
        assertEquals(3f * 100 / 40, grip.getScaleX(), 0.001);
        assertEquals(3f * 20 / 40, grip.getScaleY(), 0.001);
        assertEquals(Math.PI / 2, grip.getAngle(), 0.001);

        // Mode 0: uniform scale only; then back to mode 1.
        centreKey();
        // In mode 0 a turn is ignored and the scale stays uniform.
        twoFingers(canvas, across, new float[]{150, 205, 150, 265});
        assertEquals(Math.PI / 2, grip.getAngle(), 0.001);
        assertEquals(grip.getScaleX(), grip.getScaleY(), 0.001);
        // The third press completes the cycle 1, 2, 0 and back to 1.
        centreKey();
        assertEquals(1, ImageHandlerView.mUIMode);
    }

    @Test
    public void aSecondFingerAndItsLiftingDoNotMakeThePartJump() {
        Drive.touch(canvas, MotionEvent.ACTION_DOWN, 150, 235);
        Drive.touch(canvas, MotionEvent.ACTION_MOVE, 160, 235);
        // Pointer index 1 goes down at (260, 235); the grip must stay at 160.
        Drive.touch(canvas, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160, 235, 260, 235);
        assertEquals(160, grip.getCenterX(), 0.01);
        // Both fingers move +10 at an unchanged 100 distance, so the part moves 10 and keeps its
        // scale.
        Drive.touch(canvas, MotionEvent.ACTION_MOVE, 170, 235, 270, 235);
        assertEquals(170, grip.getCenterX(), 0.01);
        Drive.touch(canvas, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 170, 235, 270, 235);
        // After the second finger lifts, the remaining finger's 5 unit move moves the part 5, with
        // no jump toward where the lifted finger was.
        Drive.touch(canvas, MotionEvent.ACTION_MOVE, 175, 235);
        assertEquals(175, grip.getCenterX(), 0.01);
        assertEquals(1f, grip.getScaleX(), 0.001);
        Drive.touch(canvas, MotionEvent.ACTION_UP, 175, 235);
    }

    /**
     * A press is sent as a DOWN then an UP event.
     */
    private void centreKey() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
    }
}
