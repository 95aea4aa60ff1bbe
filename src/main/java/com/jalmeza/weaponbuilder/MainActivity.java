/*
 * Builds a composite picture from part images that the user chooses in six spinners and places on
 * an ImageHandlerView canvas, with a side panel of buttons that change the chosen image. A spinner
 * selection either adds a new item or, when the swap button has set the swap flag first, replaces
 * the current one. The canvas reports the image it is working on back through the OnViewUpdate
 * listener, which restyles the toggle buttons to match that image. The button panel opens and
 * closes by animating its width between the slider button's width and the screen width, and
 * IsSliderOpen records which state it is heading to. Share captures the canvas as a bitmap once
 * storage permission is granted, and permission results re-enter through
 * onRequestPermissionsResult.
 */
package com.jalmeza.weaponbuilder;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.jalmeza.weaponbuilder.adapters.SpinnerAdapter;
import com.jalmeza.weaponbuilder.constants.Constants;
import com.jalmeza.weaponbuilder.dialogs.DialogBackground;
import com.jalmeza.weaponbuilder.dialogs.DialogScreenShot;
import com.jalmeza.weaponbuilder.interfaces.OnViewUpdate;
import com.jalmeza.weaponbuilder.utils.PERMISSION;
import com.jalmeza.weaponbuilder.view.Image;
import com.jalmeza.weaponbuilder.view.ImageHandlerView;

public class MainActivity extends AppCompatActivity {

    private static final String unselectColor = "#665e5e5e";
    private static final String selectColor = "#33d0d0d0";
    private ImageView btn_Background, btn_Share, btn_Help, btn_Lock,
            btn_Rotation, btn_Zoom, btn_Up, btn_TopLock, btn_BottomLock,
            btn_Down, btn_Remove, btn_Clear, btn_Stylize,btn_Flip,btn_Swap;
    private Spinner spnr_Barrel, spnr_Grip, spnr_Mag, spnr_Revolver,
            spnr_Silencer, spnr_Trigger;
    /**
     * One position per spinner, read only by the onNothingSelected handlers, which use it as the
     * child index to scroll back to. Each starts at 1 and no code in this class assigns it again.
     */
    private int Barrel_POS = 1, Grip_POS = 1, Mag_POS = 1, Revolver_POS = 1,
            Silencer_POS = 1, Trigger_POS =1;
    /**
     * Type codes passed to assignItemNew with each selection and compared with getImageType() in
     * the swap handler. The two uses only line up while these values stay the same in both places.
     */
    private static final int SPINNER_BARREL = 0, SPINNER_GRIP = 1, SPINNER_MAG = 2,
            SPINNER_REVOLVER = 3, SPINNER_SILENCER = 4,SPINNER_TRIGGER = 5;
    private ImageHandlerView layoutImageHandler;
    /**
     * isSwappableImage is set by the swap button just before a spinner opens. The next selection
     * other than position 0 then replaces the current image instead of adding one, and every
     * selection path clears it. IsSliderOpen starts true because the panel is laid out open.
     */
    private Boolean isSwappableImage = false,IsSliderOpen=true;
    private ImageView btnSlider;
    private RelativeLayout layout_Buttons;
    /**
     * Full display width in pixels, set near the end of onCreate. It is the width the panel
     * animates to when it opens.
     */
    private int screenWidth;
    private MyApplication globV;
    /**
     * A Handler built with no Looper argument binds to the thread that constructs the activity.
     * That is the main thread, so the runnable can touch views.
     */
    private Handler handler=new Handler();
    /**
     * This closes the panel: onCreate posts it for after the first layout, and OpenSlider
     * schedules it 2000 ms after opening.
     */
    private Runnable runnable=new Runnable() {
        @Override
        public void run() {
            // The flag flips before the animation starts. A tap on the slider during the 800 ms
            // run therefore already sees the panel as closed and reopens it.
            IsSliderOpen=false;
            AnimateView(MainActivity.this,screenWidth,btnSlider.getWidth(),layout_Buttons);
        }
    };
    /**
     * This starts true and nothing in this class changes it. So onBackPressed skips the default
     * back handling and always shows the confirmation dialog.
     */
    private Boolean stopBackpressCall=true;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The cast only succeeds when the manifest names MyApplication as the application class;
        // otherwise it throws ClassCastException here.
        globV= (MyApplication) getApplicationContext();
        globV.showInterstitial();

