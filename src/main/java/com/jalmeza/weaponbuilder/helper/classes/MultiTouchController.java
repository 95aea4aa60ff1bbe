package com.jalmeza.weaponbuilder.helper.classes;

import android.view.MotionEvent;

/**
 * Turns the touches on a canvas into selection, drag, pinch-zoom and rotation of one of its
 * objects. The object is grabbed when the first finger goes down; while it is held, its new
 * position and scale are worked out from where it was at the grab and how far the fingers have
 * travelled, and handed to the canvas.
 */
public class MultiTouchController<T> {

    /** Spans below this many pixels are too short to scale by. */
    private static final float MIN_SPAN = 10;

    private final MultiTouchObjectCanvas<T> objectCanvas;
    /**
     * Reused for every event: its arrays are overwritten, not replaced.
     */
    private final PointInfo currPt = new PointInfo();
    private final PositionAndScale startPosAndScale = new PositionAndScale();
    private final PositionAndScale newPosAndScale = new PositionAndScale();
    private T selectedObject;
    private int grabbedPoints;
    /**
     * Taken at the grab. Every move is measured from these, not from the previous event, so
     * rounding does not build up.
     */
    private float startMidX, startMidY, startSpan, startSpanX, startSpanY, startTouchAngle;

    public MultiTouchController(MultiTouchObjectCanvas<T> objectCanvas) {
        this.objectCanvas = objectCanvas;
    }

    /**
     * Always returns true, so the view keeps receiving the rest of the gesture.
     */
    public boolean onTouchEvent(MotionEvent event) {
        currPt.set(event);
        // Last finger up or cancel: the selection is dropped and the canvas is told with null.
        if (!currPt.isDown()) {
            selectedObject = null;
            grabbedPoints = 0;
            objectCanvas.selectObject(null, currPt);
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Only the first finger picks the object. A later finger landing on another object
            // does not change the selection.
            selectedObject = objectCanvas.getDraggableObjectAtPoint(currPt);
            objectCanvas.selectObject(selectedObject, currPt);
            grab();
        } else if (selectedObject != null) {
            if (currPt.getNumTouchPoints() != grabbedPoints) {
                // A finger came or went: carry on from where the object is now, without a jump.
                grab();
            } else {
                move();
            }
        }
        return true;
    }

    private void grab() {
        // Counted before the null check. With no object, the rest is skipped and later moves are
        // ignored.
        grabbedPoints = currPt.getNumTouchPoints();
        if (selectedObject == null) {
            return;
        }
        // The new position is built from this snapshot of the object, not from where the canvas
        // last put it.
        objectCanvas.getPositionAndScale(selectedObject, startPosAndScale);
        startMidX = currPt.getX();
        startMidY = currPt.getY();
        startSpan = currPt.getSpan();
        startSpanX = currPt.getSpanX();
        startSpanY = currPt.getSpanY();
        startTouchAngle = currPt.getAngle();
    }

    private void move() {
        PositionAndScale start = startPosAndScale;
        float scale = start.scale, scaleX = start.scaleX, scaleY = start.scaleY, angle = start.angle;
        // A single finger only drags: scale and angle keep their values from the grab.
        if (grabbedPoints > 1) {
            // A start span below MIN_SPAN would make the ratio jump. For example, fingers 100 px
            // apart spreading to 150 take scale 2.0 to 3.0.
            if (start.updateScale && startSpan >= MIN_SPAN) {
                scale = start.scale * currPt.getSpan() / startSpan;
            }
            if (start.updateScaleXY) {
                // Each axis is checked on its own. With fingers lined up vertically, startSpanX is
                // near 0, so only y scales.
                if (startSpanX >= MIN_SPAN) {
                    scaleX = start.scaleX * currPt.getSpanX() / startSpanX;
                }
                if (startSpanY >= MIN_SPAN) {
                    scaleY = start.scaleY * currPt.getSpanY() / startSpanY;
                }
            }
            if (start.updateAngle) {
                angle = start.angle + currPt.getAngle() - startTouchAngle;
            }
        }
        // The offset moves as far as the finger or mid-point has. For example, xOff 200 grabbed
        // with the mid at 50, now at 80, gives xOff 230.
        newPosAndScale.set(start.xOff + currPt.getX() - startMidX, start.yOff + currPt.getY() - startMidY,
                start.updateScale, scale, start.updateScaleXY, scaleX, scaleY, start.updateAngle, angle);
        // The return value, whether the canvas took the change, is ignored.
        objectCanvas.setPositionAndScale(selectedObject, newPosAndScale, currPt);
    }

