/*
 * Title-less dialog that shows twelve background thumbnails in a grid. Tapping one stores its
 * drawable ID in the static BACKGROUND field and closes the dialog. The choice is passed back only
 * through that shared static, so code wanting it reads DialogBackground.BACKGROUND after
 * dismissal. The constructor does all the work: it inflates the layout, binds the twelve
 * ImageViews, has Picasso load each entry resized to 384x216, and attaches one click handler per
 * tile. The passed array must hold at least twelve entries, since indices 0 through 11 are read
 * without a check.
 */
package com.jalmeza.weaponbuilder.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.jalmeza.weaponbuilder.R;
import com.squareup.picasso.Picasso;

public class DialogBackground extends Dialog {

    /**
     * Static, so the last pick outlives each dialog instance and is shared by all of them; it is
     * bg_1 until a tile is tapped.
     */
    public static int BACKGROUND = R.drawable.bg_1;

    /**
     * The constructor stores the given array reference; tile n displays and returns entry n-1.
     */
    Integer[] BackgroundList;
    private ImageView background_1;
    private ImageView background_2;
    private ImageView background_3;
    private ImageView background_4;
    private ImageView background_5;
    private ImageView background_6;
    private ImageView background_7;
    private ImageView background_8;
    private ImageView background_9;
    private ImageView background_10;
    private ImageView background_11;
    private ImageView background_12;

    public DialogBackground(Context context, Integer[] backgroundList) {
        super(context);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.background_grid);
        this.BackgroundList = backgroundList;

        // These lookups find the views only because setContentView has already inflated the
        // layout.
        background_1 = findViewById(R.id.img_bg_1);
        background_2 = findViewById(R.id.img_bg_2);
        background_3 = findViewById(R.id.img_bg_3);
        background_4 = findViewById(R.id.img_bg_4);
        background_5 = findViewById(R.id.img_bg_5);
        background_6 = findViewById(R.id.img_bg_6);
        background_7 = findViewById(R.id.img_bg_7);
        background_8 = findViewById(R.id.img_bg_8);
        background_9 = findViewById(R.id.img_bg_9);
        background_10 = findViewById(R.id.img_bg_10);
        background_11 = findViewById(R.id.img_bg_11);
        background_12 = findViewById(R.id.img_bg_12);


        // 384x216 is a 16:9 size that bounds each decoded thumbnail; Picasso loads asynchronously,
        // so tiles may fill in after the dialog is visible.
        Picasso.with(getContext()).load(BackgroundList[0]).resize(384,216).into(background_1);
        Picasso.with(getContext()).load(BackgroundList[1]).resize(384,216).into(background_2);
        Picasso.with(getContext()).load(BackgroundList[2]).resize(384,216).into(background_3);
        Picasso.with(getContext()).load(BackgroundList[3]).resize(384,216).into(background_4);
        Picasso.with(getContext()).load(BackgroundList[4]).resize(384,216).into(background_5);
        Picasso.with(getContext()).load(BackgroundList[5]).resize(384,216).into(background_6);
        Picasso.with(getContext()).load(BackgroundList[6]).resize(384,216).into(background_7);
        Picasso.with(getContext()).load(BackgroundList[7]).resize(384,216).into(background_8);
        Picasso.with(getContext()).load(BackgroundList[8]).resize(384,216).into(background_9);
        Picasso.with(getContext()).load(BackgroundList[9]).resize(384,216).into(background_10);
        Picasso.with(getContext()).load(BackgroundList[10]).resize(384,216).into(background_11);
        Picasso.with(getContext()).load(BackgroundList[11]).resize(384,216).into(background_12);


        // The value is written before dismiss, so anything reacting to the dismissal already sees
        // the new BACKGROUND.
        background_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BACKGROUND = BackgroundList[0];
                dismiss();
            }
        });

        background_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BACKGROUND = BackgroundList[1];
                dismiss();
            }
        });

        background_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BACKGROUND = BackgroundList[2];
                dismiss();
            }
        });

        background_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BACKGROUND = BackgroundList[3];
                dismiss();
            }
        });

        background_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BACKGROUND = BackgroundList[4];
                dismiss();
            }
        });

        background_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BACKGROUND = BackgroundList[5];
                dismiss();
            }
        });
        background_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BACKGROUND = BackgroundList[6];
                dismiss();
            }
        });
        background_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BACKGROUND = BackgroundList[7];
                dismiss();
            }
        });
        background_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BACKGROUND = BackgroundList[8];
                dismiss();
            }
        });
        background_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BACKGROUND = BackgroundList[9];
                dismiss();
            }
        });
        background_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BACKGROUND = BackgroundList[10];
                dismiss();
            }
        });
        // Closing the dialog without tapping a tile leaves BACKGROUND unchanged.
        background_12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BACKGROUND = BackgroundList[11];
                dismiss();
            }
        });
    }
}
