package com.dravera.copy.paste.photocollage.sticker;

import android.graphics.Matrix;

import java.util.List;

/** Lets the tests of other packages see the stickers on a StickerView. */
public final class Stickers {

    private Stickers() {
    }

    public static List<Sticker> of(StickerView view) {
        return view.stickers;
    }

    public static Matrix matrixOf(Sticker sticker) {
        return sticker.matrix;
    }
}
