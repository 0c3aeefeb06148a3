/*
 * Returns the view's own sticker list, and draws a sticker unplaced into a bitmap of its own width
 * and height.
 */
package com.dravera.copy.paste.photocollage.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.List;

/** Lets the tests of other packages see the stickers on a StickerView. */
public final class Stickers {

    private Stickers() {
    }

    public static List<Sticker> of(StickerView view) {
        return view.stickers;
    }

    /** The sticker's image as it draws itself, before its matrix places it. */
    public static Bitmap render(Sticker sticker) {
        // The canvas has no transform, so the piece is drawn at its own origin.
        Bitmap image = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(image));
        return image;
    }
}
