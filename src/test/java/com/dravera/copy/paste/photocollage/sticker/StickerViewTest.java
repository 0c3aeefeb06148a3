/*
 * Robolectric tests for StickerView on the collage screen. The first adds a sticker through the
 * sticker strip and drives it with one-finger gestures: taps off the sticker do nothing, a centre
 * tap clicks, and a drag moves it. The top-right corner flips, the bottom-right zooms and the
 * top-left deletes. Recorder logs each callback into reports so their order can be checked. The
 * second adds an oversized bitmap and checks that it is scaled to fit and centred.
 */
package com.dravera.copy.paste.photocollage.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;

import com.dravera.copy.paste.photocollage.Gestures;
import com.dravera.copy.paste.photocollage.MasterActivity;
import com.dravera.copy.paste.photocollage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    /**
     * Filled by Recorder, an inner class, in callback order.
     */
    private final List<String> reports = new ArrayList<>();

    @Test
    public void stickerIsTappedDraggedFlippedZoomedAndDeleted() {
        MasterActivity activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        StickerView view = activity.findViewById(R.id.sticker_view);
        view.setOnStickerOperationListener(new Recorder());
        activity.findViewById(R.id.stickerBtn).performClick();
        // Opening the strip and tapping item 0 places a sticker centred in the view.
        Gestures.tapItem((RecyclerView) activity.findViewById(R.id.commonGallery), 0);
        Sticker sticker = Stickers.of(view).get(0);
        RectF placed = sticker.bounds();
        assertEquals(view.getWidth() / 2f, placed.centerX(), 0.5f);
        assertEquals(view.getHeight() / 2f, placed.centerY(), 0.5f);

        Gestures.stroke(view, 1, 1);
        // Five pixels outside the top-left corner misses the delete corner that is tapped at the
        // end.
        Gestures.stroke(view, placed.left - 5, placed.top - 5);
        assertEquals(1, Stickers.of(view).size());
        Gestures.stroke(view, placed.centerX(), placed.centerY());
        assertEquals("[clicked]", reports.toString());

        Gestures.stroke(view, placed.centerX(), placed.centerY(), placed.centerX() + 30, placed.centerY() + 20);
        RectF moved = sticker.bounds();
        assertEquals(placed.left + 30, moved.left, 0.01f);
        assertEquals(placed.top + 20, moved.top, 0.01f);

        Gestures.stroke(view, moved.right, moved.top);
        assertTrue(mirrored(sticker));
        assertEquals(moved, sticker.bounds());

        // Centre-to-corner goes from (w/2, h/2) to (w, h), a factor of 2, so the width doubles
        // about a fixed centre.
        Gestures.stroke(view, moved.right, moved.bottom, moved.right + moved.width() / 2, moved.bottom + moved.height() / 2);
        RectF zoomed = sticker.bounds();
        assertEquals(moved.width() * 2, zoomed.width(), 0.5f);
        assertEquals(moved.centerX(), zoomed.centerX(), 0.5f);

        Gestures.stroke(view, zoomed.left, zoomed.top);
        assertEquals(0, Stickers.of(view).size());
        assertEquals("[clicked, dragged, flipped, zoomed, deleted]", reports.toString());
    }

    @Test
    public void aStickerLargerThanTheViewIsShrunkToFit() {
        MasterActivity activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        StickerView view = activity.findViewById(R.id.sticker_view);
        activity.addStickerFromBitmap(Bitmap.createBitmap(view.getWidth() * 4, view.getHeight(), Bitmap.Config.ARGB_8888));
        RectF placed = Stickers.of(view).get(0).bounds();
        // Width 4w scales by 1/4 to w, and height h to h/4, centred: top 3h/8, bottom 5h/8.
        assertEquals(new RectF(0, view.getHeight() * 3 / 8f, view.getWidth(), view.getHeight() * 5 / 8f), placed);
    }

    private static boolean mirrored(Sticker sticker) {
        float[] values = new float[9];
        sticker.matrix.getValues(values);
        // Index 0 is the x scale, which a horizontal flip makes negative while there is no
        // rotation.
        return values[0] < 0;
    }

    private class Recorder implements StickerView.OnStickerOperationListener {
        public void onStickerClicked(Sticker sticker) {
            reports.add("clicked");
        }

        public void onStickerDeleted(Sticker sticker) {
            reports.add("deleted");
        }

        public void onStickerDragFinished(Sticker sticker) {
            reports.add("dragged");
        }

        public void onStickerZoomFinished(Sticker sticker) {
            reports.add("zoomed");
        }

        public void onStickerFlipped(Sticker sticker) {
            reports.add("flipped");
        }
    }
}
