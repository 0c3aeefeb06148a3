/*
 * Holds the collage's stickers in a list drawn in order, and lets the user select, move, mirror,
 * scale and delete them with one finger. addSticker centres and selects a new sticker. On each
 * down, onTouchEvent decides whether a handle of the selected sticker or a sticker body was hit.
 * Each move rebuilds the selected matrix from the copy saved at down, and the up event reports a
 * click, a drag end or a zoom end to the optional listener. mode, downMatrix and the down point
 * carry state from one event to the next.
 */
package com.dravera.copy.paste.photocollage.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.dravera.copy.paste.photocollage.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its stickers over the canvas layout, so they go into its drawing cache when the collage is
 * saved. The selected sticker shows a frame with a delete handle on its top left corner, a flip
 * handle on its top right and a zoom handle on its bottom right.
 */
public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);
    }

    /**
     * Touch modes: NONE ignores moves, DRAG translates the selected sticker and ZOOM scales it.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    /**
     * Drawing order; later entries are drawn on top and are hit first by stickerAt.
     */
    final List<Sticker> stickers = new ArrayList<>();
    private final Drawable deleteIcon;
    private final Drawable flipIcon;
    private final Drawable zoomIcon;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A finger that stays within this distance of the down point still counts as a click.
     */
    private final int touchSlop;
    /**
     * The selected matrix as it was at down; every move resets to it and applies the whole offset
     * from the down point instead of adding up steps.
     */
    private final Matrix downMatrix = new Matrix();
    private Sticker selected;
    private OnStickerOperationListener listener;
    private int mode = NONE;
    /**
     * Whether the finger has left the touch slop at any point during this gesture.
     */
    private boolean moved;
    private float downX;
    private float downY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        deleteIcon = ContextCompat.getDrawable(context, R.drawable.sticker_delete);
        flipIcon = ContextCompat.getDrawable(context, R.drawable.sticker_flip);
        zoomIcon = ContextCompat.getDrawable(context, R.drawable.sticker_zoom);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2f);
        framePaint.setColor(Color.WHITE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /**
     * Places the sticker in the middle, shrunk to fit inside the view if it is larger, and selects
     * it.
     */
    public void addSticker(Sticker sticker) {
        float scale = 1f;
        // Before the first layout the view has no size, so the sticker keeps scale 1 and is
        // centred on (0, 0).
        if (getWidth() > 0 && getHeight() > 0) {
            // Stickers are never scaled up: a 2000 x 1000 sticker on a 1000 x 1000 view gets
            // min(1, 0.5, 1) = 0.5.
            scale = Math.min(1f, Math.min((float) getWidth() / sticker.getWidth(),
                    (float) getHeight() / sticker.getHeight()));
        }
        sticker.matrix.setScale(scale, scale);
        // Centres the scaled size; in that example the offset is ((1000 - 1000) / 2, (1000 - 500)
        // / 2) = (0, 250).
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2,
                (getHeight() - sticker.getHeight() * scale) / 2);
        stickers.add(sticker);
        selected = sticker;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so stickers sit above the contents of the canvas layout.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.drawPlaced(canvas);
        }
        if (selected != null) {
            // The frame and handles follow the mapped bounds, so after a flip the delete handle is
            // still at the top left on screen.
            RectF frame = selected.bounds();
            canvas.drawRect(frame, framePaint);
            drawHandle(canvas, deleteIcon, frame.left, frame.top);
            drawHandle(canvas, flipIcon, frame.right, frame.top);
            drawHandle(canvas, zoomIcon, frame.right, frame.bottom);
        }
    }

    private void drawHandle(Canvas canvas, Drawable icon, float x, float y) {
        // A square handle centred on the corner, sized from the icon's intrinsic width on both
        // axes.
        int half = icon.getIntrinsicWidth() / 2;
        icon.setBounds((int) x - half, (int) y - half, (int) x + half, (int) y + half);
        icon.draw(canvas);
    }

    private boolean onHandle(Drawable icon, float x, float y, float handleX, float handleY) {
        // About the same square that drawHandle draws, so the touch area matches the icon.
        float half = icon.getIntrinsicWidth() / 2f;
        return Math.abs(x - handleX) <= half && Math.abs(y - handleY) <= half;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                mode = NONE;
                // Handles are tested before sticker bodies, in the order delete, flip, zoom,
                // because a handle can overlap a sticker.
                if (selected != null) {
                    RectF frame = selected.bounds();
                    if (onHandle(deleteIcon, x, y, frame.left, frame.top)) {
                        Sticker deleted = selected;
                        // The listener is told only after the view has already dropped the sticker
                        // and its selection.
                        stickers.remove(deleted);
                        selected = null;
                        invalidate();
                        if (listener != null) listener.onStickerDeleted(deleted);
                        return true;
                    }
                    if (onHandle(flipIcon, x, y, frame.right, frame.top)) {
                        selected.flip();
                        invalidate();
                        // A flip keeps the selection but sets no mode, so moves during this
                        // gesture do nothing.
                        if (listener != null) listener.onStickerFlipped(selected);
                        return true;
                    }
                    if (onHandle(zoomIcon, x, y, frame.right, frame.bottom)) {
                        mode = ZOOM;
                        // Zooming starts from the matrix saved here, and zoomTo measures against
                        // the down point.
                        downMatrix.set(selected.matrix);
                        return true;
                    }
                }
                // A tap on empty space clears the selection; a hit selects the topmost sticker and
                // makes it draggable.
                selected = stickerAt(x, y);
                if (selected != null) {
                    mode = DRAG;
                    downMatrix.set(selected.matrix);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once set, moved stays true even if the finger comes back near the start.
                moved |= Math.hypot(x - downX, y - downY) > touchSlop;
                if (mode == DRAG) {
                    selected.matrix.set(downMatrix);
                    // The translation is the total offset from the down point, applied to the
                    // saved matrix.
                    selected.matrix.postTranslate(x - downX, y - downY);
                } else if (mode == ZOOM) {
                    zoomTo(x, y);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A DRAG that never left the slop is reported as a click on the sticker.
                if (listener != null && mode == DRAG) {
                    if (moved) listener.onStickerDragFinished(selected);
                    else listener.onStickerClicked(selected);
                } else if (listener != null && mode == ZOOM) {
                    listener.onStickerZoomFinished(selected);
                }
                // Resetting the mode makes any later move without a new down do nothing.
                mode = NONE;
                return true;
        }
        // Other actions are consumed as well, so the view keeps receiving the gesture.
        return true;
    }

    /** Scales the selected sticker about its centre by how far the finger is from the centre. */
    private void zoomTo(float x, float y) {
        // Reset first so that the centre and the scale are measured from the state at down, not
        // from the last move.
        selected.matrix.set(downMatrix);
        RectF frame = selected.bounds();
        // start is the down point's distance from the centre: 100 at down and 150 now gives a
        // scale of 1.5.
        double start = Math.hypot(downX - frame.centerX(), downY - frame.centerY());
        // A down exactly on the centre would divide by zero, so in that case the sticker keeps its
        // matrix from down.
        if (start > 0) {
            float scale = (float) (Math.hypot(x - frame.centerX(), y - frame.centerY()) / start);
            selected.matrix.postScale(scale, scale, frame.centerX(), frame.centerY());
        }
    }

    /** The topmost sticker under the point, or null. */
    private Sticker stickerAt(float x, float y) {
        // Walks from the end, so the sticker drawn last, which is on top, wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) return stickers.get(i);
        }
        return null;
    }
}
