package com.jalmeza.weaponbuilder.view;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Builds the colour filter for an image's four levels. Each level at 0 leaves the picture as it
 * is; the styleview SeekBars give brightness, contrast and saturation 0..100 and hue 0..180.
 */
public class ColorFilterGenerator {

    // Luminance weights of the hue rotation, which keeps the grey axis fixed.
    private static final float LUM_R = 0.213f, LUM_G = 0.715f, LUM_B = 0.072f;

    /**
     * @param brightness added to each channel, in 0..255 steps
     * @param contrast   percent of extra contrast around mid grey
     * @param saturation percent of extra saturation
     * @param hue        rotation of the hue in degrees
     */
    public static ColorFilter adjustColor(int brightness, int contrast, int saturation, int hue) {
        ColorMatrix cm = new ColorMatrix();
        // Applied in order: hue, then saturation, then contrast and brightness. Each postConcat
        // acts after what cm already holds.
        adjustHue(cm, hue);
        ColorMatrix sat = new ColorMatrix();
        // For example, saturation 50 gives 1.5, and 0 gives 1, which leaves colours as they are.
        sat.setSaturation(1f + saturation / 100f);
        cm.postConcat(sat);
        float scale = 1f + contrast / 100f;
        // Keeps mid grey fixed under contrast. Scale 1.5 gives offset −63.75, and 127.5 × 1.5 −
        // 63.75 = 127.5. Brightness then adds straight on.
        float offset = (1f - scale) * 127.5f + brightness;
        cm.postConcat(new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0}));
        return new ColorMatrixColorFilter(cm);
    }

    /** Rotates the colours around the grey axis, keeping their luminance. */
    private static void adjustHue(ColorMatrix cm, float degrees) {
        // Zero returns early, so hue 0 adds no matrix.
        if (degrees == 0) {
            return;
        }
        double radians = Math.toRadians(degrees);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        // The three colour columns of each row sum to 1 for any angle, so greys stay grey.
        cm.postConcat(new ColorMatrix(new float[]{
                LUM_R + cos * (1 - LUM_R) + sin * (-LUM_R),
                LUM_G + cos * (-LUM_G) + sin * (-LUM_G),
                LUM_B + cos * (-LUM_B) + sin * (1 - LUM_B), 0, 0,
                LUM_R + cos * (-LUM_R) + sin * 0.143f,
                LUM_G + cos * (1 - LUM_G) + sin * 0.140f,
                LUM_B + cos * (-LUM_B) + sin * -0.283f, 0, 0,
                LUM_R + cos * (-LUM_R) + sin * (-(1 - LUM_R)),
                LUM_G + cos * (-LUM_G) + sin * LUM_G,
                LUM_B + cos * (1 - LUM_B) + sin * LUM_B, 0, 0,
                0, 0, 0, 1, 0}));
    }
}