    /**
     * The canvas whose objects are touched.
     */
    public interface MultiTouchObjectCanvas<T> {

        /** The object under the point, or null where there is none. */
        T getDraggableObjectAtPoint(PointInfo touchPoint);

        /** Writes the object's place, scale and angle, and which of them may change. */
        void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

        /** Moves the object; returns whether it took the change. */
        boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

        /** A touch began on the object, or, with null, all fingers went up. */
        void selectObject(T obj, PointInfo touchPoint);
    }

    /**
     * The fingers that are down, at one moment of a touch.
     */
    public static class PointInfo {
        /**
         * Fingers past the tenth are dropped.
         */
        private static final int MAX_POINTS = 10;
        private final float[] xs = new float[MAX_POINTS];
        private final float[] ys = new float[MAX_POINTS];
        private final float[] pressures = new float[MAX_POINTS];
        private int numPoints;
        private boolean isDown;

        private void set(MotionEvent event) {
            int action = event.getActionMasked();
            // The finger that is lifting is still in its own event; leave it out.
            int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
            isDown = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            numPoints = 0;
            // Kept fingers are packed to the front, so after a lift, indexes 0 and 1 are the
            // remaining fingers.
            for (int i = 0; i < event.getPointerCount() && numPoints < MAX_POINTS; i++) {
                if (i != lifted) {
                    xs[numPoints] = event.getX(i);
                    ys[numPoints] = event.getY(i);
                    pressures[numPoints] = event.getPressure(i);
                    numPoints++;
                }
            }
            // After up or cancel the count is 0, and getX and getY then read the stale first
            // entry.
            if (!isDown) {
                numPoints = 0;
            }
        }

        /**
         * Copies every slot, including stale ones past numPoints.
         */
        public void set(PointInfo other) {
            numPoints = other.numPoints;
            isDown = other.isDown;
            System.arraycopy(other.xs, 0, xs, 0, MAX_POINTS);
            System.arraycopy(other.ys, 0, ys, 0, MAX_POINTS);
            System.arraycopy(other.pressures, 0, pressures, 0, MAX_POINTS);
        }

        public boolean isDown() {
            return isDown;
        }

        public int getNumTouchPoints() {
            return numPoints;
        }

        /**
         * Returns the live arrays, overwritten by the next event. Only the first getNumTouchPoints
         * entries are current.
         */
        public float[] getXs() {
            return xs;
        }

        public float[] getYs() {
            return ys;
        }

        public float[] getPressures() {
            return pressures;
        }

        /** The first finger, or the mid-point of the first two. */
        public float getX() {
            // Only the first two fingers count here and in span and angle; a third finger changes
            // nothing.
            return numPoints > 1 ? (xs[0] + xs[1]) / 2 : xs[0];
        }

        public float getY() {
            return numPoints > 1 ? (ys[0] + ys[1]) / 2 : ys[0];
        }

        private float getSpanX() {
            return numPoints > 1 ? Math.abs(xs[1] - xs[0]) : 0;
        }

        private float getSpanY() {
            return numPoints > 1 ? Math.abs(ys[1] - ys[0]) : 0;
        }

        private float getSpan() {
            // Straight-line distance between the two fingers. For example, spans of 30 and 40 give
            // 50.
            return (float) Math.hypot(getSpanX(), getSpanY());
        }

        /** The angle in radians of the line from the first finger to the second. */
        private float getAngle() {
            // Screen y grows downward, so a rising angle turns clockwise on screen. Each value
            // lies in −π..π.
            return numPoints > 1 ? (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]) : 0;
        }
    }

    /**
     * An object's centre, scale and angle (in radians), and which of scale, x and y scale and
     * angle may be changed.
     */
    public static class PositionAndScale {
        /**
         * Written only through set. The update flags are carried into each move, so the canvas
         * sees the same permissions it gave.
         */
        private float xOff, yOff, scale, scaleX, scaleY, angle;
        private boolean updateScale, updateScaleXY, updateAngle;

        public void set(float xOff, float yOff, boolean updateScale, float scale,
                        boolean updateScaleXY, float scaleX, float scaleY,
                        boolean updateAngle, float angle) {
            this.xOff = xOff;
            this.yOff = yOff;
            this.updateScale = updateScale;
            this.scale = scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }

        public float getXOff() {
            return xOff;
        }

        public float getYOff() {
            return yOff;
        }

        public float getScale() {
            return scale;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getAngle() {
            return angle;
        }
    }
}
