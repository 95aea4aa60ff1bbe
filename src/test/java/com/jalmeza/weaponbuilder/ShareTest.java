/*
 * Robolectric tests of sharing a capture of the canvas. Before each test a barrel part is added
 * and tapped. The tests cover the permission round trip, then the capture dialog, the saved JPEG,
 * its MediaStore entry and the chooser intent. A final test covers the path where saving fails.
 */
package com.jalmeza.weaponbuilder;

import static com.jalmeza.weaponbuilder.Drive.click;
import static com.jalmeza.weaponbuilder.Drive.drag;
import static com.jalmeza.weaponbuilder.Drive.idle;
import static com.jalmeza.weaponbuilder.Drive.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;

import com.jalmeza.weaponbuilder.dialogs.DialogScreenShot;
import com.jalmeza.weaponbuilder.view.ImageHandlerView;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    /**
     * One array serves as both the permissions granted to the shadow application and the
     * permissions argument passed to onRequestPermissionsResult.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private MainActivity activity;
    private ImageHandlerView canvas;

    @Before
    public void addASelectedPart() {
        activity = Drive.start();
        canvas = Drive.canvas(activity);
        // Adds barrel entry 3. The one-point drag is a tap with no move, at a point the part
        // covers, which selects it.
        pick(activity, R.id.spnr_barrel, 3);
        drag(canvas, 150, 235);
    }

    @Test
    public void withoutPermissionShareAsksAndRunsOnceGranted() {
        click(activity, R.id.img_share);
        // Without the permission, share requests it instead of opening the dialog; 226 is
        // PERMISSION.STORAGE_REQUEST_CODE.
        assertNull(ShadowDialog.getLatestDialog());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(226, request.requestCode);
        assertEquals(STORAGE[0], request.requestedPermissions[0]);

        // Grants the permission in the shadow application before delivering the granted result, as
        // the system would, so the resumed share finds it enabled.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(226, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogScreenShot);
    }

    @Test
    public void deniedOrEmptyAnswerDoesNothing() {
        click(activity, R.id.img_share);
        // Neither a denied answer nor an empty one, which Android sends when a request is
        // interrupted, opens the dialog.
        activity.onRequestPermissionsResult(226, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(226, new String[0], new int[0]);
        idle(100);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void shareSavesTheCaptureAndStartsAChooserWithItsUri() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        click(activity, R.id.img_share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog previews the capture at the canvas's exact size.
        ImageView image = dialog.findViewById(R.id.img_bg);
        assertTrue(image.getHeight() > 0);
        Bitmap capture = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(canvas.getWidth(), capture.getWidth());
        assertEquals(canvas.getHeight(), capture.getHeight());
        // The part is captured without its green highlight: beside its shape the background shows.
        assertEquals(capture.getPixel(10, 300), capture.getPixel(150 - 77 + 6, 235));

        // The capture leaves the Share button its full height, and its word shows.
        Button button = dialog.findViewById(R.id.btn_share);
        assertTrue(button.isShown());
        // The button must still be at least 40 px tall beside the large capture.
        assertTrue(button.getHeight() >= 40);
        assertEquals("Share", button.getText().toString());
        button.performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        // After the click the dialog closes and the toast confirms the save.
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());

        // Exactly one file is in the WeaponBuilder folder on external storage. This holds because
        // each test starts with empty storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "WeaponBuilder").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap jpeg;
        try (FileInputStream in = new FileInputStream(saved[0])) {
            jpeg = BitmapFactory.decodeStream(in);
        }
        // The saved JPEG keeps the canvas's full size.
        assertEquals(canvas.getWidth(), jpeg.getWidth());
        assertEquals(canvas.getHeight(), jpeg.getHeight());

        // The first MediaStore insert names the image with the file name minus ".jpg" and marks it
        // as JPEG.
        ContentValues entry = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(saved[0].getName(), entry.getAsString(MediaStore.Images.Media.DISPLAY_NAME) + ".jpg");
        assertEquals("image/jpeg", entry.getAsString(MediaStore.Images.Media.MIME_TYPE));

        // The chooser wraps the send intent, whose EXTRA_STREAM is the file provider's content URI
        // ending in the saved file's name.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.innovation.sol.pistol.builder.provider/weapon_builder/" + saved[0].getName(),
                uri.toString());
    }

    @Test
    public void aSaveThatFailsSaysSoAndSharesNothing() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // A plain file where the folder should be: the folder can't be made, so the write fails.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "WeaponBuilder").createNewFile());
        click(activity, R.id.img_share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_share).performClick();
        idle(100);
        // On failure the dialog still closes and the failure toast shows.
        assertFalse(dialog.isShowing());
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        // No chooser is started when the save fails.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
