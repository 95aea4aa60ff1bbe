/*
 * Holds an ordered list of Image layers and draws them in list order, so the last one appears on
 * top, letting the user pick, drag, scale and rotate them by touch. Touch events go to a
 * MultiTouchController, which calls back into this view to find the image under a finger, read its
 * current position and scale, and write the new ones. A hit sets both mSelectedIndex and the
 * image's own currently-selected flag, and these drive the lock, rotate, zoom, flip, layering,
 * remove and style actions. Images flagged to stick at the top or bottom are moved to the list's
 * end or start when layered or touched. The styling dialog gets and returns the list through the
 * application object.
 */
package com.jalmeza.weaponbuilder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jalmeza.weaponbuilder.MyApplication;
import com.jalmeza.weaponbuilder.dialogs.DialogStylize;
import com.jalmeza.weaponbuilder.helper.classes.MultiTouchController;
import com.jalmeza.weaponbuilder.interfaces.OnViewUpdate;

import java.util.ArrayList;

public class ImageHandlerView extends View implements MultiTouchController.MultiTouchObjectCanvas<Image> {

    // --- Multi Touch Variables -----------------------------
    private ArrayList<Image> mImages = new ArrayList<Image>();
    private MultiTouchController<Image> multiTouchController = new MultiTouchController<Image>(this);
    /**
     * Static, so every instance of this view shares one mode; its bits are read in
     * getPositionAndScale and it is cycled by trackballClicked.
     */
    public static int mUIMode = 1;
    /**
     * Last touch reported by the controller, kept only so onDraw can mark finger positions.
     */
    private MultiTouchController.PointInfo currTouchPoint = new MultiTouchController.PointInfo();
    private Paint mLinePaintTouchPointCircle = new Paint();
    /**
     * Starts true and is never changed here, so the touch circles are drawn whenever a finger is
     * down.
     */
    private boolean mShowDebugInfo = true;
    private Image selectedImage;
    static final int UI_MODE_ROTATE = 1 ,
                             UI_MODE_ANISOTROPIC_SCALE = 2;
    /**
     * The value -1 means no selection; the index-based actions return early or do nothing on it.
     */
    private int mSelectedIndex = -1;

    /**
     * Set only inside stylizeImage, so applyStylesAll needs stylizeImage to have run first.
     */
    private MyApplication globV;
    private FragmentManager fragmentManager;
    private OnViewUpdate onViewUpdateListener;

    public ImageHandlerView( Context context ) {
        this(context,null);
    }

    public ImageHandlerView( Context context, AttributeSet attrs ) {
        this(context, attrs,0);
    }

    public void setFragmentManager( FragmentManager fragmentManager ) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * The shorter constructors chain here, so init runs once whichever one the layout or code
     * uses.
     */
    public ImageHandlerView( Context context, AttributeSet attrs, int defStyleAttr ) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init( Context context ) {
        // A green 3-pixel anti-aliased outline used for the touch circles and the line between two
        // fingers.
        mLinePaintTouchPointCircle.setColor(Color.GREEN);
        mLinePaintTouchPointCircle.setStrokeWidth( 3 );
        mLinePaintTouchPointCircle.setStyle(Paint.Style.STROKE);
        mLinePaintTouchPointCircle.setAntiAlias(true);
        setBackgroundColor(Color.WHITE);
    }

    public void loadImages( Context context ) {
        int n = mImages.size();
        for( int i = 0 ; i < n ; i++ ) {
            mImages.get( i ).load(context, getResources());
        }
    }

    public void unloadImages() {
        int n = mImages.size();
        for( int i = 0 ; i < n ; i++ ) {
            mImages.get(i).unload();
        }
    }