        layoutImageHandler = findViewById(R.id.photoSortrView1);
        layoutImageHandler.setFragmentManager(getSupportFragmentManager());
        // The canvas calls this listener with an image so the toggle buttons can be redrawn for
        // that image's flags.
        layoutImageHandler.setOnViewUpdateListener(onViewUpdateListener);


        btn_Background = findViewById(R.id.img_background);
        btn_Share = findViewById(R.id.img_share);
        btn_Help = findViewById(R.id.img_help);
        spnr_Barrel = findViewById(R.id.spnr_barrel);
        spnr_Grip = findViewById(R.id.spnr_grip);
        spnr_Mag = findViewById(R.id.spnr_mag);
        spnr_Revolver = findViewById(R.id.spnr_revolver);
        spnr_Silencer = findViewById(R.id.spnr_silencer);
        spnr_Trigger = findViewById(R.id.spnr_trigger);
        btn_Lock = findViewById(R.id.btn_lock);
        btn_Rotation = findViewById(R.id.btn_rotation);
        btn_Zoom = findViewById(R.id.btn_zoom);
        btn_Flip = findViewById(R.id.btn_flip);
        btn_Up = findViewById(R.id.btn_up);
        btn_TopLock = findViewById(R.id.btn_top);
        btn_BottomLock = findViewById(R.id.btn_bottom);
        btn_Down = findViewById(R.id.btn_down);
        btn_Swap = findViewById(R.id.btn_swap);
        btn_Remove = findViewById(R.id.btn_remove);
        btn_Clear = findViewById(R.id.img_clear);
        btn_Stylize = findViewById(R.id.btn_stylize);
        layout_Buttons= findViewById(R.id.layout_buttons);
        btnSlider= findViewById(R.id.btn_Slider);

        /*
		 * Set Adapter to spinner
		 */
        SpinnerAdapter BarrelAdapter = new SpinnerAdapter(MainActivity.this,
                R.layout.listitem, Constants.getBARRELList(), "BARREL");
        spnr_Barrel.setAdapter(BarrelAdapter);
        SpinnerAdapter GripAdapter = new SpinnerAdapter(MainActivity.this,
                R.layout.listitem, Constants.getGRIPList(), "GRIP");
        spnr_Grip.setAdapter(GripAdapter);
        SpinnerAdapter MagAdapter = new SpinnerAdapter(MainActivity.this,
                R.layout.listitem, Constants.getMAGList(), "MAGAZINE");
        spnr_Mag.setAdapter(MagAdapter);
        SpinnerAdapter RevolverAdapter = new SpinnerAdapter(MainActivity.this,
                R.layout.listitem, Constants.getREVOLVERList(), "REVOLVER");
        spnr_Revolver.setAdapter(RevolverAdapter);
        SpinnerAdapter SilencerAdapter = new SpinnerAdapter(MainActivity.this,
                R.layout.listitem, Constants.getSILENCERList(), "SILENCER");
        spnr_Silencer.setAdapter(SilencerAdapter);
        SpinnerAdapter TriggerAdapter = new SpinnerAdapter(MainActivity.this,
                R.layout.listitem, Constants.getTRIGGERList(), "TRIGGER");
        spnr_Trigger.setAdapter(TriggerAdapter);

