/*
 * Builds touch streams for tests: stroke turns x,y pairs into one DOWN, MOVE, UP gesture sent
 * straight to a view, and tapItem first forces a layout pass so a list shown moments ago has item
 * views to hit.
 */
package com.dravera.copy.paste.photocollage;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

/** Touches as a finger gives them, for the tests. */
public final class Gestures {

    private Gestures() {
    }

    /** A finger put down at the first point, moved through the others and lifted at the last. */
    public static void stroke(View view, float... xy) {
        // All events share this down time, so the view reads them as one gesture.
        long down = SystemClock.uptimeMillis();
        // Needs at least one pair; stroke(v, 50, 50) gives last = 0, so a DOWN and then an UP at
        // one point, a tap.
        int last = xy.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            send(view, down, action, xy[i], xy[i + 1]);
        }
        send(view, down, MotionEvent.ACTION_UP, xy[last], xy[last + 1]);
    }

    private static void send(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Lays out a strip that has just been shown and taps the middle of its item at position. */
    public static void tapItem(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper();
        View root = list.getRootView();
        // Measuring and laying out the root at its present size makes the RecyclerView create its
        // item views, without which findViewByPosition gives null.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        View item = list.getLayoutManager().findViewByPosition(position);
        stroke(list, (item.getLeft() + item.getRight()) / 2f, (item.getTop() + item.getBottom()) / 2f);
    }
}