    /**
     * Swaps the selected image for one loaded from filepath while keeping its position, scale,
     * angle, type and all flags, at the same list index so its layer is unchanged. If nothing is
     * selected (index -1), the first get throws and the catch leaves the list as it was.
     */
    public void assignItemReplaced( String filepath ) {
        try {
            float centerX = mImages.get( mSelectedIndex ).getCenterX();
            float centerY = mImages.get( mSelectedIndex ).getCenterY();
            float angle = mImages.get( mSelectedIndex ).getAngle();
            float scaleX = mImages.get( mSelectedIndex ).getScaleX();
            float scaleY = mImages.get( mSelectedIndex ).getScaleY();
            int itemType = mImages.get( mSelectedIndex ).getIntItemType();
            boolean isRotatable = mImages.get( mSelectedIndex ).getIsRotateable();
            boolean isItemLocked = mImages.get( mSelectedIndex ).getIsItemLocked();
            boolean isFlipped = mImages.get( mSelectedIndex ).getIsFlipped();
            boolean isSelected = mImages.get( mSelectedIndex ).getIsItemSelected();
            boolean isZoomLocked = mImages.get( mSelectedIndex ).getIsZoomLocked();
            boolean stickAtTop = mImages.get( mSelectedIndex ).getStickAtTop();
            boolean stickAtBottom = mImages.get( mSelectedIndex ).getStickAtBottom();
            Image image = new Image(filepath, getResources(), "");
            image.load(getContext(), getResources());
            image.setIntItemType(itemType );
            image.angle = angle;
            image.setPos( centerX , centerY , scaleX , scaleY , angle);
            image.setRotateable( isRotatable );
            image.setIsItemLocked( isItemLocked );
            if( isFlipped ) image.setFlipped( true );
            image.setIsItemSelected(isSelected);
            image.setIsZoomLocked( isZoomLocked );
            image.setStickAtTop( stickAtTop );
            image.setStickAtBottom( stickAtBottom );
            // Remove then add at the same index keeps the replacement in the old image's layer
            // slot.
            mImages.remove(mSelectedIndex);
            mImages.add( mSelectedIndex, image);
            invalidate();
        }catch (Exception e) {

        }
    }

    /**
     * A new image goes on top of the others but below a top-stuck image. With three images, one
     * stuck at top, it is inserted at index 2, just under the stuck one at the end.
     */
    public void assignItemNew( String filepath , int itemLayerOrder , int itemType ) {
        if ( filepath == null )
            return;
        Image image = new Image( filepath , getResources() , "" );
        image.load( getContext(), getResources());
        image.setIntItemType( itemType );
        image.setItemLayerOrder(itemLayerOrder);
        image.setMyNewImageListIndex(0);
        int iSizeImages = mImages.size();
        int iIndexOfImage = iSizeImages;
        if( isAnyImageStickedAtTop() ) {
            iIndexOfImage -= 1;
        }
        mImages.add(iIndexOfImage, image);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Later list entries are painted over earlier ones, which gives the layer order.
        super.onDraw(canvas);
        int iSize = mImages.size();
        for( int i = 0 ; i < iSize ; i++) {
            mImages.get(i).draw( canvas );
        }
        if(mShowDebugInfo ) drawMultitouchDebugMarks(canvas);
    }


    /**
     * Cycles the shared mode 1, 2, 0, 1 and so on; mode 3, with both bits set, is never reached
     * this way.
     */
    public void trackballClicked() {
        mUIMode = (mUIMode + 1) % 3;
        invalidate();
    }

    private void drawMultitouchDebugMarks(Canvas canvas) {
        if (currTouchPoint.isDown()) {
            float[] xs = currTouchPoint.getXs();
            float[] ys = currTouchPoint.getYs();
            float[] pressures = currTouchPoint.getPressures();
            // Only the first two fingers are marked; a pressure of 0.5 gives a circle of radius 50
            // + 0.5 * 80 = 90.
            int numPoints = Math.min(currTouchPoint.getNumTouchPoints(), 2);
            for( int i = 0 ; i < numPoints ; i++ ) {
                canvas.drawCircle(xs[i], ys[i], 50 + pressures[i] * 80, mLinePaintTouchPointCircle);
            }
            if (numPoints == 2)
                canvas.drawLine(xs[0], ys[0], xs[1], ys[1], mLinePaintTouchPointCircle);
        }
    }

