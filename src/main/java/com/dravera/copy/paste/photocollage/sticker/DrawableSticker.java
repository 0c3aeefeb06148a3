/*
 * Wraps a Drawable as a Sticker whose size is the drawable's intrinsic size.
 */
package com.dravera.copy.paste.photocollage.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A sticker that draws its drawable at the drawable's intrinsic size.
 */
public class DrawableSticker extends Sticker {

    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    protected void draw(Canvas canvas) {
        // The bounds are reset on every draw so the drawable fills the sticker's own box;
        // placement comes from the canvas matrix that drawPlaced sets.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
    }
}
