package com.jalmeza.weaponbuilder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.jalmeza.weaponbuilder.view.Image;
import com.jalmeza.weaponbuilder.view.ImageHandlerView;

import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Drives MainActivity the way a user does: spinners, buttons and touches. */
final class Drive {

    private Drive() {
    }

    /** Starts the app and lets the panel's closing animation run out. */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait must outlast the panel's closing animation, or widths are read mid-slide.
        idle(1500);
        return activity;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Chooses an entry of a part spinner. The one-argument setSelection is not used: Robolectric's
     * shadow of it calls the listener once more than the widget does.
     */
    static void pick(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position, false);
        // Gives the spinner listener and any image it adds time to run.
        idle(1000);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(100);
    }

    static ImageHandlerView canvas(Activity activity) {
        return activity.findViewById(R.id.photoSortrView1);
    }

    static List<Image> images(Activity activity) {
        // Reads the view's private list by name, so renaming mImages breaks this at run time, not
        // at compile time.
        return ReflectionHelpers.getField(canvas(activity), "mImages");
    }

    /** The resource an image view was last given. */
    static int shown(Activity activity, int id) {
        // Works only for drawables Robolectric created from a resource id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Sends one touch event with a finger at each x, y pair. */
    static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the index, so the finger at index 1 has id 1.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // Recycled right after dispatch, so the view must not keep the event.
        event.recycle();
    }

    /** One finger down at the first point, moved through the rest, then lifted. */
    static void drag(View view, float... path) {
        touch(view, MotionEvent.ACTION_DOWN, path[0], path[1]);
        for (int i = 2; i < path.length; i += 2) {
            touch(view, MotionEvent.ACTION_MOVE, path[i], path[i + 1]);
        }
        // Lifts at the last point so the up adds no extra movement. A path of one pair is a tap.
        touch(view, MotionEvent.ACTION_UP, path[path.length - 2], path[path.length - 1]);
        idle(10);
    }

    /** Two fingers from (a, b) to (c, d): first one finger down, the second joins, both move, both lift. */
    static void twoFingers(View view, float[] from, float[] to) {
        touch(view, MotionEvent.ACTION_DOWN, from[0], from[1]);
        // Action index 1 in the high bits marks the second finger as the one going down; the lift
        // below uses the same.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from);
        touch(view, MotionEvent.ACTION_MOVE, to);
        // The lift event still holds both fingers; PointInfo.set leaves index 1 out.
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to);
        touch(view, MotionEvent.ACTION_UP, to[0], to[1]);
        idle(10);
    }

    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
