/*
 * Title-less dialog that previews a bitmap and acts when the share button is pressed. It writes
 * the bitmap as a JPEG to the FOLDER_NAME directory on external storage, records it in the media
 * store, and offers it to other apps through a chooser. The click handler calls saveMyImage first,
 * then finds the saved file again by name with getImageFromSDCard. The share starts only when a
 * file whose path contains that name turns up.
 */
package com.jalmeza.weaponbuilder.dialogs;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalmeza.weaponbuilder.MyApplication;
import com.jalmeza.weaponbuilder.R;

import java.io.File;
import java.io.FileOutputStream;

public class DialogScreenShot extends Dialog {
    private ImageView background;
    private Button btn_share;
    private String imageName;

    public DialogScreenShot(Context context, final Bitmap bitmap) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_screenshot);
        background = findViewById(R.id.img_bg);
        btn_share = findViewById(R.id.btn_share);
        background.setImageBitmap(bitmap);


        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //save image to sdCard and get Uri
                // The random hex name lets each share write a new file instead of replacing an
                // earlier screenshot.
                imageName = getImageName();
                saveMyImage(bitmap, imageName);
                Intent share = new Intent(Intent.ACTION_SEND);
                // The share activity is cleared from this task when the task is reset, so
                // relaunching the app does not bring it back.
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                share.setType("image/*");
                // The authority string must equal the provider declared in the manifest, and the
                // path must sit inside its configured paths, or getUriForFile throws.
                // A failed save leaves no file to share.
                File file = getImageFromSDCard(imageName);
                Uri uri = file == null ? null : FileProvider.getUriForFile(getContext(), "com.innovation.sol.pistol.builder.provider", file);
                if (uri != null){
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    getContext().startActivity(Intent.createChooser(share, getContext().getString(R.string.app_name)));
                }
                // The dialog closes whether or not a share was started.
                dismiss();
            }
        });
    }

    private String getImageName() {
        // Hex of a random double's bit pattern; for example 0.5 has bits 0x3FE0000000000000 and
        // gives "3fe0000000000000", so names are up to 16 hex digits.
        return Long.toHexString(Double.doubleToLongBits(Math.random()));
    }

    private File getImageFromSDCard(String name) {
        // Same folder saveMyImage writes to, built from getPath rather than toString.
        File directory = new File(Environment.getExternalStorageDirectory().getPath() + "/" + MyApplication.FOLDER_NAME + "/");
        if (directory != null) {
            File[] files = directory.listFiles();
            // listFiles returns null when the folder is missing or cannot be read, and the method
            // then returns null.
            if (files != null)
                for (int i = 0; i < files.length; i++){
                    // Matches by substring, so the first listed file whose path contains name
                    // anywhere is returned, not only name.jpg.
                    if (files[i].getAbsolutePath().contains(name)){
                        return files[i];
                    }
                }
        }
        return null;
    }

    /**
     * Any exception is caught and reported only by a toast, so the caller learns of success only
     * through getImageFromSDCard finding the file.
     */
    void saveMyImage(Bitmap finalBitmap, String name) {
        try{
            String root = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(root + "/" + MyApplication.FOLDER_NAME);

            // mkdirs also creates missing parent folders; its result is not checked, so a failure
            // shows up as an exception when the stream opens.
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            File _file = new File(myDir.getAbsolutePath() + "/" + name + ".jpg");

            // try-with-resources closes the stream even if compress throws; 90 is the JPEG quality
            // on a 0 to 100 scale.
            try (FileOutputStream out = new FileOutputStream(_file)) {
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            }

            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.TITLE, MyApplication.FOLDER_NAME);
            image.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            image.put(MediaStore.Images.Media.DESCRIPTION, "Provided by \""+MyApplication.FOLDER_NAME+"\"");
            // DATE_ADDED is in seconds, hence the division of the millisecond clock.
            image.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            image.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            File parent = _file.getParentFile();
            String path = parent.toString().toLowerCase();
            String bucketName = parent.getName().toLowerCase();
            // The bucket ID is the hash of the lowercased parent path, and the bucket name is that
            // folder's lowercased name.
            image.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
            image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, bucketName);
            // Read after the stream has closed, so it reflects the full compressed size.
            image.put(MediaStore.Images.Media.SIZE, _file.length());
            // From Android 10 on the media store refuses a _data path and names the file itself.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                image.put(MediaStore.Images.ImageColumns.DATA, _file.getAbsolutePath());
            }
            getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            // Reached only when the write and the insert did not throw.
            Toast.makeText(getContext().getApplicationContext(), "Image Saved Successfully", Toast.LENGTH_SHORT).show();
        }catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext().getApplicationContext(), "Image could not be saved", Toast.LENGTH_SHORT).show();
        }
    }
}
