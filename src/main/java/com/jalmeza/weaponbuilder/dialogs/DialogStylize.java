/*
 * Lets the user restyle one weapon image from the application's shared image list, with a live
 * preview of each change. The constructor loads the image, saves its texture, color and four
 * levels into a copy and local fields, and sets the four seek bars before any listener is
 * attached. Moving a bar, choosing a texture or picking a color changes the shared Image in place
 * and redraws the preview. Cancel puts those fields back from the saved values and dismisses the
 * dialog. The apply buttons, the edited image and the tracked level values are exposed for the
 * owner to act on.
 */
package com.jalmeza.weaponbuilder.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalmeza.weaponbuilder.MyApplication;
import com.jalmeza.weaponbuilder.R;
import com.jalmeza.weaponbuilder.constants.Constants;
import com.jalmeza.weaponbuilder.view.Image;

/**
 * mImage is the object returned from the application's list, not a copy, so every edit made here
 * is visible through that list at once.
 */
public class DialogStylize extends Dialog{
     
    private MyApplication app;
    private TextView selectText;

    /**
     * Last progress reported by each bar's listener. These start at 0 and stay 0 until a bar
     * actually changes, because the constructor sets the bars before any listener is attached.
     */
    private int currentBrightness = 0;
    private int currentContrast = 0;
    private int currentHue = 0;
    private int currentSaturation = 0;

    private Image mImage;
    /**
     * Holds the state as loaded at open time; cancel reads its color mode and textured flag.
     */
    private Image mImageCopy;
    private ImageView wpnPreviewImg;

    private ImageButton applyTextureButton;
    private ImageButton changeColorButton;
    private Button resetStyleButton;
    private Button applyStyleButton;
    private Button applyAllStyleButton;
    private Button cancelStyleButton;

    private SeekBar brightnessBar;
    private SeekBar contrastBar;
    private SeekBar saturationBar;
    private SeekBar hueBar;

    /**
     * Values saved at open time so cancel can restore them.
     */
    private int oldTextureID;
    private int oldColor;
    /**
     * Set from the image at construction and changed afterwards only through setCurrentColor.
     */
    private int currentColor;
    private int oldBrightness;
    private int oldSaturation;
    private int oldContrast;
    private int oldHue;
    /**
     * Set at construction and updated from the image when a color is picked.
     */
    private int currentTextureID;

    /**
     * Reference to the Fragment \ Activity Manager (Needed to show the Color Picker Dialog)
     */
    private final FragmentManager fragmentManager;

    /**
     * index selects the image in the application's list, and fragment_manager is kept to host the
     * color picker.
     */
    public DialogStylize(final Context context, int index, final FragmentManager fragment_manager){
        super(context);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.styleview);

        app = (MyApplication)getContext().getApplicationContext();
        fragmentManager = fragment_manager;
        mImage = app.getImages().get(index);
        // Loads the image from its path so its drawable and level getters are current before they
        // are saved below.
        mImage.NormalImage(getContext(), mImage.getPath());

        wpnPreviewImg = findViewById(R.id.wpnPreviewImg);

        selectText = findViewById(R.id.adjustLevelsTxt);
        applyTextureButton = findViewById(R.id.texButton);
        changeColorButton = findViewById(R.id.colorPickBtn);

        resetStyleButton = findViewById(R.id.resetButton);
        applyStyleButton = findViewById(R.id.applyButton);
        applyAllStyleButton = findViewById(R.id.applyAllButton);
        cancelStyleButton = findViewById(R.id.closeButton);

        brightnessBar = findViewById(R.id.brightness_bar);
        contrastBar = findViewById(R.id.contrast_bar);
        saturationBar = findViewById(R.id.saturation_bar);
        hueBar = findViewById(R.id.hue_bar);

        //store the selection in a copy YO.
        mImageCopy = new Image(mImage);

        // Read from the copy, so they hold the state from before any edit made in this dialog.
        oldTextureID = mImageCopy.getTextureIndexID();
        oldBrightness = mImageCopy.getBrightness();
        oldSaturation = mImageCopy.getSaturation();
        oldContrast = mImageCopy.getContrast();
        oldHue = mImageCopy.getHue();
        oldColor = mImageCopy.getIntColor();

