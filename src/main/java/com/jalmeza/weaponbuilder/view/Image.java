/*
 * Holds one movable, scalable, rotatable bitmap item for a canvas editor: its asset path,
 * placement, bounding box, color levels, tint, texture and mirror state. load decodes the asset
 * through NormalImage, which rebuilds the drawable and reapplies the stored texture, tint, color
 * levels and flip. load then sizes the item and places it through setPos. setPos recomputes the
 * min/max bounding box from center and scale, and draw, containsPoint and setSnapPoints read that
 * box afterward. Most bitmap edits assign a new BitmapDrawable to the drawable field, so a
 * reference taken earlier no longer matches what draw paints.
 */
package com.jalmeza.weaponbuilder.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

import com.jalmeza.weaponbuilder.helper.classes.MultiTouchController;

import java.io.InputStream;

public class Image {

	private int intItemType;
	private boolean isItemSelected;
	private boolean firstLoad;
	/**
	 * Radians, since draw converts it to degrees; setPos writes it only when the item is unlocked
	 * and rotateable.
	 */
	public float angle;
	/**
	 * The last center accepted by setPos; load reuses it on every load after the first.
	 */
	private float centerX, centerY;
	/**
	 * Zero means no adjustment for each of the four levels; NormalImage reapplies the filter only
	 * when at least one is nonzero.
	 */
	private int brightness = 0;
	private int contrast = 0;
	/**
	 * The screen's current vertical extent in pixels, computed by getMetrics and again by load;
	 * the first load centers the item vertically on half of it.
	 */
	private int displayHeight;
	/**
	 * Half of the scaled width and height; updated only while zoom is unlocked, so a zoom-locked
	 * item keeps its earlier half extents when it moves.
	 */
	float diffFromCenterX;
	float diffFromCenterY;
	private BitmapDrawable drawable;
	private int height;
	private int hue = 0;
	/**
	 * Tint color, applied by setItemColor only while isIntColor is true.
	 */
	private int intcolor = Color.WHITE;
    private Boolean isCurrentlySelected = false;
    private Boolean isIntColor = false;
	private boolean isItemLocked = false;
	private boolean isRotateable = true;
	private boolean isZoomLocked = false;
	private boolean isFlipped = false;
	private String itemName;
	private int itemLayerOrder;
	private boolean itemPositionChanged;
	/**
	 * Axis-aligned box of the scaled item before rotation; draw rotates only the canvas, so these
	 * values ignore the angle.
	 */
	private float maxX, maxY;
	private String imagePath;
	private float minX, minY;
	private int mImagesIndex;
	private Resources res;
	private float scaleX, scaleY;
	private Boolean isStickedAtTop = false;
	private Boolean isStickedAtBottom = false;
    /**
     * Set by setSnapPoints for item types 1 and 5 only; every other type keeps 0 or whatever an
     * earlier type left.
     */
    private float snapToX = 0;
    private float snapToY = 0;
	private int saturation = 0;
	private int width;
	private String screensize;
	private Context context;
	private int myNewImageListIndex;
	/**
	 * Resource id decoded by setCamo; -1 until a texture is applied.
	 */
	private int textureIndexID = -1;
	private boolean isTextured = false;
	
	/**
	 * Lowest vertical center the first load may use.
	 */
	private static final float SCREEN_MARGIN = 175;

	
	
