/*
 * Each sticker keeps its transform in one Matrix that StickerView edits directly, and drawing, hit
 * tests and bounds all go through it.
 */
package com.dravera.copy.paste.photocollage.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * One image on a StickerView, placed by its own matrix: position, scale and mirror.
 */
public abstract class Sticker {

    /**
     * Package-private so that StickerView can set, translate and scale it directly.
     */
    final Matrix matrix = new Matrix();

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the image in its own coordinates, from (0, 0) to (getWidth(), getHeight()). */
    protected abstract void draw(Canvas canvas);

    void drawPlaced(Canvas canvas) {
        // save and restore keep this sticker's transform from leaking into the next sticker's
        // drawing.
        canvas.save();
        canvas.concat(matrix);
        draw(canvas);
        canvas.restore();
    }

    /** Where the sticker lies on the view, whether it is mirrored or not. */
    RectF bounds() {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        // mapRect gives the axis-aligned box around the mapped corners, so a negative x scale
        // still yields left below right.
        matrix.mapRect(bounds);
        return bounds;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // Maps the touch back into the sticker's own coordinates; the point is inside when it
        // falls within the unmapped rectangle.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    /** Mirrors the sticker left to right about its own centre. */
    void flip() {
        // preScale applies the mirror before the existing transform, so it happens in sticker
        // coordinates and the sticker stays where it is.
        matrix.preScale(-1, 1, getWidth() / 2f, getHeight() / 2f);
    }
}
