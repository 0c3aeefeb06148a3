/*
 * onTouchEvent builds the Path and keeps a running shoelace sum over the traced points. On
 * release, cutOut masks the photo with the filled outline, hands the piece to MasterActivity and
 * finishes MainActivity. The photo is drawn at the view's origin, so touch coordinates serve
 * directly as bitmap pixels.
 */
package com.dravera.copy.paste.photocollage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the photo; the user draws around a part of it with one finger. On release the outline is
 * closed and the part inside it, transparent outside the outline, becomes a sticker on the collage.
 */
public class CropView extends View {

    private final Bitmap bitmap;
    private final Path outline = new Path();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Twice the area the outline encloses, by the shoelace formula over its points. */
    private float doubleArea;
    /**
     * The first touch point, needed for the closing edge's term in the area sum.
     */
    private float startX;
    private float startY;
    /**
     * The previous point, where the edge ending at each new point begins.
     */
    private float lastX;
    private float lastY;

    public CropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4f);
        linePaint.setColor(Color.YELLOW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPath(outline, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                outline.reset();
                outline.moveTo(x, y);
                // A new stroke starts a new sum; the first point adds no edge yet.
                doubleArea = 0;
                startX = x;
                startY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                outline.lineTo(x, y);
                // Adds the cross term for the edge from the previous point: for (0,0), (10,0),
                // (10,10) this adds 0 and then 100, the closing edge adds 0, and 100 is twice the
                // triangle's area of 50.
                doubleArea += lastX * y - x * lastY;
                break;
            case MotionEvent.ACTION_UP:
                outline.lineTo(x, y);
                // The closing edge runs from the release point back to the first point.
                doubleArea += lastX * y - x * lastY + x * startY - startX * y;
                outline.close();
                cutOut();
                break;
            // Other actions, such as a second pointer, change nothing and skip the redraw and the
            // update of the last point.
            default:
                return true;
        }
        // Stored after every handled event so that the next edge starts here.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /**
     * A tap or a line encloses no area, and then nothing is cut and the screen stays open.
     */
    private void cutOut() {
        RectF pathBounds = new RectF();
        outline.computeBounds(pathBounds, true);
        Rect bounds = new Rect();
        // roundOut widens the bounds to whole pixels so the anti-aliased rim of the outline is
        // kept.
        pathBounds.roundOut(bounds);
        // intersect clips the bounds to the photo and returns false when they miss it entirely; a
        // sum under 2 means an area under one pixel.
        if (Math.abs(doubleArea) < 2 || !bounds.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            outline.reset();
            return;
        }
        Bitmap piece = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(piece);
        // Shifts the drawing so the bounds' top-left corner lands at the piece's origin.
        canvas.translate(-bounds.left, -bounds.top);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The filled outline becomes the mask; SRC_IN then keeps photo pixels only where the mask
        // is opaque.
        canvas.drawPath(outline, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // The cut-out goes to the collage screen before this screen closes.
        MasterActivity.getInstance().addStickerFromBitmap(piece);
        MainActivity.getInstance().finish();
    }
}
