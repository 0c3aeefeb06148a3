/*
 * Robolectric tests for TextActivity. The first goes from the collage's text button through Done,
 * which writes myImage and returns RESULT_OK, back to a sticker on the collage; it then checks
 * that Cancel returns RESULT_CANCELED. The second works each of the four tabs: font, colour, and
 * style with bold, italic, underline, alignment and size. The third checks that AutoScaleEditText
 * shrinks long text, grows short text back and ignores Enter.
 */
package com.dravera.copy.paste.photocollage.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.dravera.copy.paste.photocollage.AutoScaleEditText;
import com.dravera.copy.paste.photocollage.Gestures;
import com.dravera.copy.paste.photocollage.MasterActivity;
import com.dravera.copy.paste.photocollage.R;
import com.dravera.copy.paste.photocollage.sticker.StickerView;
import com.dravera.copy.paste.photocollage.sticker.Stickers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextActivityTest {

    @Test
    public void doneTurnsTheTextIntoASticker() {
        MasterActivity master = Robolectric.buildActivity(MasterActivity.class).setup().get();
        master.findViewById(R.id.textBtn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(master).getNextStartedActivityForResult();
        // Request code 7 is what the collage uses for the text screen; receiveResult below routes
        // the result back by the same intent.
        assertEquals(7, request.requestCode);

        // Built from the intent the collage sent, as the system would start it.
        TextActivity text = Robolectric.buildActivity(TextActivity.class, request.intent).setup().get();
        text.editText.setText("Hello");
        text.findViewById(R.id.btn_done).performClick();
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        assertTrue(new File(text.getFilesDir(), "myImage").length() > 0);

        // Activities built separately are not linked, so the result is handed to the collage by
        // hand.
        shadowOf(master).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(text).getResultIntent());
        StickerView stickers = master.findViewById(R.id.sticker_view);
        // The sticker is as wide as the preview layout it was drawn from.
        assertEquals(text.findViewById(R.id.textPreviewLyt).getWidth(), Stickers.of(stickers).get(0).getWidth());

        TextActivity cancelled = Robolectric.buildActivity(TextActivity.class, request.intent).setup().get();
        cancelled.findViewById(R.id.btn_cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }

    @Test
    public void fontColourAndStyleTabsChangeTheText() {
        TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) assertNotNull(tabs.getTabAt(i).getIcon());

        tabs.getTabAt(1).select();
        // The font at position 1 is monospaced, so four narrow and four wide letters measure the
        // same.
        Gestures.tapItem((RecyclerView) activity.findViewById(R.id.fontListView), 1);
        Paint paint = activity.editText.getPaint();
        assertEquals(paint.measureText("iiii"), paint.measureText("WWWW"), 0.01f);

        tabs.getTabAt(2).select();
        // Colour item 10 is opaque red.
        Gestures.tapItem((RecyclerView) activity.findViewById(R.id.textColorRecyclerView), 10);
        assertEquals(0xffff0000, activity.editText.getCurrentTextColor());

        tabs.getTabAt(3).select();
        // Runs the work queued by the tab switch before the style buttons are clicked.
        ShadowLooper.idleMainLooper();
        // Bold and italic toggle independently: italic then bold gives BOLD_ITALIC, a second bold
        // drops bold alone, and bold pressed twice leaves NORMAL.
        activity.findViewById(R.id.btn_italic).performClick();
        activity.findViewById(R.id.btn_bold).performClick();
        assertEquals(Typeface.BOLD_ITALIC, activity.editText.getTypeface().getStyle());
        activity.findViewById(R.id.btn_bold).performClick();
        assertEquals(Typeface.ITALIC, activity.editText.getTypeface().getStyle());
        activity.findViewById(R.id.btn_italic).performClick();
        assertEquals(Typeface.NORMAL, activity.editText.getTypeface().getStyle());
        activity.findViewById(R.id.btn_bold).performClick();
        activity.findViewById(R.id.btn_bold).performClick();
        assertEquals(Typeface.NORMAL, activity.editText.getTypeface().getStyle());
        activity.findViewById(R.id.btn_underline).performClick();
        assertTrue((activity.editText.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        activity.findViewById(R.id.btn_right_align).performClick();
        // Right alignment is checked as END through the relative horizontal mask, so the check
        // holds whichever way the layout reads.
        assertEquals(Gravity.END, activity.editText.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        ((SeekBar) activity.findViewById(R.id.fontSizeSeekBar)).setProgress(10);
        assertEquals(21f, activity.editText.getTextSize(), 0.01f);
    }

    @Test
    public void longTextShrinksAndShortTextGrowsBack() {
        TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
        AutoScaleEditText edit = activity.editText;
        float original = edit.getTextSize();
        // The width left for text inside the padding, the unit the line limits are measured in.
        float width = edit.getWidth() - edit.getPaddingLeft() - edit.getPaddingRight();
        StringBuilder text = new StringBuilder();
        // Between the layout's linesLimit of 1.5 and the default of 2.
        while (edit.getPaint().measureText(text.toString()) < width * 1.75f) text.append('a');
        edit.setText(text);
        // Advances the clock 220 ms so the delayed resize runs.
        ShadowLooper.idleMainLooper(220, TimeUnit.MILLISECONDS);
        // Text of about 1.75 lines settles at 0.6 times the starting size.
        assertEquals(original * 0.6f, edit.getTextSize(), 0.01f);

        edit.setText("Hi");
        ShadowLooper.idleMainLooper(220, TimeUnit.MILLISECONDS);
        assertEquals(original, edit.getTextSize(), 0.01f);

        // Enter adds no line break.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("Hi", edit.getText().toString());
    }
}
