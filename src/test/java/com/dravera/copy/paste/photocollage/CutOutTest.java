/*
 * Robolectric tests, with native graphics so bitmaps hold real pixels, for BitmapScaler and for
 * the cut-out screen MainActivity. The last test walks the whole path: a JPEG is written to app
 * storage and opened through the ImageUri extra, then strokes on the crop view become a sticker on
 * the collage's StickerView. The collage is built first so that a StickerView exists to receive
 * the piece.
 */
package com.dravera.copy.paste.photocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.dravera.copy.paste.photocollage.sticker.StickerView;
import com.dravera.copy.paste.photocollage.sticker.Stickers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutOutTest {

    @Test
    public void fitKeepsTheAspectRatio() {
        // FIT takes the smaller ratio, min(1000/1125, 1000/750) = 0.889, so 1125 becomes 1000 and
        // 750 becomes 666.7, which comes out as 667.
        Bitmap fitted = BitmapScaler.scale(Bitmap.createBitmap(1125, 750, Bitmap.Config.ARGB_8888),
                1000, 1000, BitmapScaler.ScaleMode.FIT);
        assertEquals(1000, fitted.getWidth());
        assertEquals(667, fitted.getHeight());
    }

    @Test
    public void aPathWithNoImageClosesTheCutOutScreen() {
        MainActivity cutOut = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("ImageUri", "/missing.jpg")).setup().get();
        assertTrue(cutOut.isFinishing());
    }

    @Test
    public void anOutlineDrawnOnThePhotoBecomesASticker() throws Exception {
        MasterActivity collage = Robolectric.buildActivity(MasterActivity.class).setup().get();
        StickerView stickerView = collage.findViewById(R.id.sticker_view);
        Bitmap photo = Bitmap.createBitmap(4500, 3000, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File file = new File(collage.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }

        MainActivity cutOut = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("ImageUri", file.getPath())).setup().get();
        // Sampled to 1125 x 750, then fitted into the 320 x 470 screen less 80 px each way.
        RelativeLayout container = cutOut.findViewById(R.id.cropLyt);
        // That leaves 240 by 390; width binds, since 1125/240 is the larger ratio, so 750 ×
        // 240/1125 gives 160.
        assertEquals(240, container.getLayoutParams().width);
        assertEquals(160, container.getLayoutParams().height);
        // The latest dialog is the help the cut-out screen shows on opening; it is closed before
        // any stroke.
        Dialog help = ShadowDialog.getLatestDialog();
        help.findViewById(R.id.btnClose).performClick();
        assertFalse(help.isShowing());

        View cropView = container.getChildAt(0);
        // A tap and a straight line enclose no area, so no sticker is made and the screen stays
        // open.
        Gestures.stroke(cropView, 50, 50);
        Gestures.stroke(cropView, 10, 10, 100, 100);
        assertEquals(0, Stickers.of(stickerView).size());
        assertFalse(cutOut.isFinishing());

        // A right triangle with a 100 px bounding box; in piece coordinates (90,10) lies inside it
        // and (10,90) lies past the diagonal.
        Gestures.stroke(cropView, 10, 10, 110, 10, 110, 110);
        assertEquals(1, Stickers.of(stickerView).size());
        Bitmap piece = Stickers.render(Stickers.of(stickerView).get(0));
        assertEquals(100, piece.getWidth());
        assertEquals(100, piece.getHeight());
        assertEquals(255, Color.alpha(piece.getPixel(90, 10)));
        assertEquals(0, Color.alpha(piece.getPixel(10, 90)));
        assertTrue(cutOut.isFinishing());
    }
}
