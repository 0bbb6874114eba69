/*
 * Turns a FilterMode into a display name and a filtered copy of a bitmap. Each mode with a case
 * maps to five numbers that matrix() folds into one ColorMatrix: a saturation step, a contrast
 * step about mid grey, then a gain per RGB channel. filterBitmap draws the source through that
 * matrix onto a new ARGB_8888 bitmap of the same size. Modes without a case get the identity
 * matrix, so their copy matches the source.
 */
package com.talvevik.spartanrace.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.talvevik.spartanrace.utils.Enums;

/**
 * Photo filters as colour matrices: saturation, contrast and a per-channel tint for each mode.
 */
public class FilterHelper {
    /**
     * Indexed by FilterMode ordinal, so its order must follow the enum's declaration order with
     * one entry per constant; a constant past the end makes getFilterName throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] NAMES = {"Normal", "Amaro", "Rise", "Hudson", "X-Pro II", "Sierra", "Lo-Fi",
            "Earlybird", "Sutro", "Toaster", "Brannan", "Inkwell", "Walden", "Hefe", "Valencia", "Nashville",
            "1977", "Lord Kelvin"};

    public static String getFilterName(Enums.FilterMode mode) {
        return NAMES[mode.ordinal()];
    }

    /** A new bitmap of the same size with the filter applied; the source is left unchanged. */
    public static Bitmap filterBitmap(Context context, Bitmap source, Enums.FilterMode mode) {
        ColorMatrix matrix;
        switch (mode) {
            case IF_AMARO_FILTER: matrix = matrix(1.2f, 1.1f, 1.05f, 1.0f, 1.1f); break;
            case IF_RISE_FILTER: matrix = matrix(0.9f, 0.95f, 1.1f, 1.05f, 0.9f); break;
            case IF_HUDSON_FILTER: matrix = matrix(1.1f, 1.2f, 0.9f, 1.0f, 1.2f); break;
            case IF_XPROII_FILTER: matrix = matrix(1.3f, 1.3f, 1.1f, 1.05f, 0.85f); break;
            case IF_SIERRA_FILTER: matrix = matrix(0.8f, 0.9f, 1.05f, 1.0f, 0.95f); break;
            case IF_LOMOFI_FILTER: matrix = matrix(1.4f, 1.4f, 1.0f, 1.0f, 1.0f); break;
            case IF_EARLYBIRD_FILTER: matrix = matrix(0.7f, 1.0f, 1.15f, 1.0f, 0.8f); break;
            case IF_SUTRO_FILTER: matrix = matrix(0.6f, 1.2f, 0.95f, 0.9f, 1.0f); break;
            case IF_TOASTER_FILTER: matrix = matrix(1.1f, 1.1f, 1.25f, 0.95f, 0.8f); break;
            case IF_BRANNAN_FILTER: matrix = matrix(0.7f, 1.3f, 1.05f, 1.05f, 0.9f); break;
            // Saturation 0 turns the picture grey before contrast and gain; with all three gains
            // at 1.0 it stays pure grey.
            case IF_INKWELL_FILTER: matrix = matrix(0f, 1.2f, 1.0f, 1.0f, 1.0f); break;
            case IF_WALDEN_FILTER: matrix = matrix(1.0f, 0.9f, 1.05f, 1.1f, 0.85f); break;
            case IF_HEFE_FILTER: matrix = matrix(1.3f, 1.2f, 1.05f, 1.0f, 0.95f); break;
            case IF_VALENCIA_FILTER: matrix = matrix(0.9f, 1.05f, 1.1f, 1.0f, 0.9f); break;
            case IF_NASHVILLE_FILTER: matrix = matrix(0.8f, 1.1f, 1.15f, 1.0f, 1.1f); break;
            case IF_1977_FILTER: matrix = matrix(0.8f, 1.0f, 1.2f, 0.95f, 1.0f); break;
            case IF_LORDKELVIN_FILTER: matrix = matrix(1.2f, 1.1f, 1.3f, 1.0f, 0.75f); break;
            default: matrix = new ColorMatrix(); break;
        }
        // Drawing the source at 0,0 with no scaling fills this bitmap exactly.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /** Saturation, then contrast around mid grey, then a gain per channel. */
    private static ColorMatrix matrix(float saturation, float contrast, float red, float green, float blue) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        // The offset keeps mid grey fixed: with contrast 1.2 it is 128 * (1 - 1.2) = -25.6, so 128
        // stays 128, 200 becomes 214.4 and 50 becomes 34.4; results outside 0 to 255 are clamped
        // when drawn.
        float offset = 128 * (1 - contrast);
        // postConcat makes this step run after the saturation step already in matrix.
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0}));
        // The gains run last, on the contrast-adjusted values: with red 1.2, a red channel of 200
        // after contrast becomes 240.
        matrix.postConcat(new ColorMatrix(new float[]{
                red, 0, 0, 0, 0,
                0, green, 0, 0, 0,
                0, 0, blue, 0, 0,
                0, 0, 0, 1, 0}));
        return matrix;
    }
}