    /**
     * The loop only checks that some image carries the selected flag; the change is made on the
     * image at mSelectedIndex, which a hit sets together with that flag. Returns the image's own
     * result, or false if none is flagged.
     */
    public Boolean LockImage( ) {
        for( int i = 0 ; i < mImages.size() ; i ++ ) {
            if( mImages.get(i).isCurrentlySelected() ) {
                return mImages.get( mSelectedIndex ).setImageLocked();
            }
        }
        return false;
    }

    /**
     * Works like LockImage, except it returns true when no image is flagged as selected.
     */
    public Boolean RotateImage() {
        for( int i = 0 ; i < mImages.size() ; i ++ ) {
            if( mImages.get(i).isCurrentlySelected() ) {
                return mImages.get( mSelectedIndex ).setImageRotateable();
            }
        }
        return true;
    }

    public Boolean ZoomImage( ) {
        for( int i = 0 ; i < mImages.size() ; i ++ ) {
            if( mImages.get(i).isCurrentlySelected() ) {
                return mImages.get( mSelectedIndex ).setImageZoomable();
            }
        }
        return false;
    }

    /**
     * Flips the image at mSelectedIndex only when some image is flagged selected, then redraws.
     */
    public void FlipImage() {
        for( int i = 0 ; i < mImages.size() ; i ++ ) {
            if( mImages.get(i).isCurrentlySelected() ) {
                mImages.get( mSelectedIndex ).setDrawableFlipped();
                invalidate();
                break;
            }
        }
    }

    // Defines that the selected Image should be draw as top image. ..
    public void BringAtTop ( ) {
        // Clears the selected image's stick flags before checking for a top-stuck image, so its
        // own old flag is not counted. With [A,B,C,D], D stuck at top and B selected, removing B
        // leaves size 3; D is stuck, so B lands at 2, giving [A,C,B,D].
        if( mImages.size() == 0 || mSelectedIndex == -1) return;
        Image image = mImages.get( mSelectedIndex );
        image.setStickAtBottom(false);
        image.setStickAtTop(false);
        mImages.remove( image );
        int iIndex = mImages.size();
        if( isAnyImageStickedAtTop() ) {
            iIndex -= 1;
        }
        mSelectedIndex = iIndex;
        mImages.add( mSelectedIndex , image );
        invalidate();
    }

    // Defines that the selected image should be draw as bottom image. ..
    public void BringAtBottom ( ) {
        // Puts the selected image at index 0, or at index 1 when another image is stuck at the
        // bottom, and updates mSelectedIndex to match.
        if( mImages.size() == 0 || mSelectedIndex == -1) return;
        Image image = mImages.get( mSelectedIndex );
        image.setStickAtBottom(false);
        image.setStickAtTop(false);
        mImages.remove( image );
        int iIndex = 0;
        if( isAnyImageStickedAtBottom() ) {
            iIndex = 1;
        }
        mSelectedIndex = iIndex;
        mImages.add( mSelectedIndex , image );
        invalidate();
    }

    // Defines that the selected image should drawn at top always. ..
    public Boolean StickAtTop( ) {
        // Toggles the selected image's top flag and clears it on every other image, so only this
        // one can hold it; the bottom flag is cleared on this image alone. The image then moves to
        // the end whether the flag went on or off. Returns the new flag.
        if( mImages.size() == 0 || mSelectedIndex == -1) return false;
        Image image = mImages.get( mSelectedIndex );
        if( image.getStickAtTop() ) {
            image.setStickAtTop( false );
        }else {
            image.setStickAtTop( true );
        }
        for( int i = 0 ; i < mImages.size() ; i++ ) {
            if( i == mSelectedIndex ) {
                mImages.get( i ).setStickAtBottom( false );
            }else {
                mImages.get( i ).setStickAtTop( false );
            }
        }
        mImages.remove( mSelectedIndex );
        mSelectedIndex = mImages.size();
        mImages.add( mSelectedIndex, image );
        invalidate();
        return image.getStickAtTop();
    }

    public int getImageType() {
        // Returns -1 when the list is empty or nothing is selected.
        if( mImages.size() == 0 || mSelectedIndex == -1) return -1;
        return mImages.get( mSelectedIndex ).getIntItemType();
    }