	/**
	 * Copies fields one by one; drawable and res are assigned by reference, so a filter set on the
	 * shared drawable shows on both items until one of them replaces its drawable. Selection,
	 * stick and snap fields and context are not copied and start at their defaults.
	 */
	public Image(Image image) {
		this.imagePath = image.imagePath;
		this.firstLoad = image.firstLoad;
		this.res = image.res;
		this.itemName = image.itemName;
		this.drawable = image.drawable;
		this.centerX = image.centerX;
		this.centerY = image.centerY;
		this.angle = image.angle;
		this.brightness = image.brightness;
		this.contrast = image.contrast;
		this.displayHeight = image.displayHeight;
		this.height = image.height;
		this.width = image.width;
		this.hue = image.hue;
		this.intcolor = image.intcolor;
		this.isIntColor = image.isIntColor;
		this.intItemType = image.intItemType;
		this.isFlipped = image.isFlipped;
		this.isItemLocked = image.isItemLocked;
		this.isItemSelected = image.isItemSelected;
		this.isRotateable = image.isRotateable;
		this.isZoomLocked = image.isZoomLocked;
		this.setTextured(image.getIsTextured());
		this.itemLayerOrder = image.itemLayerOrder;
		this.itemPositionChanged = image.itemPositionChanged;
		this.maxX = image.maxX;
		this.maxY = image.maxY;
		this.mImagesIndex = image.mImagesIndex;
		this.minX = image.minX;
		this.minY = image.minY;
		this.myNewImageListIndex = image.myNewImageListIndex;
		this.saturation = image.saturation;
		this.scaleX = image.scaleX;
		this.scaleY = image.scaleY;
		this.textureIndexID = image.textureIndexID;
	}
	
	/**
	 * Sets firstLoad so the first load places the item at the left edge with a default scale.
	 * drawable stays null until load, so load must run before any method that reads the bitmap;
	 * draw simply skips a null drawable.
	 */
	public Image(String imagePath, Resources res, String itemName) {
		this.imagePath = imagePath;
		this.firstLoad = true;
		this.res = res;
		this.itemName = itemName;
		 
		getMetrics(res);
	}

	
	
	public String getPath(){
		return this.imagePath;
	}
	/**
	 * Adds value to each of R, G and B, clamped to 0..255, and keeps alpha; for value 40 a red of
	 * 230 becomes 255 and a red of 100 becomes 140. The result is a new bitmap of the same size
	 * and config, and src is not written to.
	 */
	public static Bitmap doBrightness(Bitmap src, int value) 
    {
        // image size
        int width = src.getWidth();
        int height = src.getHeight();
        // create output bitmap
        Bitmap bmOut = Bitmap.createBitmap(width, height, src.getConfig());
        // color information
        int A, R, G, B;
        int pixel;
        // scan through all pixels
        for(int x = 0; x < width; ++x) 
        {
            for(int y = 0; y < height; ++y) 
            {
                // get pixel color
                pixel = src.getPixel(x, y);
                A = Color.alpha(pixel);
                R = Color.red(pixel);
                G = Color.green(pixel);
                B = Color.blue(pixel);
                // increase/decrease each channel
                R += value;
                if(R > 255)
                { R = 255; }
                else if(R < 0)
                { R = 0; }
                
                G += value;
                if(G > 255)    
                { G = 255; }
                else if(G < 0)    
                { G = 0; }
                
                B += value;
                if(B > 255)    
                { B = 255; }
                else if(B < 0) 
                { B = 0; }
                
                // apply new pixel color to output bitmap
                bmOut.setPixel(x, y, Color.argb(A, R, G, B));
            }
        }
        // return final bitmap
        return bmOut;
    }
	
