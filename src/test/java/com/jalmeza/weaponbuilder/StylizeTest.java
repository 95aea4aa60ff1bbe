/*
 * Robolectric tests drive the barrel's stylize dialog through the main activity, with native
 * graphics so pixels are really drawn. They check both the barrel's stored style fields and the
 * pixels its drawable renders. Each test starts from the fixture and opens the dialog with open(),
 * which reselects the barrel first. It then works the dialog's controls: seek bars directly, and
 * textures and colours through the nested pickers that pickTexture and pickColour step through.
 * Pixel checks go through centre, which draws the drawable into a fresh bitmap so any colour
 * filter on it shows in the sampled pixel.
 */
package com.jalmeza.weaponbuilder;

import static com.jalmeza.weaponbuilder.Drive.click;
import static com.jalmeza.weaponbuilder.Drive.drag;
import static com.jalmeza.weaponbuilder.Drive.idle;
import static com.jalmeza.weaponbuilder.Drive.images;
import static com.jalmeza.weaponbuilder.Drive.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalmeza.weaponbuilder.dialogs.DialogStylize;
import com.jalmeza.weaponbuilder.view.Image;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Barrel 3 at (150, 235) and grip 2 moved to (150, 375); the barrel is styled. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StylizeTest {

    /**
     * pickColour splits this into the picker's four sliders, top byte first: alpha 255, red 255,
     * green 0, blue 0.
     */
    private static final int RED = 0xFFFF0000;

    private MainActivity activity;
    private Image barrel, grip;

    @Before
    public void addBarrelAndGrip() {
        activity = Drive.start();
        pick(activity, R.id.spnr_barrel, 3);
        pick(activity, R.id.spnr_grip, 2);
        // The barrel was picked first, so it is index 0 and the grip is index 1.
        barrel = images(activity).get(0);
        grip = images(activity).get(1);
        // Both parts start centred at (150, 235) with the later grip on top, so a touch there
        // would take the grip; moving it 140 down leaves (150, 235) to the barrel alone.
        drag(Drive.canvas(activity), 150, 235, 150, 375);
    }

    @Test
    public void openShowsThePreviewAndTitle() {
        DialogStylize dialog = open();
        assertTrue(dialog.isShowing());
        // The title is built from the part's item name.
        assertEquals("Adjust Color Level and Style for " + barrel.getItemName(),
                ((TextView) dialog.findViewById(R.id.adjustLevelsTxt)).getText().toString());
        // The preview holds the part's own drawable object, so level changes made to the part show
        // in the preview at once.
        assertSame(barrel.getDrawable(), preview(dialog).getDrawable());
    }

    @Test
    public void eachLevelChangesThePreviewAndThePart() {
        DialogStylize dialog = open();
        int[] bars = {R.id.brightness_bar, R.id.contrast_bar, R.id.saturation_bar, R.id.hue_bar};
        // The untouched pixel, kept to prove that all four bars back at 0 restore it.
        int plain = centre(barrel.getDrawable());
        int pixel = plain;
        // Each bar is compared with the pixel left by the bar before, so every level must have its
        // own visible effect, not one bar doing the work of all.
        for (int bar : bars) {
            ((SeekBar) dialog.findViewById(bar)).setProgress(50);
            assertSame(barrel.getDrawable(), preview(dialog).getDrawable());
            int changed = centre(barrel.getDrawable());
            assertNotEquals(pixel, changed);
            pixel = changed;
        }
        assertEquals(50, barrel.getBrightness());
        assertEquals(50, barrel.getContrast());
        assertEquals(50, barrel.getSaturation());
        assertEquals(50, barrel.getHue());
        // All four back at 0 leave the part as it was.
        for (int bar : bars) {
            ((SeekBar) dialog.findViewById(bar)).setProgress(0);
        }
        assertEquals(plain, centre(barrel.getDrawable()));
    }

    @Test
    public void texturePickIsAppliedToThePart() {
        DialogStylize dialog = open();
        int plain = centre(barrel.getDrawable());
        pickTexture(dialog, R.id.img_bg_3);
        assertTrue(barrel.getIsTextured());
        assertEquals(R.drawable.txtr_3, barrel.getTextureIndexID());
        // The texture must change the colour at the sample point inside the shape.
        assertNotEquals(plain, centre(preview(dialog).getDrawable()));
    }

    @Test
    public void colourPickerOkTintsThePart() {
        DialogStylize dialog = open();
        pickColour(dialog, RED);
        assertTrue(barrel.getIsIntColor());
        assertEquals(RED, barrel.getIntColor());
        assertRedTint(barrel);
    }

    @Test
    public void aFlippedPartStaysFlippedWhenTintedOrTextured() {
        // The flip button acts on the selected part, so the barrel is touched first.
        drag(Drive.canvas(activity), 150, 235);
        click(activity, R.id.btn_flip);
        DialogStylize dialog = open();
        // Checked before any style too, so a later failure points at tinting or texturing rather
        // than at the flip itself.
        assertFlipped(barrel);
        pickColour(dialog, RED);
        assertFlipped(barrel);
        pickTexture(dialog, R.id.img_bg_3);
        assertFlipped(barrel);
    }

    @Test
    public void resetClearsLevelsAndTextureAndCancelPutsBackTheOpeningStyle() {
        DialogStylize dialog = open();
        SeekBar brightness = dialog.findViewById(R.id.brightness_bar);
        brightness.setProgress(30);
        // Apply closes the dialog and commits brightness 30; this is the style the next opening
        // starts from.
        dialog.getBtnApply().performClick();
        // The rendered pixel of the committed style, which Close must bring back exactly.
        int styled = centre(barrel.getDrawable());

        dialog = open();
        brightness = dialog.findViewById(R.id.brightness_bar);
        // Reopening loads the part's current level into the bar.
        assertEquals(30, brightness.getProgress());
        brightness.setProgress(80);
        ((SeekBar) dialog.findViewById(R.id.hue_bar)).setProgress(90);
        pickTexture(dialog, R.id.img_bg_2);
        // Reset zeroes every level on the part and removes the texture, but keeps the dialog open.
        dialog.findViewById(R.id.resetButton).performClick();
        assertEquals(0, brightness.getProgress());
        assertEquals(0, barrel.getBrightness());
        assertEquals(0, barrel.getHue());
        assertFalse(barrel.getIsTextured());

        brightness.setProgress(70);
        pickColour(dialog, RED);
        // Close drops everything done since this opening: the reset, brightness 70 and the red
        // tint. Brightness returns to 30, there is no texture, and the pixel equals the committed
        // one, so the red tint is gone too.
        dialog.findViewById(R.id.closeButton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(30, barrel.getBrightness());
        assertFalse(barrel.getIsTextured());
        assertEquals(styled, centre(barrel.getDrawable()));
    }

    @Test
    public void applyKeepsTheStyleAndApplyAllGivesItToEveryPart() {
        DialogStylize dialog = open();
        ((SeekBar) dialog.findViewById(R.id.brightness_bar)).setProgress(50);
        dialog.getBtnApply().performClick();
        assertFalse(dialog.isShowing());
        // Apply changes only the selected part; the grip keeps brightness 0.
        assertEquals(50, barrel.getBrightness());
        assertEquals(0, grip.getBrightness());

        dialog = open();
        pickColour(dialog, RED);
        // Apply All copies the dialog's style to every part, here the red tint onto the grip.
        dialog.getBtnApplyAll().performClick();
        assertFalse(dialog.isShowing());
        assertTrue(grip.getIsIntColor());
        assertRedTint(grip);

        dialog = open();
        ((SeekBar) dialog.findViewById(R.id.contrast_bar)).setProgress(40);
        pickTexture(dialog, R.id.img_bg_4);
        // Levels and texture are copied together to the other parts.
        dialog.getBtnApplyAll().performClick();
        assertEquals(40, grip.getContrast());
        assertTrue(grip.getIsTextured());
        assertEquals(R.drawable.txtr_4, grip.getTextureIndexID());
        // The grip keeps its own asset and its 62 by 100 size; only the style is copied, not the
        // image.
        assertEquals("file:///android_asset/grip_2.png", grip.getPath());
        assertEquals(62, grip.getDrawable().getBitmap().getWidth());
        assertEquals(100, grip.getDrawable().getBitmap().getHeight());
    }

    /** Selects the barrel by touch and presses the stylize button. */
    private DialogStylize open() {
        // A touch at the barrel's centre reselects it before each opening, since the stylize
        // button works on the selection.
        drag(Drive.canvas(activity), 150, 235);
        click(activity, R.id.btn_stylize);
        // The stylize button's dialog is the newest one shown.
        return (DialogStylize) ShadowDialog.getLatestDialog();
    }

    private static ImageView preview(Dialog dialog) {
        return dialog.findViewById(R.id.wpnPreviewImg);
    }

    private static void pickTexture(Dialog dialog, int cell) {
        // The texture button opens a second dialog of texture cells, so the cell is looked up in
        // the newest dialog, not in the stylize dialog.
        dialog.findViewById(R.id.texButton).performClick();
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(cell).performClick();
        idle(100);
    }

    /** Opens the colour picker, moves its sliders to the colour and presses OK. */
    private void pickColour(Dialog dialog, int colour) {
        dialog.findViewById(R.id.colorPickBtn).performClick();
        idle(100);
        // The colour picker is a dialog fragment found by its tag in the activity's support
        // fragment manager.
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("frag");
        AlertDialog pickerDialog = (AlertDialog) picker.getDialog();
        List<SeekBar> bars = new ArrayList<>();
        collect(pickerDialog.getWindow().getDecorView(), bars);
        // Exactly four sliders are expected, in layout order: alpha, red, green, blue.
        assertEquals(4, bars.size());
        // The colour preview is taken as the first child of the sliders' parent.
        View preview = ((ViewGroup) bars.get(0).getParent()).getChildAt(0);
        int[] at = new int[2];
        for (int i = 0; i < 4; i++) {
            // Each slider shows inside the window, below the preview, so a finger can reach it.
            bars.get(i).getLocationInWindow(at);
            assertTrue(bars.get(i).isShown());
            assertTrue(bars.get(i).getHeight() > 0);
            // Each slider must sit below that preview.
            assertTrue(bars.get(i).getTop() >= preview.getBottom());
            assertTrue(at[1] + bars.get(i).getHeight() <= pickerDialog.getWindow().getDecorView().getHeight());
            // Slider i takes the byte at bit 24 - 8i: for RED, i = 0 gives 255 alpha, i = 1 gives
            // 255 red, and i = 2 and 3 give 0 for green and blue.
            bars.get(i).setProgress((colour >>> (24 - 8 * i)) & 0xFF);
        }
        // OK is what commits the colour; the picker must close after it.
        pickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(pickerDialog.isShowing());
    }

    /**
     * Depth-first walk, so SeekBars are added in child order, the order they appear in the layout.
     */
    private static void collect(View view, List<SeekBar> bars) {
        if (view instanceof SeekBar) {
            bars.add((SeekBar) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), bars);
            }
        }
    }

    /** The wedge's thick end, on the left in the asset, is on the right. */
    private static void assertFlipped(Image image) {
        // Reads the stored bitmap, so the flip must be in its pixels, not only applied when
        // drawing.
        Bitmap bitmap = image.getDrawable().getBitmap();
        // x maps to width - 1 - x under a mirror: (14, 13) is opaque in the unflipped asset, so
        // after flipping it is transparent and its mirror at width - 15 is opaque.
        assertEquals(0, Color.alpha(bitmap.getPixel(14, 13)));
        assertEquals(255, Color.alpha(bitmap.getPixel(bitmap.getWidth() - 15, 13)));
    }

    /** Multiplied by red, the part keeps only its red channel. */
    private static void assertRedTint(Image image) {
        int pixel = centre(image.getDrawable());
        // A multiply by opaque red keeps alpha and red and zeroes green and blue.
        assertEquals(255, Color.alpha(pixel));
        assertEquals(0, Color.green(pixel));
        assertEquals(0, Color.blue(pixel));
    }

    /** A pixel inside the part's shape, as the drawable draws it with its colour filter. */
    private static int centre(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size, and the bounds make the draw fill it
        // exactly.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        // A quarter across and halfway down: for the 154 by 44 barrel that is (38, 22), inside its
        // shape.
        return bitmap.getPixel(bitmap.getWidth() / 4, bitmap.getHeight() / 2);
    }
}