    // Defines that the selected image should drawn at bottom always. ..
    public Boolean StickAtBottom( ) {
        // Mirror of StickAtTop: toggles the bottom flag, clears it on all others, moves the image
        // to index 0 and returns the new flag.
        if( mImages.size() == 0 || mSelectedIndex == -1) return false;
        Image image = mImages.get( mSelectedIndex );
        if( image.getStickAtBottom() ) {
            image.setStickAtBottom( false );
        }else {
            image.setStickAtBottom( true );
        }
        for( int i = 0 ; i < mImages.size() ; i++ ) {
            if( i == mSelectedIndex ) {
                mImages.get( i ).setStickAtTop( false );
            }else {
                mImages.get( i ).setStickAtBottom( false );
            }
        }
        mImages.remove( mSelectedIndex );
        mSelectedIndex = 0;
        mImages.add( mSelectedIndex, image );
        invalidate();
        return image.getStickAtBottom();
    }

    public void RemoveItem() {
        if( mImages == null || mImages.size() == 0 || mSelectedIndex < 0) return;
        mImages.remove( mSelectedIndex );
        // The removed image was the selection, so none is left for the index-based actions.
        mSelectedIndex = -1;
        invalidate();
    }

    public void stylizeImage() {
        // Puts the live list on the application object so the dialog can edit it; both buttons
        // then take the list back from there before redrawing.
        if( mImages == null || mImages.size() == 0 || mSelectedIndex < 0) return;
        globV = (MyApplication) getContext().getApplicationContext();
        globV.setImages(mImages);
        final DialogStylize dialog = new DialogStylize(getContext(), mSelectedIndex , fragmentManager);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();

        layoutParams.copyFrom(window.getAttributes());
        // The dialog spans the full width and is only as tall as its content.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        dialog.show();
        dialog.getBtnApply().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog may hand back a different list, so the field is replaced, not just
                // redrawn.
                mImages = globV.getImages();
                invalidate();
                dialog.dismiss();
            }
        });
        dialog.getBtnApplyAll().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mImages = globV.getImages();
                applyStylesAll( dialog.getImage() , dialog );
                invalidate();
                dialog.dismiss();
            }
        });
    }

    /**
     * Applies the dialog's brightness, contrast, saturation and hue to every image in the shared
     * list, including the source image. Color and texture are copied from the given image only
     * when it has them, so a plain source leaves other images' color and texture as they were.
     */
    public void applyStylesAll( Image image , DialogStylize dialog ) {
        ArrayList<Image> images = globV.getImages();
        Boolean isTextured = image.getIsTextured();
        Boolean isColor = image.getIsIntColor();
        for( int i = 0 ; i < images.size() ; i ++ ) {
            images.get(i).adjustColorBrightness( dialog.getCurrentBrightness() );
            images.get(i).adjustColorContrast( dialog.getCurrentContrast() );
            images.get(i).adjustColorSaturation( dialog.getCurrentSaturation() );
            images.get(i).adjustColorHue( dialog.getCurrentHue() );
            if( isColor ) {
                images.get(i).setIsIntColor( true );
                images.get(i).setIntColor( image.getIntColor( ) );
            }
            if( isTextured ) {
                images.get(i).setTextured( true );
                images.get(i).setTextureIndexID( image.getTextureIndexID() );
            }
            // One reload draws the part again with every flag set above.
            if( isColor || isTextured )
                images.get(i).NormalImage( getContext() , images.get(i).getPath() );
        }

    }


    public void clearAll() {
        // Resets both the index and the cached image so no action works on a removed image.
        mImages.clear();
        mSelectedIndex = -1;
        selectedImage = null;
        invalidate();
    }



    /**
     * True if any image carries the top flag; used to keep new or raised images below it.
     */
    private Boolean isAnyImageStickedAtTop() {
        for( int i = 0 ; i < mImages.size() ; i++ ) {
            if( mImages.get( i ).getStickAtTop() ) {
                return true;
            }
        }
        return false;
    }

    private Boolean isAnyImageStickedAtBottom() {
        for( int i = 0 ; i < mImages.size() ; i++ ) {
            if( mImages.get( i ).getStickAtBottom() ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs a selection: with mSelectedIndex -1, ArrayList.get throws IndexOutOfBoundsException.
     * The same holds for isImageStickedAtBottom.
     */
    public Boolean isImageStickedAtTop() {
        return mImages.get( mSelectedIndex ).getStickAtTop();
    }

    public Boolean isImageStickedAtBottom() {
        return mImages.get( mSelectedIndex ).getStickAtBottom();
    }

    // --- Events ---------------------------------------------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling goes through the controller, which calls back the four interface
        // methods below; its result is returned as whether the event was consumed.
        return multiTouchController.onTouchEvent( event );
    }



    @Override
    public Image getDraggableObjectAtPoint(MultiTouchController.PointInfo touchPoint) {
        float x = touchPoint.getX(), y = touchPoint.getY();

        int n = mImages.size();
        selectedImage = null;
        for( int i = mImages.size() - 1; i >= 0; i-- ) {
            selectedImage = mImages.get(i);
            if( selectedImage.isCurrentlySelected() ) {
                mImages.get(i).NormalImage( getContext() , selectedImage.getPath() );
                mImages.get(i).setCurrentlySelected(false);
                break;
            }
        }
        for( int i = mImages.size() - 1; i >= 0; i-- ) {
            selectedImage = mImages.get(i);
            if( selectedImage.containsPoint( x , y ) ) {
                mSelectedIndex = i;
                mImages.get(i).HighlightImage( getContext() );
                mImages.get(i).setCurrentlySelected(true);
                selectedImage = mImages.get( i );
                onViewUpdateListener.OnUpdate( selectedImage );
                return selectedImage;
            }
        }
        return null;
    }

    /**
     * Restores the normal look of the selected image, using the path of the image cached by the
     * last hit test.
     */
    public void NormalImage() {
        if( mImages.size() == 0 || mSelectedIndex < 0 || selectedImage == null ) return;
        mImages.get(mSelectedIndex).NormalImage( getContext() , selectedImage.getPath());
    }

    @Override
    public void selectObject(Image img, MultiTouchController.PointInfo touchPoint) {
        currTouchPoint.set( touchPoint );
        if ( img != null && img.getStickAtTop() ) {
            mImages.remove( img );
            mImages.add( img );
        } else if ( img != null && img.getStickAtBottom() ) {
            mImages.remove( img );
            mImages.add(0 , img );
        }
        invalidate();
    }

    @Override
    public void getPositionAndScale(Image img, MultiTouchController.PositionAndScale objPosAndScaleOut) {

        // Mode bits pick the transform: bit 2 clear gives uniform scale, set gives separate x and
        // y scale, and bit 1 enables rotation. Uniform scale starts from the mean of the two axes,
        // so scaleX 1.0 and scaleY 2.0 give 1.5.
        objPosAndScaleOut.set(img.getCenterX(),
                img.getCenterY(),
                ( mUIMode & UI_MODE_ANISOTROPIC_SCALE ) == 0,
                ( // x-axis scale
                        img.getScaleX() +
                                // y-axis scale
                                img.getScaleY()
                ) / 2,
                ( mUIMode & UI_MODE_ANISOTROPIC_SCALE ) != 0,
                //x-scale
                img.getScaleX(),
                //y - scale
                img.getScaleY(),
                ( mUIMode & UI_MODE_ROTATE ) != 0,
                // angle
                img.getAngle()
        );

    }

    @Override
    public boolean setPositionAndScale(Image img, MultiTouchController.PositionAndScale newImgPosAndScale, MultiTouchController.PointInfo touchPoint) {

        // Records the touch for the debug marks, then redraws only if the image accepted the new
        // values; that result is returned to the controller.
        currTouchPoint.set( touchPoint );
        boolean ok = img.setPos(newImgPosAndScale);
        if( ok ) invalidate();
        return ok;
    }
    public void setOnViewUpdateListener( OnViewUpdate listener ) {
        onViewUpdateListener = listener;
    }

}
