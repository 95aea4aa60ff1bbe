/*
 * Robolectric tests cover the toolbar buttons acting on the selected part among three spread
 * apart. They check lock, zoom lock and rotation lock, flip, the layer and stick buttons, swap,
 * remove and clear. A test selects a part by touching its centre and presses buttons with click.
 * It then checks the part's flags, the icon the button shows via shown, and the list order from
 * images, where later entries are drawn on top. For the motion locks it checks geometry after
 * two-finger gestures.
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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.Spinner;

import com.jalmeza.weaponbuilder.view.Image;
import com.jalmeza.weaponbuilder.view.ImageHandlerView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Barrel 3, grip 2 and magazine 2 are added and moved apart: the barrel stays centred on
 * (150, 235), the grip goes to (150, 375) and the magazine to (260, 235).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolbarTest {

    private MainActivity activity;
    private ImageHandlerView canvas;
    private Image barrel, grip, mag;

    @Before
    public void addThreePartsApart() {
        activity = Drive.start();
        canvas = Drive.canvas(activity);
        pick(activity, R.id.spnr_barrel, 3);
        pick(activity, R.id.spnr_grip, 2);
        pick(activity, R.id.spnr_mag, 2);
        barrel = images(activity).get(0);
        grip = images(activity).get(1);
        mag = images(activity).get(2);
        // The magazine, added last, is on top at (150, 235) and is moved first to (260, 235).
        drag(canvas, 150, 235, 260, 235);
        // The grip is touched at y 200, above the barrel's 213..257, and moved 140 down, so its
        // centre goes from 235 to 375.
        drag(canvas, 150, 200, 150, 340);
    }

    @Test
    public void locksToggleTheirFlagAndIconAndHoldThePart() {
        drag(canvas, 150, 235);
        click(activity, R.id.btn_lock);
        assertTrue(barrel.getIsItemLocked());
        assertEquals(R.drawable.toogle_lock, shown(activity, R.id.btn_lock));
        // While locked, a drag over the part leaves its centre where it was.
        drag(canvas, 150, 235, 170, 255);
        assertEquals(150, barrel.getCenterX(), 0.01);
        assertEquals(235, barrel.getCenterY(), 0.01);
        click(activity, R.id.btn_lock);
        assertFalse(barrel.getIsItemLocked());
        assertEquals(R.drawable.toogle, shown(activity, R.id.btn_lock));

        click(activity, R.id.btn_zoom);
        assertTrue(barrel.getIsZoomLocked());
        assertEquals(R.drawable.zoom_lock, shown(activity, R.id.btn_zoom));
        // The fingers spread from 100 apart to 150 apart, a 1.5 scale, yet with zoom locked the
        // scale stays 1 and the width stays 154.
        twoFingers(canvas, new float[]{100, 235, 200, 235}, new float[]{75, 235, 225, 235});
        assertEquals(1f, barrel.getScaleX(), 0.001);
        assertEquals(154, barrel.getMaxX() - barrel.getMinX(), 0.01);

        click(activity, R.id.btn_rotation);
        assertFalse(barrel.getIsRotateable());
        assertEquals(R.drawable.rotation_lock, shown(activity, R.id.btn_rotation));
        // The finger pair turns from horizontal to vertical, a quarter turn, but rotation is
        // locked, so the angle stays 0; unlocked, the same gesture gives pi / 2.
        twoFingers(canvas, new float[]{100, 235, 200, 235}, new float[]{150, 185, 150, 285});
        assertEquals(0f, barrel.getAngle(), 0.001);
        click(activity, R.id.btn_rotation);
        assertEquals(R.drawable.rotation, shown(activity, R.id.btn_rotation));
        twoFingers(canvas, new float[]{100, 235, 200, 235}, new float[]{150, 185, 150, 285});
        assertEquals(Math.PI / 2, barrel.getAngle(), 0.001);
    }

    @Test
    public void flipMirrorsTheSelectedPart() {
        drag(canvas, 150, 235);
        Bitmap before = barrel.getDrawable().getBitmap();
        click(activity, R.id.btn_flip);
        Bitmap after = barrel.getDrawable().getBitmap();
        assertTrue(barrel.getIsFlipped());
        int width = before.getWidth();
        // Mirroring maps x to width - 1 - x, so pixel 14 moves to width - 15.
        assertEquals(before.getPixel(14, 13), after.getPixel(width - 15, 13));
        assertNotEquals(before.getPixel(14, 13), after.getPixel(14, 13));
        // Only the selected part is flipped.
        assertFalse(grip.getIsFlipped());
    }

    @Test
    public void layerButtonsOrderAndStickTheSelectedPart() {
        drag(canvas, 150, 235);
        // Up moves the barrel past both others to the end, and Down back to the front; a one-step
        // move would give a different order.
        click(activity, R.id.btn_up);
        assertEquals(Arrays.asList(grip, mag, barrel), images(activity));
        click(activity, R.id.btn_down);
        assertEquals(Arrays.asList(barrel, grip, mag), images(activity));

        click(activity, R.id.btn_top);
        assertTrue(barrel.getStickAtTop());
        assertEquals(R.drawable.top_lock, shown(activity, R.id.btn_top));
        // A part added while the barrel sticks at top goes just below it, at index 2.
        pick(activity, R.id.spnr_trigger, 2);
        List<Image> images = images(activity);
        assertSame(barrel, images.get(3));
        assertEquals("file:///android_asset/trigger_2.png", images.get(2).getPath());

        drag(canvas, 150, 375);
        // The icon follows the newly selected part's own flag, and the grip is not stuck.
        assertEquals(R.drawable.top, shown(activity, R.id.btn_top));
        click(activity, R.id.btn_top);
        // Only one part sticks at top: setting the grip clears the barrel's flag and puts the grip
        // last.
        assertTrue(grip.getStickAtTop());
        assertFalse(barrel.getStickAtTop());
        assertSame(grip, images(activity).get(3));

        // Stick at bottom clears stick at top on the same part and moves it to index 0.
        click(activity, R.id.btn_bottom);
        assertTrue(grip.getStickAtBottom());
        assertFalse(grip.getStickAtTop());
        assertSame(grip, images(activity).get(0));
        assertEquals(R.drawable.bottom_lock, shown(activity, R.id.btn_bottom));
        drag(canvas, 260, 235);
        assertEquals(R.drawable.bottom, shown(activity, R.id.btn_bottom));
    }

    @Test
    public void swapReplacesThePartInPlaceAndTheNextChoiceAddsAgain() {
        drag(canvas, 150, 235);
        click(activity, R.id.btn_zoom);
        click(activity, R.id.btn_swap);
        Spinner barrels = activity.findViewById(R.id.spnr_barrel);
        // Swap opens the dropdown of the selected part's own spinner.
        assertTrue((Boolean) ReflectionHelpers.callInstanceMethod(barrels, "isPopupShowing"));
        // This choice replaces the barrel in place instead of adding a part.
        pick(activity, R.id.spnr_barrel, 6);

        Image swapped = images(activity).get(0);
        assertEquals("file:///android_asset/barrel_6.png", swapped.getPath());
        assertEquals(3, images(activity).size());
        // The new barrel keeps the old one's centre, scale and zoom lock.
        assertEquals(150, swapped.getCenterX(), 0.01);
        assertEquals(235, swapped.getCenterY(), 0.01);
        assertEquals(1f, swapped.getScaleX(), 0.001);
        assertTrue(swapped.getIsZoomLocked());
        // It is not flipped, so (14, 13) stays opaque as in the plain asset.
        assertFalse(swapped.getIsFlipped());
        assertEquals(255, Color.alpha(swapped.getDrawable().getBitmap().getPixel(14, 13)));

        // After a swap, the next spinner choice adds a part again.
        pick(activity, R.id.spnr_mag, 3);
        assertEquals(4, images(activity).size());

        drag(canvas, 150, 375);
        click(activity, R.id.btn_flip);
        click(activity, R.id.btn_swap);
        pick(activity, R.id.spnr_grip, 5);
        Image flipped = images(activity).get(1);
        assertEquals("file:///android_asset/grip_5.png", flipped.getPath());
        // A flipped part swapped keeps its flip flag, and the new image is mirrored too, leaving
        // (14, 13) transparent.
        assertTrue(flipped.getIsFlipped());
        assertEquals(0, Color.alpha(flipped.getDrawable().getBitmap().getPixel(14, 13)));
    }

    @Test
    public void removeDeletesTheSelectedPartAndClearEmptiesTheCanvas() {
        drag(canvas, 260, 235);
        // The touch at (260, 235) selects the magazine, which is removed.
        click(activity, R.id.btn_remove);
        assertEquals(Arrays.asList(barrel, grip), images(activity));
        // With the selection gone, the layer buttons leave the rest where it is.
        click(activity, R.id.btn_up);
        click(activity, R.id.btn_bottom);
        assertEquals(Arrays.asList(barrel, grip), images(activity));
        click(activity, R.id.img_clear);
        // Clear empties the canvas without needing a selection.
        assertTrue(images(activity).isEmpty());
    }
}
