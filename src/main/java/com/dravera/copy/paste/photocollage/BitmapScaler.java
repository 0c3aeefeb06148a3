/*
 * Resizes a bitmap with filtering so that it fits a box while keeping its aspect ratio.
 */
package com.dravera.copy.paste.photocollage;

import android.graphics.Bitmap;

public class BitmapScaler {

    public enum ScaleMode {
        /** The largest size, keeping the aspect ratio, that fits inside the given width and height. */
        FIT
    }

    /**
     * For example, 1125 x 750 fitted into 1000 x 1000 gives 1000 x 667.
     */
    public static Bitmap scale(Bitmap bitmap, int width, int height, ScaleMode mode) {
        // The smaller ratio wins: fitting 1125 x 750 into 1000 x 1000 gives min(0.889, 1.333) =
        // 0.889.
        float factor = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Each side is at least 1 pixel, because createScaledBitmap rejects a size of zero.
        int scaledWidth = Math.max(1, Math.round(bitmap.getWidth() * factor));
        int scaledHeight = Math.max(1, Math.round(bitmap.getHeight() * factor));
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
    }
}