        currentTextureID = mImage.getTextureIndexID();
        currentColor = mImage.getIntColor();


        // No listener exists yet, so these calls neither run adjustColor* nor touch the current*
        // fields.
        brightnessBar.setProgress(mImage.getBrightness());
        contrastBar.setProgress(mImage.getContrast());
        saturationBar.setProgress(mImage.getSaturation());
        hueBar.setProgress(mImage.getHue());


        String title = "Adjust Color Level and Style for " + mImage.getItemName();
        selectText.setText(title);

        wpnPreviewImg.setImageDrawable(mImage.getDrawable());


        // Restores the default drawable and zeroes the bars. Each bar whose value changes fires
        // its listener, which applies a zero level and updates current*. The image's color and
        // texture ids are not touched here; only the textured flag is cleared.
        resetStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset defaults
                mImage.resetDrawable(getContext());
                wpnPreviewImg.setImageDrawable(mImage.getDrawable());

                brightnessBar.setProgress(0);
                contrastBar.setProgress(0);
                saturationBar.setProgress(0);
                hueBar.setProgress(0);

                mImage.setTextured(false);

                v.invalidate();

            }
        });


        // Rolls the image back to the saved state and closes. If anything throws during the
        // restore, the dialog still closes.
        cancelStyleButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                try {

                    // The order matters: first put back the saved color and texture, so that
                    // clearing the drawable reloads with them, then apply the saved levels.
                    mImage.setIsIntColor(mImageCopy.getIsIntColor());
                    mImage.setIntColor(oldColor);
                    mImage.setTextureIndexID(oldTextureID);
                    mImage.setTextured(mImageCopy.getIsTextured());
                    mImage.resetDrawable(getContext());
                    mImage.adjustColor(oldBrightness, oldContrast, oldSaturation, oldHue);

                    // Only a saved texture id above 0 leads to a reload and a bar sync; otherwise
                    // the textured flag is forced off, even if the copy had it on.
                    if (oldTextureID > 0) {
                        mImage.NormalImage(getContext(), mImage.getPath());
                        wpnPreviewImg.setImageDrawable(mImage.getDrawable());
                        wpnPreviewImg.invalidate();
                        //sync the bars with the restored image
                        onTextureChange();
                    } else {
                        mImage.setTextured(false);
                    }

                    // Dismissed only after the restore has finished, so the owner's dismiss
                    // handling sees the restored image.
                    dismiss();

                } catch (Exception ex ) {

                    dismiss();
                }
            }
        });

        // Every level bar follows the same path: store the progress, apply it to the image, then
        // put the regenerated drawable into the preview. This also runs for programmatic
        // setProgress calls, such as those from reset and onTextureChange.
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                currentBrightness = progress;
                mImage.adjustColorBrightness(progress);
                wpnPreviewImg.setImageDrawable(mImage.getDrawable());
                wpnPreviewImg.invalidate();

            }

            public void onStartTrackingTouch(SeekBar seekBar) {}

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Contrast follows the brightness flow.
        contrastBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                currentContrast = progress;
                mImage.adjustColorContrast(progress);
                wpnPreviewImg.setImageDrawable(mImage.getDrawable());
                wpnPreviewImg.invalidate();

            }

            public void onStartTrackingTouch(SeekBar seekBar) {}

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Saturation follows the brightness flow.
        saturationBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                currentSaturation = progress;
                mImage.adjustColorSaturation(progress);
                wpnPreviewImg.setImageDrawable(mImage.getDrawable());
                wpnPreviewImg.invalidate();

            }

            public void onStartTrackingTouch(SeekBar seekBar) {}

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Hue follows the brightness flow.
        hueBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                currentHue = progress;
                mImage.adjustColorHue(progress);
                wpnPreviewImg.setImageDrawable(mImage.getDrawable());
                wpnPreviewImg.invalidate();

            }

            public void onStartTrackingTouch(SeekBar seekBar) {}

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        applyTextureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTextureDialog();

            }
        });

        changeColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showColorPickerDialog();
            }
        });


    }

    /**
     * No click listener is attached to either button here. The owner wires apply and apply-all,
     * then reads getImage and the current* values.
     */
    public Button getBtnApply() {
        return applyStyleButton;
    }

    public Button getBtnApplyAll() {
        return applyAllStyleButton;
    }


    /**
     * Copies the image's four levels back into the bars. Each bar that changes fires its listener,
     * which applies that level to the image again; invalidate redraws the bars.
     */
    public void onTextureChange() {
        brightnessBar.setProgress(mImage.getBrightness());
        contrastBar.setProgress(mImage.getContrast());
        saturationBar.setProgress(mImage.getSaturation());
        hueBar.setProgress(mImage.getHue());
        brightnessBar.invalidate();
        contrastBar.invalidate();
        saturationBar.invalidate();
        hueBar.invalidate();

    }

    /**
     * The dismiss listener runs on any close of the texture dialog. It takes the static
     * DialogBackground.BACKGROUND as the chosen id and uses it both as the button's image resource
     * and as the image's texture index. Choosing a texture turns off int-color mode, with the
     * color set to -1.
     */
    public void showTextureDialog() {
        DialogBackground textureDialog = new DialogBackground(getContext(), Constants.TEXTURE_LIST);
        textureDialog.show();

        textureDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                int textureId = DialogBackground.BACKGROUND;
                applyTextureButton.setImageResource(textureId);
                mImage.setIsIntColor(false);
                mImage.setIntColor(-1);
                mImage.setTextured(true);
                mImage.setTextureIndexID(textureId);
                mImage.NormalImage(getContext(), mImage.getPath());
                wpnPreviewImg.setImageDrawable(mImage.getDrawable());
                wpnPreviewImg.invalidate();

            }

        });
    }

    /**
     * Shows the color picker dialog.
     */
    private void showColorPickerDialog()
    {
        // Opens with black as the starting color; 111 is the dialog id handed back to the
        // listener.
        final ColorPickerDialogFragment picker = ColorPickerDialogFragment.newInstance(111, "Pick a Color!", "OK",Color.BLACK,true);
        picker.setColorPickerListener(new ColorPickerDialogFragment.ColorPickerDialogListener()
        {

            // A picked color is the mirror of a texture: int-color on, texture id -1 and textured
            // off. The image is then reloaded, and both buttons are updated to show the new
            // choice.
            @Override public void onColorSelected(int dialogId, int color) {
                mImage.setIsIntColor(true);
                mImage.setIntColor(color);
                mImage.setTextureIndexID(-1);
                mImage.setTextured(false);
                currentTextureID = mImage.getTextureIndexID();
                mImage.NormalImage(getContext(), mImage.getPath());
                changeColorButton.setBackgroundColor(color);
                wpnPreviewImg.setImageDrawable(mImage.getDrawable());
                applyTextureButton.setImageResource(DialogBackground.BACKGROUND);
                wpnPreviewImg.invalidate();
                applyTextureButton.invalidate();
                changeColorButton.invalidate();

            }

            // Nothing needs to happen on dismissal, since the image changes only in
            // onColorSelected.
            @Override public void onDialogDismissed(int dialogId)
            {

            }
        });
        // Uses the fragment manager kept from construction, because DialogFragment needs one to be
        // shown.
        picker.show(fragmentManager, "frag");

    }
    /**
     * Returns the same edited instance that the application list holds.
     */
    public Image getImage(){
        return mImage;
    }

    /**
     * Reflects the color read at open time or the last value set through setCurrentColor.
     */
    public int getCurrentColor() {
        return currentColor;
    }
    public void setCurrentColor(int param) {
        currentColor = param;
    }
    /**
     * Return the last progress seen by the bar listeners. The setters change only these fields,
     * not the bars or the image.
     */
    public int getCurrentBrightness() { return currentBrightness;}
    public void setCurrentBrightness(int param) { currentBrightness = param;}
    public int getCurrentContrast() { return currentContrast;}
    public void setCurrentContrast(int param) { currentContrast = param;}

    public int getCurrentHue() { return currentHue;}
    public void setCurrentHue(int param) { currentHue = param;}
    public int getCurrentSaturation() { return currentSaturation;}
    public void setCurrentSaturation(int param) { currentSaturation = param;}

}
