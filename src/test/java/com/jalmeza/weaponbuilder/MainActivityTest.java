/*
 * Robolectric tests of the main screen, driven through Drive as a user would. Each test starts a
 * fresh MainActivity and checks one behaviour against views, the canvas's image list or rendered
 * pixels. The behaviours are the startup layout, each part spinner adding an Image, choosing a
 * background, the confirm-on-back dialog, the sliding button panel and the help screen.
 */
package com.jalmeza.weaponbuilder;

import static com.jalmeza.weaponbuilder.Drive.click;
import static com.jalmeza.weaponbuilder.Drive.idle;
import static com.jalmeza.weaponbuilder.Drive.images;
import static com.jalmeza.weaponbuilder.Drive.pick;
import static com.jalmeza.weaponbuilder.Drive.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalmeza.weaponbuilder.constants.Constants;
import com.jalmeza.weaponbuilder.view.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * NATIVE graphics makes drawing produce real pixels, which the pixel comparisons and the saved
 * screen image rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Parallel to LABELS: spinner i shows LABELS[i] at position 0, and its parts get item type i.
     */
    private static final int[] SPINNERS = {R.id.spnr_barrel, R.id.spnr_grip, R.id.spnr_mag,
            R.id.spnr_revolver, R.id.spnr_silencer, R.id.spnr_trigger};
    private static final String[] LABELS = {"BARREL", "GRIP", "MAGAZINE", "REVOLVER", "SILENCER", "TRIGGER"};

    /** Also the README's start command: it writes what the screen shows to target/screen.png. */
    @Test
    public void startShowsCanvasSpinnersButtonsAndClosesThePanel() throws Exception {
        MainActivity activity = Drive.start();
        assertTrue(Drive.canvas(activity).isShown());
        for (int i = 0; i < SPINNERS.length; i++) {
            View selected = ((Spinner) activity.findViewById(SPINNERS[i])).getSelectedView();
            assertEquals(LABELS[i], ((TextView) selected.findViewById(R.id.txt)).getText().toString());
        }
        for (int id : new int[]{R.id.img_background, R.id.img_share, R.id.img_help, R.id.img_clear, R.id.btn_Slider}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        // Once Drive.start has let the animation finish, the closed panel is exactly as wide as
        // the slider button.
        assertEquals(activity.findViewById(R.id.btn_Slider).getWidth(),
                activity.findViewById(R.id.layout_buttons).getWidth());

        // A relative path, so the image lands under the directory the tests run from.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Drive.draw(activity.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    @Test
    public void eachSpinnerAddsItsPartOnTopAndEntryZeroAddsNothing() {
        MainActivity activity = Drive.start();
        List<ArrayList<String>> lists = List.of(Constants.getBARRELList(), Constants.getGRIPList(),
                Constants.getMAGList(), Constants.getREVOLVERList(), Constants.getSILENCERList(),
                Constants.getTRIGGERList());
        // Each pick at position 2 adds one image on top. After spinner i the list holds i + 1
        // images, the newest is at index i, and its type equals i.
        for (int i = 0; i < SPINNERS.length; i++) {
            pick(activity, SPINNERS[i], 2);
            List<Image> images = images(activity);
            assertEquals(i + 1, images.size());
            Image top = images.get(i);
            assertEquals(lists.get(i).get(2), top.getPath());
            assertEquals(i, top.getIntItemType());
            assertTrue(top.getDrawable() != null && top.getWidth() > 0);
        }
        // Picking parts has left the panel open across the full display width.
        View panel = activity.findViewById(R.id.layout_buttons);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, panel.getWidth());

        // Entry 0 is the label row: choosing it adds no image, so the count stays at 6, and it
        // closes the panel back to the slider's width.
        pick(activity, R.id.spnr_grip, 0);
        assertEquals(6, images(activity).size());
        assertEquals(activity.findViewById(R.id.btn_Slider).getWidth(), panel.getWidth());
    }

    @Test
    public void backgroundPickBecomesTheCanvasBackground() {
        MainActivity activity = Drive.start();
        click(activity, R.id.img_background);
        Dialog grid = ShadowDialog.getLatestDialog();
        assertTrue(grid.isShowing());
        grid.findViewById(R.id.img_bg_5).performClick();
        idle(100);
        assertFalse(grid.isShowing());

        // Compares the first pixel of bg_5 with a canvas pixel at (10, 300), where no part has
        // been placed in this test.
        Bitmap expected = BitmapFactory.decodeResource(activity.getResources(), R.drawable.bg_5);
        assertEquals(expected.getPixel(0, 0), Drive.draw(Drive.canvas(activity)).getPixel(10, 300));
    }

    @Test
    public void backAsksFirstNoStaysYesCloses() {
        MainActivity activity = Drive.start();
        // The first back press opens a confirm dialog instead of finishing.
        pressBack(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button only dismisses the dialog; the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(activity.isFinishing());

        pressBack(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sliderOpensAndClosesThePanelWithItsArrow() {
        MainActivity activity = Drive.start();
        View panel = activity.findViewById(R.id.layout_buttons);
        int sliderWidth = activity.findViewById(R.id.btn_Slider).getWidth();

        // Each click toggles the panel. After the first it spans the display and shows the left
        // arrow; after the second it shrinks back to the slider's width with the right arrow.
        // idle(1000) lets each slide finish.
        click(activity, R.id.btn_Slider);
        idle(1000);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, panel.getWidth());
        assertEquals(R.drawable.left_arrow, shown(activity, R.id.btn_Slider));

        click(activity, R.id.btn_Slider);
        idle(1000);
        assertEquals(sliderWidth, panel.getWidth());
        assertEquals(R.drawable.right_arrow, shown(activity, R.id.btn_Slider));
    }

    @Test
    public void helpShowsThePrivacyPolicyAndBackReturns() {
        MainActivity activity = Drive.start();
        click(activity, R.id.img_help);
        // Robolectric records the started intent instead of launching it, so the test builds the
        // policy activity itself from that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());

        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        TextView text = policy.findViewById(R.id.txt_policy);
        assertTrue(text.isShown());
        // The policy text must mention the folder that shared images are saved to.
        assertTrue(text.getText().toString().contains("WeaponBuilder folder"));
        pressBack(policy);
        assertTrue(policy.isFinishing());
        // Back closes only the policy screen; the main activity is left running.
        assertFalse(activity.isFinishing());
    }

    /**
     * Sends both halves of a key press, down then up, as a real press delivers them, then idles so
     * the result settles.
     */
    private static void pressBack(android.app.Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(100);
    }
}