	/**
	 * In landscape the smaller dimension is the height, in portrait the larger; on a 1080 by 1920
	 * display this gives 1080 in landscape and 1920 in portrait.
	 */
	private void getMetrics(Resources res) {
		DisplayMetrics metrics = res.getDisplayMetrics();

		Configuration config = res.getConfiguration();

		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.displayHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
		} else {
			this.displayHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
		}
	}
	
	private int getScreenWidth(Resources res) {
		DisplayMetrics metrics = res.getDisplayMetrics();
		return metrics.widthPixels;
	}
	
	/**
	 * Each lock keeps part of the old state: zoom lock keeps the old scale and half extents, item
	 * lock keeps center, angle and box, and rotate lock keeps the angle. With item lock on and
	 * zoom off, the new scale is stored but the box keeps its old size until a later unlocked
	 * call. width / 2 is integer division first: width 200, height 100, scale 0.5 and center (150,
	 * 300) give half extents 50 and 25 and a box of x 100..200, y 275..325.
	 */
	public boolean setPos(float centerX, float centerY, float scaleX, float scaleY, float angle) {
		
		if (!isZoomLocked) {
			diffFromCenterX = (width / 2) * scaleX;
			diffFromCenterY = (height / 2) * scaleY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
		}
		if (!isItemLocked) {
			this.centerX = centerX;
			this.centerY = centerY;
			if(isRotateable)
			{
				this.angle = angle;
			}

			// update bounding box;
			minX = centerX - diffFromCenterX;
			maxX = centerX + diffFromCenterX;
			minY = centerY - diffFromCenterY;
			maxY = centerY + diffFromCenterY;
		}
		
		// Snap points follow the box even when the item is locked, so they always match the last
		// box.
		this.setSnapPoints();
			return true;
		}

	/**
	 * Shrinks the current bitmap by 160 / densityDpi with truncating casts, so a 300-pixel side at
	 * 320 dpi becomes 150; the result is a new drawable with no color filter.
	 */
	private BitmapDrawable setScaledBitmapToDP(String imagePath, Resources res) {
		Bitmap original = this.drawable.getBitmap();
		int width = original.getWidth();
		int height = original.getHeight();
		Bitmap scaled = Bitmap.createScaledBitmap(original, (int) convertPixelsToDps(width, res),
				(int) convertPixelsToDps(height, res), false);
		return new BitmapDrawable(res, scaled);
	}

	/**
	 * Stores the four levels so reloads and the single-level setters can reuse them, then replaces
	 * any filter already on the drawable, including the one setCamo sets.
	 */
	public void adjustColor(int brightness, int contrast, int saturation, int hue) {
		
		this.brightness = brightness;
		this.contrast = contrast;
		this.saturation = saturation;
		this.hue = hue;
		
		drawable.setColorFilter(ColorFilterGenerator.adjustColor(brightness, contrast, saturation, hue));
	}
	/**
	 * Reapplies the stored levels after NormalImage rebuilds the drawable, whose new instance
	 * carries no filter.
	 */
	public void adjustColor(){
			drawable.setColorFilter(ColorFilterGenerator.adjustColor(brightness, contrast, saturation, hue));
	}
	
	/**
	 * Each single-level setter keeps the other three stored levels, so changing one does not reset
	 * the others.
	 */
	public void adjustColorBrightness(int brightness){
		this.brightness = brightness;
		drawable.setColorFilter(ColorFilterGenerator.adjustColor(this.brightness, contrast, saturation, hue)); 
	}
	
	public void adjustColorContrast(int contrast){
		this.contrast = contrast;
		drawable.setColorFilter(ColorFilterGenerator.adjustColor(brightness, this.contrast, saturation, hue)); 

	}
	
	public void adjustColorHue(int hue){
		this.hue = hue;
		drawable.setColorFilter(ColorFilterGenerator.adjustColor(brightness, contrast, saturation, this.hue)); 

	}
	
	public void adjustColorSaturation(int saturation){
		this.saturation = saturation;
		drawable.setColorFilter(ColorFilterGenerator.adjustColor(brightness, contrast, this.saturation, hue)); 
	}
	
	/**
	 * Edges count as inside; the test uses the unrotated box, so on a rotated item it can differ
	 * from the drawn outline.
	 */
	public boolean containsPoint(float x, float y) {
		return x >= minX && x <= maxX && y >= minY && y <= maxY;
	}
	
	/** This method converts pixels to the equivalent dp unit, depending on device density. 
	 * 
	 * @param px 
	 * 		A value in pixels which we need to convert into dp
	 * @param resources
	 * 		Resources to get device specific display metrics
	 * @return
	 * 		A float value to represent dp equivalent to px depending on device density
	 */
	public float convertPixelsToDps(float px, Resources resources){
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // densityDpi / 160f is the dp scale factor: at 480 dpi it is 3, so 600 px becomes 200 dp.
	    float dp = px / (metrics.densityDpi / 160f);
	    return dp;
	}

	/**
	 * save and restore keep the rotation from carrying over to later items drawn on the same
	 * canvas. The pivot is the box center, which equals centerX and centerY after an unlocked
	 * setPos; the bounds are truncated to ints.
	 */
	public void draw(Canvas canvas) {
		canvas.save();
		float cx = (maxX + minX) / 2;
		float cy = (maxY + minY) / 2;
		if (drawable != null) {
			drawable.setBounds((int) minX, (int) minY, (int) maxX, (int) maxY);
			canvas.translate(cx, cy);
			// Canvas.rotate takes degrees, so PI / 2 radians becomes 90.
			canvas.rotate(angle * 180.0f / (float) Math.PI);
			canvas.translate(-cx, -cy);
			drawable.draw(canvas);
		}
		canvas.restore();
	}

	public float getAngle() {
		return angle;
	}

	public int getBrightness() {
		return brightness;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public int getContrast() {
		return contrast;
	}

	public BitmapDrawable getDrawable() {
		return drawable;
	}

	public int getHeight() {
		return height;
	}
	
	public int getHue() {
		return hue;
	}
	public int getIntColor() {
		return intcolor;
	}
	
	public void setIntColor(int intcolor) {
		this.intcolor = intcolor;
	}
	
	public int getIntItemType() {
		return intItemType;
	}

	public boolean getIsFlipped() {
		return isFlipped;
	}
	
	public boolean getIsItemLocked() {
		return isItemLocked;
	}
	
	public boolean getIsItemSelected() {
		return isItemSelected;
	}
	public boolean getIsRotateable() {
		return isRotateable;
	}

	public boolean getIsTextured() {
		return isTextured;
	}
	
	public int getItemLayerOrder() {
		return itemLayerOrder;
	}
	
	public String getItemName() {
		return itemName;
	}
	
	public boolean getItemPositionChanged() {
		return itemPositionChanged;
	}
	
	public int getMImagesIndex() {
		return mImagesIndex;
	}
	
	public float getMaxX() {
		return maxX;
	}

	public float getMaxY() {
		return maxY;
	}
	
	public float getMinX() {
		return minX;
	}

	public float getMinY() {
		return minY;
	}
	
	public int getMyNewImageListIndex() {
		return myNewImageListIndex;
	}

	public int getSaturation() {
		return saturation;	
	}
	
	public float getScaleX() {
		return scaleX;
	}
	
	public float getScaleY() {
		return scaleY;
	}
	
	public int getTextureIndexID() {
		return textureIndexID;
	}
	
	public int getWidth() {
		return width;
	}
	
	/**
	 * Order matters: displayHeight is refreshed, NormalImage rebuilds the drawable, the drawable
	 * may then be replaced by its dp-scaled copy, and only then are width and height read. The
	 * stored size is therefore the final drawable's intrinsic size, and scale multiplies that
	 * size.
	 */
	public void load( Context context, Resources res ) {
		DisplayMetrics metrics = res.getDisplayMetrics();
		Configuration config = res.getConfiguration();

		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.displayHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
		} else {
			this.displayHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
		}

		NormalImage(context, this.imagePath);
		if (determineScreenSize(res).toString().trim() == "small" ||  determineScreenSize(res).toString().trim() == "normal") 
		{
			
		}
		else
		{
			// Replaces the decoded drawable with a copy shrunk by the density factor, dropping any
			// filter NormalImage had set on it.
			this.drawable = setScaledBitmapToDP(this.imagePath, res);	
		}
		
		this.width = drawable.getIntrinsicWidth();
		this.height = drawable.getIntrinsicHeight();

		float centerX, centerY, scaleX, scaleY, angle;
		
		if (firstLoad) 
		{
			// Half the display height, raised to SCREEN_MARGIN when smaller: a display height of
			// 300 gives 150, which becomes 175.
			centerY = displayHeight / 2;
			if (centerY < SCREEN_MARGIN)
				centerY = SCREEN_MARGIN;
			centerX = 150; // All items come in on the left.
			// On a screen 1080 pixels wide the limit is 540, so a 500-pixel item shows at full
			// size and a 600-pixel item at half.
			if (getScreenWidth(res) / 2 > width) {
				// Narrower than half the screen: display at 100%.
				scaleX = 1.0f;
				scaleY = 1.0f;
			}
			else {
				// At least half the screen wide: display at 50%.
				scaleX = .5f;
				scaleY = .5f;
			}
			angle = 0.0f;
			firstLoad = false;
		}
		else 
		{
				// Reloads keep the stored center and scale but reset the angle to 0; resetDrawable
				// restores its saved angle after load returns.
				centerX = this.centerX;
				centerY = this.centerY;
				scaleX = this.scaleX;
				scaleY = this.scaleY;
				angle = 0.0f;
		}
		// setPos still honors the locks here, so a locked item keeps its existing box.
		setPos(centerX, centerY, scaleX, scaleY, angle);
		
	}
 /**
  * Saves placement, then zeroes the four levels so NormalImage skips adjustColor. load resets the
  * angle, and the final setPos restores it. Texture, tint and flip flags are left alone, so
  * NormalImage still reapplies them.
  */
 public void resetDrawable(Context context)
 {
	 
	 float centerX = this.centerX;
	 float centerY = this.centerY;
	 float angle = this.angle;
	 float scaleX = this.scaleX;
	 float scaleY = this.scaleY;
	 
	 contrast = 0;
	 brightness = 0;
	 saturation = 0;
	 hue = 0;
	 
	 load( context, res );
	 
	 setPos(centerX, centerY, scaleX, scaleY, angle);


 }
 
 /**
  * Copies only the four levels and leaves the drawable alone; they take effect on the next
  * adjustColor call or reload.
  */
 public void UpdateImageWithTexture(Image image){
	 this.contrast = image.contrast;
	 this.brightness = image.brightness;
	 this.saturation = image.saturation;
	 this.hue = image.hue;
	 
 }
	
	public void setDrawable(BitmapDrawable drawable)
	{
		 this.drawable = drawable;
	}
	
	/**
	 * Toggles the lock and returns the new state; setImageRotateable and setImageZoomable follow
	 * the same pattern, the latter returning true when zoom is now locked.
	 */
	public Boolean setImageLocked() {
		if(isItemLocked)
		{
			isItemLocked = false;
		}
		else
		{
			isItemLocked = true;
		}
		
		return isItemLocked;
	}
	
	public Boolean setImageRotateable() {
		if(isRotateable)
		{
			isRotateable = false;
		}
		else
		{
			isRotateable = true;
		}
		
		return isRotateable;
	}
	
	public Boolean setImageZoomable() {
		if(isZoomLocked)
		{
			isZoomLocked = false;
		}
		else
		{
			isZoomLocked = true;
		}
		
		return isZoomLocked;
	}
	
	/**
	 * Mirrors the current bitmap and toggles isFlipped in step with it, so two calls restore the
	 * original orientation and a reload mirrors only when the flag is set. The new drawable has no
	 * color filter.
	 */
	public void setDrawableFlipped()
	{
		Bitmap bitmap = this.drawable.getBitmap();
		
		bitmap = flipItem(bitmap);

		BitmapDrawable drawable = new BitmapDrawable(res, bitmap);
		
		if (this.isFlipped) 
		{
			this.isFlipped = false;
		}
		else{
			this.isFlipped = true;
		} 	
		this.drawable = drawable;		
	}

	/**
	 * preScale(-1, 1) mirrors across the vertical axis, and createBitmap builds a bitmap of the
	 * same width and height from that matrix.
	 */
	public Bitmap flipItem(Bitmap bmp) {
		//create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// mirror the image horizontally
		matrix.preScale(-1.0f, 1.0f);
		// recreate the new Bitmap and set it back
		bmp =  Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
		return bmp;
		
	}
	
	public void setIntItemType(int intItemType) {
		this.intItemType = intItemType;
	}
	public void setIsItemLocked(boolean isItemLocked) {
		this.isItemLocked = isItemLocked;
	}
	
	public void setIsZoomLocked(boolean isZoomLocked) {
		this.isZoomLocked = isZoomLocked;
	}
	
	public Boolean getIsZoomLocked() {
		return isZoomLocked;
	}
	
	public void setIsItemSelected(boolean isItemSelected) {
		this.isItemSelected = isItemSelected;
	}
	
	public void setItemLayerOrder(int itemLayerOrder) {
		this.itemLayerOrder = itemLayerOrder;
	}
	
	public void setItemPositionChanged(boolean itemPositionChanged) {
		this.itemPositionChanged = itemPositionChanged;
	}
	
	public void setMImagesIndex(int mImagesIndex) {
		this.mImagesIndex = mImagesIndex;
	}
	
	public void setMyNewImageListIndex(int myNewImageListIndex) {
		this.myNewImageListIndex = myNewImageListIndex;
	}
	
	/**
	 * With the anisotropic bit set in ImageHandlerView.mUIMode, separate X and Y scales pass
	 * through; otherwise the single uniform scale is used for both axes.
	 */
	public boolean setPos(MultiTouchController.PositionAndScale newImgPosAndScale) {
		// UI mode bit 2 enables separate X/Y scaling
		return setPos(newImgPosAndScale.getXOff(), newImgPosAndScale.getYOff(),
				(ImageHandlerView.mUIMode & ImageHandlerView.UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale.getScaleX()
						: newImgPosAndScale.getScale(), (ImageHandlerView.mUIMode & ImageHandlerView.UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale
						.getScaleY() : newImgPosAndScale.getScale(), newImgPosAndScale.getAngle());
	}
	
	
	public void setRotateable(boolean isRotateable) {
		this.isRotateable = isRotateable;
	}
	
	/**
	 * Canvas y grows downward, so minY is the top edge: type 1 snaps at the top-right corner and
	 * type 5 at the top-left corner. Other types leave the snap fields unchanged.
	 */
	public void setSnapPoints()
	{
		
		switch (intItemType)
		{

			case 1:
            {
                // Right side sticker
                snapToX =  maxX;
                snapToY = minY;
                break;
            }
            case 5: {
                // Left bottom mag
                snapToX =  minX;
                snapToY = minY;
                break;
            }
		}

	}
	
	public void setTextureIndexID(int textureIndexID) {
		this.textureIndexID = textureIndexID;
	}
	
	public void setTextured(boolean isTextured) {
		this.isTextured = isTextured;
	}
	
	/**
	 * After this, draw paints nothing, and methods that read the bitmap need load to run again
	 * first.
	 */
	public void unload() {
		this.drawable = null;
	}
	
	
	/**
	 * Returns "large", "normal" or "small" and also stores it in screensize; any other size class,
	 * such as extra large, yields "unknown".
	 */
	private String determineScreenSize(Resources res) {
		
		  // Determine screen size
		   screensize = "unknown";
		  if ((res.getConfiguration().screenLayout &  Configuration.SCREENLAYOUT_SIZE_MASK) ==  Configuration.SCREENLAYOUT_SIZE_LARGE) {
		   screensize = "large";
		  }
		  else 
		  {
			  if ((res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			   screensize =  "normal";
			  	}
				if ((res.getConfiguration().screenLayout &  Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
				   screensize = "small";
				  }
		  }
	  
		return screensize;
	}
	/**
	 * Builds an outer glow from the bitmap's alpha mask blurred with radius 25, then draws the
	 * original over it with the current color levels. The levels are baked into the pixels, and
	 * the new drawable carries no filter. The highlight stays until NormalImage rebuilds the
	 * drawable.
	 */
	public void HighlightImage(Context context) {
		
		Bitmap original = this.drawable.getBitmap();
		
	    Bitmap resultBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas mCanvas = new Canvas(resultBitmap);
	    mCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
	     
	    // Draw the outer glow
	    Paint ptBlur = new Paint();
	    ptBlur.setMaskFilter(new BlurMaskFilter(25, BlurMaskFilter.Blur.OUTER));
	    int[] offsetXY = new int[2];
	    // offsetXY receives where the glow bitmap sits relative to the original, and the glow is
	    // drawn at that offset.
	    Bitmap b2 = original.extractAlpha(ptBlur, offsetXY);
	    Paint ptAlphaColor = new Paint();
	    ptAlphaColor.setColor(0xFF2FFF2F);
	    mCanvas.drawBitmap(b2, offsetXY[0], offsetXY[1], ptAlphaColor);
	    b2.recycle();
	     
	    // Draw the original image
	    int widthDiff = mCanvas.getWidth() - original.getWidth();
	    int heightDiff = mCanvas.getHeight() - original.getHeight();
	    ColorFilter cmf = ColorFilterGenerator.adjustColor(brightness, contrast, saturation, hue);
	    Paint ptAntiAlias = new Paint();
	    ptAntiAlias.setColorFilter(cmf);
	    mCanvas.drawBitmap(original, widthDiff/2, heightDiff/2, ptAntiAlias);

	    // Apply the new bitmap to drawable
	    this.drawable = new BitmapDrawable(context.getResources(), resultBitmap);
	}
	

	/**
	 * Keeps the context and decodes the asset from the asset root by file name alone. If opening
	 * or decoding throws, the method returns and leaves the drawable and all stored state as they
	 * were.
	 */
	public void NormalImage(Context context, String imagePath) {
		
		this.context = context;
		Bitmap original;
		AssetManager assetManager = context.getAssets();
		
				
			    try {
			        // "items/scope.png" opens "scope.png"; a path with no slash is used as given.
			        String[] tokens = imagePath.split("/");
			        InputStream in = assetManager.open(tokens[tokens.length-1]);
			        original = BitmapFactory.decodeStream(in);
			        in.close();
				} catch (Exception e) {
					return;
				}
			   
			    // Copies the decoded image into a new ARGB_8888 bitmap, which later steps replace
			    // with their own composited bitmaps.
			    Bitmap resultBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
			    Canvas mCanvas = new Canvas(resultBitmap);
			    mCanvas.drawBitmap(original, 0, 0, null);
			    // Apply the new bitmap to drawable
			    this.drawable = new BitmapDrawable(context.getResources(), resultBitmap);
		
		    // Reapply the stored texture, color and flip state
		    if(getIsTextured()){
				  setCamo(context, getTextureIndexID());
			}
			
		    // Levels come after texture and tint because both of those replace the drawable.
		    // setCamo also sets its own filter, which adjustColor then replaces when a level is
		    // nonzero.
		    if (this.isIntColor)
			{
				setItemColor(context, intcolor);
			}
		    // Any level away from 0, above or below, gets its filter back.
		    if (brightness != 0 || contrast != 0 || saturation != 0 || hue != 0)
			{
		    	adjustColor();
			}
			if (this.isFlipped)
			{
				FlipPreImage();
			}

	}
	
	
	public Boolean getIsIntColor() {
		return isIntColor;
	}
	
	public void setIsIntColor(Boolean isColor) {
		this.isIntColor = isColor;
	}

	/**
	 * Has no effect unless isIntColor is set. The tint multiplies each pixel by the color and
	 * keeps the current bitmap's orientation; NormalImage mirrors a flipped item once, at the end.
	 */
	public void setItemColor( Context context, int intcolor)
	{
		if (isIntColor)
		{
			
			this.intcolor = intcolor;
			
			if(this.drawable instanceof BitmapDrawable)
			{
			    Bitmap b = this.drawable.getBitmap();
			    int width = b.getWidth();
			    int height = b.getHeight();
			    Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas mCanvas = new Canvas(resultBitmap);
			    
				Paint viewPaint=new Paint();
			    BitmapShader repeatingShader=new BitmapShader(resultBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			    viewPaint.setShader(repeatingShader);
			    viewPaint.setColorFilter(new LightingColorFilter(this.intcolor, this.intcolor));			    viewPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
				// The current bitmap is copied first and the tint pass is drawn over it. The
				// resulting drawable has no filter, so earlier adjustColor levels are dropped
				// until reapplied.
				mCanvas.drawBitmap(b, 0, 0, null); 

				mCanvas.drawRect(0, 0, width, height, viewPaint);
			    BitmapDrawable new_db = new BitmapDrawable(res, resultBitmap);
				
			    this.drawable = new_db;
			}
		}
	}

	/**
	 * Records the texture id, draws the texture at the origin, then draws the item over it in
	 * multiply mode. The result keeps the item's size, so any texture beyond it is cropped.
	 * Multiply gives alpha Sa times Da and color Sc times Dc, so pixels where the item is
	 * transparent stay transparent. setTextured makes NormalImage repeat this on every reload.
	 */
	public void setCamo( Context context, int camoIntID) {
		
		textureIndexID = camoIntID;
		Bitmap dest = drawable.getBitmap();
		Bitmap ovr = BitmapFactory.decodeResource(res, getTextureIndexID());
	    Bitmap result = Bitmap.createBitmap(dest.getWidth(), dest.getHeight(), Bitmap.Config.ARGB_8888);

	    Canvas canvas = new Canvas(result);

	    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.MULTIPLY));
	    paint.setDither(true);

	    canvas.drawBitmap(ovr, 0, 0, null);
	    canvas.drawBitmap(dest, 0, 0, paint);

	    paint.setXfermode(null);

	    BitmapDrawable newBMDrawable = new BitmapDrawable(res, result);
	    // A fixed adjustment; any nonzero stored level later replaces it through adjustColor.
	    newBMDrawable.setColorFilter(ColorFilterGenerator.adjustColor(40, 10, 10, 30));
	    drawable = newBMDrawable;
	    
	    setTextured(true);
	    
	}
	
	/**
	 * Returns the texture resource drawable with alpha 180 of 255 and bounds matching this item's
	 * bitmap; it does not reassign this.drawable or any field.
	 */
	public BitmapDrawable DrawTexture(Context context, int idx) 
	{
		Bitmap b = this.drawable.getBitmap();
		b = flipItem(b);

		BitmapDrawable new_db;
	    Resources res = context.getResources();

		new_db =(BitmapDrawable) res.getDrawable(idx);
		new_db.setAlpha(180);
		new_db.setBounds(0, 0, b.getWidth(), b.getHeight());
		
        BitmapFactory.decodeResource(context.getResources(), idx);
        new_db.setAlpha(180);
		new_db.setBounds(0, 0, b.getWidth(), b.getHeight());
		
	    Bitmap resultBitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas mCanvas = new Canvas(resultBitmap);
	    mCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
	     
	    mCanvas.drawBitmap(b, 0, 0, null);
	    
	    new_db.draw(mCanvas);
		
	    return new_db;
	}

	/**
	 * Mirrors without touching isFlipped; NormalImage calls it last so a flipped item's stored
	 * state and picture match again after a reload.
	 */
	public void FlipPreImage() 
	{
		 Bitmap b = this.drawable.getBitmap();
		 
		 b = flipItem(b);
		 this.drawable = new BitmapDrawable(res, b);

			
	}

	public boolean isCurrentlySelected() {
		return isCurrentlySelected;
	}

	public void setStickAtTop(Boolean stickAtTop) {
		this.isStickedAtTop = stickAtTop;
		
		
	}

	public boolean getStickAtTop()
	{
		return this.isStickedAtTop;
	}
	
	public void setStickAtBottom(Boolean stickAtBottom) {
		this.isStickedAtBottom = stickAtBottom;
	}

	public Boolean getStickAtBottom()
	{
		return this.isStickedAtBottom;
	}
	
	public void setCurrentlySelected(Boolean isCurrentlySelected) {
		this.isCurrentlySelected = isCurrentlySelected;
	}
	
    /**
     * Sets the flag to the given value and mirrors the bitmap once, whatever the previous flag
     * was.
     */
    public void setFlipped(boolean isFlipped) {
        this.isFlipped = isFlipped;

        Bitmap b = this.drawable.getBitmap();
        b = flipItem(b);
        this.drawable = new BitmapDrawable(res, b);

    }
}