        /*
         * Click events
         */
        btn_Background.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                globV.showInterstitial();
                DialogBackground dialogBackground = new DialogBackground(
                        MainActivity.this, Constants.BACKGROUND_LIST);
                dialogBackground.show();
                dialogBackground
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The background is read from a static field after the dialog
                                // closes, so whatever the dialog left there is applied on every
                                // dismissal.
                                int background = DialogBackground.BACKGROUND;
                                layoutImageHandler
                                        .setBackgroundResource(background);
                            }
                        });
            }
        });
        // Applies the last chosen background at startup as well. The static field outlives this
        // activity, so a recreated activity keeps the earlier choice while the process lives.
        int background = DialogBackground.BACKGROUND;
        layoutImageHandler.setBackgroundResource(background);

        spnr_Barrel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position 0 counts as an empty choice: the panel closes, swap mode is dropped and
                // null goes to the canvas with the type code. Android also reports a spinner's
                // initial selection once the listener is set, so this branch normally runs once
                // per spinner at startup.
                if (position == 0) {
                    setIsSwappableImage(false);
                    AnimateSliderClose();
                    layoutImageHandler.assignItemNew(null, position, SPINNER_BARREL);
                } else {
                    // In swap mode only the part object is passed, with no position or type code,
                    // and the panel is left as it is. Example: swap is pressed, then position 2 is
                    // picked, so assignItemReplaced receives getBARRELList().get(2).
                    if (isSwappablePressed()) {
                        setIsSwappableImage(false);
                        layoutImageHandler.assignItemReplaced(Constants.getBARRELList().get(position));
                    } else {
                        // A new part opens the panel so its buttons are ready for the item that
                        // assignItemNew receives next.
                        AnimateSliderOpen();
                        layoutImageHandler.assignItemNew(
                                Constants.getBARRELList().get(position), position,
                                SPINNER_BARREL);
                    }
                }
            }

            // With no selection, the spinner scrolls back to the child at Barrel_POS and swap
            // mode is dropped.
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                int y = spnr_Barrel.getChildAt(Barrel_POS).getTop();
                spnr_Barrel.scrollBy(0, y);
                setIsSwappableImage(false);
            }
        });

        /*
         * Revolver spinner
         */
        spnr_Revolver.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Same branching as the barrel spinner, with the revolver list and type code.
                // Closing the panel before clearing the flag does not change the outcome, since
                // neither step reads what the other sets.
                if (position == 0) {
                    AnimateSliderClose();
                    setIsSwappableImage(false);
                    layoutImageHandler.assignItemNew(null, position,
                            SPINNER_REVOLVER);
                } else {
                    if (isSwappablePressed()) {
                        setIsSwappableImage(false);
                        layoutImageHandler
                                .assignItemReplaced(Constants.getREVOLVERList()
                                        .get(position));
                    } else {
                        AnimateSliderOpen();
                        layoutImageHandler.assignItemNew(Constants
                                .getREVOLVERList().get(position), position,
                                SPINNER_REVOLVER);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // Same recovery as the barrel spinner, using Revolver_POS as the child index.
                int y = spnr_Revolver.getChildAt(Revolver_POS).getTop();
                spnr_Revolver.scrollBy(0, y);
                setIsSwappableImage(false);
            }
        });

        /*
         * Mag spinner
         */
        spnr_Mag.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (position == 0) {
                    AnimateSliderClose();
                    setIsSwappableImage(false);
                    layoutImageHandler.assignItemNew(null, position, SPINNER_MAG);
                } else {
                    if (isSwappablePressed()) {
                        setIsSwappableImage(false);
                        layoutImageHandler.assignItemReplaced(Constants
                                .getMAGList().get(position));
                    } else {
                        AnimateSliderOpen();
                        layoutImageHandler.assignItemNew(
                                Constants.getMAGList().get(position), position,
                                SPINNER_MAG);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                int y = spnr_Mag.getChildAt(Mag_POS).getTop();
                spnr_Mag.scrollBy(0, y);
                setIsSwappableImage(false);
            }
        });

        /*
         * Grip spinner
         */

        spnr_Grip.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (position == 0) {
                    AnimateSliderClose();
                    setIsSwappableImage(false);
                    layoutImageHandler.assignItemNew(null, position, SPINNER_GRIP);
                } else {
                    if (isSwappablePressed()) {
                        setIsSwappableImage(false);
                        layoutImageHandler.assignItemReplaced(Constants.getGRIPList()
                                .get(position));
                    } else {
                        AnimateSliderOpen();
                        layoutImageHandler.assignItemNew(
                                Constants.getGRIPList().get(position), position,
                                SPINNER_GRIP);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                int y = spnr_Grip.getChildAt(Grip_POS).getTop();
                spnr_Grip.scrollBy(0, y);
                setIsSwappableImage(false);
            }
        });

        /*
         * Trigger spinner
         */

        spnr_Trigger.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (position == 0) {
                    AnimateSliderClose();
                    setIsSwappableImage(false);
                    layoutImageHandler.assignItemNew(null, position,
                            SPINNER_TRIGGER);
                } else {
                    if (isSwappablePressed()) {
                        setIsSwappableImage(false);
                        layoutImageHandler
                                .assignItemReplaced(Constants.getTRIGGERList()
                                        .get(position));
                    } else {
                        AnimateSliderOpen();
                        layoutImageHandler.assignItemNew(
                                Constants.getTRIGGERList().get(position), position,
                                SPINNER_TRIGGER);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                int y = spnr_Trigger.getChildAt(Trigger_POS).getTop();
                spnr_Trigger.scrollBy(0, y);
                setIsSwappableImage(false);
            }
        });


        /*
         * Silencer spinner
         */
        spnr_Silencer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (position == 0) {
                    AnimateSliderClose();
                    setIsSwappableImage(false);
                    layoutImageHandler.assignItemNew(null, position,
                            SPINNER_SILENCER);
                } else {
                    if (isSwappablePressed()) {
                        setIsSwappableImage(false);
                        layoutImageHandler
                                .assignItemReplaced(Constants.getSILENCERList()
                                        .get(position));
                    } else {
                        AnimateSliderOpen();
                        layoutImageHandler.assignItemNew(
                                Constants.getSILENCERList().get(position), position,
                                SPINNER_SILENCER);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                int y = spnr_Silencer.getChildAt(Silencer_POS).getTop();
                spnr_Silencer.scrollBy(0, y);
                setIsSwappableImage(false);
            }
        });

        /*
         * Image button click events
         */
        btn_Rotation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The returned boolean picks the icon the same way OnUpdate does from
                // getIsRotateable: true shows the plain rotation icon and false the locked one.
                if (layoutImageHandler.RotateImage()) {
                    btn_Rotation.setImageResource(R.drawable.rotation);
                } else {
                    btn_Rotation.setImageResource(R.drawable.rotation_lock);
                }
            }
        });

        btn_Zoom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Here the mapping runs the other way: true shows the locked icon, matching
                // OnUpdate's use of getIsZoomLocked.
                if (layoutImageHandler.ZoomImage()) {
                    btn_Zoom.setImageResource(R.drawable.zoom_lock);
                } else {
                    btn_Zoom.setImageResource(R.drawable.zoom);
                }
            }
        });

        btn_Up.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                layoutImageHandler.BringAtTop();
            }
        });

        btn_Down.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                layoutImageHandler.BringAtBottom();
            }
        });

        btn_TopLock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A true return shows the locked top icon, the same choice OnUpdate makes from
                // getStickAtTop.
                if (layoutImageHandler.StickAtTop()) {
                    btn_TopLock.setImageResource(R.drawable.top_lock);
                } else {
                    btn_TopLock.setImageResource(R.drawable.top);
                }

            }
        });

        btn_BottomLock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same pattern as the top lock, matching getStickAtBottom in OnUpdate.
                if (layoutImageHandler.StickAtBottom()) {
                    btn_BottomLock.setImageResource(R.drawable.bottom_lock);
                } else {
                    btn_BottomLock.setImageResource(R.drawable.bottom);
                }
            }
        });

        btn_Swap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag must be set before performClick opens the spinner, because the choice
                // is handled later in that spinner's listener. Example: getImageType() returns 2,
                // so spnr_Mag opens, and picking position 3 leads to
                // assignItemReplaced(getMAGList().get(3)). A code matching no spinner falls to
                // default, which clears the flag again.
                int type = layoutImageHandler.getImageType();
                setIsSwappableImage(true);
                switch (type) {
                    case SPINNER_BARREL:
                        spnr_Barrel.performClick();
                        break;
                    case SPINNER_GRIP:
                        spnr_Grip.performClick();
                        break;
                    case SPINNER_MAG:
                        spnr_Mag.performClick();
                        break;
                    case SPINNER_REVOLVER:
                        spnr_Revolver.performClick();
                        break;
                    case SPINNER_SILENCER:
                        spnr_Silencer.performClick();
                        break;
                    case SPINNER_TRIGGER:
                        spnr_Trigger.performClick();
                        break;

                    default:
                        setIsSwappableImage(false);
                        break;
                }
            }
        });

        btn_Remove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                layoutImageHandler.RemoveItem();
            }
        });



        btn_Lock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icon follows the returned lock state in the same way OnUpdate reads
                // getIsItemLocked.
                if (layoutImageHandler.LockImage()) {
                    btn_Lock.setImageResource(R.drawable.toogle_lock);
                } else {
                    btn_Lock.setImageResource(R.drawable.toogle);
                }

            }
        });

        btn_Flip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                layoutImageHandler.FlipImage();
            }
        });

        btn_Stylize.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                layoutImageHandler.stylizeImage();
            }
        });


        btn_Clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                globV.showInterstitial();
                // Shows an interstitial, then asks the canvas to clear all items.
                layoutImageHandler.clearAll();
            }
        });

        btn_Share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Capture runs only with storage permission; otherwise a request is started and
                // this click is repeated from onRequestPermissionsResult once the permission is
                // granted.
                if (PERMISSION.isStorageEnable(MainActivity.this)) {
                    try {
                        globV.showInterstitial();
                        // NormalImage runs on the canvas first, then the view is measured with
                        // UNSPECIFIED specs and its drawing cache is turned on so getDrawingCache
                        // has something to return.
                        layoutImageHandler.NormalImage();
                        layoutImageHandler.measure(View.MeasureSpec.makeMeasureSpec(
                                0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0,
                                        View.MeasureSpec.UNSPECIFIED));
                        layoutImageHandler.setDrawingCacheEnabled(true);

                        Bitmap bitmap = Bitmap
                                .createBitmap(layoutImageHandler.getDrawingCache());
                        // The cache is released right after createBitmap, and the bitmap it
                        // returned is what the dialog shows.
                        layoutImageHandler.destroyDrawingCache();
                        DialogScreenShot dialog = new DialogScreenShot(
                                MainActivity.this, bitmap);
                        dialog.show();
                        // The cancel and dismiss listeners have empty bodies, so closing the
                        // dialog triggers nothing in this activity.
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        });
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }
                        });
                        globV.showInterstitial();
                    }catch (Exception e){}
                } else {
                    PERMISSION.checkStoragePermission(MainActivity.this);
                }

            }
        });

        btn_Help.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The help button opens PrivacyPolicyActivity.
                Intent intent = new Intent(MainActivity.this,PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });

        // getSize fills the Point with the display size in pixels, and only its x value is kept as
        // the panel's open width.
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        screenWidth = point.x;
        btnSlider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimateSlider();
            }
        });
        // The panel starts open and closes once the first layout has run, so that the slider
        // button's width is known.
        btnSlider.post(runnable);
    }



    private void OpenSlider() {
        IsSliderOpen=true;
        AnimateView(this,btnSlider.getWidth(),screenWidth,layout_Buttons);
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable,2000);
    }


    /**
     * Toggles by reading the flag first and then animating toward the opposite state. Example:
     * with screenWidth 1080 and a 120 px slider button, an open panel shrinks from 1080 to 120.
     */
    private void AnimateSlider() {
        if (IsSliderOpen){
            IsSliderOpen=false;
            AnimateView(this,screenWidth,btnSlider.getWidth(),layout_Buttons);
        }else {
            IsSliderOpen=true;
            AnimateView(this,btnSlider.getWidth(),screenWidth,layout_Buttons);
        }
    }
    /**
     * Called by the spinner handlers when a new part is added. It animates from the slider
     * button's width to the full screen width.
     */
    private void AnimateSliderOpen() {
        IsSliderOpen=true;
        AnimateView(this,btnSlider.getWidth(),screenWidth,layout_Buttons);
    }
    /**
     * Called by the spinner handlers for position 0. It animates back down to the slider button's
     * width.
     */
    private void AnimateSliderClose() {
        IsSliderOpen=false;
        AnimateView(this,screenWidth,btnSlider.getWidth(),layout_Buttons);
    }

    private Boolean isSwappablePressed() {
        return isSwappableImage;
    }

    private void setIsSwappableImage(Boolean isSwappableImage) {
        this.isSwappableImage = isSwappableImage;
    }

    @Override
    public void onBackPressed() {
        // With stopBackpressCall true this branch is skipped, so back only shows the dialog. Yes
        // finishes the activity and No just closes the dialog.
        if (!stopBackpressCall) {
            super.onBackPressed();
        }
        AlertDialog.Builder adb = new AlertDialog.Builder(MainActivity.this);
        adb.setTitle("Alert!");
        adb.setMessage("Are you sure want to close Weapon Builder?");
        adb.setIcon(getResources().getDrawable(R.mipmap.ic_launcher));
        adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        adb.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        adb.show();

    }

    @Override
    protected void onPause() {

        super.onPause();

    }

    @Override
    protected void onResume() {

        super.onResume();

    }

    /**
     * Redraws all five toggle icons from the flags of the image the canvas passes in, so the
     * buttons always show that image's state rather than whatever was last tapped.
     */
    private OnViewUpdate onViewUpdateListener = new OnViewUpdate() {

        @Override
        public void OnUpdate(Image image) {
            if (image.getIsItemLocked()) {
                btn_Lock.setImageResource(R.drawable.toogle_lock);
            } else {
                btn_Lock.setImageResource(R.drawable.toogle);
            }
            if (image.getIsRotateable()) {
                btn_Rotation.setImageResource(R.drawable.rotation);
            } else {
                btn_Rotation.setImageResource(R.drawable.rotation_lock);
            }
            if (image.getIsZoomLocked()) {
                btn_Zoom.setImageResource(R.drawable.zoom_lock);
            } else {
                btn_Zoom.setImageResource(R.drawable.zoom);
            }
            if (image.getStickAtTop()) {
                btn_TopLock.setImageResource(R.drawable.top_lock);
            } else {
                btn_TopLock.setImageResource(R.drawable.top);
            }
            if (image.getStickAtBottom()) {
                btn_BottomLock.setImageResource(R.drawable.bottom_lock);
            } else {
                btn_BottomLock.setImageResource(R.drawable.bottom);
            }

        }

    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A D-pad center press goes to the canvas, and returning true consumes the key. Every
        // other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            layoutImageHandler.trackballClicked();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Animates the panel's width from startValue to endValue over 800 ms as an int ValueAnimator.
     * On each frame the width is written into the layout params and set back on the view, which
     * makes it lay out again. The activity parameter is not read.
     */
    private void AnimateView(final Activity activity, int startValue, final int endValue, final RelativeLayout buttonsLayout) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startValue, endValue);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = buttonsLayout.getLayoutParams();
                layoutParams.width = val;
                buttonsLayout.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The arrow is chosen by comparing endValue with the slider button's current
                // width. Ending at that width means the panel is closed, so the right arrow shows;
                // any other end value shows the left arrow.
                if (endValue==btnSlider.getWidth()){
                    btnSlider.setImageResource(R.drawable.right_arrow);
                }else {
                    btnSlider.setImageResource(R.drawable.left_arrow);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.setDuration(800).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // The storage request is the one handled here. When the first result is granted, the
            // share click runs again so the user does not have to tap twice.
            case PERMISSION.STORAGE_REQUEST_CODE:
                // An empty result array falls through without action, and so does a denial, so the
                // share click only runs again when the first permission was granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    btn_Share.performClick();
                }
                break;
        }

    }
}
