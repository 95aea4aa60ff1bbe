/*
 * Builds a colour picker dialog from its arguments bundle. newInstance stores the id, title,
 * button text, start colour and alpha flag, and onCreateDialog reads them back. It adds a preview
 * view and one SeekBar per channel; each bar rewrites its own byte of the shared color field and
 * repaints the preview. The OK button reports color with the dialog id, and onDismiss reports the
 * close. Both skip when no listener is set, so setColorPickerListener must be called before the
 * dialog shows for any event to arrive.
 */
package com.jalmeza.weaponbuilder.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Colour picker: one slider for each of red, green and blue (and alpha where asked for) under a
 * preview of the colour. OK hands the colour to the listener and closes the picker.
 */
public class ColorPickerDialogFragment extends DialogFragment {

    /**
     * Bundle keys written by newInstance and read back in onCreateDialog and onDismiss.
     */
    private static final String ARG_ID = "id", ARG_TITLE = "title", ARG_OK = "ok",
            ARG_COLOR = "color", ARG_ALPHA = "alpha";
    // Channel shifts in an ARGB int: alpha, red, green, blue.
    private static final int[] SHIFTS = {24, 16, 8, 0};

    /**
     * Held only in this field, not in the arguments bundle.
     */
    private ColorPickerDialogListener listener;
    /**
     * Working colour: reset from ARG_COLOR each time onCreateDialog runs, then edited by the
     * sliders and read by the OK button.
     */
    private int color;

    public static ColorPickerDialogFragment newInstance(int dialogId, String title, String okButtonText,
                                                        int initialColor, boolean showAlphaSlider) {
        Bundle args = new Bundle();
        args.putInt(ARG_ID, dialogId);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_OK, okButtonText);
        args.putInt(ARG_COLOR, initialColor);
        args.putBoolean(ARG_ALPHA, showAlphaSlider);
        ColorPickerDialogFragment fragment = new ColorPickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setColorPickerListener(ColorPickerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        color = args.getInt(ARG_COLOR);
        final View preview = new View(getActivity());
        preview.setBackgroundColor(color);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
        // Starting at index 0 includes the alpha slider (shift 24). Starting at 1 gives only red,
        // green and blue, and alpha keeps its value from the initial colour.
        for (int i = args.getBoolean(ARG_ALPHA) ? 0 : 1; i < SHIFTS.length; i++) {
            final int shift = SHIFTS[i];
            SeekBar bar = new SeekBar(getActivity());
            bar.setMax(255);
            // Extracts this channel's byte, e.g. colour 0xFF3366CC with shift 8 gives 0x66, which
            // is 102.
            bar.setProgress((color >>> shift) & 0xFF);
            // The listener is attached after setProgress, so setting the starting value does not
            // rewrite color.
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Clears the channel's byte, then ORs in the new value; setMax(255) keeps
                    // progress within one byte. E.g. 0xFF3366CC, shift 16, progress 0x80 gives
                    // 0xFF8066CC.
                    color = (color & ~(0xFF << shift)) | (progress << shift);
                    preview.setBackgroundColor(color);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(bar);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(ARG_TITLE))
                .setView(layout)
                .setPositiveButton(args.getString(ARG_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Sends the edited colour, not the one the dialog started with.
                            listener.onColorSelected(args.getInt(ARG_ID), color);
                        }
                    }
                })
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            // Also runs after OK closes the dialog, so a listener receives onColorSelected
            // followed by onDialogDismissed.
            listener.onDialogDismissed(getArguments().getInt(ARG_ID));
        }
    }

    /**
     * Both callbacks carry the dialogId from newInstance, so one listener can serve several
     * pickers.
     */
    public interface ColorPickerDialogListener {
        void onColorSelected(int dialogId, int color);

        void onDialogDismissed(int dialogId);
    }
}
